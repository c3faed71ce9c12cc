/*
 * Fetches JSON from srcUrl through WebDownloader.downloadCrypto and builds a ServiceTabData from
 * it. When the root is an object, restingNm and restingIdx are copied first. The array named by
 * returnDatas becomes highWayTab only when resultCode is "0".
 */
package com.vallevel.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ServiceTabDataHandler
{
	public ServiceTabDataHandler() {}
	/**
	 * Returns null only when the download gives null. A non-object root or a resultCode other than
	 * "0" still returns a ServiceTabData, but highWayTab is left as constructed.
	 */
	public ServiceTabData makeMapDatas(String srcUrl,String returnDatas) { 

		String jsonData = WebDownloader.downloadCrypto(srcUrl);
		if(jsonData == null) {
			return null;
		}
		
		JsonParser jsonParser = new JsonParser();
		ServiceTabData td = new ServiceTabData();
		JsonElement el = jsonParser.parse(jsonData);	
		
		if(el.isJsonObject()) {
			JsonObject jo = el.getAsJsonObject();	
			String resultCode = jo.get("resultCode").getAsString();
			String resultMsg = jo.get("resultMsg").getAsString();
			 td.restingNm = jo.get("restingNm").getAsString();
			 td.restingIdx = jo.get("restingIdx").getAsString();
			if(resultCode.equals("0")) {
			
				Gson gson = new Gson();
				// returnDatas is the JSON key of the array, so callers choose which array in the
				// response to read.
				JsonArray arr = jo.get(returnDatas).getAsJsonArray();
				List<ServiceTabDataList> list = new ArrayList<ServiceTabDataList>();
				for(JsonElement elem : arr) {					
					list.add(gson.fromJson(elem, ServiceTabDataList.class));
				}
				td.highWayTab = list;
				
			} else return td;
		} else return td;
						
		return td;
	}	
}
