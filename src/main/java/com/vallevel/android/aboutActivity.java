/*
 * Shows the about screen inside a MainRelativeLayout with its menu bar turned off, then fills the
 * version label from the installed package version.
 */
package com.vallevel.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.layout.MainRelativeLayout;

public class aboutActivity extends Activity
{
	TextView txtNoticeCount;
	ImageView imgNoticeCount;

	private static final String TAG = "aboutActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		/*화면 꺼짐 방지*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
        Log.i(TAG, "oncreate()");
	
		LayoutInflater goInflater=(LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		// The about layout is inflated without a parent and handed to mainLayout, which hosts it
		// as its content.
		LinearLayout infoLayout=(LinearLayout)goInflater.inflate(R.layout.about, null);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout);
		mainLayout.setTitle(R.string.titleAbout);
		// The content view must be set before findViewById below, because versionText lives in the
		// inflated about layout.
		setContentView(mainLayout);
		
		TextView versionText = (TextView)findViewById(R.id.versionText);
		// If AppManager returns 1.2, the label reads "version 1.2".
		String strVersion = "version " + AppManager.getPackageVersion(this.getBaseContext());
		versionText.setText(strVersion);
	}	
}
