/*
 * Lets the user pick a broadcast from a list fetched over HTTP, tick some of its start times and
 * weekdays and a before value of 10, 20 or 30. It then stores one broadbook row per ticked time
 * and day, and arms one daily repeating alarm per ticked time. Control runs through mHandler:
 * REQUEST fetches the list on a worker thread and posts the new array and names back, then REFRESH
 * fills the spinner. The spinner's selection listener reloads the times, days and before value
 * already saved for that broadcast. The save button validates, replaces the broadcast's alarms and
 * rows, logs page views, finishes, and reports one time through DATA_SEND and sendServer.
 */
package com.vallevel.android.extv.reservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vellanix.android.sql.BookMarkDBHelper;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler leaks are suppressed because mHandler is an anonymous inner Handler that holds this
 * activity until its queued messages and worker threads finish.
 */
@SuppressLint("HandlerLeak")
public class ReservationCommutAddActivity extends Activity {
	/**
	 * Log tag used only by the page-view logging and stack-trace logging; the rest of the class
	 * logs under "Commute" or "error".
	 */
	private static final String TAG = ReservationCommutAddActivity.class.getSimpleName();

	private Spinner spinner;
	/**
	 * Built anew on every REFRESH over spinnerList, so the adapter and the field always share one
	 * backing list.
	 */
	private SpinnerAdapter spinnerAdapter;

	/**
	 * Broadcast names in the same order as array, so a spinner position indexes both; only
	 * replaced on the UI thread through mHandler.post.
	 */
	ArrayList<String> spinnerList;

	/**
	 * Message codes for mHandler: REFRESH rebinds the spinner, REQUEST starts the fetch,
	 * SHOW_PROGRESS and DISMISS_PROGRESS toggle the bar, DATA_SEND reports a saved time;
	 * DATA_SUCCESS is not handled by the switch.
	 */
	private final int REFRESH = 0;
	private final int REQUEST = 1;
	private final int SHOW_PROGRESS = 2;
	private final int DISMISS_PROGRESS = 3;
	private final int DATA_SEND = 4;
	private final int DATA_SUCCESS= 5;

	/**
	 * The six time checkboxes; index i receives the i-th ST_TM of the selected broadcast, so at
	 * most six start times can be shown.
	 */
	private int checkResId[] = { R.id.checkBox1, R.id.checkBox2, R.id.checkBox3,
			R.id.checkBox4, R.id.checkBox5, R.id.checkBox6 };
	/**
	 * Day buttons in display order; positions 0 to 5 toggle isWeek[1] to isWeek[6] and position 6
	 * (button10) toggles isWeek[0].
	 */
	private int weekResId[] = { R.id.button4, R.id.button5, R.id.button6,
			R.id.button7, R.id.button8, R.id.button9, R.id.button10 };
	/**
	 * Unselected backgrounds, index-aligned with weekResId, used when the selection is reset.
	 */
	private int weekDrawResId[] = { R.drawable.bc_appointment_day_01_n,
			R.drawable.bc_appointment_day_02_n,
			R.drawable.bc_appointment_day_03_n,
			R.drawable.bc_appointment_day_04_n,
			R.drawable.bc_appointment_day_05_n,
			R.drawable.bc_appointment_day_06_n,
			R.drawable.bc_appointment_day_07_n };
	/**
	 * Selected backgrounds, index-aligned with weekResId, used when saved days are restored.
	 */
	private int selWeekDrawResId[] = { R.drawable.bc_appointment_day_01_s,
			R.drawable.bc_appointment_day_02_s,
			R.drawable.bc_appointment_day_03_s,
			R.drawable.bc_appointment_day_04_s,
			R.drawable.bc_appointment_day_05_s,
			R.drawable.bc_appointment_day_06_s,
			R.drawable.bc_appointment_day_07_s };

	/**
	 * Set from BRD_NAME of the selected broadcast with a fixed prefix and logged as a page name
	 * after saving.
	 */
	public String BRD_NAME = "";
	private AlarmManager alarmManager;

	/**
	 * Last successfully fetched liveBroadListResult array; stays null until the first fetch
	 * completes, and indexes match spinnerList.
	 */
	private JSONArray array;
	/**
	 * Ticked weekdays indexed by Calendar day minus one: index 0 is Calendar.SUNDAY (1), index 1
	 * is MONDAY (2), up to index 6 for SATURDAY (7); a saved row's day is index + 1.
	 */
	private boolean isWeek[] = new boolean[7];
	/**
	 * Validation results of the last save press; each is reset to false before the checks run.
	 */
	private boolean isTimeCheck;
	private boolean isWeekCheck;

	private BookMarkDBHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * Becomes true only when the list activity returns RESULT_OK, and picks the "add" rather than
	 * the "edit" page name when logging the save.
	 */
	public boolean addFlad = false;
	/**
	 * Broadcast code from the launching intent; non-null means an existing reservation is being
	 * edited, and REFRESH then preselects the matching entry.
	 */
	private String brdCd;

	/**
	 * Spinner position to preselect when no brdCd was given; taken from the intent, then replaced
	 * by the list activity's result.
	 */
	private int mPosition;
	/**
	 * Today's date as an eight-digit yyyyMMdd integer, computed once in onCreate.
	 */
	private int mEventParse;
	private String mEventUser = "";
	/**
	 * Passed on unchanged to ReservationCommutListActivity each time it is opened.
	 */
	private String mTimeType = "";
	
	// 시청시간 Param 값
	private int playTime;

	private ProgressBar mProgressBar;

	/**
	 * Page-view logger; released in onDestroy through AMZLogEventAPI.onTerminate.
	 */
	private AMZLogEventAPI amzLog;
	
	/**
	 * Wires every view, then either starts the fetch (editing, brdCd present) or first opens the
	 * broadcast list for a choice.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_commute_add);
		
		mEventParse = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));

		mTimeType = getIntent().getStringExtra("timeType");

		amzLog = AMZLogEventAPI.getInstance(this);

		brdCd = getIntent().getStringExtra("brdCd");
		mPosition = getIntent().getIntExtra("position", 0);

		dbHelper = new BookMarkDBHelper(getBaseContext());
		// The writable database stays open for the activity's life and is closed with the helper
		// in onDestroy.
		database = dbHelper.getWritableDatabase();

		spinnerList = new ArrayList<String>();

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		spinner = (Spinner) findViewById(R.id.spinner1);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		for (int i = 0; i < checkResId.length; i++) {
			((CheckBox) findViewById(checkResId[i])).setTextColor(Color.BLACK);
		}

		// Selecting a broadcast resets all time boxes, day buttons and isWeek, then rebuilds them
		// from the JSON entry and from rows already stored for its BRD_CD.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("Commute", "onItemSelected = " + position);

				// Old ticks and hidden boxes from a previously selected broadcast are cleared
				// before the new one is applied.
				for (int i = 0; i < checkResId.length; i++) {
					((CheckBox) findViewById(checkResId[i])).setChecked(false);
					((CheckBox) findViewById(checkResId[i]))
							.setVisibility(View.VISIBLE);
				}
				findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
				findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);

				// 선택되어 있는 요일 전체 초기화
				for (int i = 0; i < weekResId.length; i++) {
					findViewById(weekResId[i]).setBackgroundResource(
							weekDrawResId[i]);
				}
				// isWeek must be cleared together with the backgrounds, or days from the previous
				// broadcast would still be saved.
				for (int i = 0; i < isWeek.length; i++) {
					isWeek[i] = false;
				}

				try {
					// 1. 시간 삽입
					JSONObject jsonObject = array.getJSONObject(position);
					// Each ST_TM is shown with five leading spaces; comparisons and saving use the
					// trimmed text, for example "     07:30" becomes "07:30".
					JSONArray jsonArray = jsonObject.getJSONArray("BRD_ST_TM");
					for (int i = 0; i < jsonArray.length(); i++) {
						String time = jsonArray.getJSONObject(i).getString(
								"ST_TM");

						((CheckBox) findViewById(checkResId[i])).setText("     "
								+ time);
					}

					// Rows are hidden by time count: 4 times hide linearLayout2, 2 times hide both
					// layouts, 1 time also hides checkBox2, so only checkBox1 stays.
					if (jsonArray.length() < 5) {
						findViewById(R.id.linearLayout2).setVisibility(
								View.GONE);
					}
					if (jsonArray.length() < 3) {
						findViewById(R.id.linearLayout1).setVisibility(
								View.GONE);
					}
					if (jsonArray.length() < 2) {
						findViewById(R.id.checkBox2).setVisibility(View.GONE);
					}

					// 2. 토, 일 처리
					if (jsonObject.getString("BRD_TYPE").equals("3")) {
						// BRD_TYPE "3" shows only buttons 9 and 10 (isWeek[6] and isWeek[0],
						// Saturday and Sunday by Calendar numbering); any other type shows buttons
						// 4 to 8 (Monday to Friday).
						for (int i = 0; i < 5; i++) {
							findViewById(weekResId[i]).setVisibility(View.GONE);
						}
						findViewById(weekResId[5]).setVisibility(View.VISIBLE);
						findViewById(weekResId[6]).setVisibility(View.VISIBLE);
					} else {
						for (int i = 0; i < 5; i++) {
							findViewById(weekResId[i]).setVisibility(
									View.VISIBLE);
						}
						findViewById(weekResId[5]).setVisibility(View.GONE);
						findViewById(weekResId[6]).setVisibility(View.GONE);
					}

					// Logged as a page name after a successful save.
					BRD_NAME = "출퇴근예약_" + jsonObject.getString("BRD_NAME");
					Log.d("Commute", "BRD_NAME = " + BRD_NAME);

					// 3. 시간 처리
					String query = "select distinct time from broadbook where brdcd=?";
					// Each stored time is matched against the trimmed box labels; a stored time
					// with no matching box ticks nothing.
					Cursor cursor = database.rawQuery(query,
							new String[] { jsonObject.getString("BRD_CD") });
					while (cursor.moveToNext()) {
						for (int i = 0; i < checkResId.length; i++) {
							CheckBox checkBox = (CheckBox) findViewById(checkResId[i]);
							if (cursor.getString(0).equals(
									checkBox.getText().toString().trim())) {
								checkBox.setChecked(true);
							}
						}
					}
					
					cursor.close();
					// 4. 요일 처리
					query = "select distinct day from broadbook where brdcd=?";
					// Stored days are Calendar day numbers; Sunday (1) lights the last button, and
					// a day d from 2 to 7 lights button d - 2 and sets isWeek[d - 1], e.g. day 3
					// lights weekResId[1] and sets isWeek[2].
					cursor = database.rawQuery(query,
							new String[] { jsonObject.getString("BRD_CD") });
					while (cursor.moveToNext()) {
						// Sunday is shown on the last button
						if (cursor.getInt(0) == Calendar.SUNDAY) {
							isWeek[0] = true;
							findViewById(weekResId[6]).setBackgroundResource(selWeekDrawResId[6]);
						}
						for (int i = 0; i < isWeek.length; i++) {
							if (cursor.getInt(0) == (i + 2)) {
								isWeek[cursor.getInt(0) - 1] = true;
								findViewById(weekResId[i]).setBackgroundResource(selWeekDrawResId[i]);
							}
						}
					}

					cursor.close();
					// 5. 미리알림 처리
					query = "select distinct before from broadbook where brdcd=?";
					// The stored before value picks a radio: 10, 20 and 30 select radio0, radio1
					// and radio2; other values change nothing.
					cursor = database.rawQuery(query,
							new String[] { jsonObject.getString("BRD_CD") });
					while (cursor.moveToNext()) {
						if (cursor.getInt(0) == 10) {
							((RadioGroup) findViewById(R.id.radioGroup1))
									.check(R.id.radio0);
						} else if (cursor.getInt(0) == 20) {
							((RadioGroup) findViewById(R.id.radioGroup1))
									.check(R.id.radio1);
						} else if (cursor.getInt(0) == 30) {
							((RadioGroup) findViewById(R.id.radioGroup1))
									.check(R.id.radio2);
						}
					}
					cursor.close();

				} catch (JSONException e) {
					Log.e("error", e.getMessage());
				} catch (SQLException e) {
					Log.e("error", e.getMessage());
				} catch (NullPointerException e) {
					Log.e("error", e.getMessage());
				} catch (Exception e) {
					Log.e("error", e.getMessage());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 취소
		findViewById(R.id.button11).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 저장
		findViewById(R.id.button12).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1. validation
				isTimeCheck = false;
				// Saving needs at least one ticked time and then at least one ticked day; each
				// missing choice shows its own dialog and stops the save.
				isWeekCheck = false;
				for (int i = 0; i < checkResId.length; i++) {
					if (((CheckBox) findViewById(checkResId[i])).isChecked()) {
						isTimeCheck = true;
					}
				}
				if (isTimeCheck) {
					for (int i = 0; i < isWeek.length; i++) {
						if (isWeek[i]) {
							isWeekCheck = true;
						}
					}
					if (!isWeekCheck) {
						AlertDialog dialog = new AlertDialog.Builder(
								ReservationCommutAddActivity.this)
								.setTitle(getString(R.string.dialog_title))
								.setMessage(getString(R.string.day_set))
								.setPositiveButton(getString(R.string.ok),
										null).create();
						dialog.show();
						return;
					}
				} else {
					AlertDialog dialog = new AlertDialog.Builder(
							ReservationCommutAddActivity.this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.time_set))
							.setPositiveButton(getString(R.string.ok), null)
							.create();
					dialog.show();
					return;
				}

				// 2. 저장
				AlertDialog dialog = new AlertDialog.Builder(
						ReservationCommutAddActivity.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.save_question))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											// The save body runs only after the user confirms;
											// every failure below is logged, and the activity
											// stays open when one happens before finish().
											String roadName = spinner.getSelectedItem().toString();
											int spinnerPosition = spinner.getSelectedItemPosition() + 1;
											// This local brdCd is taken from the current selection
											// and hides the field of the same name, so editing one
											// broadcast and switching to another saves under the
											// new code.
											String brdCd = array.getJSONObject(spinner.getSelectedItemPosition()).getString("BRD_CD");
											playTime = array.getJSONObject(spinner.getSelectedItemPosition()).getInt("PLAY_TM");
											// The radio choice maps to 10, 20 or 30; with nothing
											// checked the value is 10.
											int before;
											if (((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio0) {
												before = 10;
											} else if (((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio1) {
												before = 20;
											} else if (((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio2) {
												before = 30;
											} else {
												before = 10;
											}

											// 2. 기존 알람 제거
											// An alarm that another broadcast booked at the same time
											// shares stays.
											String query = "select alarmid from broadbook where brdcd=?";
											// Alarms of this broadcast are cancelled before its
											// rows are deleted, because the alarm ids are read
											// from those rows.
											Cursor cursor = database.rawQuery(query, new String[] { brdCd });
											while (cursor.moveToNext()) {
												// An alarm id also stored under another brdcd is
												// skipped, so that broadcast's alarm keeps running.
												if (DatabaseUtils.queryNumEntries(database, "broadbook", "alarmid=? and brdcd<>?",
														new String[] { cursor.getString(0), brdCd }) > 0) continue;
												Intent intent = new Intent("com.vellanix.android.BOOKING");
												// The PendingIntent matches the one created at save
												// time by action and request code, so cancel finds
												// it even though this intent carries no extras.
												PendingIntent sender = PendingIntent.getBroadcast(getBaseContext(), Integer.parseInt(cursor.getString(0)), intent, 0);
												alarmManager.cancel(sender);
											}
											cursor.close();

											// 3. 기존 데이터 삭제
											query = "delete from broadbook where brdcd=?";
											// All old rows of the broadcast go first, so a re-save
											// replaces rather than adds to its schedule.
											database.execSQL(query, new Object[] { brdCd });

											Log.d("Commute", "checkResId.length-1 = " + (checkResId.length - 1));
											Log.d("Commute", "checkResId.length = " + checkResId.length);
											// Holds the last ticked time met by the loop below; it
											// is what DATA_SEND reports after saving.
											String time = "";
											
											// Walks k = 5, 4, ..., 0; the condition stays true
											// while k falls, so only the break at k == 0 ends the
											// loop. With boxes 2 and 5 ticked, time ends as box
											// 2's text.
											for (int k = 5; k <= checkResId.length - 1; k--) {
												if (((CheckBox) findViewById(checkResId[k])).isChecked()) {
													// The alarm id is the time without the colon, e.g.
													// "07:30" gives "0730" and request code 730; two
													// broadcasts at the same time share one alarm.
													time = ((CheckBox) findViewById(checkResId[k])).getText().toString().trim();
													String alramid = time.replace(":", "");

													// 4. 데이터 insert
													for (int i = 0; i < isWeek.length; i++) {
														if (isWeek[i]) {
															// One row per ticked day for this time, with day =
															// index + 1, giving Calendar numbering, e.g.
															// isWeek[0] is stored as 1.
															int day = i + 1;
															// Day, before and playTime are integers joined into
															// the SQL text; the strings go in as bound
															// arguments.
															query = "insert into broadbook(brdcd, roadname, time, day, before, alarmid, isactive, playtime) values(?, ?, ?, "
																+ day + ","
																+ before + ",?,1,"
																+ playTime
																+ ");";
															
															database.execSQL(query, new Object[] { brdCd, roadName, time, alramid });
														}
													}

													// 5. 알람 콜
													int hour = Integer.parseInt(time.substring(0, 2));
													// Assumes "HH:MM": hour from characters 0-1 and
													// minute from character 3 on.
													int minute = Integer.parseInt(time.substring(3));
													// The trigger is today's time less ten seconds; if
													// that moment has passed it moves to tomorrow, e.g.
													// saving 07:30 at 08:00 fires first at 07:29:50 the
													// next day.
													Calendar c = Calendar.getInstance();
													c.set(Calendar.HOUR_OF_DAY, hour);
													c.set(Calendar.MINUTE, minute);
													c.set(Calendar.SECOND, 0);
													c.add(Calendar.SECOND, -10);
													if (c.getTimeInMillis() < System.currentTimeMillis()) {
														c.add(Calendar.DATE, 1);
													}

													Intent intent = new Intent("com.vellanix.android.BOOKING");
													intent.putExtra("time", alramid);
		
													// FLAG_UPDATE_CURRENT replaces the extras of an
													// existing alarm with the same request code instead
													// of creating a second one.
													PendingIntent sender = PendingIntent.getBroadcast(getBaseContext(), Integer.parseInt(alramid), intent, PendingIntent.FLAG_UPDATE_CURRENT);
													// The alarm repeats every day; the chosen weekdays
													// are stored only in the broadbook rows, not in the
													// alarm.
													alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);

													// 6. Log 기록하기
													try {
														String timeParts[] = time.split(":");

														// Hour 12 or later is logged as the evening page,
														// earlier hours as the morning page; a logging
														// failure does not stop the save.
														if(Integer.parseInt(timeParts[0]) >= 12){
															amzLog.setPageName("ex_8_closeWork"); //퇴근 예약
															amzLog.onViewPages(ReservationCommutAddActivity.this);
														} else {
															amzLog.setPageName("ex_7_goWork"); //출근 예약
															amzLog.onViewPages(ReservationCommutAddActivity.this);
														}
													} catch (ParseException e) {
														Log.e(TAG, Log.getStackTraceString(e));
													} catch (NullPointerException e) {
														Log.e(TAG, Log.getStackTraceString(e));
													} catch (Exception e) {
														Log.e(TAG, Log.getStackTraceString(e));
													}
												}
												
												// Ends the countdown loop after box 0 has been
												// handled.
												if (k == 0) {
													break;
												}
											} // for end
											
											// 7. Log기록하기 (출퇴근 서비스 [수정 or 추가])
											if (addFlad) {
												// Page name depends on addFlad, i.e. whether the
												// list activity returned a new choice.
												amzLog.setPageName("출퇴근 교통방송 추가"); //출퇴근 예약
												amzLog.onViewPages(ReservationCommutAddActivity.this);
											} else {
												amzLog.setPageName("출퇴근 교통방송 수정"); //출퇴근 예약
												amzLog.onViewPages(ReservationCommutAddActivity.this);
											}

											amzLog.setPageName(BRD_NAME); //교통방송명
											amzLog.onViewPages(ReservationCommutAddActivity.this);
		
											// finish() only asks the activity to close, so the
											// spinner and handler below are still usable within
											// this callback.
											finish();

											// handleMessage is called directly, so DATA_SEND runs
											// at once on this thread instead of being queued.
											Message msg = Message.obtain();
											msg.what = DATA_SEND;
											msg.obj = time;
											mHandler.handleMessage(msg);

										} catch (SQLException e) {
											Log.e("error", e.getMessage());
										} catch (NullPointerException e) {
											Log.e("error", e.getMessage());
										} catch (Exception e) {
											Log.e("error", e.getMessage());
										}
									}
								}).setNegativeButton(getString(R.string.cancle), null).create();
						dialog.show();
					}
				});

		((CheckBox) findViewById(R.id.checkBox1))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each time box swaps its own drawable on toggle; the checked state is
						// what the save step reads.
						if (isChecked) {
							buttonView.setButtonDrawable(R.drawable.checkbox_on);
						} else {
							buttonView
									.setButtonDrawable(R.drawable.checkbox_non);
						}
					}
				});
		((CheckBox) findViewById(R.id.checkBox2))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							buttonView.setButtonDrawable(R.drawable.checkbox_on);
						} else {
							buttonView
									.setButtonDrawable(R.drawable.checkbox_non);
						}
					}
				});
		((CheckBox) findViewById(R.id.checkBox3))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							buttonView.setButtonDrawable(R.drawable.checkbox_on);
						} else {
							buttonView
									.setButtonDrawable(R.drawable.checkbox_non);
						}
					}
				});
		((CheckBox) findViewById(R.id.checkBox4))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							buttonView.setButtonDrawable(R.drawable.checkbox_on);
						} else {
							buttonView
									.setButtonDrawable(R.drawable.checkbox_non);
						}
					}
				});
		((CheckBox) findViewById(R.id.checkBox5))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							buttonView.setButtonDrawable(R.drawable.checkbox_on);
						} else {
							buttonView
									.setButtonDrawable(R.drawable.checkbox_non);
						}
					}
				});
		((CheckBox) findViewById(R.id.checkBox6))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							buttonView.setButtonDrawable(R.drawable.checkbox_on);
						} else {
							buttonView
									.setButtonDrawable(R.drawable.checkbox_non);
						}
					}
				});

		((CheckBox) findViewById(R.id.checkBox7))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					// checkBox7 is not part of checkResId and only changes its drawable here.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							buttonView
									.setButtonDrawable(R.drawable.popup_layer_check_on);
						} else {
							buttonView
									.setButtonDrawable(R.drawable.popup_layer_check_off);
						}
					}
				});

		// 방송사 추가
		findViewById(R.id.button3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the broadcast list; its result returns through onActivityResult with
				// request code 0.
				Intent intent = new Intent(getBaseContext(),
						ReservationCommutListActivity.class);
				intent.putExtra("timeType", mTimeType);
				startActivityForResult(intent, 0);
			}
		});

		findViewById(R.id.button4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each day button flips its isWeek entry and swaps its background; button4 flips
				// isWeek[1] (Monday) and the pattern continues to button9.
				isWeek[1] = !isWeek[1];
				if (isWeek[1]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_01_s);
				} else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_01_n);
				}
			}
		});
		findViewById(R.id.button5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isWeek[2] = !isWeek[2];
				if (isWeek[2]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_02_s);
				} else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_02_n);
				}
			}
		});
		findViewById(R.id.button6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isWeek[3] = !isWeek[3];
				if (isWeek[3]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_03_s);
				} else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_03_n);
				}
			}
		});
		findViewById(R.id.button7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isWeek[4] = !isWeek[4];
				if (isWeek[4]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_04_s);
				} else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_04_n);
				}
			}
		});
		findViewById(R.id.button8).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isWeek[5] = !isWeek[5];
				if (isWeek[5]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_05_s);
				} else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_05_n);
				}
			}
		});
		findViewById(R.id.button9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isWeek[6] = !isWeek[6];
				if (isWeek[6]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_06_s);
				} else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_06_n);
				}
			}
		});
		findViewById(R.id.button10).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// button10 is Sunday, so it flips isWeek[0].
				isWeek[0] = !isWeek[0];
				if (isWeek[0]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_07_s);
				} else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_07_n);
				}
			}
		});
		
		Log.d("Commute", "brdCd = " + brdCd);
		// With a code from the intent the list is fetched at once; otherwise the user must first
		// pick a broadcast in the list activity.
		if (brdCd != null) {
			mHandler.sendEmptyMessage(REQUEST);
		} else {
			Intent intent = new Intent(getBaseContext(),
					ReservationCommutListActivity.class);
			intent.putExtra("timeType", mTimeType);
			startActivityForResult(intent, 0);
		}
	}

	// 뒤로
	public void onBackEvent(View v) {
		// Back button handler, bound from the layout.
		finish();
	}

	// 홈으로
	public void onHomeEvent(View v) {
		// CLEAR_TOP returns to an existing main activity in the task rather than stacking a new
		// one.
		Intent intent = new Intent(ReservationCommutAddActivity.this,
				VallevelNewMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent); 
		// A fetch is queued for every result, even a cancel just before finish(); being a queued
		// message, it runs after mPosition below is set.
		mHandler.sendEmptyMessage(REQUEST);
		if (resultCode == RESULT_OK) { 
			if (requestCode == 0) {
				addFlad = true;
				// Stored position becomes the spinner selection in REFRESH, which applies it only
				// when brdCd is null.
				mPosition = intent.getIntExtra("position", 0);
			}
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Closing the helper here ends the use of the database opened in onCreate.
		super.onDestroy();
		AMZLogEventAPI.onTerminate();
		dbHelper.close();
	}

	/**
	 * Created with no Looper argument during field setup, so it runs on the main thread; worker
	 * threads reach the UI only through it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				try {
					// Rebinding here works on spinnerList as already replaced by the posted
					// runnable, since that post was queued before REFRESH.
					spinnerAdapter = new SpinnerAdapter(getBaseContext(), android.R.layout.simple_spinner_item, spinnerList);
					spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(spinnerAdapter);
				
					// 기존 정보가 있는 경우 처리
					if (brdCd != null) {
						// Preselects the entry whose BRD_CD equals the intent's code;
						// String.equals matches only when the JSON value is a string.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							if (brdCd.equals(object.get("BRD_CD"))) {
								if (i < spinnerAdapter.getCount()) {
									spinner.setSelection(i);
								}
							}
						}
					}
					
					// Queued rather than applied now, so the bar hides after this message is done.
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
					
					// An empty list after a fetch, e.g. from a non-200 reply that never replaced
					// it, shows the network error dialog.
					if (spinnerList.size() == 0) {
						Dialog dialog = new AlertDialog.Builder(ReservationCommutAddActivity.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.network_error))
						.setPositiveButton(getString(R.string.ok), null)
						.create();
						dialog.show();
					} else {
						if (brdCd == null) {
							spinner.setSelection(mPosition);
						}
					}
					
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				} catch (NullPointerException e) {
					Log.e("error", e.getMessage());
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				} catch (Exception e) {
					Log.e("error", e.getMessage());
					mHandler.sendEmptyMessage(DISMISS_PROGRESS);
				}
				break;
				
			case REQUEST:
				// The HTTP call runs on its own thread; results come back through post and REFRESH
				// on the main thread.
				Thread thread = new Thread(new Runnable() {
					HttpURLConnection con = null;
					@Override
					public void run() {
						BufferedReader br = null;
						try {
							// Progress is shown by message because views may not be touched from
							// this thread.
							mHandler.sendEmptyMessage(SHOW_PROGRESS);
							
							String urlStr = "http://broadcast.example/getLiveBroadListResult.do";
							URL url = new URL(urlStr);
							con = (HttpURLConnection) url.openConnection();
							// Ten-second connect and read limits; a timeout dismisses the bar and
							// REFRESH is not sent.
							con.setConnectTimeout(10000);
							con.setReadTimeout(10000);
							con.connect();
							// Only a 200 reply is parsed; any other code skips to REFRESH with the
							// previous list unchanged.
							if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
								final ArrayList<String> names = new ArrayList<String>();
								
								br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
								
								// The body is read as UTF-8 in blocks of up to 2048 chars until
								// read returns -1.
								char buff[] = new char[2048];
								StringBuffer sb = new StringBuffer();
								while (true) {
									int readByte = br.read(buff);
									if (readByte == -1) break;
									sb.append(new String(buff, 0, readByte));
								}
								
								// The reply must be a JSON object with a liveBroadListResult array
								// whose items carry BRD_NAME and PLAY_TM; a missing key lands in
								// the general catch.
								JSONObject object = new JSONObject(sb.toString());
								final JSONArray newArray = object.getJSONArray("liveBroadListResult");
								

								for (int i = 0; i < newArray.length(); i++) {
									JSONObject jsonObject = newArray.getJSONObject(i);
									names.add(jsonObject.getString("BRD_NAME"));
									
									// playTime keeps the last non-zero PLAY_TM in the whole list.
									// The save step replaces it with the selected broadcast's value.
									if (jsonObject.getInt("PLAY_TM") != 0) {
										playTime = jsonObject.getInt("PLAY_TM");
									}
								}
								// array and spinnerList are replaced on the main thread, and this
								// post is queued before the REFRESH below, so REFRESH sees the new
								// data.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										array = newArray;
										if (spinnerList.size() > 0) {
											spinnerList.clear();
										}
										spinnerList.addAll(names);
									}
								});
							}
							
							mHandler.sendEmptyMessage(REFRESH);
							
						} catch (SocketTimeoutException e) {
							mHandler.sendEmptyMessage(DISMISS_PROGRESS);
							Log.e("error", e.getMessage());
						} catch (Exception e) {
							mHandler.sendEmptyMessage(DISMISS_PROGRESS);
							Log.e("error", e.getMessage());
						} finally {
							// Reader and connection are closed on every path, including failures.
							if (br != null) {
								try {
									br.close();
								} catch (IOException e) {
									Log.e("error", e.getMessage());
								}
							}
							if (con != null) {
								con.disconnect();
							}
						}
					}
				});
				thread.start();
				
				break;

			case SHOW_PROGRESS:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			
			case DISMISS_PROGRESS:
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			
			case DATA_SEND:
				// The spinner is read after finish(), which has not yet destroyed the views.
				String roadName = spinner.getSelectedItem().toString();
				roadName = roadName.trim();
				
				String type = (String) msg.obj;
				// A time with hour earlier than 12 is sent as 출근, e.g. "07:30". All others are sent
				// as 퇴근.
				if (Integer.parseInt(type.substring(0, 2)) < 12) {
					// The hour of the reported time picks the type, e.g. "07:30" gives 출근 and
					// "18:00" gives 퇴근.
					type = "출근";
				}else {
					type = "퇴근";
				}
				
				try {
					// Both values are URL-encoded as UTF-8 here, because sendServer puts them
					// straight into the query string.
					type = URLEncoder.encode(type, "utf-8");
					roadName = URLEncoder.encode(roadName, "utf-8");
					sendServer(type, roadName);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				break;
			
			
			default:
				break;
			}
		}
	};

	
	/**
	 * Fire-and-forget report of one saved reservation: a GET on a new thread, whose result is only
	 * logged; callers must pass already encoded values.
	 */
	public void sendServer(String type, String roadName) {
		Log.d("Commute", "type = "+type+", roadName = "+roadName);
		new Thread() {
			@Override
			public void run() {
				// Parameters are appended without further encoding, so they must arrive encoded,
				// as DATA_SEND does.
				String urlStr = "http://commute.example/insertExtvCommHist.do?commtype="+type+"&roadname="+roadName;
				Log.d("Commute", "urlStr = "+urlStr);
					
				HttpURLConnection con = null;
				BufferedReader br = null;
				try {
					URL url = new URL(urlStr);
					con = (HttpURLConnection)url.openConnection();
					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					con.connect();
					
					Log.d("Commute", "con.getResponseCode() = "+con.getResponseCode());
					
					// A non-200 reply is only logged through the response code above.
					if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
						br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
						
						char buff[] = new char[2048];
						StringBuffer sb = new StringBuffer();
						while (true) {
							int readByte = br.read(buff);
							if (readByte == -1) break;
							sb.append(new String(buff, 0, readByte));
						}
						
						JSONObject object = new JSONObject(sb.toString());
						
						Log.d("Commute", "object = "+object);
						// A SUCCESS result triggers nothing further; other results and errors are
						// only logged.
						if (object.getString("Result").equals("SUCCESS")) {
							
						}
					}
					
				} catch (MalformedURLException e) {
					Log.d("Commute", "e.MalformedURLException() = "+e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					Log.d("Commute", "e.IOException() = "+e.getMessage());
					e.printStackTrace();
				} catch (JSONException e) {
					Log.d("Commute", "e.JSONException() = "+e.getMessage());
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							Log.e("error", e.getMessage());
						}
					}
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}.start();
	}
	
	
	/**
	 * Adapter whose closed spinner view shows spinnerList text in black; the drop-down list uses
	 * the resource set in REFRESH.
	 */
	class SpinnerAdapter extends ArrayAdapter<String> {
		public SpinnerAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused when given, otherwise a simple_spinner_item is inflated.
			View view = convertView;
			if (view == null) {
				view = View
						.inflate(
								getBaseContext(),
								android.R.layout.simple_spinner_item, null);
			}
			
			((TextView) view.findViewById(android.R.id.text1)).setText(spinnerList.get(position));
			((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
			// The text comes from spinnerList, the same list the adapter was built on, so
			// positions line up.
			return view;
		}
	}
}
