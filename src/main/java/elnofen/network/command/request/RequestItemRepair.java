/*
 * Builds request 1705 from a repair type and an equipment item code. The constructor overwrites
 * the -1 and null defaults, and CreatBodyPack writes the type byte followed by the length-prefixed
 * code.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemRepair extends RequestCommand {
	/**
	 * 修补类型
	 */
	byte repairType = -1;
	/**
	 * 装备ItemCode
	 */
	String itemCode = null;

	public RequestItemRepair(byte repair, String itemCodeLature) {
		this.requestCommandID=1705;
		this.repairType = repair;
		this.itemCode = itemCodeLature;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream outData = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			outData = new DataOutputStream(byteArrayOutputStream);
			outData.writeByte(repairType);
			// An item code of "W7" yields 1+2+2 = 5 bytes. A null code makes the method print the
			// trace and return null.
			outData.writeUTF(itemCode);
			body = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outData != null)
				outData.close();
			if (byteArrayOutputStream != null)
				byteArrayOutputStream.close();
		}
		return body;
	}
}
