/*
 * Downloads a detour result through WebDownloader.downloadCryptoDetour. When CODE is "0", it
 * splits the comma-separated LINK_LIST_OPT string into EstimatedPathList entries tagged "R". It
 * returns null when the download is null, the root is not an object or CODE is anything else.
 */
package com.vallevel.android.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Json 우회 구간 검색 결과 핸들러
 *
 */
public class EstimatedSearchHandler {

	public EstimatedSearchResultData makeMapDatas(final String srcUrl, final String list) {
		EstimatedSearchResultData data;
		String jsondatas = WebDownloader.downloadCryptoDetour(srcUrl);
		if (jsondatas == null) {
			data = null;
		} else {
			Log.e("LOG5", "LOG5 :"+jsondatas);
			JsonParser parser = new JsonParser();
			data = new EstimatedSearchResultData();

			JsonElement element = parser.parse(jsondatas);
			if(element.isJsonObject()) {
				JsonObject headElement = element.getAsJsonObject();
				String resCode = headElement.get("CODE").getAsString();
				@SuppressWarnings("unused")
				String resMsg = headElement.get("MSG").getAsString();
				if(resCode.equals("0")) {
					Gson gson = new Gson();
					
					String str = headElement.get("LINK_LIST_OPT").getAsString();
					String[] strArr = str.split(",");
					
					List<EstimatedPathList> datas = new ArrayList<EstimatedPathList>();
					for (int i = 0; i < strArr.length; i++) {
						// Index i always equals the current size, so add(i, ...) appends; "a,b"
						// gives two entries in that order.
						datas.add(i,new EstimatedPathList(strArr[i], "R"));
					}
					// The wrapper is turned into JSON and read back as a single EstimatedPathList,
					// which is appended, so the list ends up one longer than the split count.
					String json = gson.toJson(new EstimatedSearchData(datas));
					datas.add(gson.fromJson(json, EstimatedPathList.class));

					data.searchResult = datas;
				} else {
					data = null;
				}
			} else {
				data = null;
			}
		}

		return data;
	}

}
