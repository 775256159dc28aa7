// Part of the game-server stand-in: account registration on the login server.
package server;

import java.io.DataInputStream;
import java.io.IOException;

class Accounts implements Module {
	private final Commands commands;

	Accounts(Commands commands) {
		this.commands = commands;
	}

	public boolean handle(GameServer.Conn c, int cmd, DataInputStream in) throws IOException {
		if (cmd != 1101) {
			return false;
		}
		// RequestRegister: UTF name, UTF password, UTF entry, byte type, UTF uri, UTF webServer, UTF webGame, int w, h, depth
		String name = in.readUTF();
		String password = in.readUTF();
		byte type;
		String info;
		if (name.length() == 0 || password.length() == 0) {
			type = 1;
			info = "账号和密码不能为空";
		} else if (commands.world.account(name) != null) {
			type = 1;
			info = "该账号已被注册";
		} else {
			commands.world.createAccount(name, password);
			type = 0;
			info = "注册成功,请登录";
		}
		// 61101 ResponseRegister: byte register_Type (0 ok), UTF register_Info
		c.send(61101, new Commands.B().b(type).u(info).bytes());
		return true;
	}
}
