/*
 * One section of a one-click route, which Gson maps by field name from each element of the
 * response array; every value stays a string.
 */
package com.vallevel.android.json;

/**
 * 원클릭 경로의 구간 정보를 담는 class
 *
 */
public class OneClickInfoListData {
	public String	bound;
	public String	c;
	public String	fnodeName;
	public String	tnodeName;
	public String	roadNo;
	public String	roadName;
	public String	s;
	public String	len;
	public String	cctvId;
	public String	news_accident;
	public String	news_obstacle;
	public String	news_truble;
	public String	flat;
	public String	flng;
	public String	g;
	public String	ic;

}
