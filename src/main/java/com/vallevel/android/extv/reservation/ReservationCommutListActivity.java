/*
 * Downloads the live broadcast list from a server on a worker thread and keeps the entries whose
 * BRD_TYPE matches the "timeType" extra, or every entry when that extra is "3". It shows them in a
 * list, and tapping a row returns that entry's position in the full server list to the caller.
 * mHandler drives the flow: REQUEST starts the download thread. That thread posts SHOW_PROGRESS,
 * then REFRESH and DISMISS_PROGRESS on success, or only DISMISS_PROGRESS on an exception.
 * mArrayList is filled by the worker and read by the adapter and the click listener.
 */
package com.vallevel.android.extv.reservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservationCommutListActivity extends Activity {

	/**
	 * Message codes for mHandler: REQUEST starts the download, REFRESH binds the adapter, and the
	 * last two show or hide the progress bar.
	 */
	private final int REQUEST = 0;
	private final int REFRESH = 1;
	private final int SHOW_PROGRESS = 2;
	private final int DISMISS_PROGRESS = 3;
	/**
	 * A row's time views in display order, so the i-th start time of an item goes into
	 * txtRscIds[i].
	 */
	private int[] txtRscIds = {R.id.textView2, R.id.textView3,
			                    R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7};
			                    
	/**
	 * The kept entries in server order, each carrying its server index.
	 */
	private ArrayList<BroadItem> mArrayList;

	private BroadCastAdapter mAdapter;

	private String mTimeType = "";
	
	private ProgressBar mProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_commute_list);

		// Registers this screen's page name and a page view with the analytics library.
		AMZLogEventAPI acecounter_eventAPI = AMZLogEventAPI
				.getInstance(ReservationCommutListActivity.this);
		acecounter_eventAPI.setPageName("방송예약목록_길라잡이");
		acecounter_eventAPI.onViewPages(ReservationCommutListActivity.this);

		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		
		mArrayList = new ArrayList<ReservationCommutListActivity.BroadItem>();

		// Decides which BRD_TYPE entries are kept; "3" keeps all of them.
		mTimeType = getIntent().getStringExtra("timeType");

		// Queued on the main looper, so the download thread starts after onCreate returns.
		mHandler.sendEmptyMessage(REQUEST);
		ListView listView = ((ListView) findViewById(R.id.listView1));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position in the full server list, which the add screen's spinner holds.
				intent.putExtra("position", mArrayList.get(position).index);
				// The server index is returned instead of the row position because filtering drops
				// entries. For example, with timeType "2", if server entries 0 to 2 are type 1 and
				// entry 3 is type 2, tapping the first row returns 3.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED.
	 */
	public void onBackEvent(View v) {
		finish();
	}

	public void onHomeEvent(View v) {
		Intent i = new Intent(this, VallevelNewMainActivity.class);
		// CLEAR_TOP removes the activities above an existing main screen instead of stacking a new
		// one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Created with the activity on the main thread, so every case below except the worker's own
	 * body runs on the UI thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REQUEST:
				new Thread(new Runnable() {

					@Override
					public void run() {
						HttpURLConnection connection = null;
						BufferedReader bufferedReader = null;
						
						try {
							mHandler.sendEmptyMessage(SHOW_PROGRESS);
							
							String defaultUrl = "http://broadcast.service.example/";
							String url = defaultUrl
									+ "getLiveBroadListResult.do";
							int responseCode = 0;

							URL u = new URL(url);

							connection = (HttpURLConnection) u
									.openConnection();
							// Ten seconds for connecting and for each read; a timeout lands in the
							// SocketTimeoutException branch.
							connection.setConnectTimeout(10000);
							connection.setReadTimeout(10000);
							connection.connect();

							responseCode = connection.getResponseCode();

							// Any status other than 200 skips parsing, but REFRESH is still sent
							// and binds the list as it stands.
							if (HttpURLConnection.HTTP_OK == responseCode) {
								bufferedReader = new BufferedReader(
										new InputStreamReader(
												connection.getInputStream(),
												"utf-8"));
								// Reads in 2048-character chunks until read returns -1 at the end
								// of the stream.
								char[] c = new char[2048];
								int returnedSize = 0;

								StringBuffer result = new StringBuffer();

								while (true) {
									returnedSize = bufferedReader.read(c);

									if (-1 == returnedSize) {
										break;
									}

									result.append(new String(c, 0,
											returnedSize));
								}

								// Expects a top-level liveBroadListResult array whose elements
								// hold BRD_NAME, BRD_TYPE and a BRD_ST_TM array of ST_TM objects.
								// A missing key throws, and the generic catch then skips REFRESH.
								JSONObject listObject = new JSONObject(
										result.toString());
								JSONArray listArray = listObject
										.getJSONArray("liveBroadListResult");

								for (int i = 0; i < listArray.length(); i++) {
									JSONObject object = listArray
											.getJSONObject(i);

									ArrayList<String> timeList = new ArrayList<String>();

									JSONArray timeArray = object
											.getJSONArray("BRD_ST_TM");
									for (int j = 0; j < timeArray.length(); j++) {
										JSONObject timeObject = timeArray
												.getJSONObject(j);
										timeList.add(timeObject
												.getString("ST_TM"));
									}

									BroadItem broadItem = null;
									String broadType = object
											.getString("BRD_TYPE");

									// An entry is kept when its type equals mTimeType, or for any
									// type when mTimeType is "3". With "1", type "2" entries are
									// left out.
									if (broadType.equals(mTimeType)) {
										broadItem = new BroadItem(
												object.getString("BRD_NAME"),
												timeList, broadType);
									} else if (broadType.equals(mTimeType)) {
										broadItem = new BroadItem(
												object.getString("BRD_NAME"),
												timeList, broadType);
									} else if (mTimeType.equals("3")) {
										broadItem = new BroadItem(
												object.getString("BRD_NAME"),
												timeList, broadType);
									}

									if (null != broadItem) {
										broadItem.index = i;
										mArrayList.add(broadItem);
									}
								}
							}

							// Sent before DISMISS_PROGRESS, and the Handler processes them in
							// order, so the list is bound before the bar hides.
							mHandler.sendEmptyMessage(REFRESH);
							mHandler.sendEmptyMessage(DISMISS_PROGRESS);
						} catch (SocketTimeoutException ste) {
							Log.e("error", ste.getMessage());
							mHandler.sendEmptyMessage(DISMISS_PROGRESS);
						} catch (Exception e) {
							Log.e("error", e.getMessage());
							mHandler.sendEmptyMessage(DISMISS_PROGRESS);
						} finally {
							if (null != bufferedReader) {
								try {
									bufferedReader.close();
								} catch (IOException ioe) {
									Log.e("error", ioe.getMessage());
								}
							}

							if (null != connection) {
								connection.disconnect();
							}
						}
					}
				}).start();
				break;

			case REFRESH:
				// Each REFRESH wraps the same mArrayList in a new adapter.
				mAdapter = new BroadCastAdapter(getBaseContext(),
						R.layout.row_reservation_365, mArrayList);
				((ListView) findViewById(R.id.listView1)).setAdapter(mAdapter);
				break;
				
			case SHOW_PROGRESS:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			
			case DISMISS_PROGRESS:
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Builds each row by inflating a fresh view, either a header layout or a plain item layout,
	 * then fills in the title, the name and the start times.
	 */
	class BroadCastAdapter extends ArrayAdapter<BroadItem> {

		public BroadCastAdapter(Context context, int textViewResourceId,
				List<BroadItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			BroadItem item = mArrayList.get(position);

			// Header layout for row 0 of type 1, 2 or 3, and for row 7 when it is type 2. For
			// example, in a "3" list, row 7 of type "2" gets a header.
			if ((position == 0 && item.type.equals("1"))
					|| (position == 0 && item.type.equals("2"))) {
				view = View.inflate(getBaseContext(),
						R.layout.broadcast_list_header_item, null);
			} else if ((position == 0 && item.type.equals("3"))
					|| (position == 7 && item.type.equals("2"))) {
				view = View.inflate(getBaseContext(),
						R.layout.broadcast_list_header_item, null);
			} else {
				view = View.inflate(getBaseContext(),
						R.layout.broadcast_list_item, null);
			}

			// The type picks the section title; any other type leaves textView8 as inflated.
			if (item.type.equals("1")) {
				((TextView) view.findViewById(R.id.textView8)).setText(getString(R.string.commut_title1));
			} else if (item.type.equals("2")) {
				((TextView) view.findViewById(R.id.textView8)).setText(getString(R.string.commut_title2));
			} else if (item.type.equals("3")) {
				((TextView) view.findViewById(R.id.textView8)).setText(getString(R.string.commut_title3));
			}

			((TextView) view.findViewById(R.id.textView1))
					.setText(item.broadName);

			// Time views past the end of broadTimeList keep their layout text.
			for (int i = 0; i < item.broadTimeList.size(); i++) {
				((TextView) view.findViewById(txtRscIds[i]))
						.setText(item.broadTimeList.get(i));
			}

			return view;
		}

	}

	/**
	 * One broadcast entry: its name, its start times, its BRD_TYPE and its position in the server
	 * array.
	 */
	class BroadItem {
		String broadName;
		ArrayList<String> broadTimeList;
		String type;
		int index;

		public BroadItem(String broadName, ArrayList<String> broadTime,
				String type) {
			this.broadName = broadName;
			this.broadTimeList = broadTime;
			this.type = type;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics session opened in onCreate.
		AMZLogEventAPI.onTerminate();
	}

}
