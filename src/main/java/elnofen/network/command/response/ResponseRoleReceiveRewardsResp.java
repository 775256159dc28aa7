/*
 * Decodes the receive-rewards reply into RoleModel: a status byte, a UTF string, a count byte and
 * that many SynAttriButeBody entries. Each entry is parsed from the same stream, and the scene
 * listener is called at the end.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleReceiveRewardsResp extends ResponseCommand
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
      // The status and text go into the same labelType and labelInfo fields that the label reply
      // writes. Whichever of the two replies is handled last sets their values.
      RoleModel.getInstance().labelType = dis.readByte();
      RoleModel.getInstance().labelInfo = dis.readUTF();

      RoleModel.getInstance().synAttriButeBody = null;
      // The count is a signed byte, so values above 127 read as negative, and a count of zero or
      // less leaves the array null.
      byte synAttriButeBodyLen = dis.readByte();
      if (synAttriButeBodyLen>0){
        RoleModel.getInstance().synAttriButeBody = new SynAttriButeBody[synAttriButeBodyLen];
        for (byte i=0; i<synAttriButeBodyLen; i++) {
          RoleModel.getInstance().synAttriButeBody[i] = new SynAttriButeBody();
          RoleModel.getInstance().synAttriButeBody[i].DealSynAttriButeBody(dis);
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
