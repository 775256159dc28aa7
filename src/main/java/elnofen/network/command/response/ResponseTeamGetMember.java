/*
 * Decodes a team information reply. Header fields (type, info text, team ID, state) go straight to
 * the TeamModel singleton, while the member list is first read into this object's private parallel
 * arrays. Those arrays are copied to TeamModel only when the type is 0, and the scene listener is
 * called for every type. Each member record is two bytes, an int, three strings and four ints,
 * read in that order.
 */
package elnofen.network.command.response;

import elnofen.model.TeamModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 队伍信息返回包
 */
public class ResponseTeamGetMember extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	private byte memberCount = -1;
	private byte[] memberType = null;
	private byte[] index = null;
	private int[] roleID = null;
	private String[] roleName = null;
	private String[] currentLevel = null;
	private String[] roleType = null;
	private int[] chp = null;
	private int[] cmp = null;
	private int[] mhp = null;
	private int[] mmp = null;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			TeamModel.getInstance().type = dataInputStream.readByte();
			TeamModel.getInstance().strInfo = dataInputStream.readUTF();
			TeamModel.getInstance().clientTeamID =dataInputStream.readUTF();
			TeamModel.getInstance().teamState =dataInputStream.readByte();
			
			// The member count is a signed byte, and every array is sized to it, so index i across
			// all ten arrays describes the same member; a count of 2 gives entries 0 and 1 in
			// each.
			memberCount = dataInputStream.readByte();
			if (memberCount > 0) {
				memberType = new byte[memberCount];
				index = new byte[memberCount];
				roleID = new int[memberCount];
				roleName = new String[memberCount];
				currentLevel = new String[memberCount];
				roleType = new String[memberCount];
				chp = new int[memberCount];
				cmp = new int[memberCount];
				mhp = new int[memberCount];
				mmp = new int[memberCount];

				for (int i = 0; i < memberCount; i++) {
					memberType[i] = dataInputStream.readByte();
					index[i] = dataInputStream.readByte();
					roleID[i] = dataInputStream.readInt();
					roleName[i] = dataInputStream.readUTF();
					currentLevel[i] = dataInputStream.readUTF();
					roleType[i] = dataInputStream.readUTF();
					chp[i] = dataInputStream.readInt();
					cmp[i] = dataInputStream.readInt();
					mhp[i] = dataInputStream.readInt();
					mmp[i] = dataInputStream.readInt();
				}
			}

			// For type 0 the count is always copied, even when zero, but the arrays only when the
			// count is positive, so an empty team leaves the previous arrays on TeamModel
			// alongside memberCount 0. For other types the parsed members are dropped and only the
			// header fields change.
			if (TeamModel.getInstance().type == 0) {
				TeamModel.getInstance().memberCount = memberCount;
				if (memberCount > 0) {
					TeamModel.getInstance().memberType = memberType;
					TeamModel.getInstance().index = index;
					TeamModel.getInstance().roleID = roleID;
					TeamModel.getInstance().roleName = roleName;
					TeamModel.getInstance().currentLevel = currentLevel;
					TeamModel.getInstance().roleType = roleType;
					TeamModel.getInstance().chp = chp;
					TeamModel.getInstance().cmp = cmp;
					TeamModel.getInstance().mhp = mhp;
					TeamModel.getInstance().mmp = mmp;
				}
			}

			TeamModel.getInstance().callSceneListener(sceneID);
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
