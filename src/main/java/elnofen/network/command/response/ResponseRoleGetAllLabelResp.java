/*
 * Decodes the role-label reply payload into the shared RoleModel singleton and then calls its
 * scene listener with the command id. The payload is read in wire order with big-endian
 * DataInputStream reads: a status byte, a UTF string, a count byte, then that many label bodies.
 * Each body parses its own fields from the same stream through DealBodyData. Any read failure is
 * caught and printed, so the listener is not called for that reply.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RoleLabelRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleGetAllLabelResp extends ResponseCommand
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
      RoleModel.getInstance().labelType = dis.readByte();
      RoleModel.getInstance().labelInfo = dis.readUTF();

      // Cleared before the count is read, so a count of zero leaves no array from an earlier
      // reply. A negative count does the same, for example a byte of 0xC8, which reads as -56.
      RoleModel.getInstance().roleLabelRespBody = null;
      byte roleLabelRespBodyLen = dis.readByte();
      if (roleLabelRespBodyLen>0){
        RoleModel.getInstance().roleLabelRespBody = new RoleLabelRespBody[roleLabelRespBodyLen];
        for (byte i=0; i<roleLabelRespBodyLen; i++) {
          RoleModel.getInstance().roleLabelRespBody[i] = new RoleLabelRespBody();
          RoleModel.getInstance().roleLabelRespBody[i].DealBodyData(dis);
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
