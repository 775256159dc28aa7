/*
 * Stationary character that shows action 0 and draws its name, an optional title and a task-state
 * icon above its sprite. Text is shown only for npcType 0.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.ImageManager;
import elnofen.tool.Tool;

public class CharacterStand extends CharacterBase {

	private int setX;

	private int setY;

	private int height;

	/**
	 * -1 hides the task icon; other values are passed to Tool.cuteImage with image 0.
	 */
	public byte taskState = -1;

	public CharacterStand(String name, String sound, short x, short y,
			String character, String spriteData) {
		super(name, sound, x, y, character, spriteData);
		setActionID((byte) 0);
		characterSprite.setSender(null);

		setX = 0;
		setY = 0;
		height = 0;
	}

	/**
	 * The icon is drawn from array image 0 with a 23 by 31 size and taskState as the index
	 * argument.
	 */
	private void drawTaskState(Canvas canvas,Paint paint, int x, int y) {
		if (taskState == -1) {
			return;
		}
		Tool.getInstance().cuteImage(
				canvas,
				paint,
				ImageManager.getInstance().getArrayImage(
						0), x, y, 23,
				31, taskState, 0);
	}

	public void notifyActionFinish() {

	}

	public void onDraw(Canvas canvas, Paint paint, short baseX, short baseY) {
		super.onDraw(canvas, paint, baseX, baseY);

		// These locals shadow the fields of the same names; the icon starts 5 pixels left of the
		// role x.
		int setX = getRoleX() - baseX - 5;
		int setY;
		short addHeight;
		// The sprite's top offset is the anchor, falling back to -95 when the sprite is missing or
		// its top is 0.
		if (characterSprite != null) {
			if (characterSprite.getTop() != 0) {
				addHeight = characterSprite.getTop();
			} else {
				addHeight = -95;
			}
		} else {
			addHeight = -95;
		}
		int base = ImageManager.getInstance()
				.getArrayImage(0).getHeight();
		// The icon is lifted above the text rows and by the icon image's height: two text heights
		// plus 10 with a title, one text height without.
		if (roleTitle != null && roleTitle.length() > 0) {
			setY = (int) (addHeight + (getRoleY() - baseY) - 2.0f
					* paint.getTextSize() - 10
					- base);
		} else {
			setY = (int) (addHeight + (getRoleY() - baseY)
					- paint.getTextSize() - base);
		}
		drawTaskState(canvas, paint, setX, setY);
	}

	public void onDrawCharacter(Canvas canvas, Paint paint, short baseX,
			short baseY) {
		super.onDrawCharacter(canvas, paint, baseX, baseY);

		// The size is set before measuring, so centring uses 20-pixel text.
		paint.setTextSize(20f);

		// Fallback offset -65 is used when the sprite reports a top of 0.
		if (characterSprite.getTop() != 0) {
			height = characterSprite.getTop();
		} else {
			height = -65;
		}

		// With a title, the title row sits 10 pixels above the anchor and the name one text height
		// above that; both are centred on the role x.
		if (roleTitle != null && roleTitle.length() > 0) {
			String title = roleTitle;
			setX = (int) (getRoleX() - baseX - paint.measureText(title) / 2);
			setY = getRoleY() - baseY + height - 10;

			if (npcType == 0) {
				Tool.getInstance().drawText(title, canvas, paint, setX, setY,
						0xffffff00, 0xff000000);
			}
			setY = (int) (setY - paint.getTextSize());
			setX = (int) (getRoleX() - baseX - paint.measureText(roleName) / 2);
		} else {
			setY = getRoleY() - baseY + height;
			setX = (int) (getRoleX() - baseX - paint.measureText(roleName) / 2);
		}

		if (npcType == 0) {
			Tool.getInstance().drawText(roleName, canvas, paint, setX, setY,
					0xffffff00, 0xff000000);
		} else if (npcType == 1) {
		}
	}
}
