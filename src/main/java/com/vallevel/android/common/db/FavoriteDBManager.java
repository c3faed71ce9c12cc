/*
 * Stores, counts, lists and removes favorite entries in the ROAD_FAVORITE table of the database
 * obtained from FavoriteDBHelper. Each public method gets its own database handle, runs one query
 * or write, and closes the handle in finally, so callers need no open or close step. The handle,
 * cursor and ContentValues are instance fields that every call reassigns, so calls on one instance
 * should not overlap. The kind of favorite is held in roadType, and the count methods and
 * deleteRoadFavorite identify a favorite by largely the same key columns for each kind. Except in
 * setDeleteData, exceptions are caught and logged, and the caller then sees a zero count, a
 * partial or empty list, or false.
 */
package com.vallevel.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.info.HiwayInfoFavoriteValue;
import com.vallevel.android.util.LogManager;

import java.util.ArrayList;

public class FavoriteDBManager {
	private static final String TAG = FavoriteDBManager.class.getSimpleName();
	Context mContext;
	FavoriteDBHelper mDBHelper;
	/**
	 * Each method assigns a fresh handle here and closes it in its finally block before returning.
	 */
	SQLiteDatabase sqliteDatabase;
	ContentValues contentValues;
	/**
	 * Holds the most recent query's cursor; insertRoadFavorite's finally also closes whatever
	 * cursor is still stored here.
	 */
	Cursor cursor;
	
	
	/**
	 * Only creates the helper; each method obtains its database from it on demand.
	 */
	public FavoriteDBManager(Context context) {
		this.mContext = context;
		mDBHelper = new FavoriteDBHelper(mContext);
	}
	
	//고속도로 즐겨찾기 카운트
	public int selectRoadFavoriteCount(int roadType, String roadIdE, String roadIdS, String routeFlag) {
		// Both catch blocks only log, so cnt stays 0 and a database error reads the same as no
		// matching favorite.
		int cnt = 0;
		try {
			sqliteDatabase = mDBHelper.getReadableDatabase();
			// String.valueOf turns a null String into the text "null", so a null roadIdE matches
			// only rows that stored that text, never SQL NULL.
			cursor = sqliteDatabase.rawQuery(
					
					  "SELECT roadType, roadTypeName, roadId, roadIdE, roadIdS, \t\t roadNo, roadName, boundEName, boundSName, routeFlag FROM\t ROAD_FAVORITE WHERE  roadType = ?"
					+" AND    roadIdE = ?"
					+" AND    roadIdS = ?"
					+" AND    routeFlag = ? "
					
					
					, new String[] { String.valueOf(roadType), String.valueOf(roadIdE), String.valueOf(roadIdS), String.valueOf(routeFlag) });

			// Only the number of matching rows is used; the selected columns are never read.
			cnt = cursor.getCount();
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			// Closing in finally releases the cursor and handle on success and after a caught
			// error alike.
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
		return cnt;
	}
	
	//고속도로 즐겨찾기 카운트
	public int selectNewsFavoriteCount(int roadType, String roadNo, String routeFlag) {
		int cnt = 0;
		try {
			sqliteDatabase = mDBHelper.getReadableDatabase();
			// Matches on roadType, roadNo and routeFlag, the same key deleteRoadFavorite uses for
			// NEWS_ACTIVITY and GAS_ACTIVITY.
			cursor = sqliteDatabase.rawQuery(
					
					  "SELECT roadType, roadTypeName, roadId, roadIdE, roadIdS, \t\t roadNo, roadName, boundEName, boundSName, routeFlag FROM\t ROAD_FAVORITE WHERE  roadType = ?"
					+" AND    roadNo = ?"
					+" AND    routeFlag = ? "
					
					
					, new String[] { String.valueOf(roadType), String.valueOf(roadNo), String.valueOf(routeFlag) });

			cnt = cursor.getCount();
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
		return cnt;
	}
	
	//고속도로 즐겨찾기 카운트
	public int selectNewsSortFavoriteCount(int roadType, String roadName, String routeFlag) {
		int cnt = 0;
		try {
			sqliteDatabase = mDBHelper.getReadableDatabase();
			// Matches on roadName instead of roadNo, like the NEWS_SORT_ACTIVITY branch of
			// deleteRoadFavorite; SELECT * is enough because only getCount is used.
			cursor = sqliteDatabase.rawQuery(
					"SELECT * FROM\t ROAD_FAVORITE WHERE  roadType = ?"
					+" AND  \t roadName = ?"
					+" AND    routeFlag = ? "
					, new String[] { String.valueOf(roadType), String.valueOf(roadName), String.valueOf(routeFlag) });

			cnt = cursor.getCount();
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
		return cnt;
	}
	
	
	

	
	//주유소 즐겨찾기 카운트
	public int selectGasFavoriteCount(int roadType, String roadNo, String routeFlag) {
		int cnt = 0;
		try {
			sqliteDatabase = mDBHelper.getReadableDatabase();
			// This query is identical to selectNewsFavoriteCount's, so news and gas favorites are
			// told apart only by the roadType value passed in.
			cursor = sqliteDatabase.rawQuery(
					
					  "SELECT roadType, roadTypeName, roadId, roadIdE, roadIdS, \t\t roadNo, roadName, boundEName, boundSName, routeFlag FROM\t ROAD_FAVORITE WHERE  roadType = ?"
					+" AND    roadNo = ?"
					+" AND    routeFlag = ? "
					
					
					, new String[] { String.valueOf(roadType), String.valueOf(roadNo), String.valueOf(routeFlag) });

			cnt = cursor.getCount();
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
		return cnt;
	}
	
	//원클릭 즐겨찾기 카운트
	public int selectOneClickFavoriteCount(int roadType, String roadTypeName, String start, String goal) {
		int cnt = 0;
		try {
			sqliteDatabase = mDBHelper.getReadableDatabase();
			// Adds roadTypeName to the filter, whereas the OneClick_ACTIVITY delete branch matches
			// on roadType, start and goal only.
			cursor = sqliteDatabase.rawQuery(
					  "SELECT oneclickStart, oneclickRoute, oneclickGoal FROM\t ROAD_FAVORITE WHERE  roadType = ?"
					+" AND    roadTypeName =  ? "
					+"AND    oneclickStart = ? "
					+"AND    oneclickGoal = ? "
					, new String[] { String.valueOf(roadType), String.valueOf(roadTypeName), String.valueOf(start), String.valueOf(goal) });

			cnt = cursor.getCount();
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
		return cnt;
	}
	
	//cctv즐겨찾기 카운트
	public int selectCctvFavoriteCount(int roadType, String roadNo, String routeFlag, String cctvID) {
		int cnt = 0;
		try {
			sqliteDatabase = mDBHelper.getReadableDatabase();
			// cctvID is added to the roadNo and routeFlag key, matching the CCTV_ACTIVITY and
			// CCTV_K_ACTIVITY delete branches.
			cursor = sqliteDatabase.rawQuery(
					
					  "SELECT roadType, roadTypeName, roadId, roadIdE, roadIdS, \t\t roadNo, roadName, boundEName, boundSName, routeFlag, cctvID, cctvName FROM\t ROAD_FAVORITE WHERE  roadType = ?"
					+" AND    roadNo = ?"
					+" AND    routeFlag = ? "
					+"AND    cctvID = ? "
					
					
					, new String[] { String.valueOf(roadType), String.valueOf(roadNo), String.valueOf(routeFlag), String.valueOf(cctvID) });

			cnt = cursor.getCount();
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
		return cnt;
	}
	
	
	
	//고속도로 즐겨찾기 List 조회
	public ArrayList<HiwayInfoFavoriteValue> selectRoadFavoriteList() {
		// Created before the try, so the method returns a list rather than null even when the
		// query fails.
		ArrayList<HiwayInfoFavoriteValue> valueArray = new ArrayList<HiwayInfoFavoriteValue>();
		String favoriteFlag = "";
		try {
			sqliteDatabase = mDBHelper.getReadableDatabase();
			
			// Null projection, selection and ordering return every column of every row, whatever
			// the favorite kind.
			cursor = sqliteDatabase.query("ROAD_FAVORITE", null, null, null, null, null, null);

			// One HiwayInfoFavoriteValue is built per row; columns with no matching name test,
			// such as the id column, are skipped.
			while (cursor.moveToNext()) {
				int columnSize = cursor.getColumnCount();
				String[] columnArray = cursor.getColumnNames();
				HiwayInfoFavoriteValue value = new HiwayInfoFavoriteValue();
				// Columns are matched by name rather than position, so the mapping does not depend
				// on the table's column order.
				for (int i = 0; i < columnSize; i++) {
					
					if(columnArray[i].equals("roadType")){
						int index = cursor.getColumnIndex("roadType");
						int roadType = cursor.getInt(index);
						value.setRoadType(roadType);
					}
					
					if(columnArray[i].equals("roadTypeName")){
						int index = cursor.getColumnIndex("roadTypeName");
						// getString returns null for a NULL column, so fields a kind never filled
						// stay null on the value object.
						String roadTypeName = cursor.getString(index);
						value.setRoadTypeName(roadTypeName);
					}
					
					if(columnArray[i].equals("roadId")){
						int index = cursor.getColumnIndex("roadId");
						String roadId = cursor.getString(index);
						value.setRoadId(roadId);
					}
					
					if(columnArray[i].equals("roadIdE")){
						int index = cursor.getColumnIndex("roadIdE");
						String roadIdE = cursor.getString(index);
						value.setRoadIdE(roadIdE);
					}
					
					if(columnArray[i].equals("roadIdS")){
						int index = cursor.getColumnIndex("roadIdS");
						String roadIdS = cursor.getString(index);
						value.setRoadIdS(roadIdS);
					}
					
					if(columnArray[i].equals("roadNo")){
						int index = cursor.getColumnIndex("roadNo");
						String roadNo = cursor.getString(index);
						value.setRoadNo(roadNo);
					}
					
					if(columnArray[i].equals("roadName")){
						int index = cursor.getColumnIndex("roadName");
						String roadName = cursor.getString(index);
						value.setRoadName(roadName);
					}
					
					if(columnArray[i].equals("boundEName")){
						int index = cursor.getColumnIndex("boundEName");
						String boundEName = cursor.getString(index);
						value.setBoundEName(boundEName);
					}
					
					if(columnArray[i].equals("boundSName")){
						int index = cursor.getColumnIndex("boundSName");
						String boundSName = cursor.getString(index);
						value.setBoundSName(boundSName);
					}
					
					if(columnArray[i].equals("routeFlag")){
						int index = cursor.getColumnIndex("routeFlag");
						String routeFlag = cursor.getString(index);
						value.setRouteFlag(routeFlag);
						favoriteFlag = routeFlag;
					}
					
					if(columnArray[i].equals("oneclickStart")){
						int index = cursor.getColumnIndex("oneclickStart");
						String oneStart = cursor.getString(index);
						value.setStartNm(oneStart);
					}
					
					if(columnArray[i].equals("oneclickRoute")){
						int index = cursor.getColumnIndex("oneclickRoute");
						String oneRoute = cursor.getString(index);
						value.setRouteNm(oneRoute);
					}
					
					if(columnArray[i].equals("oneclickGoal")){
						int index = cursor.getColumnIndex("oneclickGoal");
						String oneGoal = cursor.getString(index);
						value.setGoalNm(oneGoal);
					}
					
					if(columnArray[i].equals("cctvID")){
						int index = cursor.getColumnIndex("cctvID");
						String cctvID = cursor.getString(index);
						value.setCctvID(cctvID);
					}
					
					if(columnArray[i].equals("cctvName")){
						int index = cursor.getColumnIndex("cctvName");
						String cctvName = cursor.getString(index);
						value.setCctvName(cctvName);
					}
				}
				if(favoriteFlag.equals("E") || !favoriteFlag.equals("S")){
				}
				// Every row is added, whatever its routeFlag.
				valueArray.add(value);
			}
			cursor.deactivate();
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}

		// If a later row throws, the rows already added are still returned; an error before the
		// first row gives an empty list.
		return valueArray;
	}
	
	/**
	 * Writes all fifteen columns as one new row, including those the given kind does not use;
	 * there is no duplicate check here, so inserting the same favorite twice yields two rows.
	 */
	public void insertRoadFavorite(int roadType, String roadTypeName, String roadId, String roadIdE, String roadIdS, String roadNo, String roadName, String boundEName, String boundSName, String routeFlag, String start, String route, String goal, String cctvID, String cctvName) {
			try {
				sqliteDatabase = mDBHelper.getWritableDatabase();
	
				contentValues = new ContentValues();
				contentValues.put("roadType", roadType);
				contentValues.put("roadTypeName", roadTypeName);
				contentValues.put("roadId", roadId);
				contentValues.put("roadIdE", roadIdE);
				contentValues.put("roadIdS", roadIdS);
				contentValues.put("roadNo", roadNo);
				contentValues.put("roadName", roadName);
				contentValues.put("boundEName", boundEName);
				contentValues.put("boundSName", boundSName);
				contentValues.put("routeFlag", routeFlag);
				contentValues.put("oneclickStart", start);
				contentValues.put("oneclickRoute", route);
				contentValues.put("oneclickGoal", goal);
				contentValues.put("cctvID", cctvID);
				contentValues.put("cctvName", cctvName);
	
				// The row id returned by insert is not read, so the caller gets no result telling
				// whether a row was written.
				sqliteDatabase.insert("ROAD_FAVORITE", null, contentValues);
	
			} catch (SQLException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				// Returning here still runs finally, so the handle is closed on failure too.
				return;
			} catch (Exception e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				return;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (sqliteDatabase != null) {
					sqliteDatabase.close();
				}
			}
		
	}

	
	/**
	 * Chooses the key columns from value's roadType and deletes every row matching them; returns
	 * true unless an exception is thrown.
	 */
	public boolean deleteRoadFavorite(HiwayInfoFavoriteValue value) {
		boolean resultVal = true;
		String deleteQuery = "";
		String[] deleteArgs = new String[0];
		try {
			sqliteDatabase = mDBHelper.getWritableDatabase();

			// INFO and INFO_K match on roadIdE, roadIdS and routeFlag; NEWS and GAS on roadNo and
			// routeFlag; CCTV and CCTV_K add cctvID; NEWS_SORT uses roadName; OneClick uses the
			// start and goal names.
			if(value.getRoadType() == AppManager.INFO_ACTIVITY){
				deleteQuery =  "DELETE FROM ROAD_FAVORITE WHERE roadType = ?"
						+ " AND roadIdE = ?"
						+ " AND roadIdS = ?"
						+ " AND routeFlag = ? ";
				deleteArgs = new String[] { String.valueOf(value.getRoadType()), String.valueOf(value.getRoadIdE()), String.valueOf(value.getRoadIdS()), String.valueOf(value.getRouteFlag()) };
			}else if(value.getRoadType() == AppManager.NEWS_ACTIVITY){
				deleteQuery =  "DELETE FROM ROAD_FAVORITE WHERE roadType = ?"
						+ " AND roadNo = ?"
						+ " AND routeFlag = ? ";
				deleteArgs = new String[] { String.valueOf(value.getRoadType()), String.valueOf(value.getRoadNo()), String.valueOf(value.getRouteFlag()) };
			}else if(value.getRoadType() == AppManager.GAS_ACTIVITY){
				deleteQuery =  "DELETE FROM ROAD_FAVORITE WHERE roadType = ?"
						+ " AND roadNo = ?"
						+ " AND routeFlag = ? ";
				deleteArgs = new String[] { String.valueOf(value.getRoadType()), String.valueOf(value.getRoadNo()), String.valueOf(value.getRouteFlag()) };
			}else if(value.getRoadType() == AppManager.OneClick_ACTIVITY){ //원클릭
				deleteQuery =  "DELETE FROM ROAD_FAVORITE WHERE roadType = ?"
						+ " AND oneclickStart = ?"
						+ " AND oneclickGoal = ? ";
				deleteArgs = new String[] { String.valueOf(value.getRoadType()), String.valueOf(value.getStartNm()), String.valueOf(value.getGoalNm()) };
			}else if(value.getRoadType() == AppManager.CCTV_ACTIVITY){
				deleteQuery =  "DELETE FROM ROAD_FAVORITE WHERE roadType = ?"
						+ " AND roadNo = ?"
						+ " AND routeFlag = ?"
						+ " AND cctvID = ? ";
				deleteArgs = new String[] { String.valueOf(value.getRoadType()), String.valueOf(value.getRoadNo()), String.valueOf(value.getRouteFlag()), String.valueOf(value.getCctvID()) };
			}else if(value.getRoadType() == AppManager.INFO_K_ACTIVITY){
				deleteQuery =  "DELETE FROM ROAD_FAVORITE WHERE roadType = ?"
						+ " AND roadIdE = ?"
						+ " AND roadIdS = ?"
						+ " AND routeFlag = ? ";
				deleteArgs = new String[] { String.valueOf(value.getRoadType()), String.valueOf(value.getRoadIdE()), String.valueOf(value.getRoadIdS()), String.valueOf(value.getRouteFlag()) };
			}else if(value.getRoadType() == AppManager.CCTV_K_ACTIVITY){
				deleteQuery =  "DELETE FROM ROAD_FAVORITE WHERE roadType = ?"
						+ " AND roadNo = ?"
						+ " AND routeFlag = ?"
						+ " AND cctvID = ? ";
				deleteArgs = new String[] { String.valueOf(value.getRoadType()), String.valueOf(value.getRoadNo()), String.valueOf(value.getRouteFlag()), String.valueOf(value.getCctvID()) };
			}else if(value.getRoadType() == AppManager.NEWS_SORT_ACTIVITY){
				deleteQuery =  "DELETE FROM ROAD_FAVORITE WHERE roadType = ?"
						+ " AND roadName = ?"
						+ " AND routeFlag = ? ";
				deleteArgs = new String[] { String.valueOf(value.getRoadType()), String.valueOf(value.getRoadName()), String.valueOf(value.getRouteFlag()) };
			}

			// execSQL returns no count of affected rows, so a delete that matched nothing still
			// leaves resultVal true.
			sqliteDatabase.execSQL( deleteQuery, deleteArgs );
			
			
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			resultVal = false;
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			// A null value fails at getRoadType, lands in this catch and also yields false.
			resultVal = false;
		} finally {
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
		return resultVal;
	}
	
	
	//즐겨찾기 전체 카운트
		public int selectFavoriteCount() {
			int cnt = 0;
			try {
				sqliteDatabase = mDBHelper.getReadableDatabase();
				// Counts all favorites of every kind, with no filter.
				cursor = sqliteDatabase.rawQuery(
						"SELECT * FROM\t ROAD_FAVORITE "
						, null);

				cnt = cursor.getCount();
			} catch (SQLException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} catch (Exception e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (sqliteDatabase != null) {
					sqliteDatabase.close();
				}
			}
			return cnt;
		}
		
		
		/**
		 * Deletes at most one favorite, the first row whose oneclickStart and oneclickGoal match,
		 * whatever its roadType; with no try block, a database error propagates to the caller.
		 */
		public void setDeleteData(String start, String end) {
			Log.d("FavDebug", "setDeleteData start = "+start + ", end  = "+ end);
			
			sqliteDatabase = mDBHelper.getReadableDatabase();
			String select = "select * from ROAD_FAVORITE where oneclickStart = ? and oneclickGoal = ?";
			Cursor c = sqliteDatabase.rawQuery(select, new String[] { String.valueOf(start), String.valueOf(end) });
			
			Log.d("FavDebug", "c = "+ c.getCount());
			
			if(c.getCount() > 0){
				c.moveToFirst();
				// The row's id is read so that the delete removes exactly that row rather than
				// every row with the same start and goal.
				String id = c.getString(c.getColumnIndex("id"));
				
				sqliteDatabase.delete("ROAD_FAVORITE", "id = "+ id, null);
			}
			c.close();
			sqliteDatabase.close();
		}
	
	
}
