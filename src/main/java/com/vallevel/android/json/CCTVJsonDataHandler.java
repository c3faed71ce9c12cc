/*
 * Downloads a CCTV JSON document and records its reNew and boundName values. When resultMsg is
 * empty, it appends each element of a caller-named array to the list as a CCTVJsonData. The list
 * is created once in the constructor, so repeated calls on the same instance add to the same list.
 */
package com.vallevel.android.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CCTVJsonDataHandler {
	private String time;
	private String boundName;
	private List<CCTVJsonData> datas = null;

	public List<CCTVJsonData> getDatalist() {
		return datas;
	}
	
	public String getTimeData() {
		return time;
	}

	public String getBoundData() {
		return boundName;
	}

	public CCTVJsonDataHandler() {	
		datas = new ArrayList<CCTVJsonData>();
	}

	public void makeCCTVDatas(final String srcUrl, final String list, Context ctx) throws IOException {
		String jsondatas = WebDownloader.downloadCrypto(srcUrl);
		if (jsondatas != null) {
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(jsondatas);

			if(element.isJsonObject()) {
				JsonObject headElement = element.getAsJsonObject();
				String resultMsg = headElement.get("resultMsg").getAsString();
				// time and boundName are read before the resultMsg check, so they update even when
				// no items are added; a missing key throws.
				time = headElement.get("reNew").getAsString();
				boundName =headElement.get("boundName").getAsString();
				// Only an empty resultMsg counts as success; any other text skips the list
				// entirely.
				if ("".equals(resultMsg)) {

					Gson gson = new Gson();
					// The list argument names the array key, so this handler can serve responses
					// whose arrays have different names.
					JsonArray bodyList = headElement.get(list).getAsJsonArray();

					for (JsonElement elem : bodyList) {
						CCTVJsonData data = 
								gson.fromJson(elem, CCTVJsonData.class);
						datas.add(data);
					}
				}
			}
		}
	}


}
