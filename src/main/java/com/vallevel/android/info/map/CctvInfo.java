/*
 * Holds one map entry's identifier, road fields, stream URL string, map type, x/y position and
 * zoom level, and lets it be passed between Android components as a Parcelable. writeToParcel
 * flattens the fields into a Parcel, and CREATOR rebuilds an instance through the Parcel
 * constructor, which delegates to readFromParcel.
 */
package com.vallevel.android.info.map;

import android.os.Parcel;
import android.os.Parcelable;

public class CctvInfo implements Parcelable {
	
	public String id;

	public String roadName;
	
	public int mapType;
	
	public float x;
	
	public float y;
	
	public int zoomLevel;
	
	public String roadId;

	public String streamurl;

	public String fNodeName;

	public String roadClass;

	public String roadDesc;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match readFromParcel exactly, because a Parcel is read back by
		// position. A null String is written and read back as null.
		dest.writeString(id);
		dest.writeString(roadName);
		dest.writeInt(mapType);
		dest.writeFloat(x);
		dest.writeFloat(y);
		dest.writeInt(zoomLevel);
		dest.writeString(roadId);
		dest.writeString(streamurl);
		dest.writeString(fNodeName);
		dest.writeString(roadClass);
		dest.writeString(roadDesc);		
		
	}
	
	/**
	 * Reads fields in the same sequence writeToParcel wrote them. A new field must be added at the
	 * same position in both methods.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readString();
		roadName = in.readString();
		mapType = in.readInt();
		x = in.readFloat();
		y = in.readFloat();
		zoomLevel = in.readInt();
		roadId = in.readString();
		streamurl = in.readString();
		fNodeName = in.readString();
		roadClass = in.readString();
		roadDesc = in.readString();
	}
	
	public static final Parcelable.Creator<CctvInfo> CREATOR = new Parcelable.Creator<CctvInfo>() {
		@Override
		public CctvInfo createFromParcel(Parcel in) {
			return new CctvInfo(in);
		}

		@Override
		public CctvInfo[] newArray(int size) {
			return new CctvInfo[size];
		}
	};
	
	public CctvInfo() {
		
	}
	
	public CctvInfo(Parcel src) {
		readFromParcel(src);
	}
}
