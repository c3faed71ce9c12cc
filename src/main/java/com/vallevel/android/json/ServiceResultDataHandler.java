package com.vallevel.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 고속도로 구간 정보를 가져오기 위한 ServiceResultDataHandler class
 *
 */
public class ServiceResultDataHandler {
	
	public ServiceResultDataHandler() {
	}

	/**
	 * 실제 데이터를 파싱해주는 method
	 * @param srcUrl 실제 데이터의 url
	 * @param type 데이터 이름
	 * @return 고속도로 구간 정보, 데이터를 받지 못하면 null
	 */
	public ServiceResultJsonData makeMapDatas(String srcUrl, String type) {
		String jsonData = WebDownloader.downloadCrypto(srcUrl);
		// Null only when the download fails; a non-object root returns an object with all fields
		// null.
		ServiceResultJsonData result_datas = null;
		if(jsonData!=null) {
			// Create the Gson parser object.
			JsonParser jsonParser = new JsonParser();

			result_datas = new ServiceResultJsonData();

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
				
				// Read before the result check, so roadNm, roadId and strDate must exist and are
				// set even on failure.
				result_datas.roadNm = rootObj.get("roadNm").getAsString();
				result_datas.roadId = rootObj.get("roadId").getAsString();
				result_datas.strDate = rootObj.get("strDate").getAsString();

				if(resultCode.equals("0")) {
					
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the array of object.
					JsonArray dataArr = rootObj.get(type).getAsJsonArray();
					
					List<ServiceHiwayList> datas = new ArrayList<ServiceHiwayList>();
					// Loop through all the objects.
					for(JsonElement elem : dataArr) {

						// Gson maps keys to fields by name; absent keys stay null.
						ServiceHiwayList data = gson.fromJson(elem, ServiceHiwayList.class);
	
						datas.add(data);
					}
					// Only assigned when resultCode is "0"; otherwise highWayList stays null
					// rather than empty.
					result_datas.highWayList = datas;
				}
			}
		}

		return result_datas;
	}	
}
