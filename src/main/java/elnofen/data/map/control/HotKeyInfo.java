/*
 * Holds the player's hot-key slots as a lazily created singleton, with skill keys in slots 0–4 and
 * item keys in slots 5 and up. setHotKey parses the slot number from the server key, builds a
 * keyInfo that loads its icon, and for item slots asks ItemModel for the item's cooldown type.
 * isHaveKey and isCD read the slots back. For items, isCD compares the current time against the
 * GameInfo.cdTime window picked by timeType and stores that time in currentTime, which both
 * onDrawItemCD overloads then use, so isCD must run before either draw call. Release drops the
 * slots, images and singleton, so the next getInstance starts empty.
 */
package elnofen.data.map.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import elnofen.model.ItemModel;
import elnofen.model.RoleModel;
import elnofen.network.command.response.body.HotKeyBody;
import elnofen.tool.Tool;

// 快捷键处理类
public class HotKeyInfo {
	/**
	 * Equals the literal 5 that the methods below use to split skill slots from item slots.
	 */
	public static final byte itemIndex = 5;
	private static HotKeyInfo instance = null;
	// 快捷键属性
	public class keyInfo {
		public Bitmap icon = null;						// 图标
		public String keyID = null;						// ID
		public String keyValue = null;					// 对象值
		public byte keyType;							// 类型
		public String num;								// 数量
		// 结构函数
		public keyInfo(String keyID, byte keyType, String keyValue, String icon, String num) throws Exception {
			this.keyID = keyID;
			this.keyType = keyType;
			this.keyValue = keyValue;
			this.num = num;
			// Type 0 picks a skill icon, and any other type an item icon, e.g. icon "12" with type
			// 1 gives "item/12_1.png"; a null or empty icon leaves the bitmap null.
			String iconPath = keyType == 0 ? "skills/"+icon+".png":"item/"+icon+"_1.png";
			if (icon != null && icon.length() > 0) {
				this.icon = Tool.getInstance().loadBitmap(iconPath);
			}
		}
		public void Release() {
			icon = null;
			keyValue = null;
			num = null;
		}
	}
	public long currentTime = 0;

	// 背景图片
	private Bitmap[] emptyKeyImage = null;
	private Bitmap[] hotKeyDownImage = null;
	
	// 物品快捷键图片
	private Bitmap[] itemKeyImage = null;
	public byte keyIndex;
	// 快捷键对象
	private keyInfo[] hotKey = null;
	public int timeType = 0;

	private HotKeyInfo() {

	}
	private keyInfo[] getHotKey() {
		if (hotKey == null) {
			// The slot count comes from RoleModel.hkey_Num; timeType -1 makes item cooldown checks
			// return false until it is set.
			hotKey = new keyInfo[RoleModel.getInstance().hkey_Num];
			timeType = -1;
			currentTime = 0;
		}
		return hotKey;
	}
	public static HotKeyInfo getInstance() {
		if (instance == null) {
			instance = new HotKeyInfo();
		}
		return instance;
	}

	/**
	 * Nulls the static instance as well, so getInstance afterwards builds a new object whose slot
	 * array is reallocated on first use.
	 */
	public void Release() {
		emptyKeyImage = null;
		hotKeyDownImage = null;
		itemKeyImage = null;
		if (hotKey != null) {
			for (int i = 0; i < hotKey.length; i++) {
				if (hotKey[i] != null) {
					hotKey[i].Release();
					hotKey[i] = null;
				}
			}
			hotKey = null;
		}
		instance = null;
	}

	/**
	 * Loads the two images on first call; a load failure is printed, and the array may then hold
	 * null entries.
	 */
	public Bitmap[] getEmptyKeyImage() {
		try {
			if (emptyKeyImage == null) {
				emptyKeyImage = new Bitmap[2];
				emptyKeyImage[0] = Tool.getInstance().loadBitmap("skills/skillDown.png");
				emptyKeyImage[1] = Tool.getInstance().loadBitmap("bag/6.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emptyKeyImage;
	}
	public keyInfo getHotKey(int nHotNum) {
		// Negative or too-large slot numbers return null rather than throwing.
		if (nHotNum >= 0 && nHotNum < getHotKey().length) {
			return getHotKey()[nHotNum];
		}
		return null;
	}
	public Bitmap[] getHotKeyDownImage() {
		try {
			if (hotKeyDownImage == null) {
				hotKeyDownImage = new Bitmap[2];
				hotKeyDownImage[0] = Tool.getInstance().loadBitmap("skills/yuan.png");
				hotKeyDownImage[1] = Tool.getInstance().loadBitmap("skills/yuan1.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hotKeyDownImage;
	}
	public Bitmap[] getItemKeyImage() {
		try {
			if (itemKeyImage == null) {
				itemKeyImage = new Bitmap[2];
				itemKeyImage[0] = Tool.getInstance().loadBitmap("skills/item0.png");
				itemKeyImage[1] = Tool.getInstance().loadBitmap("skills/item1.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemKeyImage;
	}
	// 是否处于CD中
	public boolean isCD(int index) {
		// Starts true, so an exception below, e.g. no magic found for the key, reports the slot as
		// cooling down.
		boolean isCD = true;
		try {
			// 没有按键
			if (!isHaveKey(index)) {
				isCD = false;
			} else {
				// 技能
				if (index < 5) {
					// Skill cooldown is delegated to the magic looked up by keyValue; only slot 0
					// passes true.
					isCD = GameInfo.getInstance().getMagic(getHotKey(index).keyValue).isCD(index==0);
				} else {
					// 物品
					currentTime = System.currentTimeMillis();
					// Strictly inside the window: with start 1000 and end 4000, a now of 2500 is
					// cooling down, and 4000 is not.
					isCD = timeType >= 0 && currentTime < GameInfo.getInstance().cdTime[timeType][1] && currentTime > GameInfo.getInstance().cdTime[timeType][0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCD;
	}
	// 判断是否有按键
	public boolean isHaveKey(int index) {
		// keyValue "-1", in any case, counts as an empty slot.
		boolean isHaveKey = getHotKey(index) != null  && getHotKey(index).keyValue != null && !getHotKey(index).keyValue.equalsIgnoreCase("-1");
		if (index >= 5) {
			// 物品数量为0时视为没有按键
			if (!isHaveKey || getHotKey(index).num.equalsIgnoreCase("0")) {
				isHaveKey = false;
			}
		}
		return isHaveKey;
	}
	// 技能冷却时间百分比绘制  下到上
	public void onDrawItemCD(Canvas canvas, Paint paint, int x, int y, int w, int h, int angle) {
		paint.setColor(Color.BLACK);
		// 当前步像素数
		int derw = (int) (h * (currentTime-GameInfo.getInstance().cdTime[timeType][0])
				/ (GameInfo.getInstance().cdTime[timeType][1]-GameInfo.getInstance().cdTime[timeType][0]));
		paint.setAlpha(130);
		canvas.drawRect(x, y + derw, x + w, y + h, paint);
		paint.setAlpha(255);
	}
	
	// 技能冷却时间百分比绘制 转轮
	public void onDrawItemCD(Canvas canvas, Paint paint, int x, int y, int w, int h, int angle, RectF reF) {
		paint.setStyle(Style.FILL);// 画笔属性是实心
		paint.setColor(Color.BLACK);
		paint.setAlpha(150);
		reF.set(x, y, x + w, y + h);
		// Sweep is the elapsed fraction of 360 minus 360: a quarter elapsed gives 90 - 360 = -270,
		// drawn from the -90 degree start.
		int derw = (int) (360 * (currentTime-GameInfo.getInstance().cdTime[timeType][0])
				/ (GameInfo.getInstance().cdTime[timeType][1]-GameInfo.getInstance().cdTime[timeType][0]));
		derw = derw - 360;
		canvas.drawArc(reF, -90, derw, true, paint);// 画弧形
		paint.setAlpha(255);
	}
	
	// 设置快捷键
	public void setHotKey(HotKeyBody body) {
		if (body == null) {
			return;
		}
		// The third character of the key is the slot, e.g. "hk3" gives slot 3, so only slots 0–9
		// can be set; a non-digit throws outside the try.
		int hotKeyIndex = Integer.valueOf(body.key.substring(2, 3));
		try {
			// A slot beyond the array length throws here, which is caught and leaves the slots
			// unchanged.
			getHotKey()[hotKeyIndex] = new keyInfo(body.key, body.keyType, body.keyValue, body.iconID, body.num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 物品：请求物品CD类型
		if (hotKeyIndex >= 5 && isHaveKey(hotKeyIndex)) {
			// Sends the item's keyValue to ItemModel as a cooldown-type request, only for item
			// slots that pass isHaveKey.
			ItemModel.getInstance().SendItemCDType(getHotKey()[hotKeyIndex].keyValue);
		}
	}
}
