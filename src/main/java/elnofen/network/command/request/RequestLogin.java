package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestLogin extends RequestCommand
{
	byte userType=0;
	String userName=null;
	String passWord=null;
	String phone=null;
	String userAgent=null;
	String version=null;
	int appID=0;
	int refID=0;
	int rInf=0;
	public RequestLogin(byte usertype,String username,String password,String phone,String ua,String version,int appID,int refID,int rInf)
	{
		super();
		requestCommandID=1102;
		userType=usertype;
		userName=username;
		passWord=password;
		this.phone=phone;
		userAgent=ua;
		this.version=version;
		this.appID=appID;
		this.refID=refID;
		this.rInf=rInf;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// The field order here defines the byte layout, and the three ints take up the last
			// twelve bytes.
			outputStream.writeByte(userType);
			// Each string costs two length bytes plus its encoded size, so userName "ab" adds 00
			// 02 61 62. A null string throws, the catch prints it, and null is returned.
			outputStream.writeUTF(userName);
			outputStream.writeUTF(passWord);
			outputStream.writeUTF(phone);
			outputStream.writeUTF(userAgent);
			outputStream.writeUTF(version);
			outputStream.writeInt(appID);
			outputStream.writeInt(refID);
			outputStream.writeInt(rInf);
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
