/*
 * Gson target for one element of the tab array, bound by field name.
 */
package com.vallevel.android.json;

public class ServiceTabDataList {

	public String start;
	public String end;	// 도착
	public String boundSe;
	public String roadId;
	public String roadNm;
	public String roadTabSeq;
}
