/*
 * Holds one VDS reading tied to a link and implements Parcelable, so instances can be passed
 * between Android components. writeToParcel and readFromParcel must keep the same order for the
 * five strings.
 */
package com.vallevel.android.json;

import android.os.Parcel;
import android.os.Parcelable;

public class VDSJsonData implements Parcelable {

	public String vlinkId;
	public String vdsCnt;
	public String vdsId;
	public String grade;
	public String speedrate;

	public VDSJsonData(){
	}
	
	public VDSJsonData(Parcel in){
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vlinkId);
		dest.writeString(vdsCnt);
		dest.writeString(vdsId);
		dest.writeString(grade);
		dest.writeString(speedrate);
	}
	
	/**
	 * Android calls CREATOR when unparceling, and CREATOR rebuilds each instance through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<VDSJsonData> CREATOR = new Parcelable.Creator<VDSJsonData>() {
		public VDSJsonData createFromParcel(Parcel in) {
			return new VDSJsonData(in);
		}
	
		public VDSJsonData[] newArray(int size) {
			return new VDSJsonData[size];
		}
	};
	
	
	/**
	 * Adding a field means changing this method and writeToParcel together.
	 */
	private void readFromParcel(Parcel in) {
		vlinkId = in.readString();
		vdsCnt = in.readString();
		vdsId = in.readString();
		grade = in.readString();
		speedrate = in.readString();
	}
	
	
	
}
