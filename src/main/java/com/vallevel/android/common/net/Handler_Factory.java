/*
 * Supplies a new RequestHandler_ServerData as the RequestHandler on every call.
 */
package com.vallevel.android.common.net;

public class Handler_Factory {

	public static RequestHandler getHandler() throws Exception{
		return new RequestHandler_ServerData();
	}
}
