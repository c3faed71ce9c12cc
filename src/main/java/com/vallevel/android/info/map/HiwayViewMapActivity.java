/*
 * Shows a traffic map in one of four modes chosen from the launching intent's action: full
 * highway, Seoul area, MODE_KUKDO_MAP, or a forecast map for a chosen day and hour. Road links are
 * coloured by congestion grade, and CCTV and route-number icons open detail screens. onCreate
 * fills the shared MapDataArray from the GPS_MAP table and builds the layout, then starts a worker
 * that loads link geometry, CCTV and icon rows from SQLite into the ViewTouchImage, decodes the
 * base bitmap and fetches grades from the server. Workers hand results to the main thread through
 * returnRes (bitmap shown) and then returnRes2 (lines drawn, labels set), while mHandler1 and
 * mHandler2 drive popups, the progress layout and a server CCTV download. Fields such as mMode,
 * bm, selectDay and the mapLevel*_3 maps are shared between the main thread and these workers.
 */
package com.vallevel.android.info.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.broadcast.KukdoCCTVActivity;
import com.vallevel.android.broadcast.WideCCTVActivity;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.layout.SidebarLayout;
import com.vallevel.android.common.layout.SpeedSidebarLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.dialog.LoadingDialog;
import com.vallevel.android.info.HiwayInfoActivity;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.json.MapJsonData;
import com.vallevel.android.json.MapJsonDataHandler;
import com.vallevel.android.json.MapJsonEstimatedData;
import com.vallevel.android.json.MapJsonEstimatedDataHandler;
import com.vallevel.android.json.WebDownloader;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Popup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate sets mInstance to the activity that getInstance returns. The two listener interfaces
 * serve the layer dialog's buttons (onClick) and the route-number checkbox (onCheckedChanged).
 */
public class HiwayViewMapActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {

	private static final String TAG = HiwayViewMapActivity.class
			.getSimpleName();

	/**
	 * These values are passed to MainRelativeLayout and touchImg, so they must keep their numbers.
	 */
	private static final int MODE_FULL_MAP = 0;
	private static final int MODE_SEOUL_MAP = 1;
	private static final int MODE_KUKDO_MAP = 2;
	private static final int MODE_TOM_MAP = 3;

	ProgressBar progressBar2;
	private LinearLayout progressLayout;
	private HighwayInfoDBOpenHandler dbHandler;
	private MainRelativeLayout mainLayout;

	ViewTouchImage touchImg;
	private SidebarLayout sidebar;
	Button radiobtn;
	ImageButton nosun, cctv, remark, refresh, mMapChange;
	private CheckBox mICOnOff, mCCTVOnOff, mJCOnOff, mRouteNumber;
	private Button mRouteSerch, mPopExit;
	/**
	 * Set once in onCreate from the intent action. Every loader and click handler reads it to pick
	 * tables, URLs, bitmaps and detail screens.
	 */
	private int mMode;
	/**
	 * Index into the six region labels. It is read from the preference key "mSelect", where the
	 * stored default 6 is turned into 1, and written by getLocalDialog; values outside 0–5 would
	 * overflow the label arrays it indexes.
	 */
	private int mSelect;
	private String currentMonth = "";
	private int currentDay = 0;
	private Button mLegend, mRefresh;
	private Button mMapIconView;
	private Popup mPopUp;
	/**
	 * Set true when getMapImage or getEstimatedMapImage starts and false again in returnRes2.
	 * runRefresh skips a new fetch while it is true.
	 */
	private boolean isRefresh = false;
	private RelativeLayout comment_layout, gubun_layout, relativeView;
	private TextView realtime, remark_img, mTimeTxt, mTimeTxt2;
	/**
	 * Built while the activity object is constructed on the main thread, so runnables posted to it
	 * run there; runRefresh and Estimated use it to reset timeCnt.
	 */
	private Handler handler = new Handler();
	/**
	 * Timestamp shown by returnRes2. It holds either the server time from getTimeData, or
	 * selectDay plus selectTime after an hour pick, and is displayed only when it is exactly
	 * twelve characters.
	 */
	private String mTimeStr;
	/**
	 * True when the mode's map_N.png exists under the app's data directory; the bitmap is then
	 * decoded from that file rather than from the bundled drawable.
	 */
	private boolean isLocalImage = false;
	private boolean isSidebar = false;
	/**
	 * Base context assigned in onCreate before the first loader starts; the loaders use it to look
	 * up the server name.
	 */
	private Context m_context;
	private TextView txtLocal;

	HttpClient httpClient;

	InputStream inputStream;
	protected static final int REQUEST = 0x0000;
	protected static final int REQUEST_CITY = 0x0001;
	protected Activity thisActivity;

	private HorizontalScrollView _scroll;
	private ViewGroup _layout2;
	private ViewGroup _layout;
	private Button _arrow_left;
	private Button _arrow_right;

	Handler mHandler;
	ImageView imgComment;
	GregorianCalendar cal;

	/**
	 * Per-zoom CCTV sets rebuilt by setCctvInfo. Level 3 holds every CCTV with zoom 1 to 3, level
	 * 2 those with zoom 1 or 2, and level 1 only zoom 1, so one CctvInfo can sit in all three
	 * maps.
	 */
	private HashMap<String, CctvInfo> mapLevel1_3;
	private HashMap<String, CctvInfo> mapLevel2_3;
	private HashMap<String, CctvInfo> mapLevel3_3;
	{
		mapLevel1_3 = new HashMap<String, CctvInfo>();
		mapLevel2_3 = new HashMap<String, CctvInfo>();
		mapLevel3_3 = new HashMap<String, CctvInfo>();
	}

	/**
	 * setCctvInfo appends each maptype 3 row here, carrying its stream URL plus the road and node
	 * names taken from the kukdo queues.
	 */
	public ArrayList<CctvInfo> listcctvInfo = new ArrayList<CctvInfo>();

	/**
	 * Opens the screen for a tapped CCTV. The choice runs on a new thread because the
	 * MODE_KUKDO_MAP path downloads a status check first. Highway CCTVs (full or Seoul mode, or a
	 * roadId starting with H or W) go to WideCCTVActivity when roadClass is "3" and to
	 * HiwayCCTVActivity otherwise. The rest ask the server for aliveCount and open
	 * KukdoCCTVActivity, or show the returned message.
	 */
	public void startDetailPopup(final CctvInfo info) {

		// beDrawCctv is flipped by the cctv button, so while CCTV markers are hidden, taps on
		// their positions do nothing.
		if (touchImg == null || touchImg.beDrawCctv == false) {
			return;
		}
		new Thread() {
			public void run() {

				if (mMode == MODE_FULL_MAP || mMode == MODE_SEOUL_MAP
						|| info.roadId.substring(0, 1).equals("H")
						|| info.roadId.substring(0, 1).equals("W")) {

					if (info.roadClass.equals("3")) {
						Intent intent = new Intent(getBaseContext(),
								WideCCTVActivity.class);

						// roadIdS keeps the first four characters and adds one to the fifth:
						// "ABCD1" gives "ABCD2". A fifth digit of 9 gives "10" and a six-character
						// id, and roadId needs at least five characters or substring throws.
						intent.putExtra("roadIdS",
								info.roadId.substring(0, 4)
										+ String.valueOf(Integer
												.valueOf(info.roadId.substring(
														4, 5)) + 1));
						intent.putExtra("roadIdE", info.roadId);
						intent.putExtra("roadName", info.roadDesc);
						intent.putExtra("roadNo", info.roadId.substring(2, 4));
						startActivityForResult(intent, -1);
					} else {
						Log.e("info.id", "info.id" + info.id);
						Log.e("info.roadId", "info.roadId" + info.roadId);

						// Looks up the stream details for this road and CCTV id; data supplies
						// roadNo, boundName and streamUrl for the intent below.
						CctvData data = XMLGlobal.getSelectedCctvData(
								info.roadId, info.id, HiwayViewMapActivity.this);

							Intent intent = new Intent(
									HiwayViewMapActivity.this,
									HiwayCCTVActivity.class);
							intent.putExtra("roadNo", data.roadNo);
							intent.putExtra("roadIdS", info.roadId);

							// Here roadIdE is the fifth digit minus one, the reverse of the
							// wide-CCTV case: "ABCD2" gives "ABCD1", while a fifth digit of 0
							// gives "-1".
							intent.putExtra("roadIdE", info.roadId.substring(0,
									4)
									+ String.valueOf(Integer.valueOf(info
											.roadId.substring(4, 5)) - 1));

							intent.putExtra("roadId", info.roadId);
							intent.putExtra("boundName", data.boundName);
							intent.putExtra("roadName", info.roadName);
							intent.putExtra("imgUrl", "");
							intent.putExtra("streamUrl", data.streamUrl);
							intent.putExtra("cctvId", info.id);
							intent.putExtra("routeFlag", "S");
							intent.setAction("mapcctv");
							intent.putExtra("menutab", true);

							startActivityForResult(intent, -1);

					}
				} else {

					String resultMsg = "";
					// Blocking download on this worker thread. Here roadId is the plain road
					// number, which is also parsed for the N%03d ids below.
					String jsonData = WebDownloader.downloadCrypto(HttpClient
							.getServerName2(m_context)
							+ "/api/map3cctv.do?roadNo="
							+ info.roadId
							+ "&op=aliveCount");

					// A null download ends the thread quietly: no screen and no dialog appear.
					if (jsonData != null) {

						JsonParser jsonParser = new JsonParser();

						JsonElement rootElem = jsonParser.parse(jsonData);
						if (rootElem.isJsonObject()) {
							// resultMsg stays empty when the root is not an object. An object with
							// no resultMsg member makes getAsString fail, ending the thread.
							resultMsg = rootElem.getAsJsonObject()
									.get("resultMsg").getAsString();

						}

						// An empty resultMsg means the CCTV can be opened; any other text is shown
						// to the user instead.
						if ("".equals(resultMsg)) {

							LoadingDialog ld = new LoadingDialog(
									HiwayViewMapActivity.this);
							// Direction ids come from the road number: roadId "1" gives roadIdE
							// "N0011" and roadIdS "N0012". A non-numeric roadId makes parseInt
							// throw.
							String roadIdE = String.format("N%03d1",
									Integer.parseInt(info.roadId));
							String roadIdS = String.format("N%03d2",
									Integer.parseInt(info.roadId));
							CctvData data = XMLGlobal.getSelectedKukdoCctvData(
									roadIdS, info.id, HiwayViewMapActivity.this);
							Intent intent = new Intent(
									HiwayViewMapActivity.this,
									KukdoCCTVActivity.class);
							intent.putExtra("roadNo", data.roadNo);
							intent.putExtra("roadIdS", roadIdS);
							intent.putExtra("roadIdE", roadIdE);
							intent.putExtra("roadId", roadIdS);
							intent.putExtra("boundName", data.boundName);
							intent.putExtra("imgUrl", "");
							intent.putExtra("streamUrl", data.streamUrl);
							intent.putExtra("cctvId", info.id);
							intent.putExtra("routeFlag", "S");
							intent.setAction("mapcctv");
							intent.putExtra("menutab", true);
							ld.setCheck();
							ld.run();
							startActivity(intent);

						} else {
							// Copied into a final local for the runnable; the dialog has to be
							// built on the main thread, not on this worker.
							final String message = resultMsg;
							runOnUiThread(new Runnable() {
								public void run() {
									new AlertDialog.Builder(HiwayViewMapActivity.this)
											.setTitle("CCTV 안내")
											.setMessage(message)
											.setPositiveButton(
													"확인",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}
							});
						}
					}

				}
			}
		}.start();
	}

	/**
	 * Opens the section list for a tapped route-number icon. roadIdS is the icon's own roadId, and
	 * roadIdE is the opposite direction, found by lowering an even fifth character to the odd one
	 * before it: "ABCD2" gives "ABCD1". Highway modes handle 2, 4 and 6, and MODE_KUKDO_MAP
	 * handles only 2; any other id is passed unchanged as both ends.
	 */
	public void startDetailTraffic(RoadNoInfo info) {

		if (mMode == MODE_FULL_MAP || mMode == MODE_SEOUL_MAP
				|| mMode == MODE_TOM_MAP) {

			Intent intent = new Intent(HiwayViewMapActivity.this,
					HiwayViewListActivity.class);

			intent.putExtra("roadNo", info.roadNo);
			intent.putExtra("roadName", info.roadName);
			String roadIdE = info.roadId;

			if (roadIdE.substring(4, 5).equals("2")) {
				roadIdE = roadIdE.substring(0, 4) + "1";
			} else if (roadIdE.substring(4, 5).equals("4")) {
				roadIdE = roadIdE.substring(0, 4) + "3";
			} else if (roadIdE.substring(4, 5).equals("6")) {
				roadIdE = roadIdE.substring(0, 4) + "5";
			}

			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", info.roadId);
			intent.putExtra("menutab", true);
			startActivity(intent);

		} else if (mMode == MODE_KUKDO_MAP) {
			Intent intent = new Intent(HiwayViewMapActivity.this,
					KukdoViewListActivity.class);

			intent.putExtra("roadNo", info.roadNo);
			intent.putExtra("roadName", info.roadName);
			String roadIdE = info.roadId;

			if (roadIdE.substring(4, 5).equals("2")) {
				roadIdE = roadIdE.substring(0, 4) + "1";
			}

			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", info.roadId);
			intent.putExtra("routeFlag", "S");
			intent.putExtra("menutab", true);
			startActivity(intent);

		}
	}

	/**
	 * Holds the last activity whose onCreate got past the network check, or null before any did;
	 * getInstance hands it to other code.
	 */
	private static HiwayViewMapActivity mInstance = null;

	public static HiwayViewMapActivity getInstance() {
		return mInstance;
	}

	boolean stop = true;
	boolean beDrawLine = false;

	/**
	 * Builds the screen in a fixed order: setMapQuery first, since it needs only the database,
	 * then the mode from the action, the layout, and the forecast day and hour bars. Only after
	 * that, and only with a network connection, come the map view, its buttons and the first load.
	 * Without a connection only the alert appears and touchImg stays null, so none of the buttons
	 * that use it get listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 실행동안 화면 off X

		super.onCreate(savedInstanceState);

		Log.i(TAG, "oncreate()");

		// getAction is dereferenced below, so the launching intent must carry an action. Any
		// action other than the three named ones selects MODE_TOM_MAP.
		String action = getIntent().getAction();

		// The same three paths getMapImage decodes from; here they only decide isLocalImage.
		String map1 = "/data/data/" + getApplicationContext().getPackageName()
				+ "/image/map_1.png";
		String map2 = "/data/data/" + getApplicationContext().getPackageName()
				+ "/image/map_2.png";
		String map3 = "/data/data/" + getApplicationContext().getPackageName()
				+ "/image/map_3.png";

		File files1 = new File(map1);
		File files2 = new File(map2);
		File files3 = new File(map3);

		// Besides refilling the GPS_MAP data, this assigns dbHandler, which the later loaders find
		// already made.
		setMapQuery();

		if (action.equals("highway")) {
			mMode = MODE_FULL_MAP;
			if (files1.exists()) {
				isLocalImage = true;
			}

		} else if (action.equals("highwayseoul")) {
			mMode = MODE_SEOUL_MAP;
			if (files2.exists()) {
				isLocalImage = true;
			}
		} else if (action.equals("highwayroad")) {
			mMode = MODE_KUKDO_MAP;
			if (files3.exists()) {
				isLocalImage = true;
			}
		} else {
			// MODE_TOM_MAP shares the full map's image file, map_1.png.
			mMode = MODE_TOM_MAP;
			if (files1.exists()) {
				isLocalImage = true;
			}
		}

		RelativeLayout infoLayout;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = new MainRelativeLayout(this);

		infoLayout = (RelativeLayout) inflater.inflate(R.layout.hwmapmain,
				null);

		// Both branches pass the same arguments to setCustomContentView; only the title differs.
		if (mMode == MODE_TOM_MAP) {
			mainLayout.setCustomContentView(infoLayout, 6, mMode, 11);
			mainLayout.setTitle("미래 교통지도");

		} else {
			mainLayout.setCustomContentView(infoLayout, 6, mMode, 11);
			mainLayout.setTitle(getString(R.string.titleHiwayMap));
		}

		setContentView(mainLayout);

		mPopUp = new Popup(this);

		comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
		gubun_layout = (RelativeLayout) findViewById(R.id.gubun_layout);
		radiobtn = (Button) findViewById(R.id.radiobtn);

		// The comment strip shows in full and MODE_KUKDO_MAP, the region strip only in Seoul mode,
		// and neither in forecast mode.
		if (mMode == MODE_SEOUL_MAP) {
			comment_layout.setVisibility(View.GONE);
			gubun_layout.setVisibility(View.VISIBLE);
		} else if (mMode == MODE_TOM_MAP) {
			comment_layout.setVisibility(View.GONE);
			gubun_layout.setVisibility(View.GONE);
		} else {
			comment_layout.setVisibility(View.VISIBLE);
			gubun_layout.setVisibility(View.GONE);

		}

		relativeView = (RelativeLayout) findViewById(R.id.relativeView);
		_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		_layout = (ViewGroup) findViewById(R.id.linearLayout1);
		_layout2 = (ViewGroup) findViewById(R.id.linearLayout2);
		_arrow_left = (Button) findViewById(R.id.arrow_left);
		_arrow_right = (Button) findViewById(R.id.arrow_right);

		// The hour scroller and its arrows show only for the action "highwayTom". Any other
		// unnamed action still selects MODE_TOM_MAP, but with them hidden.
		if (!action.equals("highwayTom")) {
			relativeView.setVisibility(View.GONE);
			_scroll.setVisibility(View.GONE);
			_layout2.setVisibility(View.GONE);
		}

		// "yyyyMMdd" always yields eight characters, so substring(0, 8) here and in the day
		// handlers is the whole string, and currentDay becomes an eight-digit int.
		fmt = new SimpleDateFormat("yyyyMMdd");
		cal = new GregorianCalendar();

		currentDay = Integer.parseInt(fmt.format(cal.getTime()).substring(0, 8));

		btn_first = (Button) findViewById(R.id.btn_first);
		btn_second = (Button) findViewById(R.id.btn_second);
		btn_third = (Button) findViewById(R.id.btn_third);
		btn_fourth = (Button) findViewById(R.id.btn_fourth);
		btn_fifth = (Button) findViewById(R.id.btn_fifth);
		btn_sixth = (Button) findViewById(R.id.btn_sixth);
		btn_seventh = (Button) findViewById(R.id.btn_seventh);
		btn_eightth = (Button) findViewById(R.id.btn_eightth);


		mPlus = (Button) findViewById(R.id.map_plus);
		mMinus = (Button) findViewById(R.id.map_minus);

		// dayCal walks the eight days for the weekday labels, while cal below walks them again for
		// the weekend colours.
		java.util.GregorianCalendar dayCal = new GregorianCalendar();

		if (mMode == MODE_TOM_MAP) {

			// In the last hour of the day the day buttons start from tomorrow
			Calendar calendar = Calendar.getInstance();
			int cur_time = calendar.get(Calendar.HOUR_OF_DAY);
			cal = new GregorianCalendar();

			// At hour 23 today moves one day ahead first, and the other seven dates are rebuilt
			// from it. TextColorChange and onBtnClickListener subtract that day again when they
			// need the real current day.
			if (cur_time + 1 == 24) {

				today = new Date(today.getTime() + (long) 1 * 24 * 60 * 60
						* 1000);
				tomorrow = new Date(today.getTime() + (long) 1 * 24 * 60 * 60
						* 1000);
				sixth = new Date(today.getTime() + (long) 5 * 24 * 60 * 60
						* 1000);
				seventh = new Date(today.getTime() + (long) 6 * 24 * 60 * 60
						* 1000);
				eightth = new Date(today.getTime() + (long) 7 * 24 * 60 * 60
						* 1000);
				third = new Date(today.getTime() + (long) 2 * 24 * 60 * 60
						* 1000);
				fourth = new Date(today.getTime() + (long) 3 * 24 * 60 * 60
						* 1000);
				fifth = new Date(today.getTime() + (long) 4 * 24 * 60 * 60
						* 1000);

				dayCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}

			// Labels each day button as MM/dd (weekday): characters 4–6 and 6–8 of its yyyyMMdd
			// date, plus the one-letter weekday from dayCal, which advances in step with the
			// button index.
			for (int i = 0; i < 8; i++) {

				int day = dayCal.get(GregorianCalendar.DAY_OF_WEEK);
				String dayofweek = "";
				switch (day) {
				case GregorianCalendar.SUNDAY:
					dayofweek = "일";
					break;
				case GregorianCalendar.MONDAY:
					dayofweek = "월";
					break;
				case GregorianCalendar.TUESDAY:
					dayofweek = "화";
					break;
				case GregorianCalendar.WEDNESDAY:
					dayofweek = "수";
					break;
				case GregorianCalendar.THURSDAY:
					dayofweek = "목";
					break;
				case GregorianCalendar.FRIDAY:
					dayofweek = "금";
					break;
				case GregorianCalendar.SATURDAY:
					dayofweek = "토";
					break;
				}
				if (i == 0) {

					btn_first
							.setText(fmt.format(today).substring(4, 6)
									+ "/"
									+ fmt.format(today).substring(6, 8)
									+ " (" + dayofweek + ")");

				} else if (i == 1) {

					btn_second.setText(fmt.format(tomorrow).substring(4, 6)
							+ "/" + fmt.format(tomorrow).substring(6, 8) + " ("
							+ dayofweek + ")");

				} else if (i == 2) {

					btn_third.setText(fmt.format(third).substring(4, 6) + "/"
							+ fmt.format(third).substring(6, 8) + " ("
							+ dayofweek + ")");

				} else if (i == 3) {

					btn_fourth.setText(fmt.format(fourth).substring(4, 6) + "/"
							+ fmt.format(fourth).substring(6, 8) + " ("
							+ dayofweek + ")");

				} else if (i == 4) {

					btn_fifth.setText(fmt.format(fifth).substring(4, 6) + "/"
							+ fmt.format(fifth).substring(6, 8) + " ("
							+ dayofweek + ")");

				} else if (i == 5) {

					btn_sixth.setText(fmt.format(sixth).substring(4, 6) + "/"
							+ fmt.format(sixth).substring(6, 8) + " ("
							+ dayofweek + ")");

				} else if (i == 6) {

					btn_seventh.setText(fmt.format(seventh).substring(4, 6)
							+ "/" + fmt.format(seventh).substring(6, 8) + " ("
							+ dayofweek + ")");

				} else if (i == 7) {

					btn_eightth.setText(fmt.format(eightth).substring(4, 6)
							+ "/" + fmt.format(eightth).substring(6, 8) + " ("
							+ dayofweek + ")");

				}

				dayCal.add(GregorianCalendar.DATE, 1);
			}

			// Second pass: Sundays in red, Saturdays in blue, weekdays in the layout's colour. cal
			// must start on the same day as dayCal, which the hour-23 branch keeps true by
			// advancing both.
			for (int i = 0; i < 8; i++) {

				int dayofweek = cal.get(GregorianCalendar.DAY_OF_WEEK);

				if (dayofweek == GregorianCalendar.SUNDAY) {

					switch (i) {
					case 0:
						btn_first.setTextColor(Color.RED);
						break;
					case 1:
						btn_second.setTextColor(Color.RED);
						break;
					case 2:
						btn_third.setTextColor(Color.RED);
						break;
					case 3:
						btn_fourth.setTextColor(Color.RED);
						break;
					case 4:
						btn_fifth.setTextColor(Color.RED);
						break;
					case 5:
						btn_sixth.setTextColor(Color.RED);
						break;
					case 6:
						btn_seventh.setTextColor(Color.RED);
						break;
					case 7:
						btn_eightth.setTextColor(Color.RED);
						break;

					}

				} else if (dayofweek == GregorianCalendar.SATURDAY) {

					switch (i) {
					case 0:
						btn_first.setTextColor(Color.BLUE);
						break;
					case 1:
						btn_second.setTextColor(Color.BLUE);
						break;
					case 2:
						btn_third.setTextColor(Color.BLUE);
						break;
					case 3:
						btn_fourth.setTextColor(Color.BLUE);
						break;
					case 4:
						btn_fifth.setTextColor(Color.BLUE);
						break;
					case 5:
						btn_sixth.setTextColor(Color.BLUE);
						break;
					case 6:
						btn_seventh.setTextColor(Color.BLUE);
						break;
					case 7:
						btn_eightth.setTextColor(Color.BLUE);
						break;

					}
				}

				cal.add(Calendar.DATE, +1);
			}

			// Each of the eight day buttons turns itself on and the others off, sets selectDay to
			// its date as yyyyMMdd, recolours past hours, and reloads estimated grades on a
			// background thread for the selectTime already chosen.
			btn_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_first.setBackgroundResource(R.drawable.daybox_on);
					btn_second.setBackgroundResource(R.drawable.daybox_off);
					btn_third.setBackgroundResource(R.drawable.daybox_off);
					btn_fourth.setBackgroundResource(R.drawable.daybox_off);
					btn_fifth.setBackgroundResource(R.drawable.daybox_off);
					btn_sixth.setBackgroundResource(R.drawable.daybox_off);
					btn_seventh.setBackgroundResource(R.drawable.daybox_off);
					btn_eightth.setBackgroundResource(R.drawable.daybox_off);

					selectDay = fmt.format(today).substring(0, 8);

					TextColorChange();

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");
					thread.start();

				}
			});
			btn_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_first.setBackgroundResource(R.drawable.daybox_off);
					btn_second.setBackgroundResource(R.drawable.daybox_on);
					btn_third.setBackgroundResource(R.drawable.daybox_off);
					btn_fourth.setBackgroundResource(R.drawable.daybox_off);
					btn_fifth.setBackgroundResource(R.drawable.daybox_off);
					btn_sixth.setBackgroundResource(R.drawable.daybox_off);
					btn_seventh.setBackgroundResource(R.drawable.daybox_off);
					btn_eightth.setBackgroundResource(R.drawable.daybox_off);
					selectDay = fmt.format(tomorrow).substring(0, 8); // yyyymmdd

					TextColorChange();

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");
					thread.start();
				}
			});
			btn_third.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_first.setBackgroundResource(R.drawable.daybox_off);
					btn_second.setBackgroundResource(R.drawable.daybox_off);
					btn_third.setBackgroundResource(R.drawable.daybox_on);
					btn_fourth.setBackgroundResource(R.drawable.daybox_off);
					btn_fifth.setBackgroundResource(R.drawable.daybox_off);
					btn_sixth.setBackgroundResource(R.drawable.daybox_off);
					btn_seventh.setBackgroundResource(R.drawable.daybox_off);
					btn_eightth.setBackgroundResource(R.drawable.daybox_off);
					selectDay = fmt.format(third).substring(0, 8); // yyyymmdd

					TextColorChange();

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");
					thread.start();
				}
			});
			btn_fourth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_first.setBackgroundResource(R.drawable.daybox_off);
					btn_second.setBackgroundResource(R.drawable.daybox_off);
					btn_third.setBackgroundResource(R.drawable.daybox_off);
					btn_fourth.setBackgroundResource(R.drawable.daybox_on);
					btn_fifth.setBackgroundResource(R.drawable.daybox_off);
					btn_sixth.setBackgroundResource(R.drawable.daybox_off);
					btn_seventh.setBackgroundResource(R.drawable.daybox_off);
					btn_eightth.setBackgroundResource(R.drawable.daybox_off);

					selectDay = fmt.format(fourth).substring(0, 8); // yyyymmdd

					TextColorChange();

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");
					thread.start();
				}
			});
			btn_fifth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_first.setBackgroundResource(R.drawable.daybox_off);
					btn_second.setBackgroundResource(R.drawable.daybox_off);
					btn_third.setBackgroundResource(R.drawable.daybox_off);
					btn_fourth.setBackgroundResource(R.drawable.daybox_off);
					btn_fifth.setBackgroundResource(R.drawable.daybox_on);
					btn_sixth.setBackgroundResource(R.drawable.daybox_off);
					btn_seventh.setBackgroundResource(R.drawable.daybox_off);
					btn_eightth.setBackgroundResource(R.drawable.daybox_off);

					selectDay = fmt.format(fifth).substring(0, 8); // yyyymmdd
					TextColorChange();

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");
					thread.start();
				}
			});
			btn_sixth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_first.setBackgroundResource(R.drawable.daybox_off);
					btn_second.setBackgroundResource(R.drawable.daybox_off);
					btn_third.setBackgroundResource(R.drawable.daybox_off);
					btn_fourth.setBackgroundResource(R.drawable.daybox_off);
					btn_fifth.setBackgroundResource(R.drawable.daybox_off);
					btn_sixth.setBackgroundResource(R.drawable.daybox_on);
					btn_seventh.setBackgroundResource(R.drawable.daybox_off);
					btn_eightth.setBackgroundResource(R.drawable.daybox_off);

					selectDay = fmt.format(sixth).substring(0, 8); // yyyymmdd
					TextColorChange();

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");
					thread.start();

				}
			});
			btn_seventh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_first.setBackgroundResource(R.drawable.daybox_off);
					btn_second.setBackgroundResource(R.drawable.daybox_off);
					btn_third.setBackgroundResource(R.drawable.daybox_off);
					btn_fourth.setBackgroundResource(R.drawable.daybox_off);
					btn_fifth.setBackgroundResource(R.drawable.daybox_off);
					btn_sixth.setBackgroundResource(R.drawable.daybox_off);
					btn_seventh.setBackgroundResource(R.drawable.daybox_on);
					btn_eightth.setBackgroundResource(R.drawable.daybox_off);

					selectDay = fmt.format(seventh).substring(0, 8); // yyyymmdd
					TextColorChange();

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");
					thread.start();
				}
			});
			btn_eightth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_first.setBackgroundResource(R.drawable.daybox_off);
					btn_second.setBackgroundResource(R.drawable.daybox_off);
					btn_third.setBackgroundResource(R.drawable.daybox_off);
					btn_fourth.setBackgroundResource(R.drawable.daybox_off);
					btn_fifth.setBackgroundResource(R.drawable.daybox_off);
					btn_sixth.setBackgroundResource(R.drawable.daybox_off);
					btn_seventh.setBackgroundResource(R.drawable.daybox_off);
					btn_eightth.setBackgroundResource(R.drawable.daybox_on);

					selectDay = fmt.format(eightth).substring(0, 8); // yyyymmdd
					TextColorChange();

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");

					thread.start();
				}
			});

			// Starting state: first day selected, without a load; the performClick further down
			// both picks the hour and starts the first load.
			btn_first.setBackgroundResource(R.drawable.daybox_on);

			selectDay = fmt.format(today).substring(0, 8); // yyyymmdd
			TextColorChange();

			// The return leaves onCreate itself. Everything after this loop runs only when the
			// first btn_id.length children of _layout are all Buttons.
			for (int i = 0; i < btn_id.length; i++) {

				if (_layout.getChildAt(i).getClass() != Button.class) {
					return;
				}
				findViewById(btn_id[i]).setOnClickListener(onBtnClickListener);
			}

		}

		// The arrows get their touch listener in every mode, though they are visible only for
		// "highwayTom".
		_arrow_left.setOnTouchListener(mTouchEvent);
		_arrow_right.setOnTouchListener(mTouchEvent);

		mInstance = this;
		m_context = getBaseContext();

		ConnectManager mCm = new ConnectManager(this);
		if (mCm.isConnected() == false) {
			new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE).show();
		} else {

			AMZLogEventAPI mZLog = AMZLogEventAPI.getInstance(this);
			// Logs a page view under the mode's name.
			mZLog.setPageName(getMapPageName(mMode));

			mZLog.onViewPages(this);

			touchImg = (ViewTouchImage) findViewById(R.id.touchImg);
			// touchImg must be set before mapViewIconInitPop runs, since that method calls
			// touchImg.setRouteNumberOnOff.
			touchImg.setHandler(mHandler1);
			touchImg.setImageMode(mMode);
			touchImg.setIsLocalImage(isLocalImage);

			mapViewIconInitPop();

			// The stored region is logged before the default 6 becomes 1. A first visit logs
			// getPartPageName(6), whose default case gives the same capital-area name as index 1.
			if (mMode == MODE_SEOUL_MAP) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				mSelect = prefs.getInt("mSelect", 6);

				AMZLogEventAPI mZLogSelect = AMZLogEventAPI.getInstance(this);
				mZLogSelect.setPageName(getPartPageName(mSelect));
				mZLogSelect.onViewPages(this);
				if (mSelect == 6)
					mSelect = 1;
				touchImg.setMapArea(mSelect);
			}

			if (isLocalImage) {
				if (mMode == MODE_SEOUL_MAP) {
					touchImg.setDpiRatio(1.0f);
				} else {
					touchImg.setDpiRatio(1.0f);
				}
			} else {
				touchImg.setDpiRatio(1.0f);
			}

			mPlus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 실제확대
					touchImg.setScale(0, touchImg);
				}
			});

			mMinus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					touchImg.setScale(1, touchImg);
				}
			});
			txtLocal = (TextView) findViewById(R.id.localname);
			cctv = (ImageButton) findViewById(R.id.BtnCctvOn);
			nosun = (ImageButton) findViewById(R.id.BtnListOn);
			realtime = (TextView) findViewById(R.id.BtnRealTime);

			mRouteNumber = (CheckBox) findViewById(R.id.layer_pop_routeNumber);
			mRouteNumber.setOnCheckedChangeListener(this);

			mTimeTxt = (TextView) findViewById(R.id.txtTime);
			mTimeTxt2 = (TextView) findViewById(R.id.txtTime2);

			remark_img = (TextView) findViewById(R.id.remark_img);

			// The three live modes show only the tappable time label. Forecast mode hides it
			// together with the CCTV, route-list, realtime and route-number controls.
			if (mMode == MODE_SEOUL_MAP || mMode == MODE_KUKDO_MAP
					|| mMode == MODE_FULL_MAP) {
				realtime.setVisibility(View.GONE);
				mTimeTxt2.setVisibility(View.GONE);
				mTimeTxt.setVisibility(View.VISIBLE);
			} else if (mMode == MODE_TOM_MAP) {
				mTimeTxt.setVisibility(View.GONE);

				cctv.setVisibility(View.GONE);
				nosun.setVisibility(View.GONE);
				realtime.setVisibility(View.GONE);
				mRouteNumber.setVisibility(View.GONE);

			}

			// Puts the forecast bar back to the first day with no hour highlighted, then reloads
			// live grades through viewList.
			realtime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					init();
					Thread thread = new Thread(null, viewList, "Background");
					thread.start();

				}
			});

			// Tapping the time label refreshes the grades. In Seoul mode it first rewrites the
			// region label from mSelect, which must be 0–5 to index the six names.
			mTimeTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mMode == MODE_SEOUL_MAP) {

						String Local[] = { "전국", "수도권", "강원권", "충청권", "호남권",
								"영남권" };
						txtLocal.setText(Local[mSelect]);
					}

					Thread thread = new Thread(null, runRefresh, "Background");
					thread.start();
				}
			});

			// Flipping beDrawCctv also switches startDetailPopup on or off; invalidate redraws the
			// map with or without the CCTV markers.
			cctv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (touchImg.beDrawCctv == true) {
						touchImg.beDrawCctv = false;
						cctv.setBackgroundResource(R.drawable.icon_cctcvoff);
					} else {
						touchImg.beDrawCctv = true;

						cctv.setBackgroundResource(R.drawable.icon_cctcvon);
					}
					touchImg.invalidate();

				}
			});

			radiobtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getLocalDialog();

				}
			});

			// Opens the route information screen with param 0 and action "info", like the layer
			// dialog's route search, but keeps this activity open.
			nosun.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(HiwayViewMapActivity.this,
							HiwayInfoActivity.class);

					intent.putExtra("param", 0);
					intent.setAction("info");
					startActivityForResult(intent, -1);

				}
			});
			progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
			progressBar2 = (ProgressBar) findViewById(R.id.ProgressBar2);
			WindowManager wm;

			if (mMode == MODE_TOM_MAP) {

				// Select the next hour and scroll the hour bar towards it
				int screenWith;
				Calendar calendar = Calendar.getInstance();

				int cur_time = calendar.get(Calendar.HOUR_OF_DAY);

				int new_time = 0;
				if (cur_time + 1 == 24) {
					new_time = 0;
				} else {
					new_time = cur_time + 1;
				}

				// performClick runs onBtnClickListener for the next hour, which selects it and
				// starts the first estimated load, so forecast mode does not run viewList at
				// startup. At hour 23 new_time wraps to 0, which falls on the shifted today.
				findViewById(btn_id[new_time]).performClick();

				wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				screenWith = wm.getDefaultDisplay().getWidth();

				// Past hour 3 the bar scrolls so the chosen hour is in view. On a 720-pixel-wide
				// screen at hour 10 this gives (720/8+1)*(10-3) + (int)(720/19.5) = 91*7 + 36 =
				// 673 pixels.
				if (new_time > 3) {

					final int scroll = (screenWith / 8 + 1)
							* (new_time - 3)
							+ (int) (screenWith / (6 + 7 + 6.5));
					Log.e("YYYY", "YYYY" + scroll);
					// Posted, so the scroll runs on the main thread after this onCreate pass
					// returns rather than in the middle of it.
					_scroll.post(new Runnable() {
						public void run() {
							_scroll.smoothScrollBy(scroll, 0);
						}
					});

				}

			} else {
				// The live modes start their first load here; the field keeps the thread.
				thread = new Thread(null, viewList, "Background");
				thread.start();
			}
		}
	}

	/**
	 * Turns a mode into its page name for the page-view logger; unknown values fall back to the
	 * full map's name.
	 */
	private String getMapPageName(int mode) {

		String pageName;
		switch (mode) {
		case MODE_FULL_MAP:
			pageName = getString(R.string.fullmapLog);
			break;
		case MODE_SEOUL_MAP:
			pageName = getString(R.string.seoulmapLog);
			break;
		case MODE_KUKDO_MAP:
			pageName = getString(R.string.kukdomapLog);
			break;
		case MODE_TOM_MAP:
			pageName = getString(R.string.forecastFutureMapLog);
			break;
		default:
			pageName = getString(R.string.fullmapLog);
			break;
		}

		return pageName;
	}

	/**
	 * Turns a region index 0–5 into its page name. Anything else, including the stored default 6,
	 * gives the capital-area name, the same as index 1.
	 */
	private String getPartPageName(int mSelect) {
		String pageName;
		switch (mSelect) {
		case 0:
			pageName = getString(R.string.allpartmapLog);
			break;
		case 1:
			pageName = getString(R.string.capitalareamapLog);
			break;
		case 2:
			pageName = getString(R.string.gangwonmapLog);
			break;
		case 3:
			pageName = getString(R.string.chungcheongmapLog);
			break;
		case 4:
			pageName = getString(R.string.honammapLog);
			break;
		case 5:
			pageName = getString(R.string.youngnammapLog);
			break;
		default:
			pageName = getString(R.string.capitalareamapLog);
			break;
		}
		return pageName;

	}

	/**
	 * Runs on a worker (viewList) and does the whole live load in order: geometry, CCTV and icon
	 * rows from SQLite into touchImg, then the base bitmap decode, then returnRes to show the
	 * bitmap, then getJsonData for the grades, which ends by posting returnRes2. Returns 0.
	 */
	protected int getMapImage(Context context) {

		// Set before any work, so a runRefresh started meanwhile does not fetch again until
		// returnRes2 clears it.
		isRefresh = true;

		// Each load reuses the HighwayInfoDBOpenHandler held in dbHandler, which onDestroy
		// closes.
		SQLiteDatabase db = null;
		try {
			if (dbHandler == null)
				dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabase();
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		// Full and forecast modes draw the express table. MODE_KUKDO_MAP loads express links into
		// a second layer and then kukdo links into the main one. The order matters: setCctvInfo
		// clears its maps first, so after the type 3 call in setTrafficJamInfoRoad only type 3
		// database CCTVs remain.
		if (mMode == MODE_FULL_MAP || mMode == MODE_TOM_MAP) {
			setTrafficJamInfo(db);
		} else if (mMode == MODE_SEOUL_MAP) {
			setTrafficJamInfoSeoul(db);
		} else {
			setTrafficJamInfo1(db);
			setTrafficJamInfoRoad(db);
		}

		// ARGB_8888 keeps full colour for the live base map.
		Options options2 = new BitmapFactory.Options();
		options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options2.inPurgeable = true;
		options2.inDither = true;

		String map1 = "/data/data/" + getApplicationContext().getPackageName()
				+ "/image/map_1.png";
		String map2 = "/data/data/" + getApplicationContext().getPackageName()
				+ "/image/map_2.png";
		String map3 = "/data/data/" + getApplicationContext().getPackageName()
				+ "/image/map_3.png";

		// Each mode's own file when isLocalImage is set, otherwise the matching bundled drawable;
		// forecast mode shares map_1.
		if (mMode == MODE_FULL_MAP || mMode == MODE_TOM_MAP) {
			if (isLocalImage) {
				bm = BitmapFactory.decodeFile(map1, options2);
			} else {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.map_1, options2);
			}

		} else if (mMode == MODE_SEOUL_MAP) {
			if (isLocalImage) {
				bm = BitmapFactory.decodeFile(map2, options2);
			} else {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.map_2, options2);
			}
		} else {
			if (isLocalImage) {
				bm = BitmapFactory.decodeFile(map3, options2);
			} else {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.map_3, options2);
			}
		}

		// returnRes shows the bitmap and hides the large progress layout before the grades arrive;
		// getJsonData then blocks on the network on this worker.
		runOnUiThread(returnRes);
		getJsonData();

		return 0;
	}

	/**
	 * Forecast counterpart of getMapImage, run by EstimatedViewList on every day or hour pick. It
	 * reloads express geometry, decodes the base map only while bm is still null so later picks
	 * reuse the first bitmap, and fetches grades for selectDay and selectTime. Returns 0.
	 */
	protected int getEstimatedMapImage(Context context) {

		isRefresh = true;
		SQLiteDatabase db = null;
		try {
			if (dbHandler == null)
				dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabase();
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}

		// Also queues mHandler2's server CCTV download and reloads type 1 CCTVs and route icons on
		// each pick.
		setTrafficJamInfo(db);

		Options options2 = new BitmapFactory.Options();
		options2.inPreferredConfig = Bitmap.Config.ALPHA_8;
		options2.inPurgeable = true;
		options2.inDither = true;

		String map1 = "/data/data/" + getApplicationContext().getPackageName()
				+ "/image/map_1.png";

		// Only the full and forecast modes reach a decode; in other modes bm is left as it is.
		if (mMode == MODE_FULL_MAP || mMode == MODE_TOM_MAP) {
			if (isLocalImage) {
				if (bm == null)
					bm = BitmapFactory.decodeFile(map1, options2);

			} else {
				if (bm == null)
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.map_1, options2);
			}

		}

		runOnUiThread(returnRes);

		getEstimatedData();

		return 0;

	}

	/**
	 * Main-thread handler. what 0 shows a bare text popup and schedules what 2 one second later to
	 * dismiss it; what 1 shows the large progress layout, which returnRes hides again. Other
	 * values are ignored.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPopUp.setMiddleText(getString(R.string.dialog_message1));
				mPopUp.setLeftVisible(View.INVISIBLE);
				mPopUp.setRightVisible(View.INVISIBLE);
				mPopUp.setTitleVisible(View.INVISIBLE);
				mPopUp.setButtonLayoutVisible(View.GONE);
				mPopUp.setTitleLayoutVisible(View.GONE);
				mPopUp.setIconVisibile(View.GONE);

				mPopUp.show();
				mHandler1.sendEmptyMessageDelayed(2, 1000);
				break;

			case 1:
				progressLayout.setVisibility(View.VISIBLE);
				break;

			case 2:
				mPopUp.dismiss();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Rebuilt by each getJsonData call. dataHandler1 is given a URL only in MODE_KUKDO_MAP, where
	 * it carries the express grades for the second layer.
	 */
	MapJsonDataHandler dataHandler = null;
	MapJsonDataHandler dataHandler1 = null;
	MapJsonEstimatedDataHandler edataHandler = null;

	/**
	 * The progress message goes through mHandler1, so the view change happens on the main thread
	 * before the blocking load starts here.
	 */
	private Runnable viewList = new Runnable() {
		public void run() {
			mHandler1.sendEmptyMessage(1);
			getMapImage(m_context);
		}
	};

	/**
	 * Several copies can run at once when days or hours are tapped quickly; getEstimatedData being
	 * synchronized makes their grade updates take turns.
	 */
	private Runnable EstimatedViewList = new Runnable() {

		public void run() {
			mHandler1.sendEmptyMessage(1);
			getEstimatedMapImage(m_context);
		}
	};

	/**
	 * Refresh path for the time label and the layer dialog's refresh button. It resets timeCnt on
	 * the main thread, then, unless a load is in progress, re-shows the current bitmap and
	 * refetches grades without reading the database again.
	 */
	private Runnable runRefresh = new Runnable() {
		public void run() {

			handler.post(new Runnable() {

				@Override
				public void run() {
					timeCnt = 0;
				}
			});

			if (!isRefresh) {
				runOnUiThread(returnRes);
				getJsonData();
			}
		}
	};

	/**
	 * Forecast refresh: on the main thread it resets timeCnt and disables and presses refresh,
	 * then refetches estimated grades for the current selection.
	 */
	private Runnable Estimated = new Runnable() {
		public void run() {

			handler.post(new Runnable() {

				@Override
				public void run() {
					timeCnt = 0;

					refresh.setEnabled(false);
					refresh.setPressed(true);
				}
			});

			runOnUiThread(returnRes);

			getEstimatedData();
		}
	};

	/**
	 * Main-thread step after the decode: gives bm to the view, hides the large progress layout and
	 * shows the small bar until returnRes2 hides it.
	 */
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			if (touchImg != null) {

				touchImg.setImageBitmap(bm);
			}
			progressLayout.setVisibility(View.GONE);
			progressBar2.setVisibility(View.VISIBLE);

		}
	};
	/**
	 * Last step of each load, on the main thread. It rereads the region label, lets the view draw
	 * traffic lines, clears isRefresh, hides the small progress bar and updates the time labels.
	 */
	private Runnable returnRes2 = new Runnable() {
		@Override
		public void run() {

			if (mMode == MODE_SEOUL_MAP) {

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(HiwayViewMapActivity.this);
				mSelect = prefs.getInt("mSelect", 6);
				if (mSelect == 6)
					mSelect = 1;
				String Local[] = { "전국", "수도권", "강원권", "충청권", "호남권", "영남권" };

				txtLocal.setText(Local[mSelect]);

			}

			if (touchImg != null) {
				touchImg.beDrawLine = true;
				touchImg.invalidate();
			}

			isRefresh = false;

			progressBar2.setVisibility(View.GONE);

			// mTimeStr is yyyyMMddHHmm, so characters 8–12 are hour and minute: a value ending in
			// 0930 shows 09:30. Any other length leaves the old text.
			if (mTimeStr != null && mTimeStr.length() == 12) {
				mTimeTxt.setText(mTimeStr.substring(8, 10) + ":"
						+ mTimeStr.substring(10, 12));

			}

			// selectDay is yyyyMMdd and selectTime HHmm, so a selectTime of 1400 shows as [MM/dd
			// 14:00] for the chosen day.
			if (mMode == MODE_TOM_MAP) {
				mTimeTxt2.setText("["

						+ selectDay.substring(4, 6) + "/"
						+ selectDay.substring(6, 8)
						+ " "
						+ selectTime.substring(0, 2) + ":"
						+ selectTime.substring(2, 4) + "]");

			}

		}
	};

	/**
	 * Decoded by worker threads and displayed by the main thread through returnRes; onDestroy
	 * recycles it.
	 */
	Bitmap bm;

	/**
	 * Blocking server fetch run on worker threads. The endpoint and list key depend on the mode,
	 * and MODE_KUKDO_MAP also fetches the map1 list into dataHandler1. Grades go to the second
	 * layer with setSeverity1 and then to the main layer with setSeverity, and returnRes2 is
	 * posted to redraw.
	 */
	protected void getJsonData() {

		dataHandler = new MapJsonDataHandler();
		dataHandler1 = new MapJsonDataHandler();

		if (mMode == MODE_FULL_MAP || mMode == MODE_TOM_MAP) {
			dataHandler
					.makeMapDatas(HttpClient.getServerName2(m_context)
							+ "/api/map1.do?op=selectedList", "map1TrafficList");
		} else if (mMode == MODE_SEOUL_MAP) {
			dataHandler
					.makeMapDatas(HttpClient.getServerName2(m_context)
							+ "/api/map5.do?op=selectedList",
							"map2TrafficList");
		} else {
			dataHandler
					.makeMapDatas(HttpClient.getServerName2(m_context)
							+ "/api/map3.do?op=selectedList", "map3TrafficList");
			dataHandler1
					.makeMapDatas(HttpClient.getServerName2(m_context)
							+ "/api/map1.do?op=selectedList", "map1TrafficList");
		}

		if (dataHandler != null) {
			mMapDataList = dataHandler.getDatalist();
			mMapDataList1 = dataHandler1.getDatalist();

			// The server's time string; only a twelve-character value updates the time label in
			// returnRes2.
			mTimeStr = dataHandler.getTimeData();
			Log.e("mTime", "mTIme:" + mTimeStr);

			// The second-layer grades are applied only when that list has entries.
			if (mMapDataList1 != null && mMapDataList1.size() > 0) {

				for (MapJsonData data : mMapDataList1) {
					if (touchImg != null) {

						touchImg.setSeverity1(data.id, data.g);
					}
				}
			}

			// Each non-null entry sets grade g for link id on the main layer.
			for (MapJsonData data : mMapDataList) {
				if (data != null && touchImg != null) {

					touchImg.setSeverity(data.id, data.g);
				}
			}

			runOnUiThread(returnRes2);
		}
	}

	/**
	 * Synchronized, so overlapping EstimatedViewList threads take turns clearing and replacing
	 * eMapDataList. The request carries selectDay (yyyyMMdd) and selectTime (HHmm). Each entry's
	 * GRADE is set on its VLINK, and returnRes2 then redraws.
	 */
	protected synchronized void getEstimatedData() {

		edataHandler = new MapJsonEstimatedDataHandler();

		if (eMapDataList != null)
			eMapDataList.clear();

		try {

			String url = "http://" + Define.VALLEVEL_SERVER_IP + "/api/getTraffic.do?SDATE="
					+ selectDay + "&STIME=" + selectTime + "&resultType=json";

			Log.d("Han", "url = " + url);
			edataHandler.makeMapDatas(url, "map1TrafficList");
		} catch (Exception e) {

			// A failed request is only logged; processing goes on with whatever list the handler
			// returns.
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}

		if (edataHandler != null) {
			eMapDataList = edataHandler.getDatalist();

			Log.d("Han", "eMapDataList.size() = " + eMapDataList.size());
			for (MapJsonEstimatedData data : eMapDataList) {

				if (touchImg != null) {

					touchImg.setSeverity2(data.VLINK, data.GRADE);

				}
			}
			runOnUiThread(returnRes2);
		}
	}

	/**
	 * Closes the database helper, recycles and drops the bitmap, and clears touchImg. Loader
	 * threads that finish later test touchImg for null, so their view calls are skipped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHandler != null) {
			dbHandler.close();
			dataHandler = null;
		}

		if (mHandler1 != null && mHandler1.hasMessages(3))
			mHandler1.removeMessages(3);

		if (bm != null) {
			bm.recycle();
			bm = null;
		}
		touchImg = null;
		System.gc();

	}

	/**
	 * Reads every express row and gives each link's geometry to touchImg under its vlinkId. Bezier
	 * rows pass start, two control points and end. Straight rows repeat the endpoints as control
	 * points, so (10,20)->(50,60) is passed as 10,20,10,20,50,60,50,60 and every call has the same
	 * eight-coordinate form. Afterwards it queues the server CCTV download and loads type 1 CCTVs
	 * and route icons.
	 */
	private void setTrafficJamInfo(SQLiteDatabase db) {

		// distinct=true collapses identical rows, so a repeated link is sent to the view once.
		Cursor c = db.query(true, "express", new String[] { "vlinkId",
				"isBezier", "startX", "startY", "endX", "endY", "bezier1X",
				"bezier1Y", "bezier2X", "bezier2Y" }, null, null, null, null,
				null, null);

		String id;
		int isBezier = 0, x1, y1, x2, y2, x3, y3, x4, y4;

		if (c != null) {

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					id = c.getString(c.getColumnIndex("vlinkId"));
					isBezier = c.getInt(c.getColumnIndex("isBezier"));
					x1 = c.getInt(c.getColumnIndex("startX"));
					y1 = c.getInt(c.getColumnIndex("startY"));
					x2 = c.getInt(c.getColumnIndex("bezier1X"));
					y2 = c.getInt(c.getColumnIndex("bezier1Y"));
					x3 = c.getInt(c.getColumnIndex("bezier2X"));
					y3 = c.getInt(c.getColumnIndex("bezier2Y"));
					x4 = c.getInt(c.getColumnIndex("endX"));
					y4 = c.getInt(c.getColumnIndex("endY"));

					if (touchImg != null) {
						if (isBezier == 1) {
							touchImg.setTrafficInfo(id, x1, y1, x2, y2, x3, y3,
									x4, y4);
						} else {
							touchImg.setTrafficInfo(id, x1, y1, x1, y1, x4, y4,
									x4, y4);
						}
					}
					c.moveToNext();
				}
			}
			c.close();
			// This only queues the download. Its thread may finish before or after setCctvInfo
			// below, and whichever calls touchImg.setCctvInfo last decides which CCTV set the view
			// keeps.
			mHandler2.sendEmptyMessage(0);
			setCctvInfo(db, 1, null, null);
			setRoadNoInfo(db, 1);

		}

	}

	/**
	 * Express layer for MODE_KUKDO_MAP: the same rows as setTrafficJamInfo, passed through
	 * setTrafficInfo1, followed by type 1 CCTVs and the server download. Route icons come
	 * afterwards from setTrafficJamInfoRoad.
	 */
	private void setTrafficJamInfo1(SQLiteDatabase db) {
		Cursor c = db.query(true, "express", new String[] { "vlinkId",
				"isBezier", "startX", "startY", "endX", "endY", "bezier1X",
				"bezier1Y", "bezier2X", "bezier2Y" }, null, null, null, null,
				null, null);
		String id;
		int isBezier = 0, x1, y1, x2, y2, x3, y3, x4, y4;
		if (c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					id = c.getString(c.getColumnIndex("vlinkId"));
					isBezier = c.getInt(c.getColumnIndex("isBezier"));
					x1 = c.getInt(c.getColumnIndex("startX"));
					y1 = c.getInt(c.getColumnIndex("startY"));
					x2 = c.getInt(c.getColumnIndex("bezier1X"));
					y2 = c.getInt(c.getColumnIndex("bezier1Y"));
					x3 = c.getInt(c.getColumnIndex("bezier2X"));
					y3 = c.getInt(c.getColumnIndex("bezier2Y"));
					x4 = c.getInt(c.getColumnIndex("endX"));
					y4 = c.getInt(c.getColumnIndex("endY"));

					if (touchImg != null) {
						if (isBezier == 1) {
							touchImg.setTrafficInfo1(id, x1, y1, x2, y2, x3,
									y3, x4, y4);
						} else {
							touchImg.setTrafficInfo1(id, x1, y1, x1, y1, x4,
									y4, x4, y4);
						}
					}
					c.moveToNext();
				}
			}

			c.close();
			setCctvInfo(db, 1, null, null);
			mHandler2.sendEmptyMessage(0);
		}
	}

	/**
	 * Same pattern over the sudokwon table keyed by vdsId, followed by type 1 route icons and
	 * CCTVs. It does not queue mHandler2's download.
	 */
	private void setTrafficJamInfoSeoul(SQLiteDatabase db) {

		Cursor c = db.query(true, "sudokwon", new String[] { "vdsId",
				"isBezier", "startX", "startY", "endX", "endY", "bezier1X",
				"bezier1Y", "bezier2X", "bezier2Y" }, null, null, null, null,
				null, null);

		String id;
		int isBezier = 0, x1, y1, x2, y2, x3, y3, x4, y4;

		if (c != null) {

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					id = c.getString(c.getColumnIndex("vdsId"));
					isBezier = c.getInt(c.getColumnIndex("isBezier"));
					x1 = c.getInt(c.getColumnIndex("startX"));
					y1 = c.getInt(c.getColumnIndex("startY"));
					x2 = c.getInt(c.getColumnIndex("bezier1X"));
					y2 = c.getInt(c.getColumnIndex("bezier1Y"));
					x3 = c.getInt(c.getColumnIndex("bezier2X"));
					y3 = c.getInt(c.getColumnIndex("bezier2Y"));
					x4 = c.getInt(c.getColumnIndex("endX"));
					y4 = c.getInt(c.getColumnIndex("endY"));

					if (touchImg != null) {
						if (isBezier == 1) {
							touchImg.setTrafficInfo(id, x1, y1, x2, y2, x3, y3,
									x4, y4);
						} else {
							touchImg.setTrafficInfo(id, x1, y1, x1, y1, x4, y4,
									x4, y4);
						}
					}
					c.moveToNext();
				}
			}
			c.close();

			SQLiteDatabase db2 = dbHandler.getReadableDatabase();
			setRoadNoInfo(db2, 1);
			setCctvInfo(db2, 1, null, null);
		}
	}

	/**
	 * Reads kukdo links into the main layer and queues each row's roadName and fNodeName in row
	 * order. setCctvInfo then takes one name pair per type 3 CCTV row, so pairing is by position:
	 * the nth CCTV row gets the nth link row's names, and poll returns null once the queues run
	 * out.
	 */
	private void setTrafficJamInfoRoad(SQLiteDatabase db) {

		Queue<String> qRoadName = new LinkedList<String>();
		Queue<String> qfNodeName = new LinkedList<String>();

		Cursor c = db.query(true, "kukdo", new String[] { "linkId", "isBezier",
				"startX", "startY", "endX", "endY", "bezier1X", "bezier1Y",
				"bezier2X", "bezier2Y", "roadName", "roadNo", "fNodeName" },
				null, null, null, null, null, null);

		String id, roadName;
		int isBezier = 0, x1, y1, x2, y2, x3, y3, x4, y4;
		if (c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					id = c.getString(c.getColumnIndex("linkId"));
					roadName = c.getString(c.getColumnIndex("roadName"));
					isBezier = c.getInt(c.getColumnIndex("isBezier"));
					x1 = c.getInt(c.getColumnIndex("startX"));
					y1 = c.getInt(c.getColumnIndex("startY"));
					x2 = c.getInt(c.getColumnIndex("bezier1X"));
					y2 = c.getInt(c.getColumnIndex("bezier1Y"));
					x3 = c.getInt(c.getColumnIndex("bezier2X"));
					y3 = c.getInt(c.getColumnIndex("bezier2Y"));
					x4 = c.getInt(c.getColumnIndex("endX"));
					y4 = c.getInt(c.getColumnIndex("endY"));

					qRoadName.add(roadName);
					qfNodeName.add(c.getString(c.getColumnIndex("fNodeName")));
					if (touchImg != null) {
						if (isBezier == 1) {
							touchImg.setTrafficInfo(id, x1, y1, x2, y2, x3, y3,
									x4, y4);
						} else {
							touchImg.setTrafficInfo(id, x1, y1, x1, y1, x4, y4,
									x4, y4);
						}
					}
					c.moveToNext();
				}
			}
			c.close();

			setCctvInfo(db, 3, qRoadName, qfNodeName);
			setRoadNoInfo(db, 3);
		}

	}

	/**
	 * Rebuilds the three zoom maps from cctv rows of the given mapType and hands them to touchImg.
	 * It is synchronized on the activity, like the copy block in mHandler2's thread, so that copy
	 * never sees a half-built set. Database CCTVs all get roadClass "1", so startDetailPopup's
	 * highway branch sends them to HiwayCCTVActivity.
	 */
	private synchronized void setCctvInfo(SQLiteDatabase db, int maptype,
			Queue<String> qRoadName, Queue<String> qfNodeName) {
		// Cleared first because the maps are reused on every load. In modes other than full and
		// Seoul, mHandler2 starts from copies of these maps.
		mapLevel1_3.clear();
		mapLevel2_3.clear();
		mapLevel3_3.clear();
		CctvInfo info;
		Cursor c;

		Log.e("maptyup[e", "maptype" + maptype);
		c = db.query(true, "cctv", new String[] { "cctvID", "roadID",
				"roadName", "mapType", "cctvX", "cctvY", "cctvZoomLevel" },
				"mapType=" + maptype, null, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					info = new CctvInfo();

					String id = c.getString(c.getColumnIndex("cctvID"));
					String roadId = c.getString(c.getColumnIndex("roadID"));
					String roadName = c.getString(c.getColumnIndex("roadName"));
					int type = c.getInt(c.getColumnIndex("mapType"));
					int x = c.getInt(c.getColumnIndex("cctvX"));
					int y = c.getInt(c.getColumnIndex("cctvY"));
					int zoom = c.getInt(c.getColumnIndex("cctvZoomLevel"));
					info.id = id;
					info.mapType = type;
					info.roadName = roadName;
					info.x = x;
					info.y = y;
					info.zoomLevel = zoom;
					info.roadId = roadId;
					info.roadClass = "1";

					// Type 3 rows require non-null queues, which only setTrafficJamInfoRoad
					// passes.
					if (maptype == 3) {
						info.streamurl = "http://cctv.videostream.example/con.php?co=3268&id="
								+ info.id;

						info.roadName = qRoadName.poll();
						info.fNodeName = qfNodeName.poll();

						listcctvInfo.add(info);

					}

					// A zoom 2 CCTV lands in levels 2 and 3. Zoom values outside 1–3 go into no
					// map, though type 3 rows were still added to listcctvInfo above.
					if (zoom == 1) {
						mapLevel1_3.put(id, info);
						mapLevel2_3.put(id, info);
						mapLevel3_3.put(id, info);
					} else if (zoom == 2) {
						mapLevel2_3.put(id, info);
						mapLevel3_3.put(id, info);
					} else if (zoom == 3) {
						mapLevel3_3.put(id, info);
					}
					c.moveToNext();
				}
			}
			c.close();

			if (touchImg != null) {
				touchImg.setCctvInfo(mapLevel1_3, mapLevel2_3, mapLevel3_3);
			}
		}
	}

	/**
	 * Loads the enabled (use_yn=1) route icons of one map type. They are keyed by row position as
	 * "0", "1", …, while index runs 1, 2, …, one ahead of the key. Each call builds a new map,
	 * which replaces the view's previous set.
	 */
	private void setRoadNoInfo(SQLiteDatabase db, int maptype) {
		HashMap<String, RoadNoInfo> roadNoInfo = new HashMap<String, RoadNoInfo>();
		Cursor c = db.query(true, "map_roadicon", new String[] { "road_no",
				"road_id", "road_name", "iconX", "iconY" },
				"use_yn=1 and mapType=" + maptype, null, null, null, null, null);

		int i = 0;
		int p = 0;
		if (c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					RoadNoInfo info = new RoadNoInfo();
					String roadNo = c.getString(c.getColumnIndex("road_no"));
					String roadId = c.getString(c.getColumnIndex("road_id"));
					String roadName = c.getString(c.getColumnIndex("road_name"));
					int x = c.getInt(c.getColumnIndex("iconX"));
					int y = c.getInt(c.getColumnIndex("iconY"));

					info.roadId = roadId;
					info.roadNo = roadNo;
					info.roadName = roadName;
					info.x = x;
					info.y = y;
					info.mapType = maptype;
					info.index = ++i;

					roadNoInfo.put(String.valueOf(p), info);
					c.moveToNext();
					p++;
				}
			}
			c.close();

			if (touchImg != null) {
				touchImg.setRoadNoInfo(roadNoInfo);
			}
		}
	}

	/**
	 * Region picker with the current mSelect checked. A pick updates the label, saves the index
	 * under "mSelect", logs the region's page and recentres the map on fixed offsets, for example
	 * (0,0) for index 0 and (-450,-150) for index 1.
	 */
	private void getLocalDialog() {

		CharSequence[] Localname = { "전국", "수도권", "강원권", "충청권", "호남권", "영남권" };
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setSingleChoiceItems(Localname, mSelect,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {

						mSelect = item;
						String Local[] = { "전국", "수도권", "강원권", "충청권", "호남권",
								"영남권" };
						txtLocal.setText(Local[mSelect]);

						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(HiwayViewMapActivity.this);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("mSelect", item);
						// commit writes synchronously, so onCreate and returnRes2 read the new
						// region even after a restart.
						editor.commit();
						AMZLogEventAPI mZLogSelect = AMZLogEventAPI
								.getInstance(m_context);

						if (item == 0) {

							mZLogSelect.setPageName(getPartPageName(item));
							mZLogSelect.onViewPages(HiwayViewMapActivity.this);

							Log.e("mapacecount", "전국");

							touchImg.moveToCenter(0, 0);

						} else if (item == 1) {

							Log.e("mapacecount", "수도권");
							mZLogSelect.setPageName(getPartPageName(item));
							mZLogSelect.onViewPages(HiwayViewMapActivity.this);

							touchImg.moveToCenter(-450, -150);

						} else if (item == 3) {
							Log.e("mapacecount", "충청권");
							mZLogSelect.setPageName(getPartPageName(item));
							mZLogSelect.onViewPages(HiwayViewMapActivity.this);
							touchImg.moveToCenter(-550, -1300);
						} else if (item == 4) {
							mZLogSelect.setPageName(getPartPageName(item));
							mZLogSelect.onViewPages(HiwayViewMapActivity.this);
							Log.e("mapacecount", "호남권");
							touchImg.moveToCenter(-330, -2650);
						} else if (item == 5) {
							mZLogSelect.setPageName(getPartPageName(item));
							mZLogSelect.onViewPages(HiwayViewMapActivity.this);
							Log.e("mapacecount", "영남권");
							touchImg.moveToCenter(-2300, -2300);
						} else if (item == 2) {
							mZLogSelect.setPageName(getPartPageName(item));
							mZLogSelect.onViewPages(HiwayViewMapActivity.this);
							Log.e("mapacecount", "강원권");
							touchImg.moveToCenter(-1380, 0);
						}

						dialog.dismiss();
					}
				});

		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	// Greys out the hours that have already passed on the selected day
	private void TextColorChange() {

		Date today2;
		Calendar calendar = Calendar.getInstance();
		int cur_time = calendar.get(Calendar.HOUR_OF_DAY);

		// At hour 23 today was moved a day ahead in onCreate, so one day is taken off to get the
		// real current date.
		if (cur_time + 1 == 24) {

			today2 = new Date(today.getTime() - (long) 1 * 24 * 60 * 60 * 1000);
		} else {
			today2 = new Date();
		}

		if (selectDay.equals(fmt.format(today2).substring(0, 8))) {

			final SimpleDateFormat dfmt = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			// c is the current hour taken from HHmmss: at 14:xx buttons 0 through 14 turn grey,
			// and 15–23 keep their colour.
			final int c = Integer.parseInt(dfmt.format(today2).substring(8, 10));

			for (int i = 0; i <= c; i++) {

				bt_Button = (Button) findViewById(btn_id[i]);
				bt_Button.setTextColor(Color.GRAY);
			}

		} else {

			// For any other day all 24 hour buttons go back to black.
			for (int i = 0; i <= 23; i++) {

				bt_Button = (Button) findViewById(btn_id[i]);
				bt_Button.setTextColor(Color.BLACK);

			}

		}

	}

	/**
	 * Puts the forecast bar back in its starting state: first day selected, past hours greyed,
	 * every hour highlight off. selectTime is left unchanged.
	 */
	private void init() {

		selectDay = fmt.format(today).substring(0, 8);
		btn_first.setBackgroundResource(R.drawable.daybox_on);
		btn_second.setBackgroundResource(R.drawable.daybox_off);
		btn_third.setBackgroundResource(R.drawable.daybox_off);
		btn_fourth.setBackgroundResource(R.drawable.daybox_off);
		btn_fifth.setBackgroundResource(R.drawable.daybox_off);
		btn_sixth.setBackgroundResource(R.drawable.daybox_off);
		btn_seventh.setBackgroundResource(R.drawable.daybox_off);
		btn_eightth.setBackgroundResource(R.drawable.daybox_off);

		TextColorChange();

		for (int i = 0; i < btn_id.length; i++) {

			findViewById(btn_id[i]).setBackgroundResource(
					R.drawable.scrollbox_off);
		}
	}

	/**
	 * Layer-dialog buttons. Legend adds a SpeedSidebarLayout at the right edge the first time and
	 * afterwards only shows it again; refresh runs runRefresh; route search opens the route info
	 * screen and finishes this activity. The dialog is dismissed after any of them.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.layer_pop_legend) {
			if (speedlayout == null) {
				speedlayout = new SpeedSidebarLayout(this);
				speedlayout.setMode(mMode);

				RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mainLayout.addView(speedlayout, layoutParms);
			} else {
				speedlayout.setMode(mMode);
				speedlayout.setViewVisibility(true);
			}
		} else if (v.getId() == R.id.layer_pop_refresh) {
			if (mMode == MODE_SEOUL_MAP) {

				String Local[] = { "전국", "수도권", "강원권", "충청권", "호남권", "영남권" };
				txtLocal.setText(Local[mSelect]);

			}

			Thread thread = new Thread(null, runRefresh, "Background");
			thread.start();
		} else if (v.getId() == R.id.layer_pop_routeSerch) {

			Intent intent = new Intent(this, HiwayInfoActivity.class);

			intent.putExtra("param", 0);
			intent.setAction("info");
			startActivityForResult(intent, -1);
			finish();

		}
		mLayerDialog.dismiss();
	}

	/**
	 * Created once by mapViewIconInitPop and reused; onClick dismisses it.
	 */
	private Dialog mLayerDialog = null;

	/**
	 * Builds the floating layer dialog once, then wires its buttons on every call. The window is
	 * undimmed and not touch-modal, so the map behind it stays usable. Its y offset scales 215
	 * pixels against a 1280-pixel-high reference: on a 1920-pixel screen 215*1.5 = 322.5, which
	 * rounds to 323. touchImg must already be set, as route numbers are turned on here.
	 */
	private void mapViewIconInitPop() {
		if (mLayerDialog == null) {
			mLayerDialog = new Dialog(this);
			mLayerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mLayerDialog.setContentView(R.layout.layer_popup);
			mLayerDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			mLayerDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mLayerDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

			WindowManager.LayoutParams params = mLayerDialog.getWindow()
					.getAttributes();
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenHeight = metrics.heightPixels;

			double height = (double) screenHeight / 1280;

			params.x = 10;
			params.y = (int) Math.round(215 * height);

			mLayerDialog.getWindow().setAttributes(params);
		}
		touchImg.setRouteNumberOnOff(true);

		mLegend = (Button) mLayerDialog.findViewById(R.id.layer_pop_legend);
		mRefresh = (Button) mLayerDialog.findViewById(R.id.layer_pop_refresh);
		mRouteSerch = (Button) mLayerDialog
				.findViewById(R.id.layer_pop_routeSerch);
		mPopExit = (Button) mLayerDialog.findViewById(R.id.layer_pop_exit);
		// Taken from the activity's own layout, not from the dialog, unlike the four buttons
		// above.
		mMapChange = (ImageButton) findViewById(R.id.layer_pop_map);

		if (mMode == MODE_SEOUL_MAP) {
			mMapChange.setVisibility(View.VISIBLE);
			mMapChange.setBackgroundResource(R.drawable.map_layer_kukdo);
		} else if (mMode == MODE_KUKDO_MAP) {
			mMapChange.setVisibility(View.VISIBLE);
			mMapChange.setBackgroundResource(R.drawable.map_layer_kukdo_r);
		} else {
			mMapChange.setVisibility(View.GONE);
		}

		mLegend.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mRouteSerch.setOnClickListener(this);

		mPopExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mLayerDialog.dismiss();
			}
		});

		// Switches between Seoul and MODE_KUKDO_MAP by starting another instance of this activity
		// with the other action; the current one stays on the back stack.
		mMapChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mMode == MODE_SEOUL_MAP) {

					Intent intent = new Intent(HiwayViewMapActivity.this,
							HiwayViewMapActivity.class);
					intent.setAction("highwayroad");
					startActivity(intent);

				} else {
					Intent intent = new Intent(HiwayViewMapActivity.this,
							HiwayViewMapActivity.class);
					intent.setAction("highwayseoul");
					startActivity(intent);
				}

			}

		});

	}

	/**
	 * Creates the dbHandler that later loads reuse, then copies each GPS_MAP column onto the
	 * matching MapDataInfo field, adding one entry per distinct row.
	 */
	private void setMapQuery() {

		Log.d("Han", "setmapQuery");

		SQLiteDatabase db = null;
		MapDataArray mapArray = MapDataArray.getInstance();
		try {
			dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabase();
		} catch (IOException e) {
		}
		// Runs on the UI thread before the mode is known and refills the MapDataArray singleton
		// with every GPS_MAP row. The database must have opened, or the query throws.
		mapArray.mapClear();
		Cursor c = db.query(true, "GPS_MAP", new String[] { "LOC_NAME",
				"CCTV_ID", "START_X", "START_Y", "END_X", "END_Y", "LNG",
				"LAT", "LOC_TYPE", "ROAD_NAME", "ROAD_ID_E", "ROAD_ID_S",
				"ROAD_NO", "LINK_SEQ", "NODE_NAME" }, null, null, null, null,
				null, null);

		String locName = null;
		String cctvId = null;
		int startX;
		int startY;
		int endX;
		int endY;
		double lat;
		double lon;

		String locType = null;
		String roadName = null;
		String roadIdE = null;
		String roadIdS = null;
		String NodeName = null;
		int linkSeq;
		int roadNo;

		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				locName = c.getString(c.getColumnIndex("LOC_NAME"));
				cctvId = c.getString(c.getColumnIndex("CCTV_ID"));
				locType = c.getString(c.getColumnIndex("LOC_TYPE"));
				roadName = c.getString(c.getColumnIndex("ROAD_NAME"));
				roadIdE = c.getString(c.getColumnIndex("ROAD_ID_E"));
				roadIdS = c.getString(c.getColumnIndex("ROAD_ID_S"));
				NodeName = c.getString(c.getColumnIndex("NODE_NAME"));
				linkSeq = c.getInt(c.getColumnIndex("LINK_SEQ"));
				roadNo = c.getInt(c.getColumnIndex("ROAD_NO"));
				startX = c.getInt(c.getColumnIndex("START_X"));
				startY = c.getInt(c.getColumnIndex("START_Y"));
				endX = c.getInt(c.getColumnIndex("END_X"));
				endY = c.getInt(c.getColumnIndex("END_Y"));
				lat = c.getDouble(c.getColumnIndex("LAT"));
				lon = c.getDouble(c.getColumnIndex("LNG"));
				MapDataInfo mapInfo = new MapDataInfo();

				mapInfo.mLocName = locName;
				mapInfo.mCCTVId = cctvId;
				mapInfo.mStartX = startX;
				mapInfo.mStartY = startY;
				mapInfo.mEndX = endX;
				mapInfo.mEndY = endY;
				mapInfo.mLat = lat;
				mapInfo.mLon = lon;

				mapInfo.mLocType = locType;
				mapInfo.mRoadName = roadName;
				mapInfo.mRoadIdE = roadIdE;
				mapInfo.mRoadIdS = roadIdS;
				mapInfo.mRoadNo = roadNo;
				mapInfo.mLinkSeq = linkSeq;
				mapInfo.mNodeName = NodeName;

				mapArray.mapAdd(mapInfo);

				c.moveToNext();
			}
		}
		if (c != null)
			c.close();
		Log.d("Han", "mapArray = " + mapArray.size());

	}

	/**
	 * Created on the first legend tap and reused afterwards.
	 */
	SpeedSidebarLayout speedlayout = null;

	/**
	 * Only the route-number checkbox is handled: it switches route numbers on the view and swaps
	 * its icon. The view is redrawn after any checkbox change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.layer_pop_routeNumber:
			if (mRouteNumber.isChecked()) {
				touchImg.setRouteNumberOnOff(true);
				mRouteNumber.setButtonDrawable(R.drawable.icon_nodeon);
			} else {
				touchImg.setRouteNumberOnOff(false);
				buttonView.setButtonDrawable(R.drawable.icon_nodeoff);
			}
			break;
		}

		touchImg.invalidate();
	}

	/**
	 * Holds the viewList thread that onCreate starts in the live modes.
	 */
	Thread thread;

	/**
	 * Hour-button handler for forecast mode. The button text minus "시" must parse as an integer,
	 * or parseInt throws: "9시" gives 9 and selectTime "0900". Picks are compared as yyyyMMddHH
	 * integers, and only later hours than now pass. A valid pick is highlighted, centred in the
	 * scroller and loads its estimated grades.
	 */
	View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// selectDay starts as the empty literal and is replaced by a new formatted string once
			// a day is chosen, so this test refuses hour picks before that.
			if (selectDay != "") {

				for (int i = 0; i < btn_id.length; i++)
					findViewById(btn_id[i]).setBackgroundResource(
							R.drawable.scrollbox_off);

				String time = ((Button) v).getText().toString();
				String convert = time.replace("시", "").trim();

				int setTime = Integer.parseInt(convert);

				selectTime = String.format("%02d", setTime) + "00";
				Log.e("selectTime", "selectTime :" + selectTime);

				// mTimeStr is updated even when the pick is refused below.
				mTimeStr = selectDay + selectTime;

				SimpleDateFormat sdfm = new SimpleDateFormat("yyyyMMddHHmm");

				// The first ten characters, yyyyMMddHH, parse as an int as long as the year stays
				// below 2147.
				String mtime = mTimeStr.substring(0, 10);
				Log.e("ttimestrrrrrr", "mtime" + mtime + "mtime");
				int m = Integer.parseInt(mtime);

				Calendar calendar = Calendar.getInstance();

				int cur_time = calendar.get(Calendar.HOUR_OF_DAY);
				int tt = 0;
				if (cur_time + 1 == 24) {
					// Same one-day undo as in TextColorChange. tt comes
					// from today, i.e. the hour the activity was created, not the current clock.
					String now = sdfm.format(today.getTime() - DateUtils.DAY_IN_MILLIS);
					tt = Integer.parseInt(now.substring(0, 10));
				} else {
					String now = sdfm.format(today);
					tt = Integer.parseInt(now.substring(0, 10));

				}
				Log.e("ttimestrrrrrr", "tt" + tt + "ssss");

				// Only hours after the current one can be selected
				if (m > tt) {

					((Button) v).setBackgroundResource(R.drawable.scrollbox_on);

					int[] a = new int[2];
					v.getLocationOnScreen(a);
					int posX = a[0];
					int halfWidth = (int) (v.getWidth() * 0.5f);

					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int screenWith = wm.getDefaultDisplay().getWidth();
					int halfScreenWidth = (int) (screenWith * 0.5f);
					Log.e("posX", "posX" + posX);
					Log.e("halfWidth", "halfWidth" + halfWidth);
					Log.e("halfScreenWidth", "halfScreenWidth" + halfScreenWidth);

					// Centres the tapped button: with posX 500, width 80 and a 720-pixel screen,
					// 500 + 40 - 360 = 180 pixels to the right. A negative result scrolls left.
					final int scroll = posX + halfWidth - halfScreenWidth;

					_scroll.post(new Runnable() {
						public void run() {
							_scroll.smoothScrollBy(scroll, 0);
						}
					});

					Thread thread = new Thread(null, EstimatedViewList,
							"Background");
					thread.start();
				} else {

					Toast.makeText(HiwayViewMapActivity.this,
							getString(R.string.toast_message_1),
							Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(HiwayViewMapActivity.this,
						getString(R.string.toast_message_2),
						Toast.LENGTH_SHORT).show();

			}

		}

	};

	/**
	 * Pressing and releasing each scroll the hour bar 200 pixels in the same direction, so one tap
	 * moves it 400, and each swaps the arrow image. Returning true consumes the events, so the
	 * buttons' own click handling does not run.
	 */
	View.OnTouchListener mTouchEvent = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button button = (Button) v;
			int action = event.getAction();
			int id = v.getId();

			if (action == MotionEvent.ACTION_DOWN) {
				if (id == R.id.arrow_left) {
					_arrow_left.setBackgroundResource(R.drawable.arrow_left_on);
					_scroll.smoothScrollBy(-200, 0);
				} else if (id == R.id.arrow_right) {
					_arrow_right.setBackgroundResource(R.drawable.arrow_right_on);
					_scroll.smoothScrollBy(200, 0);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				if (id == R.id.arrow_left) {
					_arrow_left.setBackgroundResource(R.drawable.arrow_left_off);
					_scroll.smoothScrollBy(-200, 0);
				} else if (id == R.id.arrow_right) {
					_arrow_right.setBackgroundResource(R.drawable.arrow_right_off);
					_scroll.smoothScrollBy(200, 0);
				}
			}
			return true;
		}
	};

	// Loads the CCTV positions from the server in the background
	Handler mHandler2 = new Handler() {

		// what 0 starts a thread that downloads the server CCTV list, keeps only MAPTYPE 1
		// entries, sorts them into three zoom maps as setCctvInfo does, and hands them to
		// touchImg. Unlike database rows, these carry the server's ROAD_ID, ROAD_CLASS and
		// ROAD_DESC, which startDetailPopup relies on.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:

				new Thread(new Runnable() {

					@Override
					public void run() {

						HttpURLConnection con = null;

						URL url = null;
						StringBuffer jsonHtml = new StringBuffer();
						BufferedReader br = null;
						// The response is read in 2048-character chunks, decoded as UTF-8, and
						// appended until read returns -1.
						char[] buf = new char[2048];

						HashMap<String, CctvInfo> mapLevel1;
						HashMap<String, CctvInfo> mapLevel2;
						HashMap<String, CctvInfo> mapLevel3;

						String param = "?resultType=json";
						String bodyToSend = "http://drive.trafficinfo.example/getCctvInfo4Vallevel.do"
								+ param;
						JSONObject object;
						JSONArray jArray;
						JSONObject json;

						CctvInfo info;
						String id;
						int mapType;
						String roadName;
						int x;
						int y;
						int zoomlevel;

						try {
							url = new URL(bodyToSend);

							con = (HttpURLConnection) url.openConnection();
							br = new BufferedReader(new InputStreamReader(
									con.getInputStream(), "utf-8"));
							int count = 0;
							while ((count = br.read(buf)) != -1) {
								jsonHtml.append(new String(buf, 0, count));
							}

							object = new JSONObject(jsonHtml.toString());
							jArray = object.getJSONArray("cctvInfo4Roadplus");

							// Full and Seoul maps get fresh maps, so the server list replaces the
							// database one whole. Other modes start from copies of the shared
							// mapLevel*_3 maps as setCctvInfo last filled them.
							if (mMode == MODE_FULL_MAP || mMode == MODE_SEOUL_MAP) {
								mapLevel1 = new HashMap<String, CctvInfo>();
								mapLevel2 = new HashMap<String, CctvInfo>();
								mapLevel3 = new HashMap<String, CctvInfo>();
							} else {
								// The lock is the same monitor setCctvInfo holds while it
								// rebuilds, so the copies are taken from a complete set.
								synchronized (HiwayViewMapActivity.this) {
									mapLevel1 = new HashMap<String, CctvInfo>(mapLevel1_3);
									mapLevel2 = new HashMap<String, CctvInfo>(mapLevel2_3);
									mapLevel3 = new HashMap<String, CctvInfo>(mapLevel3_3);
								}
							}

							for (int j = 0; j < jArray.length(); j++) {
								json = jArray.getJSONObject(j);

								// Entries with any other MAPTYPE are skipped. A missing key throws
								// JSONException, which ends the whole parse with nothing sent to
								// the view.
								if (json.getInt("MAPTYPE") == 1) {
									info = new CctvInfo();
									id = json.getString("CCTV_ID");
									mapType = json.getInt("MAPTYPE");
									roadName = json.getString("ROAD_NAME");
									x = json.getInt("CCTVX");
									y = json.getInt("CCTVY");
									zoomlevel = json.getInt("CCTVZOOMLEVEL");
									info.id = id;
									info.mapType = mapType;
									info.roadName = roadName;
									info.x = x;
									info.y = y;
									info.zoomLevel = zoomlevel;
									info.roadId = json.getString("ROAD_ID");
									info.roadClass = json
											.getString("ROAD_CLASS");
									info.roadDesc = json.getString("ROAD_DESC");

									if (info.zoomLevel == 1) {
										mapLevel1.put(info.id, info);
										mapLevel2.put(info.id, info);
										mapLevel3.put(info.id, info);
									} else if (info.zoomLevel == 2) {
										mapLevel2.put(info.id, info);
										mapLevel3.put(info.id, info);
									} else if (info.zoomLevel == 3) {
										mapLevel3.put(info.id, info);
									}
								}

							}

							if (touchImg != null) {

								touchImg.setCctvInfo(mapLevel1, mapLevel2,
										mapLevel3);
							}

						} catch (MalformedURLException e1) {
							LogManager.getInstance().d(TAG,
									Log.getStackTraceString(e1));
							// Returns after logging; the finally block below still closes the
							// reader and disconnects.
							return;
						} catch (IOException e) {
							LogManager.getInstance().d(TAG,
									Log.getStackTraceString(e));
						} catch (JSONException e) {
							LogManager.getInstance().d(TAG,
									Log.getStackTraceString(e));
						} finally {
							if (br != null) {
								try {
									br.close();
								} catch (IOException e) {
									LogManager.getInstance().d(TAG,
											Log.getStackTraceString(e));
								}
							}
							if (con != null) {
								con.disconnect();
							}
						}
					}
				}).start();

				break;

			}
		}
	};

	/**
	 * Reset to 0 on the main thread by runRefresh and Estimated.
	 */
	int timeCnt = 0;

	private List<MapJsonData> mMapDataList;
	private List<MapJsonData> mMapDataList1;
	private List<MapJsonEstimatedData> eMapDataList;

	SimpleDateFormat fmt;

	/**
	 * yyyyMMdd of the chosen day, empty until forecast mode selects the first day in onCreate;
	 * onBtnClickListener refuses hour picks while it is still empty.
	 */
	private String selectDay = "";
	/**
	 * HHmm of the chosen hour, always ending in "00"; returnRes2 reads its first four characters.
	 */
	private String selectTime = "";
	/**
	 * All eight dates are fixed when the activity is created, as 24-hour steps from that moment;
	 * at hour 23 onCreate moves all eight one day on.
	 */
	Date today = new Date();
	Date tomorrow = new Date(today.getTime() + (long) 1 * 24 * 60 * 60 * 1000);
	Date third = new Date(today.getTime() + (long) 2 * 24 * 60 * 60 * 1000);
	Date fourth = new Date(today.getTime() + (long) 3 * 24 * 60 * 60 * 1000);
	Date fifth = new Date(today.getTime() + (long) 4 * 24 * 60 * 60 * 1000);
	Date sixth = new Date(today.getTime() + (long) 5 * 24 * 60 * 60 * 1000);
	Date seventh = new Date(today.getTime() + (long) 6 * 24 * 60 * 60 * 1000);
	Date eightth = new Date(today.getTime() + (long) 7 * 24 * 60 * 60 * 1000);

	/**
	 * Indexed by hour, so btn_id[h] is the button for hour h; TextColorChange and the startup
	 * performClick index it with an hour 0–23.
	 */
	int[] btn_id = { R.id.btn_0h, R.id.btn_1h, R.id.btn_2h, R.id.btn_3h,
			R.id.btn_4h, R.id.btn_5h, R.id.btn_6h, R.id.btn_7h, R.id.btn_8h,
			R.id.btn_9h, R.id.btn_10h, R.id.btn_11h, R.id.btn_12h, R.id.btn_13h,
			R.id.btn_14h, R.id.btn_15h, R.id.btn_16h, R.id.btn_17h, R.id.btn_18h,
			R.id.btn_19h, R.id.btn_20h, R.id.btn_21h, R.id.btn_22h, R.id.btn_23h };

	/**
	 * Scratch reference reused by TextColorChange for each hour button it recolours.
	 */
	private Button bt_Button, bt_Button2;

	private Button btn_first;
	private Button btn_second;
	private Button btn_third;
	private Button btn_fourth;
	private Button btn_fifth;
	private Button btn_sixth;
	private Button btn_seventh;
	private Button btn_eightth;
	private Button mMinus;
	private Button mPlus;

}
