/*
 * Encodes replies in the wire format that NetWorker.dealCommandData reads: command id, session id,
 * sequence number, then the body. It checks that each reply lands in its model field and calls
 * callResponseEvent with the command id. The listener records those ids in events, and each test
 * registers it on the model it expects to hear from. The last test goes the other way and compares
 * a request's encoded body byte for byte.
 */
package elnofen.network.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import elnofen.model.AuctionModel;
import elnofen.model.FactionModel;
import elnofen.model.ItemModel;
import elnofen.model.SceneEventListener;
import elnofen.model.SceneModel;
import elnofen.model.UserModel;
import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestRelationOperation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies fed to NetWorker.dealCommandData reach the model field the screens read and the listener. */
@RunWith(RobolectricTestRunner.class)
public class ResponseChainTest {
	/**
	 * The command ids passed to callResponseEvent, in arrival order.
	 */
	private final List<Integer> events = new ArrayList<Integer>();
	private final SceneEventListener listener = new SceneEventListener() {
		public void callResponseEvent(int responseType) {
			events.add(responseType);
		}

		public void callTypeEvent(byte eventType, String eventInfo) {
		}
	};

	/**
	 * Writes header and body as one packet. The session id "session" and the sequence 7 can be any
	 * values, and NetWorker takes the session id over, as the version test checks.
	 */
	private void deliver(int cmd, Body body) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeInt(cmd);
		dos.writeUTF("session");
		dos.writeInt(7);
		body.write(dos);
		NetWorker worker = NetWorker.getInstance();
		// Sets the connection flag and the session list as a live connection would have them
		// before the packet is handled.
		worker.isConnectionOK = true;
		worker.vectorSessionID = new Vector<String>();
		worker.dealCommandData(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
	}

	/**
	 * Each test's lambda writes the body fields of its reply.
	 */
	interface Body {
		void write(DataOutputStream out) throws Exception;
	}

	@Test
	public void versionUpdateSetsStatusForCheckUpdate() throws Exception {
		UserModel.getInstance().setSceneListener(listener);
		deliver(61111, out -> out.writeByte(1));
		assertEquals(1, UserModel.getInstance().status);
		// Exactly one event, carrying the reply's id.
		assertEquals(List.of(61111), events);
		// The reply's session id has replaced the current one.
		assertEquals("session", NetWorker.net_SessionID);
	}

	@Test
	public void systemNoticeSetsTheNoticeText() throws Exception {
		SceneModel.getInstance().setSceneListener(listener);
		deliver(61321, out -> out.writeUTF("公告"));
		assertEquals("公告", SceneModel.getInstance().str_Notices);
		assertEquals(List.of(61321), events);
	}

	@Test
	public void factionCreateSetsTheConditions() throws Exception {
		FactionModel.getInstance().setSceneListener(listener);
		deliver(62308, out -> out.writeUTF("条件"));
		assertEquals("条件", FactionModel.getInstance().strContent);
		assertEquals(List.of(62308), events);
	}

	@Test
	public void auctionResultSetsItsType() throws Exception {
		AuctionModel.getInstance().setSceneListener(listener);
		deliver(63006, out -> out.writeByte(2));
		assertEquals(2, AuctionModel.getInstance().type);
		assertEquals(List.of(63006), events);
	}

	@Test
	public void tradeRepliesSetInviterAndState() throws Exception {
		ItemModel.getInstance().setSceneListener(listener);
		// Two replies go to the same model: roleID comes from the first and type from the second.
		deliver(61752, out -> out.writeInt(42));
		assertEquals(42, ItemModel.getInstance().roleID);
		deliver(61757, out -> out.writeByte(3));
		assertEquals(3, ItemModel.getInstance().type);
		assertEquals(List.of(61752, 61757), events);
	}

	@Test
	public void relationOperationPacketCarriesItsIdAndBody() throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				new RequestRelationOperation((byte) 1, (byte) 2, "友", 9).CreatCmdPacket()));
		assertEquals(1901, in.readInt());
		// The session id and sequence are skipped, because only the body is compared.
		in.readUTF();
		in.readInt();
		// Everything after the header is the body.
		byte[] body = new byte[in.available()];
		in.readFully(body);
		ByteArrayOutputStream want = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(want);
		dos.writeByte(1);
		dos.writeByte(2);
		dos.writeUTF("友");
		dos.writeInt(9);
		assertArrayEquals(want.toByteArray(), body);
	}
}
