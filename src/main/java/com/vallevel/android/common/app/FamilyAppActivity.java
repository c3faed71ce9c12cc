package com.vallevel.android.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.util.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyAppActivity extends Activity
{
	private final static String TAG = FamilyAppActivity.class.getSimpleName();

	// 마켓 구분
    private static int GOOGLE_PLAY = 1;
    /**
     * Store codes compared against selectMaket in each listener's ActivityNotFoundException
     * branch; only their distinct values matter.
     */
    private static int TSTORE = 2;
    private static int NSTORE = 3;
    
    /**
     * Assigned the base context only in the connected branch of onCreate; it stays null when the
     * activity starts offline.
     */
    private Context context;
	private MainRelativeLayout mainLayout;
	private int selectMaket = GOOGLE_PLAY;
	
    /**
     * References to buttons looked up in the familyapp layout during onCreate.
     */
    Button naviHiway;
    Button customerReport;
    Button serviceArea;
    Button stateRoad;
    Button hipass;
    Button liteVer;
    Button br;
    Button vallevel;
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
    	// 화면 꺼지지 않게함 
   	 this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        
        Log.i(TAG, "oncreate()");
        
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// setContentView must run before the findViewById calls below, because they search the
		// activity's view tree and would return null before the layout is attached.
		mainLayout = new MainRelativeLayout(FamilyAppActivity.this);
		LinearLayout infoLayout = (LinearLayout)inflater.inflate(R.layout.familyapp, null);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2);
		mainLayout.setTitle("패밀리앱");
		FamilyAppActivity.this.setContentView(mainLayout);
		
		// 이미지 불러오기
		new getHttpAsyncTask().execute();
		

		ConnectManager connectManager = new ConnectManager(this);
		// Offline, only the network alert is shown and page-view logging is skipped; the buttons
		// are still wired below, so launches and store fallbacks work either way.
		if(!connectManager.isConnected()) {// 네트워크가 끊겨저 있을때 
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		} else {
	        // 에이스 카운터 로그수집 시작
			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			amzLog.setPageName(getString(R.string.familyLog)); // Android app에서 View되는 page별로 제공.
			amzLog.onViewPages(this); // 페이지뷰 처리
	        // 에이스 로그수집 종료
			context = getBaseContext();
		}
		
		
        // 길라잡이
        naviHiway = (Button)findViewById(R.id.imgbtnNaviHiway);
        naviHiway.setOnClickListener(naviHiwayBtnOnClickListener);
        
        // 상황제보
        customerReport = (Button)findViewById(R.id.imgbtnCustomerReport);
        customerReport.setOnClickListener(customerReportBtnOnClickListener);        

        // 고속도로 휴게소
        serviceArea = (Button)findViewById(R.id.imgbtnServiceArea);
        serviceArea.setOnClickListener(serviceAreaBtnOnClickListener);       
       
     // 국토해양부 통합교통정보
        stateRoad = (Button)findViewById(R.id.imgbtnStateRoad);
        stateRoad.setOnClickListener(stateRoadBtnOnClickListener);     
     
        //하이패스
        hipass = (Button)findViewById(R.id.imgbtnhipass);
        hipass.setOnClickListener(hipassBtnOnClickListener);
        
        //도로+ 웹페이지로 이동
        vallevel = (Button)findViewById(R.id.imgroadplus);
        vallevel.setOnClickListener(vallevelBtnOnClickListener);
    }
    
  
    /*** 도로+ 시작 ***/
    private OnClickListener vallevelBtnOnClickListener = new OnClickListener() {

    	// Opens the site in whichever app handles an http ACTION_VIEW; unlike the other buttons,
    	// no page view is logged and no store fallback exists.
    	public void onClick(View v) {
   		
    	 	Intent in = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse("http://www.highway.example/");
	    	in.setData(u);
	    	startActivity(in);
    	}
    };
    /*** 도로+ 끝 ***/
    
        
    /*** 고속도로상황제보 앱 시작 ***/
    private OnClickListener customerReportBtnOnClickListener = new OnClickListener() {

        public void onClick(View v) {
	
			// ACTION_MAIN with CATEGORY_LAUNCHER and an explicit component starts that app's entry
			// activity directly; resolution throws ActivityNotFoundException when the package or
			// class is not installed.
			Intent in = new Intent();
	    	in.setAction(Intent.ACTION_MAIN);
	    	in.addCategory(Intent.CATEGORY_LAUNCHER);
	    	in.setComponent(new ComponentName("com.ex.customerReport", "com.ex.customerReport.CustomerReport"));

	    	try {
	    		// The page view is logged before the launch, so it is counted even when the launch
	    		// then fails.
	    		aceCounterCallSang();
	    		// A negative request code means no result is delivered back, so this behaves like
	    		// startActivity; the toast only appears if the launch did not throw.
	    		FamilyAppActivity.this.startActivityForResult(in, -1);
	    		Toast.makeText(FamilyAppActivity.this, "고속도로상황제보를 실행합니다.", Toast.LENGTH_LONG).show();
	    	} catch (android.content.ActivityNotFoundException e) {
	    		
	    		// Missing app: each store branch tells the user, then either opens that store or
	    		// shows an unsupported dialog.
	    		if(selectMaket == TSTORE){
					Toast.makeText(FamilyAppActivity.this, "고속도로상황제보가 설치되지 않았습니다!!\nTstore로 이동합니다.", Toast.LENGTH_LONG).show();
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					
					Intent intent3 = new Intent();
					
					intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent3.setClassName("com.skt.skaf.A000Z00040","com.skt.skaf.A000Z00040.A000Z00040");
					intent3.setAction("COLLAB_ACTION");
					// With this exact operator name the store is asked for a product page; any
					// other name gets a search by app title. The URI extra is passed as a byte
					// array, not a String.
					if(tm.getNetworkOperatorName().equals("SKTelecom")){
						intent3.putExtra("com.skt.skaf.COL.URI","PRODUCT_VIEW/0000138200/0".getBytes());	
					}else{
						intent3.putExtra("com.skt.skaf.COL.URI","SEARCH_ACTION/0/고속도로상황제보".getBytes());
					}
					intent3.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					
						
					startActivity(intent3);
				}else if(selectMaket == GOOGLE_PLAY){
					Toast.makeText(FamilyAppActivity.this, "고속도로상황제보가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
					goMarket("market://details?id=com.ex.customerReport");
				}else if(selectMaket == NSTORE){
					// The dialog's OK button only dismisses it; no store is opened for this store
					// code.
					new AlertDialog.Builder(FamilyAppActivity.this)
					.setTitle("안내").setMessage("네이버 앱스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
	    	}catch(Exception ex) {
	        	// Any other exception from the try block, including from the logging calls, is
	        	// written to the debug log and the click has no further effect.
	        	LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
	        }
			
        }
    };    
    /*** 고속도로상황제보 앱 끝 ***/
    
    /*** 고속도로 휴게소앱 시작 ***/
    
    private OnClickListener serviceAreaBtnOnClickListener = new OnClickListener() {

        public void onClick(View v) {
	
			Intent in = new Intent();
	    	in.setAction(Intent.ACTION_MAIN);
	    	in.addCategory(Intent.CATEGORY_LAUNCHER);
	    	in.setComponent(new ComponentName("kr.co.ex.android.erest", "kr.co.ex.android.erest.Intro"));

	    	try {
	    		// Logs two page views, service area and broadcast, before the launch attempt.
	    		aceCounterCallServiceArea();
	    		aceCounterCallBroad();
	    		FamilyAppActivity.this.startActivityForResult(in, -1);
	    		Toast.makeText(FamilyAppActivity.this, "휴게소 정보를 실행합니다.", Toast.LENGTH_LONG).show();
	    	} catch (android.content.ActivityNotFoundException e) {
	    		
	    		if(selectMaket == TSTORE){
	    			new AlertDialog.Builder(FamilyAppActivity.this)
					.setTitle("안내").setMessage("T스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}else if(selectMaket == GOOGLE_PLAY){
					Toast.makeText(FamilyAppActivity.this, "휴게소 정보가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
					goMarket("market://details?id=kr.co.ex.android.erest");
				}else if(selectMaket == NSTORE){
					new AlertDialog.Builder(FamilyAppActivity.this)
					.setTitle("안내").setMessage("네이버 앱스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
	    	}catch(Exception ex) {
	        	LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
	        }
			
        }
    };    
    
    /*** 고속도로 휴게소앱 끝 ***/
    
    /*** 교통안내 앱 시작 ***/
    private OnClickListener stateRoadBtnOnClickListener = new OnClickListener() {

        public void onClick(View v) {
	
			Intent in = new Intent();
	    	in.setAction(Intent.ACTION_MAIN);
	    	in.addCategory(Intent.CATEGORY_LAUNCHER);
	    	// Logged under the kukdoappLog page name via aceCounterCall.
	    	in.setComponent(new ComponentName("com.slsolution.mltm", "com.slsolution.mltm.MLTMAndroidActivity"));
	    	

	    	try {
	    		aceCounterCall();
	    		FamilyAppActivity.this.startActivityForResult(in, -1);
	    		Toast.makeText(FamilyAppActivity.this, "국토해양부 통합교통정보를 실행합니다.", Toast.LENGTH_LONG).show();
	    	} catch (android.content.ActivityNotFoundException e) {
	    		
	    		if(selectMaket == TSTORE){
	    		new AlertDialog.Builder(FamilyAppActivity.this)
				.setTitle("안내").setMessage("T스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				}else if(selectMaket == GOOGLE_PLAY){
					Toast.makeText(FamilyAppActivity.this, "국토해양부 통합교통정보가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
					goMarket("market://details?id=com.slsolution.mltm");
				}else if(selectMaket == NSTORE){
					new AlertDialog.Builder(FamilyAppActivity.this)
					.setTitle("안내").setMessage("네이버 앱스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
	    	}catch(Exception ex) {
	        	LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
	        }
			
        }
    };  
    /*** 교통안내 앱 끝 ***/
    
    /*** 하이패스 앱 시작 ***/
    private OnClickListener hipassBtnOnClickListener = new OnClickListener() {

        public void onClick(View v) {
	
			Intent in = new Intent();
	    	in.setAction(Intent.ACTION_MAIN);
	    	in.addCategory(Intent.CATEGORY_LAUNCHER);
	    	in.setComponent(new ComponentName("com.ex.excardMobile", "com.ex.excardMobile.Intro"));
	    	

	    	try {
	    		// Logs the same two page names as the service-area button, not a separate one for
	    		// this app.
	    		aceCounterCallServiceArea();
	    		aceCounterCallBroad();
	    		FamilyAppActivity.this.startActivityForResult(in, -1);
	    		Toast.makeText(FamilyAppActivity.this, "하이패스미납조회 를 실행합니다.", Toast.LENGTH_LONG).show();
	    	} catch (android.content.ActivityNotFoundException e) {
	    		
	    		if(selectMaket == TSTORE){
	    			new AlertDialog.Builder(FamilyAppActivity.this)
					.setTitle("안내").setMessage("T스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}else if(selectMaket == GOOGLE_PLAY){
					Toast.makeText(FamilyAppActivity.this, "하이패스미납조회가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
					goMarket("market://details?id=com.ex.excardMobile");
				}else if(selectMaket == NSTORE){
					new AlertDialog.Builder(FamilyAppActivity.this)
					.setTitle("안내").setMessage("네이버 앱스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
	    	}catch(Exception ex) {
	        	LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
	        }
			
        }
    };    
    /*** 하이패스 앱 끝 ***/
    
    /*** 고속도로 길라잡이 앱 시작 ***/
    private OnClickListener naviHiwayBtnOnClickListener = new OnClickListener() {

        public void onClick(View v) {

			// Error-level log used only as a click marker.
			Log.e(TAG, "길라잡이");

			Intent in = new Intent();
	    	in.setAction(Intent.ACTION_MAIN);
	    	in.addCategory(Intent.CATEGORY_LAUNCHER);
	    	in.setComponent(new ComponentName("kr.co.ex.vallevel", "kr.co.ex.vallevel.IntroActivity"));

	    	try {
	    		// ACECounter Log Call Funtion
	    		aceCounterCallnaviHiway();
	    		FamilyAppActivity.this.startActivityForResult(in, -1);
	    		Toast.makeText(FamilyAppActivity.this, "고속도로 길라잡이 실행합니다.", Toast.LENGTH_LONG).show();
	    	}catch (android.content.ActivityNotFoundException e) {
	    		
	    		if(selectMaket == TSTORE){
					// T스토어 설치 여부 확인
					File directory = new File("/data/data/com.skt.skaf.A000Z00040");
					
					// Treats the store as installed when its app data directory exists; if it does
					// not, the user is sent to the store's mobile web page instead of the collab
					// intent.
					boolean tstorRunning = directory.isDirectory(); 
					if(tstorRunning != true){
						Toast.makeText(FamilyAppActivity.this, "티스토어를 설치해 주세요 ", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("http://m.tstore.co.kr"));
						startActivity(intent);
					}else{
					
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					
						Toast.makeText(FamilyAppActivity.this, "고속도로길라잡이가 설치되지 않았습니다!!\nTstore로 이동합니다.", Toast.LENGTH_LONG).show();
						Intent intent3 = new Intent();
					
						intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent3.setClassName("com.skt.skaf.A000Z00040","com.skt.skaf.A000Z00040.A000Z00040");
						intent3.setAction("COLLAB_ACTION");
						// Same operator-name rule as the report button: product page on a match,
						// otherwise a search by app title.
						if(tm.getNetworkOperatorName().equals("SKTelecom")){
							intent3.putExtra("com.skt.skaf.COL.URI","PRODUCT_VIEW/0000650996/0".getBytes());
						}else{
							intent3.putExtra("com.skt.skaf.COL.URI","SEARCH_ACTION/0/고속도로길라잡이".getBytes());
						}
						intent3.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					
						
						startActivity(intent3);
			    			
					}
	    		} else if(selectMaket == GOOGLE_PLAY){
					Toast.makeText(FamilyAppActivity.this, "고속도로 길라잡이가  설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
					goMarket("market://details?id=kr.co.ex.vallevel");
				}else if(selectMaket == NSTORE){
					// This is the only listener whose NSTORE branch opens a store, through
					// goNstore.
					Toast.makeText(FamilyAppActivity.this, "고속도로 길라잡이가  설치되지 않았습니다!!\n네이버 앱스토어로 이동합니다.", Toast.LENGTH_LONG).show();
					goNstore("appstore://store?packageName=kr.co.ex.vallevel");
				}
	    	}catch (Exception ex) {
	        	LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
	        }
        }
    }; 
    
    /*** 고속도로 길라잡이 앱 끝 ***/
        
            
    private void goMarket( final String strUri ) {
    	Uri uri = Uri.parse( (strUri) );
    	Intent intent = new Intent( Intent.ACTION_VIEW, uri);
    	try {
    		startActivity( intent );
    	} catch ( ActivityNotFoundException e ) {
    		Toast.makeText(FamilyAppActivity.this, "구글마켓이 설치되어 있지 않습니다!!", Toast.LENGTH_LONG).show();
    	}
    }
     
    private void goNstore( final String strUri ) {
    	Uri uri = Uri.parse( (strUri) );
    	Intent intent = new Intent( Intent.ACTION_VIEW, uri);
    	try {
    		startActivity( intent );
    	} catch ( ActivityNotFoundException e ) {
    		Toast.makeText(FamilyAppActivity.this, "네이버 앱스토어가 설치되어 있지 않습니다!!", Toast.LENGTH_LONG).show();
    		// 네이버 앱스토어 다운로드 페이지로 이동
    		Intent intent1 = new Intent( Intent.ACTION_VIEW,Uri.parse("http://m.nstore.naver.com/appstore/downloadNaverAppStore.nhn?originalProductId=1"));
  			FamilyAppActivity.this.startActivity(intent1);
    	}
    }

    // ACECounter Log Call Funtion
    private void aceCounterCall() {
		// Each aceCounterCall* helper differs only in the string resource used: it sets that page
		// name on the shared API instance, then reports a page view for this activity.
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.kukdoappLog)); // Android app에서 View되는 page별로 제공.
		amzLog.onViewPages(this); // 페이지뷰 처리
    }
    
	 // ACECounter Log Call Funtion
	private void aceCounterCallnaviHiway() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.naviappLog)); // Android app에서 View되는 page별로 제공.
		amzLog.onViewPages(this); // 페이지뷰 처리
	 }
	
	 // ACECounter Log Call Funtion
	private void aceCounterCallBroad() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.broadLog)); // Android app에서 View되는 page별로 제공.
		amzLog.onViewPages(this); // 페이지뷰 처리
	}
	    
	// ACECounter Log Call Funtion
	private void aceCounterCallServiceArea() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.serviceAreaLog)); // Android app에서 View되는 page별로 제공.
		amzLog.onViewPages(this); // 페이지뷰 처리
	}
	    
	// ACECounter Log Call Funtion
	private void aceCounterCallSang() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.sangLog)); // Android app에서 View되는 page별로 제공.
		amzLog.onViewPages(this); // 페이지뷰 처리
	}
	
	/**
	 * Same pattern, logged under the liteVerLog page name.
	 */
	private void aceCounterCallLiteVer() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.liteVerLog)); // Android app에서 View되는 page별로 제공.
		amzLog.onViewPages(this); // 페이지뷰 처리
	}
	
	/*** 광고 이미지(HTTP 연결) 시작 ***/
		private class getHttpAsyncTask extends AsyncTask<Void, Void, Void>
		{
			/**
			 * Response body; stays "" when the entity is null and is checked before parsing.
			 */
			String str = "";
			/**
			 * Image URLs whose USE_YN is "Y", in response order.
			 */
			ArrayList<String> adUrl = new ArrayList<String>();
			/**
			 * Decoded banner bitmap; stays null when no URL is usable or an earlier step throws,
			 * and onPostExecute reads it afterwards.
			 */
			Bitmap bm = null;
			protected void onPreExecute() {
				super.onPreExecute();				
			}
			
			
			protected Void doInBackground(Void... params) {
				// Runs on a background thread, so the blocking network calls below do not stall
				// the UI.
				HttpClient client = new DefaultHttpClient();
				try 
				{				
					String getURL = "http://images.service.example/getCctvLoadingImgUrl.do?resultType=json";
					// Turns off the Expect: 100-continue handshake so the GET is sent without
					// waiting for an interim response.
					client.getParams().setParameter( "http.protocol.expect-continue", false);
					// Both limits are 50000 ms, i.e. 50 seconds to connect and 50 seconds per
					// socket read.
					client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 50000);
					client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 50000 );
					HttpGet get = new HttpGet(getURL);
					HttpResponse responseGet = client.execute(get);  
					HttpEntity resEntityGet = responseGet.getEntity();  
					if (resEntityGet != null) {  
						str = EntityUtils.toString(resEntityGet);              
					}		
					// An empty or missing body becomes "error", which is not valid JSON, so the
					// JSONObject constructor throws JSONException and the catch below logs it.
					if(str == null || str.equals("")){
						str = "error";
					}
					
					JSONObject jObj = new JSONObject(str);	 
					// cctvLoadingImgUrl holds a JSON array serialized as a string, hence the
					// second parse; e.g. three entries with USE_YN Y, N, Y leave two URLs in
					// adUrl.
					String MainLodingImgUrl = jObj.getString("cctvLoadingImgUrl");
					JSONArray ja = new JSONArray(MainLodingImgUrl);
	
						for (int i = 0; i < ja.length(); i++) {
							JSONObject order = ja.getJSONObject(i);
							if (order.getString("USE_YN").equals("Y")) {
								adUrl.add(order.getString("IMG_URL"));
							}
						}
						
						// 사용 가능한 이미지가 없으면 불러오지 않음
						if (!adUrl.isEmpty()) {
							Random random = new Random();
							// nextInt(size) returns 0 to size-1 uniformly; with two usable URLs
							// the index is 0 or 1, each equally likely.
							int index = random.nextInt(adUrl.size());		

							URL url = new URL(adUrl.get(index));
							URLConnection con = url.openConnection();
							// The image is read with a plain URLConnection rather than the
							// HttpClient, so the timeouts set above do not apply to this download.
							con.connect();
							InputStream is = con.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							// decodeStream returns null when the bytes are not a decodable image,
							// which leaves bm null.
							bm = BitmapFactory.decodeStream(bis);
							bis.close();
							is.close();
						}
					
				} catch (ClientProtocolException e) {
					LogManager.getInstance().e(TAG, Log.getStackTraceString(e));						
				} catch (IOException e) {
					LogManager.getInstance().e(TAG, Log.getStackTraceString(e));						
				} catch (JSONException e) {
					LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
				} finally {
					// Runs on every exit path, including after a caught exception, releasing the
					// HttpClient's connections.
					client.getConnectionManager().shutdown();
				}
				return null;	
			}
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the UI thread after doInBackground returns; imgbtnAbout must exist in
				// the familyapp layout for this lookup to find a view.
				ImageView view = (ImageView) findViewById(R.id.imgbtnAbout);   
				Drawable d	= new BitmapDrawable(bm); 
				view.setBackgroundDrawable(d);
			}
		}
		/*** 광고 이미지(HTTP 연결) 끝 ***/
    
	@Override
	protected void onResume() {
		// Both lifecycle overrides only call the superclass; no state is saved or restored here.
		super.onResume();
	}
    

	@Override
	protected void onPause() {
	    super.onPause();
	}
    
}
