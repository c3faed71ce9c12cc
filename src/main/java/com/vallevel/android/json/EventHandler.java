/*
 * Downloads one incident record and copies its msg, msgCdNm and vlinkId strings into an RseData.
 * It returns null only when the download is null; a root that is not an object yields an RseData
 * with nothing set.
 */
package com.vallevel.android.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 
 * Json 돌발 정보 
 *
 */
public class EventHandler {

	public RseData makeEventDatas(final String srcUrl, final String list) {
		RseData data;
		String jsondatas = WebDownloader.downloadCrypto(srcUrl);
		if (jsondatas == null) {
			data = null;
		} else {
			JsonParser parser = new JsonParser();

			data = new RseData();
			JsonElement element = parser.parse(jsondatas);
			if(element.isJsonObject()) {
				JsonObject headElement = element.getAsJsonObject();
				// All three keys must be present; a missing one makes getAsString throw out of
				// this method.
				String msg =  headElement.get("msg").getAsString();
				String msgCdNm = headElement.get("msgCdNm").getAsString();
				String vlink =  headElement.get("vlinkId").getAsString();
				data.setMsg(msg);
				data.setMsgCdNm(msgCdNm);
				data.setVlinkId(vlink);
			}
		}
		return data;

	}

}
