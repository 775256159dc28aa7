// Stand-in for com.aspire.vending.data.DataStore of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the SDK's local store handed to a licence query. The stand-in stores nothing.
package com.aspire.vending.data;

import android.content.Context;

public class DataStore {

	public DataStore(Context context) {
	}
}
