/*
 * Holds app-wide static settings: app title and file paths, streaming host, port, path and
 * protocol, upload size limit, video quality, and the signed-in phone number and organisation
 * fields. The report server address comes from the system property customerReport.server with a
 * built-in default, and every report, log, notice, GPS-agreement and upload endpoint string is
 * built from that one value, so overriding the property moves all of them together. The fields are
 * mutable statics shared by the whole process. The two static Bundle methods save and restore only
 * mPhoneNo.
 */
package com.ex.customerReport.common;

import android.graphics.Typeface;
import android.os.Bundle;

public class Configuration
{
    public static final String FILE_DIRECTORY = "fileFolder";             
    
    public static String TAG = "Configuration";

    public static String mTitle        = "스트림테스트";
    public static String mCfgFilePath  = "/sdcard/StreamTest.cfg";
    public static double mVersion      = 1.0;

    public static String mMediaFilePath  = "/sdcard/streamTest/";

    // 스트리밍 정보
    public static String mHost     = "203.0.113.20";                                                                    // 서비스 IP
    /**
     * Works with mHost, mPath and mProtocol; mLiveURL, which would join them, is never assigned
     * here and starts null.
     */
    public static int    mPort     = 1935;                                                                              // 서비스 포트    
    public static String mPath     = "/live1/01000000000";                                                              // 스트리밍 경로
    public static String mProtocol = "rtmp";                                                                            // 프로토콜 
    public static String mLiveURL;                                                                                      // 스트리밍 URL
    public static int    mTimeout  = 30;

    // 업로드할 파일의 최대 크기 지정
    public static int mUploadSizeLimit = 1 * 1024 * 1024;

    // 기본 폰트
    public static Typeface mFont = null;

    // 로그인 상태 유지를 위한 데이타 선언
    public static String mPhoneNo           = "01000000000";

    public static String mVideoQuality = "low";                //영상 화질 high or low
    public static int mVideoFPS = 10;                                      //fps

    /**
     * These three have no default and stay null until other code sets them.
     */
    public static String mOrgCode;                 //기관코드
    public static String mOrgName;                 //기관명
    public static String mAcquireLevel;                //권한레벨

/*
 * CustomerReport Value
 */
    // 제보 서버 주소(IP:포트). 실행 환경이 -DcustomerReport.server=127.0.0.1:8080 처럼 바꿀 수 있다.
    public static final String CUSTOMERREPORT_SERVER_IP = System.getProperty("customerReport.server", "203.0.113.10:8080");
    
    //File Path
    public static final String CUSTOMERREPORT_SERVER_PAGE_PATH = "/emp_sf/service.pe?primitive=COMMON_TTMCUSTOM_INSERT";
    
    //Log Path    
    public static final String CUSTOMERREPORT_LOG_IP_PATH = CUSTOMERREPORT_SERVER_IP+"/emp_sf/service.pe?";

    //Primitive
    public static final String CUSTOMERREPORT_INSERTLOG = "primitive=COMMON_TTMCUSTOM_INSERTLOG";

    //primitive file
    public static final String CUSTOMERREPORTFILE_SERVER_PAGE_PATH = "/emp_sf/service.pe?primitive=COMMON_TTMCUSTOM_INSERTPICTUREINFO";
        
    /**
     * Alias of the shared server address, so file requests always go to the same host as reports.
     */
    public static final String CUSTOMERREPORTFILE_SERVER_IP = CUSTOMERREPORT_SERVER_IP;    
    
    //logkey primitive
    public static final String CUSTOMERREPORT_GETLOGKEY = "primitive=COMMON_TTMCUSTOM_GETLOGKEY";
    
    //GPS AGREE file Path
    public static final String CUSTOMERREPORTGPSAGREE_SERVER_PAGE_PATH = "/emp_sf/service.pe?primitive=COMMON_TTMCUSTOM_GPSAGREEINFO";
        
    /**
     * Same alias as above, used for GPS-agreement requests.
     */
    public static final String CUSTOMERREPORTGPSAGREE_SERVER_IP = CUSTOMERREPORT_SERVER_IP;    
    
    //Notice path
    public static final String CUSTOMERREPORTNOTICE_SERVER_PAGE_PATH = "/emp_sf/service.pe?primitive=COMMON_TTMNOTICE_LIST";
        
    /**
     * Same alias again for the notice list.
     */
    public static final String CUSTOMERREPORTNOTICE_SERVER_IP = CUSTOMERREPORT_SERVER_IP;    
    
    //urgency path
    public static final String CUSTOMERREPORTURGENCY_SERVER_IP_PATH = CUSTOMERREPORT_SERVER_IP+"/emp_sf/service.pe?";
    
    /*
     * 
     * 서버가 변경되면 반드시 확인해야함
     * 
     * */
   //운영서버 화상수신 서버주소
   public static final String FILE_UPLOAD_PATH = "http://"+Configuration.CUSTOMERREPORTFILE_SERVER_IP+"/emp_sf/service.pe?primitive=COMMON_TTMCODE_UPLOADPROC";
   
   // Bundle 저장 키
   static final String STS_PHONE_NO = "STS_PHONE_NO";
    
    /**
     * The caller passes its own Bundle; only mPhoneNo is written, under the STS_PHONE_NO key.
     */
    public static void onSaveInstanceState(Bundle savedInstanceState) 
    {
        savedInstanceState.putString(STS_PHONE_NO , mPhoneNo);
    }

    /**
     * Bundle.getString returns null for a missing key, so restoring from a Bundle not filled by
     * onSaveInstanceState sets mPhoneNo to null.
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        mPhoneNo   = savedInstanceState.getString(STS_PHONE_NO);
    }
}
