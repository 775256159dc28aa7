/*
 * Founds a faction: the constructor sets id 2308 with the name and tenet, and CreatBodyPack writes
 * both strings, each with its own length prefix, into a fresh array.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 帮会创建
 * Request 2308 (paired by id with 62308 ResponseFactionCreate, which carries the creation
 * conditions text): UTF name, UTF tenet.
 */
public class RequestFactionCreate extends RequestCommand {
	/**
	 * 帮会名称
	 */
	String name = null;
	/**
	 * 帮会宗旨
	 */
	String tenet = null;

	public RequestFactionCreate(String name, String tenet) {
		this.requestCommandID = 2308;
		this.name = name;
		this.tenet = tenet;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeUTF(name);
			// Example: name "ab" and tenet "c" give 00 02 61 62 00 01 63, which is 7 bytes. A null
			// string throws, the catch prints the trace and null is returned.
			dataOut.writeUTF(tenet);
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
