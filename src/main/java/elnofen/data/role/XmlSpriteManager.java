/*
 * Keeps one shared cache of XmlSprite objects by key, behind a singleton and a Hashtable that are
 * both created on first use. getXmlSprite builds and stores a sprite the first time a key is asked
 * for and returns the cached one after that. ReleaseAll calls ReleaseActcion on each cached sprite
 * and drops the table, and getHashTable creates a new one on next use.
 */
package elnofen.data.role;

import java.util.Enumeration;
import java.util.Hashtable;

public class XmlSpriteManager {

	private static XmlSpriteManager instance = null;
	Hashtable<String, XmlSprite> hashTable = null;

	private Hashtable<String, XmlSprite> getHashTable() {
		if (hashTable == null) {
			hashTable = new Hashtable<String, XmlSprite>();
		}

		return hashTable;
	}

	public static XmlSpriteManager getInstance() {
		if (instance == null) {
			instance = new XmlSpriteManager();
		}

		return instance;
	}

	/**
	 * 释放所有图像资源
	 */
	public void ReleaseAll() {

		if (null != hashTable) {
			String key = null;
			Enumeration<String> keys = hashTable.keys();
			while (keys.hasMoreElements()) {
				key = keys.nextElement();

				hashTable.get(key).ReleaseActcion();
				hashTable.remove(key);
			}
			hashTable.clear();
			hashTable = null;
		}
	}

	/**
	 * 从缓冲中删除图像
	 */
	public void ReleaseXmlSprite(String key) {

		// This only removes the cache entry; unlike ReleaseAll, it does not call ReleaseActcion on
		// the sprite.
		if (getHashTable().containsKey(key)) {
			getHashTable().remove(key);
		}
	}

	/**
	 * 通过唯一的标识来获得getXmlSprite
	 */
	public XmlSprite getXmlSprite(String URL, String key) {
		// The URL is read only when the key is absent, so a later call with the same key and
		// another URL gets the cached sprite. If construction throws, nothing is stored and the
		// final get returns null.
		if (!getHashTable().containsKey(key)) {
			try {

				getHashTable().put(key, new XmlSprite(URL, key));
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return (XmlSprite) getHashTable().get(key);
	}
}
