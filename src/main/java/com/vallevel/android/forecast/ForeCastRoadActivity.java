/*
 * Shows one road forecast entry: an image loaded from the "url" intent extra above text from the
 * "content" extra, under a title taken from the "title" extra. All work happens in onCreate. It
 * wraps the inflated forecastroadlist ScrollView in a MainRelativeLayout with the menubar off,
 * sets it as the content view and records a page view with the AMZLogEventAPI logger. It then
 * downloads and decodes the image on the calling thread before filling in the text.
 */
package com.vallevel.android.forecast;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.json.MapCityJsonData;
import com.vallevel.android.util.LogManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForeCastRoadActivity extends Activity{

	private static final String TAG = ForeCastRoadActivity.class.getSimpleName();
	private static String MAC_ADDRESS = "";

	private static String xmlActionPath = "";
	private static String programID = "P999";
	private Context context;
	private TextView txtForeCastTime;
	private TextView forecast;
	private FrameLayout forecastLayout;
	private RelativeLayout mapCityLayout;
	private ImageView forecastclose;
	private List<MapCityJsonData> mMapCityDataList;
	private HashMap<String, ArrayList<String>> hashMap;

	InputStream inputStream;
	ListView listView;
	ArrayList<ForeCastValue> lists;
	ForeCastAdapter mAdapter;
	ForeCastValue value;

	private Intent intent;
	private ArrayList<String> contentList;
	private ArrayList<String> titleList;
	private ArrayList<String> imageUrl1List;
	private ArrayList<String> imageUrl2List;
	private ArrayList<String> imageUrl1HeightList;
	private ArrayList<String> imageUrl1WidthList;
	private ArrayList<String> imageUrl2HeightList;
	private ArrayList<String> imageUrl2WidthList;
	private ArrayList<String> seqList;
	private ArrayList<String> kindList;
	private ArrayList<String> mediaUrlAList;
	private ArrayList<String> forecastDateList;

	private String reNew;

	private HttpClient httpClient = new HttpClient();

	private boolean isXmlAction = false;

	private boolean isEnable = false;

	private boolean isSaveData;

	private boolean isShowEstimated = false;
	
	private String time = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Added before super.onCreate so the window keeps the screen on for as long as this
		// activity is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		ScrollView infoLayout = (ScrollView)inflater.inflate(R.layout.forecastroadlist,null);

		mainLayout.setCustomContentView(infoLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
				2);

		// This is the base context, not the activity itself; nothing in this method builds a
		// dialog with it.
		this.context = getBaseContext();

		//------intent값 가져오기

		Intent intent = getIntent();

		// A missing extra comes back as null. A null "url" makes new URL throw
		// MalformedURLException, which the catch below absorbs. The "content" extra must always be
		// supplied, because replaceAll is called on it directly at the end.
		String urlString = intent.getStringExtra("url");
		String contentString = intent.getStringExtra("content");
		String titleString = intent.getStringExtra("title");

		Log.e("urlString", "urlString" + urlString);
		Log.e("titleString", "titleString" + titleString);
		Log.e("contentString", "contentString" + contentString);

		mainLayout.setTitle(titleString);
		// The content view must be set before the findViewById calls below, since both the image
		// view and the text view live in the inflated forecastroadlist layout.
		setContentView(mainLayout);

		// #onViewPage (로깅)
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.forecastLog));
		amzLog.onViewPages(this);

		// If opening, reading or decoding fails, the error is only logged and the image view keeps
		// its empty state. The content text below is still set in every case.
		try {
			
			URL url = new URL(urlString);

			URLConnection con = url.openConnection();
			con.connect();

			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			// decodeStream returns null when the bytes are not a decodable image, and that null is
			// passed straight to setImageBitmap.
			Bitmap bm = BitmapFactory.decodeStream(bis);
			// The buffered wrapper is closed first, then the raw connection stream, once decoding
			// has consumed the data.
			bis.close();
			is.close();

			ImageViewTouch view = (ImageViewTouch) findViewById(R.id.btnForecastImage1);
			view.setImageBitmap(bm);

		} catch (MalformedURLException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}
		
		TextView txtView = (TextView)findViewById(R.id.txtForeCastContent);
		// "@@" in the content extra marks a line break, so "Traffic heavy@@Expect delays" is shown
		// on two lines.
		txtView.setText(contentString.replaceAll("@@", "\n"));

		
		
	}

}
