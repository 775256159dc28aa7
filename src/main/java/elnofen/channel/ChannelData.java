package elnofen.channel;

/**
 * Login data of the channel. Data and Scene_Login implement it to read loginMenuType unqualified.
 */
public interface ChannelData {
	/**
	 * The user type byte RequestLogin (1102) sends for each entry of Data.loginMenuText, indexed
	 * by ChannelType.loginType: 0 首游登陆 (the game's own account), 1 当乐登陆 (the 当乐 account,
	 * "乐乐号"). The easy-register account type 4 (Scene_MainMenu) is not a login menu entry.
	 */
	byte[] loginMenuType = { 0, 1 };
}
