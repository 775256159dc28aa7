/*
 * Represents a teleport pad on the map, drawn in depth order by its source-scene y. Each onDraw
 * recomputes the visible flag from isOpened == 0 and whether the pad lies inside the view
 * rectangle at MapControler's scroll offset. It then plays a base sprite and a rotating sprite,
 * both created on first use, and draws the description text. isSwitchMap reads the flag cached by
 * the last onDraw. When the role stands within 24 pixels of the pad, it sends the destination from
 * JumpMapBody and returns GameInfo.isCanSwitchMap.
 */
package elnofen.data.map.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.data.Data;
import elnofen.data.map.MapUnitSequenceHandler;
import elnofen.data.role.CharacterUser;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.network.command.response.body.JumpMapBody;
import elnofen.tool.Tool;

/**
 * 传送阵的特征
 * 
 */
public class TransmitterInfo implements MapUnitSequenceHandler {

	private XmlSpriteInfo xmlSpriteT = null;
	private XmlSpriteInfo xmlSpriteB = null;
	private JumpMapBody jumpMapBody = null;
	private static final byte blockDis = 24;
	private boolean isVisble;

	/**
	 * 构造
	 * 
	 * @param jumpMapBody
	 *            传送点数据
	 */
	public TransmitterInfo(JumpMapBody jumpMapBody) {
		this.jumpMapBody = jumpMapBody;
	}
	/**
	 * 传送阵已开启且位于当前视野内时可见
	 */
	private void checkIsVisble() {
		// Bounds are inclusive: with mapX 100 and an 800-wide view, x from 100 to 900 counts as on
		// screen.
		isVisble = jumpMapBody.isOpened==0 && getX() >= MapControler.getInstance().mapX
				&& getX() <= MapControler.getInstance().mapX + Data.VIEW_WIDTH
				&& getY() >= MapControler.getInstance().mapY
				&& getY() <= MapControler.getInstance().mapY + Data.VIEW_HEIGHT;
	}
	/**
	 * 取 得传送阵底座动画效果对象
	 * 
	 * @return xmlSpriteB 返回传送阵底座动画效果对象
	 */
	private XmlSpriteInfo getXmlSpriteB() {
		if (xmlSpriteB == null) {
			// Created on first draw and kept until Release.
			xmlSpriteB = new XmlSpriteInfo("build", "chuansongzhen-2.dat");
		}
		return xmlSpriteB;

	}

	/**
	 * 取 得传送阵转动动画效果对象
	 * 
	 * @return xmlSpriteT 返回传送阵转动动画效果对象
	 */
	private XmlSpriteInfo getXmlSpriteT() {
		if (xmlSpriteT == null) {
			xmlSpriteT = new XmlSpriteInfo("build", "chuansongzhen-3.dat");
		}
		return xmlSpriteT;
	}

	/**
	 * 判断角色是否跳到本传送阵上
	 */
	private boolean isBlackJump(short roleX, short roleY) {
		// Strict bounds, so for a pad at x 300 only role x values 277–323 trigger.
		return roleX > getX() - blockDis
				&& roleX < getX() + blockDis
				&& roleY > getY() - blockDis
				&& roleY < getY() + blockDis;
	}

	/**
	 * 绘 制地图描述
	 * 
	 * @param g
	 *            Canvas对象
	 * @param mapX
	 *            x轴方向滚屏偏移值
	 * @param mapY
	 *            y轴方向滚屏偏移值
	 */
	private void onDrawMapDesc(Canvas g, Paint paint, short mapX, short mapY) {
		try {
			String str = jumpMapBody.jumpDesc;
			// Both null and the literal text "null" mean no description.
			if (str == null || str.equals("null")) {
				return;
			}
			// 地图描述
			paint.setTextSize(20);
			String[] strs = str.split("/n");
			
			for (int i = 0; i < strs.length; i++) {
				int x = (int) (getX() - mapX - paint.measureText(strs[i]) / 2);
				int y = getY() - mapY - 40;
				if(x < 0) {
					// A line that would start left of the screen is moved to -mapX instead.
					x = 0 - mapX;
				}
				// 描边文字
				Tool.getInstance().drawOverText(strs[i], g, paint, x, y+i*20, Color.YELLOW, Color.BLACK);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Release() {
		if (xmlSpriteT != null) {
			// Both sprites are released with false and dropped, so a later draw would recreate
			// them.
			xmlSpriteT.Release(false);
			xmlSpriteT = null;
		}
		if (xmlSpriteB != null) {
			xmlSpriteB.Release(false);
			xmlSpriteB = null;
		}
		jumpMapBody = null;
	}

	public short getX() {
		return jumpMapBody.fromSceneX;
	}

	@Override
	public short getY() {
		return jumpMapBody.fromSceneY;
	}
	/**
	 * 判断是否传送
	 * 
	 * @param user
	 *            角色
	 * @return 是否可以切换地图
	 */
	public boolean isSwitchMap(CharacterUser user) {
		boolean isSwitch = false;
		// 判断角色是否在传送阵上并且自动传送
		if (isVisble && isBlackJump(user.getRoleX(), user.getRoleY())) {
			// The jump request is sent before the result is known; the return value only mirrors
			// GameInfo.isCanSwitchMap at this moment.
			user.sendSkipMap(jumpMapBody.toMapID, jumpMapBody.toSceneID, jumpMapBody.toSceneX, jumpMapBody.toSceneY, jumpMapBody.toSceneAspect, (byte)0, 0);
			isSwitch = GameInfo.getInstance().isCanSwitchMap;
		}
		return isSwitch;
	}

	// 是否可见
	public boolean isVisble() {
		// Unlike the flag set during drawing, this ignores the view bounds and checks only
		// isOpened.
		return jumpMapBody.isOpened == 0;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint, short mapX, short mapY) {
		checkIsVisble();
		// 不可见时不绘制
		if (!isVisble) {
			return;
		}
		// 传送阵底座
		getXmlSpriteB().playAnimation(canvas, paint, jumpMapBody.fromSceneX - mapX, jumpMapBody.fromSceneY - mapY, 0);
		// 绘制转动的传送阵
		getXmlSpriteT().playAnimation(canvas, paint, jumpMapBody.fromSceneX - mapX, jumpMapBody.fromSceneY - mapY, 0);
		// 地图描述
		onDrawMapDesc(canvas, paint, mapX, mapY);
	}
}
