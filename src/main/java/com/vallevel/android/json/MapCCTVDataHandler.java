/*
 * Downloads map CCTV JSON and, when resultCode is "0", converts the elements of the caller-named
 * array into MapCCTVData.
 */
package com.vallevel.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** 
 * 
 * Json 지도 하위 - CCTV 핸들러
 *
 */
public class MapCCTVDataHandler {

	public MapCCTVData makeMapDatas(final String srcUrl, final String list) {
		// Stays null after a failed download, a root that is not an object or a non-zero code.
		MapCCTVData data = null;
		String jsondatas = WebDownloader.downloadCrypto(srcUrl);
		if(jsondatas == null) {
			data = null;
		} else {
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(jsondatas);
			if(element.isJsonObject()) {
				JsonObject headElement = element.getAsJsonObject();
				String resCode = headElement.get("resultCode").getAsString();
				@SuppressWarnings("unused")
				String resMsg = headElement.get("resultMsg").getAsString();
				if(resCode.equals("0")) {
					Gson gson = new Gson();
					JsonArray bodyList = headElement.get(list).getAsJsonArray();
					// Each element overwrites data, so only the last element is returned, and an
					// empty array returns null.
					for (JsonElement elem : bodyList) {
						data = gson.fromJson(elem, MapCCTVData.class);
					}
				}
			}
		}
		return data;
	}
}
