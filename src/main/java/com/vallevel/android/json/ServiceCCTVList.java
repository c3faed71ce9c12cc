/*
 * One highway section with its CCTV entries, which Gson fills in ServiceCCTVDataHandler and
 * Android passes between components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.vallevel.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceCCTVList implements Parcelable {
	
	public String	roadID; 
	public String	roadName; 
	public String	linkId; 
	public String	linkSeq; 
	public String	fnodeName; 
	public String	tnodeName; 
	public String	cctvCnt; 
	public ArrayList<ServiceCCTVSubList>	cctvList;
	public String	trafficGrade;
	
	

	/**
	 * Reads in write order, not declaration order: linkId, linkSeq, fnodeName, roadID, cctvCnt,
	 * trafficGrade, tnodeName, cctvList, roadName.
	 */
	public ServiceCCTVList(Parcel src) {
		linkId = src.readString();
		linkSeq = src.readString();
		fnodeName = src.readString();
		roadID = src.readString();
		cctvCnt = src.readString();
		trafficGrade = src.readString();
		tnodeName = src.readString();
		cctvList = new ArrayList<ServiceCCTVSubList>();
		// The class loader lets the Parcel recreate each ServiceCCTVSubList element through its
		// CREATOR.
		cctvList = src.readArrayList(ServiceCCTVSubList.class.getClassLoader());
		roadName = src.readString();
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(linkId); //vlink 아이디
		dest.writeString(linkSeq);
		dest.writeString(fnodeName); //시작지점명
		dest.writeString(roadID); //고속도로 번호
		dest.writeString(cctvCnt); //CCTV 개수  0 인지 아닌지..판단하기위함
		dest.writeString(trafficGrade); //혼잡도
		dest.writeString(tnodeName); //목적지 이름
		// Written as a generic list, so each element goes through
		// ServiceCCTVSubList.writeToParcel.
		dest.writeList(cctvList);
		dest.writeString(roadName); //고속도로 이름..
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ServiceCCTVList> CREATOR = new Parcelable.Creator<ServiceCCTVList>() {
		@Override
		public ServiceCCTVList createFromParcel(Parcel in) {
			return new ServiceCCTVList(in);
		}

		@Override
		public ServiceCCTVList[] newArray(int size) {
			return new ServiceCCTVList[size];
		}
	};
}
