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
public class MapCityJsonDataHandler {

	/**
	 * Results accumulate across calls; nothing here clears the list, and getDatalist returns this
	 * same instance.
	 */
	private List<MapCityJsonData> datas;
	private String time;
	
	public MapCityJsonDataHandler() {
		datas = new ArrayList<MapCityJsonData>();
	}

	public List<MapCityJsonData> getDatalist() {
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
	public void makeMapCityDatas(String srcUrl, String list) {
		
		// A null download leaves datas and time unchanged.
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

				// Extract the result message and the date.
				String resultMsg = rootObj.get("resultMsg").getAsString();
				// Set before the success check, so a failed response still updates time.
				this.time = rootObj.get("strDate").getAsString();

				// Success here is an empty resultMsg; this endpoint is not checked by resultCode.
				if("".equals(resultMsg)) {
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the data array.
					JsonArray dataArr = rootObj.get(list).getAsJsonArray();
	
					// Loop through all the objects.
					for (JsonElement elem : dataArr) {
						MapCityJsonData data = gson.fromJson(elem, MapCityJsonData.class);
	
						datas.add(data);
					}
				}
			}
		}
	}
}
