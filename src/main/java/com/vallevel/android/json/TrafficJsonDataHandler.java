/*
 * Downloads traffic JSON and appends the parsed rows to two lists. Callers read these lists
 * through the getters after calling makeTrafficDatas or makeTrafficVdsDatas. Neither method clears
 * its list, so repeated calls on one instance keep adding rows. The time holds the reNew value
 * from the last makeTrafficDatas call whose response root was an object.
 */
package com.vallevel.android.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class TrafficJsonDataHandler {

	/**
	 * Filled only by makeTrafficDatas and never cleared.
	 */
	private List<TrafficJsonData> datas = new ArrayList<TrafficJsonData>();
	private List<VDSJsonData> vdsdatas = new ArrayList<VDSJsonData>();
	/**
	 * Stays null until makeTrafficDatas parses a response whose root is an object.
	 */
	private String time;

	public TrafficJsonDataHandler() {
	}

	public List<TrafficJsonData> getDatalist() {
		return datas;
	}

	public List<VDSJsonData> getVdsDatalist() {
		return vdsdatas;
	}	
	public String getTimeData() {
		return time;
	}
	
	/**
	 * An empty resultMsg means success; any other message leaves datas unchanged, though time is
	 * still updated. Each element of the array named by Dataset is mapped to a TrafficJsonData by
	 * Gson field-name matching.
	 */
	public void makeTrafficDatas(String srcUrl, String Dataset) {
		String trafficData = WebDownloader.downloadCrypto(srcUrl);
		if (trafficData == null)
			return;

		JsonParser jsonParser = new JsonParser();

		JsonElement el = jsonParser.parse(trafficData);

		if (el.isJsonObject()) {
			JsonObject jo = el.getAsJsonObject();
			String resultMsg = jo.get("resultMsg").getAsString();
			time = jo.get("reNew").getAsString();

			if (("").equals(resultMsg)) {
				Gson gson = new Gson();
				JsonArray arr = jo.get(Dataset).getAsJsonArray();
				for (JsonElement elem : arr) {
					TrafficJsonData data = gson.fromJson(elem, TrafficJsonData.class);
					datas.add(data);
				}
			}
		} 
	}

	public void makeTrafficVdsDatas(String srcUrl, String Dataset) {
		Log.d("AAAA", "srcUrl :" + srcUrl);
		
		String trafficData = WebDownloader.downloadCrypto(srcUrl); 
		Log.d("MIUM2", "####### VDS 실시간  도로  데이타:" + trafficData);
		// Unlike makeTrafficDatas, a body that is only whitespace is also dropped here before
		// parsing.
		if (trafficData == null || "".equals(trafficData.trim())) {
			return;
		}

		JsonParser jsonParser = new JsonParser();
		JsonElement el = jsonParser.parse(trafficData);

		JsonObject jo = el.getAsJsonObject();
		String resultMsg = jo.get("resultMsg").getAsString();
		String linkId = "";
		
		// linkId and vdsCount carry over from the last header row. "vds" rows before any header
		// get "" and 0.
		int vdsCount = 0;

		// As in makeTrafficDatas, only an empty resultMsg counts as success.
		if (resultMsg.equals("")) {

			JsonArray arr_2 = (JsonArray) jo.get(Dataset);	
			for (int i = 0; i < arr_2.size(); i++) {
				
				VDSJsonData vdsInfoBean = new VDSJsonData();
				
				JsonObject jo_2 = (JsonObject) arr_2.get(i);
								
				String vlinkId = jo_2.get("vlinkId").getAsString();
												
				// A non-"vds" row starts a link group; following "vds" rows belong to that link
				if(!vlinkId.equals("vds")){
			
					linkId = vlinkId;					
					vdsCount = jo_2.get("vdsCnt").getAsInt();					
				}else{					
					vdsInfoBean.vlinkId = linkId;
					// Example: the rows {vlinkId:"L1",vdsCnt:2}, {vlinkId:"vds",vdsId:"A"} and
					// {vlinkId:"vds",vdsId:"B"} give two entries, each with vlinkId "L1" and
					// vdsCnt "2"; the header row itself is not stored.
					vdsInfoBean.vdsCnt = vdsCount+"";
															
					// These keys are optional; a missing one leaves its field null.
					if(jo_2.has("vdsId")){
						vdsInfoBean.vdsId = jo_2.get("vdsId").getAsString();	
					}				
				
					if(jo_2.has("grade")){
						vdsInfoBean.grade = jo_2.get("grade").getAsString();	
					}
				
					if(jo_2.has("speedrate")){
						vdsInfoBean.speedrate = jo_2.get("speedrate").getAsString();	
					}
									
					vdsdatas.add(vdsInfoBean);
						
				}
								
			}
		}

		
	}
}
