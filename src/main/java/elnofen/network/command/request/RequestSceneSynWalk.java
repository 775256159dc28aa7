/*
 * Builds the body of request 1302 for walk sync: a move type byte followed by four strings for the
 * track, time, map and scene, all supplied to the constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneSynWalk extends RequestCommand{
	
	byte moveType = -1;
	String trackList = null;
	/**
	 * The time is sent as text rather than as a number, so its format is whatever the caller
	 * passes.
	 */
	String sTime = null;
	String mapID = null;
	String sceneID = null;
	
	public RequestSceneSynWalk(byte moveType,String trackList,
			String sTime,String mapID,String sceneID){
		this.requestCommandID = 1302;
		this.moveType = moveType;
		this.trackList = trackList;
		this.sTime = sTime;
		this.mapID = mapID;
		this.sceneID = sceneID;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Five fields go out in fixed order, and each string costs 2 bytes plus its encoded
			// length. With one-character ASCII strings throughout, the body is 1 + 4 × 3 = 13
			// bytes. A null in any string leaves body null.
			dataOut.writeByte(this.moveType);
			dataOut.writeUTF(this.trackList);
			dataOut.writeUTF(this.sTime);
			dataOut.writeUTF(this.mapID);
			dataOut.writeUTF(this.sceneID);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (dataOut != null) {
				dataOut.close();
			}
			if (byteOut != null) {
				byteOut.close();
			}
		}
		return body;
	}

}
