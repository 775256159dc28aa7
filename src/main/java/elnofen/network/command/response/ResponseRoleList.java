/*
 * Decodes the role-list reply into parallel arrays on RoleModel and then calls the scene listener.
 * The payload holds a status byte, a UTF string and a count byte, followed by one record per role.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleList extends ResponseCommand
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
      RoleModel.getInstance().role_InfoType = dis.readByte();
      RoleModel.getInstance().role_Info = dis.readUTF();
      // The count is a signed byte, so at most 127 roles fit, and a byte of 0x80 or more reads as
      // negative.
      RoleModel.getInstance().role_Num = dis.readByte();

      int num = RoleModel.getInstance().role_Num;
      // When the count is zero or negative, the six arrays are not reassigned, and they keep
      // whatever an earlier reply stored.
      if (num > 0) {
        RoleModel.getInstance().role_ID = new int[num];
        RoleModel.getInstance().role_Name = new String[num];
        RoleModel.getInstance().role_Level = new int[num];
        RoleModel.getInstance().role_Avatar = new String[num];
        RoleModel.getInstance().role_Type = new byte[num];
        RoleModel.getInstance().role_Sex = new byte[num];
        // Each record is read field by field in order: id, name, level, avatar, type and sex.
        // Index i in all six arrays therefore describes the same role.
        for (int i = 0; i < num; ++i) {
          RoleModel.getInstance().role_ID[i] = dis.readInt();
          RoleModel.getInstance().role_Name[i] = dis.readUTF();
          RoleModel.getInstance().role_Level[i] = dis.readInt();
          RoleModel.getInstance().role_Avatar[i] = dis.readUTF();
          RoleModel.getInstance().role_Type[i] = dis.readByte();
          RoleModel.getInstance().role_Sex[i] = dis.readByte();
        }
      }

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
