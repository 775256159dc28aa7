/*
 * Decodes a buff effect sync into shared SceneModel fields: object type, object ID, current HP and
 * MP as ints, and a dead flag. The same objType, id, CHP and CMP fields are written by the buff
 * attribute reply, so the command code passed to listeners tells which reply filled them.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneSynBuffEffectTranMessage extends ResponseCommand {
	private static final long serialVersionUID = 1L;
	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//Buff效果同步
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			SceneModel.getInstance().objType = dis.readByte();
			SceneModel.getInstance().id = dis.readUTF();
			SceneModel.getInstance().CHP = dis.readInt();
			SceneModel.getInstance().CMP = dis.readInt();
			SceneModel.getInstance().dead = dis.readBoolean();
			
			SceneModel.getInstance().callSceneListener(paramCommandCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(is != null){
				is.close();
			}
			if(dis != null){
				dis.close();
			}
		}
	}
}
