/*
 * Checks how the app answers outgoing-call broadcasts under Robolectric. placeCall sends
 * ACTION_NEW_OUTGOING_CALL with a number, runs two seconds of main-looper clock, and returns
 * whatever activity was started. The call-centre number is expected to start InitActivity with
 * Action_FLAG "GoToCallingAct" while nothing of the module is on top. It is expected to start
 * IvrActivity directly once the running tasks show InitActivity on top. Any other number must
 * start nothing.
 */
package com.calmebex.se.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calmebex.se.activity.InitActivity;
import com.calmebex.se.activity.IvrActivity;
import com.vallevel.android.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SatOutCallReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent placeCall(String number) {
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		call.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		app.sendBroadcast(call);
		// idleFor also advances the looper's clock, so work the receiver posts with a delay of up
		// to two seconds still runs; getNextStartedActivity then returns null if nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void routesCallToTheCallCentreNumber() {
		String number = app.getString(R.string.callcentrenumber);

		// nothing of the module on top: InitActivity, which then opens IvrActivity
		Intent started = placeCall(number);
		assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("GoToCallingAct", started.getStringExtra("Action_FLAG"));

		// InitActivity on top: IvrActivity directly
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, InitActivity.class);
		// The shadow ActivityManager hands back this single task to code that asks for running
		// tasks, so InitActivity is reported as the top activity.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// Splits the number in the middle with a hyphen (a ten-digit number becomes five digits,
		// "-", five digits), so the number is expected to match even with a separator in it.
		started = placeCall(number.substring(0, number.length() / 2) + "-" + number.substring(number.length() / 2));
		assertEquals(IvrActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void ignoresOtherNumbers() {
		// A number that is not the call-centre number must start no activity at all, so placeCall
		// returns null.
		assertNull(placeCall("01012345678"));
	}
}
