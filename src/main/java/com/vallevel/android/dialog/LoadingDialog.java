/*
 * Shows a "loading..." progress dialog on the main thread once constructed, and calling setCheck
 * and then run hides it.
 */
package com.vallevel.android.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LoadingDialog implements Runnable{

	public LoadingDialog(Context c){
		mContext = c;
		// Field initializers run before this body, so handler is already set.
		handler.sendEmptyMessage(1);
	}
	
	Thread thread;
	
	private ProgressDialog pd;
	
	Context mContext;
	
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1 :
				pd = ProgressDialog.show(mContext, "", "loading...");
				break;
			case 0 :
				// Until setCheck is called, a hide request is ignored and the dialog stays up.
				if(chk){
					pd.dismiss();
					handler.removeMessages(0);
				}
				break;
			}
		}
	};
	
	boolean chk = false;
	
	@Override
	public void run() {
		handler.sendEmptyMessage(0);
	}
	
	public void setCheck(){
		chk = true;
	}

}
