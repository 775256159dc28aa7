/*
 * Reads the title-control reply into RoleModel, then calls the scene listener with the command id.
 * The payload holds a status byte and a UTF string, then a control byte and the title string.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleTitleControlResp extends ResponseCommand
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
      RoleModel.getInstance().titleType = dis.readByte();
      RoleModel.getInstance().titleInfo = dis.readUTF();
      // The control byte and the title sit after the status fields, so the two pairs must be read
      // in this order.
      RoleModel.getInstance().control = dis.readByte();
      RoleModel.getInstance().title = dis.readUTF();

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
