package com.ex.customerReport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.ex.customerReport.common.Common;
import com.ex.customerReport.common.Configuration;
import com.ex.customerReport.common.CustomMultiPartEntity;
import com.ex.customerReport.common.DBAdapter;
import com.ex.customerReport.common.HttpClientSend;
import com.ex.customerReport.common.Image;
import com.ex.customerReport.service.Parameters;
import com.ex.customerReport.service.XMLData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One onClick serves every button, radio button and the photo view registered in activityInit. It
 * tells them apart by comparing the view id with ids looked up by name at click time.
 */
public class CustomerReport extends Activity implements View.OnClickListener {
	public static final int MSG_MENU1 = 0;

	/**
	 * Built while fields initialise, before onCreate. Every view, layout, style, drawable, raw
	 * clip and string in this class is resolved through its getResourceIdByName(package, type,
	 * name) instead of generated resource constants.
	 */
	Common common = new Common(this, this);

	private TextView etLocation;
	private TextView tvPhoneNo;
	private ImageView mIvPhoto;
	private EditText mEtState;
	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
	private RadioGroup radioGroup1, radioGroup2;
	/**
	 * Request codes handed to startActivityForResult. onActivityResult switches on them, so all
	 * twelve values, 1 through 12 across both blocks, must stay distinct.
	 */
	private static final int FILE_TYPE_VIDEO = 9;
	private int mIdent;

	private String mFilePath;

	private Uri mPhotoUri, mUriSet, mThumbUri;
	/**
	 * Working folder for attachments. The attachment limit, the size total, the upload list and
	 * FileCheck all read whatever files sit here. The folder under external storage with the same
	 * relative path is deleted on start, on destroy and after each send.
	 */
	public static String FILE_DIR = "/sdcard/DCIM/Camera/customReport/";
	private static final int FILE_TYPE_IMAGE = 1;

	private static final int EDIT_LOCATION = 2;
	private static final int IMAGE_CAPTURE = 3;
	private static final int EDIT_PHONE_NO = 4;
	private static final int VOICE_RECOG = 5;
	private static final int NOTICE = 6;
	private static final int GALLERY = 7;
	private static final int VIDEO_CAPTURE = 8;
	private static final int VOICE_RECOG_YN = 10;
	private static final int VOICE_RETURN_YN = 11;
	private static final int IMAGE_LIST = 12;

	/**
	 * True only when external storage reported MEDIA_MOUNTED in onCreate. The camera button
	 * refuses to open without it.
	 */
	boolean isSDCard;
	File dir;
	Uri mImageCaptureUri;
	ViewFlipper mFlipper;
	private VideoView mVvClip;

	Cursor dbCursor;
	StringBuilder sb;
	private String logkey;
	private SharedPreferences prf;
	private String savedDate;
	private String currentDate;
	SharedPreferences pref;
	String isResume;
	String isGPSEnable;
	private ImageButton ibtnEnd;

	double latitude;
	double longitude;
	double altitude;

	Dialog dialogBootup;
	Dialog dialogStartup;
	Dialog dialogNetwork;
	Dialog dialogTake, dialogGallery;
	Handler handler = new Handler();
	ArrayList<String[]> noticeArr;
	String noticeId;

	String phoneNo1 = "";
	String phoneNo2 = "";
	String phoneNo3 = "";
	private String telNo1;

	/**
	 * Range value passed to the emergency contact screen. It starts at "15K" and is replaced by
	 * the EDIT_LOCATION result.
	 */
	String beomwe = "15K";
	/**
	 * Report category code sent with the report. setRadioStatus sets it to "0", "1", "2" or "9"
	 * from the label of the chosen radio button.
	 */
	String kind = "0";
	private String causeReport;
	int picCnt;
	/**
	 * "Y" when the reporter asked for a reply about the action taken, "N" otherwise. Set by the
	 * reply dialog or by the third voice step.
	 */
	String returnYN = "N";

	SharedPreferences.Editor ed;
	private Handler mHandler = new Handler();
	private Context mContext;
	/**
	 * True while more than three satellites are used in the fix. getDBSearch uses it to choose
	 * between the plain off-route message and the longer one warning that the position is
	 * imprecise.
	 */
	boolean mGpsSatStat = false;
	int noOfFixes = 0;
	Timer delayTimer;

	// 위치 제공자가 서비스 불가 상태가 되면 사용하는 좌표
	private double START_LAT = 37.200349; 
	private double START_LNG = 127.094467; 

	/**
	 * Static so that the static stopGPS can unregister them. startGPS replaces them each time it
	 * runs.
	 */
	public static LocationManager mLocMgr = null;
	public static LocationListener mLocListener = null;
	private static GpsStatus.Listener mGpsStatusListener = null;

	/**
	 * Primitive names sent to the server. Action picks its loading message from them, and
	 * onActionPost and startNextAction chain the requests in the order common codes, departments,
	 * directions, IC/JCT.
	 */
	private final String COMMON_TTMDEPT_LIST = "COMMON2_TTMDEPT_LIST";
	private final String COMMON_TTMCOMMON_LIST = "COMMON2_TTMCOMMON_LIST";
	private final String COMMON_TTMNSCODE_LIST = "COMMON2_TTMNSCODE_LIST";
	private final String COMMON_TTMBANGHYANG_LIST = "COMMON2_TTMBANGHYANG_LIST";
	private final String COMMON_TTMICJCT_LIST = "COMMON2_TTMICJCT_LIST";

	/**
	 * Result strings returned by saveReportInfo.doInBackground and compared in its onPostExecute.
	 */
	private final String SUCCESS = "SUCCESS";
	private final String FAIL = "FAIL";

	private final String tag = "CustomerReport";

	/**
	 * "1" for a report started from the send button, "2" for voice mode. saveReportInfo sends the
	 * N copy of the position in mode "1" and the V copy otherwise, and only mode "2" reports
	 * completion inside the start dialog.
	 */
	private String runMode = "1";

	/**
	 * Set to "1" after a capture and "2" after a gallery pick, then handed on to the popup screens
	 * by RunGallery.
	 */
	private String fileType = "1";

	Intent mIntent;
	private Intent valleVelIntent;
	private final String ROAD_PLUS_PACKAGE = "com.vallevel.android";
	private String IS_INSTALLED = "N";
	Handler fileHandler;

	/**
	 * Runs one GET request for one primitive off the UI thread and hands the parsed XMLData to
	 * onActionPost. A failed request still advances the chain through startNextAction.
	 */
	public class Action extends AsyncTask<Void, Void, XMLData> {
		String primitive;
		Parameters parameters;
		ProgressDialog progressDialog;

		public Action(String primitive) {
			this.primitive = primitive;
			parameters = new Parameters(primitive);
		}

		@Override
		protected void onPreExecute() {
			String dialogMessage = "";
			// Only the common-code, department and direction primitives have their own texts.
			// Every other primitive, including IC/JCT and route codes, shows the IC/JCT text.
			if (COMMON_TTMCOMMON_LIST.equals(primitive)) {
				dialogMessage = "공통코드 정보 로딩 중...";
			} else if (COMMON_TTMDEPT_LIST.equals(primitive)) {
				dialogMessage = "부서정보 로딩 중...";
			} else if (COMMON_TTMBANGHYANG_LIST.equals(primitive)) {
				dialogMessage = "방향정보 로딩 중...";
			} else {
				dialogMessage = "IC/JCT 정보 로딩 중...";
			}

			// Indeterminate and not cancelable, so the user waits for this request. onPostExecute
			// dismisses it before handling the result.
			progressDialog = ProgressDialog.show(CustomerReport.this, "", dialogMessage, true, false);

			super.onPreExecute();
		}

		@Override
		protected XMLData doInBackground(Void... params) {
			HttpURLConnection conn = null;
			OutputStream os = null;
			InputStream is = null;
			ByteArrayOutputStream baos = null;

			try {
				// Sends the last stored update time so the server can reply with changed rows.
				// commonAction refreshes lastUptDate from the database before the first request of
				// a chain.
				parameters.put("responseLDte", lastUptDate);
				StringBuffer body = new StringBuffer();
				body.append("http://");
				body.append(Configuration.CUSTOMERREPORT_SERVER_IP);
				body.append("/emp_sf/service.pe?");
				body.append(parameters.toString(false).toString());

				body.toString();

				conn = (HttpURLConnection) new URL(body.toString()).openConnection();

				// GET with 15-second connect and read limits. A timeout surfaces as an IOException
				// and ends in the null return at the bottom.
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				// Any status other than 200 returns null, which onPostExecute treats like an error
				// response.
				int responseCode = conn.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					baos = new ByteArrayOutputStream();

					byte byteBuffer[] = new byte[1024];

					int nLength = 0;

					// Copies the body in 1024-byte chunks until read returns -1, so the whole
					// response is held in memory before parsing.
					while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
						baos.write(byteBuffer, 0, nLength);
					}

					// Decoded with the platform default charset.
					String response = new String(baos.toByteArray());

					Map<String, List<String>> headers = conn.getHeaderFields();
					Iterator<String> it = headers.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						List<String> values = headers.get(key);
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < values.size(); j++) {
							sb.append(";" + values.get(j));
						}
					}

					// A body that XMLData cannot parse is logged and falls through to the null
					// return after the finally block.
					try {
						return new XMLData(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Reached after an IOException or a parse failure. onPostExecute then logs the failure
			// and moves the chain on.
			return null;

		}

		@Override
		protected void onPostExecute(XMLData result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				String ret;
				// Only result code "1000" counts as success. A null result, a missing code or any
				// other code throws an IOException that the handlers below catch.
				ret = (result != null) ? result.get("result") : null;
				if (ret != null) {
					if ("1000".equals(ret)) {
						onActionPost(primitive, result);
					} else {
						Log.d(tag, "ret is not null ******* Information is not Update.................");
						String retMsg = result.get("resultMessage");
						if (retMsg != null) {
							Log.d(tag, "retMsg is not null ******* Information is not Update.................");
							throw new IOException();
						} else {
							Log.d(tag, "retMsg is null ======= Information is not Update.................");
							throw new IOException();
						}

					}
				} else {
					Log.d(tag, "ret is null ======= Information is not Update.................");
					throw new IOException();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// A failed table is reported to onActionPost with null, which only increments
				// addCnt. startNextAction then requests the next table, so one failure does not
				// stop the rest of the chain.
				onActionPost(primitive, null);
				startNextAction(primitive);
			} catch (IOException e) {
				e.printStackTrace();
				onActionPost(primitive, null);
				startNextAction(primitive);
			}
		}
	}

	/**
	 * Writes the route-marker rows gathered in noSeonItems into the nscode table of an SQLite file
	 * at a fixed path, inside one transaction. Meanwhile a dialog shows how many rows are done out
	 * of the total.
	 */
	public class CommonSyncTask extends AsyncTask<String, Integer, Long> {
		public Dialog mDialog;
		public ProgressBar pb;
		public TextView pbdText1;
		public TextView pbdText2;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new Dialog(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "style", "awa_FullHeightDialog"));
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mDialog.setContentView(
					common.getResourceIdByName(getPackageName(), "layout", "awa_progress_dialog"));
			mDialog.setCancelable(false);
			pbdText1 = (TextView) mDialog
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_pbdText1"));
			pbdText2 = (TextView) mDialog
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_pbdText2"));
			pb = (ProgressBar) mDialog
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ProgressBar01"));
			// Reads noSeonItems.size(), so the list must be non-null when the task starts. The
			// bar's maximum is the row count.
			pb.setMax(noSeonItems.size());
			pbdText2.setText(noSeonItems.size() + "개");
			mDialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			// Lists of zero or one row skip the database work entirely and go straight to
			// onPostExecute.
			if (noSeonItems != null && noSeonItems.size() > 1) {
				SQLiteDatabase sqliteDatabase = SQLiteDatabase.openDatabase("/data/data/com.vallevel.android/databases/exApp.db", null,
						SQLiteDatabase.OPEN_READWRITE);
				// New keys continue after the largest existing pk_num compared as an integer. For
				// an empty table max returns NULL, getString gives null and numbering starts at 1.
				// Example: largest key 41 gives 42 for the first inserted row.
				String maxSql = "select max(cast(pk_num as integer))+1 from nscode";
				Cursor cur = sqliteDatabase.rawQuery(maxSql, null);
				int maxCnt = 1;
				if (cur.getCount() > 0) {
					while (cur.moveToNext()) {
						if (cur.getString(0) != null) {
							maxCnt = Integer.parseInt(cur.getString(0));
						}
					}
				}
				// One ContentValues is reused for every row, so each put overwrites the previous
				// row's value. Item fields 7 and 8 are not written.
				ContentValues values = new ContentValues();
				try {
					sqliteDatabase.beginTransaction();
					for (int i = 0; i < noSeonItems.size(); i++) {
						String[] item = noSeonItems.get(i);
						// 같은 노선코드/이정의 기존 행을 지우고 새로 넣는다
						sqliteDatabase.execSQL("delete from nscode where nscode = ? and ijeong = ?",
								new Object[] { item[0], item[2] });
						values.put("pk_num", Integer.valueOf(maxCnt));
						values.put("nscode", item[0]);
						values.put("nsmyeong", item[1]);
						values.put("ijeong", item[2]);
						values.put("tm_x", item[3]);
						values.put("tm_y", item[4]);
						values.put("kyungdo", item[5]);
						values.put("wido", item[6]);
						sqliteDatabase.insert("nscode", null, values);
						maxCnt++;
						// Reports the zero-based index, so for 10 rows the label counts 0 through
						// 9.
						publishProgress(i);
					}
					// Reached only if every delete and insert succeeded. Without it,
					// endTransaction below rolls back all rows of this run.
					sqliteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					// Any failure returns early. The finally block still ends the transaction,
					// which then rolls back, and closes the database.
					return null;
				} finally {
					sqliteDatabase.endTransaction();
					sqliteDatabase.close();
				}
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Dismisses the loading dialog opened by commonAction, records the sync time and drops
			// the row list. Location updates start only after that.
			pdb.dismiss();
			commonMngManager();
			mDialog.dismiss();
			noSeonItems.clear();
			noSeonItems = null;
			startGPS();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			pb.setProgress(values[0]);
			pbdText1.setText(values[0] + "개/");
		}
	}

	/**
	 * Shared by most voice and dialog code, and many methods replace it with a new Timer. The
	 * startup dialog's dismiss listener and onDestroy cancel only the Timer held here at that
	 * moment.
	 */
	Timer timer = new Timer();
	MediaPlayer mp;
	/**
	 * Last scheduled audio task, cancelled together with timer.
	 */
	TimerTaskMedia ttm;
	
	/**
	 * Loading dialog opened by commonAction. It is closed when addCnt reaches 4 or when
	 * CommonSyncTask finishes.
	 */
	ProgressDialog pdb;
	DBAdapter db = new DBAdapter();

	/**
	 * Starts true, so the first off-route result shows the toast. Later off-route results stay
	 * silent until a fix lands on a route again.
	 */
	boolean isInNoseon = true;
	/**
	 * Blocks the voice start button inside the start dialog for 5 seconds after a refused attempt.
	 */
	boolean canVoice = true;
	/**
	 * False when no installed activity handles the speech recognition intent. The voice button
	 * then only shows a warning.
	 */
	boolean canUseVoice = true;
	/**
	 * Blocks the main voice button for 5 seconds after a press. Dismissing the start dialog sets
	 * it back to true.
	 */
	boolean canVoiceMain = true;
	
	/**
	 * Last update time of the reference tables, as digits only. commonAction overwrites it from
	 * the database.
	 */
	String lastUptDate = "20140123";

	/**
	 * Counts finished onActionPost calls. The loading dialog is closed when it reaches exactly 4,
	 * one per table in the chain.
	 */
	int addCnt = 0;

	String ns_code;
	String ns_name;
	String banghyang;
	String ns_codeN;

	/**
	 * Position frozen when a voice report starts, so fixes arriving during the spoken steps do not
	 * change what is sent.
	 */
	String ns_nameV;
	String banghyangV;
	String bhCodeV;
	String currentIjungV = "";
	String currentIjungN = "";
	String ns_codeV;
	double longitudeV;
	double latitudeV;

	/**
	 * Position frozen when the reply dialog is answered, for a report sent from the send button.
	 */
	String ns_nameN;
	String banghyangN;
	double longitudeN;
	double latitudeN;

	String icmyeong;
	String icmyeongV;
	String icmyeongN;
	
	/**
	 * "N" after the user cancels the upload dialog, which makes executeJob skip sending the
	 * report. FileUploadTask.onPreExecute resets it to "Y".
	 */
	String transData = "Y";
	HttpPost request = null;
	HttpClient client = null;
	BufferedReader in = null;

	/**
	 * Filled from route-code responses in onActionPost and consumed by CommonSyncTask, which
	 * clears it and sets it to null when done.
	 */
	ArrayList<String[]> noSeonItems = new ArrayList<String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_main"));
		// Handed to the Common capture helpers in onActivityResult.
		mActivity = this;

		String state = Environment.getExternalStorageState();
		isSDCard = state.equals(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/customReport/");
		// Deletes files left from an earlier session before creating the folder. Doing it after
		// mkdirs would remove the freshly created folder.
		if (dir.exists()) {
			Common.DeleteDir(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera" + "/customReport");
		}
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Screens under 640 pixels high get the compact backgrounds, lose the attachment label and
		// get a radio area 67 pixels high.
		if (height < 640) {
			LinearLayout rlAttach = (LinearLayout) findViewById(
					common.getResourceIdByName(getPackageName(), "id", "awa_rlAttach"));
			rlAttach.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable", "awa_dot_line"));

			TextView tvAttach = (TextView) findViewById(
					common.getResourceIdByName(getPackageName(), "id", "awa_tvAttach"));
			tvAttach.setVisibility(View.GONE);

			LinearLayout llBackground = (LinearLayout) findViewById(
					common.getResourceIdByName(getPackageName(), "id", "awa_llBackground"));
			llBackground.setBackgroundResource(
					common.getResourceIdByName(getPackageName(), "drawable", "awa_background320"));
			
			RelativeLayout llRadio = (RelativeLayout) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_llRadio"));
			LayoutParams param = new LinearLayout.LayoutParams(llRadio.getLayoutParams().width,67);
			llRadio.setLayoutParams(param);
		}

		// Keeps the display on while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);

		// Voice features are offered only when at least one activity resolves the speech
		// recognition intent.
		if (activities.size() != 0) {
			canUseVoice = true;
		} else {
			canUseVoice = false;
		}

		System.gc();
		tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		networkOperatorName = tel.getNetworkOperatorName();
		// Splits the SIM number into three parts only when it has at least 10 characters.
		// Otherwise the three parts stay empty strings.
		if (tel != null && tel.getLine1Number() != null && tel.getLine1Number().length() >= 10) {
			String mPhoneNo = tel.getLine1Number();

			// An international number drops its first three characters and gets a leading 0.
			// Example: "+821012345678" (13 characters) gives "010", "1234", "5678". A 12-character
			// number puts three digits in the middle part instead.
			if (mPhoneNo.startsWith("+")) {
				if (mPhoneNo.length() > 12) {
					phoneNo1 = "0" + mPhoneNo.substring(3, 5);
					phoneNo2 = mPhoneNo.substring(5, 9);
					phoneNo3 = mPhoneNo.substring(9);
				} else {
					phoneNo1 = "0" + mPhoneNo.substring(3, 5);
					phoneNo2 = mPhoneNo.substring(5, 8);
					phoneNo3 = mPhoneNo.substring(8);
				}
			} else {
				// A local number keeps its first three digits as the prefix. Example:
				// "01012345678" gives "010", "1234", "5678", and a 10-digit "0111234567" gives
				// "011", "123", "4567".
				if (mPhoneNo.length() > 10) {
					phoneNo1 = mPhoneNo.substring(0, 3);
					phoneNo2 = mPhoneNo.substring(3, 7);
					phoneNo3 = mPhoneNo.substring(7);
				} else {
					phoneNo1 = mPhoneNo.substring(0, 3);
					phoneNo2 = mPhoneNo.substring(3, 6);
					phoneNo3 = mPhoneNo.substring(6);
				}
			}
		}

		pref = getSharedPreferences("com.ex.customerReport", Context.MODE_PRIVATE);
		common.copyFile();
		// Must run before any DBAdapter query, including the getDataMngDate call in commonAction.
		db.init();

		// onDestroy writes isFirst "N", so later launches skip both the consent dialog and the
		// reference-table refresh. They go straight to activityInit with the stored GPS choice.
		if (pref.contains("isFirst") && pref.getString("isFirst", "").equals("N")) {
			isGPSEnable = pref.getString("enableGPS", "");
			activityInit(isGPSEnable);
		} else {
			if (pref.getString("onResume", "").equals("")) { // onResume은 onDestroy에서 지워진다.

				dialogBootup = new Dialog(this,
						common.getResourceIdByName(getPackageName(), "style", "awa_FullHeightDialog"));
				dialogBootup.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogBootup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialogBootup.setContentView(
						common.getResourceIdByName(getPackageName(), "layout", "awa_cust_dialog_confirm"));
				dialogBootup.setCancelable(false);

				ImageButton ibtnUseGps = (ImageButton) dialogBootup
						.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnNStart"));

				ImageButton ibtnUnuseGps = (ImageButton) dialogBootup
						.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnVStart"));

				TextView tvPromptStartup = (TextView) dialogBootup
						.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));

				ibtnUnuseGps.setBackgroundResource(
						common.getResourceIdByName(getPackageName(), "drawable", "awa_item_bt_cancel_3_select"));

				tvPromptStartup
						.setText("'고속도로 상황제보' 에서 위치정보를\n사용하고자 합니다.\n승인하시겠습니까? ");

				ibtnUseGps.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBootup.dismiss();
						// isGPSEnable is null until the first answer, so only the first tap sends
						// the consent record and initialises the screen.
						if (isGPSEnable == null) {
							isGPSEnable = "Y";
							// Posts the consent with kind "A", no device id, and the three phone
							// parts joined without separators.
							new GPSAgreeInfoAsyncTask(CustomerReport.this, "A", isGPSEnable, null,
									phoneNo1 + phoneNo2 + phoneNo3).execute(new Void[0]);
							activityInit(isGPSEnable);
						}
						
					}

				});

				ibtnUnuseGps.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBootup.dismiss();
						if (isGPSEnable == null) {
							isGPSEnable = "N";
							new GPSAgreeInfoAsyncTask(CustomerReport.this, "A", isGPSEnable, null,
									phoneNo1 + phoneNo2 + phoneNo3).execute(new Void[0]);
							activityInit(isGPSEnable);
						}
						
					}
				});

				dialogBootup.show();
			}
			// Runs whether or not the consent dialog is shown, so the tables load while the dialog
			// waits for an answer.
			commonAction();
			
			System.gc();
		}

		prf = getSharedPreferences("log_info", Context.MODE_PRIVATE);
		logkey = prf.getString("logkey", "");
		savedDate = prf.getString("savedDate", "");
		currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date());
		// A log key saved on an earlier day is removed from the preferences so a new one is
		// requested below. A key saved today is reused.
		if (logkey != null && !"".equals(logkey) && savedDate != null && !"".equals(savedDate)
				&& !savedDate.equals(currentDate)) {
			SharedPreferences.Editor editor = prf.edit();
			editor.remove("logkey");
			editor.remove("savedDate");
			editor.commit();
			logkey = "";
		}
		// An empty key means none was kept, so a new sequence number is fetched from the server.
		if ("".equals(logkey)) {
			HttpClientSend httplog = new HttpClientSend();
			logkey = httplog.getSeqNo();
		}
		// Reports the key. insertLog keeps it only when the server accepts it.
		insertLog(logkey);
	}

	/**
	 * Saves the key with today's date only on success. After a failure, the next launch starts
	 * over with a new key.
	 */
	public void insertLog(String logkey) {
		HttpClientSend httplog = new HttpClientSend();
		boolean is_Success = httplog.httpPostSendLogSeq(logkey);

		if (is_Success) {
			SharedPreferences.Editor editor = prf.edit();
			editor.putString("logkey", logkey);
			editor.putString("savedDate", currentDate);
			editor.commit();
		}

	}
 
	/**
	 * Stores the current time as "yyyy-MM-dd HH:mm:ss" as the last reference-data update.
	 * commonAction later strips the separators from it.
	 */
	private void commonMngManager() {
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = localSimpleDateFormat.format(new Date());
		
		db.setDataMngUpdate(date);
	}

	/**
	 * Shows the blocking loading dialog and starts the chain with the common-code request. Each
	 * later request is started by onActionPost or startNextAction.
	 */
	private void commonAction() {
		pdb = ProgressDialog.show(this, "",
				"정보 수신중...\n잠시만 기다려주세요.", true, false);
		// Removes "-", ":" and spaces, so "yyyy-MM-dd HH:mm:ss" becomes "yyyyMMddHHmmss" for the
		// request parameter.
		lastUptDate = db.getDataMngDate().replace("-", "").replace(":", "").replace(" ", "");
		new Action(COMMON_TTMCOMMON_LIST).execute(new Void[0]);
	}

	/**
	 * Copies the SQLite file at the fixed path into DCIM/Camera as exApp_test.db with a single
	 * channel transfer. Any failure is ignored and nothing is reported.
	 */
	public void fileCopy_test() {
		File cpy_SrcFile = new File("/data/data/com.vallevel.android/databases/exApp.db");
		
		File cpy_DestFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + "exApp_test.db");
		
		try {
			FileInputStream fin = new FileInputStream(cpy_SrcFile);
			FileOutputStream fout = new FileOutputStream(cpy_DestFile);
			 FileChannel fcin = fin.getChannel(); 
			 FileChannel fcout = fout.getChannel(); 
		     long size =fcin.size(); 
		     fcin.transferTo(0, size, fcout); 
		     fcout.close(); 
		     fcin.close(); 
			fout.close();
			fin.close();
		} catch (Exception e) {
		}
		
	}

	/**
	 * Stores one parsed table and starts the next request; the chain runs common codes, then
	 * departments, then directions, then IC/JCT. The route-code primitive only fills noSeonItems
	 * and starts nothing. A null result skips every branch and only counts toward addCnt.
	 */
	public void onActionPost(String primitive, XMLData result) {
		try {
			if (result != null) {
				if (COMMON_TTMCOMMON_LIST.equals(primitive)) {

					// Selects the repeating "entity" elements, so size() and get(i, name) below
					// refer to rows.
					result.setList("entity");
					if (result.size() > 0) {
						String rtnGubunCd, rtnCode, rtnCdName, rtnJeokyo, rtnUseYn, rtnModifier, rtnModifyDte;

						ArrayList<String[]> items = new ArrayList<String[]>();
						String[] item;
						for (int i = 0; i < result.size(); i++) {
							item = new String[7];
							rtnGubunCd = Common.nullCheck(result.get(i, "gubunCd"));
							rtnCode = Common.nullCheck(result.get(i, "code"));
							rtnCdName = Common.nullCheck(result.get(i, "cdName")); // 코드명
							rtnJeokyo = Common.nullCheck(result.get(i, "Jeokyo"));
							rtnUseYn = Common.nullCheck(result.get(i, "useYn")); // 사용유무
							rtnModifier = Common.nullCheck(result.get(i, "modifier")); // 수정자
							rtnModifyDte = Common.nullCheck(result.get(i, "modifyDte")); // 수정일자

							item[0] = rtnGubunCd;
							item[1] = rtnCode;
							item[2] = rtnCdName;
							item[3] = rtnJeokyo;
							item[4] = rtnUseYn;
							item[5] = rtnModifier;
							item[6] = rtnModifyDte;
							
							items.add(item);
						}
						db.uptCommonCode(items);
					}
					// Started after the rows are stored. A database failure above skips this line,
					// and the catch at the end starts the next request instead.
					new Action(COMMON_TTMDEPT_LIST).execute(new Void[0]);

				} else if (COMMON_TTMNSCODE_LIST.equals(primitive)) {

					result.setList("entity");
					if (result.size() > 0) {

						for (int i = 0; i < result.size(); i++) {

							// Each row's info field holds several route entries. Entries are
							// separated by "@" and the fields of one entry by "#".
							String info = Common.nullCheck(result.get(i, "info").trim().toString()).trim();

							// "@"로 구분된 노선 항목, 각 항목은 "#"로 구분된 필드
							String[] noseonEntries = info.split("@");

							// A value with no "@" yields one entry and is skipped. Example:
							// "A#B#1.0#x#y#lon#lat@A#B#1.1#x#y#lon#lat" gives two items with route
							// code "A" and markers "1.0" and "1.1".
							if (noseonEntries.length <= 1)
								continue;
							for (int j = 0; j < noseonEntries.length; j++) {
								String[] item = new String[9];
								String[] s = noseonEntries[j].split("#");

								// Every entry needs at least seven "#" fields. A shorter one
								// throws, the catch below runs, and the remaining entries of the
								// response are not read.
								String rtnNsCode = s[0].trim();
								String rtnNsName = s[1].trim();
								String rtnIjung = s[2].trim();
								String rtnTm_x = s[3].trim();
								String rtnTm_y = s[4].trim();
								String rtnLongitude = s[5].trim();
								String rtnLatitude = s[6].trim();
								String rtnModifier = "";
								String rtnModifyDte = "";
								
								item[0] = rtnNsCode; 
								item[1] = rtnNsName; 
								item[2] = rtnIjung; 
								item[3] = rtnTm_x; 
								item[4] = rtnTm_y; 
								item[5] = rtnLongitude; 
								item[6] = rtnLatitude; 
								item[7] = rtnModifier; 
								item[8] = rtnModifyDte; 

								noSeonItems.add(item);
							}

						}
					}

				} else if (COMMON_TTMBANGHYANG_LIST.equals(primitive)) {
					// Each row gives up to two direction items: a value "X-Y" yields a start item
					// ("S", direction X) and an end item ("E", direction Y). A value without "-"
					// adds nothing for that row.
					result.setList("entity");
					if (result.size() > 0) {
						ArrayList<String[]> items = new ArrayList<String[]>();

						for (int i = 0; i < result.size(); i++) {

							String bNsCode = result.get(i, "nsCode");
							String bNsName = result.get(i, "nsName");
							String bangHyangSE = result.get(i, "banghyang");
							String bNsNum = result.get(i, "nsNum");
							// Strips leading zeros from a non-empty route number, so "010" becomes
							// "10". A non-numeric value throws and ends this table's handling in
							// the catch.
							if (result.get(i, "nsNum") != null && !result.get(i, "nsNum").equals("")) {
								bNsNum = String.valueOf(Integer.parseInt(bNsNum));
							}

							String[] sItem = new String[5];
							String[] eItem = new String[5];

							sItem[0] = bNsCode;
							sItem[1] = bNsName;

							if (bangHyangSE.contains("-")) {
								String sDirection = bangHyangSE.split("-")[0];
								sItem[2] = "S";
								sItem[3] = sDirection;
								items.add(sItem);
								// 0 : 노선코드, 1: 명칭, 2 : 구분(S,E), 3 : 방향, 4 : 노선번호
							}
							// The start item was added to the list before this assignment, but the
							// list holds the same array, so the stored item still receives the
							// route number.
							sItem[4] = bNsNum;

							eItem[0] = bNsCode;
							eItem[1] = bNsName;
							eItem[4] = bNsNum;

							if (bangHyangSE.contains("-")) {
								String eDirection = bangHyangSE.split("-")[1];
								eItem[2] = "E";
								eItem[3] = eDirection;
								items.add(eItem);
							}

						}
						// Stored only when the response had rows. The IC/JCT request starts either
						// way.
						db.uptBanghyang(items);
					}
					new Action(COMMON_TTMICJCT_LIST).execute(new Void[0]);
				} else if (COMMON_TTMDEPT_LIST.equals(primitive)) {

					// Nine fields per department row, each null-checked before storing.
					result.setList("entity");
					if (result.size() > 0) {
						ArrayList<String[]> items = new ArrayList<String[]>();

						for (int i = 0; i < result.size(); i++) {
							String itemPieces[] = new String[9];
							itemPieces[0] = Common.nullCheck(result.get(i, "bonbuCode"));
							itemPieces[1] = Common.nullCheck(result.get(i, "bonbuName"));
							itemPieces[2] = Common.nullCheck(result.get(i, "jisaCode"));
							itemPieces[3] = Common.nullCheck(result.get(i, "jisaName"));
							itemPieces[4] = Common.nullCheck(result.get(i, "ggbrCode"));
							itemPieces[5] = Common.nullCheck(result.get(i, "daepyoPhoneN"));
							itemPieces[6] = Common.nullCheck(result.get(i, "address"));
							itemPieces[7] = Common.nullCheck(result.get(i, "modifier"));
							itemPieces[8] = Common.nullCheck(result.get(i, "modifyDate"));

							items.add(itemPieces);
						}
						db.uptDept(items);
					}
					// Departments lead to the direction table.
					new Action(COMMON_TTMBANGHYANG_LIST).execute(new Void[0]);
				} else if (COMMON_TTMICJCT_LIST.equals(primitive)) {
					result.setList("entity");
					if (result.size() > 0) {
						ArrayList<String[]> items = new ArrayList<String[]>();
						String[] item;
						for (int i = 0; i < result.size(); i++) {
							item = new String[6];
							item[0] = Common.nullCheck(result.get(i, "nsCode")); // 노선코드
							// Type "1" appends "IC" to the name and every other type appends
							// "JCT". Example: name "X" with type "1" becomes "XIC".
							if (Common.nullCheck(result.get(i, "gubunICJC")).trim().equals("1")) {
								item[1] = Common.nullCheck(result.get(i, "ICName")) + "IC"; // IC/JCT명
							} else {
								item[1] = Common.nullCheck(result.get(i, "ICName")) + "JCT"; // IC/JCT명
							}
							item[2] = Common.nullCheck(result.get(i, "iJung"));
							item[3] = Common.nullCheck(result.get(i, "gubunICJC")); // IC/JCT
							item[4] = Common.nullCheck(result.get(i, "modifier")); // 수정자
							item[5] = Common.nullCheck(result.get(i, "modifyDte")); // 수정일자
	
							items.add(item);
						}
						db.uptIcJct(items);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while parsing or storing moves the chain on. For route codes and
			// IC/JCT this does nothing, because startNextAction has no next step for them.
			startNextAction(primitive);
		} finally {
			// Counted for successes, null results and exceptions alike.
			addCnt++;
		}

		// In a normal chain the IC/JCT response is the fourth call, so the dialog closes after the
		// last table.
		if (addCnt == 4) {
			pdb.dismiss();
		}

	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Chooses the next step when the current table failed. Route codes and IC/JCT end the chain.
	 */
	private void startNextAction(String primitive) {
		if (COMMON_TTMCOMMON_LIST.equals(primitive)) {
			new Action(COMMON_TTMDEPT_LIST).execute(new Void[0]);
		} else if (COMMON_TTMDEPT_LIST.equals(primitive)) {
			new Action(COMMON_TTMBANGHYANG_LIST).execute(new Void[0]);
		} else if (COMMON_TTMBANGHYANG_LIST.equals(primitive)) {
			new Action(COMMON_TTMICJCT_LIST).execute(new Void[0]);
		}
	}

	/**
	 * Binds the main views and their click listeners and shows the phone number. When online, it
	 * starts location updates if the consent value is "Y" and otherwise marks the position as
	 * off-route. Without a network it shows a dialog whose only button closes the activity.
	 */
	public void activityInit (String GPSEnable) {

		radioGroup1 = (RadioGroup) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_radioGroup1"));
		radioGroup2 = (RadioGroup) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_radioGroup2"));

		radioButton1 = (RadioButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_radioButton1"));
		radioButton2 = (RadioButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_radioButton2"));
		radioButton3 = (RadioButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_radioButton3"));
		radioButton4 = (RadioButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_radioButton4"));

		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);
		radioButton4.setOnClickListener(this);

		ImageButton ibtnEnd = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));

		ImageButton ibtnMenu1 = (ImageButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEdit"));

		ImageButton ibtnAlbum = (ImageButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_ibtnAlbum"));
		ImageButton ibtnCamera = (ImageButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_ibtnCamera"));

		mIvPhoto = (ImageView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ivView"));
		etLocation = (TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_etLocation"));

		ImageButton ibtnSend = (ImageButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_ibtnSend"));

		ImageButton ibtnVoice = (ImageButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_ibtnVoice"));

		tvPhoneNo = (TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPhoneNo"));


		ibtnEnd.setOnClickListener(this);

		ibtnMenu1.setOnClickListener(this);

		mIvPhoto.setOnClickListener(this);
		ibtnAlbum.setOnClickListener(this);
		ibtnCamera.setOnClickListener(this);
		ibtnSend.setOnClickListener(this);

		ibtnVoice.setOnClickListener(this);

		ImageButton ibtnEmergency = (ImageButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEmergency"));

		ibtnEmergency.setOnClickListener(this);

		ImageButton ibtnPhoneEdit = (ImageButton) findViewById(
				common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEdit1"));
		ibtnPhoneEdit.setOnClickListener(this);

		// The number shown is the three parts joined by "-". They are empty when the SIM number
		// was shorter than 10 characters.
		if (tel != null && tel.getLine1Number() != null) {
			tvPhoneNo.setText(
					phoneNo1 + "-" + phoneNo2 + "-" + phoneNo3);
		}

		boolean isNetworkStatus = checkNetwork();

		if (isNetworkStatus) {
			// Any value other than "Y", including an empty string read back from preferences,
			// leaves GPS off.
			if (GPSEnable != null && GPSEnable.equals("Y")) {
				startGPS();
				gpsOnOff("1");
			} else {
				etLocation.setTextSize(20);
				etLocation.setText("노선외");
				ns_name = "";
				banghyang = "";
				// "-999" marks an off-route position. The send button and voice mode refuse to
				// report until the location is set by hand.
				currentIjung = "-999";
				ns_code = "";
				bhCode = "";
				bhCodeV = "";
				
			}
			// Selects the first category so causeReport and kind have a value before the user
			// picks one.
			setRadioStatus("Group1", radioButton1);

			// The start menu appears once per run: this key is written here and removed again in
			// onDestroy.
			if (canUseVoice && pref.getString("onResume", "").equals("")) {

				ed = pref.edit();
				ed.putString("onResume", "Y");
				ed.commit();
				startMenu(null);
			}
		} else {
			dialogNetwork = new Dialog(this,
					common.getResourceIdByName(getPackageName(), "style", "awa_FullHeightDialog"));
			dialogNetwork.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogNetwork.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogNetwork.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogNetwork.setContentView(
					common.getResourceIdByName(getPackageName(), "layout", "awa_cust_dialog_warn"));
			dialogNetwork.setCancelable(false);
			RelativeLayout layout = (RelativeLayout) dialogNetwork
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_RelativeLayout01"));
			ImageButton button = (ImageButton) dialogNetwork
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnMovie"));

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The network warning's only button ends the activity.
					dialogNetwork.dismiss();
					finish();
				}

			});
			dialogNetwork.show();

		}
	}

	/**
	 * Writes "gps,network" as the allowed location providers and turns the GPS provider on through
	 * the secure settings.
	 */
	private void toggleGPS( boolean gpsOn ){  
        
        String allowedProviders = "gps,network";  
        Settings.Secure.putString( 
        getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, allowedProviders);  
          
        mContext = getApplicationContext();  
        Settings.Secure.setLocationProviderEnabled(mContext.getContentResolver(), LocationManager.GPS_PROVIDER, true);  
        
     }  
     
	/**
	 * Direction code of the current position: "S" when the marker rises between fixes and "E" when
	 * it falls, as decided in getDBSearch.
	 */
	String bhCode, bhCodeN;

	String kyungdo;
	String wido;
	Location location;
	int timerCnt;
	private String bestProvider;
	LocationManager lm;
	/**
	 * The distance markers of the last fixes, oldest first, stored as text and parsed as numbers
	 * in getDBSearch. The start values only need to parse. A currentIjung of "-999" means
	 * off-route.
	 */
	String ppastIjung = "000";
	String pastIjung = "111";
	String currentIjung = "222.222";
	String networkOperatorName;
	TelephonyManager tel;
	Activity mActivity;

	/**
	 * Shows the start dialog. With paramMode "voice" it checks the position and starts the voice
	 * steps at once. With any other value it waits for the user to choose between button and voice
	 * reporting.
	 */
	public void startMenu(final String paramMode) {

		dialogStartup = new Dialog(this,
				common.getResourceIdByName(getPackageName(), "style", "awa_FullHeightDialog"));
		dialogStartup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogStartup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogStartup.setContentView(
				common.getResourceIdByName(getPackageName(), "layout", "awa_cust_dialog_confirm"));
		dialogStartup.setCancelable(true);

		RelativeLayout layout = (RelativeLayout) dialogStartup
				.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_RelativeLayout01"));

		ImageButton ibtnNStart = (ImageButton) dialogStartup
				.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnNStart"));

		ImageButton ibtnVStart = (ImageButton) dialogStartup
				.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnVStart"));

		// Any way of closing the dialog re-enables the main voice button and stops the current
		// audio clip and the Timer held in timer.
		dialogStartup.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				canVoiceMain = true;

				if (mp != null) {
					mp.release();
					mp = null;
				}

				if (ttm != null) {
					ttm.cancel();
					ttm = null;
				}

				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		});

		// Choosing button reporting just closes the dialog; the dismiss listener does the cleanup.
		ibtnNStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runMode = "1";
				canVoice = true;
				dialogStartup.dismiss();
			}

		});

		if (paramMode != null && paramMode.equals("voice")) {
			TextView tvPromptStartup = (TextView) dialogStartup
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));
			ibtnNStart.setBackgroundResource(
					common.getResourceIdByName(getPackageName(), "drawable", "awa_item_bt_cancel_4_select"));

			ibtnVStart.setVisibility(View.GONE);

			tvPromptStartup.setText("음성인식 중입니다.\n잠시만 기다려주세요.");
			// Voice reporting needs a route code from a fix or a manual edit. An empty one means
			// no position has been resolved yet.
			if (ns_code != null && !ns_code.equals("")) {
				// Off-route: the refusal clip plays at once and the dialog closes after 5000 ms.
				if (currentIjung.equals("-999")) {
					tvPromptStartup.setText("고속도로 노선외 구간에서는\n제보할 수 없습니다.");

					ttm = new TimerTaskMedia(CustomerReport.this,
							common.getResourceIdByName(getPackageName(), "raw", "awa_mpinvalidnoseon"));
					timer = new Timer();
					timer.schedule(ttm, 0);
					// Locks both voice buttons until the closing task re-enables them.
					canVoice = false;
					canVoiceMain = false;
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							dialogStartup.dismiss();
							canVoice = true;
							canVoiceMain = true;
							runMode = "1";
						}
					};

					// This second Timer replaces the audio one in the field. If the dialog is
					// dismissed early, only this closing Timer is cancelled.
					timer = new Timer();
					timer.schedule(timerTask, 5000);

				} else {
					// The voice steps run over several timed stages, so the position is copied now
					// and later fixes cannot change what is sent.
					ns_nameV = ns_name;
					banghyangV = banghyang;
					bhCodeV = bhCode;
					currentIjungV = currentIjung;
					ns_codeV = ns_code;
					icmyeongV = icmyeong;
					longitudeV = longitude;
					latitudeV = latitude;
					runMode = "2";

					startVoiceReport();
				}
			} else {
				// No route code yet: the no-location clip plays and the dialog closes after 5000
				// ms.
				tvPromptStartup.setText("위치정보가 수신되지 않아\n음성인식으로 제보할 수 없습니다.");
				ttm = new TimerTaskMedia(CustomerReport.this,
						common.getResourceIdByName(getPackageName(), "raw", "awa_mpinvalidlocation"));

				timer = new Timer();
				timer.schedule(ttm, 0);
				canVoice = false;
				canVoiceMain = false;

				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						dialogStartup.dismiss();
						canVoice = true;
						canVoiceMain = true;
						runMode = "1";
					}
				};

				timer = new Timer();
				timer.schedule(timerTask, 5000);
			}
		} else {
			// In the choice dialog the voice button checks the same conditions as voice mode. A
			// refusal here only plays the clip and locks the button for 5 seconds, without closing
			// the dialog.
			ibtnVStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (canVoice) {
						if (ns_code != null && !ns_code.equals("")) {
							if (currentIjung.equals("-999")) {
								ttm = new TimerTaskMedia(CustomerReport.this, common.getResourceIdByName(
										getPackageName(), "raw", "awa_mpinvalidnoseon"));

								timer = new Timer();
								timer.schedule(ttm, 0);
								canVoice = false;

								TimerTask timerTask = new TimerTask() {
									@Override
									public void run() {
										canVoice = true;
										runMode = "1";
									}
								};

								timer = new Timer();
								timer.schedule(timerTask, 5000);

							} else {
								// GPS로 수신한 위치정보를 음성제보용으로 보관
								ns_nameV = ns_name;
								banghyangV = banghyang;
								bhCodeV = bhCode;
								currentIjungV = currentIjung;
								ns_codeV = ns_code;
								icmyeongV = icmyeong;
								longitudeV = longitude;
								latitudeV = latitude;

								runMode = "2";

								startVoiceReport();

							}

						} else {

							ttm = new TimerTaskMedia(CustomerReport.this,
									common.getResourceIdByName(getPackageName(), "raw", "awa_mpinvalidlocation"));

							timer = new Timer();
							timer.schedule(ttm, 0);
							canVoice = false;

							TimerTask timerTask = new TimerTask() {
								@Override
								public void run() {
									canVoice = true;
								}
							};

							timer = new Timer();
							timer.schedule(timerTask, 5000);
						}
					}

				}
			});
		}

		dialogStartup.show();

	}

	/**
	 * True when either the mobile or the Wi-Fi network reports connected.
	 */
	public boolean checkNetwork() {
		boolean networkStatus = false;
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobile.isConnected() || wifi.isConnected()) {
			networkStatus = true;
		}

		return networkStatus;
	}

	/**
	 * The checks are independent if statements, so every id is looked up on each click, even after
	 * a match.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_radioButton1")) {
			setRadioStatus("Group1", radioButton1);

		}

		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_radioButton2")) {
			setRadioStatus("Group1", radioButton2);

		}

		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_radioButton3")) {
			setRadioStatus("Group2", radioButton3);

		}

		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_radioButton4")) {
			setRadioStatus("Group2", radioButton4);

		}

		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd")) {
			PrgEnd();
		}

		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEdit")) {
			openEditLocation();
		}
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEdit1")) {
			openEditPhoneNo();
		}
		// The attachment list opens only when FILE_DIR holds at least one file.
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ivView")) {
			if (FileCheck()) {
				Intent i = new Intent(this, ImageListActivity.class);
				i.putExtra("ns_code", ns_code);// 노선코드
				startActivity(i);

			} else {
				Toast.makeText(this, "첨부된 사진 또는 동영상 파일이 없습니다.", 5).show();
			}
		}

		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnAlbum")) {
			// Allows a new attachment while FILE_DIR holds fewer than five files. Example: four
			// files open the picker, five show the limit alert.
			if (getAttachmentCount() < 5) {
				dialogGallery = new Dialog(this,
						common.getResourceIdByName(getPackageName(), "style", "awa_FullHeightDialog"));
				dialogGallery.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogGallery.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialogGallery.setContentView(
						common.getResourceIdByName(getPackageName(), "layout", "awa_cust_dialog"));
				dialogGallery.setCancelable(true);

				LinearLayout llRelativeLayout = (LinearLayout) dialogGallery
						.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_llMediaMain"));

				llRelativeLayout.setContentDescription("앨범 모드 선택");

				TextView tvTitle = (TextView) dialogGallery
						.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTitleStartup"));

				tvTitle.setText("앨범 모드 선택");

				// In the shared layout, the camera button picks an image and the movie button
				// picks a video. Both results come back through onActivityResult under their
				// request codes.
				ImageButton buttonGallery = (ImageButton) dialogGallery
						.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnCamera"));

				buttonGallery.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_PICK);
						i.setType("image/*");
						startActivityForResult(i, FILE_TYPE_IMAGE);
						dialogGallery.dismiss();
					}

				});

				ImageButton buttonGallery1 = (ImageButton) dialogGallery
						.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnMovie"));

				buttonGallery1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_PICK);
						i.setType("video/*");
						startActivityForResult(i, FILE_TYPE_VIDEO);
						dialogGallery.dismiss();
					}

				});

				ImageButton buttonGallery2 = (ImageButton) dialogGallery
						.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnCancel"));

				buttonGallery2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogGallery.dismiss();
					}

				});

				dialogGallery.show();
			} else {
				AlertDialog.Builder ad = new AlertDialog.Builder(CustomerReport.this);

				ad.setMessage("").setTitle("확인").setMessage("사진, 동영상 추가는 최대 5개까지만 가능합니다.")
						.setCancelable(false).setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								});

				ad.show();
			}

		}
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnCamera")) {
			if (getAttachmentCount() < 5) {
				// Capture needs mounted external storage, as read once in onCreate.
				if (!isSDCard) {
					common.openWarnDialog(this, "SD 카드가 존재하지 않아\n영상을 촬영하실 수 없습니다.");
				} else {
					dialogTake = new Dialog(this,
							common.getResourceIdByName(getPackageName(), "style", "awa_FullHeightDialog"));
					dialogTake.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogTake.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialogTake.setContentView(
							common.getResourceIdByName(getPackageName(), "layout", "awa_cust_dialog"));
					dialogTake.setCancelable(true);

					ImageButton button = (ImageButton) dialogTake
							.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnCamera"));
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String version = Build.VERSION.RELEASE;
							String model = Build.MODEL;

							// 특정 기종(SHW-M110, 2.3)은 자체 카메라 화면 사용
							if ((model != null && model.length() >= 8
									&& model.substring(0, 8).equals("SHW-M110") && version != null
									&& version.length() >= 3 && version.substring(0, 3).equals("2.3"))) {
								// Both routes return under IMAGE_CAPTURE. That handler uses an
								// imgName extra when present and otherwise takes the newest
								// MediaStore image.
								RunCamera();
							} else {
								Intent cameraIntent = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(cameraIntent, IMAGE_CAPTURE);
							}

							dialogTake.dismiss();
						}
					});

					ImageButton button1 = (ImageButton) dialogTake
							.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnMovie"));
					button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");

							String version = Build.VERSION.RELEASE;
							String s = Build.MODEL;

							// Releases starting with "2.2" get only the quality extra. Others also
							// get a size cap of 1024*1024*5 = 5,242,880 bytes.
							if (version != null && version.length() >= 3
									&& version.substring(0, 3).equals("2.2")) {
								intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
								startActivityForResult(intent, VIDEO_CAPTURE);

								dialogTake.dismiss();
							} else {
								intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
								intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024L * 5L); // 5M
								intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5 * 1024L * 1024L);
								startActivityForResult(intent, VIDEO_CAPTURE);
								dialogTake.dismiss();
							}

						}
					});

					ImageButton button2 = (ImageButton) dialogTake
							.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnCancel"));
					button2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogTake.dismiss();
						}
					});

					dialogTake.show();
				}
			} else {
				AlertDialog.Builder ad = new AlertDialog.Builder(CustomerReport.this);

				ad.setMessage("").setTitle("확인").setMessage("사진, 동영상 추가는 최대 5개까지만 가능합니다.")
						.setCancelable(false).setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								});

				ad.show();
			}

		}

		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnSend")) {

			// Sending needs a resolved position that is not off-route and a chosen category. It
			// then asks for confirmation and about a reply, and only then calls executeJob.
			if (ns_name == null || banghyang == null || currentIjung == null) {
				common.openWarnDialog(this,
						"GPS가 위치정보를 수신할때 까지 \n기다리거나, 위치수정을 눌러\n수동으로 설정 해주세요.");
			} else {
				if (currentIjung.equals("-999")) {
					common.openWarnDialog(this, "도로공사 관리 노선외에서는 \n전송할 수 없습니다.");
				} else {
					if (causeReport != null && causeReport.length() > 0) {
						openConfirmDialog("제보내용을 전송하시겠습니까?");
					} else {
						common.openWarnDialog(this, "제보 내용을 선택하세요.");
					}
				}

			}
		}
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnVoice")) {
			// 음성인식 사용가능 여부 판단
			if (canUseVoice) {
				if (canVoiceMain) {
					canVoiceMain = false; // 5초간 버튼 다시 사용 불가
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							canVoiceMain = true;
						}
					};

					timer = new Timer();
					timer.schedule(timerTask, 5000);

					// Opens the start dialog straight into voice mode.
					startMenu("voice");
				}
			} else {
				common.openWarnDialog(this, "음성인식이 활성화 되어있지 않거나\n사용이 불가능하여\n음성인식을 사용할 수 없습니다.");
			}
		}

		// Passes the current position and the range value; the coordinates go as strings.
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEmergency")) {
			Intent urIntent = new Intent(this, UrgencyContactListActivity.class);

			urIntent.putExtra("locationName", etLocation.getText()); // 위치명
			urIntent.putExtra("ns_code", ns_code); // 노선코드
			urIntent.putExtra("ns_name", ns_name);
			urIntent.putExtra("banghyang", banghyang);
			urIntent.putExtra("ijeong", currentIjung);
			urIntent.putExtra("bhCode", bhCode);

			urIntent.putExtra("longitude", "" + String.valueOf(longitude)); // 경도
			urIntent.putExtra("latitude", "" + String.valueOf(latitude)); // 위도
			urIntent.putExtra("beomwe", beomwe); // 범위
			startActivity(urIntent);
		}
	}

	protected void openNoticeList(View v) {
		Intent i = new Intent(this, NoticeListActivity.class);

		// The clicked view must be a NoticeRelativeLayout, since its notice id is read after the
		// cast.
		NoticeRelativeLayout nrl = (NoticeRelativeLayout) v;
		i.putExtra("noticeData", noticeArr);
		i.putExtra("noticeId", nrl.getNoticeId());

		startActivityForResult(i, NOTICE);

	}

	/**
	 * Stores the consent and first-run flags and releases audio and timers. It then deletes the
	 * attachment folder, removes the location listeners and asks the media scanner to refresh
	 * before the activity goes away.
	 */
	@Override
	protected void onDestroy() {

		ed = pref.edit();
		ed.putString("isFirst", "N");
		// A null isGPSEnable, left when the consent dialog was never answered, removes the key.
		// The next launch then reads "" and stays without GPS.
		ed.putString("enableGPS", isGPSEnable);
		// Removing this key lets the start menu appear on the next run.
		ed.remove("onResume");
		ed.commit();

		if (mp != null) {
			mp.release();
			mp = null;
		}

		if (ttm != null) {
			ttm.cancel();
			ttm = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		Common.DeleteDir(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera" + "/customReport");
		stopGPS();

		String version = Build.VERSION.RELEASE;
		// Releases 2.x through 4.3 rescan by broadcasting ACTION_MEDIA_MOUNTED for the folder.
		// Later releases scan the storage root with MediaScannerConnection instead.
		if (version != null && version.length() >= 3
				&& (version.startsWith("2.") || version.startsWith("3.")
						|| version.startsWith("4.0.") || version.startsWith("4.1")
						|| version.startsWith("4.2") || version.startsWith("4.3"))) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
					+ Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera" + "/customReport")));
		} else {
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { Environment.getExternalStorageDirectory().getPath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		}

		super.onDestroy();
	}

	/**
	 * Sends the current position to the editor. The result, handled under EDIT_LOCATION, stops GPS
	 * so later fixes do not overwrite the manual choice.
	 */
	protected void openEditLocation() {

		Intent i = new Intent(this, EditLocationActivity.class);
		i.putExtra("tag", "CustomerReport");
		i.putExtra("ns_name", ns_name);
		i.putExtra("banghyang", banghyang);
		i.putExtra("ijeong", currentIjung);
		i.putExtra("ns_code", ns_code);

		startActivityForResult(i, EDIT_LOCATION);
	}

	/**
	 * Sends the three phone parts; the edited parts come back under EDIT_PHONE_NO.
	 */
	protected void openEditPhoneNo() {
		Intent i = new Intent(this, EditPhoneNoActivity.class);
		i.putExtra("phoneNo1", phoneNo1);
		i.putExtra("phoneNo2", phoneNo2);
		i.putExtra("phoneNo3", phoneNo3);
		startActivityForResult(i, EDIT_PHONE_NO);
	}

	/**
	 * First voice step: turns the dialog into a cancel-only prompt and plays the category
	 * question. Recognition starts 9500 ms later, after the prompt clip.
	 */
	protected void startVoiceReport() {

		timer = new Timer();

		ImageButton ibtnNStart = (ImageButton) dialogStartup
				.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnNStart"));
		ImageButton ibtnVStart = (ImageButton) dialogStartup
				.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnVStart"));
		TextView tvPromptStartup = (TextView) dialogStartup
				.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));

		ibtnNStart.setBackgroundResource(
				common.getResourceIdByName(getPackageName(), "drawable", "awa_item_bt_cancel_4_select"));

		ibtnVStart.setVisibility(View.GONE);

		tvPromptStartup.setText("음성인식 중입니다.\n [1단계] 제보내용 선택");

		ttm = new TimerTaskMedia(CustomerReport.this,
				common.getResourceIdByName(getPackageName(), "raw", "awa_mp01"));

		timer.schedule(ttm, 0);

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				callVoiceReconizer();
			}
		};

		timer = new Timer();
		timer.schedule(timerTask, 9500);

	}

	/**
	 * Plays a beep, then 500 ms later starts recognition under VOICE_RECOG with the four numbered
	 * categories as the on-screen prompt.
	 */
	public void callVoiceReconizer() {
		ttm = new TimerTaskMedia(CustomerReport.this,
				common.getResourceIdByName(getPackageName(), "raw", "awa_beep"));

		timer = new Timer();
		timer.schedule(ttm, 0);

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"1번:교통사고  2번:노면잡물\n3번:고장차량  4번:시설파손");
				startActivityForResult(intent, VOICE_RECOG);
			}
		};

		timer = new Timer();
		timer.schedule(timerTask, 500);
	}

	/**
	 * Handles the category answer. "1" to "4" select a category, play its clip and ask for send
	 * confirmation 5500 ms later; "5" plays the retry clip and listens again after 4200 ms. An
	 * empty answer, left when the recognizer returned no text, matches no branch, and the flow
	 * waits in the dialog.
	 */
	protected void onVoiceCategory(String matchesMenu) {

		// Categories 1 and 2 belong to the first radio group, 3 and 4 to the second.
		if (matchesMenu.equals("1")) {
			// 1단계 항목 설정
			setRadioStatus("Group1", radioButton1);

			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mp1"));
			// Schedules the clip on the Timer currently held in timer, before the field is
			// replaced below.
			timer.schedule(ttm, 0);

			TextView tvPromptStartup = (TextView) dialogStartup
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));
			tvPromptStartup.setText("음성인식 중입니다.\n [2단계] 전송 여부 확인(교통사고)");

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					listenForSendConfirm();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 5500);
		} else if (matchesMenu.equals("2")) {
			// 1단계 항목 설정
			setRadioStatus("Group1", radioButton2);

			TextView tvPromptStartup = (TextView) dialogStartup
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));
			tvPromptStartup.setText("음성인식 중입니다.\n [2단계] 전송 여부 확인(노면잡물)");
			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mp2"));

			timer.schedule(ttm, 0);

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					listenForSendConfirm();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 5500);
		} else if (matchesMenu.equals("3")) {
			// 1단계 항목 설정
			setRadioStatus("Group2", radioButton3);

			TextView tvPromptStartup = (TextView) dialogStartup
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));
			tvPromptStartup.setText("음성인식 중입니다.\n [2단계] 전송 여부 확인(고장차량)");
			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mp3"));

			timer.schedule(ttm, 0);
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					listenForSendConfirm();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 5500);
		} else if (matchesMenu.equals("4")) {
			// 1단계 항목 설정
			setRadioStatus("Group2", radioButton4);

			TextView tvPromptStartup = (TextView) dialogStartup
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));
			tvPromptStartup.setText("음성인식 중입니다.\n [2단계] 전송 여부 확인(시설파손)");

			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mp4"));

			timer.schedule(ttm, 0);

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					listenForSendConfirm();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 5500);

		} else if (matchesMenu.equals("5")) {
			// 재 음성인식
			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mpretry"));
			timer.schedule(ttm, 0);

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					callVoiceReconizer();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 4200);
		}
	}

	/**
	 * Second voice step: a beep, then 500 ms later recognition under VOICE_RECOG_YN for a yes or
	 * no.
	 */
	protected void listenForSendConfirm() {

		ttm = new TimerTaskMedia(CustomerReport.this,
				common.getResourceIdByName(getPackageName(), "raw", "awa_beep"));

		timer = new Timer();
		timer.schedule(ttm, 0);

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "예 또는 아니오를 선택해주세요.");
				startActivityForResult(intent, VOICE_RECOG_YN);
			}
		};

		timer = new Timer();
		timer.schedule(timerTask, 500);

	}

	/**
	 * Yes moves to the reply question after 4000 ms. No plays the cancel clip and closes the
	 * dialog after 4000 ms, and "3" asks again after 4200 ms.
	 */
	protected void onVoiceSendConfirm(String matchesMenu) {
		if (matchesMenu.equals("1")) {

			TextView tvPromptStartup = (TextView) dialogStartup
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));
			tvPromptStartup.setText("음성인식 중입니다.\n [3단계] 회신 여부 확인");

			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mpreturn"));

			timer.schedule(ttm, 0);

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					listenForReplyConfirm();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 4000);
		} else if (matchesMenu.equals("2")) {
			// 음성인식 중단
			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mpcancel"));
			timer.schedule(ttm, 0);

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					dialogStartup.dismiss();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 4000);

		} else if (matchesMenu.equals("3")) {
			// 재 음성인식
			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mpretry"));
			timer.schedule(ttm, 0);

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					listenForSendConfirm();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 4200);
		}
	}

	protected void listenForReplyConfirm() {

		ttm = new TimerTaskMedia(CustomerReport.this,
				common.getResourceIdByName(getPackageName(), "raw", "awa_beep"));

		timer = new Timer();
		timer.schedule(ttm, 0);

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "예 또는 아니오를 선택해주세요.");
				startActivityForResult(intent, VOICE_RETURN_YN);
			}
		};

		timer = new Timer();
		timer.schedule(timerTask, 500);

	}

	/**
	 * Both yes and no proceed, since onActivityResult already stored the answer in returnYN.
	 * Hiding the cancel button keeps the dialog open until saveReportInfo closes it.
	 */
	protected void onVoiceReplyConfirm(String matchesMenu) {

		if (matchesMenu.equals("1") || matchesMenu.equals("2")) {
			ImageButton ibtnNStart = (ImageButton) dialogStartup
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnNStart"));

			TextView tvPromptStartup = (TextView) dialogStartup
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));

			ibtnNStart.setVisibility(View.GONE);
			tvPromptStartup.setText("정보전송 중입니다.\n [4단계] 제보정보 전송");

			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mptrans"));

			timer.schedule(ttm, 0);
			// runMode is "2" here, so the V copy of the position is sent.
			executeJob();
		}
            

		else if (matchesMenu.equals("3")) {
			// 재 음성인식
			ttm = new TimerTaskMedia(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "raw", "awa_mpretry"));
			timer.schedule(ttm, 0);

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					listenForReplyConfirm();
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 4200);
		}
	}

	/**
	 * Opens the in-app camera; its result is handled under IMAGE_CAPTURE.
	 */
	protected void RunCamera() {
		Intent cameraIntent = new Intent(this, CameraActivity.class);
		startActivityForResult(cameraIntent, IMAGE_CAPTURE);

	}

	/**
	 * Uses the same IMAGE_CAPTURE request code, so its result goes through the image-capture
	 * handling.
	 */
	protected void RunVideo() {
		Intent cameraIntent = new Intent(this, VideoActivity.class);
		startActivityForResult(cameraIntent, IMAGE_CAPTURE);

	}

	protected void RunGallery() {
		if (!(mUriSet == null || mUriSet.toString().trim().equals(""))) {
			String uriSet = mUriSet.toString();
			String fileName = "";
			if (uriSet.contains("file")) {
				fileName = mUriSet.toString().replace("file://", "");
			} else {
				Cursor c = getContentResolver().query(Uri.parse(mUriSet.toString()), null, null, null, null);
				c.moveToNext();
				fileName = c.getString(c.getColumnIndex("_data"));
			}

			// The extension must appear after the first character. ".mp4" and ".3gp" go to the
			// video popup and ".jpg" to the image popup; anything else shows the
			// unsupported-format warning.
			if (fileName.toLowerCase().lastIndexOf(".mp4") > 0 || fileName.toLowerCase().lastIndexOf(".3gp") > 0
					|| fileName.toLowerCase().lastIndexOf(".jpg") > 0) {
				if (fileName.toLowerCase().lastIndexOf(".mp4") > 0 || fileName.toLowerCase().lastIndexOf(".3gp") > 0) {
					File temp = new File(fileName);
					Intent i = new Intent(this, VideoPopupActivity.class);
					String fileName2 = Environment.getExternalStorageDirectory() + "/DCIM/Camera"
							+ "/customReport/" + temp.getName();
					i.putExtra("filename", fileName2);
					i.putExtra("filetype", fileType);
					startActivityForResult(i, GALLERY);
				} else {
					if (fileName.length() > 0) {
						File temp = new File(fileName);
						Intent i = new Intent(this, ImagePopupActivity.class);
						String fileName2 = Environment.getExternalStorageDirectory() + "/DCIM/Camera" + "/customReport/"
								+ temp.getName();
						i.putExtra("filename", fileName2);
						i.putExtra("fileType", fileType.toString());
						startActivityForResult(i, GALLERY);
					}
				}

			} else {
				common.openWarnDialog(this, "해당 비디오 포멧을 지원하지 않습니다.");
			}

		}
	}

	/**
	 * Saves the report state for a recreated instance. Strings are saved only when non-null, and
	 * coordinates only when greater than 0.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save the information to make new activity instance
		super.onSaveInstanceState(outState);

		if (mFilePath != null && mFilePath != null) {
			outState.putString("mFilePath", mFilePath);
		}
		if (mPhotoUri != null) {
			outState.putString("mPhotoUri", mPhotoUri.toString());
		}
		if (mUriSet != null) {
			outState.putString("mUriSet", mUriSet.toString());
		}
		if (mThumbUri != null) {
			outState.putString("mThumbUri", mThumbUri.toString());
		}

		if (isResume != null) {
			outState.putString("isResume", isResume);
		}

		if (ns_code != null) {
			outState.putString("ns_code", ns_code);
		}

		if (ns_name != null) {
			outState.putString("ns_name", ns_name);
		}

		if (banghyang != null) {
			outState.putString("banghyang", banghyang);
		}

		if (bhCode != null) {
			outState.putString("bhCode", bhCode);
		}
		
		if (icmyeong != null) {
			outState.putString("icmyeong", icmyeong);
		}

		if (ppastIjung != null) {
			outState.putString("ppastIjung", ppastIjung);
		}

		if (pastIjung != null) {
			outState.putString("pastIjung", pastIjung);
		}

		if (currentIjung != null) {
			outState.putString("currentIjung", currentIjung);
		}

		if (kyungdo != null) {
			outState.putString("kyungdo", kyungdo);
		}

		if (wido != null) {
			outState.putString("wido", wido);
		}

		if (longitude > 0) {
			outState.putDouble("longitude", longitude);
		}

		if (latitude > 0) {
			outState.putDouble("latitude", latitude);
		}

		if (altitude > 0) {
			outState.putDouble("altitude", altitude);
		}

		if (phoneNo1 != null) {
			outState.putString("phoneNo1", phoneNo1);
		}

		if (phoneNo2 != null) {
			outState.putString("phoneNo2", phoneNo2);
		}

		if (phoneNo3 != null) {
			outState.putString("phoneNo3", phoneNo3);
		}

		if (causeReport != null) {
			outState.putString("causeReport", causeReport);
		}

		if (kind != null) {
			outState.putString("kind", kind);
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String sFilePath = savedInstanceState.getString("mFilePath");
		String sPhotoUri = savedInstanceState.getString("mPhotoUri");
		String sUriSet = savedInstanceState.getString("mUriSet");
		String sThumbUri = savedInstanceState.getString("mThumbUri");
		String sNs_code = savedInstanceState.getString("ns_code");
		String sNs_name = savedInstanceState.getString("ns_name");
		String sBanghyang = savedInstanceState.getString("banghyang");
		String sBhCode = savedInstanceState.getString("bhCode");
		String sIcmyeong = savedInstanceState.getString("icmyeong");
		String sPpastIjung = savedInstanceState.getString("ppastIjung");
		String sPastIjung = savedInstanceState.getString("pastIjung");
		String sCurrentIjung = savedInstanceState.getString("currentIjung");
		String sKyungdo = savedInstanceState.getString("kyungdo");
		String sWido = savedInstanceState.getString("wido");
		// getDouble returns 0 for a missing key, and the checks below then leave the current value
		// alone. A value of 0 or less is therefore neither saved nor restored.
		Double dLongitude = savedInstanceState.getDouble("longitude");
		Double dLatitude = savedInstanceState.getDouble("latitude");
		Double dAltitude = savedInstanceState.getDouble("altitude");

		String sPhoneNo1 = savedInstanceState.getString("phoneNo1");
		String sPhoneNo2 = savedInstanceState.getString("phoneNo2");
		String sPhoneNo3 = savedInstanceState.getString("phoneNo3");

		String sCauseReport = savedInstanceState.getString("causeReport");

		String sKind = savedInstanceState.getString("kind");

		if (sFilePath != null) {
			mFilePath = sFilePath;
		}
		if (sPhotoUri != null) {
			mPhotoUri = Uri.parse(sPhotoUri);
		}
		if (sUriSet != null) {
			mUriSet = Uri.parse(sUriSet);
		}

		if (sThumbUri != null) {
			mThumbUri = Uri.parse(sThumbUri);
		}

		if (sNs_code != null) {
			ns_code = sNs_code;
		}

		if (sNs_name != null) {
			ns_name = sNs_name;
		}

		if (sBanghyang != null) {
			banghyang = sBanghyang;
		}

		if (sBhCode != null) {
			bhCode = sBhCode;
		}

		if (sIcmyeong != null) {
			icmyeong = sIcmyeong;
		}

		if (sPpastIjung != null) {
			ppastIjung = sPpastIjung;
		}

		if (sPastIjung != null) {
			pastIjung = sPastIjung;
		}

		if (sCurrentIjung != null) {
			currentIjung = sCurrentIjung;
		}

		if (sKyungdo != null) {
			kyungdo = sKyungdo;
		}

		if (sWido != null) {
			wido = sWido;
		}

		if (dLongitude > 0) {
			longitude = dLongitude;
		}

		if (dLatitude > 0) {
			latitude = dLatitude;
		}

		if (dAltitude > 0) {
			altitude = dAltitude;
		}

		if (sPhoneNo1 != null) {
			phoneNo1 = sPhoneNo1;
		}

		if (sPhoneNo2 != null) {
			phoneNo2 = sPhoneNo2;
		}

		if (sPhoneNo3 != null) {
			phoneNo3 = sPhoneNo3;
		}

		if (sCauseReport != null) {
			causeReport = sCauseReport;
		}

		if (sKind != null) {
			kind = sKind;
		}

		// Marks that this instance was restored from saved state.
		isResume = "Y";

	}

	/**
	 * Asks before ending. "Yes" closes the database and finishes, which leads to the cleanup in
	 * onDestroy.
	 */
	protected void PrgEnd() {

		AlertDialog.Builder ad = new AlertDialog.Builder(CustomerReport.this);

		ad.setMessage("").setTitle("확인").setMessage("정말 종료하시겠습니까?")
				.setCancelable(false).setPositiveButton("예",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								db.close();
								finish();
							}
						}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.cancel();

					}
				});

		ad.show();
	}

	/**
	 * "0" reads the last known location from the best provider, enabled or not. "1" only shows the
	 * receiving label, and other values do nothing.
	 */
	private void gpsOnOff(String customValueFlag) {

		if (customValueFlag.equals("0")) {

			lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			bestProvider = lm.getBestProvider(criteria, false);
			location = lm.getLastKnownLocation(bestProvider);
		} else if (customValueFlag.equals("1")) {
			etLocation.setTextSize(20);
			etLocation.setText("수신 중");
		}

	}
 
	/**
	 * Registers this activity's listeners with the location manager on the UI thread. Each fix
	 * updates the coordinates and is resolved to a route and shown, and a satellite-status change
	 * re-resolves the last GPS fix. stopGPS must be called to unregister them.
	 */
	private void startGPS() {
		// 500ms 대기 후 UI 스레드에서 위치 수신을 등록한다
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mLocMgr = (LocationManager) CustomerReport.this.getSystemService(Context.LOCATION_SERVICE); 

						mLocListener = new LocationListener() {
							@Override
							public void onLocationChanged(Location location) {
								sb = new StringBuilder(512);
								noOfFixes++;
								latitude = location.getLatitude();
								longitude = location.getLongitude();
								altitude = location.getAltitude();

								// Every fix triggers a database lookup and a label update on the
								// UI thread.
								setCurrentPosition(getDBSearch(latitude, longitude));
							}

							@Override
							public void onProviderDisabled(String provider) {
							}

							@Override
							public void onProviderEnabled(String provider) {
							}

							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {
								switch (status) {
								// Out of service sets the fixed fallback coordinates but does not
								// resolve or show them. The next fix or satellite change
								// overwrites them.
								case LocationProvider.OUT_OF_SERVICE:
									latitude = START_LAT;
									longitude = START_LNG;
									break;
								default:
									break;
								}
							}

						};

						
						// Fine accuracy, low power, and no altitude, bearing or speed. These
						// settings are used only by getBestProvider further down.
						Criteria criteria = new Criteria();
						criteria.setAccuracy(Criteria.ACCURACY_FINE);
						criteria.setPowerRequirement(Criteria.POWER_LOW);
						criteria.setAltitudeRequired(false);
						criteria.setBearingRequired(false);
						criteria.setSpeedRequired(false);
						criteria.setCostAllowed(true);

						mLocMgr = (LocationManager) CustomerReport.this.getSystemService(Context.LOCATION_SERVICE); 
						
						// Both providers report at most every 4000 ms and only after a move of 100
						// m, to the same listener.
						mLocMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 100, mLocListener);
						mLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 100, mLocListener);
						
						// Get the status of GPS
						GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
							@Override
							public void onGpsStatusChanged( int event ){

								// Counts satellites used in the current fix; more than three, so
								// four or more, counts as a reliable fix. Example: three used
								// satellites keep mGpsSatStat false.
								if( event == GpsStatus.GPS_EVENT_SATELLITE_STATUS ) {
									 GpsStatus status = mLocMgr.getGpsStatus(null);
									 Iterable<GpsSatellite> sats = status.getSatellites();
									 Iterator<GpsSatellite> iter = sats.iterator();
									 
									 boolean checkStat = false;
									 int checkStatCnt = 0;
									 while (iter.hasNext()) {
										 GpsSatellite gpsS = iter.next();
										 // 측위에 사용된 위성 수
										 if(gpsS.usedInFix())
										 {
											 checkStatCnt++;
										 }
									 }
									 
									 if(checkStatCnt > 3)
									 {
										 checkStat = true;
									 }

									 // update "mGpsSatStat" status
									 if(mGpsSatStat != checkStat)
									 {
										mGpsSatStat = checkStat;
										
										 // Get the last known location
										 if( mLocMgr != null ) {
											// When reliability changes, the last GPS fix is
											// resolved again so the label switches between the
											// plain and the imprecise off-route message.
											Location l = mLocMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
											if( l != null  ) {
												latitude = l.getLatitude();
												longitude = l.getLongitude();
												altitude = l.getAltitude();
												
												setCurrentPosition(getDBSearch(latitude, longitude));
											}
										 }
										 
									 }
								}
							}
						};
						try {
							mLocMgr.addGpsStatusListener( gpsStatusListener );
							// Kept in a static field so stopGPS can remove it. It stays null when
							// the platform refuses the listener.
							mGpsStatusListener = gpsStatusListener;
						} catch (UnsupportedOperationException e) {
							// GpsStatus 를 막는 환경: 위성 상태 없이 위치만 받는다
						}
						
						// Get best provider for GPS
						String provider = mLocMgr.getBestProvider(criteria, true);
						// Registers the listener a third time, with the best enabled provider that
						// matches the criteria, or with GPS when none matches.
						if (provider != null) {
							mLocMgr.requestLocationUpdates(provider, 4000, 100, mLocListener);
						} else {
							// Use GPS provider by default
							mLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 100, mLocListener);
						}
						
						
						// With GPS off, a non-cancelable dialog offers the location settings
						// screen. "No" leaves network positioning in use.
						if( !mLocMgr.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
							AlertDialog.Builder adb = new AlertDialog.Builder(CustomerReport.this);
							adb.setCancelable(false);
							adb.setTitle("고객제보");
							adb.setMessage("GPS가 켜져있지 않습니다.\n'무선 네트워크 사용' 으로 변경하시면 초기 정보가 부정확할 수 있습니다.\n지금 켜시겠습니까?");
							adb.setPositiveButton("예", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(i);
								}
							});
							adb.setNegativeButton("아니오", null);
							adb.show();
						}

					}
				});

			}
		});

		thread.start();

	}

	/**
	 * Removes the location listener, and the satellite listener if one was added. The manager
	 * reference stays set, so a second call only repeats the removal.
	 */
	public static void stopGPS() {
		if (mLocMgr != null) {
			mLocMgr.removeUpdates(mLocListener);
			if (mGpsStatusListener != null) {
				mLocMgr.removeGpsStatusListener(mGpsStatusListener);
				mGpsStatusListener = null;
			}
		}
	}

 

	/**
	 * Returns the last GPS latitude and longitude formatted with 20 decimals in the default
	 * locale, or -1 for both when there is no fix. mLocMgr must already be set by startGPS.
	 */
	public Vector getGPSInfo() {
		double retLatitude = -1;
		double retLongitude = -1;

		// GPS 정보 받기
		Location location = null;
		location = mLocMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			location.getTime();
			retLatitude = location.getLatitude();
			retLongitude = location.getLongitude();
		}

		// formatting
		Vector<String> v = new Vector<String>();
		v.add(String.format("%.20f", retLatitude));
		v.add(String.format("%.20f", retLongitude));

		return v;
	}
	
	/**
	 * Turns coordinates into "name|direction|marker|routeCode|0|nearbyName" from the local tables,
	 * or into an off-route string with marker -999. The previous markers are shifted first so the
	 * direction can be judged from how the marker moved. Any exception returns "", which
	 * setCurrentPosition ignores.
	 */
	public String getDBSearch(double latitude, double longitude) {

		String rtnStr = "";

		// 이정 변화로 진행 방향을 계산하기 위해 이전 이정을 보관
		if (currentIjung.equals("") || currentIjung.equals("-999")) {
			// Coming from off-route or an empty marker, the marker is set to "111" and the older
			// markers keep their values.
			currentIjung = "111";
		} else {
			// Otherwise both older markers take the previous current value, so pastIjung and
			// ppastIjung are equal for the comparisons below.
			pastIjung = currentIjung;
			if (!pastIjung.equals("")) {
				ppastIjung = pastIjung;
			} else {
				pastIjung = "000";
			}
		}
		
		try {
			// Looks up rows near the coordinates, passing the known route code. Columns are 0
			// route code, 1 name, 2 marker and 4 nearby name.
			dbCursor = db.fetchRange(latitude, longitude, ns_code);
			if (dbCursor.getCount() > 0) {
				if (dbCursor.getCount() > 1) {

					// With several rows and a known route, only rows of that route are taken and
					// the last one wins. When none matches, the previous position stays.
					if (ns_code != null && ns_code.trim().length() > 0) {
						dbCursor.moveToFirst();
						for (int i = 0; i < dbCursor.getCount(); i++) {
							dbCursor.moveToPosition(i);

							if (ns_code.equals(dbCursor.getString(0))) {
								ns_code = dbCursor.getString(0);
								currentIjung = dbCursor.getString(2);
								ns_name = dbCursor.getString(1);
								icmyeong = dbCursor.getString(4);
							}
						}
					} else {
						// Without a known route, the last row of the cursor wins.
						dbCursor.moveToFirst();
						for (int i = 0; i < dbCursor.getCount(); i++) {
							dbCursor.moveToPosition(i);
							ns_code = dbCursor.getString(0);
							currentIjung = dbCursor.getString(2);
							ns_name = dbCursor.getString(1);
							icmyeong = dbCursor.getString(4);
						}
					}

				} else {
					dbCursor.moveToFirst();
					ns_code = dbCursor.getString(0);
					currentIjung = dbCursor.getString(2);
					ns_name = dbCursor.getString(1);
					icmyeong = dbCursor.getString(4);
				}

				// Reads the first direction row of the route: column 2 names the falling direction
				// and column 3 the rising one.
				Cursor cursorBangHyang = db.fetchBangHyang(ns_code);
				String gjMyeong = "";
				String jjMyeong = "";

				if (cursorBangHyang.getCount() > 0) {
					cursorBangHyang.moveToFirst();

					gjMyeong = cursorBangHyang.getString(2);
					jjMyeong = cursorBangHyang.getString(3);

				}
				cursorBangHyang.close();
				// Markers must parse as numbers. A failure lands in the empty catch and returns
				// "".
				double ppastIjungKm = Double.parseDouble(ppastIjung);
				double pastIjungKm = Double.parseDouble(pastIjung);
				double currentIjungKm = Double.parseDouble(currentIjung);

				// Route code "1000" uses fixed direction names chosen by marker range: up to 33,
				// above 33 up to 70, and above 70. Example: previous 30.0, new 31.0 gives "S" with
				// the first range's rising name.
				if (ns_code.equals("1000")) {
					if (currentIjungKm <= 33) {
						if (currentIjungKm > pastIjungKm) {
							if (pastIjungKm >= ppastIjungKm) {
								banghyang = "구리";
								bhCode = "S";
							}
						} else if (currentIjungKm < pastIjungKm) {
							if (pastIjungKm <= ppastIjungKm) {
								banghyang = "판교";
								bhCode = "E";
							}
						}
					} else if (currentIjungKm > 33 && currentIjungKm <= 70) {
						if (currentIjungKm > pastIjungKm) {
							if (pastIjungKm >= ppastIjungKm) {
								banghyang = "일산";
								bhCode = "S";
							}
						} else if (currentIjungKm < pastIjungKm) {
							if (pastIjungKm <= ppastIjungKm) {
								banghyang = "구리";
								bhCode = "E";
							}
						}
					} else {
						if (currentIjungKm > pastIjungKm) {
							if (pastIjungKm >= ppastIjungKm) {
								banghyang = "판교";
								bhCode = "S";
							}
						} else if (currentIjungKm < pastIjungKm) {
							if (pastIjungKm <= ppastIjungKm) {
								banghyang = "일산";
								bhCode = "E";
							}
						}
					}
				} else {
					// Other routes: a rising marker gives "S" with the column-3 name, and a
					// falling one gives "E" with the column-2 name. Example: 12.3 then 12.5 gives
					// "S". An unchanged marker keeps the last direction.
					if (currentIjungKm > pastIjungKm) {
						if (pastIjungKm >= ppastIjungKm) {
							banghyang = jjMyeong;
							bhCode = "S";
						}
					} else if (currentIjungKm < pastIjungKm) {
						if (pastIjungKm <= ppastIjungKm) {
							bhCode = "E";
							banghyang = gjMyeong;
						}
					}
				}
				
				// The nearby name comes from column 4, and the fixed "0" field sits between the
				// route code and the nearby name.
				rtnStr = ns_name + "|" + banghyang + "|" + currentIjung + "|" + ns_code + "|0|" + icmyeong;
				
				isInNoseon = true;
			} else {
				// The toast shows only on the change from on-route to off-route.
				if (isInNoseon ) {
					 Toast.makeText(this, "현재 위치는 도로공사 관리노선에 해당되지 않습니다.", 5).show();
				} 
				// Six fields like the on-route string, with "_" for direction and route code.
				// setCurrentPosition recognises the leading off-route word and shows only the
				// first field.
				if (mGpsSatStat) {
					// 도로공사 관리 노선외
					rtnStr = "노선외" + "|_|" + "-999" + "|_|" +"0" + "|" + "0";
				} else {
					// 도로공사 관리 노선외
					rtnStr = "노선외(위성GPS가 활성화되지 \n않아 위치정보가 부정확합니다)" +"|_|" + "-999" + "|_|" +"0" + "|" + "0";
				}

				isInNoseon = false;
			}
		} catch (Exception e) {
		} finally {
			// Closes the range cursor on every path, including after an exception.
			if (dbCursor != null && !dbCursor.isClosed())
				dbCursor.close();
		}

		return rtnStr;
	}

	/**
	 * Shows a getDBSearch string and copies its fields into the shared position fields. Strings
	 * with fewer than five fields, such as the "" returned after an error, change nothing.
	 */
	private void setCurrentPosition(String dbSearch) {
		// Splits on a literal "|" by putting it in a character class.
		String[] GPSInfo = dbSearch.split("[|]");
		if (GPSInfo.length >= 5) {
			if (etLocation == null) {
				etLocation = (TextView) findViewById(
						common.getResourceIdByName(getPackageName(), "id", "awa_etLocation"));
			}
			etLocation.setTextSize(20);
			if (GPSInfo[0] != null && !GPSInfo[0].equals("") && !GPSInfo[0].startsWith("노선외") && GPSInfo[2] != null) {
				// Normalises the marker to at least one decimal place. Example: "12" becomes
				// "12.0", "12." becomes "12.0", and "12.34" is left as is.
				if (GPSInfo[2].indexOf(".") <= -1) {
					GPSInfo[2] += ".0";
				} else if (GPSInfo[2].indexOf(".") == GPSInfo[2].length() - 1) {
					GPSInfo[2] += "0";
				}

				// 부근명칭이 "0"이면 부근명을 표시하지 않는다
				if (GPSInfo[5] != null && !GPSInfo[5].trim().equals("0")) {
					etLocation.setText(GPSInfo[0] + "(" + GPSInfo[1] + ")" + " " + GPSInfo[2]
						 + "K" + "\n" + GPSInfo[5] + " " + "부근");
					icmyeong = GPSInfo[5];
				} else {
					etLocation.setText(GPSInfo[0] + "(" + GPSInfo[1] + ")" + " " + GPSInfo[2] + "K");
				}
				
				// bhCode is not touched here; getDBSearch sets it directly.
				ns_name = GPSInfo[0];
				banghyang = GPSInfo[1];
				currentIjung = GPSInfo[2];
				ns_code = GPSInfo[3];

			} else {
				// Off-route: the first field is the message, shown in smaller text. The position
				// fields are cleared with marker "-999", so sending stays blocked.
				etLocation.setTextSize(17);
				etLocation.setText(GPSInfo[0]);
				ns_name = "";
				banghyang = "";
				currentIjung = "-999";
				ns_code = "";
				icmyeong = "";
			}
		}
	}

	/**
	 * Returns the file path in the MediaStore "_data" column of the first row for the given
	 * content URI.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Handles every returned activity by request code. Then, for the four attachment codes, it
	 * checks the new total size and deletes the file just added when the total exceeds 10 MB.
	 */
	@Override
	public void onActivityResult(int Requestcode, int Resultcode, Intent data) {

		// Both alerts show the same text; one is used for camera files and the other for album
		// files.
		String cameraPic = "사진, 동영상 용량합계 10MB 까지만 추가 가능합니다.";
		String albumPic = "사진, 동영상 용량합계 10MB 까지만 추가 가능합니다.";
		File tempfile;
		switch (Requestcode) {

			case FILE_TYPE_IMAGE:
				if (Resultcode == RESULT_OK) {
					mUriSet = data.getData();

					tempfile = new File(getRealPathFromURI(mUriSet));
					// Adds the new file's size to the folder total, each rounded by getFileSizeMB.
					// Example: 3.2 MB added to 5.1 MB gives 8.3, under the limit, so the helper
					// takes the file.
					double d = (getFileSizeMB(tempfile.length()) + ReadSDCardMB());
					// 이미지 용량 제한
					if (d < 10) {
						common.cameraPicRequestSelect(mActivity, data);
					}

					String[] arrayOfString = mUriSet.toString().split("/");
					int iUriId = Integer.parseInt(arrayOfString[(arrayOfString.length - 1)]);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 6;
					opt.inPurgeable = true;
					opt.inDither = true;
					// Marks the attachment as an album pick for the popup screens.
					fileType = "2";
				}
				break;

			case IMAGE_CAPTURE:
				if (Resultcode == RESULT_OK) {
					// A result with an imgName extra already names the saved file, so that path
					// becomes mUriSet.
					if (data != null && data.getStringExtra("imgName") != null) {

						String fpath = data.getStringExtra("imgName");
						mUriSet = Uri.parse("file://" + fpath);
						tempfile = new File(fpath);
						double d = (getFileSizeMB(tempfile.length()) + ReadSDCardMB());
						// 이미지 용량 제한
						if (d < 10) {
							common.cameraPicRequest(mActivity, data);
						}
						fileType = "1";
					} else {

						// Otherwise the newest MediaStore image, by DATE_ADDED, is taken as the
						// capture and resized into the attachment folder under a new name. A null
						// data Intent adds nothing.
						if (data != null) {
							mUriSet = data.getData();

							String[] proj = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
									MediaStore.Images.ImageColumns.DISPLAY_NAME,
									MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC };
 
							Cursor imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
									null, null, MediaStore.Images.ImageColumns.DATE_ADDED);

							String filePath = "";
							String resizedFileName = "";

							// 가장 최근에 추가된 이미지
							if (imageCursor != null && imageCursor.moveToLast()) {
								int dataCol = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								int DisplayCol = imageCursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);

								// 파일명
								String fileName = imageCursor.getString(DisplayCol);

								// 파일 경로
								filePath = imageCursor.getString(dataCol);

								// The name is "GJ_" plus the time as yyyyMMddhhmmss plus ".jpg";
								// "hh" is the 12-hour clock hour.
								resizedFileName = "GJ_" + DateFormat.format("yyyyMMddhhmmss", new java.util.Date()) + ".jpg";
								// Replaces the display name inside the image's path with the
								// customReport folder and the new name, so mUriSet points at the
								// resized copy.
								mUriSet = Uri.parse("file://"
										+ filePath.replace(fileName, "/customReport/" + resizedFileName));

							}

							common.fileResize(filePath, resizedFileName, "Y");
						}

					}
				} else if (Resultcode == RESULT_CANCELED) {
					Toast.makeText(CustomerReport.this, "사진촬영이 취소 되었습니다.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CustomerReport.this, "기본 카메라 에러", Toast.LENGTH_SHORT).show();
				}
				break;

			case EDIT_LOCATION:
				if (Resultcode == RESULT_OK) {
					// Stops GPS first so later fixes do not replace the position chosen by hand.
					stopGPS();
					String location = data.getStringExtra("location");
					ns_code = data.getStringExtra("ns_code");
					ns_name = data.getStringExtra("ns_name");
					banghyang = data.getStringExtra("banghyang");
					currentIjung = data.getStringExtra("ijeong");
					bhCode = data.getStringExtra("bhCode");
					beomwe = data.getStringExtra("beomwe");
					etLocation.setTextSize(20);
					etLocation.setText(location);
				}
				break;

			case EDIT_PHONE_NO:
				if (Resultcode == RESULT_OK) {
					phoneNo1 = data.getStringExtra("phoneNo1");
					phoneNo2 = data.getStringExtra("phoneNo2");
					phoneNo3 = data.getStringExtra("phoneNo3");
					tvPhoneNo.setText((phoneNo1 + "-" + phoneNo2 + "-" + phoneNo3));
				}
				break;

			case GALLERY:
				if (Resultcode == RESULT_OK) {
					String isDeleted = data.getStringExtra("isDeleted");
					if (isDeleted != null) {
						// When the preview deleted the file, a storage rescan is broadcast and
						// mUriSet is cleared.
						if (isDeleted.equals("true")) { 
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://" + Environment.getExternalStorageDirectory())));
							mUriSet = null;
						}
					}
				}
				break;

			case VIDEO_CAPTURE:

				if (Resultcode == RESULT_OK) {
					if (data != null) {

						// The recorded video must resolve to a "_data" path. Its size is checked
						// the same way as an image.
						mUriSet = data.getData();
						tempfile = new File(getRealPathFromURI(mUriSet));
						double d = (getFileSizeMB(tempfile.length()) + ReadSDCardMB());
						// 이미지 용량 제한
						if (d < 10) {
							common.cameraVicRequest(mActivity, data);
						}

						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(mUriSet, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String mPhotoFileName = cursor.getString(column_index);
						String[] arrayOfString = mUriSet.toString().split("/");
						int iUriId = Integer.parseInt(arrayOfString[(arrayOfString.length - 1)]);

						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 6;

						ContentResolver contentResolver = this.getContentResolver();
						// Asks MediaStore for the micro thumbnail of the video id taken from the
						// last URI segment, decoded at a sample size of 6.
						MediaStore.Video.Thumbnails.getThumbnail(contentResolver, iUriId,
								MediaStore.Video.Thumbnails.MICRO_KIND, opt);

						fileType = "1";

					}
				} else if (Resultcode == RESULT_CANCELED) {
					Toast.makeText(this, "동영상 촬영이 취소 되었습니다.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "기본 카메라 에러", Toast.LENGTH_SHORT).show();
				}

				break;

			case FILE_TYPE_VIDEO:
				if (Resultcode == RESULT_OK) {
					mUriSet = null;

					// Without a data Intent, the earlier mPhotoUri is used.
					if (data == null) {
						mUriSet = mPhotoUri;
					} else {
						mUriSet = data.getData();
						tempfile = new File(getRealPathFromURI(mUriSet));
						double d = (getFileSizeMB(tempfile.length()) + ReadSDCardMB());
						// 이미지 용량 제한
						if (d < 10) {
							common.cameraVicRequestSelect(mActivity, data);
						}
					}

					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(mUriSet, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					String mPhotoFileName = cursor.getString(column_index);

					File temp = new File(mPhotoFileName);
					mPhotoFileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera" + "/customReport/"
							+ temp.getName();
					fileType = "2";
				}
				break;
			case VOICE_RECOG:
				if (Resultcode == RESULT_OK) {
					// Each candidate text is reduced to its first two characters and to its first
					// character.
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					String matchesMenu = "";

					// 인식 결과를 모두 확인하며 마지막으로 일치한 항목이 선택된다
					for (int i = 0; i < matches.size(); i++) {
						String matchesText = matches.get(i).trim();

						String matchesSimpleText;
						if (matchesText.length() > 2) {
							matchesSimpleText = matchesText.substring(0, 2);
						} else {
							matchesSimpleText = matchesText;
						}

						String matchesSimpleText1 = matchesText.substring(0, 1);

						// Category words, "N번" forms, and the digit or Korean numeral for 1 to 4
						// match by prefix. Example: "교통사고 났어요" starts with "교통", which gives "1".
						// A text that matches nothing sets "5" only if no earlier candidate
						// matched.
						if (matchesSimpleText.equals("교통") || matchesSimpleText.equals("1번")
								|| matchesSimpleText.equals("일번") || matchesSimpleText1.equals("1")
								|| matchesSimpleText1.equals("일")) {
							matchesMenu = "1";
						} else if (matchesSimpleText.equals("노면") || matchesSimpleText.equals("2번")
								|| matchesSimpleText.equals("이번") || matchesSimpleText1.equals("2")
								|| matchesSimpleText1.equals("이")) {
							matchesMenu = "2";
						} else if (matchesSimpleText.equals("고장") || matchesSimpleText.equals("3번")
								|| matchesSimpleText.equals("삼번") || matchesSimpleText1.equals("3")
								|| matchesSimpleText1.equals("삼")) {
							matchesMenu = "3";
						} else if (matchesSimpleText.equals("시설") || matchesSimpleText.equals("4번")
								|| matchesSimpleText.equals("사번") || matchesSimpleText1.equals("4")
								|| matchesSimpleText1.equals("사")) {
							matchesMenu = "4";
						} else {
							// 항목아닐 경우
							if (matchesMenu.equals(""))
								matchesMenu = "5";
						}
					}
					onVoiceCategory(matchesMenu);

				} else if (Resultcode == RESULT_CANCELED) {
					// Cancelling recognition closes the dialog and returns to button mode.
					dialogStartup.dismiss();
					runMode = "1";
				}
				break;

				
			case VOICE_RECOG_YN:
				if (Resultcode == RESULT_OK) {
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					String matchesMenu = "";

					for (int i = 0; i < matches.size(); i++) {
						String matchesText = matches.get(i).trim();

						// Yes is tested before no, by whole word or by containment, so a text
						// containing both counts as yes. The last candidate that matches either
						// one decides the answer, and the "yes" containment test is
						// case-sensitive.
						if (matchesText.equals("예") || matchesText.equals("네") || matchesText.equals("응")
								|| matchesText.equals("예스") || matchesText.equalsIgnoreCase("yes")
								|| matchesText.indexOf("네") > -1 || matchesText.indexOf("예") > -1
								|| matchesText.indexOf("응") > -1 || matchesText.indexOf("예스") > -1
								|| matchesText.indexOf("yes") > -1) {
							matchesMenu = "1";
						} else if (matchesText.equals("아니오") || matchesText.equals("아니요")
								|| matchesText.equals("아니") || matchesText.equals("노") || matchesText.equals("노우")
								|| matchesText.equalsIgnoreCase("no") || matchesText.indexOf("아니오") > -1
								|| matchesText.indexOf("아니요") > -1 || matchesText.indexOf("아니") > -1
								|| matchesText.indexOf("노") > -1 || matchesText.indexOf("노우") > -1
								|| matchesText.indexOf("no") > -1) {
							matchesMenu = "2";
						} else {
							// 항목아닐 경우
							if (matchesMenu.equals(""))
								matchesMenu = "3";
						}
					}
					onVoiceSendConfirm(matchesMenu);

				} else if (Resultcode == RESULT_CANCELED) {
					dialogStartup.dismiss();
					runMode = "1";
				}
				break;
				
			case VOICE_RETURN_YN:
				if (Resultcode == RESULT_OK) {
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					String matchesMenu = "";

					for (int i = 0; i < matches.size(); i++) {
						String matchesText = matches.get(i).trim();
						if (matchesText.equals("예") || matchesText.equals("네") || matchesText.equals("응")
								|| matchesText.equals("예스") || matchesText.equalsIgnoreCase("yes")
								|| matchesText.indexOf("네") > -1 || matchesText.indexOf("예") > -1
								|| matchesText.indexOf("응") > -1 || matchesText.indexOf("예스") > -1
								|| matchesText.indexOf("yes") > -1) {
							// Same matching as the send confirmation, but the answer is also
							// stored in returnYN for the report.
							returnYN = "Y";
							matchesMenu = "1";
						} else if (matchesText.equals("아니오") || matchesText.equals("아니요")
								|| matchesText.equals("아니") || matchesText.equals("노") || matchesText.equals("노우")
								|| matchesText.equalsIgnoreCase("no") || matchesText.indexOf("아니오") > -1
								|| matchesText.indexOf("아니요") > -1 || matchesText.indexOf("아니") > -1
								|| matchesText.indexOf("노") > -1 || matchesText.indexOf("노우") > -1
								|| matchesText.indexOf("no") > -1) {
							returnYN = "N";
							matchesMenu = "2";
						} else {
							// 항목아닐 경우
							if (matchesMenu.equals(""))
								matchesMenu = "3";
						}
					}
					onVoiceReplyConfirm(matchesMenu);

				} else if (Resultcode == RESULT_CANCELED) {
					dialogStartup.dismiss();
					runMode = "1";
				}
				break;

				
		}

		// Recomputes the total after the handlers above so a file that pushed the folder past 10
		// MB can be removed. A total of exactly 10 passes neither the handlers' below-10 test nor
		// the above-10 test here.
		if (Resultcode == RESULT_OK) {
			double d = 0;

			if (Requestcode == FILE_TYPE_IMAGE || Requestcode == FILE_TYPE_VIDEO || Requestcode == IMAGE_CAPTURE
					|| Requestcode == VIDEO_CAPTURE) {

				// A capture without an imgName extra leaves d at 0, so no file is removed.
				if (Requestcode == IMAGE_CAPTURE) {
					if (data != null && data.getStringExtra("imgName") != null) {
						File tempfile2 = new File(data.getStringExtra("imgName"));
						d = (getFileSizeMB(tempfile2.length()) + ReadSDCardMB());
					}
				} else {
					tempfile = new File(getRealPathFromURI(mUriSet));
					d = (getFileSizeMB(tempfile.length()) + ReadSDCardMB());
				}

				// 첨부 용량 합계가 10MB를 넘으면 방금 추가한 파일을 지운다
				if (d > 10) {
					File file = null;
					file = new File(getRealPathFromURI(mUriSet));
					// A path already inside customReport is deleted directly. Any other path
					// deletes the file with the same name in FILE_DIR, the copy made for the
					// attachment.
					if (getRealPathFromURI(mUriSet).contains("customReport")) {
						file.delete();

						AlertDialog.Builder ad = new AlertDialog.Builder(CustomerReport.this);
						ad.setTitle("확인").setMessage(cameraPic).setCancelable(false).setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								});
						ad.show();

					} else {
						file = new File(FILE_DIR + file.getName());
						file.delete();

						AlertDialog.Builder ad = new AlertDialog.Builder(CustomerReport.this);
						ad.setTitle("확인").setMessage(albumPic).setCancelable(false).setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								});
						ad.show();
					}

				}
			}
		}

	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	/**
	 * Back is consumed: it sets an OK result with empty extras and asks for confirmation instead
	 * of finishing at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle extras = new Bundle();
			Intent intent = new Intent();
			intent.putExtras(extras);
			setResult(RESULT_OK, intent);
			PrgEnd();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps the chosen label to kind and clears the other radio group, so the two groups act as one
	 * four-way choice. It stores the label text in causeReport, which is sent as the report
	 * content. A label matching none of the four strings leaves kind unchanged.
	 */
	public void setRadioStatus(String GroupId, RadioButton ibChecked) {
		if (ibChecked.getText().equals(getString(common.getResourceIdByName(getPackageName(), "string", "awa_traffic_accident")))) {
			kind = "0";
		} else if (ibChecked.getText().equals(getString(common.getResourceIdByName(getPackageName(), "string", "awa_road_miscellany")))) {
			kind = "1";
		} else if (ibChecked.getText().equals(getString(common.getResourceIdByName(getPackageName(), "string", "awa_car_trouble")))) {
			kind = "2";
		} else  if (ibChecked.getText().equals(getString(common.getResourceIdByName(getPackageName(), "string", "awa_witness")))) {
			kind = "9";
		}

		if (GroupId.equals("Group1")) {
			radioGroup2.clearCheck();
			radioGroup1.check(ibChecked.getId());
		} else {
			radioGroup1.clearCheck();
			radioGroup2.check(ibChecked.getId());
		}

		causeReport = ibChecked.getText().toString();

	}

	/**
	 * Non-null while an upload runs. The reply dialog refuses a new send while it is set or while
	 * iPercent lies strictly between 0 and 100.
	 */
	CustomMultiPartEntity multipartContent;
	public int iPercent;

	/**
	 * With files in FILE_DIR, uploads them first and polls every 2000 ms until the upload task is
	 * FINISHED, then sends the report unless the upload was cancelled. Without files, the report
	 * is sent after a 1000 ms pause.
	 */
	public void executeJob() {
		if (getAttachmentCount() > 0) {
			// ReadSDCard lists the folder now, and the task reads this list later in
			// doInBackground.
			FileUploadTask task = new FileUploadTask(ReadSDCard());
			task.execute(new String[] { "5000" });
			fileHandler = new Handler();
			// 파일 업로드가 끝나면 제보 정보를 전송한다
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Reposts itself before checking, so polling continues until removeMessages
					// below drops the repost; a posted Runnable carries what 0.
					fileHandler.postDelayed(this, 2000);
					if (task.getStatus() == AsyncTask.Status.FINISHED) {
						fileHandler.removeMessages(0);

						// A cancelled upload also ends as FINISHED, so this flag is what keeps the
						// report from being sent.
						if(transData.equals("Y")) {
							new saveReportInfo().execute(new String[] { "5000" });
						}
					}
				}

			};
			fileHandler.postDelayed(runnable, 2000);
		} else {
			// 첨부파일 없는 경우
			new saveReportInfo().execute(new String[] { "1000" });
		}
	}

	/**
	 * Raw response of the last upload, parsed by saveReportInfo.
	 */
	String sendCheckFile;

	/**
	 * dialogTake must have been created by the camera button first.
	 */
	private void closeDialog() {
		dialogTake.dismiss();
	}

	/**
	 * Confirm leads to the reply question; cancel just closes.
	 */
	private void openConfirmDialog(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("알림");
		alert.setMessage(message);
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openReturnYNDialog();
			}
		});
		alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * Either answer copies the current position into the N fields and stores returnYN before
	 * sending. While an upload is still running, it shows a wait message instead.
	 */
	private void openReturnYNDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("알림");
		alert.setMessage("제보내용에 대한 조치결과를 회신받으시겠습니까?");

		alert.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				ns_nameN = ns_name;
				banghyangN = banghyang;
				bhCodeN = bhCode;
				currentIjungN = currentIjung;
				ns_codeN = ns_code;
				icmyeongN = icmyeong;
				longitudeN = longitude;
				latitudeN = latitude;
				
				returnYN = "Y";
				
				if (multipartContent != null || (iPercent < 100 && iPercent > 0)) {
					common.openWarnDialog(CustomerReport.this, "취소 데이터 처리 중입니다.\n잠시 후 작업하여 주십시오.");
				} else {
					executeJob();
				}
			}
		});

		alert.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				ns_nameN = ns_name;
				banghyangN = banghyang;
				bhCodeN = bhCode;
				currentIjungN = currentIjung;
				ns_codeN = ns_code;
				icmyeongN = icmyeong;
				longitudeN = longitude;
				latitudeN = latitude;
				
				returnYN = "N";

				if (multipartContent != null || (iPercent < 100 && iPercent > 0)) {
					common.openWarnDialog(CustomerReport.this, "취소 데이터 처리 중입니다.\n잠시 후 작업하여 주십시오.");
				} else {
					executeJob();
				}

			}
		});
		alert.show();

	}

	/**
	 * An IllegalArgumentException from the window detach is ignored so teardown continues.
	 */
	@Override
	public void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Posts every file in FILE_DIR as one multipart request, naming the parts uploaded_file0,
	 * uploaded_file1 and so on, plus a renamePrefix field "GJ_". Byte progress shows in a dialog
	 * whose cancel button sets transData to "N".
	 */
	private class FileUploadTask extends AsyncTask<String, Integer, Long> {
		Dialog mDialog = null;
		ProgressBar pb = null;
		ImageButton ibtnProgressCancel;
		public TextView tv;
		public TextView tvTrans;
		public TextView tvTot;
		public int iProgress;
		long totalSize;
		long totalSizeKB;

		public List<Image> mFileList;

		/**
		 * Leaves mFileList null, which doInBackground reads.
		 */
		public FileUploadTask() {
		}

		public FileUploadTask(List<Image> mList) {
			mFileList = mList;
		}

		@Override
		protected void onPreExecute() {
			mDialog = new Dialog(CustomerReport.this,
					common.getResourceIdByName(getPackageName(), "style", "awa_FullHeightDialog"));
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mDialog.setContentView(
					common.getResourceIdByName(getPackageName(), "layout", "awa_cust_progressbar"));
			mDialog.setCancelable(false);
			pb = (ProgressBar) mDialog
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_pbProgress"));
			tv = (TextView) mDialog
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPercentProgress"));
			tvTrans = (TextView) mDialog
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvProgressTrans"));
			tvTot = (TextView) mDialog
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvProgressTot"));
			ibtnProgressCancel = (ImageButton) mDialog
					.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnProgressCancel"));

			// The cancel only closes the dialog and sets the flag. The next progress update calls
			// cancel(true).
			ibtnProgressCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					transData = "N";
				}

			});

			tv.setText("0 %");
			tvTrans.setText("0 KB");
			tvTot.setText("0 KB");
			iProgress = 0;
			iPercent = 0;
			totalSize = 0;
			totalSizeKB = 0;

			transData = "Y";

			// The dialog stays hidden when no attachment URI was set in this session, although the
			// upload still runs.
			if (mUriSet == null || mUriSet.toString().length() <= 0) {
				mDialog.hide();
			} else {
				mDialog.show();
			}
		}

		@Override
		protected Long doInBackground(String... strData) {
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = null;
			try {
				httpPost = new HttpPost(Configuration.FILE_UPLOAD_PATH);
				multipartContent = new CustomMultiPartEntity(
						new CustomMultiPartEntity.ProgressListener() {
							int uploadPercent = 0;
 
							@Override
							public void transferred(long num) {
								// Converts bytes sent into a percentage of totalSize, which is set
								// before the request executes. Example: 512,000 of 2,048,000 bytes
								// gives 25.
								publishProgress((int) (((float) num / (float) totalSize) * 100));
							}
						});

				mUriSet.toString();
				int i = 0;
				// Bounded by a fresh count of FILE_DIR, so the folder must not change between
				// ReadSDCard and this loop.
				for (i = 0; i < getAttachmentCount(); i++) {
					Image image = mFileList.get(i);
					String absoultePath = FILE_DIR + image.getFileName().toString();

					multipartContent.addPart(("uploaded_file" + i), new FileBody(new File(absoultePath)));

				}
				
				// Measured after the file parts are added and before the renamePrefix part.
				totalSize = multipartContent.getContentLength();
				totalSizeKB = totalSize / 1024;

				multipartContent.addPart("renamePrefix", new StringBody("GJ_"));
				 

				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				// Kept for saveReportInfo, which needs "OK" and the stored file name from it.
				sendCheckFile = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				// A failure is only printed; sendCheckFile keeps its earlier value.
				System.out.println(e);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			multipartContent.stop();
			multipartContent = null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			pb.setProgress(progress[0]);

			// This is where the cancel button's flag takes effect.
			if (transData.equals("N")) {
				cancel(true);
			}

			// A repeated percentage skips the redraw.
			if (iPercent == progress[0]) {

			} else {
				iPercent = progress[0];
				if (iProgress == 0) {
					iProgress++;
				}

				// Only advances iProgress to iPercent, starting at 1 on the first update.
				for (int i = iProgress; iProgress < iPercent; iProgress++, i++) {
				}

				tv.setText(iProgress + " %");
				DecimalFormat df = new DecimalFormat("###,###");
				// Shows the transferred share of totalSizeKB with thousands separators. Example:
				// 40 % of 2,000 KB shows "800 KB".
				tvTrans.setText(df.format(iProgress * totalSizeKB / 100) + " KB");
				tvTot.setText(df.format(totalSizeKB) + " KB");
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			// Cleared before the check below, so the failure warning depends only on the last
			// percentage. A value strictly between 0 and 100, as after a cancel at 60, warns; 0 or
			// 100 do not.
			multipartContent = null;
			mDialog.dismiss();
			
			Log.d(tag,"******************* DoComplecatedJob 전송 완료 *******************");
			
			if (multipartContent != null || (iPercent < 100 && iPercent > 0)) {
				common.openWarnDialog(CustomerReport.this, "파일 전송에 실패했습니다.");
			}

		}
	}

	/**
	 * Sends the location consent choice with the given kind, device id and phone number while a
	 * loading dialog shows.
	 */
	private class GPSAgreeInfoAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		Context context;
		String mobileGubun, gpsAgreeYn, UUID, phoneNo;

		public GPSAgreeInfoAsyncTask(Context context, String mobileGubun, String gpsAgreeYn, String UUID, String phoneNo) {
			this.context = context;
			this.mobileGubun = mobileGubun;
			this.gpsAgreeYn = gpsAgreeYn;
			this.UUID = UUID;
			this.phoneNo = phoneNo;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "", "로딩 중...", true, false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpClientSend send = new HttpClientSend();
			
			send.httpPostSendGPSAgreeInfo(mobileGubun,gpsAgreeYn,UUID,phoneNo);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Waits, then posts the report with the frozen position for the current mode. When an
	 * attachment was set, it also registers the uploaded file with the report, and the attachment
	 * folder is deleted afterwards whatever the outcome.
	 */
	private class saveReportInfo extends AsyncTask<String, Integer, String> {
		ProgressDialog progressDialog;
		long totalSize;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(CustomerReport.this, "",
					"제보내용 전송중입니다. 잠시만 기다려주세요...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strData) {

			long totalTimeSpent = 0L;
			int numberOfParams = strData.length;
			// Each argument is a pause in milliseconds: "5000" after an upload, "1000" without
			// one.
			for (int i = 0; i < numberOfParams; i++) {
				SystemClock.sleep(new Integer(strData[i]));
				totalTimeSpent += new Long(strData[i]);
				publishProgress((int) (((float) (i + 1) / numberOfParams) * 100));
			}

			try {
				TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String uuid = tManager.getDeviceId();
				String sendCheck[] = null;

				// Mode "1" sends the copy taken in the reply dialog, and any other mode the copy
				// taken when voice started. The phone parts are sent joined.
				if (runMode.equals("1")) {
					sendCheck = new HttpClientSend().httpPostSend(uuid, ns_codeN, banghyangN, currentIjungN, String
							.valueOf(longitudeN), String.valueOf(latitudeN), phoneNo1 + phoneNo2 + phoneNo3,
							"고객", causeReport, kind, bhCodeN, icmyeongN, returnYN);

				} else {
					sendCheck = new HttpClientSend().httpPostSend(uuid, ns_codeV, banghyangV, currentIjungV, String
							.valueOf(longitudeV), String.valueOf(latitudeV), phoneNo1 + phoneNo2 + phoneNo3, "고객",
							causeReport, kind, bhCodeV, icmyeongV, returnYN);

				}

				// A null answer, an empty first element or "FAIL" fails the report.
				if (sendCheck == null || sendCheck[0].trim().length() <= 0 || sendCheck[0].equals(FAIL)) {
					return FAIL;
				} else {
					// With no attachment URI, the report alone counts as success.
					if (mUriSet == null || mUriSet.getPath().equals("")) { // 첨부 파일 없는 경우
						return SUCCESS;
					} else { // 첨부파일 전송

						if (sendCheckFile.indexOf("OK") > -1) {
							// StringTokenizer treats each character of "||" as a delimiter. Every
							// token is split at ":" into a key and a value, and a token without
							// ":" throws, which returns FAIL.
							StringTokenizer st = new StringTokenizer(sendCheckFile.trim(), "||");
							Map<String, String> map = new HashMap<String, String>();

							while (st.hasMoreElements()) {
								String[] rslt = st.nextElement().toString().split(":");
								map.put(rslt[0].toString().trim(), rslt[1].toString().trim());
							}

							String sParam = map.get("PARAM");
							String rsltRealFileNm = map.get("REAL_FILE_NAME");

							String sSaveFileNm = map.get("SAVE_FILE_NAME");
							String sFileType = map.get("FILE_TYPE");
							String sFileSize = map.get("SIZE");
							String sRealPath = map.get("REAL_PATH");


							// Links the stored file, by its REAL_FILE_NAME value, to the report;
							// both file types give SUCCESS.
							if (new HttpClientSend().httpPostSendFile(sendCheck, "fileFolder", rsltRealFileNm,
									(phoneNo1 + phoneNo2 + phoneNo3), causeReport, kind)) {

								if (fileType.equals("1")) {
									return SUCCESS;
								} else {
									return SUCCESS;
								}
							} else {
								return FAIL;
							}
						} else {
							return FAIL;
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				return FAIL;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Deletes the attachment folder before the result is shown, so the attachments are
			// removed after a failure too.
			Common.DeleteDir(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera" + "/customReport");
			progressDialog.dismiss();
			
			if (SUCCESS.equals(result)) {
				// Voice mode shows the completion text and plays the completion clip on the Timer
				// in timer. It closes the dialog after 2000 ms.
				if (runMode.equals("2")) {
					TextView tvPromptStartup = (TextView) dialogStartup
							.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvPromptStartup"));
					tvPromptStartup.setText("[처리완료]\n정상적으로 접수 되었습니다.");

					ttm = new TimerTaskMedia(CustomerReport.this,
							common.getResourceIdByName(getPackageName(), "raw", "awa_mp04"));

					timer.schedule(ttm, 0);

					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							dialogStartup.dismiss();
							runMode = "1";
						}
					};

					timer = new Timer();
					timer.schedule(timerTask, 2000);

				} else {
					common.openInfoDialog(CustomerReport.this, "정상적으로 접수 되었습니다.");
				}

				// Only a success clears the attachment URI.
				mUriSet = null;

			} else {
				common.openWarnDialog(CustomerReport.this, "파일정보 전송에 실패하였습니다.");
				// In voice mode, a failure closes the dialog at once and returns to button mode.
				if (runMode.equals("2")) {
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							dialogStartup.dismiss();
							runMode = "1";
						}
					};

					timer = new Timer();
					timer.schedule(timerTask, 0);
				}
			}
			Log.d(tag,"******************* saveReportInfo 전송 완료 *******************");
			
		}

	}

	/**
	 * Creates the folder if missing and reports whether it holds any entry.
	 */
	public boolean FileCheck() {
		File fileDir = new File(FILE_DIR);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		File[] files = fileDir.listFiles();

		if (files.length > 0)
			return true;
		else
			return false;
	}

	/**
	 * Builds one Image per folder entry, taking the name and type from the last elements
	 * Common.split returns for "/" and ".".
	 */
	public static List<Image> ReadSDCard() {
		List<Image> trnImageList = new ArrayList<Image>();

		File fileDir = new File(FILE_DIR);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		File[] files = fileDir.listFiles();

		for (int i = 0; i < files.length; i++) {
			Image currentItem = new Image();

			File file = files[i];

			String[] fileName = Common.split(file.getPath().toString(), "/");
			String[] fileType = Common.split(file.getPath().toString(), ".");

			currentItem.setFilePath(file.getPath().toString());
			currentItem.setFileName(fileName[fileName.length - 1]);
			currentItem.setFileType(fileType[fileType.length - 1]);
			currentItem.setFileSize(file.length());

			trnImageList.add(currentItem);
		}

		return trnImageList;
	}

	/**
	 * Number of entries in FILE_DIR, creating the folder first. Used for the five-file limit and
	 * the upload loop.
	 */
	public static int getAttachmentCount() {

		File fileDir = new File(FILE_DIR);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		File[] files = fileDir.listFiles();
		return files.length;
	}

	/**
	 * Sums per-file sizes in MB, each rounded the same way as in getFileSizeMB, so rounding
	 * happens per file before adding.
	 */
	public static double ReadSDCardMB() {

		File fileDir = new File(FILE_DIR);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		File[] files = fileDir.listFiles();
		double totalFileSize = 0;

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			double nByte = file.length();
			// Takes the floor of hundredths of a MB, then rounds to tenths. Example: 1,572,864
			// bytes gives 150, then 1.5; 40,000 bytes gives 3, then 0.0, so small files add
			// nothing.
			double mByte = Math.floor(100 * nByte / (1024 * 1024));
			String.valueOf(mByte / 100);
			double tvMByte = 0;
			tvMByte = Math.round(mByte / 10) / (double) 10;

			totalFileSize += tvMByte;
		}

		return totalFileSize;
	}

	/**
	 * Same rounding for one size. Example: 1,100,000 bytes gives 104 hundredths, 10.4 rounds to
	 * 10, so 1.0 MB.
	 */
	public static double getFileSizeMB(double filesize) {
		double mByte = Math.floor(100 * filesize / (1024 * 1024));
		String.valueOf(mByte / 100);
		double tvMByte = 0;
		tvMByte = Math.round(mByte / 10) / (double) 10;

		return tvMByte;
	}

	/**
	 * Plays one raw audio clip when its Timer fires. The player is kept in mp so the dialog
	 * dismissal and onDestroy can release it, and it also releases itself when playback completes.
	 */
	class TimerTaskMedia extends TimerTask {
		Context ctx;
		int mediaData;

		TimerTaskMedia(Context ctx, int mediaData) {
			this.mediaData = mediaData;
			this.ctx = ctx;
		}

		@Override
		public void run() {
			// Created on the Timer thread, so each scheduled clip replaces the previous player
			// reference in mp.
			mp = MediaPlayer.create(ctx, mediaData);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		}
	}

}
