/*
 * Gson target for one map segment's CCTV block: road and node names, ids, a grade and a nested
 * camera list.
 */
package com.vallevel.android.json;

import java.util.List;

/** 
 * 
 * Json 지도 하위 - CCTV 
 *
 */
public class MapCCTVData {
	public String roadNo;
	public String fnodeName;
	public String tnodeName;
	
	public String roadId;
	public String linkSeq;
	public String cctvCnt;
	public String trafficGrade;
	public List<MapCCTVList> cctvList;
	
}
