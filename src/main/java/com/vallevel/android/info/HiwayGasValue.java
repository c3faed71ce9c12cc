/*
 * Holds one highway gas station entry as string fields, an int count and a Bitmap, and lets it
 * pass between Android components as a Parcelable. writeToParcel writes thirteen values in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two lists must always change together. The icon field is written and read by neither, so a
 * copy rebuilt from a Parcel has a null icon.
 */
package com.vallevel.android.info;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class HiwayGasValue implements Parcelable {
	private String roadNo;
	private String reNew;
	private int count;
	private String bound;
	private String boundName;
	private String restName;
	private String gasStationName;
	private String gasCompany;
	private String diesel;
	private String gasoline;
	private String lpg;
	private String gatPosition;
	private String alcode;
	/**
	 * Kept only in memory; it is never written to or read from a Parcel.
	 */
	private Bitmap icon;
	
	/**
	 * Leaves every field at its default, null for the strings and icon and 0 for count, so the
	 * setters can fill it.
	 */
	public HiwayGasValue() {
		
	}
	
	/**
	 * Rebuilds an instance from data laid down by writeToParcel. Each read must match the write at
	 * the same position; count is the only int and is read third.
	 */
	public HiwayGasValue(Parcel src) {
        roadNo = src.readString();
        reNew = src.readString();
        count = src.readInt();
        bound = src.readString();
        boundName = src.readString();
        restName = src.readString();
        gasStationName = src.readString();
        gasCompany = src.readString();
        diesel = src.readString();
        gasoline = src.readString();
        lpg = src.readString();
        gatPosition = src.readString();
        alcode = src.readString();
	}
	
	public String getRoadNo() {
		return roadNo;
	}
	public void setRoadNo(String roadNo) {
		this.roadNo = roadNo;
	}
	public String getReNew() {
		return reNew;
	}
	public void setReNew(String reNew) {
		this.reNew = reNew;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getBound() {
		return bound;
	}
	public void setBound(String bound) {
		this.bound = bound;
	}
	public String getBoundName() {
		return boundName;
	}
	public void setBoundName(String boundName) {
		this.boundName = boundName;
	}
	public String getRestName() {
		return restName;
	}
	public void setRestName(String restName) {
		this.restName = restName;
	}
	public String getGasStationName() {
		return gasStationName;
	}
	public void setGasStationName(String gasStationName) {
		this.gasStationName = gasStationName;
	}
	public String getGasCompany() {
		return gasCompany;
	}
	public void setGasCompany(String gasCompany) {
		this.gasCompany = gasCompany;
	}
	public String getDiesel() {
		return diesel;
	}
	public void setDiesel(String diesel) {
		this.diesel = diesel;
	}
	public String getGasoline() {
		return gasoline;
	}
	public void setGasoline(String gasoline) {
		this.gasoline = gasoline;
	}
	public String getLpg() {
		return lpg;
	}
	public void setLpg(String lpg) {
		this.lpg = lpg;
	}
	public String getGatPosition() {
		return gatPosition;
	}
	public void setGatPosition(String gatPosition) {
		this.gatPosition = gatPosition;
	}
	
	public String getAlcode() {
		return alcode;
	}

	public void setAlcode(String alcode) {
		this.alcode = alcode;
	}

	/**
	 * The Parcel framework looks up this raw Creator by the name CREATOR to rebuild instances and
	 * to allocate typed arrays. For example, newArray(5) gives five null slots.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public HiwayGasValue createFromParcel(Parcel in) {
            return new HiwayGasValue(in);
        }

        public HiwayGasValue[] newArray(int size) {
            return new HiwayGasValue[size];
        }	
	};
	
	public static Parcelable.Creator getCreator() {
		return CREATOR;
	}
	
	@Override
	public int describeContents() {
		// Zero because none of the written values is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout that the constructor reads back. The flags argument is not
        // consulted.
        dest.writeString(roadNo);
        dest.writeString(reNew);
        dest.writeInt(count);
        dest.writeString(bound);
        dest.writeString(boundName);
        dest.writeString(restName);
        dest.writeString(gasStationName);
        dest.writeString(gasCompany);
        dest.writeString(diesel);
        dest.writeString(gasoline);
        dest.writeString(lpg);
        dest.writeString(gatPosition);
        dest.writeString(alcode);
		
	}
}
