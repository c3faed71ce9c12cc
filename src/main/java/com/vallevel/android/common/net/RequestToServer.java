/*
 * Concrete request whose constructor sets every Request field from its four arguments.
 */
package com.vallevel.android.common.net;

import org.json.JSONObject;

public class RequestToServer extends Request
{
	public RequestToServer(int nType, String server, String uri, JSONObject data)
	{
		mRequestType = nType;
		mServer_URL = server;
		mURI_Info = uri;
		mSendObject = data;
	}
}
