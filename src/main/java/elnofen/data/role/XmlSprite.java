/*
 * Loads one animated sprite from a binary .dat asset and draws its frames onto an Android Canvas.
 * The constructor reads the file in a fixed order into parallel tables: images, then modules
 * (rectangles cut from an image), then frames (four A and four C bounds plus a list of placed
 * modules), then actions (sequences of frame ids with durations). paintXmlSprite checks the action
 * index and hands the loaded bitmaps to drawFrameOfAction. That method resolves the action and
 * step to a frame, and each part of the frame to a module and its image. ReleaseActcion drops
 * every table, and after it paintXmlSprite draws nothing because action_Size is 0.
 */
package elnofen.data.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.ImageManager;
import elnofen.tool.Tool;

import java.io.DataInputStream;

public class XmlSprite {
	/**
	 * Loaded images, parallel to bitmapName; ReleaseActcion sets this to null, and paintXmlSprite
	 * rebuilds it from bitmapName when it finds it null.
	 */
	Bitmap[] bitMap = null;
	String[] bitmapName = null;
	/**
	 * Module tables indexed by module id: image_ID picks the entry of the image array, and X, Y,
	 * W, H give the rectangle within that image.
	 */
	byte[] image_ID = null;
	short[] module_X = null;
	short[] module_Y = null;
	short[] module_W = null;
	short[] module_H = null;
	/**
	 * Frame tables indexed by frame id, filled in the file order AB, AL, AR, AT, CB, CL, CR, CT
	 * and read back through the getBlock getters.
	 */
	short[] frame_AB = null;
	short[] frame_AL = null;
	short[] frame_AR = null;
	short[] frame_AT = null;
	short[] frame_CB = null;
	short[] frame_CL = null;
	short[] frame_CR = null;
	short[] frame_CT = null;
	/**
	 * Per frame, the part count and, per part, its module id, flip flags (bit 0 for X, bit 1 for
	 * Y) and its offset from the draw point.
	 */
	short[] sprite_Size = null;
	short[][] sprite_ID = null;
	byte[][] sprite_Flag = null;
	short[][] sprite_X = null;
	short[][] sprite_Y = null;
	/**
	 * Per action, the step count and the frame id and duration of each step.
	 */
	short action_Size = 0;
	short[] sequence_Size = null;
	short[][] sequence_ID = null;
	short[][] sequence_Duration = null;
	short frameId;

	/**
	 * Scratch state for drawFrameOfAction, rewritten for each part drawn, so after a draw it holds
	 * only the last part's values.
	 */
	int flag, modID, imgID, modX, modY, modW, modH, posX, posY, dgflag;
	/**
	 * flipX and flipY are the whole-sprite mirror set by the setters; flipXs and flipYs are the
	 * per-part result after the part's flag bits are applied.
	 */
	boolean flipX, flipY, flipXs, flipYs;

	/**
	 * Reads strUrl/strSpriteName from the assets. Any exception during the read is logged and
	 * swallowed, leaving whichever tables were filled before it; only close() in the finally block
	 * can throw out of here.
	 */
	public XmlSprite(String strUrl, String strSpriteName) throws Exception {
		DataInputStream dis = null;
		bitMap = null;
		bitmapName = null;
		image_ID = null;
		module_X = null;
		module_Y = null;
		module_W = null;
		module_H = null;
		frame_AB = null;
		frame_AL = null;
		frame_AR = null;
		frame_AT = null;
		frame_CB = null;
		frame_CL = null;
		frame_CR = null;
		frame_CT = null;
		sprite_Size = null;
		sprite_ID = null;
		sprite_Flag = null;
		sprite_X = null;
		sprite_Y = null;
		action_Size = 0;
		sequence_Size = null;
		sequence_ID = null;
		sequence_Duration = null;
		/* 是否翻转 */
		dgflag = 0;
		// A null name loads nothing, so every table stays null and action_Size stays 0.
		if (strSpriteName != null) {
			try {
				// Both values "0" mark an empty sprite: return before any asset is opened.
				if (strUrl.equalsIgnoreCase("0")
						&& strSpriteName.equalsIgnoreCase("0")) {
					return;
				}
				// Adds ".dat" only when "dat" appears nowhere in the name, e.g. "hero" becomes
				// "hero.dat".
				if (strSpriteName.lastIndexOf("dat") == -1) {
					strSpriteName += ".dat";
				}
				dis = new DataInputStream(Tool.getInstance().readAssets(
						NetGameActivity.instance,
						strUrl + "/" + strSpriteName));
				if (dis == null) {
					return;
				}
				// The image count is a signed byte. Modules, frames and actions are read only when
				// it is positive, so a count of 0 leaves them all unloaded.
				byte bitmap_Size = dis.readByte();
				if (bitmap_Size > 0) {
					if (bitMap != null) {
						int length = bitMap.length;
						for (int i = 0; i < length; i++) {
							bitMap[i] = null;
						}
						bitMap = null;
					}
					bitMap = new Bitmap[bitmap_Size];
					bitmapName = new String[bitmap_Size];
					for (int i = 0; i < bitmap_Size; i++) {
						String strName = dis.readUTF();
						// Keeps only the text after the last backslash, e.g. "res\a.png" becomes
						// "a.png", then resolves it under strUrl.
						strName = strName.substring(strName.lastIndexOf('\\') + 1);
						bitmapName[i] = strUrl + "/" + strName;
						// The resolved names are kept so that paintXmlSprite can fetch the images
						// again after a release.
						bitMap[i] = ImageManager.getInstance()
								.getXmlSpriteImage(bitmapName[i]);
						
					}
					short module_Size = dis.readShort();
					if (module_Size > 0) {

						image_ID = new byte[module_Size];
						module_X = new short[module_Size];
						module_Y = new short[module_Size];
						module_W = new short[module_Size];
						module_H = new short[module_Size];

						for (int i = 0; i < module_Size; i++) {
							// Module record: a byte image index, then x, y, width and height as
							// shorts.
							image_ID[i] = dis.readByte();
							module_X[i] = dis.readShort();
							module_Y[i] = dis.readShort();
							module_W[i] = dis.readShort();
							module_H[i] = dis.readShort();
						}
					}
					short sprite_IDSize = dis.readShort();
					if (sprite_IDSize > 0) {
						frame_AB = new short[sprite_IDSize];
						frame_AL = new short[sprite_IDSize];
						frame_AR = new short[sprite_IDSize];
						frame_AT = new short[sprite_IDSize];
						frame_CB = new short[sprite_IDSize];
						frame_CL = new short[sprite_IDSize];
						frame_CR = new short[sprite_IDSize];
						frame_CT = new short[sprite_IDSize];
						sprite_Size = new short[sprite_IDSize];
						sprite_ID = new short[sprite_IDSize][];
						sprite_Flag = new byte[sprite_IDSize][];
						sprite_X = new short[sprite_IDSize][];
						sprite_Y = new short[sprite_IDSize][];
						for (int i = 0; i < sprite_IDSize; i++) {
							// Frame record: eight bound shorts and a part count, then per part a
							// short module id, a byte flag, a short x and a short y.
							frame_AB[i] = dis.readShort();
							frame_AL[i] = dis.readShort();
							frame_AR[i] = dis.readShort();
							frame_AT[i] = dis.readShort();
							frame_CB[i] = dis.readShort();
							frame_CL[i] = dis.readShort();
							frame_CR[i] = dis.readShort();
							frame_CT[i] = dis.readShort();
							sprite_Size[i] = dis.readShort();
							sprite_ID[i] = new short[sprite_Size[i]];
							sprite_Flag[i] = new byte[sprite_Size[i]];
							sprite_X[i] = new short[sprite_Size[i]];
							sprite_Y[i] = new short[sprite_Size[i]];

							for (int l = 0; l < sprite_Size[i]; l++) {
								sprite_ID[i][l] = dis.readShort();
								sprite_Flag[i][l] = dis.readByte();
								sprite_X[i][l] = dis.readShort();
								sprite_Y[i][l] = dis.readShort();
							}
						}
					}
					action_Size = dis.readShort();
					if (action_Size > 0) {
						sequence_Size = new short[action_Size];
						sequence_ID = new short[action_Size][];
						sequence_Duration = new short[action_Size][];
						for (int i = 0; i < action_Size; i++) {
							// Action record: a step count, then a frame id short and a duration
							// short for each step.
							sequence_Size[i] = dis.readShort();
							sequence_ID[i] = new short[sequence_Size[i]];
							sequence_Duration[i] = new short[sequence_Size[i]];
							for (int j = 0; j < sequence_Size[i]; j++) {
								sequence_ID[i][j] = dis.readShort();
								sequence_Duration[i][j] = dis.readShort();
							}
						}
					}
				}
				// Runs only when the whole read finished without an exception.
				InitAction();
			} catch (Exception ex) {
				DebugConfig.DEBUG("资源：" + strSpriteName + " 异常 - "
						+ ex.toString());
				ex.printStackTrace();
			} finally {
				if (dis != null)
					dis.close();
			}
		}
	}

	/**
	 * Empty here; the constructor calls it once, after a successful load.
	 */
	public void InitAction() {

	}

	/**
	 * Clears this object's references to its images and tables. Nothing is reloaded afterwards,
	 * and action_Size 0 makes paintXmlSprite return at once.
	 */
	public void ReleaseActcion() {
		try {
			if (bitMap != null) {
				for (int i = bitMap.length - 1; i >= 0; i--) {
					bitMap[i] = null;
				}
				bitMap = null;
			}
			bitmapName = null;
			if (image_ID != null)
				image_ID = null;
			if (module_X != null)
				module_X = null;
			if (module_Y != null)
				module_Y = null;
			if (module_W != null)
				module_W = null;
			if (module_H != null)
				module_H = null;
			if (frame_AB != null)
				frame_AB = null;
			if (frame_AL != null)
				frame_AL = null;
			if (frame_AR != null)
				frame_AR = null;
			if (frame_AT != null)
				frame_AT = null;
			if (frame_CB != null)
				frame_CB = null;
			if (frame_CL != null)
				frame_CL = null;
			if (frame_CR != null)
				frame_CR = null;
			if (frame_CT != null)
				frame_CT = null;
			if (sprite_Size != null)
				sprite_Size = null;
			if (sprite_ID != null)
				sprite_ID = null;
			if (sprite_Flag != null)
				sprite_Flag = null;
			if (sprite_X != null)
				sprite_X = null;
			if (sprite_Y != null)
				sprite_Y = null;
			action_Size = 0;
			if (sequence_Size != null)
				sequence_Size = null;
			if (sequence_ID != null)
				sequence_ID = null;
			if (sequence_Duration != null)
				sequence_Duration = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each rectangle is four ints (x, y, width, height) starting at its offset. The tests use
	 * strict inequalities, so rectangles that only share an edge do not collide: {0,0,10,10}
	 * against {10,0,5,5} fails at 0 > 10 - 10.
	 */
	public boolean collideRect(int[] rect1, int offset1, int[] rect2,
			int offset2) {
		if (rect1[offset1] > rect2[offset2] - rect1[offset1 + 2]
				&& rect1[offset1] < rect2[offset2] + rect2[offset2 + 2]
				&& rect1[offset1 + 1] > rect2[offset2 + 1]
						- rect1[offset1 + 3]
				&& rect1[offset1 + 1] < rect2[offset2 + 1]
						+ rect2[offset2 + 3])
			return true;
		else
			return false;
	}

	/**
	 * Precondition: action and frame are in range. A null sequence_ID draws nothing, and imgs is
	 * indexed by each module's image_ID.
	 */
	void drawFrameOfAction(Canvas g, Paint paint, Bitmap[] imgs, int x, int y,
			boolean flipX, boolean flipY, int action, int frame) {
		if (sequence_ID != null) {
			frameId = sequence_ID[action][frame];
			for (int i = 0; i < sprite_Size[frameId]; i++) {
				flag = sprite_Flag[frameId][i];
				modID = sprite_ID[frameId][i];
				imgID = image_ID[modID];
				modX = module_X[modID];
				modY = module_Y[modID];
				modW = module_W[modID];
				modH = module_H[modID];
				// The part's flip is the whole-sprite flip XORed with its flag bits, so a part
				// flagged for X and drawn under flipX ends up unflipped.
				flipXs = flipX ^ ((flag & 1) != 0);
				flipYs = flipY ^ ((flag & 2) != 0);
				posX = x;
				posY = y;
				// The whole-sprite flip mirrors the part's offset around the anchor point.
				if (flipX) {
					posX -= sprite_X[frameId][i];
				} else {
					posX += sprite_X[frameId][i];
				}
				if (flipY) {
					posY -= sprite_Y[frameId][i];
				} else {
					posY += sprite_Y[frameId][i];
				}
				// A part that ends up flipped extends the other way from its position, so its
				// width or height is subtracted. Example: x 100, offset 20, width 30, flipX with
				// flag 0 gives posX 80, then 50, so the part covers 50 to 80.
				posX -= (flipXs ? modW : 0);
				posY -= (flipYs ? modH : 0);
				dgflag = trans(flipXs, flipYs);
				/** 目的是让元件什么在由它重新绘制区域确定的范围内绘制 */
				g.clipRect(posX, posY, posX + modW, posY + modH,
						Region.Op.REPLACE);

				// With no flip, the whole image is drawn shifted so that the module's top-left
				// lands at posX, posY, and the clip set above hides the rest of the image. Flipped
				// parts go through Tool.drawRegion with the trans code.
				if (dgflag == 0) {

					g.drawBitmap(imgs[imgID], posX - modX, posY - modY, paint);

				} else {

					Tool.getInstance().drawRegion(g, imgs[imgID], modX, modY,
							modW, modH, dgflag, posX, posY, paint);
				}
				// Restores a full-view clip so that later drawing is not confined to this part's
				// rectangle.
				g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
						Region.Op.REPLACE);
			}

		}
	}

	/**
	 * Returns the AB value read for frame frameId; the other getBlock getters do the same for
	 * their own table.
	 */
	public short getBlockAB(byte frameId) {
		return frame_AB[frameId];
	}

	public short getBlockAL(byte frameId) {
		return frame_AL[frameId];
	}

	public short getBlockAR(byte frameId) {
		return frame_AR[frameId];
	}

	public short getBlockAT(byte frameId) {
		return frame_AT[frameId];
	}

	public short getBlockCB(byte frameId) {
		return frame_CB[frameId];
	}

	public short getBlockCL(byte frameId) {
		return frame_CL[frameId];
	}

	public short getBlockCR(byte frameId) {
		return frame_CR[frameId];
	}

	public short getBlockCT(byte frameId) {
		return frame_CT[frameId];
	}

	/**
	 * Returns -1 when no actions were loaded; XmlSpriteInfo then treats the action as already
	 * finished.
	 */
	public int getCountFrameofAction(int actionId) {
		if (sequence_Size == null)
			return -1;
		return sequence_Size[actionId];
	}

	public int getFrameDuration(int frame, int action) {
		return sequence_Duration[frame][action];
	}

	/**
	 * Draws step fr of action ia. An ia outside 0..action_Size-1 draws nothing, and fr is not
	 * checked. If the bitmaps were dropped, this call only reloads them from bitmapName, and the
	 * next call draws.
	 */
	public void paintXmlSprite(Canvas g, Paint paint, int x, int y, int ia, int fr) {
		if (ia < 0 || ia > (action_Size - 1)) {
			return;
		}
		if (bitMap == null) {
			bitMap = new Bitmap[bitmapName.length];
			for (int i = 0; i < bitMap.length; i++) {
				bitMap[i] = ImageManager.getInstance().getXmlSpriteImage(
						bitmapName[i]);
			}
		} else {
			drawFrameOfAction(g, paint, bitMap, x, y, this.flipX, this.flipY, ia,
					fr);
		}
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public void setFlipY(boolean flipY) {
		this.flipY = flipY;
	}

	/**
	 * Maps the two flips to the transform code passed to Tool.drawRegion: none gives 0, X only
	 * gives 2, Y only gives 1, and both give 3.
	 */
	int trans(boolean xReverse, boolean yReverse) {
		if (!xReverse && !yReverse) {
			return 0;
		} else if (xReverse && !yReverse) {
			return 2;
		} else if (!xReverse && yReverse) {
			return 1;
		} else {
			return 3;
		}
	}
}
