/*
 * Builds a collapsible side panel of wide-area routes that sits inside another screen and lets the
 * user reopen that screen for a different route. The constructor inflates the panel, wires the
 * open and close arrows, fills the parallel route lists through getData, binds ListViewAdapter and
 * scrolls near the route named by the caller via searchPoint. Tapping a row starts a new instance
 * of the host activity with that row's route values as extras, then finishes the current one. The
 * helpers getRecentData, getXMLData and getDBData can fill the same lists from shared preferences,
 * a parsed XML stream or the local route database. setFavoriteSidebarLayout links a second panel,
 * which this one hides when it opens.
 */
package com.vallevel.android.common.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.broadcast.KukdoCCTVActivity;
import com.vallevel.android.broadcast.WideCCTVActivity;
import com.vallevel.android.common.bean.SidebarBean;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.info.HiwayEventActivity;
import com.vallevel.android.info.HiwayGasInfoActivity;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 넓은 길 정보용 sidebarLayout 클래스
 *
 */
public class WideSidebarLayout extends RelativeLayout
{
	private static final String					TAG					= SidebarLayout.class.getSimpleName();

	private static String						xmlFile;

	/**
	 * File name and server folder that the constructor joins into the request path for the route
	 * list.
	 */
	private static String	info_xmlFile = "ExpressWayList.xml";
	private static String	info_path = "/xml/express/";

	private static boolean isDBflag = true;			

	private boolean								isDownload;
	private String								path;
	private HttpClient							httpClient;
	private InputStream							inputStream;
	private String								content;
	/**
	 * Replaced by a new map on every getXMLData call; each key maps to one column of values taken
	 * from the XML document.
	 */
	private HashMap<String, ArrayList<String>>	hashMap;

	private ArrayList<SidebarBean>				sidebarBeans		= new ArrayList<SidebarBean>();
	/**
	 * Parallel lists: index i in each list describes the same route, so every loader appends to
	 * all of them together and the click handlers read the same index from each.
	 */
	private ArrayList<String>					roadNameList		= new ArrayList<String>();
	private ArrayList<String>					roadNoList			= new ArrayList<String>();
	private ArrayList<String>					shotcutNameList		= new ArrayList<String>();
	private ArrayList<String>					roadIdEList			= new ArrayList<String>();
	private ArrayList<String>					roadIdSList			= new ArrayList<String>();
	private ArrayList<String>					boundENameList		= new ArrayList<String>();
	private ArrayList<String>					boundSNameList		= new ArrayList<String>();
	
	/**
	 * Same parallel layout for recently chosen routes, filled from the JSON stored in shared
	 * preferences and emptied by the open-button handler.
	 */
	private ArrayList<String>					roadNameListRecent		= new ArrayList<String>();
	private ArrayList<String>					roadNoListRecent			= new ArrayList<String>();
	private ArrayList<String>					shotcutNameListRecent		= new ArrayList<String>();
	private ArrayList<String>					roadIdEListRecent			= new ArrayList<String>();
	private ArrayList<String>					roadIdSListRecent			= new ArrayList<String>();
	private ArrayList<String>					boundENameListRecent		= new ArrayList<String>();
	private ArrayList<String>					boundSNameListRecent		= new ArrayList<String>();
	
	/**
	 * Second panel that gets hidden when this panel opens, so the two are not shown expanded
	 * together.
	 */
	private FavoriteSidebarLayout 				favoriteSidebar = null;

	/**
	 * Used to start the replacement screen, to read preferences and, through instanceof checks, to
	 * pick the preference key, table and row colours.
	 */
	protected Activity							thisActivity;
	protected RelativeLayout					mLayout;
	protected ListView							mList;
	protected ListView							mListRecent;
	protected Button							mCloseBtn;
	protected Button							mOpenBtn;

	protected ListViewAdapter					listViewAdapter;
									

	/**
	 * The context must be an Activity, because it is cast to one and used to start and finish
	 * screens; roadName chooses the initial scroll position.
	 */
	public WideSidebarLayout(Context context, String roadName)
	{
		super(context);
		Log.i(TAG, "oncreate() 아닌 생성자SidebarLayout()");
		thisActivity = (Activity) context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout makes the inflated views its children, which is why
		// findViewById below can find them.
		inflater.inflate(R.layout.wideslidingpopup, this, true);

		mLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
		mList = (ListView) findViewById(R.id.listView);
		mListRecent = (ListView) findViewById(R.id.listViewRecent);
		mCloseBtn = (Button) findViewById(R.id.arrowLeft);
		mOpenBtn = (Button) findViewById(R.id.arrowRight);
		// Alpha 150 out of 255 leaves the open arrow about 59% opaque.
		mOpenBtn.getBackground().setAlpha(150);
		// The panel starts collapsed, with only the open arrow showing.
		setViewVisibility(false);

		mOpenBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A favorite panel is hidden only if one was linked through
				// setFavoriteSidebarLayout before the tap.
				if(favoriteSidebar != null)
				{
					favoriteSidebar.setViewVisibility(false);
				}
				// The recent lists are emptied each time the panel opens, so any recent loader
				// that runs later starts from an empty set instead of adding to an old one.
				roadNoListRecent.clear();
				roadNameListRecent.clear();
				shotcutNameListRecent.clear();
				roadIdEListRecent.clear();
				roadIdSListRecent.clear();
				boundENameListRecent.clear();
				boundSNameListRecent.clear();
				
				setViewVisibility(true);
			}
		});

		mCloseBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setViewVisibility(false);
			}
		});

		// Example: a server name S gives S + "/xml/express/ExpressWayList.xml?" followed by the
		// HttpClient parameter string.
		path = HttpClient.getServerName(context) + info_path + info_xmlFile + "?" + HttpClient.getParameter();

		// 고정 노선 목록을 채운다.
		getData();

		listViewAdapter = new ListViewAdapter(context);
		mList.setAdapter(listViewAdapter);
		// searchPoint returns a row about five above the match, so the chosen route shows a few
		// rows down instead of at the top edge.
		mList.setSelection(searchPoint(roadName, roadNameList));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 and every other position build the same intent from the row at the
				// tapped position.
				if (position == 0)
				{
					// Targeting the host's own class reopens the same kind of screen, now showing
					// the chosen route.
					Intent intent = new Intent(thisActivity, thisActivity.getClass());
					intent.putExtra("roadNo", roadNoList.get(position));
					intent.putExtra("roadName", roadNameList.get(position));
					intent.putExtra("roadIdE", roadIdEList.get(position));
					intent.putExtra("roadIdS", roadIdSList.get(position));
					// "boundName" gets the S-direction name, the same value as "boundSName".
					intent.putExtra("boundName", boundSNameList.get(position));
					intent.putExtra("boundSName", boundSNameList.get(position));
					intent.putExtra("boundEName", boundENameList.get(position));
					intent.setAction("sidebar");

					intent.putExtra("menutab", true);

					thisActivity.startActivity(intent);
					// Finishing the current screen after the new one starts keeps one copy of it
					// on the back stack.
					thisActivity.finish();
				}
				else
				{
					Intent intent = new Intent(thisActivity, thisActivity.getClass());
					intent.putExtra("roadNo", roadNoList.get(position));
					intent.putExtra("roadName", roadNameList.get(position));
					intent.putExtra("roadIdE", roadIdEList.get(position));
					intent.putExtra("roadIdS", roadIdSList.get(position));
					intent.putExtra("boundName", boundSNameList.get(position));
					intent.putExtra("boundSName", boundSNameList.get(position));
					intent.putExtra("boundEName", boundENameList.get(position));
					intent.setAction("sidebar");

					intent.putExtra("menutab", true);

					thisActivity.startActivity(intent);
					thisActivity.finish();
				}
			}
		});
		// Reads the recent lists at the tapped position, so those lists must still hold the
		// entries that were drawn when the row was tapped.
		mListRecent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				{
					Intent intent = new Intent(thisActivity, thisActivity.getClass());
					intent.putExtra("roadNo", roadNoListRecent.get(position));
					intent.putExtra("roadName", roadNameListRecent.get(position));
					intent.putExtra("roadIdE", roadIdEListRecent.get(position));
					intent.putExtra("roadIdS", roadIdSListRecent.get(position));
					intent.putExtra("boundName", boundSNameListRecent.get(position));
					intent.putExtra("boundSName", boundSNameListRecent.get(position));
					intent.putExtra("boundEName", boundENameListRecent.get(position));
					intent.setAction("sidebar");

					intent.putExtra("menutab", true);

					thisActivity.startActivity(intent);
					thisActivity.finish();
				}
			}
		});

		// The recent-list heading stays hidden when the panel is first built.
		findViewById(R.id.roadListTitleRecent).setVisibility(View.GONE);
		if(roadNoListRecent.size() == 0)
		{
			findViewById(R.id.roadListTitleRecent).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the body together with the close arrow, or hides both and shows the open arrow, so
	 * only one arrow is visible at a time.
	 */
	public void setViewVisibility(boolean visibility)
	{
		if (visibility)
		{
			mLayout.setVisibility(View.VISIBLE);
			mCloseBtn.setVisibility(View.VISIBLE);
			mOpenBtn.setVisibility(View.GONE);
		}
		else
		{
			mLayout.setVisibility(View.GONE);
			mCloseBtn.setVisibility(View.GONE);
			mOpenBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rows come straight from the fixed route lists; the position itself is the item and its id.
	 */
	private class ListViewAdapter extends BaseAdapter
	{
		private Context	mCtx;

		public ListViewAdapter(Context context)
		{
			this.mCtx = context;
		}

		@Override
		public int getCount()
		{
			// The row count comes from the name list, so the other parallel lists must be at least
			// this long or getView would fail on a shorter one.
			return roadNameList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each call inflates a fresh row and ignores convertView.
			View view = LayoutInflater.from(mCtx).inflate(R.layout.slidinglist, parent, false);

			view.findViewById(R.id.roadListTitle).setVisibility(View.GONE);

			TextView roadNo = (TextView) view.findViewById(R.id.roadNum);
			TextView roadName = (TextView) view.findViewById(R.id.roadName);

			// This one route name shows the number "10" in place of the number stored in its list.
			if (roadNameList.get(position).equals("남해고속도로(영암순천)"))
			{
				roadNo.setText("10");
			}
			else
			{
				roadNo.setText(roadNoList.get(position));
			}

			roadName.setText(roadNameList.get(position));
			// The number is set and coloured but kept invisible; it still takes up its space in
			// the row.
			roadNo.setVisibility(View.INVISIBLE);
			roadNo.setTextColor(Color.WHITE);

			view.setBackgroundResource(R.drawable.info_title4);
			return view;
		}

	}
	/**
	 * Draws the recent routes, using the same row layout as the fixed list, with colours chosen by
	 * host type and road number.
	 */
	private class ListViewAdapterRecent extends BaseAdapter
	{
		private Context	mCtx;

		public ListViewAdapterRecent(Context context)
		{
			this.mCtx = context;
		}

		@Override
		public int getCount()
		{
			return roadNameListRecent.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = LayoutInflater.from(mCtx).inflate(R.layout.slidinglist, parent, false);

			view.findViewById(R.id.roadListTitle).setVisibility(View.GONE);

			TextView roadNo = (TextView) view.findViewById(R.id.roadNum);
			TextView roadName = (TextView) view.findViewById(R.id.roadName);

			if (roadNameListRecent.get(position).equals("남해고속도로(영암순천)"))
			{
				roadNo.setText("10");
			}
			else
			{
				roadNo.setText(roadNoListRecent.get(position));
			}

			roadName.setText(roadNameListRecent.get(position));

			// Checks run in order: Kukdo hosts always get white text on info_title3, even for road
			// "330"; otherwise road "330" gets navy text (#000080) on info_title2, and all other
			// roads get white on info_title.
			if (thisActivity instanceof KukdoViewListActivity || thisActivity instanceof KukdoCCTVActivity)
			{
				roadNo.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.info_title3);
			}
			else if (roadNoListRecent.get(position).equals("330"))
			{
				roadNo.setTextColor(Color.parseColor("#000080"));
				view.setBackgroundResource(R.drawable.info_title2);
			}
			else
			{
				roadNo.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.info_title);
			}

			return view;
		}

	}

	/**
	 * Builds the fixed route list that the constructor shows: two hard-coded entries, each pushed
	 * onto every parallel list in the same order so that their indexes match.
	 */
	protected void getData()
	{
		roadNameList.clear();
		shotcutNameList.clear();
		 roadIdEList.clear();
		 roadIdSList.clear();
		 boundSNameList.clear();
		 boundENameList.clear();

		
			// 대구광역시와 부산광역시 노선만 고정으로 추가
			roadNoList.add("63");
			roadNameList.add("대구광역시");
			shotcutNameList.add("");
			roadIdEList.add("W0631");
			roadIdSList.add("W0632");
			boundSNameList.add("화원방향");
			boundENameList.add("수성방향");

			// Second entry, index 1; with only two rows, searchPoint returns 0 for either match.
			roadNoList.add("64");
			roadNameList.add("부산광역시");
			shotcutNameList.add("");
			roadIdEList.add("W0641");
			roadIdSList.add("W0642");
			boundSNameList.add("기장방향");
			boundENameList.add("가락방향");
	}

	/**
	 * Each supported activity type keeps its own recent list in the "ValleVel" preferences under
	 * its own key. The stored value must be a JSON array of objects. Gson's getAsJsonArray throws
	 * if the root is not an array.
	 */
	private void getRecentData()
	{

		SharedPreferences pref = thisActivity.getSharedPreferences("ValleVel", Context.MODE_PRIVATE);

		JsonArray recentRoadInfos = new JsonArray();
		String PrefKey="";
		// The first matching instanceof test sets the key, so a host that is a subclass of two
		// listed types takes the earlier key.
		if (thisActivity instanceof HiwayCCTVActivity )
			PrefKey = "RECENT_CCTVINFO";
		else if (thisActivity instanceof KukdoCCTVActivity)
			PrefKey = "RECENT_KUKDOCCTVINFO";
		else if (thisActivity instanceof HiwayViewListActivity)
			PrefKey = "RECENT_ROADINFO";
		else if (thisActivity instanceof KukdoViewListActivity)
			PrefKey = "RECENT_KUKDOINFO";
		else if (thisActivity instanceof HiwayEventActivity)
			PrefKey = "RECENT_NEWSINFO";
		else if (thisActivity instanceof HiwayGasInfoActivity)
			PrefKey = "RECENT_GASINFO";
		else if (thisActivity instanceof WideCCTVActivity)
			PrefKey = "RECENT_WIDECCTVINFO";
		
		if (pref.contains(PrefKey)) 
		{
			String jsonValue = pref.getString(PrefKey, "");
			JsonParser jsonParser = new JsonParser();
			JsonElement rootElem = jsonParser.parse(jsonValue);
			JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();

			// Entries are appended without clearing the recent lists first, and the shortcut-name
			// list is left unchanged here.
			for (int index = 0; index < tmp_recentRoadInfos.size(); index++) {
				JsonObject roadInfoObj = tmp_recentRoadInfos.get(index).getAsJsonObject();
				// Maybe... NullPoint for this line...
				roadNoListRecent.add(roadInfoObj.get("roadNo").getAsString());
				roadNameListRecent.add(roadInfoObj.get("roadName").getAsString());
				roadIdEListRecent.add(roadInfoObj.get("roadIdE").getAsString());
				roadIdSListRecent.add(roadInfoObj.get("roadIdS").getAsString());
				boundENameListRecent.add(roadInfoObj.get("boundEName").getAsString());
				boundSNameListRecent.add(roadInfoObj.get("boundSName").getAsString());
			}
		}
	}

	/** parses the road list xml */
	private int getXMLData(InputStream xmlStream)
	{
		// Returns 0 on success, or 1 if parsing or reading the stream fails; Gson exceptions from
		// the stored recent JSON are unchecked and are not caught here.
		int resultCode = 0;
		hashMap = new HashMap<String, ArrayList<String>>();

		try
		{
			XMLUtil xmlUtil = new XMLUtil();
			xmlUtil.setParserInput(xmlStream);
			// processDocument replaces the empty map created above with the parsed key-to-column
			// map.
			hashMap = xmlUtil.processDocument();
			Set<String> name = hashMap.keySet();
			Iterator<String> iter = name.iterator();
			
			//최근선택한 고속도로 원인 인포의 노선명
			
			SharedPreferences pref = thisActivity.getSharedPreferences("ValleVel", Context.MODE_PRIVATE);

			JsonArray recentRoadInfos = new JsonArray();
			String PrefKey="";
			if (thisActivity instanceof HiwayCCTVActivity )
				PrefKey = "RECENT_CCTVINFO";
			else if (thisActivity instanceof KukdoCCTVActivity)
				PrefKey = "RECENT_KUKDOCCTVINFO";
			else if (thisActivity instanceof HiwayViewListActivity)
				PrefKey = "RECENT_ROADINFO";
			else if (thisActivity instanceof KukdoViewListActivity)
				PrefKey = "RECENT_KUKDOINFO";
			else if (thisActivity instanceof HiwayEventActivity)
				PrefKey = "RECENT_NEWSINFO";
			else if (thisActivity instanceof HiwayGasInfoActivity)
				PrefKey = "RECENT_GASINFO";
			else if (thisActivity instanceof WideCCTVActivity)
				PrefKey = "RECENT_WIDECCTVINFO";
			
			
			// Before the XML values are copied, the recent routes are loaded from preferences the
			// same way getRecentData loads them.
			if (pref.contains(PrefKey)) 
			{
				String jsonValue = pref.getString(PrefKey, "");
				JsonParser jsonParser = new JsonParser();
				JsonElement rootElem = jsonParser.parse(jsonValue);
				JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();

				for (int index = 0; index < tmp_recentRoadInfos.size(); index++) {
					JsonObject roadInfoObj = tmp_recentRoadInfos.get(index).getAsJsonObject();
					// Maybe... NullPoint for this line...
					roadNoListRecent.add(roadInfoObj.get("roadNo").getAsString());
					roadNameListRecent.add(roadInfoObj.get("roadName").getAsString());
					roadIdEListRecent.add(roadInfoObj.get("roadIdE").getAsString());
					roadIdSListRecent.add(roadInfoObj.get("roadIdS").getAsString());
					boundENameListRecent.add(roadInfoObj.get("boundEName").getAsString());
					boundSNameListRecent.add(roadInfoObj.get("boundSName").getAsString());
				}
			}
			//여기까지 최신 고속도로 

			while (iter.hasNext())
			{
				// Map order does not matter, because each known key fills only its own list; keys
				// outside these six are skipped, and nothing here clears the fixed lists before
				// appending.
				String key = iter.next();

				if (key.equals("roadNo"))
					roadNoList.addAll(hashMap.get(key));
				else if (key.equals("roadName"))
					roadNameList.addAll(hashMap.get(key));
				else if (key.equals("roadIdE"))
					roadIdEList.addAll(hashMap.get(key));
				else if (key.equals("roadIdS"))
					roadIdSList.addAll(hashMap.get(key));
				else if (key.equals("boundEName"))
					boundENameList.addAll(hashMap.get(key));
				else if (key.equals("boundSName"))
					boundSNameList.addAll(hashMap.get(key));
			}
		}
		catch (XmlPullParserException e)
		{
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			// If the parse fails, no XML values have been added, because copying starts only after
			// processDocument returns.
			resultCode = 1;
		}
		catch (IOException e)
		{
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			resultCode = 1;
		}

		return resultCode;
	}

	/**
	 * Finds the first entry whose trimmed text starts with path and turns its index into a scroll
	 * position: -1 when the list is empty or nothing matches, 0 when the match is within the first
	 * six rows, otherwise index minus 5.
	 */
	private int searchPoint(String path, ArrayList<String> list)
	{
		int position = -1;

		if (list == null || list.size() ==0) return position;

		for (int index = 0; index <list.size(); index++)
		{
			String strTemp = list.get(index).trim();

			// A null or empty path never matches, so the loop runs to the end and -1 is returned.
			if (path == null || "".equals(path))
				continue;

			if (strTemp.startsWith(path))
			{
				// Example: a match at index 4 gives 0, and a match at index 8 gives 3.
				if (index <= 5)
				{
					return 0;
				}

				position = index - 5;
				break;
			}
		}

		return position;
	}

	/**
	 * Replaces the fixed lists with rows from the local route database and appends the stored
	 * recent routes. The return value is always 0, because resultCode is never changed.
	 */
	private int getDBData(Context context)
	{
		int resultCode = 0;
		SQLiteDatabase db = null;
		HighwayInfoDBOpenHandler handler;

		try
		{
			// The database opened here is closed in the finally block whether or not the query
			// succeeds.
			handler = new HighwayInfoDBOpenHandler(context);
			db = handler.getReadableDatabase();

			String sqlKukdo = "select * from kukdowaylist";// 국도
			String sqlHiway = "select * from expresswaylist";// 고속

			Cursor cursor = null;

			// The fixed lists are cleared before the rows are copied, so the table alone sets
			// their contents.
			roadNoList.clear();
			roadNameList.clear();
			shotcutNameList.clear();
			roadIdEList.clear();
			roadIdSList.clear();
			boundSNameList.clear();
			boundENameList.clear();
			
			SharedPreferences pref = thisActivity.getSharedPreferences("ValleVel", Context.MODE_PRIVATE);

			JsonArray recentRoadInfos = new JsonArray();
			String PrefKey="";
			if (thisActivity instanceof HiwayCCTVActivity )
				PrefKey = "RECENT_CCTVINFO";
			else if (thisActivity instanceof KukdoCCTVActivity)
				PrefKey = "RECENT_KUKDOCCTVINFO";
			else if (thisActivity instanceof HiwayViewListActivity)
				PrefKey = "RECENT_ROADINFO";
			else if (thisActivity instanceof KukdoViewListActivity)
				PrefKey = "RECENT_KUKDOINFO";
			else if (thisActivity instanceof HiwayEventActivity)
				PrefKey = "RECENT_NEWSINFO";
			else if (thisActivity instanceof HiwayGasInfoActivity)
				PrefKey = "RECENT_GASINFO";
			else if (thisActivity instanceof WideCCTVActivity)
				PrefKey = "RECENT_WIDECCTVINFO";
			
			
			// Unlike the other recent loaders, this one also reads "shotcutName", so each stored
			// object must have that field as well.
			if (pref.contains(PrefKey)) 
			{
				String jsonValue = pref.getString(PrefKey, "");
				JsonParser jsonParser = new JsonParser();
				JsonElement rootElem = jsonParser.parse(jsonValue);
				JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();

				for (int index = 0; index < tmp_recentRoadInfos.size(); index++) {
					JsonObject roadInfoObj = tmp_recentRoadInfos.get(index).getAsJsonObject();
					// Maybe... NullPoint for this line...
					roadNoListRecent.add(roadInfoObj.get("roadNo").getAsString());
					shotcutNameListRecent.add(roadInfoObj.get("shotcutName").getAsString());
					roadNameListRecent.add(roadInfoObj.get("roadName").getAsString());
					roadIdEListRecent.add(roadInfoObj.get("roadIdE").getAsString());
					roadIdSListRecent.add(roadInfoObj.get("roadIdS").getAsString());
					boundENameListRecent.add(roadInfoObj.get("boundEName").getAsString());
					boundSNameListRecent.add(roadInfoObj.get("boundSName").getAsString());
				}
			}
			
			// Kukdo hosts read the kukdowaylist table; every other host reads expresswaylist.
			if (thisActivity instanceof KukdoViewListActivity || thisActivity instanceof KukdoCCTVActivity)
			{
				cursor = db.rawQuery(sqlKukdo, null);
			}
			else
			{
				cursor = db.rawQuery(sqlHiway, null);
			}

			int i = 0;

			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					// Each row adds one value to every fixed list, keeping them in step; an empty
					// result leaves them empty after the clear above.
					while (!cursor.isAfterLast())
					{
						roadNoList.add(cursor.getString(cursor.getColumnIndex("roadNo")));
						roadNameList.add(cursor.getString(cursor.getColumnIndex("roadName")));
						shotcutNameList.add(cursor.getString(cursor.getColumnIndex("shotcutName")));
						roadIdEList.add(cursor.getString(cursor.getColumnIndex("roadIdE")));
						roadIdSList.add(cursor.getString(cursor.getColumnIndex("roadIdS")));
						boundSNameList.add(cursor.getString(cursor.getColumnIndex("boundSName")));
						boundENameList.add(cursor.getString(cursor.getColumnIndex("boundEName")));

						cursor.moveToNext();

						i += 1;
					}
				}

				// The cursor is closed after the loop.
				cursor.close();
			}
		}
		catch (IOException e)
		{
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		finally
		{
			// db stays null if opening failed, so the check stops the close call from throwing.
			if (db != null)
			{
				db.close();
			}
		}

		return resultCode;
	}

	/**
	 * Links the panel that the open arrow hides; this should be called before the user taps the
	 * open arrow.
	 */
	public void setFavoriteSidebarLayout(FavoriteSidebarLayout favorite)
	{
		favoriteSidebar = favorite;		
	}
}
