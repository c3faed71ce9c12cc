/*
 * Builds the settings screen: the inflated configuration layout is wrapped in a MainRelativeLayout
 * with the menu bar off, a page view is recorded through AMZLogEventAPI, the installed app's
 * version name is shown, and tapping the configlayout row opens ConfigurationVersionActivity.
 */
package com.vallevel.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.util.LogManager;

public class ConfigurationActivity extends Activity {
    private final static String TAG = ConfigurationActivity.class.getSimpleName();
    private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The keep-screen-on flag is added before super.onCreate, so it holds for this screen's
	    // whole lifetime.
	    super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		LinearLayout infoLayout = (LinearLayout)inflater.inflate(R.layout.configuration, null);
		
		// 메뉴 공통 처리 사용 안함 설정
		mainLayout.setEnabledMenubar(false);
		
		// 컨텐츠 외곽에 Padding 값을 설정하기 위해 상속한 RelativeLayout에 해당 컨텐츠 View를 등록한다.
		mainLayout.setCustomContentView(infoLayout, AppManager.CONFIG_ACTIVITY, -1, 0);
		
		// 타이틀 설정
		mainLayout.setTitle(getString(R.string.titleConfig));
		
		// 웹뷰 추가
		webView = new WebView(this);
		// The WebView is attached to the layout invisible and with JavaScript on, so it shows
		// nothing.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		mainLayout.addView(webView);
		
		// setContentView has to run before the findViewById calls below, because versionTxt and
		// configlayout live in the inflated configuration layout held by mainLayout.
		setContentView(mainLayout);
		
		// 설정 스테틱 분석
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.configLog));
		amzLog.onViewPages(this);
		
		
		// 앱 버전 정보
		TextView tvVersion = (TextView)findViewById(R.id.versionTxt);
		// Stays null if this package's own info cannot be found; that exception is only logged
		// through LogManager, and the text view is then given null.
		String version = null;

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
			 LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		
		tvVersion.setText(version);
		
		// The whole configlayout row acts as the button, and each tap starts a new
		// ConfigurationVersionActivity on top of this one.
		RelativeLayout configurationguideBtn = (RelativeLayout)findViewById(R.id.configlayout);
		configurationguideBtn.setOnClickListener(new View.OnClickListener(){  
            @Override  
            public void onClick(View v) {  
                Intent intent = new Intent(ConfigurationActivity.this, ConfigurationVersionActivity.class);
                startActivity(intent);
            }
        });
	}
}
