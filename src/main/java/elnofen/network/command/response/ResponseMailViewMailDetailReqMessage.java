/*
 * Decodes a mail detail reply into the MailModel singleton, then notifies the scene listener with
 * the command id. The reads follow a fixed order: three readUTF strings, two ints, a one-byte item
 * count with that many item entries, and two trailing ints.
 */
package elnofen.network.command.response;

import elnofen.model.MailModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.MailItemInfoBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseMailViewMailDetailReqMessage extends ResponseCommand{
 
	private static final long serialVersionUID = 1L; 
	
	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			MailModel.getInstance().SenderRoleName = dataInputStream.readUTF();
			MailModel.getInstance().Subject = dataInputStream.readUTF();
			MailModel.getInstance().Message = dataInputStream.readUTF();
			MailModel.getInstance().GiveCoinNum = dataInputStream.readInt();
			MailModel.getInstance().GiveYBNum = dataInputStream.readInt();
			
			// The count byte is signed, and only a positive value builds the array; the fee ints
			// after the loop line up only if every entry consumes exactly its own bytes.
			byte len = dataInputStream.readByte();
			MailModel.getInstance().mailItemInfoBody = null;	
			if(len > 0){
				MailModel.getInstance().mailItemInfoBody = new MailItemInfoBody[len];	
				for(int i=0;i<len;i++){
					MailModel.getInstance().mailItemInfoBody[i] = new MailItemInfoBody();
					MailModel.getInstance().mailItemInfoBody[i].DealMailItemInfoBody(dataInputStream);
				}
			}
			
			// For a count of 2, the layout is the strings and ints, one count byte, both entries,
			// then these final 8 bytes.
			MailModel.getInstance().FeeCoinNum = dataInputStream.readInt();
			MailModel.getInstance().FeeCoinGNum = dataInputStream.readInt();
			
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
