/*
 * Draws an item lying on the map as a unit in the map's depth order, using getY as the sort key.
 * Bitmaps live in a static table keyed "item_<type>" that all instances share and that is filled
 * on first getImage. onDraw centres the icon on the item's map position and, when isShow is set,
 * adds a boxed name label whose border is yellow and thicker for MapControler's tempItem.
 * releaseImageAll empties and drops the shared table.
 */
package elnofen.data.map.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import elnofen.data.map.MapUnitSequenceHandler;
import elnofen.tool.Tool;

import java.util.Enumeration;
import java.util.Hashtable;

// 地面物品绘制
public class ItemGroundInfo implements MapUnitSequenceHandler{
	// 物品列表
	private static Hashtable<String, Bitmap> itemBitmapList = null;
	/**
	 * The icon is treated as 24x18 for centring: an item at (100,200) with map offset (40,50) is
	 * drawn at (48,141).
	 */
	private static byte itemW = 24;
	private static byte itemH = 18;
	// 数据
	public String senders = null;
	public String itemCode = null; // 地面物品ID
	private short itemX; // x坐标
	private short itemY; // y坐标
	public String itemGroundName = null; // 地面物品名称
	public String avatarId; // 图像ID
	public boolean isShow = false;
	public int itemColor;

	// 构造函数
	public ItemGroundInfo(String itemCode, short x, short y, String itemGroundName, byte itemType, int itemColor) {
		// getImage depends on this table, so after releaseImageAll an instance must be constructed
		// before images are fetched again.
		if (itemBitmapList == null) {
			itemBitmapList = new Hashtable<String, Bitmap>();
		}
		this.itemCode = itemCode;
		itemX = x;
		itemY = y;
		this.itemGroundName = itemGroundName;
		avatarId = "item_"+itemType;
		this.itemColor = itemColor;
	}
	private void createImage(String key) {
		Bitmap image = null;
		try {
			image = Tool.getInstance().loadBitmap("item/"+key+".png");
			// If loading throws, nothing is stored and the next getImage tries again.
			itemBitmapList.put(key, image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 释放所有图像
	 */
	public static void releaseImageAll() {
		if (itemBitmapList != null) {
			Enumeration<String> iEnum = itemBitmapList.keys();
			Bitmap each = null;
			// Entries with a bitmap are removed one by one before the whole table is dropped.
			while (iEnum.hasMoreElements()) {
				Object key = iEnum.nextElement();
				each = itemBitmapList.get(key);
				if (each != null) {
					itemBitmapList.remove(key);
				}
			}
			itemBitmapList = null;
		}
	}
	public Bitmap getImage() {
		Bitmap bitmap = null;
		if (avatarId != null) {
			if (!itemBitmapList.containsKey(avatarId)) {
				createImage(avatarId);
			}
			bitmap = itemBitmapList.get(avatarId);
		}
		return bitmap;
	}
	// 获取物品x坐标
	public short getItemX() {
		return itemX;
	}
	// 获取物品y坐标
	public short getItemY() {
		return itemY;
	}
	// 做深度排序
	@Override
	public short getY() {
		return itemY;
	}
	
	// 物品是不是临时物品
	public boolean isTempItem() {
		return this == MapControler.getInstance().tempItem;
	}
	// 绘制
	@Override
	public void onDraw(Canvas canvas, Paint paint, short mapX, short mapY) {
		if (getImage() != null) {
			canvas.drawBitmap(getImage(), getItemX() - mapX - (itemW >> 1),
					getItemY() - mapY - (itemH >> 1), paint);
			if (isShow) {
				paint.setTextSize(16);
				// The label sits 40 pixels above the item, centred on its x, with a box padded 6
				// pixels sideways and 4 vertically around a 20-pixel text row.
				short mStrWidth = (short) paint.measureText(itemGroundName);
				short startx = (short) (getItemX() - mapX - (mStrWidth >> 1));
				short starty = (short) (getItemY() - mapY - 40);
				paint.setColor(Color.BLACK);
				paint.setStyle(Style.FILL);
				canvas.drawRect(startx - 6, starty - 4, startx + 6+ mStrWidth, starty + 4 + 20, paint);

				paint.setColor(Color.WHITE);
				canvas.drawText(itemGroundName, startx, starty + 16, paint);
				
				// 名称边框，临时物品用黄色粗线
				paint.setColor(isTempItem() ? Color.YELLOW:Color.WHITE);
				paint.setStrokeWidth(isTempItem() ? 2:1);
				paint.setStyle(Style.STROKE);
				canvas.drawRect(startx - 6, starty - 4, startx + 6+ mStrWidth, starty + 4 + 20, paint);
				// Resets the style and stroke width so later drawing with this shared Paint is
				// unaffected.
				paint.setStyle(Style.FILL);
				paint.setStrokeWidth(1);
			}
		}
	}
	/**
	 * Clears only this instance's strings; the shared bitmap table is kept.
	 */
	public void release() {
		senders = null;
		itemCode = null; // 地面物品ID
		itemGroundName = null; // 地面物品名称
		avatarId = null;
	}
}
