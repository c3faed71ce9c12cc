/*
 * Keeps one process-wide list of map points, created on the first getInstance call; the popup
 * reads its entry by index, so entries must be added first.
 */
package com.vallevel.android.info.map;

import java.util.ArrayList;

public class MapDataArray extends ArrayList<Object>{
	
	public static MapDataArray mArrayList = null;
	
	public static MapDataArray getInstance(){
		if (mArrayList == null) {
			mArrayList = new MapDataArray();
		}
		return mArrayList;
	}
	
	/**
	 * Each map* method works on the static instance, which is this object whenever it came from
	 * getInstance.
	 */
	public void mapAdd(Object object){
		mArrayList.add(object);
	}
	
	public void mapRemove(int i) {
		mArrayList.remove(i);
	}
	
	public void mapClear(){
		mArrayList.clear();
	}
	
	public Object mapGet(int i){
		return mArrayList.get(i);
	}
}
