/*
 * Moves characters, tracks their facing and action state, and reports the local character's
 * walking to the server. setDestination turns an A* path string into a queue of nodes through
 * roleState. Each gameLogic tick recomputes the step size SP from the frame rate and lets
 * roleMoveDestination advance toward the first node, removing it on arrival. Every y change goes
 * through setRoleY, which first repositions the character in MapControler's unit list so that list
 * stays ordered by y. Position reports pass through SendData, which batches them outside fight
 * maps according to keyState.
 */
package elnofen.data.role;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.astar.AStarInfo;
import elnofen.data.map.MapUnitSequenceHandler;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.GroundInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.map.control.MapData;
import elnofen.data.skill.SkillUnitManager;
import elnofen.model.SceneModel;

import java.util.Vector;

public class CharacterMove extends CharacterBase {
	public static final byte DRIEC_UP = 0;

	public static final byte DRIEC_LEFT = 1;

	public static final byte DRIEC_DOWN = 2;

	public static final byte DRIEC_RIGTH = 3;

	public static final byte STATE_COMMON_STAND = 0;

	public static final byte STATE_COMMON_MOVE = 1;

	public static final byte STATE_COMMON_UNATTACK = 2;

	public static final byte STATE_COMMON_UNATTACK_FLY = 3;

	public static final byte STATE_COMMON_VERTIGO = 4;

	public static final byte STATE_COMMON_LIE = 5;

	public static final byte STATE_COMMON_DIE = 6;

	public static final byte STATE_COMMON_STANDBY = 7;

	// 释放技能
	public static final byte STATE_COMMON_SKILL = 8;

	public static final byte STATE_COMMON_CORPSE = 9;

	public static final byte actionID_common_stand_up = 0; // 向上

	public static final byte actionID_common_stand_down = 1; // 向下

	public static final byte actionID_common_stand_right = 2; // 向左右

	public static final byte actionID_common_move_up = 3;

	public static final byte actionID_common_move_down = 4;

	public static final byte actionID_common_move_right = 5;

	public static final byte actionID_common_unattack = 6;

	public static final byte actionID_common_yun = 7;

	public static final byte actionID_common_lie = 8;

	public static final byte actionID_common_die = 9; // 死亡

	public static final byte actionID_common_standby = 11;

	public int BSTATVAL;

	/**
	 * Fight facing only takes left or right in this class: from the constructor and from path
	 * nodes whose face is left or right.
	 */
	public byte directionFight = CharacterMove.DRIEC_RIGTH;

	/**
	 * Walking facing, one of the DRIEC_ values; path nodes overwrite it each step.
	 */
	public byte directionMove;

	/**
	 * Current STATE_COMMON_ value; change it through setActionState so the death lock and property
	 * 20 stay in step.
	 */
	public byte state;

	/**
	 * Queue of path nodes; index 0 is the current target. Created lazily by getNodeList, so read
	 * it through that method.
	 */
	public Vector<RoleNodeInfo> nodeList = null;

	/**
	 * Pending "x,y,dir,action,move;" entries not yet sent; outside fight maps SendData flushes
	 * them according to keyState.
	 */
	StringBuffer strBuffer = new StringBuffer();
	/**
	 * Entries appended since the last counted flush; case 2 of SendData flushes without resetting
	 * it.
	 */
	int moveCount = 0;
	/**
	 * Flush mode for SendData: 0 sends once more than getMaxMoveCount entries are waiting, 1 and 2
	 * send at once, any other value only appends. roleMoveDestination sets 0 while a path remains
	 * and 1 when it ends.
	 */
	public byte keyState = -1;
	/**
	 * Direction of the previous SendData entry; starts at 0 (DRIEC_UP), so the first entry facing
	 * elsewhere flushes immediately.
	 */
	int oldDirection = 0;

	/**
	 * Batches flush on the fifth entry, since the test is moveCount > 4.
	 */
	private int getMaxMoveCount() {
		return 4;
	}

	public CharacterMove(String name, String sound, short x, short y,
			byte direction, String character, String spriteData) {
		super(name, sound, x, y, character, spriteData);
		// The remainder keeps the value in 0..3 for non-negative input, so 5 becomes 1
		// (DRIEC_LEFT); Java's % keeps the sign of a negative input.
		this.directionMove = (byte) (direction % 4);

		if (directionMove == DRIEC_LEFT) {
			directionFight = CharacterMove.DRIEC_LEFT;
		} else {
			directionFight = CharacterMove.DRIEC_RIGTH;
		}

		// This dispatches to subclass overrides before their constructors have run.
		setActionState(CharacterMove.STATE_COMMON_STAND, false);
		updataCurrentAction();
	}

	public void Release() {
		super.Release();
		strBuffer = null;
	}

	public void SendData(short MoveX, short MoveY, byte MoveActionID,
			byte currActionState) {
		byte direction;

		// City maps report walking facing; all other maps report fight facing.
		if (MapData.getInstance().isMapCity()) {
			direction = this.directionMove;
		} else {
			direction = this.directionFight;
		}

		String posInfo = MoveX + "," + MoveY + "," + direction + ","
				+ MoveActionID + "," + this.directionMove + ";";
		// Fight maps send each entry at once and never touch the batch.
		if (MapData.getInstance().isMapFight()) {
			SceneModel.getInstance().sendSceneSynWalk(
					(byte) 0, posInfo,
					"");
		} else {
			strBuffer.append(posInfo);
			moveCount++;
			// 如果方向已经改变，那么立即发送，不等攒够个数
			if (oldDirection != direction) {
				keyState = 2;
			}

			switch (keyState) {
			case 0: {
				// In mode 0, entries 1 to 4 wait; the fifth makes moveCount 5, which exceeds 4,
				// and all five are sent together.
				if (moveCount > getMaxMoveCount()) {
					SceneModel
							.getInstance()
							.sendSceneSynWalk(
									(byte) 0,
									strBuffer.toString(), "");
					strBuffer.delete(0, strBuffer.length());
					moveCount = 0;
				}
			}
				break;
			case 1: {
				SceneModel.getInstance().sendSceneSynWalk(
						(byte) 0,
						strBuffer.toString(), "");
				strBuffer.delete(0, strBuffer.length());
				moveCount = 0;
			}
				break;
			case 2: {
				SceneModel.getInstance().sendSceneSynWalk(
						(byte) 0,
						strBuffer.toString(), "");
				strBuffer.delete(0, strBuffer.length());
			}
				break;
			default:
				break;
			}
			oldDirection = direction;
		}
	}

	/**
	 * Only standing, standby and moving may take a path step; hit, stunned, lying, dying, skill
	 * and corpse states cannot.
	 */
	public boolean canSetMove() {
		if (state == STATE_COMMON_STAND || state == STATE_COMMON_STANDBY
				|| state == STATE_COMMON_MOVE) {
			return true;
		}
		return false;
	}

	public boolean checkActionState(short actionState) {
		return state == actionState;
	}

	/**
	 * y is the change in position, not the new y. Down moves shift the unit toward the end of
	 * MapControler's unit list and up moves toward the front, keeping it sorted by getY()
	 * ascending. Nothing happens if the unit is not in the list.
	 */
	public void checkList(int y) {
		if (MapControler.getInstance().getMapUnitList().contains(this)) {
			short index = (short) MapControler.getInstance().getMapUnitList()
					.indexOf(this);

			if (y > 0) {
				int size = MapControler.getInstance().getMapUnitList().size();
				// Shortcut: if the unit now lies below the last entry, it goes straight to the
				// end.
				if (index < (size - 1)
						&& getY() > ((MapUnitSequenceHandler) MapControler
								.getInstance().getMapUnitList().elementAt(
										size - 1)).getY()) {
					MapControler.getInstance().getMapUnitList()
							.removeElement(this);
					MapControler.getInstance().getMapUnitList()
							.addElement(this);
				} else {
					MapUnitSequenceHandler sprite = null;
					for (int i = index + 1; i < size; i++) {
						sprite = (MapUnitSequenceHandler) MapControler
								.getInstance().getMapUnitList().elementAt(i);
						if (getY() <= sprite.getY()) {
							// Insertion lands just before the first entry at or below the unit.
							// With ys [10,20,30,40] and the unit at index 1 reading 35, the scan
							// stops at index 3. The unit is removed, giving [10,30,40], and
							// inserted at 2, giving [10,30,35,40]. If the first match is the next
							// entry, nothing moves.
							if (i != (index + 1)) {
								MapControler.getInstance().getMapUnitList()
										.removeElement(this);
								MapControler.getInstance().getMapUnitList()
										.insertElementAt(this, i - 1);
							}
							break;
						}
					}
				}
			} else {
				// Mirror of the downward case: above the first entry it goes straight to index 0,
				// else it is placed just after the nearest earlier entry whose y is not greater.
				if (index > 0
						&& getY() < ((MapUnitSequenceHandler) MapControler
								.getInstance().getMapUnitList().elementAt(0))
								.getY()) {
					MapControler.getInstance().getMapUnitList()
							.removeElement(this);
					MapControler.getInstance().getMapUnitList()
							.insertElementAt(this, 0);
				} else {
					MapUnitSequenceHandler sprite = null;
					for (int i = index - 1; i >= 0; i--) {
						sprite = (MapUnitSequenceHandler) MapControler
								.getInstance().getMapUnitList().elementAt(i);
						if (getY() >= sprite.getY()) {
							// Removing the unit from a later index does not shift i, so i + 1 is
							// right after the matched entry.
							if (i < (index - 1)) {
								MapControler.getInstance().getMapUnitList()
										.removeElement(this);
								MapControler.getInstance().getMapUnitList()
										.insertElementAt(this, i + 1);
							}
							break;
						}
					}
				}
			}
		}
	}

	public void gameLogic() {
		super.gameLogic();
		resetSP();
		if (canSetMove()) {
			// The step is the SP just recomputed, so speed follows the measured frame rate.
			roleMoveDestination(SP);
		}
	}

	public byte getActionState() {
		return this.state;
	}

	public byte getDirectionFight() {
		return directionFight;
	}

	public byte getDirectionMove() {
		return this.directionMove;
	}

	public Vector<RoleNodeInfo> getNodeList() {
		if (nodeList == null) {
			nodeList = new Vector<RoleNodeInfo>();
		}
		return nodeList;
	}

	public boolean isHaveDestination() {
		// Dying or a corpse discards the whole path, so a dead character never resumes walking.
		if (checkActionState(STATE_COMMON_DIE)
				|| checkActionState(STATE_COMMON_CORPSE)) {
			getNodeList().removeAllElements();
		}
		return getNodeList().size() > 0;
	}

	public void notifyActionFinish() {

	}

	public void removeDestination() {
		getNodeList().removeAllElements();
	}

	public void resetSP() {
		if (Data.FPS_CURRENT != 0) {
			// The step scales with FPS_MAX / FPS_CURRENT: at half the maximum frame rate SP is 12
			// instead of 6. Integer division truncates, and a zero frame rate leaves SP unchanged.
			SP = Data.FPS_MAX * 6 / Data.FPS_CURRENT;
		}
	}

	/**
	 * Steps moveValue along directionMove, only in MOVE while mapping is not skipped. Any
	 * exception is printed and swallowed.
	 */
	public void roleMove1(int moveValue) {
		try {
			if (!GameInfo.getInstance().skipMapping && state == STATE_COMMON_MOVE) {
				short roleX = getRoleX();
				short roleY = getRoleY();
				switch (directionMove) {
				case DRIEC_UP: {
					roleY = (short) (roleY - moveValue >= 0 ? roleY - moveValue
							: 0);
				}
					break;
				case DRIEC_DOWN: {
					// Steps are clamped to the map: x 3 moving left by 5 gives 0, and moving past
					// the far edge stops at size - 1.
					roleY = (short) (roleY + moveValue >= MapData.getInstance()
							.getMapHeight() ? MapData.getInstance()
							.getMapHeight() - 1 : roleY + moveValue);
				}
					break;
				case DRIEC_LEFT: {
					roleX = (short) (roleX - moveValue >= 0 ? roleX - moveValue
							: 0);
				}
					break;
				case DRIEC_RIGTH: {
					roleX = (short) (roleX + moveValue >= MapData.getInstance()
							.getMapWidth() ? MapData.getInstance()
							.getMapWidth() - 1 : roleX + moveValue);
				}
					break;
				}
				// A blocked target cell cancels the whole step; there is no partial move toward
				// it.
				if (!GroundInfo.getGroundInfo().isBlock(roleX, roleY)) {
					this.setRoleX(roleX);
					this.setRoleY(roleY);

					// A map switch skips the position report and the map scroll.
					if (!MapControler.getInstance().checkSwitchMap(
							(elnofen.data.role.CharacterUser) this)) {
						SendData(roleX, roleY, this.getActionID(), this.state);
						MapControler.getInstance().mapMove(this);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void roleMoveDestination(int moveValue) {
		// One axis per call, chosen by the node's face. Math.min caps the step at the remaining
		// distance so the character lands exactly on the node. For example, facing right at x 100
		// with node x 110 and moveValue 6 gives 106, then 110.
		if (isHaveDestination() && canSetMove()) {
			RoleNodeInfo destination = (RoleNodeInfo) this.getNodeList().elementAt(0);

			setDirectionMove(destination.getFace());
			// 修改战斗朝向
			if (MapData.getInstance().isMapFight()) {
				if (destination.getFace() == CharacterMove.DRIEC_LEFT) {
					setDirectionFight(CharacterMove.DRIEC_LEFT);
				} else if (destination.getFace() == CharacterMove.DRIEC_RIGTH) {
					setDirectionFight(CharacterMove.DRIEC_RIGTH);
				}
			}

			setActionState(CharacterMove.STATE_COMMON_MOVE, false);
			updataCurrentAction();
			boolean arrived = false;
			switch (directionMove) {
			case DRIEC_UP: {
				setRoleY((short) (getRoleY() - Math.min(moveValue, getRoleY()
						- destination.getY())));
				arrived = (getRoleY() == destination.getY());
			}
				break;
			case DRIEC_DOWN: {
				short y = (short) (getRoleY() + Math.min(moveValue, destination
						.getY()
						- getRoleY()));
				setRoleY(y);
				arrived = (getRoleY() == destination.getY());
			}
				break;
			case DRIEC_LEFT: {
				setRoleX((short) (getRoleX() - Math.min(moveValue, getRoleX()
						- destination.getX())));
				arrived = (getRoleX() == destination.getX());
			}
				break;
			case DRIEC_RIGTH: {
				setRoleX((short) (getRoleX() + Math.min(moveValue, destination
						.getX()
						- getRoleX())));
				arrived = (getRoleX() == destination.getX());
			}
				break;
			}

			// The arrived node is removed, so the next call targets the following node and its
			// face.
			if (arrived && getNodeList().size() > 0) {// 删除当前节点
				this.getNodeList().removeElementAt(0);
			}

			// Only the local character scrolls the map, reports its position and handles the end
			// of a path.
			if (isSelf()) {
				MapControler.getInstance().mapMove(this);
				if (!isHaveDestination()) {
					setActionState(STATE_COMMON_STAND, true);
					// The path ended: the state becomes STAND before the last report, and keyState
					// 1 makes SendData flush that report with everything still queued.
					keyState = 1;
					if (!MapControler.getInstance().checkSwitchMap(
							(elnofen.data.role.CharacterUser) this)) {
						GameInfo.getInstance().SendNpcMenu();
					}
				} else {
					keyState = 0;
				}
				SendData(getRoleX(), getRoleY(), this.getActionID(), this.state);
			}

		} else if (!isSelf()) { // 节点个数等于0，表示没有目的地
			if (checkActionState(STATE_COMMON_MOVE)) {
				this.setActionState(STATE_COMMON_STAND, true);
			}
		}
	}

	/**
	 * Like roleMove1, but it runs in skill state and steps along directionFight. Only the local
	 * character reports and scrolls.
	 */
	public void roleSkillMove(int moveValue) {
		try {
			if (!GameInfo.getInstance().skipMapping && state == STATE_COMMON_SKILL) {
				short roleX = getRoleX();
				short roleY = getRoleY();
				switch (directionFight) {
				case DRIEC_UP: {
					roleY = (short) (roleY - moveValue >= 0 ? roleY - moveValue
							: 0);
				}
					break;
				case DRIEC_DOWN: {
					roleY = (short) (roleY + moveValue >= MapData.getInstance()
							.getMapHeight() ? MapData.getInstance()
							.getMapHeight() - 1 : roleY + moveValue);
				}
					break;
				case DRIEC_LEFT: {
					roleX = (short) (roleX - moveValue >= 0 ? roleX - moveValue
							: 0);
				}
					break;
				case DRIEC_RIGTH: {
					roleX = (short) (roleX + moveValue >= MapData.getInstance()
							.getMapWidth() ? MapData.getInstance()
							.getMapWidth() - 1 : roleX + moveValue);
				}
					break;
				}

				if (!GroundInfo.getGroundInfo().isBlock(roleX, roleY)) {
					this.setRoleX(roleX);
					this.setRoleY(roleY);

					if (isSelf()) {
						if (!MapControler.getInstance().checkSwitchMap(
								(elnofen.data.role.CharacterUser) this)) {
							SendData(roleX, roleY, this.getActionID(),
									this.state);
							MapControler.getInstance().mapMove(this);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A node with the same face as the last one replaces its target instead of adding a node.
	 * Right to x 10 then right to x 20 leaves one node, right to x 20.
	 */
	public void roleState(short x, short y, byte face) {
		// 同方向的节点直接合并到最后一个节点
		if (getNodeList().size() > 0) {
			RoleNodeInfo destination = (RoleNodeInfo) this.getNodeList().lastElement();
			if (face == destination.getFace()) {
				destination.setX(x);
				destination.setY(y);
				return;
			}
		}
		this.getNodeList().addElement(new RoleNodeInfo(x, y, face));
	}

	/**
	 * After the base update, the sprite is mirrored only when the chosen direction is 1
	 * (DRIEC_LEFT). Standby always uses fight facing; other states use walking facing in cities
	 * and fight facing elsewhere.
	 */
	public void setActionID(byte actionID) {
		super.setActionID(actionID);
		switch (state) {
		case CharacterMove.STATE_COMMON_STANDBY:
			if (this.directionFight == 1) {
				if (characterSprite != null) {
					characterSprite.setFlipX(true);
				}
			} else {
				if (characterSprite != null) {
					characterSprite.setFlipX(false);
				}
			}
			break;

		default:

			byte direction;

			if (MapData.getInstance().isMapCity()) {
				direction = this.directionMove;
			} else {
				direction = this.directionFight;
			}

			if (characterSprite != null) {
				if (direction == 1) {
					characterSprite.setFlipX(true);
				} else {
					characterSprite.setFlipX(false);
				}
			}
			break;
		}
	}

	public void setActionState(byte actionState, boolean resetFrame) {
		// Re-entering the current state is a no-op, so resetFrame has no effect then.
		if (checkActionState(actionState)) {
			return;
		}
		// From DIE only CORPSE is accepted; every other request is logged and dropped.
		if (this.state == CharacterMove.STATE_COMMON_DIE
				&& actionState != CharacterMove.STATE_COMMON_CORPSE) {
			DebugConfig.DEBUG("死亡中改变为其他非死尸状态："+this.roleName + ", "+ actionState);
			return;
		}

		this.state = actionState;

		// Property 20 mirrors the action state.
		this.setPropData(20, actionState);

		if (resetFrame) {
			updataCurrentAction();
		}
	}

	public void setDestination(short targetX, short targetY) {
		// A path is only searched from standing, moving or standby. New nodes are appended after
		// any existing ones through roleState, so they may merge with the last queued node.
		if (checkActionState(STATE_COMMON_STAND) || checkActionState(STATE_COMMON_MOVE) || checkActionState(STATE_COMMON_STANDBY)) {
			String destination = AStarInfo.getInstance().searchPath(GroundInfo.getGroundInfo().mapData, getRoleX(), getRoleY(), targetX, targetY);
			if (destination != null) {
				// Nodes are split by splitString[0] and fields by splitString[1] into x, y and
				// face; malformed numbers throw NumberFormatException.
				String[] parts = destination.split(SkillUnitManager.splitString[0]);
				String[] coords;
				for(int k = 0; k < parts.length; k++)
				{
					coords = parts[k].split(SkillUnitManager.splitString[1]);
					roleState(Short.valueOf(coords[0]), Short.valueOf(coords[1]),Byte.valueOf(coords[2]));
				}
			} else if (isSelf()) {
				GameInfo.getInstance().SendNpcMenu();
			}

		}

	}

	public void setDirectionFight(byte directionFight) {
		this.directionFight = directionFight;
	}

	public void setDirectionMove(byte directionMove) {
		this.directionMove = directionMove;
	}

	public void setRoleY(short y) {
		// The unit list is reordered using the old position before the new y is stored; an
		// unchanged y skips both steps.
		if (y != getRoleY()) {
			checkList(y - getRoleY());
			super.setRoleY(y);
		}
	}

	/**
	 * Empty hook; subclasses set the action ID for the current state here.
	 */
	public void updataCurrentAction() {

	}
}
