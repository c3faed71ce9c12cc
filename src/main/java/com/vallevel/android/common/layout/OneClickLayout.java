/*
 * Inflates the one-click path info layout and attaches it to itself; it adds no view lookups,
 * listeners or state, so callers use it only as a container.
 */
package com.vallevel.android.common.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallevel.android.R;

public class OneClickLayout extends LinearLayout {
	private static final String TAG = "OneClickLayout";
	
	public OneClickLayout(Context context) {
		super(context);
		Log.i(TAG, "oncreate() 아닌 생성자"+TAG+"() ");
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.oneclick_pathinfo, this, true);		
	}	
}
