/*
 * A gatherable box that can drop in from above. While falling it is forced visible, cannot be
 * gathered and has no bottom marker. Its drawn Y sits offectY above its map Y. An effect sprite
 * plays at the landing point during the fall.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CharacterBox extends CharacterGather {
	private static final byte downSpeed = 5;// 下坠速度
	private boolean isDown;
	private int offectY = 150;// 初始降落高度

	private XmlSpriteInfo downSprite = null;

	public CharacterBox(String roleID, String userID, short roleX, short roleY,
			String fileName, String avatarId, boolean down) {
		super(roleID, userID, roleX, roleY, fileName, avatarId);

		setIsDown(down);
	}

	private XmlSpriteInfo getSprite() {
		if (downSprite == null) {
			downSprite = new XmlSpriteInfo("effect", "boxeffect.dat");
		}
		return downSprite;
	}

	@Override
	public void Release() {
		super.Release();
		if (downSprite != null) {
			downSprite.Release(false);
			downSprite = null;
		}
		
	}

	public void gameLogic() {
		super.gameLogic();
		if (isDown) {
			this.isVisble = true;
			// Starting from 150 in steps of 5, the fall takes 30 ticks. The min stops the height
			// from going below 0, and reaching 0 ends the fall and makes the box gatherable.
			offectY -= Math.min(downSpeed, offectY);
			if (offectY <= 0) {
				setIsDown(false);
			}
		}
	}

	public short getRoleY() {
		if (isDown) {
			return (short) (super.getRoleY() - offectY);
		} else {
			return super.getRoleY();
		}
	}

	public void onDraw(Canvas g, Paint p, short camerax, short cameray) {
		super.onDraw(g, p, camerax, cameray);
		if (isDown) {
			getSprite().playAnimation(g, p, getRoleX() - camerax,
					super.getRoleY() - cameray, 0);
		}
	}

	/**
	 * 设置是否正在下落
	 * 
	 * @param isDown
	 */
	public void setIsDown(boolean isDown) {
		if (isDown) {
			beGather = false;
		} else {
			beGather = true;
		}
		this.setIsHaveBottom(!isDown);
		this.isDown = isDown;
	}

}
