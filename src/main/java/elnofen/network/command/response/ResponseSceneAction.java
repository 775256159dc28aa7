/*
 * Decodes a scene action reply into fields of the SceneModel singleton, then passes the command
 * type to its scene listener. The payload is read strictly in sequence. First come a time string,
 * the control and target type bytes, four UTF strings, three ints and the effect count byte. Then
 * comes one SceneActionEffectBody per effect, each reading its own fields from the same stream. A
 * read failure is caught and printed, so the listener is not called for that reply.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SceneActionEffectBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneAction extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try {

			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			SceneModel.getInstance().action_SysTime = (String) dis.readUTF();
			SceneModel.getInstance().action_ControlType = (byte) dis.readByte();
			SceneModel.getInstance().action_TargetType = (byte) dis.readByte();
			SceneModel.getInstance().action_ScrID = (String) dis.readUTF();
			SceneModel.getInstance().action_MagicId = (String) dis.readUTF();
			SceneModel.getInstance().action_MagicName = (String) dis.readUTF();
			SceneModel.getInstance().action_MagicResId = (String) dis.readUTF();
			SceneModel.getInstance().action_ConsumeCmp = (int) dis.readInt();
			SceneModel.getInstance().currHitCombo =  dis.readInt();
			SceneModel.getInstance().moveRange =  dis.readInt();
			SceneModel.getInstance().action_EffectNum = (byte) dis.readByte();
		
			// This count has no positive check. Zero yields an empty array, but a negative count
			// (a byte value above 127) makes the array allocation throw, and the catch below
			// prints it.
			byte length_EffectBody = SceneModel.getInstance().action_EffectNum;
			SceneModel.getInstance().action_EffectBody = null;
			SceneModel.getInstance().action_EffectBody = new SceneActionEffectBody[length_EffectBody];
			for (int j = 0; j < length_EffectBody; j++) {
				SceneModel.getInstance().action_EffectBody[j] = new SceneActionEffectBody();
				SceneModel.getInstance().action_EffectBody[j]
						.DealSceneActionEffectBody(dis);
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
