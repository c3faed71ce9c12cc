/*
 * Stand-in for the old GCM client helper (gcm.jar of the Android SDK extras; no registry serves it,
 * and the GCM push service is shut down). Push is not rebuilt: register plays the push service's part
 * on this device, issuing a new registration id (unique per device and registration) and answering
 * with the com.google.android.c2dm.intent.REGISTRATION broadcast, which the app's
 * GCMBroadcastReceiver hands to its GCMIntentService; GCMBaseIntentService stores the id there.
 * getRegistrationId returns the stored id, "" until a registration has completed.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String PREFERENCES = "gcm";
	private static final String REGISTRATION_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		context.sendBroadcast(new Intent(REGISTRATION).setPackage(context.getPackageName())
				.addCategory(context.getPackageName()).putExtra("registration_id", UUID.randomUUID().toString()));
	}

	static void setRegistrationId(Context context, String registrationId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(REGISTRATION_ID, registrationId).commit();
	}
}
