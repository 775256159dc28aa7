/*
 * Decodes a send-mail reply into the MailModel singleton, reading a byte, a readUTF string and two
 * ints in that order, then notifies the scene listener with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.MailModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseMailSendMailRespMessage extends ResponseCommand{
 
	private static final long serialVersionUID = 1L; 
	
	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			 MailModel.getInstance().type = dataInputStream.readByte();
			 MailModel.getInstance().strInfo = dataInputStream.readUTF();
			 // DataInputStream reads SMY and GMY as big-endian four-byte ints, so the message
			 // needs at least eight more bytes after the string.
			 MailModel.getInstance().SMY = dataInputStream.readInt();
			 MailModel.getInstance().GMY = dataInputStream.readInt();
				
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
