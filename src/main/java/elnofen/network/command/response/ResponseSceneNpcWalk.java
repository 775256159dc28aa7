/*
 * Decodes an NPC path sync reply into SceneModel: a long timestamp and a count, then per NPC a
 * sequence string, a type byte and target X and Y shorts. The values go into four parallel arrays
 * where index i describes the same NPC, then listeners are notified.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneNpcWalk extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//房间NPC寻路路径同步响应
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			SceneModel.getInstance().npc_SysTime = dis.readLong();
			SceneModel.getInstance().npc_WalkNum = dis.readByte();
			
			byte num = SceneModel.getInstance().npc_WalkNum;
			// Arrays are reallocated only for a positive count; otherwise they keep earlier
			// contents while npc_WalkNum holds the new count.
			if(num > 0){
				SceneModel.getInstance().npc_NpcSeq = new String[num];
				SceneModel.getInstance().npc_Type = new byte[num];
				SceneModel.getInstance().npc_ToX = new short[num];
				SceneModel.getInstance().npc_ToY = new short[num];
				for(int i=0;i<num;i++){
					// Each entry consumes one UTF, byte, short, short group in this order; for
					// example a count of 2 reads two such groups back to back.
					SceneModel.getInstance().npc_NpcSeq[i] = dis.readUTF();
					SceneModel.getInstance().npc_Type[i] = dis.readByte();
					SceneModel.getInstance().npc_ToX[i] = dis.readShort();
					SceneModel.getInstance().npc_ToY[i] = dis.readShort();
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
