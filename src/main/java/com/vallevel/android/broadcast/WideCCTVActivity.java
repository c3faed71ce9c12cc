/*
 * Shows a gallery of road cameras and plays the chosen camera's stream on a SurfaceView. onCreate
 * sends REQUEST to mHandler2, whose thread fetches a JSON camera list for roadIdS or roadIdE,
 * chosen by isBound. SHOW installs that list as mArrayList, the gallery content, and loads its
 * first entry. Gallery clicks and the arrow buttons release the player, build another with init()
 * and call prepareAsync; onPrepared and onVideoSizeChanged each set a flag, and playback starts
 * once both are set. surfaceCreated instead runs the playVideo Runnable on a thread, which
 * prepares synchronously. The player, its flags and several views are static fields shared across
 * these threads.
 */
package com.vallevel.android.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.layout.SpeedSidebarLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.info.detail.HiwayViewValue;
import com.vallevel.android.util.LogManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the MediaPlayer callbacks and MediaController.MediaPlayerControl so that one
 * MediaController drives the current static player through this activity, while the
 * SurfaceHolder.Callback methods tie player creation to the preview surface.
 */
public class WideCCTVActivity extends Activity 
            implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
             MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener, 
             MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	 
	 private static final String TAG = WideCCTVActivity.class.getSimpleName();
	 /**
	  * Message codes for mHandler2: REQUEST starts a fetch thread, SHOW installs the fetched list,
	  * IMAGE applies a downloaded thumbnail, and the last two show or hide videoProgressLayout
	  * together with the WebView.
	  */
	 protected static final int REQUEST = 0;
	 protected static final int SHOW = 1;
	 protected static final int IMAGE = 2;	
	 protected static final int SHOW_PROGRESS = 3;
	 protected static final int DISMISS_PROGRESS = 4;
	 public static int changePosition;
	 
	 /**
	  * Data source for the next setDataSource call; setVideoPath and the click handlers assign it,
	  * and the static playVideo() reads it.
	  */
	 public static String path = "";
	 
	
	 //Media
	 private static MediaPlayer mMediaPlayer;
	 private static int mVideoWidth;
	 private static int mVideoHeight;
	 /**
	  * Both flags must be true before startVideoPlayback runs; doCleanUp clears them for each new
	  * source so that the previous stream's state cannot start the next one.
	  */
	 private static boolean mIsVideoSizeKnown = false;
	 private static boolean mIsVideoReadyToBePlayed = false;
	 private SurfaceView mPreview;
	 private MediaController mMediaController;
	 /**
	  * Last buffering percent reported to bufferListener, returned by getBufferPercentage while a
	  * player exists.
	  */
	 private int mBufferPercent = 0;
	 private SurfaceHolder holder;
	 
	 private static String programID = "P410";
	 private static String fileID = "";
	 private static String MAC_ADDRESS = "";
	 private static String xmlActionPath = "";
	 private static String reNew = "";
	 
	 /**
	  * CctvData last loaded by runChangeGallery or runRefreshGallery; its value list is flattened
	  * into mCctvList.
	  */
	 private static CctvData data;
	 HttpClient httpClient;
	 
	 private ImageView cctvLeftView;
	 private ImageView cctvRightView;
	 
	 Context mContext;
	 private Gallery gallery;
	 /**
	  * Gate for collecting rows while a fetch is parsed: it is set after the empty-stream entry
	  * whose CAMERA_AREA equals groupName and cleared at the next empty-stream entry. Because it
	  * is a field, its value carries from one fetch into the next.
	  */
	 private boolean isAdd;
	 /**
	  * Current gallery content; SHOW replaces the whole list, and the click handlers,
	  * positionCheck and ImageAdapter index into it.
	  */
	 private ArrayList<CCTVItem> mArrayList;
	 /**
	  * Thumbnails keyed by gallery position, written by download threads and read on the UI thread
	  * in IMAGE; both sides lock the map itself.
	  */
	 private HashMap<Integer, ImageItem> imageList;
	 ImageAdapter mAdapter;
	 ArrayList<HiwayViewValue> tmp_hiwayvalue;
	 
	 private String groupName;
	 
	 String roadIdS;
	 String roadIdE;
	 private String roadNoG;
	 
	 /**
	  * true selects roadIdE and false selects roadIdS for the fetch; the direction button flips it
	  * and onResume picks the matching icon.
	  */
	 private boolean isBound; // 방향전환
	 private WebView webView;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the display on while this screen is in front, so a stream being watched is not cut
		// off by the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		LayoutInflater li = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		   
		//CCTV 전체 갤러리 멤버 변수.
		mArrayList = new ArrayList<CCTVItem>();
		//CCTV 갤러리 이미지 적용.
		imageList = new HashMap<Integer, ImageItem>();
		
		Log.i(TAG, "oncreate()");
		
		/* 레이아웃 생성 */
		mainLayout = new MainRelativeLayout(WideCCTVActivity.this);
		LinearLayout infoLayout;

		WindowManager winMgr = (WindowManager) getSystemService( Context.WINDOW_SERVICE );
		int width = winMgr.getDefaultDisplay().getWidth();
		int height = winMgr.getDefaultDisplay().getHeight();
    	
		// Inflated with a null root; the returned layout is handed to mainLayout below rather than
		// attached here.
		infoLayout = (LinearLayout) li.inflate(R.layout.wrcctvmain, null );
		
		roadIdS = intent.getStringExtra("roadIdS");
		roadIdE = intent.getStringExtra("roadIdE");
		groupName = intent.getStringExtra("roadName");
		boolean menutab = intent.getBooleanExtra("menutab", false);
		
		// Without the menutab extra the menu bar is turned off; the two branches differ only in
		// that and in the fourth argument.
		if(!menutab) {
			mainLayout.setEnabledMenubar(false); // Menu Bar 비활성화
			// roadName here is the static field holding whatever was last assigned to it, not the
			// "roadName" extra, which went into groupName.
			mainLayout.setCustomContentView(infoLayout, 0, 3, 2, roadName);
		} else {
			mainLayout.setCustomContentView(infoLayout, 0, 3, 18, roadName);
		}
		
		mainLayout.setTitle("" + groupName);
		// The WebView added over the content is hidden with INVISIBLE or GONE each time the
		// progress layout is toggled.
		webView = new WebView(this);
		mainLayout.addView(webView);
		
		setContentView( mainLayout );
		videoProgressLayout = (LinearLayout) findViewById(R.id.videoProgressLayout);
		infohw = (TextView) findViewById(R.id.infohw);
		infohwimg = (TextView) findViewById(R.id.infohwimg);
		infoText = (TextView) findViewById(R.id.infoText);
		gallery = (Gallery) findViewById(R.id.gallery);
		
		m_context = getBaseContext();
		ConnectManager connectManager = new ConnectManager(WideCCTVActivity.this);
		
		// Everything that needs the network, including the preview surface and both arrow buttons,
		// is set up only when connected; otherwise a connection dialog is shown and mPreview,
		// cctvLeftView and cctvRightView stay null.
		if (connectManager.isConnected()) {
			AMZLogEventAPI amzLogger = AMZLogEventAPI.getInstance(this);
			amzLogger.setPageName(this.getString(R.string.tabcctvWideLog));
			amzLogger.onViewPages(this);
       	    m_context = getBaseContext();
       	
       	    roadNo = intent.getStringExtra("roadNo");
       	    roadNoG = AppManager.getImageRoadNo(roadNo);
       	    boundName = intent.getStringExtra("boundName");
       	    cctvId = intent.getStringExtra("cctvId");
       	    imgUrl = intent.getStringExtra("imgUrl");
       	    streamUrl = intent.getStringExtra("streamUrl");
			fileID = intent.getStringExtra("fileId");	
			boundSName = intent.getStringExtra("boundSName");
			boundEName = intent.getStringExtra("boundEName");
			
  	    	// Sections passed in by the caller; each HiwayViewValue describes one stretch of road,
  	    	// with its cameras read by index through the get...List(j) methods.
  	    	ArrayList<HiwayViewValue> value = intent.getParcelableArrayListExtra("cctvValue");
			
			final int chk = intent.getIntExtra("chk", 0);	
			
			String rodId = "";
			// A routeFlag of "S" picks roadIdS; any other value, or a missing extra, picks
			// roadIdE.
			if(intent.getStringExtra("routeFlag") != null && intent.getStringExtra("routeFlag").equals("S")){
				rodId = intent.getStringExtra("roadIdS");
			} else {
				rodId = intent.getStringExtra("roadIdE");
			}
			
			// The city CCTV list for the current direction is fetched in the
			// background, and that result, not mCctvList, becomes the gallery content.
			mHandler2.sendEmptyMessage(REQUEST);

			// With no sections, valueCnt stays 0 and bound keeps whatever the static field held;
			// otherwise the count, reNew and bound come from the first section.
			if (value == null || value.size() <= 0) {
				
			} else {
				valueCnt = value.get(0).getCount();
				reNew = value.get(0).getReNew();
				bound =  value.get(0).getBound();
			}
		    
		    mCctvList = new ArrayList<HiwayViewValue>();
			int cctvCount = 0;
			int totalCctvCnt = 0;
			// glValue keeps the last section after the loop, and the closing row takes its bound
			// from it.
			HiwayViewValue glValue = new HiwayViewValue();
			
			HiwayViewValue cctvValue = new HiwayViewValue();
			// Flattens the sections into rows: one header row with empty id and URLs per section,
			// then one row per camera. With bound "E" the from and to node names are swapped.
			// Example: two sections with 0 and 3 cameras give header rows at 0 and 1, cameras at
			// 2, 3 and 4, and the closing row at 5.
			for (int i = 0; i < valueCnt; i++) {
					glValue = value.get(i);
					
					String fNodeName = "";
					String tNodeName = "";
					
					if (bound.equals("S")) {
						fNodeName = glValue.getFnodeName();
						tNodeName = glValue.getTnodeName();
					} else if (bound.equals("E")) {
						fNodeName = glValue.getTnodeName();
						tNodeName = glValue.getFnodeName();
					}
					
					int cctvCnt = glValue.getCctvCnt();
					totalCctvCnt += cctvCnt;
					// Both branches add the same header row; only a section with cameras adds
					// camera rows after it.
					if (cctvCnt == 0) {
						 cctvValue = new HiwayViewValue();
						cctvValue.setRoadNo(roadNo);
						cctvValue.setBound(bound);
						cctvValue.setFnodeName(fNodeName);
						cctvValue.setTnodeName(tNodeName);
						cctvValue.setTrafficGrade(glValue.getTrafficGrade());
						
						cctvValue.setCctvId("");
						cctvValue.setImgUrl("");
						cctvValue.setStreamUrl("");
						cctvValue.setCctvArea("");
						
						mCctvList.add(cctvValue);
						cctvCount += 1;						
					} else {
						//지역별 상판
						cctvValue = new HiwayViewValue();
						cctvValue.setRoadNo(roadNo);
						cctvValue.setBound(bound);
						cctvValue.setFnodeName(fNodeName);
						cctvValue.setTnodeName(tNodeName);
						cctvValue.setTrafficGrade(glValue.getTrafficGrade());
						
						cctvValue.setCctvId("");
						cctvValue.setImgUrl("");
						cctvValue.setStreamUrl("");
						cctvValue.setCctvArea("");
						
						mCctvList.add(cctvValue);
						cctvCount += 1;
						
						for (int j  = 0; j < cctvCnt; j++) {
							HiwayViewValue cctvValue2 = new HiwayViewValue();
							cctvValue2.setRoadNo(roadNo);
							cctvValue2.setBound(bound);
							cctvValue2.setFnodeName(fNodeName);
							cctvValue2.setTnodeName(tNodeName);
							cctvValue2.setTrafficGrade(glValue.getTrafficGrade());
							
							cctvValue2.setCctvId(glValue.getCctvIdList(j));
							cctvValue2.setImgUrl(glValue.getImgUrlList(j));
							cctvValue2.setStreamUrl(glValue.getStreamUrlList(j));
							cctvValue2.setCctvArea(glValue.getCctvAreaList(j));
							cctvValue2.setCctvCreateTime(glValue.getCctvCreateTimeList(j));
							
							mCctvList.add(cctvValue2);
							// cctvCount equals the index of the row just added, so cctvPosition
							// becomes the row index of the camera named by the cctvId extra; in
							// the example above, a match at j = 1 gives 3.
							if (cctvId.equals(glValue.getCctvIdList(j))) {
								cctvPosition = cctvCount;
							}
							cctvCount++;
						}
					}
				}
			
			// The closing row describes the last section with the node order opposite to the
			// in-loop rule: swapped for "S", kept for "E". It has no stream, and its grade is set
			// to "9".
			String fNodeName = "";
			String tNodeName = "";
			
			if (bound.equals("S")) {
				fNodeName = value.get(value.size()-1).getTnodeName();
				tNodeName = value.get(value.size()-1).getFnodeName();
			} else if (bound.equals("E")) {
				fNodeName = value.get(value.size()-1).getFnodeName();
				tNodeName = value.get(value.size()-1).getTnodeName();
			}
			
			cctvValue = new HiwayViewValue();
			cctvValue.setRoadNo(roadNo);
			cctvValue.setBound(glValue.getBound());
			cctvValue.setFnodeName(fNodeName);
			cctvValue.setTnodeName(tNodeName);
			cctvValue.setTrafficGrade("9");
			
			cctvValue.setImgUrl("");
			cctvValue.setStreamUrl("");
			cctvValue.setCctvArea("");

			mCctvList.add(cctvValue);
			
			// Picks the starting row: with chk 1, the first row whose area equals the chkName
			// extra, which also sets streamUrl and cctvCreateTime; otherwise the first row with an
			// image URL, which skips header rows because theirs are empty. position stays 0 when
			// nothing matches.
			int position = 0;
			if(chk == 1){
				String chkName = intent.getStringExtra("chkName");
		
				for(int i = 0; i< mCctvList.size(); i++){
					if(!mCctvList.isEmpty() && mCctvList.get(i).getCctvArea().equals(chkName)){
						position = i;	
						streamUrl = mCctvList.get(i).getStreamUrl();
						cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
						break;
					}
				}
			} else {
				for(int i = 0; i< mCctvList.size(); i++){
					if(!mCctvList.isEmpty() && !mCctvList.get(i).getImgUrl().equals("")){
						position = i;	
						break;
					}
				}
			}
			
			cctvLeftView = (ImageView) findViewById(R.id.cctvleft);
			cctvRightView = (ImageView) findViewById(R.id.cctvright);
			
			if ( mCctvList.size() > 0 ) {
			
				// The larger of position and cctvPosition is selected, and with chk 1 a non-zero
				// position overrides it. Example: position 2 and cctvPosition 3 select 3.
				if (position < cctvPosition) {
					gallery.setSelection(cctvPosition);
					setNaviVisibility(cctvPosition);
				} else {
					gallery.setSelection(position);
					setNaviVisibility(position);
				}
				if(chk == 1){
					if(position != 0) {
						gallery.setSelection(position);
						setNaviVisibility(position);
					}
				}
				// chkChangeRoute is false only when bound is "S".
				if ( bound.equals("S")) {
					chkChangeRoute = false;
				} else {
					chkChangeRoute = true;
				}
	
	 	      	// widePosition is the index of the gallery entry last chosen; the refresh and
	 	      	// direction buttons reset it to 0.
	 	      	widePosition = cctvPosition;
	 	      	 
	 	      	// This handler indexes mArrayList, the fetched list, not mCctvList, so position
	 	      	// must fall inside the list SHOW last installed.
	 	      	gallery.setOnItemClickListener( new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The progress layout is shown before loading begins; onPrepared and
						// returnRes hide it again.
						mHandler2.sendEmptyMessage(SHOW_PROGRESS);
						
						// Each selection releases the old player and builds a new one before
						// loading. prepareAsync() returns at once, and playback starts from
						// onPrepared or onVideoSizeChanged.
						widePosition = position;
						releaseMediaPlayer();
						init();	
						
						// widePosition, cctvCreateTime and cctvId are updated before the stream
						// check, so an entry without a stream still becomes the current one.
						String streamUrl = mArrayList.get(position).streamUrl;
						cctvCreateTime = mArrayList.get(position).time;
						cctvId = mArrayList.get(position).cctvId;
						// An entry without a stream ends the handler here, leaving the freshly
						// built player idle.
						if ( streamUrl == null || streamUrl.equals("") ) {
							
						} else {
							setVideoPath(streamUrl);
							infoText.setText(streamTimeLabel);
							path = streamUrl;
							// Clears the size and ready flags after path is set and before the new
							// source loads.
							doCleanUp();
							try {
								mMediaPlayer.setDataSource(path);
								mMediaPlayer.prepareAsync();
								// Both sizes are 0 right after doCleanUp; startVideoPlayback
								// applies the real size once it is reported.
								holder.setFixedSize(mVideoWidth, mVideoHeight);
							
								if (mMediaPlayer != null && mIsVideoReadyToBePlayed) {
									mMediaPlayer.start();
								}	
							} catch (IllegalArgumentException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (SecurityException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (IllegalStateException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (IOException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							}
							
							// positionCheck recomputes the first and last playable entries before
							// the arrows are updated for widePosition.
							positionCheck();
							setNaviVisibility(widePosition);
						}
					}
				});
	 	      	
				// Steps one entry back from the gallery selection, e.g. selection 4 targets 3. The
				// player is rebuilt before the target is checked, so a target without a stream
				// leaves an idle player and the selection unchanged.
				cctvLeftView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						
						mHandler2.sendEmptyMessage(SHOW_PROGRESS);
						releaseMediaPlayer();
						init();
						widePosition = gallery.getSelectedItemPosition() - 1;
						
						String streamUrl = mArrayList.get(widePosition).streamUrl;
						
						if ( streamUrl == null || streamUrl.equals("") ) {
							
						} else {
							setNaviVisibility(widePosition);
							cctvCreateTime = mArrayList.get(widePosition).time;
							cctvId = mArrayList.get(widePosition).cctvId;
							setVideoPath(streamUrl);
							// setSelection with animate true scrolls the gallery to the new entry.
							gallery.setSelection(widePosition, true);
							infoText.setText(streamTimeLabel);
							path = streamUrl;
							doCleanUp();
							try {
								mMediaPlayer.setDataSource(path);
								mMediaPlayer.prepareAsync();
								holder.setFixedSize(mVideoWidth, mVideoHeight);
						
		        				if (mMediaPlayer != null && mIsVideoReadyToBePlayed) {
		        					mMediaPlayer.start();
								}
		        				
						      	// Unlike the item-click handler, positionCheck runs here only when
						      	// loading did not throw.
						      	positionCheck();	
							} catch (IllegalArgumentException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (SecurityException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (IllegalStateException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (IOException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							}
						}
					} 
				});
	 	      	
				// Mirror of the left arrow that steps one entry forward, e.g. selection 4 targets
				// 5, with the same rebuild-then-check order.
				cctvRightView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						
						mHandler2.sendEmptyMessage(SHOW_PROGRESS);
						releaseMediaPlayer();
						init();	
						
						widePosition = gallery.getSelectedItemPosition() + 1;
						String streamUrl = mArrayList.get(widePosition).streamUrl;
						if ( streamUrl == null || streamUrl.equals("") ) {
							
						} else {
							setNaviVisibility(widePosition);
							cctvCreateTime = mArrayList.get(widePosition).time;
							cctvId = mArrayList.get(widePosition).cctvId;
							setVideoPath(streamUrl);
							infoText.setText(streamTimeLabel);
							gallery.setSelection(widePosition, true);
							path = streamUrl;
							doCleanUp();
							try {
								mMediaPlayer.setDataSource(path);
								mMediaPlayer.prepareAsync();
								holder.setFixedSize(mVideoWidth, mVideoHeight);
						
		        				if (mMediaPlayer != null && mIsVideoReadyToBePlayed) {
		        					mMediaPlayer.start();
								}
		        				
						      	positionCheck();	
		        				
							} catch (IllegalArgumentException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (SecurityException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (IllegalStateException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (IOException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							}
						}
					} 
				});
			} 

			// The loading image is downloaded on the calling thread, here the UI thread, and
			// serves as the preview background until onPrepared clears it.
			myImage_url = XMLGlobal.getCctvLoadingUrl();
			Bitmap myImage = getBitmapFromURL(myImage_url);
			
			Drawable dr = new BitmapDrawable(myImage);
			
			
			mPreview = (SurfaceView) findViewById(R.id.surface);
			mPreview.setBackgroundDrawable(dr);
			
			mPreview.setOnClickListener(previewOnClickListener);
		
			// The surface's creation arrives through this callback as surfaceCreated, which builds
			// the first player and starts the playVideo Runnable.
			holder = mPreview.getHolder();
			holder.addCallback(this);
			// MediaPlayer output needed SURFACE_TYPE_PUSH_BUFFERS on older Android releases; newer
			// releases set the type automatically and ignore this call.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
		} else {
			ConnectAlertDialog con = new ConnectAlertDialog(
					WideCCTVActivity.this, 0);
			con.show();
		}
		
	 // 오른쪽 Remark
		cctvremark = (ImageView) findViewById(R.id.cctvremarkbtn);
		cctvremark.setImageResource(R.drawable.item_remark);
		// Opens the speed sidebar: it is created and added on the first press and made visible
		// again on later presses, with the favorite and side layouts hidden in both cases.
		cctvremark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( speedlayout == null) {
					mainLayout.getFavoriteSideLayout().setViewVisibility( false );
					mainLayout.getSideLayout().setViewVisibility( false );
					
					speedlayout = new SpeedSidebarLayout( WideCCTVActivity.this );
					speedlayout.setMode(2);
					
					RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					layoutParms.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
					ImageView hp = (ImageView) findViewById(R.id.cctvremarkbtn); 
					// Places the sidebar below the title bar and this button plus 20 px; e.g. a 60
					// px title bar and a 40 px button give a top margin of 120.
					layoutParms.topMargin = mainLayout.getTitlebarLayout().getHeight() + hp.getHeight()+ 20;
					
					mainLayout.addView( speedlayout, layoutParms);
				} else {
					mainLayout.getFavoriteSideLayout().setViewVisibility( false );
					mainLayout.getSideLayout().setViewVisibility( false );
					
					speedlayout.setMode(2);
					speedlayout.setViewVisibility( true );
				}
			}
		});
			
		cctvchg = (ImageView)findViewById(R.id.cctvchgbtn);
		cctvchg.setImageResource(R.drawable.item_opposite);
		cctvchg.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Toast.makeText(m_context, "방향전환", Toast.LENGTH_SHORT).show();
				widePosition = 0;
		
				// isBound is flipped before REQUEST is sent, so the fetch thread reads the new
				// road id; widePosition returns to 0 for the new list.
				isBound = !isBound;

				mHandler2.sendEmptyMessage(REQUEST);
				
        		if(isBound){
        			cctvchg.setImageResource(R.drawable.btn_down);
        		} else {
        			cctvchg.setImageResource(R.drawable.btn_up);
        		}
			}
		});
		
	
		cctvrefresh = (ImageView)findViewById(R.id.cctvrefreshbtn);
		cctvrefresh.setImageResource(R.drawable.item_refresh);
		// Fetches the list again for the current direction and restarts navigation from entry 0.
		cctvrefresh.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Toast.makeText(m_context, "새로고침", Toast.LENGTH_SHORT).show();
				widePosition = 0;
				mHandler2.sendEmptyMessage(REQUEST);
			}
		});
		
		// The three bottom-menu buttons are wired only in the menutab layout; each answers with a
		// dialog instead of opening a screen.
		if(menutab){
			findViewById(R.id.imgMenuOil).setOnClickListener(new MenuOilOnClickListener());
			findViewById(R.id.imgMenuInfoFast).setOnClickListener(new MenuNewsOnClickListener());
			findViewById(R.id.imgMenuInfo).setOnClickListener(new MenuInfoOnClickListener());
		}
		mContext = this;
		// Every callback of mGestureListener that returns a value returns false, so the touch
		// listener reports touches unhandled and the preview's click listener still receives taps.
		gestureScanner = new GestureDetector(this, mGestureListener);
		if ( mPreview != null ) {
			mPreview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
						
					return gestureScanner.onTouchEvent(event);
				}
			});
		}
	}
	
	/* Gallery  */
	public void positionCheck(){
		// Scans mArrayList for the first and last entries that have a stream and stores them in
		// mLeftStartPos and mRightEndPos. Example: streams "", a, b, "" give 1 and 2. The backward
		// scan stops above index 0, and with no match a field keeps its previous value. It relies
		// on the gallery count not exceeding mArrayList's size, which holds while the adapter
		// wraps that list.
		for (int i=0; i<gallery.getCount(); i++){
			String streamUrl = mArrayList.get(i).streamUrl;
			
			if(streamUrl == null || streamUrl.equals("")){
		      	continue;
			} else {
				mLeftStartPos = i;
				break;
			}
		}
		
		for (int i=gallery.getCount()-1; i>0; i--){
			String streamUrl = mArrayList.get(i).streamUrl;
			
			if(streamUrl == null || streamUrl.equals("")){
		      	continue;
			} else {
				mRightEndPos = i;
				break;
			}
		}
	}

	/**
	 * Hides the left arrow at the first playable entry and the right arrow at the last; INVISIBLE
	 * keeps their space so the layout does not shift.
	 */
	public void setNaviVisibility(int position){
		if(mLeftStartPos != position){
			cctvLeftView.setVisibility(View.VISIBLE);
		} else {
			cctvLeftView.setVisibility(View.INVISIBLE);
		}
		
		if(mRightEndPos != position){
			cctvRightView.setVisibility(View.VISIBLE);
		} else {
			cctvRightView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds a new player on the preview surface with this activity's callbacks and
	 * bufferListener, plus a fresh MediaController anchored to the preview. The click handlers and
	 * start() release the previous player first; mPreview is looked up again because onPause
	 * clears it.
	 */
	public void init() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(holder);
		mMediaPlayer.setOnBufferingUpdateListener(bufferListener);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		
		mMediaController = new MediaController(this);
		mMediaController.setMediaPlayer(this);
		if (mPreview == null) mPreview = (SurfaceView) findViewById(R.id.surface);
		mMediaController.setAnchorView(mPreview);
		mMediaController.setEnabled(true);
	}
	
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there
	 * while the fetch and thumbnail threads send to it.
	 */
	Handler mHandler2 = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
				case REQUEST:{
					// Each REQUEST starts its own thread; overlapping requests each post a SHOW,
					// and the last one handled decides the gallery content.
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								mHandler2.sendEmptyMessage(SHOW_PROGRESS);
								
								// The rows are collected apart from mArrayList, which the gallery
								// shows until SHOW swaps them in on the UI thread.
								ArrayList<CCTVItem> rows = new ArrayList<CCTVItem>();
								
								URL url;
								String urlStr="";

								// isBound decides which road id is sent to the camera-list
								// service.
								if ( isBound ) {
										urlStr = "http://traffic-api.example/getCctvInfoByRoadIdCity.do?resultType=json"
												+ "&roadId=" + roadIdE;
									
								} else {
										urlStr = "http://traffic-api.example/getCctvInfoByRoadIdCity.do?resultType=json"
												+ "&roadId=" + roadIdS;
									
								}

								Log.d("dbg", "urlStr?" + urlStr);
								url = new URL(urlStr);
								
								HttpURLConnection con = (HttpURLConnection) url.openConnection();
								BufferedReader br = null;
								try {
								br = new BufferedReader(
										new InputStreamReader(con.getInputStream(),"utf-8"));
								char[] buff = new char[2048];
								
								StringBuffer sb = new StringBuffer();						
								// Reads the whole body in 2048-char chunks; read returns -1 only
								// at the end of the stream.
								while (true) {
									int i = br.read(buff);
									if( i == -1 ) {
										break;
									}
									sb.append(new String(buff, 0, i));
								}
						
								// The body must be an object with a "cctvInfoCity" array whose
								// elements carry every key read below; otherwise getString throws
								// JSONException, the catch below only hides the progress layout,
								// and no SHOW is sent.
								JSONObject object = new JSONObject(sb.toString());
								JSONArray array = object.getJSONArray("cctvInfoCity");
						
								// Items are collected only after the header row of groupName (an entry without a stream)
								for (int j = 0; j < array.length(); j++) {
									JSONObject json = array.getJSONObject(j);
									
									// boundName and roadName are static and overwritten for each
									// element, so after the loop they hold the last element's
									// values for SHOW to display.
									boundName = json.getString("BOUND_NAME");
									roadName = json.getString("ROAD_NM");
									
									// Order matters: an empty MP4_A first clears isAdd, so such an
									// entry is never added, and then the groupName check can set
									// isAdd for the entries that follow. Example: headers A, G, B
									// with cameras a1, g1, g2, b1 under them and groupName G yield
									// g1 and g2. Entries therefore reach the list only with a
									// non-empty MP4_A.
									if ( json.getString("MP4_A").length() == 0 ) {
										isAdd = false;
									}
									
									if ( isAdd ) {
										rows.add(new CCTVItem(json.getString("CAMERA_AREA"), json.getString("LINK_ID"), json.getString("CCTV_ID"),
												json.getString("TRAFFIC_GRADE"), json.getString("IMG_A"), json.getString("MP4_A"), json.getString("CCTV_TIME")));
									}
									
									if ( json.getString("CAMERA_AREA").equals(groupName) ) {
										if ( json.getString("MP4_A").length() == 0 ) {
											isAdd = true;
										}
									}
								}
								// rows travel as the message object; SHOW and then
								// DISMISS_PROGRESS are handled in send order on the UI thread.
								mHandler2.obtainMessage(SHOW, rows).sendToTarget();
								mHandler2.sendEmptyMessage(DISMISS_PROGRESS);								
								Log.d("dbg", object.toString());
								} finally {
									con.disconnect();
									if ( br != null ) {
										br.close();
									}
								}
							} catch (MalformedURLException e) {
								// Each caught failure is logged and the progress layout hidden;
								// the gallery keeps its previous content.
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
								mHandler2.sendEmptyMessage(DISMISS_PROGRESS);
							} catch (IOException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
								mHandler2.sendEmptyMessage(DISMISS_PROGRESS);
							} catch (JSONException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
								mHandler2.sendEmptyMessage(DISMISS_PROGRESS);
							}
						}
					});
					
					thread.start();
					break;
				}
				case SHOW: {					
					// The fetched list becomes both mArrayList and the adapter's list, so
					// ImageAdapter's reads of mArrayList match its own items.
					mArrayList = (ArrayList<CCTVItem>) msg.obj;
					mAdapter = new ImageAdapter(getBaseContext(), R.layout.hwcctvlist, mArrayList);
					gallery.setAdapter(mAdapter);
					
					// Navigation is recomputed for the new list while widePosition keeps its value
					// from before the fetch.
					positionCheck();									
					setNaviVisibility(widePosition);
					// Both directions show the same "roadName (boundName)" text.
					if ( isBound ) {
						infohw.setText(roadName + " (" + boundName + ")");
					} else {
						infohw.setText(roadName + " (" + boundName+ ")");
					}				
												
					// Update Layout
					if ( mArrayList.size() > 0 ) {	
						// The entry at index 0 is loaded whatever widePosition is; since the fetch
						// adds entries only with a non-empty MP4_A, it has a stream.
						CCTVItem item = mArrayList.get(0);
						if ( item.streamUrl != null ) {
							setVideoPath(item.streamUrl);
							infoText.setText(streamTimeLabel);
							
							path = item.streamUrl;
							// streamUrl is set too, so a later surfaceCreated, which runs
							// playVideo, plays this entry.
							streamUrl = item.streamUrl;
							doCleanUp();
							
							// Before the surface is created there is no player yet: surfaceCreated
							// then plays streamUrl.
							try {
								if (mMediaPlayer != null) {
									mMediaPlayer.setDataSource(path);
									mMediaPlayer.prepareAsync();
								}
								// The surface size is set even when no player exists yet; both
								// sizes are 0 here after doCleanUp.
								holder.setFixedSize(mVideoWidth, mVideoHeight);
								
								if (mMediaPlayer != null && mIsVideoReadyToBePlayed) {
									mMediaPlayer.start();
								}
							} catch (IllegalArgumentException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (SecurityException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (IllegalStateException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							} catch (IOException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							}
						}			
					}
			  		break;
				}
				// arg1 is the gallery position; the bitmap goes to the ImageView captured when the
				// download began. A failed decode leaves bitmap null and the view unchanged.
				case IMAGE:{
					int pos = msg.arg1;
					ImageItem item;
					synchronized (imageList) {
						item = imageList.get(pos);
					}
					
					if ( item.bitmap != null ) {
						item.view.setImageBitmap(item.bitmap);
					}
					
					break;
				}
				case SHOW_PROGRESS: {
					// Show Progress Bar
					if ( videoProgressLayout != null ) {
						// Showing progress makes the WebView INVISIBLE, keeping its space;
						// DISMISS_PROGRESS below uses GONE for both views.
						webView.setVisibility(View.INVISIBLE);
						webView.getSettings().setJavaScriptEnabled(true);
						videoProgressLayout.setVisibility(View.VISIBLE);
					}
					break;
				}
				case DISMISS_PROGRESS: {
					// Dismiss Progress Bar
					if ( videoProgressLayout != null ) {
						webView.setVisibility(View.GONE);
						webView.getSettings().setJavaScriptEnabled(true);
						videoProgressLayout.setVisibility(View.GONE);
					}
					break;
				}
			}
			
		}
		
	};
	/**
	 * Carries a downloaded bitmap and its target view from a download thread to the IMAGE case
	 * through imageList.
	 */
	class ImageItem {
		Bitmap bitmap;
		ImageView view;
		
		public ImageItem(Bitmap bitmap, ImageView view) {
			this.bitmap = bitmap;
			this.view = view;
		}
	}
	
	/**
	 * Adapter over the fetched entries; getView reads mArrayList rather than its own list, which
	 * SHOW makes the same object.
	 */
	class ImageAdapter extends ArrayAdapter<CCTVItem> {
    
		public ImageAdapter(Context context, int textViewResourceId, List<CCTVItem> objects){
			super(context, textViewResourceId, objects);
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row view passed in by the gallery is reused instead of inflating a new
			// one.
			if ( convertView == null ) {
				convertView = View.inflate(getBaseContext(), R.layout.hwcctvlist, null);
			}

			CCTVItem item = mArrayList.get(position);
			
			TextView text = (TextView) convertView.findViewById(R.id.roadText);
			// cameraArea holds CAMERA_AREA from the fetched list.
			text.setText(item.cameraArea);
		
			final ImageView view = (ImageView) convertView.findViewById(R.id.cctvImg);
			
			// Each entry with a camera id starts a thumbnail download on a new thread whenever its
			// row is bound; getView does not consult imageList, so a row bound again downloads
			// again.
			if ( item.cctvId.length() > 0 ) {
				Thread thread = new Thread(new Runnable() {	
					@Override
					public void run() {
						try {			
							// The entry is read again by position on the download thread.
							CCTVItem item = mArrayList.get(position);
							
							// imageUrl holds the entry's IMG_A value.
							URL imgURL = new URL(item.imageUrl);
							HttpURLConnection conn = (HttpURLConnection) imgURL.openConnection();
							conn.connect();
						
							BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
							Bitmap bitmap = BitmapFactory.decodeStream(bis);
						
							bis.close();
							conn.disconnect();
						
							ImageItem imageItem = new ImageItem(bitmap, view);
							// The map entry must be in place before IMAGE is sent, because the
							// handler looks it up by position.
							synchronized (imageList) {
								imageList.put(position, imageItem);
							}
						
							Message message = new Message();
							message.what = IMAGE;
							message.arg1 = position;
							mHandler2.sendMessage(message);
						} catch (MalformedURLException e) {
								// A failed download is logged and sends no IMAGE message.
								LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
						} catch (IOException e) {
								LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
						}
					}
				});
				thread.start();
			}
			
			mArrayList.size();
			
			return convertView;
		}
	}
	
	/* Video Player */
	
	private static String streamUrl = "";
	/**
	 * Time label shown in infoText, derived from the stream URL by setVideoPath.
	 */
	private static String streamTimeLabel = "";
	 /**
	  * Rows built from HiwayViewValue sections by onCreate, runChangeGallery and
	  * runRefreshGallery; the click handlers set by the last two index it.
	  */
	 private ArrayList<HiwayViewValue> mCctvList = null;	 
	 /**
	  * First and last mArrayList indices that have a stream, set by positionCheck and read by
	  * setNaviVisibility.
	  */
	 private int mLeftStartPos = 0;
	 private int mRightEndPos = 0;
	
	 /**
	  * Static so the static clickList Runnable can format infohw and infohwimg from them.
	  */
	 static String roadNo = "";
	 static String roadName = "";
	 
	 private static String bound = "";
	 static String boundName = "";
	 
	 private static String cctvId = "";
	 
	 private static String imgUrl = "";
	 
	 private static String boundSName = "";
	 private static String boundEName = "";
	 static String cctvCreateTime = "";
	 private MainRelativeLayout mainLayout;
	 
	 /**
	  * Runs on a background thread started by the runChangeGallery and runRefreshGallery click
	  * handlers: it posts view updates through the static handler and then prepares the player on
	  * its own thread through playVideo().
	  */
	 public static Runnable clickList  =new Runnable() {
				
				public void run() {
					handler.post(new Runnable() {
						public void run(){
							// Restarts the mHandler tick from a zero count; mHandler is created by
							// the playVideo Runnable.
							timeCnt = 0;
							mHandler.sendEmptyMessage(0);
							
							if (videoProgressLayout != null ) {
								videoProgressLayout.setVisibility(View.VISIBLE);
							}
							
							if ( infoText != null ) {
								infoText.setText(cctvCreateTime);
							}
							if ( infohw != null ) {
								if ( !"".equals(boundName) && boundName != null ) {
									// Replaces two road-type words in roadName with a
									// one-character suffix before the bound name is appended in
									// parentheses.
									infohw.setText((roadName.replaceAll("고속도로", "선").
							        		replaceAll("고속화도로", "선")) + " (" + boundName + ")");
								} else {
									infohw.setText((roadName.replaceAll("고속도로", "선").
							        		replaceAll("고속화도로", "선")));
								}
							}
								// infohwimg receives the road number but stays invisible.
								if ( infohwimg != null ) {
								infohwimg.setText(roadNo);
								infohwimg.setVisibility(View.INVISIBLE);
							}
						}
					});
					// The blocking prepare happens on this background thread, so the UI thread is
					// not held; the posted view updates may run before or after it.
					playVideo();
				}
			};
			
		/**
		 * Rebuilds mCctvList from the first data set for roadId, using the same row layout as
		 * onCreate, then points the gallery click handler at mCctvList. data.value must be
		 * non-empty, because glValue from the last iteration supplies the bound for the end row.
		 */
		public void runChangeGallery(String roadId, ArrayList<String> tmpHiwayCctvNameList) {
			// data is replaced before mCctvList is cleared, and every row below is built from it;
			// its cctvCreateTime becomes the shown time.
			data = XMLGlobal.getFirstKukdoCctvData(roadId, this);
			
			mCctvList.clear();
			
			int cctvCount = 0;
			HiwayViewValue glValue = null;
			int valuecnt = data.value.size();
			cctvCreateTime = data.cctvCreateTime;
			for (int i = 0; i < valuecnt; i++) {
				glValue = data.value.get(i);
				
				String fNodeName = "";
				String tNodeName = "";
				
				// Unlike onCreate, each section's own bound decides whether its from and to names
				// are swapped.
				if (glValue.getBound().equals("S")) {
					fNodeName = glValue.getFnodeName();
					tNodeName = glValue.getTnodeName();
				} else if (glValue.getBound().equals("E")) {
					fNodeName = glValue.getTnodeName();
					tNodeName = glValue.getFnodeName();
				}
				
				int cctvCnt = glValue.getCctvCnt();
				if (cctvCnt == 0) {
					HiwayViewValue cctvValue = new HiwayViewValue();
					cctvValue.setRoadNo(data.roadNo);
					cctvValue.setBound(glValue.getBound());
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTnodeName(tNodeName);
					cctvValue.setTrafficGrade(glValue.getTrafficGrade());
					
					cctvValue.setCctvId("");
					cctvValue.setImgUrl("");
					cctvValue.setStreamUrl("");
					cctvValue.setCctvArea("");
					mCctvList.add(cctvValue);
					cctvCount += 1;
				} else {
					HiwayViewValue cctvValue = new HiwayViewValue();
					cctvValue.setRoadNo(data.roadNo);
					cctvValue.setBound(glValue.getBound());
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTnodeName(tNodeName);
					cctvValue.setTrafficGrade(glValue.getTrafficGrade());
					
					cctvValue.setCctvId("");
					cctvValue.setImgUrl("");
					cctvValue.setStreamUrl("");
					cctvValue.setCctvArea("");
					mCctvList.add(cctvValue);
					cctvCount += 1;
					
					for (int j  = 0; j < cctvCnt; j++) {
						HiwayViewValue cctvValue2 = new HiwayViewValue();
						cctvValue2.setRoadNo(data.roadNo);
						cctvValue2.setBound(glValue.getBound());
						cctvValue2.setFnodeName(fNodeName);
						cctvValue2.setTnodeName(tNodeName);
						cctvValue2.setTrafficGrade(glValue.getTrafficGrade());
						
						cctvValue2.setCctvId(glValue.getCctvIdList(j));
						cctvValue2.setImgUrl(glValue.getImgUrlList(j));
						cctvValue2.setStreamUrl(glValue.getStreamUrlList(j));
						cctvValue2.setCctvArea(glValue.getCctvAreaList(j));
						cctvValue2.setCctvCreateTime(glValue.getCctvCreateTimeList(j));
						
						mCctvList.add(cctvValue2);
						if (cctvValue2.getCctvId().equals(glValue.getCctvIdList(j))) {
						}
						cctvCount++;
					}
				}
			}
			
			String fNodeName = "";
			String tNodeName = "";
			
			// The closing row uses glValue's bound, so it follows the direction of the last
			// section.
			if (glValue.getBound().equals("S")) {
				fNodeName = data.value.get(data.value.size()-1).getTnodeName();
				tNodeName = data.value.get(data.value.size()-1).getFnodeName();
			} else if (glValue.getBound().equals("E")) {
				fNodeName = data.value.get(data.value.size()-1).getFnodeName();
				tNodeName = data.value.get(data.value.size()-1).getTnodeName();
			}
			
			HiwayViewValue cctvValue = new HiwayViewValue();
			cctvValue.setRoadNo(data.roadNo);
			cctvValue.setBound(glValue.getBound());
			cctvValue.setFnodeName(fNodeName);
			cctvValue.setTnodeName(tNodeName);
			cctvValue.setTrafficGrade("9");
			
			cctvValue.setImgUrl("");
			cctvValue.setStreamUrl("");
			cctvValue.setCctvArea("");

			mCctvList.add(cctvValue);
			
			// A start row is found as in onCreate, but the setSelection(widePosition) call below
			// runs last, so the gallery ends at widePosition.
			int position2 = 0;
			for(int i = 0; i< mCctvList.size(); i++){
				if(!mCctvList.isEmpty() && !mCctvList.get(i).getImgUrl().equals("")){
					position2 = i;	
					break;
				}
			}
			
			if(position2 < cctvPosition){
				gallery.setSelection(cctvPosition);
			}else{
				gallery.setSelection(position2);
			}
	      	gallery.setSelection(widePosition);
			
	      	setNaviVisibility(widePosition);
	 
	      	// This handler indexes mCctvList and plays through clickList on a thread with a
	      	// blocking prepare instead of prepareAsync.
	      	gallery.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					widePosition = position;
					releaseMediaPlayer();
					init();	
					String streamUrl = mCctvList.get(position).getStreamUrl();
					cctvCreateTime = mCctvList.get(position).getCctvCreateTime();
					cctvId = mCctvList.get(position).getCctvId();
					if ( streamUrl == null || streamUrl.equals("") ) {
						
					} else {
							setVideoPath(streamUrl);
							
							Thread thread = new Thread(null, clickList, "Background");
							thread.start();
							setNaviVisibility( widePosition);
					}
				}
			});
	      	
			// boundName is taken from data before infohw is rewritten.
			if ( infohw != null ) {
				boundName = data.boundName;
				if ( !"".equals(boundName) && boundName != null ) {
					infohw.setText((roadName.replaceAll("고속도로", "선").
	            		replaceAll("고속화도로", "선")) + " (" + boundName + ")");
				} else {
					infohw.setText((roadName.replaceAll("고속도로", "선").
	            		replaceAll("고속화도로", "선")));
				}
			}
		}
		
		/**
		 * Rebuilds mCctvList the same way as runChangeGallery from the data selected by roadId and
		 * cctvid, but also takes streamUrl from that data and ends by replacing the player and
		 * playing that stream.
		 */
		public void runRefreshGallery(String roadId, String cctvid, ArrayList<String> tmpHiwayCctvNameList) {
			data = XMLGlobal.getSelectedKukdoCctvData(roadId, cctvid, this);
			
			mCctvList.clear();
			
			int cctvCount = 0;
			HiwayViewValue glValue = null;
			int valuecnt = data.value.size();
			// streamUrl is static, so later surfaceCreated and start() calls replay this stream as
			// well.
			streamUrl = data.streamUrl;
			cctvCreateTime = data.cctvCreateTime;
			for (int i = 0; i < valuecnt; i++) {
				glValue = data.value.get(i);
				
				String fNodeName = "";
				String tNodeName = "";
				
				if (glValue.getBound().equals("S")) {
					fNodeName = glValue.getFnodeName();
					tNodeName = glValue.getTnodeName();
				} else if (glValue.getBound().equals("E")) {
					fNodeName = glValue.getTnodeName();
					tNodeName = glValue.getFnodeName();
				}
				
				int cctvCnt = glValue.getCctvCnt();
				if (cctvCnt == 0) {
					HiwayViewValue cctvValue = new HiwayViewValue();
					cctvValue.setRoadNo(data.roadNo);
					cctvValue.setBound(glValue.getBound());
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTnodeName(tNodeName);
					cctvValue.setTrafficGrade(glValue.getTrafficGrade());
					
					cctvValue.setCctvId("");
					cctvValue.setImgUrl("");
					cctvValue.setStreamUrl("");
					cctvValue.setCctvArea("");
					mCctvList.add(cctvValue);
					cctvCount += 1;
				} else {
					HiwayViewValue cctvValue = new HiwayViewValue();
					cctvValue.setRoadNo(data.roadNo);
					cctvValue.setBound(glValue.getBound());
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTnodeName(tNodeName);
					cctvValue.setTrafficGrade(glValue.getTrafficGrade());
					
					cctvValue.setCctvId("");
					cctvValue.setImgUrl("");
					cctvValue.setStreamUrl("");
					cctvValue.setCctvArea("");
					mCctvList.add(cctvValue);
					cctvCount += 1;
					
					for (int j  = 0; j < cctvCnt; j++) {
						HiwayViewValue cctvValue2 = new HiwayViewValue();
						cctvValue2.setRoadNo(data.roadNo);
						cctvValue2.setBound(glValue.getBound());
						cctvValue2.setFnodeName(fNodeName);
						cctvValue2.setTnodeName(tNodeName);
						cctvValue2.setTrafficGrade(glValue.getTrafficGrade());
						
						cctvValue2.setCctvId(glValue.getCctvIdList(j));
						cctvValue2.setImgUrl(glValue.getImgUrlList(j));
						cctvValue2.setStreamUrl(glValue.getStreamUrlList(j));
						cctvValue2.setCctvArea(glValue.getCctvAreaList(j));
						cctvValue2.setCctvCreateTime(glValue.getCctvCreateTimeList(j));
						
						mCctvList.add(cctvValue2);
						if (cctvValue2.getCctvId().equals(glValue.getCctvIdList(j))) {
						}
						cctvCount++;
					}
				}
			}
			
			String fNodeName = "";
			String tNodeName = "";
			
			if (glValue.getBound().equals("S")) {
				fNodeName = data.value.get(data.value.size()-1).getTnodeName();
				tNodeName = data.value.get(data.value.size()-1).getFnodeName();
			} else if (glValue.getBound().equals("E")) {
				fNodeName = data.value.get(data.value.size()-1).getFnodeName();
				tNodeName = data.value.get(data.value.size()-1).getTnodeName();
			}
			
			HiwayViewValue cctvValue = new HiwayViewValue();
			cctvValue.setRoadNo(data.roadNo);
			cctvValue.setBound(glValue.getBound());
			cctvValue.setFnodeName(fNodeName);
			cctvValue.setTnodeName(tNodeName);
			cctvValue.setTrafficGrade("9");
			
			cctvValue.setImgUrl("");
			cctvValue.setStreamUrl("");
			cctvValue.setCctvArea("");

			mCctvList.add(cctvValue);
			
			int position2 = 0;
			for(int i = 0; i< mCctvList.size(); i++){
				if(!mCctvList.isEmpty() && !mCctvList.get(i).getImgUrl().equals("")){
					position2 = i;	
					break;
				}
			}
			
			if(position2 < cctvPosition){
				gallery.setSelection(cctvPosition);
			}else{
				gallery.setSelection(position2);
			}
	      	gallery.setSelection(widePosition);
			
	      	setNaviVisibility(widePosition);
	 
	      	gallery.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					widePosition = position;
					releaseMediaPlayer();
					init();	
					String streamUrl = mCctvList.get(position).getStreamUrl();
					cctvCreateTime = mCctvList.get(position).getCctvCreateTime();
					cctvId = mCctvList.get(position).getCctvId();
					if ( streamUrl == null || streamUrl.equals("") ) {
						
					} else {
							setVideoPath(streamUrl);
							Thread thread = new Thread(null, clickList, "Background");
							thread.start();
						setNaviVisibility( widePosition);
					}
				}
			});
	      	
			if ( infohw != null ) {
				boundName = data.boundName;
				if ( !"".equals(boundName) && boundName != null ) {
					infohw.setText((roadName.replaceAll("고속도로", "선").
	            		replaceAll("고속화도로", "선")) + " (" + boundName + ")");
				} else {
					infohw.setText((roadName.replaceAll("고속도로", "선").
	            		replaceAll("고속화도로", "선")));
				}
			}
			
			// The player is replaced before playback so the prepare in clickList works on a new,
			// idle player.
			releaseMediaPlayer();
			init();	
			if ( streamUrl == null || streamUrl.equals("") ) {
				
			} else if ( streamUrl != null && !streamUrl.equals("") ) {
					setVideoPath(streamUrl);
					Thread thread = new Thread(null, clickList, "Background");
					thread.start();
				
			}
		}

		/**
		 * Counts ticks of mHandler since its last reset.
		 */
		static int timeCnt = 0;
	/**
	 * Recreated on each run of the playVideo Runnable; returnRes and onDestroy remove its pending
	 * tick.
	 */
	static Handler  mHandler;
		/**
		 * Started on a background thread by surfaceCreated and start(). It labels the stream,
		 * posts the view updates and then a WebView hide to the UI thread, prepares the player on
		 * this thread, and records the road with addRecentList.
		 */
		private Runnable playVideo = new Runnable() {
			
			public void run() {
				if ( "".equals(streamUrl) || streamUrl == null ) {
					
				} else {
					setVideoPath(streamUrl);
				}
				
				 handler.post(new Runnable() {
					public void run(){
						timeCnt = 0;
						// The tick re-posts itself every 20000 ms until message 0 is removed; the
						// first tick runs at once, so timeCnt reaches 2 about 20 seconds later and
						// that tick is logged.
						mHandler = new Handler() {
								
							public void handleMessage(Message msg) {
								timeCnt++;
								mHandler.sendEmptyMessageDelayed(0, 20000);
								if (timeCnt == 2 && WideCCTVActivity.this != null) {
									Log.e(TAG, "ACTIVITY : " + WideCCTVActivity.this);
								}
								}
							};
							
							mHandler.sendEmptyMessage(0);
							// mMediaController exists here because init ran before this thread was
							// started.
							mMediaController.hide();
							if ( infoText != null ) {
								infoText.setText(cctvCreateTime);
								infoText.setVisibility(View.VISIBLE);
							}
							if ( infohw != null ) {
								if ( !"".equals(boundName) && boundName != null ) {
									infohw.setText((roadName.replaceAll("고속도로", "선").
							        		replaceAll("고속화도로", "선")) + " (" + boundName + ")");
								} else {
									infohw.setText((roadName.replaceAll("고속도로", "선").
							        		replaceAll("고속화도로", "선")));
								}
							}
							if ( infohwimg != null ) {
								infohwimg.setText(roadNo);
								infohwimg.setTextColor(Color.WHITE);
								
								infohwimg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_road3));
								
									infohwimg.setVisibility(View.INVISIBLE);
								
							}
							
							if ( gallery != null ) {
								gallery.setVisibility(View.VISIBLE);
							}
							
							if ( videoProgressLayout != null ) {
								webView.setVisibility(View.INVISIBLE);
								webView.getSettings().setJavaScriptEnabled(true);
								videoProgressLayout.setVisibility(View.VISIBLE);
							}
					}
				});
				 
				 // Posted after the block above, so the WebView ends GONE even though that block
				 // made it INVISIBLE.
				 handler.post(new Runnable() {
					public void run(){
						webView.setVisibility(View.GONE);
					}	
				});
				 
				// Only a non-empty streamUrl is prepared; prepare blocks this thread until the
				// source is ready or fails.
				if ( "".equals(streamUrl) || streamUrl == null ) {
					
				} else {
					playVideo();
				}
				
				// Runs on this background thread; commit writes the preference synchronously.
				addRecentList();
			}
			
		};
		
		/**
		 * A Handler built without a Looper argument uses the Looper of the thread that creates it,
		 * here the thread that first initializes this class.
		 */
		static Handler handler = new Handler();
	
		/**
		 * Resets the flags, then sets path as the source and prepares synchronously; it does not
		 * start playback. The player is read once into a local, so a releaseMediaPlayer on another
		 * thread cannot null it mid-method; a player released meanwhile makes these calls throw
		 * IllegalStateException, which is logged.
		 */
		public static void playVideo() {	
			doCleanUp();
			
			MediaPlayer player = mMediaPlayer;
			if ( player == null ) {
				return;
			}
			try {
				player.setDataSource(path);
				player.prepare();
			} catch (IllegalArgumentException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			} catch (SecurityException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			} catch (IllegalStateException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			} catch (IOException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			}
			
		}
		
		/**
		 * Stores the URL as path and builds streamTimeLabel from the text between the first and
		 * second underscore: when that part is longer than 12 chars, its chars 9-10 and 11-12
		 * become "[HH:MM]". Example: "s_abcdefghi0930.mp4" gives "[09:30]". An empty URL or one
		 * without an underscore gives ""; a part of 12 chars or fewer leaves the whole URL as the
		 * label.
		 */
		public static void setVideoPath(String streamUrls) {
			path = streamUrls;
			streamTimeLabel = streamUrls;
			
			String[] urlParts = null;
			if ( "".equals(streamTimeLabel) || streamTimeLabel == null ) {
				
			} else {
				urlParts = streamTimeLabel.split("_");
			}
			
			if ( urlParts != null && urlParts.length > 1 ) {
				if ( urlParts[1].length() > 12 ) {
						String hour = urlParts[1].substring(9, 11);
						String min = urlParts[1].substring(11, 13);
						streamTimeLabel = "[" + hour + ":" + min + "]";
				} 
			} else {
				streamTimeLabel = "";
			}
		
		}
		
		/**
		 * init registers bufferListener, not this activity, so this method gets no updates from
		 * players built there.
		 */
		public void onBufferingUpdate(MediaPlayer mp, int percent) {}
			
		
		/**
		 * The end of a stream triggers no action.
		 */
		public void onCompletion(MediaPlayer mp) {
		}
	
		/**
		 * Zero sizes are ignored; once a real size is stored, returnRes hides the progress views
		 * on the UI thread, and playback starts here if onPrepared has already run.
		 */
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if ( width == 0 || height == 0 ) {
				return;
			}
			
			mIsVideoSizeKnown = true;
			mVideoWidth = width;
			mVideoHeight = height;
			runOnUiThread(returnRes);
			if ( mIsVideoReadyToBePlayed && mIsVideoSizeKnown ) {
				startVideoPlayback();
			}
		}
		
		
		/**
		 * Hides progress and clears the loading image from the preview so video frames show, then
		 * starts playback only if onVideoSizeChanged has already reported a size; a stream that
		 * never reports a non-zero size is not started.
		 */
		public void onPrepared(MediaPlayer mediaplayer) {
			videoProgressLayout.setVisibility(View.GONE);
			mIsVideoReadyToBePlayed = true;
			if ( mPreview != null ) {
				mPreview.setBackgroundResource(0);
			}
	
			runOnUiThread(returnRes);
			
			if ( mIsVideoReadyToBePlayed && mIsVideoSizeKnown ) {
				if ( mIsVideoSizeKnown ) {
					startVideoPlayback();
				}
			}
		}
		
		public void surfaceChanged(SurfaceHolder surfaceholder, int which, int i1, int i2) {
			
		}
	
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			
		}
	
		/**
		 * Each new surface gets a new player and a background run of playVideo for streamUrl, so
		 * when the surface is recreated after onPause released the player, playback resumes
		 * through here.
		 */
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			init();
			Thread thread = new Thread(null, playVideo, "Background");
			thread.start();
		}
	
		/**
		 * Posted to the UI thread through runOnUiThread: stops the tick, hides the progress
		 * layout, and hides the controller once the stream is both prepared and sized.
		 */
		private Runnable returnRes = new Runnable() {
			public void run() {
				if ( mHandler != null ) {
					mHandler.removeMessages(0);
				}
				if ( videoProgressLayout != null ) {
					videoProgressLayout.setVisibility(View.GONE);
				}
				if (null != mMediaController && mIsVideoReadyToBePlayed
						&& mIsVideoSizeKnown) {
					mMediaController.hide();
				}
			}
	
		};
	
		@Override
		protected void onPause() {
			super.onPause();
			
			// The player is released and the flags reset on pause; mPreview is cleared, so init
			// looks the view up again.
			releaseMediaPlayer();
			doCleanUp();
			if ( mPreview != null ) {
				mPreview = null;
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Restores the direction icon that matches the current isBound.
			if ( isBound ) {
				cctvchg.setImageResource(R.drawable.btn_down);
			} else {
				cctvchg.setImageResource(R.drawable.btn_up);
			}
		}
	
		@Override
	    protected void onStop() {
	    	super.onStop();
	    }
	    
		@Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Removes the pending tick so it does not keep re-posting after the activity is gone.
	        if ( mHandler != null ) {
	        	mHandler.removeMessages(0);
	        }
	       
	    }
		
		/**
		 * Releases and clears the static player, so any later code must check it for null; does
		 * nothing when no player exists.
		 */
		public static void releaseMediaPlayer() {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;	
			}
				
		}
		
		/**
		 * Forgets the last stream's size and readiness so the next source starts only after its
		 * own callbacks.
		 */
		private static void doCleanUp() {
			mVideoWidth = 0;
			mVideoHeight = 0;
			mIsVideoReadyToBePlayed = false;
			mIsVideoSizeKnown = false;
			
		}
		
		private void startVideoPlayback() {
			// Sizes the surface buffer to the reported video size before starting.
			holder.setFixedSize(mVideoWidth, mVideoHeight);
			if ( mMediaPlayer != null ) {
				mMediaPlayer.start();
			}
		}
		
		
		
		/**
		 * Returns 0 when no player exists.
		 */
		public int getAudioSessionId() {
			return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
		}

		/**
		 * The controller reads these to enable its pause button and disable both seek buttons.
		 */
		public boolean canPause() {
			return true;
		}
	
		
		public boolean canSeekBackward() {
			return false;
		}
	
		
		public boolean canSeekForward() {
			return false;
		}
	
		
		/**
		 * The buffered amount is the last value reported through bufferListener.
		 */
		public int getBufferPercentage() {
			if ( mMediaPlayer != null ) {
				return mBufferPercent;
			}
			
			return 0;
		}
	
		
		public int getCurrentPosition() {
			if ( mMediaPlayer != null ) {
				return mMediaPlayer.getCurrentPosition();
				}
			
			return 0;
		}
	
		
		public int getDuration() {
			if ( mMediaPlayer != null ) {
				return mMediaPlayer.getDuration();
			}
			
			return 0;
		}
	
		
		public boolean isPlaying() {
			if ( mMediaPlayer != null ) {
				return mMediaPlayer.isPlaying();
			}
			
			return false;
		}
	
		
		public void pause() {
			if ( mMediaPlayer != null ) {
				mMediaPlayer.pause();
			}
		}
	
		
		public void seekTo(int i) {
			if ( mMediaPlayer != null ) {
				mMediaPlayer.seekTo(i);
			}
		}
	
		
		/**
		 * The controller's start replaces the player and reloads the stream on a background
		 * thread instead of resuming. It does nothing while no player exists.
		 */
		public void start() {	
			if ( mMediaPlayer != null ) {
				releaseMediaPlayer();
				init();
				Thread thread = new Thread(null, playVideo, "Background");
				thread.start();
			}	
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
		   // Forwards configuration changes to mainLayout so it can adjust its own views.
		   super.onConfigurationChanged(newConfig);
		   mainLayout.getOnConfigurationChanged(newConfig);
		}
		
		/**
		 * Saves up to three recent roads as a JSON array in preferences: the current road first,
		 * then stored entries with a different roadNo in their stored order. Example: stored A, B,
		 * C with current B gives B, A, C; current D gives D, A, B. Without the key, only the
		 * current road is stored. A stored value must parse as a JSON array of objects that each
		 * have roadNo.
		 */
		public void addRecentList() {
			SharedPreferences pref = getSharedPreferences("ValleVel", Context.MODE_PRIVATE);
			String jsonRecentData = null;
			JsonArray recentRoadInfos = new JsonArray();

			JsonObject inRoadInfoObj = new JsonObject();

			inRoadInfoObj.addProperty("roadNo", roadNo);
			// groupName is stored under "roadName" and the static bound under "upLine".
			inRoadInfoObj.addProperty("roadName", groupName);
			inRoadInfoObj.addProperty("roadIdE", roadIdE);
			inRoadInfoObj.addProperty("roadIdS", roadIdS);
			inRoadInfoObj.addProperty("boundEName", boundEName);
			inRoadInfoObj.addProperty("boundSName", boundSName);
			inRoadInfoObj.addProperty("upLine", bound);
			
			recentRoadInfos.add(inRoadInfoObj);
			
			if (pref.contains("RECENT_WIDECCTVINFO")) {
				String jsonValue = pref.getString("RECENT_WIDECCTVINFO", "");
				
				JsonParser jsonParser = new JsonParser();
				JsonElement rootElem = jsonParser.parse(jsonValue);
				JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();
				
				for (int idx = 0; idx < tmp_recentRoadInfos.size(); idx++) {
					JsonObject roadInfoObj = tmp_recentRoadInfos.get(idx).getAsJsonObject();
					
					if (roadInfoObj.get("roadNo").getAsString().equals(roadNo) == false) {
						recentRoadInfos.add(roadInfoObj);
					}
					
					// Stops copying once three entries are held, which caps the list.
					if (recentRoadInfos.size() == 3) {
						break;
					}
				}
			}
			
			jsonRecentData = recentRoadInfos.toString();
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("RECENT_WIDECCTVINFO", jsonRecentData);
			editor.commit();
		}
		
		/**
		 * Downloads and decodes an image on the calling thread, returning null when the URL is
		 * malformed, the request fails or the data cannot be decoded; any opened connection is
		 * closed in the finally block.
		 */
		public Bitmap getBitmapFromURL(String imageUrl) {
			Bitmap bitmap = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(imageUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				
				InputStream input = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			} catch (MalformedURLException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			} catch (IOException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			} finally {
				if ( connection != null ) {
					connection.disconnect();
				}
			}
			
			return bitmap;
		}
		
		
		/**
		 * Taps show the controller with timeout 0, which keeps it visible until hide(), but only
		 * once the stream is prepared and sized.
		 */
		private View.OnClickListener previewOnClickListener =
		    new View.OnClickListener() {
		        public void onClick(View v) {
		            if (null != mMediaController && mIsVideoReadyToBePlayed
		                    && mIsVideoSizeKnown) {
		                mMediaController.show(0);
		            }
		        }
		    };
		
		/**
		 * Stores the percent for getBufferPercentage, which the controller polls.
		 */
		private MediaPlayer.OnBufferingUpdateListener bufferListener =
		    new MediaPlayer.OnBufferingUpdateListener() {
		        public void onBufferingUpdate(MediaPlayer mp, int percent) {
		            mBufferPercent = percent;
		        }
		    };

		/* Swipe */
		private static final int SWIPE_MIN_DISTANCE = 120;
		 private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		 private Context m_context;
		 private GestureDetector gestureScanner;
		 
		 private String myImage_url = "";
		 ImageView cctvchg;
		 ImageView cctvremark;
		 ImageView cctvfavorite;
		 ImageView cctvrefresh;

		 SpeedSidebarLayout speedlayout = null;
		 private static final int SWIPE_MAX_OFF_PATH = 250;

		 /**
		  * Static so the static clickList and playVideo() paths can update them; they refer to the
		  * views of the most recently created activity.
		  */
		 static TextView infoText;
		 static TextView infohw;
		 static TextView infohwimg;
		 int valueCnt = 0;
		 int cctvPosition = 0;
		 /**
		  * Static for the same reason as the text views above; several paths show and hide it from
		  * different threads through posted work.
		  */
		 static LinearLayout videoProgressLayout;
		 boolean cctvchgChk = false;
		 public boolean chkChangeRoute = false; 
		 /**
		  * Index of the gallery entry last chosen; the arrow buttons step from the gallery
		  * selection rather than from this value.
		  */
		 int widePosition = 0;
		 
		 /**
		  * Detects no gesture: every callback that returns a value returns false.
		  */
		 GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
			
				@Override
				public void onShowPress(MotionEvent e) {}
		 
				@Override
				public boolean onSingleTapUp(MotionEvent e) {					
					return false;
				}
			
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {					
					return false;
				}
			
				@Override
				public void onLongPress(MotionEvent e) {}
			
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					return false;
				}
			};

	/**
	 * One camera from the fetched JSON: cameraArea from CAMERA_AREA, linkId from LINK_ID, cctvId
	 * from CCTV_ID, grade from TRAFFIC_GRADE, imageUrl from IMG_A, streamUrl from MP4_A and time
	 * from CCTV_TIME.
	 */
	class CCTVItem {
		String cameraArea;
		String linkId; 
		String cctvId; 
		String grade; // 등급
		
		String imageUrl; // 이미지 URL
		String streamUrl; // 스트림 URL
		String time; 	 
		
		public CCTVItem(String cameraArea, String linkId, String cctvId, String grade, 
				String imageUrl, String streamUrl, String time) {
			this.cameraArea = cameraArea;
			this.linkId = linkId;
			this.cctvId = cctvId;
			this.grade = grade;
			
			this.imageUrl = imageUrl;
			this.streamUrl = streamUrl;
			this.time = time;
		}
	}

	/**
	 * Each of the three menu listeners shows the same one-button dialog saying the service is not
	 * offered for the current route; the button only dismisses it.
	 */
	private class MenuInfoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(WideCCTVActivity.this)
				.setMessage("현 노선은 서비스를 제공하지 않습니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		}
	}

	private class MenuNewsOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(WideCCTVActivity.this)
				.setMessage("현 노선은 서비스를 제공하지 않습니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		}
	}

	private class MenuOilOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(WideCCTVActivity.this)
				.setMessage("현 노선은 서비스를 제공하지 않습니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		}
	}
}
