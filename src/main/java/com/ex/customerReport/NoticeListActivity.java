/*
 * Shows a list of notices as an expandable list: one group per notice holds its title and
 * formatted date, and the notice body is that group's only child. onCreate reads the notice rows
 * and a notice id from the intent extras. loadData turns the rows into the groups and childs lists
 * and records in matchGroup which row carries that id. The inner adapter renders those lists, and
 * onCreate expands the matched group once the adapter is set. The back button calls closeScreen,
 * which only finishes the activity.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ex.customerReport.common.Common;

import java.util.ArrayList;

public class NoticeListActivity extends Activity {

	ExpandableListView expandableListView;

	/**
	 * Per group, a list of children, each child being a list of strings; loadData gives every
	 * group exactly one child holding only the notice body.
	 */
	private ArrayList<ArrayList<ArrayList<String>>> childs; 
	/**
	 * Per group, a two-element array: the title cut to at most 20 characters, and the date text
	 * split by slashes.
	 */
	private ArrayList<String[]> groups;
	
	ArrayList<String[]> noticeArr;
	String noticeId;
	/**
	 * Index of the group expanded on open. It stays 0 when no row's id matches noticeId, and the
	 * last matching row wins when several match.
	 */
	int matchGroup = 0;
	ImageButton ibtnEnd;

	Common common = new Common();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_notice"));
		ibtnEnd  = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setContentDescription("뒤로");
		
		Bundle extras = getIntent().getExtras();
		// The extras must be present and carry an ArrayList of String arrays under noticeData. The
		// cast is unchecked, so a wrong element type only fails later, when loadData indexes a
		// row.
		noticeArr = (ArrayList<String[]>) extras.get("noticeData");
		noticeId = extras.getString("noticeId");
		expandableListView = (ExpandableListView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ExpandableListView01"));
		
		// Must run before the adapter is created below, since it fills groups, childs and
		// matchGroup, which are all read afterwards.
		loadData();
		//메인화면 넓이 계산
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int w = dm.widthPixels;
	    
	    
	    // On screens wider than 1000 px the group indicator is removed. Otherwise it is placed
	    // inside the right edge, between offsets of 50 and 10 taken through getPixelsFromDips.
	    if(w > 1000) {
	        expandableListView.setGroupIndicator(null);//Indicator를 null시키면된다.
	    } else {
	    	expandableListView.setIndicatorBounds(w-common.getPixelsFromDips(getResources(), 50), w - common.getPixelsFromDips(getResources(), 10));
	        
	    }
		myExpandableAdapter adapter = new myExpandableAdapter(this, groups, childs);
		expandableListView.setAdapter(adapter);
		// Opens the notice whose id matched in loadData, so it is already expanded when the screen
		// appears.
		expandableListView.expandGroup(matchGroup);
		
		TextView title = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTitle"));
		title.setText("공지사항");
		
		// Looks up the same awa_ibtnEnd view already held in ibtnEnd, then gives it the back
		// background and the click handler that closes the screen.
		ImageButton imgtn= (ImageButton)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		imgtn.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable", "awa_item_bt_back_select"));
		imgtn.setOnClickListener(new View.OnClickListener() {		
		
			public void onClick(View v) {
				closeScreen();
			}
		});
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	protected void closeScreen() {
		finish();
	}
	/**
	 * Unlike closeScreen, this sends RESULT_OK with an intent back to the caller before
	 * finishing.
	 */
	protected void closeWithResultOk() {
		Intent i = new Intent(this, CustomerReport.class);

		setResult(RESULT_OK, i);

		finish();
	}
	/**
	 * Each row is read by position: index 0 becomes the group text, 1 the date, 2 the child body,
	 * and 3 is compared to noticeId. The date must be at least 8 characters: 12345678 becomes
	 * 1234/56/78, and a shorter value throws StringIndexOutOfBoundsException. A title over 20
	 * characters keeps only its first 20. A null noticeArr leaves both lists empty.
	 */
	private void loadData() {
		groups = new ArrayList<String[]>();
		childs = new ArrayList<ArrayList<ArrayList<String>>>();
		if (!(noticeArr == null || noticeArr.equals(""))) {
			for(int i=0; i<noticeArr.size(); i++) {
				String[] tmpStr = noticeArr.get(i);
				if (tmpStr[0].length() > 20) {
					groups.add(new String[]{tmpStr[0].substring(0, 20), tmpStr[1].substring(0, 4) + "/" + tmpStr[1].substring(4, 6) + "/" + tmpStr[1].substring(6, 8)});
				} else {
					groups.add(new String[]{tmpStr[0], tmpStr[1].substring(0, 4) + "/" + tmpStr[1].substring(4, 6) + "/" + tmpStr[1].substring(6, 8)});
				}
				// Added in step with groups, so childs.get(i) belongs to group i and holds a
				// single inner list containing only the body.
				childs.add(new ArrayList<ArrayList<String>>());
					childs.get(i).add(new ArrayList<String>());
						childs.get(i).get(0).add(tmpStr[2]); 
					
				if (tmpStr[3].equals(noticeId)) {
					matchGroup = i;
				}
			}
		}
	}
	/**
	 * Serves groups and childs to the ExpandableListView. Row layouts are inflated by resource
	 * name only when the list passes no convertView; otherwise the recycled view is refilled.
	 */
	public class myExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		private ArrayList<ArrayList<ArrayList<String>>> children;
		private ArrayList<String[]> groups;


		public myExpandableAdapter(Context context, ArrayList<String[]> groups, ArrayList<ArrayList<ArrayList<String>>> children) {

			this.context = context;
			this.groups = groups;
			this.children = childs;
		}


		@Override
		public boolean areAllItemsEnabled() {
			return true;	
		}

		@Override
		public ArrayList<String> getChild(int groupPosition, int childPosition) {	
			return children.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			
			// Only the first string of the child list is shown; loadData puts the notice body
			// there.
			String child =  getChild(groupPosition, childPosition).get(0);
			if (convertView == null) {		
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
				convertView = infalInflater.inflate(common.getResourceIdByName(getPackageName(), "layout", "awa_notice_child"), null);
			}
			TextView childtxt = (TextView) convertView.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_TextViewChild01")); // child item
			// Starts a new line before each marker 1. to 5. For example, a1.b2.c becomes a, a
			// blank line, 1.b, a line break, 2.c. Every occurrence is replaced, so these markers
			// anywhere inside the text also break the line.
			child = child.replace("1.", "\n\n1.");
			child = child.replace("2.", "\n2.");
			child = child.replace("3.", "\n3.");
			child = child.replace("4.", "\n4.");
			child = child.replace("5.", "\n5.");
			childtxt.setText(child);
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return children.get(groupPosition).size();
		}

		@Override
		public String[] getGroup(int groupPosition) {		
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {	
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			
			String[] group = getGroup(groupPosition);		
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
				convertView = infalInflater.inflate(common.getResourceIdByName(getPackageName(), "layout", "notice_group"), null);
			
			}

			// The group layout must contain both text views: index 0 of the group array goes to
			// the title view and index 1 to the date view.
			TextView grouptxt = (TextView) convertView.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_TextViewGroup")); // group item
			TextView groupDate = (TextView) convertView.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_TextViewGroupDate")); // group item			
			grouptxt.setText(group[0]);
			groupDate.setText(group[1]);
			
			return convertView;
		}

		/**
		 * Ids are the plain positions from getGroupId and getChildId; the lists are not changed
		 * after the adapter is built, so positions keep pointing at the same items.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
