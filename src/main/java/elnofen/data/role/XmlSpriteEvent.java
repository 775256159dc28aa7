/*
 * Callback fired by XmlSpriteInfo each time an action's frame index wraps back to 0.
 */
package elnofen.data.role;

public interface XmlSpriteEvent {
	void notifyActionFinish();
}
