// Part of the game-server stand-in (stubs/server): the TCP side. It listens on this machine's
// loopback address, on the login port the client fixes (9000) and on the game ports its server
// list names (default 9001), and frames every message as elnofen.network does:
//   int frameLen, then int commandId, UTF sessionId, int sequenceId, body (frameLen - header).
// Every port answers every command (the client sends its login to whichever server it is on).
// Run as its own process:   java server.GameServer [loginPort [gamePort ...]]
// or in the same JVM:       server.GameServer.start();  ...  server.GameServer.stop();
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	public static final int LOGIN_PORT = 9000;
	public static final int GAME_PORT = 9001;
	/** The host the server list names for its game servers (a name: see stubs/hosts). */
	public static final String GAME_HOST = "login.game.example";

	/** One client connection. server is the game server id of its port, 0 on the login port. */
	public static class Conn {
		final Socket socket;
		final DataOutputStream out;
		final int port;
		final int server;
		String session = "";
		int sequence = 0;
		String account = null;
		World.Role role = null;
		boolean inScene = false;

		Conn(Socket socket, int port, int server) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
			this.port = port;
			this.server = server;
		}

		/** Sends one framed message; the body must hold at least one byte (NetWorker drops empty ones). */
		public synchronized void send(int commandId, byte[] body) {
			try {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(bo);
				d.writeInt(commandId);
				d.writeUTF(session);
				d.writeInt(sequence);
				d.write(body);
				byte[] frame = bo.toByteArray();
				out.writeInt(frame.length);
				out.write(frame);
				out.flush();
				log(port + " -> " + commandId + " (" + body.length + " bytes)" + who());
			} catch (IOException e) {
				log(port + " -> " + commandId + " not sent: " + e.getMessage());
			}
		}

		String who() {
			return role != null ? " [" + role.name + "]" : account != null ? " [" + account + "]" : "";
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
	static final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	static World world = null;
	static Commands commands = null;
	/** The game ports, in server id order (server id = index + 1). */
	static int[] gamePorts = new int[0];

	public static void main(String[] args) throws Exception {
		int[] ports = new int[Math.max(args.length, 2)];
		ports[0] = LOGIN_PORT;
		ports[1] = GAME_PORT;
		for (int i = 0; i < args.length; i++) {
			ports[i] = Integer.parseInt(args[i]);
		}
		if (!start(ports)) {
			System.exit(1);
		}
		// the listeners are daemon threads (for the in-process use): keep this process alive
		Thread.currentThread().join();
	}

	/** Starts on the login port 9000 and the game port 9001, unless another process serves them. */
	public static boolean start() throws IOException {
		return start(new int[] { LOGIN_PORT, GAME_PORT });
	}

	/** ports[0] is the login port, the others are game ports. False if another process serves it. */
	public static synchronized boolean start(int[] ports) throws IOException {
		if (world != null) {
			return true;
		}
		world = new World();
		commands = new Commands(world);
		gamePorts = new int[ports.length - 1];
		System.arraycopy(ports, 1, gamePorts, 0, gamePorts.length);
		for (int i = 0; i < ports.length; i++) {
			ServerSocket ss = new ServerSocket();
			try {
				ss.bind(new InetSocketAddress(InetAddress.getByName(GAME_HOST), ports[i]));
			} catch (BindException e) {
				log("port " + ports[i] + " is served by another process");
				ss.close();
				stop();
				return false;
			}
			listeners.add(ss);
			Thread t = new Thread(() -> accept(ss, ss.getLocalPort()), "server-" + ports[i]);
			t.setDaemon(true);
			t.start();
		}
		log("listening: login " + ports[0] + ", game " + java.util.Arrays.toString(gamePorts));
		return true;
	}

	/** Closes every port and connection and forgets the state. */
	public static synchronized void stop() {
		for (ServerSocket ss : listeners) {
			try {
				ss.close();
			} catch (IOException e) {
				// already closed
			}
		}
		listeners.clear();
		for (Conn c : conns) {
			c.close();
		}
		conns.clear();
		world = null;
		commands = null;
	}

	static int serverOf(int port) {
		for (int i = 0; i < gamePorts.length; i++) {
			if (gamePorts[i] == port) {
				return i + 1;
			}
		}
		return 0;
	}

	private static void accept(ServerSocket ss, int port) {
		while (!ss.isClosed()) {
			try {
				Socket s = ss.accept();
				s.setTcpNoDelay(true);
				Conn c = new Conn(s, port, serverOf(port));
				conns.add(c);
				Thread t = new Thread(() -> serve(c), "conn-" + port);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private static void serve(Conn c) {
		Commands cmds = commands;
		log(c.port + " connected");
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				int len = in.readInt();
				byte[] frame = new byte[len];
				in.readFully(frame);
				DataInputStream f = new DataInputStream(new ByteArrayInputStream(frame));
				int commandId = f.readInt();
				String session = f.readUTF();
				int sequence = f.readInt();
				byte[] body = f.readAllBytes();
				log(c.port + " <- " + commandId + " (session \"" + session + "\", seq " + sequence + ", "
						+ body.length + " bytes)" + c.who());
				cmds.handle(c, commandId, session, sequence, body);
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			cmds.disconnected(c); // before it leaves the list, so that a new connection with its session finds its role
			conns.remove(c);
			c.close();
			log(c.port + " closed" + c.who());
		}
	}

	static void log(String line) {
		System.out.println("[server] " + line);
	}
}
