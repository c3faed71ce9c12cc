/*
 * One camera entry inside ServiceCCTVList.cctvList, written and read by that list's Parcel code.
 * The five strings must stay in the same order in writeToParcel and in the Parcel constructor.
 */
package com.vallevel.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 고속도로의 CCTV 정보를 가져오기 위한 클래스
 *
 */
public class ServiceCCTVSubList implements Parcelable {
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
	    // Writes area, image URL, stream URL, id, grade, and the constructor reads them back in
	    // the same order.
	    dest.writeString(cctvArea);
	    dest.writeString(imgUrl);
	    dest.writeString(streamUrl);
	    dest.writeString(cctvId);
	    dest.writeString(grade);


	}
	
	public static final Parcelable.Creator<ServiceCCTVSubList> CREATOR = new Parcelable.Creator<ServiceCCTVSubList>() {
	    @Override
	    public ServiceCCTVSubList createFromParcel(Parcel in) {
	        return new ServiceCCTVSubList(in);
	    }
	
	    @Override
	    public ServiceCCTVSubList[] newArray(int size) {
	        return new ServiceCCTVSubList[size];
	    }
	};
	
	public ServiceCCTVSubList(Parcel src) {
	     cctvArea = src.readString();
	     imgUrl = src.readString();
	     streamUrl = src.readString();
	     cctvId = src.readString();
	     grade = src.readString();
	}
	/**
	 * No-argument constructor for creating an entry without a Parcel, as when Gson maps JSON.
	 */
	public ServiceCCTVSubList() {
		
	}
}
