/*
 * Decodes a buff attribute sync into SceneModel and then notifies listeners with the command code.
 * The wire order is object type and ID, max and current HP and MP, a buff state byte and its int
 * value, a count-prefixed SynAttriButeBody list, a ctype byte, and a count-prefixed
 * SynBuffRespBody list. The two lists sit back to back in one stream, so each body must consume
 * exactly its own bytes or every later value is misread.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.network.command.response.body.SynBuffRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneSynBuffTranMessage extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//Buff属性同步
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			SceneModel.getInstance().objType = dis.readByte();
			SceneModel.getInstance().id = dis.readUTF();
			SceneModel.getInstance().MHP = dis.readInt();
			SceneModel.getInstance().MMP = dis.readInt();
			SceneModel.getInstance().CHP = dis.readInt();
			SceneModel.getInstance().CMP = dis.readInt();
			SceneModel.getInstance().BSTAT = dis.readByte();
			SceneModel.getInstance().BSTATVAL = dis.readInt();
			byte size = dis.readByte();
			// Cleared before the size check, so a count of zero, or a signed byte above 127 read
			// as negative, leaves null instead of stale bodies.
			SceneModel.getInstance().syn_AttriButeBody = null;
			if(size > 0){
				SceneModel.getInstance().syn_AttriButeBody = new SynAttriButeBody[size];
				for(int i=0;i<size;i++){
					SceneModel.getInstance().syn_AttriButeBody[i] = new SynAttriButeBody();
					SceneModel.getInstance().syn_AttriButeBody[i].DealSynAttriButeBody(dis);
				}
			}
			SceneModel.getInstance().ctype = dis.readByte();
			// size is reused for the buff list count, which follows ctype on the wire.
			size = dis.readByte();
			// Same null-on-empty rule as the attribute list above.
			SceneModel.getInstance().synBuffRespBody = null;
			if(size > 0){
				SceneModel.getInstance().synBuffRespBody = new SynBuffRespBody[size];
				for(int i=0;i<size;i++){
					SceneModel.getInstance().synBuffRespBody[i] = new SynBuffRespBody();
					SceneModel.getInstance().synBuffRespBody[i].DealBuffRespBody(dis);
				}
			}
			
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
