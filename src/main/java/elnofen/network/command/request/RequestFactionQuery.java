/*
 * Queries faction data: the constructor sets id 2302 with a type and two strings, and
 * CreatBodyPack writes the type first, then str and then owner.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 帮会查询
 * Request 2302: byte type, UTF str, UTF owner. The reply depends on the type: 0 -> 62302 base info,
 * 1 -> 62303 menu, 2 -> 62304 members, 3 -> 62305 faction list, 4 -> 62306 applicants, 5 (the
 * NPC menu's create entry) -> 62308 creation conditions.
 */
public class RequestFactionQuery extends RequestCommand {
	/**
	 * 查询类型
	 */
	byte type = -1;
	String str = null;
	String owner = null;

	public RequestFactionQuery(byte type, String str, String owner) {
		this.requestCommandID = 2302;
		this.type = type;
		this.str = str;
		this.owner = owner;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeByte(type);
			dataOut.writeUTF(str);
			// Both strings are written for every type, so each must be non-null; a null makes
			// writeUTF throw, and the catch prints the trace and returns null. Example: type 0
			// with str "a" and owner "b" gives 7 bytes.
			dataOut.writeUTF(owner);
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
