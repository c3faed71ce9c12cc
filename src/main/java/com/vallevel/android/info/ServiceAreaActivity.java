/*
 * Shows a screen listing roads, each with a nested list of its rest places, loaded from the server
 * as JSON. When a network connection exists, onCreate builds the layout, records a page view and
 * starts a background thread. Without a connection it shows a network alert instead, and the list
 * stays empty. The thread shows the progress layout through the main-thread handler and fills
 * mDatas. It then hands back to the UI thread, which hides the progress layout and attaches the
 * adapter. Tapping a rest place opens ServiceAreaListActivity with that place's index.
 */
package com.vallevel.android.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.json.RpData;
import com.vallevel.android.json.ServiceDataHandler;
import com.vallevel.android.json.ServiceJsonData;

import java.util.List;

public class ServiceAreaActivity extends Activity {

	private static final String TAG = ServiceAreaActivity.class.getSimpleName();
	public static String MAC_ADDRESS = "";
	private List<ServiceJsonData> mDatas;
	private LinearLayout progressLayout;
	/**
	 * Appended to the server name from HttpClient.getServerName2 to form the request address.
	 */
	private static final String url = "/api/restingPlace.do?typeCd=json";
	private Context m_context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the content is built so the screen stays on while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");

		/** 레이아웃 생성 **/
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		LinearLayout infoLayout = (LinearLayout) inflater.inflate(R.layout.service_area, null);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout, 8, ViewGroup.LayoutParams.FILL_PARENT, 2);
		mainLayout.setBackgroundResource(R.color.white);
		mainLayout.setTitle(getString(R.string.titleRestInfo));
		setContentView(mainLayout);
		
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		
	    ConnectManager connectManager = new ConnectManager(this);
	    if(connectManager.isConnected())
	    {
	    	AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			amzLog.setPageName(getString(R.string.servicelistLog));
			amzLog.onViewPages(this);
			
			// Assigned before the thread starts because getData builds the server address from
			// this field.
			m_context = getBaseContext();
			Thread thread = new Thread(null, viewList, "Background");
			thread.start();
        	
	    }
	    else
	    {
	    	ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
	    	con.show();
	    	
	    }
	    
	}
	
	/**
	 * Created during construction on the main thread, so runnables posted to it run on that thread
	 * and may change views.
	 */
	private Handler handler = new Handler();
	private Runnable viewList = new Runnable() {
		@Override
		public void run() {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					/** 로딩 화면 설정 **/
			        progressLayout.setVisibility(View.VISIBLE);
				}
			});
			
			// Runs the fetch on this background thread. The progress post above may run before or
			// after the fetch starts.
			getData(m_context);
		}
	};
	
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			progressLayout.setVisibility(View.GONE);
			startUi();
		}
	};
	
	private void startUi() {
		ListView list = (ListView) findViewById(R.id.listView);
		ListViewAdapter adapter = new ListViewAdapter(this);
		list.setAdapter(adapter);
	}
	
	/** API 호출 **/
	protected int getData(Context context) {
	      ServiceDataHandler handler = new ServiceDataHandler();
	      // Uses the m_context field rather than the context parameter to build the address.
	      handler.makeMapDatas(HttpClient.getServerName2(m_context)+url, "restingPlace");
	      mDatas = handler.getDatalist();
	      // Posted back because views may only be changed on the UI thread. The returned 0 carries
	      // no status.
	      runOnUiThread(returnRes);	
		  return 0;
	}
	
	private class ListViewAdapter extends BaseAdapter {
		private Context mCtx;
		
		public ListViewAdapter(Context context) {
			mCtx = context;
		}

		@Override
		public int getCount() {
			// Returns 0 until the fetch has assigned mDatas, so the list shows no rows instead of
			// failing.
			return mDatas != null ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ServiceJsonData at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceJsonData data = mDatas.get(position);
			// Inflates a new row on every call; convertView is never reused.
			View view = LayoutInflater.from(mCtx).inflate(R.layout.service_list, parent, false);
			TextView txtRoadNo = (TextView) view.findViewById(R.id.roadNo);
			TextView txtRoadName = (TextView) view.findViewById(R.id.roadName);
			ListView list = (ListView) view.findViewById(R.id.subListView);
			list.setFocusable(false); 
			list.requestFocus(); 
			Drawable noD = null;
			// Road number 330 gets navy text on icon_road2; every other number gets white text on
			// icon_road.
			if( Global.getIconRoadNumber(data.roadId).equals("330") )
			{
				txtRoadNo.setTextColor( Color.parseColor("#000080") );
				noD = getResources().getDrawable(R.drawable.icon_road2);
			}
			else
			{
				txtRoadNo.setTextColor( Color.WHITE );
				noD = getResources().getDrawable(R.drawable.icon_road);
			}
					
			txtRoadNo.setBackgroundDrawable(noD);
			txtRoadNo.setText(Global.getIconRoadNumber(data.roadId));
			txtRoadName.setText(data.roadNm);
			
			List<RpData> rpList = data.rp;
			SubAdapter adapter = new SubAdapter(ServiceAreaActivity.this, rpList);
			list.setAdapter(adapter);
			
			ViewGroup.LayoutParams lp = list.getLayoutParams();
			// Gives the inner list a fixed height of 54 units per rest place, scaled by the DPI
			// ratio, so all its rows fit inside the outer row. For example, 3 places at a ratio of
			// 1.5 give 3 × 54 × 1.5 = 243, truncated to int.
			lp.height = (int)(rpList.size() * 54 * Global.getDpiRatio(ServiceAreaActivity.this));
			list.setLayoutParams(lp);
			
			return view;
		}
	}
	
	private class SubAdapter extends BaseAdapter {
		private Context mCtx;
		private List<RpData> mList;
		
		public SubAdapter(Context context, List<RpData> rpList) {
			mCtx = context;
			mList = rpList;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RpData data = mList.get(position);
			View view = LayoutInflater.from(mCtx).inflate(R.layout.service_sublist, parent, false);
			TextView txtBody = (TextView) view.findViewById(R.id.serviceList);
			RelativeLayout next = (RelativeLayout) view.findViewById(R.id.itemLayout);
			txtBody.setText(data.restingNm);
			// Copied into a final local so the click listener captures this row's index.
			final String id = data.restingIdx;
			next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ServiceAreaActivity.this, ServiceAreaListActivity.class);
					// Passes the rest place index as a String extra under the key idx.
					intent.putExtra("idx", id);
					startActivity(intent);
				}
			});
			
			return view;
		}
	}
}
