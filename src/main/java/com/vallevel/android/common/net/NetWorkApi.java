/*
 * Runs a server request on a background thread and hands its result back through a Handler.
 * sendRequest creates a SendThread and starts it. The thread's run issues an HTTP GET to the
 * request's URL. A 200 reply is parsed by the handler from Handler_Factory; any other outcome
 * becomes a Response_Error with a numeric errorType. The finally block posts that Response to
 * mHandler, which calls NetWorkReceive.messageReceived on the thread that constructed the
 * SendThread.
 */
package com.vallevel.android.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.UtilManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetWorkApi
{
	private static final String TAG = NetWorkApi.class.getSimpleName();
	private static SendThread sendThread = null;
	private static Context mCtx = null;
	/**
	 * Connection and read timeout in milliseconds, so 15000 means 15 seconds for each request.
	 */
	private static int timeout = 15000;

	static public class SendThread extends Thread
	{
		private RequestToServer mRequest = null;
		NetWorkReceive mReceive = null;

		/**
		 * Built when the SendThread is constructed, so it binds to the Looper of sendRequest's
		 * caller; that thread must have a Looper, and messageReceived runs there rather than on
		 * the worker.
		 */
		Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				mReceive.messageReceived((Response) msg.obj);

				super.handleMessage(msg);
			}
		};

		public SendThread(RequestToServer request, NetWorkReceive receive)
		{
			mRequest = request;
			mReceive = receive;
		}

		public void run()
		{
			HttpClient httpClient = null;
			Response response = null;

			String strResponse = "";
			HttpParams httpParams = null;

			Log.d("Koo", "asdfasdfasdf");

			try
			{
				Log.d("Koo", "mRequest.makeURL() = " + mRequest.makeURL());
				httpParams = new BasicHttpParams();
				httpClient = new DefaultHttpClient(httpParams);

				// timeout 설정
				HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
				// A read that waits longer than the timeout raises SocketTimeoutException, which
				// is mapped to errorType 101 below.
				HttpConnectionParams.setSoTimeout(httpParams, timeout);
				
				LogManager.getInstance().d(TAG, " SendThread " + mRequest.makeURL());
				HttpGet httpGet = new HttpGet(mRequest.makeURL());

				
				HttpResponse res = httpClient.execute(httpGet);
				Log.d("Koo", "getStatusCode() = " + res.getStatusLine().getStatusCode());

				
				/* 정상응답 */
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					HttpEntity re = res.getEntity();

					if (re != null)
					{
						InputStream is = re.getContent();
						// Newlines are stripped before logging and parsing; with no entity, the
						// parser receives an empty string.
						strResponse = UtilManager.convertStreamToString(is).replace("\n", "");
						
					}
					LogManager.getInstance().d(TAG, strResponse);

					RequestHandler handler = Handler_Factory.getHandler();
					// Exceptions thrown by the handler, such as JSONException, match none of the
					// specific catches and end in the generic branch with errorType 9999.
					response = handler.parse(mRequest, strResponse);
				}
				/* other error 시 response error 생성 */
				else
				{
					response = new Response_Error("No HttpStatus.SC_OK ");
					// Non-200 replies carry the HTTP status as errorType, for example 404, which
					// keeps them apart from the local codes 101 to 104 and 9999.
					response.errorType = res.getStatusLine().getStatusCode();
				}

			} catch (SocketTimeoutException e)
			{
				// SocketTimeoutException, ClientProtocolException and UnsupportedEncodingException
				// are subclasses of IOException, so their catches must precede the IOException
				// catch to get codes 101 to 103.
				response = new Response_Error("SocketTimeout");
				response.errorType = 101;
			} catch (ClientProtocolException e)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));

				response = new Response_Error("ClientProtocolException");
				response.errorType = 102;
			} catch (UnsupportedEncodingException e)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));

				response = new Response_Error("UnsupportedEncodingException");
				response.errorType = 103;
			} catch (IOException e)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));

				response = new Response_Error("IOException");
				response.errorType = 104;
			} catch (Exception e)
			{
				response = new Response_Error(e.getLocalizedMessage());
				response.errorType = 9999;
				response.errorMsg = e.getMessage();
			} finally
			{
				// The client is shut down before posting, so its connections are released on
				// success and on failure alike.
				if (httpClient != null) httpClient.getConnectionManager().shutdown();

				Message msg = new Message();
				msg.obj = response;

				// Each run posts one Response, so the receiver gets a single callback per request.
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Web Server Request
	 */
	static public boolean sendRequest(RequestToServer request, NetWorkReceive apiUseClass)
	{
		boolean result = true;
		try
		{
			// If the constructor or start throws, for example because the Handler is created on a
			// thread without a Looper, the error reaches the receiver directly with errorType
			// 9999.
			sendThread = new SendThread(request, apiUseClass);
			sendThread.start();
		} catch (Exception e)
		{
			LogManager.getInstance().d(TAG, " sendRequest Exception : " + e.getMessage());

			Response_Error response = new Response_Error(e.getLocalizedMessage());
			response.errorType = 9999;
			response.errorMsg = e.getMessage();
			apiUseClass.messageReceived(response);
		}

		return result;
	}
}
