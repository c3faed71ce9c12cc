/*
 * Robolectric tests drive the secondary screens: the family-app list, the older main screen with
 * its notice flipper and notice list, the about screen, and settings with its guide page. Each
 * test calls AppHost.prepare, builds an activity with setup(), taps a view, and pops the intent
 * that tap started with nextStarted; the next screen is then built from that intent. Banners and
 * lists load in the background, so the tests poll them with MainScreenTest.untilShown, which runs
 * due main-looper work without moving the clock. URLs that a screen hands on are fetched over real
 * HTTP with served to check their content type.
 */
package com.vallevel.android;

import static com.vallevel.android.MainScreenTest.nextStarted;
import static com.vallevel.android.MainScreenTest.untilShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vallevel.android.broadcast.HiwayBroadcastActivity;
import com.vallevel.android.common.ConfigurationActivity;
import com.vallevel.android.common.ConfigurationVersionActivity;
import com.vallevel.android.common.app.FamilyAppActivity;
import com.vallevel.android.notice.HiwayNoticeActivity;
import com.vallevel.android.notice.NoticeRelativeLayout;
import com.vallevel.android.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class FamilyAndOldScreensTest {

	/**
	 * True only for a BitmapDrawable that already holds a bitmap, so any other background, or one
	 * whose bitmap is still null, counts as not yet shown.
	 */
	private static boolean hasBitmap(Drawable drawable) {
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
	}

	/**
	 * Reads the top-left pixel. Callers first wait on hasBitmap, since any other drawable fails
	 * the cast or has no bitmap.
	 */
	private static int color(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	/** The content type the stand-in serves a URL with. */
	private static String served(String url) throws IOException {
		// Opens a real connection to the URL and fails unless it answers 200. Disconnecting in
		// finally closes the connection even when that assertion throws.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			assertEquals(200, con.getResponseCode());
			return con.getContentType();
		} finally {
			con.disconnect();
		}
	}

	/** The host's part: an app that handles the scheme's ACTION_VIEW intents (a store, a browser). */
	private static void install(Application app, String pkg, String scheme) {
		// Registers an activity named pkg + ".View" with the shadow package manager;
		// addActivityIfNotPresent keeps a second call from adding it twice.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName viewer = new ComponentName(pkg, pkg + ".View");
		pm.addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// CATEGORY_DEFAULT is needed because implicit intents passed to startActivity only resolve
		// to filters that declare the default category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		pm.addIntentFilterForActivity(viewer, filter);
	}

	@Test
	public void familyAppsShowTheirBannerAndSendTheStoreIntentForAnAppThatIsNotInstalled() {
		Application app = AppHost.prepare();
		// A device with a store and a browser and none of the sister apps: starting a missing app fails.
		install(app, "com.android.vending", "market");
		install(app, "com.android.browser", "http");
		// With this on, startActivity throws ActivityNotFoundException for any intent no
		// registered activity resolves, so launching an uninstalled sister app fails and the
		// screen must fall back to the store intent.
		shadowOf(app).checkActivities(true);
		VallevelNewMainActivity main = Robolectric.buildActivity(VallevelNewMainActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		main.findViewById(R.id.imgbtnFamily).performClick();
		Intent open = nextStarted(main);
		assertEquals(FamilyAppActivity.class.getName(), open.getComponent().getClassName());
		FamilyAppActivity family = Robolectric.buildActivity(FamilyAppActivity.class, open).setup().get();

		ImageView banner = family.findViewById(R.id.imgbtnAbout);
		untilShown(() -> hasBitmap(banner.getBackground()));
		assertEquals(Color.parseColor("#33AA55"), color(banner.getBackground()));

		family.findViewById(R.id.imgbtnNaviHiway).performClick();
		Intent store = nextStarted(family);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The fallback opens the store's details page for the missing package; the toast text is
		// matched exactly, double space included.
		assertEquals("market://details?id=kr.co.ex.vallevel", store.getDataString());
		assertEquals("고속도로 길라잡이가  설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.", ShadowToast.getTextOfLatestToast());

		family.findViewById(R.id.imgroadplus).performClick();
		Intent web = nextStarted(family);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.highway.example/", web.getDataString());
	}

	@Test
	public void theOldMainScreenShowsTheNoticesOfNoticeXmlAndItsBannerAndTheListPlaysThePromotionVideo()
			throws IOException {
		AppHost.prepare();
		// Its own key: not the one another screen of the same JVM loaded.
		Util.mKeySpace = "";
		Util.mIvByte = "";
		VallevelMainActivity main = Robolectric.buildActivity(VallevelMainActivity.class).setup().get();
		ViewFlipper flipper = main.findViewById(R.id.flipper);
		// Only the notices marked for the main view.
		untilShown(() -> flipper.getChildCount() == 2);
		NoticeRelativeLayout shown = (NoticeRelativeLayout) flipper.getCurrentView();
		assertEquals("101", shown.getNoticeSeq());
		assertEquals("[2026/05/01]", ((TextView) shown.findViewById(R.id.txtNoticeDate)).getText().toString());
		TextView banner = main.findViewById(R.id.imgbtnAbout);
		untilShown(() -> hasBitmap(banner.getBackground()));
		assertEquals(Color.parseColor("#CC8833"), color(banner.getBackground()));

		main.findViewById(R.id.imgClick).performClick();
		Intent open = nextStarted(main);
		assertEquals(HiwayNoticeActivity.class.getName(), open.getComponent().getClassName());
		HiwayNoticeActivity notices = Robolectric.buildActivity(HiwayNoticeActivity.class, open).setup().get();
		ListView list = notices.getListView();
		// The list shows three rows, one more than the old main screen's flipper, because the list
		// is not filtered to main-view notices.
		untilShown(() -> list.getChildCount() == 3);
		ImageView video = MainScreenTest.row(list, "101").findViewById(R.id.btnNoticePromoteVidioA);
		assertEquals(View.VISIBLE, video.getVisibility());
		video.performClick();
		Intent play = nextStarted(notices);
		assertEquals(HiwayBroadcastActivity.class.getName(), play.getComponent().getClassName());
		// The row's video button passes its stream URL as the "streamUrl" extra, which is then
		// fetched to check that it is served as MP4.
		assertEquals("http://notice.traffic.example/notice/video/101.mp4", play.getStringExtra("streamUrl"));
		assertEquals("video/mp4", served(play.getStringExtra("streamUrl")));
	}

	@Test
	public void aboutShowsTheVersion() {
		AppHost.prepare();
		aboutActivity about = Robolectric.buildActivity(aboutActivity.class).setup().get();
		assertEquals("version 1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
	}

	@Test
	public void settingsShowTheVersionAndTheirRowOpensTheGuidePage() throws IOException {
		AppHost.prepare();
		ConfigurationActivity settings = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
		// Settings show the bare version string, while the about screen shows the same version
		// with a "version " prefix.
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.versionTxt)).getText().toString());
		settings.findViewById(R.id.configlayout).performClick();
		Intent open = nextStarted(settings);
		assertEquals(ConfigurationVersionActivity.class.getName(), open.getComponent().getClassName());

		ConfigurationVersionActivity guide = Robolectric.buildActivity(ConfigurationVersionActivity.class, open).setup().get();
		// The shadow WebView only records the URL it was asked to load, so served fetches that URL
		// to check its content type.
		String url = shadowOf((WebView) guide.findViewById(R.id.configweb)).getLastLoadedUrl();
		assertEquals("http://app.highway.example/api/appGuide.do?aes=x", url);
		assertEquals("text/html; charset=UTF-8", served(url));
	}
}
