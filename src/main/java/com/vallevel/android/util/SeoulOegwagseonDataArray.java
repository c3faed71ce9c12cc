/*
 * Raw ArrayList subclass with one static shared instance; getInstance is an instance method and
 * ignores its Context argument.
 */
package com.vallevel.android.util;

import android.content.Context;

import java.util.ArrayList;

public class SeoulOegwagseonDataArray extends ArrayList{
	public static SeoulOegwagseonDataArray mArrayData;
	/**
	 * Lazily creates and returns one shared instance.
	 */
	public ArrayList getInstance(Context context) {
		if(mArrayData == null){
			mArrayData = new SeoulOegwagseonDataArray();
		}
		return mArrayData;
	}
	
	public void setData(){
		
	}
}
