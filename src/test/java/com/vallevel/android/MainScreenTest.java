/*
 * Robolectric tests cover the new main screen, and parts of the older one, with a fixed server
 * behind them: the notice banner and the notice list it opens, a failed notice fetch, the prompt
 * to open a main notice, push registration and the one-click tile. The package-private helpers
 * untilShown, nextStarted, color and row are also used by other tests in the package. Tests that
 * change MainServer's answers restore them in finally, so later tests see the defaults again.
 * untilShown waits without advancing the looper clock, so timed banner flips stay put; idleUntil
 * comes from AppHost.
 */
package com.vallevel.android;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;
import com.vallevel.android.common.db.NoticeDBManager;
import com.vallevel.android.notice.HiwayNoticeActivity;
import com.vallevel.android.notice.HiwayNoticeImageActivity;
import com.vallevel.android.notice.HiwayNoticeValue;
import com.vallevel.android.notice.NoticeRelativeLayout;
import com.vallevel.android.oneclick.OneClickMainSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.MainServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The prompt's message, matched exactly to tell this dialog apart from any other dialog shown
	 * during the test.
	 */
	private static final String ASK_NOTICE = "공지사항을 확인하시겠습니까?";

	private static VallevelNewMainActivity startMain() {
		return Robolectric.buildActivity(VallevelNewMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** Runs what is due on the main looper, without moving its clock (the banner does not flip), until cond holds. */
	static void untilShown(BooleanSupplier cond) {
		// Bounds the wait at 30 s of wall-clock time. The assertion comes before each idle, so a
		// condition that never holds fails with "timed out" instead of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// idle() runs only messages already due and leaves the clock alone. The 20 ms sleep
			// below gives background threads time to post their results.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the AsyncTasks started so far have run and their results are delivered. */
	private static void afterAsyncTasks() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs one runnable at a time in submission order, so this marker only
		// runs after every AsyncTask queued before it has finished its background work.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		idleUntil(done::get);
	}

	static Intent nextStarted(Activity activity) {
		// Pops the oldest intent the activity started, or returns null when none is left, so each
		// intent can be taken only once.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The intent of the notice screen that the activity started last, which must open on this notice. */
	private static Intent openedNotice(Activity activity, String seq) {
		Intent open = nextStarted(activity);
		assertEquals(HiwayNoticeActivity.class.getName(), open.getComponent().getClassName());
		// The notice screen learns which notice to open from the "noticeSeq" extra.
		assertEquals(seq, open.getStringExtra("noticeSeq"));
		return open;
	}

	static int color(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static AlertDialog askingToOpenANotice() {
		// Scans every dialog shown so far and returns the first AlertDialog that is still showing
		// with the prompt's message, or null, so asksToOpenANotice can be polled.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& ASK_NOTICE.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private static boolean asksToOpenANotice() {
		return askingToOpenANotice() != null;
	}

	static View row(ListView list, String seq) {
		// Pairs adapter item i with child i. This holds only while the list shows its rows from
		// position 0, which is the case for these short lists. A seq with no visible row fails the
		// test.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (seq.equals(((HiwayNoticeValue) list.getAdapter().getItem(i)).getNoticeSeq())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + seq);
	}

	private static int read(Context context, String seq) {
		// Reads the notice table directly, so the assertions check what was stored and not only
		// what the screen shows. getNoticeRead is 1 once the notice has been read and 0 before.
		for (HiwayNoticeValue value : new NoticeDBManager(context).selectNoticeList()) {
			if (seq.equals(value.getNoticeSeq())) {
				return value.getNoticeRead();
			}
		}
		throw new AssertionError("no notice " + seq);
	}

	@Test
	public void theNoticesFillTheBannerWhichOpensTheNoticeListOnTheShownNotice() {
		AppHost.prepare();
		VallevelNewMainActivity main = startMain();
		ViewFlipper flipper = main.findViewById(R.id.flipper_new);
		// The new main screen's flipper gets all three notices; the old screen's flipper gets only
		// two.
		untilShown(() -> flipper.getChildCount() == 3);
		NoticeRelativeLayout shown = (NoticeRelativeLayout) flipper.getCurrentView();
		assertEquals("101", shown.getNoticeSeq());
		assertEquals("고속도로 교통정보 새 단장 안내", ((TextView) shown.findViewById(R.id.txtNoticeTitle)).getText().toString());
		assertEquals("[2026/05/01]", ((TextView) shown.findViewById(R.id.txtNoticeDate)).getText().toString());

		main.findViewById(R.id.imgClick).performClick();
		Intent open = openedNotice(main, "101");

		// The list opens on that notice: expanded, its image shown, and read; the others are not.
		HiwayNoticeActivity notices = Robolectric.buildActivity(HiwayNoticeActivity.class, open).setup().get();
		ListView list = notices.getListView();
		untilShown(() -> list.getChildCount() == 3);
		View opened = row(list, "101");
		TextView content = opened.findViewById(R.id.txtNoticeContent);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("새 메인 화면과 교통 예보가 추가되었습니다.\n홍보 영상을 확인해 주세요.", content.getText().toString());
		// Opening the list on notice 101 marks it read in the database, while 102 stays unread.
		assertEquals(1, read(notices, "101"));
		assertEquals(0, read(notices, "102"));

		// A tap on another notice expands it and marks it read.
		list.performItemClick(row(list, "102"), 1, 1);
		// Runs the work the click posted before the row and the database are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, row(list, "102").findViewById(R.id.txtNoticeContent).getVisibility());
		assertEquals(1, read(notices, "102"));

		// The notice's image, and a tap on it shows it full screen.
		ImageView image = row(list, "101").findViewById(R.id.noti_url_img);
		untilShown(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(Color.parseColor("#3366CC"), color(image));
		image.performClick();
		Intent full = nextStarted(notices);
		assertEquals(HiwayNoticeImageActivity.class.getName(), full.getComponent().getClassName());
		HiwayNoticeImageActivity screen = Robolectric.buildActivity(HiwayNoticeImageActivity.class, full).setup().get();
		ImageView fullImage = screen.findViewById(R.id.notice_full_image);
		// The full-screen image may arrive from a background thread, so idleUntil polls for it.
		idleUntil(() -> fullImage.getDrawable() instanceof BitmapDrawable);
		assertEquals(Color.parseColor("#3366CC"), color(fullImage));
	}

	@Test
	public void aFailedNoticeFetchLeavesNoNoticesAndHidesTheBanner() {
		AppHost.prepare();
		VallevelNewMainActivity main = startMain();
		// The first start fills the database with the three notices, so the empty check below
		// shows that the failed fetch cleared them.
		untilShown(() -> ((ViewFlipper) main.findViewById(R.id.flipper_new)).getChildCount() == 3);

		// The outage lasts only while the second screen starts, and finally ends it even if the
		// wait times out.
		MainServer.noticeOutage(true);
		try {
			VallevelNewMainActivity again = startMain();
			idleUntil(() -> again.findViewById(R.id.noticeLayout).getVisibility() == View.GONE);
		} finally {
			MainServer.noticeOutage(false);
		}
		assertTrue(new NoticeDBManager(main).selectNoticeList().isEmpty());
	}

	@Test
	public void oneMainNoticeIsOfferedAndOkOpensItWhileNoneOffersNothing() {
		AppHost.prepare();
		VallevelNewMainActivity first = startMain();
		idleUntil(() -> ((ViewFlipper) first.findViewById(R.id.flipper_new)).getChildCount() == 3);
		// Once the first screen's AsyncTasks have run with the default answers, no prompt has
		// appeared; this is the case with no main notice.
		afterAsyncTasks();
		assertTrue(!asksToOpenANotice());

		// With notice 102 published as the main notice, the next start asks to open it. The call
		// with no arguments in finally publishes none again.
		MainServer.publishMainNotices("102");
		try {
			VallevelNewMainActivity main = startMain();
			idleUntil(MainScreenTest::asksToOpenANotice);
			idleUntil(() -> ((ViewFlipper) main.findViewById(R.id.flipper_new)).getChildCount() == 3);
			askingToOpenANotice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work the OK button posted, so the notice screen's intent is recorded before
			// openedNotice reads it.
			shadowOf(Looper.getMainLooper()).idle();
			openedNotice(main, "102");
		} finally {
			MainServer.publishMainNotices();
		}
	}

	@Test
	public void theOldMainScreenOffersTheMainNoticeOnlyWhenOneIsUp() {
		AppHost.prepare();
		Robolectric.buildActivity(VallevelMainActivity.class).setup();
		// Its banner task, then the main-notice task that the banner task starts.
		afterAsyncTasks();
		afterAsyncTasks();
		assertTrue(!asksToOpenANotice());

		MainServer.publishMainNotices("102");
		try {
			VallevelMainActivity main = Robolectric.buildActivity(VallevelMainActivity.class).setup().get();
			idleUntil(MainScreenTest::asksToOpenANotice);
			idleUntil(() -> ((ViewFlipper) main.findViewById(R.id.flipper)).getChildCount() == 2);
			askingToOpenANotice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			openedNotice(main, "102");
		} finally {
			MainServer.publishMainNotices();
		}
	}

	@Test
	public void theMainScreenRegistersForPushAndReportsTheDeviceAfterStart() {
		Application app = AppHost.prepare();
		// Gives the shadow TelephonyManager a device id so the push report has one to carry.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Reports from earlier tests are still in the list, so only entries after this count
		// belong to this start.
		int before = MainServer.pushReports().size();
		startMain();
		AppHost.runPushService(app);
		idleUntil(() -> MainServer.pushReports().size() > before);
		// Exactly one new report arrives. It carries the device id and the same registration id
		// that GCMRegistrar stored for the app.
		assertEquals(before + 1, MainServer.pushReports().size());
		assertEquals("356938035643809", MainServer.pushReports().get(before).get("devId"));
		String registered = GCMRegistrar.getRegistrationId(app);
		assertTrue(registered.length() > 0);
		assertEquals(registered, MainServer.pushReports().get(before).get("regId"));
	}

	@Test
	public void theOneClickTileOpensTheSearchOrShowsTheServiceMessage() {
		AppHost.prepare();
		VallevelNewMainActivity main = startMain();
		// The service check runs on its own thread; its answer is handed back to the main looper.
		main.findViewById(R.id.imgbtnOneClick).performClick();
		// The one-element array lets the lambda keep the intent it polled; nextStarted removes an
		// intent, so calling it again would miss this one.
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = nextStarted(main)) != null);
		Intent search = started[0];
		assertEquals(OneClickMainSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("oneclick", search.getAction());

		MainServer.publishServiceMessage("원클릭 서비스 점검", "점검 중에는 원클릭 검색을 쓸 수 없습니다.");
		try {
			// Clears the latest dialog left by earlier code, so the wait below only ends on a
			// dialog this tap shows.
			ShadowAlertDialog.reset();
			main.findViewById(R.id.imgbtnOneClick).performClick();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			// The service message is withdrawn in finally even when no dialog appeared.
			MainServer.publishServiceMessage("", "");
		}
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("원클릭 서비스 점검", shadowOf(message).getTitle().toString());
		assertEquals("점검 중에는 원클릭 검색을 쓸 수 없습니다.", shadowOf(message).getMessage().toString());
		// While the message is up, the tile only shows the dialog and starts no activity.
		assertNull(nextStarted(main));
	}
}
