/*
 * Shows a full-screen confirmation popup, even over the lock screen, carrying road details passed
 * in through the launching intent. onCreate copies the extras into fields and shows a Popup whose
 * two buttons both route to onClick. The left button forwards the same details to
 * UnexpectedPushActivity with a derived pair of road ids, while the right button and Back only
 * dismiss the popup and finish.
 */
package com.vallevel.android.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vallevel.android.R;
import com.vallevel.android.util.Popup;

public class UnexpectedPopupActivity extends Activity implements View.OnClickListener
{
	private Popup mPopup;

	private String mRoadName;
	private String mRoadType;
	private String mRoadId;
	private int mFSeq;
	private int mTSeq;
	private String mTp;
	private String mRoadNumber;
	private String mWay;

	private String mTest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before any content is attached, since window features cannot be requested once
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		mRoadName = getIntent().getStringExtra("roadName");
		mRoadType = getIntent().getStringExtra("routeFlag");
		mRoadId = getIntent().getStringExtra("roadId");
		// Missing sequence extras default to 1 and 999.
		mFSeq = getIntent().getIntExtra("fSeq", 1);
		mTSeq = getIntent().getIntExtra("tSeq", 999);
		mTp = getIntent().getStringExtra("type");
		mRoadNumber = getIntent().getStringExtra("roadNumber");
		mWay = getIntent().getStringExtra("roadWay");

		Log.d("Koo", "UnexpectedPopupActivity mRoadName = " + mRoadName +
				", mRoadType = " + mRoadType +
				", mRoadId = " + mRoadId +
				", mFSeq = " + mFSeq +
				", mTSeq = " + mTSeq +
				", mTp = " + mTp);

		mPopup = new Popup(this);

		mPopup.setTitleLayoutVisible(View.GONE);
		mPopup.setMiddleText(getString(R.string.unexpected_message));
		mPopup.setRightOnClickListener(this);
		mPopup.setLeftOnClickListener(this);

		mPopup.setCanceledOnTouchOutside(false);

		mPopup.setActivity(this);
		mPopup.show();
	}

	public void onClick(View v)
    {
		if (v.getId() == R.id.dialog_left_btn)
		{
			Intent intent = new Intent(UnexpectedPopupActivity.this, UnexpectedPushActivity.class);

			// roadId's last character must be a decimal digit, since parseInt throws on anything
			// else, and a null roadId fails before that.
			int number = Integer.parseInt(mRoadId.substring(mRoadId.length() - 1));
			Log.d("Koo", "number = " + number);
			// Pairs ids by the parity of the last digit: "R4" gives start "R4" and end "R3" with
			// isStart false, while "R7" gives start "R8" and end "R7" with isStart true; "R9"
			// yields "R10", so the paired id can be one character longer.
			if (number % 2 == 0)
			{
				intent.putExtra("isStart", false);
				int endNum = number - 1;
				String endId = mRoadId.substring(0, mRoadId.length() - 1) + Integer.toString(endNum);
				intent.putExtra("roadIdS", mRoadId);
				intent.putExtra("roadIdE", endId);
			}
			else
			{
				intent.putExtra("isStart", true);
				int endNum = number + 1;
				String startId = mRoadId.substring(0, mRoadId.length() - 1) + Integer.toString(endNum);
				intent.putExtra("roadIdS", startId);
				intent.putExtra("roadIdE", mRoadId);
			}
			intent.putExtra("roadName", mRoadName);
			intent.putExtra("fSeq", mFSeq);
			intent.putExtra("tSeq", mTSeq);
			intent.putExtra("type", mTp);
			intent.putExtra("roadNumber", mRoadNumber);
			intent.putExtra("roadWay", mWay);
            startActivity(intent);

			// Dismissing first keeps the dialog from outliving the activity window.
			mPopup.dismiss();
			finish();
		}
		else
		{
			mPopup.dismiss();
			finish();
		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches reaching the activity are never consumed.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Only the first Back press event closes the popup; repeats and every other key are
		// reported unhandled without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Log.d("Koo", "onKeyDown");
			mPopup.dismiss();
			finish();

			ret = true;
		}
		return ret;
	}
}
