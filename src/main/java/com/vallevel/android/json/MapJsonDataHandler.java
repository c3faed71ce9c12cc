package com.vallevel.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 지도 도로 색깔을 가져오기하기 위한 handler class
 *
 */
public class MapJsonDataHandler {

	/**
	 * Each makeMapDatas call appends; the list is never cleared and getDatalist exposes it
	 * directly.
	 */
	private List<MapJsonData> datas;
	private String time;
	
	public MapJsonDataHandler() {
		datas = new ArrayList<MapJsonData>();
	}

	public List<MapJsonData> getDatalist() {
		return this.datas;
	}	

	public String getTimeData() {
		return this.time;
	}

	/**
	 * 실제 json data를 가져와서 파싱을 해주는 method
	 * @param srcUrl 실제 URL 
	 * @param list 도로 데이터 배열의 이름
	 */
	public void makeMapDatas(String srcUrl, String list) {
		
		// A null download leaves datas and time untouched.
		String jsonData = WebDownloader.downloadCrypto(srcUrl);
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

				// Extract the result code, message and date.
				String resultCode = rootObj.get("resultCode").getAsString();
				String resultMsg = rootObj.get("resultMsg").getAsString();
				// Read before the result check, so time updates even when resultCode is not "0".
				this.time = rootObj.get("strDate").getAsString();

				if(resultCode.equals("0")) {
					
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the data array.
					JsonArray dataArr = rootObj.get(list).getAsJsonArray();
	
					// Loop through all the objects.
					for (JsonElement elem : dataArr) {
						// Gson maps element keys onto MapJsonData fields by name; unknown keys are
						// ignored.
						MapJsonData data = gson.fromJson(elem, MapJsonData.class);
	
						datas.add(data);
					}
				}
			}
		}
	}
}
