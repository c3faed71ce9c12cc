package com.vallevel.android.json;

import java.util.List;

/**
 * 원클릭 경로 정보를 담는 class
 *
 */
public class OneClickInfoData {
	/**
	 * searchResult is null when resultCode is not "0", empty on "0km".
	 */
	public String totalDistance;
	public String totalTime;
	public String totalPrice;
	
	public List<OneClickInfoListData> searchResult;
}
