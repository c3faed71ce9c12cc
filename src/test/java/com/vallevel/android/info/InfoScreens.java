package com.vallevel.android.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the highway info tests: screens started with an intent, and the texts their rows show. */
final class InfoScreens {
	private InfoScreens() {
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent the road list's tap sends for a road of the road database (routeFlag S, menutab). */
	static Intent roadIntent(Class<? extends Activity> type, String roadNo, String roadName, String roadIdE, String roadIdS,
			String boundEName, String boundSName) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("routeFlag", "S").putExtra("roadNo", roadNo)
				.putExtra("roadName", roadName).putExtra("roadIdE", roadIdE).putExtra("roadIdS", roadIdS)
				.putExtra("boundEName", boundEName).putExtra("boundSName", boundSName).putExtra("menutab", true);
	}

	static Intent gyeongbu() {
		return roadIntent(HiwayViewListActivity.class, "1", "경부고속도로", "H0011", "H0012", "서울방향", "부산방향");
	}

	static Intent ring() {
		return roadIntent(HiwayViewListActivity.class, "100", "서울외곽순환고속도로", "H1001", "H1002", "판교방향", "일산방향");
	}

	static Intent national3() {
		return roadIntent(KukdoViewListActivity.class, "3", "국도3호선", "N0031", "N0032", "서울방향", "충주방향");
	}

	/** Each row of an adapter view as its adapter draws it. */
	static List<View> rows(AdapterView<?> list) {
		List<View> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The rows whose view of this id is visible. */
	static List<Integer> showing(AdapterView<?> list, int id) {
		List<Integer> showing = new ArrayList<>();
		List<View> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).findViewById(id).getVisibility() == View.VISIBLE) {
				showing.add(i);
			}
		}
		return showing;
	}

	/** The text of the view with this id in each row. */
	static List<String> column(AdapterView<?> list, int id) {
		List<String> column = new ArrayList<>();
		for (View row : rows(list)) {
			column.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return column;
	}

	/** Waits until the list shows rows, then taps the one at position. */
	static void tap(AdapterView<?> list, int position) {
		AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
