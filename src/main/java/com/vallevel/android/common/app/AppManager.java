/*
 * Static helpers used across the app; apart from the shared GLOBAL object and the static
 * Global.g_test counter, the class keeps no state. isDownload relies on getShareReNewPrefs and
 * getSysDate: it compares a 14-digit timestamp stored under a key with the current time and
 * decides whether data is due to be fetched again. The road number helpers normalise a code into a
 * three-digit string for image names, and getResImage turns a drawable name into a bitmap.
 * getNextLocation walks a fixed list of coordinate pairs, advancing g_test on each call, and
 * gTestInit restarts the walk.
 */
package com.vallevel.android.common.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.util.LogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AppManager {
	private static final String TAG = AppManager.class.getSimpleName();
	
	// 구성 도움말 Activity ID
	public static final int INFO_ACTIVITY = 0;
	public static final int NEWS_ACTIVITY = 1;
	public static final int GAS_ACTIVITY = 2;
	public static final int TWITTER_ACTIVITY = 3;
	public static final int CALL_ACTIVITY = 4;
	public static final int AIR_ACTIVITY = 5;
	public static final int MAP_ACTIVITY = 6;
	/**
	 * The IDs skip 7. Only four of them have a title in getTitleName; the others give an empty
	 * string.
	 */
	public static final int SERVICE_ACTIVITY = 8;
	public static final int FAMILY_ACTIVITY = 9;
	public static final int CONFIG_ACTIVITY = 10;
	public static final int LOCATION_ACTIVITY = 11;
	public static final int OneClick_ACTIVITY = 12;
	public static final int INFO_K_ACTIVITY = 13;
	public static final int CCTV_ACTIVITY = 14;
	public static final int CCTV_K_ACTIVITY = 15;
	public static final int NEWS_SORT_ACTIVITY = 16;
	
    /**
     * 글로벌 변수
    */
    public static Global GLOBAL = new Global();
    
    /**
	 * R 파일에 정의된 문자열을 문자열 리소스 정의 ID로 호출
	 * 
	 * @param c
	 *            Context
	 * @param msg
	 *            문자열 ID
	 * @return 문자열
	 */
	public static String getResString(Context c, int msg) {
		return c.getResources().getString(msg);
	}
	
	// 버전 코드 저장하기
	public static void storeSharedVersionPrefs(Context context, String key, String version, boolean update) {
		// Each key names its own private preferences file. Both values go in one commit, which
		// writes synchronously before it returns.
		SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// 저장하기
		edit.putString("version", version);
		edit.putBoolean("update", update);
		edit.commit();
	}
	
	// 재연결 설정 Param 값 불러오기
	public static String getShareReNewPrefs(Context context, String key, String params) {
		
		SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// A missing entry gives the empty string rather than null, and isDownload treats that as
		// no saved time.
		String result = pref.getString(params, "");
		
		return result;
	}
	
	// 재연결 설정 Param 값 저장하기
	public static void storeSharedReNewPrefs(Context context, String key, String params, String result) {
		
		SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// 저장하기
		edit.putString(params, result);
		edit.commit();
	}

	// 데이터 타임 계산하여 재연결 여부 확인
	public static boolean isDownload(Context context, String key, int hour, int min) {
		// The key is used both as the preferences file name and as the entry name, so the
		// timestamp must have been stored as storeSharedReNewPrefs(context, key, key, value).
		String saveDate = getShareReNewPrefs(context, key, key);

		// With no saved time, or one that fails to parse, the method returns true, so a first run
		// always downloads.
		if(saveDate != null && !saveDate.equals("")) {
			try {
				// yyyyMMddHHmmss --> yyyy-MM-dd HH:mm:ss
				if (saveDate.length() > 13 ) {
					// Only strings of 14 or more characters are cut at these fixed offsets, and
					// anything past the 14th character is dropped. Shorter strings reach the
					// parser unchanged, fail there and lead to a true result.
					saveDate = saveDate.substring(0,4) + "-" + saveDate.substring(4,6) + "-" +
							saveDate.substring(6,8) + " " + saveDate.substring(8,10) + ":" +
							saveDate.substring(10,12) + ":" + saveDate.substring(12,14);
				}
				
				// 시스템 날자
				String sysDate = getSysDate();
				if (sysDate.length() > 13 ) {
					sysDate = sysDate.substring(0,4) + "-" + sysDate.substring(4,6) + "-" +
							sysDate.substring(6,8) + " " + sysDate.substring(8,10) + ":" +
							sysDate.substring(10,12) + ":" + sysDate.substring(12,14);
				}
				
				Date frDate = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss").parse(saveDate);
				Date toDate = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss").parse(sysDate);
				
				// The gap is in seconds: for 5430 seconds, compHour is 1 and compMin is (5430 %
				// 3600) / 60 = 30.
				long compareDate = (toDate.getTime() - frDate.getTime()) / 1000;
				
				long compHour = compareDate / 3600;
				long compMin = (compareDate % (3600))/ 60;
							
				// A saved time in the future gives negative parts. Taking their absolute values
				// makes the gap count the same in either direction.
				if(compHour < 0) {
					compHour = compHour * -1;
				}
				
				if(compMin < 0) {
					compMin = compMin * -1;
				}
				
				// Data is due only when the gap passes hour:min. With hour 1 and min 30, a gap of
				// 1 h 30 min returns false, 1 h 31 min returns true, and 2 h returns true whatever
				// the minutes.
				if(compHour > hour) {
					return true;
				} else if(compHour == hour && compMin > min) {
					return true;
				} else {
					return false;
				}
			} catch (ParseException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				return true;
			}
			
		} else {
			return true;
		}
	}

	// 현재 날자 불러오기
	public static String getSysDate() {
	  	// The calendar uses the default time zone; the locale does not change the zone. Each field
	  	// is zero-padded to two digits, so a four-digit year gives the 14-character form that
	  	// isDownload expects.
	  	final java.util.Calendar c = java.util.Calendar.getInstance(Locale.KOREA);
	  	
		int year = c.get(java.util.Calendar.YEAR);
		String year_s = new StringBuilder().append(year).toString();
		
		// Calendar months count from 0, so 1 is added.
		int month = c.get(java.util.Calendar.MONTH) + 1;
		String month_s = new StringBuilder().append(month).toString();
		if(month_s.length() == 1) month_s = "0" + month_s;
		
		int day  = c.get(java.util.Calendar.DAY_OF_MONTH);
		String day_s = new StringBuilder().append(day).toString();
		if(day_s.length() == 1) day_s = "0" + day_s;
		
		int h = c.get(java.util.Calendar.HOUR_OF_DAY);
		String h_s = new StringBuilder().append(h).toString();
		if(h_s.length() == 1) h_s = "0" + h_s;
		
		int min = c.get(java.util.Calendar.MINUTE);
		String min_s = new StringBuilder().append(min).toString();
		if(min_s.length() == 1) min_s = "0" + min_s;
		
		int sec = c.get(java.util.Calendar.SECOND);
		String sec_s = new StringBuilder().append(sec).toString();
		if(sec_s.length() == 1) sec_s = "0" + sec_s;
		
		return year_s + month_s + day_s + h_s + min_s + sec_s;
	}
	
	// image road-no 구하기
	public static String getImageRoadNo(String param) {
				
		String url_roadNo = param;
		
		// A four-digit code keeps its first three digits, 552 becomes 55, and one- or two-digit
		// codes are left-padded with zeros. So 1234 gives 123; 5521 gives 552, then 55, then 055;
		// and 7 gives 007. Three-digit codes pass through, longer codes come back unchanged, and a
		// null param throws at length().
		if(url_roadNo.length() == 4) {
			url_roadNo = url_roadNo.substring(0, 3);
		}
		
		// 552 부산울산 구하기..
		if(url_roadNo.equals("552")){
			url_roadNo = "55";
		}
		
		if(url_roadNo.length() == 1) {
			url_roadNo = "00" + url_roadNo;
		}

		if(url_roadNo.length() == 2) {
			url_roadNo = "0" + url_roadNo;
		}
		
		return url_roadNo;
	}
	
	// image road-no 구하기 (+icon_road2_)
		public static String getImageRoadNo2(String param) {
					
			String url_roadNo = param;
			
			// Same normalisation as getImageRoadNo with icon_road2_ in front, so 15 gives
			// icon_road2_015.
			if(url_roadNo.length() == 4) {
				url_roadNo = url_roadNo.substring(0, 3);
			}
			
			// 552 부산울산 구하기..
			if(url_roadNo.equals("552")){
				url_roadNo = "55";
			}
			
			if(url_roadNo.length() == 1) {
				url_roadNo = "00" + url_roadNo;
			}

			if(url_roadNo.length() == 2) {
				url_roadNo = "0" + url_roadNo;
			}
			
			return "icon_road2_" + url_roadNo;
		}
		
		/**
		 * R 파일에 정의된 각종 리소스를 호출
		 */
		public static int getResIdentifier(Context c, String resName, String defType, String defPackage) {
			return c.getResources().getIdentifier(resName, defType, defPackage);
		}
		
		/**
		 * R 파일에 정의된 그림 파일을 문자열로 호출
		 */
		public static Bitmap getResImage(Context c, String msg) {

			// The drawable is looked up by name in the fixed package com.vallevel.android;
			// getIdentifier returns 0 when no drawable has that name.
			int drawID = AppManager.getResIdentifier(c, msg, "drawable", "com.vallevel.android");
			return BitmapFactory.decodeResource(c.getResources(), drawID);
		}
		
		/**
		 * 구성 도움말 및 공지사항 구성 타이틀 구하기
		 */
		public static String getTitleName(Context c, int mode) {

			String returnVal = "";
				
			// Any mode other than these four, CONFIG_ACTIVITY included, falls to the empty default
			// and gives an empty title.
			switch(mode) {
				case INFO_ACTIVITY :
					returnVal = AppManager.getResString(c, R.string.titleHiwayInfo);
					break;
				case NEWS_ACTIVITY :
					returnVal = AppManager.getResString(c, R.string.titleHiwayNews);
					break;
				case GAS_ACTIVITY :
					returnVal = AppManager.getResString(c, R.string.titleHiwayGas);
					break;
				case SERVICE_ACTIVITY :
					returnVal = AppManager.getResString(c, R.string.titleRestInfo);
					break;
				default :	
			}
			
			return returnVal;
		}
		
		public static String getPackageVersion(Context c) {
			
			// Returns the empty string if this package's own info cannot be found; the exception
			// is only printed.
			String packageVersionName = "";		
			try
			{
				PackageInfo pInfo = c.getPackageManager().getPackageInfo( c.getPackageName(), 0 );
				   
				packageVersionName = pInfo.versionName;
			}
			catch( PackageManager.NameNotFoundException e )
			{
				e.printStackTrace();
			} 
			return packageVersionName;
		}
		
		/**
		 * 문자열 안에 숫자인지 아닌지 체크를 해주는 함수 (true : 숫자문자열)
		 */
		public static boolean containsOnlyNumbers(String inString){

			// Null and empty input return false. Character.isDigit accepts any Unicode digit, not
			// only 0 to 9.
			if( inString == null || inString.length() == 0 )
				return false;
			for (int i = 0; i < inString.length(); i++){
				if( !Character.isDigit(inString.charAt(i)) )
					return false;
			}
		 
			return true;
		}
		
		
		/**
		 * 앱 콜라보레이션 호출
		 */	
		public static Intent requestCollaboration(Context mContext, String strProductID) {
			
			String COLLABORATION_SERVICE = "com.skt.skaf.A000Z00040";
			
			PackageManager packageManager = mContext.getPackageManager();
			Intent intent = null;
			if(packageManager != null) {
				// Returns null when there is no package manager or the fixed package has no launch
				// intent, so callers must check before starting it. Otherwise the intent is
				// pointed at a fixed component and action, and the product ID is sent as the bytes
				// of PRODUCT_VIEW/<id>/0 in the platform default charset.
				intent = packageManager.getLaunchIntentForPackage(COLLABORATION_SERVICE);
				if(intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClassName(COLLABORATION_SERVICE, COLLABORATION_SERVICE+".A000Z00040");
					intent.setAction("COLLAB_ACTION");
					intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/"+strProductID+"/0").getBytes());
					intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
				}
			}
			return intent;
		}
		
		/**
		 * Sets the shared counter back to 0, so the next getNextLocation call returns the first
		 * pair.
		 */
		public static void gTestInit() {
			Global.g_test = 0;
		}
		
		public static HashMap<String, Double> getNextLocation() {
			
			HashMap<String, Double> location = new HashMap<>();
			
		    Double mPreLatitude = 0.0;  //P1 preLatitude    
		    Double mPreLongitude = 0.0;   //P1 preLongitude    
	        Double mNowLatitude = 0.0;   //P2 nowLatitude    
		    Double mNowLongitude = 0.0;   //P2 nowLongitude
			
			// Each call takes the pair for the current g_test value, 0 through 9. Each pair's end
			// point is the next pair's start, except between 4 and 5.
			if(Global.g_test == 0) {
				
				  mPreLatitude = 37.4651;  //P1 preLatitude    
				  mPreLongitude =127.0380;   //P1 preLongitude    
			      mNowLatitude = 37.4601;   //P2 nowLatitude    
				  mNowLongitude = 127.0428;   //P2 nowLongitude
				  
			} else if(Global.g_test == 1) {
				
				  mPreLatitude = 37.4601;  //P1 preLatitude    
				  mPreLongitude =127.0428;   //P1 preLongitude    
			      mNowLatitude = 37.4391;   //P2 nowLatitude    
				  mNowLongitude = 127.0609;   //P2 nowLongitude
				  
			} else if(Global.g_test == 2) {
				
				  mPreLatitude = 37.4391;  //P1 preLatitude    
				  mPreLongitude = 127.0609;   //P1 preLongitude    
			      mNowLatitude = 37.4011;   //P2 nowLatitude    
				  mNowLongitude = 127.0989;   //P2 nowLongitude
				  
			} else if(Global.g_test == 3) {
				
				  mPreLatitude = 37.4011;  //P1 preLatitude    
				  mPreLongitude = 127.0989;   //P1 preLongitude    
			      mNowLatitude = 37.3651;   //P2 nowLatitude    
				  mNowLongitude = 127.1031;   //P2 nowLongitude
				  
			} else if(Global.g_test == 4) {
				
				  mPreLatitude = 37.3651;  //P1 preLatitude
				  mPreLongitude = 127.1031;   //P1 preLongitude
			      mNowLatitude = 37.2939;   //P2 nowLatitude
				  mNowLongitude = 127.1035;   //P2 nowLongitude
				  
			} else if(Global.g_test == 5) {
				
				  mPreLatitude = 37.291;  //P1 preLatitude    
				  mPreLongitude = 127.1096;   //P1 preLongitude    
			      mNowLatitude = 37.269;   //P2 nowLatitude    
				  mNowLongitude = 127.1864;   //P2 nowLongitude
				  
			} else if(Global.g_test == 6) {
				
				  mPreLatitude = 37.269;  //P1 preLatitude    
				  mPreLongitude = 127.1864;   //P1 preLongitude    
			      mNowLatitude = 37.256;   //P2 nowLatitude    
				  mNowLongitude = 127.2119;   //P2 nowLongitude
				  
			} else if(Global.g_test == 7) {
				
				  mPreLatitude = 37.256;  //P1 preLatitude    
				  mPreLongitude = 127.2119;   //P1 preLongitude    
			      mNowLatitude = 37.2474;   //P2 nowLatitude    
				  mNowLongitude = 127.238;   //P2 nowLongitude
				  
			} else if(Global.g_test == 8) {
				
				  mPreLatitude = 37.2474;  //P1 preLatitude    
				  mPreLongitude = 127.238;   //P1 preLongitude    
			      mNowLatitude = 37.241;   //P2 nowLatitude    
				  mNowLongitude = 127.2983;   //P2 nowLongitude
				  
			} else if(Global.g_test == 9) {
				
				  mPreLatitude = 37.241;  //P1 preLatitude    
				  mPreLongitude = 127.2983;   //P1 preLongitude    
			      mNowLatitude = 37.2412;   //P2 nowLatitude    
				  mNowLongitude = 127.3669;   //P2 nowLongitude
				  
			} else {
				// An out-of-range counter is reset to 0, but this call still returns the 0.0
				// defaults, and the increment below makes the next call use pair 1, not pair 0.
				Global.g_test = 0;
			}
			
			location.put("mPreLatitude", mPreLatitude);
			location.put("mPreLongitude", mPreLongitude);
			location.put("mNowLatitude", mNowLatitude);
			location.put("mNowLongitude", mNowLongitude);
		    
			// Advancing the shared counter makes successive calls return pairs 0 to 9, then one
			// all-zero result, then pairs from 1 onward.
			Global.g_test++;
			
			return location;
		}
}
