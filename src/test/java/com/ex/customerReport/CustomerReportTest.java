/*
 * Exercises the CustomerReport screen end to end under Robolectric, after ReportHost.prepare has
 * set up the server, a fresh database, /sdcard and permissions. Two openers start the screen.
 * openWithoutGps stores consent with GPS declined. openWithFix clicks through the bootup dialog,
 * waits for loading to end, and then simulates a GPS fix. Gallery picks go through
 * GalleryProvider, registered at authority "media", which maps a MediaStore id to a file under
 * /sdcard/DCIM/Camera. A send passes two confirmation dialogs, and its fields and files are then
 * read back from ReportServer. Other tests cover a timed-out reference list, an off-route fix, a
 * camera result without data, and the phone-number and location editors.
 */
package com.ex.customerReport;

import static com.ex.customerReport.ReportHost.id;
import static com.ex.customerReport.ReportHost.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubs.ReportServer;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerReportTest {
	/** The gallery's picture, as MediaStore hands it over. */
	private static final File PICTURE = new File("/sdcard/DCIM/Camera/IMG_0007.jpg");

	/**
	 * Answers any query with one row in the DATA column, so code that resolves a picked content
	 * URI to a file path gets picture(lastPathSegment); for ".../media/7" the row holds
	 * /sdcard/DCIM/Camera/IMG_0007.jpg, and the write operations do nothing.
	 */
	public static class GalleryProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { picture(uri.getLastPathSegment()).getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The gallery's picture of a MediaStore id. */
	private static File picture(String mediaId) {
		// Builds the name by plain concatenation, so a single-digit id gives a four-digit name
		// ("7" gives IMG_0007.jpg), while "12" would give IMG_00012.jpg.
		return new File(PICTURE.getParent(), "IMG_000" + mediaId + ".jpg");
	}

	private Application app;

	@Before
	public void setUp() {
		app = ReportHost.prepare();
	}

	/** Consent given before, GPS declined: the screen opens at once, off the expressway. */
	private CustomerReport openWithoutGps() {
		// With isFirst "N" and enableGPS "N" stored, the screen is expected to open without the
		// first-start dialog and with the location "노선외", as editLocationByHand asserts.
		app.getSharedPreferences("com.ex.customerReport", 0).edit().putString("isFirst", "N")
				.putString("enableGPS", "N").commit();
		return Robolectric.buildActivity(CustomerReport.class, new Intent(app, CustomerReport.class)).setup().get();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click lets the button's listener run and any following dialog appear,
		// so getLatestAlertDialog returns that next dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** First start as the main screen starts it: location use approved, reference data synced, then a GPS fix. */
	private CustomerReport openWithFix(double latitude, double longitude) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The listener field is static, so one left by an earlier test's activity would satisfy
		// the wait below at once; clearing it makes the wait follow this start.
		CustomerReport.mLocListener = null; // static: left over from an earlier start
		CustomerReport report = Robolectric.buildActivity(CustomerReport.class, new Intent(app, CustomerReport.class))
				.setup().get();
		// The start button of the bootup dialog begins the first-start path; the wait needs both a
		// registered listener and a closed pdb, so the fix below does not arrive while loading is
		// still running.
		report.dialogBootup.findViewById(id("awa_ibtnNStart")).performClick();
		idleUntil(() -> CustomerReport.mLocListener != null && !report.pdb.isShowing());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// Time and elapsed-realtime are both taken from the current clocks, so the fix carries the
		// present as its age before simulateLocation hands it to the registered listeners.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
		// A condition that is already true still ends in a full idle of the main looper, which
		// runs the work the location listener posted.
		idleUntil(() -> true);
		return report;
	}

	@Test
	public void reportFromLocationFixWithGalleryPictureReachesServerOnce() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		// ReportServer.reports() may already hold entries, so this test's report is looked up at
		// index reportsBefore and the final count is checked against it.
		int reportsBefore = ReportServer.reports().size();
		// These coordinates match the extras ContactsAndNoticesTest uses and are expected to
		// resolve to 경부선 towards 서울 at 378.5K, near 기흥IC.
		CustomerReport report = openWithFix(37.2440, 127.1140);
		TextView location = (TextView) report.findViewById(id("awa_etLocation"));
		assertEquals("경부선(서울) 378.5K\n기흥IC 부근", location.getText().toString());
		// The line-1 number 01012345678 is expected to be shown as 010-1234-5678 but sent
		// unformatted as HPNUM.
		assertEquals("010-1234-5678", ((TextView) report.findViewById(id("awa_tvPhoneNo"))).getText().toString());

		// 앨범에서 사진 한 장
		PICTURE.getParentFile().mkdirs();
		byte[] picture = "JPEG picture of a stopped car".getBytes(StandardCharsets.UTF_8);
		Files.write(PICTURE.toPath(), picture);
		Robolectric.setupContentProvider(GalleryProvider.class, "media");
		report.findViewById(id("awa_ibtnAlbum")).performClick();
		report.dialogGallery.findViewById(id("awa_ibtnCamera")).performClick();
		Intent pick = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult delivers the pick to the activity's result handling; the picture is then
		// expected to be copied into CustomerReport.FILE_DIR under its gallery name.
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		assertTrue(new File(CustomerReport.FILE_DIR, PICTURE.getName()).exists());

		// The third radio button is expected to send KIND "2" with GITA "고장차량", as asserted below.
		report.findViewById(id("awa_radioButton3")).performClick();
		report.findViewById(id("awa_ibtnSend")).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // 전송하시겠습니까?
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // 회신 받으시겠습니까? 예
		// The wait needs both an entry for this report and a non-empty FILES field, so the file
		// checks below are not made before the upload has been recorded.
		idleUntil(() -> ReportServer.reports().size() > reportsBefore
				&& !ReportServer.reports().get(reportsBefore).get("FILES").isEmpty());

		Map<String, String> received = ReportServer.reports().get(reportsBefore);
		assertEquals("0010", received.get("NSCODE"));
		assertEquals("378.5", received.get("IJUNGF"));
		assertEquals("서울", received.get("BANGHYANG"));
		assertEquals("S", received.get("BHCODE"));
		assertEquals("기흥IC", received.get("SSMMYEONG"));
		assertEquals("2", received.get("KIND"));
		assertEquals("고장차량", received.get("GITA"));
		assertEquals("01012345678", received.get("HPNUM"));
		assertEquals("Y", received.get("RETURNYN"));
		assertEquals("IMG_0007.jpg", received.get("FILES"));
		assertArrayEquals(picture, ReportServer.files().get("IMG_0007.jpg"));
		idleUntil(() -> "정상적으로 접수 되었습니다.".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// 한 번만 보낸다: 업로드가 끝난 뒤 2초 간격의 확인은 멈춘다
		for (int i = 0; i < 40; i++) {
			// Forty rounds of 500 ms give 20 s of looper clock, ten of the 2-second checks, with
			// 25 ms of real sleep each round for background threads; a second send would show up
			// as an extra report.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(25);
		}
		assertEquals(reportsBefore + 1, ReportServer.reports().size());
	}

	@Test
	public void reportWithTwoGalleryPicturesReachesServerWithBoth() throws Exception {
		int reportsBefore = ReportServer.reports().size();
		CustomerReport report = openWithFix(37.2440, 127.1140);
		Robolectric.setupContentProvider(GalleryProvider.class, "media");
		for (String mediaId : new String[] { "8", "9" }) {
			picture(mediaId).getParentFile().mkdirs();
			Files.write(picture(mediaId).toPath(), ("JPEG picture " + mediaId).getBytes(StandardCharsets.UTF_8));
			report.findViewById(id("awa_ibtnAlbum")).performClick();
			report.dialogGallery.findViewById(id("awa_ibtnCamera")).performClick();
			shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)));
		}

		report.findViewById(id("awa_radioButton1")).performClick();
		report.findViewById(id("awa_ibtnSend")).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // 전송하시겠습니까?
		// This time the reply question is declined; only the received file names are checked, not
		// RETURNYN.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE); // 회신 받으시겠습니까? 아니오
		// Waits for either a success or a failure message, so a failed send ends the wait and
		// fails on the assertion below instead of running into idleUntil's 60-second limit.
		idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.matches(".*(접수|실패).*"));

		assertEquals("정상적으로 접수 되었습니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// FILES holds the attachment names joined by "@"; their order is not checked, only that
		// both pictures are there.
		List<String> files = Arrays.asList(ReportServer.reports().get(reportsBefore).get("FILES").split("@"));
		assertEquals(2, files.size());
		assertTrue(files.containsAll(Arrays.asList("IMG_0008.jpg", "IMG_0009.jpg")));
	}

	@Test
	public void stockCameraReturningNoDataAddsNoAttachment() {
		CustomerReport report = openWithoutGps();
		report.findViewById(id("awa_ibtnCamera")).performClick();
		report.dialogTake.findViewById(id("awa_ibtnCamera")).performClick();
		Intent capture = shadowOf(report).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		// RESULT_OK with a null data intent is the camera answer under test; the list ReadSDCard
		// returns must stay empty and the screen must stay open.
		shadowOf(report).receiveResult(capture, Activity.RESULT_OK, null);

		assertTrue(CustomerReport.ReadSDCard().isEmpty());
		assertFalse(report.isFinishing());
	}

	@Test
	public void referenceListThatCannotBeFetchedStillEndsTheLoading() throws Exception {
		// the report server does not answer in time: the first list's request times out (15 s)
		CountDownLatch slow = StandInServer.hold("/emp_sf/service.pe");
		// Counts the latch down after 16 s, past the request's 15 s timeout, so the held request
		// is answered even while the test thread is still inside idleUntil.
		Thread release = new Thread(() -> {
			try {
				Thread.sleep(16000);
			} catch (InterruptedException e) {
			}
			slow.countDown();
		});
		release.start();
		try {
			CustomerReport report = Robolectric.buildActivity(CustomerReport.class,
					new Intent(app, CustomerReport.class)).setup().get();
			// The loading dialog pdb must close even though the first list could not be fetched,
			// and the activity must not finish.
			idleUntil(() -> !report.pdb.isShowing());
			assertFalse(report.isFinishing());
		} finally {
			slow.countDown();
			// join waits out the release thread's sleep, so no thread started by this test
			// outlives it.
			release.join();
		}
	}

	@Test
	public void fixAwayFromTheExpresswaysIsOffRouteAndCannotBeSent() {
		CustomerReport report = openWithFix(37.5665, 126.9780); // 서울시청
		assertTrue(((TextView) report.findViewById(id("awa_etLocation"))).getText().toString().startsWith("노선외"));
		report.findViewById(id("awa_ibtnSend")).performClick();
		// For an off-route location the send button is expected to show this alert.
		assertEquals("도로공사 관리 노선외에서는 \n전송할 수 없습니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void emptyPhoneNumberIsRefusedWithTheModulesWarning() {
		CustomerReport report = openWithoutGps();
		report.findViewById(id("awa_ibtnEdit1")).performClick();
		Intent edit = shadowOf(report).getNextStartedActivity();
		assertEquals(EditPhoneNoActivity.class.getName(), edit.getComponent().getClassName());

		EditPhoneNoActivity phone = Robolectric.buildActivity(EditPhoneNoActivity.class, edit).setup().get();
		// Saving while the number field is empty must show the format warning and keep the editor
		// open.
		phone.findViewById(id("awa_ibtnSave")).performClick();

		assertEquals("전화번호 형식에 맞지 않습니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(phone.isFinishing());
	}

	@Test
	public void editLocationSetsRouteDirectionAndMarkerByHand() {
		// 스피너가 기기처럼 레이아웃 때 선택을 알리게 한다
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The property is cleared in finally, so other tests keep Robolectric's default spinner
		// behaviour.
		try {
			editLocationByHand();
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	private void editLocationByHand() {
		CustomerReport report = openWithoutGps();
		assertEquals("노선외", ((TextView) report.findViewById(id("awa_etLocation"))).getText().toString());
		report.findViewById(id("awa_ibtnEdit")).performClick();
		Intent edit = shadowOf(report).getNextStartedActivity();

		EditLocationActivity location = Robolectric.buildActivity(EditLocationActivity.class, edit).setup().get();
		Spinner route = (Spinner) location.findViewById(id("awa_spNoSeon"));
		// Choosing the route is expected to refill the direction spinner, whose first entry then
		// reads 인천; idling lets the selection callback run before the direction is read.
		route.setSelection(1); // 영동선
		idleUntil(() -> true);
		Spinner direction = (Spinner) location.findViewById(id("awa_spBangHyang"));
		assertEquals("인천", direction.getItemAtPosition(0));
		direction.setSelection(1); // 강릉
		idleUntil(() -> true);
		((EditText) location.findViewById(id("awa_etIJeong"))).setText("120.5");
		// Saving is expected to return the edited route, direction and marker as result extras
		// instead of starting anything.
		location.findViewById(id("awa_ibtnSave")).performClick();

		Intent result = shadowOf(location).getResultIntent();
		// 영동선 is expected to give ns_code "0500", and the second direction, 강릉, bhCode "S".
		assertEquals("0500", result.getStringExtra("ns_code"));
		assertEquals("S", result.getStringExtra("bhCode"));
		// The editor's result is handed back by hand; the location text then joins route,
		// direction and marker as "영동선(강릉) 120.5K".
		shadowOf(report).receiveResult(edit, Activity.RESULT_OK, result);
		assertEquals("영동선(강릉) 120.5K", ((TextView) report.findViewById(id("awa_etLocation"))).getText().toString());
	}
}
