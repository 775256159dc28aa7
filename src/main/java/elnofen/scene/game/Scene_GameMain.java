/*
 * Runs the main in-game scene. It registers itself as the scene listener on the game's model
 * singletons and turns each numbered server response they report into updates on GameInfo, the map
 * characters and the widget singletons. It also drives the per-frame logic, drawing and touch
 * handling. Widgets are static singletons whose isShow or isShowWidget flags decide whether they
 * tick, draw and receive touches, so all three paths test the same flags. GameInfo holds the
 * shared game state: dataInit must run before any response, logic or drawing, because those paths
 * dereference it, and dataRelease nulls it again.
 */
package elnofen.scene.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.data.map.control.AutoAttack;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterBase;
import elnofen.data.role.CharacterFight;
import elnofen.data.role.CharacterUser;
import elnofen.model.AuctionModel;
import elnofen.model.CommonModel;
import elnofen.model.FactionModel;
import elnofen.model.IMModel;
import elnofen.model.ItemModel;
import elnofen.model.MailModel;
import elnofen.model.PayFeeModel;
import elnofen.model.RoleModel;
import elnofen.model.SceneEventListener;
import elnofen.model.SceneModel;
import elnofen.model.TaskModel;
import elnofen.model.TeamModel;
import elnofen.model.UserModel;
import elnofen.scene.role.Scene_RoleList;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_AnswerInfo;
import elnofen.view.widget.Widget_AuctionMenu;
import elnofen.view.widget.Widget_Auction_Buy;
import elnofen.view.widget.Widget_Auction_MyAuctioin;
import elnofen.view.widget.Widget_Auction_Sell;
import elnofen.view.widget.Widget_BagInfo;
import elnofen.view.widget.Widget_Bargaining;
import elnofen.view.widget.Widget_CodeInfo;
import elnofen.view.widget.Widget_FactionBattleMsg;
import elnofen.view.widget.Widget_FactionControl;
import elnofen.view.widget.Widget_FactionCreat;
import elnofen.view.widget.Widget_FactionDesired;
import elnofen.view.widget.Widget_FactionInfo;
import elnofen.view.widget.Widget_FactionList;
import elnofen.view.widget.Widget_FactionMain;
import elnofen.view.widget.Widget_FactionQuery;
import elnofen.view.widget.Widget_GameAlert;
import elnofen.view.widget.Widget_GameChart;
import elnofen.view.widget.Widget_GameMap;
import elnofen.view.widget.Widget_GameShopItemInfo;
import elnofen.view.widget.Widget_GatherBar;
import elnofen.view.widget.Widget_Help;
import elnofen.view.widget.Widget_HeroMapEnter;
import elnofen.view.widget.Widget_HotKeyInfo;
import elnofen.view.widget.Widget_ItemInfo;
import elnofen.view.widget.Widget_ItemScrollMade;
import elnofen.view.widget.Widget_ItemStrong;
import elnofen.view.widget.Widget_LoadShow;
import elnofen.view.widget.Widget_MagicLearnList;
import elnofen.view.widget.Widget_MailInfo;
import elnofen.view.widget.Widget_Menu;
import elnofen.view.widget.Widget_NPCMenu;
import elnofen.view.widget.Widget_PKCountdown;
import elnofen.view.widget.Widget_PillInfo;
import elnofen.view.widget.Widget_PlayerTeach;
import elnofen.view.widget.Widget_RankList;
import elnofen.view.widget.Widget_ReCharge;
import elnofen.view.widget.Widget_RiddleInfo;
import elnofen.view.widget.Widget_RoleCopyList;
import elnofen.view.widget.Widget_RoleDayMissionList;
import elnofen.view.widget.Widget_RoleEquip;
import elnofen.view.widget.Widget_RoleInfo;
import elnofen.view.widget.Widget_RoleInfoLook;
import elnofen.view.widget.Widget_RoleNameUpdate;
import elnofen.view.widget.Widget_RolePswUpdate;
import elnofen.view.widget.Widget_SceneChart;
import elnofen.view.widget.Widget_ScrollMenu;
import elnofen.view.widget.Widget_ScrollMsg;
import elnofen.view.widget.Widget_Service;
import elnofen.view.widget.Widget_SetSystem;
import elnofen.view.widget.Widget_Shop;
import elnofen.view.widget.Widget_ShopItemChange;
import elnofen.view.widget.Widget_ShopSuper;
import elnofen.view.widget.Widget_ShowMessage;
import elnofen.view.widget.Widget_Sociality;
import elnofen.view.widget.Widget_SystemNotice;
import elnofen.view.widget.Widget_TaskCatch;
import elnofen.view.widget.Widget_TaskDeal;
import elnofen.view.widget.Widget_TaskList;
import elnofen.view.widget.Widget_TaskResult;
import elnofen.view.widget.Widget_TaskTalk;
import elnofen.view.widget.Widget_TeamInfo;
import elnofen.view.widget.Widget_TitleList;
import elnofen.view.widget.Widget_TowerEnter;

/**
 * Implements ViewUnit for the frame loop and SceneEventListener for model callbacks, so one
 * instance is both the renderer and the response dispatcher while the scene is active.
 */
public class Scene_GameMain implements ViewUnit, SceneEventListener {

	/**
	 * Shared game state, taken from GameInfo.getInstance() in dataInit and set back to null in
	 * dataRelease. autoHpMp and gameLogic test it for null, but most response cases dereference it
	 * directly, so responses must only arrive between those two calls.
	 */
	GameInfo gameInfo = null;

	/**
	 * Menu button images game/0.png to game/2.png, loaded once in dataInit. Index 0 and 1 are the
	 * two states of the main button, and index 2 is the highlight marker that onGameMenuDraw
	 * places.
	 */
	private Bitmap[] imgButton = null;
	/**
	 * Base row for the menu buttons, 170 pixels above the bottom of the view; with a view height
	 * of 480 it is 310. onGameMenuDraw recomputes the same value in a local variable.
	 */
	final int y = Data.VIEW_HEIGHT - 170;
	/**
	 * X positions of the highlight marker, indexed by gameInfo.showKey from 0 to 4; entries 0 and
	 * 4 both sit at 20, the same column as the main button.
	 */
	final int[] setBX = { 20, 62, 14, -28, 20 };
	/**
	 * Y positions paired with setBX through the same showKey index. With y at 310, index 0 is 360,
	 * index 2 is 260, and indexes 1, 3 and 4 stay on row 310. Both arrays must keep five entries,
	 * because onGameMenuDraw accepts showKey values up to 4.
	 */
	final int[] setBY = { y + 50, y, y - 50, y, y };

	/**
	 * Does no work; the images, the model listeners and GameInfo are set up in dataInit when the
	 * scene becomes active.
	 */
	public Scene_GameMain() {

	}

	/**
	 * Runs at the start of every gameLogic tick and fires the hot-key item slots when the player's
	 * current HP or MP falls below the percentage chosen in Widget_SetSystem. Properties 6 and 7
	 * are read as current HP and MP, and 4 and 5 as their maxima. Example: gameIndexHp 30 and max
	 * HP 1000 give a threshold of 300.0, so HP 299 calls dealKeyItem(5) and HP 300 does not.
	 */
	public void autoHpMp() {
		if (gameInfo != null && gameInfo.currentCharacter != null) {
			int hp = gameInfo.currentCharacter
					.getPropData(6);
			int mp = gameInfo.currentCharacter
					.getPropData(7);

			int totalHp = gameInfo.currentCharacter
					.getPropData(4);
			int totalMp = gameInfo.currentCharacter
					.getPropData(5);

			// Dividing by 100.0 keeps the fraction in floating point, so 30 becomes 0.3 rather
			// than the 0 that integer division would give.
			double hpAuto = Widget_SetSystem.gameIndexHp / 100.0;
			double mpAuto = Widget_SetSystem.gameIndexMp / 100.0;
			// The two checks are independent, so one tick can fire the HP slot (5) and the MP slot
			// (6) together; they fire again on every tick while the value stays low.
			if (hp < hpAuto * totalHp) {
				gameInfo.getGameKeyInfo().dealKeyItem(5);
			}
			if (mp < totalMp * mpAuto) {
				gameInfo.getGameKeyInfo().dealKeyItem(6);
			}

		}
	}

	/**
	 * Dispatches a server response by actionID. The model that received it has already stored the
	 * payload in its own public fields, so each case reads those fields from the matching
	 * singleton (SceneModel, ItemModel, RoleModel and so on) rather than from a parameter. IDs
	 * with no case fall out of the switch and do nothing. Nothing here catches exceptions, so a
	 * failure inside a case propagates to the calling model.
	 */
	@Override
	public void callResponseEvent(int actionID) {
		switch (actionID) {
		case 61007:
			gameInfo.setCommonDataResp(SceneModel.getInstance().syn_Role,
					SceneModel.getInstance().syn_Type,
					SceneModel.getInstance().syn_AttriButeBody);
			break;
		// Switches the activity to a new Scene_RoleList instance.
		case 61201:
			NetGameActivity.instance.changeCurScene(new Scene_RoleList());
			break;
		// Only logout type 0 reloads the stored user data and starts a fresh channel login; any
		// other value just ends the case.
		case 61207:
			if (Data.roleLogoutType == 0) {
				UserModel.getInstance().readUserData();
				NetGameActivity.channelmgr.login(0);
			}

			break;
		// On type 0 the hot-key body is applied to GameInfo, and an open hot-key widget is told to
		// finish. The strInfo notice is shown for every type.
		case 61210:
			if (ItemModel.getInstance().type == 0) {
				gameInfo.setHotKeyInfo(ItemModel.getInstance().hkeyBody);
				if (Widget_HotKeyInfo.isShow) {
					Widget_HotKeyInfo.getInstance().setFinish();
				}
			}
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					ItemModel.getInstance().strInfo);
			break;
		// Rest type 0 puts the player's own character into the seated state. The notice is shown
		// only when rest_info is non-empty, whatever the type. Compare 71212, which applies the
		// same kind of response to any role by ID.
		case 61212:
			if (SceneModel.getInstance().rest_type == 0) {
				gameInfo.setDaZuo(gameInfo.currentCharacter);
			}
			if (SceneModel.getInstance().rest_info != null
					&& SceneModel.getInstance().rest_info.length() > 0) {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().rest_info);
			}
			break;
		case 61216:
			Widget_TitleList.getInstance().setData(
					RoleModel.getInstance().roleTitleListBody);
			break;
		// Control 0 applies the new title to the player's character, control 1 only refreshes an
		// open title list, and any other value does nothing.
		case 61217:
			switch (RoleModel.getInstance().control) {
			case 0:
				gameInfo.currentCharacter
						.setRoleTitle(RoleModel.getInstance().title);
				break;
			case 1:
				if (Widget_TitleList.isShow) {
					Widget_TitleList.getInstance().resetList();
				}
				break;
			}

			break;
		case 61215:
			Widget_RoleInfoLook.getInstance().Init(
					RoleModel.getInstance().lookRoleInfoBody);
			break;
		case 61218:
			gameInfo.setRoleLabel(RoleModel.getInstance().roleLabelRespBody);
			break;
		// Properties 24 and 25 are overwritten with the two currency amounts smy and gmy. The
		// item, mail and auction responses below write the same pair, so all of them keep these
		// values in one place.
		case 61220:
			gameInfo.currentCharacter.setPropData(
					24,
					RoleModel.getInstance().smy);
			gameInfo.currentCharacter.setPropData(
					25,
					RoleModel.getInstance().gmy);
			break;
		// Each synced attribute is applied in array order through dealAttribute; a null array is
		// skipped and an empty one does nothing.
		case 61221:
			if (RoleModel.getInstance().synAttriButeBody != null) {
				for (int i = 0; i < RoleModel.getInstance().synAttriButeBody.length; i++) {
					gameInfo.currentCharacter
							.dealAttribute(RoleModel.getInstance().synAttriButeBody[i]);
				}
			}
			break;
		// Refreshes the daily mission list only if it is already open; a response that arrives
		// after the widget has closed is dropped.
		case 61219:
			if (Widget_RoleDayMissionList.isShow) {
				Widget_RoleDayMissionList.getInstance().Init(
						RoleModel.getInstance().dayMissionRespBody);
			}
			break;
		// pillType 0 reloads an open pill widget with the new items, pillType 1 shows pillInfo as
		// a notice, and any other value is ignored.
		case 61224:
			switch (ItemModel.getInstance().pillType) {
			case 0:
				if (Widget_PillInfo.isShow) {
					Widget_PillInfo.getInstance().resetItem(
							ItemModel.getInstance().pillItemBody);
				}
				break;
			case 1:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().pillInfo);
				break;
			}
			break;
		case 71208:
			setLevelUp();
			break;
		// Key and value arrive as strings. Keys 11 and above pass the raw value string to the
		// settings widget. Lower keys are parsed to ints, written for the current role with
		// writeSetSystem and then selected in the widget: key "3" with value "1" gives
		// writeSetSystem(roleID, 3, 1) and then setSelectIndex(3, 1). A non-numeric key, or a
		// non-numeric value for a low key, makes Integer.parseInt throw NumberFormatException out
		// of this method.
		case 62402:
			if (Integer.parseInt(SceneModel.getInstance().set_Key) >= 11) {
				Widget_SetSystem.getInstance().setSelectIndex(
						Integer.parseInt(SceneModel.getInstance().set_Key),
						SceneModel.getInstance().set_Value);
			} else {
				RoleModel.getInstance().writeSetSystem(
						gameInfo.currentCharacter.roleID,
						Integer.parseInt(SceneModel.getInstance().set_Key),
						Integer.parseInt(SceneModel.getInstance().set_Value));
				Widget_SetSystem.getInstance().setSelectIndex(
						Integer.parseInt(SceneModel.getInstance().set_Key),
						Integer.parseInt(SceneModel.getInstance().set_Value));
			}
			break;
		// playersType 0 creates each listed player on the map and clears that array slot as it
		// goes; playersType 1 shows playersInfo. Both fields are nulled afterwards in every case,
		// so a later response cannot replay the same players.
		case 61225:
			switch (RoleModel.getInstance().playersType) {
			case 0:
				if (RoleModel.getInstance().playerBodys != null) {
					for (int i = 0; i < RoleModel.getInstance().playerBodys.length; i++) {
						MapControler.getInstance().createOtherUser(
								RoleModel.getInstance().playerBodys[i]);
						RoleModel.getInstance().playerBodys[i] = null;
					}

				}
				break;
			case 1:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						RoleModel.getInstance().playersInfo);
				break;
			}
			RoleModel.getInstance().playerBodys = null;
			RoleModel.getInstance().playersInfo = null;

			break;
		case 61306:
			gameInfo.setMenuData();
			break;
		case 71302:
			gameInfo.dealSysModel();
			break;
		// Types 0 and 3 push the bag list into whichever open widgets show items: the hot-key
		// picker, and the bag widget when the bag, role info, strengthening or mail screen is
		// open. Types 2 and 5 refresh suit data in role info or, if that is closed, in the role
		// viewer, and reload an open equipment widget. clickStauts is set to 1 for every type.
		case 61702:
			switch (ItemModel.getInstance().type) {
			case 0:
			case 3:
				if (Widget_HotKeyInfo.isShow) {
					Widget_HotKeyInfo.getInstance().InitItemInfo(
							ItemModel.getInstance().itemBagListBody);
				}
				if (Widget_BagInfo.isShow || Widget_RoleInfo.isShow
						|| Widget_ItemStrong.isShow || Widget_MailInfo.isShow) {
					Widget_BagInfo.getInstance().Init(
							ItemModel.getInstance().itemBagListBody);
				}
				break;
			case 2:
			case 5:
				if (Widget_RoleInfo.isShow) {
					Widget_RoleInfo.getInstance().sendSuit();
				} else if (Widget_RoleInfoLook.isShow) {
					Widget_RoleInfoLook.getInstance().sendSuit();
				}
				if (Widget_RoleEquip.isShow) {
					Widget_RoleEquip.getInstance().Init(
							ItemModel.getInstance().itemBagListBody);
				}
				break;
			}
			gameInfo.clickStauts = 1;
			break;
		// The notice is shown first for every type; only type 0 also updates both currency
		// properties and refreshes an open bag.
		case 61703:
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					ItemModel.getInstance().strInfo);
			if (ItemModel.getInstance().type == 0) {
				gameInfo.currentCharacter.setPropData(
						24,
						ItemModel.getInstance().smy);
				gameInfo.currentCharacter.setPropData(
						25,
						ItemModel.getInstance().gmy);
				if (Widget_BagInfo.isShow) {
					Widget_BagInfo.getInstance().resetItemBagList();
				}
			}
			break;
		// Clears the hot-key sending flag before anything else, so every outcome releases it,
		// including the early returns below.
		case 61704:
			gameInfo.getGameKeyInfo().isSending = false;

			// Type 2 carries only an appearance change for some role. strInfo is split on '#', so
			// "1001#abc" gives role ID "1001" and avatar "abc". An unknown role or a non-user
			// character is ignored. strInfo is then cleared and the method returns without a
			// notice.
			if (ItemModel.getInstance().type == 2) {
				String[] infos = ItemModel.getInstance().strInfo.split("#");
				if (infos.length > 1) {
					String roleID = infos[0];
					CharacterBase roleB = MapControler.getInstance()
							.getCharacter(roleID);
					if (roleB != null && roleB instanceof CharacterUser) {
						((CharacterUser) roleB).updataXmlSprite(infos[1]);
					}
				}
				ItemModel.getInstance().strInfo = "";
				return;
			}

			// For type 0 the bag is refreshed first, and itemType then decides the follow-up.
			if (ItemModel.getInstance().type == 0) {
				if (Widget_BagInfo.isShow) {
					Widget_BagInfo.getInstance().resetItemBagList();
				}
				switch (ItemModel.getInstance().itemType) {
				// Equipment change, using the same '#' format as above. If the changed role is the
				// player's own (case-insensitive ID match), the stored role body also gets the new
				// avatar ID, not just the map character. The bag list is requested again and the
				// current attributes are reset from itemPropInfo. The return skips the notice and
				// leaves strInfo as it was.
				case 0:
				case 3:
					String[] infos = ItemModel.getInstance().strInfo
							.split("#");
					if (infos.length > 1) {
						String roleID = infos[0];
						CharacterBase roleB = MapControler.getInstance()
								.getCharacter(roleID);
						if (roleB instanceof CharacterUser) {
							if (roleB.roleID
									.equalsIgnoreCase(GameInfo.getInstance().currentCharacter.roleID)) {
								RoleModel.getInstance().role_Body.role_AvatarID = infos[1];
							}
							((CharacterUser) roleB).updataXmlSprite(infos[1]);
							gameInfo.resetRoleCharacterEquip();
						}
					}
					ItemModel.getInstance().SendItemBagList((byte) 2, (byte) 0);
					gameInfo.resetCurrentCharacterAtt(ItemModel.getInstance().itemPropInfo);
					return;
				// Consumables: dealUseItemOK applies the stat changes, and execution then
				// continues to the notice below.
				case 1:
				case 13:
					dealUseItemOK();
					break;
				}
			}
			// Reached for type 0 with other item types, and for every type other than 0 and 2. The
			// text is cleared after display, so a later response does not show it twice.
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					ItemModel.getInstance().strInfo);
			ItemModel.getInstance().strInfo = "";
			break;
		case 61705:
			// The notice appears only while the shop is open and the type is 1; every other result
			// of this response is silent.
			if (Widget_Shop.isShow && ItemModel.getInstance().type==1) {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().strInfo);
			}
			break;
		// Generic request failure, identified by the command ID that failed. For command 2201 only
		// the first failure is silent: it sets TeamModel.isFirst to false and breaks, and later
		// failures show the notice. Commands 1717, 2002 and 2011 stop the strengthening widget's
		// loading state, and 1307 resets skills; all of these still show the notice. Command 1755
		// with type 0 while a trade is open marks the own side as locked and breaks without a
		// notice.
		case 60004:
			// some requests are handled silently instead of showing the error text
			if (CommonModel.getInstance().reqCmdID == 2201) {
				if (TeamModel.getInstance().isFirst) {
					TeamModel.getInstance().isFirst = false;
					break;
				}
			} else if (CommonModel.getInstance().reqCmdID == 1717
					|| CommonModel.getInstance().reqCmdID == 2002) {
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().resetLoading();
				}
			} else if (CommonModel.getInstance().reqCmdID == 2011) {
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().resetLoading();
				}
			} else if (CommonModel.getInstance().reqCmdID == 1307) {
				if (gameInfo != null) {
					gameInfo.resetSkill();
				}
			} else if (CommonModel.getInstance().reqCmdID == 1755) {
				if (Widget_Bargaining.isShow
						&& CommonModel.getInstance().reqCmdType == 0) {
					Widget_Bargaining.getInstance().isSuoSelf = true;
					break;
				}
			}
			// Uses the addInfo overload that takes a fifth argument, here 5. Afterwards, a failure
			// for app ID 5 with command type 0 requests the relation list again for the social
			// widget's current page, choosing the option by its pageIndex.
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					CommonModel.getInstance().reqInfo, 5);
			if (CommonModel.getInstance().reqAppID == 5
					&& CommonModel.getInstance().reqCmdType == 0) {
				if (Widget_Sociality.isShow) {
					IMModel.getInstance().SendRelationListAction(
							Widget_Sociality.option[Widget_Sociality
									.getInstance().pageIndex], (byte) 0);
				}
			}
			break;
		case 61301:
			gameInfo.switchMap();
			break;
		// Looks up the character by the transmitted role ID, converted to a string because
		// getCharacter takes a string ID.
		case 71303:
			CharacterBase chb = MapControler.getInstance().getCharacter(
					String.valueOf(SceneModel.getInstance().tran_RoleId));
			switch (SceneModel.getInstance().tran_Type) {
			// tran_Type 0 adds a role that entered the view, but only if no character with that ID
			// exists yet, so a duplicate enter is ignored. The new user is placed at the scene's
			// current map position and aspect. Before it is added to the map it gets max and
			// current HP and MP (4 to 7), level (23), PK value (34 and curPKValue), title, buffs
			// and equipment effects.
			case 0:
				if (chb == null) {
					CharacterUser roleUser = new CharacterUser(
							String.valueOf(SceneModel.getInstance().tran_RoleId),
							SceneModel.getInstance().tran_RoleName,
							SceneModel.getInstance().sceneAttribute.curMapX,
							SceneModel.getInstance().sceneAttribute.curMapY,
							SceneModel.getInstance().sceneAttribute.curAspect,
							"checter",
							SceneModel.getInstance().tran_AvartaId,
							SceneModel.getInstance().tran_RoleType);
					roleUser.roleTarg = SceneModel.getInstance().tran_RoleTARG;
					roleUser.setPropData(4,
							SceneModel.getInstance().tran_RoleMHP);
					roleUser.setPropData(5,
							SceneModel.getInstance().tran_RoleMMP);
					roleUser.setPropData(6,
							SceneModel.getInstance().tran_RoleCHP);
					roleUser.setPropData(7,
							SceneModel.getInstance().tran_RoleCMP);
					roleUser.setPropData(23,
							SceneModel.getInstance().tran_RoleLevel);
					roleUser.setPropData(34,
							SceneModel.getInstance().curPKValue);
					roleUser.setRoleTitle(SceneModel.getInstance().tran_RoleTitle);
					// Buffs are passed with a category byte: 0 for commonBuffBodys, 1 for
					// usefulBuffBodys and 2 for harmfulBuffBodys; each null array is skipped.
					if (SceneModel.getInstance().commonBuffBodys != null) {
						for (int i = 0; i < SceneModel.getInstance().commonBuffBodys.length; i++) {
							roleUser.dealBuffEnterRole(
									SceneModel.getInstance().commonBuffBodys[i],
									(byte) 0);
						}
					}
					if (SceneModel.getInstance().usefulBuffBodys != null) {
						for (int i = 0; i < SceneModel.getInstance().usefulBuffBodys.length; i++) {
							roleUser.dealBuffEnterRole(
									SceneModel.getInstance().usefulBuffBodys[i],
									(byte) 1);
						}
					}
					if (SceneModel.getInstance().harmfulBuffBodys != null) {
						for (int i = 0; i < SceneModel.getInstance().harmfulBuffBodys.length; i++) {
							roleUser.dealBuffEnterRole(
									SceneModel.getInstance().harmfulBuffBodys[i],
									(byte) 2);
						}
					}
					roleUser.addEquipEffect(SceneModel.getInstance().equipEffectInfoBody);
					roleUser.curPKValue = SceneModel.getInstance().curPKValue;
					MapControler.getInstance().addCharacter(roleUser);
				}
				break;
			// tran_Type 1 releases the character as a temporary fighter. It must be present and a
			// CharacterFight; otherwise nothing happens.
			case 1:
				if (chb != null && chb instanceof CharacterFight) {
					gameInfo.releaseTempFight((CharacterFight)chb);
				}
				break;
			}

			break;
		case 61411:
			// Type 0 with control type 0 requests the task list again, but only while the task
			// list widget is open.
			if (TaskModel.getInstance().type == 0) {
				if (Widget_TaskList.isShowWidget) {
					if (TaskModel.getInstance().controlType == 0) {
						TaskModel.getInstance().sendTaskList((byte) 0);
					}
				}
			}
			// npcTagNum sets how many entries of synNpcTagBody are read, so that array must hold
			// at least that many. Each tag is applied to its NPC by string ID, and the task state
			// is recomputed once after the loop, not once per NPC.
			if (TaskModel.getInstance().npcTagNum > 0) {
				for (int i = 0; i < TaskModel.getInstance().npcTagNum; i++) {
					gameInfo.setRoleState(
							TaskModel.getInstance().synNpcTagBody[i].strNpcID,
							TaskModel.getInstance().synNpcTagBody[i].npcTag);
				}
				gameInfo.setTaskState();
			}
			break;
		case 71307:
			gameInfo.setBttInfo();
			break;
		case 71308:
			gameInfo.setNpcState();
			break;
		case 71312:
			gameInfo.setBuffTran();
			break;
		case 71313:
			gameInfo.setBuffEffectTran();
			break;
		case 71315:
			// For control type 0, one two-button confirmation alert is queued per PK requester,
			// reading pkMemberBody up to pkRoleNum.
			if (SceneModel.getInstance().pkControlType == 0) {
				for (int i = 0; i < SceneModel.getInstance().pkRoleNum; i++) {
					Widget_Alert.getInstance().addInfo((byte) 2,
							"切磋", SceneModel.getInstance().pkMemberBody[i].strInfo,
							new String[] { "同意", "取消" }, 5);
				}
			}
			break;
		case 71316:
			// A value of -1 ignores the response. A value of 2 sends the player to the map, scene,
			// coordinates and aspect held in the pk fields. Any other value starts the PK
			// countdown widget.
			if (SceneModel.getInstance().pkControlType != -1) {
				if (SceneModel.getInstance().pkControlType == 2) {
					//移动到竞技场
					gameInfo.currentCharacter.sendSkipMap(
							SceneModel.getInstance().pkMapID,
							SceneModel.getInstance().pkSceneID,
							SceneModel.getInstance().pkSceneX,
							SceneModel.getInstance().pkSceneY,
							SceneModel.getInstance().pkAspect, (byte) 0, 0);
				} else {
					Widget_PKCountdown.getInstance().onInit();
				}
			}
			break;
		case 71317:
			gameInfo.ChanageNpcStatus();
			break;
		case 71211:
			gameInfo.setHotKeyInfo(ItemModel.getInstance().hkeyBody);
			break;
		case 61771:
			// Mail type 0 also updates both currency properties; the notice is shown for every
			// type.
			if (MailModel.getInstance().type == 0) {
				gameInfo.currentCharacter.setPropData(
						24,
						MailModel.getInstance().SMY);
				gameInfo.currentCharacter.setPropData(
						25,
						MailModel.getInstance().GMY);
			}
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示", MailModel.getInstance().strInfo);
			break;
		case 71213:
			// isSend is set to true here and back to false in dataInit; the alert that follows is
			// a single-button one showing logout_Info.
			SceneModel.getInstance().isSend = true;
			Widget_Alert.getInstance().addInfo((byte) 1,
					"提示", SceneModel.getInstance().logout_Info, new String[]{"确定"}, 8);
			break;
		case 61305:
			// awalk_Type 0 routes the path result according to which screen is open, checked in
			// this order. The task list shows the route itself. The world map, and the social
			// widget after it is closed, open the two-choice alert for element 0 of the response.
			// Otherwise the task result and chat widgets are hidden and the plain alert opens for
			// element 0. Every path except the task list needs at least one element in the
			// response.
			switch (SceneModel.getInstance().awalk_Type) {
			case 0:
				if (Widget_TaskList.isShowWidget) {
					Widget_TaskList.getInstance().showFindRoad(
							SceneModel.getInstance().sceneAutoWalkRespBody);
				} else if (Widget_GameMap.isShowWidget) {
					Widget_GameAlert.getInstance().Init("玩家寻径", null,
							new String[][] { new String[] { "自动寻路", "传送" } },
							(byte) 1,
							SceneModel.getInstance().sceneAutoWalkRespBody[0]);
				} else if (Widget_Sociality.isShow) {
					Widget_Sociality.getInstance().Release();
					Widget_GameAlert.getInstance().Init("玩家寻径", null,
							new String[][] { new String[] { "自动寻路", "传送" } },
							(byte) 1,
							SceneModel.getInstance().sceneAutoWalkRespBody[0]);
				}else{
					Widget_TaskResult.isShowWidget=false;
					Widget_GameChart.isShowWidget=false;
					Widget_GameAlert.getInstance().Init(
							SceneModel.getInstance().sceneAutoWalkRespBody[0]);
				}
				break;
			case 1:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().awalk_StrInfo);
				break;
			}
			break;
		case 61330:
			Widget_HeroMapEnter.getInstance().onInit();
			break;
		case 61331:
			Widget_TowerEnter.getInstance().onInit();
			break;
		case 61322:
			Widget_RoleCopyList.getInstance().Init(
					SceneModel.getInstance().rcl_Body);
			break;
		case 61321:
			Widget_SystemNotice.getInstance().onInit();
			break;
		case 61318:
			Widget_GameMap.getInstance().setData();
			break;
		case 61319:
			// The notice is shown for every enter type; only type 0 applies the synced attributes
			// to the player.
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					SceneModel.getInstance().enter_Info);
			if (SceneModel.getInstance().enter_Type == 0) {
				gameInfo.setAttributeTran(gameInfo.currentCharacter,
						SceneModel.getInstance().syn_AttriButeBody);
			}
			break;
		case 61320:
			// Type 0 shows the notice and closes an open game alert. Types 1 and 2 both clear the
			// map-skip flags and the global loading flag, so onDraw draws the scene again. Type 1
			// then shows the notice, and type 2 opens the shop item info with the same text.
			switch (SceneModel.getInstance().type) {
			case 0:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().info);
				if (Widget_GameAlert.isShow) {
					Widget_GameAlert.getInstance().Release();
				}
				break;
			case 1:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().info);
				gameInfo.isSkipMap = false;
				gameInfo.skipMapping = Data.isShowLoading = false;
				break;
			case 2:
				gameInfo.isSkipMap = false;
				gameInfo.skipMapping = Data.isShowLoading = false;
				Widget_GameShopItemInfo.getInstance().Init(
						SceneModel.getInstance().info);
				break;
			}
			break;
		// Type 0 with a non-null list opens the game alert for every activity of type 1, in order,
		// and skips the other activity types. In every other case info is shown as a notice.
		case 62501:
			if (SceneModel.getInstance().type == 0
					&& SceneModel.getInstance().activityInfoBody != null) {
				for (int i = 0; i < SceneModel.getInstance().activityInfoBody.length; i++) {
					switch (SceneModel.getInstance().activityInfoBody[i].ActivityType) {
					case 1:
						Widget_GameAlert.getInstance().Init(
							SceneModel.getInstance().activityInfoBody[i]);
						break;
					}
				}
			} else {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().info);
			}
			break;
		case 62502:
			// Type 0 passes the next question to an open answer widget; any other type closes the
			// widget and shows info.
			if (SceneModel.getInstance().type == 0) {
				if (Widget_AnswerInfo.isShow) {
					Widget_AnswerInfo.getInstance().resetQuestion(
							SceneModel.getInstance().info,
							SceneModel.getInstance().isOver,
							SceneModel.getInstance().questionId,
							SceneModel.getInstance().title,
							SceneModel.getInstance().options);
				}
			} else {
				if (Widget_AnswerInfo.isShow) {
					Widget_AnswerInfo.getInstance().Release();
				}
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().info);
			}
			break;
		case 62503:
			// Code type 0 opens the code widget with its ID, name and description; any other type
			// shows codeStrInfo.
			if (SceneModel.getInstance().codeType == 0) {
				Widget_CodeInfo.getInstance().Info(
						SceneModel.getInstance().codeId,
						SceneModel.getInstance().codeName,
						SceneModel.getInstance().codeDes);
			} else {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().codeStrInfo);
			}
			break;
		case 62601:
			// Type 0 loads the item list and page numbers into the premium shop; any other type
			// shows strInfo.
			if (ItemModel.getInstance().type == 0) {
				Widget_ShopSuper.getInstance().InitItemList(
						ItemModel.getInstance().itemSuperBody,
						ItemModel.getInstance().currPage,
						ItemModel.getInstance().pageCount);
			} else {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().strInfo);
			}
			break;
		case 62505:
			// Riddle type 0 opens the riddle with its question and body; any other type shows
			// riddleInfo.
			if (SceneModel.getInstance().riddleType == 0) {
				Widget_RiddleInfo.getInstance().Init(
						SceneModel.getInstance().riddleQuestion,
						SceneModel.getInstance().riddleBody);
			} else {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().riddleInfo);
			}
			break;
		case 62506:
			// The notice is always shown; riddle type 0 also applies synAttriButeBody to the
			// player.
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					SceneModel.getInstance().riddleInfo);
			if (SceneModel.getInstance().riddleType == 0) {
				gameInfo.setAttributeTran(gameInfo.currentCharacter,
						SceneModel.getInstance().synAttriButeBody);
			}
			break;
		case 71217:
			// Unlike control 0 of 61217, which titles only the player, this sets the title of any
			// user character on the map by ID. Unknown or non-user characters are ignored.
			CharacterBase base = MapControler.getInstance().getCharacter(
					String.valueOf(RoleModel.getInstance().roleID));
			if (base != null && base instanceof CharacterUser) {
				((CharacterUser) base).setRoleTitle(RoleModel.getInstance().title);
			}
			break;
		case 62301:
			// Faction invitation: a two-button prompt with FactionModel.strInfo.
			Widget_Alert.getInstance().addInfo((byte) 2,
					"帮派邀请", FactionModel.getInstance().strInfo,
					new String[] { "加入", "拒绝" }, 9);
			break;
		case 62302:
			// Shows the faction main screen, sets clickStauts to 1 and then fills the faction
			// info.
			Widget_FactionMain.getInstance().setShow();
			gameInfo.clickStauts = 1;
			Widget_FactionInfo.getInstance().setData();
			break;
		case 62303:
			Widget_FactionMain.getInstance().setShowMenu();
			break;
		case 62304:
			Widget_FactionList.getInstance().setData();
			break;
		case 62305:
			Widget_FactionQuery.getInstance().setData();
			break;
		case 62306:
			Widget_FactionControl.getInstance().setData();
			break;
		case 62307:
			Widget_FactionBattleMsg.getInstance().onInit();
			break;
		case 62308:
			Widget_FactionDesired.getInstance().onInit();
			break;
		case 62401:
			Widget_RankList.getInstance().setListData();
			break;
		case 61772:
			// Mail page response, handled only while the mail widget is open. Type 0 loads the
			// page, and any other type shows a fixed page-number notice. resetLoad runs in both
			// cases to clear the widget's loading state.
			if (Widget_MailInfo.isShow) {
				if (MailModel.getInstance().type == 0) {
					Widget_MailInfo.getInstance().InitMailList(
							MailModel.getInstance().curPage,
							MailModel.getInstance().sumPage,
							MailModel.getInstance().mailTitleBody);
				} else {
					Widget_Alert.getInstance().addInfo((byte) 0,
							"提示", "页数不正确");
				}
				Widget_MailInfo.getInstance().resetLoad();
			}
			break;
		case 61773:
			if (Widget_MailInfo.isShow) {
				Widget_MailInfo.getInstance().InitMailInfo(
						MailModel.getInstance().SenderRoleName,
						MailModel.getInstance().Subject,
						MailModel.getInstance().Message,
						MailModel.getInstance().GiveCoinNum,
						MailModel.getInstance().GiveYBNum,
						MailModel.getInstance().mailItemInfoBody,
						MailModel.getInstance().FeeCoinNum,
						MailModel.getInstance().FeeCoinGNum);
			}
			break;
		case 61774:
			// A successful type 0 updates both currencies and marks the attachment as received.
			// The notice and resetLoad run for every type while the widget is open, and nothing
			// happens if it is closed.
			if (Widget_MailInfo.isShow) {
				if (MailModel.getInstance().type == 0) {
					gameInfo.currentCharacter.setPropData(
							24,
							MailModel.getInstance().SMY);
					gameInfo.currentCharacter.setPropData(
							25,
							MailModel.getInstance().GMY);
					Widget_MailInfo.getInstance().getSucceed();
				}
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						MailModel.getInstance().strInfo);
				Widget_MailInfo.getInstance().resetLoad();
			}
			break;
		// Two actions share one handler: type 0 removes the mail from the widget, and any other
		// type only clears loading.
		case 61775:
		case 61776:
			if (Widget_MailInfo.isShow) {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						MailModel.getInstance().strInfo);
				if (MailModel.getInstance().type == 0) {
					Widget_MailInfo.getInstance().removeSucceed();
				} else {
					Widget_MailInfo.getInstance().resetLoad();
				}
			}
			break;
		case 62001:
			// Type 0 fills the strengthening widget with rate, cost, level, slot, limits, hole
			// count, inlay and the before and after equipment. Type 1 empties it and shows
			// strongInfo. Nothing happens if the widget is closed.
			if (Widget_ItemStrong.isShow) {
				switch (ItemModel.getInstance().type) {
				case 0:
					Widget_ItemStrong
							.getInstance()
							.InitData(
									ItemModel.getInstance().successRate,
									ItemModel.getInstance().CoinNum,
									ItemModel.getInstance().itemStrongLevel,
									ItemModel.getInstance().partIndex,
									ItemModel.getInstance().maxFast,
									ItemModel.getInstance().holeCount,
									ItemModel.getInstance().inlay,
									ItemModel.getInstance().oldEquitBody,
									ItemModel.getInstance().newEquitBody);
					break;
				case 1:
					Widget_ItemStrong.getInstance().removeItemAll();
					Widget_Alert.getInstance().addInfo((byte) 0,
							"提示",
							ItemModel.getInstance().strongInfo);
					break;
				}
			}
			break;
		case 62012:
			// Type -1 stops loading and empties an open strengthening widget, then always shows
			// strongInfo. Type 0 refreshes the list and finishes the action, and it writes CoinNum
			// into property 24 even when the widget is closed. Type 1 only finishes the action.
			switch (ItemModel.getInstance().type) {
			case -1:
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().resetLoading();
					Widget_ItemStrong.getInstance().removeItemAll();
				}
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().strongInfo);
				break;
			case 0:
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().resetList();
					Widget_ItemStrong.getInstance().setFinishAction(
							ItemModel.getInstance().type);
				}
				if (ItemModel.getInstance().type == 0) {
					gameInfo.currentCharacter.setPropData(
							24,
							ItemModel.getInstance().CoinNum);
				}
				break;
			case 1:
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().setFinishAction(
							ItemModel.getInstance().type);
				}
				break;
			}
			break;
		case 62002:
			// Same shape as 62012 without the coin update: -1 stops loading and shows the notice,
			// and 0 and 1 refresh the list and finish the action with the type.
			switch (ItemModel.getInstance().type) {
			case -1:
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().resetLoading();
				}
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().strongInfo);
				break;
			case 0:
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().resetList();
					Widget_ItemStrong.getInstance().setFinishAction(
							ItemModel.getInstance().type);
				}
				break;
			case 1:
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().resetList();
					Widget_ItemStrong.getInstance().setFinishAction(
							ItemModel.getInstance().type);
				}
				break;
			}
			break;
		case 62003:
			Widget_ItemStrong.getInstance().Init();
			break;
		case 61715:
			// Opens the exchange shop with its items, shop ID and type, tab index and page
			// position.
			Widget_ShopItemChange.getInstance().Init(
					ItemModel.getInstance().itemExChangeInfoBody,
					ItemModel.getInstance().shopID,
					ItemModel.getInstance().shopType,
					ItemModel.getInstance().pageIndex,
					ItemModel.getInstance().currPage,
					ItemModel.getInstance().pageCount);
			break;
		case 61708:
			Widget_ItemInfo.getInstance().Init(
					ItemModel.getInstance().curItemData);
			break;
		case 61709:
			// The notice is always shown; type 0 also refreshes the bag list if the bag is open.
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					ItemModel.getInstance().strInfo);
			if (Widget_BagInfo.isShow) {
				if (ItemModel.getInstance().type == 0) {
					Widget_BagInfo.getInstance().resetItemBagList();
				}
			}
			break;
		case 61763:
			// suitViewType 0 loads suit data into role info or, if that is closed, into the role
			// viewer; any other value shows suitViewInfo.
			if (ItemModel.getInstance().suitViewType == 0) {
				if (Widget_RoleInfo.isShow) {
					Widget_RoleInfo.getInstance().InitItemTZ();
				} else if (Widget_RoleInfoLook.isShow) {
					Widget_RoleInfoLook.getInstance().InitItemTZ();
				}
			} else {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().suitViewInfo);
			}
			break;
		case 61764:
			if (ItemModel.getInstance().suitType == 1) {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().suitViewInfo);
			}
			break;
		case 61765:
			if (Widget_ItemStrong.isShow) {
				Widget_ItemStrong.getInstance().setItemEquipAttribute(
						ItemModel.getInstance().suitTypeResp,
						ItemModel.getInstance().suitLevel,
						ItemModel.getInstance().SynAttriButeSuitViewBody);
			}
			break;
		case 61766:
			// scoreType 0 sends the equipment score to the first open widget, checked in the order
			// item info, role info, role viewer. scoreType 1 shows scoreInfo.
			switch (ItemModel.getInstance().scoreType) {
			case 0:
				if (Widget_ItemInfo.isShow) {
					Widget_ItemInfo.getInstance().initEquipScroe(
							ItemModel.getInstance().equipType,
							ItemModel.getInstance().equipId,
							ItemModel.getInstance().equipScore);
				} else if (Widget_RoleInfo.isShow) {
					Widget_RoleInfo.getInstance().initEquipScroe(
							ItemModel.getInstance().equipType,
							ItemModel.getInstance().equipId,
							ItemModel.getInstance().equipScore);
				} else if (Widget_RoleInfoLook.isShow) {
					Widget_RoleInfoLook.getInstance().initEquipScroe(
							ItemModel.getInstance().equipType,
							ItemModel.getInstance().equipId,
							ItemModel.getInstance().equipScore);
				}
				break;
			case 1:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().scoreInfo);
				break;
			}
			break;
		case 61767:
			// Any type except -1 writes smy into property 24 and refreshes an open bag; the notice
			// is shown for every type.
			if (ItemModel.getInstance().type != -1) {
				gameInfo.currentCharacter.setPropData(
						24,
						ItemModel.getInstance().smy);
				if (Widget_BagInfo.isShow) {
					Widget_BagInfo.getInstance().resetItemBagList();
				}
			}
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					ItemModel.getInstance().strInfo);
			break;
		case 61760:
			// makeType 0 passes the target item and recipe to an open scroll-making widget;
			// makeType 1 closes it and shows makeInfo.
			switch (ItemModel.getInstance().makeType) {
			case 0:
				if (Widget_ItemScrollMade.isShow) {
					Widget_ItemScrollMade.getInstance().setMakeItem(
							ItemModel.getInstance().targetItem,
							ItemModel.getInstance().itemMakeBody);
				}
				break;
			case 1:
				if (Widget_ItemScrollMade.isShow) {
					Widget_ItemScrollMade.getInstance().Release();
				}
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().makeInfo);
				break;
			}
			break;
		case 61762:
			// refreshType 0 refreshes and finishes an open strengthening widget; any other value
			// shows refreshInfo.
			if (ItemModel.getInstance().refreshType == 0) {
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().resetList();
					Widget_ItemStrong.getInstance().setFinishAction(
							ItemModel.getInstance().refreshType);
				}
			} else {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().refreshInfo);
			}
			break;
		// While the strengthening widget is open, any type other than 2 refreshes and finishes the
		// action, then breaks, skipping the notice and the attribute update below. Type 2 stops
		// loading and falls through. With the widget closed every type shows strongInfo, and types
		// other than 2 also apply itemPropInfo to the player.
		case 61716:
			if (Widget_ItemStrong.isShow) {
				if (ItemModel.getInstance().type != 2) {
					Widget_ItemStrong.getInstance().resetList();
					Widget_ItemStrong.getInstance().setFinishAction(
							ItemModel.getInstance().type);
					break;
				}
				Widget_ItemStrong.getInstance().resetLoading();
			}
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					ItemModel.getInstance().strongInfo);
			if (ItemModel.getInstance().type != 2) {
				if (ItemModel.getInstance().itemPropInfo != null) {
					for (int i = 0; i < ItemModel.getInstance().itemPropInfo.length; i++) {
						gameInfo.currentCharacter
								.dealAttribute(ItemModel.getInstance().itemPropInfo[i]);
					}
				}
			}
			break;
		case 62011:
			// Type 0 loads the inlay data and type 1 clears the widget. For every type, loading is
			// stopped and the notice shown, but only while the widget is open.
			if (Widget_ItemStrong.isShow) {
				switch (ItemModel.getInstance().type) {
				case 0:
					Widget_ItemStrong.getInstance().InitData(
							ItemModel.getInstance().CoinNum,
							ItemModel.getInstance().partIndex,
							ItemModel.getInstance().maxFast,
							ItemModel.getInstance().holeCount,
							ItemModel.getInstance().itemInlayBodys,
							ItemModel.getInstance().itemInlayBodyed);
					break;
				case 1:
					Widget_ItemStrong.getInstance().removeItemAll();
					break;
				}
				Widget_ItemStrong.getInstance().resetLoading();
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().strongInfo);
			}
			break;
		case 63003:
			// The auction list goes to the buy widget if it is open, otherwise to the my-auctions
			// widget; type 1 also shows info.
			if (Widget_Auction_Buy.isShow) {
				Widget_Auction_Buy.getInstance().InitAuctionList(
						AuctionModel.getInstance().auctionInfoBody,
						AuctionModel.getInstance().curPageNum,
						AuctionModel.getInstance().pageNum);
			} else if (Widget_Auction_MyAuctioin.isShow) {
				Widget_Auction_MyAuctioin.getInstance().InitAuctionList(
						AuctionModel.getInstance().auctionInfoBody,
						AuctionModel.getInstance().curPageNum,
						AuctionModel.getInstance().pageNum);
			}

			switch (AuctionModel.getInstance().type) {
			case 1:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						AuctionModel.getInstance().info);
				break;
			}
			break;
		case 63006:
			// The auction menu opens only on type 0; other types are silent.
			if (AuctionModel.getInstance().type == 0) {
				Widget_AuctionMenu.getInstance().Init();
			}
			break;
		case 63002:
			if (Widget_Auction_Buy.isShow) {
				Widget_Auction_Buy
						.getInstance()
						.buyResponse(
								AuctionModel.getInstance().type,
								AuctionModel.getInstance().synAttriButeBody);
			}
			break;
		case 63001:
			// Sell result: the notice is shown, the sell widget gets the type, and property 24
			// receives SMY for every type.
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示", AuctionModel.getInstance().info);
			Widget_Auction_Sell.getInstance().auctionAddResponse(
					AuctionModel.getInstance().type);
			gameInfo.currentCharacter.setPropData(
					24,
					AuctionModel.getInstance().SMY);
			break;
		case 63101:
			Widget_ReCharge.getInstance().onInit();
			break;
		case 61751:
			switch (ItemModel.getInstance().type) {
			case 0:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示", "交易请求成功发出");
				break;
			}
			break;
		case 61752:
			// Incoming trade request. The requester's name is looked up on the map and left out
			// when the role is unknown, so the message still shows with an empty name. The
			// two-button alert takes 52 as its last argument.
			CharacterBase chb2 = MapControler.getInstance().getCharacter(
					String.valueOf(ItemModel.getInstance().roleID));
			Widget_Alert.getInstance().addInfo(
					(byte) 2,
					"提示",
					(chb2 != null ? chb2.roleName : "") + "请求与您交易",
					new String[] { "确定", "取消" },
					52);
			break;
		case 61753:
			// Type 0 opens the trade window with the partner, but only if the partner is a user
			// character on the map; type 1 shows strInfo.
			switch (ItemModel.getInstance().type) {
			case 0:
				CharacterBase chb3 = MapControler.getInstance().getCharacter(
						String.valueOf(ItemModel.getInstance().roleID));
				if (chb3 != null && chb3 instanceof CharacterUser) {
					Widget_Bargaining.getInstance().Init((CharacterUser) chb3);
				}
				break;
			case 1:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						ItemModel.getInstance().strInfo);
				break;
			}
			break;
		case 61755:
			switch (ItemModel.getInstance().type) {
			case 0:
				// Type 0 loads the other side's coin amount and offered items into the trade
				// window; other types are ignored.
				Widget_Bargaining.getInstance().InitOther(
						ItemModel.getInstance().CoinNum,
						ItemModel.getInstance().itemBagListBody);
				break;
			}
			break;
		case 61756:
			// Trade submit outcome by type: 0 shows a fixed confirmation, 1 resets the trade and
			// shows a fixed notice, and 2 and 3 close the trade window with their own fixed
			// notices.
			switch (ItemModel.getInstance().type) {
			case 0:
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示", "提交成功");
				break;
			case 1:
				Widget_Bargaining.getInstance().resetJiaoYi();
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示", "背包已满");
				break;
			case 2:
				Widget_Bargaining.getInstance().Release();
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示", "交易成功");
				break;
			case 3:
				Widget_Bargaining.getInstance().Release();
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示", "交易失败");
				break;
			}
			break;
		case 61757:
			// Type 0 closes the trade window with a fixed notice; type 1 calls cancelOther on the
			// open trade.
			switch (ItemModel.getInstance().type) {
			case 0:
				Widget_Bargaining.getInstance().Release();
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						"对方取消交易");
				break;
			case 1:
				Widget_Bargaining.getInstance().cancelOther();
				break;
			}
			break;
		case 61314:
			// Hiding the gather bar first also restores touch input, because onTouchEvent drops
			// every touch while it is shown.
			Widget_GatherBar.isShowWidget = false;
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示",
					SceneModel.getInstance().gather_Info);
			break;
		case 71718:
			// Effect type 0 updates the equipment effects of the given role; any other value shows
			// equipEffectInfo.
			if (SceneModel.getInstance().equipEffectType == 0) {
				gameInfo.updataUserEquipEffect(
						SceneModel.getInstance().equipEffectRoleID,
						SceneModel.getInstance().roleEquipEffectInfoBody);
			} else {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().equipEffectInfo);
			}
			break;
		case 71212:
			// Rest state for any role by ID: type 0 sets the seated state, 1 clears it, and any
			// other type changes nothing. The notice follows the same non-empty rule as 61212.
			if (SceneModel.getInstance().rest_type == 0) {
				gameInfo.setDaZuo(SceneModel.getInstance().rest_roleId);
			} else if (SceneModel.getInstance().rest_type == 1) {
				gameInfo.clearDaZuo(SceneModel.getInstance().rest_roleId);
			}
			if (SceneModel.getInstance().rest_info != null
					&& SceneModel.getInstance().rest_info.length() > 0) {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().rest_info);
			}
			break;
		case 61714:
			// Starts the cool-down for the item ID with the given cool-down type.
			gameInfo.dealHotKeyItemCD(
					ItemModel.getInstance().itemId,
					ItemModel.getInstance().cdType);
			break;
		case 61309:
			Widget_MagicLearnList.getInstance().Init(
					SceneModel.getInstance().synMagicListRespBody);
			break;
		case 61310:
			// Type 0 learns the skill, shows the notice and applies any synced attributes. Type 1
			// shows the notice and, when role info is open, resets the learn list with null.
			switch (SceneModel.getInstance().LearnMagicType) {
			case 0:
				gameInfo.learnMagic(SceneModel.getInstance().synMagicRespBody);
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().LearnMagicInfo);
				if (SceneModel.getInstance().syn_AttriButeBody != null) {
					for (int i = 0; i < SceneModel.getInstance().syn_AttriButeBody.length; i++) {
						gameInfo.currentCharacter
								.dealAttribute(SceneModel.getInstance().syn_AttriButeBody[i]);
					}
				}
				break;
			case 1:
				if (Widget_RoleInfo.isShow) {
					Widget_MagicLearnList.getInstance().resetMagicList(null);
				}
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示",
						SceneModel.getInstance().LearnMagicInfo);
				break;
			}
			break;
		case 61311:
			Widget_GameMap.getInstance().onInit();
			break;
		case 61412:
			Widget_TaskList.getInstance().setTaskList();
			break;
		case 61413:
			// Auto-walks to the first guided destination only while the task list is open; the
			// count check keeps index 0 inside synGuidedBody.
			if (Widget_TaskList.isShowWidget && TaskModel.getInstance().guidMapNum > 0) {
				SceneModel.getInstance().SendSceneAutoWalk((byte) 0,
						TaskModel.getInstance().synGuidedBody[0].destId);
			}
			break;
		case 61701:
			Widget_Shop.getInstance().InitItemShop();
			break;
		}
	}

	/**
	 * Generic callback with a result type and text. Non-empty text becomes a notice, and type 0
	 * for app ID 5 refreshes the social widget's current page, as the 60004 failure path does.
	 */
	@Override
	public void callTypeEvent(byte type, String info) {
		if (info != null && info.length() > 0) {
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示", info);
		}
		if (CommonModel.getInstance().reqAppID == 5 && type == 0) {
			if (Widget_Sociality.isShow) {
				IMModel.getInstance().SendRelationListAction(
						Widget_Sociality.option[Widget_Sociality.getInstance().pageIndex], (byte) 0);
			}
		}
	}

	/**
	 * Activates the scene: it sets the view ID to 10, loads the menu images, makes this scene the
	 * listener of all twelve models so their responses reach callResponseEvent and callTypeEvent,
	 * starts the scene chat and initialises GameInfo. Any exception is printed and swallowed, so
	 * the steps after a failure are not run, and on a first activation gameInfo can stay null.
	 */
	@Override
	public void dataInit() {
		try {
			Data.setViewID((byte) 10);

			// The null check lets repeated dataInit calls reuse the images; dataRelease clears
			// them, so the next activation loads them again.
			if (imgButton == null) {
				imgButton = new Bitmap[3];
				for (int i = 0; i < imgButton.length; i++) {
					imgButton[i] = Tool.getInstance().loadBitmap("game/" + i + ".png");
				}
			}
			UserModel.getInstance().setSceneListener(this);
			RoleModel.getInstance().setSceneListener(this);
			TaskModel.getInstance().setSceneListener(this);
			SceneModel.getInstance().setSceneListener(this);
			PayFeeModel.getInstance().setSceneListener(this);
			TeamModel.getInstance().setSceneListener(this);
			IMModel.getInstance().setSceneListener(this);
			ItemModel.getInstance().setSceneListener(this);
			CommonModel.getInstance().setSceneListener(this);
			FactionModel.getInstance().setSceneListener(this);
			MailModel.getInstance().setSceneListener(this);
			AuctionModel.getInstance().setSceneListener(this);

			Widget_SceneChart.getInstance().onInit();

			gameInfo = GameInfo.getInstance();
			gameInfo.init();
			// Resets the flag that response 71213 sets to true.
			SceneModel.getInstance().isSend = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deactivates the scene. It drops the image references, releases GameInfo and nulls the field
	 * so that autoHpMp and gameLogic skip it, stops automatic skill use, and releases team, IM and
	 * the widgets this scene drives. Exceptions are printed and swallowed.
	 */
	@Override
	public void dataRelease() {
		try {
			// Only the array slots and the array reference are cleared; no bitmap method is
			// called.
			if (imgButton != null) {
				for (int i = 0; i < imgButton.length; i++) {
					imgButton[i] = null;
				}
				imgButton = null;
			}
			if (gameInfo != null) {
				gameInfo.Release();
				gameInfo = null;
			}

			AutoAttack.getInstance().stopAutoUseSkill();
			Widget_PKCountdown.getInstance().onRelease();
			TeamModel.getInstance().ReleaseData();
			IMModel.getInstance().Release();
			Widget_GatherBar.getInstance().onRelease();
			Widget_GameChart.getInstance().onRelease();
			Widget_FactionMain.getInstance().onRelease();
			Widget_SceneChart.getInstance().onRelease();
			Widget_FactionCreat.getInstance().Release();
			Widget_FactionDesired.getInstance().onRelease();
			Widget_FactionQuery.getInstance().onRelease();
			Widget_ShowMessage.getInstance().Release();
			Widget_RolePswUpdate.getInstance().Release();
			Widget_RoleNameUpdate.getInstance().Release();
			Widget_GameMap.getInstance().onRelease();
			Widget_NPCMenu.getInstance().onRelease();
			Widget_TaskTalk.getInstance().onRelease();
			Widget_TaskList.getInstance().onRelase();
			Widget_ScrollMenu.getInstance().onRelease();
			Widget_SetSystem.getInstance().onRelease();
			Widget_ShopSuper.getInstance().Release();
			Widget_Help.getInstance().onRelease();
			Widget_PlayerTeach.getInstance().onRelease();
			Widget_TaskResult.getInstance().onRelease();
			Widget_ReCharge.getInstance().onRelease();
			Widget_RoleInfo.getInstance().Release();
			Widget_SystemNotice.getInstance().onRelease();
			Widget_ScrollMsg.getInstance().onRelease();
			Widget_HeroMapEnter.getInstance().onRelease();
			Widget_TowerEnter.getInstance().onRelease();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the stat changes of a used item to the player, then updates the bag cool-downs
	 * through dealBagItemCD. It reads the first propNum entries of itemPropInfo, so that array
	 * must be at least that long. Any exception, including one from a null gameInfo, is printed
	 * and swallowed.
	 */
	public void dealUseItemOK() {
		try {
			if (gameInfo.currentCharacter != null) {
				for (int i = 0; i < ItemModel.getInstance().propNum; i++) {
					int roleAtt = gameInfo.currentCharacter
							.getPropData(ItemModel.getInstance().itemPropInfo[i].attributeType);
					int attVal = ItemModel.getInstance().itemPropInfo[i].attributeValue;
					// Type 1 sets the property to attVal. For HP (6) and MP (7) it offsets by the
					// difference so that the offset methods run: current HP 200 and attVal 500
					// give offectHp(300, false). Other properties are written directly. Types 2
					// and 3 add attVal: HP and MP are offset by attVal, and other properties
					// become roleAtt plus attVal, so 40 plus 10 gives 50. Any other type is
					// ignored.
					switch (ItemModel.getInstance().itemPropInfo[i].type) {
					case 1:
						switch (ItemModel.getInstance().itemPropInfo[i].attributeType) {
						case 6:
							gameInfo.currentCharacter.offectHp(attVal - roleAtt,
									false);
							break;
						case 7:
							gameInfo.currentCharacter.offectMp(attVal - roleAtt);
							break;
						default:
							gameInfo.currentCharacter
									.setPropData(
											ItemModel.getInstance().itemPropInfo[i].attributeType,
											attVal);
							break;
						}
						break;
					case 2:
					case 3:
						switch (ItemModel.getInstance().itemPropInfo[i].attributeType) {
						case 6:
							gameInfo.currentCharacter.offectHp(attVal, false);
							break;
						case 7:
							gameInfo.currentCharacter.offectMp(attVal);
							break;
						default:
							gameInfo.currentCharacter
									.setPropData(
											ItemModel.getInstance().itemPropInfo[i].attributeType,
											roleAtt + attVal);
							break;
						}
						break;
					}
				}

				gameInfo.dealBagItemCD();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-frame update. Auto HP and MP run first, then the visible animated widgets, then the
	 * scroll, menu, chat, loading and PK countdown widgets, then auto attack, and GameInfo last.
	 * Exceptions are printed and do not leave this method.
	 */
	@Override
	public void gameLogic() {
		try {
			autoHpMp();
			if (Widget_TaskResult.isShowWidget) {
				Widget_TaskResult.getInstance().onLogic();
			}
			if (Widget_GameMap.isShowWidget) {
				Widget_GameMap.getInstance().onLogic();
			}
			if (Widget_GatherBar.isShowWidget) {
				Widget_GatherBar.getInstance().onLogic();
			}
			// These widgets tick on every frame, with no visibility check here.
			Widget_ScrollMsg.getInstance().onLogic();
			Widget_ScrollMenu.getInstance().onLogic();
			Widget_SceneChart.getInstance().onLogic();
			Widget_LoadShow.getInstance().onLogic();
			Widget_PKCountdown.getInstance().onLogic();
			AutoAttack.getInstance().updateAutoAttackInGame();
			// Checked for null because dataRelease clears the field.
			if (gameInfo != null) {
				gameInfo.gameLogic();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the frame in layers. While the game is not loading, GameInfo draws first, followed by
	 * the position text, the menu buttons, the scrolling message, chat, the scroll menu and the
	 * team menu, and then each visible widget; later draws cover earlier ones. The PK countdown
	 * and loading overlay are drawn last, whether loading or not.
	 */
	@Override
	public void onDraw(Canvas g, Paint p) {
		try {
			if (!Data.isShowLoading) {
				gameInfo.onDraw(g, p);
				// The return also leaves the try block, so a frame without a current character
				// shows only what GameInfo drew, without the countdown or the loading overlay.
				if (gameInfo == null || gameInfo.currentCharacter == null) {
					return;
				}

				p.setStyle(Paint.Style.FILL);
				p.setColor(0xffffffff);
				p.setTextSize(16F);
				// Scene name and player coordinates, right-aligned and 20 pixels from the top. x
				// is the view width minus the text width, so a 200-pixel string on an 800-pixel
				// view starts at 600.
				StringBuffer xy = new StringBuffer().append(
						SceneModel.getInstance().strSceneName).append(" X:")
						.append(gameInfo.currentCharacter.getRoleX()).append(
								" Y:").append(
								gameInfo.currentCharacter.getRoleY());
				String str = xy.toString();
				Tool.getInstance().drawText(str, g, p,
						(int) (Data.VIEW_WIDTH - p.measureText(str)), 20,
						0xffffff00, 0xff000000);
				onGameMenuDraw(g, p);
				// The widgets below draw with text size 25, while the coordinate text used 16.
				p.setTextSize(25F);
				Widget_ScrollMsg.getInstance().onDraw(g, p);
				Widget_SceneChart.getInstance().onDraw(g, p);
				Widget_ScrollMenu.getInstance().onDraw(g, p);
				Widget_Menu.getInstance().drawTeamMenu(g, p);
				if (Widget_NPCMenu.isShowWidget) {
					Widget_NPCMenu.getInstance().onDraw(g, p);
				}
				if (Widget_HeroMapEnter.isShowWidget) {
					Widget_HeroMapEnter.getInstance().onDraw(g, p);
				}
				if (Widget_TowerEnter.isShowWidget) {
					Widget_TowerEnter.getInstance().onDraw(g, p);
				}
				if (Widget_TaskResult.isShowWidget) {
					Widget_TaskResult.getInstance().onDraw(g, p);
				}
				if (Widget_TaskTalk.isShowWidget) {
					Widget_TaskTalk.getInstance().onDraw(g, p);
				}
				if (Widget_TaskDeal.isShowWidget) {
					Widget_TaskDeal.getInstance().onDraw(g, p);
				}
				if (Widget_TaskCatch.isShowWidget) {
					Widget_TaskCatch.getInstance().onDraw(g, p);
				}
				if (Widget_HotKeyInfo.isShow) {
					Widget_HotKeyInfo.getInstance().onDraw(g, p);
				}
				if (Widget_MagicLearnList.isShow) {
					Widget_MagicLearnList.getInstance().onDraw(g, p);
				}
				if (Widget_FactionQuery.isShowWidget) {
					Widget_FactionQuery.getInstance().onDraw(g, p);
				}
				if (Widget_FactionDesired.isShowWidget) {
					Widget_FactionDesired.getInstance().onDraw(g, p);
				}
				if (Widget_FactionCreat.isShowWidget) {
					Widget_FactionCreat.getInstance().OnDraw(g, p);
				}
				if (Widget_FactionMain.isShowWidget) {
					Widget_FactionMain.getInstance().onDraw(g, p);
				}
				if (Widget_FactionBattleMsg.isShowWidget) {
					Widget_FactionBattleMsg.getInstance().onDraw(g, p);
				}
				if (Widget_ItemStrong.isShow) {
					Widget_ItemStrong.getInstance().onDraw(g, p);
				}
				if (Widget_RoleCopyList.isShow) {
					Widget_RoleCopyList.getInstance().onDraw(g, p);
				}
				if (Widget_RoleDayMissionList.isShow) {
					Widget_RoleDayMissionList.getInstance().onDraw(g, p);
				}
				if (Widget_MailInfo.isShow) {
					Widget_MailInfo.getInstance().onDraw(g, p);
				}
				if (Widget_RoleInfo.isShow) {
					Widget_RoleInfo.getInstance().onDraw(g, p);
				}
				if (Widget_Sociality.isShow) {
					Widget_Sociality.getInstance().onDraw(g, p);
				}
				if (Widget_AuctionMenu.isShow) {
					Widget_AuctionMenu.getInstance().onDraw(g, p);
				}
				if (Widget_Auction_Sell.isShow) {
					Widget_Auction_Sell.getInstance().onDraw(g, p);
				}
				if (Widget_Auction_Buy.isShow) {
					Widget_Auction_Buy.getInstance().onDraw(g, p);
				}
				if (Widget_Auction_MyAuctioin.isShow) {
					Widget_Auction_MyAuctioin.getInstance().onDraw(g, p);
				}
				if (Widget_TeamInfo.isShow) {
					Widget_TeamInfo.getInstance().onDraw(g, p);
				}
				if (Widget_ShopItemChange.isShow) {
					Widget_ShopItemChange.getInstance().onDraw(g, p);
				}
				if (Widget_Bargaining.isShow) {
					Widget_Bargaining.getInstance().onDraw(g, p);
				}
				if (Widget_AnswerInfo.isShow) {
					Widget_AnswerInfo.getInstance().onDraw(g, p);
				}
				if (Widget_RiddleInfo.isShow) {
					Widget_RiddleInfo.getInstance().onDraw(g, p);
				}
				if (Widget_CodeInfo.isShow) {
					Widget_CodeInfo.getInstance().onDraw(g, p);
				}
				if (Widget_ItemScrollMade.isShow) {
					Widget_ItemScrollMade.getInstance().onDraw(g, p);
				}
				if (Widget_SetSystem.isShowWidget) {
					Widget_SetSystem.getInstance().onDraw(g, p);
				}
				if (Widget_RankList.isShowWidget) {
					Widget_RankList.getInstance().onDraw(g, p);
				}
				if (Widget_RoleInfoLook.isShow) {
					Widget_RoleInfoLook.getInstance().onDraw(g, p);
				}
				if (Widget_SystemNotice.isShowWidget) {
					Widget_SystemNotice.getInstance().onDraw(g, p);
				}
				if (Widget_GameChart.isShowWidget) {
					Widget_GameChart.getInstance().onDraw(g, p);
				}
				if (Widget_Service.isShowWidget) {
					Widget_Service.getInstance().onDraw(g, p);
				}

				// The task list, help, map, shop and alert screens are drawn after the panels
				// above, so they appear over them; the gather bar is drawn last of all.
				if (Widget_TaskList.isShowWidget) {
					Widget_TaskList.getInstance().onDraw(g, p);
				}
				if (Widget_Help.isShowWidget) {
					Widget_Help.getInstance().onDraw(g, p);
				}
				if (Widget_GameMap.isShowWidget) {
					Widget_GameMap.getInstance().onDraw(g, p);
				}
				if (Widget_Shop.isShow) {
					Widget_Shop.getInstance().onDraw(g, p);
				}
				if (Widget_GameAlert.isShow) {
					Widget_GameAlert.getInstance().onDraw(g, p);
				}
				if (Widget_GameShopItemInfo.isShow) {
					Widget_GameShopItemInfo.getInstance().onDraw(g, p);
				}

				if (Widget_ShopSuper.isShow) {
					Widget_ShopSuper.getInstance().onDraw(g, p);
				}

				if (Widget_TitleList.isShow) {
					Widget_TitleList.getInstance().onDraw(g, p);
				}
				if (Widget_ReCharge.isShowWidget) {
					Widget_ReCharge.getInstance().onDraw(g, p);
				}
				if (Widget_ItemInfo.isShow) {
					Widget_ItemInfo.getInstance().onDraw(g, p);
				}
				if (Widget_ShowMessage.isShowWidget) {
					Widget_ShowMessage.getInstance().OnDraw(g, p);
				}
				if (Widget_PlayerTeach.isShowWidget) {
					Widget_PlayerTeach.getInstance().onDraw(g, p);
				}
				if (Widget_RoleNameUpdate.isShowWidget) {
					Widget_RoleNameUpdate.getInstance().OnDraw(g, p);
				}
				if (Widget_GatherBar.isShowWidget) {
					Widget_GatherBar.getInstance().onDraw(g, p);
				}
			}
			Widget_PKCountdown.getInstance().onDraw(g, p);
			Widget_LoadShow.getInstance().onDraw(g, p);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the main menu button and its highlight. showKey 4 selects image 0 and any other value
	 * image 1, both at (20, y). Values 0 to 4 also draw the marker at the matching setBX and setBY
	 * entries: showKey 1 with y at 310 puts it at (62, 310). A showKey of -1, or of 5 and above,
	 * draws no marker.
	 */
	void onGameMenuDraw(Canvas g, Paint p) {
		if (imgButton == null) {
			return;
		}

		int y = Data.VIEW_HEIGHT - 170;
		if (gameInfo.showKey != 4) {
			g.drawBitmap(imgButton[1], 20, y, p);
		} else {
			g.drawBitmap(imgButton[0], 20, y, p);
		}
		if (gameInfo.showKey != -1 && gameInfo.showKey < 5) {
			g.drawBitmap(imgButton[2], setBX[gameInfo.showKey],
					setBY[gameInfo.showKey], p);
		}
	}

	/**
	 * Routes a touch to exactly one handler. While the gather bar shows, every touch is dropped.
	 * Otherwise the pointer hooks run, GameInfo.checkAlert may consume the event, and then the
	 * first visible widget in this chain receives it. The chain roughly reverses the draw order,
	 * so a widget drawn on top is asked first. With no widget open, the event goes to the role
	 * menu, then the scroll menu, and finally to GameInfo.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		try {
			if (Widget_GatherBar.isShowWidget) {
				return;
			}
			// Only DOWN, UP and MOVE reach the pointer hooks; other actions still continue to the
			// checks below.
			int act = event.getAction();
			if (act == MotionEvent.ACTION_DOWN) {
				pointerPressed((int) event.getX(), (int) event.getY());
			} else if (act == MotionEvent.ACTION_UP) {
				pointerReleased((int) event.getX(), (int) event.getY());
			} else if (act == MotionEvent.ACTION_MOVE) {
				pointerDragged((int) event.getX(), (int) event.getY());
			}
			// checkAlert sees the event after the pointer hooks and before any widget; when it
			// returns true, no widget or map handler gets the event.
			if (gameInfo.checkAlert(event)) {
				return;
			}
			// LoadShow is checked first, so the loading overlay, drawn last in onDraw, takes
			// touches before everything else.
			if (Widget_LoadShow.isShowWidget) {
				Widget_LoadShow.getInstance().onTouchEvent(event);
			} else if (Widget_RoleNameUpdate.isShowWidget) {
				Widget_RoleNameUpdate.getInstance().onTouchEvent(event);
			} else if (Widget_PlayerTeach.isShowWidget) {
				Widget_PlayerTeach.getInstance().onTouchEvent(event);
			} else if (Widget_ShowMessage.isShowWidget) {
				Widget_ShowMessage.getInstance().onTouchEvent(event);
			} else if (Widget_ItemInfo.isShow) {
				Widget_ItemInfo.getInstance().onTouchEvent(event);
			} else if (Widget_ReCharge.isShowWidget) {
				Widget_ReCharge.getInstance().onTouchEvent(event);
			} else if (Widget_TitleList.isShow) {
				Widget_TitleList.getInstance().onTouchEvent(event);
			} else if (Widget_ShopSuper.isShow) {
				Widget_ShopSuper.getInstance().onTouchEvent(event);
			} else if (Widget_GameShopItemInfo.isShow) {
				Widget_GameShopItemInfo.getInstance().onTouchEvent(event);
			} else if (Widget_GameAlert.isShow) {
				Widget_GameAlert.getInstance().onTouchEvent(event);
			} else if (Widget_Shop.isShow) {
				Widget_Shop.getInstance().onTouchEvent(event);
			} else if (Widget_GameMap.isShowWidget) {
				Widget_GameMap.getInstance().onTouchEvent(event);
			} else if (Widget_Help.isShowWidget) {
				Widget_Help.getInstance().onTouchEvent(event);
			} else if (Widget_TaskList.isShowWidget) {
				Widget_TaskList.getInstance().onTouchEvent(event);
			} else if (Widget_Service.isShowWidget) {
				Widget_Service.getInstance().onTouchEvent(event);
			} else if (Widget_GameChart.isShowWidget) {
				Widget_GameChart.getInstance().onTouchEvent(event);
			} else if (Widget_SystemNotice.isShowWidget) {
				Widget_SystemNotice.getInstance().onTouchEvent(event);
			} else if (Widget_RoleInfoLook.isShow) {
				Widget_RoleInfoLook.getInstance().onTouchEvent(event);
			} else if (Widget_RankList.isShowWidget) {
				Widget_RankList.getInstance().onTouchEvent(event);
			} else if (Widget_SetSystem.isShowWidget) {
				Widget_SetSystem.getInstance().onTouchEvent(event);
			} else if (Widget_ItemScrollMade.isShow) {
				Widget_ItemScrollMade.getInstance().onTouchEvent(event);
			} else if (Widget_CodeInfo.isShow) {
				Widget_CodeInfo.getInstance().onTouchEvent(event);
			} else if (Widget_RiddleInfo.isShow) {
				Widget_RiddleInfo.getInstance().onTouchEvent(event);
			} else if (Widget_AnswerInfo.isShow) {
				Widget_AnswerInfo.getInstance().onTouchEvent(event);
			} else if (Widget_Bargaining.isShow) {
				Widget_Bargaining.getInstance().onTouchEvent(event);
			} else if (Widget_ShopItemChange.isShow) {
				Widget_ShopItemChange.getInstance().onTouchEvent(event);
			} else if (Widget_TeamInfo.isShow) {
				Widget_TeamInfo.getInstance().onTouchEvent(event);
			} else if (Widget_Auction_MyAuctioin.isShow) {
				Widget_Auction_MyAuctioin.getInstance().onTouchEvent(event);
			} else if (Widget_Auction_Buy.isShow) {
				Widget_Auction_Buy.getInstance().onTouchEvent(event);
			} else if (Widget_Auction_Sell.isShow) {
				Widget_Auction_Sell.getInstance().onTouchEvent(event);
			} else if (Widget_AuctionMenu.isShow) {
				Widget_AuctionMenu.getInstance().onTouchEvent(event);
			} else if (Widget_Sociality.isShow) {
				Widget_Sociality.getInstance().onTouchEvent(event);
			} else if (Widget_RoleInfo.isShow) {
				Widget_RoleInfo.getInstance().onTouchEvent(event);
			} else if (Widget_MailInfo.isShow) {
				Widget_MailInfo.getInstance().onTouchEvent(event);
			} else if (Widget_RoleDayMissionList.isShow) {
				Widget_RoleDayMissionList.getInstance().onTouchEvent(event);
			} else if (Widget_RoleCopyList.isShow) {
				Widget_RoleCopyList.getInstance().onTouchEvent(event);
			} else if (Widget_ItemStrong.isShow) {
				Widget_ItemStrong.getInstance().onTouchEvent(event);
			} else if (Widget_FactionBattleMsg.isShowWidget) {
				Widget_FactionBattleMsg.getInstance().onTouchEvent(event);
			} else if (Widget_FactionMain.isShowWidget) {
				Widget_FactionMain.getInstance().onTouchEvent(event);
			} else if (Widget_FactionCreat.isShowWidget) {
				Widget_FactionCreat.getInstance().onTouchEvent(event);
			} else if (Widget_FactionDesired.isShowWidget) {
				Widget_FactionDesired.getInstance().onTouchEvent(event);
			} else if (Widget_FactionQuery.isShowWidget) {
				Widget_FactionQuery.getInstance().onTouchEvent(event);
			} else if (Widget_MagicLearnList.isShow) {
				Widget_MagicLearnList.getInstance().onTouchEvent(event);
			} else if (Widget_HotKeyInfo.isShow) {
				Widget_HotKeyInfo.getInstance().onTouchEvent(event);
			} else if (Widget_TaskCatch.isShowWidget) {
				Widget_TaskCatch.getInstance().onTouchEvent(event);
			} else if (Widget_TaskDeal.isShowWidget) {
				Widget_TaskDeal.getInstance().onTouchEvent(event);
			} else if (Widget_TaskTalk.isShowWidget) {
				Widget_TaskTalk.getInstance().onTouchEvent(event);
			} else if (Widget_TowerEnter.isShowWidget) {
				Widget_TowerEnter.getInstance().onTouchEvent(event);
			} else if (Widget_HeroMapEnter.isShowWidget) {
				Widget_HeroMapEnter.getInstance().onTouchEvent(event);
			} else if (Widget_NPCMenu.isShowWidget) {
				Widget_NPCMenu.getInstance().onTouchEvent(event);
			} else if (gameInfo.onTouchRoleMenu(event)) {
				return;
			} else if (Widget_ScrollMenu.getInstance().onMenuAction(event)) {
				return;
			} else {
				gameInfo.onTouchEvent(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called for ACTION_UP with integer coordinates before widget dispatch; the body is empty in
	 * this class.
	 */
	protected void pointerReleased(int x, int y) {
	}

	/**
	 * Called for ACTION_DOWN with integer coordinates before widget dispatch; the body is empty in
	 * this class.
	 */
	protected void pointerPressed(int x, int y) {
	}

	/**
	 * Called for ACTION_MOVE with integer coordinates before widget dispatch; the body is empty in
	 * this class.
	 */
	protected void pointerDragged(int x, int y) {
	}

	/**
	 * Handles response 71208. If the role with up_RoleID is on the map, its property 23 is set to
	 * the new level, it gets a levelup effect at offset 0,0 and its seated state is cleared.
	 * showLevelUpNotice runs when that ID ends with the player's role ID, and the notice with
	 * up_RoleInfo is always shown.
	 */
	public void setLevelUp() {
		String roleID = String.valueOf(SceneModel.getInstance().up_RoleID);
		int level = SceneModel.getInstance().up_RoleLevel;
		CharacterUser character = (CharacterUser) MapControler.getInstance()
				.getCharacter(roleID);
		if (character != null) {
			character.setPropData(23, level);
			character.addEffect("levelup", 0, 0);
			character.setIsDaZuo(false);
		}
		if (roleID.endsWith(GameInfo.getInstance().currentCharacter.getRoleID())) {
			showLevelUpNotice(level);
		}

		Widget_Alert.getInstance().addInfo((byte) 0,
				"提示", SceneModel.getInstance().up_RoleInfo);
	}

	/**
	 * Receives the new level of the player's own role from setLevelUp; the body is empty in this
	 * class.
	 */
	public void showLevelUpNotice(int level) {
	}
}
