/*
 * Decodes the payment channel list reply into PayFeeModel: a result byte and info text, a channel
 * count, then one SynFeeChannel per count, each parsing its own fields from the shared stream,
 * before PayFeeModel listeners are called.
 */
package elnofen.network.command.response;

import elnofen.model.PayFeeModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynFeeChannel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponsePayList extends ResponseCommand {

	/**
	 * 请求充值通道列表服务器返回
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			PayFeeModel.getInstance().pl_Type = outData.readByte();
			PayFeeModel.getInstance().pl_Info = outData.readUTF();
			PayFeeModel.getInstance().pl_fcNum = outData.readByte();
			byte pl_num = PayFeeModel.getInstance().pl_fcNum;
			// feeBody is replaced only when at least one channel arrives; a count of zero, or a
			// byte above 127 read as negative, leaves the earlier array in place.
			if (pl_num > 0) {
				PayFeeModel.getInstance().feeBody = null;
				PayFeeModel.getInstance().feeBody = new SynFeeChannel[pl_num];
				for (byte i = 0; i < pl_num; i++) {
					PayFeeModel.getInstance().feeBody[i] = new SynFeeChannel();
					// Each record must consume exactly its own bytes, or every later record is
					// misread.
					PayFeeModel.getInstance().feeBody[i].DealSynFeeChannel(outData);
				}
			}
			PayFeeModel.getInstance().callSceneListener(commandId);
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
