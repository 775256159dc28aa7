/*
 * Reads the level-up notice into SceneModel: a role id int, the new level int and a UTF string. It
 * then calls the scene listener with the command id. The read order must match the sender's field
 * order.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleLevelUp extends ResponseCommand
{
  private static final long serialVersionUID = 1L;

  public void DealResponseCommand(int commandId, byte[] data)
    throws Exception
  {
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      bais = new ByteArrayInputStream(data);
      dis = new DataInputStream(bais);
      SceneModel.getInstance().up_RoleID = dis.readInt();
      SceneModel.getInstance().up_RoleLevel = dis.readInt();
      SceneModel.getInstance().up_RoleInfo = dis.readUTF();

      // Reached only when all three reads succeed, so listeners see a complete set of values.
      SceneModel.getInstance().callSceneListener(commandId);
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
