package com.ex.customerReport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.ex.customerReport.common.Common;
import com.ex.customerReport.common.DBAdapter;
import com.vallevel.android.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/** The host's part for the report module's tests: the stand-in server, a fresh app database, /sdcard, permissions. */
final class ReportHost {
	private ReportHost() {
	}

	static Application prepare() {
		StandInServer.start();
		new File(DBAdapter.DB_PATH).delete();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Common.DeleteDir(CustomerReport.FILE_DIR);
		new File(CustomerReport.FILE_DIR).mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.INTERNET);
		return app;
	}

	/** Runs the main looper (and its clock) until the condition holds, while background tasks go on. */
	static void idleUntil(BooleanSupplier condition) {
		AppHost.idleUntil(condition);
	}

	static int id(String name) {
		return new Common().getResourceIdByName("com.vallevel.android", "id", name);
	}
}
