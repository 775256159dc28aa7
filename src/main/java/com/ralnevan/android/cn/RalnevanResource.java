/*
 * Fills six name-to-id tables from the nested classes of the given R class, then reads the version
 * and the market values; getInstance returns one shared object, so all callers see the tables that
 * initialize filled. Lookups return -1 until initialize has run and for names the R class lacks,
 * and the getters return empty strings until then.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The game's resources as the SDK sees them: the SDK is built without the game's R class, so it
 * looks resources up by name. initialize reads the ids of the R class named by the game
 * (Ralnevan.registerRalnevanResource) by reflection, and the distribution values from the app:
 * <ul>
 * <li>affcode and channel id: the attributes affcode and channel_id of the &lt;market&gt; element of
 * res/xml/market.xml, e.g. &lt;market affcode="..." channel_id="..."/&gt;;</li>
 * <li>version: the versionName of the app package.</li>
 * </ul>
 */
public class RalnevanResource {

	private static final String TAG = "RalnevanResource";

	private static final String MARKET_XML = "market";
	private static final String MARKET_TAG = "market";
	private static final String AFFCODE_ATTR = "affcode";
	private static final String CHANNEL_ID_ATTR = "channel_id";

	/**
	 * Resource ids of one resource type (one nested class of R), by name.
	 */
	public static class IdMap {
		private HashMap<String, Integer> mIds = new HashMap<String, Integer>();

		/**
		 * @return the id of the named resource, or -1 if the app has no such resource
		 */
		public int get(String name) {
			// A missing name gives -1 and never throws, so callers must check the value before
			// using it as a resource id.
			Integer id = mIds.get(name);
			return id == null ? -1 : id.intValue();
		}

		void put(String name, int id) {
			mIds.put(name, id);
		}
	}

	private static RalnevanResource sInstance = null;

	public final IdMap layout = new IdMap();
	public final IdMap id = new IdMap();
	public final IdMap drawable = new IdMap();
	public final IdMap anim = new IdMap();
	public final IdMap style = new IdMap();
	public final IdMap xml = new IdMap();

	private String mAffcode = "";
	private String mVersion = "";
	private String mChannelId = "";

	public static synchronized RalnevanResource getInstance() {
		if (sInstance == null) {
			sInstance = new RalnevanResource();
		}
		return sInstance;
	}

	/**
	 * Reads the resource ids of the app's R class and the app's distribution values.
	 *
	 * @param activity   an activity of the app
	 * @param rClassName the app's R class, e.g. "cn.ralnevan.g13000203.R"
	 * @throws ClassNotFoundException if the R class, or one of its nested classes layout, id,
	 *                                drawable, anim, style and xml, does not exist
	 * @throws PackageManager.NameNotFoundException if the app package cannot be looked up
	 * @throws XmlPullParserException if xml/market cannot be parsed
	 * @throws IOException            if xml/market cannot be read
	 */
	public void initialize(Activity activity, String rClassName)
			throws PackageManager.NameNotFoundException, ClassNotFoundException,
			XmlPullParserException, IOException {
		// The xml table must be filled before the market file is looked up below, since its id
		// comes from that table.
		readIds(rClassName, "layout", layout);
		readIds(rClassName, "id", id);
		readIds(rClassName, "drawable", drawable);
		readIds(rClassName, "anim", anim);
		readIds(rClassName, "style", style);
		readIds(rClassName, "xml", xml);

		mVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

		// If xml/market is missing, xml.get returns -1 and getXml fails with the resources'
		// not-found exception instead of leaving the defaults.
		XmlResourceParser xrp = activity.getResources().getXml(xml.get(MARKET_XML));
		// Walks the parse events until the first market start tag, takes its two attributes and
		// stops. An attribute absent from the tag is returned as null, and a file without the tag
		// leaves both values empty.
		while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
			if (xrp.getEventType() == XmlResourceParser.START_TAG
					&& xrp.getName().equals(MARKET_TAG)) {
				mAffcode = xrp.getAttributeValue(null, AFFCODE_ATTR);
				mChannelId = xrp.getAttributeValue(null, CHANNEL_ID_ATTR);
				break;
			}
			xrp.next();
		}
		xrp.close();
		MLog.d(TAG, "affcode:" + mAffcode + " version:" + mVersion + " channel_id:" + mChannelId);
	}

	private static void readIds(String rClassName, String type, IdMap map) throws ClassNotFoundException {
		// Nested classes are named with a dollar sign, e.g. "cn.ralnevan.g13000203.R$layout"; a
		// missing one aborts initialize with ClassNotFoundException, leaving the tables read so
		// far filled.
		Class<?> typeClass = Class.forName(rClassName + "$" + type);
		for (Field field : typeClass.getFields()) {
			// Only static int fields are kept; fields of other types in the nested class are
			// skipped.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
				try {
					map.put(field.getName(), field.getInt(null));
				} catch (IllegalAccessException e) {
					// getFields returns public fields only, so this does not happen.
					MLog.e(TAG, "cannot read " + type + "." + field.getName(), e);
				}
			}
		}
	}

	public String getAffcode() {
		return mAffcode;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getChannelId() {
		return mChannelId;
	}
}
