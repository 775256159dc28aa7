/*
 * Reads a heartbeat reply carrying one eight-byte long into this command's systime field. It
 * updates no model and calls no listener.
 */
package elnofen.network.command.response;

import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSysHeartBeat extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the last value read. It stays 0 until a reply with at least eight bytes arrives, and a
	 * shorter payload leaves its old value.
	 */
	long systime = 0;

	@Override
	public void DealResponseCommand(int dataID, byte[] reponseCMDContent)
		throws Exception {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(reponseCMDContent);
			dataInputStream = new DataInputStream(byteInputStream);
			systime = dataInputStream.readLong();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteInputStream != null) {
				byteInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}
	}

}
