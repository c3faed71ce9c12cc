/*
 * Follows the same flow as EstimatedSearchHandler, but reads LINK_LIST_ALT and tags each entry
 * "B". It returns null when the download is null, the root is not an object or CODE is not "0".
 */
package com.vallevel.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class EstimatedSearchHandler2 {

	public EstimatedSearchResultData makeMapDatas(final String srcUrl, final String list) {
		EstimatedSearchResultData data;
		String jsondatas = WebDownloader.downloadCryptoDetour(srcUrl);
		if (jsondatas == null) {
			data = null;
		} else {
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
					
					String str = headElement.get("LINK_LIST_ALT").getAsString();
					String[] strArr = str.split(",");
					
					List<EstimatedPathList> datas = new ArrayList<EstimatedPathList>();
					for (int i = 0; i < strArr.length; i++) {
						// Appends in split order, because i always equals the current size.
						datas.add(i,new EstimatedPathList(strArr[i], "B"));
					}
					// The round trip through JSON adds one more EstimatedPathList after the split
					// entries, so three links give four entries.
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
