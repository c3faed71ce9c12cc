/*
 * Robolectric tests of the map route picker, opened by an action string that picks its mode.
 * Cities are chosen by tapping image pixels on the map view and pressing a button in each city's
 * popup, then the route dialog and the intent its OK starts are checked. The route test swaps the
 * start through the place search, handing the search's result back by hand, and then checks the
 * colours of the drawn route. The travel-time test sets the date and hour wheels and arrival, and
 * checks the table intent's day, hour and points. The picker helper waits for the map image before
 * any tap.
 */
package com.vallevel.android.oneclick;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OneClickMapTest {

	/** The map route picker, started by an explicit intent with the action its code reads. */
	private static OneClickMainActivity picker(String action) {
		AppHost.prepareWithData();
		// The action chooses the mode: "oneclick" for a route, "estimated" for the travel-time
		// table.
		OneClickMainActivity picker = Robolectric.buildActivity(OneClickMainActivity.class, new Intent(action)).setup().get();
		OneClickView map = picker.findViewById(R.id.one_touchImg);
		// pick relies on the map's image matrix, so the image must be set before any tap.
		idleUntil(() -> map.getDrawable() != null);
		return picker;
	}

	/** Taps the city at map pixel (x, y) and presses a button of the city's popup. */
	private static void pick(OneClickMainActivity picker, float x, float y, int button) {
		OneClickView map = picker.findViewById(R.id.one_touchImg);
		float[] point = { x, y };
		// Maps image pixel coordinates into view coordinates, so a tap lands on the same city
		// whatever the image's scale or offset.
		map.getImageMatrix().mapPoints(point);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		// A down and an up at one point, 50 ms apart, make a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
		// The latest dialog is the popup the tap just opened.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void citiesTappedOnTheMapSetStartPassAndGoalThePlaceSearchChangesTheStartAndOkDrawsTheRoute() {
		OneClickMainActivity picker = picker("oneclick");
		pick(picker, 420, 280, R.id.btnStart);
		pick(picker, 490, 330, R.id.btnTrans);
		// Start, pass and goal are picked in that order; the route dialog shows only start and
		// goal.
		pick(picker, 515, 480, R.id.btnGoal);
		Dialog route = ShadowDialog.getLatestDialog();
		assertEquals("출발 : 일산", text(route, R.id.txtStart));
		assertEquals("도착 : 수원", text(route, R.id.txtGoal));

		route.findViewById(R.id.txtStart).performClick();
		// Tapping the start text opens the place search for a result; its intent builds the search
		// screen directly.
		ShadowActivity.IntentForResult place = shadowOf(picker).getNextStartedActivityForResult();
		OneClickTextSearchActivity search = Robolectric.buildActivity(OneClickTextSearchActivity.class, place.intent).setup().get();
		ListView list = search.findViewById(R.id.listView);
		idleUntil(() -> list.getAdapter().getCount() > 1);
		((EditText) search.findViewById(R.id.one_edit)).setText("의정");
		OneClick.click(list, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// The search's result intent is handed back to the picker with the original request
		// intent, and the route dialog is fetched again to read the new start.
		shadowOf(picker).receiveResult(place.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		route = ShadowDialog.getLatestDialog();
		assertEquals("출발 : 의정부", text(route, R.id.txtStart));

		route.findViewById(R.id.btnOk).performClick();
		Intent intent = shadowOf(picker).getNextStartedActivity();
		// Each picked city arrives as its interchange name, the pass included.
		assertEquals("의정부IC", intent.getStringExtra("mStartNM"));
		assertEquals("한남IC", intent.getStringExtra("mMiddleNM"));
		assertEquals("수원IC", intent.getStringExtra("mGoalNM"));
		OneClickMainCoverActivity cover = OneClick.cover(intent);
		Bitmap shot = OneClick.screenshot(cover.getWindow().getDecorView(), "oneclick-picker-route");
		// the route in its grades (판교JC-신갈JC slow) and the start, pass and goal marks
		OneClick.assertColours(shot, 0xFFF2C200, 0xFF22A83A, 0xFF1565C0, 0xFFEF6C00, 0xFFC62828);
	}

	@Test
	public void forTheTravelTimeTheRouteDialogsDateAndHourWheelsAndArrivalOpenTheTable() {
		OneClickMainActivity picker = picker("estimated");
		pick(picker, 490, 330, R.id.btnStart);
		// The point at (490, 330), the pass of the other test, is now the start, so mStartNM is
		// again 한남IC.
		pick(picker, 930, 1420, R.id.btnGoal);
		Dialog route = ShadowDialog.getLatestDialog();
		WheelView date = route.findViewById(R.id.wheelDate);
		((WheelView) route.findViewById(R.id.wheelHour)).setCurrentItem(8);
		// Hour item 8 and date item 1; the assertions below expect Htime 8 and a day two days from
		// today.
		date.setCurrentItem(1);
		route.findViewById(R.id.btnEnd).performClick();
		route.findViewById(R.id.btnOk).performClick();

		Intent table = shadowOf(picker).getNextStartedActivity();
		assertEquals(EstimatedTimeDetailActivity.class.getName(), table.getComponent().getClassName());
		java.util.Calendar day = java.util.Calendar.getInstance();
		// Day is today's date plus two, in two digits; the 5th of the month is "05".
		day.add(java.util.Calendar.DATE, 2);
		assertEquals(String.format("%02d", day.get(java.util.Calendar.DATE)), table.getStringExtra("day"));
		assertEquals(8, table.getIntExtra("Htime", -1));
		// Arrival sets gubun "2", as on the search screen.
		assertEquals("2", table.getStringExtra("gubun"));
		assertEquals("한남IC", table.getStringExtra("mStartNM"));
		assertEquals("106", table.getStringExtra("mGoalID"));
	}
}
