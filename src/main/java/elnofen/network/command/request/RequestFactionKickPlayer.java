/*
 * Removes a member from the faction: the constructor sets id 2313 and the member's role id, and
 * CreatBodyPack writes that id as the whole body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 将玩家从帮会解雇
 * Request 2313: int roleID.
 * No reply is registered for this request, so 2313 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionKickPlayer extends RequestCommand {
	/**
	 * 被解雇的角色ID
	 */
	int roleID = 0;

	public RequestFactionKickPlayer(int roleID) {
		this.requestCommandID = 2313;
		this.roleID = roleID;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Written as four big-endian bytes in two's complement: roleID 1000 is 00 00 03 E8 and
			// -1 is FF FF FF FF.
			dataOut.writeInt(roleID);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dataOut != null) {
				dataOut.close();
			}
			if (byteOut != null) {
				byteOut.close();
			}
		}
		return body;
	}
}
