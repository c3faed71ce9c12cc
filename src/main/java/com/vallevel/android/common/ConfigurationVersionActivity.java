/*
 * Shows an app guide page from the server in a WebView after checking the network connection. With
 * no connection it shows a ConnectAlertDialog and loads nothing; otherwise it logs a page view and
 * loads the guide URL into the configweb view. When loading reaches 100 percent, the chrome client
 * starts a background thread that hands UI work back to the main thread: the progress layout is
 * shown, then hidden along with the extra WebView, and the guide view is made visible.
 */
package com.vallevel.android.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;

import java.io.InputStream;

/**
 * 앱 이용 가이드 Activity
 */
public class ConfigurationVersionActivity extends Activity implements View.OnTouchListener, Handler.Callback  {
	
	/**
	 * A path relative to the server base from HttpClient.getServerName2; the two are joined by
	 * plain string concatenation when the page is loaded.
	 */
	private static final String url = "/api/appGuide.do?aes=x";
	HttpClient httpClient;
	InputStream inputStream;
	
	private static final String TAG = "ConfigurationVersionActivity";
	private Context m_context;
	private WebView mBrowser;
	
	private WebView webView;
	private LinearLayout progressLayout; 

    /**
     * Read only by handleMessage, where a message whose what equals 2 is reported as handled.
     */
    private final static int CLICK_ON_URL = 2;
    
    
    //핸들러 있으면 프로그레스바나옴
    private Handler handler = new Handler();

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// It is this base context, not the activity, that is passed to HttpClient.getServerName2
		// below.
		m_context = this.getBaseContext();

		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		LinearLayout infoLayout = (LinearLayout)inflater.inflate(R.layout.configuration_version, null);
		
		// 메뉴 공통 처리 사용 안함 설정
		mainLayout.setEnabledMenubar(false);
		
		// 컨텐츠 외곽에 Padding 값을 설정하기 위해 상속한 RelativeLayout에 해당 컨텐츠 View를 등록한다.
		mainLayout.setCustomContentView(infoLayout, AppManager.CONFIG_ACTIVITY, -1, 2);
		mainLayout.setBackgroundResource(R.color.white);

		// 타이틀 설정
		mainLayout.setTitle(this, getString(R.string.titleguide));
		
		// 웹뷰 추가
		webView = new WebView(this);
		mainLayout.addView(webView);
		
		setContentView(mainLayout);

		//프로그레스바
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		
	    //----------------------------------------------------------------------
	    // 네트워크 연결 확인
	    //----------------------------------------------------------------------
	    ConnectManager connectManager = new ConnectManager(this);
	    
	    // Guide loading, analytics and client setup all happen only in the connected branch, so
	    // mBrowser stays null when offline; the clients that later touch it are also set only
	    // here.
	    if(!connectManager.isConnected()) {
	    	// 인터넷이 연결되어있지 않을 경우 알림창 표시
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();			 
		    
	    } else {
	    	
	    	//----------------------------------------------------------------------
	    	// 미디어 이용 가이드 분석
	    	//----------------------------------------------------------------------
	    	AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
	    	amzLog.setPageName(getString(R.string.guideLog));
	    	amzLog.onViewPages(this);
	    	
	    	// configweb comes from the inflated configuration_version layout, so this lookup
	    	// depends on setContentView having run above.
	    	mBrowser = (WebView)findViewById(R.id.configweb);
	    	mBrowser.getSettings().setJavaScriptEnabled(true);
	    	mBrowser.loadUrl(HttpClient.getServerName2(m_context) + ConfigurationVersionActivity.url);
	    	mBrowser.setWebViewClient(new mWebViewClient());
	    	mBrowser.setWebChromeClient(new mWebChromeClient());
	    }
	    
	}
	
	 /**
     * Proxy WebViewClient
     */
    private class mWebViewClient extends WebViewClient
    {
		/**
		 * Returning false leaves .mp4 links to the WebView's default handling; any other URL is
		 * loaded in the same view and true marks it handled. For example, video.mp4?x=1 does not
		 * end with .mp4 and is loaded here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// mp4 는 기본 처리에 맡기고 그 외 url 은 웹뷰에서 직접 로드
			if(url != null && url.endsWith(".mp4")) {
				return false;
			} else {
				view.loadUrl(url);
				return true;
			}
		}
		
    }
    
    /**
     * Proxy WebChromeClient
     */
    private class mWebChromeClient extends WebChromeClient
    {
    	 @Override
    	 public void onProgressChanged(WebView view, int progress) { 

         // Each progress report of 100 starts a new background thread running viewList.
         if (progress == 100) {
         	 Thread thread = new Thread(null,viewList,"Background");
 			 thread.start();
         }
    }
    }
    
    //핸들러 있으면 프로그레스바나옴
	private Runnable viewList = new Runnable() {
        // Runs on the background thread but touches no views itself. The first block goes through
        // handler and returnRes through runOnUiThread, and both run on the main thread; called
        // from a non-UI thread, runOnUiThread posts to the main queue, so the two run in that
        // order.
        public void run() {
                handler.post(new Runnable() {
                        public void run() {
                        		progressLayout.setVisibility(View.VISIBLE);
                    			webView.setVisibility(View.INVISIBLE);
                                
                                webView.getSettings().setJavaScriptEnabled(true);
                        }
                });
                runOnUiThread(returnRes);
        }
    };

    
    private Runnable returnRes = new Runnable() {

        public void run() {
        	// Ends the loading state: the extra webView is taken out of layout with GONE, the
        	// guide view is shown and the progress layout is hidden.
        	webView.setVisibility(View.GONE);
        		mBrowser.setVisibility(View.VISIBLE);
            	progressLayout.setVisibility(View.GONE);
        }

	};
		


	@Override
	public boolean handleMessage(Message msg) {
		// Reports a message as handled only when what equals CLICK_ON_URL, and does nothing else
		// with it.
		return msg.what == CLICK_ON_URL;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event unconsumed, so the view's normal handling goes
		// on.
		return false;
	}
}
