// Stand-in for com.aspire.vending.data.CacheManager of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the licence cache. The stand-in caches no licence, so there is nothing to clear.
package com.aspire.vending.data;

import android.content.Context;

public class CacheManager {

	public CacheManager(Context context) {
	}

	public void clear() {
	}
}
