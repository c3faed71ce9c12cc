/*
 * Static helpers that act on the current call through Android system services: reading and
 * flipping the speakerphone state with AudioManager, and hanging up with TelecomManager.
 */
package com.calmebex.se.call;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.TelecomManager;

/**
 * 통화 중 스피커폰과 통화 종료.
 */
public class CallManager {

	public static boolean isSpeaker(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.isSpeakerphoneOn();
	}

	/**
	 * 스피커폰을 켜고 끈다 (toggle).
	 */
	public static void setSpeaker(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Reads the current state and writes its opposite, so each call flips the speakerphone.
		am.setSpeakerphoneOn(!am.isSpeakerphoneOn());
	}

	/**
	 * 진행 중인 통화를 끊는다 (ANSWER_PHONE_CALLS).
	 */
	public static void endCall(Context context) {
		TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		tm.endCall();
	}
}
