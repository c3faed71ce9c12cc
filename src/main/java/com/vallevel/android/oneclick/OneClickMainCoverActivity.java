/*
 * Shows a route on a bundled highway map image and colours each road link of that route by its
 * severity value. onCreate reads the start, goal and middle names from the launching intent,
 * falling back to default SharedPreferences in some paths, and looks up their map positions in the
 * local city_newlocation table. It then starts a background thread that decodes the map bitmap and
 * hands control back to the UI thread. There it either asks the server for a distance- or
 * time-based route (startPath) or loads the optimal and alternative paths of a path sequence
 * (estimatedPath). Both feed link geometry, scaled by dpiRatio, into the OneClickView;
 * resultGoTimer is cancelled on every navigation and lifecycle exit.
 */
package com.vallevel.android.oneclick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevel.android.R;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.layout.EstimatedLayout;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.layout.OneClickLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.json.EstimatedPathList;
import com.vallevel.android.json.EstimatedSearchHandler;
import com.vallevel.android.json.EstimatedSearchHandler2;
import com.vallevel.android.json.EstimatedSearchResultData;
import com.vallevel.android.json.OneClickPathList;
import com.vallevel.android.json.OneClickSearchHandler;
import com.vallevel.android.json.OneClickSearchResultData;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.LogManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class OneClickMainCoverActivity extends Activity {
	private final static String TAG = OneClickMainCoverActivity.class.getSimpleName();
	
	/**
	 * Set in onCreate and returned by getInstance so other classes can reach the activity that was
	 * created most recently.
	 */
	private static OneClickMainCoverActivity mInstance = null;
	private HighwayInfoDBOpenHandler dbHandler;
	private FavoriteDBManager dbManager;
	private MainRelativeLayout mainLayout;
	private LinearLayout progressLayout;
	private OneClickView touchImg;
	private Handler handler = new Handler();
	private String mStartID;
	private String mGoalID;
	private String mStartNM;
	private String mGoalNM;
	private String mMiddleNM = "";
	private String mMiddleID;
	private boolean isOpposite = false;
	private OneClickLayout mOneClickLayout;
	private EstimatedLayout mEstimatedLayout;
	private ImageButton btnOpposite;
	private Dialog mPathDialog;
	/**
	 * Route criterion: 0 selects the searchType=D URLs and 1 the searchType=T URLs in startPath.
	 * onCreate derives it from the TypeRoute extra, which defaults to true and therefore to 1.
	 */
	private int mPathType = 0;
	private Button mTab01;
	private Button mTab02;
	private Context m_context;
	/**
	 * Optional repeating timer created by mainPageThread; every path that leaves or resets the
	 * screen cancels it and sets it back to null, so a null value means nothing is scheduled.
	 */
	public Timer resultGoTimer;
	/**
	 * Scale applied to every stored map coordinate: screen density divided by 1.5, or exactly 1
	 * when a downloaded map file exists. For example, a density of 3.0 gives 2.0, so a stored
	 * coordinate of 100 is drawn at 200.
	 */
	private float dpiRatio;
	private Bitmap bm;
	/**
	 * Scaled map positions of start and goal; estimatedPath centres the view on their midpoint, so
	 * they must be set before it runs.
	 */
	private PointF mStartPoint;
	private PointF mGoalPoint;
	private boolean mTypeRoute;
	protected Activity thisActivity;

	private int selectListCnt = 0;
	private TextView txtPrice;
	private TextView txtDistance;
	private TextView txtTime;
	private TextView txtDay = null;
	private TextView first_length_info ;
	private TextView first_time_info ;
	private TextView second_length_info ;
	private TextView second_time_info ;

	
	private Dialog mDialog;
	protected Intent intent;
	private String action = "";
	private CityData mCityData;
	private OneClickSearchResultData mData;
	private EstimatedSearchResultData eData,eData2;
	private String bi_path_seq ;
	/**
	 * Path lengths and times from the intent or result extras; estimatedPath divides them by 1000
	 * and 3600, treating them as metres and seconds.
	 */
	private int opt_length,opt_time,alt_length,alt_time;
	
	  
	/**
	 * Runs on the background thread started at the end of onCreate. The Handler field was created
	 * with the activity on the UI thread, so showing the progress panel is posted there, while the
	 * bitmap decoding in getMapImage stays off the UI thread.
	 */
	private Runnable viewList = new Runnable()
	{
		public void run()
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					progressLayout.setVisibility(View.VISIBLE);
				}
			});
			getMapImage(m_context);
		}
	};

	/**
	 * Posted to the UI thread by getMapImage once the bitmap is ready. A result_type extra of
	 * "Est" loads the path sequence and its lengths and times from the intent and draws the first
	 * path; any other value runs the one-click route search.
	 */
	private Runnable returnRes = new Runnable()
	{		
		public void run()
		{
			if(touchImg != null)
				touchImg.setImageBitmap(bm);
			
			progressLayout.setVisibility(View.GONE);
			
			if(intent.getStringExtra("result_type").equals("Est")){
				bi_path_seq = intent.getStringExtra("bi_path_seq");
				opt_length = intent.getIntExtra("opt_length", 0);
				opt_time = intent.getIntExtra("opt_time", 0);
				alt_length = intent.getIntExtra("alt_length", 0);
				alt_time = intent.getIntExtra("alt_time", 0);
			      
				startEstimatedInfoLayout();
				estimatedPath(bi_path_seq,"first");
			}else{
				startPath();
			}
			
		}
	};

	/**
	 * Builds the bottom info panel for one-click routes and wires its buttons. The two tabs change
	 * mPathType and search again only when the choice actually changes, so tapping the active tab
	 * does nothing.
	 */
	private void startInfoLayout()
	{
		btnOpposite.setVisibility(View.INVISIBLE);
		mOneClickLayout = new OneClickLayout(this);
		
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The panel is first placed above the menubar, which is then hidden, and afterwards also
		// pinned to the parent bottom so it still sits at the screen edge.
		layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
		mainLayout.addView(mOneClickLayout, layoutParms);
		mainLayout.findViewById(R.id.menubar).setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams layoutParms2 = (RelativeLayout.LayoutParams)mOneClickLayout.getLayoutParams();
		layoutParms2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mOneClickLayout.setLayoutParams(layoutParms2);		

		mTab01 = (Button)findViewById(R.id.oneTab01);
		mTab02 = (Button)findViewById(R.id.oneTab02);
		Button close = (Button)findViewById(R.id.btn_close);
		close.setVisibility(View.INVISIBLE);
		txtDistance = (TextView)findViewById(R.id.txt_distance_body);
		txtTime = (TextView)findViewById(R.id.txt_time_body);
		

		ImageView imgBookmark = (ImageView)findViewById(R.id.imgBookmark);
		Button btnDetail = (Button)findViewById(R.id.btnDetail);

		imgBookmark.setOnClickListener(new View.OnClickListener() {
	      	public void onClick(View v) {
	      		// A favourite is keyed by category 12, the title, the start name and the goal
	      		// name; the middle name is stored but is not part of the key. A route with the
	      		// same endpoints but a different middle is therefore treated as already saved.
	      		selectListCnt = dbManager.selectOneClickFavoriteCount(12, getString(R.string.titleOneClick), mStartNM, mGoalNM);
	      		if(selectListCnt == 0) {
	      			dbManager.insertRoadFavorite(12, getString(R.string.titleOneClick), "", "", "", "","","", "", "", mStartNM, mMiddleNM, mGoalNM, "", "");
	      			Toast.makeText(m_context, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
	      		}
	      		
	      	}
	       });

		btnDetail.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	    	  startResultActivity();
       	  }
       });

		mTab01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mPathType == 1) {
					mPathType = 0;
					startPath();
				}
			}
		});

		mTab02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mPathType == 0) {
					mPathType = 1;
					startPath();
				}
			}
		});
	}
	
	/**
	 * Builds the bottom panel for estimated paths. Its two selector buttons redraw the first or
	 * second path from the same bi_path_seq, and its two detail buttons open the matching result
	 * screen.
	 */
	private void startEstimatedInfoLayout()
	{
		btnOpposite.setVisibility(View.INVISIBLE);
		mEstimatedLayout = new EstimatedLayout(this);
		
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
		mainLayout.addView(mEstimatedLayout, layoutParms);
		mainLayout.findViewById(R.id.menubar).setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams layoutParms2 = (RelativeLayout.LayoutParams)mEstimatedLayout.getLayoutParams();
		layoutParms2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Button close = (Button)findViewById(R.id.btn_close);
		close.setVisibility(View.INVISIBLE);
		
		
		first_length_info = (TextView)findViewById(R.id.first_length_info);
		first_time_info = (TextView)findViewById(R.id.first_time_info);
		second_length_info = (TextView)findViewById(R.id.second_length_info);
		second_time_info = (TextView)findViewById(R.id.second_time_info);

		ImageView imgBookmark = (ImageView)findViewById(R.id.bookmark_btn);
		Button first_btnDetail = (Button)findViewById(R.id.first_btnDetail);
		Button second_btnDetail = (Button)findViewById(R.id.second_btnDetail);
		Button first_btn = (Button)findViewById(R.id.first_btn);
		Button second_btn = (Button)findViewById(R.id.second_btn);

		imgBookmark.setOnClickListener(new View.OnClickListener() {
	      	public void onClick(View v) {
	      		// The existence check uses the raw start and goal names, but the inserted row
	      		// stores the city names found by getCityData for those keys.
	      		selectListCnt = dbManager.selectOneClickFavoriteCount(12, getString(R.string.titleEstimated), mStartNM, mGoalNM);
	      		if(selectListCnt == 0) {
	      			CityData csdata = getCityData(mStartNM);
					CityData cedata = getCityData(mGoalNM);
	      			dbManager.insertRoadFavorite(12, getString(R.string.titleEstimated), "", "", "", "","","", "", "", csdata.cityName, mMiddleNM, cedata.cityName, "", "");
	      			Toast.makeText(m_context, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
	      		}
	      		
	      	}
	       });

		first_btnDetail.setOnClickListener(new View.OnClickListener() {		      
		      public void onClick(View v) {
		        	EstimatedResultActivity("f");
	       	  }
		});
		
		second_btnDetail.setOnClickListener(new View.OnClickListener() {		      
		      public void onClick(View v) {
		        	EstimatedResultActivity("s");
	       	  }
		});
		
		first_btn.setOnClickListener(new View.OnClickListener() {		      
		      public void onClick(View v) {
		        	estimatedPath(bi_path_seq,"first");
	       	  }
		 });
			
		second_btn.setOnClickListener(new View.OnClickListener() {		      
			      public void onClick(View v) {
			        	estimatedPath(bi_path_seq,"second");
		       	  }
			 });
		
		// Persists the current endpoints so that onCreate and onActivityResult can read them back
		// later when the activity starts without them.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("start", mStartNM);
    	editor.putString("goal", mGoalNM);
    	editor.putString("middle", mMiddleNM);
    	editor.putString("middle_id", mMiddleID);
    	editor.commit();
	}
	
	/**
	 * Clears the drawn route and builds one of four request URLs from mPathType and isOpposite. It
	 * turns each returned path entry into drawable geometry from the express table, then redraws
	 * the view. For example, with mPathType 0 and isOpposite true, the dBUrl is used, with start
	 * set to the goal name and end set to the start name.
	 */
	private void startPath()
	{
		if(touchImg != null)
			touchImg.resetMapData();
		
		// replace removes every "IC" occurrence, so "XIC" becomes "X". The field itself is
		// changed, so later favourites and result intents also use the stripped names.
		if(mStartNM.contains("IC"))
			mStartNM = mStartNM.replace("IC", "");
		
		if(mGoalNM.contains("IC"))
			mGoalNM = mGoalNM.replace("IC", "");
		
		final String url = HttpClient.getServerName2(m_context) + "/api/oneclick.do?typeCd=map&searchType=";
		// The pass parameter is added only for a non-empty middle name, which is why mMiddleNM is
		// kept as "" rather than null elsewhere. Names are appended to the URL as they are,
		// without encoding.
		final String dUrl = url + "D&start=" + mStartNM + ((!mMiddleNM.equals("")) ? "&pass=" + mMiddleNM : "") + "&end=" + mGoalNM;
		final String tUrl = url + "T&start=" + mStartNM + ((!mMiddleNM.equals("")) ? "&pass=" + mMiddleNM : "") + "&end=" + mGoalNM;
		final String dBUrl = url + "D&start=" + mGoalNM + ((!mMiddleNM.equals("")) ? "&pass=" + mMiddleNM : "") + "&end=" + mStartNM;
		final String tBUrl = url + "T&start=" + mGoalNM + ((!mMiddleNM.equals("")) ? "&pass=" + mMiddleNM : "") + "&end=" + mStartNM;
		
		String _url = null;

		if(mPathType == 0)
			_url = (!isOpposite) ? dUrl : dBUrl;
		else
			_url = (!isOpposite) ? tUrl : tBUrl;
		
		Log.d("Koo", "_url = " + _url);
		mData = new OneClickSearchHandler().makeMapDatas(_url, "searchResult");
				
		if(null != mData)
		{
			
			SQLiteDatabase db = null;
			try
			{
				dbHandler = new HighwayInfoDBOpenHandler(this);
				db = dbHandler.getReadableDatabase();
			}
			catch(IOException e)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			}
			
			
			// Each path entry gives a link id and its severity value g; setTrafficJamInfo looks up
			// that link's coordinates and registers it with the view.
			for(OneClickPathList data :mData.searchResult)
			{
				Log.e("mData", "mData.id :" + data.id);

				setTrafficJamInfo(db, data.id, data.g);
			}
			
			db.close();
			
			if(touchImg != null){
				touchImg.setDrawPath(true);
				touchImg.beDrawLine = true;
			}
			
			Log.e("mStartPoint", "mStartPoint" + mStartPoint.x);
			Log.e("mGoalPoint", "mGoalPoint" + mGoalPoint.x);
			
			
			touchImg.invalidate();
		}
	}
	
	/**
	 * Loads both halves of an estimated path from one getPath URL through two different parsers,
	 * and draws only when both results are present. The type argument only swaps the order in
	 * which the two groups are registered: "second" registers eData first, and any other value
	 * registers eData2 first. It then centres the view between the endpoints and fills in the
	 * length and time labels.
	 */
	private void estimatedPath(String bi_path, String type)
	{
		touchImg.resetMapData();
	   
		String url = "http://" + Define.VALLEVEL_SERVER_IP + "/api/getPath.do?BI_PATH_SEQ="+bi_path+"&resultType=json";
		Log.e("getURL", "url :" + url);
		EstimatedSearchHandler handler = new EstimatedSearchHandler();
		EstimatedSearchHandler2 handler2 = new EstimatedSearchHandler2();
		
		eData = handler.makeMapDatas(url, "searchResult");
		eData2 = handler2.makeMapDatas(url, "searchResult");
		
		Log.e("LOG1", "LOG1 :" + eData);
				
		if(null != eData && null != eData2)
		{
			
			SQLiteDatabase db = null;
			try
			{
				dbHandler = new HighwayInfoDBOpenHandler(this);
				// Link vertex lists come from the LINK table through getReadableDatabaseTest, not
				// from the express table used by startPath.
				db = dbHandler.getReadableDatabaseTest();
			}
			catch(IOException e)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			}
			
			if(type.equals("second")){
				for(EstimatedPathList data :eData.searchResult)
				{
					Log.e("edata", "edata.id :" + data.id);
					setTrafficJamInfoTest(db, data.id, data.g);
				}
				for(EstimatedPathList data :eData2.searchResult)
				{
					Log.e("edata", "edata2.id :" + data.id);
					setTrafficJamInfoTest(db, data.id, data.g);
				}
			}
			else{
				for(EstimatedPathList data :eData2.searchResult)
				{
					Log.e("edata", "edata2.id :" + data.id);
					setTrafficJamInfoTest(db, data.id, data.g);
				}
				for(EstimatedPathList data :eData.searchResult)
				{
					Log.e("edata", "edata.id :" + data.id);
					setTrafficJamInfoTest(db, data.id, data.g);
				}
			}			
			
			db.close();
			
			touchImg.setDrawPath(true);
			touchImg.beDrawLine = true;
			
			touchImg.moveToCenter((mStartPoint.x+mGoalPoint.x)/2, (mStartPoint.y+mGoalPoint.y)/2);
			
			// Integer division drops any remainder: 12345 gives "12km", and a time of 5430 gives 1
			// hour (5430/3600) and 30 minutes (1830/60).
			first_length_info.setText((opt_length/1000)+"km");
			first_time_info.setText((opt_time/3600) + "시간" + (opt_time%3600)/60 + "분 ");  
			 
			second_length_info.setText((alt_length/1000)+"km");
			second_time_info.setText((alt_time/3600) + "시간" + (alt_time%3600)/60+"분 ");
		}
	}
	
	/**
	 * Schedules backProcessing every nTime milliseconds, starting after one nTime delay, on a
	 * non-daemon timer thread. startResultActivity cancels and clears the timer, so the first tick
	 * normally ends the schedule.
	 */
	private void mainPageThread(long nTime)
	{
		resultGoTimer = new Timer("timeroneclick", false);
		resultGoTimer.scheduleAtFixedRate(new TimerTask()
		{ @Override
        	public void run()
		  {
            		backProcessing();
		  }
        },nTime,nTime);
	}
	
	private void backProcessing()
	{
		startResultActivity();
	}
	
	/**
	 * Opens the one-click result screen. When isOpposite is set, start and goal are swapped so the
	 * result matches the direction that was drawn, and a middle point is passed as "route" only
	 * when it is non-empty.
	 */
	private void startResultActivity()
	{
		Intent intent = new Intent(this, OneClickResultActivity.class);
		intent.putExtra("start", isOpposite ? mGoalNM : mStartNM);
		intent.putExtra("goal", isOpposite ? mStartNM : mGoalNM);
		if(!mMiddleNM.equals(""))
			intent.putExtra("route", mMiddleNM);
		startActivity(intent);
		
		if(null != resultGoTimer)
		{
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
	}
	
	/**
	 * "f" opens the detail screen for the optimal path (type 1, opt values) and "s" opens it for
	 * the alternative path (type 2, alt values). An alt_length of 0 shows a toast instead of
	 * opening the screen, and any other string does nothing. The timer is cancelled in both the
	 * "f" and "s" branches, even when only the toast is shown.
	 */
	private void EstimatedResultActivity(String btnName)
	{
		if( btnName.equals("f")){
			Intent intent = new Intent(this, EstimatedTimePathInfoActivity.class);
			intent.putExtra("start", mStartNM);
			intent.putExtra("goal", mGoalNM);
			Log.e("", "996 : " + mMiddleNM);
			Log.e("mMiddleNM", "mMiddleNM :" + mMiddleNM);
			if(!mMiddleNM.equals(""))
				intent.putExtra("middle", mMiddleNM);
			intent.putExtra("type", 1);
			intent.putExtra("dist", opt_length);
			intent.putExtra("time", opt_time);
			intent.putExtra("bi_path_seq", bi_path_seq);
			startActivity(intent);
		
			if(null != resultGoTimer)
			{
				resultGoTimer.cancel();
				resultGoTimer = null;
			}
			
		}else if(btnName.equals("s")){
			
			if(alt_length == 0){
				Toast.makeText(this, "대안경로가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, EstimatedTimePathInfoActivity.class);
				intent.putExtra("start", mStartNM);
				intent.putExtra("goal", mGoalNM);
				if(!mMiddleNM.equals(""))
					intent.putExtra("middle", mMiddleNM);
				intent.putExtra("type", 2);
				intent.putExtra("dist", alt_length);
				intent.putExtra("time", alt_time);
				intent.putExtra("bi_path_seq", bi_path_seq);
				startActivity(intent);
			}
			
			
			
			if(null != resultGoTimer)
			{
				resultGoTimer.cancel();
				resultGoTimer = null;
			}
		}
		
	}
	
	/**
	 * Resets both tabs to their default drawables and then marks the chosen one. It records the
	 * type and stops any pending timer, but does not start a new search.
	 */
	private void setPathUi(int type)
	{
		mTab01.setBackgroundResource(R.drawable.item_one_tab01);
		mTab02.setBackgroundResource(R.drawable.item_one_tab02);
		
		if(type == 0) {
			mTab01.setBackgroundResource(R.drawable.one_tabpath_on);
			mTab02.setBackgroundResource(R.drawable.one_tabpath_off);
		}
		else {
			mTab01.setBackgroundResource(R.drawable.one_tabpath_off);
			mTab02.setBackgroundResource(R.drawable.one_tabpath_on);
		}
		
		mPathType = type;
		
		if(null != resultGoTimer)
		{
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
	}
	
	/**
	 * Returns the screen to its no-route state: it removes whichever result panel exists, clears
	 * the drawn path and points, and resets direction and type. mMiddleNM goes back to "" rather
	 * than null because several methods call equals on it.
	 */
	public void cancelPathResult()
	{
		btnOpposite.setVisibility(View.INVISIBLE);
		
		if(null != resultGoTimer)
		{
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
		
		if(null != mOneClickLayout)
		{
			mainLayout.removeView(mOneClickLayout);
			mOneClickLayout = null;
		}
		
		if(null != mEstimatedLayout)
		{
			mainLayout.removeView(mEstimatedLayout);
			mEstimatedLayout = null;
		}
		
		touchImg.setDrawPath(false);
		
		touchImg.resetPoint();
		mStartNM = null;
		mGoalNM = null;
		mMiddleNM = "";		
		isOpposite = false;
		mPathType = 0;
		
	}
	
	public static OneClickMainCoverActivity getInstance()
	{
		return mInstance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		// The keep-screen-on flag is added before super.onCreate and applies for as long as this
		// window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "oncreate()");
		// The intent action chooses the mode: "estimated" sets the optimal/alternative title and
		// later wires the search and voice menu items, while any other action disables and hides
		// the menubar.
		action=this.getIntent().getAction();
	
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 mainLayout = new MainRelativeLayout(this);
		 
		 RelativeLayout infoLayout = (RelativeLayout)inflater.inflate(R.layout.oneclick_cover_main, null);
		
		 mainLayout.setCustomContentView(infoLayout, 12, LayoutParams.MATCH_PARENT, 1);
		           
		 
		if(action.equals("estimated")){
			mainLayout.setTitle("최적/대안 경로");
		}
		else{
			mainLayout.setTitle(getString(R.string.titleOneClickmap));
			mainLayout.setEnabledMenubar(false);
			mainLayout.setMenuVisibility(View.GONE);
		}
		
		setContentView(mainLayout); 
		mInstance = this;
		m_context = getBaseContext();
		dpiRatio = (float) (getResources().getDisplayMetrics().density/1.5);
		
		String map1 = "/data/data/"+getApplicationContext().getPackageName()+"/image/map_1.png";
		File files1 = new File(map1);
		
		// A map file in the app's data directory is taken to already match the screen, so its
		// coordinates are used unscaled.
		if(files1.exists())
			dpiRatio = 1;
		
		ConnectManager connectManager = new ConnectManager(this);
		// Without a connection only the alert is shown; touchImg, progressLayout, btnOpposite and
		// the database handlers stay null, and no map is loaded.
		if(!connectManager.isConnected())
		{
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		}
		else
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String start = prefs.getString("start", null);
			String goal = prefs.getString("goal", null);
			// These preference values for start, goal and middle are replaced at once by the
			// intent extras below, even when an extra is missing; only mMiddleID keeps the
			// preference value. The local start and goal copies keep the preference values and
			// only decide which branch runs below.
			mStartNM = prefs.getString("start", null);
			mGoalNM = prefs.getString("goal", null);
			mMiddleNM = prefs.getString("middle", null);
			mMiddleID = prefs.getString("middle_id", null);
			intent = getIntent();
			mStartNM = intent.getStringExtra("mStartNM");
			mGoalNM = intent.getStringExtra("mGoalNM");
			mMiddleNM = intent.getStringExtra("mMiddleNM");
			mTypeRoute = intent.getBooleanExtra("TypeRoute", true);
			
			Log.d("Koo", "mTypeRoute = " + mTypeRoute);
			if(mTypeRoute)
			{
				mPathType = 1;
			}
			else
			{
				mPathType = 0;
			}
			Log.e("mMiddleNM", "mMiddleNM" + mMiddleNM + "abc");
			// Normalised to "" so that the equals checks on the middle name here and in startPath
			// cannot see null.
			if(mMiddleNM == null){
				mMiddleNM = "";
			}
			SQLiteDatabase db = null;
			try
			{
				dbManager = new FavoriteDBManager(this);
				dbHandler = new HighwayInfoDBOpenHandler(this);
				db = dbHandler.getReadableDatabase();
			}
			catch(IOException e)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			}
			
			touchImg = (OneClickView)findViewById(R.id.one_touchImg);
			
			touchImg.setDpiRatio(dpiRatio);
			touchImg.setLayoutCheck(true);
			// Loads every city node into the view first, so the view has its node map before the
			// start, goal and transit points are set.
			getCityLocationInfo(db);
			db.close();
			
			// Both branches set the same start, middle and goal points and centre the view on the
			// start–goal midpoint; they differ only in logging.
			if(start != null && goal != null)
			{
				Log.d("Koo", "1111mStartNM = " + mStartNM);
				CityData startData = getCityData(mStartNM);
				if(!mMiddleNM.equals("")){
					CityData middleData = getCityData(mMiddleNM);
					touchImg.setTransPoint(new PointF(middleData.x,middleData.y));
				}
				CityData goalData = getCityData(mGoalNM);
				
				touchImg.setStartPoint(new PointF(startData.x,startData.y));
				touchImg.setGoalPoint(new PointF(goalData.x,goalData.y));
				
				mStartPoint = new PointF(startData.x,startData.y);
				mGoalPoint = new PointF(goalData.x,goalData.y);

				// The centre is the plain average of the scaled points: a start at (100, 40) and a
				// goal at (300, 200) give a centre at (200, 120).
				float centerX = (mStartPoint.x + mGoalPoint.x) / 2;
				float centerY = (mStartPoint.y + mGoalPoint.y) / 2;
				
				Log.d("Koo", "startData.x = " + startData.x 
								+ ", startData.y = " + startData.y);
				
				touchImg.setCenterPointX(centerX);
				touchImg.setCenterPointY(centerY);
			}
			else
			{
				Log.d("Koo", "222mStartNM = " + mStartNM);
				CityData startData = getCityData(mStartNM);
				if(!mMiddleNM.equals("")){
					CityData middleData = getCityData(mMiddleNM);
					Log.e("mMiddleNM", "mMiddleNM" + mMiddleNM + "cdd");
					touchImg.setTransPoint(new PointF(middleData.x,middleData.y));
				}
				CityData goalData = getCityData(mGoalNM);

				touchImg.setStartPoint(new PointF(startData.x,startData.y));
				touchImg.setGoalPoint(new PointF(goalData.x,goalData.y));
				
				mStartPoint = new PointF(startData.x,startData.y);
				mGoalPoint = new PointF(goalData.x,goalData.y);
				
				float centerX = (mStartPoint.x + mGoalPoint.x) / 2;
				float centerY = (mStartPoint.y + mGoalPoint.y) / 2;

				touchImg.setCenterPointX(centerX);
				touchImg.setCenterPointY(centerY);
			}
			
			btnOpposite = (ImageButton)findViewById(R.id.one_BtnCh);
			btnOpposite.setVisibility(View.INVISIBLE);
			btnOpposite.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Flipping direction is allowed only while the one-click panel exists. It
					// swaps the points in the view and repeats the search with the reversed URL.
					if(null != mOneClickLayout)
					{
						if(isOpposite)
							isOpposite = false;
						else
							isOpposite = true;
	
						touchImg.setOppPoint();
						startPath();
					}
				}
			});
			
			if(action.equals("estimated")){
				ImageView menuOneSearch = (ImageView)findViewById(R.id.imgOneSearch);
				ImageView menuOneVoice = (ImageView)findViewById(R.id.imgOneVoice);

				menuOneSearch.setOnTouchListener(new View.OnTouchListener() {
		    		@Override
		    		public boolean onTouch(View v, MotionEvent event) {
		    			// Returning false leaves the touch event unconsumed, so the item's other
		    			// handling still runs after the current result is cleared.
		    			if(null != mOneClickLayout)
		    				cancelPathResult();
		    			
		    			return false;
		    		}
		    	});
				
				menuOneVoice.setOnTouchListener(new View.OnTouchListener() {
		    		@Override
		    		public boolean onTouch(View v, MotionEvent event) {
		    			if(null != mOneClickLayout)
		    				cancelPathResult();
		    			
		    			return false;
		    		}
		    	});
			}
			
			progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
			
			// The map is decoded on this thread; returnRes later continues the work on the UI
			// thread.
			Thread thread = new Thread(null, viewList,"Background");
			thread.start();
		}
	}

    /**
     * Decodes the map as ARGB_4444, which uses 2 bytes per pixel instead of 4. It prefers the file
     * in the app's data directory over the bundled drawable, stores the bitmap in bm, and posts
     * returnRes to the UI thread; the return value is always 0.
     */
    protected int getMapImage(Context context) {
    	
    	BitmapFactory.Options decodeOption = new BitmapFactory.Options();
    	decodeOption.inPreferredConfig = Bitmap.Config.ARGB_4444;
    	
    	String map1 = "/data/data/"+getApplicationContext().getPackageName()+"/image/map_1.png";
		File files1 = new File(map1);
		
		if(files1.exists()){
			bm = BitmapFactory.decodeFile(map1, decodeOption);
		}
    	else
    		bm = BitmapFactory.decodeResource(getResources(), R.drawable.map_1, decodeOption);
		
		runOnUiThread(returnRes);
        
        return 0;
    }
    
    /**
     * Stops any pending automatic jump to the result screen while the activity is not in the
     * foreground.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	if(null != resultGoTimer)
		{
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
    }
    @Override
    protected void onDestroy()
    {
    	if(resultGoTimer != null)
    	{
    		resultGoTimer.cancel();
    		resultGoTimer = null;
    	}
    	if(dbHandler != null)
    		dbHandler.close();
    	
    	if(null != bm)
		{
			bm.recycle();
			bm = null;
		}
    	touchImg = null;
    	
    	super.onDestroy();
    }
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1 with RESULT_OK is handled; it carries a new path sequence with its
		// optimal and alternative lengths and times.
		if (resultCode == RESULT_OK && requestCode == 1)
		{
			bi_path_seq = data.getStringExtra("bi_path_seq");
			opt_length = data.getIntExtra("opt_length", 0);
			opt_time = data.getIntExtra("opt_time", 0);
			alt_length = data.getIntExtra("alt_length", 0);
			alt_time = data.getIntExtra("alt_time", 0);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			if(!mMiddleNM.equals("")){
				CityData middleData = getCityData(mMiddleNM);
				touchImg.setTransPoint(new PointF(middleData.x,middleData.y));
			}
			
			// When the name fields are null, the endpoints saved by startEstimatedInfoLayout are
			// used instead; if no saved value exists either, no point is set for that end.
			if(mStartNM == null){
				mStartNM = prefs.getString("start", null);
				if(mStartNM!=null){
					CityData startData = getCityData(mStartNM);
					touchImg.setStartPoint(new PointF(startData.x,startData.y));
				}
			}else{
				CityData startData = getCityData(mStartNM);
				touchImg.setStartPoint(new PointF(startData.x,startData.y));
			}

			if(mGoalNM == null){
				mGoalNM = prefs.getString("goal", null);
				if(mGoalNM!=null){
					CityData goalData = getCityData(mGoalNM);
					touchImg.setGoalPoint(new PointF(goalData.x,goalData.y));
				}
			}else{
				CityData goalData = getCityData(mGoalNM);
				touchImg.setGoalPoint(new PointF(goalData.x,goalData.y));				
			}
			 
			
			
			// Rebuilds the estimated panel and draws the first path of the returned sequence, as
			// returnRes does for the "Est" result type.
			startEstimatedInfoLayout();
			estimatedPath(bi_path_seq,"first");
		}
		
		
	}
    
    /**
     * Reads all distinct rows of city_newlocation into a map keyed by vLinkId, so of several rows
     * with the same vLinkId only the last read remains. Coordinates are scaled and then truncated:
     * with a ratio of 2/3, a stored cityX of 100 becomes 66.
     */
    private void getCityLocationInfo(SQLiteDatabase db)
	{
		float ratio = dpiRatio;
		HashMap<String, CityData> maps = new HashMap<String, CityData>();
		Cursor c = db.query(true, "city_newlocation",
				new String[] {"cityID", "cityNM", "cityNM_cho", "roadID", "roadName", "vLinkId", "cctvId", "lat", "lng", "cityX", "cityY"}, 
				null, 
				null, 
				null, 
				null, 
				null,
				null);
		if(null != c)
		{
			if(c.moveToFirst())
			{
				while(!c.isAfterLast()) 
				{
					CityData data = new CityData();
					data.cityId = c.getString(c.getColumnIndex("cityID"));
					data.cityName = c.getString(c.getColumnIndex("cityNM"));
					data.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
					data.roadId = c.getString(c.getColumnIndex("roadID"));
					data.roadName = c.getString(c.getColumnIndex("roadName"));
					data.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
					
					data.cctvId = c.getString(c.getColumnIndex("cctvId"));
					data.latitude = c.getDouble(c.getColumnIndex("lat"));
					data.longitude = c.getDouble(c.getColumnIndex("lng"));
					data.x = (int)(c.getInt(c.getColumnIndex("cityX")) * ratio);
					data.y = (int)(c.getInt(c.getColumnIndex("cityY")) * ratio);
					
					maps.put(data.vLinkId, data);
					c.moveToNext();
				}
			}
			c.close();
			
			touchImg.setNodeInfo(maps);
		}
	}
    
    
    /**
     * Draws one LINK row as a polyline. Each segment is passed with its control points equal to
     * its endpoints, so it is drawn straight. A list of n vertices gives n−1 segments, and a
     * single vertex gives none.
     */
    private void setTrafficJamInfoTest(SQLiteDatabase db, String vid, String severity)
	{
		float ratio = dpiRatio;
		Log.e("vid", "vid :" + vid);
		
		Cursor c = db.query(true, "LINK", new String[]{"LINK_ID", "VTX_LIST"}, "LINK_ID=?", new String[]{String.valueOf(vid)}, null, null, null, null);

		if(null != c)
		{		
			if(c.moveToFirst())
			{
				String id = c.getString(c.getColumnIndex("LINK_ID"));
				String vtx_list = c.getString(c.getColumnIndex("VTX_LIST"));
				
				// each pair of neighbouring vertices becomes one straight segment
				String[] str = vtx_list.split(",");
				for(int i =0 ; i < str.length-1;i++){
					
						int j = i+1;
						
						// Each vertex is an "x y" pair of integers; Integer.parseInt throws on any
						// other text.
						String vtx_start[] = str[i].split(" ");
						
						String vtx_end[] = str[j].split(" ");
						
						int x1 = (int)(Integer.parseInt(vtx_start[0]) * ratio);
						int y1 = (int)(Integer.parseInt(vtx_start[1]) * ratio);
						int x4 = (int)(Integer.parseInt(vtx_end[0]) * ratio);
						int y4 = (int)(Integer.parseInt(vtx_end[1]) * ratio);

						if(touchImg != null)
						{
							touchImg.setTrafficInfo(id,
									x1, y1,
									x1, y1,	
									x4, y4, 
									x4, y4,  
									severity);
						}
						
						// Each segment after the first gets a new id by appending the next index
						// to the previous id. For LINK_ID "77", the segments are registered as
						// "77", "771", "7712" and so on.
						id = id + j;
					}
			}
			c.close();
		}
	}
    
	/**
	 * Registers one express link with the view. When isBezier is 1, the stored control points
	 * shape a curve; otherwise the endpoints are repeated as control points, which draws a
	 * straight line.
	 */
	private void setTrafficJamInfo(SQLiteDatabase db, String vid, String severity)
	{
		float ratio = dpiRatio;
		Cursor c = db.query(true, "express", 
				new String[] {"vlinkId", "isBezier", "startX", "startY", "endX", "endY", "bezier1X", "bezier1Y", "bezier2X", "bezier2Y"}, 
				"vlinkId=?", 
				new String[] {String.valueOf(vid)}, 
				null, 
				null, 
				null, 
				null);
		if(null != c)
		{		
			if(c.moveToFirst())
			{
				String id = c.getString(c.getColumnIndex("vlinkId"));
				int isBezier = c.getInt(c.getColumnIndex("isBezier"));
				int x1 = (int)(c.getInt(c.getColumnIndex("startX")) * ratio);
				int y1 = (int)(c.getInt(c.getColumnIndex("startY")) * ratio);
				int x2 = (int)(c.getInt(c.getColumnIndex("bezier1X")) * ratio);
				int y2 = (int)(c.getInt(c.getColumnIndex("bezier1Y")) * ratio);
				int x3 = (int)(c.getInt(c.getColumnIndex("bezier2X")) * ratio);
				int y3 = (int)(c.getInt(c.getColumnIndex("bezier2Y")) * ratio);
				int x4 = (int)(c.getInt(c.getColumnIndex("endX")) * ratio);
				int y4 = (int)(c.getInt(c.getColumnIndex("endY")) * ratio);
				
				if(touchImg != null)
				{
					if(isBezier == 1)
					{
						touchImg.setTrafficInfo(id,
												x1, y1,			//start
												x2, y2,			//b1
												x3, y3,			//b2
												x4, y4,  		//end
												severity);
					}
					else
					{
						touchImg.setTrafficInfo(id,
								x1, y1,			//start
								x1, y1,			//b1
								x4, y4,			//b2
								x4, y4,  		//end
								severity);
					}
				}
			}
			c.close();
		}
	}
		
	//쿼리로 가져온 도시 좌표 입력
	private CityData getCityData(String name)
	{
		CityData data = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try
		{
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabase();
			
			c = db.rawQuery("select * from city_newlocation where cityNM_param = ?", new String[] {String.valueOf(name)});
			if(null != c)
			{
				if(c.moveToFirst())
				{
					data = new CityData();
					
					data.cityId = c.getString(c.getColumnIndex("cityID"));
					data.cityName = c.getString(c.getColumnIndex("cityNM"));
					data.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
					data.roadId = c.getString(c.getColumnIndex("roadID"));
					data.roadName = c.getString(c.getColumnIndex("roadName"));
					data.vLinkId = c.getString(c.getColumnIndex("vLinkId"));

					data.cctvId = c.getString(c.getColumnIndex("cctvId"));
					data.latitude = c.getDouble(c.getColumnIndex("lat"));
					data.longitude = c.getDouble(c.getColumnIndex("lng"));
					// Positions are scaled with the same dpiRatio as the node map and link
					// geometry, so points and paths line up on the drawn map.
					data.x = (int)(c.getInt(c.getColumnIndex("cityX")) * dpiRatio);
					data.y = (int)(c.getInt(c.getColumnIndex("cityY")) * dpiRatio);
				}
				c.close();
			}
		}
		catch(IOException e)
		{
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}
		finally
		{
			if(null != c)
				c.close();
			if(null != db)
				db.close();
		}
		
		return data;
	}
	
	public String getData(){
	    return txtDay.getText().toString();
	}
	
	/**
	 * Splits the date label on "/" and returns the second part, so "a/b/c" gives "b"; getDay
	 * returns the third part, "c".
	 */
	public String getMonth(){
	    String[] editDate = txtDay.getText().toString().split("/");
	    
	    return editDate[1];
	}
	
	public String getDay(){
	    String[] editDate = txtDay.getText().toString().split("/");
	    
	    return editDate[2];
	}
	
	
}
