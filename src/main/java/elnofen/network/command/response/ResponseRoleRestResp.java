/*
 * Reads the rest reply as a status byte and a UTF string into SceneModel, then calls the scene
 * listener with the command id. A read error is printed and the listener is skipped.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleRestResp extends ResponseCommand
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
      // rest_type and rest_info are also written by the rest broadcast handler, so the latest
      // message of either kind sets them.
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
