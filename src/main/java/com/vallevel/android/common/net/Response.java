/*
 * Shared result shape: parsed JSON, the request's type code, and error details, with errorFlag set
 * by Response_Error.
 */
package com.vallevel.android.common.net;

import org.json.JSONObject;

abstract public class Response
{
	public JSONObject OperationRequest = null;
	public int mResponeType = -1;
	public int errorType = -1;
	public String errorCode = null;
	public String errorMsg = null;
	public boolean errorFlag = false;
	public String uri = null;
	public String[] uris = null;

	public abstract String toString();
}
