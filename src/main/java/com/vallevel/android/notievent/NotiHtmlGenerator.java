/*
 * Downloads an event list once, in the constructor, turns each event into a self-contained HTML
 * page, and hands the pages out in a repeating cycle through nextHtml. The download and the parse
 * run on whatever thread builds the object. Once construction succeeds, the list holds at least
 * one page, because a failed download or an empty or non-success response adds a single blank
 * page.
 */
package com.vallevel.android.notievent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.json.WebDownloader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NotiHtmlGenerator implements HtmlGenerator {
	private List<String> notiDatas = new ArrayList<String>();
	private int currentAdIndex = -1;

	/**
	 * Private copy that shadows the package-level NotiData; Gson fills its fields by matching JSON
	 * keys to field names and leaves missing keys null.
	 */
	private class NotiData
	{
		public String roadName;
		public String boundName;
		public String incidentType;
		public String contents;
		
	}
	
	public NotiHtmlGenerator(String url) {
		prepareNotiDatas(url);
	}

	@Override
	public String nextHtml() {
		String notiData = "";
		
		if(notiDatas.size() == 0) {
			
		}
		else
		{
			// The index starts at -1, so the first call returns page 0; with three pages,
			// successive calls return 0, 1, 2, 0.
			++currentAdIndex;
			if (currentAdIndex >= notiDatas.size()) {
				currentAdIndex = 0;
			}
			
			notiData = notiDatas.get(currentAdIndex);
		}

		return notiData;
	}

	private void prepareNotiDatas(String srcUrl) {
		notiDatas.clear();
		
		String jsonData = WebDownloader.downloadCrypto(srcUrl);
		
		if(jsonData == null)
		{
			notiDatas.add(generateHtmlFrom(new NotiData()));
		}
		else{
			
			JsonParser jsonParser = new JsonParser();
			JsonElement rootElem = jsonParser.parse(jsonData);
			if(rootElem.isJsonObject())
			{
				JsonObject rootObj = rootElem.getAsJsonObject();
				
				String resultCode = rootObj.get("resultCode").getAsString();
				rootObj.get("resultMsg").getAsString();
				
				// Only a resultCode of "0" reads eventList; any other code leaves the list empty,
				// so the fallback below adds the blank page.
				if(resultCode.equals("0"))
				{
					Gson gson = new Gson();
					JsonArray dataArr = rootObj.get("eventList").getAsJsonArray();
					for (JsonElement elem : dataArr) {
						
						NotiData notiData = gson.fromJson(elem, NotiData.class);
						
						notiDatas.add(generateHtmlFrom(notiData));
					}
				}
			}
			
			if(notiDatas.isEmpty())
			{
				notiDatas.add(generateHtmlFrom(new NotiData()));
			}
		}
		
	}

	private String generateHtmlFrom(NotiData notiData) {
		String html = "";
		
		// An event without contents becomes an empty zero-margin page rather than a marquee.
		if(notiData.contents == null)
		{
			html = "<body style=\"margin:0; padding:0\"></body>";
		}
		else{
			
			StringBuilder sb = new StringBuilder();
			
			sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
			sb.append("<style type=\"text/css\"> a:link {text-decoration: none; color: black;} </style></head>" );
			
			sb.append(String.format("<body style=\"margin:0; padding:4; color:#ffffff; background-color:#666666;\">"));
			// loop=1 makes each loaded page scroll its text across once.
			sb.append(String.format("<marquee loop=\"1\" behavior=\"scroll\">"));
			
			if(notiData.contents == null)
			{
				html = null;
			}
			else
			{
				// Each field is HTML-encoded first; a null field reaches String.format as null and
				// prints as the word null.
				sb.append(String.format("[속보] %s-%s <%s> %s", escapeHtml(notiData.roadName), escapeHtml(notiData.boundName), escapeHtml(notiData.incidentType), escapeHtml(notiData.contents)));
				
				sb.append("</marquee></body></html>");
				html = sb.toString();
			}
		}
		
		return html;
	}

	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		return TextUtils.htmlEncode(value);
	}
}
