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
 * 원클릭 경로 정보를 가져오기 위한 OneClickInfoHandler class
 *
 */
public class OneClickInfoHandler {
	
	public OneClickInfoHandler() {
	}

	/**
	 * 실제 데이터를 파싱해주는 method
	 * @param srcUrl 실제 데이터의 url
	 * @param type 데이터 이름
	 * @return 경로 정보, 데이터를 받지 못하면 null
	 */
	public OneClickInfoData makeMapDatas(String srcUrl, String type) {
		String jsonData = WebDownloader.downloadCrypto(srcUrl);
		// Null only if the download fails; otherwise an object is returned, though searchResult
		// may be null.
		OneClickInfoData result_datas = null;
		if(jsonData!=null) {
			// Create the Gson parser object.
			JsonParser jsonParser = new JsonParser();

			result_datas = new OneClickInfoData();

			// Parse the JSON data.
			Log.d("Koo", "jsonData = " + jsonData);
			JsonElement rootElem = jsonParser.parse(jsonData);
			List<OneClickInfoListData> datas = new ArrayList<OneClickInfoListData>();

			// Check if we have a JSON object.
			if(rootElem.isJsonObject()) {

				// Retrieve the root object.
				JsonObject rootObj =
						rootElem.getAsJsonObject();

				// Extract the result code and message.
				String resultCode = rootObj.get("resultCode").getAsString();
				String resultMsg = rootObj.get("resultMsg").getAsString();
				
				// Totals are read before the result code check, so they must be present even on
				// failure.
				result_datas.totalDistance = rootObj.get("totalDistance").getAsString();
				result_datas.totalPrice = rootObj.get("totalPrice").getAsString();
				result_datas.totalTime = rootObj.get("totalTime").getAsString();

				// Exact string match: "0km" returns the totals with an empty list and skips
				// resultCode; "0.0km" would not.
				if(result_datas.totalDistance.equals("0km")){
					result_datas.searchResult = datas;
					return result_datas;
				}
				
				if(resultCode.equals("0")) {
					
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the array of object.
					JsonArray dataArr = rootObj.get(type).getAsJsonArray();
					
					// Loop through all the objects.
					for(int i=0; i<dataArr.size(); i++) {
							JsonElement elem = dataArr.get(i);
							OneClickInfoListData data = gson.fromJson(elem, OneClickInfoListData.class);
		
							datas.add(data);
					}
					result_datas.searchResult = datas;
				}
			}else{
				// A non-object root gives null totals and an empty list; a non-"0" resultCode
				// leaves searchResult null.
				result_datas.searchResult = datas;
			}
		}

		return result_datas;
	}	
}
