/*
 * Decodes a guided map list into TaskModel: a type byte, an info string, a signed byte count, then
 * that many SynGuidedMapBody entries parsed from the shared stream. The scene listener then gets
 * the serial id; failures are printed and swallowed.
 */
package elnofen.network.command.response;

import elnofen.model.TaskModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynGuidedMapBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseGuidedMapList extends ResponseCommand{
	private static final long serialVersionUID = 1L;

	public ResponseGuidedMapList() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			TaskModel.getInstance().guidType = dis.readByte();
			TaskModel.getInstance().guidInfo = dis.readUTF();
			TaskModel.getInstance().guidMapNum = dis.readByte();
			// The count comes from readByte, so a wire byte of 0x80 reads as -128. That skips the
			// block and keeps the previous synGuidedBody.
			if( TaskModel.getInstance().guidMapNum > 0)
				
			{
				TaskModel.getInstance().synGuidedBody = null;
				TaskModel.getInstance().synGuidedBody = new SynGuidedMapBody[TaskModel.getInstance().guidMapNum];
				for(int i = 0 ; i < TaskModel.getInstance().guidMapNum;i++)
				{
					TaskModel.getInstance().synGuidedBody[i] = new SynGuidedMapBody();
					// Each entry advances the shared stream, so entry i begins where entry i-1
					// finished.
					TaskModel.getInstance().synGuidedBody[i].DealMapBody(dis);
				}
			}
			TaskModel.getInstance().callSceneListener(serialId);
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
