/*
 * Invites a player by role name: the constructor sets id 2301 and the name, and CreatBodyPack
 * writes it as one length-prefixed string.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 帮会邀请
 * Request 2301: UTF roleName. The invited player receives 62301 ResponseFactionInvite.
 */
public class RequestFactionInvite extends RequestCommand {
	/**
	 * 被邀请的角色名
	 */
	String roleName = null;

	public RequestFactionInvite(String roleName) {
		this.requestCommandID = 2301;
		this.roleName = roleName;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// writeUTF accepts at most 65535 encoded bytes; a longer name throws
			// UTFDataFormatException, which is caught and leaves the result null.
			dataOut.writeUTF(roleName);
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
