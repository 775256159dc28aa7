// Host side: starts the stand-ins the game reaches over the network, in this process, unless
// another process already serves them. The hosts file (stubs/hosts) points the code's host names
// at this machine.
//   - the update server (update.example:80): serves the files under -Dupdate.root
//     (default stubs/update), so a run can announce another version by naming another folder;
//   - the game-server stand-in (login.game.example:9000 and the game server it lists).
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class Servers {
	private static HttpServer web = null;

	public static synchronized void start() throws IOException {
		if (web != null) {
			return;
		}
		server.GameServer.start();
		try {
			web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("update.example"), 80), 16);
		} catch (BindException e) {
			System.out.println("[host] port 80 is served by another process");
			return;
		}
		web.createContext("/update/", Servers::update);
		PlatformWeb.mount(web);
		web.start();
	}

	private static void update(HttpExchange exchange) throws IOException {
		File root = new File(System.getProperty("update.root", "stubs/update"));
		File file = new File(root, exchange.getRequestURI().getPath());
		if (!file.getCanonicalPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
