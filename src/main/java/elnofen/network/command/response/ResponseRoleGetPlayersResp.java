/*
 * Decodes the player-list reply into RoleModel: a status byte, a UTF string, an int count and that
 * many PlayerBody entries, each parsed from the same stream by DealPlayerBody. It then calls the
 * scene listener. Errors are printed rather than passed on, and then the listener is not called.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.PlayerBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

public class ResponseRoleGetPlayersResp extends ResponseCommand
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
      RoleModel.getInstance().playersType = dis.readByte();
      RoleModel.getInstance().playersInfo = dis.readUTF();

      RoleModel.getInstance().playerBodys = null;
      int lenP = dis.readInt();
      // The count is checked against the bytes still unread before the array is allocated. A
      // corrupt count such as 2,000,000,000 in a 40-byte message throws EOFException, which the
      // catch below prints, instead of creating a huge array.
      if (lenP > bais.available()) {
        throw new EOFException("Player count " + lenP + " exceeds message size");
      }
      if (lenP>0){
        RoleModel.getInstance().playerBodys = new PlayerBody[lenP];
        for (int i=0 ;i<lenP; i++) {
          RoleModel.getInstance().playerBodys[i] = new PlayerBody();
          RoleModel.getInstance().playerBodys[i].DealPlayerBody(dis);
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
