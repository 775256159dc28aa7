/*
 * Runs the on-screen action keys for the game view: seven touch slots laid out from the
 * bottom-right corner, each of which triggers a context action, a role switch, a skill or an item.
 * Slot 0's action and image depend on oneKeyType, which only gameLogic changes, based on the
 * current role, the temporary role and whether the map is a fight map. onTouchEvent stores the
 * pressed slot in keyIndex when a finger goes down and dispatches it when the finger goes up.
 * onDraw reads the same keyIndex, together with the auto-attack state, to highlight slots and
 * paint cooldown sweeps. Role, map and hotkey data come from shared singletons captured in the
 * constructor.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.map.control.AutoAttack;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.HotKeyInfo;
import elnofen.data.map.control.MapData;
import elnofen.data.role.CharacterGather;
import elnofen.model.ItemModel;
import elnofen.model.SceneModel;
import elnofen.tool.Tool;

/**
 * 快捷键
 */
public class Widget_GameKeyInfo {
	/**
	 * Only the first two pointers are read; with two or more down, the position of the pointer
	 * that went down or up is used, any later pointer counting as the second.
	 */
	public static int MAX_TOUCHPOINTS = 2;// 支持双点触屏
	/**
	 * 攻击后的cd时间
	 */
	public static final short attackTimeCD1 = 800;
	/**
	 * Second cooldown value alongside attackTimeCD1, in the same unit.
	 */
	public static final short attackTimeCD2 = 900;
	/**
	 * One oval per key slot, inset 7 px at top-left and 5 px at bottom-right, used for the
	 * cooldown sweeps.
	 */
	private RectF[] arc = null;
	private GameInfo game = null;
	private MapData mapData = null;
	HotKeyInfo hotKeyInfo = null;
	/**
	 * 快捷键位置
	 */
	private Rect[] keyRect = null;
	/**
	 * 打坐按钮图片
	 */
	private Bitmap[] daZuoBotton = null;
	/**
	 * 第一个按键图片
	 */
	private Bitmap[][] oneKeyBitmap = null;
	/**
	 * 第二个按键点击的图片
	 */
	private Bitmap[] seleceKeyBitmap = null;
	/**
	 * 第一按键的类型 0: 查看 1:采集 2:攻击
	 */
	private byte oneKeyType = 0;
	/**
	 * 第一个按键被点中的状态
	 */
	public static final byte okStateChaKan = 0;
	public static final byte okStateCaiJi = 1;
	public static final byte okStateAttack = 2;
	/**
	 * 是否进入发送消息
	 */
	public boolean isSending = false;
	/**
	 * 点击按键的Index
	 */
	private byte keyIndex;

	/**
	 * Images must load before setPlace, because setPlace measures the slot sizes from
	 * oneKeyBitmap[0][0] and seleceKeyBitmap[0]; if a load throws, setPlace is skipped and keyRect
	 * stays null.
	 */
	public Widget_GameKeyInfo() {
		try {
			game = GameInfo.getInstance();
			mapData = MapData.getInstance();
			hotKeyInfo = HotKeyInfo.getInstance();
			oneKeyType = 0;
			keyIndex = -1;
			if (oneKeyBitmap == null) {
				// Rows are indexed by oneKeyType (0 to 2); column 0 is the normal image and column
				// 1 the pressed image.
				oneKeyBitmap = new Bitmap[3][2];
				for(int i = 0;i < oneKeyBitmap.length;i++){
					for(int j = 0;j < oneKeyBitmap[i].length;j++){
						oneKeyBitmap[i][j] = Tool.getInstance().loadBitmap("skills/" + i + "_" + j + ".png");
					}
				}
			}
			if (seleceKeyBitmap == null) {
				seleceKeyBitmap = new Bitmap[2];
				seleceKeyBitmap[0] = Tool.getInstance().loadBitmap(
						"skills/q0.png");
				seleceKeyBitmap[1] = Tool.getInstance().loadBitmap(
						"skills/q1.png");
			}
			if (daZuoBotton == null) {
				daZuoBotton = new Bitmap[2];
				daZuoBotton[0] = Tool.getInstance()
						.loadBitmap("skills/dazuo.png");
				daZuoBotton[1] = Tool.getInstance().loadBitmap(
						"skills/dazuo1.png");
			}
			setPlace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads keyIndex, so it must run before onTouchEvent resets the index to -1.
	 */
	private void dealKeyMagic() {
		skillAttack(keyIndex);
	}

	// 判断第一个按键点击的方式
	private void dealKeyOne() {
		// After any of the three actions, game.clickStauts is set to 1.
		switch (oneKeyType) {
		case okStateChaKan:
			game.isMenuOnTouch();
			break;
		case okStateCaiJi:
			game.isCaiJiOnTouch();
			break;
		case okStateAttack:
			phyAttack(keyIndex);
			break;
		}
		game.clickStauts = 1;
	}

	private void dealKeyTwo() {
		// When slot 0 is attacking, slot 1 acts as a skill key; otherwise it switches the
		// temporary role.
		if (oneKeyType == 2) {
			dealKeyMagic();
		} else {
			game.switchTempRole();
		}
	}

	private Rect getRectFunction() {
		if (keyRect != null && keyRect[0] != null) {
			return keyRect[0];
		} else {
			return null;
		}
	}

	/**
	 * place must be between 0 and 6, or the array access throws.
	 */
	private Rect getRectItem(byte place) {
		if (keyRect != null && keyRect[place] != null) {
			return keyRect[place];
		} else {
			return null;
		}
	}

	/**
	 * location is 5 or 6; the frame image index is location - 5, so 0 or 1. Icons are offset 12 px
	 * inside the slot, and the cooldown box 13 px, measuring 46 by 46 px.
	 */
	private void onDrawKeyItem(Canvas canvas, Paint paint, byte location) {
		try {
				if (hotKeyInfo.isHaveKey(location)) {
					canvas.drawBitmap(hotKeyInfo.getHotKey(location).icon,
							getRectItem(location).left + 12, getRectItem(location).top + 12, paint);
				} else {					
					canvas.drawBitmap(
							hotKeyInfo.getEmptyKeyImage()[1],
							getRectItem(location).left + 12, getRectItem(location).top + 12,
							paint);
				}
				if (hotKeyInfo.isCD(location)) {
					hotKeyInfo.onDrawItemCD(canvas, paint, getRectItem(location).left+13, getRectItem(location).top+13,
							46, 46, location, arc[location]);
				}
				// 画边框
				canvas.drawBitmap(hotKeyInfo.getItemKeyImage()[location - 5],
						getRectItem(location).left, getRectItem(location).top, paint);
				// 画数量
				if (hotKeyInfo.isHaveKey(location)) {
					paint.setTextSize(16);
					paint.setColor(Color.YELLOW);
					// The item count is drawn in a 72 by 35 px box starting 30 px below the slot
					// top.
					Tool.getInstance().drawRectString(
							hotKeyInfo.getHotKey(location).num,
							getRectItem(location).left, getRectItem(location).top + 30,
							72, 35, canvas, paint,
							0);
				}
				if (keyIndex == location) {
					canvas.drawBitmap(hotKeyInfo.getHotKeyDownImage()[1],
							getRectItem(location).left, getRectItem(location).top, paint);
				}			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void onDrawKeyMagic(Canvas canvas, Paint paint) {
		// Skill slots are 2 to 4; slot 1 is drawn through the same method only when slot 0 is
		// attacking.
		for (int i = 2; i < 5; i++)
			onDrawKeyMagic(canvas, paint, i);
	}

	private void onDrawKeyMagic(Canvas canvas, Paint paint, int i) {
		try {
			// Nothing at all is drawn for a slot without a key, or one that game.checkHotKey
			// flags.
			if (hotKeyInfo.isHaveKey(i)
					&& !game.checkHotKey(i)) {
				boolean isSelect = (keyIndex == i);// 是否选中

				canvas.drawBitmap(
						hotKeyInfo.getHotKey(i).icon,
						keyRect[i].left, keyRect[i].top, paint);
				// While auto-use is active, the highlight follows the auto-attack hotkey instead
				// of the finger.
				if (AutoAttack.getInstance().s_autoUseSkill != 0)
					isSelect = AutoAttack.hotkeyIndex == i;
				if (isSelect) {
					canvas.drawBitmap(hotKeyInfo.getHotKeyDownImage()[0],
							keyRect[i].left, keyRect[i].top, paint);
				}
				// In a city, every skill slot gets the empty-key overlay and no cooldown sweep.
				if (mapData.isMapCity()) {
					if(i > 0){
						canvas.drawBitmap(hotKeyInfo.getEmptyKeyImage()[0], keyRect[i].left, 
								keyRect[i].top, paint);
					}
				} else {
					if (game.getMagic(hotKeyInfo.getHotKey(i).keyValue).isCD(i == 0)) {// 该技能正在CD
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.BLACK);
						paint.setAlpha(150);
					
						// The sweep starts at 12 o'clock with an angle of cdh - 360, so a cdh of
						// 270 gives a -90 degree sweep. Alpha is restored afterwards, but the fill
						// style and black colour stay on the paint.
						canvas.drawArc(arc[i], -90, game.getMagic(hotKeyInfo.getHotKey(i).keyValue).cdh
								- 360, true, paint);
						paint.setAlpha(255);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onDrawKeyOne(Canvas canvas, Paint paint) {
		try {
			boolean isSelect = (keyIndex == 0);
			if (AutoAttack.getInstance().s_autoUseSkill != 0) {
				isSelect = (AutoAttack.hotkeyIndex == 0);
			}
			// The image is picked by mode row and pressed column.
			canvas.drawBitmap(oneKeyBitmap[oneKeyType][isSelect ? 1 : 0],
					getRectFunction().left, getRectFunction().top, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void onDrawKeySelect(Canvas canvas, Paint paint) {
		try {
			if (oneKeyType == 2) {
				onDrawKeyMagic(canvas, paint, 1);
			} else {
				// The pressed image is also shown whenever role switching is not possible.
				if (keyIndex == 1 || !game.isCanSwitchTempRole()) {
					canvas.drawBitmap(seleceKeyBitmap[1], keyRect[1].left,
							keyRect[1].top, paint);
				} else {
					canvas.drawBitmap(seleceKeyBitmap[0], keyRect[1].left,
							keyRect[1].top, paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Slot 0 is anchored 54 px above the bottom-right corner, with the other slots placed relative
	 * to it. With images 100 and 72 px wide on an 800x480 view, slot 0 is (700,326)-(800,426),
	 * slot 1 is (626,344)-(698,416) and slot 2 is (652,280)-(724,352). Slot 2 overlaps both of the
	 * others, and the descending hit test gives it priority. Slots 3, 4 and 6 stack upward in one
	 * column, and slot 5 sits left of slot 6.
	 */
	private void setPlace() {
		keyRect = new Rect[7];
		int firstWidth = oneKeyBitmap[0][0].getWidth();
		int selectWidth = seleceKeyBitmap[0].getWidth();
		int saveX = Data.VIEW_WIDTH-0;
		int saveY = Data.VIEW_HEIGHT-54;
		keyRect[0] = new Rect(saveX - firstWidth, saveY- firstWidth,saveX,saveY);
		keyRect[1] = new Rect(saveX - firstWidth - selectWidth-2 , saveY - selectWidth-10, saveX- firstWidth-2 , saveY
				- 10);
		keyRect[2] = new Rect(keyRect[0].left - selectWidth - 2+26,
				keyRect[0].top - selectWidth+26, keyRect[0].left - 2+26,
				keyRect[0].top+26);
		keyRect[3] = new Rect(saveX - selectWidth - 2-10,
				keyRect[0].top - selectWidth - 2, saveX - 2-10, keyRect[0].top  - 2);
		keyRect[4] = new Rect(keyRect[3].left, keyRect[3].top - selectWidth - 2,
				keyRect[3].right, keyRect[3].top - 2);
		keyRect[6] = new Rect(keyRect[4].left, keyRect[4].top - selectWidth - 2,
				keyRect[4].right, keyRect[4].top - 2);
		keyRect[5] = new Rect(keyRect[6].left - selectWidth - 2 -4, keyRect[6].top,
				keyRect[6].left - 2, keyRect[6].bottom);
		arc = new RectF[keyRect.length];
		for (int i = 0; i < arc.length; i++) {
			arc[i] = new RectF(keyRect[i].left + 7, keyRect[i].top + 7,
					keyRect[i].right - 5, keyRect[i].bottom - 5);
		}
	}

	/**
	 * Drops every reference; afterwards this object must not be drawn, touched or ticked again.
	 */
	public void Release() {
		arc = null;
		hotKeyInfo = null;
		keyRect = null;
		game = null;
		mapData = null;
		daZuoBotton = null;
		oneKeyBitmap = null;
		seleceKeyBitmap = null;
	}

	/**
	 * 切换场景时，清除点击的Index
	 */
	public void clearKeyIndex() {
		keyIndex = -1;
	}

	/**
	 * 物品技能处理
	 * 
	 * @param place
	 */
	public void dealKeyItem(int place) {
		// isSending stays true after a send, so further item uses are ignored until it is set back
		// to false from outside this method.
		if (game.currentCharacter.canSetUseItem()
				&& hotKeyInfo.isHaveKey(place) && !hotKeyInfo.isCD(place)
				&& !isSending) {
			game.currentCharacter.removeDestination();
			ItemModel.getInstance().SendItemBeUse(
					hotKeyInfo.getHotKey(place).keyValue, (byte) 0,
					game.currentCharacter.roleID);
			isSending = true;
		}
	}

	/**
	 * On a fight map with a non-gathering temporary role that has the same roleTarg as the current
	 * character, or on a non-fight map with any non-gathering temporary role, oneKeyType keeps its
	 * previous value.
	 */
	public void gameLogic() {
		if (game.currentCharacter == null) {
			oneKeyType = okStateChaKan;
		} else {
			if (game.tempRole == null) {
				if (mapData.isMapFight()) {
					oneKeyType = okStateAttack;
				} else {
					oneKeyType = okStateChaKan;
				}
			} else {
				if (game.tempRole instanceof CharacterGather) {
					oneKeyType = okStateCaiJi;
				} else if (mapData.isMapFight()) {
					if (game.currentCharacter.roleTarg != game.tempRole.roleTarg) {
						oneKeyType = okStateAttack;
					}
				}
			}
		}
	}

	/**
	 * Later calls paint over earlier ones, so item frames cover icons and pressed overlays come
	 * last.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		onDrawKeyOne(canvas, paint);
		onDrawKeySelect(canvas, paint);
		onDrawKeyMagic(canvas, paint);
		onDrawKeyItem(canvas, paint, (byte) 5);
		onDrawKeyItem(canvas, paint, (byte) 6);
	}

	/**
	 * 纯粹的触屏幕事件
	 * 
	 * @param event
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int x, y;
			int count = event.getPointerCount();
			// At most two pointers are read. With three down and action index 2, min(2, 1) reads
			// pointer 1.
			count = (count > MAX_TOUCHPOINTS ? MAX_TOUCHPOINTS : count);
			if (count == 1) {
				x = (int) event.getX();
				y = (int) event.getY();
			} else {
				int index = Math.min(event.getActionIndex(), count - 1);
				x = (int) event.getX(index);
				y = (int) event.getY(index);
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			// ACTION_POINTER_1_DOWN and ACTION_POINTER_1_UP share their values with
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP, so any extra finger going down or up
			// lands here.
			case MotionEvent.ACTION_POINTER_1_DOWN:
				// Searching from the highest slot down resolves overlaps in favour of the higher
				// index; a hit consumes the event.
				for (int i = (byte) (keyRect.length - 1); i >= 0; i--) {
					if (keyRect[i].contains(x, y)) {
						keyIndex = (byte) i;
						return true;
					}
				}
				keyIndex = -1;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_1_UP:
				// The stored slot fires on release wherever the finger lifts, then keyIndex
				// returns to -1.
				if (keyIndex != -1) {
					switch (keyIndex) {
					case 0:
						dealKeyOne();
						break;
					case 1:
						dealKeyTwo();
						break;
					case 2:
					case 3:
					case 4:
						dealKeyMagic();
						break;
					case 5:
					case 6:
						dealKeyItem(keyIndex);
						break;
					default:
						break;
					}
					keyIndex = -1;
					return true;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 调用物理攻击 return true 可以进行物理攻击 return false 不可以进行进行物理攻击
	 */
	public boolean phyAttack(int index) {
		// When the checks pass, sends the action, puts the character into action state 8, starts
		// the cooldown of the magic bound to hotkey 0 and starts auto-use on this index.
		if (game.currentCharacter != null
				&& game.currentCharacter.canSetAttack()
				&& hotKeyInfo.isHaveKey(index)
				&& !hotKeyInfo.isCD(index)) {
			DebugConfig.DEBUG("magicId " + hotKeyInfo.getHotKey(index).keyValue + " sysTime : "
					+ SceneModel.getInstance().action_SysTime);
			SceneModel.getInstance().sendSceneActionEvent(
					hotKeyInfo.getHotKey(index).keyValue, SceneModel.getInstance().action_SysTime);
			game.currentCharacter.setActionState(
					(byte) 8, false);
			game.getMagic(hotKeyInfo.getHotKey(0).keyValue)
					.setCD();
			AutoAttack.getInstance().startAutoUseSkill(index);
			return true;
		}
		return false;
	}

	/**
	 * 调用魔法攻击
	 */
	public boolean skillAttack(int index) {
		// Unless s_autoUseSkill is -3, auto-use restarts on this index; at -3 the index is only
		// stored as lastHotkey. This happens before the checks, so it happens even when the skill
		// is refused.
		if (AutoAttack.getInstance().s_autoUseSkill != -3)
		{
			AutoAttack.getInstance().stopAutoUseSkill();
			AutoAttack.getInstance().startAutoUseSkill(index);
		}
		else
			AutoAttack.getInstance().lastHotkey = index;
		
		// Also needs a fight map and an absolute magicConsume strictly below the character's
		// property 7; only then is the action sent and the skill's magicRes applied.
		if (mapData.isMapFight()
				&& game.currentCharacter != null
				&& game.currentCharacter.canSetAttack()
				&& hotKeyInfo.isHaveKey(index)
				&& !hotKeyInfo.isCD(index)
				&& Math.abs(GameInfo.getInstance()
						.getMagic(hotKeyInfo.getHotKey(index).keyValue).magicConsume) < game.currentCharacter
						.getPropData(7)) {
			SceneModel.getInstance().sendSceneActionEvent(
					hotKeyInfo.getHotKey(index).keyValue,
					SceneModel.getInstance().action_SysTime);
			game.currentCharacter.useSkill(game.getMagic(
					game.getHotKeyInfo().getHotKey(index).keyValue).magicRes);
			return true;
		}
		return false;
	}

}
