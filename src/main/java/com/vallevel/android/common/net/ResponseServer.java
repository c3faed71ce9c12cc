/*
 * Successful result printed as its JSON, so OperationRequest must be set.
 */
package com.vallevel.android.common.net;

public class ResponseServer extends Response
{
	@Override
	public String toString()
	{
		return  OperationRequest.toString();
	}
}
