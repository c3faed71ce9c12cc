/*
 * Drives the one-click route search screen under Robolectric, with the app's data prepared by
 * AppHost before each screen is built. The first test fills start and goal by typing and picking
 * rows from the filtered lists, swaps them twice, presses OK, and checks the started result
 * activity and its two CityData extras. It then checks the recent-route list, that list's favorite
 * and delete buttons, and the favorite database. The second test checks the toast for each input
 * OK refuses, and that none of those inputs starts an activity.
 */
package com.vallevel.android.oneclick;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.common.db.FavoriteDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneClickSearchTest {

	@Test
	public void startAndGoalArePickedFromTheListSwappedAndOkOpensTheResultAndKeepsTheRecentRoute() {
		AppHost.prepareWithData();
		ActivityController<OneClickMainSearchActivity> screen = OneClick.search();
		OneClickMainSearchActivity search = screen.get();

		((EditText) search.findViewById(R.id.editText1)).setText("ㅅㅇ");
		ListView starts = search.findViewById(R.id.listView);
		assertEquals(List.of("서울", "수원"), OneClick.rows(starts));
		// Both names have the initials ㅅ and ㅇ, so both rows show; index 1 picks 수원 as the start.
		OneClick.click(starts, 1);
		((EditText) search.findViewById(R.id.editText2)).setText("의정");
		ListView goals = search.findViewById(R.id.listView2);
		assertEquals(List.of("의정부"), OneClick.rows(goals));
		OneClick.click(goals, 0);
		search.findViewById(R.id.btnOpp).performClick();
		assertEquals("의정부", ((EditText) search.findViewById(R.id.editText1)).getText().toString());
		// The second swap undoes the first, so OK sends 수원 to 의정부.
		search.findViewById(R.id.btnOpp).performClick();

		search.findViewById(R.id.btnOk).performClick();
		Intent result = shadowOf(search).getNextStartedActivity();
		assertEquals(OneClickResultActivity.class.getName(), result.getComponent().getClassName());
		CityData start = (CityData) result.getSerializableExtra("start");
		CityData goal = (CityData) result.getSerializableExtra("goal");
		// The extras carry the picked names with IC appended.
		assertEquals("수원IC", start.cityStartName_param);
		assertEquals("의정부IC", goal.cityEndName_param);

		// The recent list is read only after a pause and resume, so its first row is the route
		// just sent.
		screen.pause().resume();
		ListView recent = search.findViewById(R.id.oneclick_save_list);
		assertEquals(List.of("수원", "→", "의정부"), AppHost.texts(recent.getAdapter().getView(0, null, recent)).subList(0, 3));
		// The row's favorite button stores one favorite for this title and pair; deleting the row
		// later removes it again.
		OneClick.clickChild(recent, 0, R.id.lately_favorite_favorite);
		FavoriteDBManager favorites = new FavoriteDBManager(search);
		assertEquals(1, favorites.selectOneClickFavoriteCount(12, search.getString(R.string.titleOneClick), "수원", "의정부"));
		search.findViewById(R.id.oneclick_favorite_btn).performClick();
		assertEquals(1, recent.getAdapter().getCount());
		OneClick.clickChild(recent, 0, R.id.lately_favorite_delete);
		assertEquals(0, recent.getAdapter().getCount());
		assertEquals(0, favorites.selectOneClickFavoriteCount(12, search.getString(R.string.titleOneClick), "수원", "의정부"));
	}

	@Test
	public void okRefusesAnEmptyGoalANameNotFromTheListAndTheSamePlaceTwice() {
		AppHost.prepareWithData();
		OneClickMainSearchActivity search = OneClick.search().get();
		EditText start = search.findViewById(R.id.editText1);
		EditText goal = search.findViewById(R.id.editText2);

		start.setText("서울");
		search.findViewById(R.id.btnOk).performClick();
		assertEquals("출/도착지 를  설정해 주세요.", ShadowToast.getTextOfLatestToast());
		goal.setText("부산역");
		search.findViewById(R.id.btnOk).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("설정된 지점이 정확한 IC 및 요금소가 아닙니다."));
		goal.setText("서울");
		search.findViewById(R.id.btnOk).performClick();
		assertEquals("출/도착지 를 다르게 설정해 주세요.", ShadowToast.getTextOfLatestToast());
		// None of the three refused clicks started an activity.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}
}
