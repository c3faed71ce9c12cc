package com.vallevel.android.json;

import java.util.List;

/**
 * 고속도로 구간 정보를 담는 class
 *
 */
public class ServiceResultJsonData {
	
	/**
	 * highWayList stays null when resultCode is not "0"; other fields still set.
	 */
	public String roadNm;
	public String roadId;
	public String strDate;
	
	public List<ServiceHiwayList> highWayList;

}
