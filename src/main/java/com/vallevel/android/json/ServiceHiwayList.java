/*
 * One highway section row, which Gson maps by field name from each element of the
 * ServiceResultDataHandler response array.
 */
package com.vallevel.android.json;

/**
 * 고속도로 데이터를 가져오기 위한 class
 *
 */
public class ServiceHiwayList {
	
	public String	g;
	public String	ic;
	public String	fnodeName;
	public String	tnodeName;
	public String	s;
	public String	len;
	public String	cctvId;
	public String	news_accident;
	public String	news_obstacle;
	public String	news_truble;
	public String	c;

	
}
