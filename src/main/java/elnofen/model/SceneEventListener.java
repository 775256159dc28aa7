/*
 * Receives success response codes, or a failure code with its message.
 */
package elnofen.model;

public interface SceneEventListener {
	public void callResponseEvent(int responseType);
	public void callTypeEvent(byte eventType, String eventInfo);
}
