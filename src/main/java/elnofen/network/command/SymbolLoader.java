/*
 * Builds a table that maps five-digit message codes, stored as strings, to handler objects of the
 * ResponseCommand type, so a caller can find the handler for an incoming code with one map lookup.
 * The constructor fills the table once, and getSymbols hands out that same table. SymbolsRemove
 * empties the table and drops the reference. After SymbolsRemove, getSymbols returns null and
 * nothing here refills the table, so a new loader is needed to resolve codes again. Each code
 * holds one handler instance, so every lookup of that code reaches the same object.
 */
package elnofen.network.command;

import elnofen.network.command.response.RepsonseActivityCodeHandlerResp;
import elnofen.network.command.response.RepsonseItemMakeHandlerResp;
import elnofen.network.command.response.RepsonseItemSuitResp;
import elnofen.network.command.response.RepsonseRoleExchangeBag;
import elnofen.network.command.response.RepsonseRoleGetPillsResp;
import elnofen.network.command.response.RepsonseSceneGetRiddleResp;
import elnofen.network.command.response.ResponseActivityGetActivityResp;
import elnofen.network.command.response.ResponseActivityHandlerResp;
import elnofen.network.command.response.ResponseAuctionBuction;
import elnofen.network.command.response.ResponseAuctionItemAdd;
import elnofen.network.command.response.ResponseAuctionQuery;
import elnofen.network.command.response.ResponseAuctionRes;
import elnofen.network.command.response.ResponseChangePwd;
import elnofen.network.command.response.ResponseChangeRoleName;
import elnofen.network.command.response.ResponseCommon;
import elnofen.network.command.response.ResponseDeleteRole;
import elnofen.network.command.response.ResponseEnterRole;
import elnofen.network.command.response.ResponseEquipScore;
import elnofen.network.command.response.ResponseFactionAppMember;
import elnofen.network.command.response.ResponseFactionBaseInfo;
import elnofen.network.command.response.ResponseFactionBattleShowInfo;
import elnofen.network.command.response.ResponseFactionCreate;
import elnofen.network.command.response.ResponseFactionInfo;
import elnofen.network.command.response.ResponseFactionInvite;
import elnofen.network.command.response.ResponseFactionMembers;
import elnofen.network.command.response.ResponseFactionMenu;
import elnofen.network.command.response.ResponseGetRoleName;
import elnofen.network.command.response.ResponseGuidedMapList;
import elnofen.network.command.response.ResponseHeroMapEnter;
import elnofen.network.command.response.ResponseHotKey;
import elnofen.network.command.response.ResponseHotKeyTran;
import elnofen.network.command.response.ResponseItemBagHouse;
import elnofen.network.command.response.ResponseItemBagList;
import elnofen.network.command.response.ResponseItemBeUse;
import elnofen.network.command.response.ResponseItemCDTypeResp;
import elnofen.network.command.response.ResponseItemEquipAttributeResp;
import elnofen.network.command.response.ResponseItemEquipRefine;
import elnofen.network.command.response.ResponseItemExChangeShop;
import elnofen.network.command.response.ResponseItemExHandlerResp;
import elnofen.network.command.response.ResponseItemGetNpcStore;
import elnofen.network.command.response.ResponseItemHandle;
import elnofen.network.command.response.ResponseItemInlayMoveResp;
import elnofen.network.command.response.ResponseItemInlayResp;
import elnofen.network.command.response.ResponseItemMoveResp;
import elnofen.network.command.response.ResponseItemPick;
import elnofen.network.command.response.ResponseItemRefreshResp;
import elnofen.network.command.response.ResponseItemRepair;
import elnofen.network.command.response.ResponseItemStrengthen;
import elnofen.network.command.response.ResponseItemStrongHandler;
import elnofen.network.command.response.ResponseItemStrongInit;
import elnofen.network.command.response.ResponseItemSuitViewResp;
import elnofen.network.command.response.ResponseItemTranPick;
import elnofen.network.command.response.ResponseItemUserRoll;
import elnofen.network.command.response.ResponseItemViewInfo;
import elnofen.network.command.response.ResponseJumpPoint;
import elnofen.network.command.response.ResponseLogin;
import elnofen.network.command.response.ResponseLogoutRole;
import elnofen.network.command.response.ResponseMailDelMailReqMessage;
import elnofen.network.command.response.ResponseMailIsHaveReq;
import elnofen.network.command.response.ResponseMailReceiveMailReqMessage;
import elnofen.network.command.response.ResponseMailRefuseMailReqMessage;
import elnofen.network.command.response.ResponseMailSendMailRespMessage;
import elnofen.network.command.response.ResponseMailTakeAttachReqMessage;
import elnofen.network.command.response.ResponseMailViewMailDetailReqMessage;
import elnofen.network.command.response.ResponseModifyRoleName;
import elnofen.network.command.response.ResponsePKInviet;
import elnofen.network.command.response.ResponsePKJumpMap;
import elnofen.network.command.response.ResponsePayList;
import elnofen.network.command.response.ResponseRankList;
import elnofen.network.command.response.ResponseRegister;
import elnofen.network.command.response.ResponseRelationList;
import elnofen.network.command.response.ResponseRoleChart;
import elnofen.network.command.response.ResponseRoleCopyList;
import elnofen.network.command.response.ResponseRoleDayMissionResp;
import elnofen.network.command.response.ResponseRoleEquipEffectInfoBody;
import elnofen.network.command.response.ResponseRoleGetAllLabelResp;
import elnofen.network.command.response.ResponseRoleGetPlayersResp;
import elnofen.network.command.response.ResponseRoleLevelUp;
import elnofen.network.command.response.ResponseRoleList;
import elnofen.network.command.response.ResponseRoleLogout;
import elnofen.network.command.response.ResponseRoleLookRoleInfoResp;
import elnofen.network.command.response.ResponseRoleReceiveRewardsResp;
import elnofen.network.command.response.ResponseRoleRestResp;
import elnofen.network.command.response.ResponseRoleRestTran;
import elnofen.network.command.response.ResponseRoleTitleControlResp;
import elnofen.network.command.response.ResponseRoleTitleControlTran;
import elnofen.network.command.response.ResponseRoleTitleListResp;
import elnofen.network.command.response.ResponseSceneAction;
import elnofen.network.command.response.ResponseSceneAutoWalk;
import elnofen.network.command.response.ResponseSceneCommitRiddleResp;
import elnofen.network.command.response.ResponseSceneConsumeCheckRespMessages;
import elnofen.network.command.response.ResponseSceneEnter;
import elnofen.network.command.response.ResponseSceneGather;
import elnofen.network.command.response.ResponseSceneLearnMagic;
import elnofen.network.command.response.ResponseSceneLoadRes;
import elnofen.network.command.response.ResponseSceneMagicList;
import elnofen.network.command.response.ResponseSceneNpcList;
import elnofen.network.command.response.ResponseSceneNpcMenu;
import elnofen.network.command.response.ResponseSceneNpcRefresh;
import elnofen.network.command.response.ResponseSceneNpcSatus;
import elnofen.network.command.response.ResponseSceneNpcTreatResp;
import elnofen.network.command.response.ResponseSceneNpcWalk;
import elnofen.network.command.response.ResponseSceneSynBuffEffectTranMessage;
import elnofen.network.command.response.ResponseSceneSynBuffTranMessage;
import elnofen.network.command.response.ResponseSceneSynWalk;
import elnofen.network.command.response.ResponseSceneTurnOver;
import elnofen.network.command.response.ResponseSceneWorldMap;
import elnofen.network.command.response.ResponseServerList;
import elnofen.network.command.response.ResponseServerLoad;
import elnofen.network.command.response.ResponseSetSystem;
import elnofen.network.command.response.ResponseShopSuperList;
import elnofen.network.command.response.ResponseSynCommonData;
import elnofen.network.command.response.ResponseSysHeartBeat;
import elnofen.network.command.response.ResponseSysHeartBeatRole;
import elnofen.network.command.response.ResponseSystemNotice;
import elnofen.network.command.response.ResponseTaskControl;
import elnofen.network.command.response.ResponseTaskList;
import elnofen.network.command.response.ResponseTeamGetMember;
import elnofen.network.command.response.ResponseTeamInvietMember;
import elnofen.network.command.response.ResponseTowerMapEnter;
import elnofen.network.command.response.ResponseTranReqTranItemTran;
import elnofen.network.command.response.ResponseTranUserLock;
import elnofen.network.command.response.ResponseTranUserTransferCancel;
import elnofen.network.command.response.ResponseTranUserTransferItem;
import elnofen.network.command.response.ResponseTranUserTransferItemRes;
import elnofen.network.command.response.ResponseTranUserTransferOk;
import elnofen.network.command.response.ResponseUserEasyRegister;
import elnofen.network.command.response.ResponseUserModifyPwd;
import elnofen.network.command.response.ResponseVersionUpdate;

import java.util.Hashtable;

/**
 * Holds no state other than the table. All registration happens in the constructor, and no method
 * here looks up or adds a single code, so callers work on the map returned by getSymbols.
 */
public class SymbolLoader {
	/**
	 * Keys are code text, not numbers, so a lookup must use the exact string: "61102" finds the
	 * ResponseLogin handler, while "061102" or an Integer key finds nothing. Hashtable methods are
	 * synchronized, and the table rejects null keys and values. get(null) throws
	 * NullPointerException, and get of an unregistered code such as "99999" returns null, so a
	 * caller has to expect null. The field is not final because SymbolsRemove sets it to null.
	 */
	private Hashtable<String, ResponseCommand> symbols = new Hashtable<String, ResponseCommand>();

	/**
	 * Creates every handler eagerly, one object per code, before any lookup happens, so any work a
	 * handler does in its own constructor runs here. Because put replaces an existing value,
	 * listing the same code twice would silently keep only the later handler. Check a new code
	 * against this whole list before adding it.
	 */
	public SymbolLoader() {
		// Hashtable keeps no insertion order, so where a line sits in this list has no effect on
		// lookup. The grouping by leading digits is only layout.
		symbols.put("60004", new ResponseCommon());
		symbols.put("61101", new ResponseRegister());
		symbols.put("61102", new ResponseLogin());
		symbols.put("61103", new ResponseChangePwd());
		symbols.put("61104", new ResponseServerList());
		symbols.put("61108", new ResponseServerLoad());
		symbols.put("61109", new ResponseUserEasyRegister());
		symbols.put("61110", new ResponseUserModifyPwd());
		symbols.put("61111", new ResponseVersionUpdate());
		symbols.put("61201", new ResponseRoleList());
		symbols.put("61203", new ResponseEnterRole());
		symbols.put("61205", new ResponseChangeRoleName());
		symbols.put("61206", new ResponseDeleteRole());
		symbols.put("61207", new ResponseRoleLogout());
		// Codes that begin with 7 are mixed in among the 6 codes of the same range, as 71208 is
		// here among the 612 codes. The first digit is part of the key, so 61208 and 71208 would
		// be two separate entries.
		symbols.put("71208", new ResponseRoleLevelUp());
		symbols.put("61209", new ResponseModifyRoleName());
		symbols.put("61210", new ResponseHotKey());
		symbols.put("71211", new ResponseHotKeyTran());
		// 61212 and 71212 share their last four digits but map to two different classes,
		// ResponseRoleRestResp and ResponseRoleRestTran. The same pairing appears for 61217 and
		// 71217. Changing one code of such a pair leaves the other untouched.
		symbols.put("61212", new ResponseRoleRestResp());
		symbols.put("71212", new ResponseRoleRestTran());
		symbols.put("61215", new ResponseRoleLookRoleInfoResp());
		symbols.put("61216", new ResponseRoleTitleListResp());
		symbols.put("61217", new ResponseRoleTitleControlResp());
		symbols.put("71217", new ResponseRoleTitleControlTran());
		symbols.put("61218", new ResponseRoleGetAllLabelResp());
		symbols.put("61219", new ResponseRoleDayMissionResp());
		symbols.put("61220", new RepsonseRoleExchangeBag());
		symbols.put("61221", new ResponseRoleReceiveRewardsResp());
		symbols.put("61222", new ResponseGetRoleName());
		symbols.put("61225", new ResponseRoleGetPlayersResp());
		symbols.put("61301", new ResponseSceneEnter());
		// By its number, 71213 belongs with the 612 role codes, but it is registered here among
		// the scene codes. Order does not matter, so it resolves the same either way.
		symbols.put("71213", new ResponseLogoutRole());
		symbols.put("71302", new ResponseSceneSynWalk());
		symbols.put("71303", new ResponseSceneTurnOver());
		symbols.put("61304", new ResponseSceneLoadRes());
		symbols.put("61305", new ResponseSceneAutoWalk());
		symbols.put("61306", new ResponseSceneNpcMenu());
		symbols.put("71307", new ResponseSceneAction());
		symbols.put("71308", new ResponseSceneNpcRefresh());
		symbols.put("71309", new ResponseSceneNpcWalk());
		symbols.put("71310", new ResponseJumpPoint());
		symbols.put("71312", new ResponseSceneSynBuffTranMessage());
		symbols.put("71313", new ResponseSceneSynBuffEffectTranMessage());
		symbols.put("61311", new ResponseSceneWorldMap());
		symbols.put("61318", new ResponseSceneNpcList());
		symbols.put("61314", new ResponseSceneGather());
		symbols.put("71317", new ResponseSceneNpcSatus());
		symbols.put("61319", new ResponseSceneNpcTreatResp());
		symbols.put("61320", new ResponseSceneConsumeCheckRespMessages());
		symbols.put("61309", new ResponseSceneMagicList());
		symbols.put("61310", new ResponseSceneLearnMagic());
		symbols.put("61411", new ResponseTaskControl());
		symbols.put("61412", new ResponseTaskList());
		symbols.put("61413", new ResponseGuidedMapList());
		symbols.put("61701", new ResponseItemGetNpcStore());
		symbols.put("61702", new ResponseItemBagList());
		symbols.put("61703", new ResponseItemHandle());
		symbols.put("61704", new ResponseItemBeUse());
		symbols.put("61705", new ResponseItemRepair());
		symbols.put("61706", new ResponseItemBagHouse());
		symbols.put("61708", new ResponseItemViewInfo());
		symbols.put("61709", new ResponseItemMoveResp());
		symbols.put("61711", new ResponseItemPick());
		symbols.put("61712", new ResponseItemTranPick());
		symbols.put("61713", new ResponseItemUserRoll());
		symbols.put("61714", new ResponseItemCDTypeResp());
		symbols.put("61715", new ResponseItemExChangeShop());
		symbols.put("61716", new ResponseItemExHandlerResp());
		symbols.put("71718", new ResponseRoleEquipEffectInfoBody());
		symbols.put("61751", new ResponseTranUserTransferItem());
		symbols.put("61752", new ResponseTranReqTranItemTran());
		symbols.put("61753", new ResponseTranUserTransferItemRes());
		symbols.put("61755", new ResponseTranUserLock());
		symbols.put("61756", new ResponseTranUserTransferOk());
		symbols.put("61757", new ResponseTranUserTransferCancel());
		symbols.put("61760", new RepsonseItemMakeHandlerResp());
		symbols.put("61762", new ResponseItemRefreshResp());
		symbols.put("61763", new ResponseItemSuitViewResp());
		symbols.put("61764", new RepsonseItemSuitResp());
		symbols.put("61765", new ResponseItemEquipAttributeResp());
		symbols.put("61766", new ResponseEquipScore());
		symbols.put("61767", new ResponseItemEquipRefine());
		// 61224 sits among the item codes, although by value it falls between 61222 and 61225.
		// Search for a code by its value, not by where it sits in the list.
		symbols.put("61224", new RepsonseRoleGetPillsResp());
		symbols.put("71801", new ResponseRoleChart());
		symbols.put("61902", new ResponseRelationList());
		symbols.put("62201", new ResponseTeamGetMember());
		symbols.put("62202", new ResponseTeamInvietMember());
		// The 610 codes appear here in the middle of the list rather than next to 60004. They are
		// looked up the same way as every other entry.
		symbols.put("61005", new ResponseSysHeartBeat());
		symbols.put("61006", new ResponseSysHeartBeatRole());
		symbols.put("61007", new ResponseSynCommonData());
		symbols.put("62301", new ResponseFactionInvite());
		symbols.put("62302", new ResponseFactionBaseInfo());
		symbols.put("62303", new ResponseFactionMenu());
		symbols.put("62304", new ResponseFactionMembers());
		symbols.put("62305", new ResponseFactionInfo());
		symbols.put("62306", new ResponseFactionAppMember());
		symbols.put("62307", new ResponseFactionBattleShowInfo());
		symbols.put("62308", new ResponseFactionCreate());
		symbols.put("61771", new ResponseMailSendMailRespMessage());
		symbols.put("61772", new ResponseMailReceiveMailReqMessage());
		symbols.put("61773", new ResponseMailViewMailDetailReqMessage());
		symbols.put("61774", new ResponseMailTakeAttachReqMessage());
		symbols.put("61775", new ResponseMailRefuseMailReqMessage());
		symbols.put("61776", new ResponseMailDelMailReqMessage());
		symbols.put("61777", new ResponseMailIsHaveReq());
		// 71315 and 71316 share the 713 prefix with the scene codes above but are registered
		// separately here. The prefix alone does not tell you where a code is listed.
		symbols.put("71315", new ResponsePKInviet());
		symbols.put("71316", new ResponsePKJumpMap());
		symbols.put("61322", new ResponseRoleCopyList());
		symbols.put("61330", new ResponseHeroMapEnter());
		symbols.put("61331", new ResponseTowerMapEnter());
		symbols.put("62401", new ResponseRankList());
		symbols.put("61321", new ResponseSystemNotice());
		symbols.put("62402", new ResponseSetSystem());
		symbols.put("62501", new ResponseActivityGetActivityResp());
		symbols.put("62502", new ResponseActivityHandlerResp());
		symbols.put("62503", new RepsonseActivityCodeHandlerResp());
		symbols.put("62505", new RepsonseSceneGetRiddleResp());
		symbols.put("62506", new ResponseSceneCommitRiddleResp());
		symbols.put("62601", new ResponseShopSuperList());
		symbols.put("62001", new ResponseItemStrongHandler());
		symbols.put("62002", new ResponseItemStrengthen());
		symbols.put("62003", new ResponseItemStrongInit());
		symbols.put("62011", new ResponseItemInlayMoveResp());
		symbols.put("62012", new ResponseItemInlayResp());
		symbols.put("63001", new ResponseAuctionItemAdd());
		symbols.put("63002", new ResponseAuctionBuction());
		symbols.put("63003", new ResponseAuctionQuery());
		symbols.put("63006", new ResponseAuctionRes());
		// This is the last registration. After this line the table is complete, and this class
		// never adds to it again.
		symbols.put("63101", new ResponsePayList());
	}

	/**
	 * Empties the table and then discards it, so no handler can be reached through this loader any
	 * more. The null check makes a second call do nothing instead of throwing. A caller that got
	 * the table from getSymbols earlier still holds the same object, which clear leaves empty. Its
	 * lookups then return null for every code.
	 */
	public void SymbolsRemove() {
		if (symbols != null) {
			// 清空
			symbols.clear();
			// Setting the field to null after clearing means getSymbols returns null from now on,
			// not an empty table. Callers must check the returned table for null as well as
			// checking for a missing code.
			symbols = null;
		}
	}

	/**
	 * Returns the live table, not a copy. An entry a caller puts or removes changes what every
	 * other user of this loader sees, and the clear in SymbolsRemove reaches any caller that kept
	 * the reference. Returns null once SymbolsRemove has run.
	 */
	public Hashtable<String, ResponseCommand> getSymbols() {
		return symbols;
	}
}
