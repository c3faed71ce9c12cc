/*
 * Lets the user set up a push alert for road incidents and submits it to a traffic server. The
 * alert covers one road direction, a stretch between two nodes, chosen weekdays, a time window and
 * chosen incident types. Most steps run through mHandler: onCreate posts ROAD, and each server
 * reply arrives in messageReceived, which fills the shared item and name lists and posts the next
 * message. Picking a road fills the direction spinner, and picking a direction sets roadId and
 * requests that direction's nodes. The save button starts a chain of checks, then a duplicate
 * check, then the reservation request. The message codes double as request types, so each reply is
 * routed by the same constant that sent it.
 */
package com.vallevel.android.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.android.gcm.GCMRegistrar;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.aroundseoul.AroundSeoulItem;
import com.vallevel.android.aroundseoul.SeoulAroundData;
import com.vallevel.android.common.net.NetWorkApi;
import com.vallevel.android.common.net.NetWorkReceive;
import com.vallevel.android.common.net.RequestToServer;
import com.vallevel.android.common.net.Response;
import com.vallevel.android.item.NodeItem;
import com.vallevel.android.item.RoadItem;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.InterfaceCategory;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.MultiSelectDialog;
import com.vallevel.android.util.NumberPickerPop;
import com.vallevel.android.util.UtilManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server replies through NetWorkReceive and handles the day, save, back, home and repeat
 * buttons through one onClick switch.
 */
public class UnexpectedAlarmAddActivity extends Activity implements
		NetWorkReceive, View.OnClickListener {
	private final String TAG = UnexpectedAlarmAddActivity.class
			.getSimpleName();

	/**
	 * mStart and mEnd hold the from and to nodes. Their positions index fNodeItemList and
	 * tNodeItemList, so each adapter and its item list must be rebuilt together.
	 */
	private Spinner mStart, mEnd;
	private Button mRepeat;

	private String startName, endName;
	private String startTime, endTime;
	private String startNode, endNode;
	/**
	 * roadId and bound are set only by the direction spinner's listener. A null roadId at save
	 * time means no direction was ever selected, and the DORO alert is shown.
	 */
	private String roadId, roadName, bound;
	private String week;
	/**
	 * devideId and regId are sent as query parameters in the duplicate check and in the
	 * reservation.
	 */
	private String devideId, regId;

	/**
	 * Each name list runs parallel to an item list: roadList to roadItemList, fNodeList to
	 * fNodeItemList, tNodeList to tNodeItemList. Spinner positions taken from the name adapters
	 * are used as indexes into the item lists.
	 */
	private ArrayList<String> roadList, fNodeList, tNodeList;
	private ArrayList<RoadItem> roadItemList;
	private ArrayList<NodeItem> fNodeItemList, tNodeItemList;

	private ArrayAdapter<String> roadAdapter, fNodeAdapter, tNodeAdapter;
	private TextView mStartAlarm, mEndAlarm, mUnexpectType;

	private ProgressDialog mProgressDialog;

	/**
	 * Message codes for mHandler. ROAD, NODE, REQUEST and SAVE_CHECK are also passed to
	 * RequestToServer as request types and come back as response.mResponeType. REQUEST is both the
	 * save-validation message and the type of the reservation reply.
	 */
	private final int SUCCESS = 0, FAIL = 1, DAY = 2, TIME = 3, DORO = 4,
			ROAD = 5, REFRESH = 6, NODE = 7, REQUEST = 8, NODE_REFRESH = 9,
			SHOW = 10, DISMISS = 11, SAVE_CHECK = 12, DATA_INSERT = 13,
			WARNING = 14;

	public static final int NOMAL_MODE = 4;
	public static final int COMMAND_MODE = 1;
	public static final int TRIGGER_MODE = 3;

	private ImageView mBack, mHome;

	/**
	 * True when the launching intent carries "Check". In that case mHigWayName names the road to
	 * preselect once the road list arrives.
	 */
	private boolean mIntentCheck;
	private String mHigWayName, mOutBreak;
	private SeoulAroundData mSeoulAround;

	private SQLiteDatabase database;

	// 돌발 유형 코드: 99 전체, 00 사고, 04 정체, 03 작업, 98 기타
	private MultiSelectDialog mTypeDialog;
	private Context mContext = null;
	private List<String> unexpectCheck;
	/**
	 * Semicolon-terminated incident type codes built by the type dialog, for example "00;03;". An
	 * empty value means no type was chosen, and saving is blocked.
	 */
	private String code = "";

	private final String[] categoryArray = { "돌발(전체)", "사고", "정체", "작업", "기타" };
	/**
	 * One flag per day button (button4 to button10), where 1 means selected and 0 means not.
	 * REQUEST turns the flags into the week parameter.
	 */
	private int[] isWeek = new int[7];

	private boolean mIsRepeat;

	/**
	 * Holds "Y" or "N", kept in step with mIsRepeat by the repeat checkbox and sent as the repeat
	 * parameter.
	 */
	private String mRepeatYN;

	private ArrayList<AroundSeoulItem> mArraySeoulData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unexpectedalarmadd);

		mSeoulAround = new SeoulAroundData(this);

		mBack = (ImageView) findViewById(R.id.unexpect_setting_Back);
		mHome = (ImageView) findViewById(R.id.unexpect_setting_Home);

		mStartAlarm = (TextView) findViewById(R.id.unexpected_alarm_start);
		mEndAlarm = (TextView) findViewById(R.id.unexpected_alarm_end);

		mStart = (Spinner) findViewById(R.id.ux_start_name);
		mEnd = (Spinner) findViewById(R.id.ux_end_name);

		mUnexpectType = (TextView) findViewById(R.id.unexpectedType);

		mRepeat = (Button) findViewById(R.id.unexpected_repeat);

		mRepeat.setOnClickListener(this);

		mRepeatYN = "N";
		mIsRepeat = false;

		mBack.setOnClickListener(this);
		mHome.setOnClickListener(this);

		Intent i = getIntent();

		mIntentCheck = i.getBooleanExtra("Check", false);

		if (mIntentCheck) {
			mHigWayName = i.getStringExtra("roadName");
			mOutBreak = i.getStringExtra("OutBreak");
		}

		// Default window values. Both are overwritten from the time labels when the save button is
		// pressed.
		startTime = "0000";
		endTime = "2400";

		mContext = this;

		mUnexpectType.setText(getString(R.string.unexpected_str));
		mUnexpectType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the label text and the code string from the dialog's selection.
				// Choosing categoryArray[1] and categoryArray[3] gives a label of both names
				// joined by a comma and code "00;03;". Choosing the all-types entry at any
				// position stops the loop and sets every code.
				InterfaceCategory.SelectedCallBack callBack = new InterfaceCategory.SelectedCallBack() {

					@Override
					public void onCallBack(List<String> list) {

						if (unexpectCheck != null) {
							unexpectCheck.clear();
						}
						unexpectCheck = list;

						Log.d("DevTag", "unexpectCheck = "
								+ unexpectCheck.size());
						// code is reset on every callback so that types deselected since an
						// earlier choice do not linger.
						code = "";
						String sttr = "";

						for (int i = 0; i < unexpectCheck.size(); i++) {
							String unexpect = unexpectCheck.get(i);

							Log.d("DevTag", "unexpect = " + unexpect);

							if (unexpect.equals("돌발(전체)")) {
								code = "99;00;04;03;98;";
								sttr = "돌발(전체)";
								break;
							} else {

								// Commas go only between names, so the last name gets none.
								if (i == unexpectCheck.size() - 1) {
									sttr += unexpect;
								} else {
									sttr += unexpect + ",";
								}

								if (unexpect.equals(categoryArray[0])) {

									code += "99;";
								} else if (unexpect.equals(categoryArray[1])) {
									code += "00;";
								} else if (unexpect.equals(categoryArray[2])) {
									code += "04;";
								} else if (unexpect.equals(categoryArray[3])) {
									code += "03;";
								} else if (unexpect.equals(categoryArray[4])) {
									code += "98;";
								}
							}
						}

						// An empty selection restores the default prompt text. code stays "", so
						// the REQUEST checks will refuse to save.
						if (unexpectCheck.size() == 0) {
							mUnexpectType.setText(getString(R.string.unexpected_str));
						} else {
							mUnexpectType.setText(sttr);
						}
					}
				};

				String[] list;

				// The current label becomes the dialog's preselection. The all-types label expands
				// to all five names; any other label is split back into names at the commas.
				if (mUnexpectType.getText().toString().equals("돌발(전체)")) {
					list = "돌발(전체),사고,정체,작업,기타".split(",");
				} else {
					list = mUnexpectType.getText().toString().split(",");
				}

				mTypeDialog = new MultiSelectDialog(mContext, callBack, list);

				mTypeDialog.show();
			}
		});

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Device identifier, sent as devid in the duplicate check and as devId in the reservation.
		devideId = tm.getDeviceId();

		roadItemList = new ArrayList<RoadItem>();

		fNodeItemList = new ArrayList<NodeItem>();
		tNodeItemList = new ArrayList<NodeItem>();

		roadList = new ArrayList<String>();
		fNodeList = new ArrayList<String>();
		tNodeList = new ArrayList<String>();

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		// regId is read here and read again in REQUEST just before saving.
		regId = GCMRegistrar.getRegistrationId(this);

		// button3 closes the screen, button4 to button10 toggle days and button11 saves, all
		// through onClick.
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.button5).setOnClickListener(this);
		findViewById(R.id.button6).setOnClickListener(this);
		findViewById(R.id.button7).setOnClickListener(this);
		findViewById(R.id.button8).setOnClickListener(this);
		findViewById(R.id.button9).setOnClickListener(this);
		findViewById(R.id.button10).setOnClickListener(this);
		findViewById(R.id.button11).setOnClickListener(this);

		// The "HH:MM" label format is what the save button splits on ':'. The picker receives the
		// current text and returns through onActivityResult with request code 0 for start or 1 for
		// end.
		mStartAlarm.setText("00:00");
		mStartAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnexpectedAlarmAddActivity.this,
						NumberPickerPop.class);
				intent.putExtra("setting_time", mStartAlarm.getText()
						.toString());
				startActivityForResult(intent, 0);
			}
		});

		mEndAlarm.setText("24:00");
		mEndAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnexpectedAlarmAddActivity.this,
						NumberPickerPop.class);
				intent.putExtra("setting_time", mEndAlarm.getText().toString());
				startActivityForResult(intent, 1);
			}
		});

		((Spinner) findViewById(R.id.spinner1))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position indexes roadItemList because spinner1's adapter is built
						// from the parallel roadList. The direction spinner lists the E direction
						// first and the S direction second, which is the order the spinner2
						// listener relies on.
						RoadItem roadItem = roadItemList.get(position);
						roadName = roadItem.roadName;
						String[] boundList = { roadItem.boundEName,
								roadItem.boundSName };
						ArrayAdapter<String> boundArrayAdapter = new ArrayAdapter<String>(
								getBaseContext(),
								android.R.layout.simple_spinner_item,
								boundList);
						boundArrayAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						((Spinner) findViewById(R.id.spinner2))
								.setAdapter(boundArrayAdapter);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		((Spinner) findViewById(R.id.spinner2))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Looks up the road again from spinner1's current position. Position 0
						// maps to the E id and name, any other position to the S ones. Each change
						// posts NODE, which requests the nodes for that direction.
						RoadItem roadItem = roadItemList
								.get(((Spinner) findViewById(R.id.spinner1))
										.getSelectedItemPosition());
						if (position == 0) {
							roadId = roadItem.roadIdE;

							bound = roadItem.boundEName;

						} else {
							roadId = roadItem.roadIdS;
							bound = roadItem.boundSName;

						}
						mHandler.sendEmptyMessage(NODE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mStart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the chosen start node's id and name; startNode becomes fromSeq in the
				// reservation.
				NodeItem mNodeItem = fNodeItemList.get(position);
				startNode = mNodeItem.nodeId;
				startName = mNodeItem.nodeName;
				Log.d("DevTag",
						"startNode = " + startNode + ", startName = " + startName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mEnd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the chosen end node; endNode becomes toSeq in the reservation.
				NodeItem mNodeItem = tNodeItemList.get(position);
				endNode = mNodeItem.nodeId;
				endName = mNodeItem.nodeName;
				Log.d("DevTag", "endNode = " + endNode + ", endName = " + endName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Starts the chain by loading the road list.
		mHandler.sendEmptyMessage(ROAD);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AMZLogEventAPI.onTerminate();

		UtilManager.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button3:
			finish();
			break;
		case R.id.button4:

			// Each day button flips its isWeek slot and swaps its drawable between the _s and _n
			// variants, keeping the flag and the picture in step.
			if (isWeek[0] == 0) {
				isWeek[0] = 1;
				findViewById(R.id.button4)
						.setBackgroundResource(R.drawable.bc_appointment_day_01_s);
			} else {
				isWeek[0] = 0;
				findViewById(R.id.button4)
						.setBackgroundResource(R.drawable.bc_appointment_day_01_n);
			}
			break;
		case R.id.button5:
			if (isWeek[1] == 0) {
				isWeek[1] = 1;
				findViewById(R.id.button5)
						.setBackgroundResource(R.drawable.bc_appointment_day_02_s);
			} else {
				isWeek[1] = 0;
				findViewById(R.id.button5)
						.setBackgroundResource(R.drawable.bc_appointment_day_02_n);
			}
			break;
		case R.id.button6:
			if (isWeek[2] == 0) {
				isWeek[2] = 1;
				findViewById(R.id.button6)
						.setBackgroundResource(R.drawable.bc_appointment_day_03_s);
			} else {
				isWeek[2] = 0;
				findViewById(R.id.button6)
						.setBackgroundResource(R.drawable.bc_appointment_day_03_n);
			}
			break;
		case R.id.button7:
			if (isWeek[3] == 0) {
				isWeek[3] = 1;
				findViewById(R.id.button7)
						.setBackgroundResource(R.drawable.bc_appointment_day_04_s);
			} else {
				isWeek[3] = 0;
				findViewById(R.id.button7)
						.setBackgroundResource(R.drawable.bc_appointment_day_04_n);
			}
			break;
		case R.id.button8:
			if (isWeek[4] == 0) {
				isWeek[4] = 1;
				findViewById(R.id.button8)
						.setBackgroundResource(R.drawable.bc_appointment_day_05_s);
			} else {
				isWeek[4] = 0;
				findViewById(R.id.button8)
						.setBackgroundResource(R.drawable.bc_appointment_day_05_n);
			}
			break;
		case R.id.button9:
			if (isWeek[5] == 0) {
				isWeek[5] = 1;
				findViewById(R.id.button9)
						.setBackgroundResource(R.drawable.bc_appointment_day_06_s);
			} else {
				isWeek[5] = 0;
				findViewById(R.id.button9)
						.setBackgroundResource(R.drawable.bc_appointment_day_06_n);
			}
			break;
		case R.id.button10:
			if (isWeek[6] == 0) {
				isWeek[6] = 1;
				findViewById(R.id.button10)
						.setBackgroundResource(R.drawable.bc_appointment_day_07_s);
			} else {
				isWeek[6] = 0;
				findViewById(R.id.button10)
						.setBackgroundResource(R.drawable.bc_appointment_day_07_n);
			}
			break;
		case R.id.button11:

			// Turns the "HH:MM" labels into "HHMM" strings and ints: "07:30" gives "0730" and 730,
			// "24:00" gives 2400. The strings are stored in startTime and endTime even if the
			// check below rejects them.
			String[] start = mStartAlarm.getText().toString().split(":");
			String start_sub = start[0] + start[1];
			int startTimes = Integer.valueOf(start_sub);

			String[] end = mEndAlarm.getText().toString().split(":");
			String end_sub = end[0] + end[1];
			int endTimes = Integer.valueOf(end_sub);
			endTime = end_sub;
			startTime = start_sub;

			// 종료 시간이 시작시간보다 같거나 빠르면
			if (startTimes >= endTimes) {
				Toast.makeText(mContext,
						getString(R.string.toast_message_4), Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// Passing the time check only starts the remaining validation in the REQUEST handler
			// case.
			mHandler.sendEmptyMessage(REQUEST);

			break;

		case R.id.unexpect_setting_Back:
			finish();
			break;

		case R.id.unexpect_setting_Home:

			Intent intent = new Intent(getBaseContext(),
					VallevelNewMainActivity.class);
			// CLEAR_TOP brings an existing main activity to the top and drops the activities above
			// it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			break;

		case R.id.unexpected_repeat:

			if (!mIsRepeat) {
				mRepeat.setBackgroundResource(R.drawable.checkbox_on);
				mIsRepeat = true;
				mRepeatYN = "Y";
			} else {
				mRepeat.setBackgroundResource(R.drawable.checkbox_non);
				mIsRepeat = false;
				mRepeatYN = "N";
			}

			break;
		}
	}

	@Override
	public void messageReceived(Response response) {

		// A null response is ignored. A non-200 errorType only closes the progress dialog.
		if (response != null) {

			Log.d("DevTag", "response.errorType = " + response.errorType
					+ ", response.mResponeType = " + response.mResponeType);
			if (response.errorType == 200) {

				// For the road reply, both lists are cleared and refilled from "roadList4Push", so
				// a repeated reply cannot duplicate entries; REFRESH then rebinds spinner1. Parse
				// errors still post DISMISS, so the progress dialog does not stay up.
				if (ROAD == response.mResponeType) {
					try {
						JSONObject obj = response.OperationRequest;
						if (obj != JSONObject.NULL) {

							LogManager.getInstance().d(TAG,
									"object.toString()?" + obj.toString());
							JSONArray array = obj.getJSONArray("roadList4Push");

							if (roadItemList.size() > 0) {
								roadItemList.clear();
							}

							if (roadList.size() > 0) {
								roadList.clear();
							}

							for (int i = 0; i < array.length(); i++) {
								JSONObject roadObj = array.getJSONObject(i);

								RoadItem mRoadItem = new RoadItem(roadObj
										.getString("ROAD_NAME"), roadObj
										.getString("ROAD_ID_E"), roadObj
										.getString("BOUND_E_NM"), roadObj
										.getString("ROAD_ID_S"), roadObj
										.getString("BOUND_S_NM"));
								roadItemList.add(mRoadItem);

								roadList.add(roadObj.getString("ROAD_NAME"));
							}
							mHandler.sendEmptyMessage(REFRESH);
							mHandler.sendEmptyMessage(DISMISS);
						}
					} catch (JSONException e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
						mHandler.sendEmptyMessage(DISMISS);
					} catch (Exception e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
						mHandler.sendEmptyMessage(DISMISS);
					}
				} else if (NODE == response.mResponeType) {
					try {
						// All four node lists are emptied first because every direction change
						// requests nodes again.
						if (fNodeItemList.size() > 0) {
							fNodeItemList.clear();
						}

						if (fNodeList.size() > 0) {
							fNodeList.clear();
						}

						if (tNodeItemList.size() > 0) {
							tNodeItemList.clear();
						}

						if (tNodeList.size() > 0) {
							tNodeList.clear();
						}

						JSONObject obj = response.OperationRequest;
						if (obj != JSONObject.NULL) {

							Log.d("DevTag", "nodeName = " + obj.toString());
							JSONArray array = obj.getJSONArray("fnode");

							Log.d("DevTag", "array.length() = " + array.length());

							Log.d("DevTag", "roadName = " + roadName);
							Integer.parseInt(roadId
									.substring(roadId.length() - 1));
							// For this one road, nodes come from SeoulAroundData for the current
							// roadId instead of the reply's node arrays. The reply must still
							// contain "fnode", since that array is read above.
							if (roadName.equals("서울외곽순환고속도로")) {

								mSeoulAround.setArrayClear();

								if (mArraySeoulData != null) {
									mArraySeoulData.clear();
								}
								mArraySeoulData = mSeoulAround
										.getDateSetting(roadId);

								Log.d("DevTag",
										"mArrayEData = " + mArraySeoulData.size());

								// The from list pairs each item's mSeq with its mFName and leaves
								// out items whose mFName contains the given substring.
								for (int i = 0; i < mArraySeoulData.size(); i++) {
									AroundSeoulItem item = mArraySeoulData
											.get(i);

									if (!item.mFName.contains("요금소")) {
										NodeItem eNodeItem = new NodeItem(
												item.mSeq, item.mFName);
										fNodeItemList.add(eNodeItem);
										fNodeList.add(item.mFName);
									}

								}

								// The to list pairs the same mSeq with the item's mTName.
								for (int i = 0; i < mArraySeoulData.size(); i++) {
									AroundSeoulItem item = mArraySeoulData
											.get(i);
									if (!item.mFName.contains("요금소")) {
										NodeItem eNodeItem = new NodeItem(
												item.mSeq, item.mTName);
										tNodeItemList.add(eNodeItem);

										tNodeList.add(item.mTName);
									}
								}

							} else {
								// Outside that road, NODE_SEQ becomes the item id and NODE_NM the
								// spinner label, for both the fnode and tnode arrays.
								for (int i = 0; i < array.length(); i++) {
									JSONObject fnodeObj = array
											.getJSONObject(i);

									NodeItem fNodeItem = new NodeItem(fnodeObj
											.getString("NODE_SEQ"), fnodeObj
											.getString("NODE_NM"));
									fNodeItemList.add(fNodeItem);
									fNodeList.add(fnodeObj.getString("NODE_NM"));
								}
								JSONArray tArray = obj.getJSONArray("tnode");

								for (int i = 0; i < tArray.length(); i++) {
									JSONObject tnodeObj = tArray
											.getJSONObject(i);

									NodeItem tNodeItem = new NodeItem(tnodeObj
											.getString("NODE_SEQ"), tnodeObj
											.getString("NODE_NM"));
									tNodeItemList.add(tNodeItem);
									tNodeList.add(tnodeObj.getString("NODE_NM"));
								}
							}
							mHandler.sendEmptyMessage(NODE_REFRESH);
							mHandler.sendEmptyMessage(DISMISS);
						}
					} catch (JSONException e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
						mHandler.sendEmptyMessage(DISMISS);
					} catch (Exception e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
						mHandler.sendEmptyMessage(DISMISS);
					}
				} else if (REQUEST == response.mResponeType) {

					try {
						JSONObject obj = response.OperationRequest;
						if (obj != JSONObject.NULL) {

							LogManager.getInstance().d(TAG,
									"object.toString()?" + obj.toString());
							Log.d("DevTag", "object.toString() = " + obj.toString());
							String str = obj.getString("Result");

							if (str.equals("SUCCESS")) {
								mHandler.sendEmptyMessage(SUCCESS);
							} else {
								mHandler.sendEmptyMessage(FAIL);
							}
						}
					} catch (JSONException e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
					} catch (Exception e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
					}

				} else if (SAVE_CHECK == response.mResponeType) {
					try {
						JSONObject obj = response.OperationRequest;
						if (obj != JSONObject.NULL) {

							LogManager.getInstance().d(TAG,
									"object.toString()?" + obj.toString());
							Log.d("DevTag", "object.toString() = " + obj.toString());
							String str = obj.getString("result");

							if (str.equals("Y")) {
								mHandler.sendEmptyMessage(WARNING);
							} else {
								mHandler.sendEmptyMessage(DATA_INSERT);
							}

						}
					} catch (Exception e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
					}
				}
			} else {
				mHandler.sendEmptyMessage(DISMISS);
			}
		}
	}

	/**
	 * Carries out each step the replies and the save button post. Adapters, dialogs and follow-up
	 * requests are created here, keyed by the message codes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROAD:
				// SHOW is posted ahead of the request, so the progress dialog appears when that
				// message is handled.
				mHandler.sendEmptyMessage(SHOW);

				try {
					String url = "http://traffic-api.example/getRoadList4Push.do?resultType=json";
					NetWorkApi
							.sendRequest(
									new RequestToServer(ROAD, url, "", null),
									UnexpectedAlarmAddActivity.this);
				} catch (Exception e) {
					LogManager.getInstance().d(TAG,
							Log.getStackTraceString(e));
					mHandler.sendEmptyMessage(DISMISS);
				}
				break;
			case REFRESH:
				roadAdapter = new ArrayAdapter<String>(getBaseContext(),
						android.R.layout.simple_spinner_item, roadList);
				roadAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((Spinner) findViewById(R.id.spinner1))
						.setAdapter(roadAdapter);

				// Preselects the road named by the intent. Selecting it fires the spinner1
				// listener, which refills the direction spinner. If no name matches, the default
				// selection stays.
				if (mIntentCheck) {
					for (int i = 0; i < roadList.size(); i++) {
						String name = roadList.get(i);
						if (name.equals(mHigWayName)) {
							((Spinner) findViewById(R.id.spinner1))
									.setSelection(i);
							break;
						}
					}
				}
				break;
			case NODE:
				mHandler.sendEmptyMessage(SHOW);
				try {
					String url = "http://traffic-api.example/getFnodeTnodeInfo4Push.do?resultType=json&roadId="
							+ roadId;
					NetWorkApi
							.sendRequest(
									new RequestToServer(NODE, url, "", null),
									UnexpectedAlarmAddActivity.this);
				} catch (Exception e) {
					LogManager.getInstance().d(TAG,
							Log.getStackTraceString(e));
					mHandler.sendEmptyMessage(DISMISS);
				}
				break;
			case NODE_REFRESH:
				fNodeAdapter = new ArrayAdapter<String>(getBaseContext(),
						android.R.layout.simple_spinner_item, fNodeList);
				fNodeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mStart.setAdapter(fNodeAdapter);

				tNodeAdapter = new ArrayAdapter<String>(getBaseContext(),
						android.R.layout.simple_spinner_item, tNodeList);
				tNodeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mEnd.setAdapter(tNodeAdapter);
				// Makes the last to-node the default end point.
				mEnd.setSelection(tNodeAdapter.getCount() - 1);
				break;
			case REQUEST:

				// Builds seven comma-separated flags; isWeek {1,0,0,0,0,0,1} gives
				// "Y,N,N,N,N,N,Y".
				week = "";

				for (int i = 0; i < isWeek.length; i++) {
					if (isWeek[i] == 1) {
						week += "Y";
					} else {
						week += "N";
					}

					if (i < isWeek.length - 1) {
						week += ",";
					}
				}

				// The checks run in order: road, both times, end time not "0000", at least one
				// day, at least one type. The first failure shows its alert and nothing is sent.
				if (roadId == null) {
					mHandler.sendEmptyMessage(DORO);
				} else {

					if ((startTime == null) || (endTime == null)) {
						mHandler.sendEmptyMessage(TIME);
					} else {
						if (!endTime.equals("0000")) {
							if (week.equals("N,N,N,N,N,N,N")) {
								mHandler.sendEmptyMessage(DAY);
							} else {

								Log.d("DevTag", "unexpectCheck = "
										+ unexpectCheck);

								if ((code == null) || (code.equals(""))
										|| (code.length() == 0)) {

									new AlertDialog.Builder(UnexpectedAlarmAddActivity.this)
											.setTitle(
													getResources()
															.getString(
																	R.string.notice_title))
											.setMessage(
													getResources()
															.getString(
																	R.string.unexpected_str))
											.setCancelable(false)
											.setPositiveButton(
													getResources().getString(
															R.string.ok),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).create().show();

									break;
								}

								Log.d("DevTag", "code = " + code);

								// The registration id is read again. If it is empty, registration
								// is started and this pass ends without sending any request.
								regId = GCMRegistrar.getRegistrationId(UnexpectedAlarmAddActivity.this);
								if (regId.equals("")) {
									GCMRegistrar.register(
											UnexpectedAlarmAddActivity.this,
											Define.PROJECT_ID);
								} else {

									// The duplicate check is keyed only by device id and roadId.
									String phpUrl = "http://traffic-api.example/pushDuplCheck.do?";

									phpUrl += "devid=" + devideId + "&roadid="
											+ roadId + "&devtype=android";

									try {
										Log.d("DevTag", "pushDuplCheck url = "
												+ phpUrl);
										NetWorkApi
												.sendRequest(
														new RequestToServer(
																SAVE_CHECK,
																phpUrl, "", null),
														UnexpectedAlarmAddActivity.this);
									} catch (Exception e) {
										LogManager.getInstance().d(TAG,
												Log.getStackTraceString(e));
										mHandler.sendEmptyMessage(DISMISS);
									}
								}

							}

						} else {
							mHandler.sendEmptyMessage(TIME);
						}
					}
				}

				break;
			case DAY:
				new AlertDialog.Builder(UnexpectedAlarmAddActivity.this)
						.setTitle(
								getResources().getString(R.string.notice_title))
						.setMessage(
								getResources().getString(
										R.string.select_day_message))
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.create().show();
				break;
			case TIME:
				new AlertDialog.Builder(UnexpectedAlarmAddActivity.this)
						.setTitle(
								getResources().getString(R.string.notice_title))
						.setMessage(
								getResources().getString(
										R.string.select_time_message))
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.create().show();
				break;
			case DORO:
				new AlertDialog.Builder(UnexpectedAlarmAddActivity.this)
						.setTitle(
								getResources().getString(R.string.notice_title))
						.setMessage(
								getResources().getString(
										R.string.select_road_message))
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.create().show();
				break;
			case SHOW:
				mProgressDialog = ProgressDialog
						.show(UnexpectedAlarmAddActivity.this,
								getResources().getString(
										R.string.notice_title), getResources()
										.getString(R.string.node_road_message));
				break;
			case DISMISS:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			// Confirming the saved dialog also finishes the screen.
			case SUCCESS:

				new AlertDialog.Builder(UnexpectedAlarmAddActivity.this)
						.setTitle(
								getResources().getString(R.string.notice_title))
						.setMessage(
								getResources().getString(R.string.save_message))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								}).create().show();

				break;
			case FAIL:
				new AlertDialog.Builder(UnexpectedAlarmAddActivity.this)
						.setTitle(
								getResources()
										.getString(R.string.push_service))
						.setMessage(
								getResources().getString(
										R.string.push_register_error_message))
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.create().show();
				break;

			case DATA_INSERT:

				// Builds the reservation query from the collected state. The substring drops
				// code's trailing semicolon, so "00;03;" becomes "00;03". DATA_INSERT is reached
				// only after the REQUEST checks found code non-empty. The reply comes back typed
				// REQUEST.
				String reserveUrl = "http://traffic-api.example/reservePushService.do?devType=android&onOff=ON"
						+ "&roadId="
						+ roadId
						+ "&startTm="
						+ startTime
						+ "&endTm="
						+ endTime
						+ "&fromSeq="
						+ startNode
						+ "&toSeq="
						+ endNode
						+ "&inciTpCd="
						+ code.substring(0, code.length() - 1)
						+ "&day="
						+ week
						+ "&devId="
						+ devideId
						+ "&resultType=json&regId=" + regId + "&repeat=" + mRepeatYN;

				try {
					Log.d("DevTag", "reservePushService url = " + reserveUrl);
					NetWorkApi.sendRequest(new RequestToServer(REQUEST,
							reserveUrl, "", null),
							UnexpectedAlarmAddActivity.this);
				} catch (Exception e) {
					LogManager.getInstance()
							.d(TAG, Log.getStackTraceString(e));
					mHandler.sendEmptyMessage(DISMISS);
				}
				break;

			case WARNING:

				// The positive button goes on to DATA_INSERT. The negative button closes the
				// screen without saving.
				new AlertDialog.Builder(UnexpectedAlarmAddActivity.this)
						.setTitle(
								getResources().getString(R.string.notice_title))
						.setMessage(
								getResources().getString(
										R.string.unexpected_warning))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										mHandler.sendEmptyMessage(DATA_INSERT);
									}

								}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							finish();
						}
					}).create().show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Log.d("DevTag", "onActivityResult resultCode = " + resultCode
				+ ", requestCode = " + requestCode);
		// A null intent leaves both labels unchanged. Request code 0 updates the start label and 1
		// the end label, joining hour and minute with ':' as the save button expects.
		if (intent != null) {
			String houre = intent.getStringExtra("number_hour");
			String min = intent.getStringExtra("number_min");

			switch (requestCode) {
			case 0:
				mStartAlarm.setText(houre + ":" + min);
				break;
			case 1:
				mEndAlarm.setText(houre + ":" + min);
				break;
			}
		}

	}

}
