package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.info.InfoScreens.column;
import static com.vallevel.android.info.InfoScreens.rows;
import static com.vallevel.android.info.InfoScreens.showing;
import static com.vallevel.android.info.InfoScreens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.layout.NewsSidebarLayout;
import com.vallevel.android.info.detail.KukdoViewListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NationalRoadListTest {

	@Test
	public void theNationalRoadListShowsItsLinksFromTheNationalTrafficAnswerInEitherDirection() {
		AppHost.prepareWithData();
		// The road list clears the direction it keeps across screens when it shows (onResume).
		KukdoViewListActivity.routeType = null;
		KukdoViewListActivity national = start(KukdoViewListActivity.class, InfoScreens.national3());
		ListView list = national.getListView();
		// The list has five rows in both directions, so this waits only for the first answer.
		idleUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals(Arrays.asList("서울", "성남", "광주", "이천", "충주"), column(list, R.id.TextFnodeName));
		// Only the first four rows' status and speed are compared, and the fifth row's are left
		// unchecked.
		assertEquals(Arrays.asList("원활", "서행", "원활", "원활"), column(list, R.id.Route).subList(0, 4));
		assertEquals(Arrays.asList("70km/h", "35km/h", "70km/h", "70km/h"), column(list, R.id.TextSpeedRate).subList(0, 4));
		// showing() returns row positions: a CCTV icon appears on rows 0 to 3 and a work icon on
		// row 2 only.
		assertEquals(Arrays.asList(0, 1, 2, 3), showing(list, R.id.imgcctv));
		assertEquals(Arrays.asList(2), showing(list, R.id.hwWork));
		// With routeType cleared, the screen starts on the S side, whose bound in national3() is
		// 충주방향.
		assertEquals("( 충주방향 )", ((TextView) national.findViewById(R.id.txt_detail)).getText().toString());

		national.findViewById(R.id.chg).performClick();
		// The count stays at 5 after the switch, so the wait also requires row 2 to change to 정체
		// before it treats the new answer as loaded.
		idleUntil(() -> list.getAdapter().getCount() == 5 && "정체".equals(column(list, R.id.Route).get(2)));
		assertEquals("12km/h", column(list, R.id.TextSpeedRate).get(2));
		assertEquals("( 서울방향 )", ((TextView) national.findViewById(R.id.txt_detail)).getText().toString());

		national.findViewById(R.id.favorite).performClick();
		// The favourite is stored with "E", the direction shown after the switch.
		assertEquals(1, new FavoriteDBManager(national).selectRoadFavoriteCount(13, "N0031", "N0032", "E"));

		// opened again for the other direction (from the map or a favourite), it shows the one asked for
		KukdoViewListActivity again = start(KukdoViewListActivity.class, InfoScreens.national3());
		// routeType is not cleared this time, yet the heading below is 충주방향, the direction the
		// intent asks for.
		idleUntil(() -> again.getListView().getAdapter().getCount() == 5);
		assertEquals("( 충주방향 )", ((TextView) again.findViewById(R.id.txt_detail)).getText().toString());
	}

	@Test
	public void withoutANetworkTheNationalRoadListOnlyShowsTheNetworkNotice() {
		AppHost.prepareWithData();
		KukdoViewListActivity.routeType = null;
		// The network is turned off before the screen is built, so its first load meets the
		// offline state.
		AppHost.offline(RuntimeEnvironment.getApplication());
		ActivityController<KukdoViewListActivity> screen = Robolectric.buildActivity(KukdoViewListActivity.class,
				InfoScreens.national3()).setup();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.get().getString(R.string.con_msg), shadowOf(notice).getMessage().toString());
		// The screen is taken through a full pause, stop, save and resume while the notice is up.
		// The same dialog's button must still close it afterwards.
		screen.pause().stop().saveInstanceState(new Bundle()).start().resume();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> screen.get().isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeAnIncidentIconOfTheGalleryOpensTheIncidentSidebarOverTheNationalRoadList() {
		AppHost.prepareWithData();
		KukdoViewListActivity.routeType = null;
		KukdoViewListActivity national = start(KukdoViewListActivity.class, InfoScreens.national3());
		AdapterView<?> gallery = national.findViewById(R.id.GV_gallery);
		idleUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 5);
		// The gallery marks the same item, position 2, that the list marks with hwWork.
		assertEquals(Arrays.asList(2), showing(gallery, R.id.newsWork));

		rows(gallery).get(2).findViewById(R.id.newsWork).performClick();
		// The sidebar is read as the last child of mainLayout, where the tap is expected to have
		// added it.
		NewsSidebarLayout sidebar = (NewsSidebarLayout) national.mainLayout.getChildAt(national.mainLayout.getChildCount() - 1);
		assertEquals("작업", ((TextView) sidebar.findViewById(R.id.TV_title)).getText().toString());
		assertEquals(Arrays.asList("광주 부근 포장 보수작업"), column(sidebar.findViewById(R.id.listView), R.id.txtNews));
	}
}
