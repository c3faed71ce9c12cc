/*
 * Declares a TextView subclass with the three standard constructors and no added behavior, so it
 * can be named in layouts and built from code.
 */
package com.vallevel.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 경로 요약처럼 긴 문장을 보여주는 TextView.
 */
public class WordTextView extends TextView {

	public WordTextView(Context context) {
		super(context);
	}

	public WordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WordTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
