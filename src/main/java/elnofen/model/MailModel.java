/*
 * Keeps mail screen state in one shared instance and sends mail requests. Each Send method wraps
 * its arguments, mostly a single mail ID, in one request command and queues it on NetWorker
 * without waiting for a reply. callSceneListener passes reply IDs 61771 through 61777 to the
 * registered listener through callResponseEvent and ignores every other ID.
 */
package elnofen.model;

import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestMailDelMailReqMessage;
import elnofen.network.command.request.RequestMailIsHave;
import elnofen.network.command.request.RequestMailReceiveMailReqMessage;
import elnofen.network.command.request.RequestMailRefuseMailReqMessage;
import elnofen.network.command.request.RequestMailSendMessage;
import elnofen.network.command.request.RequestMailTakeAttachReqMessage;
import elnofen.network.command.request.RequestMailViewMailDetailReqMessage;
import elnofen.network.command.response.body.MailItemInfoBody;
import elnofen.network.command.response.body.MailTitleBody;

public class MailModel {
	/**
	 * Private and with no setter in this class, so the object that getInstance creates stays in
	 * place once made.
	 */
	private static MailModel instance = null;

	public byte mailType = 0;
	public int mailX;
	public int mailY;
	public int curPage;
	public int sumPage;

	public MailTitleBody[] mailTitleBody;
	public String Subject;
	public String Message;	
	public MailItemInfoBody[] mailItemInfoBody;
	public int GMY;
	public int SMY;
	public int GiveCoinNum;
	//邮寄实际费用
	public int FeeCoinGNum;	
	public int FeeCoinNum;	
	public int GiveYBNum;	

	public String SenderRoleName;//发送人

	private SceneEventListener sceneEventListener = null;

	/**
	 * Neither field is read by callSceneListener in this class, unlike the item model.
	 */
	public byte type = -1;
	public String strInfo = null;

	public static MailModel getInstance() {
		if (instance == null)
			instance = new MailModel();

		return instance;
	}

	public void SendMailDelMailReqMessage(int mailID) {
		RequestMailDelMailReqMessage cmd = new RequestMailDelMailReqMessage(mailID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendMailIsHave() {
		RequestMailIsHave cmd = new RequestMailIsHave();
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendMailReceiveMailReqMessage(int mailID) {
		RequestMailReceiveMailReqMessage cmd = new RequestMailReceiveMailReqMessage(mailID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendMailRefuseMailReqMessage(int mailID) {
		RequestMailRefuseMailReqMessage cmd = new RequestMailRefuseMailReqMessage(mailID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	/**
	 * All eight values pass to the command in the order given, with gmy and smy after itemDate.
	 */
	public void SendMailReqMessage(String receiverName,String title, String content,
			int coinNum, int ybNum, String itemDate, int gmy, int smy) {
		RequestMailSendMessage cmd = new RequestMailSendMessage(receiverName,title, content, coinNum, ybNum,
				itemDate, gmy, smy);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendMailTakeAttachReqMessage(int mailID) {
		RequestMailTakeAttachReqMessage cmd = new RequestMailTakeAttachReqMessage(mailID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendMailViewMailDetailReqMessage(int mailID) {
		RequestMailViewMailDetailReqMessage cmd = new RequestMailViewMailDetailReqMessage(mailID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	/**
	 * Each of the seven listed IDs is forwarded unchanged, for example 61773 leads to
	 * callResponseEvent(61773). Nothing happens when no listener is set.
	 */
	public void callSceneListener(int cmdID) {
		switch (cmdID) {
		case 61771:
		case 61772:
		case 61773:
		case 61774:
		case 61775:
		case 61776:
		case 61777:
			if (sceneEventListener != null)
				sceneEventListener.callResponseEvent(cmdID);
			break;

		default:
			break;
		}
	}

	public SceneEventListener getSceneEventListener() {
		return sceneEventListener;
	}

	/**
	 * Replaces any earlier listener; null stops the notices.
	 */
	public void setSceneListener(SceneEventListener sceneEventListener) {
		this.sceneEventListener = sceneEventListener;
	}
}
