/*
 * One CCTV entry that Gson builds from a cctvList array element and that Android passes between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order.
 */
package com.vallevel.android.json;

import android.os.Parcel;
import android.os.Parcelable;

public class OneClickCCTVDataList  implements Parcelable {
	
	public String	cctvArea;
	public String	imgUrl;
	public String	streamUrl;
	public String	cctvId;
	public String	grade;
	
	/**
	 * CCTV 용 parcelable 설정
	 */
	@Override
	public int describeContents() {
	    return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // The write order is area, image URL, stream URL, id, grade, and the Parcel constructor
	    // reads in exactly this order. Any change must be made in both places.
	    dest.writeString(cctvArea);
	    dest.writeString(imgUrl);
	    dest.writeString(streamUrl);
	    dest.writeString(cctvId);
	    dest.writeString(grade);


	}
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<OneClickCCTVDataList> CREATOR = new Parcelable.Creator<OneClickCCTVDataList>() {
	    @Override
	    public OneClickCCTVDataList createFromParcel(Parcel in) {
	        return new OneClickCCTVDataList(in);
	    }
	
	    @Override
	    public OneClickCCTVDataList[] newArray(int size) {
	        return new OneClickCCTVDataList[size];
	    }
	};
	
	public OneClickCCTVDataList(Parcel src) {
	     cctvArea = src.readString();
	     imgUrl = src.readString();
	     streamUrl = src.readString();
	     cctvId = src.readString();
	     grade = src.readString();
	}
	public OneClickCCTVDataList() {
		
	}
}
