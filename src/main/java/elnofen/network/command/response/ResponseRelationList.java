/*
 * Decodes a friend list reply into IMModel as eight parallel arrays, one slot per friend, after
 * reading relation type, order type and an int count. The count is checked against the bytes left
 * before any array is allocated, and listeners are called once all entries are read.
 */
package elnofen.network.command.response;

import elnofen.model.IMModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

public class ResponseRelationList extends ResponseCommand {

	/**
	 * 请求好友列表服务器返回
	 */
	private static final long serialVersionUID = 1L;

	/** 每条好友记录在数据流中至少占用的字节数 */
	private static final int MIN_ROLE_ENTRY_SIZE = 4 + 2 + 1 + 4 + 2 + 1 + 1 + 4;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			IMModel.getInstance().list_relationType = outData.readByte();
			IMModel.getInstance().list_OrderType = outData.readByte();
			// Unlike the byte counts in other replies, this count is a full int and may be very
			// large or negative.
			IMModel.getInstance().list_RoleNum = outData.readInt();
			int rlNum = IMModel.getInstance().list_RoleNum;
			// Clearing all eight arrays first means a zero, negative or rejected count leaves
			// every array null.
			IMModel.getInstance().list_RoleID = null;
			IMModel.getInstance().list_RoleName = null;
			IMModel.getInstance().list_RoleStatus = null;
			IMModel.getInstance().list_RoleLevel = null;
			IMModel.getInstance().list_RoleAvatar = null;
			IMModel.getInstance().list_RoleType = null;
			IMModel.getInstance().list_RoleSex = null;
			IMModel.getInstance().list_rValue = null;
			if (rlNum > 0) {
				// Each entry needs at least 19 bytes: three ints, three bytes and two empty UTF
				// strings of two length bytes each. With 95 bytes left, at most 5 entries fit, so
				// a count of 6 throws before allocation.
				if (rlNum > inputStream.available() / MIN_ROLE_ENTRY_SIZE) {
					// Caught below, so the arrays stay null and listeners are not called.
					throw new EOFException();
				}
				// Index i in every array describes the same friend.
				IMModel.getInstance().list_RoleID = new int[rlNum];
				IMModel.getInstance().list_RoleName = new String[rlNum];
				IMModel.getInstance().list_RoleStatus = new byte[rlNum];
				IMModel.getInstance().list_RoleLevel = new int[rlNum];
				IMModel.getInstance().list_RoleAvatar = new String[rlNum];
				IMModel.getInstance().list_RoleType = new byte[rlNum];
				IMModel.getInstance().list_RoleSex = new byte[rlNum];
				IMModel.getInstance().list_rValue = new int[rlNum];
				for (int i = 0; i < rlNum; i++) {
					// The per-entry field order here must match the server's layout exactly.
					IMModel.getInstance().list_RoleID[i] = outData.readInt();
					IMModel.getInstance().list_RoleName[i] = outData.readUTF();
					IMModel.getInstance().list_RoleStatus[i] = outData.readByte();
					IMModel.getInstance().list_RoleLevel[i] = outData.readInt();
					IMModel.getInstance().list_RoleAvatar[i] = outData.readUTF();
					IMModel.getInstance().list_RoleType[i] = outData.readByte();
					IMModel.getInstance().list_RoleSex[i] = outData.readByte();
					IMModel.getInstance().list_rValue[i] = outData.readInt();
				}
			}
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
