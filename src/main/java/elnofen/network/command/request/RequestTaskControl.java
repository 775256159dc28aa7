/*
 * Builds the body of request command 1411 from three writeUTF strings: control type, task ID and
 * NPC ID. A 4-byte big-endian goods ID follows them.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTaskControl extends RequestCommand{
	String controlType = null;
	String taskId = null;
	String npcId = null;
	/**
	 * The -1 is only the field default, because the constructor always overwrites it with the
	 * caller's value.
	 */
	int goodsId = -1;

	public RequestTaskControl(String controlType, String taskId, String npcId,
			int goodsId) {
		super();
		this.requestCommandID = 1411;
		
		this.controlType = controlType;
		this.taskId = taskId;
		this.npcId = npcId;
		this.goodsId = goodsId;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			// If any of the three strings is null, writeUTF throws, the catch prints the
			// exception, and null is returned instead of a body.
			dos.writeUTF(this.controlType);
			dos.writeUTF(this.taskId);
			dos.writeUTF(this.npcId);
			dos.writeInt(this.goodsId);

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
