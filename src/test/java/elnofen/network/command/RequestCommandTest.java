/*
 * Builds a login request and reads its bytes back in wire order: command id, session id, sequence
 * number, then the body fields in constructor order, with nothing left over.
 */
package elnofen.network.command;

import static org.junit.Assert.assertEquals;

import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestLogin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestCommandTest {
	@Test
	public void loginPacketCarriesHeaderAndBodyInOrder() throws Exception {
		// A new session list and fixed session and sequence values make the header predictable.
		NetWorker.getInstance().vectorSessionID = new Vector<String>();
		NetWorker.net_SessionID = "s1";
		NetWorker.net_SequenceID = 0;
		byte[] packet = new RequestLogin((byte) 2, "name", "pwd", "", "ua", "v1", 1001, 15, 2).CreatCmdPacket();

		// read back as NetWorker.dealCommandData reads a packet
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		assertEquals(1102, in.readInt());
		assertEquals("s1", in.readUTF());
		// The sequence counter was set to 0, so the first packet carries 1.
		assertEquals(1, in.readInt());
		assertEquals(2, in.readByte());
		assertEquals("name", in.readUTF());
		assertEquals("pwd", in.readUTF());
		assertEquals("", in.readUTF());
		assertEquals("ua", in.readUTF());
		assertEquals("v1", in.readUTF());
		assertEquals(1001, in.readInt());
		assertEquals(15, in.readInt());
		assertEquals(2, in.readInt());
		// Nothing may follow the last body field.
		assertEquals(0, in.available());
	}
}
