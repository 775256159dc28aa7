/*
 * Decodes the reply to entering a hero map into SceneModel. It reads a type byte; info, id and
 * sequence strings; a close byte; a signed byte menu count; and that many MenuBody entries in
 * sequence. The scene listener is notified with the serial id only after the whole buffer parses;
 * exceptions are printed and swallowed.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.MenuBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseHeroMapEnter extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public ResponseHeroMapEnter() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			SceneModel.getInstance().hm_Type = dis.readByte();
			SceneModel.getInstance().hm_Info = dis.readUTF();
			SceneModel.getInstance().hm_ID = dis.readUTF();
			SceneModel.getInstance().hm_Seq = dis.readUTF();
			SceneModel.getInstance().hm_Close = dis.readByte();
			SceneModel.getInstance().hm_Num = dis.readByte();
			// With a zero or negative count the loop is skipped, and hm_MenuBody keeps its earlier
			// array.
			if(SceneModel.getInstance().hm_Num > 0)
			{
				SceneModel.getInstance().hm_MenuBody = null;
				SceneModel.getInstance().hm_MenuBody = new MenuBody[SceneModel.getInstance().hm_Num];
				for(int i = 0 ; i < SceneModel.getInstance().hm_Num; i ++)
				{
					SceneModel.getInstance().hm_MenuBody[i] = new MenuBody();
					// Each MenuBody reads its own fields from dis, advancing the shared stream for
					// the next entry.
					SceneModel.getInstance().hm_MenuBody[i].DealBody(dis);
				}
			}
			SceneModel.getInstance().callSceneListener(serialId);
			
		} catch (Exception ex) {
			ex.printStackTrace();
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
