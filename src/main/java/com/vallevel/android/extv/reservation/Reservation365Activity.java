/*
 * Shows the device's broadcast-alarm reservations grouped as weekday, Saturday and Sunday, and
 * lets the user toggle, edit, delete or add them. Each time the activity resumes, GetDataAsyncTask
 * calls GetHttp and jsonParser off the UI thread to fill dataList. Its onPostExecute then copies
 * dataList's three lists, in that order, into bookList, which BookAdapter renders. Row buttons
 * start UpdateDataAsyncTask or DeleteDataAsyncTask, and both finish by starting GetDataAsyncTask
 * again, so the screen always redraws from a fresh server list. The expanded group is held in each
 * item's layout2_visible flag and is remembered across reloads in mListFlag.
 */
package com.vallevel.android.extv.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.common.net.ConnectAlertDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reservation365Activity extends Activity implements OnClickListener{
	
	private ImageView mBack;
	private ImageView mHome;
	
	/**
	 * Backing list of the adapter; it is only ever cleared and refilled in place, because
	 * BookAdapter reads this same reference directly in getView and the ArrayAdapter wraps this
	 * instance.
	 */
	private ArrayList<BroadBookItem> bookList = null;
	private BookAdapter bookAdapter = null;

	private ProgressBar mProgressBar = null;
	
	private TextView mMessageTextView = null;
	private TextView mEmptyTextView = null;
	
	/**
	 * Written by jsonParser on the background thread and read by onPostExecute on the UI thread;
	 * both sides lock on this object, so a parse and a copy never interleave.
	 */
	private Reservation365DataList dataList = new Reservation365DataList();
	
	private Button m365Btn;
	private Button mCommuteBtn;
	/**
	 * roadName of the group the user last expanded, or "" when they collapsed it; onPostExecute
	 * uses it to re-expand the same group after a reload.
	 */
	private String mListFlag = "";

	private String mEventUser = "N";
	

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_365);
		
		// Registers this screen as a page view with the analytics library; onDestroy ends that
		// session with onTerminate.
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName("교통방송예약_교통방송_365탭");
		amzLog.onViewPages(this);
		
		bookList = new ArrayList<BroadBookItem>();
	
		getIntent();
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		mMessageTextView = (TextView) findViewById(R.id.message_textview);
		mEmptyTextView = (TextView) findViewById(R.id.empty_textview);
		
		mBack = (ImageView) findViewById(R.id.unexpect_imageviewBack);
		mHome = (ImageView) findViewById(R.id.unexpect_imageviewHome);
		
		mBack.setOnClickListener(this);
		mHome.setOnClickListener(this);
		
		findViewById(R.id.reservation_365_add_layout).setOnClickListener(this);
		
		m365Btn = (Button) findViewById(R.id.tab_365_button);
		mCommuteBtn = (Button) findViewById(R.id.tab_commute_button);
		
		m365Btn.setOnClickListener(this);
		mCommuteBtn.setOnClickListener(this);
		
		// The row layout given here is only the ArrayAdapter's default; getView inflates its own
		// rows and never uses the adapter's default view creation.
		bookAdapter = new BookAdapter(getBaseContext(), R.layout.row_reservation_commute, bookList);
		((ListView) findViewById(R.id.listView1)).setAdapter(bookAdapter);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading in onResume rather than onCreate means returning from the add or edit screens
		// shows the server's updated list without extra wiring.
		mProgressBar.setVisibility(View.VISIBLE);
		new GetDataAsyncTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AMZLogEventAPI.onTerminate();
	}
	
	public void onBackEvent(View view){
		finish();
	}
	
	public void onHomeEvent(View view){
		Intent i = new Intent(this, VallevelNewMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Back and home images, the tab buttons and the add layout all share this handler;
		// back_button has no listener set in onCreate, so its case is only reached if a layout
		// wires it up.
		switch (v.getId()) {
		case R.id.unexpect_imageviewHome:
		{
			finish();
			Intent i = new Intent(this, VallevelNewMainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}	
		case R.id.unexpect_imageviewBack:
			finish();
			break;
		// Only recolors the tabs, since this activity already is the 365 tab.
		case R.id.tab_365_button:
		{
			m365Btn.setTextColor(Color.WHITE);
			mCommuteBtn.setTextColor(Color.BLACK);
			break;
		}
		case R.id.tab_commute_button:
		{
			m365Btn.setTextColor(Color.BLACK);
			mCommuteBtn.setTextColor(Color.WHITE);
			
			// Switching to the commute tab replaces this activity instead of stacking on it, and
			// the zero transition animations make the swap look like an in-place tab change.
			Intent intent = new Intent(getBaseContext(), ReservationCommutActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0,0);
			break;
		}
		case R.id.reservation_365_add_layout:
		{
			// This activity stays open underneath, so onResume reloads the list when the add
			// screen closes.
			Intent intent = new Intent(getBaseContext(), Reservation365AddActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each row carries a group header (topLayout) that is shown only on the first row of its
	 * group, plus a collapsible detail part (bottomLayout) with times, weekdays and
	 * alarm/edit/delete buttons.
	 */
	class BookAdapter extends ArrayAdapter<BroadBookItem> {
		private ViewHolder holder = null;

		public BookAdapter(Context context, int textViewResourceId, List<BroadBookItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows reuse the ViewHolder stored in their tag, so the findViewById lookups
			// happen once per inflated view rather than on every scroll.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_reservation_commute, null);
				holder = new ViewHolder();
				holder.topLayout = (RelativeLayout) v.findViewById(R.id.top_layout);
				holder.bottomLayout = (LinearLayout) v.findViewById(R.id.bottom_layout);
				holder.alarmButton = (Button) v.findViewById(R.id.alarm_button);
				holder.editButton = (Button) v.findViewById(R.id.edit_button);
				holder.deleteButton = (Button) v.findViewById(R.id.delete_button);
				holder.mMorLeaverReservation = (Button) v.findViewById(R.id.row_res_btn);
				holder.topTitleTextView = (TextView) v.findViewById(R.id.top_title_textview);
				holder.bottomTitleTextView = (TextView) v.findViewById(R.id.bottom_title_textview);
				holder.bottomSubTitleTextView = (TextView) v.findViewById(R.id.bottom_sub_title_textview);
				
				holder.mondayTextView = (TextView) v.findViewById(R.id.monday_textview);
				holder.tuesdayTextView = (TextView) v.findViewById(R.id.tuesday_textview);
				holder.wednesdayTextView = (TextView) v.findViewById(R.id.wednesday_textview);
				holder.thursdayTextView = (TextView) v.findViewById(R.id.thursday_textview);
				holder.fridayTextView = (TextView) v.findViewById(R.id.friday_textview);
				holder.saturdayTextView = (TextView) v.findViewById(R.id.saturday_textview);
				holder.sundayTextView = (TextView) v.findViewById(R.id.sunday_textview);
				
				holder.arrawImage = (ImageView) v.findViewById(R.id.arraw_image);
				
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			// The position goes into each button's tag as a string because one listener object is
			// rebuilt per bind, and the alarm and edit handlers read the position back from the
			// tag rather than from the closure.
			holder.alarmButton.setTag(Integer.toString(position));
			holder.editButton.setTag(Integer.toString(position));
			holder.deleteButton.setTag(Integer.toString(position));
			
			final BroadBookItem item = bookList.get(position);
			
			holder.topTitleTextView.setText(item.roadName);
			
			// The group label, compared with the same string resources jsonParser assigned to
			// roadName, picks the header background for weekday, Saturday or Sunday rows.
			if(item.roadName.equals(getString(R.string.nomal_day))){
				holder.topLayout.setBackgroundResource(R.drawable.submenu_list_background);
				holder.mMorLeaverReservation.setVisibility(View.GONE);
				holder.mMorLeaverReservation.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Integer tag = (Integer) v.getTag();
						Intent intent = new Intent(Reservation365Activity.this, ReservationCommutAddActivity.class);
						intent.putExtra("timeType", "3");
						
						startActivity(intent);
					}
				});
			}else if(item.roadName.equals(getString(R.string.sat_day))){
				holder.topLayout.setBackgroundResource(R.drawable.submenu_list_sat_background);
				holder.mMorLeaverReservation.setVisibility(View.GONE);
			}else if(item.roadName.equals(getString(R.string.sun_day))){
				holder.topLayout.setBackgroundResource(R.drawable.submenu_list_sun_background);
				holder.mMorLeaverReservation.setVisibility(View.GONE);
			}else{
				holder.mMorLeaverReservation.setVisibility(View.GONE);
				holder.topLayout.setBackgroundResource(R.drawable.submenu_list_background);
			}
			
			// layout2_visible is set on every item of a group at once by the header click and by
			// onPostExecute, so all rows of one group open or close together.
			if(bookList.get(position).layout2_visible == true){
				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.arrawImage.setBackgroundResource(R.drawable.submenu_list_arrow_s);
			}else{
				holder.bottomLayout.setVisibility(View.GONE);
				holder.arrawImage.setBackgroundResource(R.drawable.submenu_list_arrow_n);
			}
			
			// Weekend groups hide every day label with INVISIBLE, which keeps the row's spacing,
			// while weekday rows show Monday to Friday and remove the two weekend labels with
			// GONE.
			if(item.roadName.equals(getString(R.string.sat_day)) || item.roadName.equals(getString(R.string.sun_day))){
				holder.mondayTextView.setVisibility(View.INVISIBLE);
				holder.tuesdayTextView.setVisibility(View.INVISIBLE);
				holder.wednesdayTextView.setVisibility(View.INVISIBLE);
				holder.thursdayTextView.setVisibility(View.INVISIBLE);
				holder.fridayTextView.setVisibility(View.INVISIBLE);
				
				holder.saturdayTextView.setVisibility(View.INVISIBLE);
				holder.sundayTextView.setVisibility(View.INVISIBLE);
			}else{
				holder.mondayTextView.setVisibility(View.VISIBLE);
				holder.tuesdayTextView.setVisibility(View.VISIBLE);
				holder.wednesdayTextView.setVisibility(View.VISIBLE);
				holder.thursdayTextView.setVisibility(View.VISIBLE);
				holder.fridayTextView.setVisibility(View.VISIBLE);
				
				holder.saturdayTextView.setVisibility(View.GONE);
				holder.sundayTextView.setVisibility(View.GONE);
			}
			
			// bookList is built as weekday, then Saturday, then Sunday items, so each group is
			// contiguous and comparing with the previous row is enough to find a group's first
			// row.
			if(position == 0) {
				holder.topLayout.setVisibility(View.VISIBLE);
			}else {
				BroadBookItem item2 = bookList.get(position - 1);
				if(item.roadName.equals(item2.roadName)){
					holder.topLayout.setVisibility(View.GONE);
				}else {
					holder.topLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// Clicking a header flips every item in the clicked group and collapses all items of
			// other groups, then records the open group in mListFlag or clears it when the group
			// was closed.
			holder.topLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View p1) {
					for(int i = 0; i < bookList.size(); i++){
						if(bookList.get(position).roadName.equals(bookList.get(i).roadName)){
							if(bookList.get(i).layout2_visible == true){
								bookList.get(i).layout2_visible = false;
								mListFlag = "";
							}else{
								bookList.get(i).layout2_visible = true;
								mListFlag = bookList.get(position).roadName;
							}
						}else {
							bookList.get(i).layout2_visible = false;
						}
					}
					bookAdapter.notifyDataSetChanged();
				}
			});
			
			holder.bottomTitleTextView.setText(item.roadName);
			
			// Joins the time entries with commas, stopping after 11 of them when more remain: with
			// 13 entries, i reaches 10, 10 < 12 sets isTen and breaks, giving 11 times plus "
			// ..."; with exactly 11 entries, 10 < 10 fails and all 11 are shown without the
			// ellipsis.
			String subText = "";
			boolean isTen = false;
			for (int i = 0; i < item.subText.size(); i++) {
				subText += item.subText.get(i) + ",";
				if(i == 10 && i < item.subText.size() - 1){
					isTen = true;
					break;
				}
			}
			// Drops the trailing comma left by the loop; subText always has at least one entry,
			// because split on an empty "tm" still yields one empty element, so the string is
			// never empty here.
			subText = subText.substring(0, subText.length() - 1);
			
			if(isTen){
				subText = subText +" ...";
			}
			
			holder.bottomSubTitleTextView.setText(subText);
			
			// Days found in dayList are drawn orange and the rest grey; the check matches the
			// localized day names that jsonParser put into dayList, so both must come from the
			// same string resources.
			if(item.dayList.contains(getString(R.string.monday))){
				holder.mondayTextView.setTextColor(Color.rgb(255, 175, 2));
			}else{
				holder.mondayTextView.setTextColor(Color.rgb(83, 83, 83));
			}
			if(item.dayList.contains(getString(R.string.tuesday))){
				holder.tuesdayTextView.setTextColor(Color.rgb(255, 175, 2));
			}else{
				holder.tuesdayTextView.setTextColor(Color.rgb(83, 83, 83));
			}
			if(item.dayList.contains(getString(R.string.wednesday))){
				holder.wednesdayTextView.setTextColor(Color.rgb(255, 175, 2));
			}else{
				holder.wednesdayTextView.setTextColor(Color.rgb(83, 83, 83));
			}
			if(item.dayList.contains(getString(R.string.thursday))){
				holder.thursdayTextView.setTextColor(Color.rgb(255, 175, 2));
			}else{
				holder.thursdayTextView.setTextColor(Color.rgb(83, 83, 83));
			}
			if(item.dayList.contains(getString(R.string.friday))){
				holder.fridayTextView.setTextColor(Color.rgb(255, 175, 2));
			}else{
				holder.fridayTextView.setTextColor(Color.rgb(83, 83, 83));
			}
			
			if(item.isSet){
				holder.alarmButton.setBackgroundResource(R.drawable.bc_appointment_alarm_s);
			}else{
				holder.alarmButton.setBackgroundResource(R.drawable.bc_appointment_alarm_n);
			}
			
			// Sends the opposite of the item's current isSet state ("N" when on, "Y" when off) for
			// its brdCd; the icon only changes after UpdateDataAsyncTask triggers a reload that
			// brings back the new ONOFF value.
			holder.alarmButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try{
						int position = Integer.parseInt(v.getTag().toString());
						
						BroadBookItem item = bookList.get(position);
						
						if(item.isSet){
							String[] params = {item.brdCd, "N"};
							new UpdateDataAsyncTask().execute(params);
							
							
						}else{
							String[] params = {item.brdCd, "Y"};
							new UpdateDataAsyncTask().execute(params);
							
						}
					}catch(NullPointerException e){
						Log.e("error", e.getMessage());
					}catch(Exception e){
						Log.e("error", e.getMessage());
					}
					
				}
			});
			holder.editButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					
					// The whole list travels as a Serializable ArrayList extra together with the
					// position, so the edit screen can find the entry and every BroadBookItem must
					// be serializable.
					Intent intent = new Intent(getBaseContext(), Reservation365EditActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("bookList", bookList);
					startActivity(intent);
					
					Log.d("Koo", "position = " + position);
					
				}
			});
			holder.deleteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					// The delete request is sent only from the dialog's positive button; it uses
					// the brdCd of the item captured when the row was bound, and the progress bar
					// stays up until the following reload finishes.
					new AlertDialog.Builder(Reservation365Activity.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.delete_question))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mProgressBar.setVisibility(View.VISIBLE);
							String[] params = {item.brdCd};
							new DeleteDataAsyncTask().execute(params);
							
						}
					}).setNegativeButton(getString(R.string.cancle), null).create().show();
					v.setEnabled(true);
				}
			});
			return v;
		}
	}
	
	class ViewHolder {
		public RelativeLayout topLayout = null;
		public LinearLayout bottomLayout = null;
		
		public ImageView arrawImage = null;
		
		public Button alarmButton = null;
		public Button editButton = null;
		public Button deleteButton = null;
		
		public TextView topTitleTextView = null;
		public TextView bottomTitleTextView = null;
		public TextView bottomSubTitleTextView = null;
		
		public TextView mondayTextView = null;
		public TextView tuesdayTextView = null;
		public TextView wednesdayTextView = null;
		public TextView thursdayTextView = null;
		public TextView fridayTextView = null;
		public TextView saturdayTextView = null;
		public TextView sundayTextView = null;
		public Button mMorLeaverReservation;
	}
	
	/**
	 * Fetches and parses on the worker thread, then rebuilds bookList and restores the expanded
	 * group on the UI thread; both the delete and update tasks end by starting a new instance of
	 * it.
	 */
	private class GetDataAsyncTask extends AsyncTask<Void, Void, String>{
		
		@Override
		protected String doInBackground(Void... params) {
			String json = GetHttp();
			Log.d("Koo", "str = " + json);
			// jsonParser clears and refills dataList, so holding the lock keeps onPostExecute of
			// another running instance from copying half-built lists.
			synchronized (dataList) {
				jsonParser(json);
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.INVISIBLE);
			// GetHttp gives "" when the request failed: that is reported, not shown as a list
			// with no reservations.
			if (result.length() == 0) {
				ConnectAlertDialog con = new ConnectAlertDialog(Reservation365Activity.this, ConnectAlertDialog.IO_MESSAGE);
				con.show();
				return;
			}
			
			// Clearing bookList and notifying before the refill keeps the ListView from holding
			// row positions into items that are being replaced.
			bookList.clear();
			bookAdapter.notifyDataSetChanged();
			
			synchronized (dataList) {
				for (int i = 0; i < Reservation365Activity.this.dataList.nomaldayList.size(); i++) 
					bookList.add(Reservation365Activity.this.dataList.nomaldayList.get(i));
				for (int i = 0; i < Reservation365Activity.this.dataList.saturdayList.size(); i++) 
					bookList.add(Reservation365Activity.this.dataList.saturdayList.get(i));
				for (int i = 0; i < Reservation365Activity.this.dataList.sundayList.size(); i++) 
					bookList.add(Reservation365Activity.this.dataList.sundayList.get(i));
			}
			
			// A non-empty list shows the message text and hides the empty notice; an empty list,
			// such as a response with none of the three keys, shows the empty notice instead.
			if(bookList.size() > 0){
				mMessageTextView.setVisibility(View.VISIBLE);
				mEmptyTextView.setVisibility(View.GONE);
			}else{
				mEmptyTextView.setVisibility(View.VISIBLE);
				mMessageTextView.setVisibility(View.GONE);
			}
			
			// Reopens the group named by mListFlag and closes all others; when the flag is "" no
			// roadName matches it, so every item starts closed before the next step.
			for(int j = 0; j < bookList.size(); j++){
				if(mListFlag.equals(bookList.get(j).roadName)){
					bookList.get(j).layout2_visible = true;
				}else{
					bookList.get(j).layout2_visible = false;
				}
			}
			
			// the group of the first entry is always expanded
			for(int j = 0; j < bookList.size(); j++){
				if(bookList.get(j).roadName.equals(bookList.get(0).roadName)){
					bookList.get(j).layout2_visible = true;
				}
			}
			
			bookAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Asks the server for this device's reservations, keyed by the telephony device id, and
	 * returns the response body, or "" when the request throws or the response has no entity.
	 */
	public String GetHttp() {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephony.getDeviceId();
			String getURL = "http://api.service.example/getExtvPushReserve.do?devId=" + deviceId;
			Log.d("Koo", "getUrl = " + getURL);
			// Every call builds its own client with expect-continue off and 50000 ms limits for
			// both connecting and waiting for data.
			httpClient.getParams().setParameter("http.protocol.expect-continue", false);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);
			HttpGet httpGet = new HttpGet(getURL);
			HttpResponse responseGet = httpClient.execute(httpGet);
			HttpEntity resEntityGet = responseGet.getEntity();
			if (resEntityGet != null) {
				result = EntityUtils.toString(resEntityGet);
				Log.e("get List Data", "result : " + result);
			}
		} catch (SocketTimeoutException e) {
			Log.e("error", e.getMessage());
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		} finally {
			// The client is created per call, so its connection manager is shut down here on
			// success and on failure alike.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Same request pattern as GetHttp, against the delete endpoint with the reservation's sequence
	 * number; returns the body or "".
	 */
	public String deleteHttp(String seqNum) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			String getURL = "http://api.service.example/deleteExtvPushService.do?seqNum=" + seqNum;
			httpClient.getParams().setParameter("http.protocol.expect-continue", false);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);
			HttpGet httpGet = new HttpGet(getURL);
			HttpResponse responseGet = httpClient.execute(httpGet);
			HttpEntity resEntityGet = responseGet.getEntity();
			if (resEntityGet != null) {
				result = EntityUtils.toString(resEntityGet);
				Log.e("delete", "result : " + result);
			}
		} catch (SocketTimeoutException e) {
			Log.e("error", e.getMessage());
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Same request pattern as GetHttp, sending the sequence number and the new "Y"/"N" alarm
	 * state; returns the body or "".
	 */
	public String updateHttp(String seqNum, String onoff) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			String getURL = "http://api.service.example/updateExtvPushService.do?seqNum=" + seqNum + "&onoff=" + onoff;
			httpClient.getParams().setParameter("http.protocol.expect-continue", false);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);
			HttpGet httpGet = new HttpGet(getURL);
			HttpResponse responseGet = httpClient.execute(httpGet);
			HttpEntity resEntityGet = responseGet.getEntity();
			if (resEntityGet != null) {
				result = EntityUtils.toString(resEntityGet);
				Log.e("알람 update", "result : " + result);
			}
		} catch (SocketTimeoutException e) {
			Log.e("error", e.getMessage());
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Turns the server JSON into BroadBookItems in dataList, reading the optional "normal", "sat"
	 * and "sun" arrays; each array is itself a string holding JSON, so it is read with getString
	 * and parsed again.
	 */
	private void jsonParser(String json){
		// Emptying the lists first means a failed request ("" is not valid JSON) leaves dataList
		// empty rather than showing stale entries.
		dataList.nomaldayList.clear();
		dataList.saturdayList.clear();
		dataList.sundayList.clear();
		try{
			JSONObject jObj = new JSONObject(json);
			
			if(jObj.has("normal")){
				String normal = jObj.getString("normal");
				
				JSONArray normalJson = new JSONArray(normal);
				for(int i = 0; i < normalJson.length(); i++){
					JSONObject order = normalJson.getJSONObject(i);
					
					BroadBookItem bookItem = new BroadBookItem();
					
					bookItem.brdCd = order.getString("seqNum");
					
					// "tm" is a comma-separated list; each piece becomes one entry in subText,
					// which getView later joins back together for display.
					String[] tm = order.getString("tm").split(",");
					for(int j = 0; j < tm.length; j++){
						bookItem.subText.add(tm[j]);
					}
					
					// Each weekday flag equal to "Y" adds that day's localized name, so dayList
					// holds display strings rather than codes.
					if(order.getString("MON").equals("Y"))
						bookItem.dayList.add(getString(R.string.monday));
					if(order.getString("TUE").equals("Y"))
						bookItem.dayList.add(getString(R.string.tuesday));
					if(order.getString("WED").equals("Y"))
						bookItem.dayList.add(getString(R.string.wednesday));
					if(order.getString("THU").equals("Y"))
						bookItem.dayList.add(getString(R.string.thursday));
					if(order.getString("FRI").equals("Y"))
						bookItem.dayList.add(getString(R.string.friday));
					if(order.getString("ONOFF").equals("Y"))
						bookItem.isSet = true;
					else
						bookItem.isSet = false;
					
					if(order.getString("REPEAT").equals("Y"))
						bookItem.repeat = true;
					else
						bookItem.repeat = false;
					
					// allTime is set when an entry lists at least 14 times in this group; the
					// Saturday and Sunday groups use 15 and 12.
					if(bookItem.subText.size() >= 14){
						bookItem.allTime = true;
					}else{
						bookItem.allTime = false;
					}
					
					// roadName doubles as the group key: getView and the header click compare it
					// to decide styling, header visibility and which rows expand together.
					bookItem.roadName = getString(R.string.nomal_day);
					
					dataList.nomaldayList.add(bookItem);
				}
			}
			
			if(jObj.has("sat")){
				String sat = jObj.getString("sat");
				
				JSONArray satJson = new JSONArray(sat);
				for(int i = 0; i < satJson.length(); i++){
					JSONObject order = satJson.getJSONObject(i);
					
					BroadBookItem bookItem = new BroadBookItem();
					
					bookItem.brdCd = order.getString("seqNum");
					
					String[] tm = order.getString("tm").split(",");
					for(int j = 0; j < tm.length; j++){
						bookItem.subText.add(tm[j]);
					}
					
					// Saturday and Sunday entries carry no weekday flags; their dayList holds only
					// their own day name.
					bookItem.dayList.add(getString(R.string.saturday));
					
					if(order.getString("ONOFF").equals("Y"))
						bookItem.isSet = true;
					else
						bookItem.isSet = false;
					
					if(order.getString("REPEAT").equals("Y"))
						bookItem.repeat = true;
					else
						bookItem.repeat = false;
					
					if(bookItem.subText.size() >= 15){
						bookItem.allTime = true;
					}else{
						bookItem.allTime = false;
					}
					bookItem.roadName = getString(R.string.sat_day);
					
					dataList.saturdayList.add(bookItem);
				}
			}
			
			if(jObj.has("sun")){
				String sun = jObj.getString("sun");
				
				JSONArray sunJson = new JSONArray(sun);
				for(int i = 0; i < sunJson.length(); i++){
					JSONObject order = sunJson.getJSONObject(i);
					
					BroadBookItem bookItem = new BroadBookItem();
					
					bookItem.brdCd = order.getString("seqNum");
					
					String[] tm = order.getString("tm").split(",");
					for(int j = 0; j < tm.length; j++){
						bookItem.subText.add(tm[j]);
					}
					
					if(bookItem.subText.size() >= 12){
						bookItem.allTime = true;
					}else{
						bookItem.allTime = false;
					}

					bookItem.dayList.add(getString(R.string.sunday));
					
					if(order.getString("ONOFF").equals("Y"))
						bookItem.isSet = true;
					else
						bookItem.isSet = false;
					
					if(order.getString("REPEAT").equals("Y"))
						bookItem.repeat = true;
					else
						bookItem.repeat = false;
					
					bookItem.roadName = getString(R.string.sun_day);
					
					dataList.sundayList.add(bookItem);
				}
			}
			
		}catch(JSONException e){
			// Any exception stops parsing where it occurred, so items already added to the three
			// lists stay there and are shown, while the remaining entries are skipped.
			Log.e("error", e.getMessage());
		}catch(NullPointerException e){
			Log.e("error", e.getMessage());
		}catch(Exception e){
			Log.e("error", e.getMessage());
		}
	}
	
	/**
	 * Runs deleteHttp with the sequence number in params[0] and keeps the response body for
	 * onPostExecute.
	 */
	private class DeleteDataAsyncTask extends AsyncTask<String, Void, Void>{
		String deleteResult = "";
		@Override
		protected Void doInBackground(String... params) {
			deleteResult = deleteHttp(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Success is an exact match against the full response text, so any other formatting of
			// the same JSON counts as failure; failure only hides the progress bar.
			if(deleteResult.equals("{\"Result\":\"SUCCESS\"}")){
				Log.e("", "푸시 서버 저장 성공");
			}else{
				Log.e("", "푸시 서버 저장 실패");
				mProgressBar.setVisibility(View.GONE);
			}
			
			// The list is reloaded whether or not the delete succeeded, so the screen reflects
			// what the server actually holds.
			new GetDataAsyncTask().execute();
			
		}
		
	}
	

	/**
	 * Runs updateHttp with the sequence number in params[0] and the "Y"/"N" state in params[1],
	 * then reloads the list the same way DeleteDataAsyncTask does.
	 */
	private class UpdateDataAsyncTask extends AsyncTask<String, Void, Void>{
		String updateResult = "";
		@Override
		protected Void doInBackground(String... params) {
			updateResult = updateHttp(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			
			// As with delete, only the exact success body counts as success, and the reload below
			// runs in both cases.
			if(updateResult.equals("{\"Result\":\"SUCCESS\"}")){
				Log.e("", "푸시 서버 업데이트 성공");
			}else{
				Log.e("", "푸시 서버 업데이트 실패");
				mProgressBar.setVisibility(View.GONE);
			}
			
			new GetDataAsyncTask().execute();
			
		}
		
	}

	
	
}
