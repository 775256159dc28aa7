/*
 * Decodes a refuse-mail reply, a byte followed by one readUTF string, into the shared MailModel
 * type and strInfo fields, then notifies the mail scene listener with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.MailModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseMailRefuseMailReqMessage extends ResponseCommand{

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			// These are the same two fields the delete-mail reply writes, so whichever reply
			// arrives last overwrites the other's result.
			MailModel.getInstance().type = dataInputStream.readByte();
			MailModel.getInstance().strInfo = (String)dataInputStream.readUTF();

	        MailModel.getInstance().callSceneListener(iCmd);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (byteArrayInputStream != null) {
				byteArrayInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}
	}
}
