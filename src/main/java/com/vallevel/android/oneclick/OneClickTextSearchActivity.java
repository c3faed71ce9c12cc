/*
 * Lets the user pick a place by name and returns the chosen name to the caller as the "cityName"
 * result. onCreate builds the layout, checks the network, wires the search box and list, then
 * starts a background loader. getData reads the places from the highway info database and hands
 * them back on the UI thread, where fillSearch derives mCitySortList from mCityList. CustomAdapter
 * draws mCitySortList with the typed text highlighted and answers the index bar's section jumps by
 * importance group or Hangul initial consonant.
 */
package com.vallevel.android.oneclick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OneClickTextSearchActivity extends Activity{

	private static final String TAG = OneClickTextSearchActivity.class.getSimpleName();
	private EditText mEditText;
	private List<CityData> mCityList;
	/**
	 * The list the adapter and item clicks read: either mCityList itself or a filtered list from
	 * fillSearch.
	 */
	private List<CityData> mCitySortList;
	private CustomAdapter mCustomAdapter;
	private Handler handler=new Handler();
	private boolean isGpsActivated = false;
	private HighwayInfoDBOpenHandler dbHandler;
	private MainRelativeLayout mainLayout;
	private LinearLayout progressLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 화면 꺼짐 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout infoLayout;
		mainLayout = new MainRelativeLayout(this);
		// Devices older than Honeycomb MR1 get their own layout; both layouts must offer the view
		// ids looked up below.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			infoLayout = (RelativeLayout)inflater.inflate(R.layout.oneclick_text_search_ginger, null);
		}else {
			infoLayout = (RelativeLayout)inflater.inflate(R.layout.oneclick_text_search, null);
		}	
		
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout, 12, -1, 2);
		mainLayout.setTitle("지점검색");
		setContentView(mainLayout);
		
		progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
		
		// 네트워크 연결상태를 확인한다.
		ConnectManager connectManager = new ConnectManager(
				this);

		// When offline only the dialog is shown, and the search box, adapter and list stay unset.
		// The loader below still runs, which is why getData checks mEditText and mCustomAdapter
		// for null.
		if (!connectManager.isConnected()) {
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		} else {

			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			amzLog.setPageName(getString(R.string.oneclicktextLog));
			amzLog.onViewPages(this);

			ImageView editCancel = (ImageView)findViewById(R.id.btn_edit_cancel);
			ImageView editSearch = (ImageView)findViewById(R.id.btn_search);

			mEditText = (EditText)findViewById(R.id.one_edit);
			mEditText.requestFocus();
			mEditText.setFocusable(true);

			mEditText.addTextChangedListener (new TextWatcher () {
				public void onTextChanged (CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged (CharSequence s, int start, int count, int after) {
				}

				// Filtering runs after every edit, including the clear from the cancel button, so
				// the search button only repeats the current filter.
				public void afterTextChanged (Editable s) {
					String edit = mEditText.getText().toString(); // 입력된값
					fillSearch(edit);
				}
			});

			editSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String edit = mEditText.getText().toString(); // 입력된값
					fillSearch(edit);
				}
			});

			editCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEditText.setText(null);

				}
			});

			ListView listview = (ListView)findViewById(R.id.listView);
			mCustomAdapter = new CustomAdapter(this);
			listview.setAdapter(mCustomAdapter);

			ListViewIndexBar indexBar = (ListViewIndexBar)findViewById(R.id.indexbar);
			indexBar.setListView(listview);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The name is put back on the intent that started this screen and returned
					// with RESULT_OK. Positions index mCitySortList, the same list the adapter
					// draws. A null name or a one-character name leaves the screen open.
					Intent intent = getIntent();
					String city_name = mCitySortList.get(position).cityName;	// 선택한 값
					if (city_name != null) {
						if (city_name.length() >1) {
							intent.putExtra("cityName", mCitySortList.get(position).cityName);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				}
			});
		}	
		Thread thread = new Thread(null, viewList,"Background");
		thread.start();
	}

	private Runnable viewList = new Runnable () {
		@Override
		public void run() {
			
			// This runs on a background thread, so the progress layout is shown through the
			// handler created with the activity. That post is queued on the main thread before the
			// one getData makes at the end, so the layout is shown before it is hidden.
			handler.post(new Runnable() {
	            @Override 
	            public void run() {
	            	progressLayout.setVisibility(View.VISIBLE);
	            }
	        });
			
			getData();
		}
	};

	private Runnable returnRes = new Runnable () {
		@Override
		public void run()
		{
			progressLayout.setVisibility(View.GONE);
		}
	};	

	private void getData() {
		SQLiteDatabase db = null;

		try 
		{
			dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabase();
		} 
		catch (IOException ex) 
		{ 
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ex)); 
		} 
		catch(Exception e) 
		{ 
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e)); 
		}

		Location loc = null;

		CityData vid1 = null;
		CityData vid2 = null;

		// With a location, the first two entries from getNearLocationInfo would become vid1 and
		// vid2, which needs at least two rows. loc is null here, so both stay null and
		// getCityLocationInfo keeps each row's stored juyo.
		if (loc != null)
		{
			// 주변지점 찾아서 재정렬한다. (실제 거리와 다를수 있음)
			// 1. 사용자 위치를 가져온다.
			// 2. 거리 비교와 순차를 가져온다.
			List<CityData> tmpList = getNearLocationInfo(db, loc);

			// 3. 비교하여 vid1, vid2로 한다.
			vid1 = tmpList.get(0);
			vid2 = tmpList.get(1);
		}

		// 지점 가져오기
		final List<CityData> cityList = getCityLocationInfo(db, vid1, vid2);
		db.close();
		OneClickTextSearchActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCityList = cityList;
				// Both fields point to the same list until a search replaces mCitySortList with a
				// filtered list. Text typed during loading is applied here.
				if (mEditText != null && mCustomAdapter != null) {
					fillSearch(mEditText.getText().toString());
				} else {
					mCitySortList = mCityList;
				}
				returnRes.run();
			}
		});
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// With these null, a load that finishes after destruction sets the list in getData without
		// calling fillSearch.
		mEditText = null;
		mCustomAdapter = null;
	} 

	private void fillSearch(String edit) {
		// A null list means loading has not finished; the typed text is applied by getData once it
		// does.
		if (mCityList == null) {
			return;
		}
		List<CityData> cts = new ArrayList<CityData>();
		
		// Empty text restores the full list with its title row. Otherwise title rows are dropped,
		// and a place is kept if the text is a prefix of its initial-consonant name or of its
		// name, or appears later in its name. For "서", "서울" matches as a prefix and "강서" matches
		// because indexOf returns 1.
		int count = edit.length();
		if(count!= 0) {
			for(CityData item : mCityList)
			{
				if( item.isTitlebar == false)
				if(	(item.cityNameCho.length() >= count && edit.equals(item.cityNameCho.substring(0,count))) || 
						(item.cityName.length() >= count && edit.equals(item.cityName.substring(0,count))) ||
						(item.cityName.length() > count && item.cityName.toString().indexOf(edit) > 0)){
					cts.add(item);
				}
			}
			mCitySortList = cts;
		}else{
			mCitySortList = mCityList;
		}
		mCustomAdapter.notifyDataSetChanged();
	}

	/**
	 * Orders by juyo, highest first: comparing juyo 3 with juyo 2 returns -1, so the 3 comes
	 * first.
	 */
	private class compareType implements Comparator
	{
		@Override
		public int compare(Object object1, Object object2) 
		{
			CityData p1 = (CityData) object1;
			CityData p2 = (CityData) object2;
			
			return (p2.juyo - p1.juyo);
		}
	}

	/**
	 * Orders by distance, nearest first, using < and > and returning only -1, 0 or 1.
	 */
	private class compareType2 implements Comparator
	{
		@Override
		public int compare(Object object1, Object object2) 
		{
			CityData p1 = (CityData) object1;
			CityData p2 = (CityData) object2;

			int result = 0;

			if(p1.distance > p2.distance) 
				result = 1;
			else if(p1.distance < p2.distance) 
				result = -1;

			return result;
		}
	}
	
	/**
	 * Reads every distinct place row in no set order and gives each one its distance in meters
	 * from loc, which Location.distanceBetween writes into results[0]. Returns null when loc is
	 * null and an empty list for an empty table.
	 */
	private List<CityData> getNearLocationInfo(SQLiteDatabase db, Location loc)
	{
		List<CityData> city = null;
		
		if (loc != null)
		{
			double x = loc.getLatitude();
			double y = loc.getLongitude();
			float[] results = new float[3];
			
			city = new ArrayList<CityData>();
			
			Cursor c = db.query(true, "city_location", new String[] { "cityNM", "cityNM_cho", "roadID", "roadName", "vLinkId", "cctvId", "juyo" , "lat", "lng", "cityX", "cityY"}, null, null, null, null, null, null);
	        if (c != null) 
	        {
	           if (c.moveToFirst()) {
		         do{
		        	CityData data = new CityData();
		        	data.cityName = c.getString(c.getColumnIndex("cityNM"));
		        	data.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
		        	data.roadId = c.getString(c.getColumnIndex("roadID"));
		        	data.roadName = c.getString(c.getColumnIndex("roadName"));
		        	data.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
		        	data.cctvId = c.getString(c.getColumnIndex("cctvId"));
		        	data.latitude = c.getDouble(c.getColumnIndex("lat"));
		        	data.longitude = c.getDouble(c.getColumnIndex("lng"));
		        	data.x = c.getInt(c.getColumnIndex("cityX"));
		        	data.y = c.getInt(c.getColumnIndex("cityY"));
		        	data.juyo = c.getInt(c.getColumnIndex("juyo"));
		        	data.isTitlebar = false;
		        	
		        	Location.distanceBetween(x, y, data.latitude, data.longitude, results);
		        	data.distance = results[0];
		        	
		        	city.add(data);
		        	 
		        	c.moveToNext();
		           }while (!c.isAfterLast());
	           }
	           
	           c.close();
	        }
		}
		
		return city;
	}
	
	/**
	 * Builds the display list: a title row first, then every distinct place ordered by cityNM.
	 * When both vid1 and vid2 are given, a row sharing a vLinkId with either one gets juyo 3 and
	 * that entry's distance, so the adapter shows its distance and index section 0 can reach it.
	 */
	private List<CityData> getCityLocationInfo(SQLiteDatabase db, CityData vid1, CityData vid2)
	{
		List<CityData> city = new ArrayList<CityData>();

        CityData data = null;
        
        // 지점 가져오기
        data = new CityData();
    	data.isTitlebar = true;
    	data.strTitle = getString(R.string.oneclick_important);
    	// With juyo 2 the title is the first juyo 1 or 2 row, so index section 1 jumps to position
    	// 0.
    	data.juyo = 2;
    	city.add(data);
    	       	
    	Cursor c = db.query(true, "city_location", new String[] { "cityNM", "cityNM_cho", "roadID", "roadName", "vLinkId", "cctvId", "juyo" , "lat", "lng", "cityX", "cityY"}, null, null, null, null, "cityNM", null);
        if (c != null) 
        {
           if (c.moveToFirst()) {
	         do{
	        	data = new CityData();
	        	data.cityName = c.getString(c.getColumnIndex("cityNM"));
	        	data.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
	        	data.roadId = c.getString(c.getColumnIndex("roadID"));
	        	data.roadName = c.getString(c.getColumnIndex("roadName"));
	        	data.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
	        	data.cctvId = c.getString(c.getColumnIndex("cctvId"));
	        	data.latitude = c.getDouble(c.getColumnIndex("lat"));
	        	data.longitude = c.getDouble(c.getColumnIndex("lng"));
	        	data.x = c.getInt(c.getColumnIndex("cityX"));
	        	data.y = c.getInt(c.getColumnIndex("cityY"));
	        	data.juyo = c.getInt(c.getColumnIndex("juyo"));
	        	data.isTitlebar = false;
	        	
	        	if(vid1 != null && vid2 != null)
	        	{
	        		if(vid1.vLinkId.equals(data.vLinkId))
	        		{
	        			data.juyo = 3;
	        			data.distance = vid1.distance;
	        		}
	        		else if(vid2.vLinkId.equals(data.vLinkId))
	        		{
	        			data.juyo = 3;
	        			data.distance = vid2.distance;
	        		}
	        	}
	        	
	        	city.add(data);
        	 
	        	c.moveToNext();
	           }while (!c.isAfterLast());
           }
           
           c.close();
        }
				
		return city;
	}
	
	/**
	 * Draws mCitySortList, inflating a fresh row on every call rather than reusing the recycled
	 * view.
	 */
	private class CustomAdapter extends BaseAdapter implements SectionIndexer
	{
		private Context mCtx;	
		
		private CustomAdapter(Context context)
		{
			mCtx = context;
		}
		
		@Override
		public int getCount() 
		{
			int count = 0;
			if(mCitySortList != null)
				count = mCitySortList.size();
			return count;
		}
		
		@Override
		public Object getItem(int arg0) 
		{
			return 0;
		}
		
		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			View view = null;
			
			CityData data = mCitySortList.get(position);
			
			// Title rows show strTitle. Place rows show cityName with the first occurrence of the
			// typed text in bold, 1.2 times larger and blue; for "강서" with "서" typed, the span
			// covers index 1 to 2.
			if(data.isTitlebar ==  true)
			{
				view = LayoutInflater.from(mCtx).inflate(R.layout.oneclick_search_title, parent, false);
				TextView txt = (TextView)view.findViewById(R.id.oneSearchTitle);
				txt.setText(data.strTitle);
			}
			else
			{
				view = LayoutInflater.from(mCtx).inflate(R.layout.oneclick_search_listitem, parent, false);
				TextView txt = (TextView)view.findViewById(R.id.oneSearchTxt);
				
				if(!mEditText.getText().toString().equals("")){
					if(data.cityName.toString().contains(mEditText.getText().toString()))
					{
						int termStart = data.cityName.toString().indexOf(mEditText.getText().toString());
						int termStop = termStart + mEditText.getText().toString().length();

						SpannableStringBuilder sp = new SpannableStringBuilder(data.cityName.toString());

						sp.setSpan(new StyleSpan(Typeface.BOLD), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sp.setSpan(new RelativeSizeSpan(1.2f),termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sp.setSpan(new ForegroundColorSpan(Color.BLUE), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						txt.append(sp);
					}
					else
					{
						txt.setText(data.cityName);
					}
				}
				else
				{
					txt.setText(data.cityName);
				}
			}
						
			// Only juyo 3 rows show a distance, cut down to whole kilometers, so 2500 meters shows
			// "2km".
			if(data.juyo == 3)
			{
				TextView txtD = (TextView)view.findViewById(R.id.oneDistxt);
				txtD.setText(String.valueOf((int)(data.distance/1000)) + "km");
			}			
			
	 		return view;
		}

		/**
		 * '#' jumps to the top. Section 0 finds the first juyo 3 or 4 row, and section 1 finds the
		 * first juyo 1 or 2 row. Later sections find the first juyo 0 row whose name starts with
		 * the Hangul initial consonant numbered section minus 2. When nothing matches, the result
		 * is -1.
		 */
		@Override
		public int getPositionForSection(int section) 
		{
			if (section == '#')
			{
		        return 0;
		    }
			
		    for (int i = 0; i < mCitySortList.size(); i++) 
		    {
		    	if(section == 0 && ((mCitySortList.get(i).juyo == 3) || (mCitySortList.get(i).juyo == 4) ))
		    	{
		    	    return i;
		    	}
		    	else if(section == 1 && ((mCitySortList.get(i).juyo == 1) || (mCitySortList.get(i).juyo == 2)))
		    	{
		    		return i;
		    	}
		    	else if(mCitySortList.get(i).juyo == 0)
		    	{
		    		// 한글 초성 인덱스를 구한다
		    		String l = mCitySortList.get(i).cityName;
		    		// Hangul syllables start at U+AC00, and each initial consonant spans 21 vowels
		    		// times 28 finals. "나" is U+B098, 1176 past the start, and 1176 / 28 / 21
		    		// gives 2, which section 4 matches.
		    		int a = l.charAt(0) - 0xac00;
					int firstChar = (a / 28) / 21;
					
					if(firstChar == section - 2)
					{
						return i;
					}
		    	}		
		    }
		    
		    return -1;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}
}
