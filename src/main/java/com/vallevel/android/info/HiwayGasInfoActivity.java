/*
 * Shows the gas stations along one highway in one direction, loaded from a server XML file into a
 * list. onCreate reads road ids, names and a direction from the intent, wires the direction
 * toggle, favorite, list and menu buttons, then calls ensureUi. ensureUi builds a fresh adapter
 * and starts a worker thread that posts message 0 to show progress, downloads and parses the XML
 * in getData, and passes the rows to the UI thread through returnRes. The worker then stores the
 * route in a short recent list in SharedPreferences. routeType, "E" or "S", is the shared state:
 * it picks the bound name, URL, favorite key and arrow icon, and onPause copies it to
 * HiwayViewListActivity.routeType so the next screen starts in the same direction.
 */
package com.vallevel.android.info;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.layout.SidebarLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.util.LogManager;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HiwayGasInfoActivity extends ListActivity{   
	   
	private static final String TAG = "HiwayGasInfoActivity";
	/**
	 * Sent with fileID and the MAC address to getXmlActionPath when data is loaded.
	 */
	private static String programID		= "P510";
	private static String xmlActionPath;
	/**
	 * Static, so the value outlives one instance; setPathName sets fileID to the downloaded file
	 * name, for example "G0100E.xml".
	 */
	private static String fileID 		= "",
	                      MAC_ADDRESS   = "";
	
	private MainRelativeLayout mainLayout;
	/**
	 * "E" or "S"; any value other than "E" is treated as the S direction by setBoundName and
	 * setPathName.
	 */
	private String                    routeType = "";
	private HiwayGasInfoAdapter       m_adapter;
	private ArrayList<HiwayGasValue>  m_value;
	private Context                   m_context;
	private LayoutInflater            mInflater;
	
	/**
	 * bound is filled only through setBoundName; reNew keeps the first value of the parsed reNew
	 * list.
	 */
	private String bound,
		           reNew     = "";
	
	/**
	 * Static, so these survive across instances and are read by the click listeners and the worker
	 * thread.
	 */
	private static String 	    roadNo, 
								roadName,
								boundSName,
								boundEName;
	private	String				roadIdE,
								roadIdS;
	
	private String				path;
	private ArrayList<String>	reNewList,
					            countList;
	
	/**
	 * Parallel lists filled by getXMLData, one entry per station; getData reads them by the same
	 * index, with restNameList setting the row count.
	 */
	private ArrayList<String>	restNameList,
                                gasStationNameList,
                                gasCompanyList,
                                dieselList,
                                gasolineList,
                                lpgList,
                                gatPosition,
                                alcodeList;
	
	private ArrayList<Bitmap>	iconList; 
	private HashMap<String, ArrayList<String>> hashMap;
	
	ImageButton nosun;
	private TextView text, detail;
	/**
	 * Number of parsed rest names; left unchanged when the parsed list is empty.
	 */
	private int count = 0;
	private ImageView chg,favorite;
	private ListView listView;
	private LinearLayout progressLayout;
	
	FavoriteDBManager dbManager;
	
	/**
	 * Result of the favorite count query; zero means this road and direction are not saved yet.
	 */
	private int selectListCnt = 0;
	private String title = "";
	/**
	 * Replaced by a new worker on each ensureUi call, so a direction toggle starts another load.
	 */
	private Thread thread=null;
	int timeCnt=0;
	private boolean isSidebar = false;
	private SidebarLayout sidebar;
	
	/**
	 * Parses the stream with XMLUtil into a map from tag name to the list of its values, then
	 * stores the known keys in the list fields. Unknown keys are ignored, and a key that is absent
	 * leaves its field as it was. Returns 0 on success and 1 on any exception, which getData
	 * treats as failure.
	 */
	private int getXMLData(final InputStream io)
	{
			try 
			{
				hashMap = new HashMap<String,ArrayList<String>>();
				XMLUtil xmlUtil = new XMLUtil();
				xmlUtil.setParserInput(io);
				
				// The empty map built above is replaced here by the parser's result.
				hashMap = xmlUtil.processDocument();
		
				Set<String> name = hashMap.keySet();
				
				for (Iterator<String> iter = name.iterator(); iter.hasNext();)
				{
				    String key = iter.next();
				    
				    // Each key maps to exactly one field, so the map's iteration order does not
				    // matter.
				    if(key.equals("reNew"))
				    	reNewList = hashMap.get(key);
				    else if(key.equals("count"))
				    	countList = hashMap.get(key);
				    else if(key.equals("restName"))
				        restNameList = hashMap.get(key);
				    else if(key.equals("gasStationName"))
				    	gasStationNameList = hashMap.get(key);
				    else if(key.equals("gasCompany"))
				    	gasCompanyList = hashMap.get(key);
				    else if(key.equals("diesel"))
				    	dieselList = hashMap.get(key);
				    else if(key.equals("gasoline"))
				    	gasolineList = hashMap.get(key);
				    else if(key.equals("lpg"))
				    	lpgList = hashMap.get(key);
				    else if(key.equals("position"))
				    	gatPosition = hashMap.get(key);
				    else if(key.equals("alcode"))
				    	alcodeList = hashMap.get(key);
				    
				    
				}
				
				// Only the first reNew value is kept; an empty list leaves reNew as before.
				if(reNewList.size() > 0)
			    	reNew  = reNewList.get(0);
			    
				// For example, three restName entries give count 3.
				if(restNameList.size() > 0 )
					count = restNameList.size();
						
			} catch (IOException e) {
			    // Both catches log and return 1, so getData shows the empty placeholder instead of
			    // a partial list.
			    LogManager.getInstance().d("HiwayGasInfoActivity", Log.getStackTraceString(e));
    			return 1;
			} catch (Exception e) {
			    LogManager.getInstance().d("HiwayGasInfoActivity", Log.getStackTraceString(e));
    			return 1;
			}
		
		return 0;
	}
    
    /**
     * Builds the screen and starts the first load; the network check must pass before any listener
     * is set or ensureUi runs.
     */
    public  void onCreate(Bundle savedInstanceState) {
    	//화면 켜짐 유지
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	// The keep-screen-on flag is added to the window before the superclass call.
    	super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");
        
        LayoutInflater inflater = (LayoutInflater)
			                      getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Wraps the inflated content; without the menutab extra the menubar is disabled and a
		// different layout argument is passed.
		mainLayout = new MainRelativeLayout(this );
		
		LinearLayout infoLayout = (LinearLayout)inflater.inflate( R.layout.hwgasmain, null );
		Intent intent = getIntent();
		
		//메뉴바 표시 여부
		boolean menutab = intent.getBooleanExtra("menutab", false);
		
		if (!menutab) {
			mainLayout.setEnabledMenubar(false);
			mainLayout.setCustomContentView(infoLayout, 2, 1, 2 ,intent.getStringExtra("roadName"));
		} else {
			mainLayout.setCustomContentView(infoLayout, 2, 1, 3 , intent.getStringExtra("roadName"));
			
		}
		
		m_context = this;
		
		//다국어 타이틀
		title = AppManager.getResString(m_context , R.string.titleHiwayGas );
		
		// Title comes from a localized string resource and is reused as the name stored with a
		// favorite.
		mainLayout.setTitle(title);
		
		setContentView(mainLayout);
		
		/**
		 * 망연결 Alert
		 */
		ConnectManager connectManager = new ConnectManager(this);
        // Without a network this shows the dialog and returns early, leaving favorite null, which
        // is why onResume checks it first.
        if (!connectManager.isConnected()) {
        	ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
			return;
        } else {
        
				AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(HiwayGasInfoActivity.this);
				amzLog.setPageName(getString( R.string.gasLog ));
				amzLog.onViewPages(HiwayGasInfoActivity.this);
		  
			    //상행선
				roadIdE = intent.getStringExtra("roadIdE");
				//하행선
				roadIdS = intent.getStringExtra("roadIdS");
				
				// A four-character up-line id means the caller also sent roadNo; otherwise roadNo
				// is looked up from roadIdE through Global.getGasStationId.
				if ( roadIdE != null && roadIdE.length() == 4 ) {
					roadNo		= intent.getStringExtra("roadNo"); //고속도로 교통정보 화면으로 부터 넘어온다
				} else {
					roadNo		= Global.getGasStationId(roadIdE);
				}
	
				// Up or down ids containing N or C, and the down id H0656, get a message dialog
				// that finishes the screen on OK. Setup below still runs while it shows, so the
				// load starts anyway; only the H0656 button also removes pending message 0.
				if ( roadIdE.matches(".*N.*")) {
					new AlertDialog.Builder(HiwayGasInfoActivity.this)
						.setMessage("주유소정보를 제공하지 않는  노선입니다.")
		        		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    					
		    					finish();
		    				}
		        		})
		        		.show();
				} else if ( roadIdE.matches(".*C.*")) {
					new AlertDialog.Builder(HiwayGasInfoActivity.this)
						.setMessage("주유소정보를 제공하지 않는 노선입니다.")
		        		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    					
		    					finish();
		    				}
		        		})
		        		.show();
				} else if ( roadIdS.matches(".*N.*")) {
					new AlertDialog.Builder(HiwayGasInfoActivity.this)
						.setMessage("주유소정보를 제공하지 않는  노선입니다.")
		        		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    					
		    					finish();
		    				}
		        		})
		        		.show();
				} else if ( roadIdS.matches(".*C.*")) {
					new AlertDialog.Builder(HiwayGasInfoActivity.this)
						.setMessage("주유소정보를 제공하지 않는 노선입니다.")
		        		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    					
		    					finish();
		    				}
		        		})
		        		.show();
				} else if ( roadIdS.equals("H0656") )  {
					new AlertDialog.Builder(HiwayGasInfoActivity.this)
						.setMessage("주유소정보를 제공하지 않는 노선입니다.")
		        		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					mHandler.removeMessages(0);
		    					dialog.dismiss();
		    					
		    					finish();
		    				}
		        		})
		        		.show();
				}
				
		 
				roadName 	= intent.getStringExtra("roadName");
		
				boundEName	= intent.getStringExtra("boundEName");
				boundSName	= intent.getStringExtra("boundSName");
				
				// If either bound name is missing, both are reloaded from Global.getInfoExtra so
				// they stay a matched pair.
				if ( boundEName == null || boundSName == null  ) {
					boundEName 		= Global.getInfoExtra(roadIdE, this);
					boundSName 		= Global.getInfoExtra(roadIdS, this);
				}
				
				
				// The static value saved by onPause wins; the intent's routeFlag is used only when
				// it is null.
				routeType = HiwayViewListActivity.routeType;
				
				if ( routeType == null )
					routeType = intent.getStringExtra("routeFlag");
				
				Log.e("s","Ssssssssssssss"+routeType);
			
				// Empty or missing bound names become a single space before they are shown and
				// stored.
				if(boundEName == null || boundEName.equals("")) 
					boundEName = " ";
				if(boundSName == null || boundSName.equals(""))
					boundSName = " ";
				
				dbManager = new FavoriteDBManager(m_context);		
				
				text         	 = (TextView)findViewById(R.id.txt_title);
				text.setText(roadName);
				detail = (TextView)findViewById(R.id.txt_detail);
				detail.setText("( " + getBoundName() + " )");
				
				progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
				listView = (ListView)findViewById(android.R.id.list);
					
					TextView img = (TextView) findViewById(R.id.hwgasimg);
					
					// Badge text: "10" for H0103 and H0104, otherwise characters 1 to 3 of roadIdE
					// as an integer, so for example "H0351" gives "035", shown as "35".
					if (roadIdE.equals("H0103") || roadIdE.equals("H0104") ) {
						img.setText("10");
					} else {
						img.setText(Integer.valueOf(roadIdE.substring(1,4)).toString());
					}
					
					Drawable noD ;
					
					// The badge colour and background depend on the icon road number that
					// Global.getIconRoadNumber derives from roadNo.
					if ( Global.getIconRoadNumber(roadNo).equals("330") ) {
						img.setTextColor(Color.parseColor("#000080"));	
						noD = getResources().getDrawable(R.drawable.icon_road2);
					} else {
						img.setTextColor(Color.WHITE);
						noD = getResources().getDrawable(R.drawable.icon_road);
					}
					
					img.setBackgroundDrawable(noD);
					
			        Log.e("roadNO","roadno"+roadNo);
			        
			        chg      = (ImageView)findViewById(R.id.chg);
			        
			        // For roadNo 0500, 0600 and 1000 the up and down arrow images are swapped
			        // compared with other roads; this first choice is replaced after ensureUi.
			        if ( roadNo.equals("0500") || roadNo.equals("0600") || roadNo.equals("1000") )
			        	chg.setImageResource(R.drawable.btn_up);
			        else
			        	chg.setImageResource(R.drawable.btn_down);
			        
					// Flips the direction, updates the arrow, refreshes the favorite state and
					// bound label, and reloads the list for the new direction.
					chg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (routeType.equals("E")) {
								routeType = "S";
								if ( roadNo.equals("0500") || roadNo.equals("0600") || roadNo.equals("1000") )
						        	chg.setImageResource(R.drawable.btn_up);
						        else
						        	chg.setImageResource(R.drawable.btn_down);
							} else {
								routeType = "E";
								if ( roadNo.equals("0500") || roadNo.equals("0600") || roadNo.equals("1000") )
						        	chg.setImageResource(R.drawable.btn_down);
						        else
						        	chg.setImageResource(R.drawable.btn_up);
							}
							
							// Reads the favorite state of the new direction.
							selectListCnt = dbManager.selectGasFavoriteCount(2,roadNo, routeType);
						    
							if(selectListCnt == 0){
								favorite.setEnabled(true);
								favorite.setPressed(false);
							} else {
								favorite.setEnabled(false);
								favorite.setPressed(true);
							}
							
							// getBoundName rereads routeType, so the label follows the direction
							// just chosen.
							detail.setText("( " + getBoundName() + " )");
							
							// Builds a new adapter and worker; chg stays disabled until returnRes,
							// so the user cannot toggle again during a load.
							ensureUi();
						}
					});
					
					favorite = (ImageView)findViewById(R.id.favorite);
					favorite.setImageResource(R.drawable.item_bookmark);
					favorite.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The favorite is inserted only when the count for this road and
							// direction is zero, so repeated taps add no duplicates; type 2 must
							// match the one used in the count query.
							selectListCnt = dbManager.selectGasFavoriteCount(2,roadNo, routeType);
							//등록되지 않은 경우에만 DB 추가
							if(selectListCnt == 0){
								dbManager.insertRoadFavorite(2, title, "", "","", roadNo, roadName, boundEName, boundSName, routeType, "", "", "", "", "");
								
								favorite.setEnabled(false);
								favorite.setPressed(true);
								
								Toast.makeText(m_context, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
							} 
						}
					});
		
			        
					// Opens HiwayInfoActivity with param 0 and action "info" and closes this
					// screen; RESULT_OK is -1, and a negative request code returns no result.
					nosun = (ImageButton)findViewById(R.id.BtnListOn);    
					nosun.setOnClickListener(new View.OnClickListener() {
					@Override     
						public void onClick(View v) { 
							Intent intent = new Intent(HiwayGasInfoActivity.this, HiwayInfoActivity.class);	
							
							intent.putExtra("param", 0);  
							intent.setAction("info");
							startActivityForResult(intent, RESULT_OK);
							
							finish(); 
						} 
					});
					
					//메뉴바 버튼
					if ( menutab ) {
						//정보 메뉴
						findViewById(R.id.imgMenuInfo).setOnClickListener( new MenuInfoOnClickListener() );
						//속보 메뉴
						findViewById(R.id.imgMenuInfoFast).setOnClickListener( new MenuNewsOnClickListener() );
						//CCTV 메뉴
						findViewById(R.id.imgMenuCctv).setOnClickListener( new MenuCctvOnClickListener() );
						
					}
		} 
        
	    // Reached only when connected, because the no-network branch returned earlier.
	    ensureUi();
	    
        // Sets the arrow for the loaded direction, with the same image swap for roads 0500, 0600
        // and 1000 as the toggle listener.
        if (routeType.equals("E"))
        {
			if ( roadNo.equals("0500") || roadNo.equals("0600") || roadNo.equals("1000") )
				chg.setImageResource(R.drawable.btn_down);
			else
				chg.setImageResource(R.drawable.btn_up);
        }
        else 
		{
			if ( roadNo.equals("0500") || roadNo.equals("0600") || roadNo.equals("1000") )
				chg.setImageResource(R.drawable.btn_up);
			else
				chg.setImageResource(R.drawable.btn_down);
		}
        
        
     
    }    
    
	/**
	 * Rebuilds the favorite state each time the screen returns, so a change made on another screen
	 * shows here; skipped when onCreate stopped at the network check.
	 */
	protected void onResume() {
    	super.onResume();
    	if (favorite == null) return;
    	
    	dbManager = new FavoriteDBManager(m_context);
    	
    	selectListCnt = dbManager.selectGasFavoriteCount(2,roadNo,routeType);
    	if(selectListCnt == 0){
			favorite.setEnabled(true);
			favorite.setPressed(false);
		} else {
			favorite.setEnabled(false);
			favorite.setPressed(true);
		}
    	
    }
        
    
    
	/**
	 * Created with the activity on the main thread, so message 0 sent by the worker runs on the UI
	 * thread and hides the list behind the progress view until returnRes swaps them back.
	 */
	Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 0:
    			progressLayout.setVisibility(View.VISIBLE);
    			listView.setVisibility(View.INVISIBLE);
    			break;
    		}
    	}
    }; 
    
    /**
     * Leaves bound unchanged when routeType is null.
     */
    private void setBoundName(){
    	if(routeType!=null){
	    	if(routeType.equals("E")){
	    		bound = boundEName;
	    	}else {
	    		bound = boundSName;
	    	}
    	}
    }
    
    private String getBoundName(){
    	setBoundName();
    	return bound;
    }
    
    /**
     * Builds the download URL and fileID from roadNo and direction; for roadNo "0100" and "E" the
     * path is the server name plus "/xml/Gas/G0100E.xml?" plus the common parameters, and fileID
     * is "G0100E.xml".
     */
    private void setPathName(){
    	
    	String tail = "";
    	
    	if(routeType.equals("E")){
    		tail = "E.xml";
    		path = HttpClient.getServerName(this)+"/xml/Gas/G"+roadNo+tail+"?"+HttpClient.getParameter();
    		fileID = "G"+roadNo+tail;
    	}else {
    		tail = "S.xml";
    		path = HttpClient.getServerName(this)+"/xml/Gas/G"+roadNo+tail+"?"+HttpClient.getParameter();
    		fileID = "G"+roadNo+tail;
    	}
    }
    
    /**
     * Parses no as an integer and returns true only for 100, 300, 400, 500, 1040 and 4510, so
     * "0500" gives true; a non-numeric string throws NumberFormatException.
     */
    private boolean isOppositeRoute(String no){
    	boolean iscontained = false;
    	int n = Integer.parseInt(no);
    	switch(n){
	    	case 400: case 500: case 300:
	    	case 100: case 4510: case 1040:
	    		iscontained = true;
	    		break;
    	}
    	return iscontained;
    }
    
	
	/**
	 * Formats a price string with grouping and up to two decimals in the default locale, e.g.
	 * "1589.5" becomes "1,589.5". "00" gives "-". Null, a value that fails to format and an empty
	 * result give "X", and so does "0". A string that fails to parse is left as its raw text.
	 */
	public  String convertFormat_nf(Object object)
    {
        String str = "";
        
        try {
        	if(object != null) {
        		if ( object.equals("00")) {
        			str = "-";
        		}
        		else {
        			str = (String)object;
        			
		        	DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance();
		            nf.applyPattern("###,###,###,###,###.##");
		         	
		            str = nf.format(Double.parseDouble(str));
        		}
            }
            
        } catch (NumberFormatException e) {
        	LogManager.getInstance().d("HiwayGasInfoActivity", Log.getStackTraceString(e));
        } catch (Exception e) {
        	LogManager.getInstance().d("HiwayGasInfoActivity", Log.getStackTraceString(e));
        }
        
        if(str.equals("") || str.equals("0"))
        	str = "X";    
        return str;
    }
    
    /**
     * Each call drops the old rows by making a new m_value and adapter around it; returnRes later
     * adds to this same m_value, and getListView returns the same list view as the listView field.
     */
    private void ensureUi() {
		m_value = new ArrayList<HiwayGasValue>();
		m_adapter = new HiwayGasInfoAdapter(this, R.layout.hwgaslist, fileID,
				m_value, roadName, roadIdE, roadIdS, routeType);

		ListView listView = getListView();

		listView.setAdapter(m_adapter);
		listView.setSmoothScrollbarEnabled(true);
		chg.setEnabled(false);
		
		// The download runs off the UI thread; all view changes go back through mHandler or
		// runOnUiThread.
		thread = new Thread(null, viewList, "Background");
		thread.start();

	}
	
    /**
     * Runs on the worker thread. It resets the lists, builds the URL, downloads and parses the
     * XML, and collects rows in a local list. m_value is touched only on the UI thread. Every
     * failure path still runs returnRes so progress is replaced by the placeholder.
     */
    protected void getData(Context context) {
	
    	// Resetting keeps data from an earlier load from mixing with this one when a key is absent
    	// from the new XML.
    	restNameList   	   	  	 	= new ArrayList<String>();
    	gasStationNameList	 	= new ArrayList<String>();
    	gasCompanyList		 		= new ArrayList<String>();
    	dieselList			 		= new ArrayList<String>();
    	gasolineList				= new ArrayList<String>();
    	lpgList						= new ArrayList<String>();
    	iconList					= new ArrayList<Bitmap>();
        gatPosition					= new ArrayList<String>();
        alcodeList					= new ArrayList<String>();
        
		iconList			 = new ArrayList<Bitmap>(); 
	  
        
        // Must run before the download because it sets both path and fileID from the current
        // routeType.
        setPathName();
		setBoundName();
		final ArrayList<HiwayGasValue> rows = new ArrayList<HiwayGasValue>();
				
		try {

			
			HttpClient httpClient = new HttpClient();
			MAC_ADDRESS	   = httpClient.getMacAddress(context);
			xmlActionPath  = httpClient.getXmlActionPath(context, programID, fileID, MAC_ADDRESS);
			
			String content = httpClient.getXMLDownload(path);
			
	        // getBytes uses the platform default charset to turn the downloaded text back into
	        // bytes for the parser.
	        InputStream inputStream = new ByteArrayInputStream(content.getBytes());
	          
	        // On a parse failure, and in every catch below, this posts returnRes with no rows,
	        // so the placeholder row replaces the progress view set by message 0.
	        if (getXMLData(inputStream) != 0) {
	        	runOnUiThread(returnRes);
	        	return;
	        }
	        
	        // Every other list must have at least as many entries as restNameList; a shorter one
	        // throws, and the last catch turns that into the placeholder with no rows.
	        for (int i = 0; i < restNameList.size(); i++) {
				HiwayGasValue value 		= new HiwayGasValue();
				 
				value.setRestName(restNameList.get(i));
				value.setGasStationName(gasStationNameList.get(i));
				value.setGasCompany(gasCompanyList.get(i));
				value.setDiesel(dieselList.get(i));
				value.setGasoline(gasolineList.get(i));
				value.setLpg(lpgList.get(i));
				value.setGatPosition(gatPosition.get(i));
				Log.d("Koo", "gatPosition.get(" + i + ") = " + gatPosition.get(i));
				value.setAlcode(alcodeList.get(i));
				rows.add(value);
			}
			
	        TextView col_date = (TextView)findViewById(R.id.col_date);

			Thread.sleep(100);
		}
		catch(FileNotFoundException fe) {
		    LogManager.getInstance().d("HiwayGasInfoActivity", Log.getStackTraceString(fe));
		    runOnUiThread(returnRes);
	        return;
		
	    } catch (IOException e) {
		    LogManager.getInstance().d("HiwayGasInfoActivity", Log.getStackTraceString(e));
		    runOnUiThread(returnRes);
	    	return;
	    } catch (InterruptedException e) {
		    LogManager.getInstance().d("HiwayGasInfoActivity", Log.getStackTraceString(e));
		    runOnUiThread(returnRes);
			return;
	    } catch (Exception e) {
		    LogManager.getInstance().d("HiwayGasInfoActivity", Log.getStackTraceString(e));
		    runOnUiThread(returnRes);
	    	return;
		}

		// Rows are added and returnRes runs in the same UI-thread pass, so the adapter never sees
		// the list half-filled.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_value.addAll(rows);
				returnRes.run();
			}
		});
	}
	
	
	/**
	 * Order matters: show progress, load, then record the route; addRecentList runs on the worker
	 * even when the load failed.
	 */
	private Runnable viewList = new Runnable() {
		@Override
		public void run() {
				mHandler.sendEmptyMessage(0);
				getData(m_context);
				
				addRecentList();
				
		}
	}; 

    /**
     * Runs on the UI thread. With no rows it adds one placeholder whose rest name is "nodata",
     * then restores the labels, re-enables the toggle and swaps progress for the list.
     */
    private Runnable returnRes = new Runnable() {
	@Override
    public void run() {
		if ( m_value.size() == 0) {
			HiwayGasValue temp = new HiwayGasValue();
			temp.setRestName("nodata");
			m_adapter.add(temp);
		}
		
		text.setText(roadName);
		detail.setText("( " + getBoundName() + " )");
		chg.setEnabled(true);
		chg.setPressed(false);
		
		listView.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		
	    m_adapter.notifyDataSetChanged();
		    
	}
	};
	
	/**
	 * 최근정보추가
	 */
	public void addRecentList() {
		// Keeps up to three recent routes as a JSON array under RECENT_GASINFO, newest first, with
		// one entry per icon road number. With stored [A,B,C] and new D the result is [D,A,B];
		// with current B it is [B,A,C].
		SharedPreferences pref = getSharedPreferences("ValleVel", MODE_PRIVATE);
		
		JsonArray recentRoadInfos = new JsonArray();
		JsonObject inRoadInfoObj = new JsonObject();

		//현재 roadInfo assign
		inRoadInfoObj.addProperty("roadNo", Global.getIconRoadNumber(roadNo));
		inRoadInfoObj.addProperty("roadName", roadName);
		inRoadInfoObj.addProperty("roadIdE", roadIdE);
		inRoadInfoObj.addProperty("roadIdS", roadIdS);
		inRoadInfoObj.addProperty("boundEName", boundEName);
		inRoadInfoObj.addProperty("boundSName", boundSName);
		// upLine records the direction, so a reopened recent entry can restore it.
		inRoadInfoObj.addProperty("upLine",routeType);
		
		//첫번째 추가
		recentRoadInfos.add(inRoadInfoObj);
		
		//최근data pref에서 읽음
		if ( pref.contains( "RECENT_GASINFO") ) {
			// The stored value is expected to be a JSON array; parse errors here are not caught in
			// this method.
			String jsonValue = pref.getString("RECENT_GASINFO", "");
			JsonParser jsonParser = new JsonParser();
			
			JsonElement rootElem = jsonParser.parse( jsonValue );
			JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();
	
			//기록된 최근정보 JsonArray size 만큼 반복
			for (int i = 0; i < tmp_recentRoadInfos.size(); i++) {
				//읽어드린 정보를 JsonObject 로 생성
				JsonObject roadInfoObj = tmp_recentRoadInfos.get(i).getAsJsonObject();
				//현재 추가하는 roadInfo하고 중복노선이 아니면 추가
				if ( !roadInfoObj.get("roadNo").getAsString().equals( Global.getIconRoadNumber( roadNo ) ) ) {
					recentRoadInfos.add(roadInfoObj);
				}
				//최대 3개까지 모음
				if (recentRoadInfos.size() == 3) {
					break;
				}
			}
				
		}
		
		String jsonRecentData = recentRoadInfos.toString();
		SharedPreferences.Editor editor = pref.edit();
		//수집된 정보를 pref에 기록
		editor.putString("RECENT_GASINFO", jsonRecentData);
		// commit writes synchronously, which this method can do because it runs on the worker
		// thread.
		editor.commit();
		

	}
	
	//화면을 벗어날 때 현재 routeType을 유지하고 있도록 함.
	protected void onPause() {
		super.onPause();
		
		// Saves the direction in the static field that onCreate reads first, so returning to this
		// screen keeps the last direction.
		HiwayViewListActivity.routeType = routeType;
		
	}
	
	//메뉴바 정보 버튼 클릭 처리
	private class MenuInfoOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The roadNo extra here is characters 1 to 3 of roadIdE, not the roadNo field used for
			// the gas data.
			String road_no = roadIdE.substring(1,4);
			Intent i = new Intent(HiwayGasInfoActivity.this, HiwayViewListActivity.class);
			
			i.putExtra("routeFlag", routeType);
			i.putExtra("roadNo", road_no);
			i.putExtra("roadIdE", roadIdE);
			i.putExtra("roadIdS", roadIdS);
			i.putExtra("roadName", roadName);
			i.putExtra("boundEName", boundEName);
			i.putExtra("boundSName", boundSName);
			i.putExtra("menutab", true);
			
			
			startActivity(i);
			
		}
		
	}

	//메뉴바 속보 버튼 클릭시 이벤트 처리
	private class MenuNewsOnClickListener implements View.OnClickListener {
	
		@Override     
		public void onClick(View v) {
			Intent i;
			
			i = new Intent(HiwayGasInfoActivity.this, HiwayEventActivity.class);
			
			i.putExtra("roadIdE", roadIdE);
			i.putExtra("roadIdS", roadIdS);
			// roadId is the id for the current direction; any routeType other than "E" sends
			// roadIdS.
			i.putExtra("roadId", routeType.equals("E")?roadIdE:roadIdS); 
			i.putExtra("roadName", roadName);				//고속도로이름
			i.putExtra("routeFlag", routeType); 			//구간정보저장
			i.putExtra("boundEName", boundEName);
			i.putExtra("boundSName", boundSName);
			i.putExtra("menutab", true);
			
			startActivity(i);
				
		}
		
	}
	
	//메뉴바 CCTV 버튼 클릭시 이벤트 처리
	private class MenuCctvOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			Intent intent;
			String cctvRoadId;

			// Only "S" uses the down-line id; anything else uses the up-line id.
			if (routeType.equals("S")) {
				cctvRoadId = roadIdS;
			} else {
				cctvRoadId = roadIdE;
			}
								
			CctvData data = null;
			
			// The returned data's roadNo, streamUrl, cctvId and value list fill the extras below.
			data = XMLGlobal.getFirstCctvData(cctvRoadId, HiwayGasInfoActivity.this);			
			
			intent = new Intent(HiwayGasInfoActivity.this, HiwayCCTVActivity.class);

			//고속도로 info키
			intent.putExtra("roadIdE", roadIdE);	
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("boundEName", boundEName);
			intent.putExtra("boundSName", boundSName);
			
			intent.putExtra("boundName", routeType.equals("S") ? boundSName : boundEName);
			
			intent.putExtra("roadNo", data.roadNo); //고속도로 No값

			intent.putExtra("roadName", roadName);  //ex)경부고속도로
			
			//cctv관련(특정 cctvid)
			intent.putExtra("imgUrl", "");	//이미지 URL 주소
			intent.putExtra("streamUrl", data.streamUrl);	//스트리밍 URL 주소
			intent.putExtra("cctvId", data.cctvId);	//cctvId 값
			intent.putExtra("position", "1"); // 화면 render position 값

			intent.putExtra("menutab", true);
			
			intent.putExtra("routeFlag", routeType);
			
			//이용로그 분석용
			intent.putExtra("tab_cctv_log", true);
			//CCTV가 있는 첫 구간의 스트리밍 URL 사용
			if (data.roadNo.equals("1") || data.roadNo.equals("551")) {
				int j = 0 ;
				for (int i = 0; i < data.value.size(); i++) {
					if (data.value.get(i).getCctvCnt() != 0) {
						intent.putExtra("streamUrl", data.value.get(i).getStreamUrlList(j));
						break;
					} 	
				}
			}
			startActivity(intent);
			
				
		}

	}
	



}
