/*
 * Queues outgoing commands, sends them over a socket or HTTP connection, and turns incoming
 * packets into response objects. A background thread started by the constructor sends a heartbeat
 * through SceneModel and drains the queue every 30 ms while isRunning holds. Incoming data enters
 * through dealCommandData, which reads the packet header, records the session ID and hands the
 * body to a clone of the ResponseCommand registered for that command ID. The static session and
 * sequence IDs are shared with RequestCommand, which stamps them into every outgoing packet.
 * releaseData stops the thread and clears the shared instance, so the next getInstance starts
 * over.
 */
package elnofen.network;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.model.SceneModel;
import elnofen.network.command.RequestCommand;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.SymbolLoader;
import elnofen.network.connection.ConnectionModel;
import elnofen.network.connection.HttpModel;
import elnofen.network.connection.SocketModel;
import elnofen.view.widget.Widget_Alert;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

//网络工作者，提供发送和接收网络消息的中介
public class NetWorker {
	static NetWorker instance = null;
	/**
	 * Last session ID received from the server; outgoing packets use it while vectorSessionID is
	 * empty.
	 */
	public static String net_SessionID = "";// 会话ID
	/**
	 * Overwritten by each incoming packet and incremented by each outgoing one.
	 */
	public static int net_SequenceID = 0;// 数据包的序列号

	boolean isRunning = false;

	public boolean isConnectionOK = false;
	DealNetWork dealNetwork = null;

	ConnectionModel currentConnModel = null;
	/**
	 * Commands waiting to be sent; the head leaves the queue only after it is sent or dropped
	 * after repeated failure.
	 */
	Vector<RequestCommand> m_RequestCommandList = new Vector<RequestCommand>();

	SymbolLoader myLoader = null;
	/**
	 * Prototype responses keyed by the command ID written as a decimal string.
	 */
	Hashtable<String, ResponseCommand> mySymbols = null;
	/**
	 * Counts consecutive failed sends; any successful send resets it to zero.
	 */
	int reTryCount = 0;

	public String connUrl = null;
	public int connPort = 0;

	public Vector<String> vectorSessionID = null;

	public static NetWorker getInstance() {
		if (instance == null) {
			instance = new NetWorker();
		}
		return instance;
	}

	public static void setInstance(NetWorker param) {
		instance = param;
	}

	public NetWorker() {
		// isRunning must be true before the thread starts, or its loop would end at once.
		isRunning = true;
		initCommand();
		if (dealNetwork == null) {
			dealNetwork = new DealNetWork();
			dealNetwork.start();
		}
	}

	public void initCommand() {
		if (myLoader == null) {
			myLoader = new SymbolLoader();
		}
		if (mySymbols == null) {
			mySymbols = myLoader.getSymbols();
		}
		if (vectorSessionID == null) {
			vectorSessionID = new Vector<String>();
		}
	}

	public void ReleaseSessionID() {
		if (vectorSessionID != null) {
			vectorSessionID.removeAllElements();
		}
	}

	// 加入要发送的消息队列
	public void AddNetCommand(RequestCommand requestCommand) {
		try {
			if ((m_RequestCommandList == null) || (requestCommand == null)) {
				return;
			}
			m_RequestCommandList.addElement(requestCommand);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// HTTP 连接时返回 false
	public boolean creatConnection(String url, int port) {
		try {
			connUrl = url;
			connPort = port;
			// Type 0 replaces any open socket with a new one; type 2 builds one HttpModel on first
			// use and afterwards only changes its URL.
			switch (Data.connection_Type) {
			case 0:
				if (currentConnModel != null) {
					currentConnModel.closeConnetion();
					currentConnModel = null;
				}
				currentConnModel = new SocketModel();
				isConnectionOK = currentConnModel.creatConnection(url, port);
				return isConnectionOK;
			case 2:
				if (currentConnModel == null) {
					currentConnModel = new HttpModel();
					isConnectionOK = true;
				}
				if (currentConnModel instanceof HttpModel) {
					((HttpModel) currentConnModel).setUrl(url, port);
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public void DealResponseCommand(int commandID, byte[] strExtra) {
		if (strExtra == null) {
			return;
		}
		try {
			if (commandID != 61702
					&& commandID != 60004
					&& commandID != 71302) {
				DebugConfig.DEBUG("接收 - " + commandID);
			}
			// Each response is handled on a fresh clone of the registered prototype; for an
			// unregistered ID get returns null, and the resulting exception is only printed.
			ResponseCommand temp = (ResponseCommand) mySymbols
					.get(String.valueOf(commandID)).clone();
			temp.DealResponseCommand(commandID, strExtra);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void dealCommandData(DataInputStream dis) throws Exception {
		try {
			if (!isConnectionOK || dis == null) {
				return;
			}
			int len = 0;
			byte[] body = null;
			int cmdId = dis.readInt();// 通讯协议编号
			// For a packet with an unknown ID only the ID is read, so its session ID and sequence
			// number stay unread.
			if (mySymbols.containsKey(String.valueOf(cmdId))) {
				net_SessionID = dis.readUTF();// 会话ID
				DebugConfig.DEBUG("下发的net_SessionID-->" + net_SessionID);
				
				// 加入会话ID列表
				if (!vectorSessionID.contains(net_SessionID)) {
					vectorSessionID.addElement(net_SessionID);
					DebugConfig.DEBUG("加入到net_SessionID列表，当前列表长度为-->"+vectorSessionID.size());
				}
				
				net_SequenceID = dis.readInt();// 数据包的序列号
				// The body is everything still available in the stream; a packet with no body is
				// never dispatched.
				if ((len = dis.available()) > 0) {
					body = new byte[len];
					dis.read(body);					
					DealResponseCommand(cmdId, body);
					// For streams that support marks, reset moves back to the marked position.
					if (dis.markSupported()) {
						dis.reset();
					}
				}
			} else {
				if (dis.markSupported()) {
					dis.reset();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 数据传输服务
	 * 
	 * @throws Exception
	 **/
	public void sendCommandDataToServer() throws Exception {
		if (!isConnectionOK || m_RequestCommandList == null
				|| currentConnModel == null) {
			return;
		}
		boolean temp = false;
		byte[] sendByte = null;
		
		//发送剩下所有的消息
		while (m_RequestCommandList.size() > 0) {
			RequestCommand sendCmd = m_RequestCommandList.elementAt(0);
			if (sendCmd.requestCommandID != 1302) {
				DebugConfig.DEBUG("发送 - " + sendCmd.requestCommandID);
			}
			// The bytes are the header built by RequestCommand.getCreatPacket, followed by the
			// command body.
			sendByte = sendCmd.CreatCmdPacket();
			temp = currentConnModel.isSendDataOK(sendByte);
			if (temp) {
				reTryCount = 0;
				m_RequestCommandList.removeElementAt(0);
				continue;
			} else {
				reTryCount += 1;
				if (reTryCount > 3) {
					NetGameActivity.instance.exitGame();
					Widget_Alert.getInstance().addInfo(
							(byte) 0,
							"提示", "网络连接错误,请重新登陆！");
				} else {
					if (reTryCount > 2) {
						m_RequestCommandList.removeElementAt(0);
					}
					Thread.sleep(3000);
					creatConnection(connUrl, connPort);
				}
			}
		}
	}

	/**
	 * Sends raw bytes directly, outside the queue and its retry handling.
	 */
	public void sendPackageData(byte[] b) {
		try {
			if (currentConnModel != null) {
				currentConnModel.isSendPackageOK(b);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void releaseData() {
		try {
			// Clearing isRunning ends the send thread after its current pass.
			isRunning = false;
			net_SessionID = "";
			net_SequenceID = 0;
			if (myLoader != null) {
				myLoader.SymbolsRemove();
				myLoader = null;
			}
			if (mySymbols != null) {
				mySymbols.clear();
				mySymbols = null;
			}
			if (currentConnModel != null) {
				currentConnModel.closeConnetion();
				currentConnModel = null;
			}

			if (m_RequestCommandList != null) {
				m_RequestCommandList.removeAllElements();
			}
			if (dealNetwork != null) {
				dealNetwork = null;
			}
			if (vectorSessionID != null)
			{
				vectorSessionID.removeAllElements();
				vectorSessionID = null;
			}
			// With the shared instance cleared, the next getInstance builds a new NetWorker with a
			// new send thread.
			if (instance != null) {
				instance = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean resetCreateConnection() {
		boolean b = false;
		b = creatConnection(connUrl, connPort);
		return b;
	}

	/**
	 * num must be below the list size; null comes back only when the list is missing or empty.
	 */
	public String getSessionID(int num) {

		return (vectorSessionID != null && !vectorSessionID.isEmpty())  ? vectorSessionID.elementAt(num): null;
	}

	/**
	 * 不断处理要处理的网络消息数据的线程
	 */
	private class DealNetWork extends Thread {
		/**
		 * Exceptions from one pass are printed, and the loop keeps going.
		 */
		public void run() {
			while (isRunning) {
				try {
					SceneModel.getInstance().sendSysHeart();
					sendCommandDataToServer();
					Thread.sleep(30);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
