package com.vallevel.android.util;

import android.content.Context;

import java.util.ArrayList;

public class SeoulOegwagseonDataArray extends ArrayList{
	public static SeoulOegwagseonDataArray mArrayData;
	/**
	 * A method, not a constructor. It lazily creates and returns one shared instance.
	 */
	public ArrayList SeoulOegwagseonDataArray(Context context) {
		if(mArrayData == null){
			mArrayData = new SeoulOegwagseonDataArray();
		}
		return mArrayData;
	}
	
	public void setData(){
		
	}
}
