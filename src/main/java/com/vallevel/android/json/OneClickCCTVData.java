/*
 * One road section of the one-click CCTV response, which OneClickCCTVHandler fills field by field.
 */
package com.vallevel.android.json;

import java.util.List;

/**
 * 원클릭 구간별 CCTV 정보를 담는 class
 *
 */
public class OneClickCCTVData {
	public String	roadNo;
	public String	roadName;
	public String	linkId;
	public String	fnodeName;
	public String	tnodeName;	
	public String	trafficGrade;
	public String	accident;
	public String	len;
	public String	s;	
	public String	cctvCnt;
	/**
	 * OneClickCCTVHandler always sets this to a list, which stays empty when cctvCnt is "0".
	 */
	public List<OneClickCCTVDataList> cctvList;
	public String 	flat;
	public String 	flng;

}
