/*
 * Holds one shared static index, starting at 0, that other code reads and overwrites directly.
 */
package elnofen.channel;

/**
 * The chosen login entry: the index into Data.loginMenuText and ChannelData.loginMenuType. It is
 * saved with the account under "loginType" in elnofen.db and picks the stored account keys.
 */
public class ChannelType {
	public static int loginType = 0;
}
