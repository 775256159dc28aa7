/*
 * Builds request 1217 from a control byte and a title. The body is the byte followed by the title
 * as a two-byte length and its modified UTF-8 text.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestRoleTitleControl extends RequestCommand {
	
	byte control;
	
	String title;
	
	public RequestRoleTitleControl(byte control,String title){
		this.requestCommandID = 1217;
		this.control = control;
		this.title = title;
	}
	
	public byte[] CreatBodyPack()throws Exception{
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		
		try{
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			
			dataOut.writeByte(control);
			// A null title makes writeUTF throw after the control byte is already written; the
			// catch prints the exception and the method returns null.
			dataOut.writeUTF(title);
			
			body = byteOut.toByteArray();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(dataOut !=null){
				dataOut.close();
			}
			if(byteOut != null){
				byteOut.close();
			}
		}
		return body;
	}

}
