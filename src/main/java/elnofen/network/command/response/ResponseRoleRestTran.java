/*
 * Reads the rest broadcast into SceneModel, then calls the scene listener. The payload holds a
 * role id int, a status byte and a UTF string.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleRestTran extends ResponseCommand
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

      // The role id comes first in the payload. It tells listeners which role these shared
      // rest_type and rest_info values belong to.
      SceneModel.getInstance().rest_roleId = dis.readInt();
      SceneModel.getInstance().rest_type = dis.readByte();
      SceneModel.getInstance().rest_info = dis.readUTF();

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
