package com.vallevel.android.json;

import java.util.List;

/**
 * 원클릭 경로 검색 결과를 담는 class
 *
 */
public class OneClickSearchResultData {
	/**
	 * Returned only on success, so searchResult is set whenever this is returned.
	 */
	public String totalDistance;
	public String totalTime;
	public String totalPrice;
	
	public List<OneClickPathList> searchResult;
}
