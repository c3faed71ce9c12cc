/*
 * Builds CCTV records for one road from the traffic status endpoint. The searchResult array mixes
 * link entries with entries whose linkId is "cctv". makeCCTVDatas walks the array in order,
 * keeping the last link's id and camera count and stamping them onto each cctv entry that follows.
 * It returns an empty list when the download is null or blank, or when resultMsg is not empty.
 */
package com.vallevel.android.json;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.common.net.HttpClient;

import java.util.ArrayList;

public class CCTVJsonDataListHandler {

	public CCTVJsonDataListHandler() {	
	}
	
	public ArrayList<CCTVJsonData> makeCCTVDatas(String roadId, Context ctx) {
		ArrayList<CCTVJsonData> cctvInfoBeans = new ArrayList<CCTVJsonData>();
		
		// These start empty and zero, so a cctv entry that comes before any link entry gets an
		// empty linkId and a count of 0.
		String _linkId = "";
		int _cctvCnt = 0;
		
		String jsondatas = WebDownloader.downloadCrypto(HttpClient.getServerName2(ctx) + "/api/trafficStatus.do?type=cctv&os=a&roadId=" + roadId + "&minjaYN=Y");
		Log.d("MIUM2", "####### CCTV 실시간 데이타 도로아이디:" + roadId + " 데이타:" + jsondatas);

		if (jsondatas != null && !"".equals(jsondatas.trim())) {
			JsonParser parser = new JsonParser();
			
			JsonElement resultRoot = parser.parse(jsondatas);
			JsonObject root = resultRoot.getAsJsonObject();
			String resultMsg = root.get("resultMsg").getAsString();

			if (resultMsg.equals("")) {

				// searchResult must be a JSON array; any other type makes the cast throw.
				JsonArray arr = (JsonArray) root.get("searchResult");
				
				// For the sequence link A with cctvCnt 2, cctv, cctv, link B with cctvCnt 1, cctv,
				// the result has three beans: two carrying A and "2", and one carrying B and "1".
				for (int i=0; i<arr.size(); i++) {
					CCTVJsonData cctvInfoBean = new CCTVJsonData();
					JsonObject obj = (JsonObject)arr.get(i);

					String linkId;
					linkId = obj.get("linkId").getAsString();

					// "cctv" entries belong to the most recent link entry before them
					if (linkId.equals("cctv")) {
						cctvInfoBean.linkId = _linkId;
						cctvInfoBean.cctvCnt = "" + _cctvCnt;
						
						// Each optional key is checked with has first, so an absent key leaves its
						// field null instead of throwing.
						if (obj.has("cctvID")) {
							cctvInfoBean.cctvID =obj.get("cctvID").getAsString();
						}
						if (obj.has("cctvArea")) {
							cctvInfoBean.cctvArea = obj.get("cctvArea").getAsString();
						}
						if (obj.has("streamUrl")) {
							cctvInfoBean.streamUrl = obj.get("streamUrl").getAsString();
						}
						if (obj.has("imageUrl")) {
							cctvInfoBean.imageUrl = obj.get("imageUrl").getAsString();
						}
						
						cctvInfoBeans.add(cctvInfoBean);
					} else {
						_linkId = linkId;
						// A link entry must carry a numeric cctvCnt; link entries update the
						// running state but produce no bean themselves.
						_cctvCnt = obj.get("cctvCnt").getAsInt();
					}
				}
			}
		}

		return cctvInfoBeans;
	}


}
