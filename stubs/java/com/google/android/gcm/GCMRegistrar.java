/*
 * Stand-in for the old GCM client helper (gcm.jar of the Android SDK extras; no registry serves it,
 * and the GCM push service is shut down). Push is not rebuilt: registration never completes, so
 * getRegistrationId stays "" and the app keeps to its "not registered" paths.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
		Log.d(TAG, "register: no push service here");
	}
}
