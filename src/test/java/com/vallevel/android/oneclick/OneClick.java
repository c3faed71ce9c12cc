package com.vallevel.android.oneclick;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the one-click tests: the screens as their callers start them, list rows, screenshots. */
final class OneClick {
	private OneClick() {
	}

	/** The search screen as the main screen's tile opens it, with its city list loaded. */
	static ActivityController<OneClickMainSearchActivity> search() {
		ActivityController<OneClickMainSearchActivity> screen = Robolectric.buildActivity(OneClickMainSearchActivity.class,
				new Intent("oneclick")).setup();
		ListView list = screen.get().findViewById(R.id.listView);
		idleUntil(() -> list.getAdapter().getCount() > 1);
		return screen;
	}

	/** The result screen's intent as the search screen sends it for two names typed in. */
	static Intent route(String start, String goal) {
		OneClickMainSearchActivity search = search().get();
		((EditText) search.findViewById(R.id.editText1)).setText(start);
		((EditText) search.findViewById(R.id.editText2)).setText(goal);
		search.findViewById(R.id.btnOk).performClick();
		return shadowOf(search).getNextStartedActivity();
	}

	/** The route map as the intent given opens it, once its map and route are drawn. */
	static OneClickMainCoverActivity cover(Intent intent) {
		OneClickMainCoverActivity cover = Robolectric.buildActivity(OneClickMainCoverActivity.class, intent).setup().get();
		OneClickView map = cover.findViewById(R.id.one_touchImg);
		idleUntil(() -> map.getDrawable() != null && map.beDrawLine);
		return cover;
	}

	/** The rows of a list, each as its texts joined by " | ". */
	static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" | ", AppHost.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Clicks a button of a list row, as the row's adapter binds it. */
	static void clickChild(ListView list, int position, int id) {
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	/** Fails unless each colour given (ARGB) fills more than 100 pixels of the screenshot. */
	static void assertColours(Bitmap bitmap, int... colours) {
		for (int colour : colours) {
			int n = 0;
			for (int y = 0; y < bitmap.getHeight(); y++) {
				for (int x = 0; x < bitmap.getWidth(); x++) {
					n += bitmap.getPixel(x, y) == colour ? 1 : 0;
				}
			}
			assertTrue(Integer.toHexString(colour) + ": " + n, n > 100);
		}
	}

	/** Draws a view as it is on screen and writes it to target/<name>.png. */
	static Bitmap screenshot(View view, String name) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return bitmap;
	}
}
