/*
 * Plain mutable record of one GPS_MAP row, filled field by field from a cursor and read by the
 * spinner adapter and both detail screens.
 */
package com.vallevel.android.info.map;

public class MapDataInfo {

	public int mStartX;
	public int mStartY;
	public int mEndX;
	public int mEndY;
	public int mRoadNo;
	public int mLinkSeq;

	public double mLat;
	public double mLon;

	public String mLocType;
	public String mCCTVId;
	public String mLocName;
	public String mRoadName;
	public String mRoadIdE;
	public String mRoadIdS;
	public String mNodeName;
}
