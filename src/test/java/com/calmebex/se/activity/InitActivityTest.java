/*
 * Tests under Robolectric what InitActivity does as it is created. With a line number set, it
 * starts an ACTION_CALL to the call centre number. With emergency-only service, it starts nothing
 * and finishes. When no app can take the call, it finishes with a notice toast. A last test checks
 * that IvrActivity.viewUpdate turns a GET page into a query string and loads it into the WebView.
 */
package com.calmebex.se.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.calmebex.se.content.ContentDTO;
import com.vallevel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	@Test
	public void dialsTheCallCentreNumber() {
		Application app = RuntimeEnvironment.getApplication();
		// The line number is set on the shadow before create(), so it is in place when the
		// activity starts.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");

		// the main screens' "call centre" tile sends this intent
		InitActivity activity = Robolectric.buildActivity(InitActivity.class, new Intent(app, InitActivity.class))
				.create().get();

		// Robolectric hands back the intent given to startActivity, or null when nothing was
		// started.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.callcentrenumber), call.getDataString());
	}

	@Test
	public void doesNotDialWhenThePhoneHasEmergencyServiceOnly() {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+821012345678");
		ServiceState emergencyOnly = new ServiceState();
		emergencyOnly.setState(ServiceState.STATE_EMERGENCY_ONLY);
		// Service state is set before the activity is built, as with the line number.
		shadowOf(telephony).setServiceState(emergencyOnly);

		InitActivity activity = Robolectric.buildActivity(InitActivity.class, new Intent(app, InitActivity.class))
				.create().get();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closesWithItsNoticeWhenNoAppCanPlaceTheCall() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");
		// With activity checking on, startActivity throws ActivityNotFoundException when nothing
		// resolves the intent.
		shadowOf(app).checkActivities(true); // a phone without a dialer: ACTION_CALL resolves to nothing

		InitActivity activity = Robolectric.buildActivity(InitActivity.class, new Intent(app, InitActivity.class))
				.create().get();

		assertTrue(activity.isFinishing());
		// Matched exactly, so any change to the notice text breaks this test.
		assertEquals("음성전화 발신이 불가 합니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anIvrPageAskedForWithGetCarriesEachParameterApart() {
		// a page message of the content server, as IvrActivity.onSeMessageReceive keeps it for viewUpdate
		ContentDTO page = new ContentDTO();
		page.setData("{\"url\":\"http://ivr.example/menu.do\",\"method\":\"GET\","
				+ "\"params\":{\"menu\":\"2\",\"name\":\"홍 길동\"}}");
		// viewUpdate is static and reads these static fields, so the page and WebView are set on
		// them directly.
		IvrActivity.recvData = page;
		IvrActivity.ivrView = new WebView(RuntimeEnvironment.getApplication());

		IvrActivity.viewUpdate();

		// Params follow ? in their JSON order joined by &, with values form-encoded: UTF-8 bytes
		// as %XX and a space as +.
		assertEquals("http://ivr.example/menu.do?menu=2&name=%ED%99%8D+%EA%B8%B8%EB%8F%99",
				shadowOf(IvrActivity.ivrView).getLastLoadedUrl());
	}
}
