/*
 * Fetches text and XML over HttpURLConnection and builds server request URLs and an encrypted
 * MAC-and-time token. Every request goes through openConnection, which replaces the shared
 * connection field (and, for string paths, the url field) and sets a 20-second connect timeout,
 * and each fetch method disconnects that connection in its finally block. Request URLs combine the
 * real_server string resource, a per-program path chosen by setXmlPath and query parameters added
 * by getXmlActionPath. Most fetch methods log failures and return an empty string, while
 * getXMLDownload(URL) lets them reach the caller.
 */
package com.vallevel.android.common.net;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.vallevel.android.R;
import com.vallevel.android.common.crypto.AesCbcPKCS5Padding;
import com.vallevel.android.util.LogManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Network Connection for getting xml file.
 * 
 * 
 */
public class HttpClient {
	private static final String TAG = HttpClient.class.getSimpleName();

	private String xmlPath = "";
	private String path = "";
	URL url = null;
	HttpURLConnection httpURLConnection = null;
	AesCbcPKCS5Padding crypt = new AesCbcPKCS5Padding();


	//url 자체로 연걸하는 함수.
	public void openConnection(URL path) throws IOException {
		httpURLConnection = (HttpURLConnection) path.openConnection();
		httpURLConnection.setConnectTimeout(1000 * 20); // 20s,  timeout for connection
	}

	//url 자체로 연걸하는 함수.
	public void openConnection(String path) throws IOException, FileNotFoundException {
		// Only this overload stores the URL in the url field, which getXMLDownload(String) then
		// hands to the cipher helper.
		url = new URL(path);
		httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(1000 * 20); // 20s,  timeout for connection
		
	}

	public void disconnect() {
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
	}

	//url 자체로 연걸하는 함수.
	public String getTextDownload(String path) throws IOException, FileNotFoundException, Exception {
		// Returns an empty string on a non-200 response or any failure, since exceptions are
		// logged and swallowed here.
		String result = "";
		InputStream in = null;
		try {
			this.openConnection(path);
			int response_code = httpURLConnection.getResponseCode();
			if(response_code == HttpURLConnection.HTTP_OK) {
				in = httpURLConnection.getInputStream();
				int ret = 0;
				// Bytes are collected in 1024-byte chunks and decoded once at the end with the
				// platform default charset, so multibyte characters split across chunks stay
				// intact.
				ByteArrayOutputStream sw = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				while ((ret = in.read(buf, 0, 1024)) != -1) {
					sw.write(buf, 0, ret);
				}
				in.close();
				result = sw.toString();
			}

		} catch (FileNotFoundException e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} finally {
			// The stream is closed when one was opened, and the connection is always
			// disconnected.
			if(in != null) {
				in.close();
			}
			this.disconnect();
		}

		return result;
	}

	public String getXMLTextDownload(String path) throws IOException,FileNotFoundException, Exception {
		String xml = "";
		InputStream in = null;
		BufferedReader br =  null;
		try {
			openConnection(path);
			int response_code = httpURLConnection.getResponseCode();
			if(response_code == HttpURLConnection.HTTP_OK) {
				in = httpURLConnection.getInputStream();
				// readLine drops line terminators, so a \n is appended after each line; a
				// non-empty result always ends with a newline, and the default charset is used.
				br = new BufferedReader(new InputStreamReader(in));
				String s;
				StringBuffer sw = new StringBuffer();
				while((s = br.readLine()) != null) {
					sw.append(s);
					sw.append("\n");
				}
				br.close();
				in.close();
				xml = sw.toString();

			}
		} catch (FileNotFoundException e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} finally{
			// Closing the reader again here covers an exception thrown mid-read; a close failure
			// is logged so the stream close and disconnect still run.
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
				}
			}
			if(in != null) {
				in.close();
			}
			this.disconnect();
		}
		return xml;
	}

	//url 자체로 연걸하는 함수.
	public String getXMLDownload(String path) throws IOException,FileNotFoundException, Exception {
		String xml = "";
		try {
			this.openConnection(path);
			// The content comes from crypt.aesCbc on the url field that openConnection(String)
			// just set, so openConnection must run first.
			xml = crypt.aesCbc(url);
		} catch (FileNotFoundException e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
		} finally{
			try{
				this.disconnect();
			}catch(Exception e){
				LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
			}
		}
		
		return xml;
	}

	//url 자체로 연걸하는 함수.
	public String getXMLDownload(URL path) throws IOException,FileNotFoundException, Exception {
		String xml = "";	
		// Without catch clauses, any failure from opening or from crypt.aesCbc reaches the caller,
		// though the finally block still disconnects. openConnection(URL) does not set the url
		// field, so the argument is passed on directly.
		try {
			this.openConnection(path);	
			xml = crypt.aesCbc(path);
		} finally {
			this.disconnect();
		}
		return xml;
	}

	public void XMLAction(Context context, String programid, String fileid, String accessid) throws IOException,FileNotFoundException,Exception{
		InputStream in = null;
			try {
				this.path=this.getXmlActionPath(context, programid, fileid, accessid);
				this.openConnection(this.path);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setDoInput(true);
				// The connect timeout is lowered from the 20 s set by openConnection to 5 s; it
				// takes effect because it is set before connect().
				httpURLConnection.setConnectTimeout(1000 * 5); //5s,  timeout for connection
				httpURLConnection.connect();

				int response_code = httpURLConnection.getResponseCode();
				// The body is read only for a 200 response; nothing is returned and every failure,
				// timeouts included, is only logged.
				if(response_code == HttpURLConnection.HTTP_OK) {
					in = httpURLConnection.getInputStream();
					int ret = 0;
					StringBuffer sw = new StringBuffer();
					byte[] buf = new byte[1024];
					while ((ret = in.read(buf, 0, 1024)) != -1) {
						sw.append(new String(buf, 0, ret));
					}
					in.close();
				}
			}catch (SocketTimeoutException e) {
				LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
			} catch (FileNotFoundException e) {
				LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
			} catch (IOException e) {
				LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
			} catch (Exception e) {
				LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
					}
				}
				this.disconnect();
			}
	}

	public String getMacAddress(Context context) throws Exception {
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		// Builds a stamp of year, zero-padded month and day, and the minute rounded down to a
		// multiple of ten; Calendar months start at 0, hence the +1, so month index 2 becomes
		// "03".
		Calendar cal = Calendar.getInstance();
		String curDate = "";
		curDate += cal.get(Calendar.YEAR);
		if(cal.get(Calendar.MONTH) + 1 < 10)
			curDate += ("0" + (cal.get(Calendar.MONTH)+1)); 
		else
			curDate += ((cal.get(Calendar.MONTH)+1)+"");                

		if(cal.get(Calendar.DATE) < 10)
			curDate += ("0" + cal.get(Calendar.DATE)); 
		else
			curDate += (cal.get(Calendar.DATE)+"");
		
	    // Calendar.MINUTE is 0 to 59, so exactly one branch applies: minute 5 appends "00", minute
	    // 37 appends "30". The hour is not part of the stamp.
	    int minVal = cal.get(Calendar.MINUTE);
		if(minVal < 10 && minVal >= 0)
		{
			curDate += "00";
		}
		else if(minVal < 20 && minVal >= 10)
		{
			curDate += "10";
		}
		else if(minVal < 30 && minVal >= 20)
		{
			curDate += "20";
		}
		else if(minVal < 40 && minVal >= 30)
		{
			curDate += "30";
		}
		else if(minVal < 50 && minVal >= 40)
		{
			curDate += "40";
		}
		else if(minVal < 60 && minVal >= 50)
		{
			curDate += "50";
		}
		
		// The Wi-Fi MAC string and the stamp are joined and passed through
		// AesCbcPKCS5Padding.encrypt; the returned value is that encrypted string.
		String ac = wifiInf.getMacAddress() + curDate;
		ac=AesCbcPKCS5Padding.encrypt(ac); 

		return ac;
	}

	public String getXmlActionPath(Context context, String programid, String fileid, String accessid) throws IOException,FileNotFoundException, Exception {
		// A null or blank access id is sent as "ERR" so the parameter is never empty.
		if(accessid == null || accessid.trim().equals("")){
			accessid = "ERR";
		}
		setXmlPath(context,programid);
		// Ids are inserted as given, and the app version parameter is fixed at "1.0".
		this.path = this.xmlPath+"&programid="+programid+"&fileid="+fileid+"&appver="+"1.0"+"&accessid="+accessid;
		
		return this.path;
	}

	public void setXmlPath(Context context, String programid) {
		this.xmlPath=getServerName(context);
		// Each listed program id gets the same suffix "/<id>.do?method=list&" after the server
		// name; any other id leaves xmlPath as the bare server name. programid must be non-null
		// because equals is called on it.
		if(programid.equals("P000")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P200")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P210")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P100")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P300")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P310")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P410")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P500")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P510")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P600")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P700")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P800")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P970")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P1200")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P1300")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P1400")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		} else if(programid.equals("P1500")) {
			this.xmlPath = this.xmlPath.concat("/"+ programid +".do?method=list&");
		}
	}

	public static String getParameter() {
		// The result is a yyyyMMddHHmmss timestamp followed by a random int from a time-seeded
		// generator; the int can be negative, so a draw of -42 appends "-42".
		Random ran = new Random();
		ran.setSeed(new Date().getTime());
		int lo = ran.nextInt();
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
		String parameter = date.format(new java.util.Date());
		parameter += lo;
		return parameter;
	}

	/**
	 * Both server name lookups only read a string resource: real_server here and real_server2 in
	 * getServerName2.
	 */
	public static String getServerName(Context context) {
		String serverName = "";
		Resources res =  context.getResources();

		serverName = res.getString(R.string.real_server);

		return serverName;
	}

	public static String getServerName2(Context context) {
		String serverName = "";
		Resources res =  context.getResources();

		serverName = res.getString(R.string.real_server2);

		return serverName;
	}
}
