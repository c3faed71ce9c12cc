/*
 * Shows one CCTV image inside a MainRelativeLayout and closes itself after 20 seconds. The image
 * URL is the "imgUrl" intent extra with HttpClient's parameter string appended. Without a network
 * connection it shows a ConnectAlertDialog and starts no download or timer. Stopping the activity
 * cancels the timer.
 */
package com.vallevel.android.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.net.ImageDownloader;

public class HiwayCCTVImageActivity extends Activity
{
	private static final String TAG = "HiwayCCTVImageActivity";
	MainRelativeLayout mainLayout;
	ImageView imgView;
	boolean isStarted = false;
	LinearLayout progressLayout;

	Thread thread;

	private CountDownTimer _timer;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		/*화면 꺼짐 방지*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		
		LayoutInflater goInflater=(LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mainLayout = new MainRelativeLayout(this);

		LinearLayout infoLayout=(LinearLayout)goInflater.inflate(R.layout.hwcctvimg, null);
		mainLayout.setCustomContentView(infoLayout, 0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
		mainLayout.setTitle(R.string.titleHiwayCCTVStop);

		setContentView(mainLayout);

		//progressbar
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

		imgView = (ImageView)findViewById(R.id.imageviewBR);


		ConnectManager connectManager = new ConnectManager(HiwayCCTVImageActivity.this);
		if(!connectManager.isConnected()) {
			ConnectAlertDialog con = new ConnectAlertDialog(HiwayCCTVImageActivity.this, 0);
			con.show();
		} else {

			Intent intent = getIntent();

			// The extra and HttpClient.getParameter() are joined with "?", so the parameter string
			// becomes the URL's query.
			String imgUrl = intent.getStringExtra("imgUrl")+"?"+HttpClient.getParameter();

			if (imgUrl != null && !imgUrl.trim().equals("")) {
				imageDownloader.download(imgUrl, imgView);
			}
			// 20초 후 화면 종료
			_timer = new CountDownTimer(20000,1000) { 
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					HiwayCCTVImageActivity.this.finish();					
				}
			}; 
			_timer.start();			

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The timer exists only when a connection was found, hence the null check; cancelling it
		// here keeps onFinish from closing the activity once it has stopped.
		if( _timer != null )
			_timer.cancel();
	}

	/**
	 * Field initializers run before onCreate, so this downloader is ready there even though it is
	 * declared below.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();
}
