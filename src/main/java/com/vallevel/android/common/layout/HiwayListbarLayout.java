/*
 * A RelativeLayout that inflates the slidingpopup resource into itself from either constructor, so
 * it can be created both from code and from XML. It also registers as an
 * Animation.AnimationListener, but its three callbacks are empty, so attaching it to an animation
 * changes nothing.
 */
package com.vallevel.android.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.vallevel.android.R;

public class HiwayListbarLayout extends RelativeLayout implements
        Animation.AnimationListener {
    private static final String TAG = "HiwayListbarLayout";

    public HiwayListbarLayout(Context context, AttributeSet attbs) {
        super(context, attbs);
        init();
    }

    public HiwayListbarLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        Log.i(TAG, "oncreate()아니고 init()");
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views directly under this layout.
        li.inflate(R.layout.slidingpopup, this, true);
    }


    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
