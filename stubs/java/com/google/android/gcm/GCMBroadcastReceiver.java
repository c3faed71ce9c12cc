/*
 * Stand-in for the old GCM client's broadcast receiver (gcm.jar of the Android SDK extras; no
 * registry serves it). It hands a received GCM intent to the app's GCMIntentService, as the real
 * one does.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
