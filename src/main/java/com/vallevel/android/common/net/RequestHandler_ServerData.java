/*
 * Parses the reply as a JSON object and wraps it in a ResponseServer with errorType 200 and the
 * request's type; malformed JSON throws JSONException.
 */
package com.vallevel.android.common.net;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandler_ServerData extends RequestHandler
{
	@Override
	public Response parse(Request request, String data) throws JSONException
	{
		JSONObject jr = new JSONObject(data);
		ResponseServer response = new ResponseServer();
		
		response.errorType = 200;
		response.mResponeType = request.mRequestType;
		response.OperationRequest = jr;
		return response;
	}
}
