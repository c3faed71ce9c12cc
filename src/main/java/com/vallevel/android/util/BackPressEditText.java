/*
 * Reports a Back key release to a listener while this field has the soft keyboard open.
 * onKeyPreIme sees the key before the input method uses it to close itself.
 */
package com.vallevel.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 키보드가 떠 있는 상태에서 Back 키를 누르면 리스너에 알려주는 EditText.
 */
public class BackPressEditText extends EditText {

	public interface OnBackPressListener {
		void onBackPress();
	}

	private OnBackPressListener onBackPressListener;

	public BackPressEditText(Context context) {
		super(context);
	}

	public BackPressEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackPressEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnBackPressListener(OnBackPressListener listener) {
		onBackPressListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only ACTION_UP is checked, so one press notifies once, not on both down and up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& onBackPressListener != null) {
			onBackPressListener.onBackPress();
		}
		// The key is still passed on, so the keyboard closes as usual after the listener runs.
		return super.onKeyPreIme(keyCode, event);
	}
}
