/*
 * Creates the local database for one-click routes, with a table of recent start and end pairs that
 * carry a favorite flag and a table of favorite pairs.
 */
package com.vallevel.android.oneclick;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OneClickLatelyFavoriteSqlite extends SQLiteOpenHelper{

	public OneClickLatelyFavoriteSqlite(Context context) {
		super(context, "latelyfavorte", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'oneclick_lately'('_id' INTEGER PRIMARY KEY, 'startname' VARCHAR NOT NULL, 'endname' VARCHAR NOT NULL, 'favoriteCheck' NUMBER NOT NULL);";
		db.execSQL(sql);
		
		String sql2 = "CREATE TABLE 'oneclick_favorite'('_id' INTEGER PRIMARY KEY, 'startname' VARCHAR NOT NULL, 'endname' VARCHAR NOT NULL);";
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and builds them again, so all stored routes are
		// lost.
		db.execSQL("DROP TABLE IF EXISTS oneclick_lately");
		db.execSQL("DROP TABLE IF EXISTS oneclick_favorite");
		onCreate(db);
	}
}
