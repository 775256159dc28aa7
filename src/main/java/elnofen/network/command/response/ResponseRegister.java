/*
 * Decodes a registration reply, a result byte followed by a UTF info string, into UserModel and
 * then calls its listeners with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.UserModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRegister extends ResponseCommand {

	/**
	 * 注册请求服务器返回
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			UserModel.getInstance().register_Type = outData.readByte();
			UserModel.getInstance().register_Info = outData.readUTF();
			// Skipped if either read fails, for example on a reply shorter than three bytes.
			UserModel.getInstance().callSceneListener(commandId);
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
