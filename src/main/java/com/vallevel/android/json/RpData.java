package com.vallevel.android.json;

/**
 * 고속도로 휴게소에 대한 정보를 가져오기 위한 class
 *
 */
public class RpData {
	/**
	 * Built by Gson as elements of ServiceJsonData.rp; names match JSON keys.
	 */
	public String restingIdx;
	public String restingNm;
}
