/*
 * Failure result; the constructor records the error text and sets errorFlag.
 */
package com.vallevel.android.common.net;

public class Response_Error extends Response
{
	public Response_Error(String _errorCode)
	{
		this.errorCode = _errorCode;

		this.errorFlag = true;
	}

	@Override
	public String toString()
	{
		return "Response_ERROR [  + errorCode=" + errorCode;

	}
}
