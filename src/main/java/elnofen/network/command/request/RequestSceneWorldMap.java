/*
 * Builds the one-byte body of request 1311, which carries the map ID given to the constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneWorldMap extends RequestCommand{

	/**
	 * This ID is a single signed byte, unlike the String map IDs of the scene requests, so it
	 * covers only -128 to 127.
	 */
	byte mapID;
	
	public RequestSceneWorldMap(byte mapID){
		this.requestCommandID = 1311;
		this.mapID = mapID;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeByte(this.mapID);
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
