/*
 * Fetches a version string from the server's version endpoint and keeps it for later reads. check
 * downloads through WebDownloader.downloadCrypto and parses the JSON. When resultCode is "0", it
 * takes the first element of searchResult, then the first element of its appVer array, and reads
 * the key matching the store selector. getVersion returns null until a check succeeds, and a
 * failed check leaves any earlier value in place.
 */
package com.vallevel.android.json;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.vallevel.android.util.LogManager;

import java.util.Iterator;

public class AppVerCheckHandler {
	private static final String TAG = AppVerCheckHandler.class.getSimpleName();
	
	private static int GOOGLE_PLAY = 1;
	private static int TSTORE = 2;
	private static int NSTORE = 3;
	
	/**
	 * Set to GOOGLE_PLAY and not reassigned in this class, so check reads the aVer key.
	 */
	private int selectMaket = GOOGLE_PLAY;
	private String aVer = null;
	public String getVersion() { return (aVer != null) ? aVer.toString() : null; }
	
	public void check(String server) {
		try {
			String jsondatas = WebDownloader.downloadCrypto(server + "/api/version.do");
			if (jsondatas != null) {
				JsonParser parser = new JsonParser();
				JsonElement element = parser.parse(jsondatas);
	
				if(element.isJsonObject()) {
					JsonObject headElement = element.getAsJsonObject();
					// A missing resultCode makes get return null; the getAsString call then
					// throws, and the generic catch logs it.
					String resCode = headElement.get("resultCode").getAsString();
					if(resCode.equals("0")) {
						JsonArray bodyList = headElement.get("searchResult").getAsJsonArray();
							Iterator it = bodyList.iterator();
							// Only the first entry is read; an empty array leaves aVer as it was.
							if (it.hasNext()) {
								JsonElement elem = (JsonElement) it.next();
								JsonObject obj = elem.getAsJsonObject();
								
								JsonArray list = obj.get("appVer").getAsJsonArray();
								Iterator list_it = list.iterator();
								if (list_it.hasNext()) {
									JsonElement dataelem = (JsonElement) list_it.next();
									JsonObject dataobj = dataelem.getAsJsonObject();

									if(selectMaket == TSTORE) {
										aVer = dataobj.get("tVer").getAsString();
									}else if(selectMaket == GOOGLE_PLAY) {
										aVer = dataobj.get("aVer").getAsString();
									}else if(selectMaket  == NSTORE) {
										aVer = dataobj.get("nVer").getAsString();
									}
	
							}
						}
					}
				}
			}
		} catch(JsonParseException e) {
			// Both handlers only log at debug level, so callers see no error, just a null or
			// earlier version.
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch(Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
	}
}
