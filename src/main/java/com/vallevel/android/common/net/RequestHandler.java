/*
 * Contract for turning a raw reply string into a Response for its request.
 */
package com.vallevel.android.common.net;

import org.json.JSONException;

public abstract class RequestHandler
{
	public Response response = null;

	public abstract Response parse(Request request, String data) throws JSONException;
}
