/*
 * Creates and versions the notice database holding the ROAD_NOTICE table; SQLiteOpenHelper calls
 * onCreate on first open and onUpgrade when the stored version is below 2.
 */
package com.vallevel.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NoticeDBHelper extends SQLiteOpenHelper{
	private static final String TAG = "NoticeDBHelper";

	public NoticeDBHelper(Context context) {
		super(context, "VallevelNotice.db", null, 2);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "oncreate()");
        db.execSQL("CREATE TABLE IF NOT EXISTS ROAD_NOTICE(id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "noticeSeq TEXT, noticeTitle TEXT, "
				+ "noticeContent TEXT, noticeMainViewUseYN TEXT, noticeDate TEXT, "
				+ "noticeUpdateDate TEXT, noticeKind TEXT, renewDate TEXT, error TEXT, noticeRead INTEGER, "
				+ "noticeImageUrl, noticePromoteVidioA TEXT"
				+ ");");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored notice: going from version 1 to 2, the table is dropped
		// and onCreate rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS ROAD_NOTICE");
		onCreate(db);
	}

}
