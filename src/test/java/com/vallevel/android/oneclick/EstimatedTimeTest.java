/*
 * Robolectric tests of the travel-time flow, driven by the intent the search screen sends. The
 * table helper fills start and goal from the search lists, picks departure or arrival and captures
 * the intent OK starts, and each test builds the hourly detail screen from it. The main test
 * follows that table into the map of both paths and the road list of the alternative. The others
 * check that a failed load leaves the result button with no effect, that an arrival hour gets
 * departure recommendations, and that a cleared goal stops OK with a toast. Every test prepares
 * data through AppHost before building a screen, then polls views with idleUntil before asserting.
 */
package com.vallevel.android.oneclick;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class EstimatedTimeTest {

	/** The hourly table's intent as the search screen sends it, start and goal picked from its list. */
	private static Intent table(String start, String goal, boolean arrival) {
		EstimatedSearchActivity search = Robolectric.buildActivity(EstimatedSearchActivity.class, new Intent("estimated"))
				.setup().get();
		ListView starts = search.findViewById(R.id.listView);
		ListView goals = search.findViewById(R.id.listView2);
		// Typing and clicking row 0 wait until the start list holds more than one row, so the
		// click lands on the first match for the typed name.
		idleUntil(() -> starts.getAdapter().getCount() > 1);
		((EditText) search.findViewById(R.id.editText1)).setText(start);
		OneClick.click(starts, 0);
		((EditText) search.findViewById(R.id.editText2)).setText(goal);
		OneClick.click(goals, 0);
		// btnEnd means an arrival hour and btnStart a departure; the arrival test reads gubun "2"
		// from the intent this produces.
		search.findViewById(arrival ? R.id.btnEnd : R.id.btnStart).performClick();
		search.findViewById(R.id.btnOk).performClick();
		// Returns the started intent rather than a running screen, so a test can change what the
		// server answers before building the detail screen, as the failure test does.
		return shadowOf(search).getNextStartedActivity();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Goes through the decor view so the same view lookup serves any activity.
	 */
	private static String text(android.app.Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void searchOpensTheHourlyTableWhoseBestSlotIsMarkedThenTheMapOfBothPathsAndTheRoadsOfEach() {
		AppHost.prepareWithData();
		Intent intent = table("수원", "의정부", false);
		assertEquals("수원IC", intent.getStringExtra("mStartNM"));
		assertEquals("121", intent.getStringExtra("mGoalID"));
		EstimatedTimeDetailActivity detail = Robolectric.buildActivity(EstimatedTimeDetailActivity.class, intent).setup().get();
		ListView hours = detail.getListView();
		// The table counts as loaded only when all 24 hourly rows exist and the first path length
		// is set, since either may appear first.
		idleUntil(() -> hours.getAdapter().getCount() == 24 && text(detail, R.id.text_first_result).length() > 0);
		// the lengths of the chosen hour's paths: through 판교JC (67.1 km) but for the peak hours
		assertEquals(List.of("104.9km", "67.1km"), new ArrayList<>(new java.util.TreeSet<>(List.of(text(detail, R.id.text_first_result),
				text(detail, R.id.text_second_result)))));
		// the best optimal-path slots are red and show the table's least time; the chosen hour's row is highlighted
		List<String> times = new ArrayList<>();
		// Labels (bt1, such as "03:00") of the rows whose optimal-path time is drawn red.
		List<String> best = new ArrayList<>();
		// Htime is the hour chosen on the search screen; 8 formats as "08:00", the form of each
		// row label.
		String chosen = String.format("%02d:00", intent.getIntExtra("Htime", -1));
		for (int i = 0; i < 24; i++) {
			View row = hours.getAdapter().getView(i, null, hours);
			TextView optimal = row.findViewById(R.id.bt2);
			times.add(optimal.getText().toString());
			if (optimal.getCurrentTextColor() == Color.RED) {
				best.add(text(row, R.id.bt1));
			}
			int background = ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.main).getBackground()).getColor();
			// The row label is the failure message; the orange background must appear on the
			// chosen hour's row and on no other.
			assertEquals(text(row, R.id.bt1), text(row, R.id.bt1).equals(chosen), background == Color.rgb(255, 174, 0));
		}
		// Row 0 (00:00) carries the table's least time and row 8 (08:00) a peak-hour time.
		assertEquals("0시간42분 ", times.get(0));
		assertEquals("1시간45분 ", times.get(8));
		assertFalse(best.isEmpty());
		for (String slot : best) {
			// A red label such as "03:00" gives row 3 from its first two characters, and that
			// row's time must equal the least time.
			assertEquals(slot, "0시간42분 ", times.get(Integer.parseInt(slot.substring(0, 2))));
		}

		detail.findViewById(R.id.result_view).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals("Est", map.getStringExtra("result_type"));
		OneClickMainCoverActivity cover = OneClick.cover(map);
		// The cover drops the decimal instead of rounding: the table's 67.1 km shows as "67km" and
		// 104.9 km as "104km", the optimal path first.
		assertEquals("67km", text(cover, R.id.first_length_info));
		assertEquals("0시간42분 ", text(cover, R.id.first_time_info));
		assertEquals("104km", text(cover, R.id.second_length_info));
		Bitmap shot = OneClick.screenshot(cover.getWindow().getDecorView(), "estimated-cover-paths");
		OneClick.assertColours(shot, 0xFFE01E1E, 0xFF1E5AE0); // the optimal path red, the alternative blue

		cover.findViewById(R.id.second_btnDetail).performClick();
		Intent path = shadowOf(cover).getNextStartedActivity();
		EstimatedTimePathInfoActivity roads = Robolectric.buildActivity(EstimatedTimePathInfoActivity.class, path).setup().get();
		android.view.ViewGroup rows = roads.findViewById(R.id.layout_path_item);
		idleUntil(() -> rows.getChildCount() > 0);
		assertEquals("대안경로", text(roads, R.id.text_path_way));
		assertEquals("104.9Km", text(roads, R.id.text_path_result));
		// Start, then each road with its distance and its from-to junctions, then goal; 4.2 + 26.2
		// + 74.5 = 104.9 km, the header length.
		assertEquals(List.of("출발지", "수원", "경부고속도로", "주행거리 4.2 km", "수원IC - 신갈JC", "영동고속도로", "주행거리 26.2 km",
				"신갈JC - 안산JC", "서울외곽순환고속도로", "주행거리 74.5 km", "안산JC - 의정부IC", "도착지", "의정부"), AppHost.texts(rows));
	}

	@Test
	public void aTableThatFailsToLoadLeavesItsResultButtonWithoutEffect() {
		AppHost.prepareWithData();
		Intent intent = table("수원", "의정부", false);
		// Whatever drop sets up for the recommendation endpoint is bound to this latch, which the
		// finally block counts down even if the wait below fails.
		CountDownLatch failing = StandInServer.drop("/api/getRecomment.do");
		EstimatedTimeDetailActivity detail = Robolectric.buildActivity(EstimatedTimeDetailActivity.class, intent).setup().get();
		try {
			// The progress layout going away is the only sign checked that the failed load has
			// finished.
			idleUntil(() -> detail.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		} finally {
			failing.countDown();
		}
		detail.findViewById(R.id.result_view).performClick();
		// No started activity shows the button did nothing without a loaded table.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void forAnArrivalTimeTheTableRecommendsTheDepartureOfBothPaths() {
		AppHost.prepareWithData();
		Intent intent = table("수원", "의정부", true);
		assertEquals("2", intent.getStringExtra("gubun"));
		EstimatedTimeDetailActivity detail = Robolectric.buildActivity(EstimatedTimeDetailActivity.class, intent).setup().get();
		idleUntil(() -> text(detail, R.id.arrive_first_result1).length() > 0);
		assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("출발시간 추천"));
		String arrival = String.format("( %02d:00 도착예정 )", intent.getIntExtra("Htime", -1));
		// The text must read like "최적경로 \n 7시 30분 출발 추천 ( 08:00 도착예정 )" for Htime 8: any digits
		// for the hour and minute, and quote keeps the parentheses literal.
		assertTrue(text(detail, R.id.arrive_first_result1), text(detail, R.id.arrive_first_result1).matches("최적경로 \\n \\d+시 \\d+분 출발 추천 " + java.util.regex.Pattern.quote(arrival)));
		assertTrue(text(detail, R.id.arrive_second_result1), text(detail, R.id.arrive_second_result1).startsWith("대안경로"));
		assertTrue(text(detail, R.id.arrive_first_result2).startsWith("예상소요시간"));
	}

	@Test
	public void okAsksForTheGoalOnceItsTextIsDeleted() {
		AppHost.prepareWithData();
		EstimatedSearchActivity search = Robolectric.buildActivity(EstimatedSearchActivity.class, new Intent("estimated"))
				.setup().get();
		ListView starts = search.findViewById(R.id.listView);
		idleUntil(() -> starts.getAdapter().getCount() > 1);
		((EditText) search.findViewById(R.id.editText1)).setText("수원");
		OneClick.click(starts, 0);
		EditText goal = search.findViewById(R.id.editText2);
		goal.setText("의정부");
		// The goal is set and then cleared, so OK must judge the field's current text, not a goal
		// once typed.
		goal.setText("");
		search.findViewById(R.id.btnOk).performClick();
		assertEquals("출/도착지 를  설정해 주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
