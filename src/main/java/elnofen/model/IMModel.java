/*
 * Lazily created singleton for chat and friend relations: Send methods queue relation-list,
 * relation-operation and chat requests on NetWorker, and the public fields receive the latest chat
 * message and relation list from responses. callSceneListener handles two response ids itself
 * before notifying the registered listener. For a chat message it formats the text and routes it
 * to the widgets, then clears the pending channel and message; for a relation list it fills either
 * the friend list widget or the social panel. setChartMessage adds the channel prefix and chooses
 * widgets by channel and sender type.
 */
package elnofen.model;

import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterBase;
import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestRelationList;
import elnofen.network.command.request.RequestRelationOperation;
import elnofen.network.command.request.RequestRoleChart;
import elnofen.view.widget.Widget_FriendList;
import elnofen.view.widget.Widget_GameChart;
import elnofen.view.widget.Widget_SceneChart;
import elnofen.view.widget.Widget_ScrollMsg;
import elnofen.view.widget.Widget_Sociality;

public class IMModel {
	static IMModel instance = null;
	SceneEventListener sceneListener = null;

	public IMModel() {
	}

	public static IMModel getInstance() {
		if (instance == null) {
			instance = new IMModel();
		}
		return instance;
	}

	/**
	 * release instance
	 */
	public void Release() {
		if (null != instance)
			instance = null;
	}

	/**
	 * Prefix strings indexed by channel 0..5; setChartMessage prepends the matching entry.
	 */
	public String[] channelName = { "/c0[私聊]/cc", "/c1[队伍]/cc", "/c2[本地]/cc",
			"/c3[帮派]/cc", "/c4[世界]/cc", "/c5[系统]/cc" };

	/************************************************************************
	 * Chart
	 ************************************************************************/

	public byte chart_Channel = -1;
	public String chart_SrcRoleID = null;
	public String chart_SrcRoleName = null;
	public String chart_Message = null;
	public byte chart_SrcType = -1;// 发送方类型

	public int list_RoleNum = 0;
	public int[] list_RoleID = null;
	public String[] list_RoleName = null;
	public byte[] list_RoleStatus = null;
	public int[] list_RoleLevel = null;
	public String[] list_RoleAvatar = null;

	public byte[] list_RoleType = null;
	public byte[] list_RoleSex = null;
	public int[] list_rValue = null;

	public byte list_relationType;
	public byte list_OrderType;

	/************************************************************************
	 * send requests
	 ************************************************************************/

	public void SendRelationListAction(byte relationType, byte orderType) {
		RequestRelationList command = new RequestRelationList(relationType, orderType);
		NetWorker.getInstance().AddNetCommand(command);
	}

	public void SendRelationOperationAction(byte operationType, byte relationType, String roleName, int roleID) {
		RequestRelationOperation command = new RequestRelationOperation(operationType, relationType, roleName, roleID);
		NetWorker.getInstance().AddNetCommand(command);
	}

	public void SendRoleChart(byte channel, int roleId, String message) {
		RequestRoleChart command = new RequestRoleChart(channel, roleId, message);
		NetWorker.getInstance().AddNetCommand(command);
	}

	public void callSceneListener(int responseId) {
		switch (responseId) {
		case 71801: // 聊天消息
			setChartMessage(chart_Channel, chart_Message);
			// Cleared after use so that a later event does not repeat the same message.
			chart_Channel = -1;
			chart_Message = null;

			break;

		case 61902: // 关系列表
			if (Widget_FriendList.isShow) {
				Widget_FriendList.getInstance().setData(
						IMModel.getInstance().list_RoleNum,
						IMModel.getInstance().list_RoleID,
						IMModel.getInstance().list_RoleName,
						IMModel.getInstance().list_RoleStatus);
				// Returning here skips the scene listener whenever the friend list widget is
				// showing.
				return;
			} else {
				Widget_Sociality.getInstance().InitData(list_relationType);
			}

			break;

		default:
			break;
		}

		if (sceneListener != null)
			sceneListener.callResponseEvent(responseId);
	}

	public void setChartMessage(byte channel, String message) {
		// Channels outside 0..5, including the initial -1, get no prefix; channel 1 turns "hi"
		// into "/c1[队伍]/cchi".
		if (channel > -1 && channel < 6)
			message = channelName[channel] + message;

		if (message != null && message.length() > 0) {
			// Channels 4 and 5 also go to the scrolling banner unless the sender type is 4.
			if (channel == 4 || channel == 5) {
				if (chart_SrcType != 4 && message != null) {
					Widget_ScrollMsg.getInstance().addScrollMsg(message);
				}
			} else if (channel == 2) {
				// On channel 2 the sender's map character, if found, receives the text after the
				// first colon with all whitespace removed through setTalk; "/c2[本地]/ccname: hi
				// there" becomes "hithere".
				CharacterBase cx = MapControler.getInstance().getCharacter(String.valueOf(chart_SrcRoleID));
				if (cx != null) {
					String temp = message.substring(message.indexOf(":") + 1);
					temp = temp.replaceAll("\\s*", "");
					cx.setTalk(temp);
				}

			}

			// Messages from sender type 3 skip both chat widgets, whatever their channel.
			if (chart_SrcType != 3) {
				Widget_GameChart.getInstance().onDealData(message);
				Widget_SceneChart.getInstance().setData(message);
			}
		}
	}

	public void setSceneListener(SceneEventListener listener) {
		this.sceneListener = listener;
	}

}
