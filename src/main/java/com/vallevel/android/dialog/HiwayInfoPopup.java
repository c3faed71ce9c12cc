/*
 * An activity that only shows the slidingpopup layout and logs its creation, holding no state and
 * handling no input.
 */
package com.vallevel.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.vallevel.android.R;

public class HiwayInfoPopup extends Activity{
	
	private static final String TAG = "HiwayInfoPopup";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"oncreate()");
		
		setContentView(R.layout.slidingpopup);
		
	}
	
}
