/*
 * Wraps one body part of a layered character. It stores the asset folder and name, fetches the
 * XmlSprite through XmlSpriteManager on first use and caches it, and paints it mirrored by its
 * owner's isFlipX.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Paint;

public class XmlSpriteBody {
	XmlSpriteInfo sender = null;

	public String strUrl = null;

	public String strSpriteName = null;

	XmlSprite xmlSprite = null;

	public XmlSpriteBody(XmlSpriteInfo sender, String strUrl,
			String strSpriteName) {
		this.sender = sender;
		this.strUrl = strUrl;
		this.strSpriteName = strSpriteName;
	}

	public void Release() {
		this.sender = null;
		this.strUrl = null;
		this.strSpriteName = null;
		if (strSpriteName != null)
			this.strSpriteName = null;
		if (xmlSprite != null)
			xmlSprite = null;
	}

	/**
	 * The bound getters read frame 0's C values and return -1 while no sprite can be obtained.
	 */
	public short getBottom() {
		if (getXmlSprite() != null)
			return getXmlSprite().getBlockCB((byte) 0);
		else
			return -1;
	}

	public int getFrameCount(int actionID) {
		if (getXmlSprite() != null)
			return getXmlSprite().getCountFrameofAction(actionID);
		else
			return -1;
	}

	public short getLeft() {
		if (getXmlSprite() != null)
			return getXmlSprite().getBlockCL((byte) 0);
		else
			return -1;
	}

	public short getRight() {
		if (getXmlSprite() != null)
			return getXmlSprite().getBlockCR((byte) 0);
		else
			return -1;
	}

	public short getTop() {
		if (getXmlSprite() != null)
			return getXmlSprite().getBlockCT((byte) 0);
		else
			return -1;
	}

	/**
	 * A failed lookup is printed and leaves the field null, so the next call tries again.
	 */
	public XmlSprite getXmlSprite() {
		if (xmlSprite == null) {
			try {
				xmlSprite = XmlSpriteManager.getInstance().getXmlSprite(
						strUrl, strSpriteName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return xmlSprite;
	}

	/**
	 * Any exception while painting, such as a step out of range, is dropped silently.
	 */
	public void playAnimation(Canvas g, Paint p, int x, int y, int actionId,
			int frameId) {
		try {
			if (getXmlSprite() != null) {
				xmlSprite.setFlipX(sender.isFlipX);
				xmlSprite.paintXmlSprite(g, p, x, y, actionId, frameId);
			}
		} catch (Exception e) {

		}
	}
}
