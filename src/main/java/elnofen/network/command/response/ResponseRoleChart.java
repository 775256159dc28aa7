/*
 * Decodes a chat message reply into IMModel: channel and source type bytes, then the sender's role
 * id, name and message text as UTF strings, followed by listener notification.
 */
package elnofen.network.command.response;

import elnofen.model.IMModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleChart extends ResponseCommand {

	/**
	 * 聊天返回
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			IMModel.getInstance().chart_Channel = outData.readByte();
			IMModel.getInstance().chart_SrcType = outData.readByte();
			// The sender's id arrives as a string here, not as an int.
			IMModel.getInstance().chart_SrcRoleID = outData.readUTF();
			IMModel.getInstance().chart_SrcRoleName = outData.readUTF();
			IMModel.getInstance().chart_Message = outData.readUTF();
			// Listeners read the chat_ fields, which the next chat reply overwrites.
			IMModel.getInstance().callSceneListener(commandId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != inputStream) {
				inputStream.close();
			}
			if (null != outData) {
				outData.close();
			}
		}
	}

}
