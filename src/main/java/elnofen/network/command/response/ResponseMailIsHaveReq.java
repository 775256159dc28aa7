/*
 * Stores the new-mail flag byte in MailModel and then calls the model's scene listener with the
 * command id.
 */
package elnofen.network.command.response;

import elnofen.model.MailModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 是否有新邮件
 * Reply 61777 to RequestMailIsHave. Body: byte mailType, kept in MailModel.mailType; no screen
 * reacts to 61777 yet.
 */
public class ResponseMailIsHaveReq extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// Overwrites whatever mailType held before; an empty body throws before this
			// assignment, so the old value stays and no listener runs.
			MailModel.getInstance().mailType = dis.readByte();
			MailModel.getInstance().callSceneListener(commandId);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
