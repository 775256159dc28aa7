/*
 * Decodes the reply for looking up a role: a status byte and a UTF string, followed by one
 * RoleInfoBody parsed from the same stream by DealBodyData. The result is stored on RoleModel, and
 * the scene listener is then called.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RoleInfoBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleLookRoleInfoResp extends ResponseCommand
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
      RoleModel.getInstance().look_Type = dis.readByte();
      RoleModel.getInstance().look_Info = dis.readUTF();
      RoleModel.getInstance().lookRoleInfoBody = null;
      // A fresh body is created for each reply. If DealBodyData throws, this partly filled body
      // stays in the model and the listener is not called.
      RoleModel.getInstance().lookRoleInfoBody = new RoleInfoBody();
      RoleModel.getInstance().lookRoleInfoBody.DealBodyData(dis);
      RoleModel.getInstance().callSceneListener(commandId);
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
