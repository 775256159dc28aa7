/*
 * Decodes one mail header from a DataInputStream: an int id, sender, subject, two time strings,
 * then five one-byte flags.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class MailTitleBody {
    public int MailId;
    public byte Readed;
    public byte Taked;
    public byte Attach;
    public byte Fee;
    public String SenderRoleName;
    public String Subject;
    public String SendTime;
    public String ExpireTime;
    public byte TimeOver;
	public void DealMailTitleBody(DataInputStream dear){
		try{
			MailId = dear.readInt();
			SenderRoleName = dear.readUTF();
			Subject = dear.readUTF();
			SendTime = dear.readUTF();
			ExpireTime = dear.readUTF();
			// The flags arrive as Attach, Readed, Taked, Fee, TimeOver, which is not the field
			// declaration order. Reordering these reads would shift every later byte.
			Attach = dear.readByte();
			Readed = dear.readByte();
			Taked = dear.readByte();			
			Fee = dear.readByte();
			TimeOver = dear.readByte();
		} catch(Exception Ex){
			Ex.printStackTrace();
		}
	}

}
