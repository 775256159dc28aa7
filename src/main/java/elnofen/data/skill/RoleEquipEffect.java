/*
 * Draws an equipment effect animation loaded from the equipeffect sprite set, flipped to match its
 * wearer. A type-0 effect uses the wearer's action ID as its animation index, and any other type
 * always uses index 0. getType sorts the effect into draw layer 1 or 0, and onDraw plays only when
 * the caller's layer matches.
 */
package elnofen.data.skill;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.role.CharacterUser;
import elnofen.data.role.XmlSpriteInfo;

public class RoleEquipEffect {

	private XmlSpriteInfo spriteXml = null;
	private CharacterUser sender;
	public byte type;

	public RoleEquipEffect(CharacterUser sender, byte effectType, String fileName) {
		this.sender = sender;
		this.type = effectType;
		try {
			// If loading fails, spriteXml stays null and onDraw draws nothing.
			spriteXml = new XmlSpriteInfo("equipeffect", fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Release() {
		if(spriteXml != null){
			spriteXml.Release(false);
			spriteXml = null;
		}
	}

	public byte getFace() {
		byte face = 0;
		if (type == 0) {
			face = sender.getActionID();
		}
		return face;
	}

	public byte getType() {
		byte currentType = 0;
		// Layer 1 holds fixed effects, plus type-0 effects while the wearer's action ID is 0. A
		// type-0 effect during action 3 gets layer 0.
		if (type == 1 || getFace() == 0) {
			currentType = 1;
		}
		return currentType;
	}

	public void onDraw(Canvas canvas, Paint paint,int x,int y, byte type) {
		if (getType() == type) {
			if (spriteXml == null){
				return;
			}
			spriteXml.setFlipX(sender.getIsFilp());
			spriteXml.playAnimation(canvas, paint, x, y, getFace());
		}
	}
}
