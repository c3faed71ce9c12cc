package com.ex.customerReport.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 고객제보 모듈의 로컬 DB(exApp.db) 접근. Context 없이 모듈이 쓰는 절대 경로로 연다.
 * 표: nscode(노선 위치점), banghyang(노선 방향), icjct(IC/JCT), dept(본부/지사), commoncode(공통코드),
 * datamng(기준정보 갱신일시). 처음 쓰일 때 열린다.
 */
public class DBAdapter {
	public static final String DB_PATH = "/data/data/com.vallevel.android/databases/exApp.db";

	/** 위치점 검색 범위(도). 위도 0.01도는 약 1.1km. */
	private static final double RANGE = 0.01;

	private SQLiteDatabase db;

	public void init() {
		open();
	}

	private SQLiteDatabase open() {
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return db;
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/** 마지막 기준정보 갱신일시 (yyyy-MM-dd HH:mm:ss). */
	public String getDataMngDate() {
		Cursor cursor = open().rawQuery("select upt_date from datamng", null);
		String date = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return date;
	}

	public void setDataMngUpdate(String date) {
		open().execSQL("update datamng set upt_date = ?", new Object[] { date });
	}

	/** [gubunCd, code, cdName, Jeokyo, useYn, modifier, modifyDte] */
	public void uptCommonCode(ArrayList<String[]> items) {
		upsert("delete from commoncode where gubuncd = ? and code = ?", new int[] { 0, 1 },
				"insert into commoncode values (?, ?, ?, ?, ?, ?, ?)", items);
	}

	/** [bonbuCode, bonbuName, jisaCode, jisaName, ggbrCode, daepyoPhoneN, address, modifier, modifyDate] */
	public void uptDept(ArrayList<String[]> items) {
		upsert("delete from dept where bonbucode = ? and jisacode = ?", new int[] { 0, 2 },
				"insert into dept values (?, ?, ?, ?, ?, ?, ?, ?, ?)", items);
	}

	/** [nsCode, nsName, S/E, 방향명, nsNum] */
	public void uptBanghyang(ArrayList<String[]> items) {
		upsert("delete from banghyang where nscode = ? and gubun = ?", new int[] { 0, 2 },
				"insert into banghyang values (?, ?, ?, ?, ?)", items);
	}

	/** [nsCode, IC/JCT명, 이정, 구분(1:IC), modifier, modifyDte] */
	public void uptIcJct(ArrayList<String[]> items) {
		upsert("delete from icjct where nscode = ? and ijeong = ?", new int[] { 0, 2 },
				"insert into icjct values (?, ?, ?, ?, ?, ?)", items);
	}

	private void upsert(String delete, int[] keys, String insert, ArrayList<String[]> items) {
		SQLiteDatabase d = open();
		d.beginTransaction();
		try {
			for (String[] item : items) {
				d.execSQL(delete, new Object[] { item[keys[0]], item[keys[1]] });
				d.execSQL(insert, item);
			}
			d.setTransactionSuccessful();
		} finally {
			d.endTransaction();
		}
	}

	/**
	 * 좌표 부근(약 1km)의 노선별 가장 가까운 위치점. 열: 0 노선코드, 1 노선명, 2 이정, 3 거리, 4 가장 가까운 IC/JCT명,
	 * 5 그 IC/JCT 까지의 이정 차. 가까운 노선이 마지막 행에 온다 (호출하는 쪽은 마지막에 맞는 행을 쓴다).
	 */
	public Cursor fetchRange(double lat, double lon, String nsCode) {
		String la = String.valueOf(lat), lo = String.valueOf(lon);
		return open().rawQuery("select p.nscode, p.nsmyeong, p.ijeong, p.dist, i.icmyeong, min(abs(i.ijeong - p.ijeong))"
				+ " from (select nscode, nsmyeong, ijeong,"
				+ " min((wido - ?) * (wido - ?) + (kyungdo - ?) * (kyungdo - ?) * 0.64) as dist"
				+ " from nscode where wido between ? and ? and kyungdo between ? and ? group by nscode) p"
				+ " join icjct i on i.nscode = p.nscode group by p.nscode order by p.dist desc",
				new String[] { la, la, lo, lo, String.valueOf(lat - RANGE), String.valueOf(lat + RANGE),
						String.valueOf(lon - RANGE * 1.25), String.valueOf(lon + RANGE * 1.25) });
	}

	/** 노선의 방향. 열: 0 노선코드, 1 노선명, 2 기점 방향명(E), 3 종점 방향명(S). */
	public Cursor fetchBangHyang(String nsCode) {
		return open().rawQuery("select s.nscode, s.nsmyeong, e.banghyang, s.banghyang from banghyang s"
				+ " join banghyang e on e.nscode = s.nscode and e.gubun = 'E'"
				+ " where s.gubun = 'S' and s.nscode = ?", new String[] { nsCode });
	}

	/** 노선코드, 노선명 (노선번호 순). */
	public Cursor fetchNoseon() {
		return open().rawQuery("select nscode, nsmyeong from banghyang where gubun = 'S'"
				+ " order by cast(nsnum as integer)", null);
	}

	/** 노선의 이정에 가장 가까운 위치점의 TM 좌표. 열: 0 TM-X, 1 TM-Y. */
	public Cursor fetchTMXY2(String nsCode, String ijeong) {
		return open().rawQuery("select tm_x, tm_y from nscode where nscode = ? order by abs(ijeong - ?) limit 1",
				new String[] { nsCode, ijeong });
	}

	/** 본부/지사 코드 쌍의 부서 정보. 열: 0 본부코드, 1 지사코드, 2 본부명, 3 지사명, 4 관할구분, 5 대표전화, 6 주소. */
	public Cursor getDeptInfo(List<String> bonbuCodes, List<String> jisaCodes) {
		StringBuilder where = new StringBuilder("0");
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < bonbuCodes.size(); i++) {
			where.append(" or (bonbucode = ? and jisacode = ?)");
			args.add(bonbuCodes.get(i));
			args.add(jisaCodes.get(i));
		}
		return open().rawQuery("select bonbucode, jisacode, bonbuname, jisaname, ggbrcode, daepyophonen, address"
				+ " from dept where " + where + " order by bonbucode, jisacode", args.toArray(new String[0]));
	}
}
