/*
 * Decodes a learn-magic reply into SceneModel in two list sections after a type byte and an info
 * string. The first section is a count byte and that many SynMagicRespBody records. The second is
 * another count byte and that many SynAttriButeBody records. Each body reads its own fields from
 * the shared stream, so the sections must be parsed in this order. The SceneModel listener then
 * receives the command type.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.network.command.response.body.SynMagicRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneLearnMagic extends ResponseCommand{

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try {

			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			SceneModel.getInstance().LearnMagicType = (byte) dis.readByte();
			SceneModel.getInstance().LearnMagicInfo = (String) dis.readUTF();
			// Each array is nulled before its count is read. A count of zero or less (a byte above
			// 127) then leaves it null instead of holding data from an earlier reply.
			SceneModel.getInstance().synMagicRespBody = null;
			
			byte leng_magic = dis.readByte();
			if (leng_magic > 0) {
				SceneModel.getInstance().synMagicRespBody = new SynMagicRespBody[leng_magic];
				for (int i = 0; i < leng_magic; i++) {
					SceneModel.getInstance().synMagicRespBody[i] = new SynMagicRespBody();
					SceneModel.getInstance().synMagicRespBody[i]
							.DealSynMagicRespBody(dis);
				}
			}
			

			SceneModel.getInstance().syn_AttriButeBody = null;
			byte lengthXml = dis.readByte();
			if (lengthXml > 0) {
				SceneModel.getInstance().syn_AttriButeBody = new SynAttriButeBody[lengthXml];
				for (int i = 0; i < lengthXml; i++) {
					SceneModel.getInstance().syn_AttriButeBody[i] = new SynAttriButeBody();					
					SceneModel.getInstance().syn_AttriButeBody[i].DealSynAttriButeBody(dis);

				}
			}
			

			SceneModel.getInstance().callSceneListener(commandType);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}

}
