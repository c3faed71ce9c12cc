package com.vallevel.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 원클릭 구간별 CCTV 정보를 가져오기 위한 OneClickCCTVHandler class
 *
 */
public class OneClickCCTVHandler {
	
	public OneClickCCTVHandler() {
	}

	/**
	 * 실제 데이터랑 파싱해준느 method
	 * @param srcUrl 실제 데이터의 url
	 * @param type 데이터의 이름
	 * @return 구간별 CCTV 정보 목록, 데이터를 받지 못하면 null
	 */
	public List<OneClickCCTVData> makeMapDatas(String srcUrl, String type) {
		// Returns null only when the download is null; any parsed object response yields a list,
		// possibly empty.
		String jsonData = WebDownloader.downloadCrypto(srcUrl);
		List<OneClickCCTVData> datas = null;
		if(jsonData!=null) {
			// Create the Gson parser object.
			JsonParser jsonParser = new JsonParser();

			// Created before parsing, so a non-object root or failed result code returns an empty
			// list.
			datas = new ArrayList<OneClickCCTVData>();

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

				// A missing array counts as no data rather than an error.
				if(resultCode.equals("0") && rootObj.get(type) != null) {
					
					// Create the Gson reference.
					Gson gson = new Gson();
	
					// Extract the array of object.
					JsonArray dataArr = rootObj.get(type).getAsJsonArray();
					
					// Loop through all the objects.
					for(JsonElement result_elem : dataArr) {
						// Non-object entries in the array are skipped silently.
						if(result_elem.isJsonObject()) {
							
							// Retrieve the sub level objects.
							JsonObject result_obj = result_elem.getAsJsonObject();
							
							OneClickCCTVData cctvData = new OneClickCCTVData();
							// Each of these keys must be present; a missing one makes get return
							// null and getAsString throw.
							cctvData.roadNo = result_obj.get("roadNo").getAsString();
							cctvData.roadName = result_obj.get("roadName").getAsString();
							cctvData.linkId = result_obj.get("linkId").getAsString();
							cctvData.fnodeName = result_obj.get("fnodeName").getAsString();
							cctvData.tnodeName = result_obj.get("tnodeName").getAsString();
							cctvData.trafficGrade = result_obj.get("trafficGrade").getAsString();
							cctvData.accident = result_obj.get("accident").getAsString();
							cctvData.len = result_obj.get("len").getAsString();
							cctvData.s = result_obj.get("s").getAsString();
							cctvData.cctvCnt = result_obj.get("cctvCnt").getAsString();

							// Always set, so cctvList is empty rather than null when cctvCnt is
							// "0" or the element is not an array.
							cctvData.cctvList = new ArrayList<OneClickCCTVDataList>();
							if(!cctvData.cctvCnt.equals("0")){
								JsonElement cctvElement = result_obj.get("cctvList");
	
								if(cctvElement.isJsonArray()) {
	
									JsonArray cctvListArr = cctvElement.getAsJsonArray();
	
									// Loop through all the CCTV objects.
									for(JsonElement cctv_elem : cctvListArr) {
										cctvData.cctvList.add(gson.fromJson(cctv_elem, OneClickCCTVDataList.class));
									}
								}
							}
							cctvData.flat = result_obj.get("flat").getAsString();
							cctvData.flng = result_obj.get("flng").getAsString();

							datas.add(cctvData);
						}
					}
				}
			}
		}
		return datas;
	}	
}
