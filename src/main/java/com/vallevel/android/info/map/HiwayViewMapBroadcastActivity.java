/*
 * Plays one road's CCTV video stream on a SurfaceView through a MediaPlayer, and offers a gallery
 * of that road's cameras to switch streams. onCreate reads the road and camera ids from the intent
 * and registers the surface callback. surfaceCreated builds the player and runs playVideo on a
 * background thread. That thread fetches the camera list as JSON, picks the requested camera or a
 * near neighbour, sets the data source and prepares it, then hides the progress view on the UI
 * thread. Playback starts only after both onPrepared and onVideoSizeChanged have fired; two static
 * flags track this and doCleanUp clears them.
 */
package com.vallevel.android.info.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.json.MapCCTVData;
import com.vallevel.android.json.MapCCTVDataHandler;
import com.vallevel.android.json.MapCCTVList;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the MediaPlayer's listener for errors, buffering, completion, preparation
 * and size, the MediaController's player control, and the surface callback.
 */
public class HiwayViewMapBroadcastActivity<galleryaAdapet> extends Activity implements  
MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaController.MediaPlayerControl,
MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
SurfaceHolder.Callback{
	
	private static final String TAG = HiwayViewMapBroadcastActivity.class.getSimpleName();
	/** Media Player*/ 
	static MediaPlayer mMediaPlayer;
	/** to track the media controller */
	private MediaController mMediaController;
	
	private static int mVideoWidth;
    private static int mVideoHeight;
    /**
     * Background runnables post view changes through this handler; it is bound to the Looper of
     * the thread that initialises the class.
     */
    private static Handler handler = new Handler();
    /**
     * This flag and the next must both be true before startVideoPlayback runs, because either
     * callback can arrive first.
     */
    private static boolean mIsVideoSizeKnown = false;
    private static boolean mIsVideoReadyToBePlayed = false;
    /**
     * Holds the last percentage from onBufferingUpdate, which getBufferPercentage returns.
     */
    private int mBufferPercent = 0;
	
    SurfaceHolder holder;
    SurfaceView mPreview;
    
    Context m_context;
	///////////////////////////////////////////////////////////////////
    /** for JSON */
    MapCCTVDataHandler mhandler = new MapCCTVDataHandler();
    /** JSON data */
    MapCCTVData datas = null;
    /** CCTV list from the JSON data */
    List<MapCCTVList> cctvLists = null;
    /** get roadId (from intent) */
	String rcvroadId = null;
	/** get fnodeName (from intent) */
	String rcvfnodeName = null;
	/** get roadName (from intent) */
	String  rcvroadName= null;
	/** get cctvId (from intent) */
	String rcvId = null;
	/** streaming path */
	private String path;
	/** shows CCTV creation time (view on screen)*/
	private TextView infoText = null;
	/** shows CCTV area (view on screen)*/
	private TextView infohw = null;
	/** cctv's content */
	private String content = null;
	
	/** CCTV info list from intent */
	public ArrayList<CctvInfo> listcctvInfo = null;
	/** set a cctvAdapter */
	HiwayViewMapCCTVAdapter galleryaAdapet;
	/** set a gallery */
	private Gallery gallery;
	/** set relativeLayout */
	private MainRelativeLayout mainLayout;
	/** set position of cctv */
	private int cctvPosition = 0;
	/** set webView */
	private WebView webView;
	/** set progress layout */
	LinearLayout mapbrprogressLayout;
	
	@Override
	public void onCreate(Bundle icicle){		
		// Keeps the display on while this activity's window is shown, so the video is not
		// interrupted by screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(icicle);
		Log.i(TAG, "oncreate()");
		 
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout infoLayout = (LinearLayout) inflater1.inflate(R.layout.mapbr, null);	
		
		//////////////////////////////////////////////////////////////////////////////////
		mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout, 6, 0, 2);
		mainLayout.setTitle("우회국도-CCTV");
		webView = new WebView(this);
		// Added here so the playVideo and returnRes runnables can hide it once loading starts and
		// ends.
		mainLayout.addView(webView);		
		setContentView(mainLayout);
		/////////////// progress bar //////////////////////
		mapbrprogressLayout = (LinearLayout) findViewById(R.id.videoProgressLayout);
		
        Intent intent = getIntent();
        rcvroadId = intent.getStringExtra("roadId");
        rcvfnodeName = intent.getStringExtra("fnodeName");
    	rcvroadName = intent.getStringExtra("roadName");
    	rcvId = intent.getStringExtra("Id");
    	listcctvInfo = intent.getParcelableArrayListExtra ("lists");
    	
    	infohw = (TextView) findViewById(R.id.mapinfohw);
		infoText = (TextView) findViewById(R.id.mapinfoText);
		
        ConnectManager connectManager = new ConnectManager(this);
    	// Without a connection only the alert is shown: no surface callback is registered, so
    	// surfaceCreated never starts the player and holder stays null.
    	if(!connectManager.isConnected()){
    		ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
    		con.show();
    	} else { 	
    		m_context = getBaseContext();
    		mPreview = (SurfaceView) findViewById(R.id.surface);
    		mPreview.setOnClickListener(previewOnClickListener);
    		holder = mPreview.getHolder();
    		holder.addCallback(this);
    		// PUSH_BUFFERS was required on older Android versions for MediaPlayer output to a
    		// SurfaceView and is ignored on newer ones.
    		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    	}
		// Called directly here so that cctvLists and cctvPosition are filled before the gallery is
		// built. If the player does not exist yet, the null checks skip the data source and
		// prepare steps.
		playVideoView();
		if(cctvLists == null || cctvLists.isEmpty()) return;
		
		///////////////////////////////////////////////////////////////
		int cctvCount = 0;
		ArrayList<MapCCTVList> cctvList = new ArrayList<MapCCTVList>();
		
		// copy each CCTV entry for the gallery adapter
		if(cctvLists.size() > 0){	
			// Each entry is copied into a new MapCCTVList held in the cctvValue field, so the
			// adapter gets its own list with the area, id, image, stream and group fields.
			for(int i = 0 ; i< cctvLists.size(); i++){
				cctvValue = new MapCCTVList();
				cctvValue.cctvArea = cctvLists.get(i).cctvArea;
				cctvValue.cctvId = cctvLists.get(i).cctvId;
				cctvValue.imgUrl= cctvLists.get(i).imgUrl;
				cctvValue.streamUrl = cctvLists.get(i).streamUrl;
				cctvValue.groupNo = cctvLists.get(i).groupNo;		
				cctvList.add(cctvValue);
				cctvCount ++;
			}
		}
		
		///////////////////////////////////////////////////////////////
		/// set 상단 information////////////////////////////////  
		infohw.setText(cctvLists.get(cctvPosition).cctvArea);
		// cctvPosition is the camera that playVideoView chose, so the header and the gallery
		// selection match the stream being played.
		infoText.setText(cctvLists.get(cctvPosition).cctvCreateTime);
        gallery = (Gallery) findViewById(R.id.mapgallery); 
		
		galleryaAdapet = new HiwayViewMapCCTVAdapter(this, R.layout.mapbrcctv, cctvList);
		
		gallery.setAdapter(galleryaAdapet);
		gallery.setSelection(cctvPosition);	
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				infohw.setText(cctvLists.get(position).cctvArea);
				rcvId = cctvLists.get(position).cctvId;
				// Releases the old player and builds a new one bound to the same surface and
				// listeners before the new stream URL is set on it.
				releaseMediaPlayer();
				init();

				String streamUrl = cctvLists.get(position).streamUrl;
				if(streamUrl != null && !streamUrl.equals("")){
					doCleanUp();
			        try {
			        	// reset returns the player to the idle state so setDataSource is allowed;
			        	// prepareAsync returns at once and onPrepared fires later.
			        	mMediaPlayer.reset();
						mMediaPlayer.setDataSource(streamUrl);
						mMediaPlayer.prepareAsync();
						
					} catch (IllegalStateException e) {
						LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					} catch (IOException e) {
						LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					} catch (Exception e) {
						LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					}
					
					// clickList shows the progress view, fetches the list again and prepares the
					// player for the new rcvId off the UI thread.
					Thread thread = new Thread(null, clickList, "Background");
		       	 	thread.start();	
				}
			}
		});
	}
	
	/**
	 * Initializing the media player
	 */
	public void init(){		 
		// The new player draws on holder and reports every event back to this activity.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(holder);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setVolume(1.0f, 1.0f);
       
        mMediaController = new MediaController(this);
        mMediaController.setMediaPlayer(this);
        // onPause sets mPreview to null, so it is looked up again here to anchor the controller.
        if (mPreview == null) mPreview = (SurfaceView) findViewById(R.id.surface);
        mMediaController.setAnchorView(mPreview);
        mMediaController.setEnabled(true);
	}
	
	/**
	 * Initializing the video player
	 */
	public void playVideoView(){	
		// Builds the request from the server name and road id. When makeMapDatas yields null,
		// cctvLists keeps its previous value.
		datas = mhandler.makeMapDatas(HttpClient.getServerName2(m_context) + "/api/map3cctv.do?roadNo=" + rcvroadId + "&os=a", "map3CctvList");								
		if(datas != null) this.cctvLists = datas.cctvList;
		
		doCleanUp();
		
		// With no cameras, the progress view is still hidden and nothing is played.
		if(cctvLists == null || cctvLists.isEmpty()){ runOnUiThread(returnRes); return; }
		
		// 999 marks "not found" for each of the five candidates.
		int selectedIdx = 999;
		int selectedIdx1F = 999;
		int selectedIdx1T = 999;
		int selectedIdx2F = 999;
		int selectedIdx2T = 999;
		
		try{
			for(int i = 0; i < cctvLists.size(); i++){
				// Prefers the exact id, then id-1, id+1, id-2 and id+2, otherwise index 0. For
				// rcvId "105" with ids 103 and 106 present, 105 and 104 are missing, so 106 is
				// chosen. If an id appears more than once, the last match wins.
				if(cctvLists.get(i).cctvId.equals(String.valueOf(rcvId))){
					selectedIdx = i;
				}
				else if(cctvLists.get(i).cctvId.equals(String.valueOf(Integer.valueOf(rcvId) - 1))){
					selectedIdx1F = i;
				}
				else if(cctvLists.get(i).cctvId.equals(String.valueOf(Integer.valueOf(rcvId) + 1))){
					selectedIdx1T = i;
				}
				else if(cctvLists.get(i).cctvId.equals(String.valueOf(Integer.valueOf(rcvId) - 2))){
					selectedIdx2F = i;
				}
				else if(cctvLists.get(i).cctvId.equals(String.valueOf(Integer.valueOf(rcvId) + 2))){
					selectedIdx2T = i;
				}
			}
			if(selectedIdx != 999) cctvPosition = selectedIdx;
			else if(selectedIdx1F != 999) cctvPosition = selectedIdx1F;
			else if(selectedIdx1T != 999) cctvPosition = selectedIdx1T;
			else if(selectedIdx2F != 999) cctvPosition = selectedIdx2F;
			else if(selectedIdx2T != 999) cctvPosition = selectedIdx2T;
			else cctvPosition = 0;
	        
	        // Only a non-empty URL is set as the data source; otherwise the player keeps whatever
	        // source it had.
	        if(cctvLists.get(cctvPosition).streamUrl != null && !cctvLists.get(cctvPosition).streamUrl.equals(""))
	        	setDataSource(cctvLists.get(cctvPosition).streamUrl);
		}catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}		
		
		try{
			// Synchronous prepare blocks this background thread until the stream is ready. Any
			// failure is only logged, and the progress view is still hidden below.
			if(mMediaPlayer != null) mMediaPlayer.prepare();
		}catch (IllegalStateException ie) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ie));
		}catch(IOException e){
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}catch(Exception e){
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		
		// This method runs on a background thread, so the view change is passed to the UI thread.
		runOnUiThread(returnRes);
	}
	
	public void playVideoViewClick(){
		
		datas = mhandler.makeMapDatas(HttpClient.getServerName2(m_context) + "/api/map3cctv.do?roadNo=" + rcvroadId + "&os=a", "map3CctvList");								
		if(datas != null) this.cctvLists = datas.cctvList;
		
		doCleanUp();
		
		// Falls back to the first camera when no id matches; if several match, the last one wins.
		int posList = 0;
		// Returns the player to idle so a new data source can be set after the previous prepare.
		if(mMediaPlayer != null) mMediaPlayer.reset();
		
		try{
			for(int i = 0; i < cctvLists.size(); i++){
				if(cctvLists.get(i).cctvId.equals(rcvId))
					posList = i;
			}
	        
	        if(cctvLists.get(posList).streamUrl != null && !cctvLists.get(posList).streamUrl.equals(""))
	        	setDataSource(cctvLists.get(posList).streamUrl);
		}catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}		
		
		try{
			if(mMediaPlayer != null) mMediaPlayer.prepare();
		}catch (IllegalStateException ie) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ie));
		}catch(IOException e){
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}catch(Exception e){
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		
		runOnUiThread(returnRes);
	}
	
	private void setDataSource(String path) throws IOException {
		// Network and local paths are handled the same way; with no player, nothing happens.
		if (!URLUtil.isNetworkUrl(path)){
			if(mMediaPlayer != null) mMediaPlayer.setDataSource(path);
		} else {
			if(mMediaPlayer != null) mMediaPlayer.setDataSource(path);
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Stores the percentage reported by the player.
		mBufferPercent = percent;
    }
     
    @Override
    public void onCompletion(MediaPlayer mp) {
    }
     
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	// Returning false tells MediaPlayer the error was not handled, which leads it to call
    	// onCompletion.
    	return false;
    }
     
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero width or height means the size is not known yet, so the flags stay as they are.
        if (width == 0 || height == 0) {
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // Starts playback only if onPrepared has already fired.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }
     
    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mIsVideoReadyToBePlayed = true;
        // Starts playback only if a valid video size has already been reported.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }
     
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }
     
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }
     
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
		// The player is created only once the surface exists, so setDisplay has a valid target.
		// The network fetch and blocking prepare then run off the UI thread.
		init();
		Thread thread = new Thread(null, playVideo, "Background");
       	 thread.start();	
    }
     
	@Override
    protected void onPause() {
        super.onPause();
        // Frees the player and clears the readiness flags. When the surface is created again,
        // surfaceCreated builds a fresh player.
        releaseMediaPlayer();
        doCleanUp(); 
        if (mPreview != null){
        	mPreview = null;
        }
    }
     
    @Override
    protected void onStop() {
        super.onStop();
    }
     
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
      
    /**
     * Static so it can act on the shared player; nulling it makes the later null checks skip a
     * released player.
     */
    public static void releaseMediaPlayer() {
    	if (mMediaPlayer != null) {
    		mMediaPlayer.release();
    		mMediaPlayer = null;
    	}
    }
 
    private static void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }
     
    private void startVideoPlayback() {
        // Sizes the surface buffer to the reported video dimensions before starting.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        if(mMediaPlayer != null) start();
    }
     
	// MediaController.MediaPlayerControl methods
	public int getAudioSessionId() {
		// Returns 0 when there is no player.
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public boolean canPause() {
		// The controller offers pause but no seeking in either direction.
		return true;
	}
 
	@Override
	public boolean canSeekBackward() {
		return false;
	}
 
	@Override
	public boolean canSeekForward() {
		return false;
	}
 
	@Override
	public int getBufferPercentage() {
		int percentage = 0;
		// The buffered amount is the last value reported through onBufferingUpdate.
		if(mMediaPlayer != null){
			percentage = mBufferPercent;
		}
		return percentage;
	}
	@Override
	public int getCurrentPosition() {
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}
 
	@Override
	public int getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}
 
	@Override
	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying(): false;
	}
 
	@Override
	public void pause() {
		if(mMediaPlayer != null){
			mMediaPlayer.pause();
		}
		
	}
 
	@Override
	public void seekTo(int pos) {
		if(mMediaPlayer != null) mMediaPlayer.seekTo(pos);		
	}
 
	@Override
	public void start() {
		if(mMediaPlayer != null) mMediaPlayer.start();
	}
	
    private View.OnClickListener previewOnClickListener = new View.OnClickListener() {
    	@Override
        public void onClick(View v) {
    		// show(0) keeps the controller visible until it is hidden, and only once the video is
    		// playable.
    		if(mMediaController != null && mIsVideoReadyToBePlayed && mIsVideoSizeKnown) mMediaController.show(0);
        }
    };
    
    private Runnable playVideo = new Runnable() {
   	 	public void run() {
   	 		// View changes are posted to the handler, while the fetch and prepare run on this
   	 		// background thread.
   	 		handler.post(new Runnable() {
   	 			public void run() {
   	 				// as soon its called, progressBar's show 
   	 				if(mapbrprogressLayout!=null) {
   	 				webView.setVisibility(WebView.INVISIBLE);
   	 				webView.getSettings().setJavaScriptEnabled(true);	
   	 				mapbrprogressLayout.setVisibility(View.VISIBLE);}
   	 			}
   	 		});
   	 		playVideoView();
   	 	}
    };
    
    public Runnable clickList = new Runnable() {
      	 public void run() {
      		handler.post(new Runnable() {
      			public void run() {
      				// init has already run in the click handler before this thread starts, so the
      				// controller exists here.
      				mMediaController.hide();
      				// as soon its called, progressBar's show 
          			if(mapbrprogressLayout!=null) mapbrprogressLayout.setVisibility(View.VISIBLE);
      			}
      		});
      		playVideoViewClick();
      	 }
       };
       
       private Runnable returnRes = new Runnable() {
   		@Override
   		public void run() {
   			// Runs on the UI thread after loading and hides both the web view and the progress
   			// view.
   			webView.setVisibility(WebView.GONE);
   			// as soon its called, progressBar's gone 
   			if(mapbrprogressLayout!=null) mapbrprogressLayout.setVisibility(View.GONE);
   		}
   	};
    
    /**
     * Scratch reference that the gallery copy loop fills with each new entry.
     */
    MapCCTVList cctvValue;
   
}
