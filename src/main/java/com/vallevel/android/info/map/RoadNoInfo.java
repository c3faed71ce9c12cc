/*
 * Carries one road's id, number, name, map type, index and x/y position through Intents or Bundles
 * as a Parcelable. writeToParcel and the readers must keep the same order (three strings, then
 * mapType, index, x, y), or values land in the wrong fields. CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package com.vallevel.android.info.map;

import android.os.Parcel;
import android.os.Parcelable;

public class RoadNoInfo implements Parcelable{
	public String roadId;
	public String roadNo;
	public String roadName;
	public int index;
	public int mapType;
	public float x;
	public float y;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roadId);
		dest.writeString(roadNo);
		dest.writeString(roadName);
		dest.writeInt(mapType);
		dest.writeInt(index);
		dest.writeFloat(x);
		dest.writeFloat(y);
	}
	
	private void readFromParcel(Parcel in) {
		roadId = in.readString();
		roadNo = in.readString();
		roadName = in.readString();
		mapType = in.readInt();
		index = in.readInt();
		x = in.readFloat();
		y = in.readFloat();
	}
	
	public RoadNoInfo(){
		
	}
	
	/**
	 * Reads in the order writeToParcel wrote; this is the reader CREATOR uses.
	 */
	public RoadNoInfo(Parcel src){
		roadId = src.readString();
		roadNo = src.readString();
		roadName = src.readString();
		mapType = src.readInt();
		index = src.readInt();
		x = src.readFloat();
		y = src.readFloat();
	}
	
/**
 * Android finds this field by its name CREATOR, so it must stay public, static and final.
 */
public static final Parcelable.Creator<RoadNoInfo> CREATOR = 
			new Parcelable.Creator<RoadNoInfo>() {
		@Override
		public RoadNoInfo createFromParcel(Parcel in) {
			return new RoadNoInfo(in);
		}
		/*
		 * 배열객체생성
		 */
		@Override
		public RoadNoInfo[] newArray(int size) {
			return new RoadNoInfo[size];
		}
	};
}
