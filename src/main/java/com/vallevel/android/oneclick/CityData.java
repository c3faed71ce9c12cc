/*
 * A serializable holder of public fields for one city or road entry: ids, names, grid x/y,
 * latitude/longitude, distance, and title-bar fields, with no behavior of its own.
 */
package com.vallevel.android.oneclick;

import java.io.Serializable;

public class CityData implements Serializable{
	public String mId;
	public int mFavoiteCheck;
	public String cityId;
	public String cityName;
	public String cityNameCho;
	public String roadId;
	public String roadName;
	public String cctvId;
	public String cityStartName_param;
	public String cityEndName_param;
	public int x;
	public int y;
	public double latitude;
	public double longitude;
	public float distance;
	public int juyo;
	public String vLinkId;
	public String strTitle;
	public boolean isTitlebar;
	public String mStartName;
	public String mEndName;
}
