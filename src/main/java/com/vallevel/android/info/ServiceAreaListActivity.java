/*
 * Shows traffic conditions for the roads around one rest area, picked by the "idx" intent extra.
 * onCreate checks connectivity, then a background thread fetches the tab data (getData) and hands
 * it to the UI thread, where startUi labels the four tab views and installs the list adapter. Each
 * tab selection starts another background thread that fetches that tab's road segments and CCTV
 * groups (setSubList). The UI thread then stores them in mHiwayList, mCCTVList and mSubDatas,
 * refreshes the road header (setSubView) and redraws the list. The adapter reads those three
 * fields, and they are only assigned on the UI thread; rows with cameras open
 * ServiceAreaCCTVActivity.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.dialog.LoadingDialog;
import com.vallevel.android.json.ServiceCCTVData;
import com.vallevel.android.json.ServiceCCTVDataHandler;
import com.vallevel.android.json.ServiceCCTVList;
import com.vallevel.android.json.ServiceCCTVSubList;
import com.vallevel.android.json.ServiceHiwayList;
import com.vallevel.android.json.ServiceResultDataHandler;
import com.vallevel.android.json.ServiceResultJsonData;
import com.vallevel.android.json.ServiceTabData;
import com.vallevel.android.json.ServiceTabDataHandler;
import com.vallevel.android.json.ServiceTabDataList;

import java.util.ArrayList;
import java.util.List;

public class ServiceAreaListActivity extends Activity {

    private Context m_context;
    private static final String TAG = "ServiceAreaListActivity";
    /**
     * Query paths appended to HttpClient.getServerName2: tab list here, then segment list and CCTV
     * list, each ending in restingIdx so the rest-area id is concatenated directly after it.
     */
    private static final String url = "/api/restingPlace.do?op=rpTab&typeCd=json&restingIdx=";
    private static final String subUrl = "/api/restingPlace.do?op=rpList&typeCd=json&restingIdx=";
    private static final String cctvUrl = "/api/restingPlace.do?op=cctvList&typeCd=json&restingIdx=";
    /**
     * Written on the background thread in getData and read on the UI thread only after returnRes
     * is posted, so startUi always sees a loaded value.
     */
    private ServiceTabData mData;
    List<ServiceTabDataList> mTabDatas;
    private ServiceResultJsonData mSubDatas;

    private List<ServiceHiwayList> mHiwayList;
    private List<ServiceCCTVList> mCCTVList;
    private TextView mTxt1;
    private TextView mTxt2;
    private TextView mTxt3;
    private TextView mTxt4;
    private LinearLayout progressLayout;
    private LinearLayout progressLayout1;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it from
     * background threads run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Index of the selected tab (0 to 3); set on the UI thread and compared by setSubList's posted
     * runnable to drop stale results.
     */
    private int mTabSelect = 0;
    private ListViewAdapter mAdapter;
    private ListView mListView;
    /**
     * Update time of the current segment data, copied from mSubDatas.strDate in setSubView and
     * passed to the CCTV screen.
     */
    String date;
    @Override
    public void onCreate(Bundle savedInstanceState) {
       /** Keep the screen on while this activity is shown */
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       super.onCreate(savedInstanceState);
       Log.i(TAG, "oncreate()");
        LayoutInflater factory = (LayoutInflater)this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		LinearLayout infoLayout = (LinearLayout)factory.inflate(R.layout.service_area_result,null);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout,8,-1,2);
		mainLayout.setBackgroundResource(R.color.white);
		mainLayout.setTitle(getString(R.string.titleRestInfo));
        setContentView(mainLayout);

        progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
        progressLayout1 = (LinearLayout)findViewById(R.id.progressLayout1);

        //네트워크 연결 상태 체크
        ConnectManager connectManager = new ConnectManager(this);
        // Without a connection only the alert is shown and no data is fetched, so the progress
        // views and list stay in their layout defaults.
        if (!connectManager.isConnected()) {
        	ConnectAlertDialog con = new ConnectAlertDialog(this,ConnectAlertDialog.NETWORK_MESSAGE);
        	con.show();
        } else {

			//amz logger api
			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			amzLog.setPageName(getString(R.string.serviceLog));
			amzLog.onViewPages(this);

        	// Must be set before the thread starts, because getData and setSubList build their
        	// server URLs from m_context.
        	this.m_context = this.getBaseContext ();
        	Thread thread =  new Thread(null, viewList, "Background");
            thread.start();
        }

    }

    /**
     * Runs on the UI thread after getData; mData and mTabDatas are already filled. Tab labels are
     * set only when exactly four tabs came back; otherwise the views keep their layout text but
     * still get click listeners.
     */
    private void startUi() {
        TextView serviceNm = (TextView) findViewById(R.id.txt_roadName);
       	serviceNm.setText(mData.restingNm);
      	mTxt1 = (TextView)findViewById(R.id.tab01);
      	mTxt2 = (TextView)findViewById(R.id.tab02);
      	mTxt3 = (TextView)findViewById(R.id.tab03);
      	mTxt4 = (TextView)findViewById(R.id.tab04);
      	if (mTabDatas.size() == 4) {
      		mTxt1.setText(mTabDatas.get(0).roadNm);
      		mTxt2.setText(mTabDatas.get(1).roadNm);
      		mTxt3.setText(mTabDatas.get(2).roadNm);
      		mTxt4.setText(mTabDatas.get(3).roadNm);
      	}

      	mTxt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	_setTabSelected(0);
            }
        });
      	mTxt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	_setTabSelected(1);
            }
        });
      	mTxt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	_setTabSelected(2);
            }
        });
      	mTxt4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	_setTabSelected(3);
            }
        });

      	// The adapter must exist before _setTabSelected, because the load it starts ends in
      	// setSubView, which calls mAdapter.notifyDataSetChanged.
      	mListView = (ListView)findViewById(R.id.listView);
      	mAdapter =  new ListViewAdapter(this);
      	mListView.setAdapter(mAdapter);
      	_setTabSelected(mTabSelect);
    }

    /**
     * Records the tab first so the background load and the stale-result check in setSubList both
     * see the new index, then highlights only the chosen tab by clearing all four backgrounds.
     * Values outside 0 to 3 still trigger a load but highlight nothing.
     */
    protected void _setTabSelected(int Btn) {
    	mTabSelect = Btn;

    	Thread thread =  new Thread(null, viewList1, "Background");
        thread.start();

      	mTxt1.setBackgroundDrawable(null);
      	mTxt2.setBackgroundDrawable(null);
      	mTxt3.setBackgroundDrawable(null);
      	mTxt4.setBackgroundDrawable(null);
    	switch(Btn) {
    	case 0 : mTxt1.setBackgroundResource(R.drawable.and7_2_tap); break;
    	case 1 : mTxt2.setBackgroundResource(R.drawable.and7_2_tap); break;
    	case 2 : mTxt3.setBackgroundResource(R.drawable.and7_2_tap); break;
    	case 3 : mTxt4.setBackgroundResource(R.drawable.and7_2_tap); break;
    	}
    }
    /**
     * Runs on a background thread: fetches CCTV groups and road segments for tab idx, reshapes the
     * segment list, then publishes both on the UI thread.
     */
    private void setSubList(int idx) {
    	String id = mData.restingIdx;
    	// For example restingIdx "12" and idx 1 gives server + subUrl +
    	// "12&roadTabSeq=1&tnodeYN=Y"; the CCTV URL is the same without the tnodeYN flag.
    	String _url = HttpClient.getServerName2(m_context)+subUrl+id+"&roadTabSeq="+idx+"&tnodeYN=Y";
    	String _cctvUrl = HttpClient.getServerName2(m_context)+cctvUrl+id+"&roadTabSeq="+idx;
        // The lists are built in locals and handed to the adapter together on the UI thread, so a
        // layout pass never sees one without the other.
       	final int tab = idx;
       	ServiceCCTVData cctvData = new ServiceCCTVDataHandler().makeMapDatas(_cctvUrl, "cctvListResult");
       	final List<ServiceCCTVList> cctvList = cctvData.cctvListResult;
        final ServiceResultJsonData subDatas = new ServiceResultDataHandler().makeMapDatas(_url, "highWayList");
        final List<ServiceHiwayList> hiwayList = subDatas.highWayList;
        
        // On these roads the node order is reversed, so swap start and end node names
        if (subDatas.roadNm.contains("영동") || subDatas.roadNm.contains("서울외곽") || subDatas.roadNm.contains("서울양양")) {
        	for (ServiceHiwayList data : hiwayList) {
        		String temp = data.fnodeName;
        		data.fnodeName = data.tnodeName;
        		data.tnodeName = temp;
        	}
        	ServiceHiwayList last = new ServiceHiwayList();
        	last.c = "";
        	last.cctvId = "";
        	// Every segment becomes one row named by its start node, so one extra row named by the
        	// last end node is appended to close the list. For example, three segments A→B, B→C
        	// and C→D give four rows: A, B, C and D. An empty list gets no closing row.
        	if (!hiwayList.isEmpty()) {
        		last.fnodeName = hiwayList.get(hiwayList.size()-1).tnodeName;
        		last.g = "";
        		last.ic = "";
        		last.len = "";
        		last.s = "";
        		hiwayList.add(last);
        	}
        } else {
        	// Same closing row as in the branch above, without swapping node names first.
        	ServiceHiwayList last = new ServiceHiwayList();
        	last.c = "";
        	last.cctvId = "";
        	if (!hiwayList.isEmpty()) {
        		last.fnodeName = hiwayList.get(hiwayList.size()-1).tnodeName;
        		last.g = "";
        		last.ic = "";
        		last.len = "";
        		last.s = "";
        		hiwayList.add(last);
        	}
        }
       	runOnUiThread(new Runnable() {
       		@Override
       		public void run() {
       			// A result for a tab that is no longer selected is dropped.
       			if (tab != mTabSelect) {
       				return;
       			}
       			// All three fields are replaced together before returnRes1, which reads mSubDatas
       			// for the header and then tells the adapter to reread the lists.
       			mCCTVList = cctvList;
       			mSubDatas = subDatas;
       			mHiwayList = hiwayList;
       			returnRes1.run();
       		}
       	});
    }


    /**
     * Runs on the background thread started in onCreate; reads the rest-area id from the "idx"
     * extra, loads the tab data, then posts returnRes to build the screen. The result is always 0.
     */
    protected int getData(Context context) {

        String id = getIntent().getStringExtra("idx");
        String _url = HttpClient.getServerName2(m_context)+url+id;
        mData = new ServiceTabDataHandler().makeMapDatas(_url, "highWayTab");
        mTabDatas = mData.highWayTab;
        runOnUiThread(returnRes);
        return 0;
    }

    /**
     * Background body started from onCreate: shows the main spinner through the handler, then
     * loads tab data.
     */
    private Runnable viewList = new Runnable() {
        @Override
        public void run () {
            handler.post(new Runnable() {
                @Override
                public void run() {
                	progressLayout.setVisibility(View.VISIBLE);
                }
            });
            getData(m_context);
        }
    };
    /**
     * Background body started on each tab selection; it reads mTabSelect when it starts, so a
     * rapid second tap starts its own load and the earlier result is dropped.
     */
    private Runnable viewList1 = new Runnable() {
        @Override
        public void run () {
            handler.post(new Runnable() {
                @Override
                public void run() {
                	// The list is hidden while its data is reloaded.
                	mListView.setVisibility(View.GONE);
                	progressLayout1.setVisibility(View.VISIBLE);
                }
            });
            setSubList(mTabSelect);
        }
    };

    /**
     * UI-thread step after getData: hides the main spinner and builds tabs and list.
     */
    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
        	progressLayout.setVisibility(View.GONE);
            startUi();
        }
    };
    
    /**
     * UI-thread step after setSubList: swaps the spinner back to the list and refreshes header and
     * rows.
     */
    private Runnable returnRes1 = new Runnable() {
        @Override
        public void run() {
        	progressLayout1.setVisibility(View.GONE);
        	mListView.setVisibility(View.VISIBLE);
            setSubView();
        }
    };

    /**
     * Rows come from mHiwayList, while camera data is looked up in mCCTVList at the same position,
     * so both lists are expected to line up row by row.
     */
    private class ListViewAdapter extends BaseAdapter {
    	private Context mCtx;

    	public ListViewAdapter(Context context) {
    		mCtx = context;
    	}

        public int getCount() {
            // Zero until the first segment load is published, so the list is empty while the first
            // tab loads.
            return mHiwayList != null ? mHiwayList.size() : 0;
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Inflates a fresh row every time instead of reusing convertView. Colour and status text
         * come from the segment's grade letter.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
        	final ServiceHiwayList list = mHiwayList.get(position);
        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay(); //디스플레이 크기를 알아오기 위해
			int displayWidth = display.getWidth();
			int displayHeight = display.getHeight();
			final View view = LayoutInflater.from(mCtx).inflate(R.layout.service_result_list, parent,false);

			LinearLayout bg = (LinearLayout)view.findViewById(R.id.layout);
			TextView txtSevirity = (TextView) view.findViewById(R.id.txtSevirity);
			TextView txtNode = (TextView) view.findViewById(R.id.txtnode);
			TextView txtInfo = (TextView) view.findViewById(R.id.txtinfo);
			ImageView imgAccident1 = (ImageView) view.findViewById(R.id.accident1);
			ImageView imgAccident2 = (ImageView) view.findViewById(R.id.accident2);
			ImageView imgCctv = (ImageView) view.findViewById(R.id.cctv);
			bg.setBackgroundResource(getResId(list.g));
			txtSevirity.setText(getTxtSevirity(list.g));
			if ("정보없음".equals(getTxtSevirity(list.g))) {
				txtSevirity.setTextColor(Color.WHITE);
			} else {
				txtSevirity.setTextColor(Color.BLACK);
			}
			txtNode.setText(list.fnodeName);

			// The row whose index equals the CCTV list size gets no distance or speed text and has
			// its background layout hidden; with the appended closing row, this is that last row
			// when the two lists line up.
			if (mCCTVList.size() != position) {
				String info = "거리 " + list.len + "km, 속도" + list.s + "km/h";
				txtInfo.setText(info);

				final String cctvId = list.cctvId;
				// cctvCnt is compared as text here and parsed with Integer.valueOf below, so it
				// must hold a decimal number.
				if (mCCTVList.get(position).cctvCnt.equals("0")) {
					imgCctv.setVisibility(View.INVISIBLE);
				} else {
					imgCctv.setBackgroundResource(R.drawable.and7_2_cctv_bt);
					imgCctv.setVisibility(View.VISIBLE);
	                imgCctv.setOnClickListener(new View.OnClickListener () {
	                    public void onClick(View v) {
						LoadingDialog ld = new LoadingDialog(ServiceAreaListActivity.this);
						ld.run();
						ArrayList<ServiceCCTVSubList> cctvList = new ArrayList<ServiceCCTVSubList>();
						int cctvPosition = 0;
						int tempPosition = 0;

						// Flatten sections: a header entry per node followed by its cameras
						for (int i=0; i<mCCTVList.size(); i++) {
								ServiceCCTVSubList cctvValue = new ServiceCCTVSubList();
								cctvValue.cctvArea = mCCTVList.get(i).fnodeName;
								cctvValue.grade = mCCTVList.get(i).trafficGrade;
								cctvValue.cctvId = null;
								cctvValue.imgUrl = null;
								cctvValue.streamUrl = null;
								cctvList.add(cctvValue);

								for (int j=0; j<Integer.valueOf(mCCTVList.get(i).cctvCnt); j++) {
									ServiceCCTVSubList cctvValue1 = new ServiceCCTVSubList();
									cctvValue1.cctvArea = mCCTVList.get(i).cctvList.get(j).cctvArea;
									cctvValue1.imgUrl = mCCTVList.get(i).cctvList.get(j).imgUrl;
									cctvValue1.streamUrl = mCCTVList.get(i).cctvList.get(j).streamUrl;
									cctvValue1.grade = mCCTVList.get(i).trafficGrade;
									cctvValue1.cctvId = mCCTVList.get(i).cctvList.get(j).cctvId;
									cctvList.add(cctvValue1);
								}
						}

						// cctvPosition counts headers too: tapping the third camera above gives
						// index 4. If no camera id matches, the index stays 0.
						for (ServiceCCTVSubList lists : cctvList) {
							if (null != lists.cctvId && lists.cctvId.equals(cctvId)) {
								cctvPosition = tempPosition;
								break;
							} else {
								tempPosition++;
							}
						}
	                    	 Intent intent = new Intent(ServiceAreaListActivity.this, ServiceAreaCCTVActivity.class);
	                    	// Road name and ID come from the CCTV group at this row's position;
	                    	// the date is the one set in setSubView.
	                    	intent.putExtra("roadNm", mCCTVList.get(position).roadName);
	                    	intent.putExtra("roadTime", date);
	                    	intent.putExtra("cctvPosition", cctvPosition);
	                    	intent.putExtra("roadNo", mCCTVList.get(position).roadID);
	                    	intent.putParcelableArrayListExtra("cctvList", cctvList);
	            			ld.setCheck();
	                    	startActivity(intent);
	                    }
	                });
				}
			} else {
				bg.setVisibility(View.GONE);
			}

			// Up to two news icons are shown in the order accident, trouble, obstacle: the first
			// present one goes in the first slot and the next present one in the second.
			if (null != list.news_accident && !"".equals(list.news_accident)) {
				imgAccident1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_accident));
				if (null != list.news_truble && !"".equals(list.news_truble)) {
					imgAccident2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_truble));
				} else if (null != list.news_obstacle && !"".equals(list.news_obstacle)) {
					imgAccident2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_obstacle));
				} else {
					imgAccident2.setBackgroundDrawable(null);
				}
			} else if (null != list.news_truble && !"".equals(list.news_truble)) {
				imgAccident1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_truble));
				if (null != list.news_obstacle && !"".equals(list.news_obstacle)) {
					imgAccident2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_obstacle));
				} else {
					imgAccident2.setBackgroundDrawable(null);
				}
			} else if (null != list.news_obstacle && !"".equals(list.news_obstacle)) {
				imgAccident1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_obstacle));
			} else {
				imgAccident2.setBackgroundDrawable(null);
			}

			return view;
		}
    }

    /**
     * Needs mSubDatas.roadId of at least four characters, since characters 1 to 3 are passed to
     * Global.getIconRoadNumber; for example "H0103" passes "010".
     */
    private void setSubView() {

    	TextView roadNo = (TextView) findViewById(R.id.roadNo);
        TextView roadNm = (TextView) findViewById(R.id.roadName);
        Drawable noD;
        // A returned number of "330" gets navy text on the alternate road icon; every other number
        // gets white text on the default icon.
        if (Global.getIconRoadNumber(mSubDatas.roadId.substring(1, 4)).equals("330")) {
        	roadNo.setTextColor(Color.parseColor("#000080"));
        	noD = getResources().getDrawable(R.drawable.icon_road2);
        } else {
        	roadNo.setTextColor(Color.WHITE); 
        	noD = getResources().getDrawable(R.drawable.icon_road);
        }
        roadNo.setBackgroundDrawable(noD);
        // These two road IDs show the label "10" instead of the number derived from the ID.
        if (mSubDatas.roadId.equals("H0103") || mSubDatas.roadId.equals("H0104")) {
        	roadNo.setText("10");
        } else {
        	roadNo.setText(Global.getIconRoadNumber(mSubDatas.roadId.substring(1, 4)));
        }

    	roadNm.setText(mSubDatas.roadNm);
    	date = mSubDatas.strDate;

        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Maps the grade letters G, O, R and Y to their row backgrounds; any other letter gets the _n
     * drawable. grade must be non-null because equals is called on it.
     */
    private int getResId(String grade) {
		return grade.equals("G") ? R.drawable.and1_2_02_g : 
			grade.equals("O") ? R.drawable.and1_2_02_o : 
			grade.equals("R") ? R.drawable.and1_2_02_r : 
			grade.equals("Y") ? R.drawable.and1_2_02_y : R.drawable.and1_2_02_n;
    }

    /**
     * Uses the same letters and order as getResId, so a row's background and status text always
     * come from the same grade; unmatched letters give statusInfo6.
     */
    private String getTxtSevirity(String grade) {
		return grade.equals("G") ? getString(R.string.statusInfo1) : 
			grade.equals("O") ? getString(R.string.statusInfo5) : 
			grade.equals("R") ? getString(R.string.statusInfo3) : 
			grade.equals("Y") ? getString(R.string.statusInfo2) : getString(R.string.statusInfo6);
    }
}
