/*
 * Stores and reads road notices in the ROAD_NOTICE table of the database that NoticeDBHelper
 * opens, converting between table rows and HiwayNoticeValue objects. Each public method gets its
 * own readable or writable database from the helper, runs one query or a loop of writes, and
 * closes the database in a finally block, so the methods can be called in any order but every call
 * reopens the database. Every method except setDeleteData catches and logs its exceptions through
 * LogManager, so callers get 0, "", an empty list or false instead of an error. The database,
 * cursor and ContentValues are instance fields that each call overwrites.
 */
package com.vallevel.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.vallevel.android.notice.HiwayNoticeValue;
import com.vallevel.android.util.LogManager;

import java.util.ArrayList;

public class NoticeDBManager {
    private static final String TAG = NoticeDBManager.class.getSimpleName();

    Context mContext;
    NoticeDBHelper mDBHelper;
    /**
     * Reassigned at the start of every method and closed before it returns, so it never stays open
     * between calls.
     */
    SQLiteDatabase sqliteDatabase;
    /**
     * Set only by the read methods; the write methods still close it in their finally blocks,
     * which affects only a cursor left over from an earlier read.
     */
    Cursor cursor;
    ContentValues contentValues;

    /**
     * Only builds the helper; no database is opened until one of the methods below runs.
     */
    public NoticeDBManager(Context context) {
        mContext = context;
        mDBHelper = new NoticeDBHelper(mContext);
    }

    /*********************************************************************************
     * 선택 : 전체 갯수
     *********************************************************************************/
    public int selectRoadNoticeTotalCount() {
        // Stays 0 when the query throws, so a 0 result can mean either no matching rows or a
        // failed read.
        int result = 0;

        try {
            sqliteDatabase = mDBHelper.getReadableDatabase();
            // The count comes from getCount on a full SELECT, which reads every matching row. The
            // filter keeps notices whose noticeKind contains "A" anywhere, such as "A" or "BA",
            // and SQLite's LIKE also matches a lowercase "a".
            cursor = sqliteDatabase.rawQuery("SELECT * FROM	 ROAD_NOTICE WHERE NOTICEKIND LIKE '%A%' ", null );
            result = cursor.getCount();

        } catch (SQLiteException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } finally {
            // Runs on both success and failure, so the cursor and database are released even when
            // rawQuery or getCount throws.
            if(cursor != null ) {
                cursor.close();
            }
            if(sqliteDatabase != null ) {
                sqliteDatabase.close();
            }
        }

        return result;
    }

    /*********************************************************************************
     * 선택 : 안 읽은 갯수
     *********************************************************************************/
    public int selectRoadNoticeCount() {
        int result = 0;

        try {
            sqliteDatabase = mDBHelper.getReadableDatabase();
            // Unread means noticeRead is 0. Both insert methods and updateRoadNotice write 0, and
            // only updateRoadNoticeRead writes 1, so this count drops as notices are marked read.
            cursor = sqliteDatabase.rawQuery("SELECT * FROM	 ROAD_NOTICE WHERE NOTICEKIND LIKE '%A%' AND   NOTICEREAD = 0", null );
            result = cursor.getCount();

        } catch (SQLiteException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } finally {
            if(cursor != null ) {
                cursor.close();
            }
            if(sqliteDatabase != null ) {
                sqliteDatabase.close();
            }
        }

        return result;
    }

    /*********************************************************************************
     * 선택 : 업데이트 갯수
     *********************************************************************************/
    public int selectRoadNoticeUpdateCount( String noticeSeq, String noticeUpdateDate ) {
        // Counts rows for one notice. With a non-empty date, a result of 1 means the stored row's
        // update date compares lower than the given one. With null or "" the date test is dropped,
        // and the method only reports whether a row with that sequence exists.
        int result = 0;

        // The query is built from pieces, with every value passed as a bound argument, so the
        // WHERE clause and the args list must grow together in the same order.
        StringBuffer sql = new StringBuffer();
        ArrayList<String> args = new ArrayList<>();
        try {
            sql.append("SELECT * ")                                                                        ;
            sql.append("FROM   ROAD_NOTICE ")                                                              ;
            sql.append("WHERE  NOTICESEQ = ? ")                                                            ;
            // String.valueOf turns a null noticeSeq into the text "null", so a null argument
            // matches only a row whose sequence is stored as that text.
            args.add(String.valueOf(noticeSeq));
            if ( noticeUpdateDate != null && !noticeUpdateDate.equals("")  ) {
                // The < test compares the stored value with the argument as SQLite orders them, so
                // both dates must use the same format for "older" to come out right.
                sql.append("AND    NOTICEUPDATEDATE < ? ")                                                 ;
                args.add(noticeUpdateDate);
            }
            sqliteDatabase = mDBHelper.getReadableDatabase();

            cursor = sqliteDatabase.rawQuery(sql.toString(), args.toArray(new String[0]) );
            result = cursor.getCount();

        } catch (SQLiteException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } finally {
            if(cursor != null ) {
                cursor.close();
            }
            if(sqliteDatabase != null ) {
                sqliteDatabase.close();
            }
        }

        return result;
    }

    /*********************************************************************************
     * 선택  RenewDate
     *********************************************************************************/
    public String selectRoadRenewDate() {
        // "" is returned only if the query throws; a successful query can return null instead (see
        // below).
        String result = "";

        try {
            sqliteDatabase = mDBHelper.getReadableDatabase();
            // MAX always yields exactly one row, so the loop below runs once. When no notice of
            // kind A exists, MAX is NULL, getString returns null, and the method returns null
            // rather than "".
            cursor = sqliteDatabase.rawQuery("SELECT MAX(renewDate) renewDate FROM	 ROAD_NOTICE WHERE NOTICEKIND LIKE '%A%' ", null );

            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("renewDate");
                result = cursor.getString(columnIndex);
            }
        } catch (SQLiteException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } finally {
            if(cursor != null ) {
                cursor.close();
            }
            if(sqliteDatabase != null ) {
                sqliteDatabase.close();
            }
        }

        return result;
    }


    /*********************************************************************************
     * 선택
     *********************************************************************************/
    public ArrayList<HiwayNoticeValue> selectNoticeList() {
        // Every ROAD_NOTICE row is returned regardless of noticeKind. Without an ORDER BY, the
        // list order is whatever SQLite produces.
        ArrayList<HiwayNoticeValue> list = new ArrayList<>();

        try {
            sqliteDatabase = mDBHelper.getReadableDatabase();
            cursor = sqliteDatabase.rawQuery("SELECT * FROM ROAD_NOTICE ", null );
            Log.d("Han", "cursor.getCount = " + cursor.getCount());
            // Each row becomes one HiwayNoticeValue. The inner loop walks the result's column
            // names and copies only the names listed below into setters, so other columns, such as
            // an id, are ignored.
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                String[] columns = cursor.getColumnNames();
                HiwayNoticeValue dataSearch = new HiwayNoticeValue();
                for (int i = 0; i < columnCount; i++) {
                    // Each column is looked up again by name, which gives the same index as i. A
                    // setter is skipped when its column is missing from the table, leaving that
                    // field at its default.
                    int columnIndex = -1;

                    if (columns[i].equals("noticeSeq")) {
                        columnIndex = cursor.getColumnIndex("noticeSeq");
                        String noticeSeq = cursor.getString(columnIndex);
                        dataSearch.setNoticeSeq(noticeSeq);
                    } else if (columns[i].equals("noticeTitle")) {
                        columnIndex = cursor.getColumnIndex("noticeTitle");
                        String noticeTitle = cursor.getString(columnIndex);
                        dataSearch.setNoticeTitle(noticeTitle);
                    } else if (columns[i].equals("noticeContent")) {
                        columnIndex = cursor.getColumnIndex("noticeContent");
                        String noticeContent = cursor.getString(columnIndex);
                        dataSearch.setNoticeContent(noticeContent);
                    }

                    else if (columns[i].equals("noticeMainViewUseYN")) {
                        columnIndex = cursor.getColumnIndex("noticeMainViewUseYN");
                        String noticeMainViewUseYN = cursor.getString(columnIndex);
                        dataSearch.setNoticeMainViewUseYN(noticeMainViewUseYN);
                    } else if (columns[i].equals("noticeDate")) {
                        columnIndex = cursor.getColumnIndex("noticeDate");
                        String noticeDate = cursor.getString(columnIndex);
                        dataSearch.setNoticeDate(noticeDate);
                    } else if (columns[i].equals("noticeUpdateDate")) {
                        columnIndex = cursor.getColumnIndex("noticeUpdateDate");
                        String noticeUpdateDate = cursor.getString(columnIndex);
                        dataSearch.setNoticeUpdateDate(noticeUpdateDate);
                    } else if (columns[i].equals("noticeKind")) {
                        columnIndex = cursor.getColumnIndex("noticeKind");
                        String noticeKind = cursor.getString(columnIndex);
                        dataSearch.setNoticeKind(noticeKind);
                    } else if (columns[i].equals("renewDate")) {
                        columnIndex = cursor.getColumnIndex("renewDate");
                        String renewDate = cursor.getString(columnIndex);
                        dataSearch.setRenewDate(renewDate);
                    } else if (columns[i].equals("error")) {
                        columnIndex = cursor.getColumnIndex("error");
                        String error = cursor.getString(columnIndex);
                        dataSearch.setError(error);
                    } else if (columns[i].equals("noticeRead")) {
                        // noticeRead is the only column read as an int: 0 for unread and 1 for
                        // read, matching the values the write methods store.
                        columnIndex = cursor.getColumnIndex("noticeRead");
                        int noticeRead = cursor.getInt(columnIndex);
                        dataSearch.setNoticeRead(noticeRead);
                    } else if (columns[i].equals("noticePromoteVidioA")) {
                        columnIndex = cursor.getColumnIndex("noticePromoteVidioA");
                        String noticePromoteVidioA = cursor.getString(columnIndex);
                        dataSearch.setNoticePromoteVidioA(noticePromoteVidioA);
                    } else if (columns[i].equals("noticeImageUrl")) {
                        columnIndex = cursor.getColumnIndex("noticeImageUrl");
                        String noticeImageUrl = cursor.getString(columnIndex);
                        dataSearch.setNoticeImageUrl(noticeImageUrl);
                    }
                }
                list.add(dataSearch);
            }
            // The cursor is closed early on success; closing it again in the finally block has no
            // further effect.
            cursor.close();
        } catch (SQLiteException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e) );
        } finally {
            if(cursor != null ) {
                cursor.close();
            }
            if(sqliteDatabase != null ) {
                sqliteDatabase.close();
            }
        }

        return list;
    }


    /*********************************************************************************
     * 입력
     *********************************************************************************/
    public void insertRoadNotice( ArrayList<HiwayNoticeValue> data ) {
        // A null or empty list returns at once without opening the database.
        if ( data != null && data.size() > 0 ) {
            try {
                sqliteDatabase = mDBHelper.getWritableDatabase();

                // Each notice is a separate insert with no transaction around the loop. If an
                // exception stops the loop partway, the rows already inserted stay stored.
                // SQLiteDatabase.insert reports a rejected row by returning -1, which is not
                // checked here, so the loop goes on to the next notice.
                for (int i = 0; i < data.size(); i++) {
                    HiwayNoticeValue  notice = data.get(i);

                    contentValues = new ContentValues();
                    contentValues.put( "noticeSeq",             notice.getNoticeSeq()                 );
                    contentValues.put( "noticeTitle",           notice.getNoticeTitle()               );
                    contentValues.put( "noticeContent",         notice.getNoticeContent()             );
                    contentValues.put( "noticeMainViewUseYN",   notice.getNoticeMainViewUseYN()       );
                    contentValues.put( "noticeDate",            notice.getNoticeDate()                );
                    contentValues.put( "noticeUpdateDate",      notice.getNoticeUpdateDate()          );
                    contentValues.put( "noticeKind",            notice.getNoticeKind()                );
                    contentValues.put( "renewDate",             notice.getRenewDate()                 );
                    contentValues.put( "error",                 notice.getError()                     );
                    // New notices always start unread, whatever the incoming object holds, so they
                    // appear in selectRoadNoticeCount.
                    contentValues.put( "noticeRead",            0                                     );
                    // noticeImageUrl is not written here, unlike the single-notice overload below,
                    // so rows inserted through this list version keep that column's default.
                    contentValues.put( "noticePromoteVidioA",   notice.getNoticePromoteVidioA() );

                    sqliteDatabase.insert("ROAD_NOTICE", null, contentValues );
                }
            } catch ( SQLiteException e ) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } catch ( Exception e ) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } finally {
                if(cursor != null ) {
                    cursor.close();
                }
                if(sqliteDatabase != null ) {
                    sqliteDatabase.close();
                }
            }
        }
    }


    /**
     * Same as the list version, but for one notice, and it also stores noticeImageUrl. A null
     * argument does nothing.
     */
    public void insertRoadNotice( HiwayNoticeValue data ) {
        if (data != null ) {
            try {
                sqliteDatabase = mDBHelper.getWritableDatabase();

                contentValues = new ContentValues();
                contentValues.put( "noticeSeq",             data.getNoticeSeq()                 );
                contentValues.put( "noticeTitle",           data.getNoticeTitle()               );
                contentValues.put( "noticeContent",         data.getNoticeContent()             );
                contentValues.put( "noticeMainViewUseYN",   data.getNoticeMainViewUseYN()       );
                contentValues.put( "noticeDate",            data.getNoticeDate()                );
                contentValues.put( "noticeUpdateDate",      data.getNoticeUpdateDate()          );
                contentValues.put( "noticeKind",            data.getNoticeKind()                );
                contentValues.put( "renewDate",             data.getRenewDate()                 );
                contentValues.put( "error",                 data.getError()                     );
                contentValues.put( "noticeRead",            0                              );
                contentValues.put( "noticePromoteVidioA",   data.getNoticePromoteVidioA() );
                contentValues.put( "noticeImageUrl",   data.getNoticeImageUrl() );

                sqliteDatabase.insert("ROAD_NOTICE", null, contentValues );

            } catch ( SQLiteException e ) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } catch ( Exception e ) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } finally {
                if(cursor != null ) {
                    cursor.close();
                }
                if(sqliteDatabase != null ) {
                    sqliteDatabase.close();
                }
            }
        }
    }


    /*********************************************************************************
     * 업데이트
     *********************************************************************************/
    public void updateRoadNotice( HiwayNoticeValue data ) {
        // Overwrites the row whose noticeSeq matches. If no row matches, the update changes
        // nothing and no row is added.
        if (data != null ) {
            try {
                sqliteDatabase = mDBHelper.getWritableDatabase();

                contentValues = new ContentValues();
                contentValues.put( "noticeTitle",           data.getNoticeTitle()               );
                contentValues.put( "noticeContent",         data.getNoticeContent()             );
                contentValues.put( "noticeMainViewUseYN",   data.getNoticeMainViewUseYN()       );
                contentValues.put( "noticeDate",            data.getNoticeDate()                );
                contentValues.put( "noticeUpdateDate",      data.getNoticeUpdateDate()          );
                contentValues.put( "noticeKind",            data.getNoticeKind()                );
                contentValues.put( "renewDate",             data.getRenewDate()                 );
                contentValues.put( "error",                 data.getError()                     );
                // Writing 0 makes a changed notice unread again, even if the user had already
                // opened it.
                contentValues.put( "noticeRead",            0                                   );
                // noticeSeq is not changed because it is the key, and noticeImageUrl is left as
                // stored because it is not in this update.
                contentValues.put( "noticePromoteVidioA",   data.getNoticePromoteVidioA()       );

                String whereClause = "noticeSeq = ?" ;
                String[] whereArgs = new String [] { data.getNoticeSeq() };

                sqliteDatabase.update("ROAD_NOTICE", contentValues, whereClause, whereArgs);

            } catch ( SQLiteException e ) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } catch ( Exception e ) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } finally {
                if(cursor != null ) {
                    cursor.close();
                }
                if(sqliteDatabase != null ) {
                    sqliteDatabase.close();
                }
            }
        }

    }

    /*********************************************************************************
     * 업데이트
     *********************************************************************************/
    public void updateRoadNoticeRead( String noticeSeq ) {
        // Sets noticeRead to 1 for every row with this sequence. This takes the notice out of
        // selectRoadNoticeCount but leaves it in selectRoadNoticeTotalCount.
        try {
            sqliteDatabase = mDBHelper.getWritableDatabase();

            contentValues = new ContentValues();
            contentValues.put( "noticeRead",            1                               );


            String whereClause = "noticeSeq = ?" ;
            String[] whereArgs = new String [] { noticeSeq };

            sqliteDatabase.update("ROAD_NOTICE", contentValues, whereClause, whereArgs);

        } catch ( SQLiteException e ) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch ( Exception e ) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } finally {
            if(cursor != null ) {
                cursor.close();
            }
            if(sqliteDatabase != null ) {
                sqliteDatabase.close();
            }
        }

    }
    /*********************************************************************************
     * 삭제
     ********************************************************************************/
    public boolean deleteRoadNotice( String noticeSeq ) {
        // execSQL does not report how many rows it removed, so true means only that no exception
        // was thrown, even when no row had that sequence.
        boolean result = false;

        StringBuffer sql ;
        try {
            sqliteDatabase = mDBHelper.getWritableDatabase();

            sql = new StringBuffer();
            sql.append("DELETE FROM ROAD_NOTICE WHERE ");
            sql.append(" NOTICESEQ = ? ");
            // String.valueOf turns a null sequence into the text "null", just as in
            // selectRoadNoticeUpdateCount.
            sqliteDatabase.execSQL(sql.toString(), new Object[] { String.valueOf(noticeSeq) });

            result = true;

        } catch ( SQLiteException e ) {
            LogManager.getInstance().d( TAG, Log.getStackTraceString( e ));
        } catch (SQLException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString( e ));
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString( e ));
        } finally {
            if(sqliteDatabase != null ) {
                sqliteDatabase.close();
            }
        }

        return result;
    }

    /**
     * Empties ROAD_NOTICE with one delete per id read from a full scan. There is no try block
     * here, so SQL errors reach the caller instead of being logged.
     */
    public void setDeleteData() {
        sqliteDatabase = mDBHelper.getReadableDatabase();
        String sql = "select * from ROAD_NOTICE";
        Cursor c = sqliteDatabase.rawQuery(sql, null);
        Log.d("Han","ROAD_NOTICE c = " + c.getCount());

        // The count check keeps moveToFirst and the do-while from reading a row on an empty table.
        // For three rows, it deletes the id of each row in turn and then stops when moveToNext
        // returns false.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                String id = c.getString(c.getColumnIndex("id"));
                sqliteDatabase.delete("ROAD_NOTICE", "id = " + id, null);

            } while (c.moveToNext());
        }

        c.close();
        sqliteDatabase.close();
    }
}
