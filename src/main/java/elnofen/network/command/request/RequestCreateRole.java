/*
 * Serializes role-creation request 1202. User name and role name go out as UTF strings, then sex,
 * role type and user type as single bytes, and last strBatch as another UTF string.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestCreateRole extends RequestCommand {
	int commandID;
	String userName;
	String sroleName;
	byte sroleSex;
	byte sroleType;
	byte userType;
	/**
	 * The constructor replaces this null default. writeUTF needs a non-null string here, or the
	 * method returns null through its catch block.
	 */
	String strBatch = null;

	public RequestCreateRole(String userName, String sroleName, byte sroleSex,
			byte sroleType, byte userType,String strBatch) {
		this.requestCommandID = 1202;
		this.userName = userName;
		this.sroleName = sroleName;
		this.sroleSex = sroleSex;
		this.sroleType = sroleType;
		this.userType = userType;
		this.strBatch = strBatch;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			ds.writeUTF(this.userName);
			ds.writeUTF(this.sroleName);
			ds.writeByte(this.sroleSex);
			ds.writeByte(this.sroleType);
			ds.writeByte(this.userType);
			// strBatch follows the three single bytes. The reader must take two strings, three
			// bytes, then a third string, in that sequence.
			ds.writeUTF(this.strBatch);
			aBuff = baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (ds != null) {
				ds.close();
			}
			if (baos != null) {
				baos.close();
			}
		}
		return aBuff;
	}
}
