/*
 * Holds the task state that the rest of the client fills into its public fields. It turns that
 * state into UI actions, auto-walk requests and character property changes, and sends task
 * requests to the server. The shared instance comes from getInstance. callSceneListener only reads
 * the fields, so they must be filled before it is called with the matching command code. The task
 * lists live in vector_Task: slot 0 holds every mission, slots 1 and 2 split them, and slot 3
 * holds the missions of the other list type.
 */
package elnofen.model;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterUser;
import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestGuidedMapList;
import elnofen.network.command.request.RequestTaskControl;
import elnofen.network.command.request.RequestTaskList;
import elnofen.network.command.response.body.NpcDestBody;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.network.command.response.body.SynEventBody;
import elnofen.network.command.response.body.SynGuidedMapBody;
import elnofen.network.command.response.body.SynMissionBody;
import elnofen.network.command.response.body.SynNpcTagBody;
import elnofen.view.widget.Widget_TaskResult;
import elnofen.view.widget.Widget_TaskTalk;

import java.util.Vector;

public class TaskModel {
	static TaskModel instance = null;
	public byte type = -1;
	public byte controlType = -1;
	public String info = null;
	public String npcID = null;
	public byte eventNum = -1;
	public SynEventBody synEventBody[] = null;
	public byte propNum = -1;
	public SynAttriButeBody synAttriButeBody[] = null;
	public byte npcTagNum = -1;
	public SynNpcTagBody synNpcTagBody[] = null;
	public byte npcDestNum = -1;
	public NpcDestBody npcDest[] = null;

	public byte taskType = -1;
	public byte taskNum = 0;
	public SynMissionBody synMissionBody[] = null;
	public Vector<SynMissionBody> vector_Task[] = null;
	SceneEventListener sceneListener = null;
	public byte guidType = -1;
	public String guidInfo = null;
	public byte guidMapNum = -1;
	public SynGuidedMapBody synGuidedBody[] = null;
	public String BeginTalk = null;

	public TaskModel() {
		try {
			if (vector_Task == null) {
				// All four lists are created up front, so callSceneListener can clear and fill
				// them without null checks.
				vector_Task = new Vector[4];
				for (int i = 3; i >= 0; i--) {
					vector_Task[i] = new Vector();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static TaskModel getInstance() {
		if (instance == null) {
			instance = new TaskModel();
		}
		return instance;
	}

	public static void setInstance(TaskModel instance) {
		TaskModel.instance = instance;
	}

	/*
	 * 处理更新角色属性的通知消息
	 */
	public void DealUpdateUser(int num, SynAttriButeBody synAttriButeBody[]) {
		// The default propNum of -1 makes this a no-op. The array must have at least num entries.
		if (num > 0) {
			CharacterUser cu = (CharacterUser) MapControler
					.getInstance()
					.getCharacter(
							GameInfo.getInstance().currentCharacter.roleID);
			for (int i = 0; i < num; i++) {
				int propIndex, propValue;
				// Type 1 sets a property to the given value. Type 2 adds the value to the current
				// one, so a current 30 plus 5 stores 35. Type 0 and unknown types write 0 into
				// property 0.
				switch (synAttriButeBody[i].type) {
				case 0: {
					propIndex = 0;
					propValue = 0;
				}
					break;
				case 1: {
					propIndex = synAttriButeBody[i].attributeType;
					propValue = synAttriButeBody[i].attributeValue;
				}
					break;
				case 2: {
					propIndex = synAttriButeBody[i].attributeType;
					propValue = cu.getPropData(propIndex)
							+ synAttriButeBody[i].attributeValue;
				}
					break;
				default: {
					propIndex = 0;
					propValue = 0;
				}
				}
				cu.setPropData(propIndex, propValue);
				// Property 20 is also cast to a byte and handed to dealState.
				if (propIndex == 20) {
					cu.dealState((byte) propValue, 0);
				}
			}
		}
	}

	/*
	 * 发送任务采集请求
	 */
	public void SendTaskCatch(int index) {
		try {
			// Sends the stored protocol of the chosen NPC menu entry straight away, rather than
			// queuing a command object. A bad index is caught and only printed.
			NetWorker.getInstance().sendPackageData(
					SceneModel.getInstance().sceneNpcMenuBody[index].protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 回调场景事件监听器的消息
	 */
	public void callSceneListener(int cmd) {
		switch (cmd) {
		case 61411: {
			// With no listener registered, the whole 61411 handling is skipped, including the
			// property updates.
			if (sceneListener != null) {
				sceneListener.callTypeEvent(type, info);
				if (eventNum > 0) {
					for (int i = 0; i < eventNum; i++) {
						// onInit runs once for each event of type 0, so two such events call it
						// twice.
						if (synEventBody[i].eventType == 0) {
							Widget_TaskResult.getInstance().onInit();
						}
					}
				} else {
					// 任务找npc
					if (this.BeginTalk.equals("")){
						dealTaskFind();
					}else{
						Widget_TaskTalk.getInstance().onInitNpc(BeginTalk);
					}
				}
				// Property changes are applied after the UI step and before the listener gets the
				// response.
				DealUpdateUser(propNum, synAttriButeBody);
				sceneListener.callResponseEvent(cmd);
			}
		}
			break;
		case 61412: {
			// Type 0 rebuilds slots 0 to 2 from scratch. A view "a&b&c&d&e&0" has "0" in its sixth
			// field and goes to slot 1; any other value goes to slot 2. Every mission also goes to
			// slot 0.
			if (taskType == 0) {
				vector_Task[4 - 4].removeAllElements();
				vector_Task[5 - 4].removeAllElements();
				vector_Task[6 - 4].removeAllElements();
				for (int i = 0; i < taskNum; i++) {
					if (synMissionBody[i].view.split("&")[5]
							.equalsIgnoreCase("0")) {
						vector_Task[5 - 4].addElement(synMissionBody[i]);
					} else {
						vector_Task[6 - 4].addElement(synMissionBody[i]);
					}
					vector_Task[4 - 4].addElement(synMissionBody[i]);
				}
			} else if (taskType == 1) {
				vector_Task[7 - 4].removeAllElements();
				for (int i = 0; i < taskNum; i++) {
					vector_Task[7 - 4].addElement(synMissionBody[i]);
				}
			}
			// The listener is notified even when taskType is neither 0 nor 1 and no list was
			// changed.
			if (sceneListener != null) {
				sceneListener.callResponseEvent(cmd);
			}
		}
			break;
		case 61413: {
			// With guidType 1 the guide text is passed to the listener, and no response event
			// follows.
			if (guidType == 1) {
				sceneListener.callTypeEvent(guidType, guidInfo);
			} else {
				if (sceneListener != null) {
					sceneListener.callResponseEvent(cmd);
				}
			}
		}
			break;
		}
	}

	/*
	 * 按任务目标列表发送自动寻路请求
	 */
	public void dealTaskFind(){
		DebugConfig.DEBUG("执行dealTaskFind");
		try {
			// Each target overwrites Data.strDestMsg before its walk request, so after several
			// targets it holds the last description. The default npcDestNum of -1 sends nothing.
			for(int i = 0;i < npcDestNum;i++){
				Data.strDestMsg = npcDest[i].strDestDesc;
				SceneModel.getInstance().SendSceneAutoWalk((byte)0, npcDest[i].strDestID);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 发送任务控制请求
	 */
	public void sendTaskControl(String taskID, String npcID,
			String npcProtocol, int index) {
		try {
			RequestTaskControl requestTaskControl = new RequestTaskControl(
					taskID, npcID, npcProtocol, index);
			// Queued through AddNetCommand; failures while building or queuing are only printed.
			NetWorker.getInstance().AddNetCommand(requestTaskControl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 请求任务列表
	 */
	public void sendTaskList(byte iGrayTask) {
		try {
			RequestTaskList requestTaskList = new RequestTaskList(iGrayTask);
			NetWorker.getInstance().AddNetCommand(requestTaskList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 请求自动寻路地图列表
	 */
	public void sendTaskSynGuidedMap() {
		try {
			RequestGuidedMapList requestGuidedList = new RequestGuidedMapList();
			NetWorker.getInstance().AddNetCommand(requestGuidedList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置场景事件监听器
	 */
	public void setSceneListener(SceneEventListener sceneListener) {
		this.sceneListener = sceneListener;
	}

}
