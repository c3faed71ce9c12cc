/*
 * Lets the user edit an existing incident-alert reservation for the road passed in the "roadId"
 * intent extra. onCreate starts a background fetch of this device's push list, copies the entry
 * for that road into fields and posts REFRESH. The handler then fills the views and posts NODE,
 * whose thread loads the from/to node lists and posts ADAPTER to bind the two spinners. The save
 * button checks the times and posts REQUEST, whose thread validates days, nodes and incident
 * types, sends the change and answers with SUCCESS, FAIL, DAY or ERROR. Every step shares state
 * through the activity's fields and the message codes of the single mHandler.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.aroundseoul.AroundSeoulItem;
import com.vallevel.android.aroundseoul.SeoulAroundData;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.InterfaceCategory;
import com.vallevel.android.util.InterfaceCategory.SelectedCallBack;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.MultiSelectDialog;
import com.vallevel.android.util.NumberPickerPop;
import com.vallevel.android.util.UtilManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnexpectedAlarmModActivity extends Activity implements OnClickListener {

	public static final int COMMAND_MODE = 0x01;
	public static final int NOMAL_MODE = 0x04;
	public static final int TRIGGER_MODE = 0x03;
	
	private final String TAG = UnexpectedAlarmModActivity.class.getSimpleName();
	/**
	 * Road id from the launching intent; it picks the matching entry in the push list and is sent
	 * as the roadId parameter in both the node and the save requests.
	 */
	private String mRoadId;
	private SQLiteDatabase database;
	
	//결과값
	private String fromName;
	/**
	 * from and to are node sequence numbers sent as fromSeq and toSeq; fromName and toName are
	 * their labels, used by ADAPTER to preselect spinner rows.
	 */
	private String toName;
	private String bound;
	private int from,to;
	
	/**
	 * Incident type codes joined by ';', for example "00;04"; loaded from the server, rebuilt by
	 * the type picker, and must be non-empty before a save is sent.
	 */
	private String type;
	/**
	 * Four-digit "HHmm" strings such as "0730"; REFRESH shows them as "07:30" and the save button
	 * turns the shown text back into this form.
	 */
	private String startTime;
	private String endTime;
	private String roadName;
	
	/**
	 * Last selection returned by the type picker dialog; replaced on each callback.
	 */
	private List<String> unexpectCheck;
	
	/**
	 * Comma-joined day flags built by the REQUEST thread, sent as the day parameter.
	 */
	private String week;
	/**
	 * Device id read from TelephonyManager in onCreate, sent as devId in both the list and the
	 * save requests.
	 */
	private String deviceId;
	
	public int mVoiceMode;
	public boolean mTriggerFlag = false;
	public boolean mHomeFlag = false;	
	
	private MultiSelectDialog mTypeDialog;
	private Context mContext;
	
	/**
	 * Loading dialog created by SHOW and closed by DISMISS around the node fetch.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Node rows for the one road whose lists are built by SeoulAroundData instead of read from the
	 * node response.
	 */
	private ArrayList<AroundSeoulItem> mArraySeoul;
	private SeoulAroundData mSeoulArroud;
	
	/**
	 * Message codes for mHandler; each code names one step, and background threads post them so
	 * the dialogs and views they touch are handled in handleMessage.
	 */
	private final int ADAPTER = 0;
	private final int REQUEST = 1;
	private final int DAY = 2;
	private final int SUCCESS = 3;
	private final int FAIL = 4;
	private final int SHOW = 5;
	private final int DISMISS = 6;
	private final int REFRESH = 7;
	private final int NODE = 8;
	private final int ERROR = 9;
	
	/**
	 * Seven "Y"/"N" flags, index 0 Monday through 6 Sunday as filled from the push list; button4
	 * to button10 toggle them in that order.
	 */
	private String[] isWeek = {"N","N","N","N","N","N","N"};
	
	/**
	 * Labels for the type picker; index 0 pairs with code "99" and indexes 1 to 4 with "00", "04",
	 * "03" and "98" in the code-to-label mappings below.
	 */
	private String[] categoryArray = {"돌발(전체)","사고","정체","작업","기타"};
	
	/**
	 * Each label list runs parallel to its NodeItem list, so a spinner position indexes both.
	 */
	private ArrayList<String> fNodeList;
	private ArrayList<String> tNodeList;

	private ArrayList<NodeItem> fNodeItemList;
	private ArrayList<NodeItem> tNodeItemList;
	
	private TextView mStartAlarm;
	private TextView mEndAlarm;
	
	private ImageView mBack;
	private ImageView mHome;
	/**
	 * mRepeatYN is the "Y"/"N" value sent as repeat; mIsRepeatMod mirrors it so the checkbox
	 * button can toggle.
	 */
	private Button mRepeatMod;
	private String mRepeatYN;
	
	private boolean mIsRepeatMod = false;
	
	private TextView mUnexpectedTypeModify;
	/**
	 * GCM registration id; read in onCreate and read again right before a save, since a save is
	 * only sent once it is non-empty.
	 */
	private String regId;
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and messages
	 * are handled one at a time in the order they were posted.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			// Binds the two node spinners after NODE has filled the lists.
			if(msg.what == ADAPTER)
			{
				ArrayAdapter<String> fNodeAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item,fNodeList);
				fNodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				Spinner fnodeSpinner = (Spinner) findViewById(R.id.spinner3);
				fnodeSpinner.setAdapter(fNodeAdapter);
				
				ArrayAdapter<String> tNodeAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item,tNodeList);
				tNodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				Spinner tNodeSpinner = (Spinner) findViewById(R.id.spinner4);
				tNodeSpinner.setAdapter(tNodeAdapter);
				
				// Preselects the row whose label equals the saved name; if several match the last
				// one wins, and if none match the spinner keeps its first row. Setting a selection
				// also fires the spinner listeners, which rewrite from and fromName.
				for(int i=0;i<fNodeList.size();i++)
				{
					if(fromName.equals(fNodeList.get(i)))
					{
						fnodeSpinner.setSelection(i);
					}
				
				}
				
				for(int i=0;i<tNodeList.size();i++)
				{
					if(toName.equals(tNodeList.get(i)))
						tNodeSpinner.setSelection(i);
				}
				
			}else if(msg.what == REQUEST)
			{
				// The save runs on its own thread because it does network I/O; every outcome is
				// reported back through mHandler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						HttpURLConnection con = null;
						
						// Joins the seven flags, e.g. Monday and Thursday set gives
						// "Y,N,N,Y,N,N,N".
						week = "";
						
						for(int i=0;i<isWeek.length;i++)
						{
							week += isWeek[i];
							if(i<isWeek.length -1){
								week += ",";
							}
						}
						
						// No day chosen: the DAY dialog asks for one and nothing is sent.
						if(week.equals("N,N,N,N,N,N,N"))
						{
							mHandler.sendEmptyMessage(DAY);
						}else
						{	
							
							// An end time of "0000" gets the same DAY dialog and no request.
							if(endTime.equals("0000"))
							{
								mHandler.sendEmptyMessage(DAY);
							}else
							{
								Spinner fnode = (Spinner) findViewById(R.id.spinner3);
								// Without the node lists the spinner has no selection and the change
								// can't be sent.
								if(fnode.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
								{
									mHandler.sendEmptyMessage(FAIL);
									return;
								}
								// Reads the node straight from the spinner position so from and
								// fromName match what is shown even if no selection callback ran.
								NodeItem fitem = fNodeItemList.get(fnode.getSelectedItemPosition());
								from = fitem.nodeId;
								fromName = fitem.nodeName;
								
								Spinner tnode = (Spinner) findViewById(R.id.spinner4);
								NodeItem titem = tNodeItemList.get(tnode.getSelectedItemPosition());
								to = titem.nodeId;
								toName = titem.nodeName;
								
								LogManager.getInstance().d(TAG, "week?" + week);
								LogManager.getInstance().d(TAG,"regId?" + regId);
								Log.d("Trace","regid = " + regId);
		
								// Empty type means no incident category is chosen; the ERROR
								// dialog asks for one.
								if(type == null || type.equals("") || type.length() == 0)
								{
									mHandler.sendEmptyMessage(ERROR);
								}else
								{

									// If no registration id exists yet, registration is started
									// and this save ends without a request or a dialog; the user
									// must press save again once an id exists.
									regId = GCMRegistrar.getRegistrationId(UnexpectedAlarmModActivity.this);
									if(regId.equals(""))
									{
										GCMRegistrar.register(UnexpectedAlarmModActivity.this,Define.PROJECT_ID);
									}else
									{
										try
										{
											// Every text value goes through encodeParam; from and
											// to are ints appended as digits.
											String urlStr = "http://traffic-push.example/reservePushService.do?devType=android&onOff=ON&roadId=" + encodeParam(mRoadId) + "&startTm=" + encodeParam(startTime) + "&endTm=" + encodeParam(endTime) + "&fromSeq=" + from + "&toSeq=" + to + "&inciTpCd=" + encodeParam(type) + "&day=" + encodeParam(week) + "&devId=" + encodeParam(deviceId) + "&resultType=json&regId=" + encodeParam(regId) + "&repeat=" + encodeParam(mRepeatYN);
											Log.d("Trace","urlStr = " + urlStr);
											URL url = new URL(urlStr);
											
											con = (HttpURLConnection) url.openConnection();
											// Ten-second limits on connecting and on each read, so
											// a dead server ends in SocketTimeoutException and a
											// FAIL dialog.
											con.setConnectTimeout(10000);
											con.setReadTimeout(10000);
											con.connect();
											
											// A response other than 200 posts no message, so no
											// dialog appears for it.
											if(HttpURLConnection.HTTP_OK == con.getResponseCode())
											{
												BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
												char[] buff = new char[2048];
												int c;
												StringBuffer sb = new StringBuffer();

												// Reads the body in 2048-char chunks until end of
												// stream, appending only the c chars each read
												// filled.
												while((c=br.read(buff)) != -1)
												{
													sb.append(new String(buff, 0, c));
												}
											
												LogManager.getInstance().d(TAG, "sb.toString()?" + sb.toString());
												JSONObject json = new JSONObject(sb.toString());
								 				
								 				// Only a "Result" of "SUCCESS" counts; any other
								 				// value gives FAIL, and a missing key throws and
								 				// ends in the catch, also FAIL.
								 				String resultMessage = json.getString("Result");
								 				
								 				if(resultMessage.equals("SUCCESS"))
								 				{
								 					mHandler.sendEmptyMessage(SUCCESS);
								 				}else
								 				{
								 					mHandler.sendEmptyMessage(FAIL);
												}
											}
										}catch(SocketTimeoutException e)
										{
											LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
											Log.d("Trace","SocketTimeoutException e = " + e.toString());
											mHandler.sendEmptyMessage(FAIL);
										}catch(Exception e)
										{
											LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
											Log.d("Trace","Exception e = " + e.toString());
											mHandler.sendEmptyMessage(FAIL);
										}finally
										{
											if(con != null)
												con.disconnect();
										}
									}
								}
							}
						}
					}
				}).start();
				
			}else if(msg.what == DAY)
			{
				new AlertDialog.Builder(UnexpectedAlarmModActivity.this).setTitle("알림").setMessage("요일을 선택해주십시오.").setPositiveButton("확인", null).create().show();
			}else if(msg.what == SUCCESS)
			{
				// On success the OK button closes this screen as well as the dialog.
				new AlertDialog.Builder(UnexpectedAlarmModActivity.this).setTitle("알림").setMessage("수정 되었습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						finish();
					}
				}).create().show();
				
			}else if(msg.what == FAIL)
			{
				new AlertDialog.Builder(UnexpectedAlarmModActivity.this).setTitle("알림").setMessage("수정에 실패하였습니다. 다시 시도해 주시기 바랍니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				}).create().show();
				
			}else if(msg.what == SHOW)
			{
				mProgressDialog = ProgressDialog.show(UnexpectedAlarmModActivity.this, "알림", "노드정보를 불러오는 중입니다.");
				
			}else if(msg.what == DISMISS)
			{
				// SHOW is always posted before DISMISS from the same thread, so by the time
				// DISMISS runs the dialog exists unless SHOW failed; the null check covers that.
				if(mProgressDialog != null && mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
				
			}else if(msg.what == REFRESH)
			{
				// Runs after the push-list fetch and expects its fields set; startTime and endTime
				// must be at least two chars, e.g. "0730" is shown as "07:30".
				TextView road = (TextView) findViewById(R.id.spinner1);
				road.setText(roadName);
				
				TextView bou = (TextView) findViewById(R.id.spinner2);
				bou.setText(bound);
				
				mStartAlarm.setText(startTime.substring(0,2) + ":" + startTime.substring(2));
				mEndAlarm.setText(endTime.substring(0,2) + ":" + endTime.substring(2));
			
				// Each day button gets its selected or plain image from its flag.
				if(isWeek[0].equals("Y"))
				{
					findViewById(R.id.button4).setBackgroundResource(R.drawable.bc_appointment_day_01_s);
				}else
				{
					findViewById(R.id.button4).setBackgroundResource(R.drawable.bc_appointment_day_01_n);
				}
				
				if(isWeek[1].equals("Y"))
				{
					findViewById(R.id.button5).setBackgroundResource(R.drawable.bc_appointment_day_02_s);
				}else
				{
					findViewById(R.id.button5).setBackgroundResource(R.drawable.bc_appointment_day_02_n);
				}
				
				if(isWeek[2].equals("Y"))
				{
					findViewById(R.id.button6).setBackgroundResource(R.drawable.bc_appointment_day_03_s);
				}else
				{
					findViewById(R.id.button6).setBackgroundResource(R.drawable.bc_appointment_day_03_n);
				}
				
				if(isWeek[3].equals("Y"))
				{
					findViewById(R.id.button7).setBackgroundResource(R.drawable.bc_appointment_day_04_s);
				}else
				{
					findViewById(R.id.button7).setBackgroundResource(R.drawable.bc_appointment_day_04_n);
				}
				
				if(isWeek[4].equals("Y"))
				{
					findViewById(R.id.button8).setBackgroundResource(R.drawable.bc_appointment_day_05_s);
				}else
				{
					findViewById(R.id.button8).setBackgroundResource(R.drawable.bc_appointment_day_05_n);
				}
				
				if(isWeek[5].equals("Y"))
				{
					findViewById(R.id.button9).setBackgroundResource(R.drawable.bc_appointment_day_06_s);
				}else
				{
					findViewById(R.id.button9).setBackgroundResource(R.drawable.bc_appointment_day_06_n);
				}
				
				if(isWeek[6].equals("Y"))
				{
					findViewById(R.id.button10).setBackgroundResource(R.drawable.bc_appointment_day_07_s);
				}else
				{
					findViewById(R.id.button10).setBackgroundResource(R.drawable.bc_appointment_day_07_n);
				}
					
				// 반복선택 세팅
				if( mRepeatYN.equals("Y") )
				{
					mIsRepeatMod = true;
					mRepeatMod.setBackgroundResource(R.drawable.checkbox_on);

				} else
				{
					mIsRepeatMod = false;
					mRepeatMod.setBackgroundResource(R.drawable.checkbox_non);
				}

				// Turns the stored codes into labels. split drops trailing empty strings, so
				// "00;04;" gives two parts and the text "label1,label2" from categoryArray[1] and
				// [2]. A "99" anywhere replaces type with all five codes and the text with the
				// all-incidents label. Unknown codes add no label but still get a comma.
				String typeName = "";
	     		String[] strArray = type.split(";");
	     		for(int i=0;i<strArray.length;i++)
	     		{
	     			String strTemp = strArray[i];
	     			
	     			if(strTemp.equals("99"))
	     			{
	     				type = "99;00;04;03;98;";
	     				typeName = "돌발(전체)";
	     				break;
	     			}else if(strTemp.equals("99"))
	     			{
	     				typeName += categoryArray[0];
	     			}else if(strTemp.equals("00"))
					{
	     				typeName += categoryArray[1];
					}else if(strTemp.equals("04"))
					{
						typeName += categoryArray[2];					
					}else if(strTemp.equals("03"))
					{
						typeName += categoryArray[3];
					}else if(strTemp.equals("98"))
					{
						typeName += categoryArray[4];
					}
	     			
	     			if((strArray.length-1) == i)
	     			{
	     				typeName = typeName;
	     			}else
	     			{
	     				typeName = typeName + ",";
	     			}
	     			
	     			Log.d("Trace","typeValue = " + strTemp);
	     		}
				
	     		mUnexpectedTypeModify.setText(typeName);

	     		// NODE is posted only here, after the fields are loaded, because it needs roadName
	     		// and ADAPTER needs fromName and toName.
	     		mHandler.sendEmptyMessage(NODE);
				
			}else if(msg.what == NODE)
			{
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						HttpURLConnection con = null;
						
						try
						{
							// The loading dialog is requested from this thread; mHandler shows it
							// on the main thread.
							mHandler.sendEmptyMessage(SHOW);
							
							String urlStr = "http://traffic-push.example/getFnodeTnodeInfo4Push.do?resultType=json&roadId=" + encodeParam(mRoadId);
							URL url = new URL(urlStr);
							
							con = (HttpURLConnection) url.openConnection();
							con.setConnectTimeout(10000);
							con.setReadTimeout(10000);
							con.connect();
							
							if( HttpURLConnection.HTTP_OK == con.getResponseCode() )
							{
								// Emptying the item lists restarts their indexes at 0 for the new
								// rows.
								if(fNodeItemList.size() > 0)
								{
									fNodeItemList.clear();
								}
								
								if(tNodeItemList.size() > 0)
								{
									tNodeItemList.clear();
								}
					
								
								BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
								char[] buff = new char[2048];
								int c;
								StringBuffer sb = new StringBuffer();

								while((c=br.read(buff)) != -1)
								{
									sb.append(new String(buff, 0, c));
								}
							
								JSONObject object = new JSONObject(sb.toString());
								LogManager.getInstance().d(TAG, "object.toString()?" + object.toString());
								
								Log.d("Trace","object.toString() = " + object.toString());
								
								// "fnode" is read before the road-name check, so a response
								// without it ends in the catch for every road.
								JSONArray array = object.getJSONArray("fnode");	
								
								// For this one road name both lists come from SeoulAroundData:
								// each row gives the same mSeq as id, mFName as the from label and
								// mTName as the to label. A non-numeric mSeq makes parseInt throw
								// and ends the fetch in the catch.
								if(roadName.equals("서울외곽순환고속도로"))
								{
									mSeoulArroud.setArrayClear();
									
									if(mArraySeoul != null)
									{
										mArraySeoul.clear();
									}
									
									mArraySeoul = mSeoulArroud.getDateSetting(mRoadId);
									
									Log.d("Trace","mArrayEData = " + mArraySeoul.size());
						
									for(int i=0;i<mArraySeoul.size();i++)
									{
										AroundSeoulItem startItem = mArraySeoul.get(i);
										NodeItem item = new NodeItem(Integer.parseInt(startItem.mSeq), startItem.mFName);
										fNodeItemList.add(item);
										fNodeList.add(startItem.mFName);
									}
									
									for(int j=0;j<mArraySeoul.size();j++)
									{
										AroundSeoulItem startItem = mArraySeoul.get(j);
										NodeItem item = new NodeItem(Integer.parseInt(startItem.mSeq), startItem.mTName);
										tNodeItemList.add(item);
										tNodeList.add(startItem.mTName);
									}
									
								}else
								{
									// Other roads take NODE_SEQ and NODE_NM from the "fnode" and
									// "tnode" arrays, in response order.
									for(int i=0;i<array.length();i++)
									{
										JSONObject json = array.getJSONObject(i);

										NodeItem item = new NodeItem(json.getInt("NODE_SEQ"), json.getString("NODE_NM"));
										fNodeList.add(json.getString("NODE_NM"));
										fNodeItemList.add(item);
									}
									
									JSONArray tnodeArray =  object.getJSONArray("tnode");
									for(int i=0;i<tnodeArray.length();i++)
									{
										JSONObject json = tnodeArray.getJSONObject(i);
										NodeItem item = new NodeItem(json.getInt("NODE_SEQ"), json.getString("NODE_NM"));
										tNodeList.add(json.getString("NODE_NM"));
										tNodeItemList.add(item);
									}
								}
										
								// The spinners are bound only after a 200 response was fully
								// parsed.
								mHandler.sendEmptyMessage(ADAPTER);
							}
							
						}catch(SocketTimeoutException e)
						{
							LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
						
						}catch(Exception e)
						{
							LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
							
						}finally
						{
							if(con != null)
								con.disconnect();
							// The loading dialog closes whether or not the node lists came.
							mHandler.sendEmptyMessage(DISMISS);
						}
					}
				}).start();
				
				
			}else if(msg.what == ERROR)
			{
				// Not cancelable, so the user must press OK to close it.
				new AlertDialog.Builder(UnexpectedAlarmModActivity.this)
				.setTitle(getResources().getString(R.string.notice_title))
				.setMessage(getResources().getString(R.string.unexpected_str)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				}).create().show();
			}
		};
	};
	
		
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unexpectedalarmmod);
		
		mBack = (ImageView)findViewById(R.id.unexpect_modify_Back);
		mHome = (ImageView)findViewById(R.id.unexpect_modify_Home);
		mRepeatMod = (Button)findViewById(R.id.unexpectedmod_repeat);
		mRepeatMod.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mHome.setOnClickListener(this);
		
		
		// The lists are created before any listener or thread below can index them.
		fNodeItemList = new ArrayList<NodeItem>();
		tNodeItemList = new ArrayList<NodeItem>();
		fNodeList = new ArrayList<String>();
		tNodeList = new ArrayList<String>();
		
		mContext = this;
		mStartAlarm = (TextView)findViewById(R.id.unexpected_mod_start);
		mEndAlarm = (TextView)findViewById(R.id.unexpected_mod_end);
		
		mUnexpectedTypeModify = (TextView) findViewById(R.id.unexpectedType_mod);
		mUnexpectedTypeModify.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Rebuilds type and its label from the picker's selection each time it returns.
				InterfaceCategory.SelectedCallBack mCallback = new SelectedCallBack() {
					
					@Override
					public void onCallBack(List<String> object) {
						
						// Clears the previous selection list before the new one replaces it.
						if( unexpectCheck != null )
							unexpectCheck.clear();
						
						unexpectCheck = object;
								
						Log.d("Trace","unexpectCheck = " + unexpectCheck.size());
						type = "";
						String typeName = "";
						
						
						
						for(int i=0;i<unexpectCheck.size();i++)
						{
							String unexpect = unexpectCheck.get(i);
							Log.d("Trace","unexpect = " + unexpect);
							// Choosing the all-incidents label wins over everything else: all five
							// codes are set and the loop stops.
							if(unexpect.equals("돌발(전체)"))
							{
								type = "99;00;04;03;98;";
								typeName = "돌발(전체)";
								break;
							}else 
							{
								// Each chosen label adds its code plus ';', e.g. two choices give
								// "00;04;".
								if(unexpect.equals(categoryArray[0]))
								{
									type += "99;";
									typeName += categoryArray[0];
								}else if(unexpect.equals(categoryArray[1]))
								{
									type += "00;";
									typeName += categoryArray[1];
								}else if(unexpect.equals(categoryArray[2]))
								{
									type += "04;";
									typeName += categoryArray[2];		
								}else if(unexpect.equals(categoryArray[3]))
								{		
									type += "03;";
									typeName += categoryArray[3];
								}else if(unexpect.equals(categoryArray[4]))
								{
									type += "98;";
									typeName += categoryArray[4];
								}
							}

							// Puts a comma after each label except the one from the last entry.
							if((unexpectCheck.size()-1) == i)
							{
								typeName = typeName;
							}else
							{
								typeName = typeName + ",";
							}
						}
						
						
						mUnexpectedTypeModify.setText(typeName);
						
						// Drops the trailing ';', so "00;04;" becomes "00;04" and the all case
						// becomes "99;00;04;03;98".
						if(type.length() >= 3)
						{
							Log.d("Trace","type = " + type);
							type = type.substring(0, type.length()-1);
						}
						
						// With nothing chosen, type stays "" and the prompt text comes back, so a
						// save then shows ERROR.
						if(unexpectCheck.size() == 0)
						{
							mUnexpectedTypeModify.setText(getString(R.string.unexpected_str));
						}
						
					}
				};
				
				
				
				
				String[] strList;
				
				// The list handed to the dialog comes from the text now shown; the all-incidents
				// label expands to all five labels, otherwise the shown comma list is split.
				if(mUnexpectedTypeModify.getText().toString().equals("돌발(전체)"))
				{
					strList = "돌발(전체),사고,정체,작업,기타".split(",");
				}else
				{
					strList = mUnexpectedTypeModify.getText().toString().split(",");
				}
				
				
				Log.d("Trace","strArray = " + strList);

				mTypeDialog = new MultiSelectDialog(mContext,mCallback,strList);
				mTypeDialog.show();
	
			}
		});
		
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// May be empty here; the save thread reads it again before building its request.
		regId = GCMRegistrar.getRegistrationId(this);
	    TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    deviceId = mTm.getDeviceId();
		
		// Plain close button that finishes this screen.
		Button back = (Button)findViewById(R.id.button3);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	    
		mRoadId = getIntent().getStringExtra("roadId");
		
		String checkSql = "select * from unexpectedalarm where roadid='" + mRoadId + "'";
		
		// Loads every reservation of this device and keeps the one for mRoadId; network I/O stays
		// off the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				HttpURLConnection con = null;
				
				try
				{
					String urlStr = "http://traffic-push.example/getPushListByDevId.do?devId="+ encodeParam(deviceId) + "&resultType=json&regId=" + encodeParam(regId);
					LogManager.getInstance().d(TAG, "urlStr?" + urlStr);
					URL url = new URL(urlStr);
					
					con = (HttpURLConnection) url.openConnection();
					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					con.connect();
					
					Log.d("Trace","urlStr = " + urlStr);

					
					if( HttpURLConnection.HTTP_OK == con.getResponseCode() )
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
						char[] buff = new char[2048];
						int c;
						StringBuffer sb = new StringBuffer();

						while((c=br.read(buff)) != -1)
						{
							sb.append(new String(buff, 0, c));
						}
					
						LogManager.getInstance().d(TAG, "sb.toString()?" + sb.toString());
						
						Log.d("Trace","mRoadId = " + mRoadId);
						
						JSONObject json = new JSONObject(sb.toString());
		 				
		 				JSONArray ja = json.getJSONArray("pushList");
		 				
		 				// Each entry with a matching ROAD_ID overwrites the fields, so if several
		 				// match the last one's values stay.
		 				for(int i=0;i<ja.length();i++)
		 				{
		 					JSONObject obj = ja.getJSONObject(i);
		 					
		 					String roadId = obj.getString("ROAD_ID");
		 					
		 					if(roadId.equals(mRoadId))
		 					{
		 						roadName = obj.getString("ROAD_NM");
		 						from = obj.getInt("FROM_SEQ");
		 						to = obj.getInt("TO_SEQ");
		 						bound = obj.getString("BOUND_NM");
		 						type = obj.getString("INCI_TP_CD");
		 						startTime = obj.getString("START_TM");
		 						endTime = obj.getString("END_TM");
		 						mRepeatYN = obj.getString("REPEAT");
		 						String monday = obj.getString("MONDAY");
		 						String tuesday = obj.getString("TUESDAY");
		 						String wednesday = obj.getString("WEDNESDAY");
		 						String thursday = obj.getString("THURSDAY");
		 						String friday = obj.getString("FRIDAY");
		 						String saturday = obj.getString("SATURDAY");
		 						String sunday = obj.getString("SUNDAY");
		 						
		 						isWeek[0] = monday;
		 						isWeek[1] = tuesday;
		 						isWeek[2] = wednesday;
		 						isWeek[3] = thursday;
		 						isWeek[4] = friday;
		 						isWeek[5] = saturday;
		 						isWeek[6] = sunday;
		 						
		 						Log.d("Trace","roadName = " + roadName);
		 						
		 						// For this road the labels are found by matching mSeq to from and
		 						// to; e.g. from=5 found at row 2 takes row 2's mFName. With no
		 						// match the index stays 0 and row 0's label is used.
		 						if(roadName.equals("서울외곽순환고속도로"))
		 						{
		 							mSeoulArroud = new SeoulAroundData(UnexpectedAlarmModActivity.this);
		 							mSeoulArroud.setArrayClear();
									
									if(mArraySeoul != null)
									{
										mArraySeoul.clear();
									}
									
									mArraySeoul = mSeoulArroud.getDateSetting(roadId);
									
									int indexF = 0;
									int indexT = 0;
									for(int j=0;j<mArraySeoul.size();j++)
									{
										AroundSeoulItem startItem = mArraySeoul.get(j);
										if(Integer.parseInt(startItem.mSeq) == from)
										{
											indexF = j;
										}
										
										if(Integer.parseInt(startItem.mSeq) == to)
										{
											indexT = j;
										}
									}
									
									AroundSeoulItem startItemF = mArraySeoul.get(indexF);
									AroundSeoulItem startItemT = mArraySeoul.get(indexT);
									fromName = startItemF.mFName;
									toName = startItemT.mTName;
		 							
		 						}else
		 						{
			 						// Other roads carry their labels in the response itself.
			 						fromName = obj.getString("FROM_SEQ_NM");
			 						toName = obj.getString("TO_SEQ_NM");
		 						}
		 					}

		 				}
		 				
		 				// REFRESH is posted after the loop whether or not an entry matched.
		 				mHandler.sendEmptyMessage(REFRESH);
					}
					
				}catch(SocketTimeoutException e)
				{
					LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
					Log.d("Trace","SocketTimeoutException e = " + e.getMessage());
				}catch(Exception e)
				{
					Log.d("Trace","Exception e = " + e.getMessage());
					
					LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
				}finally
				{
					if(con != null)
						con.disconnect();
				}
				
			}
		}).start();
		
		
		Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
		// Keeps from and fromName in step with the chosen row; position indexes fNodeItemList
		// because both lists were filled in the same order.
		spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				NodeItem item = fNodeItemList.get(position);
				
				from = item.nodeId;
				fromName = item.nodeName;				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		Spinner spinner4 = (Spinner) findViewById(R.id.spinner4);
		// Same as the from spinner, for to and toName.
		spinner4.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				NodeItem item = tNodeItemList.get(position);
				
				to = item.nodeId;
				toName = item.nodeName;				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		// Request code 0 marks the start time and 1 the end time in onActivityResult; the picker
		// gets the shown text as "setting_time".
		mStartAlarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(UnexpectedAlarmModActivity.this, NumberPickerPop.class);
				intent.putExtra("setting_time", mStartAlarm.getText().toString());
				startActivityForResult(intent,0);
			}
		});
		
		mEndAlarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnexpectedAlarmModActivity.this, NumberPickerPop.class);
				intent.putExtra("setting_time", mEndAlarm.getText().toString());
				startActivityForResult(intent,1);
			}
		});
		
		// Each day button flips its flag between "Y" and "N" and swaps its image to match.
		findViewById(R.id.button4).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isWeek[0].equals("N"))
				{
					isWeek[0] = "Y";
					v.setBackgroundResource(R.drawable.bc_appointment_day_01_s);
				}else
				{
					isWeek[0] = "N";
					v.setBackgroundResource(R.drawable.bc_appointment_day_01_n);
				}
			}
		});
		
		findViewById(R.id.button5).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isWeek[1].equals("N"))
				{
					isWeek[1] = "Y";
					v.setBackgroundResource(R.drawable.bc_appointment_day_02_s);
						}else
						{
							isWeek[1] = "N";
							v.setBackgroundResource(R.drawable.bc_appointment_day_02_n);
						}
					}
				});
			
			findViewById(R.id.button6).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(isWeek[2].equals("N"))
					{
						isWeek[2] = "Y";
						v.setBackgroundResource(R.drawable.bc_appointment_day_03_s);
					}else
					{
						isWeek[2] = "N";
						v.setBackgroundResource(R.drawable.bc_appointment_day_03_n);
					}
				}
			});
			
			findViewById(R.id.button7).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(isWeek[3].equals("N"))
					{
						isWeek[3] = "Y";
						v.setBackgroundResource(R.drawable.bc_appointment_day_04_s);
					}else
					{
						isWeek[3] = "N";
						v.setBackgroundResource(R.drawable.bc_appointment_day_04_n);
					}
				}
			});
			
			findViewById(R.id.button8).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(isWeek[4].equals("N"))
					{
						isWeek[4] = "Y";
						v.setBackgroundResource(R.drawable.bc_appointment_day_05_s);
					}else
					{
						isWeek[4] = "N";
						v.setBackgroundResource(R.drawable.bc_appointment_day_05_n);
					}
				}
			});
			
			findViewById(R.id.button9).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(isWeek[5].equals("N"))
					{
						isWeek[5] = "Y";
						v.setBackgroundResource(R.drawable.bc_appointment_day_06_s);
					}else
					{
						isWeek[5] = "N";
						v.setBackgroundResource(R.drawable.bc_appointment_day_06_n);
					}
				}
			});
			
			findViewById(R.id.button10).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(isWeek[6].equals("N"))
					{
						isWeek[6] = "Y";
						v.setBackgroundResource(R.drawable.bc_appointment_day_07_s);
					}else
					{
						isWeek[6] = "N";
						v.setBackgroundResource(R.drawable.bc_appointment_day_07_n);
					}
				}
			});
			
			// Save: "07:30" becomes "0730" and 730, "18:00" becomes 1800; the start must be
			// strictly earlier than the end or a toast is shown and nothing is sent.
			findViewById(R.id.button11).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String start = mStartAlarm.getText().toString();
					String[] startTimePart2 = start.split(":");
					String startTime = startTimePart2[0] + startTimePart2[1];
					int startTimes = Integer.valueOf(startTime);
					
					String end = mEndAlarm.getText().toString();
					String[] endTimePart2 = end.split(":");
					String endTime = endTimePart2[0] + endTimePart2[1];
					int endTimes = Integer.valueOf(endTime);
					
					// The locals shadow the fields, hence the qualified names; the fields must be
					// set before REQUEST runs, as it reads them.
					UnexpectedAlarmModActivity.this.endTime = endTime;
					UnexpectedAlarmModActivity.this.startTime = startTime;
					
					if(startTimes >= endTimes)
					{	
						Toast.makeText(mContext, getString(R.string.toast_message_4), Toast.LENGTH_SHORT).show();
					}else
					{
						mHandler.sendEmptyMessage(REQUEST);
					}
					
				}
			});
			
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	
	
	@Override
	protected void onStop() {

		super.onStop();
	}
	
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
      	
		// Recycles the view tree and asks the VM to collect, after the framework teardown in
		// super.onDestroy.
		UtilManager.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}


	@Override
	public void onBackPressed() {

		finish();
	}

	/**
	 * String.valueOf turns null into "null", so a null value is sent as that text instead of
	 * throwing; the rest is standard UTF-8 form encoding, e.g. "Y,N" becomes "Y%2CN".
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * Handles the header back and home icons and the repeat checkbox registered in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.unexpect_modify_Back :
				finish();
				
				break;
				
			case R.id.unexpect_modify_Home :
				
				Intent intent = new Intent(getBaseContext(), VallevelNewMainActivity.class);
				// CLEAR_TOP brings an existing main screen forward and closes the screens above
				// it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.unexpectedmod_repeat :
				
				// Flips the checkbox image, its mirror flag and the "Y"/"N" value sent with the
				// next save.
				if( !mIsRepeatMod )
				{
					mRepeatMod.setBackgroundResource(R.drawable.checkbox_on);
					mIsRepeatMod = true;
					mRepeatYN = "Y";
				} else
				{
					mRepeatMod.setBackgroundResource(R.drawable.checkbox_non);
					mIsRepeatMod = false;
					mRepeatYN = "N";
				}
				
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("Trace","onActivityResult resultCode = " + resultCode + ", requestCode = " + requestCode);
		
		// Works only when the picker returned data; resultCode is not checked. The hour and minute
		// are joined with ':' as the save button expects.
		if( data != null )
		{
			final String houre = data.getStringExtra("number_hour");
			final String min = data.getStringExtra("number_min");
			
			switch (requestCode) {
				case 0:
					mStartAlarm.setText(houre + ":" + min);
					break;
	            case 1:
	            	mEndAlarm.setText(houre + ":" + min);
	            	break;
	            default:
	            	break;
           }
		}
	}
	
	/**
	 * Pairs a node sequence number with its label; one per spinner row.
	 */
	class NodeItem
	{
		int nodeId;
		String nodeName;
		
		public NodeItem(int item, String name)
		{
			nodeId = item;
			nodeName = name;
		}
	}
}
