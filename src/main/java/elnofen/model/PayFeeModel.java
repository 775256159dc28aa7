/*
 * Queues pay-related request commands and passes one reply ID on to a listener. Each of the three
 * Send methods builds one command and queues it on NetWorker inside a try block that prints and
 * swallows any exception, so callers get no failure signal. callSceneListener handles only 63101,
 * and it picks between a plain response event and a type event according to pl_Type.
 */
package elnofen.model;

import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestPayHandle;
import elnofen.network.command.request.RequestPayInfoHandle;
import elnofen.network.command.request.RequestPayList;
import elnofen.network.command.response.body.SynFeeChannel;

public class PayFeeModel  {

	static PayFeeModel instance = null;
	
	
	/**
	 * Starts at -1, so until it is set to 0, a 63101 notice goes out as a type event.
	 */
	public byte pl_Type = -1;
	public String pl_Info = null;
	public byte pl_fcNum = -1; //支付方式数
	public SynFeeChannel[] feeBody = null;
	
	
	
	SceneEventListener sceneListener = null;
	
	public static PayFeeModel getInstance() {
		if (instance == null)
			instance = new PayFeeModel();

		return instance;
	}
	
	
	@SuppressWarnings("static-access")
	public void SendPayHandle(String strChannel,String deviceSubType,String smsCode,String smsInfo,String operId) {
		try {

			RequestPayHandle cmd = new RequestPayHandle(strChannel,deviceSubType,smsCode,smsInfo,operId);
			NetWorker.getInstance().AddNetCommand(cmd);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@SuppressWarnings("static-access")
	public void SendPayInfoHandle(String strChannel,String deviceSubType,String smsCode,String smsInfo,String operId) {
		try {
			RequestPayInfoHandle cmd = new RequestPayInfoHandle(strChannel,deviceSubType,smsCode,smsInfo,operId);
			NetWorker.getInstance().AddNetCommand(cmd);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@SuppressWarnings("static-access")
	public void SendPayList() {
		try {
			RequestPayList cmd = new RequestPayList();
			NetWorker.getInstance().AddNetCommand(cmd);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	

	/**
	 * Only 63101 is handled; it needs pl_Type and pl_Info to be set before the call, because both
	 * are read directly.
	 */
	public void callSceneListener(int cmdID) {
		switch (cmdID) {
		case 63101:
			if(sceneListener != null) {
				// A pl_Type of 0 calls callResponseEvent with the ID. Any other value, including
				// the starting -1, calls callTypeEvent with pl_Type and pl_Info.
				if(pl_Type == 0){
					sceneListener.callResponseEvent(cmdID);
				}
				else{
					sceneListener.callTypeEvent(pl_Type, pl_Info);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds a single listener; a new call replaces it, and this class offers no getter for it.
	 */
	public void setSceneListener(SceneEventListener sceneListener) {
		this.sceneListener = sceneListener;
	}
	
	

}
