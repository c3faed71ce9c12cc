/*
 * One camera entry inside MapCCTVData that Gson can parse and a Parcel can carry. The Parcel
 * constructor, readFromParcel and writeToParcel all use the same six-field order: cctvArea,
 * imgUrl, streamUrl, cctvId, cctvCreateTime, groupNo.
 */
package com.vallevel.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/** 
 * 
 * Json 지도 - CCTV Data
 *
 */
public class MapCCTVList implements Parcelable {
	
	public String cctvArea;
	public String imgUrl;
	public String streamUrl;
	public String cctvId;
	public String cctvCreateTime;
	public String groupNo;
	
	public MapCCTVList() {}
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts every later value.
	 */
	public MapCCTVList(Parcel src){
		cctvArea = src.readString();
		imgUrl = src.readString();
		streamUrl = src.readString();
		cctvId = src.readString();
		cctvCreateTime = src.readString();
		groupNo = src.readString();
	}
	
	/**
	 * Android uses this to rebuild entries and arrays, which lets lists of cameras travel in a
	 * Parcel.
	 */
	public static final Parcelable.Creator<MapCCTVList> CREATOR
			= new Parcelable.Creator<MapCCTVList>() {
		public MapCCTVList createFromParcel(Parcel in) {
			return new MapCCTVList(in);
		}

		public MapCCTVList[] newArray(int size) {
			return new MapCCTVList[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cctvArea);
		dest.writeString(imgUrl);
		dest.writeString(streamUrl);
		dest.writeString(cctvId);
		dest.writeString(cctvCreateTime);
		dest.writeString(groupNo);
	}

	/**
	 * Makes the same reads as the Parcel constructor, so a new field must be added here, there and
	 * in writeToParcel.
	 */
	private void readFromParcel(Parcel in) {
		cctvArea = in.readString();
		imgUrl = in.readString();
		streamUrl = in.readString();
		cctvId = in.readString();
		cctvCreateTime = in.readString();
		groupNo = in.readString();
	}

	

}
