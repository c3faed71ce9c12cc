/*
 * Shows the user's saved road favourites as a list and opens a matching detail screen when one is
 * tapped. onCreate builds the screen and calls init, which creates the adapter over an empty list
 * and starts a background thread. That thread shows a progress view, reads the favourites from
 * FavoriteDBManager and posts a URL load to a hidden WebView, then hands control back to the UI
 * thread, which fills the adapter and shows either the list or an empty-list message. Each row's
 * delete button, after a confirm dialog, removes the favourite from FavoriteDBManager and from the
 * one-click tables in a writable database kept open until onDestroy. City lookups for one-click
 * routes open their own database on each call.
 */
package com.vallevel.android.info;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.oneclick.CityData;
import com.vallevel.android.oneclick.EstimatedSearchActivity;
import com.vallevel.android.oneclick.OneClickLatelyFavoriteSqlite;
import com.vallevel.android.oneclick.OneClickResultActivity;
import com.vallevel.android.util.LogManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class HiwayInfoFavoriteActivity extends ListActivity {

    private static final String TAG = "HiwayInfoFavoriteActivity";

    private MainRelativeLayout mainLayout;
    /** Network Connector */
    HttpClient httpClient;
    /**
     * Static, so these values are shared by every instance of the activity; getData writes
     * MAC_ADDRESS and xmlActionPath on the background thread and reads xmlActionPath again in the
     * Runnable it posts.
     */
    private static String xmlFile;
    private static String xmlActionPath;
    private static String programID = "P1300";
    private static String MAC_ADDRESS = "";
    // 컨텐츠 width = -1
    private static int PARAMETER = LinearLayout.LayoutParams.FILL_PARENT;
    /**
     * Set once getData has finished its load without an exception; while it is true, later getData
     * calls skip the database read and the WebView load and only repost returnRes.
     */
    private boolean isXmlAction = false;
    /**
     * Built when the activity object is created on the main thread, so Runnables posted here from
     * the background loader run on the UI thread.
     */
    private Handler handler = new Handler();

    private Context m_context;

    FavoriteDBManager dbManager;
    /**
     * Built over the first list that ensureUi puts in m_value; ArrayAdapter.add appends to that
     * same list, so the rows live there even after getData points m_value at a new list.
     */
    private HiListView m_adapter;
    /**
     * Holds the favourites indexed by list position; onListItemClick reads the entry for a tapped
     * row from here, and a row delete sets it to the adapter's own list.
     */
    private ArrayList<HiwayInfoFavoriteValue> m_value;

    private OneClickLatelyFavoriteSqlite mOneClickFavorite;
    /**
     * Writable handle on the one-click database, opened in onCreate, used by the two one-click
     * cleanup methods on row delete, and closed in onDestroy.
     */
    private SQLiteDatabase mDatabase;

    /**
     * One dialog is shared by all rows; each delete tap sets a new confirm handler on it before
     * showing it.
     */
    ConnectAlertDialog deleteAlert;
    
    private LinearLayout progressLayout;
    private LinearLayout messageLayout;

    /**
     * Hidden view whose only role here is to load the XML action URL built in getData; it is made
     * invisible while loading and removed from layout (GONE) once the list is shown.
     */
    private WebView webView;
    private ListView listView;
    

    /**
     * Must run after setContentView, because ensureUi calls getListView, which needs the inflated
     * content, and after the fields the background thread reads (dbManager, progressLayout,
     * messageLayout, webView) have been set.
     */
    private void init() {
        httpClient = null;
        ensureUi();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // screen flag always
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        Log.i(TAG, "oncreate()");
        LayoutInflater vi = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // 화면 셋팅 시작
        mainLayout = new MainRelativeLayout(this);
        // The inflated layout must contain the ListView that ListActivity looks up and the
        // progress and message layouts found below with findViewById.
        LinearLayout layout = (LinearLayout)vi.inflate(R.layout.hwinfofavoritemain, null);
        mainLayout.setEnabledMenubar(false);
        mainLayout.setCustomContentView(layout,PARAMETER,-1,2);
        mainLayout.setTitle(R.string.titleHiwayFavorite);

        webView = new WebView(this);
        // The WebView is added on top of the main layout rather than inside the list layout, so it
        // takes no part in the list's own layout.
        mainLayout.addView(webView);

        // findViewById and getListView only find views after this call, so the lookups that follow
        // depend on this order.
        setContentView(mainLayout);
        
        mOneClickFavorite = new OneClickLatelyFavoriteSqlite(this);
        // Opened once and reused for every row delete; it stays open until onDestroy closes it.
        mDatabase = mOneClickFavorite.getWritableDatabase();
        m_context = this;
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
        dbManager = new FavoriteDBManager(m_context);
        
        // Starts the background load, so dbManager and the two layouts above must already be
        // assigned when this runs.
        init();
        
        // 페이지 기록 
        AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
        amzLog.setPageName(getString(R.string.bookmarkLog));
        amzLog.onViewPages(this);
        
        // The positive button is left unset here; each row's delete button sets it with that row's
        // own handler just before showing the dialog.
        deleteAlert  = new ConnectAlertDialog( this );
        deleteAlert.setTitle( R.string.con_title2 );
		deleteAlert.setMessage( R.string.con_msg3 );
		deleteAlert.setNegativeButton( R.string.con_btn4 );
  
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As on the road list: a favourite opens in its own direction, not the one last viewed.
        HiwayViewListActivity.routeType = null;
        KukdoViewListActivity.routeType = null;
        // Falls back to the base context only if onCreate never set m_context; in the normal path
        // onCreate already assigned the activity itself.
        if (m_context == null) {
            m_context = this.getBaseContext();
        }
        // Looks the progress view up again only when the earlier lookup found nothing, so the
        // loader and returnRes can still toggle it.
        if (progressLayout == null) {
            progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        } 

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the one-click database handle that onCreate opened; the row delete handlers use
        // it, so it must stay open for the activity's lifetime.
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    /**
     * Runs on the background thread started by ensureUi. On the first call it replaces m_value
     * with the rows from FavoriteDBManager, builds the XML action URL from the program ID, xmlFile
     * and device MAC address, and posts the WebView load to the UI thread. Any exception is logged
     * and leaves isXmlAction false; returnRes is queued on the UI thread in every case, and the
     * method always returns 0.
     */
    protected int getData(Context context) {
        httpClient = new HttpClient();
        if (!isXmlAction) {
            try {
                // Assigned before the network calls, so if getMacAddress or getXmlActionPath
                // throws, m_value already holds the database rows and returnRes still lists them.
                m_value = dbManager.selectRoadFavoriteList();
                MAC_ADDRESS = httpClient.getMacAddress(context);
                xmlActionPath = httpClient.getXmlActionPath(context, programID, xmlFile, MAC_ADDRESS);
                if (webView != null) {
                    // WebView methods must be called on the UI thread, so the load is posted
                    // through handler instead of being run here on the loader thread.
                    handler.post(new Runnable() {
                        public void run() {
                            webView.loadUrl(xmlActionPath);
                        }
                    });
                }
                isXmlAction = true;
            } catch (FileNotFoundException e) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } catch (IOException e) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } catch (Exception e) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            }
        }        

        // Adapter and view changes must happen on the UI thread, so the list fill is handed over
        // here instead of being done on the loader thread.
        runOnUiThread(returnRes);
        return 0;
    }

    /**
     * Body of the "Background" thread: it posts the loading state (progress visible, list and
     * WebView hidden, JavaScript enabled on the WebView) to the UI thread, then calls getData
     * directly on this background thread.
     */
    private Runnable viewList = new Runnable() {
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    if (progressLayout != null) { 
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    if (listView != null) {
                        listView.setVisibility(View.INVISIBLE);
                    }
                    if (webView != null) {
                        webView.setVisibility(View.INVISIBLE);
                        webView.getSettings().setJavaScriptEnabled(true);
                    }
                }
            });
            getData(m_context);
        }
    };

    /**
     * Runs on the UI thread after getData. It copies each entry of m_value into the adapter, which
     * appends it to the adapter's own list, then shows the message layout when m_value is empty,
     * for example when the favourites table has no rows. Either way it hides the WebView and
     * progress view and shows the list.
     */
    private Runnable returnRes = new Runnable() {
        public void run() {
	        if (m_value != null && m_value.size() > 0) {
	            m_adapter.notifyDataSetChanged();
	            // Adds entries one by one instead of replacing the adapter, so the rows end up in
	            // the list the adapter was built with, in the same order as m_value;
	            // onListItemClick relies on that order when it indexes m_value by position.
	            for (int i = 0; i < m_value.size(); i++)
	                m_adapter.add(m_value.get(i));
	        }
	        m_adapter.notifyDataSetChanged();
	        if (m_value.size() == 0 ) {
	            messageLayout.setVisibility(View.VISIBLE);
	        } else {
	            messageLayout.setVisibility(View.GONE);
	        }
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (listView != null) {    
                listView.setVisibility(View.VISIBLE);
            }
            if (progressLayout != null) { 
                progressLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Row adapter that picks one of three row layouts from the favourite's road type and binds a
     * delete button per row; lists is the same ArrayList given to the ArrayAdapter superclass, so
     * removing from it removes the row.
     */
    private class HiListView extends ArrayAdapter<HiwayInfoFavoriteValue> {
        private ArrayList<HiwayInfoFavoriteValue> lists;
        private LayoutInflater mInflater;
        private int layoutResource;

        public HiListView(Context context, int textViewResourceId, ArrayList<HiwayInfoFavoriteValue> objects) {
            super(context, textViewResourceId, objects);
            this.lists = objects;
            this.mInflater = LayoutInflater.from(context);
            this.layoutResource = textViewResourceId;
        }

        /**
         * 목록 한 줄 화면
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Captured for the delete handler so the confirm click removes the row at the position
            // this view was bound for.
            final int pos = position;
            ViewHolder holder = null;
            // 뷰를 재사용할 수 있도록 holder를 태그로 저장한다.
            if (convertView == null) {
                convertView = mInflater.inflate(layoutResource, null);
                holder = new ViewHolder();
                holder.imgType = (ImageView) convertView.findViewById(R.id.favorIcon);
                holder.textType = (TextView) convertView.findViewById(R.id.favorTitle);

                holder.textRoadNo = (TextView) convertView.findViewById(R.id.txtFavorRoadNo);
                holder.textRoadNoImg = (ImageView) convertView.findViewById(R.id.iconFavorRoadNo);
                holder.textRoadNm = (TextView) convertView.findViewById(R.id.txtFavorRoadNm);
                holder.textBoundNm = (TextView) convertView.findViewById(R.id.txtFavorBound);

                holder.textRoadNm1 = (TextView) convertView.findViewById(R.id.txtFavorRoadNm1);
                holder.textBoundNm1 = (TextView) convertView.findViewById(R.id.txtFavorBound1);
                
                holder.btnDel = (ImageView) convertView.findViewById(R.id.favorBtnDel);
                
                holder.start = (TextView) convertView.findViewById(R.id.txtFavorStart);
                holder.goal = (TextView) convertView.findViewById(R.id.txtFavorGoal);
                
                holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.bodyLayout1);
                holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.bodyLayout2);
                holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.bodyLayout3);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (lists != null) {
                // Captured as final so the delete handler below acts on the entry this row showed
                // when it was bound, not on whatever the recycled view shows later.
                final HiwayInfoFavoriteValue fValue = lists.get(position);

                int type = fValue.getRoadType();
                // Road types 0 and 1 get icon_favor_g; every type above 1 gets icon_favor_o.
                holder.imgType.setBackgroundResource((type > 1) ? R.drawable.icon_favor_o : R.drawable.icon_favor_g);
                holder.textType.setText(fValue.getRoadTypeName());
                
                // Type 12 shows only the start and goal names (layout2), type 16 shows road name
                // and route flag in brackets (layout3), and every other type shows the road-number
                // icon with name and direction (layout1). All three visibilities are set each time
                // because a recycled view may carry another layout's state.
                if(fValue.getRoadType() == 12) {
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);

                    holder.start.setText(fValue.getStartNm());
                    holder.goal.setText(fValue.getGoalNm());
                    
                } else if(fValue.getRoadType() == 16){
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout1.setVisibility(View.GONE);
                    holder.layout3.setVisibility(View.VISIBLE);

                    String subRoadText = "[ " + fValue.getRoadName() + " ]";
                    // For example, a route flag of "E" gives the text "[타입:E]".
                    String subInfoText = "[타입:" + fValue.getRouteFlag() + "]";
                    holder.textRoadNm1.setText(subRoadText);
                    holder.textBoundNm1.setText(subInfoText);
                    
                } else {
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    String roadNo = "";
                    // For type 2 only the first three characters of the road number are used, so
                    // "0010" becomes "001"; this substring needs a road number of at least three
                    // characters.
                    if (fValue.getRoadType() == 2) {
                        roadNo = fValue.getRoadNo().substring(0, 3);
                    } else {
                        roadNo = fValue.getRoadNo();
                    }
                    // Road Number Icon
                    holder.textRoadNo.setText(Global.getIconRoadNumber(roadNo));
                    // When the icon text is "330", the number is drawn in navy on icon_road2;
                    // every other number is drawn in white on icon_road.
                    if(Global.getIconRoadNumber(roadNo).equals("330")) {
                        holder.textRoadNo.setTextColor(Color.parseColor("#000080"));
                        holder.textRoadNoImg.setImageResource(R.drawable.icon_road2);
                    } else {
                        holder.textRoadNo.setTextColor(Color.WHITE);
                        holder.textRoadNoImg.setImageResource(R.drawable.icon_road);
                    }
                    String subInfoText = "";
                    // CCTV favourites (type 14) show ": " and the camera name; other types show
                    // the direction in brackets, using boundEName when the route flag is exactly
                    // "E" and boundSName for any other flag.
                    if (fValue.getRoadType() == 14) {
                        subInfoText = ": " + fValue.getCctvName();
                    } else {
                        subInfoText = "(" + ( fValue.getRouteFlag().equals("E") ? fValue.getBoundEName() : fValue.getBoundSName() ) + ")";
                    }
                    holder.textRoadNm.setText(fValue.getRoadName());
                    holder.textBoundNm.setText(subInfoText);
                }
                
                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The handler is set on the shared dialog on each tap, so the one shown
                        // belongs to the row whose button was pressed last.
                        deleteAlert.setPositiveButton(R.string.con_btn2, new DialogInterface.OnClickListener() {
    
                            public void onClick(DialogInterface dialog, int which) {
                                // The one-click cleanup and the list removal run only when the
                                // FavoriteDBManager delete reports success; on failure the row
                                // stays in the list.
                                boolean result = dbManager.deleteRoadFavorite(fValue);
                                if (result) {
                                    // Clears the favourite mark on the matching recent one-click
                                    // entry and deletes the matching one-click favourite, both
                                    // found by the start and goal names stored on this entry.
                                    clearOneClickLatelyFavoriteCheck(fValue.oneStartNm, fValue.oneGoalNm);
                                    setFavoriteDBDelete(fValue.oneStartNm, fValue.oneGoalNm);
                                    lists.remove(pos);
                                    // From here on m_value is the adapter's own list, so later
                                    // clicks index the same entries the list shows.
                                    m_value = lists;
                                    m_adapter.notifyDataSetChanged();
                                }
                                // Checked even when the delete failed; the empty message appears
                                // only once the last row is gone.
                                if (lists.size() == 0 ) {
                                    messageLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        deleteAlert.show();
                    }
                });
             
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imgType;
            TextView textType;
            TextView textRoadNo;
            ImageView textRoadNoImg;
            TextView textRoadNm;
            TextView textBoundNm;
            TextView textRoadNm1;
            TextView textBoundNm1;
            ImageView btnDel;
            TextView start;
            TextView goal;
            RelativeLayout layout1;
            RelativeLayout layout2;
            RelativeLayout layout3;
        }
    }

    /**
     * Creates the adapter over a fresh empty list, so the list is empty until returnRes fills it,
     * then starts the loader thread that runs viewList. It needs setContentView to have run,
     * because getListView reads the inflated ListView.
     */
    private void ensureUi() {
        m_value = new ArrayList<HiwayInfoFavoriteValue>();
        this.m_adapter = new HiListView(this, R.layout.hwinfofavoritelist, m_value);
        listView = getListView();
        listView.setAdapter(this.m_adapter);
        listView.setSmoothScrollbarEnabled(true);

        // The load runs off the UI thread; the thread reaches back to the UI only through handler
        // and runOnUiThread.
        Thread thread = new Thread(null, viewList, "Background");
        thread.start();
    }
    
    /**
     * Opens a screen for the tapped favourite based on its road type and copies that entry's
     * fields into the Intent as extras. In the nested branches every extra is guarded by
     * m_value.size() > position, and the method returns without starting anything when a guard
     * fails.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = null;
        
        Log.e(TAG, "onListItemClick : " + 0);
        Log.d("Koo", "m_value.get(position).getRoadType() = " + m_value.get(position).getRoadType());
        
        // Types handled: 0, 1, 2, 13, 14, 16 and 12; type 12 chooses between two screens by the
        // entry's type name.
        switch (m_value.get(position).getRoadType()) {
            case 0: //고속교통
                intent = new Intent(this, HiwayViewListActivity.class);
                if(m_value.size() > position) {
                    intent.putExtra("roadNo", m_value.get(position).getRoadNo());
                    if(m_value.size() > position) {
                    intent.putExtra("roadName", m_value.get(position).getRoadName());
                        if(m_value.size() > position) {
                    intent.putExtra("roadIdE", m_value.get(position).getRoadIdE());
                    if(m_value.size() > position) {
                        intent.putExtra("roadIdS", m_value.get(position).getRoadIdS());
                            if(m_value.size() > position) {
                        intent.putExtra("boundEName", m_value.get(position).getBoundEName());
                                if(m_value.size() > position) {
                        intent.putExtra("boundSName", m_value.get(position).getBoundSName());
                                    
                                      Log.d("Koo", "position =  "+position+", getRouteFlag() = "+m_value.get(position).getRouteFlag());
                                    
                                    if(m_value.size() > position) {
                                        intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 1: //돌발정보 
                intent = new Intent(this, HiwayEventActivity.class);
                if(m_value.size() > position) {
                    intent.putExtra("roadName", m_value.get(position).getRoadName());
                    if(m_value.size() > position) {
                // roadId is derived from the entry's road ID and its own route flag, while roadIdE
                // and roadIdS are derived from the same road ID with the fixed flags "E" and "S".
                intent.putExtra("roadId", Global.getEventIdRev(m_value.get(position).getRoadId(), m_value.get(position).routeFlag));
                        if(m_value.size() > position) {
                            intent.putExtra("roadIdE", Global.getEventIdRev(m_value.get(position).getRoadId(), "E"));
                            if(m_value.size() > position) {
                intent.putExtra("roadIdS", Global.getEventIdRev(m_value.get(position).getRoadId(), "S"));
                                if(m_value.size() > position) {
                intent.putExtra("boundEName", m_value.get(position).getBoundEName());
                                    if(m_value.size() > position) {
                intent.putExtra("boundSName", m_value.get(position).getBoundSName());
                                        if(m_value.size() > position) {
                intent.putExtra("roadNo", m_value.get(position).getRoadNo());
                                            if(m_value.size() > position) {
                intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
                                            } else {
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                break;
            case 2: //주유정보
                intent = new Intent(this, HiwayGasInfoActivity.class);
                if(m_value.size() > position) {
                    intent.putExtra("roadNo", m_value.get(position).getRoadNo());
                    // Unlike types 0 and 1, the type 2 direction IDs are derived from the road
                    // number rather than from a road ID.
                    intent.putExtra("roadIdS", Global.getEventIdRev(m_value.get(position).getRoadNo(), "S"));
                    intent.putExtra("roadIdE", Global.getEventIdRev(m_value.get(position).getRoadNo(), "E"));
                    if(m_value.size() > position) {
                intent.putExtra("roadName", m_value.get(position).getRoadName());
                        if(m_value.size() > position) {
                intent.putExtra("boundEName", m_value.get(position).getBoundEName());
                            if(m_value.size() > position) {
                intent.putExtra("boundSName", m_value.get(position).getBoundSName());
                                if(m_value.size() > position) {
                intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 14: // CCTV
                intent = new Intent(this, HiwayCCTVActivity.class);
                if(m_value.size() > position) {
                    intent.putExtra("roadNo", m_value.get(position).getRoadNo());
                    if(m_value.size() > position) {
                intent.putExtra("roadName", m_value.get(position).getRoadName());
                        if(m_value.size() > position) {
                intent.putExtra("roadIdE", m_value.get(position).getRoadIdE());
                            if(m_value.size() > position) {
                intent.putExtra("roadIdS", m_value.get(position).getRoadIdS());
                        
                                if(m_value.size() > position) {
                intent.putExtra("boundEName", m_value.get(position).getBoundEName());
        
                                    if(m_value.size() > position) {
                intent.putExtra("boundSName", m_value.get(position).getBoundSName());
                                        if(m_value.size() > position) {
                intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());

                                            if(m_value.size() > position) {
                intent.putExtra("cctvId", m_value.get(position).getCctvID());
                                            } else {
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 12: //계획형 
                // Entries whose type name equals the titleEstimated string open the estimate
                // search with the plain start and goal names; all other type 12 entries are
                // resolved into CityData objects through the local city table.
                if(m_value.get(position).getRoadTypeName().equals(getString(R.string.titleEstimated))) {
                    intent = new Intent(this, EstimatedSearchActivity.class);
                    intent.putExtra("es_start", m_value.get(position).getStartNm());
                    intent.putExtra("es_goal", m_value.get(position).getGoalNm());
                } else {
                    Log.d("Koo", "m_value.get(position).getStartNm() = "+m_value.get(position).getStartNm());
                    // getCityData returns null when no city row has this name, so both names must
                    // exist in city_newlocation for the field accesses below to succeed.
                    CityData startCity = getCityData(m_value.get(position).getStartNm());
                    CityData goalCity = getCityData(m_value.get(position).getGoalNm());

                    intent = new Intent(this, OneClickResultActivity.class);
                    // The start city's mStartName and the goal city's mEndName both hold the city
                    // name read from cityNM, so each lookup maps a city name to its cityNM_param
                    // value, or to an empty string when no row matches.
                    String startparam = getCityNewLocation(startCity.mStartName);
                    String endparam = getCityNewLocation(goalCity.mEndName);
                    startCity.cityStartName_param = startparam;
                    goalCity.cityEndName_param = endparam;
                    
                    intent.putExtra("start", startCity);
                    intent.putExtra("goal", goalCity);
                }
                break;
            case 13:
                intent = new Intent(this, KukdoViewListActivity.class);
                if(m_value.size() > position) {
                    intent.putExtra("roadNo", m_value.get(position).getRoadNo());
                    if(m_value.size() > position) {
                intent.putExtra("roadName", m_value.get(position).getRoadName());
                        if(m_value.size() > position) {
                intent.putExtra("roadIdE", m_value.get(position).getRoadIdE());
                            if(m_value.size() > position) {
                intent.putExtra("roadIdS", m_value.get(position).getRoadIdS());
                                if(m_value.size() > position) {
                intent.putExtra("boundEName", m_value.get(position).getBoundEName());
                                    if(m_value.size() > position) {
                intent.putExtra("boundSName", m_value.get(position).getBoundSName());
                                        if(m_value.size() > position) {
                                            intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
                                        } else {
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 16:
                intent = new Intent(this, HiwaySortEventActivity.class);
                intent.putExtra("roadName", m_value.get(position).getRoadName());
                intent.putExtra("routeFlag", m_value.get(position).getRouteFlag());
                break;
            default:
                break;
        }
        // A negative request code makes Android start the screen without delivering a result back
        // to this activity.
        intent.putExtra("menutab", true);
        startActivityForResult(intent, -1);
    }
    
    
    /**
     * 도시 이름으로 도시 정보 가지고 오기
     */
    private CityData getCityData(String data) {
        CityData cData = null;
        Cursor cur = null;
        SQLiteDatabase db = null;
        double ratio = getResources().getDisplayMetrics().density;
        try {
            float mRatio = (float) (ratio / 1.5);
            HighwayInfoDBOpenHandler dbHelper = new HighwayInfoDBOpenHandler(HiwayInfoFavoriteActivity.this);
            db = dbHelper.getReadableDatabase();
            // The name is passed as a bound argument rather than concatenated into the SQL text;
            // String.valueOf turns a null name into the text "null".
            cur = db.rawQuery("select * from city_newlocation where cityNM = ?", new String[] { String.valueOf(data) });
            if (cur != null) {
                if (cur.moveToFirst()) {
                    cData = new CityData();
                    cData.cityId = cur.getString(cur.getColumnIndex("cityID"));
                    cData.cityName = cur.getString(cur.getColumnIndex("cityNM"));
                    cData.mStartName = cur.getString(cur.getColumnIndex("cityNM"));
                    cData.mEndName = cur.getString(cur.getColumnIndex("cityNM"));
                    cData.cityNameCho = cur.getString(cur.getColumnIndex("cityNM_cho"));
                    cData.roadId = cur.getString(cur.getColumnIndex("roadID"));
                    cData.roadName = cur.getString(cur.getColumnIndex("roadName"));
                    cData.vLinkId = cur.getString(cur.getColumnIndex("vLinkId"));
                    cData.cctvId = cur.getString(cur.getColumnIndex("cctvId"));
                    cData.latitude = cur.getDouble(cur.getColumnIndex("lat"));
                    cData.longitude = cur.getDouble(cur.getColumnIndex("lng"));
                    cData.x = (int) (cur.getInt(cur.getColumnIndex("cityX")) * mRatio);
                    // The cast truncates toward zero; with mRatio 0.666 a cityY of 100 gives 66.
                    cData.y = (int) (cur.getInt(cur.getColumnIndex("cityY")) * mRatio);
                }
                cur.close();
            }
        } catch (IOException e) {
            LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
        } finally {
            // The finally block closes the cursor and database on every path, including after the
            // IOException is logged.
            if(cur != null) {
                cur.close();
            }
            if (db != null)
                db.close();
        }
        return cData;
    }
    
    /**
     * Clears favoriteCheck to 0 on the first oneclick_lately row whose start and end names match;
     * if no row matches, nothing changes, and further matching rows are left as they are.
     */
    private void clearOneClickLatelyFavoriteCheck(String startName, String endName) {
        String select = "select * from oneclick_lately where startname = ? and endname = ?";
        Log.d("Koo", "Select = "+select);
        Cursor cursor = mDatabase.rawQuery(select, new String[] { String.valueOf(startName), String.valueOf(endName) });
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            // The _id comes from the row just read, so the update hits exactly that one row.
            String where = "_id = " + id;
            ContentValues valuse = new ContentValues();
            valuse.put("favoriteCheck", Integer.valueOf(0));
            mDatabase.update("oneclick_lately", valuse, where, null);
        }
        cursor.close();
    }
    
    /**
     * One Click 즐겨찾기 삭제
     */
    private void setFavoriteDBDelete(String startName, String endName) {
        // Deletes only the first oneclick_favorite row matching the start and end names, by its
        // _id; with no match the table is unchanged.
        String select = "select * from oneclick_favorite where startname = ? and endname = ?";
        Cursor cursor = mDatabase.rawQuery(select, new String[] { String.valueOf(startName), String.valueOf(endName) });
        Log.d("Koo", "favorite select = " + select +", c.getCount = "+cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            mDatabase.delete("oneclick_favorite", "_id = " + id, null);
        }
        cursor.close();
    }
    
    /**
     * cityNm을 Param값으로 치환
     * @param cityNm - 도시이름
     * @return cityNM_param 값, 없으면 빈 문자열
     */
    private String getCityNewLocation(String cityNm) {
        // Stays empty when no city row matches, so callers get "" rather than null for unknown
        // names.
        String cityName = "";
        HighwayInfoDBOpenHandler dbHelper = null;
        try {
            dbHelper = new HighwayInfoDBOpenHandler(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SQLite ignores case in table names, so this reads the same table that getCityData
        // queries as city_newlocation.
        String query = "select * from city_newLocation where cityNM = ?";
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(cityNm) });
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cityName = cursor.getString(cursor.getColumnIndex("cityNM_param"));
        }
        cursor.close();
        // This handle is opened per call and closed here, separate from mDatabase, which stays
        // open for the activity's lifetime.
        db.close();
        return cityName;
    }
}
