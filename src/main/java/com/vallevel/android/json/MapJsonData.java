package com.vallevel.android.json;

/**
 * 파라미터로부터 도로의 기본 정보를 가져오기 위한 class
 *
 */
public class MapJsonData {
	/**
	 * Filled by Gson; field names must match the JSON keys exactly.
	 */
	public String id;
	public String g;
}
