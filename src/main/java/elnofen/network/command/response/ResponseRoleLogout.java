/*
 * Reads the logout reply into RoleModel as a status byte followed by two UTF strings, then calls
 * the scene listener with the command id. A failed read prints the error and skips the listener.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleLogout extends ResponseCommand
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

      RoleModel.getInstance().roleLogout_Type = dis.readByte();
      RoleModel.getInstance().roleLogout_Info = dis.readUTF();
      // The second string comes straight after the first. The sender must write both, or readUTF
      // hits the end of the data.
      RoleModel.getInstance().roleLogout_DayTask = dis.readUTF();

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
