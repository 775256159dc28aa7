/*
 * Decodes the reply to a riddle commit into SceneModel: a result type byte, an info string and a
 * count byte. That many SynAttriButeBody records follow, read in turn from the same stream. The
 * SceneModel listener then receives the command type; a read exception is printed and that
 * notification is skipped.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneCommitRiddleResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try {

			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			SceneModel.getInstance().riddleType = (byte) dis.readByte();
			SceneModel.getInstance().riddleInfo = (String) dis.readUTF();
			byte lengthXmlBody = dis.readByte();		
			// This is cleared before the count check. A count of zero or below (any byte above
			// 127) leaves synAttriButeBody null rather than keeping the previous reply's array.
			SceneModel.getInstance().synAttriButeBody = null;
			if (lengthXmlBody > 0) {
				SceneModel.getInstance().synAttriButeBody = new SynAttriButeBody[lengthXmlBody];
				for (int i = 0; i < lengthXmlBody; i++) {
					SceneModel.getInstance().synAttriButeBody[i] = new SynAttriButeBody();
					SceneModel.getInstance().synAttriButeBody[i].DealSynAttriButeBody(dis);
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
