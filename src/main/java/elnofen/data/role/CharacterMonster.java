/*
 * Monster character that picks its body bounds and action mapping from its sprite data. When that
 * data names a job it uses CharacterUser.roleRect and the inherited action logic; otherwise it
 * maps action states to fixed action IDs itself. In fuben maps it switches to dying once property
 * 6 drops to zero or below. It walks queued path nodes on both axes per step and turns a finished
 * death into a corpse. While alive it draws an HP bar, its name and an optional title above its
 * bounds.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.data.map.control.MapData;
import elnofen.tool.Tool;

public class CharacterMonster extends CharacterFight {
	public short downRange;// 渐隐区间

	public short deadRange;// 消失坐标

	public boolean beDown;// 是否要消失

	public byte downStart;

	public byte downEnd;

	/**
	 * Last non-empty roleTitle drawn, refreshed in onDrawCharacter.
	 */
	String title = null;

	public CharacterMonster(String name, String sound, short x, short y,
			byte direction, String character, String spriteData) {
		super(name, sound, x, y, direction, character, spriteData);
		// CharacterMove's constructor already calls updataCurrentAction, which dispatches to this
		// class's override before checkJob has set roleJob; calling it again after checkJob
		// applies the mapping for the parsed job.
		checkJob(spriteData);
		updataCurrentAction();
	}

	/**
	 * Only sprite data of exactly three underscore-separated parts whose first part is "r" in any
	 * case sets a job. For example "r_2_x" gives roleJob 2 and "r_2" gives -1. A non-numeric
	 * middle part makes Byte.valueOf throw.
	 */
	private void checkJob(String job) {
		roleJob = -1;
		String[] jobs = job.split("_");
		if (jobs != null && jobs.length == 3 && jobs[0].equalsIgnoreCase("r")) {
			roleJob = Byte.valueOf(jobs[1]).byteValue();
		}
	}

	public void gameLogic() {

		// The forced death only starts from standing and only when life state is not 4, and it
		// skips the inherited logic for that tick. DIE is then held until notifyActionFinish moves
		// it to CORPSE.
		if (MapData.getInstance().isMapFuben()
				&& this.getPropData(6) <= 0
				&& checkActionState(CharacterMove.STATE_COMMON_STAND) && this.getIsLifeState() != 4) {
			setActionState(CharacterMove.STATE_COMMON_DIE, true);
		} else {
			super.gameLogic();
		}
	}

	public int getNameColor() {
		// npcType 2 is drawn in opaque red; every other type uses the purple rgb(187, 20, 242).
		return this.npcType == 2 ? 0xffff0000 : Color.rgb(187, 20, 242);
	}

	/**
	 * With a job, all four bounds come from that job's row of CharacterUser.roleRect (0 left, 1
	 * top, 2 right, 3 bottom), so roleJob must be a valid row index; -1 falls back to the
	 * inherited bounds.
	 */
	public short getRoleBottom() {
		if (roleJob == -1) {
			return super.getRoleBottom();
		} else {
			return CharacterUser.roleRect[roleJob][3];
		}
	}

	public short getRoleLeft() {
		if (roleJob == -1) {
			return super.getRoleLeft();
		} else {
			return CharacterUser.roleRect[roleJob][0];
		}
	}

	public short getRoleRight() {
		if (roleJob == -1) {
			return super.getRoleRight();
		} else {
			return CharacterUser.roleRect[roleJob][2];
		}
	}

	public short getRoleTop() {
		if (roleJob == -1) {
			return super.getRoleTop();
		} else {
			return CharacterUser.roleRect[roleJob][1];
		}
	}

	public void notifyActionFinish() {
		super.notifyActionFinish();
		// setActionState only accepts CORPSE while in DIE, so this is the single way out of death;
		// after it, onDraw stops drawing the monster.
		switch (state) {
		case CharacterMove.STATE_COMMON_DIE:
			setActionState(CharacterMove.STATE_COMMON_CORPSE, false);
			break;
		}
	}

	public void onDraw(Canvas canvas, Paint paint, short baseX, short baseY) {
		if (this.getIsLifeState() == 4
				|| checkActionState(CharacterMove.STATE_COMMON_CORPSE)) {
			return;
		}
		super.onDraw(canvas, paint, baseX, baseY);
		// The HP bar spans the left to right bound and sits 10 pixels above the top bound, in
		// screen coordinates after subtracting the camera base.
		drawHp(canvas, paint, getRoleX() + getRoleLeft() - baseX, getRoleY()
				+ getRoleTop() - baseY - 10,
				this.getRoleX() + getRoleRight() - baseX);
	}

	public void onDrawCharacter(Canvas canvas, Paint paint, short baseX,
			short baseY) {
		super.onDrawCharacter(canvas, paint, baseX, baseY);

		
		paint.setTextSize(20.0f);

		// With a title, the title takes the row 36 pixels above the top bound and the name moves
		// up to 60; without one, the name uses the 36 row.
		if (roleTitle != null && roleTitle.length() > 0) {
			title = roleTitle;
			
			Tool.getInstance()
					.drawRectString(
							this.title,
							getRoleX() + this.getRoleLeft() - baseX,
							getRoleY() + getRoleTop() - 36 - baseY,
							getRoleRight() - getRoleLeft(),
							20,
							canvas, paint, getNameColor(),
							0xff000000, 0);

			Tool.getInstance()
					.drawRectString(
							roleName,
							getRoleX() + this.getRoleLeft() - baseX,
							getRoleY() + getRoleTop() - 60 - baseY,
							getRoleRight() - getRoleLeft(),
							20,
							canvas, paint, getNameColor(),
							0xff000000, 0);
		} else {
			Tool.getInstance()
					.drawRectString(
							roleName,
							getRoleX() + this.getRoleLeft() - baseX,
							getRoleY() + getRoleTop() - 36 - baseY,
							getRoleRight() - getRoleLeft(),
							20,
							canvas, paint, getNameColor(), 0xff000000, 0);
		}

	}

	/**
	 * Unlike the base class, this moves on both axes in one step, each clamped by moveValue.
	 * Vertical facing then overrides the node's face whenever y changed. Clamping assumes the node
	 * may lie on either side.
	 */
	public void roleMoveDestination(int moveValue) {
		if (this.getNodeList().size() > 0) {
			RoleNodeInfo destination = (RoleNodeInfo) this.getNodeList()
					.elementAt(0);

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
			// Each axis step is clamped to [-moveValue, moveValue]: with roleX 100, node x 90 and
			// moveValue 6, x becomes 94, then 90 on the next call.
			setRoleX((short) (getRoleX() + Math.max(-moveValue, Math.min(moveValue, destination
					.getX()
					- getRoleX()))));

			short y = (short) (getRoleY() - Math.max(-moveValue, Math.min(moveValue, getRoleY()
					- destination.getY())));
			// With roleY 100, node y 90 and moveValue 6, y becomes 94 and the facing becomes
			// DRIEC_UP. The action picked by updataCurrentAction above still used the node's face
			// until it runs again.
			if (y != getRoleY()) {
				if (y - getRoleY() > 0) {
					this.directionMove = CharacterMove.DRIEC_DOWN;
				} else {
					this.directionMove = CharacterMove.DRIEC_UP;
				}
				setRoleY(y);
			}

			boolean arrived = (getRoleY() == destination.getY() && getRoleX() == destination
					.getX());
			// Arrival needs both coordinates to match, so a node is kept until the longer axis is
			// also finished.
			if (arrived) {// 删除当前节点
				this.getNodeList().removeElementAt(0);
			}

		} else {// 节点个数等于0，表示没有目的地
			// An empty path only ends MOVE; other states are left alone.
			if (checkActionState(CharacterMove.STATE_COMMON_MOVE)) {
				this.setActionState(CharacterMove.STATE_COMMON_STAND, true);
			}
		}
	}

	public void roleState(short x, short y, byte direction) {
		// Unlike CharacterMove.roleState, nodes are always appended, so consecutive same-face
		// nodes are not merged.
		this.getNodeList().addElement(new RoleNodeInfo(x, y, direction));
	}

	public void updataCurrentAction() {

		// With a job, the inherited mapping is used; otherwise states map to fixed IDs below.
		if (roleJob != -1) {
			super.updataCurrentAction();
		} else {
			// STATE_COMMON_SKILL and STATE_COMMON_CORPSE have no case here, so the action ID stays
			// as it was.
			switch (state) {
			case CharacterMove.STATE_COMMON_STAND:
			case CharacterMove.STATE_COMMON_MOVE:
			case CharacterMove.STATE_COMMON_UNATTACK: {
				// These three states reuse their own values 0, 1 and 2 as action IDs.
				setActionID(state);
			}
				break;
			case CharacterMove.STATE_COMMON_UNATTACK_FLY: {
				setActionID((byte) 6);
			}
				break;
			case CharacterMove.STATE_COMMON_VERTIGO: {
				setActionID((byte) 3);
			}
				break;
			case CharacterMove.STATE_COMMON_LIE: {
				setActionID((byte) 4);
			}
				break;
			case CharacterMove.STATE_COMMON_DIE: {
				setActionID((byte) 5);
			}
				break;
			case CharacterMove.STATE_COMMON_STANDBY: {
				setActionID((byte) 7);
			}
				break;
			}
		}
	}

}
