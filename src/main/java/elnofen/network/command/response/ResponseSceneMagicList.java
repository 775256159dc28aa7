/*
 * Decodes a skill-list reply from a byte array into SceneModel's synMagicListRespBody array, then
 * passes the command code to callSceneListener. Each entry reads its own fields from the shared
 * stream, in order.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynMagicListRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneMagicList extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//技能列表响应
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			
			// Cleared first so a count of zero, or a signed byte above 127 read as negative,
			// leaves null rather than the previous list.
			SceneModel.getInstance().synMagicListRespBody = null;
			byte size = dis.readByte();
			if(size > 0){
				SceneModel.getInstance().synMagicListRespBody = new SynMagicListRespBody[size];
				for(int i=0;i<size;i++){
					SceneModel.getInstance().synMagicListRespBody[i] = new SynMagicListRespBody();
					SceneModel.getInstance().synMagicListRespBody[i].DealMagicListData(dis);
				}
			}
			// Reached only if every read succeeds; on an exception the stack trace is printed and
			// listeners are not called.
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
