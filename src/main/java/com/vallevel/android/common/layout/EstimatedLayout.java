/*
 * Inflates the estimated_pathinfo layout as the children of this LinearLayout when it is created
 * from code; with no AttributeSet constructor it cannot be inflated from XML.
 */
package com.vallevel.android.common.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallevel.android.R;

/**
 * The Class EstimatedLayout.
 */

public class EstimatedLayout extends LinearLayout {
    private static final String TAG = "EstimatedLayout";

    public EstimatedLayout(Context context) {
        super(context);
        
        Log.i(TAG,"oncreate() 아닌 생성자OneClickLayout() ");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.estimated_pathinfo, this,true);        
    }
}
