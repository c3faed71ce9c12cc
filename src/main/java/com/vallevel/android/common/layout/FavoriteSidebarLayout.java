/*
 * A slide-out favorites panel: it loads the user's saved favorites through FavoriteDBManager,
 * spreads each record's fields into parallel lists that a private BaseAdapter draws as rows, and
 * on a row tap builds an Intent for the screen that matches the record's road type. The open
 * button reloads the data and shows the panel only when the database holds at least one favorite,
 * hiding a linked SidebarLayout first. The close button collapses it again. getData must run
 * before the adapter reads the lists, and again before each notifyDataSetChanged. One-click routes
 * also look up city rows in the city_newlocation table to build CityData extras.
 */
package com.vallevel.android.common.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.info.HiwayEventActivity;
import com.vallevel.android.info.HiwayGasInfoActivity;
import com.vallevel.android.info.HiwayInfoFavoriteValue;
import com.vallevel.android.info.HiwaySortEventActivity;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.oneclick.CityData;
import com.vallevel.android.oneclick.EstimatedSearchActivity;
import com.vallevel.android.oneclick.OneClickResultActivity;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.util.ArrayList;

public class FavoriteSidebarLayout extends RelativeLayout {
	private static final String TAG = "FavoriteSidebarLayout";
	
	/**
	 * The other side panel, hidden whenever this one opens so that only one is shown; stays null
	 * until setSidebarLayout is called, and then the open button skips that step.
	 */
	private SidebarLayout Sidebar = null;

	/**
	 * Source records from the favorites table. The tap handler reads fields straight from here by
	 * row position, while the adapter reads the parallel lists below; both come from the same
	 * getData call, so position i means the same favorite in each.
	 */
	private ArrayList<HiwayInfoFavoriteValue> 	m_value;
	FavoriteDBManager dbManager;

	/**
	 * Each list holds one field of m_value.get(i) at index i; getData clears and refills all of
	 * them together, so they always have the same length as m_value.
	 */
	private ArrayList<String> roadNameList = new ArrayList<String>();
	private ArrayList<String> roadNoList = new ArrayList<String>();
	private ArrayList<Integer> roadTypeList = new ArrayList<Integer>();
	private ArrayList<String> roadTypeNameList = new ArrayList<String>();
	private ArrayList<String> boundENameList = new ArrayList<String>();
	private ArrayList<String> boundSNameList = new ArrayList<String>();
	private ArrayList<String> routeFlagList = new ArrayList<String>();
	private ArrayList<String> oneInfoStartList = new ArrayList<String>();
	private ArrayList<String> oneInfoEndList = new ArrayList<String>();
	private ArrayList<String> cctvIdList = new ArrayList<String>();
	private ArrayList<String> cctvNameList = new ArrayList<String>();

	/**
	 * Row count taken once in the constructor; the open button's later reload does not update it.
	 */
	public int totCnt = 0;

	public Context mContext;
	protected RelativeLayout mLayout;
	protected ListView mList;
	protected ListViewAdapter listViewAdapter;
	protected Button mCloseBtn;
	protected Button mOpenBtn;
	protected Activity thisActivity = null;
	
	/**
	 * Replaces m_value with a fresh query and rebuilds every parallel list. The clears come first
	 * so that repeated opens do not append duplicate rows; the caller must then notify the adapter
	 * to redraw.
	 */
	protected void getData() {
		m_value = dbManager.selectRoadFavoriteList();

		roadNoList.clear();
		roadNameList.clear();
		roadTypeList.clear();
		roadTypeNameList.clear();
		boundENameList.clear();
		boundSNameList.clear();
		routeFlagList.clear();
		oneInfoStartList.clear();
		oneInfoEndList.clear();
		cctvIdList.clear();
		cctvNameList.clear();
		
		for(int i = 0; i<m_value.size(); i++) {
			roadNoList.add(m_value.get(i).getRoadNo());
			roadNameList.add(m_value.get(i).getRoadName());
			roadTypeList.add(m_value.get(i).getRoadType());
			roadTypeNameList.add(m_value.get(i).getRoadTypeName());
			boundENameList.add(m_value.get(i).getBoundEName());
			boundSNameList.add(m_value.get(i).getBoundSName());
			routeFlagList.add(m_value.get(i).getRouteFlag());
			oneInfoStartList.add(m_value.get(i).getStartNm());
			oneInfoEndList.add(m_value.get(i).getGoalNm());
			cctvIdList.add(m_value.get(i).getCctvID());
			cctvNameList.add(m_value.get(i).getCctvName());
		}
    }

	/**
	 * The context is cast to Activity, so this view can only be built from an Activity; other
	 * contexts throw ClassCastException here.
	 */
	public FavoriteSidebarLayout(Context context) {
		super(context);
		Log.i(TAG, "oncreate() 아닌 생성자 FavoriteSidebarLayout()");
		// 처음 생성자 호출 시 자동실행될 부분
		mContext = context;
		this.thisActivity = (Activity)context;
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the inflated layout to this view makes its children ours, so the findViewById
		// calls below resolve.
		inflater.inflate(R.layout.favorite_slidingpopup, this, true);
		
		mLayout = (RelativeLayout)findViewById(R.id.bodyLayout);
		mLayout.setBackgroundColor(Color.WHITE);
		mList = (ListView)findViewById(R.id.listView);

		mCloseBtn = (Button)findViewById(R.id.arrowRight2);
		mOpenBtn = (Button)findViewById(R.id.arrowLeft2);

		dbManager = new FavoriteDBManager(context);
		mOpenBtn.getBackground().setAlpha(150);
		
		// Starts collapsed: the body and close button are gone and only the open button shows.
		setViewVisibility(false);
		
		mOpenBtn.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				// Closing the other panel first keeps the two sidebars from showing at once.
				if(Sidebar != null) Sidebar.setViewVisibility(false);
				
				dbManager = new FavoriteDBManager(thisActivity);
				// The count is checked before reloading, so an empty favorites table never opens
				// an empty panel.
				int selectListCnt = dbManager.selectFavoriteCount();
				if(selectListCnt > 0) {
					FavoriteSidebarLayout.this.getData();
					// The adapter reads the lists directly, so it has to be told they were rebuilt
					// or it keeps drawing the old rows.
					listViewAdapter.notifyDataSetChanged();
					setViewVisibility(true);
				} else {
					// With zero favorites only a toast appears and the panel stays closed.
					Toast.makeText(thisActivity, "즐겨찾기를 추가하세요.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		mCloseBtn.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				setViewVisibility(false);
			}
		});

		// Filled before the adapter is created so that its first getCount already sees the stored
		// rows.
		this.getData();

		listViewAdapter = new ListViewAdapter(context);
		mList.setAdapter(listViewAdapter);
		mList.setSelection(0);
		totCnt = roadTypeList.size();

		mList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = null;
				// The row position indexes m_value directly, because the adapter's row count comes
				// from lists that getData built from this same m_value.
				switch(m_value.get(position).getRoadType()) {
				case AppManager.INFO_ACTIVITY:	// 도로소통정보
					intent = new Intent(thisActivity, HiwayViewListActivity.class);
					if (m_value.size() > position) 	intent.putExtra("roadNo", m_value.get(position).getRoadNo());
					if (m_value.size() > position) 	intent.putExtra("roadName", m_value.get(position).getRoadName());
					if (m_value.size() > position) 	intent.putExtra("roadIdE", m_value.get(position).getRoadIdE());
					if (m_value.size() > position) 	intent.putExtra("roadIdS", m_value.get(position).getRoadIdS());
					if (m_value.size() > position) 	intent.putExtra("boundEName", m_value.get(position).getBoundEName());
					if (m_value.size() > position) 	intent.putExtra("boundSName", m_value.get(position).getBoundSName());
					if (m_value.size() > position) 	intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
					break;
				case AppManager.NEWS_ACTIVITY:	// 돌발정보
					intent = new Intent(thisActivity, HiwayEventActivity.class);
					if (m_value.size() > position) 	intent.putExtra("roadName", m_value.get(position).getRoadName());
					// Event screens get three ids from Global.getEventIdRev on the road id: one
					// for the stored route flag and one each for "E" and "S".
					if (m_value.size() > position) 	intent.putExtra("roadId", Global.getEventIdRev(m_value.get(position).getRoadId(),m_value.get(position).getRouteFlag()));
					if (m_value.size() > position) 	intent.putExtra("roadIdE", Global.getEventIdRev(m_value.get(position).getRoadId(),"E"));
					if (m_value.size() > position) 	intent.putExtra("roadIdS", Global.getEventIdRev(m_value.get(position).getRoadId(),"S"));
					if (m_value.size() > position) 	intent.putExtra("boundEName", m_value.get(position).getBoundEName());
					if (m_value.size() > position) 	intent.putExtra("boundSName", m_value.get(position).getBoundSName());
					if (m_value.size() > position) 	intent.putExtra("roadNo", m_value.get(position).getRoadNo());
					if (m_value.size() > position) 	intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
					break;
				case AppManager.GAS_ACTIVITY:	// 주유정보
					intent = new Intent(thisActivity, HiwayGasInfoActivity.class);
					if (m_value.size() > position) 	intent.putExtra("roadNo", m_value.get(position).getRoadNo());
					// Unlike the other cases, the gas screen's E and S ids are derived from the
					// road number rather than the road id.
					intent.putExtra("roadIdS", Global.getEventIdRev(m_value.get(position).getRoadNo(),"S"));
					intent.putExtra("roadIdE", Global.getEventIdRev(m_value.get(position).getRoadNo(),"E"));
					if (m_value.size() > position) 	intent.putExtra("roadName", m_value.get(position).getRoadName());
					if (m_value.size() > position) 	intent.putExtra("boundEName", m_value.get(position).getBoundEName());
					if (m_value.size() > position) 	intent.putExtra("boundSName", m_value.get(position).getBoundSName());
					if (m_value.size() > position) 	intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
					break;
				case AppManager.CCTV_ACTIVITY:	// cctv 정보
					intent = new Intent(thisActivity, HiwayCCTVActivity.class);
					if (m_value.size() > position) 	intent.putExtra("roadNo", m_value.get(position).getRoadNo());
					if (m_value.size() > position) 	intent.putExtra("roadName", m_value.get(position).getRoadName());
					if (m_value.size() > position) 	intent.putExtra("roadIdE", m_value.get(position).getRoadIdE());
					if (m_value.size() > position) 	intent.putExtra("roadIdS", m_value.get(position).getRoadIdS());
					if (m_value.size() > position) 	intent.putExtra("boundEName", m_value.get(position).getBoundEName());
					if (m_value.size() > position) 	intent.putExtra("boundSName", m_value.get(position).getBoundSName());
					if (m_value.size() > position) 	intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
					if (m_value.size() > position) 	intent.putExtra("cctvId", m_value.get(position).getCctvID());
					break;
				case AppManager.OneClick_ACTIVITY:	// 고속도로 소요시간
					// The chosen start and goal are written to the default shared preferences
					// before any screen opens; commit writes them synchronously.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisActivity);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("start", m_value.get(position).getStartNm());
					editor.putString("goal", m_value.get(position).getGoalNm());
					editor.commit();
					
					// A record whose type name equals the titleEstimated string opens the estimate
					// search with the plain names; every other one-click record goes through the
					// city lookups below.
					if(m_value.get(position).getRoadTypeName().equals(mContext.getString(R.string.titleEstimated))) {
						intent = new Intent(mContext, EstimatedSearchActivity.class);
						intent.putExtra("es_start", m_value.get(position).getStartNm());
						intent.putExtra("es_goal", m_value.get(position).getGoalNm());
					}
					else {
						// Both names need a row in city_newlocation. getCityData returns null when
						// nothing matches, and then the tap opens nothing.
						CityData startData = getCityData(m_value.get(position).getStartNm());
						CityData goalData = getCityData(m_value.get(position).getGoalNm());
						if (startData == null || goalData == null) return;
						
						intent = new Intent(mContext, OneClickResultActivity.class);
						// mStartName and mEndName were both filled from cityNM in getCityData, so
						// this looks up the same city again to get its cityNM_param; an empty
						// string comes back when no row matches.
						String startparam = getCityNewLocation(startData.mStartName);
						String endparam = getCityNewLocation(goalData.mEndName);
						startData.cityStartName_param = startparam;
						goalData.cityEndName_param = endparam;
						
						intent.putExtra("start", startData);
						intent.putExtra("goal", goalData);
					}
					break;
				case AppManager.INFO_K_ACTIVITY:	// 국도형식 도로불러오기
					intent = new Intent(thisActivity, KukdoViewListActivity.class);
					if (m_value.size() > position) 	intent.putExtra("roadNo", m_value.get(position).getRoadNo());
					if (m_value.size() > position) 	intent.putExtra("roadName", m_value.get(position).getRoadName());
					if (m_value.size() > position) 	intent.putExtra("roadIdE", m_value.get(position).getRoadIdE());
					if (m_value.size() > position) 	intent.putExtra("roadIdS", m_value.get(position).getRoadIdS());
					if (m_value.size() > position) 	intent.putExtra("boundEName", m_value.get(position).getBoundEName());
					if (m_value.size() > position) 	intent.putExtra("boundSName", m_value.get(position).getBoundSName());
					if (m_value.size() > position) 	intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
					break;
				case AppManager.NEWS_SORT_ACTIVITY:
					intent = new Intent(thisActivity, HiwaySortEventActivity.class);
					intent.putExtra("roadName", m_value.get(position).getRoadName());
					intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
					break;
				}
				// Every launched screen gets menutab set to true.
				intent.putExtra("menutab", true);
				thisActivity.startActivity(intent);
			}
		});
	}
	
	/**
	 * Reads the first city_newlocation row whose cityNM exactly equals name and copies its columns
	 * into a new CityData, with screen coordinates rescaled for display density. Returns null when
	 * no row matches or when opening the database throws IOException. Both start and end names are
	 * set to the same cityNM so the result can serve as either end of a route.
	 */
	private CityData getCityData(String name) {
        SQLiteDatabase db = null;
        HighwayInfoDBOpenHandler dbHandler = null;
        CityData item = null; 
        Cursor c = null;
        
        float ratio = 1.0f;
        
        try {
            double density = this.getResources().getDisplayMetrics().density;
            // Stored coordinates are scaled relative to a density of 1.5: density 3.0 gives ratio
            // 2.0, so cityX 100 becomes 200, while density 1.5 leaves it unchanged.
            ratio = (float)(density / 1.5);
            
            dbHandler = new HighwayInfoDBOpenHandler(mContext);
            db = dbHandler.getReadableDatabase();

            String query = "select * from city_newlocation where cityNM = ?";
            c = db.rawQuery(query, new String[] { String.valueOf(name) });
            
            // Only the first matching row is used; with no match item stays null.
            if (c != null) {
                if (c.moveToFirst()) {
                    item = new CityData();
                    item.cityId = c.getString(c.getColumnIndex("cityID"));
                    item.cityName = c.getString(c.getColumnIndex("cityNM"));
                    item.mStartName = c.getString(c.getColumnIndex("cityNM"));
                    item.mEndName = c.getString(c.getColumnIndex("cityNM"));
                    item.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
                    item.roadId = c.getString(c.getColumnIndex("roadID"));
                    item.roadName = c.getString(c.getColumnIndex("roadName"));
                    item.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
                    item.cctvId = c.getString(c.getColumnIndex("cctvId"));
                    item.latitude = c.getDouble(c.getColumnIndex("lat"));
                    item.longitude = c.getDouble(c.getColumnIndex("lng"));
                    
                    // 화면 밀도 비율에 맞춰 좌표 보정
                    item.x = (int)(c.getInt(c.getColumnIndex("cityX")) * ratio);
                    item.y = (int)(c.getInt(c.getColumnIndex("cityY")) * ratio);
                    
                    c.close();
                }
            }
        }
        catch (IOException e)
        {
            LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
        }
        finally
        {
            // The finally block releases the cursor and database whether the lookup succeeded,
            // found nothing or threw.
            if (c != null)
                c.close();
            
            if (db != null)
                db.close();
        }
        
        return item;
	}
	
    /**
     * Returns the cityNM_param column of the first city row whose cityNM equals CityNm, or an
     * empty string when none does. SQLite table names ignore case, so city_newLocation is the same
     * table getCityData reads.
     */
    private String getCityNewLocation(String CityNm) {
        SQLiteDatabase db = null;
        HighwayInfoDBOpenHandler dbHandler = null;
        String cityName = "";
        
        try {
            dbHandler = new HighwayInfoDBOpenHandler(mContext);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        db = dbHandler.getReadableDatabase();

        String query = "select * from city_newLocation where cityNM = ?";
        Cursor c = db.rawQuery(query, new String[] { String.valueOf(CityNm) });
        
        if(c.getCount() > 0) {
            c.moveToFirst();
            cityName = c.getString(c.getColumnIndex("cityNM_param"));
        }
        c.close();
        db.close();
        return cityName;
    }
    
	
	/**
	 * Registers the panel to be hidden when this one opens.
	 */
	public void setSidebarLayout(SidebarLayout side) {
		Sidebar = side;
	}
	
	/**
	 * true shows the body and close button and hides the open button; false does the reverse, so
	 * the open and close buttons are never visible together.
	 */
	public void setViewVisibility(boolean visibility) {
		if(visibility) {
			mLayout.setVisibility(View.VISIBLE);
			mCloseBtn.setVisibility(View.VISIBLE);
			mOpenBtn.setVisibility(View.GONE);
		}
		else {
			mLayout.setVisibility(View.GONE);
			mCloseBtn.setVisibility(View.GONE);
			mOpenBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Draws one row per entry of the parallel lists. getCount follows roadTypeList, which getData
	 * keeps the same length as every other list.
	 */
	private class ListViewAdapter extends BaseAdapter {
		private Context mCtx;
		
		public ListViewAdapter(Context context) {
			mCtx = context;
		}
		
		@Override
		public int getCount() {
			return roadTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the favorite record; callers look the data
			// up by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row view, so no visibility or text settings carry over from
			// one row to another.
			View v = LayoutInflater.from(mCtx).inflate(R.layout.favorite_slidinglist, parent, false);
			
			ImageView favorIcon = (ImageView)v.findViewById(R.id.favorIcon);
			TextView tType = (TextView)v.findViewById(R.id.roadTypeName);//roadTypeName
			TextView rNo = (TextView)v.findViewById(R.id.roadNum);
			TextView rName = (TextView)v.findViewById(R.id.roadName);
			TextView rBoundName = (TextView)v.findViewById(R.id.boundName);

			TextView oName = (TextView)v.findViewById(R.id.oneInfoStart);
			TextView oName2 = (TextView)v.findViewById(R.id.oneInfoEnd);

			ImageView oIcon = (ImageView)v.findViewById(R.id.oneInfoIcon);
			
			// Type values above 1 use the icon_favor_o background; lower values use icon_favor_g.
			favorIcon.setBackgroundResource(
					roadTypeList.get(position) > 1 ? R.drawable.icon_favor_o : R.drawable.icon_favor_g); 
			tType.setText(roadTypeNameList.get(position));
			
			String subInfoText;
			
			// Three row layouts: one-click routes show only the start and end pair with its icon;
			// sorted-event rows show the name and route flag without a number badge; all other
			// rows show the number badge, the name and a bound or camera label.
			if (roadTypeList.get(position).equals(AppManager.OneClick_ACTIVITY))
			{
				rNo.setVisibility(View.GONE);
				rName.setVisibility(View.GONE);
				rBoundName.setVisibility(View.GONE);
				
				oName.setVisibility(View.VISIBLE);
				oName2.setVisibility(View.VISIBLE);
				oIcon.setVisibility(View.VISIBLE);
				
				oName.setText(oneInfoStartList.get(position));
				oName2.setText(oneInfoEndList.get(position));
			}
			else if (roadTypeList.get(position).equals(AppManager.NEWS_SORT_ACTIVITY))
			{
				rNo.setVisibility(View.GONE);
				rName.setVisibility(View.VISIBLE);
				rBoundName.setVisibility(View.VISIBLE);
				
				oName.setVisibility(View.GONE);
				oName2.setVisibility(View.GONE);
				oIcon.setVisibility(View.GONE);
				
				// Names longer than six characters are cut to their first five plus "...": a
				// seven-character name shows five characters and the dots, while a six-character
				// name is shown whole.
				if(roadNameList.get(position).length() > 6) 
					rName.setText(roadNameList.get(position).substring(0, 5)+"...");
				else rName.setText(roadNameList.get(position));
				
				// The label is the route flag in parentheses, so flag "E" gives "(E)", three
				// characters, shown whole.
				subInfoText = "("+routeFlagList.get(position)+")";
				
				if(subInfoText.length() > 6)
					rBoundName.setText(subInfoText.substring(0, 5)+"...");
				else 
					rBoundName.setText(subInfoText);
			}
			else
			{
				rNo.setVisibility(View.VISIBLE);
				rName.setVisibility(View.VISIBLE);
				rBoundName.setVisibility(View.VISIBLE);
				
				oName.setVisibility(View.GONE);
				oName2.setVisibility(View.GONE);
				oIcon.setVisibility(View.GONE);
				
				// This exact road name always gets badge text "10"; every other road goes through
				// Global.getIconRoadNumber on its number.
				if(roadNameList.get(position).equals("남해고속도로(영암순천)"))
					rNo.setText("10");
				else rNo.setText(Global.getIconRoadNumber(roadNoList.get(position)));
				
				if(roadNameList.get(position).length() > 6) 
					rName.setText(roadNameList.get(position).substring(0, 5)+"...");
				else rName.setText(roadNameList.get(position));
				
				// Road number "330" gets a navy text color and the icon_road2 badge; all others
				// use white text on icon_road.
				if (roadNoList.get(position).equals("330")) {
					rNo.setTextColor(Color.parseColor("#000080"));
					rNo.setBackgroundResource(R.drawable.icon_road2);
				} else {
					rNo.setTextColor(Color.WHITE);
					rNo.setBackgroundResource(R.drawable.icon_road);
				}

				// CCTV rows label the camera as ": " plus its name; other rows show the E-bound
				// name when the flag is "E" and the S-bound name for any other flag. With the
				// six-character limit, a camera name of five characters makes a seven-character
				// label, so it shows ": " plus three characters and "...".
				if(roadTypeList.get(position).intValue() == AppManager.CCTV_ACTIVITY) subInfoText = ": "+cctvNameList.get(position);
				else subInfoText = "(" + (routeFlagList.get(position).equals("E") ? boundENameList.get(position) : boundSNameList.get(position)) + ")";
				
				if(subInfoText.length() > 6) 
					rBoundName.setText(subInfoText.substring(0, 5)+"...");
				else 
					rBoundName.setText(subInfoText);
			}

			// Every row is drawn on a white background.
			v.setBackgroundColor(Color.WHITE);
			
			return v;
		}
		
	}
}
