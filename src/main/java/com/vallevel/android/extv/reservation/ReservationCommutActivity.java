/*
 * Lists the user's saved commute-time traffic broadcast bookings from the local broadbook table,
 * one entry per broadcast code, and lets the user switch each booking's daily alarms on or off,
 * edit it or delete it. Each onResume posts REQUEST to mHandler, which fetches the live broadcast
 * list on a worker thread into broadList and then posts QUERY; the catch blocks post QUERY too.
 * QUERY runs on the main thread: it rebuilds bookList from the database, copies changed names and
 * play times from broadList back into the table, and installs a new BookAdapter. broadList is
 * shared between the worker thread and the handler and is locked on itself; bookList is shared by
 * the handler, the adapter and its click listeners.
 */
package com.vallevel.android.extv.reservation;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vellanix.android.sql.BookMarkDBHelper;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservationCommutActivity extends Activity {
	private static final String TAG = "ReservationCommutActivity";
	/**
	 * Message codes for mHandler: REQUEST starts the network fetch, QUERY rebuilds the list from
	 * the database, and the last two show and hide the progress bar.
	 */
	private final int REQUEST = 0;
	private final int QUERY = 1;
	private final int SHOW_PROGRESS = 2;
	private final int DISMISS_PROGRESS = 3;
	/**
	 * One entry per broadcast code. The adapter is built over this same list, so flag changes on
	 * its items appear after notifyDataSetChanged.
	 */
	private ArrayList<BroadBookItem> bookList = null;
	private BookMarkDBHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private BookAdapter bookAdapter = null;
	private AlarmManager mAlarmManager = null;
	/**
	 * Live broadcast data from the server. It is written by the worker thread and read by QUERY,
	 * both holding its lock.
	 */
	private ArrayList<BroadCastItem> broadList = null;

	private ProgressBar mProgressBar = null;
	private TextView mEmptyTextView = null;
	private TextView mTextView3 = null;

	/**
	 * Sent to the add screen. It stays "N" until the event_success preferences hold a non-empty
	 * event_check value.
	 */
	private String mEventUser = "N";

	/**
	 * Constructed with the activity on the main thread, so all four messages are handled there;
	 * the worker thread only posts messages to it and never touches views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST) {
				// 서버에 방송사 정보 요청
				Thread thread = new Thread(new Runnable() {
					public void run() {
						HttpURLConnection conn = null;
						BufferedReader br = null;
						try {
							// Posted rather than called so that the progress bar is changed on the
							// main thread.
							mHandler.sendEmptyMessage(SHOW_PROGRESS);
							StringBuffer sb = new StringBuffer();
							String strURL = "http://broadcast.example/getLiveBroadListResult.do";
							URL url = new URL(strURL);
							conn = (HttpURLConnection) url.openConnection();
							// A connect or read timeout after 10 seconds lands in the
							// SocketTimeoutException catch, which still posts QUERY, so the saved
							// bookings are shown without the server data.
							conn.setConnectTimeout(10000);
							conn.setReadTimeout(10000);
							conn.connect();

							// Only a 200 response replaces broadList; any other code keeps the
							// previous contents and goes straight to QUERY.
							if (conn.HTTP_OK == conn.getResponseCode()) {
								ArrayList<BroadCastItem> fetched = new ArrayList<BroadCastItem>();

								br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
								char[] buff = new char[2048];
								int i = 0;

								// Reads 2048 chars at a time until -1, because the whole body is
								// needed before the JSON can be parsed.
								while ((i = br.read(buff)) != -1) {
									sb.append(new String(buff, 0, i));
								}

								// A missing key or a non-array liveBroadListResult throws a
								// JSONException here, which the generic catch handles. broadList
								// is untouched, because parsing only fills the local list.
								JSONObject json = new JSONObject(sb.toString());
								JSONArray array = json.getJSONArray("liveBroadListResult");
								for (int idx = 0; idx < array.length(); idx++) {
									JSONObject broadObj = array.getJSONObject(idx);
									BroadCastItem item = new BroadCastItem(
											broadObj.getString("BRD_CD"),
											broadObj.getString("BRD_NAME"),
											broadObj.getString("PLAY_TM"));
									fetched.add(item);
								}

								// The new data is swapped in under the lock in one step, so QUERY
								// never sees a half-filled list.
								synchronized (broadList) {
									if (broadList.size() > 0) broadList.clear();
									broadList.addAll(fetched);
								}
							}
							mHandler.sendEmptyMessage(QUERY);
						} catch (SocketTimeoutException ste) {
							Log.e("error", ste.getMessage());
							mHandler.sendEmptyMessage(QUERY);
						} catch (Exception e) {
							Log.e("error", e.getMessage());
							mHandler.sendEmptyMessage(QUERY);
						} finally {
							if (br != null) {
								try {
									br.close();
								} catch (IOException ie) {
									Log.e("error", ie.getMessage());
								}
							}

							if (conn != null) conn.disconnect();
						}
					}
				});
				thread.start();
			}
			else if (msg.what == QUERY) {
				try {
					// Columns are read by position: 1 broadcast code, 2 road name, 3 time, 4 day
					// number, 7 on/off flag, 8 play time. Grouping below starts a new item
					// whenever the code differs from the previous row, so rows of one code must
					// arrive together.
					String query = "select * from broadbook order by roadName desc";
					Cursor result = database.rawQuery(query, null);
					String brdCd = "";
					BroadBookItem item = null;
					ArrayList<String> timeList = null;
					ArrayList<Integer> dayList = null;
					bookList.clear();
					// Example: rows (A,07:30,day 1), (A,07:30,day 2), (A,08:00,day 1) give one
					// item A with timeList [07:30, 08:00] and dayList [1, 2].
					while (result.moveToNext()) {
						if (!brdCd.equals(result.getString(1))) {
							item = new BroadBookItem(result.getString(1), result.getString(2));
							timeList = new ArrayList<String>();
							dayList = new ArrayList<Integer>();
						}

						if (timeList.size() == 0) {
							timeList.add(result.getString(3));
						}
						else {
							// A time is compared only with the last time added, while a day is
							// checked against the whole list with contains.
							if (!timeList.get(timeList.size() - 1).equals(result.getString(3))) {
								timeList.add(result.getString(3));
							}
						}
						if (dayList.size() == 0) {
							dayList.add(result.getInt(4));
						}
						else {
							if (!dayList.contains(result.getInt(4))) {
								dayList.add(result.getInt(4));
							}
						}

						// isSet and playTime are overwritten on each row of a group, so the
						// group's last row decides them.
						if (result.getInt(7) == 1) item.isSet = true;
						else item.isSet = false;
						item.playTime = Integer.toString(result.getInt(8));

						// The item is added on its group's first row only. Later rows still reach
						// it because timeList and dayList are the same list objects the item
						// holds.
						if (!brdCd.equals(result.getString(1))) {
							item.setTimeList(timeList);
							item.setDayList(dayList);
							bookList.add(item);
						}

						// Updated after both code checks above, so those checks compare against
						// the previous row.
						brdCd = result.getString(1);
					}
					result.close();

					// For each live broadcast whose code matches a saved entry, a differing name
					// or play time is written both to the table and to the item, so the list and
					// the database agree.
					synchronized (broadList) {
					for(int i=0;i<broadList.size();i++){
						BroadCastItem broadCastItem = broadList.get(i);
						for(int j=0;j<bookList.size();j++){
							if(broadCastItem.getBrdCd().equals(bookList.get(j).brdCd) && !broadCastItem.getBrdName().equals(bookList.get(j).roadName)){
								String query1 = "update broadbook set roadname = ? where brdcd = ?";
								database.execSQL(query1, new Object[] { broadCastItem.getBrdName(), bookList.get(j).brdCd });
								bookList.get(j).roadName=broadCastItem.getBrdName();
							}
							if(broadCastItem.getBrdCd().equals(bookList.get(j).brdCd) && !broadCastItem.getPlayTime().equals(bookList.get(j).playTime)){
								String query1 =  "update broadbook set playtime = ? where brdcd = ?";
								database.execSQL(query1, new Object[] { broadCastItem.getPlayTime(), bookList.get(j).brdCd });
								bookList.get(j).playTime=broadCastItem.getPlayTime();
							}
						}
					}
					}

					// A new adapter is set on every QUERY; it shares bookList rather than copying
					// it.
					bookAdapter = new BookAdapter(getBaseContext(), R.layout.row_reservation_365, bookList);
					ListView listView = (ListView) findViewById(R.id.listView1);
					listView.setAdapter(bookAdapter);

					// Sent on success and from every catch, so the progress bar is hidden even
					// when the query fails.
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				} catch (SQLException sqle) {
					Log.e("error", sqle.getMessage());
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				} catch (NullPointerException npe) {
					Log.e("error", npe.getMessage());
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				} catch (Exception e) {
					Log.e("error", e.getMessage());
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				}
			}
			else if (msg.what == SHOW_PROGRESS) {// 프로그래스 시작.
				mProgressBar.setVisibility(View.VISIBLE);
			}
			else if (msg.what == DISMISS_PROGRESS) {// 프로그래스 종료.
				mProgressBar.setVisibility(View.INVISIBLE);
				// The empty-state text and textView3 are chosen by whether any booking was loaded.
				if (bookList.size() > 0) {
					mEmptyTextView.setVisibility(View.GONE);
					mTextView3.setVisibility(View.VISIBLE);
				}
				else {
					mEmptyTextView.setVisibility(View.VISIBLE);
					mTextView3.setVisibility(View.GONE);
				}

			}
			
			// Expand every entry that shares the first entry's road name
			for(int i=0; i < bookList.size(); i++){
				// This loop runs after every message of any kind. Its body runs only on a
				// non-empty list, so get(0) is never read on an empty one. It only sets flags to
				// true and never clears them.
				if(bookList.get(i).roadName.equals(bookList.get(0).roadName)){
					bookList.get(i).layout2_visible = true;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields used by mHandler are set here. onCreate runs before onResume posts REQUEST,
		// so they exist before any message is handled.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_commute);
		
		AMZLogEventAPI amz = AMZLogEventAPI.getInstance(this);
		amz.setPageName("교통방송예약_교통방송_Commute");
		amz.onViewPages(this);

		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		bookList = new ArrayList<BroadBookItem>();
		dbHelper = new BookMarkDBHelper(getBaseContext());
		// The writable database stays open for the whole activity and is closed through dbHelper
		// in onDestroy.
		database = dbHelper.getWritableDatabase();
		broadList = new ArrayList<BroadCastItem>();

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mEmptyTextView = (TextView) findViewById(R.id.empty_textview);
		mTextView3 = (TextView) findViewById(R.id.textView3);

		View addView = findViewById(R.id.relativeLayout1);
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The preference is read on each click, so a value saved after onCreate is picked
				// up. An empty value keeps the previous mEventUser.
				SharedPreferences prefs_event = getSharedPreferences("event_success", Context.MODE_PRIVATE);
				String status = prefs_event.getString("event_check", "");
				if(!status.equals("")){
					mEventUser = status;
				}
				
				Intent intent = new Intent(getBaseContext(), ReservationCommutAddActivity.class);
				// The edit button below sends the same timeType value.
				intent.putExtra("timeType", "3");
				intent.putExtra("EVNET_USER", mEventUser);
				startActivity(intent);
			}
		});

		View tabBtn1 = findViewById(R.id.tab_button1);
		tabBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches tabs by replacing this activity. overridePendingTransition(0, 0)
				// suppresses the transition animation.
				Intent intent = new Intent(getBaseContext(), Reservation365Activity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	public void onBackEvent(View view) {
		finish();
	}
	
	public void onHomeEvent(final View view) {
		Intent i = new Intent(this, VallevelNewMainActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing main activity in the task is brought forward
		// and the activities above it are closed.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes each time the screen returns, so bookings added or edited in the add screen
		// appear. The delete dialog calls onResume directly to reuse this refresh.
		mHandler.sendEmptyMessage(REQUEST);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AMZLogEventAPI.onTerminate();
		// Closes the database opened in onCreate; the handler must not run QUERY after this.
		dbHelper.close();
	}

	/**
	 * Binds each BroadBookItem to a row. Consecutive rows with the same road name share one header
	 * (layout1), and a click on the header expands or collapses that group's detail panels
	 * (layout2).
	 */
	class BookAdapter extends ArrayAdapter<BroadBookItem> {
		String beforeText = "";
		TextView title_textview = null;
		
		/**
		 * A day number d from 1 to 7 colours textViewRsId[d - 1]; for example, day 1 colours
		 * textView9.
		 */
		private int[] textViewRsId = { R.id.textView9, R.id.textView3, R.id.textView4,
				R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8 };

		public BookAdapter(Context context, int textViewResourceId, List<BroadBookItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so every visibility, colour and listener below is set on
			// each bind to stop a row keeping an earlier row's state.
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.row_reservation_365, null);
			}
			
			final LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
			final RelativeLayout layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
			
			// The listeners read the row position back from these tags.
			convertView.findViewById(R.id.button1).setTag(Integer.toString(position));
			convertView.findViewById(R.id.button2).setTag(Integer.toString(position));
			convertView.findViewById(R.id.button3).setTag(Integer.toString(position));
			
			final ImageView arraw_image = (ImageView) convertView.findViewById(R.id.arraw_image);

			final BroadBookItem item = bookList.get(position);

			((TextView) convertView.findViewById(R.id.textView8)).setVisibility(View.INVISIBLE);
			((TextView) convertView.findViewById(R.id.textView9)).setVisibility(View.INVISIBLE);

			title_textview = (TextView) convertView.findViewById(R.id.textView0);
			title_textview.setText(item.roadName);
			
			if(bookList.get(position).layout2_visible){
				layout2.setVisibility(View.VISIBLE);
				arraw_image.setBackgroundResource(R.drawable.submenu_list_arrow_s);
			}
			else{
				layout2.setVisibility(View.GONE);
				arraw_image.setBackgroundResource(R.drawable.submenu_list_arrow_n);
			}
			
			// A header is shown only where the road name changes. For road names [X, X, Y], rows 0
			// and 2 get headers and row 1 hides its own.
			if(position==0){
				layout1.setVisibility(View.VISIBLE);
			}else{
				if(item.roadName.equals(bookList.get(position-1).roadName)){
					layout1.setVisibility(View.GONE);
				}
				else{
					layout1.setVisibility(View.VISIBLE);
				}
			}
			
			// Toggles every entry with this row's road name and collapses all others, then redraws
			// through the shared adapter.
			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0; i < bookList.size(); i++){
						if(bookList.get(position).roadName.equals(bookList.get(i).roadName)){
							if(bookList.get(i).layout2_visible){
								bookList.get(i).layout2_visible=false;
							}
							else{
								bookList.get(i).layout2_visible=true;
							}
						}
						else{
							bookList.get(i).layout2_visible=false;
						}
					}
					bookAdapter.notifyDataSetChanged();
				}
			});
			
			beforeText = item.roadName;

			try {
				// Colons are removed before comparing. "07:30" becomes 730, which is at most 1200
				// and gets the first suffix; "13:00" becomes 1300 and gets the second. A
				// non-numeric time throws NumberFormatException, which the last catch handles.
				String timeStr = item.timeList.get(0).replace(":", "");
				int time = Integer.parseInt(timeStr);
				if (time <= 1200) {
					((TextView) convertView.findViewById(R.id.textView1)).setText(
							item.roadName + " ( 출 근 )");
				}
				else {
					((TextView) convertView.findViewById(R.id.textView1)).setText(
							item.roadName + " ( 퇴 근 )");
				}
			} catch (ParseException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch (NullPointerException ne) {
				Log.e(TAG, Log.getStackTraceString(ne));
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}

			String val = "";
			// Times are joined newest-first with a trailing space. For example, [07:30, 08:00]
			// gives "08:00 07:30 ".
			for (int order = item.getTimeList().size() - 1; order >= 0; order--) {
				val = val + item.getTimeList().get(order)+" ";
			}
			((TextView) convertView.findViewById(R.id.textView2)).setText(val);

			// All seven day labels are reset to grey first, then the booked days are set to
			// orange.
			for (int idx = 0; idx < textViewRsId.length; idx++) {
				((TextView) convertView.findViewById(textViewRsId[idx])).setTextColor(0xFF535353);
			}
			String day = "";
			for (int j = 0; j < item.getDayList().size(); j++) {
				day = day + item.getDayList().get(j);
				((TextView) convertView.findViewById(textViewRsId[item.getDayList().get(j) - 1])).setTextColor(0xFFFFAF02);
			}

			// The alarm button's image shows isSet.
			if (item.isSet) convertView.findViewById(R.id.button1).setBackgroundResource(R.drawable.bc_appointment_alarm_s);
			else convertView.findViewById(R.id.button1).setBackgroundResource(R.drawable.bc_appointment_alarm_n);

			convertView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int position = Integer.parseInt(v.getTag().toString());
						BroadBookItem item = bookList.get(position);
						// Switching off cancels one PendingIntent per alarm id. PendingIntent
						// matching ignores extras, so this intent, which has no time extra, still
						// matches the one created when the alarm was set.
						if (item.isSet) {
							//알람 해제
							String query = "select alarmid from broadbook where brdcd='" + item.brdCd + "'";
							Cursor result = database.rawQuery(query, null);
							while (result.moveToNext()) {
								Intent intent = new Intent("com.vellanix.android.BOOKING");
								// The alarm id, parsed as an int, is the request code that tells
								// each booking's PendingIntent apart.
								PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), Integer.parseInt(result.getString(0)), intent, 0);
								mAlarmManager.cancel(pendingIntent);

								query = "update broadbook set isactive = 0 where alarmid='" + result.getString(0) + "'";
								database.execSQL(query);
							}
							result.close();
							v.setBackgroundResource(R.drawable.bc_appointment_alarm_n);
						}
						else {
							//알람 세팅
							String query = "select distinct alarmid from broadbook where brdcd='" + item.brdCd + "'";
							Cursor result = database.rawQuery(query, null);
							while (result.moveToNext()) {
								String time = result.getString(0);
								Intent intent = new Intent("com.vellanix.android.BOOKING");
								intent.putExtra("time", time);
								PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(),
										Integer.parseInt(result.getString(0)), intent,
										PendingIntent.FLAG_UPDATE_CURRENT);

								Calendar calendar = Calendar.getInstance();
								int hour = Integer.parseInt(result.getString(0).substring(0, 2));
								int min = Integer.parseInt(result.getString(0).substring(2));
								calendar.set(Calendar.HOUR_OF_DAY, hour);
								calendar.set(Calendar.MINUTE, min);
								calendar.set(Calendar.SECOND, 0);
								calendar.add(Calendar.SECOND, -10);

								if (calendar.getTimeInMillis() < System.currentTimeMillis())
									calendar.add(Calendar.DATE, 1);
								Date date = new Date(calendar.getTimeInMillis());

								// Repeat the alarm daily
								mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
										AlarmManager.INTERVAL_DAY, pendingIntent);
								query = "update broadbook set isactive = 1 where alarmid='" + result.getString(0) + "'";
								database.execSQL(query);
							}
							result.close();
							v.setBackgroundResource(R.drawable.bc_appointment_alarm_s);
						}
						// Flipped only after the database work. If an exception is thrown earlier,
						// the flag and the button image keep their old values.
						item.isSet = !item.isSet;
					} catch (SQLException sqle) {
						Log.e("error", sqle.getMessage());
					} catch (NullPointerException npe) {
						Log.e("error", npe.getMessage());
					} catch (Exception e) {
						Log.e("error", e.getMessage());
					}
				}
			});

			convertView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the add screen for this broadcast code so the booking can be edited.
					int position = Integer.parseInt(v.getTag().toString());
					BroadBookItem item = bookList.get(position);
					Intent intent = new Intent(getBaseContext(), ReservationCommutAddActivity.class);
					intent.putExtra("timeType", "3");
					intent.putExtra("brdCd", item.brdCd);
					startActivity(intent);
				}
			});

			convertView.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dialog.show() does not block, so the button is enabled again as soon as the
					// dialog is displayed.
					v.setEnabled(false);

					final int position = Integer.parseInt(v.getTag().toString());

					AlertDialog dialog = new AlertDialog.Builder(ReservationCommutActivity.this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.delete_question))
							.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									BroadBookItem item = bookList.get(position);
									// Alarm ids are read from the rows, so alarms must be
									// cancelled before the rows are deleted. An alarm that another
									// broadcast booked at the same time shares stays.
									String query = "select alarmid from broadbook where brdcd='" + item.brdCd + "'";
									Cursor result = database.rawQuery(query, null);
									while (result.moveToNext()) {
										if (DatabaseUtils.queryNumEntries(database, "broadbook", "alarmid=? and brdcd<>?",
												new String[] { result.getString(0), item.brdCd }) > 0) continue;
										Intent intent = new Intent("com.vellanix.android.BOOKING");
										PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(),
												Integer.parseInt(result.getString(0)), intent, 0);

										mAlarmManager.cancel(pendingIntent);
									}
									result.close();

									// Deleting the rows and calling onResume runs REQUEST and then
									// QUERY, which rebuilds bookList without this entry.
									query = "delete from broadbook where brdcd='" + item.brdCd + "'";
									database.execSQL(query);
									onResume();
								}
							})
							.setNegativeButton(getString(R.string.cancle), null)
							.create();
					dialog.show();

					v.setEnabled(true);
				}
			});

			return convertView;
		}
	}

	/**
	 * One saved broadcast code with its grouped times and days. isSet defaults to true until QUERY
	 * sets it from column 7.
	 */
	class BroadBookItem {
		String brdCd;
		String roadName;
		boolean isSet = true;
		String playTime;
		ArrayList<String> timeList;
		ArrayList<Integer> dayList;
		/**
		 * A boxed Boolean starting at false and only ever set to true or false, so unboxing it in
		 * getView cannot hit null.
		 */
		public Boolean layout2_visible = false;

		public BroadBookItem(String brdCd, String roadName) {
			this.brdCd = brdCd;
			this.roadName = roadName;
		}

		public ArrayList<String> getTimeList() {
			return timeList;
		}

		public void setTimeList(ArrayList<String> timeList) {
			this.timeList = timeList;
		}

		public ArrayList<Integer> getDayList() {
			return dayList;
		}

		public void setDayList(ArrayList<Integer> dayList) {
			this.dayList = dayList;
		}
	}
}
