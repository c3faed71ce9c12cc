/*
 * Robolectric tests of the holiday travel-time screens, chained through the intents they record.
 * search opens the hour dialog, picks an item, presses a route button and then search, and returns
 * the intent the pick screen sends. That intent builds the detail screen, whose 24 hourly rows
 * hours collects once they appear. marked lists the hours whose cell in a column has the
 * minimum-time text color. A click on a path cell then records the intent for the path info
 * screen.
 */
package com.vallevel.android.forecast.estimated;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The holiday travel times: the forecast list adds the row that leads here only until 2014-02-01, a date check that
 * stays, so the screens start by the explicit intents the row and the screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimatedTimeTest {
	/**
	 * The ARGB text color compared against getCurrentTextColor. Only cells showing an hour's
	 * minimum carry it.
	 */
	private static final int MARKED = 0xff1b1e20;

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The hourly rows of the detail screen once they are drawn. */
	private static List<View> hours(Activity detail) {
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.layout_result_time);
		// The rows appear asynchronously. This waits only for the first child, so the callers'
		// size checks, such as the 24 in the first test, catch a partial list.
		AppHost.idleUntil(() -> rows.getChildCount() > 0);
		List<View> list = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			list.add(rows.getChildAt(i));
		}
		return list;
	}

	/** The hours of the rows whose time in the given column is marked as the minimum. */
	private static List<String> marked(List<View> hours, int column) {
		List<String> marked = new ArrayList<>();
		for (View row : hours) {
			// A row counts as marked only when that column's text color equals MARKED exactly.
			if (((TextView) row.findViewById(column)).getCurrentTextColor() == MARKED) {
				marked.add(text(row, R.id.text_time));
			}
		}
		return marked;
	}

	private static Intent search(Application app, int route, int hour) {
		EstimatedTimeActivity pick = Robolectric.buildActivity(EstimatedTimeActivity.class,
				new Intent(app, EstimatedTimeActivity.class)).setup().get();
		pick.findViewById(R.id.select_time).performClick();
		// clickOnItem takes a list index in the latest dialog, so hour is an index. Index 9 yields
		// a TIME extra of "09" in the first test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(hour);
		// The route button is pressed after the hour is chosen, and search comes last, so the sent
		// intent carries both.
		pick.findViewById(route).performClick();
		pick.findViewById(R.id.btn_search).performClick();
		return shadowOf(pick).getNextStartedActivity();
	}

	@Test
	public void aRouteDateAndHourGiveTheHourlyTimesOfBothPathsWithTheMinimumAndAPathsStretches() {
		Intent search = search(AppHost.prepare(), R.id.down_gangneung, 9);
		// After the holidays only their last day is left to pick.
		assertEquals("0202 09 101_150", search.getStringExtra("DATE") + " " + search.getStringExtra("TIME") + " "
				+ search.getStringExtra("ROUTE_CODE"));

		EstimatedTimeDetailActivity detail = Robolectric.buildActivity(EstimatedTimeDetailActivity.class, search)
				.setup().get();
		List<View> hours = hours(detail);
		// One row per hour, at the index of its hour, which is why get(9) is the "09시" row.
		assertEquals(24, hours.size());
		View screen = detail.getWindow().getDecorView();
		assertEquals("2014년 02월 02일 한남IC(서울) 경부고속도로·영동고속도로 국도3호선·영동고속도로", text(screen, R.id.text_today)
				+ " " + text(screen, R.id.text_starting_point) + " " + text(screen, R.id.tab_shortest_path) + " "
				+ text(screen, R.id.tab_alternative_path));
		View nine = hours.get(9);
		assertEquals("09시 4:27 4:45", text(nine, R.id.text_time) + " " + text(nine, R.id.text_shortest_path) + " "
				+ text(nine, R.id.text_alternative_path));
		// The row of the hour asked for is highlighted with the guide drawable.
		assertEquals(R.drawable.guide, shadowOf(nine.getBackground()).getCreatedFromResId());
		// Each path has exactly one marked hour, and both minima fall at 03시.
		assertEquals(List.of("03시"), marked(hours, R.id.text_shortest_path));
		assertEquals(List.of("03시"), marked(hours, R.id.text_alternative_path));
		assertEquals("2:23 2:33", text(hours.get(3), R.id.text_shortest_path) + " "
				+ text(hours.get(3), R.id.text_alternative_path));

		// Clicking the alternative-path cell of the 09시 row opens the path info for that path at
		// that hour.
		nine.findViewById(R.id.text_alternative_path).performClick();
		Intent path = shadowOf(detail).getNextStartedActivity();
		EstimatedTimePathInfoActivity info = Robolectric.buildActivity(EstimatedTimePathInfoActivity.class, path)
				.setup().get();
		screen = info.getWindow().getDecorView();
		assertEquals("대안경로 서울 강릉IC 192.3km 4:45 소요", text(screen, R.id.text_path_name) + " "
				+ text(screen, R.id.text_start_point) + " " + text(screen, R.id.text_end_point) + " "
				+ text(screen, R.id.text_way) + " " + text(screen, R.id.text_time));
		ViewGroup items = (ViewGroup) info.findViewById(R.id.layout_path_item);
		// The path items are also added asynchronously, so the test waits for the first one.
		AppHost.idleUntil(() -> items.getChildCount() > 0);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			// A visible layout1 marks a road-section row (road name, stretch, distance). Otherwise
			// the row is an end point (label and place name), as in the first and last expected
			// entries.
			rows.add(item.findViewById(R.id.layout1).getVisibility() == View.VISIBLE
					? text(item, R.id.text_way_name) + " " + text(item, R.id.text_path) + " " + text(item, R.id.text_distance)
					: text(item, R.id.text_name) + " " + text(item, R.id.text_point_name));
		}
		assertEquals(List.of("출발지 서울", "국도3호선 서울-성남 주행거리 9.6km", "국도3호선 성남-광주 주행거리 13.1km",
				"국도3호선 광주-이천 주행거리 27.2km", "영동고속도로 여주JC-원주IC 주행거리 31.3km",
				"영동고속도로 원주IC-강릉IC 주행거리 111.1km", "도착지 강릉IC"), rows);
	}

	@Test
	public void theDateShownIsTheDayTheSearchAsksFor() {
		Application app = AppHost.prepare();
		EstimatedTimeActivity pick = Robolectric.buildActivity(EstimatedTimeActivity.class,
				new Intent(app, EstimatedTimeActivity.class)).setup().get();
		// The date shown before any search, read from the pick screen itself.
		String shown = text(pick.getWindow().getDecorView(), R.id.select_date);
		pick.findViewById(R.id.btn_search).performClick();
		String date = shadowOf(pick).getNextStartedActivity().getStringExtra("DATE");
		// DATE carries the month in its first two digits and the day in the rest. parseInt drops
		// leading zeros, so each number matches the unpadded form the screen shows.
		assertEquals(Integer.parseInt(date.substring(0, 2)) + "월 " + Integer.parseInt(date.substring(2)) + "일", shown);
	}

	@Test
	public void aRouteWithoutAlternativeShowsOnlyTheShortestPath() {
		// Item index 0 of the hour dialog with the up_busan route.
		Intent search = search(AppHost.prepare(), R.id.up_busan, 0);
		EstimatedTimeDetailActivity detail = Robolectric.buildActivity(EstimatedTimeDetailActivity.class, search)
				.setup().get();
		List<View> hours = hours(detail);
		// The alternative-path section is hidden on the screen as a whole and inside each hourly
		// row.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_alternative_path).getVisibility());
		assertEquals(View.GONE, hours.get(0).findViewById(R.id.layout_alternative_path).getVisibility());
		assertEquals(List.of("03시"), marked(hours, R.id.text_shortest_path));
	}
}
