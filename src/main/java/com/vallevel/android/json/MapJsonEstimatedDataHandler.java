package com.vallevel.android.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 지도 도로 색깔을 가져오기하기 위한 MapJsonEstimatedDataHandler class
 *
 */
public class MapJsonEstimatedDataHandler {
	
	/**
	 * Appends across calls; nothing here clears it.
	 */
	private List<MapJsonEstimatedData> datas;
	/**
	 * Never assigned in this class, so getTimeData always returns null.
	 */
	private String time;

	public MapJsonEstimatedDataHandler() {
		datas = new ArrayList<MapJsonEstimatedData>();
	}

	public List<MapJsonEstimatedData> getDatalist() {
		return this.datas;
	}

	public String getTimeData() {
		return this.time;
	}

	/**
	 * 실제 json를 파싱해서 값들을 할당해주는 method
	 * @param srcUrl 파싱할 url 
	 * @param type  사용하지 않음 (항상 LIST 배열을 읽는다)
	 */
	public void makeMapDatas(String srcUrl, String type) {
		// Uses downloadCryptoDetour, unlike the other handlers here, which use downloadCrypto.
		String jsonData = WebDownloader.downloadCryptoDetour(srcUrl);
		Log.d("Koo", "jsonData = " + jsonData);
		if(jsonData!=null) {
			// Create the Gson parser object.
			JsonParser jsonParser = new JsonParser();

			// Parse the JSON data.
			JsonElement rootElem = jsonParser.parse(jsonData);

			// Check if we have a JSON object.
			if(rootElem.isJsonObject()) {

				// Retrieve the root object.
				JsonObject rootObj =
						rootElem.getAsJsonObject();

				// Extract the result code and message.
				String resultCode = rootObj.get("CODE").getAsString();
				String resultMsg = rootObj.get("MSG").getAsString();

				// This response uses upper-case keys: CODE and MSG must exist, and the array is
				// always LIST.
				if(resultCode.equals("0")) {
					
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the data array.
					JsonArray dataArr = rootObj.get("LIST").getAsJsonArray();
	
					// Loop through all the objects.
					for (JsonElement elem : dataArr) {
						// Field names VLINK and GRADE must match the element keys exactly.
						MapJsonEstimatedData data = gson.fromJson(elem, MapJsonEstimatedData.class);
	
						datas.add(data);
					}
				}
			}
		}
	}
}
