/*
 * Base request data; makeURL and toString concatenate server and URI, with a null part appearing
 * as "null".
 */
package com.vallevel.android.common.net;

import org.json.JSONObject;

abstract public class Request
{
	public String mServer_URL = null;
	public String mURI_Info = null;
	public JSONObject mSendObject = null;
	public int mRequestType = -1;

	public String toString()
	{
		return mServer_URL + mURI_Info;
	}

	public String makeURL()
	{
		return mServer_URL + mURI_Info;
	}
}
