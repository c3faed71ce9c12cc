package com.vallevel.android.json;

/**
 * 파라미터로부터 도로의 기본 정보를 가져오기 위한 class
 *
 */
public class OneClickPathList {
	/**
	 * Filled by Gson in OneClickSearchHandler; names must match the JSON keys.
	 */
	public String id;
	public String g;
}
