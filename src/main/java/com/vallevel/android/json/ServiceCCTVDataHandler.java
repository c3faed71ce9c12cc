package com.vallevel.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 고속도로 CCTV 정보를 가져오기 위한 ServiceCCTVDataHandler class
 *
 */
public class ServiceCCTVDataHandler {
	
	public ServiceCCTVDataHandler() {
	}

	/**
	 * 실제 데이터랑 파싱해준느 method
	 * @param srcUrl 실제 데이터의 url
	 * @param type 데이터의 이름
	 * @return CCTV 정보, 데이터를 받지 못하면 null
	 */
	public ServiceCCTVData makeMapDatas(String srcUrl, String type) {
		String jsonData = WebDownloader.downloadCrypto(srcUrl);
		ServiceCCTVData cctvData = null;
		if(jsonData!=null) {
			// Create the Gson parser object.
			JsonParser jsonParser = new JsonParser();

			// Created once the download succeeds, so a non-object root returns an object with
			// every field null.
			cctvData = new ServiceCCTVData();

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
				
				// boundSe and strDate are read before the result check and are set even when the
				// code is not "0".
				cctvData.boundSe = rootObj.get("boundSe").getAsString();
				cctvData.strDate = rootObj.get("strDate").getAsString();

				if(resultCode.equals("0")) {
					
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the array of object.
					JsonArray dataArr = rootObj.get(type).getAsJsonArray();
					
					List<ServiceCCTVList> list = new ArrayList<ServiceCCTVList>();
					// Loop through all the objects.
					for(JsonElement elem : dataArr) {
						
						ServiceCCTVList data = gson.fromJson(elem, ServiceCCTVList.class);
	
						list.add(data);
					}
					// Only set on success; callers get a null cctvListResult otherwise, not an
					// empty list.
					cctvData.cctvListResult = list;
				}
			}
		}

		return cctvData;
	}	

}
