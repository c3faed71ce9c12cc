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
 * 원클릭 경로 검색 결과를 가져오기 위한 OneClickSearchHandler class
 *
 */
public class OneClickSearchHandler {
	
	public OneClickSearchHandler() {
	}

	/**
	 * 원클릭 경로 검색 결과를 가져와서 파싱하는 method
	 * @param srcUrl 실제 url
	 * @param type 데이터 이름
	 * @return 검색 결과, 데이터가 없거나 실패하면 null
	 */
	public OneClickSearchResultData makeMapDatas(String srcUrl, String type) {
		String jsonData = WebDownloader.downloadCrypto(srcUrl);
		// Unlike the other handlers, every failure path returns null: no download, non-object
		// root, non-"0" resultCode or a missing array.
		OneClickSearchResultData result_datas = null;
		if(jsonData!=null) {
			Log.e("LOG5", "LOG5 :"+ jsonData);
			// Create the Gson parser object.
			JsonParser jsonParser = new JsonParser();

			result_datas = new OneClickSearchResultData();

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

				// Totals are read before the check, so they must exist even when the call then
				// returns null.
				result_datas.totalDistance = rootObj.get("totalDistance").getAsString();
				result_datas.totalPrice = rootObj.get("totalPrice").getAsString();
				result_datas.totalTime = rootObj.get("totalTime").getAsString();

				if(resultCode.equals("0") && rootObj.get(type) != null) {
					
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the array of object.
					JsonArray dataArr = rootObj.get(type).getAsJsonArray();
					
					Log.e("dataArr", "dataArr :"+dataArr.toString());
					
					// Built only on success; a non-null result always carries searchResult.
					List<OneClickPathList> datas = new ArrayList<OneClickPathList>();
					// Loop through all the objects.
					for(JsonElement elem : dataArr) {
						
						// Elements are mapped to OneClickPathList by key name, id and g.
						OneClickPathList data = gson.fromJson(elem, OneClickPathList.class);
	
						datas.add(data);
						Log.e("LOG", "LOG :"+datas);
					}
					result_datas.searchResult = datas;
				}else{
					return null;
				}
			}else{
				return null;
			}
		}

		return result_datas;
	}	

}
