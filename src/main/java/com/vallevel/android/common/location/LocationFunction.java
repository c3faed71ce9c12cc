/*
 * Works out, from a local highway SQLite database, which expressway the device is on, which link
 * of it and which direction it travels. getRoadName lists road names within 300 m of a point.
 * getCurrentRouteInfo strips commas from the road name it is given, so a single name from
 * getRoadName can be passed straight in. It first takes the nearest 'S' link and decides the
 * direction from how the distance to that link's to-node changed between two fixes. It then
 * reloads the 'E' link if needed and steps to a neighbouring link through getMaxSeq and
 * getChangeNode once the position has passed the link. Each query opens and closes its own
 * readable database, so calls share no connection.
 */
package com.vallevel.android.common.location;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.vallevel.android.common.global.Global;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.util.HashMap;

public class LocationFunction extends Activity {

	/**
	 * Log tag for every exception these methods catch; none rethrow, so failures show only in logs
	 * and as default return values.
	 */
	private static final String TAG = LocationFunction.class.getSimpleName();
	
	public static Global GLOBAL = new Global();

	//최인접 도로명 조회
	public static String getRoadName(Context context, double nowLat, double nowLng)
	{
		// Works in two passes: SQL ranks the 10 nearest candidates cheaply, then each one is
		// checked in metres.
		SQLiteDatabase db = null;
		Cursor c = null;
		String tempName = "";
		try
		{
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();
			// distance is a plain sum of absolute degree differences, e.g. now (37.50, 127.00) and
			// road (37.60, 126.90) give 0.1 + 0.1 = 0.2; it only picks the candidates, it is not
			// metres.
			c = db.rawQuery("select roadId, roadName, ejung, roadLat, roadLng, (abs("+nowLat+"-roadLat) + abs("+nowLng+"-roadLng)) distance from road_location where roadLat is not null and roadLng is not null order by distance limit 10", null);
			if(c != null)
			{
				if(c.moveToFirst())
				{
					float[] dumDis = new float[3];
					while(!c.isAfterLast())
					{
						String roadLat = c.getString(c.getColumnIndex("roadLat"));
						String roadLng = c.getString(c.getColumnIndex("roadLng"));
						// Coordinates are stored as text; values shorter than two characters are
						// skipped, and a parse failure ends the loop through the
						// NumberFormatException catch, returning the names gathered so far.
						if(roadLat != null && roadLat.length() > 1 && roadLng != null && roadLng.length() > 1)
						{
							// dumDis[0] receives the distance in metres; the remaining slots hold
							// bearings and are not read.
							Location.distanceBetween(nowLat, nowLng, Double.parseDouble(roadLat), Double.parseDouble(roadLng), dumDis);
							
							if(dumDis[0] <= 300)
							{
								String temp = c.getString(c.getColumnIndex("roadName")) + ",";
								
								// Both sides get a leading comma so only whole names match: with
								// tempName "AB," the name "B," is tested as ",B," against ",AB,"
								// and is still added, while a repeat of "AB," is not.
								if(!("," + tempName).contains("," + temp))
									tempName += temp;
							}
						}
						c.moveToNext();
					}
				}
				c.close();
			}
		}
		catch(NumberFormatException e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
		catch(IllegalArgumentException e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
		catch(Exception e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
		finally
		{
			// On success the cursor was already closed; this covers the exception path, and the
			// database is closed on every return.
			if(c != null)
				c.close();
			if(db != null)
				db.close();
		}

		// Empty string when no road lies within 300 m or the query failed; otherwise a
		// comma-terminated list such as "A,B," in nearest-first order.
		return tempName;
	}

	//접근 고속도로 정보조회
	//roadName, isUpline, roadId, roadNo, fNodeName, tNodeName, fLat, fLng, tLat, tLng, linkSeq
	public static HashMap<String,Object> getCurrentRouteInfo(Context context, double preLat, double preLng, double nowLat, double nowLng, String preBound, String preRoadName)
	{
		// Turns "A," from getRoadName into "A"; preRoadName must not be null here.
		preRoadName = preRoadName.replaceAll(",", "");

		SQLiteDatabase db = null;
		Cursor c = null;
		String roadId = "";
		String roadNo = "";
		String fnodename = "";
		String tnodename = "";
		// These stay at 0 and linkSeq at -1 if no row matches, so the distances below are then
		// measured against (0,0).
		double fNodeLat = 0d;
		double fNodeLng = 0d;
		double tNodeLat = 0d;
		double tNodeLng = 0d;
		int linkSeq = -1;
		try
		{
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();
			// Starts from the 'S' side link whose from-node is nearest by degree sum; its to-node
			// is the reference point for choosing the direction.
			c = db.rawQuery("SELECT roadId, roadNo, roadName ,fNodeName, tNodeName, boundName,"
					+ " isUpline, vlinkId, linkSeq, fLat, fLng, tLat, tLng, (abs("+nowLat+"- fLat)"
					+ " + abs("+nowLng+" - fLng)) distance FROM express WHERE isUpline = 'S' and roadName = ?"
					+ " and fNodeName is not null and tNodeName is not null"
					+ " ORDER BY distance limit 1", new String[] { preRoadName });
			if(c != null)
			{
				if(c.moveToFirst())
				{
					fNodeLat = c.getDouble(c.getColumnIndex("fLat"));
					fNodeLng = c.getDouble(c.getColumnIndex("fLng"));
					tNodeLat = c.getDouble(c.getColumnIndex("tLat"));
					tNodeLng = c.getDouble(c.getColumnIndex("tLng"));
					fnodename = c.getString(c.getColumnIndex("fNodeName"));
					tnodename = c.getString(c.getColumnIndex("tNodeName"));
					// linkSeq is read as text and converted; a non-numeric value jumps to the
					// catch, leaving roadId and roadNo empty.
					linkSeq = Integer.valueOf(c.getString(c.getColumnIndex("linkSeq"))); 
					roadId = c.getString(c.getColumnIndex("roadId"));
					roadNo = c.getString(c.getColumnIndex("roadNo"));			
				}
				c.close();
			}
		}
		catch(NumberFormatException e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
		catch(Exception e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
		finally
		{
			if(c != null)
				c.close();
			if(db != null)
				db.close();
		}

		float[] preToT = new float[3];
		float[] nowToT = new float[3];

		// Both fixes are measured to the same to-node: a shrinking distance means moving toward
		// it.
		Location.distanceBetween(preLat, preLng, tNodeLat, tNodeLng, preToT);
		Location.distanceBetween(nowLat, nowLng, tNodeLat, tNodeLng, nowToT);

		String selectBound;
		String startBound = "S"; //기본 정보는 상행만 가져오기에 시작값은 상행으로 고정
		// With a known previous direction, a change under 1 m keeps it, so jitter while stopped
		// does not flip it. Example: 820.4 and 819.9 differ by 0.5, so preBound is kept; 900 then
		// 850 gives "S"; 850 then 900 gives "E".
		if(!"".equals(preBound) && preBound != null)
		{
			if(Math.abs(preToT[0] - nowToT[0]) < 1)
				selectBound = preBound;
			else
			{
				if(preToT[0] == nowToT[0])
					selectBound = preBound;
				else if(preToT[0] > nowToT[0])
					selectBound = startBound;
				else 
					selectBound = "E";

				// For these three roadIds the rule is reversed, so approaching the to-node yields
				// "E".
				if(roadId.equals("H1002") || roadId.equals("H0502") || roadId.equals("H0604"))
				{
					if(selectBound.equals("S"))
						selectBound = "E";
					else
						selectBound = "S";
				}
			}

		}
		else
		{
			// Without a previous direction an exactly equal distance defaults to "S"; otherwise
			// the same approach rule and roadId reversal apply.
			if(preToT[0] == nowToT[0])
				selectBound = startBound;
			else if(preToT[0] > nowToT[0])
				selectBound = "S";
			else
				selectBound = "E";

			if(roadId.equals("H1002") || roadId.equals("H0502") || roadId.equals("H0604"))
			{
				if(selectBound.equals("S"))
					selectBound = "E";
				else
					selectBound = "S";
			}

		}

		//상\하행 분기점에서 위에서 잡은 방향이랑 다를시 분기점 필터를 통과 못하고 노드가 바뀌는 상황 발생
		if(preBound != null && !preBound.equals(selectBound) && !"".equals(preBound))
		{
			// Applies only when the new direction differs from a known one: within 100 m of a
			// from- or to-node whose name contains 분기점, the previous direction is kept. nowToT
			// still refers to the 'S' link's to-node here.
			float[] nowToF = new float[3];
			Location.distanceBetween(nowLat, nowLng, fNodeLat, fNodeLng, nowToF);

			if(nowToF[0] < 100 && fnodename.contains("분기점"))
				selectBound = preBound;

			if(nowToT[0] < 100 && tnodename.contains("분기점"))
				selectBound = preBound;
		}

		// For "E" the nearest 'E' side link replaces every field; if no row is found the 'S'
		// values remain. db and c are reopened because the first block closed them.
		if(selectBound.equals("E"))
		{
			try
			{
				HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
				db = dbHandler.getReadableDatabase();
				c = db.rawQuery("SELECT roadId, roadNo, roadName ,fNodeName, tNodeName, boundName,"
						+ " isUpline, vlinkId, linkSeq, fLat, fLng, tLat, tLng, (abs("+nowLat+"- fLat)"
						+ " + abs("+nowLng+" - fLng)) distance FROM express WHERE isUpline = 'E' and roadName = ?"
						+ " and fNodename is not null and tNodeName is not null"
						+ " ORDER BY distance limit 1", new String[] { preRoadName });
				if(c != null)
				{
					if(c.moveToFirst())
					{
						fNodeLat = c.getDouble(c.getColumnIndex("fLat"));
						fNodeLng = c.getDouble(c.getColumnIndex("fLng"));
						tNodeLat = c.getDouble(c.getColumnIndex("tLat"));
						tNodeLng = c.getDouble(c.getColumnIndex("tLng"));
						fnodename = c.getString(c.getColumnIndex("fNodeName"));
						tnodename = c.getString(c.getColumnIndex("tNodeName"));
						linkSeq = Integer.valueOf(c.getString(c.getColumnIndex("linkSeq"))); 
						roadId = c.getString(c.getColumnIndex("roadId"));
						roadNo = c.getString(c.getColumnIndex("roadNo"));			
					}
					c.close();
				}
			}
			catch(NumberFormatException e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
			catch(Exception e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
			finally
			{
				if(c != null)
					c.close();
				if(db != null)
					db.close();
			}
		}

		// nodeDis is the link length and nowDis the current distance to the to-node; once nowDis
		// reaches nodeDis the position is treated as outside the link. Example: on a 500 m link, a
		// fix 620 m from the to-node switches links.
		float[] nodeDis = new float[3];
		Location.distanceBetween(fNodeLat, fNodeLng, tNodeLat, tNodeLng, nodeDis);
		float[] nowDis = new float[3];
		Location.distanceBetween(nowLat, nowLng, tNodeLat, tNodeLng, nowDis);

		// For road names containing 서울외곽 the first and last links by linkSeq also lead into each
		// other, besides the usual step to a neighbour.
		if(preRoadName.contains("서울외곽")) //서울외곽 예외처리
		{
			// Fetched once for both directions; parseInt and valueOf on it need a numeric string,
			// so the road must have rows in express.
			String maxSeq = getMaxSeq(context, roadId);
			if(selectBound.equals("S"))
			{
				// On "S" the sequence is walked backwards: an overrun link is replaced by linkSeq
				// - 1.
				if(linkSeq > 1)
				{
					if(!(nodeDis[0] > nowDis[0]))
					{
						//현 위치가 링크 길이를 벗어난 경우 이전 링크 정보로 교체
						HashMap<String, Object> chgNodeInfo = getChangeNode(context, roadId, linkSeq - 1);
						fNodeLat = Double.valueOf(chgNodeInfo.get("fNodeLat").toString());
						fNodeLng = Double.valueOf(chgNodeInfo.get("fNodeLng").toString());
						tNodeLat = Double.valueOf(chgNodeInfo.get("tNodeLat").toString());
						tNodeLng = Double.valueOf(chgNodeInfo.get("tNodeLng").toString());
						fnodename = chgNodeInfo.get("fnodename").toString();
						tnodename = chgNodeInfo.get("tnodename").toString();
						linkSeq = Integer.valueOf(chgNodeInfo.get("linkSeq").toString());
						roadId = chgNodeInfo.get("roadId").toString();
						roadNo = chgNodeInfo.get("roadNo").toString();
					}
				}
				else
				{
					// At link 1 the step back wraps to the highest linkSeq, but only when the
					// current longitude is smaller than the from-node's.
					if(nowLng < fNodeLng) //현 경도가 노드 경도보다 작을때만 lastIndex 정보 잡기
					{
						HashMap<String, Object> chgNodeInfo = getChangeNode(context, roadId, Integer.valueOf(maxSeq));

						fNodeLat = Double.valueOf(chgNodeInfo.get("fNodeLat").toString());
						fNodeLng = Double.valueOf(chgNodeInfo.get("fNodeLng").toString());
						tNodeLat = Double.valueOf(chgNodeInfo.get("tNodeLat").toString());
						tNodeLng = Double.valueOf(chgNodeInfo.get("tNodeLng").toString());
						fnodename = chgNodeInfo.get("fnodename").toString();
						tnodename = chgNodeInfo.get("tnodename").toString();
						linkSeq = Integer.valueOf(chgNodeInfo.get("linkSeq").toString());
						roadId = chgNodeInfo.get("roadId").toString();
						roadNo = chgNodeInfo.get("roadNo").toString();
					}
				}
			}
			else
			{
				// On "E" the sequence is walked forward to linkSeq + 1 until maxSeq.
				if(linkSeq != Integer.parseInt(maxSeq))
				{
					if(!(nodeDis[0] > nowDis[0]))
					{
						//현 위치가 링크 길이를 벗어난 경우 다음 링크 정보로 교체
						HashMap<String, Object> chgNodeInfo = getChangeNode(context, roadId, linkSeq + 1);
						fNodeLat = Double.valueOf(chgNodeInfo.get("fNodeLat").toString());
						fNodeLng = Double.valueOf(chgNodeInfo.get("fNodeLng").toString());
						tNodeLat = Double.valueOf(chgNodeInfo.get("tNodeLat").toString());
						tNodeLng = Double.valueOf(chgNodeInfo.get("tNodeLng").toString());
						fnodename = chgNodeInfo.get("fnodename").toString();
						tnodename = chgNodeInfo.get("tnodename").toString();
						linkSeq = Integer.valueOf(chgNodeInfo.get("linkSeq").toString());
						roadId = chgNodeInfo.get("roadId").toString();
						roadNo = chgNodeInfo.get("roadNo").toString();
					}
				}
				else
				{
					// At maxSeq the step forward wraps to link 1, only when the current longitude
					// is larger than the from-node's.
					if(nowLng > fNodeLng) //현 경도가 노드 경도보다 클때만 첫번째 인덱스 정보 잡기
					{
						HashMap<String, Object> chgNodeInfo = getChangeNode(context, roadId, 1);

						fNodeLat = Double.valueOf(chgNodeInfo.get("fNodeLat").toString());
						fNodeLng = Double.valueOf(chgNodeInfo.get("fNodeLng").toString());
						tNodeLat = Double.valueOf(chgNodeInfo.get("tNodeLat").toString());
						tNodeLng = Double.valueOf(chgNodeInfo.get("tNodeLng").toString());
						fnodename = chgNodeInfo.get("fnodename").toString();
						tnodename = chgNodeInfo.get("tnodename").toString();
						linkSeq = Integer.valueOf(chgNodeInfo.get("linkSeq").toString());
						roadId = chgNodeInfo.get("roadId").toString();
						roadNo = chgNodeInfo.get("roadNo").toString();
					}
				}
			}
		}
		else
		{
			// Other roads step the same way but never wrap: link 1 on "S" and the last link on "E"
			// are kept as found.
			if(selectBound.equals("S"))
			{
				if(linkSeq > 1)
				{
					if(!(nodeDis[0] > nowDis[0]))
					{
						//현 위치가 링크 길이를 벗어난 경우 이전 링크 정보로 교체
						HashMap<String, Object> chgNodeInfo = getChangeNode(context, roadId, linkSeq - 1);
						fNodeLat = Double.valueOf(chgNodeInfo.get("fNodeLat").toString());
						fNodeLng = Double.valueOf(chgNodeInfo.get("fNodeLng").toString());
						tNodeLat = Double.valueOf(chgNodeInfo.get("tNodeLat").toString());
						tNodeLng = Double.valueOf(chgNodeInfo.get("tNodeLng").toString());
						fnodename = chgNodeInfo.get("fnodename").toString();
						tnodename = chgNodeInfo.get("tnodename").toString();
						linkSeq = Integer.valueOf(chgNodeInfo.get("linkSeq").toString());
						roadId = chgNodeInfo.get("roadId").toString();
						roadNo = chgNodeInfo.get("roadNo").toString();
					}
				}
			}
			else
			{
				// getMaxSeq is queried only on this branch, so "S" travel on other roads needs no
				// extra lookup.
				if(linkSeq != Integer.parseInt(getMaxSeq(context, roadId)))
				{
					if(!(nodeDis[0] > nowDis[0]))
					{
						//현 위치가 링크 길이를 벗어난 경우 다음 링크 정보로 교체
						HashMap<String, Object> chgNodeInfo = getChangeNode(context, roadId, linkSeq + 1);
						fNodeLat = Double.valueOf(chgNodeInfo.get("fNodeLat").toString());
						fNodeLng = Double.valueOf(chgNodeInfo.get("fNodeLng").toString());
						tNodeLat = Double.valueOf(chgNodeInfo.get("tNodeLat").toString());
						tNodeLng = Double.valueOf(chgNodeInfo.get("tNodeLng").toString());
						fnodename = chgNodeInfo.get("fnodename").toString();
						tnodename = chgNodeInfo.get("tnodename").toString();
						linkSeq = Integer.valueOf(chgNodeInfo.get("linkSeq").toString());
						roadId = chgNodeInfo.get("roadId").toString();
						roadNo = chgNodeInfo.get("roadNo").toString();
					}
				}
			}
		}

		selectBound.equals(preBound);

		// fLat to tLng are boxed Doubles, linkSeq an Integer, and roadName is the comma-stripped
		// name, not the name stored on the link.
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("roadName", preRoadName);
		result.put("isUpline", selectBound);
		result.put("roadId", roadId);
		result.put("roadNo", roadNo);
		result.put("fNodeName", fnodename);
		result.put("tNodeName", tnodename);
		result.put("fLat", fNodeLat);
		result.put("fLng", fNodeLng);
		result.put("tLat", tNodeLat);
		result.put("tLng", tNodeLng);
		result.put("linkSeq", linkSeq);

		return result;
	}

	//도로별 최대 링크 순번 조회
	private static String getMaxSeq(Context context, String roadId)
	{
		// Returns the highest linkSeq of roadId as text, or "" when the road has no rows.
		SQLiteDatabase db = null;
		Cursor c = null;
		String maxSeq = "";
		try
		{
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();
			// The cast orders numerically, so "10" sorts above "9", which a plain text ordering
			// would not do.
			c = db.rawQuery("select linkSeq from express where roadId = '"+roadId+"' order by cast(linkSeq AS NUMBER) desc limit 1", null);
			if(c != null)
			{
				if(c.moveToFirst())
					maxSeq = c.getString(c.getColumnIndex("linkSeq"));

				c.close();
			}		
		}
		catch(IOException e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
		finally
		{
			if(c != null)
				c.close();
			if(db != null)
				db.close();
		}

		return maxSeq;
	}

	//특정 도로의 링크 순번에 해당하는 링크 정보 조회
	private static HashMap<String, Object> getChangeNode(Context context, String roadId, int linkSeq)
	{
		// Loads one link by roadId and linkSeq into a map keyed like getCurrentRouteInfo's local
		// variables; the map stays empty when no row matches.
		SQLiteDatabase db = null;
		Cursor c = null;
		HashMap<String, Object> result = new HashMap<String, Object>();
		try
		{
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();
			c = db.rawQuery("SELECT roadId, roadNo, roadName ,fNodeName, tNodeName, boundName,"
					+ " isUpline, vlinkId, linkSeq, fLat, fLng, tLat, tLng"
					+ " FROM express WHERE roadId = '"+roadId+"' and linkSeq = '"+linkSeq+"'", null);
			if(c != null)
			{
				if(c.moveToFirst())
				{
					result.put("fNodeLat", c.getDouble(c.getColumnIndex("fLat")));
					result.put("fNodeLng", c.getDouble(c.getColumnIndex("fLng")));
					result.put("tNodeLat", c.getDouble(c.getColumnIndex("tLat")));
					result.put("tNodeLng", c.getDouble(c.getColumnIndex("tLng"))); 
					result.put("fnodename", c.getString(c.getColumnIndex("fNodeName"))); 
					result.put("tnodename", c.getString(c.getColumnIndex("tNodeName")));
					// linkSeq and the names are stored as Strings, coordinates as Double; callers
					// convert every value back through toString.
					result.put("linkSeq", c.getString(c.getColumnIndex("linkSeq")));
					result.put("roadId", c.getString(c.getColumnIndex("roadId")));
					result.put("roadNo", c.getString(c.getColumnIndex("roadNo")));
				}
				c.close();
			}
		}
		catch(IOException e){LogManager.getInstance().d(TAG, Log.getStackTraceString(e));}
		finally
		{
			if(c != null)
				c.close();
			if(db != null)
				db.close();
		}

		return result;
	}

}
