/*
 * Shows estimated travel times between major cities on one full-screen page. onCreate wraps the
 * forecastdetail layout in a MainRelativeLayout, records a page view with the logging API, binds
 * one label per city, direction and field, and then calls getTravelData. getTravelData asks a
 * MapCityJsonDataHandler for the city traffic list and a time string, turns the time into the next
 * whole hour for the header, and copies each recognised city record into that city's labels. The
 * label fields must be bound before getTravelData runs, and the content frame is made visible only
 * after it returns.
 */
package com.vallevel.android.forecast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.json.MapCityJsonData;
import com.vallevel.android.json.MapCityJsonDataHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds every label reference as a field so that getTravelData, which runs after onCreate has
 * bound them, can write to them directly.
 */
public class ForeCastDetailActivity extends Activity {
	/** LOG TAG. */
	private static final String TAG = ForeCastDetailActivity.class.getSimpleName();
	InputStream inputStream;
	/**
	 * Base context captured in onCreate and passed to getTravelData, which uses it to resolve the
	 * server name for the request URL.
	 */
	private Context context;
	
	private static String MAC_ADDRESS = "";	
	private static String xmlActionPath = "";	
	
	private TextView forecast;
	private ImageView forecastclose;	
	/**
	 * Frame wrapping the forecast content; onCreate sets it visible only after getTravelData has
	 * written the labels.
	 */
	private FrameLayout forecastLayout;
	private RelativeLayout mapCityLayout;
	/**
	 * Header label showing the departure hour, which is the hour after the one at the start of the
	 * server's time string.
	 */
	private TextView txtForeCastTime;
	
	/**
	 * Labels are grouped by city code. For each city, the Node labels get the first two characters
	 * of a bound name, the Bnd labels the full bound name and the Car labels the car travel time.
	 * The S and E suffixes match the travelBoundSName/travelTimeCarS and
	 * travelBoundEName/travelTimeCarE fields of the city record.
	 */
	private TextView txtForeCastDjNodeS;
	private TextView txtForeCastDjNodeE;
	private TextView txtForeCastDjCarS;
	private TextView txtForeCastDjCarE;
	private TextView txtForeCastDjBusS;
	private TextView txtForeCastDjBusE;
	private TextView txtForeCastDjBndS;
	private TextView txtForeCastDjBndE;
	private TextView txtForeCastGjNodeS;
	private TextView txtForeCastGjNodeE;
	private TextView txtForeCastGjCarS;
	private TextView txtForeCastGjCarE;
	private TextView txtForeCastGjBusS;
	private TextView txtForeCastGjBusE;
	private TextView txtForeCastGjBndS;
	private TextView txtForeCastGjBndE;
	private TextView txtForeCastMpNodeS;
	private TextView txtForeCastMpNodeE;
	private TextView txtForeCastMpCarS;
	private TextView txtForeCastMpCarE;
	private TextView txtForeCastMpBusS;
	private TextView txtForeCastMpBusE;
	private TextView txtForeCastMpBndS;
	private TextView txtForeCastMpBndE;
	
	private TextView txtForeCastGrNodeS;
	private TextView txtForeCastGrNodeE;
	private TextView txtForeCastGrCarS;
	private TextView txtForeCastGrCarE;
	private TextView txtForeCastGrBusS;
	private TextView txtForeCastGrBusE;
	private TextView txtForeCastGrBndS;
	private TextView txtForeCastGrBndE;
	
	private TextView txtForeCastPsNodeS;
	private TextView txtForeCastPsNodeE;
	private TextView txtForeCastPsCarS;
	private TextView txtForeCastPsCarE;
	private TextView txtForeCastPsBusS;
	private TextView txtForeCastPsBusE;
	private TextView txtForeCastPsBndS;
	private TextView txtForeCastPsBndE;
	
	private TextView txtForeCastDgNodeS;
	private TextView txtForeCastDgNodeE;
	private TextView txtForeCastDgCarS;
	private TextView txtForeCastDgCarE;
	private TextView txtForeCastDgBusS;
	private TextView txtForeCastDgBusE;
	private TextView txtForeCastDgBndS;
	private TextView txtForeCastDgBndE;
	
	private TextView txtForeCastUsNodeS;
	private TextView txtForeCastUsNodeE;
	private TextView txtForeCastUsCarS;
	private TextView txtForeCastUsCarE;
	private TextView txtForeCastUsBusS;
	private TextView txtForeCastUsBusE;
	private TextView txtForeCastUsBndS;
	private TextView txtForeCastUsBndE;
	
	ListView listView;
	
	ArrayList<ForeCastValue> lists;
	ForeCastAdapter mAdapter;
	ForeCastValue value;
		
	private boolean isSaveData;	
	private HashMap<String, ArrayList<String>> hashMap;	
	private ArrayList<String> titleList;
	private ArrayList<String> contentList;
	private ArrayList<String> seqList;
	private ArrayList<String> kindList;
	private ArrayList<String> mediaUrlAList;
	private ArrayList<String> forecastDateList;
	private ArrayList<String> imageUrl1List;
	private ArrayList<String> imageUrl1WidthList;
	private ArrayList<String> imageUrl1HeightList;
	private ArrayList<String> imageUrl2List;
	private ArrayList<String> imageUrl2WidthList;
	private ArrayList<String> imageUrl2HeightList;
	private String reNew;
	
	private static String programID = "P999";
	
	private HttpClient httpClient = new HttpClient(); 	

	/**
	 * City records from the last getTravelData call. When this is null, no label is written, not
	 * even the header.
	 */
	private List<MapCityJsonData> mMapCityDataList;

    private boolean isXmlAction = false;
    private boolean isEnable = false;
    private boolean isShowEstimated = false;
		
	/**
	 * Display size in pixels, read from the default display in onCreate.
	 */
	int screenHeight = 0;
	int screenWidth = 0;

	/**
	 * Time string from the data handler. Its first two characters are parsed as an hour, so it
	 * must start with two digits.
	 */
	private String time = ""; 
	/** 
	 * {@inheritDoc}
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adds the keep-screen-on window flag so the display stays awake while this page is in
		// front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom root layout supplies the title bar. Its menubar is turned off for this page.
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
						
		// Inflated with no parent; it is attached through setCustomContentView on the next line.
		LinearLayout infoLayout = (LinearLayout) mInflater.inflate(R.layout.forecastdetail, null);		
		mainLayout.setCustomContentView(infoLayout, -1, -1, 2);
				
		// The base context is kept in a field and handed to getTravelData for building the server
		// URL.
		context = getBaseContext();
		
		mainLayout.setTitle("주요 도시간 예상 소요시간");
		// The content view must be set before the findViewById calls below. Until the inflated
		// layout is part of this activity's window, those lookups return null and the later
		// setText calls would fail.
		setContentView(mainLayout);

		// 로그 집계
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		// The page name comes from a string resource. onViewPages then reports a view of that page
		// to the logging API.
		amzLog.setPageName(getString(R.string.forecastEstimatedLog));
		amzLog.onViewPages(this);
		
		// Each lookup casts to TextView, so every id must name a TextView in the forecastdetail
		// layout, or a ClassCastException is thrown here.
		txtForeCastTime = (TextView)findViewById(R.id.txtForeCastTime);
		
		txtForeCastDjNodeS = (TextView)findViewById(R.id.txtForeCastDjNodeS);
		txtForeCastDjNodeE = (TextView)findViewById(R.id.txtForeCastDjNodeE);
		txtForeCastDjCarS = (TextView)findViewById(R.id.txtForeCastDjCarS);
		txtForeCastDjCarE = (TextView)findViewById(R.id.txtForeCastDjCarE);
		txtForeCastDjBusS = (TextView)findViewById(R.id.txtForeCastDjBusS);
		txtForeCastDjBusE = (TextView)findViewById(R.id.txtForeCastDjBusE);
		txtForeCastDjBndS = (TextView)findViewById(R.id.txtForeCastDjBndS);
		txtForeCastDjBndE = (TextView)findViewById(R.id.txtForeCastDjBndE);
		txtForeCastGjNodeS = (TextView)findViewById(R.id.txtForeCastGjNodeS);
		txtForeCastGjNodeE = (TextView)findViewById(R.id.txtForeCastGjNodeE);
		txtForeCastGjCarS = (TextView)findViewById(R.id.txtForeCastGjCarS);
		txtForeCastGjCarE = (TextView)findViewById(R.id.txtForeCastGjCarE);
		txtForeCastGjBusS = (TextView)findViewById(R.id.txtForeCastGjBusS);
		txtForeCastGjBusE = (TextView)findViewById(R.id.txtForeCastGjBusE);
		txtForeCastGjBndS = (TextView)findViewById(R.id.txtForeCastGjBndS);
		txtForeCastGjBndE = (TextView)findViewById(R.id.txtForeCastGjBndE);
		txtForeCastMpNodeS = (TextView)findViewById(R.id.txtForeCastMpNodeS);
		txtForeCastMpNodeE = (TextView)findViewById(R.id.txtForeCastMpNodeE);
		txtForeCastMpCarS = (TextView)findViewById(R.id.txtForeCastMpCarS);
		txtForeCastMpCarE = (TextView)findViewById(R.id.txtForeCastMpCarE);
		txtForeCastMpBusS = (TextView)findViewById(R.id.txtForeCastMpBusS);
		txtForeCastMpBusE = (TextView)findViewById(R.id.txtForeCastMpBusE);
		txtForeCastMpBndS = (TextView)findViewById(R.id.txtForeCastMpBndS);
		txtForeCastMpBndE = (TextView)findViewById(R.id.txtForeCastMpBndE);
		
		txtForeCastGrNodeS = (TextView)findViewById(R.id.txtForeCastGrNodeS);
		txtForeCastGrNodeE = (TextView)findViewById(R.id.txtForeCastGrNodeE);
		txtForeCastGrCarS = (TextView)findViewById(R.id.txtForeCastGrCarS);
		txtForeCastGrCarE = (TextView)findViewById(R.id.txtForeCastGrCarE);
		txtForeCastGrBusS = (TextView)findViewById(R.id.txtForeCastGrBusS);
		txtForeCastGrBusE = (TextView)findViewById(R.id.txtForeCastGrBusE);
		txtForeCastGrBndS = (TextView)findViewById(R.id.txtForeCastGrBndS);
		txtForeCastGrBndE = (TextView)findViewById(R.id.txtForeCastGrBndE);
		
		txtForeCastPsNodeS = (TextView)findViewById(R.id.txtForeCastPsNodeS);
		txtForeCastPsNodeE = (TextView)findViewById(R.id.txtForeCastPsNodeE);
		txtForeCastPsCarS = (TextView)findViewById(R.id.txtForeCastPsCarS);
		txtForeCastPsCarE = (TextView)findViewById(R.id.txtForeCastPsCarE);
		txtForeCastPsBusS = (TextView)findViewById(R.id.txtForeCastPsBusS);
		txtForeCastPsBusE = (TextView)findViewById(R.id.txtForeCastPsBusE);
		txtForeCastPsBndS = (TextView)findViewById(R.id.txtForeCastPsBndS);
		txtForeCastPsBndE = (TextView)findViewById(R.id.txtForeCastPsBndE);
		
		txtForeCastDgNodeS = (TextView)findViewById(R.id.txtForeCastDgNodeS);
		txtForeCastDgNodeE = (TextView)findViewById(R.id.txtForeCastDgNodeE);
		txtForeCastDgCarS = (TextView)findViewById(R.id.txtForeCastDgCarS);
		txtForeCastDgCarE = (TextView)findViewById(R.id.txtForeCastDgCarE);
		txtForeCastDgBusS = (TextView)findViewById(R.id.txtForeCastDgBusS);
		txtForeCastDgBusE = (TextView)findViewById(R.id.txtForeCastDgBusE);
		txtForeCastDgBndS = (TextView)findViewById(R.id.txtForeCastDgBndS);
		txtForeCastDgBndE = (TextView)findViewById(R.id.txtForeCastDgBndE);
		
		txtForeCastUsNodeS = (TextView)findViewById(R.id.txtForeCastUsNodeS);
		txtForeCastUsNodeE = (TextView)findViewById(R.id.txtForeCastUsNodeE);
		txtForeCastUsCarS = (TextView)findViewById(R.id.txtForeCastUsCarS);
		txtForeCastUsCarE = (TextView)findViewById(R.id.txtForeCastUsCarE);
		txtForeCastUsBusS = (TextView)findViewById(R.id.txtForeCastUsBusS);
		txtForeCastUsBusE = (TextView)findViewById(R.id.txtForeCastUsBusE);
		txtForeCastUsBndS = (TextView)findViewById(R.id.txtForeCastUsBndS);
		txtForeCastUsBndE = (TextView)findViewById(R.id.txtForeCastUsBndE);
		
		// Looked up last, just before the data load, because only this frame's visibility changes
		// once loading finishes.
		forecastLayout = (FrameLayout)findViewById(R.id.forecastLayout);
		
		// Runs on the UI thread inside onCreate, so whatever makeMapCityDatas does completes
		// before the frame is shown and before onCreate returns.
		getTravelData(context);
		
		// The frame becomes visible only after getTravelData has returned, whether or not any city
		// labels were filled.
		forecastLayout.setVisibility(View.VISIBLE);		
	}		
	
	/**
	 * Loads the city traffic data and writes it into the labels bound in onCreate. It computes the
	 * next hour for the header, then walks the record list and matches each id against six city
	 * names. Records with any other id are skipped. If two records share an id, the later one
	 * overwrites the earlier one's labels.
	 */
	protected void getTravelData(Context context) {
		int timesub;
		MapCityJsonDataHandler dataHandler = new MapCityJsonDataHandler();
		// The request URL is the server name from HttpClient.getServerName2 plus the API path. The
		// second argument is the key of the list inside the response.
		dataHandler.makeMapCityDatas(HttpClient.getServerName2(context)+"/api/mapCityTraffic.do", "mapCityTrafficList");
		if(dataHandler!=null){
			// 객체 리스트 가져오기
			mMapCityDataList = dataHandler.getDatalist();
			// The list and the time are read from the same handler after makeMapCityDatas has run.
			time = dataHandler.getTimeData();
			
			// 다음 정시 기준, 24시 이후는 0시부터 다시 셈
			timesub = Integer.parseInt(time.substring(0, 2));
			if(timesub+1 == 24){
				timesub=0;
			}else if(timesub+1 == 25){
				timesub=1;
			}else {
				timesub+= 1;
			}
			
			if (mMapCityDataList != null) {
				
				// The hour is not zero-padded, so 9 appears as "9", not "09". This line sits
				// inside the null check, so the header is also left unset when there is no list.
				txtForeCastTime.setText("※"+timesub+"시 요금소 출발기준");
				for(MapCityJsonData mapCityData : mMapCityDataList) {
					// Each city branch follows the same pattern: node labels, full bound names,
					// car times, then the city's tab background and sub-layout visibility. Ids are
					// compared with equals, so the server must send exactly these strings.
					if (mapCityData.id.equals("대전")) {
						// substring(0, 2) requires both bound names to have at least two
						// characters. A shorter name throws StringIndexOutOfBoundsException, and a
						// null name throws NullPointerException.
						txtForeCastDjNodeS.setText(mapCityData.travelBoundSName.substring(0, 2));
						txtForeCastDjNodeE.setText(mapCityData.travelBoundEName.substring(0, 2));
						txtForeCastDjBndS.setText(mapCityData.travelBoundSName);
						txtForeCastDjBndE.setText(mapCityData.travelBoundEName);
						txtForeCastDjCarS.setText(mapCityData.travelTimeCarS);	
						txtForeCastDjCarE.setText(mapCityData.travelTimeCarE);	

						
						// The constant comes first in the equals call, so a null travelTimeBusS
						// counts as not empty and does not throw.
						if("".equals(mapCityData.travelTimeBusS)) {
							// Sets the city's tab drawable as the background of its content layout
							// and hides the three numbered sub-layouts under it.
							findViewById(R.id.contentLayoutDj).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_daejeon));
							findViewById(R.id.contentLayoutDj1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDj2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDj3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutDj).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_daejeon));
							findViewById(R.id.contentLayoutDj1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDj2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDj3).setVisibility(View.GONE);
						}
		
					}else if (mapCityData.id.equals("광주")) {
						// Same pattern as the first city, writing the Gj label group and the
						// gwangju tab drawable.
						txtForeCastGjNodeS.setText(mapCityData.travelBoundSName.substring(0, 2));
						txtForeCastGjNodeE.setText(mapCityData.travelBoundEName.substring(0, 2));
						txtForeCastGjBndS.setText(mapCityData.travelBoundSName);
						txtForeCastGjBndE.setText(mapCityData.travelBoundEName);
						txtForeCastGjCarS.setText(mapCityData.travelTimeCarS);	
						txtForeCastGjCarE.setText(mapCityData.travelTimeCarE);	
						
						if("".equals(mapCityData.travelTimeBusS)) {
							findViewById(R.id.contentLayoutGj).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_gwangju));
							findViewById(R.id.contentLayoutGj1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGj2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGj3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutGj).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_gwangju));
							findViewById(R.id.contentLayoutGj1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGj2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGj3).setVisibility(View.GONE);
						}
					}else if (mapCityData.id.equals("목포")) {
						txtForeCastMpNodeS.setText(mapCityData.travelBoundSName.substring(0, 2));
						// Unlike the other cities, this end-node label is a fixed string rather
						// than the first two characters of travelBoundEName. Only the start bound
						// name must be at least two characters long here.
						txtForeCastMpNodeE.setText("서서울");
						txtForeCastMpBndS.setText(mapCityData.travelBoundSName);
						txtForeCastMpBndE.setText(mapCityData.travelBoundEName);
						txtForeCastMpCarS.setText(mapCityData.travelTimeCarS);	
						txtForeCastMpCarE.setText(mapCityData.travelTimeCarE);			
							
						if("".equals(mapCityData.travelTimeBusS)) {
							findViewById(R.id.contentLayoutMp).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_mokpo));
							findViewById(R.id.contentLayoutMp1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutMp2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutMp3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutMp).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_mokpo));
							findViewById(R.id.contentLayoutMp1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutMp2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutMp3).setVisibility(View.GONE);
						}
					}else if (mapCityData.id.equals("강릉")) {
						// Same pattern, writing the Gr label group and the gangneung tab drawable.
						txtForeCastGrNodeS.setText(mapCityData.travelBoundSName.substring(0, 2));
						txtForeCastGrNodeE.setText(mapCityData.travelBoundEName.substring(0, 2));
						txtForeCastGrBndS.setText(mapCityData.travelBoundSName);
						txtForeCastGrBndE.setText(mapCityData.travelBoundEName);
						txtForeCastGrCarS.setText(mapCityData.travelTimeCarS);	
						txtForeCastGrCarE.setText(mapCityData.travelTimeCarE);	
						
						if("".equals(mapCityData.travelTimeBusS)) {				
							findViewById(R.id.contentLayoutGr).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_gangneung));
							findViewById(R.id.contentLayoutGr1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGr2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGr3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutGr).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_gangneung));
							findViewById(R.id.contentLayoutGr1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGr2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGr3).setVisibility(View.GONE);
						}
					}else if (mapCityData.id.equals("부산")) {
						// Same pattern, writing the Ps label group and the busan tab drawable.
						txtForeCastPsNodeS.setText(mapCityData.travelBoundSName.substring(0, 2));
						txtForeCastPsNodeE.setText(mapCityData.travelBoundEName.substring(0, 2));
						txtForeCastPsBndS.setText(mapCityData.travelBoundSName);
						txtForeCastPsBndE.setText(mapCityData.travelBoundEName);
						txtForeCastPsCarS.setText(mapCityData.travelTimeCarS);	
						txtForeCastPsCarE.setText(mapCityData.travelTimeCarE);			
						
						if("".equals(mapCityData.travelTimeBusS)) {			
							findViewById(R.id.contentLayoutPs).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_busan));
							findViewById(R.id.contentLayoutPs1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutPs2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutPs3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutPs).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_busan));
							findViewById(R.id.contentLayoutPs1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutPs2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutPs3).setVisibility(View.GONE);
						}
					}else if (mapCityData.id.equals("대구")) {
						// Same pattern, writing the Dg label group and the daegu tab drawable. No
						// branch writes the Us label group, so those labels keep the text from the
						// layout.
						txtForeCastDgNodeS.setText(mapCityData.travelBoundSName.substring(0, 2));
						txtForeCastDgNodeE.setText(mapCityData.travelBoundEName.substring(0, 2));
						txtForeCastDgBndS.setText(mapCityData.travelBoundSName);
						txtForeCastDgBndE.setText(mapCityData.travelBoundEName);
						txtForeCastDgCarS.setText(mapCityData.travelTimeCarS);	
						txtForeCastDgCarE.setText(mapCityData.travelTimeCarE);	
						
						if("".equals(mapCityData.travelTimeBusS)) {					
							findViewById(R.id.contentLayoutDg).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_daegu));
							findViewById(R.id.contentLayoutDg1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDg2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDg3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutDg).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_daegu));
							findViewById(R.id.contentLayoutDg1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDg2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDg3).setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}	
}
