/*
 * Sends customer-report, photo-file, GPS-consent, notice and log requests to servers whose
 * addresses come from Configuration. One Apache HttpClient, built in the constructor, carries
 * every request except the one in httpPostSendAction, which opens its own HttpURLConnection. Each
 * method form-encodes its parameters as UTF-8 and executes the request. On HTTP 200 it reads the
 * body line by line, drops empty lines and joins the rest with no separator. Most methods then
 * walk that string with an XmlPullParser, remember the name of the last start tag, and keep
 * non-blank text found under chosen tags. Errors become a return value (false, "FAIL", an empty
 * string or null) instead of being thrown.
 */
package com.ex.customerReport.common;

import android.util.Log;

import com.ex.customerReport.service.Parameters;
import com.ex.customerReport.service.XMLData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * HTTP 전송관련모듈(조회등)
 * 전송시 UTF-8 형식으로 전송며
 * XMLPullParser 를 이용하여 XML파씽
 */
public class HttpClientSend {
	/**
	 * Created once in the constructor and reused by every method except httpPostSendAction, so the
	 * timeouts set there apply to all of those requests.
	 */
	HttpClient httpclient;

	public HttpClientSend() {
		httpclient = new DefaultHttpClient();
        // With expect-continue off, the client sends a POST body at once instead of sending an
        // "Expect: 100-continue" header and waiting for the server's interim reply.
        httpclient.getParams().setParameter("http.protocol.expect-continue", false);
        // Both limits are 10 * 1000 ms = 10 seconds: one for opening the connection, the next for
        // waiting on data from the socket.
        httpclient.getParams().setParameter("http.connection.timeout", 10 * 1000);
        httpclient.getParams().setParameter("http.socket.timeout", 10 * 1000);
	}
	
	
	/**
	 * 고객리포트 및 회원정보 정보 전송(기존)
	 */
	public boolean httpGetSend(String uuid, String nscode, String banghyang, String ijeong, String xPos, String yPos, String hpNum, String drja, String gita ){
    	// Holds the last line of the body, and only an exact "OK" there makes the method return
    	// true.
    	String responseStr = "FAIL";
    	boolean chk = false;
        try {
        	//전송될 파라미터
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("UUID", uuid));
            qparams.add(new BasicNameValuePair("NSCODE", nscode)); 
            qparams.add(new BasicNameValuePair("BANGHYANG", banghyang)); 
            qparams.add(new BasicNameValuePair("IJUNGF", ijeong)); 
            // KIND is fixed at "2" here, while httpPostSend takes it from the caller.
            qparams.add(new BasicNameValuePair("KIND", "2")); 
            qparams.add(new BasicNameValuePair("XPOS", xPos));
            qparams.add(new BasicNameValuePair("YPOS", yPos));
            qparams.add(new BasicNameValuePair("HPNUM", hpNum)); 
            qparams.add(new BasicNameValuePair("DRJA", drja));
            qparams.add(new BasicNameValuePair("GITA", gita)); 
           
            //GET방식의 URI정보               HTTP          WEB주소                      Port            서버경로                                                             인자
            URI uri = URIUtils.createURI("http", Configuration.CUSTOMERREPORT_SERVER_IP, -1, "/emp_sf/service.pe?primitive=COMMON_TTMCUSTOM_INSERT", URLEncodedUtils.format(qparams, "UTF-8"), null);             

            HttpGet httpget = new HttpGet(uri);
            
            HttpResponse response = httpclient.execute(httpget);
            // A status other than 200 returns false without reading the body.
            if( response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ){
        		final HttpEntity entity =  response.getEntity();
                
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    Charset ch = Charset.forName("UTF-8");
                    
                    //한줄씩 수신되는 메시지 읽기
                    BufferedReader br = new BufferedReader( new InputStreamReader(instream, ch));
                    
                    String tmp = "";
                    // Only the last line is kept. A body "x\nOK" gives true, but "OK\n\n" reads as
                    // "OK" then "" and gives false.
                    while ( (tmp = br.readLine()) != null) {
                    	responseStr = tmp;
                    }
                    
                    // The match is exact and case-sensitive. An empty body leaves "FAIL", so the
                    // result is false.
                    if( responseStr.equals("OK") ){
                    	chk = true;
                    }
                }

        	}else{
        		chk = false;
        	}
        } catch (URISyntaxException e) {
        	chk = false;
        } catch (ClientProtocolException e) {
        	chk = false;
        } catch (IOException e) {
        	chk = false;
        }
        
        
        return chk;
        
    }
	
	
	
	
	/**
	 * 고객리포트 및 회원정보 정보 전송
	 * 리턴되는 Xml값을 파씽하여 결과 반환
	 */
	public String[] httpPostSend(String uuid, String nscode, String banghyang, String ijeong, String xPos, String yPos, String hpNum, String drja, String gita, String kind
    		     ,String BHCode ,String SSMMyeong ,String returnYN){
    	// Slot 0 receives the resultValue text and starts as "FAIL". Slot 1 receives the
    	// resultValueHPC text and starts as "". The caller always gets both slots back.
    	String[] responseStr = new String[2] ;
    	responseStr[0] = "";
    	responseStr[1] = "";
    	responseStr[0] = "FAIL";
        try {
        	//전송될 파라미터
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("UUID", uuid));
            qparams.add(new BasicNameValuePair("NSCODE", nscode)); 
            qparams.add(new BasicNameValuePair("BANGHYANG", banghyang)); 
            qparams.add(new BasicNameValuePair("IJUNGF", ijeong)); 
            qparams.add(new BasicNameValuePair("KIND", kind)); 
            qparams.add(new BasicNameValuePair("XPOS", xPos));
            qparams.add(new BasicNameValuePair("YPOS", yPos));
            qparams.add(new BasicNameValuePair("HPNUM", hpNum)); 
            qparams.add(new BasicNameValuePair("DRJA", drja));
            qparams.add(new BasicNameValuePair("GITA", gita)); 
            
            qparams.add(new BasicNameValuePair("BHCODE", BHCode)); 
            qparams.add(new BasicNameValuePair("SSMMYEONG", SSMMyeong)); 
            // Appending "" turns a null returnYN into the text "null" rather than a null value.
            qparams.add(new BasicNameValuePair("RETURNYN", returnYN+"")); 
           
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(qparams, "UTF-8");
            
            // Host and path constants are joined with nothing between them, so any slash has to
            // come from the constants themselves.
            HttpPost httppost = new HttpPost("http://"+Configuration.CUSTOMERREPORT_SERVER_IP+Configuration.CUSTOMERREPORT_SERVER_PAGE_PATH);
            httppost.setEntity(urlEncodedFormEntity);
            
            // Writes the URI and every parameter to the debug log before the request is sent.
            Log.d("HttpClientSend", "httpPostSend    URI      =================== "+httppost.getURI().toString());            
            Log.d("HttpClientSend", "httpPostSend    UUID      =================== "+ uuid );
            Log.d("HttpClientSend", "httpPostSend    NSCODE      =================== "+ nscode );
            Log.d("HttpClientSend", "httpPostSend    BANGHYANG      =================== "+ banghyang );
            Log.d("HttpClientSend", "httpPostSend    IJUNGF      =================== "+ ijeong );
            Log.d("HttpClientSend", "httpPostSend    KIND      =================== "+ kind  );
            Log.d("HttpClientSend", "httpPostSend    XPOS      =================== "+xPos );
            Log.d("HttpClientSend", "httpPostSend    YPOS      =================== "+ yPos );
            Log.d("HttpClientSend", "httpPostSend    HPNUM      =================== "+ hpNum );
            Log.d("HttpClientSend", "httpPostSend    DRJA      =================== "+ drja );
            Log.d("HttpClientSend", "httpPostSend    GITA      =================== "+gita );
            
            Log.d("HttpClientSend", "httpPostSend    BHCODE      =================== "+ BHCode );
            Log.d("HttpClientSend", "httpPostSend    SSMMYEONG      =================== "+ SSMMyeong );
            Log.d("HttpClientSend", "httpPostSend    RETURNYN      =================== "+ returnYN );
            
            HttpResponse response = httpclient.execute(httppost);
            if( response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ){
        		HttpEntity entity =  response.getEntity();
                
                if (entity != null) {
                    InputStream inStream = entity.getContent();
                    Charset ch = Charset.forName("UTF-8");
                    
                    //한줄씩 수신되는 메시지 읽기
                    BufferedReader br = new BufferedReader( new InputStreamReader(inStream, ch));
                    
                    OutputStream outStream = new ByteArrayOutputStream();
                    
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outStream);
                    
                    java.io.StringWriter sw = new java.io.StringWriter();
                    
                    String tmp = "";
                    // Empty lines are dropped and the others joined with no newline, so
                    // "<a>\n<b>x</b>" becomes "<a><b>x</b>". Text that spans lines loses its line
                    // break.
                    while ( (tmp = br.readLine()) != null) {
                    	if( !tmp.equals("") && tmp.length() > 0 ){
                    		sw.write( tmp );	
                    	}
                    }
                    
                    java.io.StringReader sr = new java.io.StringReader( sw.toString() );
                    // A new factory and parser are created on every call.
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    String sTag = "" ;
                    parser.setInput( sr );
                    int eventType = parser.getEventType();
                    // sTag is set on each start tag and never cleared on end tags. Non-blank text
                    // after a closing tag is therefore still credited to the tag opened last.
                    while( eventType != XmlPullParser.END_DOCUMENT ){
                        
                    	switch( eventType ){
                        	case XmlPullParser.START_DOCUMENT:
                        		
                        		break;
                        		
                        	case XmlPullParser.START_TAG:
                        		sTag = parser.getName() ;
                        		
                        		break;
                        	
                        	case XmlPullParser.TEXT:
                        		
                        		// Whitespace-only text is skipped, but accepted text is stored
                        		// untrimmed. A later non-blank match overwrites an earlier one, so
                        		// "<resultValue>OK</resultValue>" leaves slot 0 as "OK".
                        		if( sTag.equals("resultValue") && parser.getText().trim().length() > 0 ){
                        			responseStr[0] = parser.getText();
                        		}
                        		
                        		if( sTag.equals("resultValueHPC") && parser.getText().trim().length() > 0 ){
                        			responseStr[1] = parser.getText();
                        		}
                        		
                        		break;
                    	}
                    	eventType = parser.next();
                    }

                    if( responseStr[0].length() > 4 ){
                    	
                    }
                }

        	}else{
        		// A status other than 200 keeps "FAIL" in slot 0 and "" in slot 1.
        		responseStr[0] = "FAIL";
        	}
        }catch (UnsupportedEncodingException e) {
        	responseStr[0] = "FAIL";
            
        }catch (ClientProtocolException e) {
        	responseStr[0] = "FAIL";
        }catch (XmlPullParserException e) {
        	responseStr[0] = "FAIL";
        }catch (IOException e) {
        	responseStr[0] = "FAIL";
        }

        return responseStr;
        
    }
	
	/**
	 * 고객리포트 촬영 데이터 전송
	 */
	public boolean httpPostSendFile(String[] seq, String filePath, String fileName, String phoneNo, String desc, String kind) {
		String responseStr = "FAIL";
    	 boolean chk = false;
    	 
        try {
        	
        	HttpResponse response = null;
        	
        	String[] fileSplit = fileName.split("@");
        	
        	for( int i = 0; i < fileSplit.length; i++ ){
        		// Reset for every file, so each pass judges only the current request.
        		responseStr = "FAIL";
        		chk = false;
        		//전송될 파라미터
                List<NameValuePair> qparams = new ArrayList<NameValuePair>();
                // seq needs at least two elements: seq[0] goes out as HJJSSEQ and seq[1] as HPCSEQ
                // on every request.
                qparams.add(new BasicNameValuePair("HJJSSEQ", seq[0])); 
                qparams.add(new BasicNameValuePair("HPCSEQ", seq[1])); 
                // FILE_NO is the same "00" for every file in the loop.
                qparams.add(new BasicNameValuePair("FILE_NO", "00")); 
                
                qparams.add(new BasicNameValuePair("FILEPATH", filePath)); 
                qparams.add(new BasicNameValuePair("PHONENO", phoneNo)); 
                qparams.add(new BasicNameValuePair("DESC", desc)); 
                qparams.add(new BasicNameValuePair("KIND", kind)); 
                
                // The name is split at its last dot, so "photo.v2.jpg" gives FILENAME "photo.v2"
                // and FILETYPE "jpg". A name with no dot makes lastIndexOf return -1, and
                // substring(0, -1) then throws StringIndexOutOfBoundsException.
                qparams.add(new BasicNameValuePair("FILENAME", fileSplit[i].substring( 0, fileSplit[i].lastIndexOf(".") ))); 
                qparams.add(new BasicNameValuePair("FILETYPE", fileSplit[i].substring( fileSplit[i].lastIndexOf(".") +1 )));
                
                
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(qparams, "UTF-8");
                
                HttpPost httppost = new HttpPost("http://"+Configuration.CUSTOMERREPORTFILE_SERVER_IP+Configuration.CUSTOMERREPORTFILE_SERVER_PAGE_PATH);
                httppost.setEntity(urlEncodedFormEntity);
                
                Log.d("HttpClientSend", "httpPostSendFile    URI      =================== "+httppost.getURI().toString());            
                Log.d("HttpClientSend", "httpPostSendFile    HJJSSEQ      =================== "+seq[0] );
                Log.d("HttpClientSend", "httpPostSendFile    HPCSEQ      =================== "+ seq[1] );
                Log.d("HttpClientSend", "httpPostSendFile    FILE_NO      =================== "+"00");
                Log.d("HttpClientSend", "httpPostSendFile    FILEPATH      =================== "+ filePath );
                Log.d("HttpClientSend", "httpPostSendFile    PHONENO      =================== "+ phoneNo );
                Log.d("HttpClientSend", "httpPostSendFile    DESC      =================== "+desc );
                Log.d("HttpClientSend", "httpPostSendFile    KIND      =================== "+ kind  );
                Log.d("HttpClientSend", "httpPostSendFile    FILENAME      =================== "+ fileSplit[i].substring( 0, fileSplit[i].lastIndexOf(".")) );
                Log.d("HttpClientSend", "httpPostSendFile    FILETYPE      =================== "+ fileSplit[i].substring( fileSplit[i].lastIndexOf(".")+1) );
               
                // The same response variable is reassigned for each file.
                response = httpclient.execute(httppost);

            if( response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ){
        		final HttpEntity entity =  response.getEntity();
                
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    Charset ch = Charset.forName("UTF-8");
                    
                    //한줄씩 수신되는 메시지 읽기
                    BufferedReader br = new BufferedReader( new InputStreamReader(instream, ch));
                    java.io.StringWriter sw = new java.io.StringWriter();
                    
                    String tmp = "";
                    while ( (tmp = br.readLine()) != null) {
                    	if( !tmp.equals("") && tmp.length() > 0 ){
                    		sw.write( tmp );	
                    	}
                    }
                    java.io.StringReader sr = new java.io.StringReader( sw.toString() );
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    String sTag = "" ;
                    parser.setInput( sr );
                    int eventType = parser.getEventType();
                    while( eventType != XmlPullParser.END_DOCUMENT ){
                    	switch( eventType ){
                        	case XmlPullParser.START_DOCUMENT:
                        		
                        		break;
                        		
                        	case XmlPullParser.START_TAG:
                        		sTag = parser.getName() ;
                        		break;
                        	
                        	case XmlPullParser.TEXT:
                        		// This server reports its result in returnValue, not resultValue
                        		// as httpPostSend expects.
                        		if( sTag.equals("returnValue") && parser.getText().trim().length() > 0 ){
                        			responseStr = parser.getText();
                        		}
                        		break;
                    	}
                    	eventType = parser.next();
                    }

                    // Only the exact text "00^success" counts as success for this file.
                    if( responseStr.equals("00^success") ){
                    	chk = true;
                    }else{
                    	chk = false;
                    }
                }
        	}else{
        		chk = false;
        	}
        	// The loop stops at the first failed file, and later files are not sent. true comes
        	// back only when every file succeeded.
        	if( !chk ){
        		break;
        	}
        	}
        } 
        catch (UnsupportedEncodingException e1) 
        {
		}
        catch (ClientProtocolException e) {
        	chk = false;
        }
        catch (XmlPullParserException e) {
        	chk = false;
        }
        catch (IOException e) {
        	chk = false;
        }
        
        return chk;
        
    }

	/**
	 * GPS동의 전송
	 */
	public boolean httpPostSendGPSAgreeInfo(String mobileGubun, String gpsAgreeYn, String UUID ,String phoneNo){
    	// Same rule as the file upload: true only when returnValue reads exactly "00^success".
    	String responseStr = "FAIL";
    	boolean chk = false;
        try {
        	 //전송될 파라미터
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            // Four form fields make up the whole request. A status other than 200 or any caught
            // exception leaves chk false.
            qparams.add(new BasicNameValuePair("MOB_GUBUN", mobileGubun)); 
            qparams.add(new BasicNameValuePair("GPS_AGR_YN", gpsAgreeYn)); 
            qparams.add(new BasicNameValuePair("UUID", UUID)); 
            qparams.add(new BasicNameValuePair("PHONE_NO", phoneNo)); 
            
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(qparams, "UTF-8");
            
            HttpPost httppost = new HttpPost("http://"+Configuration.CUSTOMERREPORTGPSAGREE_SERVER_IP+Configuration.CUSTOMERREPORTGPSAGREE_SERVER_PAGE_PATH);
            httppost.setEntity(urlEncodedFormEntity);

            HttpResponse response = httpclient.execute(httppost);
            if( response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ){
        		final HttpEntity entity =  response.getEntity();
                
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    Charset ch = Charset.forName("UTF-8");
                    
                    //한줄씩 수신되는 메시지 읽기
                    BufferedReader br = new BufferedReader( new InputStreamReader(instream, ch));
                    java.io.StringWriter sw = new java.io.StringWriter();
                    
                    String tmp = "";
                    while ( (tmp = br.readLine()) != null) {
                    	if( !tmp.equals("") && tmp.length() > 0 ){
                    		sw.write( tmp );	
                    	}
                    }
                    java.io.StringReader sr = new java.io.StringReader( sw.toString() );
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    String sTag = "" ;
                    parser.setInput( sr );
                    int eventType = parser.getEventType();
                    while( eventType != XmlPullParser.END_DOCUMENT ){
                    	switch( eventType ){
                        	case XmlPullParser.START_DOCUMENT:
                        		
                        		break;
                        		
                        	case XmlPullParser.START_TAG:
                        		sTag = parser.getName() ;
                        		break;
                        	
                        	case XmlPullParser.TEXT:
                        		if( sTag.equals("returnValue") && parser.getText().trim().length() > 0 ){
                        			responseStr = parser.getText();
                        		}
                        		break;
                    	}
                    	eventType = parser.next();
                    }

                    if( responseStr.equals("00^success") ){
                    	chk = true;
                    }
                }
        	}
        }catch (UnsupportedEncodingException e) {
        	
        }catch (ClientProtocolException e) {
        	
        }catch (XmlPullParserException e) {
        	
        }catch (IOException e) {
        	
        }
        
        return chk;
        
    }
	
	
	
	/**
	 * 파라미터를 GET 방식으로 전송하고 응답 XML을 XMLData로 반환
	 */
	public XMLData httpPostSendAction(Parameters mData) {
		// Returns parsed XMLData only when the status is 200 and the result element equals "1000".
		// Every other path returns null.
		HttpURLConnection conn = null;
		XMLData xmlData = null;
		int ch = 0;
		OutputStream os = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		int nLength = 0;
		byte[] byteBuffer = new byte[1024];
		String response = null;
		String resultCode = null;

		
		try {
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append("http://");
			sbUrl.append(Configuration.CUSTOMERREPORTURGENCY_SERVER_IP_PATH);
			
			sbUrl.append(mData.toString(false).toString());
		    
			String result = sbUrl.toString();
			
			conn = (HttpURLConnection) new URL(sbUrl.toString()).openConnection();

		    // The request is sent as GET, and nothing is written to the connection's output.
		    conn.setRequestMethod("GET");
		    // 15-second connect and read limits, separate from the shared client's 10 seconds.
		    conn.setConnectTimeout(15 * 1000);
		    conn.setReadTimeout(15 * 1000);
		    conn.setRequestProperty("Cache-Control", "no-cache");

		    conn.setDoOutput(true);
		    conn.setDoInput(true);

			// getResponseCode sends the request. A status other than 200 skips parsing and leaves
			// xmlData null.
			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				baos = new ByteArrayOutputStream();

				// Copies the stream in chunks of up to 1024 bytes until read returns -1.
				while (true) {

					nLength = is.read(byteBuffer, 0, byteBuffer.length);
					if (nLength == -1) {
						break;
					}
					baos.write(byteBuffer, 0, nLength);
				}

				// new String(byte[]) decodes with the platform default charset. The other methods
				// name UTF-8 explicitly.
				response = new String(baos.toByteArray());

				if (response == null || response.equals("")) {
				}
				
			    Map<String,List<String>> headers = conn.getHeaderFields();
				Iterator<String> it = headers.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					List<String> values = headers.get(key);
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < values.size(); i++) {
						sb.append(";" + values.get(i));
					}
				}
				
				// Failures here are routed into the outer catch. A missing result, a result other
				// than "1000", or an XMLData error throws IOException. The inner catch nulls
				// xmlData and throws a new IOException, which the outer handler swallows, so null
				// is returned.
				try {
					xmlData = new XMLData(response);

					resultCode = xmlData.get("result");
					// "1000" is the only result value accepted, and a null result is rejected the
					// same way as any other value.
					if(!"1000".equals(resultCode)){
						if(resultCode == null){
							throw new IOException();
						}else{
							String resultMsg = xmlData.get("resultMessage");
							throw new IOException();
						}
					}

				} catch (Exception e) {
					xmlData = null;
					throw new IOException();
				}
			}
		} catch (IOException e) {

		} finally {
			if (ch == 1) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}

			// Runs on every path: closes the input and buffer streams and disconnects the
			// connection, ignoring errors while closing.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
			
		return xmlData;
	}
	
	
	
	
	
	/**
	 * 웹 공지사항 XML 리스트 정보 전송
	 */
	public ArrayList<String[]> httpPostSendNotice() {
		// Each row of the result is [IptDt, NotiStartDt, Contents, Id]. The method returns null
		// when nothing is parsed or any error occurs.
		ArrayList<String[]> arrList = null;
		try{
			//전송될 파라미터
	        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
	       
	        // The parameter list is empty, so the POST body is an empty form.
	        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(qparams, "UTF-8");
	        
	        
	        HttpPost httppost = new HttpPost("http://"+Configuration.CUSTOMERREPORTNOTICE_SERVER_IP+Configuration.CUSTOMERREPORTNOTICE_SERVER_PAGE_PATH);
	        httppost.setEntity(urlEncodedFormEntity);

	        HttpResponse response = httpclient.execute(httppost);
	        arrList = new ArrayList<String[]>();
	        // Collects the fields of the current record. A field whose tag never appears stays
	        // null in the row.
	        String[] strNotice = new String[4];
	        if( response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ){
	    		HttpEntity entity =  response.getEntity();
	            
	            if (entity != null){
	                InputStream inStream = entity.getContent();
	                Charset ch = Charset.forName("UTF-8");
	                
	                //한줄씩 수신되는 메시지 읽기
	                BufferedReader br = new BufferedReader( new InputStreamReader(inStream, ch));
	                
	                OutputStream outStream = new ByteArrayOutputStream();
	                
	                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outStream);
	                
	                java.io.StringWriter sw = new java.io.StringWriter();
	                
	                String tmp = "";
	                while ( (tmp = br.readLine()) != null) {
	                	if( !tmp.equals("") && tmp.length() > 0 ){
	                		sw.write( tmp );	
	                	}
	                }
	                
	                java.io.StringReader sr = new java.io.StringReader( sw.toString() );
	                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
	                String sTag = "" ;
	                parser.setInput( sr );
	                int eventType = parser.getEventType();
	                while( eventType != XmlPullParser.END_DOCUMENT ){
	                	switch( eventType ){
	                    	case XmlPullParser.START_DOCUMENT:
	                    		break;
	                    	case XmlPullParser.START_TAG:
	                    		sTag = parser.getName() ;
	                    		break;
	                    	// Fixes the slot order: IptDt to 0, NotiStartDt to 1, Contents to 2,
	                    	// Id to 3.
	                    	case XmlPullParser.TEXT:
	                    		if( sTag.equals("NotiStartDt") && parser.getText().trim().length() > 0 ){
	                    			strNotice[1] = parser.getText();
	                    		}
	                    		
	                    		if( sTag.equals("IptDt") && parser.getText().trim().length() > 0 ){
	                    			strNotice[0] = parser.getText();
	                    		}
	                    		
	                    		if( sTag.equals("Contents") && parser.getText().trim().length() > 0 ){
	                    			strNotice[2] = parser.getText();
	                    		}
	                    		if( sTag.equals("Id") && parser.getText().trim().length() > 0 ){
	                    			strNotice[3] = parser.getText();
	                    		}
	                    		break;
	                		// Each closing entity tag adds a copy of the fields as a row and
	                		// starts a fresh array. Two <entity> blocks give two rows, and fields
	                		// after the last </entity> are dropped.
	                		case XmlPullParser.END_TAG:
	                			String eTag = parser.getName() ;
	                			if( eTag.equals("entity") ){
	                				arrList.add( new String[]{strNotice[0], strNotice[1], strNotice[2], strNotice[3]} );
	                				strNotice = new String[4];
	                			}
	                	}
	                	eventType = parser.next();
	                }
	                // An empty list is turned into null, the same as a failure, so callers must
	                // test for null rather than for an empty list.
	                if( arrList.size() > 0 ){
	                	return arrList;
	                }
	            }
	    	}
	        // 공지사항이 없거나 수신 실패 시 null 반환
	        arrList = null;
        }catch( Exception e ){
        	// Every error is printed and mapped to null.
        	e.printStackTrace();
        	arrList = null;
        }
        return arrList;
	}
	
	
	/**
	 * 
	 * 로그 키 얻어오기
	 */
	public String getSeqNo() 
	{
		// Stays "" when the request fails, the status is not 200, or no non-blank resultValue text
		// arrives.
		String logkey = "";
		
		try{
			// No entity is set, so this POST carries no body.
			HttpPost httppost = new HttpPost("http://"+Configuration.CUSTOMERREPORT_LOG_IP_PATH+Configuration.CUSTOMERREPORT_GETLOGKEY);

	        HttpResponse response = httpclient.execute(httppost);
	       
	        if( response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ){
	    		HttpEntity entity =  response.getEntity();
	            
	            if (entity != null){
	                InputStream inStream = entity.getContent();
	                Charset ch = Charset.forName("UTF-8");
	                
	                //한줄씩 수신되는 메시지 읽기
	                BufferedReader br = new BufferedReader( new InputStreamReader(inStream, ch));
	                
	                java.io.StringWriter sw = new java.io.StringWriter();
	                
	                String tmp = "";
	                while ( (tmp = br.readLine()) != null) {
	                	if( !tmp.equals("") && tmp.length() > 0 ){
	                		sw.write( tmp );	
	                	}
	                }
	                
	                // Leading and trailing whitespace is removed from the joined body before
	                // parsing; httpPostSend does not do this.
	                java.io.StringReader sr = new java.io.StringReader( sw.toString().trim() );
	                
	                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
	                String sTag = "" ;
	                parser.setInput( sr );
	                int eventType = parser.getEventType();
	                while( eventType != XmlPullParser.END_DOCUMENT ){
	                	switch( eventType ){
	                    	case XmlPullParser.START_DOCUMENT:
	                    		break;
	                    	case XmlPullParser.START_TAG:
	                    		sTag = parser.getName() ;
	                    		break;
	                    	case XmlPullParser.TEXT:
	                    		if( sTag.equals("resultValue") && parser.getText().trim().length() > 0 ){
	                    			// The last non-blank resultValue text wins, and it is kept
	                    			// untrimmed.
	                    			logkey = parser.getText();
	                    		}
	                    		break;
	                	}
	                	eventType = parser.next();
	                }
	            }
	    	}
		}catch( Exception e ){
			
		}
		
        return logkey;
    
	}
	
	/**
	 * 
	 * 로그 생성 전송
	 * 
	 */
	public boolean httpPostSendLogSeq(String logkey) 
	{
		// Defaults to "", so a null or empty logkey still sends the request with an empty SEQ_NO.
		String SEQ_NO = "";
		// APP_CD is sent as the fixed value "2".
		String APP_CD = "2";
		boolean chk = false;
		
		try{
			 //전송될 파라미터
			
			if(logkey != null && !"".equals(logkey)){
				SEQ_NO = logkey;
	        }
			
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("SEQ_NO", SEQ_NO));
            params.add(new BasicNameValuePair("APP_CD", APP_CD));
            
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
            
            HttpPost httppost = new HttpPost("http://"+Configuration.CUSTOMERREPORT_LOG_IP_PATH+Configuration.CUSTOMERREPORT_INSERTLOG);
            httppost.setEntity(urlEncodedFormEntity);
            
            HttpResponse response = httpclient.execute(httppost);
	       
	        if( response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK )
	        {
	    		HttpEntity entity =  response.getEntity();
	            
	            if (entity != null)
	            {
	                InputStream inStream = entity.getContent();
	                Charset ch = Charset.forName("UTF-8");
	                
	                //한줄씩 수신되는 메시지 읽기
	                BufferedReader br = new BufferedReader( new InputStreamReader(inStream, ch));
	                
	                java.io.StringWriter sw = new java.io.StringWriter();
	                
	                String tmp = "";
	                
	                while ( (tmp = br.readLine()) != null) {
	                	if( !tmp.equals("") && tmp.length() > 0 ){
	                		sw.write( tmp );	
	                	}
	                }
	                
	                java.io.StringReader sr = new java.io.StringReader( sw.toString().trim() );
	                
	                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
	                String sTag = "" ;
	                parser.setInput( sr );
	                int eventType = parser.getEventType();
	                while( eventType != XmlPullParser.END_DOCUMENT ){
	                	switch( eventType ){
	                    	case XmlPullParser.START_DOCUMENT:
	                    		break;
	                    	case XmlPullParser.START_TAG:
	                    		sTag = parser.getName() ;
	                    		break;
	                    	case XmlPullParser.TEXT:
	                    		// The last non-blank result text decides chk.
	                    		if( sTag.equals("result") && parser.getText().trim().length() > 0 ){
	                    			
	                    			String succ = parser.getText();
	                    			
	                    			// The match is exact and untrimmed, so text "1000 " with a
	                    			// trailing space gives false.
	                    			if( succ.equals("1000") ){
	                        			chk = true;  	
	                    			}else{
	                    				chk = false;
	                    			}
	                    			
	                    		}
	                    		break;
	                	}
	                	eventType = parser.next();
	                }
	            }
	    	}
		}catch( Exception e ){
		}
		
      return chk;  
	}
}
