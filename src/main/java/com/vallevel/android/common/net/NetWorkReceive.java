/*
 * Callback that receives the Response produced for each NetWorkApi request.
 */
package com.vallevel.android.common.net;

public interface NetWorkReceive
{
	public void messageReceived(Response response);
}
