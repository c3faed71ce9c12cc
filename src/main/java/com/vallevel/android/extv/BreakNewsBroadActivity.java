/*
 * Shows a list of weekend traffic broadcast videos and opens the chosen one in VideoActivity. Each
 * onResume posts REQUEST to mHandler, which starts a worker thread that downloads a JSON list,
 * fetches each entry's thumbnail and posts the finished list back as SHOW. SHOW_PROGRESS and
 * DISMISS_PROGRESS bracket that work so the progress bar shows while it runs. Only the handler, on
 * the main thread, replaces mArrayList and the adapter, and BroadAdapter reads mArrayList by row
 * position, so rows always reflect the list the last SHOW installed.
 */
package com.vallevel.android.extv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.util.LogManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreakNewsBroadActivity extends Activity {
	
	private static final String TAG = "BreakNewsBroadActivity";
	
	/**
	 * What codes handled by mHandler; only SHOW carries data, an ArrayList of BroadCastItem in
	 * msg.obj.
	 */
	private final int SHOW = 0;
	private final int SHOW_PROGRESS = 1;
	private final int DISMISS_PROGRESS = 2;
	private final int REQUEST = 3;
	
	
	/**
	 * Rows the adapter shows; each SHOW replaces the whole list rather than editing it in place.
	 */
	private ArrayList<BroadCastItem> mArrayList = null;
	private BroadAdapter adapter = null;
    private MediaPlayer mediaPlayer = null;
    private String url;
    private boolean isPlaying;
    private int lastPosition;
    private RelativeLayout videoLayer = null;
    private ProgressBar mProgressBar = null;
    private VideoView videoView = null;
    private View lastView = null;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breaknewsbroad);
		
		// Records a page view with the analytics logger; onDestroy calls its terminate hook.
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName("교통방송_" +
				"주말예보_" +
				"교통방송");
		amzLog.onViewPages(this);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mArrayList = new ArrayList<BroadCastItem>();
		// A non-empty url extra seeds one untitled row, but no adapter exists until the first
		// SHOW, which replaces the list with the server's entries.
		url = getIntent().getStringExtra("url");
		mediaPlayer = new MediaPlayer();
		
		if (null != url && url.length() > 0) {
			BroadCastItem item = new BroadCastItem("", url, null, "");
			mArrayList.add(item);
		}
		
		findViewById(R.id.breaknew_Back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		findViewById(R.id.breaknew_Home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing main screen, and
				// finish() removes this one as well.
				Intent i = new Intent(BreakNewsBroadActivity.this, VallevelNewMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
		
		videoLayer = (RelativeLayout) View.inflate(getBaseContext(), R.layout.video_layer, null);
		videoView = (VideoView) videoLayer.findViewById(R.id.videoView1);
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		// Once the video is ready, the shared progress bar is hidden.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressBar.setVisibility(View.INVISIBLE);
				
			}
		});
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on every resume, including the return from VideoActivity, so the list and
		// thumbnails are rebuilt each time.
		mHandler.sendEmptyMessage(REQUEST);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AMZLogEventAPI.onTerminate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case SHOW_PROGRESS:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
				
			case SHOW:
				// The fetch hands over the list it built; the one shown is never changed off the UI
				// thread.
				mArrayList = (ArrayList<BroadCastItem>) msg.obj;
				adapter = new BroadAdapter(getBaseContext(), R.layout.broad_list_item, mArrayList);
				((ListView) findViewById(R.id.listView1)).setAdapter(adapter);
				
				// The list is empty when the server sends no entries or when every thumbnail fetch
				// threw, because such entries are dropped; a dialog then replaces a blank screen.
				if (mArrayList.size() == 0) {
					AlertDialog d =new AlertDialog.Builder(BreakNewsBroadActivity.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.no_broad2))
					.setPositiveButton(getString(R.string.close),null)
					.create();
					d.show();
				}
				break;
				
			case DISMISS_PROGRESS:
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
				
			case REQUEST:
				
				// A new thread starts for each REQUEST, and it reports back only through mHandler
				// messages.
				new Thread(new Runnable() {
					
					@SuppressWarnings("null")
					@Override
					public void run() {
						
						HttpURLConnection con = null;
						
						try {
							// Posted first so the progress bar appears before any network wait.
							mHandler.sendEmptyMessage(SHOW_PROGRESS);
							
							String urlStr = "http://vod.traffic-broadcast.example:8080/broad/extv/api/broadvod.do?aes=x&type=weekend";

		    				URL url = new URL(urlStr);
		    				con = (HttpURLConnection) url.openConnection();
		    				// Ten-second connect and read timeouts; a timeout reaches the outer
		    				// catch, so no SHOW is sent and the previous list stays on screen.
		    				con.setConnectTimeout(10000);
		    				con.setReadTimeout(10000);
		    				con.connect();

		    				// Any status other than 200 skips the list entirely, while the finally
		    				// block still hides the progress bar.
		    				if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {

		    					final ArrayList<BroadCastItem> items = new ArrayList<BroadCastItem>();
							
								BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
								
								// Reads the whole body in chunks of up to 2048 chars before
								// parsing.
								char buff[] = new char[2048];
								StringBuffer sb = new StringBuffer();
								int i;
								while ((i = br.read(buff)) != -1) {
									sb.append(new String(buff, 0, i));
								}
								JSONObject object = new JSONObject(sb.toString());
								// The body must be an object holding a broadVodList array; a
								// missing key throws JSONException, caught below, and nothing is
								// shown.
								JSONArray array = object.getJSONArray("broadVodList");
									
								for (int j=0; j<array.length(); j++) {
									
									JSONObject json = array.getJSONObject(j);
									
									String title = json.getString("brd_title");
									String broadURL = "";
									String imageURL = "";
									
									// Splits the release string on dots, for example "4.4.2"
									// becomes ["4","4","2"].
									String []version = ("" + Build.VERSION.RELEASE).split("\\.");
									
									// Both _A fields are read for every entry whatever branch
									// follows, so an entry lacking either one aborts the whole
									// fetch through the outer catch.
									json.getString("brd_fileName_A");
									json.getString("brd_imageName_A");
									
									// Release "4.3" or any major version up to 3 takes the _A
									// fields; "4.4.2" fails both tests (4 is above 3) and takes
									// the _I fields.
									if ((version[0].equals("4") && version[1].equals("3")) || (Integer.parseInt(version[0]) <= 3)) {
										broadURL = json.getString("brd_fileName_A");
										imageURL = json.getString("brd_imageName_A");
									} else {
										broadURL = json.getString("brd_fileName_I");
										imageURL = json.getString("brd_imageName_I");
									}
									
									String date = json.getString("brd_start_time");
									
									// This parse sits outside the inner try, so a malformed
									// imageURL ends the whole loop via the outer catch and no list
									// is posted.
									URL imgURL = new URL(imageURL);
									HttpURLConnection conn = null;
									
									try {
										conn = (HttpURLConnection) imgURL.openConnection();
										conn.setConnectTimeout(10000);
										conn.setReadTimeout(10000);
										conn.connect();
										
										// A non-200 image response still keeps the entry, with the
										// bundled default icon.
										if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
											BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
											Bitmap bm = BitmapFactory.decodeStream(bis);
											bis.close();
											
											// decodeStream returns null for data it cannot decode,
											// so the default icon stands in.
											if (bm == null) {
												Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.broad_item_icon);
												BroadCastItem item = new BroadCastItem(title, broadURL, bitmap, date);
												items.add(item);
											} else {
												BroadCastItem item = new BroadCastItem(title, broadURL, bm, date);
												items.add(item);
											}
											
										} else {
											Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.broad_item_icon);
											BroadCastItem item = new BroadCastItem(title, broadURL, bitmap, date);
											items.add(item);
										}
										
									} catch (SocketTimeoutException e) {
										LogManager.getInstance().e("error", e.getMessage());
									} catch (Exception e) {
										LogManager.getInstance().e("error", e.getMessage());
									} finally {
										if (null != br) br.close();
										if (conn != null) conn.disconnect();
									}
									
								}
								
								// The built list is handed to the main thread; it is never touched
								// here after sending.
								mHandler.obtainMessage(SHOW, items).sendToTarget();
		    				}
							
						} catch (SocketTimeoutException e) {
							LogManager.getInstance().e("error", e.getMessage());
						} catch (Exception e) {
							LogManager.getInstance().e("error", e.getMessage());
						} finally {
							if (con != null) con.disconnect();
							// Runs on every exit path, so the progress bar is hidden even after a
							// failure.
							mHandler.sendEmptyMessage(DISMISS_PROGRESS);
						}
					}
				}).start();
				break;
			}
    	}
    };
	

	/**
	 * Binds BroadCastItem rows to broad_list_item views and opens the video when a row is tapped.
	 */
	class BroadAdapter extends ArrayAdapter<BroadCastItem> {

		public BroadAdapter(Context context, int textViewResourceId, List<BroadCastItem> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(BreakNewsBroadActivity.this.getBaseContext(), R.layout.broad_list_item, null);
			}
			
			// The position is stored as a string tag so the click listener can find its item;
			// recycled views get a fresh tag on every bind.
			convertView.setTag(Integer.toString(position));
			
			BroadCastItem item = mArrayList.get(position);
			((ImageView) convertView.findViewById(R.id.imageView1)).setImageBitmap(item.image);
			((TextView) convertView.findViewById(R.id.textView1)).setText(item.title);
			
			// The first 13 characters of date go to the day label and the rest to the time label;
			// a 16-character date gives 13 and 3.
			if (item.date.length() > 8) {
				((TextView) convertView.findViewById(R.id.textView2)).setText(getString(R.string.broad_day) + item.date.substring(0, 13));
				((TextView) convertView.findViewById(R.id.textView3)).setText(getString(R.string.broad_time) + item.date.substring(13));
			}
			
			((TextView) convertView.findViewById(R.id.textView3)).setVisibility(View.GONE);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Uses the tag set in getView, so the item matches the row's latest binding.
					BroadCastItem item = mArrayList.get(Integer.parseInt(v.getTag().toString()));
					
					String []prtocol = item.broadURL.split("/");
					
					try {
						AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(BreakNewsBroadActivity.this);
						// Both branches record the same page name; an empty broadURL makes
						// substring throw, which is logged below and the video still starts.
						if (item.broadURL.substring(0, 1).equals("h")) {
							amzLog.setPageName("ex_9_week");
						}else{
							amzLog.setPageName("ex_9_week");
						}
						amzLog.onViewPages(BreakNewsBroadActivity.this);
					} catch (NullPointerException e) {
						LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
					} catch (Exception e) {
						LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
					}
					
					// VideoActivity receives the stream URL and a "BreakNews" tag identifying this
					// screen as the caller.
					Intent intent = new Intent(getBaseContext(), VideoActivity.class);
					intent.putExtra("url", item.broadURL);
					intent.putExtra("videoTag", "BreakNews");
					
					startActivity(intent);
					
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Row data: title, stream URL, thumbnail bitmap and start-time string as received from the
	 * server.
	 */
	class BroadCastItem {

        String title;
        String broadURL;
        Bitmap image;
        String date;

        boolean isExpand;

        public BroadCastItem(String title, String broadURL, Bitmap image, String date) {
            this.title = title;
            this.broadURL = broadURL;
            this.image = image;
            this.date = date;
        }
    }
}
