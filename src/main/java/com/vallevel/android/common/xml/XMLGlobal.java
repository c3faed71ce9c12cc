/*
 * Builds CctvData results for a road, and optionally for one chosen camera, by joining the road's
 * link rows from a local SQLite table with a camera list fetched from a server; one older path
 * parses an XML document instead. getAppData and getKukdoAppData read the ordered links. The four
 * JSON methods give a URL to a new CCTVJsonDataHandler, then walk its flat list, where each link
 * entry is followed by its camera entries, and produce one HiwayViewValue per link. Each fetch
 * method stores its handler and list in the static fields, so each call replaces what the previous
 * call left there. Failures are logged and become a null result, while the database readers return
 * whatever rows were read. getCctvLoadingUrl separately picks one loading image URL at random from
 * a JSON list.
 */
package com.vallevel.android.common.xml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.info.detail.HiwayViewValue;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.json.CCTVJsonData;
import com.vallevel.android.json.CCTVJsonDataHandler;
import com.vallevel.android.util.LogManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XMLGlobal {
	private static final String TAG = XMLGlobal.class.getSimpleName();
	/**
	 * Public and static, so it holds whichever handler the most recent JSON fetch created.
	 */
	public static CCTVJsonDataHandler dataHandler = null;
	/**
	 * The methods below read this as a flat list: link entries, each followed by as many camera
	 * entries as its cctvCnt says, plus entries whose linkId is "cctv".
	 */
	private static List<CCTVJsonData> mCCTVDataList;
	
	/**
	 * Downloads the road's XML, parses it into HiwayViewValue items and picks the stream URL of
	 * the item whose first camera ID equals cctvId; returns null if any step inside the try
	 * throws.
	 */
	public static CctvData getCctvData(String mRoadID, String cctvId, Context context) {
		String myRoadNo = "";
		CctvData mCctvData = new CctvData();

		InputStream inputData = null;
		
		// The road number is characters 1 to 3 of the ID read as an integer, so leading zeros
		// drop: "H0103" gives "010" and then 10. A shorter ID or non-digits throw here, before the
		// try, so the exception reaches the caller.
		myRoadNo = String.valueOf(Integer.parseInt(mRoadID.substring(1, 4)));
		
		
		try {
			HttpClient httpclient = new HttpClient();
			String strXMLUrl = HttpClient.getServerName(context) + "/xml/express/"
					+ mRoadID + ".xml?" + HttpClient.getParameter(); 
			String mResponse = httpclient.getXMLDownload(strXMLUrl);
			// getBytes uses the platform default charset to turn the response back into bytes for
			// the parser.
			inputData = new ByteArrayInputStream(mResponse.getBytes());

			ArrayList<HiwayViewValue> m_value = new ArrayList<HiwayViewValue>();
			XMLUtil xmlUtil = new XMLUtil();
			xmlUtil.setParserInput(inputData);
			m_value = xmlUtil.processDocumentValue();
			
			// The finally block closes the stream again on every path, including when parsing
			// throws.
			inputData.close();
			
			// Pauses 100 ms before copying results; an InterruptedException from the sleep also
			// makes the method return null.
			Thread.sleep(100);
			mCctvData.value = m_value;

			mCctvData.streamUrl = "";
			// Only index 0 of each item's camera lists is compared. streamUrl stays empty if no
			// item matches, and the first match wins.
			for(HiwayViewValue value : m_value){
				if(value.getCctvIdList(0).equals(cctvId)){
					mCctvData.streamUrl = value.getStreamUrlList(0);
					break;
				}
			}

			mCctvData.roadNo = myRoadNo;

		} catch (java.lang.InterruptedException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (FileNotFoundException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} finally {
			if (inputData != null) {
				try {
					inputData.close();
				} catch (IOException e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}
			}
		}
		
		
		return mCctvData;
	}

	/**
	 * Builds the link-by-link camera view for an expressway and takes the default camera from the
	 * first list entry whose linkId is "cctv".
	 */
	public static CctvData getFirstCctvData(String myRoadID, Context context) {
		GregorianCalendar cal = new GregorianCalendar();
		GregorianCalendar cals = new GregorianCalendar();
		SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddHHmm");

		// The window spans 15 minutes on either side of now. Both ends are formatted as
		// yyyyMMddHHmm and parsed into 12-digit numbers, so image timestamps can be compared as
		// plain longs.
		cal.add(Calendar.MINUTE, 15);// 15분 더하기
		cals.add(Calendar.MINUTE, -15);// 15분 빼기

		Long stime = Long.parseLong(simple.format(cals.getTime())); // -15분 전
																	// 날짜 문자로 변환
		Long etime = Long.parseLong(simple.format(cal.getTime())); // +15분 후
																	// 날짜 문자로 변환
		String myRoadNo;

		// Read before the try. getAppData returns an empty list on failure, and then no
		// HiwayViewValue items are built.
		ArrayList<HashMap<String, String>> linkList = getAppData(context, myRoadID);
		ArrayList<HiwayViewValue> m_value = new ArrayList<HiwayViewValue>();
		dataHandler =new CCTVJsonDataHandler();
		myRoadNo = String.valueOf(Integer.parseInt(myRoadID.substring(1, 4)));
		CctvData mCctvData = new CctvData();
		
		try {
			// Honeycomb and later, except JELLY_BEAN_MR2, request without rtsp=Y; older releases
			// and JELLY_BEAN_MR2 add rtsp=Y to the same query.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2){
				dataHandler.makeCCTVDatas(HttpClient.getServerName2(context)
						+ "/api/trafficStatus.do?type=cctv&os=a&roadId="
						+ myRoadID + ""+"&minjaYN=Y&liveAppYN=Y&ahls=Y", "searchResult",context);
			}else{
				dataHandler.makeCCTVDatas(HttpClient.getServerName2(context)
						+ "/api/trafficStatus.do?type=cctv&os=a&roadId="
						+ myRoadID + ""+"&minjaYN=Y&liveAppYN=Y&ahls=Y&rtsp=Y", "searchResult",context);
			}
			if(dataHandler==null){
				return null;
			}
			// Replaces the shared static list; from here on the method reads only this list.
			mCCTVDataList = dataHandler.getDatalist();
	
			// For each link, scan the flat list for its entry; the camera entries right after it
			// are consumed by advancing k, so the outer scan resumes past them. For a list of L1
			// (cctvCnt 2), C1, C2, L2 and link L1, k=0 matches, the inner loop reads k=1 and k=2,
			// and the next outer step tests k=3. A link with no match keeps only the fields copied
			// from the database.
			for (int i = 0; i < linkList.size(); i++) {
				HiwayViewValue value = new HiwayViewValue();
				for (int k = 0; k < mCCTVDataList.size(); k++) {
					CCTVJsonData node = mCCTVDataList.get(k);

					if (node.linkId.equals(linkList.get(i).get("linkId"))) {
						final String linkId = node.linkId;
						value.setTrafficGrade(node.trafficGrade);
						// cctvCnt must be a decimal string; otherwise NumberFormatException makes
						// the whole result null.
						value.setCctvCnt(Integer.valueOf(node.cctvCnt));

						if (!node.cctvCnt.equals("0")) {
							// If cctvCnt is larger than the number of entries that follow, get(k)
							// throws IndexOutOfBoundsException and the generic handler returns
							// null.
							for (int j = 0; j < Integer.valueOf(node.cctvCnt); j++) {
								k++;
								CCTVJsonData node2 = mCCTVDataList.get(k);
								value.setCctvIdList(node2.cctvID);
								value.setCctvAreaList(node2.cctvArea);
								
								// URLs containing "image" carry a timestamp: the 13 characters
								// after the first underscore, with dots removed and then trimmed,
								// must parse as a long. If they hold 12 digits and one dot, the
								// result has the same shape as stime and etime. Inside the window
								// the real URL is kept; otherwise a fixed placeholder image is
								// used.
								if (node2.imageUrl.indexOf("image") != -1) {
									Long date = Long.parseLong(node2.imageUrl.substring(
											node2.imageUrl.indexOf('_') + 1,
											node2.imageUrl.indexOf('_') + 14).replace(".", "").trim());

									if (stime < date && etime > date) { // json
																		// 비교 후
																		// 시간 범위
																		// 벗어난
																		// 데이터의
																		// 기본
																		// 이미지
																		// 띄우기
										value.setImgUrlList(node2.imageUrl);
									} else {
										value.setImgUrlList("http://m.cctv-portal.example/images/sub/btn_cctv3.jpg");
									}

								} else {
									value.setImgUrlList(node2.imageUrl);
								}
								
								value.setStreamUrlList(node2.streamUrl);
								value.setCctvCreateTimeList(node2.cctvCreateTime);
								
								// The HLS duration is kept only for stream URLs containing "live";
								// other entries get an empty string.
								if (node2.streamUrl.indexOf("live") != -1) {
									value.setCctvHlsDurationList(node2.hlsDuration);
								}else{
									value.setCctvHlsDurationList("");
								}
							}
						}
					}
				}
				// Database fields are set whether or not the link had a JSON entry; count is the
				// number of links on the road.
				value.setCount(linkList.size());
				value.setBound(linkList.get(i).get("isUpline"));
				value.setLinkId(linkList.get(i).get("linkId"));
				value.setFnodeName(linkList.get(i).get("fnodename"));
				value.setTnodeName(linkList.get(i).get("tnodename"));
				value.setLinkSeq(linkList.get(i).get("linkseq"));
				value.setLength(linkList.get(i).get("length"));
				m_value.add(value);
			}
			
			mCctvData.value = m_value;
			// The timestamp and the direction names come from the handler filled by the fetch
			// above.
			mCctvData.reNew = dataHandler.getTimeData();
			mCctvData.boundName = dataHandler.getBoundData();
			
			// The first entry whose linkId is "cctv" becomes the default camera. If there is none,
			// these fields keep their CctvData defaults.
			for(int i=0; i<mCCTVDataList.size(); i++){
				if("cctv".equals(mCCTVDataList.get(i).linkId)){
					mCctvData.cctvId = mCCTVDataList.get(i).cctvID;
					Log.e("data.cctvid" , "data.cctvid"+mCctvData.cctvId);
					mCctvData.streamUrl = mCCTVDataList.get(i).streamUrl;
					mCctvData.cctvCreateTime = mCCTVDataList.get(i).cctvCreateTime;
					mCctvData.cctvHlsDuration = mCCTVDataList.get(i).hlsDuration;
					mCctvData.cctvArea = mCCTVDataList.get(i).cctvArea;
					
					// Overrides the duration copied just above, so it is kept only when the stream
					// URL contains "live".
					if(mCCTVDataList.get(i).streamUrl.indexOf("live") != -1){
						mCctvData.cctvHlsDuration = mCCTVDataList.get(i).hlsDuration;
					}else{
						mCctvData.cctvHlsDuration = "";
					}
					break;
				}
			}
			
			
			if (myRoadID.equals("H0103") || myRoadID.equals("H0104")) {
				mCctvData.roadNo = "10";
			} else {
				mCctvData.roadNo = myRoadNo;
			}
			
		} catch (NullPointerException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (NumberFormatException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} 
		return mCctvData;
	}
	
	
	/**
	 * Same link-by-link build as getFirstCctvData, but the top-level camera fields come from the
	 * camera whose ID equals cctvId rather than from a "cctv" entry.
	 */
	public static CctvData getSelectedCctvData(String myRoadID, String cctvId, Context context) {
		GregorianCalendar cal = new GregorianCalendar();
		GregorianCalendar cals = new GregorianCalendar();
		SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddHHmm");

		cal.add(Calendar.MINUTE, 15);// 15분 더하기
		cals.add(Calendar.MINUTE, -15);// 15분 빼기

		Long stime = Long.parseLong(simple.format(cals.getTime())); // -15분 전
																	// 날짜 문자로 변환
		Long etime = Long.parseLong(simple.format(cal.getTime())); // +15분 후
																	// 날짜 문자로 변환
		String myRoadNo;

		ArrayList<HashMap<String, String>> linkList = getAppData(context, myRoadID);
		ArrayList<HiwayViewValue> m_value = new ArrayList<HiwayViewValue>();
		dataHandler = new CCTVJsonDataHandler();
		myRoadNo = String.valueOf(Integer.parseInt(myRoadID.substring(1, 4)));
		CctvData mCctvData = new CctvData();
		
		try {
			// The same SDK rule as in getFirstCctvData decides whether rtsp=Y is added.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2){
				dataHandler.makeCCTVDatas(HttpClient.getServerName2(context)
						+ "/api/trafficStatus.do?type=cctv&os=a&roadId=" + myRoadID + "&minjaYN=Y&liveAppYN=Y&ahls=Y", "searchResult",context);
			}else{
				dataHandler.makeCCTVDatas(HttpClient.getServerName2(context)
						+ "/api/trafficStatus.do?type=cctv&os=a&roadId=" + myRoadID + "&minjaYN=Y&liveAppYN=Y&ahls=Y&rtsp=Y", "searchResult",context);
			}
			if(dataHandler==null){
				return null;
			}
			mCCTVDataList = dataHandler.getDatalist();

			for (int i = 0; i < linkList.size(); i++) {
				HiwayViewValue value = new HiwayViewValue();
				for (int k = 0; k < mCCTVDataList.size(); k++) {
					CCTVJsonData node = mCCTVDataList.get(k);

					if (node.linkId.equals(linkList.get(i).get("linkId"))) {
						final String linkId = node.linkId;
						value.setTrafficGrade(node.trafficGrade);
						value.setCctvCnt(Integer.valueOf(node.cctvCnt));

						if (!node.cctvCnt.equals("0")) {
							for (int j = 0; j < Integer.valueOf(node.cctvCnt); j++) {
								k++;
								CCTVJsonData node2 = mCCTVDataList.get(k);
								value.setCctvIdList(node2.cctvID);
								value.setCctvAreaList(node2.cctvArea);
								
								if (node2.imageUrl.indexOf("image") != -1) {
									Long date = Long.parseLong(node2.imageUrl.substring(
											node2.imageUrl.indexOf('_') + 1,
											node2.imageUrl.indexOf('_') + 14).replace(".", "").trim());

									if (stime < date && etime > date) { // json
																		// 비교 후
																		// 시간 범위
																		// 벗어난
																		// 데이터의
																		// 기본
																		// 이미지
																		// 띄우기
										value.setImgUrlList(node2.imageUrl);
									} else {
										value.setImgUrlList("http://m.cctv-portal.example/images/sub/btn_cctv3.jpg");
									}

								} else {
									value.setImgUrlList(node2.imageUrl);
								}
								
								value.setStreamUrlList(node2.streamUrl);
								value.setCctvCreateTimeList(node2.cctvCreateTime);
								
								if (node2.streamUrl.indexOf("live") != -1) {
									value.setCctvHlsDurationList(node2.hlsDuration);
								}else{
									value.setCctvHlsDurationList("");
								}
								
								// There is no break, so if the same ID appears under several
								// links, the last one read wins. If none matches, the top-level
								// camera fields keep their defaults.
								if(node2.cctvID.equals(cctvId)){
									mCctvData.cctvId = cctvId;
									mCctvData.streamUrl = node2.streamUrl;
									mCctvData.cctvCreateTime = node2.cctvCreateTime;
									mCctvData.cctvArea = node2.cctvArea;
									
									// k still points at node2 here, so this reads the same entry.
									if (mCCTVDataList.get(k).streamUrl.indexOf("live") != -1) {
										mCctvData.cctvHlsDuration = mCCTVDataList.get(k).hlsDuration;
									}else{
										mCctvData.cctvHlsDuration = "";
									}
								}
							}
						}
					}
				}
				
				value.setCount(linkList.size());
				value.setBound(linkList.get(i).get("isUpline"));
				value.setLinkId(linkList.get(i).get("linkId"));
				value.setFnodeName(linkList.get(i).get("fnodename"));
				value.setTnodeName(linkList.get(i).get("tnodename"));
				value.setLinkSeq(linkList.get(i).get("linkseq"));
				value.setLength(linkList.get(i).get("length"));
				m_value.add(value);
			}

			mCctvData.value = m_value;
			mCctvData.reNew = dataHandler.getTimeData();
			mCctvData.boundName = dataHandler.getBoundData();
			if (myRoadID.equals("H0103") || myRoadID.equals("H0104")) {
				mCctvData.roadNo = "10";
			} else {
				mCctvData.roadNo = myRoadNo;
			}
		} catch (NullPointerException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (NumberFormatException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} 
		return mCctvData;
	}
	
	
	/**
	 * 국도(kukdo) 노선의 CCTV 정보를 조회
	 */
	public static CctvData getFirstKukdoCctvData(String mRoadID, Context context) {
		String myRoadNo = "";
		CctvData mCctvData = new CctvData();

		// Links come from the kukdo table, and the request goes to the kukDo endpoint with no
		// SDK-dependent parameters.
		ArrayList<HashMap<String, String>> linkList = getKukdoAppData(context, mRoadID);
		ArrayList<HiwayViewValue> m_value = new ArrayList<HiwayViewValue>();
		dataHandler = new CCTVJsonDataHandler();

		myRoadNo = String.valueOf(Integer.parseInt(mRoadID.substring(1, 4)));
		
		
		try {
			dataHandler.makeCCTVDatas(HttpClient.getServerName2(context)
					+ "/api/kukDoTrafficStatus.do?type=cctv&os=a&roadId="
					+ mRoadID, "searchResult",context);
			Log.e("getFirstKukdoCctvData","getFirstKukdoCctvData             :"+mRoadID);
			if(dataHandler==null){
				return null;
			}
			mCCTVDataList = dataHandler.getDatalist();

			for (int i = 0; i < linkList.size(); i++) {
				HiwayViewValue value = new HiwayViewValue();
				for (int k = 0; k < mCCTVDataList.size(); k++) {
					CCTVJsonData node = mCCTVDataList.get(k);

					if (node.linkId.equals(linkList.get(i).get("linkId"))) {

						final String linkId = node.linkId;
						value.setTrafficGrade(node.trafficGrade);
						value.setCctvCnt(Integer.valueOf(node.cctvCnt));

						if (!node.cctvCnt.equals("0")) {
							for (int j = 0; j < Integer.valueOf(node.cctvCnt); j++) {
								k++;
								CCTVJsonData node2 = mCCTVDataList.get(k);
								value.setCctvIdList(node2.cctvID);
								value.setCctvAreaList(node2.cctvArea);
								
								// Unlike the expressway methods, image URLs are stored as given
								// with no timestamp window, and no HLS duration is recorded.
								value.setImgUrlList(node2.imageUrl);
								value.setStreamUrlList(node2.streamUrl);
								value.setCctvCreateTimeList(node2.cctvCreateTime);
							}
						}
					}
				}
				value.setCount(linkList.size());
				value.setBound(linkList.get(i).get("isUpline"));
				value.setLinkId(linkList.get(i).get("linkId"));
				value.setFnodeName(linkList.get(i).get("fnodename"));
				value.setTnodeName(linkList.get(i).get("tnodename"));
				value.setLinkSeq(linkList.get(i).get("linkseq"));
				value.setLength(linkList.get(i).get("length"));
				m_value.add(value);
			}
			
			mCctvData.value = m_value;
			mCctvData.reNew = dataHandler.getTimeData();
			mCctvData.boundName = dataHandler.getBoundData();
			
			
			// The default camera comes from the first "cctv" entry; only its ID, stream URL and
			// creation time are copied.
			for(int i=0; i<mCCTVDataList.size(); i++){
				if("cctv".equals(mCCTVDataList.get(i).linkId)){
					mCctvData.cctvId = mCCTVDataList.get(i).cctvID;
					mCctvData.streamUrl = mCCTVDataList.get(i).streamUrl;
					mCctvData.cctvCreateTime = mCCTVDataList.get(i).cctvCreateTime;
					break;
				}
			}
			
			
			// There are no special-case road numbers here: the value is the integer parsed from
			// the ID.
			mCctvData.roadNo = myRoadNo;
			
		} catch (NumberFormatException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} 
		return mCctvData;
	}
	
	/**
	 * Selected-camera counterpart of getFirstKukdoCctvData: fills cctvId, stream URL and creation
	 * time from the last camera read whose ID equals cctvId.
	 */
	public static CctvData getSelectedKukdoCctvData(String mRoadID,String cctvId, Context context) {
		ArrayList<HashMap<String, String>> linkList = getKukdoAppData(context, mRoadID);
		ArrayList<HiwayViewValue> m_value = new ArrayList<HiwayViewValue>();
		dataHandler =new CCTVJsonDataHandler();

		// Parsed outside the try, so a malformed road ID throws to the caller rather than
		// producing null.
		String myRoadNo = String.valueOf(Integer.parseInt(mRoadID.substring(1, 4)));
		CctvData mCctvData = new CctvData();
		
		try {
			dataHandler.makeCCTVDatas(HttpClient.getServerName2(context)
					+ "/api/kukDoTrafficStatus.do?type=cctv&os=a&roadId="
					+ mRoadID, "searchResult",context);
			if(dataHandler==null){
				return null;
			}
			mCCTVDataList = dataHandler.getDatalist();

			for (int i = 0; i < linkList.size(); i++) {
				HiwayViewValue value = new HiwayViewValue();
				for (int k = 0; k < mCCTVDataList.size(); k++) {
					CCTVJsonData node = mCCTVDataList.get(k);

					if (node.linkId.equals(linkList.get(i).get("linkId"))) {

						final String linkId = node.linkId;
						value.setTrafficGrade(node.trafficGrade);
						value.setCctvCnt(Integer.valueOf(node.cctvCnt));

						if (!node.cctvCnt.equals("0")) {
							for (int j = 0; j < Integer.valueOf(node.cctvCnt); j++) {
								k++;
								CCTVJsonData node2 = mCCTVDataList.get(k);
								value.setCctvIdList(node2.cctvID);
								value.setCctvAreaList(node2.cctvArea);
								
								value.setImgUrlList(node2.imageUrl);
								value.setStreamUrlList(node2.streamUrl);
								value.setCctvCreateTimeList(node2.cctvCreateTime);
								if(node2.cctvID.equals(cctvId)){
									mCctvData.cctvId = cctvId;
									mCctvData.streamUrl = node2.streamUrl;
									mCctvData.cctvCreateTime = node2.cctvCreateTime;
								}
							}
						}
					}
				}
				value.setCount(linkList.size());
				value.setBound(linkList.get(i).get("isUpline"));
				value.setLinkId(linkList.get(i).get("linkId"));
				value.setFnodeName(linkList.get(i).get("fnodename"));
				value.setTnodeName(linkList.get(i).get("tnodename"));
				value.setLinkSeq(linkList.get(i).get("linkseq"));
				value.setLength(linkList.get(i).get("length"));
				m_value.add(value);
			}
			mCctvData.value = m_value;
			mCctvData.reNew = dataHandler.getTimeData();
			mCctvData.boundName = dataHandler.getBoundData();
			mCctvData.roadNo = myRoadNo;
			
		} catch (NumberFormatException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} 
		return mCctvData;
	}
	
	
	/**
	 * 국도(kukdo) 노선의 링크 목록을 DB에서 조회
	 */
	public static ArrayList<HashMap<String, String>> getKukdoAppData(Context context, String mRoadID){
		// Opens a readable database on each call; the finally block closes the cursor and the
		// database on every path.
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();

		try {
			HighwayInfoDBOpenHandler muDBHandler = new HighwayInfoDBOpenHandler(context);
			db = muDBHandler.getReadableDatabase();
			// Links are ordered by linkSeq cast to a number, so sequence values compare
			// numerically rather than as text, for example 2 before 10.
			c = db.rawQuery(
					"select linkId, fNodeName, tNodeName, linkSeq, length, isUpline, roadName from kukdo where roadId = ? order by CAST(linkSeq AS NUMBER)",  new String[] { mRoadID });

			if (c != null) { 
				int i = 0;
				if(c.moveToFirst()){
					
					for (; !(c.isAfterLast()); c.moveToNext()) {
						HashMap<String, String> result = new HashMap<String, String>();
						
						String vlinkid = c.getString(c.getColumnIndex("linkId"));
						String fnodename = c.getString(c.getColumnIndex("fNodeName"));
						String tnodename = c.getString(c.getColumnIndex("tNodeName"));
						String linkseq = c.getString(c.getColumnIndex("linkSeq"));
						String length = c.getString(c.getColumnIndex("length"));
						String isUpline = c.getString(c.getColumnIndex("isUpline"));
						String roadname = c.getString(c.getColumnIndex("roadName"));

						// The lower-case keys are the ones the CCTV builders look up; roadName is
						// extra and is not read by the methods here.
						result.put("linkId", vlinkid);
						result.put("fnodename", fnodename);
						result.put("tnodename", tnodename);
						result.put("linkseq", linkseq);
						result.put("length", length);
						result.put("isUpline", isUpline);
						result.put("roadName", roadname);
						// i equals the list size at this point, so add(i, result) appends.
						resultList.add(i, result);
						i++;
					}
				}
				c.close();
			}
		} catch (IndexOutOfBoundsException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return resultList;
	}
	
	/**
	 * Expressway counterpart of getKukdoAppData, reading the express table.
	 */
	public static ArrayList<HashMap<String, String>> getAppData(Context context, String mRoadID){
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();

		try {
			HighwayInfoDBOpenHandler muDBHandler = new HighwayInfoDBOpenHandler(context);
			db = muDBHandler.getReadableDatabase();
			c = db.rawQuery(
					"select vlinkId, fNodeName, tNodeName, linkSeq, length, isUpline from express where roadId = ? order by CAST(linkSeq AS NUMBER)",  new String[] { mRoadID });

			if (c != null) { 
				int i = 0;
				if(c.moveToFirst()){
					
					for (; !(c.isAfterLast()); c.moveToNext()) {
						HashMap<String, String> result = new HashMap<String, String>();
						
						// The express table's vlinkId column is stored under the key linkId, which
						// the builders match against the JSON linkId.
						String vlinkid = c.getString(c.getColumnIndex("vlinkId"));
						String fnodename = c.getString(c.getColumnIndex("fNodeName"));
						String tnodename = c.getString(c.getColumnIndex("tNodeName"));
						String linkseq = c.getString(c.getColumnIndex("linkSeq"));
						String length = c.getString(c.getColumnIndex("length"));
						String isUpline = c.getString(c.getColumnIndex("isUpline"));

						result.put("linkId", vlinkid);			// 링크 아이디
						result.put("fnodename", fnodename);
						result.put("tnodename", tnodename);
						result.put("linkseq", linkseq);			// 링크 순번
						result.put("length", length);			// 링크 길이
						result.put("isUpline", isUpline);		// 링크 방향
						resultList.add(i, result);
						i++;
					}
				}
				c.close();
			}
		} catch (IndexOutOfBoundsException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return resultList;
	}

	/**
	 * Fetches the loading-image list and returns one IMG_URL chosen at random, or an empty string
	 * on any failure.
	 */
	public static String getCctvLoadingUrl(){
		
		String sURL = "http://drive.cctv-portal.example/getCctvLoadingImgUrl.do?resultType=json";
		URL url;
		HttpURLConnection con = null;
		BufferedReader reader = null;
		String myImage_url ="";
		try {
			url = new URL(sURL);
			con = (HttpURLConnection) url.openConnection();
			reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
			
			// Reads the whole UTF-8 body in 2048-character chunks until read returns -1.
			char[] buff = new char[2048];
			int nCnt = 0;
			StringBuffer sb = new StringBuffer();
			
			nCnt = reader.read(buff);
			while (nCnt != -1) {
				sb.append(new String(buff, 0, nCnt));
				nCnt = reader.read(buff);
			}
			
			JSONObject jObj = new JSONObject(sb.toString());
			JSONArray jsonArray = jObj.getJSONArray("cctvLoadingImgUrl");

			int sizeArray = jsonArray.length();
			
			// 1 ~ sizeArray 사이의 임의 개수만큼 순회하여 마지막 항목의 URL을 사용
			int prm_tmp =(int)(Math.random() * sizeArray + 1);
			Log.e("random","random"+prm_tmp);
			
			// Only the last item read is kept, so the result is item prm_tmp-1, with each index
			// equally likely. With 4 items and Math.random() at 0.6, prm_tmp is (int)3.4 = 3 and
			// item 2 is returned. An empty array gives prm_tmp 1, getJSONObject(0) throws, and the
			// empty string is returned.
			for(int i=0; i<prm_tmp; i++){

				JSONObject obj = jsonArray.getJSONObject(i);
				myImage_url = obj.getString("IMG_URL");
			}

		} catch (JSONException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}
			}	
			// Disconnects after the reader is closed, on success and on failure alike.
			if (con != null) {
				con.disconnect();
			}
		}

		return myImage_url;
	}

	
}
