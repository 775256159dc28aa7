package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestMailSendMessage extends RequestCommand
{
	String destRoleName;
	String Subject;
	String Message;
	int GiveCoinNum;
	int YuanBaoNum;
	String GiveItemInfo;
	int FeeCoinNum;
	int FeeCoinGNum;
	
	public RequestMailSendMessage(String destRoleName,String Subject,String Message,int GiveCoinNum,int YuanBaoNum,String GiveItemInfo,int FeeCoinNum,int FeeCoinGNum)
	{
		super();
		requestCommandID=1771;
		this.destRoleName=destRoleName;
		this.Subject=Subject;
		this.Message=Message;
		this.GiveCoinNum=GiveCoinNum;
		this.YuanBaoNum=YuanBaoNum;
		this.GiveItemInfo=GiveItemInfo;
		this.FeeCoinNum=FeeCoinNum;
		this.FeeCoinGNum=FeeCoinGNum;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// The first three strings come before any int, so the two coin counts start right
			// after Message's last byte.
			outputStream.writeUTF(destRoleName);
			outputStream.writeUTF(Subject);
			outputStream.writeUTF(Message);
			outputStream.writeInt(GiveCoinNum);
			outputStream.writeInt(YuanBaoNum);
			// GiveItemInfo sits between the counts and the fee ints, so moving it changes every
			// offset after it.
			outputStream.writeUTF(GiveItemInfo);
			outputStream.writeInt(FeeCoinNum);
			outputStream.writeInt(FeeCoinGNum);
			// Any null string throws inside writeUTF; the catch prints it and the method returns
			// null.
			data=byteout.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally
		{
		    if (outputStream!= null) {
		    	outputStream.close(); 
		    }		    
		    if (byteout!= null) {
		    	byteout.close();
		    } 
		}
		return data;
	}
}
