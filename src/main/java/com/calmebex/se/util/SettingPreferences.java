/*
 * Stores app settings as strings in the private preferences file SETTINGS_NNS, one key per
 * setting. Each setter writes through one shared editor and commits at once. Each getter returns
 * an empty string for a key that was never written, so empty means unset.
 */
package com.calmebex.se.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreferences {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public SettingPreferences(Context c) {
		prefs = c.getSharedPreferences("SETTINGS_NNS", Context.MODE_PRIVATE);
		// One editor created here serves every setter. Because each setter commits right away, no
		// pending change is left for another setter to flush.
		editor = prefs.edit();
	}

	public void setFileUpDate(String bFileUpDate) {
		editor.putString("bFileUpDate", bFileUpDate);
		// commit writes to storage synchronously and blocks the calling thread until the write
		// finishes.
		editor.commit();
	}

	public String getFileUpDate() {
		return prefs.getString("bFileUpDate", "");
	}

	public void setShowDisplay(final String bDisplay) {
		editor.putString("bdisplay", bDisplay);
		editor.commit();
	}

	public void setActionState_Idn(String actionState_Idn) {
		editor.putString("actionState_Idn", actionState_Idn);
		editor.commit();
	}

	public void setActionState_isMember(String actionState_isMember) {
		editor.putString("actionState_isMember", actionState_isMember);
		editor.commit();
	}

	public void setActionState_isMdn(String actionState_isMdn) {
		editor.putString("actionState_isMdn", actionState_isMdn);
		editor.commit();
	}

	public void setActionState_callNumber(String callNumber) {
		// The key is callNumber, without the actionState_ prefix used by the other action-state
		// settings; getActionState_callNumber reads the same key.
		editor.putString("callNumber", callNumber);
		editor.commit();
	}

	public void setTestFileLog(String saving) {
		editor.putString("FileLog", saving);
		editor.commit();
	}

	public String getTestFileLog() {
		return prefs.getString("FileLog", "");
	}

	public void setChangeIP(String ip) {
		// The server address and port are kept as plain strings, and nothing here checks that they
		// form a valid address or number.
		editor.putString("ServerIP", ip);
		editor.commit();
	}

	public String getChangeIP() {
		return prefs.getString("ServerIP", "");
	}

	public void setChangePort(String port) {
		editor.putString("ServerPort", port);
		editor.commit();
	}

	public String getChangePort() {
		return prefs.getString("ServerPort", "");
	}

	public void setTestNotCalling(String notCalling) {
		editor.putString("NotCalling", notCalling);
		editor.commit();
	}

	public String getTestNotCalling() {
		return prefs.getString("NotCalling", "");
	}

	public String getShowDisplay() {
		return prefs.getString("bdisplay", "");
	}

	public String getActionState_isMember() {
		return prefs.getString("actionState_isMember", "");
	}

	public String getActionState_isMdn() {
		return prefs.getString("actionState_isMdn", "");
	}

	public String getActionState_Idn() {
		return prefs.getString("actionState_Idn", "");
	}

	public String getActionState_callNumber() {
		return prefs.getString("callNumber", "");
	}
}
