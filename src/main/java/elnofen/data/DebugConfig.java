package elnofen.data;

// Config file, set off the DEBUG
public class DebugConfig {
	// Set off debug apk
	public static final boolean isDebugMode = false;

	/**
	 * The body is empty, so calls have no effect whatever the isDebugMode setting.
	 */
	public static void DEBUG(String info) {
	}
}
