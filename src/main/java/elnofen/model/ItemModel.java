/*
 * Holds item, bag, equipment, shop and trade state in one shared instance reached through
 * getInstance, and turns item actions into network requests. Each Send method builds one request
 * command from its arguments and queues it on the NetWorker singleton; none of them waits for a
 * reply or writes the public fields. The public fields are only read here, by callSceneListener
 * (type and strInfo) and getItemCount (itemBagListBody), so their values must be assigned from
 * outside this class. callSceneListener is the step that passes a reply's command ID on to the
 * SceneEventListener set through setSceneListener. If no listener is set, those notices are
 * dropped.
 */
package elnofen.model;

import elnofen.data.map.control.GameInfo;
import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestEquipScore;
import elnofen.network.command.request.RequestItemBagHouse;
import elnofen.network.command.request.RequestItemBagList;
import elnofen.network.command.request.RequestItemBagMoveRes;
import elnofen.network.command.request.RequestItemBeUse;
import elnofen.network.command.request.RequestItemCDType;
import elnofen.network.command.request.RequestItemCleanBagHouse;
import elnofen.network.command.request.RequestItemEquipAttributeReq;
import elnofen.network.command.request.RequestItemEquipRefine;
import elnofen.network.command.request.RequestItemExChangeShop;
import elnofen.network.command.request.RequestItemExHandler;
import elnofen.network.command.request.RequestItemFuseGemReq;
import elnofen.network.command.request.RequestItemGetNpcStore;
import elnofen.network.command.request.RequestItemHandle;
import elnofen.network.command.request.RequestItemInlayHandler;
import elnofen.network.command.request.RequestItemMakeAction;
import elnofen.network.command.request.RequestItemMakeHandlerAction;
import elnofen.network.command.request.RequestItemRefresh;
import elnofen.network.command.request.RequestItemRepair;
import elnofen.network.command.request.RequestItemStrengthen;
import elnofen.network.command.request.RequestItemStrong;
import elnofen.network.command.request.RequestItemStrongHandler;
import elnofen.network.command.request.RequestItemStrongInit;
import elnofen.network.command.request.RequestItemSuitReq;
import elnofen.network.command.request.RequestItemSuitView;
import elnofen.network.command.request.RequestItemViewInfo;
import elnofen.network.command.request.RequestRoleGetPillsReq;
import elnofen.network.command.request.RequestShopSuperGetList;
import elnofen.network.command.request.RequestTranUserLock;
import elnofen.network.command.request.RequestTranUserTransferCancel;
import elnofen.network.command.request.RequestTranUserTransferItem;
import elnofen.network.command.request.RequestTranUserTransferItemSelect;
import elnofen.network.command.request.RequestTranUserTransferOk;
import elnofen.network.command.response.body.GetNpcStoreRespBody;
import elnofen.network.command.response.body.HotKeyBody;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.network.command.response.body.ItemData;
import elnofen.network.command.response.body.ItemExChangeInfoBody;
import elnofen.network.command.response.body.ItemInlayBody;
import elnofen.network.command.response.body.ItemMakeBody;
import elnofen.network.command.response.body.ItemSuperDataBody;
import elnofen.network.command.response.body.PillItemBody;
import elnofen.network.command.response.body.SynAttriButeBody;

public class ItemModel {
	/**
	 * Shared instance; it stays null until the first getInstance call or a setInstance call.
	 */
	static ItemModel instance = null;

	public GetNpcStoreRespBody[] getNpcStoreRespBody = null;
	public short itemNum = 0;
	public byte maxLine = 0;
	public byte maxRow = 0;
	/**
	 * Null until assigned, and getItemCount walks it with no null check, so it must be filled
	 * before that method is used.
	 */
	public ItemBagListBody[] itemBagListBody = null;
	/**
	 * Starts at -1. Together with strInfo, it is what callSceneListener hands to callTypeEvent for
	 * reply IDs 61705 and 61706.
	 */
	public byte type = -1;
	public String strInfo = null;
	public byte itemType = 0;
	public String effectAvt = null;
	public int cdType = 0;
	public int cdSeconds = 0;
	public int maxFast = 0;
	public byte propNum = 0;
	public SynAttriButeBody[] itemPropInfo = null;
	public String grounditemID = null;
	public String ownerID = null;
	public ItemData curItemData = null;
	public String itemId;
	public byte holeCount, pageIndex, pageCount, partIndex, equipType;
	public String equipId, inlay;

	public int CoinNum;
	public String refreshInfo;
	public byte makeType;
	public byte refreshType = 0;
	public String makeInfo;

	public PillItemBody[] pillItemBody;
	public String pillInfo;

	public String strongInfo;

	public ItemData targetItem;
	public String usedItemID;
	public ItemMakeBody[] itemMakeBody;
	public byte itemStrongLevel;
	public byte suitViewType; // 查看他人套装类型
	public String suitViewInfo;

	public SynAttriButeBody[] oldEquitBody = null;
	public SynAttriButeBody[] newEquitBody = null;
	public SynAttriButeBody[] SynAttriButeSuitViewBody = null;
	// 请求套装激活

	public int suitRoleID;
	public byte suitType;
	public byte suitTypeResp;
	public byte suitLevel;

	public HotKeyBody[] hkeyBody = null;
	public ItemSuperDataBody[] itemSuperBody = null;

	public ItemExChangeInfoBody[] itemExChangeInfoBody = null;
	public int successRate;
	public int relust;
	public int roleID;
	public byte scoreType;
	public String scoreInfo;
	public int equipScore;

	public int gmy;
	public int smy;
	public byte pillType;

	// 设置宝石，魔晶石
	public ItemInlayBody[] itemInlayBodys;
	public ItemInlayBody itemInlayBodyed;

	public String shopID;
	public byte shopType;
	public byte currPage;

	/**
	 * Target for reply notices; while it is null, callSceneListener does nothing for any ID.
	 */
	SceneEventListener sceneEventListener = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller shares one set of fields.
	 */
	public static ItemModel getInstance() {
		if (instance == null)
			instance = new ItemModel();

		return instance;
	}

	/**
	 * Replaces the shared instance. Passing null makes the next getInstance build a fresh object
	 * with every field back at its default.
	 */
	public static void setInstance(ItemModel instance) {
		ItemModel.instance = instance;
	}

	/**
	 * Like every Send method here, this only queues the command. This one passes is_use along with
	 * the item ID, unlike SendTranUserTransferItem, which sends the ID alone.
	 */
	public void SendDealTranUserTransferItem(int itemID, byte is_use) {
		RequestTranUserTransferItemSelect cmd = new RequestTranUserTransferItemSelect(itemID, is_use);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemBagHouse(byte id, String npc_ID) {
		RequestItemBagHouse cmd = new RequestItemBagHouse(id, npc_ID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemBagList(byte iPage, byte iMaxLine) {
		RequestItemBagList cmd = new RequestItemBagList(iPage, iMaxLine);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	/**
	 * Queues the use request only when the current character allows item use. Otherwise it returns
	 * with nothing sent, and the void return gives the caller no way to tell the two cases apart.
	 */
	public void SendItemBeUse(String targetID, byte instanceID,
			String spriteID) {
		// currentCharacter is read from the GameInfo shared instance, so it must be non-null when
		// this runs or the call throws.
		if (GameInfo.getInstance().currentCharacter
				.canSetUseItem()) {
			RequestItemBeUse cmd = new RequestItemBeUse(targetID, instanceID, spriteID);
			NetWorker.getInstance().AddNetCommand(cmd);
		}
	}

	public void SendItemCDType(String GroundID) {
		RequestItemCDType cmd = new RequestItemCDType(GroundID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemCleanBagHouse(byte id, byte Type) {
		RequestItemCleanBagHouse cmd = new RequestItemCleanBagHouse(id, Type);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemEquipAttributeReq(String equipId, byte index,
			byte colorStoneType) {
		RequestItemEquipAttributeReq cmd = new RequestItemEquipAttributeReq(equipId, index,
				colorStoneType);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemEquipRefine(String equipID) {
		RequestItemEquipRefine cmd = new RequestItemEquipRefine(equipID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemEquipScore(byte type, String equipId) {
		RequestEquipScore cmd = new RequestEquipScore(type, equipId);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemExChangeShop(String shopID, byte shopType, byte shopPage, byte shopNum) {
		RequestItemExChangeShop cmd = new RequestItemExChangeShop(shopID, shopType, shopPage, shopNum);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemExHandler(String sessionID, int payType,
			byte isIDFSession) {
		RequestItemExHandler cmd = new RequestItemExHandler(sessionID, payType, isIDFSession);
		NetWorker.getInstance().AddNetCommand(cmd);
	}


	public void SendItemFuseGemReq(byte stoneType, String StoneInstenceID,
			byte combineNum, String CombineInstenceID, byte isDoubleHole) {
		RequestItemFuseGemReq cmd = new RequestItemFuseGemReq(stoneType, StoneInstenceID,
				combineNum, CombineInstenceID, isDoubleHole);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemGetNpcStore(String ownerID, byte type) {
		RequestItemGetNpcStore cmd = new RequestItemGetNpcStore(ownerID, type);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemHandle(byte opt, String groundID, String ownerID, byte islock) {
		RequestItemHandle cmd = new RequestItemHandle(opt, groundID, ownerID, islock);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemInlayHandler(byte type, byte inlayNewPos,
			String instanceID, String inlayingInstanceID, int handToBagPos) {
		RequestItemInlayHandler cmd = new RequestItemInlayHandler(type, inlayNewPos, instanceID,
				inlayingInstanceID, handToBagPos);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemMakeAction(String sMakeID) {
		RequestItemMakeAction cmd = new RequestItemMakeAction(sMakeID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemMakeHandlerAction(String msgID) {
		RequestItemMakeHandlerAction cmd = new RequestItemMakeHandlerAction(msgID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	/**
	 * Builds a RequestItemBagMoveRes, and passes the instance ID, source line and target grid
	 * through in that order.
	 */
	public void SendItemMoveAction(String Instance, byte sourceLine,
			byte targetGrid) {
		RequestItemBagMoveRes cmd = new RequestItemBagMoveRes(Instance, sourceLine, targetGrid);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemRefreshReq(String GroundID, String SessionID,
			byte stoneType) {
		RequestItemRefresh cmd = new RequestItemRefresh(GroundID, SessionID, stoneType);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemRepair(byte repairType, String s) {
		RequestItemRepair cmd = new RequestItemRepair(repairType, s);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	/**
	 * Arguments go to the command as StrongerID, UserID, StoneID.
	 */
	public void SendItemStrengthen(String StrongerID, String UserID,
			String StoneID) {
		RequestItemStrengthen cmd = new RequestItemStrengthen(StrongerID, UserID, StoneID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemStrong(byte index) {
		RequestItemStrong cmd = new RequestItemStrong(index);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	/**
	 * The order differs from SendItemStrengthen: here StoneID comes before UserID. Callers must
	 * match each method's own order, because both pass their arguments straight through.
	 */
	public void SendItemStrongHandlerUpdata(String StrongerID, String StoneID,
			String UserID) {
		RequestItemStrongHandler cmd = new RequestItemStrongHandler(StrongerID, StoneID, UserID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemStrongInit() {
		RequestItemStrongInit cmd = new RequestItemStrongInit();
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemSuit(int typeId) {
		RequestItemSuitReq cmd = new RequestItemSuitReq(typeId);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendItemSuitView(byte type, int typeId) {
		RequestItemSuitView cmd = new RequestItemSuitView(type, typeId);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	/**
	 * includeBag is passed unchanged to the request; nothing here depends on its value.
	 */
	public void SendItemViewInfo(String itemID, String roleID, boolean includeBag) {
		RequestItemViewInfo cmd = new RequestItemViewInfo(itemID, roleID, includeBag);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendRoleGetPillsReq() {
		RequestRoleGetPillsReq cmd = new RequestRoleGetPillsReq();
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendShopSuperList(byte type, byte isBind, byte userBagItem) {
		RequestShopSuperGetList cmd = new RequestShopSuperGetList(type, isBind, userBagItem);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendTranUserLock(int type, String sPwd) {
		RequestTranUserLock cmd = new RequestTranUserLock(type, sPwd);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendTranUserTransferCancel(byte is_succ) {
		RequestTranUserTransferCancel cmd = new RequestTranUserTransferCancel(is_succ);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendTranUserTransferItem(int itemID) {
		RequestTranUserTransferItem cmd = new RequestTranUserTransferItem(itemID);
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	public void SendTranUserTransferOk() {
		RequestTranUserTransferOk cmd = new RequestTranUserTransferOk();
		NetWorker.getInstance().AddNetCommand(cmd);
	}

	/**
	 * Routes a reply command ID to the listener. Each ID in the first group calls
	 * callResponseEvent with that same ID; 61705 and 61706 call callTypeEvent with the current
	 * type and strInfo; any other ID is ignored. For example, 61210 leads to
	 * callResponseEvent(61210), while an ID not listed has no effect.
	 */
	public void callSceneListener(int cmdID) {
		switch (cmdID) {
		case 61210:
		case 61224:
		case 61701:
		case 61702:
		case 61703:
		case 61704:
		case 61707:
		case 61708:
		case 61709:
		case 61710:
		case 61711:
		case 61712:
		case 61713:
		case 61714:
		case 61715:
		case 61716:
		case 61751:
		case 61752:
		case 61753:
		case 61755:
		case 61756:
		case 61757:
		case 61760:
		case 61762:
		case 61763:
		case 61764:
		case 61765:
		case 61766:
		case 61767:
		case 62001:
		case 62002:
		case 62003:
		case 62011:
		case 62012:
		case 62601:
		case 71211:
			if (sceneEventListener != null)
				sceneEventListener.callResponseEvent(cmdID);
			break;

		// Both 61705 and 61706 read type and strInfo at the moment of the call, so those fields
		// must already hold the values the listener should see.
		case 61705:
			if (sceneEventListener != null)
				sceneEventListener.callTypeEvent(type, strInfo);
			break;

		case 61706:
			if (sceneEventListener != null)
				sceneEventListener.callTypeEvent(type, strInfo);
			break;

		default:
			break;
		}
	}

	/**
	 * Adds up itempNum over every bag entry whose itemName equals the given name, so an item split
	 * across stacks is counted in full. Entries of 5 and 3 under the same name give 8, and no
	 * match gives 0.
	 */
	public int getItemCount(String itemName) {
		int numNow = 0;
		// Throws NullPointerException if itemBagListBody is still null or holds a null entry.
		for (ItemBagListBody itemInfo : itemBagListBody) {
			// Uses equals on the entry's name, so the match is exact and case-sensitive, and an
			// entry whose itemName is null would throw.
			if (itemInfo.itemName.equals(itemName)) {
				numNow += itemInfo.itempNum;
			}
		}
		return numNow;
	}

	public SceneEventListener getSceneEventListener() {
		return sceneEventListener;
	}

	/**
	 * Only one listener is held: setting a new one replaces the old one, and null turns notices
	 * off.
	 */
	public void setSceneListener(SceneEventListener sceneEventListener) {
		this.sceneEventListener = sceneEventListener;
	}
}
