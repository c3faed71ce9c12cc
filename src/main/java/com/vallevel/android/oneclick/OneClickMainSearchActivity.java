/*
 * Lets the user choose a start and a goal interchange or toll gate by typing, opens
 * OneClickResultActivity for the chosen pair, and keeps lists of recent and favorite pairs. When a
 * connection is present, onCreate wires the views and fills the saved-route list from the local
 * oneclick database. In both cases it starts a background thread that loads every city_newlocation
 * row from the highway database and hands it to the UI thread as mCityList. Typing in or touching
 * either field runs fillSearch, which narrows mCitySortList, the one list CustomAdapter shows in
 * both suggestion lists. Confirming a route records it in oneclick_lately and sets isNextDisplay,
 * so onResume reloads the saved list on return; the favorite toggle keeps oneclick_lately,
 * oneclick_favorite and FavoriteDBManager's favorites in step.
 */
package com.vallevel.android.oneclick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OneClickMainSearchActivity extends Activity implements OnClickListener {

	private static final String TAG = OneClickMainSearchActivity.class.getSimpleName();;
	/**
	 * Every city_newlocation row plus one leading title row, as built by getData. It stays null
	 * until the background load finishes, and until then fillSearch changes nothing.
	 */
	private List<CityData> mCityList;
	/**
	 * What CustomAdapter shows: either the same list object as mCityList (empty query) or a new
	 * filtered list from fillSearch. Both suggestion ListViews read it, so filtering from one
	 * field also changes the other list.
	 */
	private List<CityData> mCitySortList;
	private CustomAdapter mCustomAdapter;
	private EditText sEditText, eEditText;
	private Button btnStart, btnEnd;
	private LinearLayout btnOk, btnOpp; 
	private HighwayInfoDBOpenHandler dbHandler;
	private Context mContext;	
	/**
	 * Created while the activity is constructed on the main thread, so the Runnable that viewList
	 * posts through it runs on the UI thread.
	 */
	private Handler handler = new Handler();
	private boolean isGpsActivated = false ;
	private FavoriteDBManager dbManager;
	GregorianCalendar cal, cals;
	SimpleDateFormat fmt;
	private String currentMonth = "", currentDay = ""  ;
	private int currentTime = 0, currentMinute = 0, currentAll = 0; 
	private String year ="" , month="", day="";
	private LinearLayout scrolltime;
	private TextView tv = null, dv = null;
	private TextView startTxt, endTxt;
	private EstimatedWheel mEstimatedWheel;
	private ImageView mBack, mHome;

	private String DBTableLately = "oneclick_lately", DBTableFavorite = "oneclick_favorite";
	int Htime  = 0, Mtime  =0, timeAll  = 0 ;

	private String gubun = "";
	private int selectListCnt = 0;
	private Button mFavoriteBtn;
	private Button mLatelyBtn;
	private MainRelativeLayout mainLayout;
	/**
	 * Backs the saved-route list. getQueryTable clears and refills it from the table the current
	 * tab shows, and the adapter tags its row buttons with positions in this list, which onClick
	 * reads back.
	 */
	private ArrayList<CityData> mLatelyFArrayList;
	private OneClickLatelyFavoriteSqlite mSqlite;
	/**
	 * Writable handle to the oneclick database, opened in onCreate and closed in onDestroy; all
	 * reads and writes of oneclick_lately and oneclick_favorite go through it.
	 */
	private SQLiteDatabase mDatabase;
	private ContentValues mContent;
	private OneClickLatelyFavoriteAdapter mLatelyFAdaper;
	private ListView mLatelyFavoriteList;
	private TextView mNoListText;
	/**
	 * False while the recent tab is shown and true on the favorite tab; it decides which table
	 * onResume reloads and which table a row delete removes from.
	 */
	private boolean isCheckButton;
	private float dpiRatio;
	private LinearLayout mLatelyFavoriteLayout;
	/**
	 * True while a suggestion list covers the saved-route layout; the back key and the back image
	 * close the list first instead of leaving the screen.
	 */
	private boolean mEditTextClick;
	private ListView listview;
	private ListView listview2;
	/**
	 * Flips on every swap so the swap button alternates between its up and down backgrounds.
	 */
	private boolean mRevers;

	private int mCheckTab = 0; //최근검색탭:0 / 즐겨찾기탭:1

	/**
	 * Current start and goal texts. The TextWatchers keep them equal to the field contents, but
	 * the cancel buttons set them back to null rather than to an empty string.
	 */
	private String mStartNM;
	private String mGoalNM;
	private boolean mListChoice;
	/**
	 * Set just before the result screen is opened so that the next onResume reloads the
	 * saved-route list, then cleared there.
	 */
	private boolean isNextDisplay;
	private LinearLayout progressLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The oneclick database is opened before anything else because getQueryTable below reads
		// through mDatabase.
		mSqlite = new OneClickLatelyFavoriteSqlite(OneClickMainSearchActivity.this);
		mDatabase = mSqlite.getWritableDatabase();
		mContent = new ContentValues();
		setContentView(R.layout.oneclickmain_text_search);		
		mContext = OneClickMainSearchActivity.this;		
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		dbManager = new FavoriteDBManager(mContext);

		ConnectManager connectManager = new ConnectManager(this);
		// Without a connection only the dialog is shown and none of the listeners below are
		// attached, but the background load after this block still runs.
		if (!connectManager.isConnected()) {
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		} else {
			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(OneClickMainSearchActivity.this);
			amzLog.setPageName(getString(R.string.oneclicktextLog));
			amzLog.onViewPages(OneClickMainSearchActivity.this);

			DisplayMetrics m= getResources().getDisplayMetrics();
	        // Scale from the 1.5 density baseline to this screen: density 3.0 gives 2.0, density
	        // 1.5 gives 1.0. getCityData multiplies cityX and cityY by it.
	        dpiRatio = (float) (m.density / 1.5);

			gubun = "1";
			Button sCancel = (Button) findViewById(R.id.button1);
			Button eCancel = (Button) findViewById(R.id.button2);
			listview = (ListView) findViewById(R.id.listView);
			listview2 = (ListView) findViewById(R.id.listView2);

			mLatelyFArrayList = new ArrayList<CityData>();
			mNoListText = (TextView)findViewById(R.id.oneclick_noList);
			mLatelyBtn = (Button)findViewById(R.id.oneclick_lately_btn);
			mFavoriteBtn = (Button)findViewById(R.id.oneclick_favorite_btn);

			mLatelyBtn.setOnClickListener(this);
			mFavoriteBtn.setOnClickListener(this);

			// Filled before the adapter exists, so the adapter is built over a list that already
			// holds the saved recent routes.
			getQueryTable(DBTableLately);

			mLatelyFavoriteList = (ListView)findViewById(R.id.oneclick_save_list);
			mLatelyFAdaper = new OneClickLatelyFavoriteAdapter(OneClickMainSearchActivity.this, R.layout.oneclick_lately_favorite_item, mLatelyFArrayList, this);
			mLatelyFavoriteLayout = (LinearLayout)findViewById(R.id.oneclick_layte_favorite_layout);
			mLatelyFavoriteList.setAdapter(mLatelyFAdaper);
			// An empty recent table hides the list and shows the empty-list text instead.
			if(mLatelyFArrayList.size() == 0){
				mLatelyFavoriteList.setVisibility(View.GONE);
				mNoListText.setVisibility(View.VISIBLE);
				mNoListText.setText(getString(R.string.oneclick_nolately));
			}

			mLatelyFavoriteList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {		
					
					Log.d("Koo", "onItemClick");
					
					// The same CityData is sent as both the start and the goal extra; its
					// mStartName and mEndName carry the route. The cityNM_param value for each
					// name is looked up afresh, and an empty string is used when no row matches.
					CityData data = mLatelyFArrayList.get(position);
					
					Intent intent2 = new Intent(OneClickMainSearchActivity.this, OneClickResultActivity.class);
					String startparam = getCityNewLocation( data.mStartName );
					String endparam = getCityNewLocation(data.mEndName);
					
					data.cityStartName_param = startparam;
					data.cityEndName_param = endparam;
										
					intent2.putExtra("start", data);// 출발지
					intent2.putExtra("goal", data);// 도착지
					
					startActivity(intent2);
					
					// The fields are filled after the result screen is started, so the chosen pair
					// is still shown on return; the TextWatchers also update mStartNM and mGoalNM
					// from these calls.
					sEditText.setText(data.mStartName);// 출발지출력
					eEditText.setText(data.mEndName);// 도착지출력
					sEditText.setCursorVisible(false);
					eEditText.setCursorVisible(false);
				}
			});

			btnStart = (Button) findViewById(R.id.btnStart);
			btnEnd = (Button) findViewById(R.id.btnEnd);
			startTxt = (TextView) findViewById(R.id.startTxt);
			endTxt = (TextView) findViewById(R.id.endTxt);
			mBack = (ImageView)findViewById(R.id.oneclick_imageviewBack);
			mHome = (ImageView)findViewById(R.id.oneclick_imageviewHome);

			mBack.setOnClickListener(this);
			mHome.setOnClickListener(this);

			btnOk = (LinearLayout) findViewById(R.id.btnOk);
			btnOpp = (LinearLayout) findViewById(R.id.btnOpp);

			sEditText = (EditText) findViewById(R.id.editText1);
			sEditText.requestFocus();
			sEditText.setFocusable(true);
		    eEditText = (EditText) findViewById(R.id.editText2);

		    eEditText.setFocusable(true);
		  

			if (mStartNM != null)
				sEditText.setText(mStartNM);
			if (mGoalNM != null)
				eEditText.setText(mGoalNM);

			sEditText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				// Every change refilters the suggestions and stores the text, so mStartNM always
				// equals the field after typing, including an empty string when the field is
				// cleared.
				public void afterTextChanged(Editable s) {
					String edit = sEditText.getText().toString();
					fillSearch(edit);
					mStartNM = edit;
				}
			});

			sEditText.setOnTouchListener(new OnTouchListener(){
				// Runs for every motion event of a touch (down, move and up), so one tap can
				// refilter more than once. Returning false lets the EditText still take focus and
				// place the cursor.
				public boolean onTouch(View v, MotionEvent event) {
						listview.setVisibility(View.VISIBLE);
						listview2.setVisibility(View.INVISIBLE);
						String edit = sEditText.getText().toString();
						fillSearch(edit);
						mEditTextClick = true;
						mLatelyFavoriteLayout.setVisibility(View.GONE);
						mStartNM = edit;
						mListChoice = false;
						sEditText.setCursorVisible(true);
					return false;
				}			
			});

			sCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// setText(null) fires the watcher, which stores an empty string; the next line
					// then sets mStartNM back to null, which btnOk and btnOpp treat differently
					// from empty.
					sEditText.setText(null);
					mStartNM = null;
					listview.setVisibility(View.VISIBLE);
					listview2.setVisibility(View.INVISIBLE);
				}
			});

			eEditText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) {
					String edit = eEditText.getText().toString();
					fillSearch(edit);
					mGoalNM = edit;
				}
			});

			eEditText.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					listview.setVisibility(View.INVISIBLE);
					listview2.setVisibility(View.VISIBLE);
					mLatelyFavoriteLayout.setVisibility(View.GONE);
					mEditTextClick = true;
					String edit = eEditText.getText().toString();
					fillSearch(edit);
					mGoalNM = edit;
					mListChoice = true;
					eEditText.setCursorVisible(true);
					return false;
				}
			});

			eCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					eEditText.setText(null);
					mGoalNM = null;
					listview.setVisibility(View.INVISIBLE);
					listview2.setVisibility(View.VISIBLE);
				}
			});

			// One adapter serves both suggestion lists; only their visibility tells which field a
			// tap belongs to.
			mCustomAdapter = new CustomAdapter(this);
			listview.setAdapter(mCustomAdapter);
			listview2.setAdapter(mCustomAdapter);

			listview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					getIntent();
					// Positions index mCitySortList directly, because the adapter's getItem always
					// returns 0.
					String city_name=mCitySortList.get(position).cityName;

					// Rows whose cityName is null or a single character are ignored. Setting the
					// text fires the watcher, which refilters the list down to names matching the
					// chosen one.
					if ( (city_name != null) && (city_name.length() > 1) )
					{
						sEditText.setText(""+mCitySortList.get(position).cityName);
						listview2.setVisibility(View.INVISIBLE);
						listview.setVisibility(View.VISIBLE);

						InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

						mStartNM = city_name;
						sEditText.setSelection(sEditText.length());
						sEditText.setCursorVisible(false);
					}
				}
			});

			listview2.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					getIntent();
					String city_name=mCitySortList.get(position).cityName;

					if ( (city_name != null) && (city_name.length() > 1) )
					{
						eEditText.setText(""+mCitySortList.get(position).cityName);
						listview.setVisibility(View.INVISIBLE);
						listview2.setVisibility(View.VISIBLE);

						InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

						mGoalNM = city_name;
						eEditText.setSelection(eEditText.length());
						eEditText.setCursorVisible(false);
					}
				}
			});

			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 
					// getCityData returns null for any name with no exact cityNM row. When both
					// names resolve, equal names get a toast asking for different points, the toll
					// gate name checked below gets an alert, and any other pair opens the result
					// screen. When either name does not resolve, the else branch chooses between a
					// toast asking for a name picked from the list and one asking for both points
					// to be set.
					if (getCityData(mStartNM) != null && getCityData(mGoalNM) != null  )
					{
						if(mStartNM != null && mGoalNM != null && !mStartNM.equals(mGoalNM))
						{
							if (!mStartNM.isEmpty() && !mGoalNM.isEmpty() && mStartNM.equals(mGoalNM) == false )
							{
								// Routes touching this one toll gate are refused with an alert
								// instead of being searched.
								if (mStartNM.equals("인천대교요금소") || mGoalNM.equals("인천대교요금소"))
								{ 
									new AlertDialog.Builder(OneClickMainSearchActivity.this) 
									.setTitle("알림")
									.setMessage("※ 인천대교는 교통정보가 상호연계 되지 않아 경로 탐색을 지원하지 않습니다.")
									.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create()
									.show();							
								}
								else
								{
									CityData startData = getCityData(mStartNM);
									CityData goalData = getCityData(mGoalNM);
									
									Intent intent2 = new Intent(OneClickMainSearchActivity.this, OneClickResultActivity.class);
									intent2.putExtra("start", startData);// 출발지
									intent2.putExtra("goal", goalData);// 도착지

									// Recorded with favoriteCheck 0; setLatelyInsert skips the
									// insert when the same pair is already stored.
									setLatelyInsert(startData.cityName, goalData.cityName, 0);

									// Must be set before startActivity so that onResume, which
									// runs on return, reloads the recent list that now holds this
									// pair.
									isNextDisplay = true;
									startActivity(intent2);
									
									listview.setVisibility(View.GONE);
									listview2.setVisibility(View.GONE);
									mLatelyFavoriteLayout.setVisibility(View.VISIBLE);
									mEditTextClick = false;
								}
								
							}
							else
							{
								Toast.makeText(OneClickMainSearchActivity.this, "출/도착지 를  설정해 주세요.", Toast.LENGTH_SHORT).show();
							}
						}
						else if(mStartNM.equals(mGoalNM))
						{
							Toast.makeText(OneClickMainSearchActivity.this, "출/도착지 를 다르게 설정해 주세요.", Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(OneClickMainSearchActivity.this, "출/도착지 를  설정해 주세요.", Toast.LENGTH_SHORT).show();
						}	
					}
					else{
						// Neither name resolved as a pair. Different non-empty names get the
						// pick-from-list toast, two equal names also get that toast, and any null
						// or empty side gets the set-points toast.
						if(mStartNM != null && mGoalNM != null && !mStartNM.equals(mGoalNM))
						{
							if (!mStartNM.isEmpty() && !mGoalNM.isEmpty() && mStartNM.equals(mGoalNM) == false )
							{
								Toast.makeText(OneClickMainSearchActivity.this, "설정된 지점이 정확한 IC 및 요금소가 아닙니다. \n리스트에서 선택해주세요.", Toast.LENGTH_SHORT).show();					
							}
							else
							{
								if(mStartNM.equals(mGoalNM))
								{
									Toast.makeText(OneClickMainSearchActivity.this, "출/도착지 를 다르게 설정해 주세요.", Toast.LENGTH_SHORT).show();
								}
								else{
									Toast.makeText(OneClickMainSearchActivity.this, "출/도착지 를  설정해 주세요.", Toast.LENGTH_SHORT).show();
								}	
							}
						}
						else
						{
							if(mStartNM != null && mGoalNM != null)
							{
								Toast.makeText(OneClickMainSearchActivity.this, "설정된 지점이 정확한 IC 및 요금소가 아닙니다. \n리스트에서 선택해주세요.", Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(OneClickMainSearchActivity.this, "출/도착지 를  설정해 주세요.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});

			btnOpp.setOnClickListener(new OnClickListener() {	
				public void onClick(View v) {
					// Swaps start and goal when at least one is set; a null side becomes an empty
					// string. Example: start "A", goal null gives start "", goal "A".
					if(mStartNM != null || mGoalNM != null)
					{
						String sE = mGoalNM, eE = mStartNM;

						if(mStartNM == null)
							eE ="";

						if(mGoalNM == null)
							sE = "";

						// Each setText fires a TextWatcher, which stores the text and refilters.
						// The start field is set last, so the shared suggestion list ends filtered
						// by the new start text; the assignments below store the same values
						// again.
						eEditText.setText(""+eE);
						sEditText.setText( "" + sE);

						mGoalNM=eE;
						mStartNM=sE;

						listview.setVisibility(View.INVISIBLE);
						listview2.setVisibility(View.INVISIBLE);

						if(mRevers == false)
						{
							mRevers = true;
							btnOpp.setBackgroundResource(R.drawable.onclock_routreverse_selector_up);
						}else{
							mRevers = false;
							btnOpp.setBackgroundResource(R.drawable.onclock_routreverse_selector_down);
						}
					}
				}
			});
		}
		
		// The city list loads off the main thread; viewList shows the progress layout and getData
		// hands the result back through runOnUiThread.
		Thread thread = new Thread(null, viewList, "Background");
		thread.start();
		
	}

	
	//////////////////////////////////////thread/////////////////////////////////////////////
	private Runnable viewList = new Runnable() {		 
        // Runs on the background thread: the progress view is shown through handler because views
        // may only be changed on the UI thread, and then getData does the database work here.
        public void run() {  
        	handler.post(new Runnable() {
                public void run() {
                	progressLayout.setVisibility(View.VISIBLE);
                }
            });
        	getData();
        }
    };
    
	 /**
	  * Called directly from the UI-thread Runnable in getData, so it may touch views. It hides the
	  * progress layout and, 100 ms later, hides the soft keyboard for the start field.
	  */
	 private Runnable returnRes = new Runnable() {
	        public void run() {
	        	progressLayout.setVisibility(View.GONE);
	        	
	        	// One-shot timer: the task cancels its own Timer after its single run. The null
	        	// check covers onDestroy having already cleared sEditText.
	        	final Timer timer = new Timer();
	        	timer.schedule(new TimerTask() {
	  			  
					@Override
					public void run() {
			        	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			        	EditText edit = sEditText;
			        	if (edit != null) {
			        		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			        	}
			        	timer.cancel();
					}
				}, 100);
	        	
	        }
	 };
	
	/**
	 * Runs on the background thread. Exceptions while opening the highway database are only
	 * logged. The list is built here, and only the field assignment and the adapter refresh are
	 * moved to the UI thread.
	 */
	private void getData() {
		SQLiteDatabase db = null;
		
		try {
			dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabase();
		} catch (IOException ioe) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ioe));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
	    
		// 근처 IC 
		List<CityData> tmpList = null;
		CityData vid1 = null, vid2 = null;
		 
		if (tmpList != null )
		{
			vid1 = tmpList.get(0);
			vid2 = tmpList.get(1);
		}
		
		final List<CityData> cityList = getCityLocationInfo(db, vid1, vid2);
		db.close();
	
		// mCitySortList starts as the same object as mCityList, so the suggestions show the full
		// list with its title row until the first non-empty query.
		runOnUiThread(new Runnable() {
			public void run() {
				mCityList = cityList;
				mCitySortList = mCityList;
				if (mCustomAdapter != null) {
					mCustomAdapter.notifyDataSetChanged();
				}
				returnRes.run();
			}
		});
	}
	
	@Override 
	protected void onDestroy() {
		if (mEstimatedWheel != null)
		{
			mEstimatedWheel.destroy();
		}
		sEditText = null;
		eEditText = null;
		mCustomAdapter = null;
		mDatabase.close();
		
		super.onDestroy();
	}


	/**
	 * Builds the suggestion list for the given text from mCityList, skipping title rows. A row
	 * matches when its cityNameCho or cityName starts with the text, or when cityName holds the
	 * text after its first character.
	 */
	private void fillSearch(String edit) {
		List<CityData> list = new ArrayList<CityData>();
		int i =0;
		int count = edit.length();
		if (mCityList != null)
		{
			if (count != 0)
			{
				for (CityData data : mCityList) {
					if (!data.isTitlebar)
					{
						// Example with text "서": "서울" matches by prefix, and "동서울" matches because
						// indexOf returns 1, which is greater than 0. The length guards keep
						// substring from running past a short name.
						if( (data.cityNameCho.length() >= count  && edit.equals(data.cityNameCho.substring(0,count)))
								|| (data.cityName.length() >= count  && edit.equals(data.cityName.substring(0,count)))
								|| (data.cityName.length() > count  && data.cityName.toString().indexOf(edit) > 0))
						{
							String searchData = data.cityName.substring(0,1);

							// Matches whose name starts with the same first character as the text
							// go into a front block in load order, and all others go after it, so
							// ["동서울", "서울"] becomes ["서울", "동서울"].
							if (searchData.equals( edit.substring(0, 1))) 
							{
								list.add(i,data);
								i++;
							}
							else
							{
								list.add(data);								
							}
						}
					}
				}
				mCitySortList = list;
			}
			else
			{
				// An empty text restores the full list, title row included.
				mCitySortList = mCityList;
			}
			mCustomAdapter.notifyDataSetChanged();
		}
	}
	
	 ///////////////////////////////////////getCityinfo///////////////////////////////////////////
	private List<CityData> getCityLocationInfo(SQLiteDatabase db, CityData vid1, CityData vid2)
	{
		// The list starts with one title row (juyo 2), followed by one CityData per distinct
		// city_newlocation row in cityNM order. cityX and cityY are stored as read here, whereas
		// getCityData scales them by dpiRatio.
		List<CityData> list = new ArrayList<CityData>();
		 
        CityData data = new CityData();
        data.isTitlebar = true;
        data.strTitle = getString(R.string.oneclick_important);
        data.juyo = 2;
        list.add(data);

        Cursor c = db.query(true, "city_newlocation", new String[] {"cityNM", "cityNM_cho", "roadID", "roadName", "vLinkId", "cctvId", "juyo", "lat", "lng", "cityX", "cityY", "cityNM_param"}
        , null, null, null, null, "cityNM", null);

        if (c != null)
        {
            if (c.moveToFirst()) {
                while (c.isAfterLast() == false) {
                    CityData data1 = new CityData();

                    data1.cityName = c.getString(c.getColumnIndex("cityNM"));
                    data1.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
                    data1.roadId = c.getString(c.getColumnIndex("roadID"));
                    data1.roadName = c.getString(c.getColumnIndex("roadName"));
                    data1.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
                    data1.cctvId = c.getString(c.getColumnIndex("cctvId"));
                    data1.latitude = c.getDouble(c.getColumnIndex("lat"));
                    data1.longitude = c.getDouble(c.getColumnIndex("lng"));
                    data1.x  = c.getInt(c.getColumnIndex("cityX"));
                    data1.y = c.getInt(c.getColumnIndex("cityY"));
                    data1.juyo = c.getInt(c.getColumnIndex("juyo"));
                    data1.cityStartName_param = c.getString(c.getColumnIndex("cityNM_param"));
                    
                    data1.isTitlebar = false;
                    
                    // When both reference rows are given, a row whose vLinkId matches either one
                    // is marked juyo 3 and takes its distance, which getView then shows in km.
                    if (vid1 != null && vid2 != null)
                    {
                        if (vid1.vLinkId.equals(data1.vLinkId))
                        {
                        	data1.juyo = 3;	
                        	data1.distance = vid1.distance;
                        }
                        else if (vid2.vLinkId.equals(data1.vLinkId))
                        {
                        	data1.juyo = 3;	
                        	data1.distance = vid2.distance;
                        }
                    }

                    list.add(data1);
                    
                    c.moveToNext();
                }
            }
            c.close();
        }

		return list;		
	}	
	
	/**
	 * Adds the pair to oneclick_lately only when no row with the same startname and endname
	 * exists, so repeated searches keep a single entry.
	 */
	private void setLatelyInsert(String startString, String endString, int favoriteCheck){
		String strSelectSql = "select * from oneclick_lately where startname = ? and endname = ?";
		Cursor c = mDatabase.rawQuery(strSelectSql, new String[] {String.valueOf(startString), String.valueOf(endString)});
		
		if(c.getCount() == 0){
			mContent = new ContentValues();
			mContent.put("startname", startString);
			mContent.put("endname", endString);
			mContent.put("favoriteCheck", favoriteCheck);
						
			mDatabase.insert(DBTableLately, null,  mContent);
		}
		c.close();
	}


	/**
	 * Adds a row to oneclick_favorite. The toggle in onClick only calls it while the recent row's
	 * favoriteCheck is not 1.
	 */
	private void setFavoriteInsert(String startString, String endString){
		mContent = new ContentValues();
		mContent.put("startname", startString);
		mContent.put("endname", endString);
		mDatabase.insert(DBTableFavorite, null,  mContent);
	}
	
	private Cursor setLateLyQuery(){
		Cursor cursor;
		String strSql = "select * from "+DBTableLately+"";
		cursor = mDatabase.rawQuery(strSql, null);
		return cursor;
	}

	/**
	 * Looks up one city_newlocation row by exact cityNM and returns a new CityData, or null when
	 * nothing matches or the database fails to open. A null name is bound as the text "null". The
	 * row's cityNM fills cityName, mStartName and mEndName alike, and its cityNM_param fills both
	 * param fields.
	 */
	private CityData getCityData(String cityname){
		SQLiteDatabase db = null;
		CityData data = null;
		Cursor c = null;
																										
		try {
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabase();	
			
			c = db.rawQuery("select * from city_newlocation where cityNM = ?", new String[] {String.valueOf(cityname)});
			if(c != null ){
				if (c.moveToFirst()) {   
					data = new CityData();
					data.cityId = c.getString(c.getColumnIndex("cityID"));
					data.cityName = c.getString(c.getColumnIndex("cityNM"));
					data.mStartName = c.getString(c.getColumnIndex("cityNM"));
					data.mEndName = c.getString(c.getColumnIndex("cityNM"));
					data.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
					data.roadId = c.getString(c.getColumnIndex("roadID"));
					data.roadName = c.getString(c.getColumnIndex("roadName"));
					data.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
					data.cctvId = c.getString(c.getColumnIndex("cctvId"));
					data.latitude = c.getDouble(c.getColumnIndex("lat"));
					data.longitude = c.getDouble(c.getColumnIndex("lng"));
					// Screen position scaled by dpiRatio: a stored cityX of 100 becomes 200 on a
					// density-3.0 screen.
					data.x = (int)(c.getInt(c.getColumnIndex("cityX")) * dpiRatio);
					data.y = (int)(c.getInt(c.getColumnIndex("cityY")) * dpiRatio);
					data.cityStartName_param = c.getString(c.getColumnIndex("cityNM_param"));
					data.cityEndName_param = c.getString(c.getColumnIndex("cityNM_param"));
				} 
				c.close();
			}
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} 
		finally
		{
			if (c != null) c.close();
			if (db != null)db.close();
		}

		return data;
	}

	
	@Override
	protected void onResume() {
	
		super.onResume();
		
		// Reloads only after a result screen was opened from here, using the table of the tab that
		// is showing, and switches between the list and the empty-list text based on the row
		// count.
		if(isNextDisplay == true){
			int rowCount = 0;
			if(mLatelyFArrayList != null){
				mLatelyFArrayList.clear();
			}

			if(isCheckButton == false){//최근검색 리스트
				rowCount = getQueryTable(DBTableLately);
				mNoListText.setText(getString(R.string.oneclick_nolately));
			}
			else{//즐겨찾기 리스트
				rowCount = getQueryTable(DBTableFavorite);
				mNoListText.setText(getString(R.string.oneclick_nofavorite));
			}
			
			isNextDisplay = false;
			mLatelyFAdaper.notifyDataSetChanged();
			
			if(rowCount == 0){
				mLatelyFavoriteList.setVisibility(View.GONE);
				mNoListText.setVisibility(View.VISIBLE);
			}
			else{
				mLatelyFavoriteList.setVisibility(View.VISIBLE);
				mNoListText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(keyCode){
		// The break sits inside the if, so a back press with no suggestion list open falls through
		// to the default case and the usual back handling.
		case KeyEvent.KEYCODE_BACK:
			if(mEditTextClick)
			{
				listview.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				mLatelyFavoriteLayout.setVisibility(View.VISIBLE);
				mEditTextClick = false;
				result = true;
				break;
			}
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}	
	
	
	public void onClick(View v) {
		 
		
		// Toggles favorite state for a recent row. The lately row's favoriteCheck, the
		// oneclick_favorite row and the FavoriteDBManager entry change together, and the in-memory
		// flag is flipped last so the adapter redraws the new state.
		if(v.getId() == R.id.lately_favorite_favorite){
			// The tag holds the row's position in mLatelyFArrayList.
			int checkNumber =  (Integer) v.getTag();
			CityData data = mLatelyFArrayList.get(checkNumber);
			String str = data.mStartName;
			String end = data.mEndName;
			if(data.mFavoiteCheck == 1){
				setDBUpdata(0, data.mId, str, end);
				setFavoriteDBDelete(str, end);
				setMainFavoriteDelete(str, end);
				data.mFavoiteCheck = 0;
			}else{
				setDBUpdata(1, data.mId, str, end);
				setFavoriteInsert(str, end);
				setMainFavoriteInsert(str, end);
				data.mFavoiteCheck = 1;
			}			

			mLatelyFArrayList.set(checkNumber, data);
			mLatelyFAdaper.setFavoriteUiChange(v);
			mLatelyFAdaper.notifyDataSetChanged();
		}
		
		else if(v.getId() == R.id.lately_favorite_delete){
			// Deletes the row from the table of the current tab. On the favorite tab the entry in
			// FavoriteDBManager is removed too, and setLatelyAndFavoriteDbDataDelete clears
			// favoriteCheck on the matching recent row.
			int checkNumber =  (Integer) v.getTag();
			CityData data = mLatelyFArrayList.get(checkNumber);
			setLatelyAndFavoriteDbDataDelete(data.mId, data.mStartName, data.mEndName);
			if(mCheckTab == 1){
				setMainFavoriteDelete(data.mStartName, data.mEndName);
			}
			
			mLatelyFArrayList.remove(checkNumber);
			mLatelyFAdaper.notifyDataSetChanged();
			// After the last row is removed, the list is swapped for the tab's empty-list text.
			if(mLatelyFArrayList.size() == 0){
				
				mLatelyFavoriteList.setVisibility(View.GONE);
				mNoListText.setVisibility(View.VISIBLE);
				
				if(isCheckButton == false){
					mNoListText.setText(getString(R.string.oneclick_nolately));
				}else{
					mNoListText.setText(getString(R.string.oneclick_nofavorite));
				}
			}
		}
		
		else if(v.getId() == R.id.oneclick_lately_btn){
			// Recent tab: mCheckTab and isCheckButton are kept in step here and in the favorite
			// branch, as 0/false for recent and 1/true for favorite.
			mCheckTab = 0;
			mLatelyBtn.setTextColor(Color.WHITE);
			mLatelyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchmenu_non));
			mFavoriteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchmenu_on));
			mFavoriteBtn.setTextColor(Color.BLACK);
			
			int rowCount = getQueryTable(DBTableLately);
			
			if(rowCount ==  0){
				mNoListText.setVisibility(View.VISIBLE);
				mNoListText.setText(getString(R.string.oneclick_nolately));
			}else{
				mLatelyFavoriteList.setVisibility(View.VISIBLE);
				mNoListText.setVisibility(View.GONE);
			}
			
			isCheckButton = false;
			mLatelyFAdaper.setFavoriteSetting(isCheckButton);
			mLatelyFAdaper.notifyDataSetChanged();
		}
		
		else if(v.getId() == R.id.oneclick_favorite_btn){
			
			// Favorite tab: the list is reloaded from oneclick_favorite, whose rows carry no
			// favoriteCheck column.
			mCheckTab = 1;
			mLatelyBtn.setTextColor(Color.BLACK);
			mLatelyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchmenu_on));
			mFavoriteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchmenu_non));
			mFavoriteBtn.setTextColor(Color.WHITE);
			
			int rowCount = getQueryTable(DBTableFavorite);
			
			isCheckButton = true;
				
			if(rowCount ==  0){
				mNoListText.setVisibility(View.VISIBLE);
				mNoListText.setText(getString(R.string.oneclick_nofavorite));
			}else{
				mLatelyFavoriteList.setVisibility(View.VISIBLE);
				mNoListText.setVisibility(View.GONE);
			}
			mLatelyFAdaper.setFavoriteSetting(isCheckButton);
			mLatelyFAdaper.notifyDataSetChanged();
		}
		else if(v.getId() == R.id.oneclick_imageviewBack){

			// The back image behaves like the back key: it closes an open suggestion list first
			// and finishes the activity only when none is shown.
			if(mEditTextClick){
				listview.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				mLatelyFavoriteLayout.setVisibility(View.VISIBLE);
				mEditTextClick = false;
			}
			else{
				finish();
			}
			
		}
		else if(v.getId() == R.id.oneclick_imageviewHome){
			Intent i = new Intent(OneClickMainSearchActivity.this, VallevelNewMainActivity.class);
			// CLEAR_TOP returns to an existing main activity instance below this one instead of
			// stacking a new one; this screen also finishes itself.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}
		
	/**
	 * Replaces the contents of mLatelyFArrayList with the rows of the given table and returns
	 * their count, 0 for an empty table. The table name is concatenated into the SQL, so only the
	 * two table-name fields are passed in.
	 */
	private int getQueryTable(String strTableName) {


		if (mLatelyFArrayList != null)
		{
			mLatelyFArrayList.clear();
		}

		Cursor cursor;
		String strSql = "select * from " + strTableName + "";
		cursor = mDatabase.rawQuery(strSql, null);


		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			do {
				String startname = cursor.getString(cursor.getColumnIndex("startname"));
				String endname = cursor.getString(cursor.getColumnIndex("endname"));
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				CityData city = new CityData();
				city.mStartName = startname;
				city.mEndName = endname;
				city.mId = id;
				// favoriteCheck is read only from oneclick_lately; rows from oneclick_favorite
				// leave mFavoiteCheck as CityData sets it.
				if (strTableName.equals(DBTableLately)) {
					int favorite = cursor.getInt(cursor.getColumnIndex("favoriteCheck"));
					city.mFavoiteCheck = favorite;
				}
				mLatelyFArrayList.add(city);
			} while (cursor.moveToNext());
		}

		// Reverses the cursor order: rows A, B, C come out as C, B, A.
		Collections.reverse(mLatelyFArrayList);

		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Resets favoriteCheck to 0 on the first recent row that holds this pair; nothing changes when
	 * no such row exists.
	 */
	private void setLatelyFavoireCheckUpdata(String startName, String endName){
		String strSelectSql = "select * from oneclick_lately where startname = ? and endname = ?";
		 
		Cursor c = mDatabase.rawQuery(strSelectSql, new String[] {String.valueOf(startName), String.valueOf(endName)});


		if(c.getCount() > 0){
			c.moveToFirst();
			String strId= c.getString(c.getColumnIndex("_id"));
			String whereClause = "_id = " + strId;
			ContentValues valuse = new ContentValues();
			valuse.put("favoriteCheck", 0);
			 
			mDatabase.update(DBTableLately, valuse, whereClause, null);
		}    
		c.close();

	}

	
	/**
	 * Finds the first oneclick_favorite row for the pair and deletes it by its _id.
	 */
	private void setFavoriteDBDelete(String str, String end) {
		String strSelectSql = "select * from oneclick_favorite where startname = ? and endname = ?";
		 
		Cursor c = mDatabase.rawQuery(strSelectSql, new String[] {String.valueOf(str), String.valueOf(end)});
		c.moveToFirst();
		String strId= c.getString(c.getColumnIndex("_id"));

		c.close();
		mDatabase.delete(DBTableFavorite, "_id = " + strId, null);
	}

	/**
	 * Sets favoriteCheck on the oneclick_lately row with the given _id; str and end are not used.
	 */
	private void setDBUpdata(int check, String id, String str, String end) {
		String whereClause = "_id = " + id;
		ContentValues valuse = new ContentValues();
		valuse.put("favoriteCheck", check);

		 
		mDatabase.update(DBTableLately, valuse, whereClause, null);
	}


	private void setMainFavoriteInsert(String lateStart, String lateEnd){

		// The pair is stored under type 12 with the OneClick title only when a count of matching
		// entries is 0, so toggling twice does not add a duplicate.
		selectListCnt = dbManager.selectOneClickFavoriteCount(12,  getString(R.string.titleOneClick), lateStart, lateEnd);
		if(selectListCnt == 0){
			dbManager.insertRoadFavorite(12, getString(R.string.titleOneClick), "", "", "", "", "", "", "", "", lateStart, "", lateEnd, "", "");
		}
	}

	private void setMainFavoriteDelete(String lateStart, String lateEnd) {
		dbManager.setDeleteData(lateStart,lateEnd);
	}

	/**
	 * isCheckButton picks the table for the delete. Removing a favorite also clears the favorite
	 * flag on the matching recent row, so that row shows as not favorite when the recent tab is
	 * reloaded.
	 */
	private void setLatelyAndFavoriteDbDataDelete(String id, String startName, String endName) {
		 
		String whereClause = "_id =" + id;
		if(isCheckButton == false){
			mDatabase.delete(DBTableLately, whereClause, null);
		}else{
			mDatabase.delete(DBTableFavorite, whereClause, null);
			setLatelyFavoireCheckUpdata(startName, endName);
		}
		mLatelyFAdaper.notifyDataSetChanged();
	}
	
	/**
	 * Returns the cityNM_param of the first city_newlocation row with this exact name, or an empty
	 * string when there is none. The highway database is opened and closed on each call.
	 */
	private String getCityNewLocation(String strName){
		
		try {
			dbHandler = new HighwayInfoDBOpenHandler(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		SQLiteDatabase db = dbHandler.getReadableDatabase();
		String strQuery = "select * from city_newLocation where cityNM = ?";
		Log.d("Koo", "query = "+strQuery);
		Cursor c = db.rawQuery(strQuery, new String[] {String.valueOf(strName)});
		
		String getParam = "";
		
		if(c.getCount() > 0){
			c.moveToFirst();
			getParam = c.getString(c.getColumnIndex("cityNM_param"));
		}
		c.close();
		db.close();
		
		return getParam;
	}
	
	@SuppressWarnings("unchecked")
	private class compareType implements Comparator{

		public int compare(Object o1, Object o2) {
		    int result;
		    CityData p1 = (CityData)o1 ;
		    CityData p2 = (CityData)o2 ;
		   
		    result = p2.juyo - p1.juyo ;                
		   
		    return result;
		}
	}
	
	@SuppressWarnings("unchecked")
	private class compareType2 implements Comparator{

		public int compare(Object o1, Object o2) {
		    int result = 0;
		    CityData p1 = (CityData)o1 ;
		    CityData p2 = (CityData)o2 ;
		    
		    if (p1.distance > p2.distance)
		    {
		    	result = 1;
		    }
		    else if (p1.distance < p2.distance)
		    {
		    	result = -1;
		    }
		    else
		    {
		    	result = 0;
		    }

		    return result;
		}
	}

	/**
	 * Shows mCitySortList for both suggestion lists and reads the two EditTexts directly to decide
	 * what to highlight. Each getView call inflates a new view rather than reusing the one passed
	 * in.
	 */
	private class CustomAdapter extends BaseAdapter implements SectionIndexer
	{
		private Context mCtx;

		private CustomAdapter(Context context)
		{
			mCtx = context;

		}
		 
		public int getCount() {
			return mCitySortList != null ? mCitySortList.size() : 0;
		}

		/**
		 * getItem and getItemId always return 0; the click handlers index mCitySortList
		 * themselves.
		 */
		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Title rows use the title layout and show strTitle. Name rows show cityName only while
		 * one of the two fields has focus, with the typed text highlighted inside it.
		 */
		public View getView(int position, View v, ViewGroup parent) {
			View view;
			CityData data = mCitySortList.get(position);

			if (data.isTitlebar)
			{
				view =LayoutInflater.from(mCtx).inflate(R.layout.oneclick_search_title, parent, false);
				TextView txt = (TextView) view.findViewById(R.id.oneSearchTitle);
				txt.setText(data.strTitle);
			}
			else
			{
				view =LayoutInflater.from(mCtx).inflate(R.layout.oneclick_search_listitem, parent, false);
				TextView txt = (TextView) view.findViewById(R.id.oneSearchTxt);

				// Highlights the first occurrence of the typed text inside the name in bold, blue,
				// at 1.2 times the size. A name that does not contain the text is shown plain.
				if(sEditText.isFocused()){
					if(!sEditText.getText().toString().equals(""))
					{
						if(data.cityName.toString().contains(sEditText.getText().toString()))
						{
							// Example: name "동서울" with typed "서" gives termStart 1 and termStop 2,
							// so only the middle character is styled.
							int termStart = data.cityName.toString().indexOf(sEditText.getText().toString());
							int termStop = termStart + sEditText.getText().toString().length();

							SpannableStringBuilder sp = new SpannableStringBuilder(data.cityName.toString());
							sp.setSpan(new StyleSpan(Typeface.BOLD), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							sp.setSpan(new RelativeSizeSpan(1.2f), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							sp.setSpan(new ForegroundColorSpan(Color.BLUE), termStart, termStop,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
				
				if(eEditText.isFocused()){

					if(!eEditText.getText().toString().equals(""))
					{
						if(data.cityName.toString().contains(eEditText.getText().toString()))
						{
							int termStart = data.cityName.toString().indexOf(eEditText.getText().toString());
							int termStop = termStart + eEditText.getText().toString().length();

							SpannableStringBuilder sp = new SpannableStringBuilder(data.cityName.toString());
							sp.setSpan(new StyleSpan(Typeface.BOLD), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							sp.setSpan(new RelativeSizeSpan(1.2f), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							sp.setSpan(new ForegroundColorSpan(Color.BLUE), termStart, termStop,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
			}
 
			
			// Distance is shown in whole kilometres, truncated: 2500 becomes "2km".
			if (data.juyo == 3)
			{
				TextView txtD = (TextView) view.findViewById(R.id.oneDistxt);
				txtD.setText(String.valueOf((int)(data.distance / 1000.0f))+"km");
			}

			return view;
		}

		/**
		 * Returns the first position for a section, or -1 when none matches. Section 0 looks for
		 * juyo 3 or 4 and section 1 for juyo 1 or 2, so in the full list section 1 finds the title
		 * row at 0. Higher sections match juyo-0 rows by the initial consonant of their first
		 * syllable.
		 */
		public int getPositionForSection(int section) {
			if (section == 35) return 0;
			
			for (int i = 0; i < mCitySortList.size(); ++i)
			{
				if ((section == 0 &&  (mCitySortList.get(i).juyo == 3 || mCitySortList.get(i).juyo == 4))
						|| ((section == 1 &&  (mCitySortList.get(i).juyo == 1 || mCitySortList.get(i).juyo == 2)))  )
				{
					return i;
				}
				else
				{
					if (mCitySortList.get(i).juyo == 0 )
					{
						String name = mCitySortList.get(i).cityName;
			            // Example: "나" is U+B098, so the offset is 45208 - 44032 = 1176; 1176 /
			            // 588 = 2, which matches section 4. Names starting with "가" give 0 and
			            // match section 2.
			            int syllableOffset = name.charAt(0) - '\uAC00'; 
						int  firstChar = syllableOffset/(21*28);//첫 음절의 초성 순번 (초성당 21*28 음절)
						if ( firstChar == (section - 2)) return i;
					}
				}
			}
			return -1;
		}

		public int getSectionForPosition(int position) {
			return 0;
		}

		public Object[] getSections() {
			return null;
		}

	}
}
