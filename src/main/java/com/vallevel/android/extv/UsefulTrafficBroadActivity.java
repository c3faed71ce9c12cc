/*
 * Shows a list of video items for one of two categories and plays them in a VideoViewCustom with a
 * CustomMediaController. onCreate reads the "EXTV" intent extra to pick the category, starts
 * ExtvUsefulData with mHandler and shows the loading spinner. The SHOW message then copies the
 * chosen list, orders it newest date first and hands it to ExtvBroadcastAdapter. mHandler is
 * shared with the adapter and the controller, so their UI updates pass through its switch. Tapping
 * the background image plays the first item, while onClick and onKeyDown both switch the same
 * views between full-screen landscape and portrait.
 */
package com.vallevel.android.extv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.extv.VideoViewCustom.VideoSize;
import com.vallevel.android.extv.adapter.ExtvBroadcastAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UsefulTrafficBroadActivity extends Activity implements OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, OnSeekBarChangeListener {
	private static final String TAG = UsefulTrafficBroadActivity.class.getSimpleName();
	// 파라미터
	private final int SHOW = 0;
	/**
	 * Message codes handled in mHandler.handleMessage; SHOW, with value 0, is the one that fills
	 * the list.
	 */
	private final int SHOW_PROGRESS = 1;
	private final int DISMISS_PROGRESS = 2;
	private final int INFO = 4;
	private final int NEWS = 5;
	private final int SAFETY = 6;
	private ArrayList<UsefulItem> mArrayList = null;
	private ArrayList<UsefulItem> mNewsList = null;
	private ExtvBroadcastAdapter adapter = null;
	private ExtvBroadcastAdapter newsAdapter = null;
	
	private MediaPlayer mediaPlayer = null;
	
	private AMZLogEventAPI amzLog;
	private RelativeLayout videoLayer = null;
	private VideoViewCustom videoView = null;
	
	private LinearLayout mListLayout;
	private RelativeLayout mTitleLayout;
	private ImageView mLine;
	
	private ProgressBar mProgressBar;
	private ProgressBar mVideoProg;
	private TextView mBackGround;
	private ImageView mPlayImg;
	
	private TextView mTitle;
	
	private View lastView = null;
	private int lastPosition;
	
	private Context mContext;
	
	private boolean isPlaying;
	/**
	 * True while the full-screen landscape mode set in onClick is active; onKeyDown checks it so
	 * that Back leaves that mode first.
	 */
	private boolean mScreenCheck = false;
	
	private CustomMediaController mNewSafeCustomMedia;
	
	private VideoSize mVideoSize; 
	
	private String mExtvCategory;
	
	private View mView;
	
	private ExtvUsefulData mUsefulData;
	
    /**
     * Sorted copy of the category list, newest date first; it is assigned only in the SHOW case,
     * and its index 0 is what the background tap plays.
     */
    private ArrayList<UsefulItem> mMyArrayData;
	
	/**
	 * Created without a Looper, so it handles messages on the thread that constructs the activity,
	 * which is the UI thread; this lets every case touch views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW: // 데이터 들어왔을때

				// 프로그레스바 죽이고
				mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				
				// INFO & SAFETY 분리
				mArrayList = mUsefulData.getUsefulData();
				// Same "info" check as in onCreate, so the list chosen here matches the title and
				// category set there; any other value takes the safe list.
				if (mExtvCategory.equals("info")) {
					mArrayList = mUsefulData.getInfoList();
				} else {
					mArrayList = mUsefulData.getSafeList();
				}
				
				// 여기서 부터 소팅 과 리스트뷰에 ..
		    	mMyArrayData = new ArrayList<UsefulItem>();
		    	
		    	// Copies into a new list so the sort and reverse below reorder only this copy, not
		    	// the list that ExtvUsefulData returned.
		    	for(int n =0; n<mArrayList.size(); n++){
		    		mMyArrayData.add(mArrayList.get(n));
		    	}
		    	
		    	// Sorts ascending by date text and then reverses; for example, dates "01", "03",
		    	// "02" become "01", "02", "03" and then "03", "02", "01", so index 0 holds the
		    	// latest.
		    	Collections.sort(mMyArrayData, myComparator);
		    	
		    	Collections.reverse(mMyArrayData);
		    	
				// 리스트 뷰 생성
				adapter = new ExtvBroadcastAdapter(mContext, R.layout.broad_list_item, mMyArrayData, videoView, UsefulTrafficBroadActivity.this, UsefulTrafficBroadActivity.this, mHandler);
				ListView listView = (ListView) findViewById(R.id.listView1);
				listView.setAdapter(adapter);
				
				// Shows the background image, which also serves as the play control handled in
				// onClick.
				mBackGround.setVisibility(View.VISIBLE);
				
				break;
				
			case SHOW_PROGRESS: // 프로그래스
				
				mProgressBar.setVisibility(View.VISIBLE);
				
				break;
				
			case DISMISS_PROGRESS:
				
				mProgressBar.setVisibility(View.INVISIBLE);
			
				break;
			
			// Shows the small spinner over the video.
			case 99:
				
				mVideoProg.setVisibility(View.VISIBLE);
				
				break;
				
			case 100:
				
				// Pushes the video's current position into the controller's seek bar;
				// onProgressChanged then sees fromUser as false and does not seek.
				mNewSafeCustomMedia.setProgress(videoView.getCurrentPosition());
				break;
			}
			
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usefultrafficbroad);
		
		// Registers this screen with the analytics logging API under a fixed page name; onDestroy
		// calls onTerminate on the same API.
		amzLog = AMZLogEventAPI.getInstance(this);
		
		amzLog.setPageName("교통방송_유익한교통_고속도로이용안내_교통방송");
		
		amzLog.onViewPages(this);
		
		mTitle = (TextView) findViewById(R.id.unexpect_textviewTitle);
		
		mArrayList = new ArrayList<UsefulItem>();
		mNewsList = new ArrayList<UsefulItem>();
		
		mContext = this;
		mediaPlayer = new MediaPlayer();
		mTitleLayout = (RelativeLayout) findViewById(R.id.extv_new_safe_title_layout);
		mListLayout =  (LinearLayout) findViewById(R.id.extv_new_safe_list_layout);
		mLine = (ImageView) findViewById(R.id.extv_new_safe_line);
		mVideoProg = (ProgressBar) findViewById(R.id.extv_new_safe_progress);
		mProgressBar = (ProgressBar) findViewById(R.id.extv_new_safe_main_prog);
		mBackGround = (TextView) findViewById(R.id.extv_new_safe_background);
		mPlayImg = (ImageView) findViewById(R.id.extv_new_safe_play_img);
		
		mBackGround.setOnClickListener(this);
		
		// Forwards the size reported by the video view to the controller so it can resize its
		// layout; the field is read when the callback runs, so the controller assigned below
		// exists by then.
		mVideoSize = new VideoSize() {
			
			@Override
			public void size(int w, int h) {
				Log.d("Koo", "ExtvMainActivity = w " + w +", h = " + h);
				mNewSafeCustomMedia.setVideoLayoutSizeChange(w, h);
			}
		};
		
		videoView = (VideoViewCustom) findViewById(R.id.extv_new_safe_video);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		
		// The activity fills all three listener arguments, and mHandler lets the controller post
		// messages such as 100.
		mNewSafeCustomMedia = new CustomMediaController(this, this, this, mHandler, videoView);
		videoView.setMediaController(mNewSafeCustomMedia);
		videoView.setVideoSizeCallBack(mVideoSize);
		
		mExtvCategory = getIntent().getStringExtra("EXTV");
		
		mUsefulData = new ExtvUsefulData(this, mHandler);
		
		// "info" selects the news title, the news image and category 0; every other value selects
		// the safety title, the safety image and category 1.
		if (mExtvCategory.equals("info")) {
			mTitle.setText(R.string.extv_news);
			mBackGround.setBackgroundDrawable(getResources().getDrawable(R.drawable.extv_new_img));
			mUsefulData.setCategory(0);
		} else {
			mTitle.setText(R.string.extv_safe);
			mBackGround.setBackgroundDrawable(getResources().getDrawable(R.drawable.extv_safe_img));
			mUsefulData.setCategory(1);
		}
		
		// The spinner stays visible until the SHOW case dismisses it once data arrives.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}
	
	/**
	 * 뒤로가기 버튼
	 */
	public void onBackEvent(View v) {
		finish();
	}

	/**
	 * 홈화면 이동
	 */
	public void onHomeEvent(View v) {
		
		Intent intent = new Intent(this, VallevelNewMainActivity.class);
		// CLEAR_TOP brings an existing main activity forward and closes the activities above it,
		// and finish() closes this one as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 화면 전환
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	
	/**
	 *  파괴
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AMZLogEventAPI.onTerminate();
		
		// Releases the data loader and the MediaPlayer created in onCreate, then passes false to
		// the controller's thread flag.
		mUsefulData.destroy();
		
		mediaPlayer.release();
		
		if (mNewSafeCustomMedia != null) {
			mNewSafeCustomMedia.onThreadFlag(false);
		}		
	}
	
	/** 
	 * 클릭 이벤트
	 */
	@Override
	public void onClick(View v) {
		
		// The first tap sets the full-screen window flag, forces landscape, hides the title, list
		// and divider, and swaps the button icon; the second tap undoes each step. onKeyDown
		// repeats the undo steps, so the two must change together.
		if (v.getId() == R.id.video_full) {
			if (!mScreenCheck) {
				mScreenCheck = true;
				
				getWindow().setFlags(
			    		WindowManager.LayoutParams.FLAG_FULLSCREEN,
			            WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    	
		    	mTitleLayout.setVisibility(View.GONE);
		    	mListLayout.setVisibility(View.GONE);
		    	mLine.setVisibility(View.GONE);
				
		    	mNewSafeCustomMedia.getBtnView().findViewById(R.id.video_full_btn).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_smollscreen));
		    	
		    	mView = v;
		    	
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mScreenCheck = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				mTitleLayout.setVisibility(View.VISIBLE);
				mListLayout.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				
				mNewSafeCustomMedia.getBtnView().findViewById(R.id.video_full_btn).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fullscreen));
			}
			
		} else if(v.getId() == R.id.extv_new_safe_background) {
			if (mMyArrayData.isEmpty()) {
				return;
			}
			mVideoProg.setVisibility(View.VISIBLE);
			
			// Plays the first item, which is the latest-dated after sorting. This requires SHOW to
			// have already filled mMyArrayData; an empty list is returned from above.
			UsefulItem item = mMyArrayData.get(0);
			Uri video = Uri.parse(item.broadURL);
			videoView.setVideoURI(video);
			videoView.requestFocus();
			videoView.start();
			
		} else if (v.getId() == R.id.video_play_pause) {
			
			// findViewById on a view whose own id matches returns that view itself, so play_pause
			// is v.
			Button play_pause = (Button)v.findViewById(R.id.video_play_pause);
			
			// Pauses or resumes playback, and sets this button and the controller's main button to
			// the same icon.
			if (videoView.isPlaying()) {
				videoView.pause();
				mNewSafeCustomMedia.getBtnMainPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_play_btn));
				play_pause.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_play_btn));
				
			} else {
				videoView.start();
				mNewSafeCustomMedia.getBtnMainPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause_btn));
				play_pause.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause_btn));
			}
			
		} else if (v.getId() == R.id.video_main_start_pause) {
			
			// Same toggle for the main button; it updates the main and small buttons together so
			// their icons agree.
			if (videoView.isPlaying()) {
				videoView.pause();
				mNewSafeCustomMedia.getBtnMainPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_play_btn));
				mNewSafeCustomMedia.getBtnSmallPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_play_btn));
				
			} else {
				videoView.start();
				mNewSafeCustomMedia.getBtnMainPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause_btn));
				mNewSafeCustomMedia.getBtnSmallPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause_btn));
			}
			
		}
	}
	
	/**
	 * Orders items by their date strings using the default-locale Collator, so the order is
	 * textual rather than by parsed date.
	 */
	private Comparator<UsefulItem> myComparator =  new Comparator<UsefulItem>() {
		private final Collator collator = Collator.getInstance();

	    @Override
	    public int compare(UsefulItem object1, UsefulItem object2) {
	        return collator.compare(object1.date, object2.date);
	    }
	};

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Shows the background again with the loading image in place of the category image and
		// passes false to the controller's thread flag; tapping the background replays item 0.
		mBackGround.setVisibility(View.VISIBLE);
		mBackGround.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading_a));
		mNewSafeCustomMedia.onThreadFlag(false);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("Koo", "onPreparedonPreparedonPreparedonPreparedonPreparedonPreparedonPreparedonPrepared");
		// Sets the seek bar range to the duration in milliseconds, starts the controller, and
		// hides the spinners, play icon and background so the video can be seen.
		mNewSafeCustomMedia.setSeekBarMax(mp.getDuration());
		mNewSafeCustomMedia.onStart();
		mHandler.sendEmptyMessage(DISMISS_PROGRESS);
		mPlayImg.setVisibility(View.GONE);
		mBackGround.setVisibility(View.GONE);
		mVideoProg.setVisibility(View.GONE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Log.d("Koo", "onProgressChanged fromUser = " + fromUser +", progress = " + progress);
		// Only user drags seek, because the programmatic updates from message 100 also arrive
		// here, with fromUser false.
		if(fromUser) {
			videoView.seekTo(seekBar.getProgress());
		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses playback while the thumb is dragged; onStopTrackingTouch then starts playback
		// whenever it is not playing, so a drag on a paused video also resumes it.
		videoView.pause();
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(!videoView.isPlaying()) {
			videoView.start();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Passes false to the controller's thread flag whenever the activity leaves the
		// foreground.
		if (mNewSafeCustomMedia != null) {
			mNewSafeCustomMedia.onThreadFlag(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In full screen, Back restores portrait mode and the hidden views and returns true so
			// the activity stays open; otherwise the default handling runs.
			if (mScreenCheck) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mScreenCheck = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				mTitleLayout.setVisibility(View.VISIBLE);
				mListLayout.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				
				mNewSafeCustomMedia.getBtnView().findViewById(R.id.video_full_btn).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fullscreen));
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
