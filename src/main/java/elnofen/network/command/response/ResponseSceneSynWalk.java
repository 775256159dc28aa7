/*
 * Decodes a movement sync reply into SceneModel: mover type and ID, move type and an int speed,
 * then a track list and two times. The track list and both times are read as UTF strings, and
 * everything is stored before listeners get the command code.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneSynWalk extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//同步移动响应
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			SceneModel.getInstance().syn_RoleType = dis.readByte();
			SceneModel.getInstance().syn_RoleID = dis.readUTF();
			SceneModel.getInstance().syn_MoveType = dis.readByte();
			SceneModel.getInstance().syn_Speed = dis.readInt();
			// Track list and times are kept as the raw strings read from the stream, with no
			// parsing here.
			SceneModel.getInstance().syn_TrackList = dis.readUTF();
			SceneModel.getInstance().syn_SendTime = dis.readUTF();
			SceneModel.getInstance().syn_Time = dis.readUTF();
			
			// Short or malformed data throws before this point, so listeners are not called,
			// though fields already read keep their new values.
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
