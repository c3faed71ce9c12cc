package com.vallevel.android.util;

import android.util.Log;

import com.vallevel.android.BuildConfig;

/**
 * 디버그 로그를 남기는 싱글톤 클래스.
 * Writes only in a debug build; a null tag or message is logged as text, never thrown on.
 */
public class LogManager {

	private static LogManager instance;

	public static synchronized LogManager getInstance() {
		if (instance == null) {
			instance = new LogManager();
		}
		return instance;
	}

	public void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(String.valueOf(tag), String.valueOf(msg));
		}
	}
}
