/*
 * Shows a traffic-broadcast screen: on creation it sets up a custom video view and controller,
 * then an AsyncTask downloads a JSON broadcast list with thumbnails into mArrayList, which
 * BroadAdapter renders and which row clicks or the preview image play. mHandler is the main-thread
 * hub: it swaps the video layout and the useful-video layout, advances the seek bar, starts the
 * event-membership check and shows the once-a-day event dialog. Watched broadcast URLs are
 * inserted into the SQLite table broadcheck, and rows whose URL has a count above zero are drawn
 * grey. Fullscreen is toggled by the full button and undone by the back key; onPause stops
 * playback and onResume shows the preview again.
 */
package com.vallevel.android.extv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vellanix.android.sql.BookMarkDBHelper;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.dialog.EventPopOneDay;
import com.vallevel.android.extv.VideoViewCustom.VideoSize;
import com.vallevel.android.extv.adapter.ExtvUsefulAdapter;
import com.vallevel.android.extv.reservation.Reservation365Activity;
import com.vallevel.android.util.HorizontalListView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both click and seek-bar callbacks, and the activity itself is handed to
 * CustomMediaController, so the controller's buttons and seek bar land in onClick and the three
 * seek-bar methods below.
 */
public class ExtvMainActivity extends Activity implements OnClickListener, OnSeekBarChangeListener{

	private static final int EVENT_POP_Y_N = 3;


	private Context mContext;
	private VideoSize mVideoSize;
	private String mLiveUrl;

	private ImageView mMainLine, mVideoPlay, mOnAir;
	private RelativeLayout mMainTitle;
	private LinearLayout mMainList, mExtv_layout, mMainBottom;
	private RelativeLayout mVideoLayout;
	private ProgressBar mVideoProgress, mProgressBar;
	private HorizontalListView mUsefulList;

	/**
	 * Holds either the raw response text from getEventCheckUser or a non-empty stored event_check
	 * value; it is passed to Reservation365Activity and to the event dialog. It is written from a
	 * background thread in getEventCheckUser.
	 */
	private String mEventUser = "";

	private View mView;
	private ExtvUsefulAdapter mUsefulAdapter;
	private ArrayList<UsefulItem> mUsefulTv;
	private ExtvUsefulData mUsefulData;

	/**
	 * isScreen is true while fullscreen; mOnair stays true until a broadcast row is tapped,
	 * letting onPrepared hide the on-air badge; isPlay is set by onPause when playback was
	 * stopped, and makes onPrepared skip controller setup.
	 */
	private boolean isScreen, mOnair, isPlay;
	/**
	 * Set true on completion or when a list row starts a video; while true, onPrepared leaves the
	 * play icon and preview image visibility alone.
	 */
	private boolean mPlayCheck;

	private BookMarkDBHelper dbHelper;
	private SQLiteDatabase database;
	private AMZLogEventAPI amzLog;
	private boolean isBackKey;

	/**
	 * Filled on the background thread by HttpAsyncTask and then shared by reference with
	 * BroadAdapter, so changes to this list are what the adapter shows.
	 */
	private ArrayList<BroadCastItem> mArrayList = new ArrayList<ExtvMainActivity.BroadCastItem>();
	private BroadAdapter breakAdapter = null;

	private VideoViewCustom videoView = null;
	private CustomMediaController mCustomMedia;

	private static final int SUCCES = 0;

	private static final int USEFULTV_SHOW = 1;
	private static final int EXTV_START = 2;
	private static final int EVENT_POP = 4;
	/**
	 * Set false in onCreate, so onPostExecute reveals the preview image and video view once the
	 * list arrives.
	 */
	private boolean mTimeCheck = false;

	private TextView mVideoBackView = null;

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * on the UI thread; background threads, list clicks and the useful-data loader all route UI
	 * changes through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCES:	
				Log.d("Hana", "SUCCES");
				// Replaces mUsefulTv with the loader's current list and builds a fresh adapter,
				// keeping positions in the item click listener aligned with the displayed list.
				mUsefulTv = mUsefulData.getUsefulData();
				mUsefulAdapter = new ExtvUsefulAdapter(mContext, R.layout.extv_useful_layout, mUsefulTv);
				mUsefulList.setAdapter(mUsefulAdapter);
				mUsefulAdapter.notifyDataSetChanged();
				break;

			case USEFULTV_SHOW :
				mVideoLayout.setVisibility(View.GONE);
				mExtv_layout.setVisibility(View.VISIBLE);
				break;

			case EXTV_START :
				mVideoLayout.setVisibility(View.VISIBLE);
				mExtv_layout.setVisibility(View.GONE);
				mVideoBackView.setVisibility(View.GONE);
				mVideoPlay.setVisibility(View.GONE);
				break;

			case 100 :	
				// Message 100 copies the video's current position in milliseconds into the
				// controller; the seek bar max is the duration in milliseconds, so the units
				// match.
				mCustomMedia.setProgress(videoView.getCurrentPosition());
				break;

			case EVENT_POP_Y_N:
				TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				// getLine1Number can return null or an empty string; in either case no membership
				// request is made.
				String PhoneNumber = telephony.getLine1Number();
				Log.d("Hana", "PhoneNumber = "+PhoneNumber);
				if(PhoneNumber != null){
					try {
						if(PhoneNumber.length() != 0){
							// UTF-8 is a charset every Java platform must support, so the catch
							// below is not expected to run.
							final String user_phone = URLEncoder.encode(PhoneNumber, "utf-8");
							getEventCheckUser(user_phone);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}					
				break;

			case EVENT_POP :
				showEventDialog();					
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extv_main_activity);
		// Registers a page view with the logging library under a fixed page name.
		amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName("교통방송_메인페이지");
		amzLog.onViewPages(this);
		dbHelper = new BookMarkDBHelper(getBaseContext());
		// One writable database serves the adapter's read of broadcheck and its insert on click;
		// the helper is closed in onDestroy.
		database = dbHelper.getWritableDatabase();

		// 영상 크기 지정
		mVideoSize = new VideoSize() {		
			@Override
			public void size(int width, int height) {
				mCustomMedia.setVideoLayoutSizeChange(width, height);			
			}
		};

		mOnair = true;

		// 객체 초기화
		mContext = ExtvMainActivity.this;
		mMainTitle = (RelativeLayout)findViewById(R.id.extv_main_titlebar);
		mMainList = (LinearLayout)findViewById(R.id.extv_main_list);
		mMainBottom = (LinearLayout)findViewById(R.id.extv_main_bottom);
		mMainLine = (ImageView)findViewById(R.id.extv_main_line);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		mOnAir = (ImageView)findViewById(R.id.extv_main_onair);
		mVideoBackView = (TextView)findViewById(R.id.video_back_view);
		mProgressBar.setVisibility(View.VISIBLE);
		mVideoProgress = (ProgressBar)findViewById(R.id.extv_progress);
		videoView = (VideoViewCustom) findViewById(R.id.extv_videoview);
		videoView.setVideoSizeCallBack(mVideoSize);
		mCustomMedia = new CustomMediaController(ExtvMainActivity.this, ExtvMainActivity.this, 
				ExtvMainActivity.this, mHandler, videoView);
		videoView.setMediaController(mCustomMedia);
		// The video view starts hidden; onPostExecute or onResume makes it visible.
		videoView.setVisibility(View.GONE);
		mVideoLayout = (RelativeLayout)findViewById(R.id.extv_videolayout);
		mUsefulList = (HorizontalListView)findViewById(R.id.extv_useful_list);
		mVideoPlay = (ImageView)findViewById(R.id.video_play_img);
		mPlayCheck = false;

		long systemTime = System.currentTimeMillis();
		Date date = new Date(systemTime);
		Date year = new Date(systemTime);
		SimpleDateFormat dateFormat1 = new SimpleDateFormat ("yyyyMMdd");
		SimpleDateFormat dateFormat = new SimpleDateFormat ("HHmm");		
		int event_date = Integer.parseInt(dateFormat1.format(year));
		String currentDate = dateFormat.format(date);
		// HHmm parsed as an int, so 07:45 becomes 745 and 18:05 becomes 1805; because minutes
		// never exceed 59, plain integer comparisons work as time-of-day ranges.
		int timeCheck = Integer.parseInt(currentDate);

		Log.d("Hana", "eventParse = "+event_date);

		// 시간대에 따라 썸네일 지정
		Random r = new Random();
		int nextInt = r.nextInt(5)+1;
		Log.d("Hana", "currentDate = "+currentDate+", data = "+(nextInt));
		int video_img;
		// 700 to 799 covers 07:00 to 07:59; the second branch includes both ends, 18:30 through
		// 19:30; a time of 1200 falls to the default image.
		if(timeCheck >= 700 && timeCheck < 800){
			video_img = R.drawable.video_go_img;
		}else if(timeCheck >= 1830 && timeCheck <= 1930){
			video_img = R.drawable.video_out_img;
		}else{
			video_img = R.drawable.video_main_img;
		}
		mTimeCheck = false;

		mVideoBackView.setOnClickListener(this);
		mVideoBackView.setVisibility(View.GONE);
		mVideoBackView.setBackgroundResource(video_img);

		mUsefulList.setOnItemClickListener(new OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("Hana", "position = "+position);
				mVideoProgress.setVisibility(View.VISIBLE);
				// position indexes mUsefulTv, which is the same list given to the adapter in the
				// SUCCES message, so the tapped row and the played item match.
				UsefulItem item = mUsefulTv.get(position);

				// 선택한 UsefulItem의 영상 링크를 videoView에 넣어 재생
				Uri video = Uri.parse(item.broadURL);
				videoView.setMediaController(mCustomMedia);
				videoView.setVideoURI(video);
				videoView.requestFocus();
				videoView.start();
				// Playback starts before the layout switch; EXTV_START then shows the video area
				// and hides the useful list, the preview and the play icon.
				mHandler.sendEmptyMessage(EXTV_START);				
			}		
		});

		mExtv_layout = (LinearLayout)findViewById(R.id.extv_replay_layout);
		MediaController mc = new MediaController(this);       
		mc.setAnchorView(videoView);		
		mUsefulTv = new ArrayList<UsefulItem>();		
		mUsefulData = new ExtvUsefulData(ExtvMainActivity.this, mHandler);

		mUsefulData.setCategory(2);
		// This plain controller is only in place until a play action, since every play path here
		// sets mCustomMedia back on the video view before calling setVideoURI.
		videoView.setMediaController(mc);

		videoView.setOnPreparedListener(new OnPreparedListener() {	
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d("Hana", "onPrepared");
				if(mOnair)
					mOnAir.setVisibility(View.GONE);

				// When playback was stopped by onPause and not restarted through the preview
				// click, the controller is not reset and the spinner stays as it was.
				if(!isPlay){
					mCustomMedia.setSeekBarMax(mp.getDuration());
					mCustomMedia.onStart();
					mVideoProgress.setVisibility(View.GONE);
					if(!mPlayCheck){
						mVideoPlay.setVisibility(View.GONE);
						mVideoBackView.setVisibility(View.GONE);
					}
				}
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				Log.d("Hana", "onCompletion");
				// Marking mPlayCheck and switching to the useful-video layout lets the user pick
				// the next clip; turning the controller's thread flag off stops its position
				// updates.
				mPlayCheck = true;
				mHandler.sendEmptyMessage(USEFULTV_SHOW);
				mCustomMedia.onThreadFlag(false);
			}
		});

		// Started last, after every listener and view reference is set, because onPostExecute
		// touches mVideoBackView, videoView and mProgressBar.
		HttpAsyncTask task = new HttpAsyncTask();
		task.execute();	
	}

	// button click event
	public void onBackEvent(View view){
		finish();
	}

	public void onHomeEvent(View view){
		Intent i = new Intent(this, VallevelNewMainActivity.class);
		// CLEAR_TOP removes activities above an existing main-screen instance so Home returns to
		// it instead of stacking a new one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	public void onUsefulIntentEvent(View view){
		Intent intent = new Intent(this, UsefulTrafficBroadActivity.class);
		intent.putExtra("EXTV", "info");
		// Cleared before launching; onPause, which runs afterwards, sets it true again if the
		// video was still playing.
		isPlay = false;
		startActivity(intent);		
	}

	public void onSafeEvent(View view){
		Intent intent = new Intent(this, UsefulTrafficBroadActivity.class);
		intent.putExtra("EXTV", "safe");
		isPlay = false;
		startActivity(intent);
	}

	public void onResvationIntentEvent(View view){
		Intent intent = new Intent(this, Reservation365Activity.class);
		isPlay = false;
		// The extra key is sent exactly as spelled here, so the receiving activity must read the
		// same key.
		intent.putExtra("EVNET_USER", mEventUser);
		startActivity(intent);

	}

	/**
	 * Runs a blocking GET on a plain thread, reads the whole body in 2048-char chunks and stores
	 * it as mEventUser. Only an HTTP 200 changes mEventUser; other codes or IO errors leave it
	 * unchanged. The dialog must be shown on the UI thread, hence the handler message.
	 */
	public void getEventCheckUser(final String phoneNumber){
		new Thread(){
			@Override
			public void run() {
				URL url = null;
				HttpURLConnection con = null;
				String juso = "https://event.example/getExtvEventJoinYn.do?hp="+phoneNumber;
				try {
					url = new URL(juso);
					con = (HttpURLConnection)url.openConnection();
					if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
						BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(),"utf-8")); 
						char[] buff = new char[1024*2];
						int i = 0;
						StringBuffer sb = new StringBuffer();
						while ((i=br.read(buff))!= -1){
							sb.append(new String(buff,0,i));
						}

						br.close();
						mEventUser = sb.toString();
						Log.d("Hana", "mEventUser ="+mEventUser);
						// The comparison is exact, so a body such as "N" followed by a newline
						// would not trigger the popup.
						if(mEventUser.equals("N"))
							mHandler.sendEmptyMessage(EVENT_POP);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(con != null){
						con.disconnect();
					}
				}

			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.video_back_view){
			// Plays index 0 of the list as it stands after onPostExecute removed the server's
			// first entry; with an empty list a dialog shows the no-broadcast message and the
			// hours text.
			if(mArrayList != null && mArrayList.size() > 0){
				// Clearing both flags lets the coming onPrepared reset the controller and hide the
				// preview, even after a pause-resume cycle set isPlay.
				isPlay = false;
				mPlayCheck = false;
				mVideoPlay.setVisibility(View.GONE);
				mVideoProgress.setVisibility(View.VISIBLE);

				// 영상 링크 가져오기
				Uri video = Uri.parse(mArrayList.get(0).broadURL);

				// 영상 링크 videoView 변경 삽입
				videoView.setMediaController(mCustomMedia);
				videoView.setVideoURI(video);
				videoView.requestFocus();
				videoView.start();					

			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
				alertDialog.setMessage("현재 방송이 없습니다.\n< 방송운영시간 : 07:00 ~ 21:00 >");
				alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();
			}
		}else if(v.getId() == R.id.video_full){
			// 영상 전체화면 클릭 시
			if(!isScreen){
				isScreen = true;			
				mView = v;
				// Fullscreen flag and landscape orientation together, with the title, list, bottom
				// bar and divider hidden; the exit branch and the back key in onKeyDown undo
				// exactly these steps.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mMainTitle.setVisibility(View.GONE);
				mMainList.setVisibility(View.GONE);
				mMainBottom.setVisibility(View.GONE);
				mMainLine.setVisibility(View.GONE);
				mCustomMedia.getBtnView().findViewById(R.id.video_full_btn).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_smollscreen));
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				isScreen = false;
				mMainTitle.setVisibility(View.VISIBLE);
				mMainList.setVisibility(View.VISIBLE);
				mMainBottom.setVisibility(View.VISIBLE);
				mMainLine.setVisibility(View.VISIBLE);
				mCustomMedia.getBtnView().findViewById(R.id.video_full_btn).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fullscreen));
			}

		}else if(v.getId() == R.id.video_play_pause){
			// 전체화면 재생/일시정지 버튼 클릭 시
			Button play_pause = (Button)v.findViewById(R.id.video_play_pause);
			if(videoView.isPlaying()){
				videoView.pause();
				mCustomMedia.getBtnMainPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_play_btn));
				play_pause.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_play_btn));
			}else{
				videoView.start();
				mCustomMedia.getBtnMainPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause_btn));
				play_pause.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause_btn));
			}
		}else if(v.getId() == R.id.video_main_start_pause){
			// 중간 재생/일시정지 버튼 클릭 시
			if(videoView.isPlaying()){
				videoView.pause();
				mCustomMedia.getBtnMainPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_play_btn));
				mCustomMedia.getBtnSmallPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_play_btn));
			}else{
				videoView.start();
				mCustomMedia.getBtnMainPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause_btn));
				mCustomMedia.getBtnSmallPlayer().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause_btn));
			}
		}
	}

	// 시크바 변경 시 위치 바꿈
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek; progress set by code, such as message 100, also fires this
		// callback and would otherwise seek the video to where it already is.
		if(fromUser){
			videoView.seekTo(seekBar.getProgress());
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Playback pauses during a drag; on release it starts whenever the video is not playing,
		// so a video paused before the drag resumes afterwards.
		videoView.pause();
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(!videoView.isPlaying())
			videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The controller's update thread is stopped first; if a video was playing, isPlay records
		// it and stopPlayback releases the player, so resuming needs the preview click to restart.
		if(mCustomMedia != null)
			mCustomMedia.onThreadFlag(false);
		if(videoView.isPlaying()){
			isPlay = true;
			videoView.stopPlayback();
		}
	}

	@Override
	protected void onDestroy() {
		if(mCustomMedia != null){
			mCustomMedia.onThreadFlag(false);
			// Nulling the preview view makes a still-running onPostExecute skip showing it after
			// the activity is gone.
			mVideoBackView = null;
		}
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the preview and video view again so the user can restart a stream stopped in
		// onPause; isPlay stays true until the preview click clears it.
		if(isPlay){
			mVideoBackView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
		}
	}

	// back 키 입력 시 전체화면 해제
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back while fullscreen only leaves fullscreen and consumes the key; otherwise the
			// default handling runs.
			if(isScreen){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				isScreen = false;
				mMainTitle.setVisibility(View.VISIBLE);
				mMainList.setVisibility(View.VISIBLE);
				mMainBottom.setVisibility(View.VISIBLE);
				mMainLine.setVisibility(View.VISIBLE);
				mCustomMedia.getBtnView().findViewById(R.id.video_full_btn).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fullscreen));
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Inflates a new row on every call without reusing convertView; the row's tag holds its
	 * position as a string, which the click listener parses back to find its item in mList.
	 */
	class BroadAdapter extends ArrayAdapter<BroadCastItem>{
		private ArrayList<BroadCastItem> mList;

		public BroadAdapter(Context context, int textViewResourceId,
				ArrayList<BroadCastItem> objects) {
			super(context, textViewResourceId, objects);
			mList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getBaseContext(), R.layout.broad_list_item, null);
			view.setTag(Integer.toString(position));

			final BroadCastItem item = mList.get(position);

			ImageView broadItemView = (ImageView)view.findViewById(R.id.imageView1);
			broadItemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.and1_blue));
			// The live entry has no air-time lines, so both date text views are hidden for that
			// exact title.
			if(item.title.equals("교통방송 생방송(LIVE)")){
				((TextView)view.findViewById(R.id.textView2)).setVisibility(View.GONE);
				((TextView)view.findViewById(R.id.textView3)).setVisibility(View.GONE);
			}else{
				((TextView)view.findViewById(R.id.textView2)).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.textView3)).setVisibility(View.VISIBLE);
			}
			((TextView)view.findViewById(R.id.textView1)).setSelected(true);
			String sql;

			try{
				sql = "select count(*)as cnt from broadcheck where _broadurl=?";
				// count(*) yields one row; "0" means this URL was never clicked and the row is
				// black, any other count greys it.
				Cursor cursor = database.rawQuery(sql, new String[]{ item.broadURL });

				while(cursor.moveToNext()){
					if(!(cursor.getString(0).equals("0"))){
						((TextView)view.findViewById(R.id.textView1)).setTextColor(Color.GRAY);
						((TextView)view.findViewById(R.id.textView2)).setTextColor(Color.GRAY);
						((TextView)view.findViewById(R.id.textView3)).setTextColor(Color.GRAY);
					}else{
						((TextView)view.findViewById(R.id.textView1)).setTextColor(Color.BLACK);
						((TextView)view.findViewById(R.id.textView2)).setTextColor(Color.BLACK);
						((TextView)view.findViewById(R.id.textView3)).setTextColor(Color.BLACK);
					}
				}
				cursor.close();
			} catch (SQLException e1) {

				Log.e("error", e1.getMessage());
			} catch (Exception e1) {

				Log.e("error", e1.getMessage());
			}

			((TextView)view.findViewById(R.id.textView1)).setText(item.title);
			TextView titleView = (TextView)view.findViewById(R.id.textView1);
			// Title colours are applied after the grey/black step, so titles containing the
			// commute words turn blue and breaking-news titles turn red even when already watched.
			if(titleView.getText().toString().contains("출근") || titleView.getText().toString().contains("퇴근")){
				titleView.setTextColor(Color.BLUE);
			}else if(titleView.getText().toString().contains("속보")){
				titleView.setTextColor(Color.RED);
			}
			// The first 13 characters become the air-time label and the rest follows after a
			// space; a 19-character date puts 13 characters in textView2 and 6 in textView3, while
			// a shorter date leaves both texts as inflated.
			if(item.date.length() >= 13){
				((TextView)view.findViewById(R.id.textView2)).setText("방송일시 : "+item.date.substring(0, 13));
				((TextView)view.findViewById(R.id.textView3)).setText(" "+item.date.substring(13));
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnAir.setVisibility(View.GONE);
					mOnair = false;
					// Toggles isExpand on the tapped item, looked up again by the row tag rather
					// than the captured item.
					mList.get(Integer.parseInt(v.getTag().toString())).isExpand = !mList.get(Integer.parseInt(v.getTag().toString())).isExpand;
					BroadCastItem item = mList.get(Integer.parseInt(v.getTag().toString()));
					String sql;
					try{
						sql = "insert into broadcheck(_broadurl) values(?);";
						// Each click inserts another row for the URL; any count above zero greys
						// the row, so repeated clicks change nothing visible, and an insert
						// failure is only logged.
						database.execSQL(sql, new Object[]{ item.broadURL });
					} catch (SQLException e1) {
						Log.e("error", e1.getMessage());
					} catch (Exception e1) {
						Log.e("error", e1.getMessage());
					}
					mPlayCheck = true;

					// 영상 링크 가져오기
					Uri video = Uri.parse(item.broadURL);

					// 영상 링크 videoView 변경 삽입
					videoView.setMediaController(mCustomMedia);
					videoView.setVideoURI(video);
					videoView.requestFocus();
					videoView.start();					

					mVideoProgress.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(EXTV_START);
					// Redraws the list so the just-recorded row turns grey.
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	/**
	 * A plain holder; image keeps the decoded thumbnail or the bundled fallback icon, and date is
	 * the raw start-time string that the adapter splits at character 13.
	 */
	class BroadCastItem{
		boolean isExpand;
		String title;
		String broadURL;
		Bitmap image;
		String date;

		public BroadCastItem(String title, String broadURL, Bitmap image, String date){
			this.title = title;
			this.broadURL = broadURL;
			this.image = image;
			this.date = date;
		}
	}

	/**
	 * Downloads the broadcast JSON with 10-second connect and read timeouts and turns each entry
	 * of broadCastList into a BroadCastItem, fetching its thumbnail synchronously on the same
	 * worker thread. Any exception outside the per-item thumbnail block ends parsing, leaving the
	 * items added so far.
	 */
	private class HttpAsyncTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			URL url = null;
			BufferedReader br = null;
			HttpURLConnection con = null;
			try{
				String juso = "http://broadcast.example:8080/broad/extv/api/broadcast.do?aes=x";
				url = new URL(juso);
				con = (HttpURLConnection)url.openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				con.connect();

				if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {

					if(mArrayList.size() > 0){
						// Clears results from any earlier load before appending the new ones.
						mArrayList.clear();
					}

					br = new BufferedReader(new InputStreamReader(con.getInputStream(),"utf-8")); 
					char[] buff = new char[1024*2];
					int i = 0;
					StringBuffer sb = new StringBuffer();
					while ((i=br.read(buff))!= -1){
						sb.append(new String(buff,0,i));
					}

					JSONObject object = new JSONObject(sb.toString());
					JSONArray array = object.getJSONArray("broadCastList");
					for (int j = 0; j < array.length(); j++) {
						JSONObject json = array.getJSONObject(j);
						String title = json.getString("brd_title");

						String broadURL;
						String imageURL;
						String os_version = Build.VERSION.RELEASE.toString();
						String[] sr = os_version.split("\\.");

						json.getString("brd_fileName_A");
						json.getString("brd_imageName_A");

						if((sr[0].equals("4") && sr[1].equals("3")) || Integer.parseInt(sr[0]) <= 3 ){
							broadURL = json.getString("brd_fileName_A");
							imageURL = json.getString("brd_imageName_A");
						}else{
							broadURL = json.getString("brd_fileName_I");
							imageURL = json.getString("brd_imageName_I");
						}

						String date = json.getString("brd_start_time");

						HttpURLConnection conn = null;
						try {
							URL iconURL = new URL(imageURL);
							conn = (HttpURLConnection)iconURL.openConnection();
							conn.connect();

							BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());					
							Bitmap bm = BitmapFactory.decodeStream(bis);	
							bis.close();
							// decodeStream returns null for data it cannot decode; the bundled
							// icon is used then, as in every catch below, so each parsed entry is
							// still added.
							if(bm == null){
								bm = BitmapFactory.decodeResource(getResources(), R.drawable.broad_item_icon);
								BroadCastItem broad = new BroadCastItem(title, broadURL, bm, date);
								mArrayList.add(broad);
							}else{
								BroadCastItem broad = new BroadCastItem(title, broadURL, bm, date);
								mArrayList.add(broad);
							}

						} catch (FileNotFoundException e) {
							Bitmap bm;
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.broad_item_icon);
							BroadCastItem broad = new BroadCastItem(title, broadURL, bm, date);
							mArrayList.add(broad);

						} catch (InterruptedIOException e){
							Bitmap bm;
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.broad_item_icon);
							BroadCastItem broad = new BroadCastItem(title, broadURL, bm, date);
							mArrayList.add(broad);

						} catch (IOException e) {
							Bitmap bm;
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.broad_item_icon);
							BroadCastItem broad = new BroadCastItem(title, broadURL, bm, date);
							mArrayList.add(broad);

						} catch(Exception e){
							Bitmap bm;
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.broad_item_icon);
							BroadCastItem broad = new BroadCastItem(title, broadURL, bm, date);
							mArrayList.add(broad);
						} finally {
							if(conn != null){
								conn.disconnect();
							}
						}				
					}
				}
			}catch(SocketTimeoutException e){
				// Both failure paths return normally, so onPostExecute still runs and binds
				// whatever entries were added.
				return null;
			}catch (Exception e) {
				return null;
			}finally{
				if(br != null){
					try {
						br.close();
					} catch (IOException e) {
					}
				} 
				if(con != null){
					con.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(mArrayList.size() > 0){
				// The first downloaded entry is removed before binding; the preview click then
				// plays the entry that follows it.
				mArrayList.remove(0);
			}
			// The adapter wraps mArrayList itself, so later changes to that list show after
			// notifyDataSetChanged.
			breakAdapter = new BroadAdapter(getBaseContext(), R.layout.broad_list_item, mArrayList);
			ListView broadListView = (ListView)findViewById(R.id.listView1);
			broadListView.setAdapter(breakAdapter);
			breakAdapter.notifyDataSetChanged();
			if(mTimeCheck == false){
				// Skipped when onDestroy has already nulled the preview view.
				if(mVideoBackView != null){
					mVideoBackView.setVisibility(View.VISIBLE);
					videoView.setVisibility(View.VISIBLE);
				}
			}
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the event dialog at most once per calendar day: the stored popup year, month and day
	 * strings are compared with today's values, and any mismatch allows it. Calendar.MONTH is
	 * zero-based, hence +1, and values are unpadded, so the 5th is "5", not "05". A non-empty
	 * stored event_check replaces mEventUser, and the full-screen, non-cancelable dialog appears
	 * only when that value is empty or "N". This method only reads the preferences.
	 */
	private void showEventDialog(){
		// 하루 1번팝업
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		String event_year = pref.getString("popup_year", "");
		String event_month = pref.getString("popup_month", "");
		String event_day = pref.getString("popup_day", "");
		Calendar oCalendar = Calendar.getInstance( ); 
		if(!event_year.equals(oCalendar.get(Calendar.YEAR)+"") || 
				!event_month.equals((oCalendar.get(Calendar.MONTH)+1)+"") || 
				!event_day.equals((oCalendar.get(Calendar.DAY_OF_MONTH))+"")){
			SharedPreferences pref2 = getSharedPreferences("event_success", MODE_PRIVATE);
			String event_check = pref2.getString("event_check", "");
			Log.d("Hana", "event_check = "+event_check);
			if (event_check.equals("") == false){
				mEventUser = event_check;
			}
			if(mEventUser.equals("") || mEventUser.equals("N")){
				EventPopOneDay dialog = new EventPopOneDay(ExtvMainActivity.this);
				dialog.setEventUser(mEventUser);
				dialog.setCancelable(false);
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = LayoutParams.MATCH_PARENT;
				params.height = LayoutParams.MATCH_PARENT;
				dialog.getWindow().setAttributes(params);
				dialog.show();
			}
		}
	}
}
