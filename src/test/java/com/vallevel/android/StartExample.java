package com.vallevel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.calmebex.se.config.SeConfigLoader;
import com.calmebex.se.engine.EngineManagement;
import com.calmebex.se.util.SeHost;
import com.ex.customerReport.common.Common;

import stubs.StandInServer;
import stubs.se.SeContentServer;

/**
 * The start (README's second command), not a test and not in the test run: it does the host's part
 * only. It gives the app a fresh /data/data/com.vallevel.android/, grants the manifest's permissions
 * as an install of its pre-23 target does, starts the stand-in servers of stubs/, launches the
 * manifest's LAUNCHER activity, lets its background work settle, prints the texts on screen and
 * writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File data = new File("/data/data/" + app.getPackageName());
		Common.DeleteDir(data.getPath());
		data.mkdirs();
		ShadowStatFs.registerStats(data.getPath(), 262144, 131072, 131072);

		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);

		StandInServer.start();
		SeHost se = SeConfigLoader.load(EngineManagement.readConfigFile(app)).getSeHost();
		SeContentServer seServer = new SeContentServer(se.getIpaddr(), se.getPort(), 3000);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
		Class<? extends Activity> main = Class.forName(launchers.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		settle();
		// The user's part: the data update the main screen offers on a fresh install is accepted.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		if (update != null && update.isShowing()) {
			System.out.println("dialog: " + shadowOf(update).getMessage() + " -> " + update.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
		}

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + main.getName());
		printTexts(root);

		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
		seServer.close();
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
