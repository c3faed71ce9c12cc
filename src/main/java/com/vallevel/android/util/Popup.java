/*
 * Wraps a title-less dialog with a title bar, an icon, a middle message and a left and a right
 * button. The caller shows, hides or labels each part through its setter and gives each button its
 * own click listener. The back key dismisses the dialog and, when setActivity was called first,
 * also finishes that activity.
 */
package com.vallevel.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevel.android.R;

public class Popup extends Dialog implements View.OnClickListener{

	private Button mLeftBtn;
	private Button mRightBtn;
	private TextView mMiddleText;
	private LinearLayout mBtnLayout;
	private LinearLayout mTitleLayout;
	private TextView mTitleText;
	private ImageView mIcon;
	private Activity mActivity;
	private boolean mIsActivity = false;
	public Popup(Context context) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pop);
		mBtnLayout = (LinearLayout)findViewById(R.id.buttonLayout);
		mTitleLayout = (LinearLayout)findViewById(R.id.titlelayout);
		mTitleText = (TextView)findViewById(R.id.dialog_title_text);
		mLeftBtn = (Button)findViewById(R.id.dialog_left_btn);
		mRightBtn = (Button)findViewById(R.id.dialog_right_btn);
		mMiddleText = (TextView)findViewById(R.id.dialog_middle_text);
		mIcon = (ImageView)findViewById(R.id.dialog_pop_icon);
		
	}
	
	/**
	 * Takes View visibility constants such as VISIBLE or GONE, as do the other visibility setters.
	 */
	public void setIconVisibile(int flags){
		mIcon.setVisibility(flags);
	}
	
	public void setButtonLayoutVisible(int flags)
	{
		mBtnLayout.setVisibility(flags);
	}
	
	public void setTitleLayoutVisible(int flags)
	{
		mTitleLayout.setVisibility(flags);
	}
	
	public void setTitleText(String s){
		mTitleText.setText(s);
	}
	
	public void setTitleVisible(int visible){
		mTitleText.setVisibility(visible);
	}
	
	public void setMiddleText(String s)
	{
		mMiddleText.setText(s);
	}
	
	public void setLeftVisible(int visible)
	{
		mLeftBtn.setVisibility(visible);
	}
	
	public void setRightVisible(int visible)
	{
		mRightBtn.setVisibility(visible);
	}
	
	public void setLeftText(String s)
	{
		mLeftBtn.setText(s);
	}

	public void setRightText(String s)
	{
		mRightBtn.setText(s);
	}
	
	/**
	 * The listener replaces any earlier one, and the buttons do not dismiss the dialog unless the
	 * listener does so.
	 */
	public void setLeftOnClickListener(android.view.View.OnClickListener listener){
		mLeftBtn.setOnClickListener(listener);
	}
	
	public void setRightOnClickListener(android.view.View.OnClickListener listener){
		mRightBtn.setOnClickListener(listener);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	public void setActivity(Activity activity){
		mActivity = activity;
		mIsActivity = true;
	}

    /**
     * Returns true only for the back key, which it consumes; other keys return false and are
     * passed on for default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	Log.d("Dana","11111onKeyDown");
        	dismiss();
        	if(mIsActivity){
        		mActivity.finish();
        	}
        	result = true;
        }
         
        return result;
    }  	

	
}
