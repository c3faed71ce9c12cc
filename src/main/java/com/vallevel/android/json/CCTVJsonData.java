/*
 * Carries one CCTV entry, filled either by Gson or field by field, and can be passed between
 * Android components as a Parcelable. writeToParcel and readFromParcel must handle the fields in
 * the same order, because a Parcel is read back strictly in sequence.
 */
package com.vallevel.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * Json CCTV 영상 
 *
 */
public class CCTVJsonData implements Parcelable {
	
	public String linkId;
	public String cctvCnt;
	public String cctvID;
	public String cctvArea;
	public String speedRate;
	public String trafficGrade;
	public String accidentType;
	public String accidentMsg;
	public String streamUrl;
	public String imageUrl;
	public String cctvCreateTime;
	public String hlsDuration;

	/**
	 * Lets Android rebuild single instances and arrays from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<CCTVJsonData> CREATOR
			= new Parcelable.Creator<CCTVJsonData>() {
		public CCTVJsonData createFromParcel(Parcel in) {
			return new CCTVJsonData(in);
		}

		public CCTVJsonData[] newArray(int size) {
			return new CCTVJsonData[size];
		}
	};
	
	/**
	 * The no-argument constructor is used by Gson and by handlers that set fields one at a time.
	 */
	public CCTVJsonData() {	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes eight of the twelve fields; speedRate, trafficGrade, accidentType and accidentMsg
	 * come back null after a parcel round trip.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(linkId);
		dest.writeString(cctvCnt);
		dest.writeString(cctvID);
		dest.writeString(cctvArea);
		dest.writeString(streamUrl);
		dest.writeString(imageUrl);
		dest.writeString(cctvCreateTime);
		dest.writeString(hlsDuration);
	}

	private void readFromParcel(Parcel in) {
		linkId = in.readString();
		cctvCnt = in.readString();
		cctvID = in.readString();
		cctvArea = in.readString();
		streamUrl = in.readString();
		imageUrl = in.readString();
		cctvCreateTime = in.readString();
		hlsDuration = in.readString();
	}
	
	public CCTVJsonData(Parcel in) {
		readFromParcel(in);
	}
	
}
