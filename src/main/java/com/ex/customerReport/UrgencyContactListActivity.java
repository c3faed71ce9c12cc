/*
 * Lists contacts near a chosen location in three list types picked by tab buttons, loading pages
 * from a server and, for list type "3", building the rows from the local database using codes the
 * server returns. onCreate reads the location from the launching Intent's extras. executeSearch
 * then builds a TM coordinate box from a DBAdapter cursor and the search range, and posts the
 * request through the inner AsyncTask. Its onPostExecute hands the XMLData to onActionPost, which
 * fills the shared mList, and displayGallery rebinds the ListView. Without an ns_code, or when the
 * user edits the location, control passes through EditLocationActivity and returns via
 * onActivityResult, which restarts the search at page 1.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.customerReport.common.Common;
import com.ex.customerReport.common.Configuration;
import com.ex.customerReport.common.DBAdapter;
import com.ex.customerReport.common.HttpClientSend;
import com.ex.customerReport.service.Parameters;
import com.ex.customerReport.service.XMLData;

import java.util.ArrayList;
import java.util.List;

public class UrgencyContactListActivity extends Activity implements View.OnClickListener {
	ImageButton     ibtnMenu1, ibtnEnd;
	ImageView       btnSearch, btnRefresh, btnHome, btnMore;
	ImageView 		btnHospital, btnYougwan, btnPatrol;
	TextView        etLocation, textBonbu, textJisa;
	int tabSelect;

	Intent          intent;
	private Activity mActivity;
	private ProgressDialog dialog;

	/**
	 * Request name given to Parameters and passed back to onActionPost as the primitive. onCreate
	 * sets it to COMMON_TTMEHELP_LIST, and both onActionPost's parsing and the adapter's text
	 * binding run only while it equals that constant.
	 */
	private String TAG_URGENCY_DEFAULT = "";
	private final String COMMON_TTMEHELP_LIST = "COMMON2_TTMEHELP_LIST";

	private final String tag                      = "UrgencyContactListActivity";
	Common              common                    = new Common();
	DBAdapter           db                        = new DBAdapter();
	/**
	 * currentPage is the page requested next. maxPage is refreshed from TotalPage only for list
	 * types other than "3", so for type "3" it keeps whatever value an earlier tab left, which is
	 * 1 at start.
	 */
	private int         currentPage               = 1;
	private int         maxPage                   = 1;
	/**
	 * Row index the list scrolls to after a load; displayGallery advances it by 10 for each page
	 * after the first.
	 */
	private int         position                  = 0;
	private String      searchBonbuCode;
	private String      searchJisaCode;

	private String      searchBonbuName;
	private String      searchJisaName;
	
	/**
	 * Sent as listGubun; "1", "2" and "3" are set by the tab buttons, and "3" switches
	 * onActionPost to the local database lookup. The default matches tabSelect = 3 in onCreate.
	 */
	private String      searchListGubun = "3";
	/**
	 * Range text such as "15K"; executeSearch strips the K and parses the rest as a whole number
	 * of kilometres.
	 */
	String              searchBeomwe = "15K";

	String              ns_code, ns_name, icmyeong, bhCode, banghyang;
	String              currentIjung;
	double              curLatitude, curLongitude;
	String              locationName;
	/**
	 * Box bounds kept between searches; if the coordinate cursor returns no rows, the previous
	 * values are sent, or null before any have been set.
	 */
	String tmX_Min;
    String tmX_Max;
    String tmY_Min;
    String tmY_Max;
	
	List<UrgencyContact> mList;
	
	// Request code for the location edit screen
	private static final int EDIT_LOCATION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_urgencycontact_list"));

		ibtnEnd = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setContentDescription("\ub4a4\ub85c");
		((TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTitle"))).setText("\uae34\uae09\uc5f0\ub77d");
		ImageButton ibtnBack = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id","awa_ibtnEnd"));
		ibtnBack.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable","awa_item_bt_back_select"));

		ibtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeScreen();
			}
		});
		
		mList = new ArrayList<UrgencyContact>();
		mActivity = this;
		intent = getIntent();
		Bundle extras = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the caller must supply extras. ns_code goes
		// through Common.nullCheck because executeSearch later calls equals on it.
		ns_code = Common.nullCheck(extras.getString("ns_code"));
		ns_name = extras.getString("ns_name");
		banghyang = extras.getString("banghyang");
		bhCode = extras.getString("bhCode");
		icmyeong = extras.getString("icmyeong");
		currentIjung = extras.getString("ijeong");
		locationName = extras.getString("locationName");
		String tempLongitude = Common.nullCheck(extras.getString("longitude"));
		String tempLatitude = Common.nullCheck(extras.getString("latitude"));
		// Coordinates are parsed only when longitude text is present, and latitude is parsed in
		// the same branch; otherwise both stay 0.0. Text that is not a number throws
		// NumberFormatException.
		if (tempLongitude != null && !tempLongitude.equals("")) {
			curLongitude = Double.parseDouble(tempLongitude);
			curLatitude = Double.parseDouble(tempLatitude);
		}
		searchBeomwe = extras.getString("beomwe");

		etLocation = (TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_etLocation"));
		etLocation.setTextSize(17);
		etLocation.setText(locationName);

		// A missing range falls back to 15K, and only in that case is the range appended to the
		// location label.
		if (searchBeomwe == null) {
			searchBeomwe = "15K";
			etLocation.setText(locationName + " (\ubc94\uc704:" + searchBeomwe + ")");
		}
		
		TAG_URGENCY_DEFAULT = COMMON_TTMEHELP_LIST;
		
		tabSelect = 3;

		btnHospital = (ImageView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btnHospital"));
		btnYougwan = (ImageView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btnYougwan"));
		btnPatrol = (ImageView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btnPatrol"));
		btnMore = (ImageView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btnMore"));
		ibtnMenu1 = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEdit"));

		btnHospital.setOnClickListener(this);
		btnYougwan.setOnClickListener(this);
		btnPatrol.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		ibtnMenu1.setOnClickListener(this);

		// Order matters: executeSearch shows the progress dialog and starts the request, then
		// displayGallery binds the adapter to mList, which is still empty, and dismisses that
		// dialog. The rows arrive later through onActionPost.
		setSubWindow(tabSelect);
		executeSearch();
		displayGallery();
	}

    protected void closeScreen() {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, and data is dereferenced, so the location editor must return
        // an Intent with its result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDIT_LOCATION:
                    String location = data.getStringExtra("location");
                    ns_code = data.getStringExtra("ns_code");
                    ns_name = data.getStringExtra("ns_name");
                    banghyang = data.getStringExtra("banghyang");
                    currentIjung = data.getStringExtra("ijeong");
                    bhCode = data.getStringExtra("bhCode");
                    searchBeomwe = data.getStringExtra("beomwe");
                    etLocation.setTextSize(20);
                    etLocation.setText(location);

                    // Resetting to page 1 makes onActionPost clear the old rows instead of
                    // appending to them.
                    currentPage = 1;
                    executeSearch();
                    break;
                default:
                    break;
            }
        }
    }


	/**
	 * Creates a new adapter over the shared mList on every call and reattaches the row click
	 * handler, so the list reflects whatever onActionPost has just added.
	 */
	public void displayGallery() {
		
        ListView list = (ListView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_list"));
        
        final UrgencyContactAdapter adapter = new UrgencyContactAdapter(UrgencyContactListActivity.this, mList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// The row position indexes mList directly because the adapter wraps that same
				// list.
				final UrgencyContact data = mList.get(position);
				
				Intent intent = new Intent(mActivity, UrgencyContactDetailActivity.class);
				intent.putExtra("rdSeq", 	data.getRdSeq());
				intent.putExtra("orgName", 	data.getOrgName());
				intent.putExtra("phone", 	data.getPhone());
				intent.putExtra("address", 	data.getAddress());
				intent.putExtra("nsName", 	data.getNsName());
				intent.putExtra("orgBRyuName", 	data.getOrgBRyuName());
				intent.putExtra("ICJCName", 	data.getICJCName());
				intent.putExtra("jijeong", 	data.getJijeong());
				intent.putExtra("carCnt", 	data.getCarCnt());
				intent.putExtra("searchListGubun", searchListGubun);
				intent.putExtra("TAG_URGENCY_DEFAULT", TAG_URGENCY_DEFAULT);
				startActivity(intent);
				
			}
        });
        
		// Page 1 scrolls to the top. Each later load adds 10: on the third page position goes 0 →
		// 10 → 20, so the first new row is at the top when pages hold 10 rows.
		if (currentPage == 1) {
			position = 0;
			list.setSelection(0);
		} else {
			position +=10;
			list.setSelection(position);
		}
		// Dismisses the dialog field set by showProgress; this needs showProgress to have run at
		// least once, or dialog is null.
		hideProgress();

	}


	@Override
	public void onClick(View v) {
		// Ids are compared with resource ids looked up by name at runtime. Each tab disables its
		// own button, clears the rows, sets the list type and restarts from page 1.
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btnHospital")) {
			setSubWindow(1);
			mList.clear();
			TAG_URGENCY_DEFAULT = COMMON_TTMEHELP_LIST;
			searchListGubun = "1";
			currentPage = 1;
			executeSearch();
		}
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btnPatrol")) {
			setSubWindow(2);
			mList.clear();
			searchListGubun = "2";
			currentPage = 1;
			
			executeSearch();
		}
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btnYougwan")) {
			setSubWindow(3);
			mList.clear();
			searchListGubun = "3";
			currentPage = 1;
			
			executeSearch();
		}
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btnMore")) {
			// Load the next page
			currentPage++;
			executeSearch();
		}
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEdit")) {
			openEditLocation();
		}
	}

	private void showProgress() {
		// Indeterminate dialog; each call replaces the reference that hideProgress dismisses.
		dialog = ProgressDialog.show(this, "", "\ub85c\ub529\uc911...", true);
	}

	private void hideProgress() {
		dialog.dismiss();
	}

	/**
	 * Opens the activity dialog before branching. Every path must close it: openEditLocation, the
	 * last-page branch, or displayGallery once the search has returned, with or without a response.
	 */
	public void executeSearch() {
		showProgress();

		// Without a location code the user has to pick a location first
		if (ns_code.equals("")) {
			Toast.makeText(this, "GPS\uac00 \uc218\uc2e0\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uc704\uce58\uc815\ubcf4\ub97c \uc120\ud0dd\ud574\uc8fc\uc138\uc694.", 1000).show();
			openEditLocation();
		} else {
			// Build the TM coordinate bounding box from the search range in km
			Cursor cursor = db.fetchTMXY2(ns_code, currentIjung);
			if (cursor.getCount() > 0) {
    			while (cursor.moveToNext()) {
    				// Column 0 is X and column 1 is Y. For example, X = 200000.0 with "15K" gives
    				// 15 * 1000 = 15000, so max = 215000.0 and min = 185000.0. If the cursor has
    				// several rows, the last row wins.
    				tmX_Max = String.valueOf(cursor.getDouble(0)+Integer.parseInt(searchBeomwe.replace("K","").trim())*1000);
    				tmX_Min = String.valueOf(cursor.getDouble(0)-Integer.parseInt(searchBeomwe.replace("K","").trim())*1000);
    				tmY_Max = String.valueOf(cursor.getDouble(1)+Integer.parseInt(searchBeomwe.replace("K","").trim())*1000);
    				tmY_Min = String.valueOf(cursor.getDouble(1)-Integer.parseInt(searchBeomwe.replace("K","").trim())*1000);
    				
    			}
    		}
			// Closed whether or not any row was read.
			cursor.close();
			// Past the last page, the toast is shown and the dialog is dismissed here, because no
			// request will reach displayGallery.
			if (currentPage > maxPage) {
				Toast.makeText(getApplicationContext(), "\ub9c8\uc9c0\ub9c9 \ud398\uc774\uc9c0 \uc785\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
				hideProgress();
			} else {
				Parameters param = new Parameters(TAG_URGENCY_DEFAULT);

				param.put("iPage", String.valueOf(currentPage));
				param.put("tm_min_x", tmX_Min);
				param.put("tm_max_x", tmX_Max);
				param.put("tm_min_y", tmY_Min);
				param.put("tm_max_y", tmY_Max);
				// The range goes to the server as the number alone, for example "15" for "15K".
				param.put("beomwe", searchBeomwe.replace("K","").trim());
				param.put("listGubun", searchListGubun);
				
				param.put("serverIp", Configuration.CUSTOMERREPORT_SERVER_IP);
				
				// Runs asynchronously. The response reaches onActionPost on the UI thread, or
				// displayGallery directly when the request fails.
				new urgencyContackListAsyncTask  (this).execute(param);
			}
		}
	}

    protected void onActionPost(String primitive, XMLData result) {
        // Page 1 replaces the rows; later pages append to them.
        if (currentPage == 1)
            mList.clear();

        try {
            if (COMMON_TTMEHELP_LIST.equals(primitive)) {
                // If TotalPage is missing or not a number, parseInt throws. The rest of the
                // parsing is skipped and control goes straight to displayGallery.
                if (!searchListGubun.equals("3")) {
                	maxPage = Integer.parseInt(result.get("TotalPage"));
                }
                // Called before the row loops read result.size() and result.get(i, ...).
                result.setList("entity");
                
                if (!searchListGubun.equals("3")) {
                	for (int i = 0; i < result.size(); i++) {
                		final UrgencyContact currentItem = new UrgencyContact();
                		
                		String rtnRdSeq = result.get(i, "rdSeq");
                		String rtnOrgBRyuName = result.get(i, "orgBRyuName");
                		String rtnOrgName = result.get(i, "orgName");
                		String rtnPhone = result.get(i, "phone");
                		String rtnAddress = result.get(i, "address");
                		String rtnNsName = result.get(i, "nsName");
                		String rtnICJCName = result.get(i, "ICJCName");
                		result.get(i, "bonbu");
                		result.get(i, "jisa");
                		
                		currentItem.setRdSeq(rtnRdSeq);
                		currentItem.setOrgBRyuName(rtnOrgBRyuName);
                		currentItem.setOrgName(rtnOrgName);
                		currentItem.setPhone(rtnPhone);
                		currentItem.setAddress(rtnAddress);
                		currentItem.setNsName(rtnNsName);
                		currentItem.setICJCName(rtnICJCName);
                		mList.add(currentItem);
                    }
                }
                else {
                	// Department details are looked up locally from the returned codes
                	List<String> bCodeList = new ArrayList<String>();
                	List<String> jCodeList = new ArrayList<String>();
                	// Codes are collected into two parallel lists, so index i pairs each bonbuCode
                	// with its jisaCode.
                	for (int i = 0; i < result.size(); i++) {
                		String bonbuCode = result.get(i, "bonbuCode");
                		String jisaCode = result.get(i, "jisaCode");
                		bCodeList.add(bonbuCode);
                		jCodeList.add(jisaCode);
                	}
                	
                	// Rows come from the cursor, one contact per cursor row rather than per server
                	// row. Columns 2, 3, 5 and 6 are used; rdSeq is left unset, and nsName and
                	// ICJCName are set empty.
                	Cursor cur = db.getDeptInfo(bCodeList, jCodeList);
                	while (cur.moveToNext()) {
                		final UrgencyContact currentItem = new UrgencyContact();
                		
                		cur.getString(0);
                		cur.getString(1);
                		String dbBName = cur.getString(2);
                		String dbJName = cur.getString(3);
                		cur.getString(4);
                		String telNo = cur.getString(5);
                		String address = cur.getString(6);
                		
                		currentItem.setOrgBRyuName(dbBName);
                		currentItem.setOrgName(dbJName);
                		currentItem.setPhone(telNo);
                		currentItem.setNsName("");
                		currentItem.setICJCName("");
                		currentItem.setAddress(address);
                		mList.add(currentItem);
                	}
                	cur.close();
                }
                

                // The empty-result toast checks the combined list, so it appears only when no
                // earlier page added rows either.
                if (mList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "\uac80\uc0c9\ub41c \uacb0\uacfc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }

        // Runs even after an exception, so the adapter is rebuilt and the progress dialog is
        // dismissed in every case.
        displayGallery();
    }

    protected void openEditLocation() {
        // executeSearch shows the dialog before branching here, so it is dismissed before leaving
        // the screen.
        hideProgress();
        Intent i = new Intent(this, EditLocationActivity.class);
        i.putExtra("tag", tag);
        i.putExtra("ns_name", ns_name);
        i.putExtra("banghyang", banghyang);
        i.putExtra("ijeong", currentIjung);

        i.putExtra("ns_code", ns_code);
        i.putExtra("beomwe", searchBeomwe);

        // The current location and range are passed in so the editor starts from them; the reply
        // comes back in onActivityResult under EDIT_LOCATION.
        startActivityForResult(i, EDIT_LOCATION);
    }
    
	/**
	 * Enables all three tabs, then disables the selected one so it cannot be pressed again. Any
	 * value other than 1–3 leaves all three enabled.
	 */
	protected void setSubWindow(int nId) {
        btnHospital.setEnabled(true);
        btnPatrol.setEnabled(true);
        btnYougwan.setEnabled(true);
        
        switch (nId) {
            case 1:
                btnHospital.setEnabled(false);
                break;
            case 2:
                btnPatrol.setEnabled(false);
                break;
            case 3:
                btnYougwan.setEnabled(false);
                break;
        }
    }

	/**
	 * Wraps the activity's mList directly, so additions made in onActionPost show up when the
	 * adapter is rebound.
	 */
	public class UrgencyContactAdapter  extends ArrayAdapter<UrgencyContact> {
	    private LayoutInflater mInflater;
	    private Context mContext;
		private List<UrgencyContact> items;
		@Override
		public UrgencyContact getItem(int position) {
			return super.getItem(position);
		}
	    public UrgencyContactAdapter(Context context, List<UrgencyContact> objects) {
	        super(context, 0, objects);
	        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mContext = context;
	        items = objects;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View view = convertView;
	    	// A new row view is inflated only when there is no recycled view to reuse.
	    	if (convertView == null) 
	    		view = mInflater.inflate(common.getResourceIdByName(getPackageName(),"layout", "awa_urgencycontact_list_row"), null);
	        
    		final UrgencyContact item = items.get(position);
	        if (item != null) {
	        	TextView gigwanName = (TextView) view.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_gigwanName"));
	        	TextView name = (TextView) view.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_name"));
	        	TextView phone = (TextView) view.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_phone"));
	        	TextView address = (TextView) view.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_address"));
	        	
	        	// Text is set only for this request name; otherwise a recycled view keeps the text
	        	// of the row it last showed.
	        	if (TAG_URGENCY_DEFAULT.equals(COMMON_TTMEHELP_LIST)) {
	        		gigwanName.setText("[" + item.getOrgBRyuName() + "]");
	        		name.setText(item.getOrgName());
	        		phone.setText(item.getPhone());
	        		address.setText(" / " + item.getAddress());
	        	}
	            
	        }
	        return view;
	    }
	}
    
    /**
     * Posts params[0] on a background thread and shows its own non-cancelable dialog alongside the
     * activity's dialog. An exception leaves the result null.
     */
    private class urgencyContackListAsyncTask extends AsyncTask<Parameters, Void, XMLData> {
	    ProgressDialog progressDialog;
	    Context context;
	
		public urgencyContackListAsyncTask(Context context) {
	
	        this.context = context;
	
	    }
	
	    @Override
	    protected void onPreExecute() {
	
	        progressDialog = ProgressDialog.show(context, "", "\ub85c\ub529 \uc911...", true, false);
	
	    }
	
	    @Override
	    protected XMLData doInBackground(Parameters... params) {
	    	XMLData result = null;
	        try {
	
	            result = new HttpClientSend().httpPostSendAction(params[0]);
	
	        } catch (Exception e) {
	            e.printStackTrace();
	            if (progressDialog != null && progressDialog.isShowing())
	                progressDialog.dismiss();
	
	        }
	
	        return result;
	    }
	
	    @Override
	    protected void onPostExecute(XMLData result) {
	
	        // A null result skips parsing, but displayGallery still runs so the activity's dialog
	        // is dismissed.
	        if (result != null) {
	            onActionPost(TAG_URGENCY_DEFAULT, result);
	        } else {
	            displayGallery();
	        }
	        if (progressDialog != null && progressDialog.isShowing())
	            progressDialog.dismiss();
	
	    }
    }
    
	
}
