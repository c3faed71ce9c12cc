/*
 * Downloads an incident list and records the response's roadName and roadId. When resultCode is
 * "0", it appends each element of the caller-named array as an EventJsonData. The list is created
 * once, so repeated calls on one instance accumulate items.
 */
package com.vallevel.android.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class EventJsonDataHandler {
	private String roadId;
	private String roadName;
	private List<EventJsonData> datas = null;

	public EventJsonDataHandler() {	
		datas = new ArrayList<EventJsonData>();
	}

	public List<EventJsonData> getDatalist() {
		return datas;
	}
	
	public String getRoadName() {
		return roadName;
	}
	
	public String getRoadId() {
		return roadId;
	}
	
	public void makeEventDatas(final String srcUrl, final String list) {
		String jsondatas = WebDownloader.downloadCrypto(srcUrl);
		if (jsondatas != null) {
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(jsondatas);

			if(element.isJsonObject()) {
				JsonObject headElement = element.getAsJsonObject();
				String resCode = headElement.get("resultCode").getAsString();
				@SuppressWarnings("unused")
				String resMsg = headElement.get("resultMsg").getAsString();
				// roadName and roadId are read before the code check and must exist; a missing key
				// throws out of makeEventDatas.
				roadName =headElement.get("roadName").getAsString();
				roadId =headElement.get("roadId").getAsString();
				Log.e("resultcode","resltudksls"+resCode);
				// Any code other than "0" leaves the list unchanged while roadName and roadId are
				// already updated.
				if(resCode.equals("0")) {
					Gson gson = new Gson();
					// The list argument chooses which array key to read.
					JsonArray bodyList = headElement.get(list).getAsJsonArray();

					for (JsonElement elem : bodyList) {
						EventJsonData item = 
								gson.fromJson(elem, EventJsonData.class);
						datas.add(item);
					}
				} 
			}

		}
	}

}
