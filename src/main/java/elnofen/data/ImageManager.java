/*
 * Loads bitmaps through Tool.loadBitmap on first request and caches them for later calls, in two
 * stores. One is a fixed array whose slots are the IMAGE_* indices, with file paths taken from
 * bitmapPath. The other is a hashtable keyed by full asset path, which serves head images and
 * sprite images. A single instance is created lazily by getInstance. A failed load is caught and
 * leaves no bitmap cached, so the next request tries again. The remove methods drop references; a
 * later get reloads the image.
 */
package elnofen.data;

import android.graphics.Bitmap;

import elnofen.tool.Tool;

import java.util.Enumeration;
import java.util.Hashtable;

public class ImageManager {
    /**
     * Each IMAGE_* value (0 to 20) is an index into both bitmapPath and imageList, so adding an
     * image needs a new constant and a path in the matching position.
     */
    public static final byte IMAGE_NPC_STATE = 0;
    public static final byte IMAGE_NUM_RED = 1;
    public static final byte IMAGE_NUM_CRIT = 2;
    public static final byte IMAGE_LITTLE_TAN = 3;
    public static final byte IMAGE_LITTLE_WEN = 4;
    public static final byte IMAGE_HEAD_GROUND_0 = 5;
    public static final byte IMAGE_HEAD_JIANSHI = 6;
    public static final byte IMAGE_HEAD_XUANXIAN = 7;
    public static final byte IMAGE_HEAD_LISHI = 8;
    public static final byte IMAGE_HEAD_LINGMEI = 9;
    public static final byte IMAGE_HEAD_GROUND_1 = 10;
    public static final byte IMAGE_BLACK = 11;
    public static final byte IMAGE_RUNK = 12;
    public static final byte IMAGE_TALK = 13;
    public static final byte IMAGE_NUM_YELLOW = 14;
    public static final byte IMAGE_NUM_GOLD = 15;
    public static final byte IMAGE_NUM_BLUE = 16;
    public static final byte IMAGE_NUM_GREEN = 17;
    public static final byte IMAGE_NUM_ZONG = 18;
    public static final byte IMAGE_HP_T = 19;
    public static final byte IMAGE_HP_C = 20;
    private static ImageManager instance = null;
    private static final String[] bitmapPath = {
            "checter/state.png", "num/num_red.png", "num/num_crit.png",
            "common/tan.png", "common/wen.png", "head/0.png", "head/1.png",
            "head/2.png", "head/3.png", "head/4.png", "head/5.png",
            "task/14.png", "checter/runk.png", "alert/talk.png",
            "num/num_yellow.png", "num/num_gold.png", "num/num_blue.png",
            "num/num_green.png", "num/num_zong.png", "alert/hpT.png",
            "alert/hpC.png",};

    private Bitmap[] imageList = null;
	private Hashtable<String, Bitmap> imageTablelist;

	/**
	 * The slot is cleared first so that a failed load leaves null rather than the old bitmap. The
	 * method writes imageList directly, so the array must already exist; getArrayImage ensures
	 * this by calling getImageList first.
	 */
	private void createImage(int pStage) {
		try {
			imageList[pStage] = null;
			imageList[pStage] = Tool.getInstance().loadBitmap(
					bitmapPath[pStage]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hashtable rejects null values, so if loadBitmap returns null the put throws. That exception
	 * is caught, no entry is stored, and a later lookup retries the load.
	 */
	private void createImage(String pPath) {
		try {
			getImageTableList().put(pPath,
					Tool.getInstance().loadBitmap(pPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap[] getImageList() {
		if (imageList == null) {
			imageList = new Bitmap[bitmapPath.length];
		}
		return imageList;
	}

    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

	/**
	 * pStage must be between 0 and 20, or the array access throws. If loading fails, this returns
	 * null and retries on the next call.
	 */
	public Bitmap getArrayImage(int pStage) {
		if (getImageList()[pStage] == null) {
			createImage(pStage);
		}
		return getImageList()[pStage];
	}

	/**
	 * An argument such as "3" becomes the key "head/3.png", which shares the table with
	 * getXmlSpriteImage, so the same path is loaded only once.
	 */
	public Bitmap getHeadImage(String pStage) {
		pStage = "head/" + pStage + ".png";
		if (!getImageTableList().containsKey(pStage)) {
			createImage(pStage);
		}
		return getImageTableList().get(pStage);
	}

	/**
	 * Created on first use, and created again after removeHashTableImage sets it to null.
	 */
	public Hashtable<String, Bitmap> getImageTableList() {
		if (imageTablelist == null) {
			// 捕获每个不同类型图片的小图
			imageTablelist = new Hashtable<String, Bitmap>();
		}
		return imageTablelist;
	}

	public Bitmap getXmlSpriteImage(String pPath) {
		if (!getImageTableList().containsKey(pPath)) {
			createImage(pPath);
		}
		return getImageTableList().get(pPath);
	}

	/**
	 * Drops every cached table bitmap and the table itself, then asks the VM to collect garbage;
	 * the next table lookup starts with an empty table.
	 */
	public void removeHashTableImage() {
		if (imageTablelist != null) {
			Enumeration<String> enu = imageTablelist.keys();
			while (enu.hasMoreElements()) {
				String key = enu.nextElement();
				if (imageTablelist.get(key) != null) {
					imageTablelist.remove(key);
				}
			}
			imageTablelist.clear();
			imageTablelist = null;
		}
		System.gc();
	}

	/**
	 * getImageList() creates the array if needed before the write. Only the reference is dropped,
	 * and the next getArrayImage call reloads the bitmap.
	 */
	public void removeImage(int pStage) {
		if (getImageList()[pStage] != null) {
			imageList[pStage] = null;
		}
	}

	public void removeImageAll() {
		int length = bitmapPath.length;
		for (int i = 0; i < length; i++) {
			removeImage(i);
		}
	}
}
