/*
 * Puts the client in the world with a fresh role, then opens a second raw connection that logs in,
 * creates and enters its own role and joins the same scene. This lets the test check walk sync
 * both ways: the second player's step moves its character on the client, and a tap on the map
 * moves the hero and reaches the second player as a walk message. OtherPlayer frames every request
 * as a length, then command id, session, sequence and body. Its await loop idles the game host
 * while it waits, so the client keeps running between reads.
 */
package elnofen.scene.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterBase;
import elnofen.data.role.CharacterUser;
import elnofen.network.command.RequestCommand;
import elnofen.network.command.request.RequestCreateRole;
import elnofen.network.command.request.RequestEnterRole;
import elnofen.network.command.request.RequestLogin;
import elnofen.network.command.request.RequestSceneEnter;
import elnofen.network.command.request.RequestSceneSynWalk;
import elnofen.scene.WorldPath;

import host.GameHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WalkTest {
	/** A second player on the game server, speaking the protocol with the game's own request bodies. */
	static class OtherPlayer {
		final GameHost host;
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		/**
		 * Replaced by the session string of every frame read in await, so each send carries the
		 * latest session the server wrote.
		 */
		String session = "";
		/**
		 * Pre-incremented in send, so the first request goes out with sequence 1.
		 */
		int sequence = 0;
		int roleId;

		/**
		 * Each request waits for its reply before the next is sent, because later requests need
		 * values read from earlier replies: the session from the login reply and the role id from
		 * the creation reply.
		 */
		OtherPlayer(GameHost host, String account, String role) throws Exception {
			this.host = host;
			socket = new Socket("login.game.example", 9001);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			send(new RequestLogin((byte) 0, account, "pw", "", "Nokia7610", "v1.0.8", 1001, 15, 2));
			// The fields read and discarded before the session only move the stream past them to
			// the value needed.
			DataInputStream login = await(61102);
			login.readByte();
			login.readUTF();
			session = login.readUTF();
			send(new RequestCreateRole(account, role, (byte) 0, (byte) 2, (byte) 0, ""));
			DataInputStream list = await(61201);
			list.readByte();
			list.readUTF();
			list.readByte();
			// The int after the skipped fields of the creation reply becomes roleId, used both to
			// enter the world here and to look the role up on the client.
			roleId = list.readInt();
			send(new RequestEnterRole(roleId, session));
			await(61203);
			send(new RequestSceneEnter("1", "1", (short) 0, (short) 0, (byte) 0, false, (byte) 0, 0));
			await(61301);
		}

		/**
		 * Builds the frame in memory first so its size is known before anything is written to the
		 * socket.
		 */
		void send(RequestCommand request) throws Exception {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(frame);
			d.writeInt(request.requestCommandID);
			d.writeUTF(session);
			d.writeInt(++sequence);
			d.write(request.CreatBodyPack());
			// The length counts the header and body but not these four bytes; a 10-byte body with
			// a 5-character ASCII session gives 4 + 7 + 4 + 10 = 25.
			out.writeInt(frame.size());
			out.write(frame.toByteArray());
			out.flush();
		}

		/** The body of the next message commandId, skipping others, while the game runs. */
		DataInputStream await(int commandId) throws IOException {
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end) {
				// A frame is read only once its four length bytes are available; until then the
				// host idles 50 ms, and after 5 seconds the loop gives up with an AssertionError.
				if (in.available() < 4) {
					host.idle(50);
					continue;
				}
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream f = new DataInputStream(new ByteArrayInputStream(frame));
				int id = f.readInt();
				// Every frame's session replaces the stored one, even for frames that are skipped.
				session = f.readUTF();
				// The sequence number is dropped so f is left at the start of the body.
				f.readInt();
				// Frames with other ids are discarded, so a wanted message that arrives while a
				// different id is awaited is lost.
				if (id == commandId) {
					return f;
				}
			}
			throw new AssertionError("no " + commandId);
		}
	}

	@Test
	public void theHeroWalksWhereTheMapIsTouchedAndAnotherPlayerAppearsAndWalks() throws Exception {
		// roleList, create and enter take the client into the world, and the hero is read only
		// after enter, once GameInfo holds the current character.
		WorldPath path = WorldPath.roleList("walk");
		path.create(2, "许褚" + path.tag);
		path.enter();
		GameHost host = path.host;
		CharacterUser hero = GameInfo.getInstance().currentCharacter;

		OtherPlayer other = new OtherPlayer(host, "other" + System.nanoTime() % 1000000, "典韦" + path.tag);
		try {
			String otherId = String.valueOf(other.roleId);
			// The client keys characters by the role id as a string; the wait lets scene messages
			// arrive before the lookup.
			assertTrue(host.waitFor(5000, () -> MapControler.getInstance().getCharacter(otherId) != null));
			CharacterBase seen = MapControler.getInstance().getCharacter(otherId);
			// a step to the right: x, y, direction, action, move direction (3 right)
			other.send(new RequestSceneSynWalk((byte) 0, "540,372,3,1,3;", "", "1", "1"));
			// seen is held from before the walk, so this passes only if that same character object
			// is moved.
			assertTrue(host.waitFor(5000, () -> seen.getRoleX() == 540));

			host.tap(600, 380);

			// The hero is expected to start at 492,372, and a change in either coordinate counts
			// as a move.
			assertTrue(host.waitFor(5000, () -> hero.getRoleX() != 492 || hero.getRoleY() != 372));
			// The other player must then receive a 71302 message whose string after its first byte
			// is the hero's role id.
			DataInputStream walk = other.await(71302);
			walk.readByte();
			assertEquals(hero.roleID, walk.readUTF());
		} finally {
			// Closed in finally so the extra connection is shut even when an assertion fails.
			other.socket.close();
		}
	}
}
