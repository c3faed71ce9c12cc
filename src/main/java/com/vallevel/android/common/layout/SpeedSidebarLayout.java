/*
 * Shows a closable legend popup for traffic speed colours: the constructor inflates the speed
 * layout, finds the close button, the three legend texts and the green image, and wires the close
 * button to hide the popup. setMode then fills the legend with one of two threshold sets.
 * setViewVisibility shows or hides the popup and its close button together.
 */
package com.vallevel.android.common.layout;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.broadcast.KukdoCCTVActivity;

public class SpeedSidebarLayout extends RelativeLayout {
	private static final String TAG = "NoticeSidebarLayout";
	protected Activity thisActivity;

	protected ImageView 				mCloseBtn;
	protected RelativeLayout 			mSpeedSidebarLayout;
	protected TextView textGreen,textYellow,textRed;
	protected ImageView imageGreen;
	public SpeedSidebarLayout(Context context) {
		super(context);
		Log.i(TAG, "oncreate() 아닌 생성자 SpeedSidebarLayout()");
		
		// The cast needs an Activity context; setMode also checks this Activity's type to choose
		// the image.
		thisActivity = (Activity)context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.speedpopup, this, true);
		mSpeedSidebarLayout	= (RelativeLayout)findViewById(R.id.speedsidebar);
		mCloseBtn = (ImageView)findViewById(R.id.speed_close);
		
		textGreen = (TextView)findViewById(R.id.TV_green);
		textYellow = (TextView)findViewById(R.id.TV_yellow);
		textRed = (TextView)findViewById(R.id.TV_red);
		imageGreen = (ImageView)findViewById(R.id.IV_green);
		
		// Close hides the popup with GONE, so it can be opened again through
		// setViewVisibility(true).
		mCloseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setViewVisibility(false);
			}
		});
		
	}
	/**
	 * Mode 2 uses the lower thresholds (smooth at 40 or more, slow from 20 to 40, congested under
	 * 20); any other mode, not only 1, uses the 80 and 40 set. In mode 2 only a KukdoCCTVActivity
	 * host keeps bg_popup_spd100; every other host gets bg_popup_spd100_2.
	 */
	public void setMode(int mode) { // 1이면 80, 2이면 40
		if(mode ==2) {
			if(thisActivity instanceof KukdoCCTVActivity) {
				imageGreen.setBackgroundResource(R.drawable.bg_popup_spd100);
			} else {
				imageGreen.setBackgroundResource(R.drawable.bg_popup_spd100_2);
			}
			textGreen.setText("원활(40 이상)");
			textYellow.setText("서행(20~40)");
			textRed.setText("정체(20 미만)");
		} else {
			imageGreen.setBackgroundResource(R.drawable.bg_popup_spd100);
			textGreen.setText("원활(80 이상)");
			textYellow.setText("서행(40~80)");
			textRed.setText("정체(40 미만)");
		}
	}
	
	public void setViewVisibility(boolean visibility) {
		if (visibility == true) {
			mSpeedSidebarLayout.setVisibility(View.VISIBLE);
			mCloseBtn.setVisibility(View.VISIBLE);
		} else {
			mSpeedSidebarLayout.setVisibility(View.GONE);
			mCloseBtn.setVisibility(View.GONE);
		}
	}


}
