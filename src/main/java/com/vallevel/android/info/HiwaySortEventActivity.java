/*
 * Shows a filterable list of highway incident reports fetched as JSON from a remote service. Two
 * spinners pick a road and an incident type. setPathName turns those picks into the request URL
 * kept in the static path. A REQUEST message to mHandler starts a background POST, and its parsed
 * rows come back as a SHOW message that rebuilds the list adapter on the main thread. mRequestFlag
 * stops a second fetch from starting while one is running. A separate button fetches the device's
 * push-alarm list and opens either the alarm list or the alarm-add screen, depending on whether
 * that list is empty.
 */
package com.vallevel.android.info;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.android.gcm.GCMRegistrar;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Popup;
import com.vallevel.android.util.UtilManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiwaySortEventActivity extends ListActivity implements
		OnClickListener {
	/**
	 * Request code for UnexpectedAlarmAddActivity; onActivityResult finishes this screen when that
	 * activity returns RESULT_OK.
	 */
	private static final int UNEXPECTED_ALARM_INTENT = 1;
	private Context mContext;
	private WebView webView;
	String road_type;
	public FrameLayout ttslayout;
	private ListView listView;

	private LinearLayout progressLayout;
	private TextView text;
	/**
	 * SHOW, REQUEST and UNEXSIZE are the what-codes mHandler switches on: parsed rows to display,
	 * start a fetch, and raw push-list JSON.
	 */
	private final int SHOW = 0;
	private final int REQUEST = 1;
	private final int UNEXSIZE = 2;
	/**
	 * Written by setPathName and read once by each fetch thread; being static, it is shared by
	 * every instance of this activity.
	 */
	private static String path = "";
	private String roadName = "";
	private ListAdapter adapter;

	private final static String TAG = "HiwaySortEventActivity";

	private Handler handler = new Handler();
	private MainRelativeLayout mainLayout;

	public boolean chkloading = false;

	int timeCnt = 0;

	private ImageView imageviewBack;
	private ImageView imageviewHome;
	private TextView textviewTitle;
	FavoriteDBManager dbManager;
	private TextView detail;
	ImageView favorite_btn;
	ProgressDialog progressDialog;

	/**
	 * The back arrow and onBackPressed compare these counters with 1 to decide whether to finish,
	 * and onResume resets both to zero; nCount also lets the spinner2 listener skip its first
	 * callback.
	 */
	int mCount = 0;
	int nCount = 0;
	private int selectListCnt = 0;
	private String newsType = "";
	private String mRoute;
	private String mOutBreak;
	private ImageView mUnexpectedAdd;
	/**
	 * Backing list for the adapter; SHOW refills this same object in place, and
	 * BroadAdapter.getView reads rows from it by position.
	 */
	private ArrayList<SortEventItem> mArrayList = null;
	Intent intent;
	/**
	 * Scratch flag written per row by the parse loop, together with road_type, before each
	 * SortEventItem is built.
	 */
	private String mRoadWay = "";
	/**
	 * True while a fetch is in flight; set and cleared only on the main thread, including the
	 * clears posted from the fetch thread.
	 */
	private boolean mRequestFlag = false;
	private String bound;

	Spinner spinner1;
	Spinner spinner2;

	Thread okthread;
	/**
	 * Taken from the "pushsort" extra; only while it is true does an empty result show the popup,
	 * and SHOW clears it after the first result.
	 */
	private boolean mIsPush = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		Log.i("HiwaySortEventActivity", "oncreate()");

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mainLayout = new MainRelativeLayout(this);

		LinearLayout infoLayout = (LinearLayout) inflater.inflate(
				R.layout.hwsortnewsmain, null);
		setContentView(infoLayout);

		mContext = this;

		// With no network only the dialog is shown, so no listeners are attached and
		// progressLayout stays null, which is what onResume checks before fetching.
		ConnectManager connectManager = new ConnectManager(this);
		if (!connectManager.isConnected()) {
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		}

		else {

			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			amzLog.setPageName(getString(R.string.eventLog));
			amzLog.onViewPages(this);

			intent = getIntent();

			// "menutab" defaults to true, so a caller that omits it supplies the road and type as
			// extras; passing false starts both filters at the catch-all values.
			if (intent.getBooleanExtra("menutab", true)) {
				roadName = intent.getStringExtra("roadName");
				newsType = intent.getStringExtra("routeFlag");
				mIsPush = intent.getBooleanExtra("pushsort", false);

			} else {
				roadName = "노선(전체)";
				newsType = "돌발(전체)";

			}
			Log.d("DevTrace", "roadName = " + roadName + ", newsType = " + newsType);

			imageviewBack = (ImageView) findViewById(R.id.imageviewBack);
			imageviewHome = (ImageView) findViewById(R.id.imageviewHome);
			textviewTitle = (TextView) findViewById(R.id.textviewTitle);
			textviewTitle.setText("돌발 정보");

			mUnexpectedAdd = (ImageView) findViewById(R.id.unexpectedAdd_btn);
			mUnexpectedAdd.setOnClickListener(this);

			spinner1 = (Spinner) findViewById(R.id.spinner1);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.spinner_way,
							R.layout.spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner1.setAdapter(adapter);

			spinner2 = (Spinner) findViewById(R.id.spinner2);
			adapter = ArrayAdapter.createFromResource(this, R.array.spinner_news,
					R.layout.spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner2.setAdapter(adapter);

			// Preselects the spinner entries that match the incoming road and type, only on the
			// menutab path.
			if (intent.getBooleanExtra("menutab", true)) {
				spinnerSetting();
			}

			// Each selection, including the one a spinner reports when first laid out, rebuilds
			// the path and sends REQUEST; a request that arrives while mRequestFlag is set is
			// dropped.
			spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					mRoute = spinner1.getSelectedItem().toString();

					Log.e("", "spinner1.setOnItemSelectedListener : " + mCount);

					Log.e("", "spinner1.setOnItemSelectedListener else : "
							+ mCount);
					roadName = spinner1.getSelectedItem().toString();

					newsType = spinner2.getSelectedItem().toString();
					setPathName();
					// progressLayout is assigned further down in onCreate, but this callback runs
					// only after onCreate returns, so it is set by then.
					mHandler.sendEmptyMessage(REQUEST);
					progressLayout.setVisibility(View.VISIBLE);

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					roadName = spinner1.getSelectedItem().toString();
				}
			});

			spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					mOutBreak = spinner2.getSelectedItem().toString();

					// Post-increment means the first callback sees 0 and does nothing; every later
					// selection fetches.
					if (nCount++ != 0) {
						roadName = spinner1.getSelectedItem().toString();
						newsType = spinner2.getSelectedItem().toString();
						setPathName();
						Log.e("", "spinner2.setOnItemSelectedListener");
						mHandler.sendEmptyMessage(REQUEST);
						progressLayout.setVisibility(View.VISIBLE);

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					newsType = spinner2.getSelectedItem().toString();
				}
			});

			dbManager = new FavoriteDBManager(mContext);			
			favorite_btn = (ImageView) findViewById(R.id.favorite_btn);
			favorite_btn.setImageResource(R.drawable.item_bookmark);
			favorite_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Counts saved favorites under key 16 with this road and type, and inserts
					// only when there are none, so the same pair is never stored twice.
					selectListCnt = dbManager.selectNewsSortFavoriteCount(
							16, roadName, newsType);
					if (selectListCnt == 0) {
						String _roadId = "";
						String _state = "";
						dbManager.insertRoadFavorite(
								16,
								getString(R.string.titleHiwayNewsSort), _roadId,
								"", "", "", roadName, _state, "", newsType, "",
								"", "", "", "");
						Toast.makeText(mContext, R.string.addFavorite2, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
			listView = (ListView) findViewById(android.R.id.list);

			mArrayList = new ArrayList<SortEventItem>();

			imageviewBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("roadName", "mCount" + mCount);
					// setPathName puts "노선(전체)" back after mapping it to an empty parameter, so
					// this comparison still matches the catch-all road.
					if (roadName.equals("노선(전체)")
							&& newsType.equals("돌발(전체)")) {
						finish();
					} else {
						if (mCount == 1 && nCount == 1) {
							finish();
						} else {
							// Resetting to index 0 changes the selection, and the spinner
							// listeners then send the fetch; this branch only rebuilds the path
							// and shows the progress view.
							spinner1.setSelection(0);
							spinner2.setSelection(0);
							setPathName();
							progressLayout.setVisibility(View.VISIBLE);

						}
					}

				}
			});

			imageviewHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Builds the first path here; onResume, which runs after onCreate, sends the first
			// request with it.
			setPathName();
		}
	}

	/**
	 * For each array, every entry that contains the current value as a substring is selected in
	 * turn, so the last containing entry wins; for example, if entries 2 and 5 both contain the
	 * value, entry 5 ends up selected.
	 */
	private void spinnerSetting() {
		String[] way = getResources().getStringArray(R.array.spinner_way);
		for (int i = 0; i < way.length; i++) {
			int a = way[i].indexOf(roadName, 0);
			if (a != -1) {
				spinner1.setSelection(i);
			}
		}

		String[] news = getResources().getStringArray(R.array.spinner_news);
		for (int j = 0; j < news.length; j++) {
			int a = news[j].indexOf(newsType, 0);
			if (a != -1) {
				spinner2.setSelection(j);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// progressLayout is null only when onCreate took the no-network branch; returning here
		// avoids a null dereference and skips the fetch.
		if (progressLayout == null) {
			return;
		}

		// Every resume refetches with the current path and resets the back-handling counters.
		mHandler.sendEmptyMessage(REQUEST);
		progressLayout.setVisibility(View.VISIBLE);
		mCount = 0;
		nCount = 0;

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; the worker threads reach the UI only through it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				// Clearing and refilling keeps the same list object that the new BroadAdapter and
				// getView read.
				mArrayList.clear();
				mArrayList.addAll((ArrayList<SortEventItem>) msg.obj);
				adapter = new BroadAdapter(HiwaySortEventActivity.this.getBaseContext(), R.layout.hwsortnewslist, mArrayList);                 
				((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
				// An empty result launched from a push offers a popup: one button goes back to the
				// main screen, clearing the activities above it, and the other resets both filters
				// to the catch-all values and refetches. Otherwise a plain alert names the
				// incident type.
				if (mArrayList.size() == 0) {
					if (mIsPush) {
						Popup pop = new Popup(mContext);
						pop.setTitleVisible(View.GONE);
						pop.setMiddleText(getString(R.string.dialog_message2));

						pop.setIconVisibile(View.GONE);
						pop.setCancelable(true);
						pop.setRightOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								Intent i = new Intent(HiwaySortEventActivity.this,
										VallevelNewMainActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);

							}
						});
						pop.setLeftOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Setting the catch-all values before spinnerSetting lets it move
								// both spinners to the matching entries, and setPathName then
								// sends an empty road parameter.
								roadName = "노선(전체)";
								newsType = "돌발(전체)";
								pop.dismiss();

								spinnerSetting();
								setPathName();
								progressLayout.setVisibility(View.VISIBLE);
								mHandler.sendEmptyMessage(REQUEST);
							}
						});

						pop.setCanceledOnTouchOutside(false);
						pop.show();
					} else {
						new AlertDialog.Builder(HiwaySortEventActivity.this)
								.setMessage(newsType + "정보가 없습니다.")
								.setPositiveButton("확인", null).create().show();
					}
				}
				mIsPush = false;
				progressLayout.setVisibility(View.GONE);
				// The flag stays set for 500 ms after a list is shown, so any REQUEST message in
				// that window is ignored.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mRequestFlag = false;
					}
				}, 500);
				break;
			case REQUEST:
				Log.e("", "REQUEST");
				// Requests are not queued: while one is in flight, later ones are discarded.
				if (!mRequestFlag) {
					mRequestFlag = true;
					new Thread(new Runnable() {
						@Override
						public void run() {

							HttpURLConnection con = null;
							BufferedReader br = null;
							boolean shown = false;
							try {

								// The path is read once, so a setPathName call during the request
								// has no effect on it.
								URL url = new URL(path);
								con = (HttpURLConnection) url.openConnection();
								con.setConnectTimeout(10000);
								con.setReadTimeout(10000);
								// POST is sent with no body; the filters travel in the query
								// string built by setPathName.
								con.setRequestMethod("POST");
								con.setDoInput(true);
								con.setRequestProperty("Cache-Control",
										"no-cache");
								con.setRequestProperty("Content-Type",
										"application/json");
								con.setRequestProperty("Accept",
										"application/json");

								if (HttpURLConnection.HTTP_OK == con
										.getResponseCode()) {
									ArrayList<SortEventItem> list = new ArrayList<SortEventItem>();
									br = new BufferedReader(
											new InputStreamReader(
													con.getInputStream(),
													"UTF-8"));
									// Reads the whole body in 2048-char chunks into one string
									// before parsing.
									char[] buff = new char[2048];
									StringBuffer textBuff = new StringBuffer();
									int len = 0;
									while ((len = br.read(buff)) != -1) {
										textBuff.append(new String(buff, 0, len));
									}

									JSONObject obj = new JSONObject(textBuff
											.toString());
									// A missing "newIncidentInfo" array or field throws
									// JSONException, which the generic catch logs; shown stays
									// false, so finally resets the UI.
									JSONArray jArray = obj
											.getJSONArray("newIncidentInfo");

									for (int i = 0; i < jArray.length(); i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										String road_nm = json
												.getString("ROAD_NM");
										String bound_nm = json
												.getString("BOUND_NM");
										String inci_tp = json
												.getString("INCI_TP");
										String msg = json
												.getString("MSG");
										String row_no = json
												.getString("ROW_NO");
										String road_no = json
												.getString("ROAD_NO");

										// "1" marks the first row of a new road / direction group
										if (i == 0) {
											road_type = "1";
											mRoadWay = "1";
										} else { 
											// Each row is compared with the one before it. For
											// rows (A, north), (A, south), (B, south), road_type
											// becomes 1, 0, 1 and mRoadWay becomes 1, 1, 0, so the
											// third row shows a road header but no direction
											// header.
											JSONObject json1 = jArray
													.getJSONObject(i - 1);
											if (road_nm.equals(json1
													.getString("ROAD_NM"))) {
												road_type = "0";
											} else {
												road_type = "1";
											}

											if (bound_nm.equals(json1
													.getString("BOUND_NM"))) {
												mRoadWay = "0";
											} else {
												mRoadWay = "1";
											}
										}

										SortEventItem item = new SortEventItem(
												road_nm, bound_nm, inci_tp, msg,
												row_no, road_no, road_type,
												mRoadWay);
										list.add(item);

									}

									// The list is handed to the main thread as SHOW; shown is set
									// afterwards so finally does not also clear the flag.
									mHandler.obtainMessage(SHOW, list).sendToTarget();
									shown = true;

								}

							} catch (SocketTimeoutException e) {
								LogManager.getInstance().e("error",
										e.getMessage());
								Log.d("DevTrace",
										"SocketTimeoutException e = "
												+ e.getMessage());
							} catch (Exception e) {
								LogManager.getInstance().e("error",
										e.getMessage());
								Log.d("DevTrace", "Exception e = " + e.getMessage());
							} finally {
								// On a non-200 status or any exception, the flag is cleared and
								// the progress view hidden, posted to the main thread; the user
								// gets no message.
								if (!shown) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											mRequestFlag = false;
											progressLayout.setVisibility(View.GONE);
										}
									});
								}
								if (con != null) {
									con.disconnect();
								}
								if (br != null) {
									try {
										br.close();
									} catch (IOException e) {
										LogManager.getInstance().e(
												HiwaySortEventActivity.class
														.getSimpleName(),
												Log.getStackTraceString(e));
									}
								}
							}
						}
					}).start();
				}
				break;
			// getUnexpectedSize returns an empty string on failure, and parsing it throws
			// JSONException, so the user then sees the con_msg alert.
			case UNEXSIZE: {
				String jsondata = (String) msg.obj;
				try {
					JSONObject jObject = new JSONObject(jsondata);
					JSONArray jArray = jObject.getJSONArray("pushList");
					// The catch-all road is swapped for a fixed road name before it is passed to
					// the add screen.
					if(mRoute.equals("노선(전체)")) {
						mRoute = "경부고속도로";
					}
					// A non-empty push list opens the existing alarms; an empty one opens the add
					// screen for a result, prefilled with the current road and incident type.
					if ((0 < jArray.length())) {
						Intent i = new Intent(HiwaySortEventActivity.this,
								UnexpectedAlarmActivity.class);
						startActivity(i);
					} else {
						Intent i = new Intent(HiwaySortEventActivity.this,
								UnexpectedAlarmAddActivity.class);
						i.putExtra("roadName", mRoute);
						i.putExtra("OutBreak", mOutBreak);
						i.putExtra("Check", true);
						startActivityForResult(i, UNEXPECTED_ALARM_INTENT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new AlertDialog.Builder(HiwaySortEventActivity.this)
							.setMessage(R.string.con_msg)
							.setPositiveButton("확인", null).create().show();
				}

			}
				break;
			}
		}
	};

	/**
	 * Maps the current filters to the query parameters and stores the URL in path, leaving
	 * roadName in its display form.
	 */
	private void setPathName() {
		String newsCode = "";
		String encodedRoadName = "";

		// Example: "작업" gives app1=03; "돌발(전체)" or an empty type gives an empty code, and any
		// other type gives 99.
		if (newsType.equals("돌발(전체)") || newsType.equals("")) {
			newsCode = "";
		} else if (newsType.equals("사고")) {
			newsCode = "00";
		} else if (newsType.equals("작업")) {
			newsCode = "03";
		} else if (newsType.equals("정체")) {
			newsCode = "04";
		} else {
			newsCode = "99";
		}

		// map displayed road names to the names used in the request
		if (roadName.equals("노선(전체)") || roadName.equals("")) {
			// The catch-all road becomes an empty app2 parameter; the display value is restored at
			// the end of this method.
			roadName = "";
		} else if (roadName.equals("논산천안고속도로")) {
			roadName = "천안논산고속도로";
		} else if (roadName.equals("부산대구고속도로")) {
			roadName = "대구부산고속도로";
		} else if (roadName.equals("중부고속도로(통영대전)")) {
			roadName = "중부고속도로(대전통영)";
		}

		try {
			// URL-encodes the road name as UTF-8; if that throws, app2 is left empty.
			encodedRoadName = URLEncoder.encode(roadName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = "http://traffic-api.example/getNewIncidentInfo.do?resultType=json&app1="
				+ newsCode + "&app2=" + encodedRoadName;
		Log.e("path", "path = " + path);

		if (roadName.equals("")) {
			roadName = "노선(전체)";
		}

	}

	/**
	 * Follows the same rules as the back arrow in onCreate: it finishes, or it resets both
	 * spinners and lets their listeners refetch.
	 */
	public void onBackPressed() {
		Log.d("DevTrace", "roadName = " + roadName + ", newsType = " + newsType);
		if (roadName.equals("노선(전체)") && newsType.equals("돌발(전체)")) {
			finish();
		} else {
			if (mCount == 1 && nCount == 1) {
				finish();
			} else {
				spinner1.setSelection(0);
				spinner2.setSelection(0);
				setPathName();
				progressLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does blocking network I/O on the caller's thread and is called only from the worker thread
	 * in onClick. getInputStream throws for error statuses, so any failure ends in the IOException
	 * catch and an empty string is returned.
	 */
	private String getUnexpectedSize() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();

		// The device ID and the push registration ID together identify this device to the
		// push-list request.
		String regId = GCMRegistrar.getRegistrationId(this);
		String urlStr = "http://traffic-api.example/getPushListByDevId.do?devId="
				+ deviceId + "&resultType=json&regId=" + regId;
		URL url;
		String jsonString = "";
		HttpURLConnection con = null;
		BufferedReader bufreader = null;
		try {
			url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			InputStream contentStream = con.getInputStream();
			StringBuffer strBuffer = new StringBuffer();
			if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
				bufreader = new BufferedReader(
						new InputStreamReader(contentStream, "UTF-8"));
				String line = "";
				while ((line = bufreader.readLine()) != null) {
					strBuffer.append(line);
				}
				jsonString = strBuffer.toString();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufreader != null) {
				try {
					bufreader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return jsonString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unexpectedAdd_btn:
			// Runs the blocking fetch off the main thread and passes the raw JSON back to mHandler
			// as UNEXSIZE.
			new Thread() {
				@Override
				public void run() {
					String jsonStr = getUnexpectedSize();
					Message msg = mHandler.obtainMessage();
					msg.obj = jsonStr;
					msg.what = UNEXSIZE;
					mHandler.sendMessage(msg);
					super.run();
				}

			}.start();

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the alarm-add screen closes this screen; any other result leaves
		// it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case UNEXPECTED_ALARM_INTENT:
				finish();
				break;
			}
		}
	}

	/**
	 * Binds one row per SortEventItem, reading from the outer mArrayList, which is the same list
	 * passed to the constructor in SHOW.
	 */
	private class BroadAdapter extends ArrayAdapter<SortEventItem> {
		private EventItemViewHolder viewHolder = null;
		/**
		 * Weak references to each bound row's title view, which recycle() hands to
		 * UtilManager.recursiveRecycle.
		 */
		private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
		private ArrayList<SortEventItem> items;

		public BroadAdapter(Context context, int textViewResourceId,
				ArrayList<SortEventItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}


		public void recycle() {
			for (WeakReference<View> ref : mRecycleList) {
				UtilManager.recursiveRecycle(ref.get());
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Child views are looked up only when a row is inflated; reused rows get them back
			// from the tag.
			if (convertView == null) {
				convertView = View.inflate(
						HiwaySortEventActivity.this.getBaseContext(),
						R.layout.hwsortnewslist, null);

				viewHolder = new EventItemViewHolder();
				viewHolder.road_title = (RelativeLayout) convertView
						.findViewById(R.id.road_title);
				viewHolder.icon_text = (TextView) convertView
						.findViewById(R.id.icon_text);
				viewHolder.imageview = (ImageView) convertView
						.findViewById(R.id.imageview);
				viewHolder.imageview2 = (ImageView) convertView
						.findViewById(R.id.imageview2);
				viewHolder.TextView01 = (TextView) convertView
						.findViewById(R.id.TextView01);
				viewHolder.TextView02 = (TextView) convertView
						.findViewById(R.id.TextView02);

				viewHolder.mWay = (TextView) convertView
						.findViewById(R.id.sort_way);
				viewHolder.mWayLayout = (LinearLayout) convertView
						.findViewById(R.id.sortLayout);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (EventItemViewHolder) convertView.getTag();
			}
			SortEventItem item = mArrayList.get(position);
			viewHolder.mWay.setText(item.bound_nm);

			// Road number "330" gets its own icon with black text; every other number gets the
			// default icon with white text.
			if (item.road_no.equals("330")) {
				viewHolder.imageview2.setImageResource(R.drawable.icon_road2);
				viewHolder.icon_text.setText(item.road_no);
				viewHolder.icon_text.setTextColor(Color.BLACK);
			} else {
				viewHolder.imageview2.setImageResource(R.drawable.icon_road);
				viewHolder.icon_text.setText(item.road_no);
				viewHolder.icon_text.setTextColor(Color.WHITE);
			}

			// Maps the names the service uses back to the spinner's display names, the reverse of
			// setPathName; for example, "천안논산고속도로" is shown as "논산천안고속도로". It changes the item
			// itself, so later binds already see the display name.
			if (item.road_nm.contains("천안논산")) {
				item.road_nm = "논산천안고속도로";
			} else if (item.road_nm.contains("대구부산")) {
				item.road_nm = "부산대구고속도로";
			} else if(item.road_nm.contains("중부고속도로(대전통영)")) {
				item.road_nm = "중부고속도로(통영대전)";
			}
				
			viewHolder.TextView02.setText(item.road_nm);

			// The "1"/"0" flags set while parsing decide whether the road header and the direction
			// header are shown.
			if (item.road_tp.equals("1")) {
				viewHolder.road_title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.road_title.setVisibility(View.GONE);
			}

			if (item.road_way.equals("1")) {
				viewHolder.mWayLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mWayLayout.setVisibility(View.GONE);
			}

			// row_no must parse as an int, or getView throws NumberFormatException; odd rows are
			// white and even rows tinted, so "3" gives white.
			int rowno = Integer.parseInt(item.row_no);
			if (rowno % 2 == 1) {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#d2f8fc"));
			}

			// Picks the icon from the incident type; any type not listed gets the generic icon.
			if (item.inci_tp.equals("사고")) {
				viewHolder.imageview
						.setImageResource(R.drawable.img_tnews_icon_accident);
			} else if (item.inci_tp.equals("작업")) {
				viewHolder.imageview
						.setImageResource(R.drawable.img_tnews_icon_work);
			} else if (item.inci_tp.equals("차량증가")) {
				viewHolder.imageview
						.setImageResource(R.drawable.img_tnews_icon_tjam);
			} else {
				viewHolder.imageview
						.setImageResource(R.drawable.img_tnews_icon_etc);
			}
			String sub = item.msg;
			int end = sub.lastIndexOf("]");
			if (end != -1) {
				sub.substring(end);
			}
			viewHolder.TextView01.setText(item.msg);
			mRecycleList.add(new WeakReference<View>(viewHolder.road_title));
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView avoids repeated findViewById calls; it is stored in
	 * the row's tag.
	 */
	class EventItemViewHolder {
		private RelativeLayout road_title = null;
		private ImageView imageview2 = null;
		private ImageView imageview = null;

		private TextView TextView02 = null;
		private TextView TextView01 = null;
		private TextView icon_text = null;

		private TextView mWay = null;
		private LinearLayout mWayLayout = null;
	}

	/**
	 * One parsed incident row: six strings copied as received, plus the road_tp and road_way
	 * "1"/"0" header flags computed by the parse loop.
	 */
	class SortEventItem {

		public SortEventItem(String road_nm, String bound_nm, String inci_tp,
				String msg, String row_no, String road_no, String road_tp,
				String road_way) {
			this.road_nm = road_nm;
			this.bound_nm = bound_nm;
			this.inci_tp = inci_tp;
			this.msg = msg;
			this.row_no = row_no;
			this.road_no = road_no;
			this.road_tp = road_tp;
			this.road_way = road_way;

		}

		public String road_nm;
		public String bound_nm;
		public String inci_tp;
		public String msg;
		public String row_no;

		public String road_no;
		public String road_tp;
		public String road_way;
	}

}
