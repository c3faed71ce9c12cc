package com.vallevel.android.json;

import java.util.List;

/**
 * 서비스 출발지 목적지 정보를 가져오기 위한 class
 *
 */
public class ServiceJsonData {
	
	/**
	 * Gson fills rp as nested RpData objects from each element's rp array.
	 */
	public String roadId;
	public String roadNm;
	public List<RpData> rp;

}
