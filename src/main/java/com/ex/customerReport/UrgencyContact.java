/*
 * Holds one contact record as strings and lets it travel between components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read the same nine fields in the same order,
 * and only that shared order keeps the values aligned. pageNum is left out of the parcel, so it is
 * null after a round trip. The no-argument constructor leaves every parcelled field as an empty
 * string until a setter replaces it.
 */
package com.ex.customerReport;

import android.os.Parcel;
import android.os.Parcelable;

public class UrgencyContact implements Parcelable{
	private String rdSeq = "";
	private String orgName = "";
	private String phone = "";
	private String address = "";
	private String nsName = "";
	private String orgBRyuName = "";
	private String ICJCName = "";
	
	private String jijeong = "";
	private String carCnt = "";
	
	
	
	/**
	 * Used by Android to rebuild instances from a Parcel; it is declared as a raw Creator, so
	 * callers obtain UrgencyContact values only by casting.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public UrgencyContact createFromParcel(Parcel in) 
        {
            return new UrgencyContact(in);
        }

        public UrgencyContact[] newArray(int size) 
        {
            return new UrgencyContact[size];
        }
    };
    
	private String pageNum;
	
	public UrgencyContact(){
		
	}
	
	/**
	 * Reads in the exact order writeToParcel writes: rdSeq, orgBRyuName, orgName, phone, address,
	 * nsName, ICJCName, jijeong, carCnt. Reordering either side without the other shifts every
	 * later value into the wrong field.
	 */
	public UrgencyContact(Parcel parcel ){
        rdSeq = parcel.readString();
        orgBRyuName = parcel.readString();
        orgName = parcel.readString();
        phone = parcel.readString();
        address = parcel.readString();
        nsName = parcel.readString();
        ICJCName = parcel.readString();
        jijeong = parcel.readString();
		carCnt = parcel.readString();
	}
	
	/**
	 * Takes orgName before orgBRyuName, which differs from the parcel order, so callers must
	 * follow this signature rather than the parcel layout.
	 */
	public UrgencyContact(String rdSeq, String orgName, String phone,
			String address, String nsName, String orgBRyuName,
			String iCJCName, String jijeong, String carCnt, String pageNum) {
		this.rdSeq = rdSeq;
		this.orgName = orgName;
		this.phone = phone;
		this.address = address;
		this.nsName = nsName;
		this.orgBRyuName = orgBRyuName;
		ICJCName = iCJCName;
		this.jijeong = jijeong;
		this.carCnt = carCnt;
		this.pageNum = pageNum;
	}
	
	
    public String getJijeong() {
		return jijeong;
	}

	public void setJijeong(String jijeong) {
		this.jijeong = jijeong;
	}

	public String getCarCnt() {
		return carCnt;
	}

	public void setCarCnt(String carCnt) {
		this.carCnt = carCnt;
	}

	public String getRdSeq() {
		return rdSeq;
	}

	public void setRdSeq(String ds) {
		this.rdSeq = ds;
	}

	public String getOrgBRyuName() {
		return orgBRyuName;
	}

	public void setOrgBRyuName(String orgBRyuName) {
		this.orgBRyuName = orgBRyuName;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String pnoTele) {
		this.phone = pnoTele;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String insurAddr) {
		this.address = insurAddr;
	}

	public String getNsName() {
		return nsName;
	}

	public void setNsName(String nsName) {
		this.nsName = nsName;
	}

	
	public String getICJCName() {
		return ICJCName;
	}

	public void setICJCName(String iCJCName) {
		ICJCName = iCJCName;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	public int describeContents() {
	        return 0;
	    }

	    public void writeToParcel(Parcel out, int flags) {
	        out.writeString(rdSeq);
	        out.writeString(orgBRyuName);
	        out.writeString(orgName);
	        out.writeString(phone);
	        out.writeString(address);
	        out.writeString(nsName);
	        out.writeString(ICJCName);
	        out.writeString(jijeong);
	        out.writeString(carCnt);
	        
	    }
}
