/*
 * Defines the SQLite database "roadpluspushdb" with one table, unexpectedalarm. Each row holds a
 * road segment, its names, direction and type, a start and end time, and one NUMBER column for
 * each weekday. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored
 * version is older than 7. The upgrade drops the table and recreates it, so raising the version
 * erases all stored rows.
 */
package com.vallevel.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 7;
	public static final String DB_NAME = "roadpluspushdb";
	
	public PushDBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// roadid is UNIQUE, so a second row with the same roadid is rejected. Every other column
		// except _id is NOT NULL.
		db.execSQL(
				"CREATE TABLE 'unexpectedalarm'(" +
				"'_id' INTEGER PRIMARY KEY, " +
				"'roadid' VARCHAR UNIQUE, " +
				"'roadname' VARCHAR NOT NULL, " +
				"'start' VARCHAR NOT NULL, " +
				"'end' VARCHAR NOT NULL, " +
				"'fromname' VARCHAR NOT NULL, " +
				"'toname' VARCHAR NOT NULL, " +
				"'bound' VARCHAR NOT NULL, " +
				"'type' VARCHAR NOT NULL, " +								
				"'starttime' VARCHAR NOT NULL, " +
				"'endtime' VARCHAR NOT NULL, " +		
				"'mon' NUMBER NOT NULL, " +
				"'tue' NUMBER NOT NULL, " +		
				"'wed' NUMBER NOT NULL, " +
				"'thu' NUMBER NOT NULL, " +
				"'fri' NUMBER NOT NULL, " +
				"'sat' NUMBER NOT NULL, " +
				"'sun' NUMBER NOT NULL" +
				");");
		      

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS unexpectedalarm");
		onCreate(db);
	}

}
