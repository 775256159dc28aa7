/*
 * Decodes an NPC-list reply into the SceneModel singleton, then calls its listeners with the
 * command code. The reply holds a type, info, map ID, scene ID and count, followed by that many
 * scene objects. Fields are read in wire order, so moving any read shifts every later field.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SceneObjectBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneNpcList extends ResponseCommand{
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//房间npc列表响应
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			SceneModel.getInstance().obj_Type = dis.readByte();
			SceneModel.getInstance().obj_Info = dis.readUTF();
			SceneModel.getInstance().obj_MapID = dis.readUTF();
			SceneModel.getInstance().obj_SceneID = dis.readUTF();
			// Read as a signed byte, so counts above 127 arrive negative and are treated as empty.
			SceneModel.getInstance().obj_Num = dis.readByte();
			
			byte num = SceneModel.getInstance().obj_Num;
			// With no positive count, obj_Data keeps whatever array an earlier reply stored, while
			// obj_Num holds the new count.
			if(num > 0){
				SceneModel.getInstance().obj_Data = null;
				SceneModel.getInstance().obj_Data = new SceneObjectBody[num];
				for(int i=0;i<num;i++){
					SceneModel.getInstance().obj_Data[i] = new SceneObjectBody();
					SceneModel.getInstance().obj_Data[i].DealSceneObject(dis);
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
