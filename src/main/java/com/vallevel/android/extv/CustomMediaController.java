/*
 * Replaces the stock MediaController bar with a custom layout whose buttons and seek bar report to
 * listeners supplied by the caller, and drives progress updates from a background thread.
 * setAnchorView must run before setSeekBarMax or setProgress, since it inflates the views those
 * methods write to. onStart starts a ProgressThread that, once a second while the video plays,
 * sends message 100 to the caller's handler; onThreadFlag(false) ends that loop.
 */
package com.vallevel.android.extv;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallevel.android.R;

public class CustomMediaController extends MediaController {
	
	private OnClickListener mListener;
	private SeekBar mSeekbar;
	private Context mContext;
	private SeekBar.OnSeekBarChangeListener mSeekbarListener;
	private int mIndex = 0;
	private ProgressThread mThread;
	private Handler mHandler;
	private TextView mVideoTotalTime, mVideoCurrentTime;
	private Button mPlayAndPause, mVideoMainPlayer;
	private LinearLayout mVideoFullSize;
	private RelativeLayout mVideoLayout;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private Button mVideoFullBtn;
	private VideoView mVideoView;

    /**
     * Only the five-argument constructor sets the click listener, seek bar listener, handler and
     * video view; this one leaves them null.
     */
    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
	
	public CustomMediaController(Context context, OnClickListener listener, 
			SeekBar.OnSeekBarChangeListener seekbarListener, Handler handler, VideoView videoView)
	{
		super(context);
		mListener = listener;
		mContext = context;
		mSeekbarListener = seekbarListener;
		mHandler = handler;
		mVideoView = videoView;
	}
	
	/**
	 * Each call starts a new thread; a thread from an earlier call keeps running unless
	 * onThreadFlag(false) was called first.
	 */
	public void onStart() {
		mThread = new ProgressThread(mContext, mHandler);
		mThread.startThread();
		mThread.threadFlag(true);
	}
	
	/**
	 * Does nothing before onStart, when no thread exists.
	 */
	public void onThreadFlag(boolean flag) {
		if(null != mThread) {
			mThread.threadFlag(flag);
		}
	}
	
	/**
	 * Max is in milliseconds and also sets the total-time label.
	 */
	public void setSeekBarMax(int max) {
		mSeekbar.setMax(max);
		mVideoTotalTime.setText(getTime(max));
	}

	/**
	 * Progress is in milliseconds and also updates the current-time label.
	 */
	public void setProgress(int progress) {
		mSeekbar.setProgress(progress);
		mVideoCurrentTime.setText(getTime(progress));
	}
	
    public void setAnchorView(View view) {
    	super.setAnchorView(view);
    	Log.d("MediaDebug", "CustomMediaController setAnchorView");
    	((LinearLayout)(getChildAt(mIndex))).setVisibility(View.GONE);
        RelativeLayout controllerLayout = (RelativeLayout)((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_media_controller, null);
        mVideoLayout = ((RelativeLayout) controllerLayout.findViewById(R.id.coustom_video_layout));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Uses the height from the last setVideoLayoutSizeChange call, or 0 if none was made.
        params.height = mVideoHeight;
        mVideoLayout.setLayoutParams(params);
        mSeekbar = ((SeekBar)controllerLayout.findViewById(R.id.custom_seek));
        mVideoFullBtn = (Button)controllerLayout.findViewById(R.id.video_full_btn);
        mSeekbar.setOnSeekBarChangeListener(mSeekbarListener);
        mVideoFullSize = (LinearLayout)controllerLayout.findViewById(R.id.video_full);
        mVideoTotalTime = (TextView)controllerLayout.findViewById(R.id.video_total);
        mVideoCurrentTime = (TextView)controllerLayout.findViewById(R.id.video_current);
        mPlayAndPause = (Button)controllerLayout.findViewById(R.id.video_play_pause);
        mVideoMainPlayer = (Button)controllerLayout.findViewById(R.id.video_main_start_pause);
        // One listener serves all three views, so it must tell them apart by the view it receives.
        mVideoMainPlayer.setOnClickListener(mListener);
        mPlayAndPause.setOnClickListener(mListener);
        mVideoFullSize.setOnClickListener(mListener);
        addView(controllerLayout);
    }

    /**
     * Stores the height so a later setAnchorView uses it, and applies it at once if the layout
     * already exists.
     */
    public void setVideoLayoutSizeChange(int w, int h) {
    	 mVideoHeight = h;
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.width = LinearLayout.LayoutParams.MATCH_PARENT;
         params.height = mVideoHeight;
         if(null != mVideoLayout) {
	         mVideoLayout.setLayoutParams(params);
	         invalidate();
         }
    }
	
	/**
	 * Converts milliseconds to "h:mm:ss" or "mm:ss": 3725000 becomes 3725 s, hour 1, remainder
	 * 125, minute 2, second 5, giving "1:02:05"; 65000 gives "01:05".
	 */
	private String getTime(int msec) {
	     msec /= 1000;
	     int hour = msec / 3600;
	     msec %= 3600;
	     int minute = msec / 60;
	     int second = msec % 60;
	     if(hour > 0) {
	    	 return String.format("%s:%2s:%2s", hour, addZero(minute), addZero(second));
	     }
	     return String.format("%2s:%2s", addZero(minute), addZero(second));
	}
	
	/**
	 * Pads single digits, so 5 becomes "05" and 12 stays "12".
	 */
	private String addZero(int data) {
		if(data < 10) {
			return "0" + data;
		}
		return String.valueOf(data);
	}
	
	class ProgressThread extends Thread {
    	
		 /**
		  * Volatile so a flag set from the UI thread is seen by the loop, which then exits within
		  * about one sleep of a second.
		  */
		 private volatile boolean isRunning = true;
		 private Handler mMainHandler;
		 
		 public ProgressThread(Context context, Handler handler){
			   mMainHandler = handler;
		 }
		 
		 public void threadFlag(boolean flag) {
			   isRunning = flag;
		 }
		 
		 public void startThread(){
			   start();
		 }
    	
		@Override
		public void run() {
			while(isRunning) {
				if(mVideoView.isPlaying()) {
					// Sent only while playing, so a paused video produces no progress messages.
					mMainHandler.sendEmptyMessage(100);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    }
	
	public Button getBtnView() {
		return mVideoFullBtn;
	}
	
	public Button getBtnMainPlayer() {
		return mVideoMainPlayer;
	}
	
	public Button getBtnSmallPlayer() {
		return mPlayAndPause;
	}
}
