package com.vallevel.android.forecast;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.extv.BreakNewsBroadActivity;
import com.vallevel.android.info.map.HiwayViewMapActivity;
import com.vallevel.android.json.MapCityJsonData;
import com.vallevel.android.json.MapCityJsonDataHandler;
import com.vallevel.android.oneclick.EstimatedSearchActivity;
import com.vallevel.android.util.LogManager;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * List screen of forecast notices built from forecastInfo.xml. Before a fixed cutoff, it also
 * shows a holiday entry. It has a city travel-time panel, and four tiles that open other screens.
 */
public class ForeCastActivity extends ListActivity{
	private static final String TAG = ForeCastActivity.class.getSimpleName();
	private Context context;
	private Intent intent;
	private TextView forecast;
	
	private RelativeLayout mapCityLayout, mapCityLayout1, mapCityLayout2, mapCityLayout3;
	
	private String reNew;
	
	ListView listView;
	
	private boolean isXmlAction = false;
	private boolean isEnable = false;
	private boolean isShowEstimated = false;
	
	/**
	 * These statics are shared by every instance of this activity and survive between launches
	 * within the same process.
	 */
	private static String MAC_ADDRESS = "";
	private static String xmlActionPath = "";
	private static String programID = "P999";
	
	private TextView txtForeCastTime;
	
	private TextView txtForeCastDjNodeS,
	 					txtForeCastDjNodeE,
	 					txtForeCastDjCarS,
	 					txtForeCastDjCarE,
	 					txtForeCastDjBusS,
	 					txtForeCastDjBusE,
	 					txtForeCastDjBndS,
	 					txtForeCastDjBndE;
	private TextView txtForeCastGjNodeS,
	 					txtForeCastGjNodeE,
	 					txtForeCastGjCarS,
	 					txtForeCastGjCarE,
	 					txtForeCastGjBusS,
	 					txtForeCastGjBusE,
	 					txtForeCastGjBndS,
	 					txtForeCastGjBndE;
	private TextView txtForeCastMpNodeS,
	 					txtForeCastMpNodeE,
	 					txtForeCastMpCarS,
	 					txtForeCastMpCarE,
	 					txtForeCastMpBusS,
	 					txtForeCastMpBusE,
	 					txtForeCastMpBndS,
	 					txtForeCastMpBndE;
	private TextView txtForeCastGrNodeS,
	 					txtForeCastGrNodeE,
	 					txtForeCastGrCarS,
	 					txtForeCastGrCarE,
	 					txtForeCastGrBusS,
	 					txtForeCastGrBusE,
	 					txtForeCastGrBndS,
	 					txtForeCastGrBndE;
	private TextView txtForeCastPsNodeS,
	 					txtForeCastPsNodeE,
	 					txtForeCastPsCarS,
	 					txtForeCastPsCarE,
	 					txtForeCastPsBusS,
	 					txtForeCastPsBusE,
	 					txtForeCastPsBndS,
	 					txtForeCastPsBndE;
	private TextView txtForeCastDgNodeS,
	 					txtForeCastDgNodeE,
	 					txtForeCastDgCarS,
	 					txtForeCastDgCarE,
	 					txtForeCastDgBusS,
	 					txtForeCastDgBusE,
	 					txtForeCastDgBndS,
	 					txtForeCastDgBndE;
	private TextView txtForeCastUsNodeS,
	 					txtForeCastUsNodeE,
	 					txtForeCastUsCarS,
	 					txtForeCastUsCarE,
	 					txtForeCastUsBusS,
	 					txtForeCastUsBusE,
	 					txtForeCastUsBndS,
	 					txtForeCastUsBndE;
	private String time = "";
	
	
	/** the required xml data */
	private ArrayList<String> seqList = null;
	private ArrayList<String> forecastDateList = null;
	private ArrayList<String> titleList = null;
	private ArrayList<String> contentList = null;
	private ArrayList<String> kindList = null;
	private ArrayList<String> imageUrl1List = null;
	private ArrayList<String> imageUrl1WidthList = null;
	private ArrayList<String> imageUrl1HeightList = null;
	private ArrayList<String> imageUrl2List = null;
	private ArrayList<String> imageUrl2WidthList = null;
	private ArrayList<String> imageUrl2HeightList = null;
	private ArrayList<String> mediaUrlAList = null;

	private FrameLayout forecastLayout;
	private ImageView forecastclose;
	/**
	 * Holds the last row built by getXMLData. Each loop pass replaces it with a new object, so
	 * earlier rows are not changed.
	 */
	ForeCastValue value;
	
	/** Parser data */
	InputStream inputStream;
	/**
	 * Replaced on every getXMLData call with the parser's result, one list of values per tag name.
	 */
	private HashMap<String, ArrayList<String>> hashMap;
	private boolean isSaveData;
	
	ForeCastAdapter mAdapter;
	ArrayList<ForeCastValue> lists;
	private List<MapCityJsonData> mMapCityDataList;
	private HttpClient httpClient = new HttpClient();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window flag is added before super.onCreate and setContentView, so the screen stays
		// on for as long as this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		LinearLayout multiLayout = (LinearLayout) inflater.inflate(R.layout.forecastmain, null);
		// The inflated forecastmain layout becomes the content area of MainRelativeLayout. The
		// findViewById calls below resolve inside it only after setContentView.
		mainLayout.setCustomContentView(multiLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2);
		context = getBaseContext();
		mainLayout.setTitle(R.string.titleForeCast);
		setContentView(mainLayout);
		
		AMZLogEventAPI logEventAPI = AMZLogEventAPI.getInstance(this);
		logEventAPI.setPageName(getString(R.string.forecastLog));
		logEventAPI.onViewPages(this);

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




		// getData fills lists synchronously before the adapter wraps it. The rows are therefore
		// present when the list is first drawn, with no later notify.
		lists = new ArrayList<ForeCastValue>();

		getData(context);

		mAdapter = new ForeCastAdapter(this, R.layout.forecastlist, lists);

		getIntent().getStringExtra("noticeSeq");

		listView = getListView();
		listView.setAdapter(mAdapter);
		listView.setSmoothScrollbarEnabled(true);

		mapCityLayout = (RelativeLayout)findViewById(R.id.mapCityLayout);
		mapCityLayout1 = (RelativeLayout)findViewById(R.id.mapCityLayout1);
		mapCityLayout2 = (RelativeLayout)findViewById(R.id.mapCityLayout2);
		mapCityLayout3 = (RelativeLayout)findViewById(R.id.for_weekend_broad);

		mapCityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen opens only while isEnable is false.
				if(!isEnable){
					Intent intent = new Intent(ForeCastActivity.this, ForeCastDetailActivity.class);
					startActivity(intent);
				}
			}
		});

		mapCityLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ForeCastActivity.this, EstimatedSearchActivity.class);
				// The action string tells EstimatedSearchActivity which mode was requested from
				// this screen.
				intent.setAction("estimated");
				startActivity(intent);
			}
		});

		mapCityLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ForeCastActivity.this, HiwayViewMapActivity.class);
				// The action string tells HiwayViewMapActivity which view was requested from this
				// screen.
				intent.setAction("highwayTom");
				startActivity(intent);
			}
		});
		
		mapCityLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ForeCastActivity.this, BreakNewsBroadActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Downloads forecastInfo.xml and appends its rows to lists. Returns 0 when getXMLData succeeds
	 * and 1 on any download, parse or build failure.
	 */
	protected int getData(Context context){
		int dbCheck = 0;
		isSaveData = false; 

		try{ 
			httpClient = new HttpClient();
			// The action path is fetched once per activity instance. MAC_ADDRESS and xmlActionPath
			// are static, though, so a new instance fetches again and overwrites them.
			if(!isXmlAction) {
				MAC_ADDRESS = httpClient.getMacAddress(context);
				xmlActionPath = httpClient.getXmlActionPath(context, programID, "forecastInfo.xml", MAC_ADDRESS);
				isXmlAction = true;
			}

			String dataURL = HttpClient.getServerName(context)+"/xml/forecast/forecastInfo.xml" + "?" 
					+ HttpClient.getParameter();
			
			Log.e("forecast path", "forecastpath : "+dataURL);

			String strValue = httpClient.getXMLDownload(dataURL);
			// getBytes() uses the platform default charset. The parser reads these bytes, not the
			// original response.
			inputStream = new ByteArrayInputStream(strValue.getBytes());
			isSaveData = true;

			// getXMLData returns only 0 or 1, so dbCheck ends up equal to its result.
			if((getXMLData(inputStream)) != 1) {
				dbCheck = 0;
			} else {
				dbCheck = 1;
			}

		} catch(FileNotFoundException e){
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			
			dbCheck = 1;
		} catch(IOException e){
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			
			dbCheck = 1;
		} catch(Exception e){
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			
			dbCheck = 1;
		} finally {
			// inputStream is a field, so it is still set from any earlier call. Closing a
			// ByteArrayInputStream has no effect, but the stream is closed here on every path.
			if(inputStream != null){
				try{
					inputStream.close();
				} catch(IOException e){
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					
				}
			}
		}
		return dbCheck;
	}
	
	

	/**
	 * Splits the parsed XML into one list per tag and builds one ForeCastValue per index. Returns
	 * 0 on success and 1 on any parse or build failure.
	 */
	private int getXMLData(InputStream inputStream){
		try{

			hashMap = new HashMap<String, ArrayList<String>>();
			XMLUtil parser = new XMLUtil();
			parser.setParserInput(inputStream);

			hashMap = parser.processDocument();

			Set<String> keySet = hashMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			int count = 0;

			// Every key is read into its field before any row is built, so the HashMap's iteration
			// order does not matter.
			while(iterator.hasNext()){
				String key = iterator.next();

				if(key.equals("seq")){
					seqList = hashMap.get(key);
				} else if (key.equals("forecastDate")){
					forecastDateList =hashMap.get(key);
				} else if (key.equals("title")){
					titleList =hashMap.get(key);
				} else if (key.equals("content")){
					contentList =hashMap.get(key);
				} else if (key.equals("kind")){
					kindList =hashMap.get(key);
				} else if (key.equals("imageUrl1")){
					imageUrl1List =hashMap.get(key);
				} else if (key.equals("imageUrl1Width")){
					imageUrl1WidthList =hashMap.get(key);
				} else if (key.equals("imageUrl1Height")){
					imageUrl1HeightList =hashMap.get(key);
				} else if (key.equals("imageUrl2")){
					imageUrl2List =hashMap.get(key);
				} else if (key.equals("imageUrl2Width")){
					imageUrl2WidthList =hashMap.get(key);
				} else if (key.equals("imageUrl2Height")){
					imageUrl2HeightList =hashMap.get(key);
				} else if (key.equals("mediaUrlA")){
					mediaUrlAList =hashMap.get(key);
				}  else if (key.equals("count")){
					// Only the first value under "count" is read. Without a "count" key, count
					// stays 0 and no server rows are added, but the fixed holiday entry below is
					// still considered.
					count = Integer.parseInt(hashMap.get(key).get(0));
				} 
			}
			
			// Each list must hold at least count entries. A missing key leaves its list null, and
			// a short list throws on get(i). Either way the generic catch returns 1, but rows
			// added before the failure stay in lists.
			for(int i = 0; i < count; i++){
				value = new ForeCastValue();
				value.setSeq(seqList.get(i));
				value.setForecastDate(forecastDateList.get(i));
				value.setTitle(titleList.get((i)));
				value.setContent(contentList.get(i));
				value.setKind(kindList.get(i));
				value.setImageUrl1(imageUrl1List.get(i));
				value.setImageUrl1Width(imageUrl1WidthList.get(i));
				value.setImageUrl1Height(imageUrl1HeightList.get(i));
				value.setImageUrl2(imageUrl2List.get(i));
				value.setImageUrl2Width(imageUrl2WidthList.get(i));
				value.setImageUrl2Height(imageUrl2HeightList.get(i));
				value.setMediaUrlA(mediaUrlAList.get(i));
				lists.add(value);
			}
			Log.e("listsize()", "listsize"+lists.size());
			Calendar currCal = Calendar.getInstance(Locale.KOREA);
			Calendar sdfCal = Calendar.getInstance(Locale.KOREA);
			Calendar edfCal = Calendar.getInstance(Locale.KOREA);
			int startYear = currCal.get(Calendar.YEAR);
			int startMonth = currCal.get(Calendar.MONTH);
			int startDay = currCal.get(Calendar.DAY_OF_MONTH);

			sdfCal.set(Calendar.YEAR, 2014);
			sdfCal.set(Calendar.MONTH, 0);
			sdfCal.set(Calendar.DATE, 29);

			edfCal.set(Calendar.YEAR, 2014);
			// Calendar months are zero-based, so MONTH 0 is January and MONTH 1 is February.
			// Fields not set here, such as milliseconds, keep the values from the moment of
			// creation.
			edfCal.set(Calendar.MONTH, 1);
			edfCal.set(Calendar.DATE, 1);
			edfCal.set(Calendar.HOUR_OF_DAY, 23);
			edfCal.set(Calendar.MINUTE, 59);
			edfCal.set(Calendar.SECOND, 59);

			// the holiday estimate entry is shown until the end of 2014-02-01
			if(currCal.before(edfCal)){
				value = new ForeCastValue();
				value.setSeq("1");
				value.setForecastDate("2014-01-29");
				value.setTitle("예상 소요시간(주간):설 연휴");
				value.setContent("예상 소요시간(주간):설 연휴");
				value.setKind("SPC");
				lists.add(value);
				isShowEstimated = true;
			}

		} catch (IOException e) {
			
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			
			return 1;
		} catch (Exception e) {
			
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			
			return 1;
		}
		return 0;
	}
	
	/**
	 * Fetches city travel times from mapCityTraffic.do and fills the panel for each known city id.
	 * Ids that match no branch are ignored. If an id appears twice, the later entry overwrites the
	 * earlier one.
	 */
	protected void getTravelData(Context context) {  
		MapCityJsonDataHandler mDataHandler = new MapCityJsonDataHandler();
		mDataHandler.makeMapCityDatas(HttpClient.getServerName2(context)
				+ "/api/mapCityTraffic.do", "mapCityTrafficList");

		if (mDataHandler != null) {
			mMapCityDataList = mDataHandler.getDatalist();
			time = mDataHandler.getTimeData();
			// A null list leaves the whole panel untouched, including the time line.
			if(mMapCityDataList != null){

				// The time text is shown with a leading ※ mark, for example ※ followed by the
				// server's time string.
				txtForeCastTime.setText("※"+time);

				for(MapCityJsonData data : mMapCityDataList) {
					if(data.id.equals("대전")) {
						// substring(0,2) needs a bound name of at least two characters. A shorter
						// name throws, and nothing in this method catches it.
						txtForeCastDjNodeS.setText(data.travelBoundSName.substring(0,2));
						txtForeCastDjNodeE.setText(data.travelBoundEName.substring(0,2));
						txtForeCastDjBndS.setText(data.travelBoundSName);
						txtForeCastDjBndE.setText(data.travelBoundEName);
						txtForeCastDjCarS.setText(data.travelTimeCarS);
						txtForeCastDjCarE.setText(data.travelTimeCarE);
						txtForeCastDjBusS.setText(data.travelTimeBusS);
						txtForeCastDjBusE.setText(data.travelTimeBusE);
						
						// An empty bus time hides the three bus rows and uses the plain tab
						// background. Any other value shows them with the bus background. A null
						// bus time takes the bus branch.
						if("".equals(data.travelTimeBusS)) {
							
							findViewById(R.id.contentLayoutDj).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab));
							findViewById(R.id.contentLayoutDj1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDj2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDj3).setVisibility(View.GONE);
						} else {
							
							findViewById(R.id.contentLayoutDj).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_bus));
							findViewById(R.id.contentLayoutDj1).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutDj2).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutDj3).setVisibility(View.VISIBLE);
							
							txtForeCastDjBusS.setText(data.travelTimeBusS);
							txtForeCastDjBusE.setText(data.travelTimeBusE);
						}
						
					} else if(data.id.equals("광주")) {
						txtForeCastGjNodeS.setText(data.travelBoundSName.substring(0,2));
						txtForeCastGjNodeE.setText(data.travelBoundEName.substring(0,2));
						txtForeCastGjBndS.setText(data.travelBoundSName);
						txtForeCastGjBndE.setText(data.travelBoundEName);
						txtForeCastGjCarS.setText(data.travelTimeCarS);
						txtForeCastGjCarE.setText(data.travelTimeCarE);
						txtForeCastGjBusS.setText(data.travelTimeBusS);
						txtForeCastGjBusE.setText(data.travelTimeBusE);
						
						if("".equals(data.travelTimeBusS)) {
							
							findViewById(R.id.contentLayoutGj).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab));
							findViewById(R.id.contentLayoutGj1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGj2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGj3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutGj).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_bus));
							findViewById(R.id.contentLayoutGj1).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutGj2).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutGj3).setVisibility(View.VISIBLE);
							txtForeCastGjBusS.setText(data.travelTimeBusS);
							txtForeCastGjBusE.setText(data.travelTimeBusE);
						}
						
					} else if(data.id.equals("목포")) {
						txtForeCastMpNodeS.setText(data.travelBoundSName.substring(0,2));
						// For this city, the end node label is fixed text rather than the first
						// two characters of the end bound name.
						txtForeCastMpNodeE.setText("서서울");
						txtForeCastMpBndS.setText(data.travelBoundSName);
						txtForeCastMpBndE.setText(data.travelBoundEName);
						txtForeCastMpCarS.setText(data.travelTimeCarS);
						// From this city onward, the bus text is set only in the visible branch.
						// When the rows are hidden, the bus views keep whatever text they had
						// before.
						txtForeCastMpCarE.setText(data.travelTimeCarE);
						
						if("".equals(data.travelTimeBusS)) {
							findViewById(R.id.contentLayoutMp).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab));
							findViewById(R.id.contentLayoutMp1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutMp2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutMp3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutMp).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_bus));	
							findViewById(R.id.contentLayoutMp1).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutMp2).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutMp3).setVisibility(View.VISIBLE);
							
							txtForeCastMpBusS.setText(data.travelTimeBusS);
							txtForeCastMpBusE.setText(data.travelTimeBusE);
						}
					} else if(data.id.equals("강릉")) {
						txtForeCastGrNodeS.setText(data.travelBoundSName.substring(0,2));
						txtForeCastGrNodeE.setText(data.travelBoundEName.substring(0,2));
						txtForeCastGrBndS.setText(data.travelBoundSName);
						txtForeCastGrBndE.setText(data.travelBoundEName);
						txtForeCastGrCarS.setText(data.travelTimeCarS);
						txtForeCastGrCarE.setText(data.travelTimeCarE);
						
						if("".equals(data.travelTimeBusS)) {
							findViewById(R.id.contentLayoutGr).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab));
							findViewById(R.id.contentLayoutGr1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGr2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutGr3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutGr).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_bus));
							findViewById(R.id.contentLayoutGr1).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutGr2).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutGr3).setVisibility(View.VISIBLE);
							txtForeCastGrBusS.setText(data.travelTimeBusS);
							
							txtForeCastGrBusE.setText(data.travelTimeBusE);
						}
						
					} else if(data.id.equals("부산")) {
						txtForeCastPsNodeS.setText(data.travelBoundSName.substring(0,2));
						txtForeCastPsNodeE.setText(data.travelBoundEName.substring(0,2));
						txtForeCastPsBndS.setText(data.travelBoundSName);
						txtForeCastPsBndE.setText(data.travelBoundEName);
						txtForeCastPsCarS.setText(data.travelTimeCarS);
						txtForeCastPsCarE.setText(data.travelTimeCarE);
						if("".equals(data.travelTimeBusS)) {
							findViewById(R.id.contentLayoutPs).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab));
							findViewById(R.id.contentLayoutPs1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutPs2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutPs3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutPs).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_bus));
							findViewById(R.id.contentLayoutPs1).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutPs2).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutPs3).setVisibility(View.VISIBLE);
							txtForeCastPsBusS.setText(data.travelTimeBusS);
							txtForeCastPsBusE.setText(data.travelTimeBusE);
						}
						
					} else if(data.id.equals("대구")) {
						txtForeCastDgNodeS.setText(data.travelBoundSName.substring(0,2));
						txtForeCastDgNodeE.setText(data.travelBoundEName.substring(0,2));
						txtForeCastDgBndS.setText(data.travelBoundSName);
						txtForeCastDgBndE.setText(data.travelBoundEName);
						txtForeCastDgCarS.setText(data.travelTimeCarS);
						txtForeCastDgCarE.setText(data.travelTimeCarE);
						if("".equals(data.travelTimeBusS)) {
							findViewById(R.id.contentLayoutDg).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab));
							findViewById(R.id.contentLayoutDg1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDg2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutDg3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutDg).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_bus));
							findViewById(R.id.contentLayoutDg1).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutDg2).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutDg3).setVisibility(View.VISIBLE);
							txtForeCastDgBusS.setText(data.travelTimeBusS);
							txtForeCastDgBusE.setText(data.travelTimeBusE);
						}
						
					} else if(data.id.equals("울산")){
						txtForeCastUsNodeS.setText(data.travelBoundSName.substring(0,2));
						txtForeCastUsNodeE.setText(data.travelBoundEName.substring(0,2));
						txtForeCastUsBndS.setText(data.travelBoundSName);
						txtForeCastUsBndE.setText(data.travelBoundEName);
						txtForeCastUsCarS.setText(data.travelTimeCarS);
						txtForeCastUsCarE.setText(data.travelTimeCarE);
						if("".equals(data.travelTimeBusS)) {
							findViewById(R.id.contentLayoutUs).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab));
							findViewById(R.id.contentLayoutUs1).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutUs2).setVisibility(View.GONE);
							findViewById(R.id.contentLayoutUs3).setVisibility(View.GONE);
						} else {
							findViewById(R.id.contentLayoutUs).setBackgroundDrawable(getResources().getDrawable(R.drawable.forecast_tab_bus));
							findViewById(R.id.contentLayoutUs1).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutUs2).setVisibility(View.VISIBLE);
							findViewById(R.id.contentLayoutUs3).setVisibility(View.VISIBLE);
							txtForeCastUsBusS.setText(data.travelTimeBusS);
							txtForeCastUsBusE.setText(data.travelTimeBusE);
						}
						
					}
				}
			}
		}
	}
	
}
