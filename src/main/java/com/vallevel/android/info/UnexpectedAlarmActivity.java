/*
 * Shows the device's reserved incident push alarms as a list and lets the user switch each one on
 * or off, edit it, delete it or add a new one. onCreate reads the device id and push registration
 * id. onResume then posts REQUEST to mHandler, which sends a list query through NetWorkApi with
 * this activity as the receiver. messageReceived parses the returned pushList into mArrayList and
 * posts REFRESH, which rebinds AlarmAdapter. Row buttons copy the chosen item into shared fields
 * such as roadId, week and isDel before posting PUSH_ON or PUSH_OFF, and each answer to those
 * posts REQUEST again so the list reloads.
 */
package com.vallevel.android.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.vallevel.android.item.AlarmItem;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Popup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnexpectedAlarmActivity extends Activity implements OnClickListener,NetWorkReceive {
	
	private Context mContext;
	private final String TAG = UnexpectedAlarmActivity.class.getSimpleName();
	
	public boolean mTriggerFlag = false;
	public boolean mHomeFlag = false;
	private ArrayList<AroundSeoulItem> mArraySeoul;
	
	
	private ImageView mBack;
	private ImageView mHome;
	private SeoulAroundData mSeoulArroud;
	private Popup mPopUp;
	/**
	 * Parameters of the next PUSH_ON or PUSH_OFF request: the row button listeners write them and
	 * mHandler's cases read them when building the query, so they must be set before the message
	 * is posted.
	 */
	private String roadId;
	private String startTime;
	private String endTime;
	private int fromSeq;
	private int toSeq;
	private String inciTpCd;
	private String week;
	private String deviceId;
	/**
	 * Overwritten for every parsed row, so after a parse it holds the REPEAT value of the last
	 * row.
	 */
	private String mRepeatSetting;
	private String regId;
	/**
	 * Chooses between the DEL and OFF forms of the PUSH_OFF query; button3 sets it true and
	 * button1 sets it false.
	 */
	private boolean isDel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unexpectedalarm);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A null id makes onResume and the add button return silently, while an empty id shows the
		// network-error dialog instead.
		deviceId = tm.getDeviceId();
		regId = GCMRegistrar.getRegistrationId(this);
		// Created before any handler message can run, because REFRESH and the adapter both read
		// this list.
		mArrayList = new ArrayList<AlarmItem>();
		mContext = this;
		mPopUp = new Popup(this);
		mSeoulArroud = new SeoulAroundData(this);

		mBack = (ImageView)findViewById(R.id.unexpect_Back);
		mHome = (ImageView)findViewById(R.id.unexpect_Home);
		mBack.setOnClickListener(this);
		mHome.setOnClickListener(this);
		
		findViewById(R.id.unexpect_add).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Same id checks as onResume: a new alarm is only added when both ids are present
				// and non-empty.
				if ( regId == null || deviceId == null ) {
					return;
				}
				
				if ( regId.length() <= 0 || deviceId.length() <= 0 ) {
					new AlertDialog.Builder(UnexpectedAlarmActivity.this).setTitle(getResources().getString(R.string.notice_title)).setMessage(getResources().getString(R.string.network_error_message)).setPositiveButton(getResources().getString(R.string.ok), null).create().show();
					return;
				}
				
				Intent intent = new Intent(getBaseContext(), UnexpectedAlarmAddActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Runs each time the screen returns to the front, so the list reloads after the add or modify
	 * activity closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ( regId == null || deviceId == null ) {
			return;
		}
		
		if ( regId.length() <= 0 || deviceId.length() <= 0 ) {
			new AlertDialog.Builder(UnexpectedAlarmActivity.this).setTitle(getResources().getString(R.string.notice_title)).setMessage(getResources().getString(R.string.network_error_message)).setPositiveButton(getResources().getString(R.string.ok), null).create().show();
			return;
		}
		
		mHandler.sendEmptyMessage(REQUEST);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Ends the AMZLogEventAPI session when the activity is destroyed.
		AMZLogEventAPI.onTerminate();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		
		finish();
	}
	public static final int COMMAND_MODE = 1;
	public static final int TRIGGER_MODE = 3;
	public static final int NOMAL_MODE = 4;
	
	/**
	 * These codes are both handler message ids and request ids given to RequestToServer, which
	 * come back as response.mResponeType, so messageReceived can tell which request answered; the
	 * values must stay distinct.
	 */
	private final int PUSH_OFF = 0;
	private final int PUSH_DEL= 1;
	private final int REQUEST = 2;
	private final int PUSH_ON = 3;
	private final int REFRESH = 4;
	
	private ArrayList<AlarmItem> mArrayList = null;
	private SQLiteDatabase database = null;
	private AlarmAdapter mAlarmAdapter = null;
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Deletes the local rows for the current roadId, then reloads the list from the
			// server.
			case PUSH_DEL:
				try {
					String query = "delete from unexpectedalarm where roadid=?";
					database.execSQL(query, new Object[]{roadId});
					mHandler.sendEmptyMessage(REQUEST);
				} catch (Exception e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}
				break;
			// List query keyed only by devId and regId; its answer is parsed in the REQUEST branch
			// of messageReceived.
			case REQUEST:
				String url = "http://traffic.service.example/getPushListByDevId.do?" + 
						"devId=" + deviceId + "&resultType=json&regId=" + regId;
				Log.e("", "urlStr : " + url);
				try {
					LogManager.getInstance().d(TAG, "REQUEST urlStr?" + url);
					NetWorkApi.sendRequest(new RequestToServer(REQUEST, url, "", null), UnexpectedAlarmActivity.this);
				} catch (Exception e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}
				break;
			case PUSH_ON:
				// Builds the ON request from the fields that the button1 listener copied from the
				// tapped row; day carries the comma-joined day flags built there.
				String urlStr = "http://traffic.service.example/reservePushService.do?" + 
						"devType=android&onOff=ON&roadId=" + roadId + "&startTm=" + startTime + "&endTm=" + endTime +
						"&fromSeq=" + fromSeq + "&toSeq=" + toSeq + "&inciTpCd=" + inciTpCd + "&day=" + week +
						"&devId=" + deviceId + "&resultType=json&regId=" + regId;
				
				try {
					LogManager.getInstance().d(TAG, "PUSH_ON urlStr?" + urlStr);
					NetWorkApi.sendRequest(new RequestToServer(PUSH_ON, urlStr, "", null), UnexpectedAlarmActivity.this);
				} catch (Exception e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					// If sending fails, the list is reloaded so that the button image flipped in
					// the listener again matches the server's state.
					mHandler.sendEmptyMessage(REQUEST);
				}
				break;
			case PUSH_OFF:
				String urlStr1;
				// For both DEL and OFF only roadId and devId carry values; the time, section,
				// incident and day parameters are sent empty.
				if ( isDel ) {
					urlStr1 = "http://traffic.service.example/reservePushService.do?" + 
							"devType=android&onOff=DEL&roadId=" + roadId + "&startTm=&endTm=" +
							"&fromSeq=&toSeq=&inciTpCd=&day=" +
							"&devId=" + deviceId + "&resultType=json&regId=";
				} else {
					urlStr1 = "http://traffic.service.example/reservePushService.do?" + 
							"devType=android&onOff=OFF&roadId=" + roadId + "&startTm=&endTm=" +
							"&fromSeq=&toSeq=&inciTpCd=&day=" +
							"&devId=" + deviceId + "&resultType=json&regId=";
				}
				
				try {
					LogManager.getInstance().d(TAG, "urlStr?" + urlStr1);
					NetWorkApi.sendRequest(new RequestToServer(PUSH_OFF, urlStr1, "", null), UnexpectedAlarmActivity.this);
				} catch (Exception e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					mHandler.sendEmptyMessage(REQUEST);
				}
				break;
			// Shows the empty-list view when there are no alarms, then builds a new adapter over
			// the same mArrayList each time.
			case REFRESH:
				if ( mArrayList.size() == 0 ) {
					findViewById(R.id.textView3).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.textView3).setVisibility(View.GONE);
				}
				
				mAlarmAdapter = new AlarmAdapter(getBaseContext(), R.layout.broadbook_list_item, mArrayList);
				((ListView)findViewById(R.id.listView1)).setAdapter(mAlarmAdapter);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Binds one alarm row per mArrayList entry; each button's tag holds the row position so its
	 * listener can look the item up again.
	 */
	class AlarmAdapter extends ArrayAdapter<AlarmItem> {
		
		public AlarmAdapter(Context context, int textViewResourceId, List<AlarmItem> objects) {
			super(context, textViewResourceId, objects);
		}
		
		private TextView mRepeatName;
		/**
		 * Day label views for Monday through Sunday, in the same order as the dayOfWeek array
		 * filled by messageReceived (index 0 is MONDAY, 6 is SUNDAY).
		 */
		private int[] textViewRsId = new int[]{R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};
		
	
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if ( convertView == null ) {
				convertView = View.inflate(getBaseContext(), R.layout.broadbook_list_item, 
						null);
			}
			
			// Tags are reset on every bind because recycled views move to other positions;
			// listeners parse the tag back into an index into mArrayList.
			convertView.findViewById(R.id.button1).setTag(Integer.toString(position));
			convertView.findViewById(R.id.button2).setTag(Integer.toString(position));
			convertView.findViewById(R.id.button3).setTag(Integer.toString(position));
			
			mRepeatName = (TextView)convertView.findViewById(R.id.boradbook_repeat);
			
			AlarmItem item = mArrayList.get(position);
			
			// Road name with bound in brackets, cut to its first 10 characters plus "..." when
			// longer; a 15-character name becomes 10 characters and "...".
			String roadName = item.roadName + "(" + item.bound + ")";
			if ( roadName.length() > 10 ) {
				roadName = roadName.substring(0, 10) + "...";
				((TextView)convertView.findViewById(R.id.textView1)).setText(roadName);
			} else {
				((TextView)convertView.findViewById(R.id.textView1)).setText(roadName);
			}
			
			// The button image reflects the server's ONOFF value: "OFF" gets one drawable and any
			// other value gets the other.
			if ( item.type.equals("OFF") ) {
				convertView.findViewById(R.id.button1).setBackgroundResource(R.drawable.bc_appointment_alarm_n);
			} else {
				convertView.findViewById(R.id.button1).setBackgroundResource(R.drawable.bc_appointment_alarm_s);
			}
			
			LogManager.getInstance().d(TAG, "item.startTime?" + item.startTime);
			
			((TextView)convertView.findViewById(R.id.textView10)).setText(item.fromName + " ~ " + item.toName);
			// Times arrive as strings such as "0730": the first two characters are hours and the
			// rest minutes, each padded to two digits by "#00", so "0730" and "0915" give
			// "07:30-09:15"; non-numeric parts throw NumberFormatException.
			String timeRange = new DecimalFormat("#00").format(Integer.parseInt(item.startTime.substring(0, 2))) + ":" + 
					new DecimalFormat("#00").format(Integer.parseInt(item.startTime.substring(2))) + "-" + 
					new DecimalFormat("#00").format(Integer.parseInt(item.endTime.substring(0, 2))) + ":" + 
					new DecimalFormat("#00").format(Integer.parseInt(item.endTime.substring(2)));
			String repeatText;
			
			// A REPEAT of "Y" appends the repeat label to the time text and colours the repeat
			// view orange; anything else leaves the label off and the view grey.
			if ( item.repeat.equals("Y") ) {
				repeatText = ", 주 반복 설정";
				mRepeatName.setTextColor(Color.rgb(255, 175, 2));
			} else {
				repeatText = "";
				mRepeatName.setTextColor(Color.rgb(83, 83, 83));
			}
			
			((TextView)convertView.findViewById(R.id.textView2)).setText(timeRange + repeatText);
			
			// Every day label is reset to grey first, because a recycled row can still carry
			// orange from the item it showed before.
			for ( int i = 0; i < textViewRsId.length; i++ ) {
				((TextView)convertView.findViewById(textViewRsId[i])).setTextColor(0xFF535353);
			}
			
			String[] dayOfWeek = item.dayOfWeek;
			
			// Only days flagged "Y" turn orange; index i lines up with textViewRsId[i].
			for ( int i = 0; i < dayOfWeek.length; i++ ) {
				if ( dayOfWeek[i].equals("Y") ) {
					((TextView)convertView.findViewById(textViewRsId[i])).setTextColor(0xFFFFAF02);
				}
			}
			
			// Toggle: flips the image at once, copies the row into the shared request fields, then
			// posts PUSH_ON if the item is currently OFF and PUSH_OFF otherwise; the reload after
			// the answer sets the real state.
			convertView.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlarmItem item = mArrayList.get(Integer.parseInt(v.getTag().toString()));
					
					if ( item.type.equals("OFF") ) {
						v.setBackgroundResource(R.drawable.bc_appointment_alarm_s);
					} else {
						v.setBackgroundResource(R.drawable.bc_appointment_alarm_n);
					}
					
					roadId = item.roadId;
					
					UnexpectedAlarmActivity.this.startTime = item.startTime;
					endTime = item.endTime;
					fromSeq = item.from;
					toSeq = item.to;
					inciTpCd = item.inciCd;
					isDel = false;
					
					// Joins the seven flags with commas, for example {"Y","N","Y","N","N","N","N"}
					// becomes "Y,N,Y,N,N,N,N".
					week = "";
					for ( int i = 0; i < item.dayOfWeek.length; i++ ) {
						week += item.dayOfWeek[i];
						if ( i < item.dayOfWeek.length - 1 ) {
							week += ",";
						}
					}
					
					
					if ( item.type.equals("OFF") ) {
						mHandler.sendEmptyMessage(PUSH_ON);	
					} else {
						mHandler.sendEmptyMessage(PUSH_OFF);
					}
				}
			});
			
			// Edit: opens the modify screen, passing only the row's roadId as the "roadId" extra.
			convertView.findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlarmItem item = mArrayList.get(Integer.parseInt(v.getTag().toString()));
					
					Intent intent = new Intent(getBaseContext(), UnexpectedAlarmModActivity.class);
					intent.putExtra("roadId", item.roadId);
					startActivity(intent);
				}
			});
			
			// Delete: sets isDel and the road fields, then asks for confirmation; only the popup's
			// left button posts PUSH_OFF, which sends the DEL form because isDel is true.
			convertView.findViewById(R.id.button3).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlarmItem item = mArrayList.get(Integer.parseInt(v.getTag().toString()));
					
					roadId = item.roadId;
					fromSeq = item.from;
					toSeq = item.to;
					inciTpCd = item.type;
					isDel = true;
					
					mPopUp.setTitleLayoutVisible(View.GONE);
					mPopUp.setIconVisibile(View.GONE);
					mPopUp.setMiddleText(item.roadName + " " + getResources().getString(R.string.delete_message));
					mPopUp.setLeftOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							mPopUp.dismiss();
							mHandler.sendEmptyMessage(PUSH_OFF);
						}
					});
					mPopUp.setRightOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							mPopUp.dismiss();
						}
					});
					mPopUp.show();
				}
			});
			
			LogManager.getInstance().d(TAG, "item.roadName?" + item.roadName);
			
			return convertView;
		}
	}
	
	/**
	 * Handles the back and home images; home opens the main activity and finishes this one.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.unexpect_Back:
			finish();
			break;
		case R.id.unexpect_Home:
			Intent intentMainActivity = new Intent(getBaseContext(), VallevelNewMainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing main activity
			// instance instead of adding another copy.
			intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentMainActivity );
			finish();
			break;
		}
	}
	
	/**
	 * Only responses with errorType 200 are handled; any other code, or a null response, leaves
	 * the list unchanged.
	 */
	@Override
	public void messageReceived(Response response) {
		
		if ( response == null ) {
			return;
		}
		
		if ( response.errorType == 200 ) {
			// An answer to ON/OFF/DEL only triggers a list reload; the list then shows the
			// server's state.
			if ( response.mResponeType == PUSH_OFF ) {
				try {
					JSONObject jObj = response.OperationRequest;
					
					if ( jObj != JSONObject.NULL ) {
						LogManager.getInstance().d(TAG, jObj.toString());
						mHandler.sendEmptyMessage(REQUEST);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(REQUEST);
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}
			} else if ( REQUEST == response.mResponeType ) {
				
				try {
					JSONObject jObj = response.OperationRequest;
					
					if ( jObj != JSONObject.NULL ) {
						LogManager.getInstance().d(TAG, jObj.toString());
						
						// Cleared before refilling so that each REQUEST replaces the rows rather
						// than appending to them.
						if ( mArrayList.size() > 0 ) {
							mArrayList.clear();
						}
						
						JSONArray array = jObj.getJSONArray("pushList");
						
						for ( int i = 0; i < array.length(); i++ ) {
							JSONObject obj = array.getJSONObject(i);
							
							String roadName = obj.getString("ROAD_NM");
							String roadId = obj.getString("ROAD_ID");
							int from = obj.getInt("FROM_SEQ");
							int to = obj.getInt("TO_SEQ");
							String fromName;
							// FROM_SEQ_NM is optional and defaults to an empty string, while the
							// other fields read with getString/getInt throw JSONException when
							// absent.
							if(obj.has("FROM_SEQ_NM"))
								fromName = obj.getString("FROM_SEQ_NM");
							else
								fromName="";
							String bound = obj.getString("BOUND_NM");
							String type = obj.getString("ONOFF");
							String inciCd = obj.getString("INCI_TP_CD");
							String startTime = obj.getString("START_TM");
							String endTime = obj.getString("END_TM");
							String[] dayOfWeek = new String[7];
							dayOfWeek[0] = obj.getString("MONDAY");
							dayOfWeek[1] = obj.getString("TUESDAY");
							dayOfWeek[2] = obj.getString("WEDNESDAY");
							dayOfWeek[3] = obj.getString("THURSDAY");
							dayOfWeek[4] = obj.getString("FRIDAY");
							dayOfWeek[5] = obj.getString("SATURDAY");
							dayOfWeek[6] = obj.getString("SUNDAY");
							
							mRepeatSetting = obj.getString("REPEAT");
							
							AlarmItem item = null;
							
							// For this road name the section names come from SeoulAroundData
							// instead of the response. Indexes whose mSeq equals from and to are
							// searched for; for example with mSeq 101, 102, 103 and from=102,
							// to=103, fSeq=1 and tSeq=2. An unmatched value leaves its index at 0,
							// so the first section's name is used.
							if (roadName.equals("서울외곽순환고속도로")) {
								int fSeq = 0;
								int tSeq = 0;
								
								mSeoulArroud = new SeoulAroundData(this);
								mSeoulArroud.setArrayClear();
								if ( mArraySeoul != null ) {
									mArraySeoul.clear();
								}
								
								mArraySeoul = mSeoulArroud.getDateSetting(roadId);
								
								for ( int arrayFor = 0; arrayFor < mArraySeoul.size(); arrayFor++ ) {
									AroundSeoulItem itemData = mArraySeoul.get(arrayFor);
									
									if ( Integer.parseInt(itemData.mSeq) == from) {
										fSeq = arrayFor;
									}
									if ( Integer.parseInt(itemData.mSeq) == to) {
										tSeq = arrayFor;
									}
								}
								// An empty section list makes get(0) throw, which the generic
								// catch below turns into a REFRESH of the rows parsed so far.
								AroundSeoulItem itemroadF = mArraySeoul.get(fSeq);
								AroundSeoulItem itemroadT = mArraySeoul.get(tSeq);
								
								item = new AlarmItem(roadName, roadId, from, to, itemroadF.mFName, itemroadT.mTName, bound, 
										type, inciCd, startTime, endTime, dayOfWeek, mRepeatSetting);
							} else {
								// TO_SEQ_NM is read only for other roads and is required there; a
								// missing value ends the parse through the JSONException catch.
								String toName = obj.getString("TO_SEQ_NM");
								item = new AlarmItem(roadName, roadId, from, to, fromName, toName, bound, 
										type, inciCd, startTime, endTime, dayOfWeek, mRepeatSetting);
							}
							
							mArrayList.add(item);
							
							Log.d("Koo", "mArrayList.size() = " + mArrayList.size());
						}
						
						// REFRESH is posted after all rows are added, so the views are rebuilt
						// once per response.
						mHandler.sendEmptyMessage(REFRESH);
					}
				} catch (JSONException e) {
					// Still refreshes, so rows parsed before the failing entry are shown.
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					mHandler.sendEmptyMessage(REFRESH);
				} catch (Exception e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					mHandler.sendEmptyMessage(REFRESH);
				}
			} else if ( PUSH_ON == response.mResponeType ) {
				try {
					JSONObject jObj = response.OperationRequest;
					
					if ( jObj != JSONObject.NULL ) {
						LogManager.getInstance().d(TAG, jObj.toString());
						// throws when the response has no "Result"
						String ok = jObj.getString("Result");
						ok.equals("SUCCESS");
						
						// Reloads the list after the ON answer whatever its Result value is, so
						// the row's on/off state comes from the server.
						mHandler.sendEmptyMessage(REQUEST);
					}
				} catch (JSONException e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					mHandler.sendEmptyMessage(REQUEST);
				} catch (Exception e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					mHandler.sendEmptyMessage(REQUEST);
				}
			}
		}
	}
}
