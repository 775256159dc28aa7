/*
 * Draws a character equipment panel: a centred background, two half-disc images, seven equipment
 * slots around the centre and the character's animated sprite. Init(CharacterUser) takes the
 * sprite, loads the backgrounds and seven empty-slot images, and requests the equipped item list.
 * Init(ItemBagListBody[]) puts each returned item in the slot named by its currentLine and loads
 * its icon. Slot positions depend on tile's size, so setTile and setTileFrame must be called
 * before drawing. onDraw records the area bounds and centre that onTouchEevent uses to pick a
 * slot, and the picked slot is outlined with tileFrame.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.role.CharacterUser;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.tool.Tool;

public class Widget_RoleEquip {
	private static Widget_RoleEquip instance = null;
	private XmlSpriteInfo role = null;
	/**
	 * Each entry is an {x, y} offset from the panel centre to one slot; the seven entries match
	 * the length-7 slot arrays indexed by currentLine.
	 */
	public static final short bodyItem[][] = { { 0, -80 }, { -80, -55 },
			{ 80, -55 }, { -96, 15 }, { 96, 15 }, { -50, 74 }, { 50, 74 } };
	private int centerW, centerH;
	private int left, right, top, bottom;
	/**
	 * Set when a filled slot is picked: x at the slot's right edge and y 4 px above its top.
	 */
	public int frameL, frameT;
	private Bitmap[] tileBlack = null;
	private Bitmap roleBlack = null;
	private Bitmap banyuan = null;
	private Bitmap tile = null;
	private Bitmap tileFrame = null;
	ItemBagListBody[] itemBodyListBody = null;
	/**
	 * True only once a non-empty item list has been fully placed.
	 */
	private boolean isUpdataItem;
	private Bitmap itemBodyListBitmap[] = null;
	public static boolean isShow;
	/**
	 * The picked slot from 0 to 6, or -1 for none.
	 */
	public byte tileIndex;

	public static Widget_RoleEquip getInstance() {
		if (instance == null) {
			instance = new Widget_RoleEquip();
		}
		return instance;
	}

	public void Init(CharacterUser character) {
		try {
			if (character != null) {
				setRole(character);
				if (roleBlack == null) {
					roleBlack = Tool.getInstance().loadBitmap(
							"roleInfo/black.png");
				}
				if (banyuan == null) {
					banyuan = Tool.getInstance().loadBitmap("bag/3.png");
				}
				if (tileBlack == null) {
					tileBlack = new Bitmap[7];
					for (int i = 0; i < tileBlack.length; i++) {
						tileBlack[i] = Tool.getInstance().loadBitmap(
								"roleInfo/" + i + ".png");
					}
				}
				tileIndex = -1;
				isShow = true;
				// Requests the list with arguments 2 and 0; the answer comes back through
				// Init(ItemBagListBody[]).
				ItemModel.getInstance().SendItemBagList((byte) 2, (byte) 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Old items are cleared first, so a null or empty reply leaves every slot empty. A currentLine
	 * outside 0 to 6 throws before isUpdataItem is set, so the partly filled slots are never
	 * drawn. If two items share a currentLine, the later one wins.
	 */
	public void Init(ItemBagListBody[] itemBagListBody) {
		try {
			isUpdataItem = false;
			itemBodyListBody = null;
			itemBodyListBitmap = null;
			if (itemBagListBody != null && itemBagListBody.length > 0) {
				itemBodyListBody = new ItemBagListBody[7];
				itemBodyListBitmap = new Bitmap[7];
				for (int i = 0; i < itemBagListBody.length; i++) {
					itemBodyListBody[itemBagListBody[i].currentLine] = itemBagListBody[i];
					itemBodyListBitmap[itemBagListBody[i].currentLine] = Tool
							.getInstance().loadBitmap(
									"item/"
											+ itemBodyListBody[itemBagListBody[i].currentLine].imageId
											+ "_1.png");
				}
				isUpdataItem = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Release() {
		isShow = false;
		if (tileBlack != null) {
			for (int i = 0, len = tileBlack.length; i < len; i++) {
				tileBlack[i] = null;
			}
			tileBlack = null;
		}
		role = null;
		itemBodyListBody = null;
		itemBodyListBitmap = null;
		roleBlack = null;
		banyuan = null;
		tile = null;
		tileFrame = null;
		instance = null;
	}

	public void setTile(Bitmap tile) {
		this.tile = tile;
	}

	public void setTileFrame(Bitmap tileFrame) {
		this.tileFrame = tileFrame;
	}

	public void setRole(CharacterUser character) {
		role = null;
		// Frame count 2 is set on the returned sprite, and onDraw plays it with frame argument 2.
		role = character.copeXmlSprite();
		role.setFrameCount(2);
	}

	public void onDraw(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom) {
		if (isShow) {
			try {
				this.left = left;
				this.top = top;
				this.right = right;
				this.bottom = bottom;
				paint.setColor(Color.rgb(18, 29, 20));
				// Centres the background; for example, a 400 px wide area with a 300 px image
				// gives an offset of 50.
				int tempW = (right - left - roleBlack.getWidth()) / 2;
				int tempH = (bottom - top - roleBlack.getHeight()) / 2;
				canvas.drawBitmap(roleBlack, tempW + left, tempH + top, paint);
				int tempBW = left + (right - left) / 2;
				// One half-disc is drawn ending at the centre line, and a second is drawn from the
				// centre line through drawRegion with mode 2.
				int tempBH = top + (bottom - top - banyuan.getHeight()) / 2;
				canvas.drawBitmap(banyuan, tempBW - banyuan.getWidth(),
						tempBH, paint);
				Tool.getInstance().drawRegion(canvas, banyuan, 0, 0,
						banyuan.getWidth(), banyuan.getHeight(),
						2, tempBW, tempBH, paint);
				centerW = (right - left) / 2 + left;
				centerH = (bottom - top) / 2 + top;
				for (int i = 0; i < bodyItem.length; i++) {
					// The empty-slot image is drawn unless items are loaded and this slot holds
					// one.
					if (!isUpdataItem
							|| itemBodyListBitmap == null
							|| itemBodyListBitmap[i] == null) {
						if (tileBlack != null && tileBlack[i] != null
								&& !tileBlack[i].isRecycled()) {
							// The slot centre is the panel centre plus its offset; tile must
							// already be set, or the exception ends this frame's drawing.
							canvas.drawBitmap(tileBlack[i], centerW
									- tile.getWidth() / 2 + bodyItem[i][0],
									centerH - tile.getHeight() / 2
											+ bodyItem[i][1], paint);
						}
					} else {
						canvas.drawBitmap(itemBodyListBitmap[i], centerW
								- tile.getWidth() / 2 + bodyItem[i][0], centerH
								- tile.getHeight() / 2 + bodyItem[i][1], paint);
					}
					// The frame sits 4 px up and to the left of the slot image.
					if (tileIndex == i) {
						canvas.drawBitmap(tileFrame, centerW - tile.getWidth()
								/ 2 + bodyItem[i][0] - 4, centerH
								- tile.getHeight() / 2 + bodyItem[i][1] - 4,
								paint);
					}
				}
				if (role != null) {
					role.setFlipX(false);
					role.playAnimation(canvas, paint, (short) centerW,
							(short) (centerH + 40), 2);
				}
			} catch (Exception e) {
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The hit box shares the slot's centre and height but is twice the tile width, and the first
	 * matching slot in array order wins. Before any draw the bounds are 0, so no slot can be hit.
	 */
	public byte onTouchEevent(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (x > left && x < right && y > top && y < bottom) {
				for (byte i = 0; i < bodyItem.length; i++) {
					if (x > centerW - tile.getWidth() + bodyItem[i][0]
							&& x < centerW + tile.getWidth() + bodyItem[i][0]
							&& y > centerH - tile.getHeight() / 2
									+ bodyItem[i][1]
							&& y < centerH + tile.getHeight() / 2
									+ bodyItem[i][1]) {
						tileIndex = i;
						// Picking an empty slot clears the selection and returns -1.
						if (!isUpdataItem || itemBodyListBitmap == null
								|| itemBodyListBitmap[i] == null) {
							tileIndex = -1;
						} else {
							frameL = centerW + tile.getWidth() / 2
									+ bodyItem[i][0];
							frameT = centerH - tile.getHeight() / 2
									+ bodyItem[i][1] - 4;
						}
						return tileIndex;
					}
				}
				// no slot under the touch point
				tileIndex = -1;
				break;
			} else {
				tileIndex = -1;
				break;
			}
		case MotionEvent.ACTION_UP:
			// Lifting returns the last selection unchanged, so a caller can act on the slot that
			// was held.
			return tileIndex;
		}
		return tileIndex;
	}
}
