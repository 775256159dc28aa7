/*
 * Role with a position, an action id derived from state codes, and up to five sprite layers. The
 * head, body and limbs layers are created here and mirrored together by setFlipX. Drawing
 * currently clears the view to black.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.Data;

public class GameRole {
	final short roleSetp = 4;
	byte roleActionID = -1;
	int roleX, roleY;
	XmlSprite headSprite = null;
	XmlSprite bodySprite = null;
	XmlSprite limbsSprite = null;
	XmlSprite insideSprite = null;
	XmlSprite outsideSprite = null;
	byte mapType = -1;

	public GameRole(short x, short y) {
		roleX = x;
		roleY = y;
	}

	/**
	 * Flags 0 to 3 map to action ids 0, 4, 2 and 6; other flags leave the id unchanged.
	 */
	public void DealRoleState(byte flag) {
		switch (flag) {
		case 0:
			roleActionID = 0;
			break;
		case 1:
			roleActionID = 4;
			break;
		case 2:
			roleActionID = 2;
			break;
		case 3:
			roleActionID = 6;
			break;
		}
	}

	public void RoleMove() {
		switch (roleActionID) {
		case 0:
			break;
		}
	}

	/**
	 * State 5 uses the same action as 2 but mirrored. State 4 applies only when mapType is 0 and
	 * is otherwise ignored.
	 */
	public void RoleState(byte stateID) {
		switch (stateID) {
		case 0:
			roleActionID = 0;
			setFlipX(false);
			break;
		case 1:
			roleActionID = 4;
			setFlipX(false);
			break;
		case 2:
			roleActionID = 5;
			setFlipX(false);
			break;
		case 3:
			roleActionID = 3;
			setFlipX(false);
			break;
		case 4:
			if (mapType == 0) {
				roleActionID = 4;
				setFlipX(false);
			}
			break;
		case 5:
			roleActionID = 5;
			setFlipX(true);
			break;
		case 6:
			roleActionID = 4;
			setFlipX(false);
			break;
		case 7:
			roleActionID = 5;
			setFlipX(false);
			break;
		}
	}

	/**
	 * The previous sprite is released before replacement; if construction throws, the field stays
	 * null.
	 */
	public void creatBodySprite(String fileurl, String fileName) {
		try {
			if (bodySprite != null) {
				bodySprite.ReleaseActcion();
				bodySprite = null;
			}
			bodySprite = new XmlSprite(fileurl, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void creatHeadSprite(String fileurl, String fileName) {
		try {
			if (headSprite != null) {
				headSprite.ReleaseActcion();
				headSprite = null;
			}
			headSprite = new XmlSprite(fileurl, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void creatLimbsSprite(String fileurl, String fileName) {
		try {
			if (limbsSprite != null) {
				limbsSprite.ReleaseActcion();
				limbsSprite = null;
			}
			limbsSprite = new XmlSprite(fileurl, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getRoleX() {
		return roleX;
	}

	public int getRoleY() {
		return roleY;
	}

	/**
	 * Fills the whole view with opaque black before any layer would be drawn.
	 */
	public void onDraw(Canvas canvas, Paint paint, short sX, short sY) {
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, paint);
		if (limbsSprite != null) {
			if (bodySprite != null) {
				if (headSprite != null) {

				}
			}
		}
	}

	public void setFlipX(boolean state) {
		if (headSprite != null) {
			headSprite.setFlipX(state);
		}
		if (bodySprite != null) {
			bodySprite.setFlipX(state);
		}
		if (limbsSprite != null) {
			limbsSprite.setFlipX(state);
		}

	}

	public void setRoleX(int x) {
		roleX = x;
	}

	public void setRoleY(int y) {
		roleY = y;
	}

}
