/*
 * Decodes a delete-mail reply, a byte followed by one readUTF string, into the shared MailModel
 * fields type and strInfo, then notifies the mail model's scene listener with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.MailModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseMailDelMailReqMessage extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			MailModel.getInstance().type = dataInputStream.readByte();
			MailModel.getInstance().strInfo =  (String)dataInputStream.readUTF();
			// Notification happens only after both fields are set, so a listener reading the model
			// sees this reply's values.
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
