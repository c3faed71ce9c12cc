/*
 * Loads lists of video entries from a remote JSON service on background threads and tells a
 * caller-supplied Handler when a list is ready. setCategory posts a message to the internal
 * mHandler. Its handleMessage starts a worker thread for the INFO, SAFETY or NEWS request. Each
 * worker parses the returned array, fetches one thumbnail per entry and fills shared lists that
 * the getters hand out directly. Workers post follow-up messages back to mHandler, so INFO can
 * chain into SAFETY, and the INFO and SAFETY chains end by forwarding SHOW to the caller. destroy
 * makes every later message a no-op.
 */
package com.vallevel.android.extv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallevel.android.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtvUsefulData {
	/**
	 * Combined list for the caller: the INFO worker empties it after an OK list response, then
	 * INFO and SAFETY workers append to it from their own threads.
	 */
	private ArrayList<UsefulItem> mArrayList = null;
	private ArrayList<UsefulItem> mNewsList = null;
	private ArrayList<UsefulItem> mSafeList = null;
	private ArrayList<UsefulItem> mInfoList = null;
	private Context mContext;
	private Handler mMainHalder;
	/**
	 * Message codes for mHandler; SHOW is also the what value forwarded to the caller's handler,
	 * so the caller receives 0 when data is ready.
	 */
	private final int SHOW = 0;
	private final int SHOW_PROGRESS = 1;
	private final int DISMISS_PROGRESS = 2;
	private final int INFO = 4;
	private final int NEWS = 5;
	private final int SAFETY = 6;
	/**
	 * Set by setCategory for any type other than 0 or 1; it makes a finished INFO fetch post
	 * SAFETY instead of SHOW, so both categories load one after the other.
	 */
	private boolean mInfoSafety = false;
	/**
	 * Volatile because destroy writes it on the caller's thread while handleMessage reads it; once
	 * true, every later message is dropped, including those posted by workers still running.
	 */
	private volatile boolean mDestroyed = false;

	/**
	 * Built with the no-argument Handler constructor, so its messages run on the Looper of the
	 * thread that creates this object; each network request runs on a new Thread started from
	 * here.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (mDestroyed) return;
			switch (msg.what) {
            case SHOW:
                Log.d("Mira", "ExtvUsefulData SHOW");
                // Only signals readiness; the caller reads the results through the getters.
                mMainHalder.sendEmptyMessage(SHOW);
                return;
        	case INFO:
    	    	Thread thread = new Thread(new Runnable() {
    	    		public void run() {
    	    		
    	    			Log.d("Mira", "ExtvUsefulData");
    	    			String address = null;
    					HttpURLConnection con = null;
    					URL url = null;
    					BufferedReader br = null;
    	    			
    	    			try {
    						address = "http://media.highway-tv.example:8080/broad/extv/api/broadvod.do?aes=x&type=info";
    						url = new URL(address);
    						con = (HttpURLConnection)url.openConnection();
    						con.setConnectTimeout(10000);
    			            con.setReadTimeout(10000);
    						con.connect();
    						Log.d("Mira", "con.getResponseCode() = " + con.getResponseCode());
    						if(HttpURLConnection.HTTP_OK == con.getResponseCode()) {
    							// Emptying the combined list here makes a repeated INFO request
    							// replace its earlier entries instead of appending; it happens
    							// only after an OK status, so a failed request leaves the previous
    							// contents.
    							if(mArrayList.size() > 0)
    								mArrayList.clear();
    							br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
    							char[] buff = new char[1024 * 2];
    							int cnt = 0;
    							StringBuffer stb = new StringBuffer();
    							// Reads the body in chunks of up to 2048 chars until read returns
    							// -1; a 5000-char body arrives as 2048, 2048 and 904 chars,
    							// appended in order before parsing.
    							while(true) {
    								cnt = br.read(buff);
    								if(-1 == cnt)
    									break;
    								stb.append(new String(buff, 0, cnt));
    							}
    							// A missing key throws JSONException, which the outer catch turns
    							// into SHOW; entries added before the bad one stay in the lists.
    							JSONObject jObj = new JSONObject(stb.toString());
    							JSONArray jAryChn = jObj.getJSONArray("broadVodList");
    							for(int i = 0; i < jAryChn.length(); i++) {
    								JSONObject jChannel = jAryChn.getJSONObject(i);
    								// Prepends a fixed label to the server title; the SAFETY
    								// branch uses a different label.
    								String chTitle = "[\uc774\uc6a9\uc548\ub0b4]" + jChannel.getString("brd_title");
    	    						String chData = jChannel.getString("brd_fileName_A");
    	    						String chImage = jChannel.getString("brd_imageName_A");
    	    						// Example: RELEASE "5.1" splits into ["5","1"], which is not
    	    						// 4.3, and 5 > 3, so the _I fields are used; "4.3" keeps the
    	    						// _A fields.
    	    						String[] parts = android.os.Build.VERSION.RELEASE.toString().split("\\.");
    	    						// Android 4.3 and 3.x or older get the "_A" files, newer versions the "_I" files
    	    						if((parts[0].equals("4") && parts[1].equals("3")) || (Integer.parseInt(parts[0]) <= 3)) {
    	    							chData = jChannel.getString("brd_fileName_A");
        	    						chImage = jChannel.getString("brd_imageName_A");
    	    						} else {
    	    							chData = jChannel.getString("brd_fileName_I");
    	    	    					chImage = jChannel.getString("brd_imageName_I");
    	    						}
    	    						String reg_date = jChannel.getString("brd_start_time");
    	    						
    	    						// Thumbnails are fetched one entry at a time inside the loop,
    	    						// each with its own 10-second connect and read timeouts.
    	    						URL Url = new URL(chImage);
    								HttpURLConnection conn = null;
    								try {
    									conn = (HttpURLConnection)Url.openConnection();
    									conn.setConnectTimeout(10000);
    						            conn.setReadTimeout(10000);
    									conn.connect();
    									if(HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
    										BufferedInputStream bfis = new BufferedInputStream(conn.getInputStream());
    										Bitmap bm = BitmapFactory.decodeStream(bfis);
    										bfis.close();
    										// A failed decode or a non-OK image response falls
    										// back to the bundled icon, so the entry is still
    										// listed; only an exception during the image fetch
    										// drops the entry, because the catches below add
    										// nothing.
    										if(null == bm) {
    											bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_item_icon);
    											UsefulItem item = new UsefulItem("info", chTitle, chData, bm, reg_date);
        										mArrayList.add(item);
        										mInfoList.add(item);
    										} else {
    											UsefulItem item = new UsefulItem("info", chTitle, chData, bm, reg_date);
        										mArrayList.add(item);
        										mInfoList.add(item);
    										}
    									} else {
											Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_item_icon);
    										UsefulItem item = new UsefulItem("info", chTitle, chData, bm, reg_date);
    										mArrayList.add(item);
    										mInfoList.add(item);
    									}
    								} catch (SocketTimeoutException e) {
    						        	Log.e("Mira", e.getMessage());
    								} catch (Exception e) {
    									Log.e("Mira", e.getMessage());
    								} finally {
    									if(conn!=null)
    										conn.disconnect();
    							    } 
    							}
    						}
    						// Reached after a non-OK list response as well; in chained mode it
    						// hands off to SAFETY, otherwise it tells the caller to show.
    						if(mInfoSafety)
    							mHandler.sendEmptyMessage(SAFETY);
    						else
    						{
    							mHandler.sendEmptyMessage(SHOW);
    						}
    	    			} catch (SocketTimeoutException e) {
    			        	// On a failed list request the chain stops here: SHOW is posted even
    			        	// when mInfoSafety is set, so SAFETY is not loaded.
    			        	mHandler.sendEmptyMessage(SHOW);
    					} catch (Exception e) {
    						mHandler.sendEmptyMessage(SHOW);
    					} finally {
    						// Runs on the success path and after either catch, so the reader and
    						// connection are released on every exit.
    						try {if(br!=null)br.close();} catch (IOException e) {}
    						if(con!=null)con.disconnect();
    					}
    	    			
    	    		}
    	    	});
    	        thread.start();
    			return;
        	// Fetches the broadCastList feed, emptying mNewsList after an OK status; this branch
        	// posts no follow-up message, so nothing chains after it.
        	case NEWS:
        		Thread newsRen = new Thread(new Runnable() {
        			public void run() {
        				String address = null;
        				HttpURLConnection con = null;
        				URL url = null;
        				BufferedReader br = null;
        				
        				try {
							address = "http://media.highway-tv.example:8080/broad/extv/api/broadcast.do?aes=x&type=acc";
							url = new URL(address);
							con = (HttpURLConnection)url.openConnection();
							con.setConnectTimeout(10000);
				            con.setReadTimeout(10000);
							con.connect();
							
							if(HttpURLConnection.HTTP_OK == con.getResponseCode()) {
								if(mNewsList.size() > 0)
									mNewsList.clear();
								
								br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
								char[] buff = new char[1024 * 2];
								int cnt = 0;
								StringBuffer stb = new StringBuffer();
								while(true) {
									cnt = br.read(buff);
									if(-1 == cnt)
										break;
									stb.append(new String(buff, 0, cnt));
								}
								JSONObject jObj = new JSONObject(stb.toString());
								JSONArray jAry = jObj.getJSONArray("broadCastList");
								for(int i = 0; i < jAry.length(); i++) {
									JSONObject jChannel = jAry.getJSONObject(i);
									String chTitle = jChannel.getString("brd_title");
									String chData = jChannel.getString("brd_fileName_A");
									String chImage = jChannel.getString("brd_imageName_A");
		    						
		    						String[] parts = android.os.Build.VERSION.RELEASE.toString().split("\\.");
		    						// Android 4.3 and 3.x or older get the "_A" files, newer versions the "_I" files
		    						if((parts[0].equals("4") && parts[1].equals("3")) || (Integer.parseInt(parts[0]) <= 3)) {
		    							chData = jChannel.getString("brd_fileName_A");
		    							chImage = jChannel.getString("brd_imageName_A");
		    						} else {
		    							chData = jChannel.getString("brd_fileName_I");
		    							chImage = jChannel.getString("brd_imageName_I");
		    						}
		    						String reg_date = jChannel.getString("brd_start_time");
		    						
		    						URL Url = new URL(chImage);
									HttpURLConnection conn = null;
									try {
										conn = (HttpURLConnection)Url.openConnection();
										conn.setConnectTimeout(10000);
							            conn.setReadTimeout(10000);
										conn.connect();
										if(HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
											BufferedInputStream bfis = new BufferedInputStream(conn.getInputStream());
											Bitmap bm = BitmapFactory.decodeStream(bfis);
											bfis.close();
											if (bm == null) {
												bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_item_icon);
											}
										} else {
											Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_item_icon);
											UsefulItem item = new UsefulItem("safe", chTitle, chData, bm, reg_date);
											mArrayList.add(item);	
										}
									} catch (SocketTimeoutException e) {
							        	Log.e("Mira", e.getMessage());
									} catch (Exception e) {
										Log.e("Mira", e.getMessage());
									} finally {
										if(conn!=null)
											conn.disconnect();
								    }
								}
							}
        				} catch (SocketTimeoutException e) {
        		        	Log.e("Mira", e.getMessage());
        				} catch (Exception e) {
        					Log.e("Mira", e.getMessage());
        				} finally {
        					try {if(br!=null)br.close();} catch (IOException e) {Log.e("Mira", e.getMessage());}
        					if(con!=null)con.disconnect();
        				}
        			}
        		});
        		newsRen.start();
            	return;
        	// Loads safety entries and appends them to the combined list without clearing it, so
        	// after a chained INFO fetch the combined list holds INFO entries followed by SAFETY
        	// entries.
        	case SAFETY:
        		Thread safetyThread = new Thread(new Runnable() {
        			public void run() {
        				Log.d("Mira", "SAFETY");
        				
        				String address = null;
        				HttpURLConnection con = null;
        				URL url = null;
        				BufferedReader br = null;
        				
        				try {
							address = "http://media.highway-tv.example:8080/broad/extv/api/broadvod.do?aes=x&type=safe";
							url = new URL(address);
							con = (HttpURLConnection)url.openConnection();
							con.setConnectTimeout(10000);
				            con.setReadTimeout(10000);
							con.connect();
							
							if(HttpURLConnection.HTTP_OK == con.getResponseCode()) {
								br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
								char[] buff = new char[1024 * 2];
								int cnt = 0;
								StringBuffer stb = new StringBuffer();
								while(true) {
									cnt = br.read(buff);
									if(-1 == cnt)
										break;
									stb.append(new String(buff, 0, cnt));
								}
								JSONObject jObj = new JSONObject(stb.toString());
								JSONArray jAry = jObj.getJSONArray("broadVodList");
								for(int i = 0; i < jAry.length(); i++) {
									JSONObject jChannel = jAry.getJSONObject(i);
									// Same per-entry handling as INFO, with a different fixed
									// title label.
									String chTitle = "[\uad50\ud1b5\uc548\uc804]" + jChannel.getString("brd_title");
									String chData = jChannel.getString("brd_fileName_A");
		    	    				String chImage = jChannel.getString("brd_imageName_A");
		    	    					
		    	    				String[] parts = android.os.Build.VERSION.RELEASE.toString().split("\\.");
		    	    				// Android 4.3 and 3.x or older get the "_A" files, newer versions the "_I" files
		    	    				if((parts[0].equals("4") && parts[1].equals("3")) || (Integer.parseInt(parts[0]) <= 3)) {
		    	    					chData = jChannel.getString("brd_fileName_A");
		    	    					chImage = jChannel.getString("brd_imageName_A");
		    	    				} else {
		    	    					chData = jChannel.getString("brd_fileName_I");
		    	    					chImage = jChannel.getString("brd_imageName_I");
		    	    				}
		    	    				String reg_date = jChannel.getString("brd_start_time");
		    	    						
		    	    				URL Url = new URL(chImage);
									HttpURLConnection conn = null;
									try {
										conn = (HttpURLConnection)Url.openConnection();
										conn.setConnectTimeout(10000);
							            conn.setReadTimeout(10000);
										conn.connect();
										if(HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
											Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(conn.getInputStream()));
											if(null == bm) {
												bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_item_icon);
												UsefulItem item = new UsefulItem("safe", chTitle, chData, bm, reg_date);
												mArrayList.add(item);
												mSafeList.add(item);
											} else {
												UsefulItem item = new UsefulItem("safe", chTitle, chData, bm, reg_date);
												mArrayList.add(item);
												mSafeList.add(item);
											}
										} else {
											Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_item_icon);
											UsefulItem item = new UsefulItem("safe", chTitle, chData, bm, reg_date);
											mArrayList.add(item);
											mSafeList.add(item);
										}
									} catch (SocketTimeoutException e) {
							        	Log.e("Mira", e.getMessage());
									} catch (Exception e) {
										Log.e("Mira", e.getMessage());
									} finally {
										if(conn!=null)
											conn.disconnect();
								    }
								}
							}
							// SAFETY is the last step of every chain: it posts SHOW whether the
							// list request succeeded, returned a non-OK status or threw an
							// exception.
							mHandler.sendEmptyMessage(SHOW);
        				} catch (SocketTimeoutException e) {
        					mHandler.sendEmptyMessage(SHOW);
        		        	Log.e("Mira", e.getMessage());
        				} catch (Exception e) {
        					mHandler.sendEmptyMessage(SHOW);
        					Log.e("Mira", e.getMessage());
        				} finally {
        					try {if(br!=null)br.close();} catch (IOException e) {Log.e("Mira", e.getMessage());}
        					if(con!=null)con.disconnect();
        				} 
        			}
        		});
        		safetyThread.start();
            	return;
			}

		}
	};
	
	/**
	 * The four lists are created once here and never reassigned, so references returned by the
	 * getters stay valid for the object's life; the Handler passed in is the one that receives
	 * SHOW.
	 */
	public ExtvUsefulData(Context context, Handler halder) {
		mArrayList = new ArrayList<UsefulItem>();
		mNewsList = new ArrayList<UsefulItem>();
		mSafeList = new ArrayList<UsefulItem>();
		mInfoList = new ArrayList<UsefulItem>();
		mContext = context;
		mMainHalder = halder;
	}
	
	/**
	 * Type 0 loads INFO only, 1 loads SAFETY only, and any other value loads INFO then SAFETY.
	 * Example: setCategory(2) posts INFO and sets mInfoSafety, so the INFO worker posts SAFETY and
	 * the SAFETY worker posts SHOW. The flag is never cleared, so a later setCategory(0) also
	 * chains into SAFETY.
	 */
	public void setCategory(int type) {
		if (0 == type){
			mHandler.sendEmptyMessage(INFO);
		} else if (1 == type) {
			mHandler.sendEmptyMessage(SAFETY);
		} else {
	        mHandler.sendEmptyMessage(INFO);
			mInfoSafety = true;
		}
	}
	
	/**
	 * Returns the live list that worker threads modify, not a copy; read it after SHOW arrives.
	 */
	public ArrayList<UsefulItem> getUsefulData() {
		return mArrayList;
	}
	
	public ArrayList<UsefulItem> getNewsList() {
		return mNewsList;
	}
	
	public ArrayList<UsefulItem> getInfoList() {
		return mInfoList;
	}
	
	public ArrayList<UsefulItem> getSafeList() {
		return mSafeList;
	}

	/**
	 * Sets the flag first so a message that is already being dispatched does nothing; threads
	 * already running are not stopped and still fill the lists, but their posts are ignored.
	 */
	public void destroy() {
		mDestroyed = true;
		// The four codes that handleMessage acts on.
		final int[] hasmess = { SHOW, INFO, NEWS, SAFETY};
		final int count = hasmess.length;
		for (int i = 0; i < count; ++i) {
	        if (mHandler.hasMessages(hasmess[i]))
	                mHandler.removeMessages(hasmess[i]);
		}
	}
}
