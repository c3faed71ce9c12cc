/*
 * Stand-in for the AceCounter mobile analytics SDK (a vendor jar no registry serves).
 * Analytics is not rebuilt: page views are only written to the debug log.
 */
package com.acecounter.logging.android;

import android.content.Context;
import android.util.Log;

public class AMZLogEventAPI {

	private static final String TAG = "AMZLogEventAPI";

	private static AMZLogEventAPI instance;

	private String pageName = "";

	public static synchronized AMZLogEventAPI getInstance(Context context) {
		if (instance == null) {
			instance = new AMZLogEventAPI();
		}
		return instance;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void onViewPages(Context context) {
		Log.d(TAG, "page view: " + pageName);
	}

	public static synchronized void onTerminate() {
		instance = null;
	}
}
