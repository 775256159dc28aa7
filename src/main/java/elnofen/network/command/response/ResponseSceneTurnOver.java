/*
 * Decodes a scene turn-over response into the shared SceneModel singleton. It reads, in order from
 * one DataInputStream, a fixed header of role fields, a scene attribute block, three counted buff
 * lists, a counted equipment-effect list and a final PK value. Each nested body reads its own
 * bytes from that same stream, so a change to one body's layout shifts every later field. The
 * scene listener is notified only after every field has been read.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RoleEquipEffectInfoBody;
import elnofen.network.command.response.body.SceneAttribute;
import elnofen.network.command.response.body.SynBuffRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneTurnOver extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Any read or decode failure is caught and printed rather than thrown. callSceneListener is
	 * then skipped, and fields assigned before the failure keep their new values.
	 */
	@Override
	public void DealResponseCommand(int dataID, byte[] reponseCMDContent)
		throws Exception {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(reponseCMDContent);
			dataInputStream = new DataInputStream(byteInputStream);
			SceneModel.getInstance().tran_Type = dataInputStream.readByte();
			SceneModel.getInstance().tran_RoleId = dataInputStream.readInt();
			// readUTF expects a two-byte length prefix followed by that many modified UTF-8 bytes.
			SceneModel.getInstance().tran_RoleName = dataInputStream.readUTF();
			SceneModel.getInstance().tran_RoleLevel = dataInputStream.readInt();
			SceneModel.getInstance().tran_AvartaId = dataInputStream.readUTF();
			SceneModel.getInstance().tran_RoleType = dataInputStream
				.readByte();
			SceneModel.getInstance().tran_RoleSex = dataInputStream.readByte();
			SceneModel.getInstance().tran_RoleTitle = dataInputStream
				.readUTF();
			SceneModel.getInstance().tran_RoleMHP = dataInputStream.readInt();
			SceneModel.getInstance().tran_RoleMMP = dataInputStream.readInt();
			SceneModel.getInstance().tran_RoleCHP = dataInputStream.readInt();
			SceneModel.getInstance().tran_RoleCMP = dataInputStream.readInt();
			SceneModel.getInstance().tran_RoleTARG = dataInputStream.readByte();
			SceneModel.getInstance().STAT = dataInputStream.readByte();
			SceneModel.getInstance().BSTAT = dataInputStream.readByte();
			// 清空数据
			SceneModel.getInstance().sceneAttribute = null;
			// A fresh SceneAttribute is built on each call, so no values from the previous scene
			// survive. It consumes its whole block from the stream before the buff counts are
			// read.
			SceneModel.getInstance().sceneAttribute = new SceneAttribute();
			SceneModel.getInstance().sceneAttribute
				.DealSceneAttribute(dataInputStream);

			// The count is a signed byte, so only 0 to 127 work. A byte above 0x7F reads as
			// negative, and creating the array throws NegativeArraySizeException, which ends
			// decoding in the catch. A count of 0 leaves an empty array, not null.
			byte commonNum = dataInputStream.readByte();
			SceneModel.getInstance().commonBuffBodys = null;
			SceneModel.getInstance().commonBuffBodys = new SynBuffRespBody[commonNum];
			if (commonNum > 0) {
				for (int i = 0; i < commonNum; i++) {
					SceneModel.getInstance().commonBuffBodys[i] = new SynBuffRespBody();
					SceneModel.getInstance().commonBuffBodys[i]
						.DealBuffRespBody(dataInputStream);
				}
			}
			byte useFulNum = dataInputStream.readByte();
			SceneModel.getInstance().usefulBuffBodys = null;
			SceneModel.getInstance().usefulBuffBodys = new SynBuffRespBody[useFulNum];
			if (useFulNum > 0) {
				for (int i = 0; i < useFulNum; i++) {
					SceneModel.getInstance().usefulBuffBodys[i] = new SynBuffRespBody();
					SceneModel.getInstance().usefulBuffBodys[i]
						.DealBuffRespBody(dataInputStream);
				}
			}
			byte harmfulNum = dataInputStream.readByte();
			SceneModel.getInstance().harmfulBuffBodys = null;
			SceneModel.getInstance().harmfulBuffBodys = new SynBuffRespBody[harmfulNum];
			if (harmfulNum > 0) {
				for (int i = 0; i < harmfulNum; i++) {
					SceneModel.getInstance().harmfulBuffBodys[i] = new SynBuffRespBody();
					SceneModel.getInstance().harmfulBuffBodys[i]
						.DealBuffRespBody(dataInputStream);
				}
			}
			// Unlike the buff lists, a count of 0 leaves equipEffectInfoBody null. For example, a
			// count of 2 creates two bodies, and each reads its own record from the stream.
			short equipCount = dataInputStream.readByte();
			SceneModel.getInstance().equipEffectInfoBody = null;
			if (equipCount > 0) {
				SceneModel.getInstance().equipEffectInfoBody = new RoleEquipEffectInfoBody[equipCount];
				for (int i = 0; i < equipCount; i++) {
					SceneModel.getInstance().equipEffectInfoBody[i] = new RoleEquipEffectInfoBody();
					SceneModel.getInstance().equipEffectInfoBody[i]
						.DealData(dataInputStream);
				}
			}
			// This is read last, after every nested body has consumed its bytes, so the listener
			// sees a fully populated model.
			SceneModel.getInstance().curPKValue = dataInputStream.readInt();
			SceneModel.getInstance().callSceneListener(dataID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteInputStream != null) {
				byteInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}
	}

}
