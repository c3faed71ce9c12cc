/*
 * Drives the report module's contact and notice screens under Robolectric, against the
 * StandInServer that ReportHost.prepare starts before each test, after which copyFile runs.
 * openContacts builds UrgencyContactListActivity with the same position extras for every test. The
 * tests then wait with idleUntil for background searches to fill the ListView, switch tabs by
 * clicking, and follow a row into UrgencyContactDetailActivity and a dial intent. A second test
 * holds the search path at the server to check that a timed-out search leaves an empty list and no
 * open dialog. The notice test fetches notices through HttpClientSend and hands them to
 * NoticeListActivity as an extra.
 */
package com.ex.customerReport;

import static com.ex.customerReport.ReportHost.id;
import static com.ex.customerReport.ReportHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.customerReport.common.Common;
import com.ex.customerReport.common.HttpClientSend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndNoticesTest {
	private Application app;

	@Before
	public void setUp() {
		app = ReportHost.prepare();
		// Runs after prepare has deleted the database file at DBAdapter.DB_PATH, so what copyFile
		// writes is what this test starts from, not a file left by an earlier test.
		new Common(app, null).copyFile();
	}

	private static String rowText(ListView list, int position, String idName) {
		// Asks the adapter for a fresh row (null convertView) rather than reading an on-screen
		// child, so the text can be checked even for rows the ListView has not laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id(idName))).getText().toString();
	}

	/** The contacts screen as CustomerReport's 긴급연락 button opens it (경부선 서울방향 378.5K). */
	private UrgencyContactListActivity openContacts() {
		Intent intent = new Intent(app, UrgencyContactListActivity.class);
		intent.putExtra("locationName", "경부선(서울) 378.5K\n기흥IC 부근");
		intent.putExtra("ns_code", "0010");
		intent.putExtra("ns_name", "경부선");
		intent.putExtra("banghyang", "서울");
		intent.putExtra("ijeong", "378.5");
		intent.putExtra("bhCode", "S");
		intent.putExtra("longitude", "127.114");
		intent.putExtra("latitude", "37.244");
		intent.putExtra("beomwe", "15K");
		return Robolectric.buildActivity(UrgencyContactListActivity.class, intent).setup().get();
	}

	@Test
	public void urgencyContactsNearThePositionAreListedAndOneIsDialled() {
		UrgencyContactListActivity contacts = openContacts();
		ListView list = (ListView) contacts.findViewById(id("awa_list"));

		// 관할지사 탭: 서버가 준 지사 코드를 로컬 DB 에서 찾는다
		idleUntil(() -> list.getAdapter().getCount() > 0);
		// The wait above is needed because the list is filled by a background search, and the
		// adapter count stays 0 until its result reaches the main looper.
		assertEquals("수원신갈지사", rowText(list, 0, "awa_name"));
		assertEquals("031-000-1101", rowText(list, 0, "awa_phone"));

		contacts.findViewById(id("awa_btnHospital")).performClick();
		// The hospital tab's search replaces the list contents; waiting for exactly three rows,
		// the count this answer yields, tells the new rows apart from the branch tab's rows.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("기흥 응급의료센터", rowText(list, 0, "awa_name"));
		assertEquals("[응급의료기관]", rowText(list, 0, "awa_gigwanName"));

		// performItemClick with a null view and position 0 goes straight to the item-click
		// listener; Robolectric does not launch the started activity, so the test builds the
		// detail screen itself from the captured intent.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(contacts).getNextStartedActivity();
		UrgencyContactDetailActivity detailScreen = Robolectric.buildActivity(UrgencyContactDetailActivity.class, detail)
				.setup().get();
		assertEquals("기흥IC", ((TextView) detailScreen.findViewById(id("awa_icjct"))).getText().toString());
		detailScreen.findViewById(id("awa_btnTel")).performClick();
		Intent dial = shadowOf(detailScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:031-000-2001", dial.getDataString());
	}

	@Test
	public void aTabWhoseSearchGetsNoAnswerLeavesTheScreenUsable() throws Exception {
		UrgencyContactListActivity contacts = openContacts();
		ListView list = (ListView) contacts.findViewById(id("awa_list"));
		idleUntil(() -> list.getAdapter().getCount() > 0);

		// the server does not answer in time: the search times out (15 s)
		CountDownLatch slow = StandInServer.hold("/emp_sf/service.pe");
		// hold returns a latch that keeps answers to that path back until it is counted down; the
		// finally releases it even when the wait fails, so later tests are not left with a held
		// path.
		try {
			contacts.findViewById(id("awa_btnHospital")).performClick();
			// Waits until every dialog shown so far has closed, which is where the timed-out
			// search is expected to end.
			idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		} finally {
			slow.countDown();
		}
		assertEquals(0, list.getCount()); // the list view shows the cleared list
	}

	@Test
	public void noticesFromTheServerAreListedWithTheChosenOneOpen() {
		// Fetches the notices from the test's own thread; the result is passed on unchanged
		// through the noticeData extra.
		ArrayList<String[]> notices = new HttpClientSend().httpPostSendNotice();
		Intent intent = new Intent(app, NoticeListActivity.class);
		intent.putExtra("noticeData", notices);
		// With noticeId "1" the assertions below expect two groups and group index 1 to be
		// expanded, its first child holding the text checked below.
		intent.putExtra("noticeId", "1");
		NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();

		ExpandableListView list = (ExpandableListView) screen.findViewById(id("awa_ExpandableListView01"));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		View group = list.getExpandableListAdapter().getGroupView(1, true, null, list);
		assertEquals("2014/01/21", ((TextView) group.findViewById(id("awa_TextViewGroupDate"))).getText().toString());
		assertEquals(true, list.isGroupExpanded(1));
		View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		assertEquals("설 연휴 특별교통대책 기간에는 제보 처리가 늦어질 수 있습니다.",
				((TextView) child.findViewById(id("awa_TextViewChild01"))).getText().toString());
	}
}
