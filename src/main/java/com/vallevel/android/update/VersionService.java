/*
 * Stores version strings by key in the app's default shared preferences through one shared
 * instance; init must be called with a Context first.
 */
package com.vallevel.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VersionService {
	
	private static final class SingletonHolder { 
        static final VersionService singleton = new VersionService();
    }
	
	private VersionService() { }

    public static VersionService getInstance() { 
        return VersionService.SingletonHolder.singleton;  
    }
	
	private SharedPreferences pref = null;
	
	public void init(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void set(String key, String value) {
		
		// Before init, set does nothing and get returns null; commit writes the value
		// synchronously.
		if (pref != null) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}
	
	public String get(String key) {
		String result = null;
		
		if (pref != null) {
			// A key that was never stored reads as 1.0.
			result = pref.getString(key, "1.0");
		}
		
		return result;
	}

}
