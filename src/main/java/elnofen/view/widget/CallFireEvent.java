/*
 * Callback for reporting a fire-button press by its key id.
 */
package elnofen.view.widget;

public interface CallFireEvent {
	public abstract void dealFireButton(int keyID);
}
