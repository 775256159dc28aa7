/*
 * Base for outgoing commands: subclasses supply the body bytes, and CreatCmdPacket puts a header
 * of command ID, session ID and sequence number in front of them. The session ID written is the
 * newest one in NetWorker's list, or NetWorker.net_SessionID when that list is empty. Any failure
 * prints the stack trace and yields null.
 */
package elnofen.network.command;

import elnofen.data.DebugConfig;
import elnofen.network.NetWorker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 所有需要与服务器通信的命令
 */
public abstract class RequestCommand {
	public int requestCommandID = 0;

	public abstract byte[] CreatBodyPack() throws Exception;

	public byte[] CreatCmdPacket() throws Exception {
		byte[] content = null;
		try {
			byte[] thisBody = CreatBodyPack();
			content = getCreatPacket(thisBody);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return content;
	}

	public byte[] getCreatPacket(byte[] strBody) throws IOException {
		ByteArrayOutputStream bao = null;
		DataOutputStream dos = null;
		try {
			bao = new ByteArrayOutputStream();
			dos = new DataOutputStream(bao);
			// Incremented before it is written, so the first packet after a reset to 0 carries 1.
			NetWorker.net_SequenceID += 1;
			dos.writeInt(requestCommandID);
			// NetWorker.getInstance() creates a NetWorker, starting its send thread, if no
			// instance exists.
			if (NetWorker.getInstance().vectorSessionID == null
					|| NetWorker.getInstance().vectorSessionID.size() == 0) {
				dos.writeUTF(NetWorker.net_SessionID);
			} else {
				dos.writeUTF(NetWorker.getInstance().vectorSessionID
						.lastElement());
				DebugConfig.DEBUG("发给服务器的net_SessionID-->"+NetWorker.getInstance().vectorSessionID.lastElement());
			}
			dos.writeInt(NetWorker.net_SequenceID);
			if (strBody != null) {
				// The body is appended raw, with no length prefix.
				dos.write(strBody);
			}
			return bao.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (bao != null) {
				bao.close();
			}
			if (dos != null) {
				dos.close();
			}
		}
		return null;
	}

}
