/*
 * Opens the app database file Vallevel.db at schema version 3 through SQLiteOpenHelper, which
 * calls onCreate for a new file and onUpgrade when the stored version is lower. onCreate builds
 * the ROAD_FAVORITE table with an autoincrement id and text columns for road, route, one-click and
 * CCTV data. onUpgrade adds the two CCTV columns to tables from older versions.
 */
package com.vallevel.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavoriteDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "FavoriteDBHelper";
    private static final int DB_VERSION = 3;

    public FavoriteDBHelper(Context context) {
        super(context, "Vallevel.db", null, DB_VERSION);
    }

    // データベース初期化
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "oncreate()");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "ROAD_FAVORITE("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "roadType INTEGER, roadTypeName TEXT, roadId TEXT, roadIdE TEXT, "
                + "roadIdS TEXT, roadNo TEXT, roadName TEXT, "
                + "boundEName TEXT, boundSName TEXT, routeFlag TEXT, "
                + "oneclickStart TEXT, oneclickGoal TEXT, "
                + "oneclickRoute TEXT, cctvID TEXT, cctvName TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 and 2 follow the same path, and both columns are added in one step.
        if (oldVersion < DB_VERSION) {
            db.execSQL("ALTER TABLE ROAD_FAVORITE ADD COLUMN cctvID TEXTT");
            db.execSQL("ALTER TABLE ROAD_FAVORITE ADD COLUMN cctvName TEXT");
        }
    }

}
