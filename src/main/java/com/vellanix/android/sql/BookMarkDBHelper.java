/*
 * Opens the SQLite database "broadbook" at schema version 5. onCreate builds the bookmark table
 * and the broadcheck table of URLs.
 */
package com.vellanix.android.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookMarkDBHelper extends SQLiteOpenHelper {

    public BookMarkDBHelper(Context context) {
        super(context, "broadbook", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE 'broadbook'('_id' INTEGER PRIMARY KEY, 'brdcd' VARCHAR NOT NULL, 'roadname' VARCHAR NOT NULL, 'time' VARCHAR NOT NULL, 'day' NUMBER NOT NULL, 'before' NUMBER NOT NULL, 'alarmid' VARCHAR NOT NULL, 'isactive' NUMBER NOT NULL, 'playtime' NUMBER);");
        db.execSQL("CREATE TABLE 'broadcheck'('_broadurl' VARCHAR NOT NULL);");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them, so all stored bookmarks are
        // lost.
        db.execSQL("DROP TABLE IF EXISTS broadbook");
        db.execSQL("DROP TABLE IF EXISTS broadcheck");
        
        onCreate(db);
    }
}
