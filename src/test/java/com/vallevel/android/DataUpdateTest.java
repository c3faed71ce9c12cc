/*
 * Tests the main screen's background checks for data and app updates under Robolectric, against
 * AppServer, whose published versions a test may change and then restores in finally. After
 * AppHost.prepare, a fresh install is expected to offer the database update, download the road
 * database and the map images, and record their versions in VersionService. prepareWithData starts
 * from a state in which that download has already run. startMain builds VallevelNewMainActivity
 * anew for each start. idleUntil and settle give the check threads time to hand their dialogs back
 * to the main looper.
 */
package com.vallevel.android;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.vallevel.android.info.HiwayInfoActivity;
import com.vallevel.android.update.VersionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {

	private static VallevelNewMainActivity startMain() {
		VallevelNewMainActivity main = Robolectric.buildActivity(VallevelNewMainActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		return main;
	}

	/**
	 * Builds each row through the adapter and gathers its visible texts with AppHost.texts, so
	 * rows the ListView has not laid out are read too.
	 */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	@Test
	public void freshInstallDownloadsTheRoadDatabaseAndMapsOnceAndTheRoadListReadsIt() {
		AppHost.prepare();
		startMain();
		// The data check (version.do) runs on its own thread; its answer is handed back to the main looper.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("DataBase의 업데이트가 존재합니다."));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait ends once VersionService records the map version the server publishes; by then
		// the database file and the first map image must both exist.
		idleUntil(() -> "20261201".equals(VersionService.getInstance().get("map")));

		assertTrue(new File(AppHost.DATA + "/databases/vallevel_data.sqlite").exists());
		assertTrue(new File(AppHost.DATA + "/image/map_1.png").exists());
		assertEquals("20261201", VersionService.getInstance().get("sqlite"));

		// With param 0 the road list is expected to read the downloaded database and include
		// 경부고속도로.
		HiwayInfoActivity info = Robolectric.buildActivity(HiwayInfoActivity.class,
				new Intent("info").putExtra("param", 0)).setup().get();
		idleUntil(() -> info.getListView().getAdapter() != null && info.getListView().getAdapter().getCount() > 0);
		List<String> roads = texts(info.getListView());
		assertTrue(roads.toString(), roads.contains("경부고속도로"));

		// Clearing the recorded dialogs means the null check below sees only the second start,
		// which must offer nothing once the versions are recorded.
		ShadowAlertDialog.reset();
		startMain();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aZipThatFailsTakesTheRetryPopupAndForgetsTheVersions() {
		AppHost.prepare();
		// Publishing a different zip under a newer database version makes the offered download
		// fail; finally restores the usual publication for later tests.
		AppServer.publish("sqlite", "20261202", "sqlite-20261202.zip");
		try {
			startMain();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
					.equals("정보생성이 실패하였습니다. 다시 시작해주세요."));
		} finally {
			AppServer.publish("sqlite", "20261201", "sqlite.zip");
		}
		// After the failure both recorded versions, the map's included, are expected to read
		// "1.0", although only the database zip was changed.
		assertEquals("1.0", VersionService.getInstance().get("sqlite"));
		assertEquals("1.0", VersionService.getInstance().get("map"));
	}

	/** Lets the main screen's background version check run its course. */
	private static void settle() {
		// Thirty rounds of a full idle and a 100 ms sleep give the check thread about three
		// seconds of real time to finish before the test looks for dialogs.
		for (int i = 0; i < 30; i++) {
			idleUntil(() -> true);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void aDataVersionIsComparedPartByPartAsNumbers() {
		AppHost.prepareWithData();
		// Compared as text, "1.9" sorts after "1.10", but part by part 9 is less than 10, so the
		// server's 1.10 counts as newer and the update must be offered.
		VersionService.getInstance().set("sqlite", "1.9");
		AppServer.publish("sqlite", "1.10", "sqlite.zip");
		ShadowAlertDialog.reset();
		try {
			startMain();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
					.getMessage().toString().startsWith("DataBase의 업데이트가 존재합니다."));
		} finally {
			AppServer.publish("sqlite", "20261201", "sqlite.zip");
		}
	}

	@Test
	public void aNewerAppVersionIsOfferedAndTheSameVersionIsNot() {
		AppHost.prepareWithData();
		// With the data installed and the same app version published, this start is expected to
		// show no dialog at all.
		ShadowAlertDialog.reset();
		startMain();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// prepare wipes DATA again and resets the main screen's once-per-process flag, so this
		// start runs the checks again as a fresh install.
		AppHost.prepare();
		// App version 1.1 is published above the 1.0 that finally restores; the wait below looks
		// through every shown dialog, not only the latest, since the database offer may come after
		// the version offer.
		AppServer.publish("app", "1.1", "");
		try {
			startMain();
			// The data check (a fresh install offers the road database too) and the version check answer from their
			// own threads, in either order.
			idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof AlertDialog
					&& "새 버전이 있습니다. 지금 업데이트하시겠습니까?".equals(shadowOf((AlertDialog) shown).getMessage().toString())));
		} finally {
			AppServer.publish("app", "1.0", "");
		}
	}
}
