/*
 * Decodes one page of a mail list into the MailModel singleton: a byte, the current and total page
 * numbers as ints, and a one-byte count, followed by that many title entries, each read by its own
 * body object. It then notifies the scene listener.
 */
package elnofen.network.command.response;

import elnofen.model.MailModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.MailTitleBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseMailReceiveMailReqMessage extends ResponseCommand{
 
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {
 
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			MailModel.getInstance().type = dataInputStream.readByte();
			MailModel.getInstance().curPage = dataInputStream.readInt();
			MailModel.getInstance().sumPage = dataInputStream.readInt();
			
			byte len = dataInputStream.readByte();
			// The array is cleared before the count check, so a count of zero or below, such as
			// 0x80 read as -128, leaves it null instead of keeping the previous page.
			MailModel.getInstance().mailTitleBody = null;	
			if(len > 0){
				MailModel.getInstance().mailTitleBody = new MailTitleBody[len];	
				for(int i=0;i<len;i++){
					MailModel.getInstance().mailTitleBody[i] = new MailTitleBody();
					MailModel.getInstance().mailTitleBody[i].DealMailTitleBody(dataInputStream);
				}
			}
	       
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
