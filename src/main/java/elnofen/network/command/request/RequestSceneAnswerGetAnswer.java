/*
 * Builds request 2502, one answer choice for a question in an activity. The body is a fixed nine
 * bytes: activityId and questionId as big-endian ints, then the chose byte.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneAnswerGetAnswer extends RequestCommand {
	
	/**
	 * These fields are public and can be changed after construction; CreatBodyPack reads their
	 * values at call time, not at construction.
	 */
	public int activityId;
	
	public int questionId;
	
	public byte chose;
	
	public RequestSceneAnswerGetAnswer(int activityId , int questionId ,byte chose){
		this.requestCommandID =2502;
		this.activityId =activityId;
		this.questionId = questionId;
		this.chose = chose;
	}
	
	public byte[] CreatBodyPack()throws Exception{
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		
		try{
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			
			dataOut.writeInt(activityId);
			dataOut.writeInt(questionId);
			dataOut.writeByte(chose);
			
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
