package com.vallevel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ex.customerReport.common.Common;
import com.vallevel.android.update.VersionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * The host's part for the app's tests, as the start example does it: a fresh /data/data/com.vallevel.android/ with
 * free space on it, the manifest's permissions granted as a pre-23 install does, and the stand-in servers.
 */
public final class AppHost {
	public static final String DATA = "/data/data/com.vallevel.android";

	private AppHost() {
	}

	public static Application prepare() {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Common.DeleteDir(DATA);
		new File(DATA).mkdirs();
		ShadowStatFs.registerStats(DATA, 262144, 131072, 131072);
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			shadowOf(app).grantPermissions(info.requestedPermissions);
			// The main screen checks the versions once per process (its process ends with it on a device).
			Field once = VallevelNewMainActivity.class.getDeclaredField("isOnCreate");
			once.setAccessible(true);
			once.setBoolean(null, false);
		} catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		return app;
	}

	/** A fresh install whose data update (road database and map images) has run, as the main screen runs it. */
	public static Application prepareWithData() {
		Application app = prepare();
		ActivityController<VallevelNewMainActivity> main = Robolectric.buildActivity(VallevelNewMainActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		// The data check runs on its own thread; wait for the dialog it hands back to the main looper.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().startsWith("DataBase의 업데이트가 존재합니다."));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> new File(DATA + "/databases/vallevel_data.sqlite").exists()
				&& "20261201".equals(VersionService.getInstance().get("map")));
		runPushService(app);
		main.pause().stop();
		return app;
	}

	/**
	 * The system's part for the push client: runs GCMIntentService with each intent the app's GCM receiver started (a
	 * registration's answer, a message), as a device runs it, until it has handled it and stopped.
	 */
	public static void runPushService(Application app) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			if (!GCMIntentService.class.getName().equals(start.getComponent().getClassName())) {
				throw new AssertionError("started: " + start);
			}
			ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, start).create()
					.startCommand(0, 1);
			idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
		}
	}

	/** The phone without a network connection (neither Wi-Fi nor mobile data). */
	public static void offline(Application app) {
		ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setActiveNetworkInfo(null);
	}

	/** Runs the main looper (and its clock) until the condition holds, while background work goes on. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts shown in a view and its children, in order (empty ones left out). */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
