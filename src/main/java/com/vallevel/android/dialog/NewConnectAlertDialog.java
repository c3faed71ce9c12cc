/*
 * Shows an untitled alert with a transparent window background and a single close button. Closing
 * by button or back press cancels the dialog, and back also reaches the host activity.
 */
package com.vallevel.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallevel.android.R;

public class NewConnectAlertDialog extends Dialog{

	protected Activity thisActivity;
	private Dialog mDialog;
	private Button mCloseBtn;
	
	private View layoutView;
	/**
	 * 다이얼로그 초기세팅
	 */
	public NewConnectAlertDialog(Context context){
		super(context);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		// The cast requires an Activity context.
		thisActivity = (Activity)context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutView = inflater.inflate(R.layout.new_connect_alertdialog, (ViewGroup)findViewById(R.id.newconnect_alertlayout), true);
		
		setContentView(layoutView);
		
		LinearLayout bodyLayout = (LinearLayout)findViewById(R.id.bodyLayout);
		// Looked up through the dialog after setContentView, so the inflated layout is already
		// attached.
		bodyLayout.setBackgroundResource(R.drawable.main_alert_bg_belt);
		
		mDialog = this;
		
		mCloseBtn =(Button)layoutView.findViewById(R.id.close_btn);
		mCloseBtn.setOnClickListener(PositiveButtonClickListener);
		
	}

	/**
	 * 닫기버튼 클릭 시
	 */
	private View.OnClickListener PositiveButtonClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			mDialog.cancel();
			mDialog.dismiss();
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();	
		// Passes the back press on to the host activity after the dialog is cancelled.
		thisActivity.onBackPressed();
    }
}
