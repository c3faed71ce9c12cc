/*
 * Static helpers for a highway app: read-only lookups against the local highway SQLite database,
 * hard-coded conversions between two road-id formats, and small display and location utilities.
 * Each database method opens a new HighwayInfoDBOpenHandler, reads only the first matching row,
 * and closes the database in a finally block. It returns null when nothing matches or when an
 * exception is caught and logged. The id conversions work on strings alone: getEventId and
 * getGasStationId fold a pair of H-prefixed ids into one four-digit id, and the Rev methods turn a
 * four-digit id plus a route letter back into one member of that pair. getExpress builds the
 * comma-joined pair for a four-digit id, and the public static fields hold mutable state shared
 * across the process.
 */
package com.vallevel.android.common.global;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.LogManager;

/**
 * Every member is static, so the object returned by getInstance carries no state of its own; all
 * shared data lives in the static fields.
 */
public class Global {
	/**
	 * These public static fields can be read or reassigned by any caller in the process, and
	 * nothing here guards concurrent access to them.
	 */
	public static String videoTag = "";
	public static int commute_cast_noti_id = 1;
	public static int general_cast_noti_id = 0;

	public static final String StrDecode = "&aes=x";
	public static Activity videoActivity;

	/**
	 * Stays null until the first getInstance call creates the single instance.
	 */
	private static Global mInstance = null;
	/**
	 * Log tag used when the database helpers below log stack traces.
	 */
	private static final String TAG = Global.class.getSimpleName();

	public static int g_test = 0;

	/** Returns the instance of this singleton. */
	public static synchronized Global getInstance ()
	{
		// The method is synchronized on the class, so two threads racing on the first call still
		// receive the same instance.
		if ( mInstance == null ) mInstance = new Global ();
		return mInstance;
	}

	/**
	 * Looks up the boundName of a roadId in the "express" table and returns the first match, or
	 * null when there is no row or the query fails.
	 */
	public static String getInfoExtra(String id, Context context) {
		SQLiteDatabase mDB = null;

		String boundName = null;

		try {
			// A new helper is built on every call and the database is closed in finally, so no
			// connection is kept between calls.
			HighwayInfoDBOpenHandler helper = new HighwayInfoDBOpenHandler(context);
			mDB = helper.getReadableDatabase();
			// The id is bound through selectionArgs rather than concatenated into the SQL, so the
			// whole string is matched literally against roadId.
			Cursor mCursor = mDB.query(true,"express" , new String[] {
							"roadId",
							"boundName"}
					, "roadId=?"
					, new String[] {id}, null, null, null, null);

			if(mCursor != null) {
				// Only the first row is read. If the query returns no rows, boundName keeps its
				// initial null.
				if(mCursor.moveToFirst()) {
					boundName = mCursor.getString(mCursor.getColumnIndex("boundName"));
				}
				mCursor.close();
			}

		}catch(SQLException ex) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
		}catch(Exception ex) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
		}finally {
			// mDB is still null if the helper or getReadableDatabase threw, hence the check before
			// closing.
			if(mDB != null) {
				mDB.close();
			}
		}
		return boundName;
	}

	/**
	 * Same lookup as getInfoExtra but against the "kukdo" table. An id that is found in one table
	 * can return null from the other.
	 */
	public static String getKukdoInfoExtra(String id, Context context) {
		SQLiteDatabase mDB = null;

		String boundName = null;

		try {
			HighwayInfoDBOpenHandler helper = new HighwayInfoDBOpenHandler(context);
			mDB = helper.getReadableDatabase();
			Cursor mCursor = mDB.query(true,"kukdo" , new String[] {
							"roadId",
							"boundName"}
					, "roadId=?"
					, new String[] {id}, null, null, null, null);

			if(mCursor != null) {
				if(mCursor.moveToFirst()) {
					boundName = mCursor.getString(mCursor.getColumnIndex("boundName"));
				}
				mCursor.close();
			}

		}catch(SQLException ex) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
		}catch(Exception ex) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
		}finally {
			if(mDB != null) {
				mDB.close();
			}
		}
		return boundName;
	}

	/**
	 * Returns the cached last fix from the GPS provider without requesting a new one.
	 */
	public static Location getLocation(Context mContext) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns null when the provider has no cached fix, and throws
		// SecurityException if the app lacks location permission.
		return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Width in pixels of the default display of the window service tied to the given context.
	 */
	public static int getDisplayWidth(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Normalises a road number for an icon label. For example, "0352" is cut to "035" and parsed
	 * to 35, giving "35", and "0010" becomes "001", then 1, then "1".
	 */
	public static String getIconRoadNumber(String sIn) {
		String sOut = null;

		// Only four-character input is trimmed to its first three characters. Inputs of other
		// lengths are parsed whole, so "035" gives "35" directly.
		if(sIn.length() == 4) {
			sIn = sIn.substring(0, 3);
		}

		if(sIn != null) {
			// parseInt drops leading zeros and throws NumberFormatException on non-digit input.
			// That exception is not caught here and reaches the caller.
			int nI = Integer.parseInt(sIn);
			sOut = String.valueOf(nI);
		}

		return sOut;
	}

	public static float getDpiRatio(Context context) {
		// Scales relative to a density of 1.5. For example, a density of 3.0 gives 2.0 and a
		// density of 1.5 gives 1.0.
		return (float)(context.getResources().getDisplayMetrics().density / 1.5);
	}

	/** Ratio of the screen density to the resource base density (0.75). */
	public static float getDpiRatioResource(Context context) {
		// For example, a density of 1.5 gives 2.0 and a density of 3.0 gives 4.0.
		return (float)(context.getResources().getDisplayMetrics().density / 0.75);
	}

	/**
	 * Finds the first "express" row whose roadNo and isUpline match, and returns its roadId and
	 * boundName in a new RoadData, or null.
	 */
	public static RoadData getRoadId(String _roadNo, String route, Context mContext) {
		SQLiteDatabase mDB = null;

		RoadData data = null;
		String roadNo = _roadNo;

		// Round-tripping through parseInt strips leading zeros, so "0035" is compared as "35".
		// This runs outside the try, so a null or non-numeric roadNo throws to the caller before
		// any database access.
		roadNo = String.valueOf(Integer.parseInt(roadNo));

		try {
			HighwayInfoDBOpenHandler helper = new HighwayInfoDBOpenHandler(mContext);
			mDB = helper.getReadableDatabase();
			// route is compared to the isUpline column as given, with no conversion, so its format
			// must match what the table stores.
			Cursor mCursor = mDB.query(true,"express" , new String[] {
							"roadId",
							"boundName"}
					, "roadNo=? and isUpline=?"
					, new String[] {roadNo, route}, null, null, null, null);
			if(mCursor != null) {
				if(mCursor.moveToFirst()) {
					// RoadData is created only when a row exists, so a null return covers both the
					// no-match case and a caught exception.
					data = new RoadData();
					data.roadId = mCursor.getString(mCursor.getColumnIndex("roadId"));
					data.boundName = mCursor.getString(mCursor.getColumnIndex("boundName"));
				}
				mCursor.close();
			}
		}catch(SQLException ex) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
		}catch(Exception ex) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
		}finally {
			if(mDB != null) {
				mDB.close();
			}
		}

		return data;
	}

	/**
	 * Maps an H-prefixed id from either member of a pair to one shared four-digit id, and returns
	 * "0000" for any id not listed. A null argument throws NullPointerException at the first
	 * equals call.
	 */
	public static String getEventId(String roadIdE) {
		String roadId;

		// Most pairs follow their digits: "H0121" and "H0122" both give "0120". Some do not, and
		// the branches below must be read individually.
		if(roadIdE.equals("H0121") || roadIdE.equals("H0122")) {
			roadId = "0120";
		}else if(roadIdE.equals("H0011") || roadIdE.equals("H0012")) {
			roadId = "0010";
		}else if(roadIdE.equals("H1201") || roadIdE.equals("H1202")) {
			roadId = "1200";
		}else if(roadIdE.equals("H2531") || roadIdE.equals("H2532")) {
			// This pair maps to "0140", which does not come from the digits of the H id.
			roadId = "0140";
		}else if(roadIdE.equals("H0101") || roadIdE.equals("H0102")) {
			roadId = "0100";
		}else if(roadIdE.equals("H0103") || roadIdE.equals("H0104")) {
			roadId = "0101";
		}else if(roadIdE.equals("H1021") || roadIdE.equals("H1022")) {
			roadId = "1020";
		}else if(roadIdE.equals("H1041") || roadIdE.equals("H1042")) {
			roadId = "1040";
		}else if(roadIdE.equals("H0303") || roadIdE.equals("H0304")) {
			roadId = "0301";
		}else if(roadIdE.equals("H0555") || roadIdE.equals("H0556")) {
			roadId = "0552";
		}else if(roadIdE.equals("H0201") || roadIdE.equals("H0202")) {
			roadId = "0200";
		}else if(roadIdE.equals("H3001") || roadIdE.equals("H3002")) {
			roadId = "3000";
		}else if(roadIdE.equals("H0651") || roadIdE.equals("H0652")) {
			roadId = "0650";
		}else if(roadIdE.equals("H0123") || roadIdE.equals("H0124")) {
			roadId = "0121";
		}else if(roadIdE.equals("H0653") || roadIdE.equals("H0654")) {
			roadId = "0651";
		}else if(roadIdE.equals("H0603") || roadIdE.equals("H0604")) {
			roadId = "0600";
		}else if(roadIdE.equals("H1001") || roadIdE.equals("H1002")) {
			roadId = "1000";
		}else if(roadIdE.equals("H1511") || roadIdE.equals("H1512")) {
			roadId = "1510";
		}else if(roadIdE.equals("H0151") || roadIdE.equals("H0152")) {
			roadId = "0150";
		}else if(roadIdE.equals("H4001") || roadIdE.equals("H4002")) {
			roadId = "4000";
		}else if(roadIdE.equals("H0271") || roadIdE.equals("H0272")) {
			roadId = "0270";
		}else if(roadIdE.equals("H0501") || roadIdE.equals("H0502")) {
			roadId = "0500";
		}else if(roadIdE.equals("H1711") || roadIdE.equals("H1712")) {
			roadId = "1710";
		}else if(roadIdE.equals("H0161") || roadIdE.equals("H0162")) {
			roadId = "0160";
		}else if(roadIdE.equals("H0203") || roadIdE.equals("H0204")) {
			roadId = "0201";
		}else if(roadIdE.equals("H1301") || roadIdE.equals("H1302")) {
			roadId = "1300";
		}else if(roadIdE.equals("H1103") || roadIdE.equals("H1104")) {
			roadId = "1102";
		}else if(roadIdE.equals("H1101") || roadIdE.equals("H1102")) {
			roadId = "1100";
		}else if(roadIdE.equals("H0371") || roadIdE.equals("H0372")) {
			roadId = "0370";
		}else if(roadIdE.equals("H3301") || roadIdE.equals("H3302")) {
			roadId = "3300";
		}else if(roadIdE.equals("H0351") || roadIdE.equals("H0352")) {
			// Here "H0351"/"H0352" give "0351" and the next pair gives "0352". getGasStationId
			// maps both of these pairs to "0352".
			roadId = "0351";
		}else if(roadIdE.equals("H0353") || roadIdE.equals("H0354")) {
			roadId = "0352";
		}else if(roadIdE.equals("H0451") || roadIdE.equals("H0452")) {
			roadId = "0450";
		}else if(roadIdE.equals("H4511") || roadIdE.equals("H4512")) {
			roadId = "4510";
		}else if(roadIdE.equals("H0551") || roadIdE.equals("H0552")) {
			// Both "H0551"/"H0552" and "H0553"/"H0554" give "0550", so the four-digit id alone
			// cannot tell which pair it came from.
			roadId = "0550";
		}else if(roadIdE.equals("H0553") || roadIdE.equals("H0554")) {
			roadId = "0550";
		}else if(roadIdE.equals("H0251") || roadIdE.equals("H0252")) {
			roadId = "0252";
		}else if(roadIdE.equals("H0301") || roadIdE.equals("H0302")) {
			roadId = "0300";
		}else if(roadIdE.equals("H0401") || roadIdE.equals("H0402")) {
			roadId = "0400";
		}else if(roadIdE.equals("H0171") || roadIdE.equals("H0172")) {
			roadId = "0170";
		}else if(roadIdE.equals("H0253") || roadIdE.equals("H0254")) {
			roadId = "0251";
		}else if(roadIdE.equals("H2511") || roadIdE.equals("H2512")) {
			roadId = "2510";
		}else if(roadIdE.equals("H5511") || roadIdE.equals("H5512")) {
			roadId = "5510";
		}else if(roadIdE.equals("H1531") || roadIdE.equals("H1532")) {
			roadId = "1530";
		}else {
			roadId = "0000";
		}
		return roadId;
	}

	/**
	 * Reverses getEventId: the four-digit id selects a pair, and route picks one member of it.
	 * Unknown ids return "0000", not an H-form id.
	 */
	public static String getEventIdRev(String roadIdE, String route) {
		String roadId;

		if(roadIdE.equals("0120")) {
			// Only the exact string "S" picks the second id of the pair. Any other value,
			// including "" or "s", picks the first, and a null route throws NullPointerException.
			if(route.equals("S")) {
				roadId = "H0122";
			}else {
				roadId = "H0121";
			}
		}else if(roadIdE.equals("0010")) {
			if(route.equals("S")) {
				roadId = "H0012";
			}else {
				roadId = "H0011";
			}
		}else if(roadIdE.equals("1200")) {
			if(route.equals("S")) {
				roadId = "H1202";
			}else {
				roadId = "H1201";
			}
		}else if(roadIdE.equals("0140")) {
			if(route.equals("S")) {
				roadId = "H2532";
			}else {
				roadId = "H2531";
			}
		}else if(roadIdE.equals("0100")) {
			if(route.equals("S")) {
				roadId = "H0102";
			}else {
				roadId = "H0101";
			}
		}else if(roadIdE.equals("0101")) {
			if(route.equals("S")) {
				roadId = "H0104";
			}else {
				roadId = "H0103";
			}
		}else if(roadIdE.equals("1020")) {
			if(route.equals("S")) {
				roadId = "H1022";
			}else {
				roadId = "H1021";
			}
		}else if(roadIdE.equals("1040")) {
			if(route.equals("S")) {
				roadId = "H1042";
			}else {
				roadId = "H1041";
			}
		}else if(roadIdE.equals("0301")) {
			if(route.equals("S")) {
				roadId = "H0304";
			}else {
				roadId = "H0303";
			}
		}else if(roadIdE.equals("0552")) {
			if(route.equals("S")) {
				roadId = "H0556";
			}else {
				roadId = "H0555";
			}
		}else if(roadIdE.equals("0200")) {
			if(route.equals("S")) {
				roadId = "H0202";
			}else {
				roadId = "H0201";
			}
		}else if(roadIdE.equals("3000")) {
			if(route.equals("S")) {
				roadId = "H3002";
			}else {
				roadId = "H3001";
			}
		}else if(roadIdE.equals("0650")) {
			if(route.equals("S")) {
				roadId = "H0652";
			}else {
				roadId = "H0651";
			}
		}else if(roadIdE.equals("0121")) {
			if(route.equals("S")) {
				roadId = "H0124";
			}else {
				roadId = "H0123";
			}
		}else if(roadIdE.equals("0651")) {
			if(route.equals("S")) {
				roadId = "H0654";
			}else {
				roadId = "H0653";
			}
		}else if(roadIdE.equals("0600")) {
			if(route.equals("S")) {
				roadId = "H0604";
			}else {
				roadId = "H0603";
			}
		}else if(roadIdE.equals("1000")) {
			if(route.equals("S")) {
				roadId = "H1002";
			}else {
				roadId = "H1001";
			}
		}else if(roadIdE.equals("1510")) {
			if(route.equals("S")) {
				roadId = "H1512";
			}else {
				roadId = "H1511";
			}
		}else if(roadIdE.equals("0150")) {
			if(route.equals("S")) {
				roadId = "H0152";
			}else {
				roadId = "H0151";
			}
		}else if(roadIdE.equals("4000")) {
			if(route.equals("S")) {
				roadId = "H4002";
			}else {
				roadId = "H4001";
			}
		}else if(roadIdE.equals("0270")) {
			if(route.equals("S")) {
				roadId = "H0272";
			}else {
				roadId = "H0271";
			}
		}else if(roadIdE.equals("0500")) {
			if(route.equals("S")) {
				roadId = "H0502";
			}else {
				roadId = "H0501";
			}
		}else if(roadIdE.equals("1710")) {
			if(route.equals("S")) {
				roadId = "H1712";
			}else {
				roadId = "H1711";
			}
		}else if(roadIdE.equals("0160")) {
			if(route.equals("S")) {
				roadId = "H0162";
			}else {
				roadId = "H0161";
			}
		}else if(roadIdE.equals("0201")) {
			if(route.equals("S")) {
				roadId = "H0204";
			}else {
				roadId = "H0203";
			}
		}else if(roadIdE.equals("1300")) {
			if(route.equals("S")) {
				roadId = "H1302";
			}else {
				roadId = "H1301";
			}
		}else if(roadIdE.equals("1102")) {
			if(route.equals("S")) {
				roadId = "H1104";
			}else {
				roadId = "H1103";
			}
		}else if(roadIdE.equals("1100")) {
			if(route.equals("S")) {
				roadId = "H1102";
			}else {
				roadId = "H1101";
			}
		}else if(roadIdE.equals("0370")) {
			if(route.equals("S")) {
				roadId = "H0372";
			}else {
				roadId = "H0371";
			}
		}else if(roadIdE.equals("3300")) {
			if(route.equals("S")) {
				roadId = "H3302";
			}else {
				roadId = "H3301";
			}
		}else if(roadIdE.equals("0351")) {
			if(route.equals("S")) {
				roadId = "H0352";
			}else {
				roadId = "H0351";
			}
		}else if(roadIdE.equals("0352")) {
			if(route.equals("S")) {
				roadId = "H0354";
			}else {
				roadId = "H0353";
			}
		}else if(roadIdE.equals("0450")) {
			if(route.equals("S")) {
				roadId = "H0452";
			}else {
				roadId = "H0451";
			}
		}else if(roadIdE.equals("4510")) {
			if(route.equals("S")) {
				roadId = "H4512";
			}else {
				roadId = "H4511";
			}
		}else if(roadIdE.equals("0550")) {
			// "0550" always gives "H0551" or "H0552", so a forward lookup that started from
			// "H0553" or "H0554" does not come back to its own pair through this branch.
			if(route.equals("S")) {
				roadId = "H0552";
			}else {
				roadId = "H0551";
			}
		}else if(roadIdE.equals("0252")) {
			if(route.equals("S")) {
				roadId = "H0252";
			}else {
				roadId = "H0251";
			}
		}else if(roadIdE.equals("0300")) {
			if(route.equals("S")) {
				roadId = "H0302";
			}else {
				roadId = "H0301";
			}
		}else if(roadIdE.equals("0400")) {
			if(route.equals("S")) {
				roadId = "H0402";
			}else {
				roadId = "H0401";
			}
		}else if(roadIdE.equals("0170")) {
			if(route.equals("S")) {
				roadId = "H0172";
			}else {
				roadId = "H0171";
			}
		}else if(roadIdE.equals("0251")) {
			if(route.equals("S")) {
				roadId = "H0254";
			}else {
				roadId = "H0253";
			}
		}else if(roadIdE.equals("2510")) {
			if(route.equals("S")) {
				roadId = "H2512";
			}else {
				roadId = "H2511";
			}
		}else if(roadIdE.equals("5510")) {
			if(route.equals("S")) {
				roadId = "H5512";
			}else {
				roadId = "H5511";
			}
		}else if(roadIdE.equals("1530")) {
			if(route.equals("S")) {
				roadId = "H1532";
			}else {
				roadId = "H1531";
			}
		}else if(roadIdE.equals("0000")) {
			if(route.equals("S")) {
				roadId = "H0554";
			}else {
				roadId = "H0553";
			}
		}else {
			// The fallback is the four-digit "0000", so callers must check the format of the
			// result before using it as an H id.
			roadId = "0000";
		}

		return roadId;
	}

	/**
	 * Same table as getEventId except that "H0351"/"H0352" give "0352" here instead of "0351".
	 */
	public static String getGasStationId(String roadIdE) {
		String roadId;

		if(roadIdE.equals("H0121") || roadIdE.equals("H0122")) {
			roadId = "0120";
		}else if(roadIdE.equals("H0011") || roadIdE.equals("H0012")) {
			roadId = "0010";
		}else if(roadIdE.equals("H1201") || roadIdE.equals("H1202")) {
			roadId = "1200";
		}else if(roadIdE.equals("H2531") || roadIdE.equals("H2532")) {
			roadId = "0140";
		}else if(roadIdE.equals("H0101") || roadIdE.equals("H0102")) {
			roadId = "0100";
		}else if(roadIdE.equals("H0103") || roadIdE.equals("H0104")) {
			roadId = "0101";
		}else if(roadIdE.equals("H1021") || roadIdE.equals("H1022")) {
			roadId = "1020";
		}else if(roadIdE.equals("H1041") || roadIdE.equals("H1042")) {
			roadId = "1040";
		}else if(roadIdE.equals("H0303") || roadIdE.equals("H0304")) {
			roadId = "0301";
		}else if(roadIdE.equals("H0555") || roadIdE.equals("H0556")) {
			roadId = "0552";
		}else if(roadIdE.equals("H0201") || roadIdE.equals("H0202")) {
			roadId = "0200";
		}else if(roadIdE.equals("H3001") || roadIdE.equals("H3002")) {
			roadId = "3000";
		}else if(roadIdE.equals("H0651") || roadIdE.equals("H0652")) {
			roadId = "0650";
		}else if(roadIdE.equals("H0123") || roadIdE.equals("H0124")) {
			roadId = "0121";
		}else if(roadIdE.equals("H0653") || roadIdE.equals("H0654")) {
			roadId = "0651";
		}else if(roadIdE.equals("H0603") || roadIdE.equals("H0604")) {
			roadId = "0600";
		}else if(roadIdE.equals("H1001") || roadIdE.equals("H1002")) {
			roadId = "1000";
		}else if(roadIdE.equals("H1511") || roadIdE.equals("H1512")) {
			roadId = "1510";
		}else if(roadIdE.equals("H0151") || roadIdE.equals("H0152")) {
			roadId = "0150";
		}else if(roadIdE.equals("H4001") || roadIdE.equals("H4002")) {
			roadId = "4000";
		}else if(roadIdE.equals("H0271") || roadIdE.equals("H0272")) {
			roadId = "0270";
		}else if(roadIdE.equals("H0501") || roadIdE.equals("H0502")) {
			roadId = "0500";
		}else if(roadIdE.equals("H1711") || roadIdE.equals("H1712")) {
			roadId = "1710";
		}else if(roadIdE.equals("H0161") || roadIdE.equals("H0162")) {
			roadId = "0160";
		}else if(roadIdE.equals("H0203") || roadIdE.equals("H0204")) {
			roadId = "0201";
		}else if(roadIdE.equals("H1301") || roadIdE.equals("H1302")) {
			roadId = "1300";
		}else if(roadIdE.equals("H1103") || roadIdE.equals("H1104")) {
			roadId = "1102";
		}else if(roadIdE.equals("H1101") || roadIdE.equals("H1102")) {
			roadId = "1100";
		}else if(roadIdE.equals("H0371") || roadIdE.equals("H0372")) {
			roadId = "0370";
		}else if(roadIdE.equals("H3301") || roadIdE.equals("H3302")) {
			roadId = "3300";
		}else if(roadIdE.equals("H0351") || roadIdE.equals("H0352")) {
			// This pair and the next both give "0352".
			roadId = "0352";
		}else if(roadIdE.equals("H0353") || roadIdE.equals("H0354")) {
			roadId = "0352";
		}else if(roadIdE.equals("H0451") || roadIdE.equals("H0452")) {
			roadId = "0450";
		}else if(roadIdE.equals("H4511") || roadIdE.equals("H4512")) {
			roadId = "4510";
		}else if(roadIdE.equals("H0551") || roadIdE.equals("H0552")) {
			roadId = "0550";
		}else if(roadIdE.equals("H0553") || roadIdE.equals("H0554")) {
			roadId = "0550";
		}else if(roadIdE.equals("H0251") || roadIdE.equals("H0252")) {
			roadId = "0252";
		}else if(roadIdE.equals("H0301") || roadIdE.equals("H0302")) {
			roadId = "0300";
		}else if(roadIdE.equals("H0401") || roadIdE.equals("H0402")) {
			roadId = "0400";
		}else if(roadIdE.equals("H0171") || roadIdE.equals("H0172")) {
			roadId = "0170";
		}else if(roadIdE.equals("H0253") || roadIdE.equals("H0254")) {
			roadId = "0251";
		}else if(roadIdE.equals("H2511") || roadIdE.equals("H2512")) {
			roadId = "2510";
		}else if(roadIdE.equals("H5511") || roadIdE.equals("H5512")) {
			roadId = "5510";
		}else if(roadIdE.equals("H1531") || roadIdE.equals("H1532")) {
			roadId = "1530";
		}else {
			roadId = "0000";
		}
		return roadId;
	}

	/**
	 * Reverses getGasStationId using the same route rule: only "S" picks the second member of the
	 * pair.
	 */
	public static String getGasStationIdRev(String roadIdE, String route) {
		String roadId;

		if(roadIdE.equals("0120")) {
			if(route.equals("S")) {
				roadId = "H0122";
			}else {
				roadId = "H0121";
			}
		}else if(roadIdE.equals("0010")) {
			if(route.equals("S")) {
				roadId = "H0012";
			}else {
				roadId = "H0011";
			}
		}else if(roadIdE.equals("1200")) {
			if(route.equals("S")) {
				roadId = "H1202";
			}else {
				roadId = "H1201";
			}
		}else if(roadIdE.equals("0140")) {
			if(route.equals("S")) {
				roadId = "H2532";
			}else {
				roadId = "H2531";
			}
		}else if(roadIdE.equals("0100")) {
			if(route.equals("S")) {
				roadId = "H0102";
			}else {
				roadId = "H0101";
			}
		}else if(roadIdE.equals("0101")) {
			if(route.equals("S")) {
				roadId = "H0104";
			}else {
				roadId = "H0103";
			}
		}else if(roadIdE.equals("1020")) {
			if(route.equals("S")) {
				roadId = "H1022";
			}else {
				roadId = "H1021";
			}
		}else if(roadIdE.equals("1040")) {
			if(route.equals("S")) {
				roadId = "H1042";
			}else {
				roadId = "H1041";
			}
		}else if(roadIdE.equals("0301")) {
			if(route.equals("S")) {
				roadId = "H0304";
			}else {
				roadId = "H0303";
			}
		}else if(roadIdE.equals("0552")) {
			if(route.equals("S")) {
				roadId = "H0556";
			}else {
				roadId = "H0555";
			}
		}else if(roadIdE.equals("0200")) {
			if(route.equals("S")) {
				roadId = "H0202";
			}else {
				roadId = "H0201";
			}
		}else if(roadIdE.equals("3000")) {
			if(route.equals("S")) {
				roadId = "H3002";
			}else {
				roadId = "H3001";
			}
		}else if(roadIdE.equals("0650")) {
			if(route.equals("S")) {
				roadId = "H0652";
			}else {
				roadId = "H0651";
			}
		}else if(roadIdE.equals("0121")) {
			if(route.equals("S")) {
				roadId = "H0124";
			}else {
				roadId = "H0123";
			}
		}else if(roadIdE.equals("0651")) {
			if(route.equals("S")) {
				roadId = "H0654";
			}else {
				roadId = "H0653";
			}
		}else if(roadIdE.equals("0600")) {
			if(route.equals("S")) {
				roadId = "H0604";
			}else {
				roadId = "H0603";
			}
		}else if(roadIdE.equals("1000")) {
			if(route.equals("S")) {
				roadId = "H1002";
			}else {
				roadId = "H1001";
			}
		}else if(roadIdE.equals("1510")) {
			if(route.equals("S")) {
				roadId = "H1512";
			}else {
				roadId = "H1511";
			}
		}else if(roadIdE.equals("0150")) {
			if(route.equals("S")) {
				roadId = "H0152";
			}else {
				roadId = "H0151";
			}
		}else if(roadIdE.equals("4000")) {
			if(route.equals("S")) {
				roadId = "H4002";
			}else {
				roadId = "H4001";
			}
		}else if(roadIdE.equals("0270")) {
			if(route.equals("S")) {
				roadId = "H0272";
			}else {
				roadId = "H0271";
			}
		}else if(roadIdE.equals("0500")) {
			if(route.equals("S")) {
				roadId = "H0502";
			}else {
				roadId = "H0501";
			}
		}else if(roadIdE.equals("1710")) {
			if(route.equals("S")) {
				roadId = "H1712";
			}else {
				roadId = "H1711";
			}
		}else if(roadIdE.equals("0160")) {
			if(route.equals("S")) {
				roadId = "H0162";
			}else {
				roadId = "H0161";
			}
		}else if(roadIdE.equals("0201")) {
			if(route.equals("S")) {
				roadId = "H0204";
			}else {
				roadId = "H0203";
			}
		}else if(roadIdE.equals("1300")) {
			if(route.equals("S")) {
				roadId = "H1302";
			}else {
				roadId = "H1301";
			}
		}else if(roadIdE.equals("1102")) {
			if(route.equals("S")) {
				roadId = "H1104";
			}else {
				roadId = "H1103";
			}
		}else if(roadIdE.equals("1100")) {
			if(route.equals("S")) {
				roadId = "H1102";
			}else {
				roadId = "H1101";
			}
		}else if(roadIdE.equals("0370")) {
			if(route.equals("S")) {
				roadId = "H0372";
			}else {
				roadId = "H0371";
			}
		}else if(roadIdE.equals("3300")) {
			if(route.equals("S")) {
				roadId = "H3302";
			}else {
				roadId = "H3301";
			}
		}else if(roadIdE.equals("0352")) {
			// The input "0352" is handled by this branch, giving "H0352" for route "S" and "H0351"
			// otherwise. No branch here tests for "0351", so that input falls through to "0000".
			if(route.equals("S")) {
				roadId = "H0352";
			}else {
				roadId = "H0351";
			}
		}else if(roadIdE.equals("0352")) {
			if(route.equals("S")) {
				roadId = "H0354";
			}else {
				roadId = "H0353";
			}
		}else if(roadIdE.equals("0450")) {
			if(route.equals("S")) {
				roadId = "H0452";
			}else {
				roadId = "H0451";
			}
		}else if(roadIdE.equals("4510")) {
			if(route.equals("S")) {
				roadId = "H4512";
			}else {
				roadId = "H4511";
			}
		}else if(roadIdE.equals("0550")) {
			if(route.equals("S")) {
				roadId = "H0552";
			}else {
				roadId = "H0551";
			}
		}else if(roadIdE.equals("0252")) {
			if(route.equals("S")) {
				roadId = "H0252";
			}else {
				roadId = "H0251";
			}
		}else if(roadIdE.equals("0300")) {
			if(route.equals("S")) {
				roadId = "H0302";
			}else {
				roadId = "H0301";
			}
		}else if(roadIdE.equals("0400")) {
			if(route.equals("S")) {
				roadId = "H0402";
			}else {
				roadId = "H0401";
			}
		}else if(roadIdE.equals("0170")) {
			if(route.equals("S")) {
				roadId = "H0172";
			}else {
				roadId = "H0171";
			}
		}else if(roadIdE.equals("0251")) {
			if(route.equals("S")) {
				roadId = "H0254";
			}else {
				roadId = "H0253";
			}
		}else if(roadIdE.equals("2510")) {
			if(route.equals("S")) {
				roadId = "H2512";
			}else {
				roadId = "H2511";
			}
		}else if(roadIdE.equals("5510")) {
			if(route.equals("S")) {
				roadId = "H5512";
			}else {
				roadId = "H5511";
			}
		}else if(roadIdE.equals("1530")) {
			if(route.equals("S")) {
				roadId = "H1532";
			}else {
				roadId = "H1531";
			}
		}else if(roadIdE.equals("0000")) {
			// As in getEventIdRev, "0000" gives the "H0553"/"H0554" pair.
			if(route.equals("S")) {
				roadId = "H0554";
			}else {
				roadId = "H0553";
			}
		}else {
			roadId = "0000";
		}
		return roadId;
	}

	/**
	 * Builds a comma-separated pair of H ids, with the second member first, for a four-digit road
	 * id.
	 */
	public static String getExpress(String roadId) {
		String express;
		// The explicit cases cover ids whose pair cannot be built from their first three digits.
		// For example, "0121" gives "H0124,H0123", while the general rule would give
		// "H0122,H0121".
		if("0305".equals(roadId)) {
			express = "H0304,H0303";
		}else if("0555".equals(roadId)) {
			express = "H0556,H0555";
		}else if("0121".equals(roadId)) {
			express = "H0124,H0123";
		}else if("0655".equals(roadId)) {
			express = "H0654,H0653";
		}else if("0205".equals(roadId)) {
			express = "H0204,H0203";
		}else if("1103".equals(roadId)) {
			express = "H1104,H1103";
		}else if("0353".equals(roadId)) {
			express = "H0354,H0353";
		}else if("0553".equals(roadId)) {
			express = "H0554,H0553";
		}else if("0170".equals(roadId)) {
			express = "H0172,H0171";
		}else if("0600".equals(roadId)) {
			express = "H0604,H0603";
		}else if("0250".equals(roadId)) {
			express = "H0254,H0253";
		}else {
			// The general rule keeps the first three characters: "0120" gives "H0122,H0121". A
			// roadId shorter than three characters throws StringIndexOutOfBoundsException, and a
			// null one throws NullPointerException.
			express = "H"+roadId.substring(0,3)+"2,H"+roadId.substring(0,3)+"1";
		}
		return express;
	}
}
