/*
 * Builds a slide-in road panel over the hosting activity with two lists: the full road catalogue
 * and the roads the user viewed recently. The catalogue is loaded once in the constructor, by
 * default from a local SQLite table (see getDBData), otherwise from an XML document read from a
 * cached file or downloaded. The recent list is a JSON array kept in SharedPreferences under a key
 * chosen by the hosting activity's type. Both lists are stored as sets of parallel string lists
 * that the loaders fill, the two adapters render and the click listeners turn into Intent extras,
 * so index i must mean the same road in every list of a set. Opening the panel rereads the recent
 * entries and first hides any linked favorite panel.
 */
package com.vallevel.android.common.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.broadcast.KukdoCCTVActivity;
import com.vallevel.android.common.bean.SidebarBean;
import com.vallevel.android.common.file.FileManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.info.HiwayEventActivity;
import com.vallevel.android.info.HiwayGasInfoActivity;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.LogManager;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Must be constructed with an Activity context, since the constructor casts it and later uses it
 * to start and finish activities.
 */
public class SidebarLayout extends RelativeLayout {
    private static final String TAG = SidebarLayout.class.getSimpleName();

    private static String xmlFile;

    /**
     * Catalogue XML URL built in the constructor; it is only read when isDBflag is false.
     */
    private String					path;
    private HashMap<String, ArrayList<String>> hashMap;

    /**
     * The constructor's context cast to Activity; its runtime type selects the preferences key,
     * the SQL table, the row styling and the click target.
     */
    protected Activity thisActivity;
    protected RelativeLayout mLayout;
    protected ListView mList;
    protected ListView mListRecent;
    protected Button mCloseBtn;
    protected Button mOpenBtn;

    // 고속도로 사이드바를 위한 변수들
    private static String info_xmlFile = "ExpressWayList.xml";
    private static String info_path = "/xml/express/";
    /**
     * When true, getData downloads the catalogue even if a cached file exists; otherwise the
     * cached file is preferred.
     */
    private boolean isDownload;
    private HttpClient httpClient;

    private InputStream inputStream;
    /**
     * Selects the catalogue source in getData: true, the initial value, reads the local database
     * and false reads XML. Being static, it is shared by every instance.
     */
    private static boolean isDBflag = true;
    private String content;
    private ArrayList<SidebarBean> sidebarBeans = new ArrayList<SidebarBean>();

    /**
     * Catalogue parallel lists: index i in each refers to the same road, and the adapter counts
     * rows by roadNameList, so all lists must be filled in lockstep. shotcutNameList is only
     * filled from the database.
     */
    private ArrayList<String> roadNameList = new ArrayList<String>();
    private ArrayList<String> roadNoList = new ArrayList<String>();
    private ArrayList<String> shotcutNameList = new ArrayList<String>();
    private ArrayList<String> roadIdEList = new ArrayList<String>();
    private ArrayList<String> roadIdSList = new ArrayList<String>();
    private ArrayList<String> boundENameList = new ArrayList<String>();
    private ArrayList<String> boundSNameList = new ArrayList<String>();

    /**
     * Recent-road parallel lists, filled from the preferences JSON under the same lockstep rule;
     * every loader appends to them, and they are cleared only right before getRecentData runs.
     */
    private ArrayList<String> roadNameListRecent = new ArrayList<String>();
    private ArrayList<String> roadNoListRecent = new ArrayList<String>();
    private ArrayList<String> shotcutNameListRecent = new ArrayList<String>();
    private ArrayList<String> roadIdEListRecent = new ArrayList<String>();
    private ArrayList<String> roadIdSListRecent = new ArrayList<String>();
    private ArrayList<String> boundENameListRecent = new ArrayList<String>();
    private ArrayList<String> boundSNameListRecent = new ArrayList<String>();

    /**
     * Optional second panel, hidden whenever this panel is opened so the two are not shown
     * together.
     */
    private FavoriteSidebarLayout favoriteSidebar = null;

    // 어탭터
    protected ListViewAdapter listViewAdapter;
    protected ListViewAdapterRecent listViewAdapterRecent;

    /**
     * Order matters here: views must be found before setViewVisibility and the listeners use them,
     * and getData must fill the lists before the adapters are created and searchPoint scrolls the
     * catalogue.
     */
    public SidebarLayout(Context context, String roadName) {
        super(context);
        // Final copy so the anonymous click listener can use the context.
        final Context contextTmp = context;
        Log.i(TAG, "oncreate() 아닌 생성자SidebarLayout()");
        thisActivity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.slidingpopup, this, true);

        mLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        mList = (ListView) findViewById(R.id.listView);
        mListRecent = (ListView) findViewById(R.id.listViewRecent);
        mCloseBtn = (Button) findViewById(R.id.arrowLeft);
        mOpenBtn = (Button) findViewById(R.id.arrowRight);

        // Drawable alpha runs from 0 to 255, so 150 leaves the open arrow about 59% opaque.
        mOpenBtn.getBackground().setAlpha(150);

        setViewVisibility(false);

        mOpenBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(favoriteSidebar != null){
                    favoriteSidebar.setViewVisibility(false);
                }

                // The recent lists are cleared before rereading preferences, otherwise
                // getRecentData would append duplicates of the entries already loaded.
                roadNameListRecent.clear();
                roadNoListRecent.clear();
                shotcutNameListRecent.clear();
                roadIdEListRecent.clear();
                roadIdSListRecent.clear();
                boundENameListRecent.clear();
                boundSNameListRecent.clear();

                getRecentData();

                // A fresh adapter is set so the list redraws with the reloaded entries.
                listViewAdapterRecent = new ListViewAdapterRecent(contextTmp);

                mListRecent.setAdapter(listViewAdapterRecent);
                setViewVisibility(true);
            }
        });

        mCloseBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                setViewVisibility(false);
            }
        });

        // Server base plus the fixed folder and file name, with the shared query parameters after
        // the question mark.
        path = HttpClient.getServerName(context)+info_path+info_xmlFile+"?"+HttpClient.getParameter();

        getData();

        listViewAdapter = new ListViewAdapter(context);
        mList.setAdapter(listViewAdapter);
        // Scrolls so the row matching the road name passed in appears near the top; see
        // searchPoint.
        mList.setSelection(searchPoint(roadName, roadNameList));

        listViewAdapterRecent = new ListViewAdapterRecent(context);
        mListRecent.setAdapter(listViewAdapterRecent);


        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(
                    AdapterView<?> arg0, View view, int position,
                    long arg3) {
                Intent intent = new Intent();

                // Class.toString() yields "class " plus the fully qualified name, so this looks
                // for "map" in the package or class name. From such an activity the road detail
                // list opens on top of it; otherwise the current activity type is relaunched for
                // the chosen road and the current instance is finished.
                if (thisActivity.getClass().toString().indexOf("map") > 0) {
                    intent = new Intent(thisActivity, HiwayViewListActivity.class);
                } else {
                    intent = new Intent(thisActivity, thisActivity.getClass());
                }

                // Every extra is read from the same index of its parallel list. boundName carries
                // the S-direction name, the same value as boundSName.
                intent.putExtra("roadNo", roadNoList.get(position));
                intent.putExtra("roadName", roadNameList.get(position));
                intent.putExtra("roadIdE", roadIdEList.get(position));
                intent.putExtra("roadIdS", roadIdSList.get(position));
                intent.putExtra("boundName", boundSNameList.get(position));
                intent.putExtra("boundSName", boundSNameList.get(position));
                intent.putExtra("boundEName", boundENameList.get(position));
                // Both list listeners set the "sidebar" action and the menutab flag the same way.
                intent.setAction("sidebar");
                intent.putExtra("menutab", true);

                thisActivity.startActivity(intent);

                if(thisActivity.getClass().toString().indexOf("map") <= 0) {
                    thisActivity.finish();
                }
            }
        });

        mListRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(
                    AdapterView<?> arg0, View view, int position,
                    long arg3) {


                // Recent entries always relaunch the hosting activity's own class, even from a map
                // activity, and finish the current instance.
                Intent intent = new Intent(thisActivity, thisActivity.getClass());

                intent.putExtra("roadNo", roadNoListRecent.get(position));
                intent.putExtra("roadName", roadNameListRecent.get(position));
                intent.putExtra("roadIdE", roadIdEListRecent.get(position));
                intent.putExtra("roadIdS", roadIdSListRecent.get(position));
                intent.putExtra("boundName", boundSNameListRecent.get(position));
                intent.putExtra("boundSName", boundSNameListRecent.get(position));
                intent.putExtra("boundEName", boundENameListRecent.get(position));
                intent.setAction("sidebar");
                intent.putExtra("menutab", true);

                thisActivity.startActivity(intent);

                thisActivity.finish();
            }
        });

        // Checked only once here, so later refreshes through the open button or setSidebarlayout
        // do not change the title's visibility. At this point the recent lists hold whatever
        // getDBData or getXMLData loaded during getData.
        if(roadNoListRecent.size() == 0)
        	this.findViewById(R.id.roadListTitleRecent).setVisibility(View.GONE);

    }

    /**
     * Shows or hides the body layout; both arrow buttons are set GONE in either branch.
     */
    public void setViewVisibility(boolean visibility) {
        if (visibility) {
            mLayout.setVisibility(View.VISIBLE);
            mCloseBtn.setVisibility(View.GONE);
            mOpenBtn.setVisibility(View.GONE);
        } else {
            mLayout.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.GONE);
            mOpenBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the catalogue source. With isDBflag false, the XML comes from a fresh download when
     * isDownload is set, else from the cached file if present, else from a download; the text is
     * wrapped in a stream and parsed by getXMLData. Every exception is only logged, leaving the
     * lists as far as they were filled.
     */
    protected void getData() {
        try {
            if (!isDBflag) {
                httpClient = new HttpClient();
                if (isDownload) {
                    content = httpClient.getXMLDownload(path);

                    // String.getBytes() uses the platform default charset.
                    inputStream = new ByteArrayInputStream(content.getBytes());
                } else {
                    if (FileManager.isFileExists(xmlFile)) {
                        inputStream = FileManager.getFileInputStream(xmlFile);
                    } else {
                        content = httpClient.getXMLDownload(path);
                        inputStream = new ByteArrayInputStream(content
                                .getBytes());
                    }
                }

                getXMLData(inputStream);
                inputStream.close();
            } else {
                getDBData(thisActivity);
            }
        } catch (FileNotFoundException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Appends the saved recent roads for the hosting activity type; the caller must clear the
     * recent lists first to avoid duplicates.
     */
    private void getRecentData() {

        SharedPreferences pref = thisActivity.getSharedPreferences("ValleVel", Activity.MODE_PRIVATE);

        JsonArray recentRoadInfos = new JsonArray();
        String PrefKey = "";

        // Six activity types each have their own preferences key, so each screen keeps its own
        // history.
        if (thisActivity instanceof HiwayCCTVActivity) {
            PrefKey = "RECENT_CCTVINFO";
        } else if (thisActivity instanceof KukdoCCTVActivity) {
            PrefKey = "RECENT_KUKDOCCTVINFO";
        } else if (thisActivity instanceof HiwayViewListActivity) {
            PrefKey = "RECENT_ROADINFO";
        } else if (thisActivity instanceof KukdoViewListActivity) {
            PrefKey = "RECENT_KUKDOINFO";
        } else if (thisActivity instanceof HiwayEventActivity) {
            PrefKey = "RECENT_NEWSINFO";
        } else if (thisActivity instanceof HiwayGasInfoActivity) {
            PrefKey = "RECENT_GASINFO";
        }

        // The stored value must be a JSON array of objects holding roadNo, roadName, roadIdE,
        // roadIdS, boundEName and boundSName; each object appends one value to each of the six
        // recent lists.
        if (pref.contains(PrefKey)) {
            String jsonValue = pref.getString(PrefKey, "");
            JsonParser jsonParser = new JsonParser();
            JsonElement rootElem = jsonParser.parse(jsonValue);
            JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();
            for (int i = 0; i < tmp_recentRoadInfos.size(); i++) {
                JsonObject roadInfoObj = tmp_recentRoadInfos.get(i).getAsJsonObject();
                roadNoListRecent.add(roadInfoObj.get("roadNo").getAsString());
                roadNameListRecent.add(roadInfoObj.get("roadName").getAsString());
                roadIdEListRecent.add(roadInfoObj.get("roadIdE").getAsString());
                roadIdSListRecent.add(roadInfoObj.get("roadIdS").getAsString());
                boundENameListRecent.add(roadInfoObj.get("boundEName").getAsString());
                boundSNameListRecent.add(roadInfoObj.get("boundSName").getAsString());
            }
        }
    }


    /**
     * Parses the catalogue XML through XMLUtil into a map from field name to that field's values
     * in document order, then appends each known field's values to its catalogue list. Alignment
     * depends on every field appearing once per road in the XML. Also appends the saved recent
     * roads, as getRecentData does. Returns 0 on success and 1 after logging any exception.
     */
    private int getXMLData(InputStream io){
        try {
            hashMap = new HashMap<String, ArrayList<String>>();
            XMLUtil xmlUtil = new XMLUtil();
            xmlUtil.setParserInput(io);
            hashMap = xmlUtil.processDocument();

            Set<String> name = hashMap.keySet();
            Iterator<String> iter = name.iterator();
            String key = "";

            //최근 본 지도 리스트 담기
            SharedPreferences pref = thisActivity.getSharedPreferences("ValleVel", Activity.MODE_PRIVATE);

            JsonArray recentRoadInfos = new JsonArray();
            String PrefKey = "";

            if (thisActivity instanceof HiwayCCTVActivity) {
                PrefKey = "RECENT_CCTVINFO";
            } else if (thisActivity instanceof KukdoCCTVActivity) {
                PrefKey = "RECENT_KUKDOCCTVINFO";
            } else if (thisActivity instanceof HiwayViewListActivity) {
                PrefKey = "RECENT_ROADINFO";
            } else if (thisActivity instanceof KukdoViewListActivity) {
                PrefKey = "RECENT_KUKDOINFO";
            } else if (thisActivity instanceof HiwayEventActivity) {
                PrefKey = "RECENT_NEWSINFO";
            } else if (thisActivity instanceof HiwayGasInfoActivity) {
                PrefKey = "RECENT_GASINFO";
            }

            if (pref.contains(PrefKey)) {
                String jsonValue = pref.getString(PrefKey, "");

                JsonParser jsonParser = new JsonParser();
                JsonElement rootElem = jsonParser.parse(jsonValue);
                JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();
                for (int i = 0; i < tmp_recentRoadInfos.size(); i++) {
                    JsonObject roadInfoObj = tmp_recentRoadInfos.get(i).getAsJsonObject();
                    roadNoListRecent.add(roadInfoObj.get("roadNo").getAsString());
                    roadNameListRecent.add(roadInfoObj.get("roadName").getAsString());
                    roadIdEListRecent.add(roadInfoObj.get("roadIdE").getAsString());
                    roadIdSListRecent.add(roadInfoObj.get("roadIdS").getAsString());
                    boundENameListRecent.add(roadInfoObj.get("boundEName").getAsString());
                    boundSNameListRecent.add(roadInfoObj.get("boundSName").getAsString());
                }
            }

            // The map's key order does not matter because each key goes to its own list; unknown
            // keys are ignored.
            while (iter.hasNext()) {
                key = iter.next();

                if (key.equals("roadNo"))
                    roadNoList.addAll(hashMap.get(key));
                else if (key.equals("roadName"))
                    roadNameList.addAll(hashMap.get(key));
                else if (key.equals("roadIdE"))
                    roadIdEList.addAll(hashMap.get(key));
                else if (key.equals("roadIdS"))
                    roadIdSList.addAll(hashMap.get(key));
                else if (key.equals("boundEName"))
                    boundENameList.addAll(hashMap.get(key));
                else if (key.equals("boundSName"))
                    boundSNameList.addAll(hashMap.get(key));

            }

            return 0;

        } catch (XmlPullParserException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        }
    }

    /**
     * Returns a list position that puts the first entry whose trimmed text starts with path five
     * rows below the top, clamped at 0. For example, a match at index 8 gives 3 and a match at
     * index 4 gives 0. Returns -1 when path is null or empty, the list is null or empty, or
     * nothing matches.
     */
    private int searchPoint(String path, ArrayList<String> list) {
        int position = -1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String roadName = list.get(i).trim();
                if (path != null && !"".equals(path)) {
                    if (roadName.startsWith(path)) {
                        if(i<=5){
                            position = 0;
                            break;
                        }
                        else{
                            position=i-5;
                            break;
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * Reads the catalogue from the local highway database. The main lists are cleared first so a
     * reload does not duplicate rows, but the recent lists are only appended to. Kukdo screens
     * read kukdowaylist in table order, all others expresswaylist sorted by roadName. Cursor and
     * database are closed in finally. Returns 0, or 1 after logging an IOException.
     */
    private int getDBData(Context context) {
        SQLiteDatabase db = null;
        Cursor c = null;
        int i=0;
        int result = 0;
        try {
            HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
            db = dbHandler.getReadableDatabase();
            roadNoList.clear();
            roadNameList.clear();
            shotcutNameList.clear();
            roadIdEList.clear();
            roadIdSList.clear();
            boundSNameList.clear();
            boundENameList.clear();

            SharedPreferences pref = thisActivity.getSharedPreferences("ValleVel", Activity.MODE_PRIVATE);

            JsonArray recentRoadInfos = new JsonArray();
            String PrefKey = "";

            if (thisActivity instanceof HiwayCCTVActivity) {
                PrefKey = "RECENT_CCTVINFO";
            } else if (thisActivity instanceof KukdoCCTVActivity) {
                PrefKey = "RECENT_KUKDOCCTVINFO";
            } else if (thisActivity instanceof HiwayViewListActivity) {
                PrefKey = "RECENT_ROADINFO";
            } else if (thisActivity instanceof KukdoViewListActivity) {
                PrefKey = "RECENT_KUKDOINFO";
            } else if (thisActivity instanceof HiwayEventActivity) {
                PrefKey = "RECENT_NEWSINFO";
            } else if (thisActivity instanceof HiwayGasInfoActivity) {
                PrefKey = "RECENT_GASINFO";
            }

            if (pref.contains(PrefKey)) {
                String jsonValue = pref.getString(PrefKey, "");
                JsonParser jsonParser = new JsonParser();
                JsonElement rootElem = jsonParser.parse(jsonValue);
                JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();
                for (int j = 0; j < tmp_recentRoadInfos.size(); j++) {
                    JsonObject roadInfoObj = tmp_recentRoadInfos.get(j).getAsJsonObject();
                    roadNoListRecent.add(roadInfoObj.get("roadNo").getAsString());
                    roadNameListRecent.add(roadInfoObj.get("roadName").getAsString());
                    roadIdEListRecent.add(roadInfoObj.get("roadIdE").getAsString());
                    roadIdSListRecent.add(roadInfoObj.get("roadIdS").getAsString());
                    boundENameListRecent.add(roadInfoObj.get("boundEName").getAsString());
                    boundSNameListRecent.add(roadInfoObj.get("boundSName").getAsString());
                }
            }

            String sql = "";

            if (thisActivity instanceof KukdoViewListActivity || thisActivity instanceof KukdoCCTVActivity){
                sql = "select * from kukdowaylist";
            } else{
                sql = "select * from expresswaylist order by roadName";
            }

            c = db.rawQuery(sql, null);

            if(c != null){
                // Each row appends to all seven lists before moving on, keeping them aligned.
                if (c.moveToFirst()) { // 가장 첫 항목이 있다면
                    while (!c.isAfterLast()) {
                        roadNoList.add(c.getString(c.getColumnIndex("roadNo")));
                        roadNameList.add(c.getString(c.getColumnIndex("roadName")));
                        shotcutNameList.add(c.getString(c.getColumnIndex("shotcutName")));
                        roadIdEList.add(c.getString(c.getColumnIndex("roadIdE")));
                        roadIdSList.add(c.getString(c.getColumnIndex("roadIdS")));
                        boundSNameList.add(c.getString(c.getColumnIndex("boundSName")));
                        boundENameList.add(c.getString(c.getColumnIndex("boundEName")));
                        c.moveToNext();
                        i++;
                    }
                }
                result = 0;
            }

        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            result = 1;
        } finally {
            if(c != null)
                c.close();
            if(db != null)
                db.close();
        }

        return result;
    }

    /**
     * Links the panel to hide when this one opens; passing null unlinks it.
     */
    public void setFavoriteSidebarLayout(FavoriteSidebarLayout favorite){
        favoriteSidebar = favorite;
    }

    /**
     * Public way to open the panel: it does what the open button does, rebuilding the recent list
     * before showing it.
     */
    public void setSidebarlayout(){

        if(favoriteSidebar != null) {
            favoriteSidebar.setViewVisibility(false);
        }

        Log.e("ddddddddddddddssss", "safdaasdasd");
        roadNameListRecent.clear();
        roadNoListRecent.clear();
        shotcutNameListRecent.clear();
        roadIdEListRecent.clear();
        roadIdSListRecent.clear();
        boundENameListRecent.clear();
        boundSNameListRecent.clear();

        getRecentData();

        listViewAdapterRecent = new ListViewAdapterRecent(thisActivity);

        mListRecent.setAdapter(listViewAdapterRecent);
        setViewVisibility(true);

    }

    /**
     * Hides the panel from outside.
     */
    public void setCloseSidebarlayout(){
        Log.e("ssssssssqqqqqqqqqqqqqqq", "qwerqwerqew");
        setViewVisibility(false);
    }

    /**
     * Renders catalogue rows from the outer class's lists; the row count follows roadNameList.
     */
    private class ListViewAdapter extends BaseAdapter {

        private Context mCtx;

        public ListViewAdapter(Context context) {
            mCtx = context;
        }

        public int getCount() {
            return roadNameList.size();
        }

        /**
         * Returns the position itself; the click handlers read the parallel lists directly
         * instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, without reusing convertView, and its in-row
            // title header is hidden.
            View view = LayoutInflater.from(mCtx).inflate(R.layout.slidinglist, parent, false);

            view.findViewById(R.id.roadListTitle).setVisibility(View.GONE);

            TextView roadNo = (TextView) view.findViewById(R.id.roadNum);
            TextView roadName = (TextView) view.findViewById(R.id.roadName);

            // This one road name is shown with the number 10 instead of its stored roadNo.
            if (roadNameList.get(position).equals("남해고속도로(영암순천)")) {
                roadNo.setText("10");
            } else {
                roadNo.setText(roadNoList.get(position));
            }

            roadName.setText(roadNameList.get(position));

            // Kukdo screens get white numbers on info_title3; elsewhere road number 330 gets navy
            // text on info_title2, and every other road white text on info_title.
            if (thisActivity instanceof KukdoViewListActivity || thisActivity instanceof KukdoCCTVActivity) {
                roadNo.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.info_title3);
            } else {
                if (roadNoList.get(position).equals("330")) {
                    roadNo.setTextColor(Color.parseColor("#000080"));
                    view.setBackgroundResource(R.drawable.info_title2);
                } else {
                    roadNo.setTextColor(Color.WHITE);
                    view.setBackgroundResource(R.drawable.info_title);
                }
            }

            return view;
        }

    }

    /**
     * Same rendering as ListViewAdapter, but over the recent lists.
     */
    private class ListViewAdapterRecent extends BaseAdapter {

        private Context mCtx;

        public ListViewAdapterRecent(Context context) {
            mCtx = context;
        }

        public int getCount() {
            return roadNameListRecent.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.slidinglist, parent, false);

            view.findViewById(R.id.roadListTitle).setVisibility(View.GONE);

            TextView roadNo = (TextView) view.findViewById(R.id.roadNum);
            TextView roadName = (TextView) view.findViewById(R.id.roadName);

            // Same special cases as the catalogue rows, applied to recent entries.
            if (roadNameListRecent.get(position).equals("남해고속도로(영암순천)")) {
                roadNo.setText("10");
            } else {
                roadNo.setText(roadNoListRecent.get(position));
            }

            roadName.setText(roadNameListRecent.get(position));

            if (thisActivity instanceof KukdoViewListActivity || thisActivity instanceof KukdoCCTVActivity) {
                roadNo.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.info_title3);
            } else {
                if (roadNoListRecent.get(position).equals("330")) {
                    roadNo.setTextColor(Color.parseColor("#000080"));
                    view.setBackgroundResource(R.drawable.info_title2);
                } else {
                    roadNo.setTextColor(Color.WHITE);
                    view.setBackgroundResource(R.drawable.info_title);
                }
            }

            return view;
        }

    }
}
