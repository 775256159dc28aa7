/*
 * Decodes a pill-list response into the ItemModel singleton. After the type byte and info string
 * comes a one-byte count, and each PillItemBody then reads its own fields from the shared stream
 * in sequence. The listener is called once the list is built.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.PillItemBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class RepsonseRoleGetPillsResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;


	public RepsonseRoleGetPillsResp() {
		super();

	}

	@Override
	public void DealResponseCommand(int nSessionID, byte[] nResponsePacketBody)
			throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;

		try {
			byteArrayInputStream = new ByteArrayInputStream(nResponsePacketBody);
			dataInputStream = new DataInputStream(byteArrayInputStream);


			ItemModel.getInstance().pillType = dataInputStream.readByte();
			ItemModel.getInstance().pillInfo = dataInputStream.readUTF();
			// The list is cleared before the count is read, so a count of zero or below leaves
			// pillItemBody null, not holding an empty array or old entries.
			ItemModel.getInstance().pillItemBody = null;
			// The count is signed, so only 1 through 127 entries are read. For example, a count of
			// 2 yields two bodies read back to back.
			byte dataLen = dataInputStream.readByte();
			if (dataLen > 0) {
				ItemModel.getInstance().pillItemBody = new PillItemBody[dataLen];
				for (int i = 0; i < dataLen; i++) {
					ItemModel.getInstance().pillItemBody[i] = new PillItemBody();
					ItemModel.getInstance().pillItemBody[i]
							.DealBody(dataInputStream);
				}
			}

			ItemModel.getInstance().callSceneListener(nSessionID);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != byteArrayInputStream) {
				byteArrayInputStream.close();
			}

			if (null != dataInputStream) {
				dataInputStream.close();
			}
		}
	}
}
