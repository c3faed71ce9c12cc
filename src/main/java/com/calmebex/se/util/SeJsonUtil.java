/*
 * Small org.json helpers that read one string value from JSON text, or build one- and two-field
 * JSON objects as text.
 */
package com.calmebex.se.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SeJsonUtil {
	public static String getValue(String jsonStr, String key) throws JSONException{
		JSONObject jsonObj = new JSONObject(jsonStr);
		// A missing key throws JSONException, and a non-string value such as a number throws
		// ClassCastException.
		return (String) jsonObj.get(key);
	}

	public static JSONObject getJsonObj(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}
	
	public static String setData(String name, String value) throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(name, value);

		return jsonObj.toString();
	}

	public static String getPageInfo(String pageNumber, String attr) throws JSONException{
		JSONObject jsonObj = new JSONObject();
		// Uses the same PAGE and ATTR keys that ProcessRequest.contentUicPageReq writes.
		jsonObj.put("PAGE", pageNumber);
		jsonObj.put("ATTR", attr);
		return jsonObj.toString();
	}
}
