/*
 * Builds the body of request command 2601 from three bytes: type, current page and rows per page.
 * Each call yields a fresh array exactly 3 bytes long.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestShopSuperGetList extends RequestCommand {
	byte type;
	/**
	 * This is a signed byte, and writeByte sends its low 8 bits unchanged, so (byte)200 goes out
	 * as 0xC8.
	 */
	byte currPage;
	byte pageRow;
	
	public RequestShopSuperGetList(byte type, byte currPage, byte pageRow) {
		super();
		
		this.requestCommandID = 2601;
		
		this.type = type;
		this.currPage = currPage;
		this.pageRow = pageRow;
	}

	/**
	 * Only in-memory writes of single bytes happen here, so the result is a 3-byte array rather
	 * than null.
	 */
	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			dos.writeByte(this.type);
			dos.writeByte(this.currPage);
			dos.writeByte(this.pageRow);
			
			bodyPack = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				dos.close();
			}
			if (baos != null) {
				baos.close();
			}
		}

		return bodyPack;
	}	
}
