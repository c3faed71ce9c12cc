/*
 * Holds a list of events fetched once from srcUrl and a timer that pings a Handler at a fixed
 * rate, so the Handler's thread can pull the next event text through getCurrentNotiString.
 * setConfig must come before startRolling, because startRolling reads both the URL and the
 * Handler. The download and the parse run synchronously inside startRolling, on the caller's
 * thread.
 */
package com.vallevel.android.notievent;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.json.WebDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotiViewHandler {
	private Timer notiRollingTimer;
	private String srcUrl;
	private Handler updateHandler;
	private int currentAdIndex = 0;
	private List<NotiData> notiDatas = new ArrayList<NotiData>();
	private boolean rollingStarted = false;

	public void setConfig(String srcUrl, Handler updateHandler) {
		this.srcUrl = srcUrl;
		this.updateHandler = updateHandler;
	}
	
	public String getCurrentNotiString()
	{
		String contents = null;
		
		// With no events this returns null; otherwise the index advances first and wraps to 0 once
		// it passes the last entry.
		if(currentAdIndex >= notiDatas.size()){
		}
		else{
			++currentAdIndex;
			if(currentAdIndex >= notiDatas.size())
				currentAdIndex = 0;
			
			contents = notiDatas.get(currentAdIndex).contents;
		}
		
		return contents;
	}

	public void startRolling(int rollingInterval) {
		// The flag turns repeat calls into no-ops, so the list is filled and the timer created
		// only once; nothing in this class resets it.
		if (!rollingStarted) {
			rollingStarted = true;

			makeNotiDatas(srcUrl);

			notiRollingTimer = new Timer("timerForNoti", false);
			notiRollingTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// The timer thread only sends message 0, the first at once and then every
						// rollingInterval ms; any work that touches views belongs in the Handler.
						updateHandler.sendEmptyMessage(0);
					}
				}, 0, rollingInterval);
		}
	}

	private void makeNotiDatas(String srcUrl) {
		String jsonData = WebDownloader.download(srcUrl);
		
		if(jsonData == null)
		{
		}
		else{
			
			JsonParser jsonParser = new JsonParser();
			JsonElement rootElem = jsonParser.parse(jsonData);
			if(rootElem.isJsonObject())
			{
				JsonObject rootObj = rootElem.getAsJsonObject();
				
				String resultCode = rootObj.get("resultCode").getAsString();
				rootObj.get("resultMsg").getAsString();
				
				if(resultCode.equals("0"))
				{
					Gson gson = new Gson();
					JsonArray dataArr = rootObj.get("eventList").getAsJsonArray();
					for (JsonElement elem : dataArr) {
						
						NotiData notiData = gson.fromJson(elem, NotiData.class);
						
						notiDatas.add(notiData);
					}
				}
			}
		}
	}
}
