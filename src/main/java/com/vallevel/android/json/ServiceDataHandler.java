package com.vallevel.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 고속도로 및 휴게소 목록을 가져오기 위한 ServiceDataHandler class
 *
 */
public class ServiceDataHandler {

	/**
	 * Results from every makeMapDatas call accumulate here; nothing clears it, and getDatalist
	 * hands out this same list.
	 */
	private List<ServiceJsonData> datas;

	public ServiceDataHandler() {
		datas = new ArrayList<ServiceJsonData>();
	}

	public List<ServiceJsonData> getDatalist() {
		return this.datas;
	}	

	/**
	 * 실제 json data와 파싱해주는 method
	 * @param srcUrl 실제 데이터 url
	 * @param type 데이터 이름
	 */
	public void makeMapDatas(String srcUrl, String type) {
		// A null download or non-"0" resultCode leaves the list unchanged; a missing type array
		// makes the call throw.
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

				// Extract the result code and message.
				String resultCode = rootObj.get("resultCode").getAsString();
				String resultMsg = rootObj.get("resultMsg").getAsString();

				if(resultCode.equals("0")) {
					
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the data array.
					JsonArray dataArr = rootObj.get(type).getAsJsonArray();
					
					// Loop through all the objects.
					for(JsonElement elem : dataArr) {
						// Gson also fills each nested rp array as RpData objects.
						ServiceJsonData data = gson.fromJson(elem, ServiceJsonData.class);
						
						datas.add(data);

					}
				}
			}
		}
	}
}
