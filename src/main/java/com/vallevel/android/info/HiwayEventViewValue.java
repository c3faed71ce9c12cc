/*
 * Carries five strings describing one highway event between Android components as a Parcelable,
 * with bean getters and setters and a Parcel round trip.
 */
package com.vallevel.android.info;

import android.os.Parcel;
import android.os.Parcelable;

public class HiwayEventViewValue implements Parcelable  {
	private String regionName;
	private String milePostName;
	private String contents;	
	private String routeT;
	private String incidentType;
	
	public HiwayEventViewValue(){
		
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
	 * without the other shifts every value into the wrong field.
	 */
	public HiwayEventViewValue(Parcel src) {
		regionName = src.readString();
		milePostName = src.readString();
		contents = src.readString();
		routeT = src.readString();
		incidentType = src.readString();
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getMilePostName() {
		return milePostName;
	}

	public void setMilePostName(String milePostName) {
		this.milePostName = milePostName;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getRouteT() {
		return routeT;
	}

	public void setRouteT(String routeT) {
		this.routeT = routeT;
	}

	public String getIncidentType() {
		return incidentType;
	}

	public void setIncidentType(String incidentType) {
		this.incidentType = incidentType;
	}

	@Override
	public int describeContents() {
		// Zero declares no special contents, such as file descriptors, in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(regionName);
		dest.writeString(milePostName);
		dest.writeString(contents);
		dest.writeString(routeT);
		dest.writeString(incidentType);
	}

	/**
	 * Lets Android rebuild instances from a Parcel through the Parcel constructor and allocate
	 * typed arrays of this class.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public HiwayEventViewValue createFromParcel(Parcel in) {
			return new HiwayEventViewValue(in);
		}

		public HiwayEventViewValue[] newArray(int size) {
			return new HiwayEventViewValue[size];
		}
	};
}
