/*
 * Opens the fuel-price screen for a road with the road-menu intent EventsTest builds, waits for
 * its list, and compares each row against expected rest areas and prices. rows reduces each row to
 * one line of text. One test covers both directions, the direction label, the favourite button and
 * the direction switch. The other opens the screen while offline and expects the connection alert
 * to close it.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.common.db.FavoriteDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Fuel prices along a road (HiwayGasInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class GasInfoTest {
	/**
	 * Every icon a row may show, so rows can name the brand by finding which resource decodes to
	 * the same bitmap.
	 */
	private static final int[] BRANDS = { R.drawable.and1_sk, R.drawable.and1_gs, R.drawable.and1_hd,
			R.drawable.and1_s_oil, R.drawable.and1_etc, R.drawable.alddle };

	/** Each row as "name km diesel gasoline lpg brand", the brand by the resource its icon was decoded from. */
	private static List<String> rows(HiwayGasInfoActivity screen) {
		ListView list = screen.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int id : new int[] { R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04, R.id.TextView05 }) {
				// Line breaks inside a cell are removed so each row compares as one line. Each
				// cell is followed by a space, which also separates the brand name.
				text.append(((TextView) row.findViewById(id)).getText().toString().replace("\r\n", "")).append(' ');
			}
			Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgGas)).getDrawable()).getBitmap();
			// A row whose icon matches no resource gets no brand name, and one matching several
			// would get each of them.
			for (int brand : BRANDS) {
				if (icon.sameAs(BitmapFactory.decodeResource(screen.getResources(), brand))) {
					text.append(screen.getResources().getResourceEntryName(brand));
				}
			}
			rows.add(text.toString());
		}
		return rows;
	}

	private static void waitForRows(HiwayGasInfoActivity screen) {
		// Both conditions are needed: rows are present and the progress layout is gone.
		idleUntil(() -> screen.getListView().getAdapter().getCount() > 0
				&& screen.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
	}

	@Test
	public void fuelPricesOfTheRestAreasAlongTheRoadInEachDirectionAndItsFavourite() {
		AppHost.prepareWithData();
		HiwayGasInfoActivity screen = Robolectric.buildActivity(HiwayGasInfoActivity.class,
				EventsTest.roadMenuIntent("H0011", "H0012", "경부고속도로", "S")).setup().get();
		waitForRows(screen);
		assertEquals(List.of("서울만남의광장휴게소 7.5km 1,689 1,799 - and1_sk", "천안삼거리휴게소 82.3km 1,699 1,809 1,059 and1_gs",
				"죽암휴게소 131.4km 1,675 1,785 - and1_hd", "칠곡휴게소(알뜰) 255.0km 1,649 1,759 1,029 alddle"), rows(screen));
		assertEquals("( 부산방향 )", ((TextView) screen.findViewById(R.id.txt_detail)).getText().toString());
		assertEquals("1", ((TextView) screen.findViewById(R.id.hwgasimg)).getText().toString());

		// Adding the favourite stores exactly one fuel favourite of type 2 for this road with
		// direction S, and disables the button.
		screen.findViewById(R.id.favorite).performClick();
		assertEquals(1, new FavoriteDBManager(screen).selectGasFavoriteCount(2, "0010", "S"));
		assertFalse(screen.findViewById(R.id.favorite).isEnabled());

		// Switching direction re-enables the favourite button and reloads the list, which then has
		// three rest areas instead of four and the label 서울방향.
		screen.findViewById(R.id.chg).performClick();
		assertTrue(screen.findViewById(R.id.favorite).isEnabled());
		waitForRows(screen);
		assertEquals(List.of("망향휴게소 75.6km 1,679 1,789 1,049 and1_s_oil", "죽암휴게소 131.4km 1,675 1,785 - and1_hd",
				"칠곡휴게소(알뜰) 255.0km 1,649 1,759 1,029 alddle"), rows(screen));
		assertEquals("( 서울방향 )", ((TextView) screen.findViewById(R.id.txt_detail)).getText().toString());
	}

	@Test
	public void openedOfflineTheScreenShowsTheConnectionAlertAndClosesOnIt() {
		Application app = AppHost.prepareWithData();
		// With the network off before setup, the alert is already there once setup returns.
		// Pressing its positive button and idling lets the screen finish.
		AppHost.offline(app);
		HiwayGasInfoActivity screen = Robolectric.buildActivity(HiwayGasInfoActivity.class,
				EventsTest.roadMenuIntent("H0011", "H0012", "경부고속도로", "S")).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.con_msg), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
