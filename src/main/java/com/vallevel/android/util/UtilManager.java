package com.vallevel.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 유틸 매니저 클래스 <br/><br/>
 *
 */
public class UtilManager {
	private static final String TAG = UtilManager.class.getSimpleName();

	private static final double	_PI_ = Math.PI;

	//long 형 탄젠트 테이블 (1도 단위, 실제값의 100000배 값)
	private static long[] _T_TAN_ = new long[] { 
		0, 1745, 3492, 5240, 6992, 8748, 10510, 12278, 14054, 15838,
		17632, 19438, 21255, 23086, 24932, 26794, 28674, 30573, 32491, 34432,
		36397, 38386, 40402, 42447, 44522, 46630, 48773, 50952, 53170, 55430,
		57735, 60086, 62486, 64940, 67450, 70020, 72654, 75355, 78128, 80978,
		83909, 86928, 90040, 93251, 96568, 99999, 103553, 107236, 111061,
		115036, 119175, 123489, 127994, 132704, 137638, 142814, 148256,
		153986, 160033, 166427, 173205, 180404, 188072, 196261, 205030,
		214450, 224603, 235585, 247508, 260508, 274747, 290421, 307768,
		327085, 348741, 373205, 401078, 433147, 470463, 514455, 567128,
		631375, 711536, 814434, 951436, 1143005, 1430066, 1908113, 2863625,
		5728996, 0, -5728996, -2863625, -1908113, -1430066, -1143005, -951436,
		-814434, -711536, -631375, -567128, -514455, -470463, -433147, -401078,
		-373205, -348741, -327085, -307768, -290421, -274747, -260508,
		-247508, -235585, -224603, -214450, -205030, -196261, -188072, -180404,
		-173205, -166427, -160033, -153986, -148256, -142814, -137638, -132704,
		-127994, -123489, -119175, -115036, -111061, -107236, -103553, -100000,
		-96568, -93251, -90040, -86928, -83909, -80978, -78128, -75355, -72654,
		-70020, -67450, -64940, -62486, -60086, -57735, -55430, -53170, -50952,
		-48773, -46630, -44522, -42447, -40402, -38386, -36397, -34432, -32491,
		-30573, -28674, -26794, -24932, -23086, -21255, -19438, -17632, -15838,
		-14054, -12278, -10510, -8748, -6992, -5240, -3492, -1745
};


	public static final boolean isNull(String str) {
		// Blank strings and the literal text "null", in any case, count as null.
		return (str == null || str.trim().equals("")
				|| str.trim().equalsIgnoreCase("null") ? true : false);
	}
	
	/**
	 * 네트워크가 접속되어졌는지 확인하는 메소드
	 * @param context
	 * @return Network 상태에 따라 boolean으로 반환
	 */
	public static boolean isConnect(Context context) {
		if(context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			final boolean mIsWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
			final boolean mIsMobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
			// Only Wi-Fi or mobile networks that are connected or connecting count. Every other
			// network type gives false.
			if(mIsWifi) {
				return true;
			}
			else if(mIsMobile) {
				return true;
			}
		}
		return false;
	}
	
	public static String convertStreamToString(InputStream is) {
		String convertedString = "";
		try {
			BufferedReader reader = new BufferedReader(
			new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			try {
				String line = null;
				// readLine drops line terminators, so lines are joined with no separator. For
				// example, "a\nb" becomes "ab". After a read error, the partial text is still
				// returned.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
	 		}  
			} catch (Exception e) { 
				e.printStackTrace();
			} finally {
				try {
					is.close();
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
 			convertedString = sb.toString();
		} catch (UnsupportedEncodingException e) {
			return convertedString;
		}
		return convertedString;
	}
		
	/**
	 * 시작각도(angle1)와 끝각도(angle2)간의 차이각도를 구한다. <br/><br/>
	 * 
	 * @param angle1 시작각도
	 * @param angle2 끝각도
	 * @return 차이 각도값 (0 ~ 180)
	 * 
	 */
	public static int Differ2Angle(int angle1, int angle2){
		int angle = Math.abs(angle1 - angle2);
		// Takes the shorter way round the circle, assuming inputs in 0..360. For example, 350 and
		// 10 give 340, which becomes 20.
		if (angle > 180) {
			angle = 360 - angle;
		}
		return angle;
	}
	
	/**
	 * 각도(도)를 라디안으로 변환한다. <br/><br/>
	 * 
	 * @param dAngle 각도(도)
	 * @return double 라디안 값
	 * 
	 */
    
	public static double GetRadians(double dAngle){
    	double	dRadian = 0.0f;
    	// For example, 180 degrees gives π.
    	dRadian = (_PI_ * dAngle) / 180.0f;
    	return dRadian;
	}

	/**
	 * (Y2-Y1) 과 (X2-X1) 값을 아크 탄젠트 방법을 이용하여 계산한다. <br/><br/>
	 * 
	 * @param x1 시작점 X
	 * @param y1 시작점 Y
	 * @param x2 끝점 X
	 * @param y2 끝점 Y
	 * @return short 북쪽 기준 시계방향 각도
	 * 
	 */
    public static short GetAngle(double x1, double y1, double x2, double y2) {
        // The y difference is passed first, in the same order as atan2.
        return _ATAN2_(y2-y1, x2-x1);
    }
	
	/**
	 * 두점사이 각도 계산루틴 <br/><br/>
	 * 
	 * @param dy Y 차이값
	 * @param dx X 차이값
	 * @return short 북쪽 기준 시계방향 각도
	 * 
	 */
	public static short _ATAN2_(double dy, double dx){
		short angle = 0;
		
		// A vertical line gives a maths angle of ±90. Two equal points also give 90, which becomes
		// 0 (north).
		if (dx == 0) {
			angle = (short) (dy >= 0 ? 90 : -90);
		} else { 
			double ABS_X = _ABS_(dx);
		    double ABS_Y = _ABS_(dy);
		    // The arctangent of the absolute ratio gives a first-quadrant angle of 0..90. The
		    // signs of dx and dy then place it in its quadrant.
		    short diffAngle = _ATAN_(ABS_Y/ABS_X);
		    if (dx >= 0) {
		    	angle =(short) (dy >= 0 ? diffAngle : -diffAngle);
		    } else {
		    	angle = (short) (dy >= 0 ? 180 - diffAngle : diffAngle - 180);
		    }
		}
		// 수학 각도(동쪽 기준 반시계)를 북쪽 기준 시계방향 각도로 변환
		angle = (short) (angle >= 0 ? (90 - angle + 360) % 360 : 90 + _ABS_(angle));
		// Conversion examples: maths 0 (east) gives 90, 90 gives 0, 180 gives 270, and -90 gives
		// 180.
		return angle;
	}
	
	/**
	 * 탄젠트 테이블을 이진 탐색하여 아크탄젠트 각도(도)를 구한다. <br/><br/>
	 * 
	 * @param dValue 탄젠트 값
	 * @return short 각도 (-90 ~ 90)
	 * 
	 */
	public static short _ATAN_(double dValue){
		short loAng = 0;
		short upAng = 90;
		short cAng = 45;
		// The value is scaled by 100000 to match the table's units; the fraction is truncated. The
		// table index is the angle in whole degrees. Index 90 holds 0 in place of infinity.
		long lValue = (long) (dValue * 100000);
		short ret = cAng;
				
		// Anything steeper than tan 89° is treated as vertical.
		if(_ABS_(lValue) > _T_TAN_[89]) return (short) (lValue > 0 ? 90 : -90);

		long lRet;

		while (true) {
			lRet = _T_TAN_[cAng] - lValue;

			if (lRet == 0)
				break;
			else if (lRet > 0)
				upAng = cAng;
			else if (lRet < 0)
				loAng = cAng;

			// The addition binds before >>, so this is the midpoint (up+lo)/2. The search stops on
			// an exact match or when up and lo are one apart, and it returns the lower degree. For
			// example, 1.0 becomes 100000, which exceeds table[45]=99999, so the result is 45.
			cAng = (short) (upAng + loAng >> 1);
			if (loAng == cAng)
				break;
		}
		ret = cAng;
		return (short) (dValue > 0 ? ret : -ret);
	}
	
	/**
	 * 두 값 중 작은 값을 반환한다. <br/><br/>
	 * 
	 * @param dVal1 값1
	 * @param dVal2 값2
	 * @return double
	 * 
	 */
	public static double _MIN_(double dVal1, double dVal2){
		return Math.min(dVal1, dVal2);
	}
	
	/**
	 * 두 값 중 큰 값을 반환한다. <br/><br/>
	 * 
	 * @param dVal1 값1
	 * @param dVal2 값2
	 * @return double
	 * 
	 */
	public static double _MAX_(double dVal1, double dVal2){
		return Math.max(dVal1, dVal2);
	}
	
	/**
	 * 절대값을 반환한다. <br/><br/>
	 * 
	 * @param dVal 값
	 * @return double
	 * 
	 */
	public static double _ABS_(double dVal){
		return Math.abs(dVal);
	}
	
	public static void recursiveRecycle(View root) {
	    if(root != null) {	    	
		    // Drawables are cleared on the way down, and children are handled before they are
		    // detached. AdapterView is excluded because it throws UnsupportedOperationException
		    // from removeAllViews.
		    root.setBackgroundDrawable(null);
		 
		    if (root instanceof ViewGroup) {
		        ViewGroup group = (ViewGroup)root;
		 
		        int count = group.getChildCount();
		        for (int i = 0; i < count; i++) {
		            recursiveRecycle(group.getChildAt(i));
		        }
		 
		        if (!(root instanceof AdapterView)) {
		            group.removeAllViews();
		        }
		    }
		    if (root instanceof ImageView) {
		    	((ImageView) root).setImageDrawable(null);
		    }	    
	    }
	}
}
