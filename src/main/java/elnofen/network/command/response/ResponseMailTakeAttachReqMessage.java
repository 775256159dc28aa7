/*
 * Decodes a take-attachment reply with the same layout as the send-mail reply: a byte and a
 * readUTF string, then two ints stored in SMY and GMY of the MailModel singleton.
 */
package elnofen.network.command.response;

import elnofen.model.MailModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseMailTakeAttachReqMessage extends ResponseCommand{

	 
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage)throws Exception {
		
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			
			MailModel.getInstance().type = dataInputStream.readByte();
			MailModel.getInstance().strInfo = dataInputStream.readUTF();
			MailModel.getInstance().SMY = dataInputStream.readInt();
			MailModel.getInstance().GMY = dataInputStream.readInt();
			
		    // The listener is called only when all four reads succeed; a truncated message is
		    // caught and printed, and the fields read so far stay updated.
		    MailModel.getInstance().callSceneListener(iCmd);
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			
			if(byteArrayInputStream != null)
				byteArrayInputStream.close();
			if(dataInputStream != null)
				dataInputStream.close();
		}		
	}
	
}
