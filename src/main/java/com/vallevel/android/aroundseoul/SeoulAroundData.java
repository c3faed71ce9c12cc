/*
 * Reads rows of the aroundseoul table from the highway info database and returns them as
 * AroundSeoulItem objects, picking the direction from the last digit of an id. The constructor
 * opens the database once. getDateSetting appends to a list kept by the object, so callers call
 * setArrayClear between queries or rows pile up.
 */
package com.vallevel.android.aroundseoul;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;

import java.io.IOException;
import java.util.ArrayList;

public class SeoulAroundData {

	private SQLiteDatabase  mSqlite = null;
	private ArrayList<AroundSeoulItem> mArraySeoul;
	private HighwayInfoDBOpenHandler   mDbHandler;

	/**
	 * If opening throws IOException, the database and the list both stay null; getDateSetting then
	 * returns a new empty list, and setArrayClear does nothing.
	 */
	public SeoulAroundData(Context context){	
		try {
			mDbHandler = new HighwayInfoDBOpenHandler(context);
			mSqlite = mDbHandler.getReadableDatabase();
			mArraySeoul = new ArrayList<AroundSeoulItem>();			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public ArrayList<AroundSeoulItem>getDateSetting(String aroundId) {

		String bound = "E";
			
		// The id's last character sets the direction: "A3" parses to 3, odd, so bound is "E"; "A4"
		// parses to 4, even, so "S". A non-digit throws NumberFormatException, and an empty id
		// throws from substring.
		String aroundNumber = aroundId.substring(aroundId.length() -1 );
		int number = Integer.parseInt(aroundNumber);
		Log.d("Koo","aroundNumber = "+number+", aroundId = "+aroundId);
		if((number%2) == 0) {
			bound = "S";
		} else {
			bound = "E";
		}
			
		String sql = "select * from aroundseoul where bound= '"+bound+"'";
		Cursor c;
		if(mSqlite == null) {
			return new ArrayList<AroundSeoulItem>();
		}
		c = mSqlite.rawQuery(sql, null);
		// The do-while reads the row under the cursor before advancing, so moveToFirst must come
		// first for each row to be read once.
		c.moveToFirst();
		 Log.d("Koo","c.getcout= "+c.getCount());		
		if(c.getCount()>0)	{
			do{					
				AroundSeoulItem item = new AroundSeoulItem();
				item.mRoadId = c.getString(c.getColumnIndex("ROAD_ID"));
				item.mBound = c.getString(c.getColumnIndex("BOUND"));
				item.mRoadName = c.getString(c.getColumnIndex("ROAD_NAME"));
				item.mSeq = c.getString(c.getColumnIndex("LINK_SEQ"));
				// "E" rows take their names from the F_NODE_NAME column and "S" rows from
				// T_NODE_NAME.
				if(bound.equals("E")) {
					item.mFName = c.getString(c.getColumnIndex("F_NODE_NAME"));
					item.mTName = c.getString(c.getColumnIndex("F_NODE_NAME"));	
				} else {
					item.mFName = c.getString(c.getColumnIndex("T_NODE_NAME"));
					item.mTName = c.getString(c.getColumnIndex("T_NODE_NAME"));	
				}
					
				mArraySeoul.add(item);						
			}while(c.moveToNext());
			 Log.d("Koo","mArraySeoul = "+mArraySeoul.size());
			
		}
		c.close();
		// Returns the shared list itself, so later calls and setArrayClear change what the caller
		// holds.
		return mArraySeoul;		
	}
	
	public void setArrayClear() {
		if(mArraySeoul!=null) {
			mArraySeoul.clear();
		}
	}
	
}
