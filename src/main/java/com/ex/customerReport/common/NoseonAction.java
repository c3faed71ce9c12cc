/*
 * Runs a background POST of a fixed list request to the report server and hands null to
 * onPostExecute. doInBackground keeps the execution parameters in param, builds the address in a
 * buffer, then makes a new HTTP client and context for each run and reads the response body into a
 * local. The other lifecycle overrides only call super.
 */
package com.ex.customerReport.common;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NoseonAction extends AsyncTask<String, Void, String>
{
	String[] param = new String[1];
	//AsyncTask<Type1,Type2,Type3>
	//Type1 -> AsyncTask 실행 파라미터 타입
	//Type2 -> 진행 과정을 나타낼때 사용할 파라미터 타입
	//Type3 -> 비동기 작업이 끝났을때 결과를 전달하는 파라미터 타입
	private String mPrimitive;
	public NoseonAction(String primitive)
	{
		mPrimitive = primitive;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) 
	{
		// Replaces the one-element starting array with the arrays given to execute.
		param = params;
		StringBuffer buffer = new StringBuffer();
		
		// 요청 URL 구성 (실제 요청에는 사용되지 않음)
		buffer.append("http://");
		buffer.append(Configuration.CUSTOMERREPORT_SERVER_IP);
		buffer.append("/emp_sf/service.pe?");
		buffer.append(param.toString());
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		
		try
		{	
			HttpPost httppost = new HttpPost("http://" + Configuration.CUSTOMERREPORT_SERVER_IP + "/emp_sf/service.pe?primitive=COMMON2_TTMNSCODE_LIST&responseLDte=20101220090000");
			
			// Blocks on the background thread; any network or HTTP failure is swallowed by the
			// empty catch.
			HttpResponse response = client.execute(httppost, httpContext);
			
			HttpEntity entitiy = response.getEntity();
			String responseHeader = response.getStatusLine().toString();
			String strReturn= EntityUtils.toString(entitiy);
		}
		catch (Exception e)
		{
		}
		
		// Always null, whatever the server returned, so onPostExecute receives null.
		return null;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) 
	{
		super.onPostExecute(result);
	}
	

	@Override
	protected void onProgressUpdate(Void... values) 
	{
		super.onProgressUpdate(values);
	}	

}
