/*
 * Shows preset or caller-built alert dialogs for a host Activity when data loading fails. Although
 * the class extends AlertDialog, every setter writes into a separate AlertDialog.Builder, and
 * show() creates and shows a fresh dialog from that builder, so this instance's own window is
 * never displayed. The message-type constructor fills the title, message and one button from the
 * type code; the plain constructor leaves the builder empty for the caller to fill before show().
 * Default buttons either just cancel, or cancel and finish the host Activity.
 */
package com.vallevel.android.common.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vallevel.android.R;

/**
 * Custom Dialog
 * 
 * Data Loading Fail Message
 * 
 *
 */
public class ConnectAlertDialog extends AlertDialog {

	/**
	 * Type codes for the second constructor; 0, 1, 2 and any unknown value all get the same title,
	 * message and button text.
	 */
	public static final int NETWORK_MESSAGE = 0;
    public static final int FILENOTFOUND_MESSAGE = 1;
    public static final int IO_MESSAGE = 2;
    public static final int ALERT_MESSAGE = 3;
    public static final int AR_MESSAGE = 4;

	protected Context context;
	protected Activity thisActivity;
	
	protected Builder builder;

	public ConnectAlertDialog(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity or this cast throws ClassCastException; the Activity is
		// needed by show() and by the positive button, which finishes it.
		this.thisActivity = (Activity) this.context;
		this.setBuilder();
	}
	
	/**
	 * The message type code is not passed to super; it only chooses the preset title, message and button.
	 */
	public ConnectAlertDialog(Context context, int messageType) {
		super(context);
		this.context = context;
		this.thisActivity = (Activity) this.context;
		this.setBuilder(messageType);
	}
	
	
	protected void setBuilder() {
		this.builder = new Builder(this.context);
	}

	protected void setBuilder(int messageType) {
		this.builder = new Builder(this.context);
	
		switch(messageType) {
			case NETWORK_MESSAGE :
				this.setTitle(R.string.con_title);
				this.setMessage(R.string.con_msg);
				this.setPositiveButton(R.string.con_btn);
				break;
			case FILENOTFOUND_MESSAGE :
				this.setTitle(R.string.con_title);
				this.setMessage(R.string.con_msg);
				this.setPositiveButton(R.string.con_btn);
				break;
			case IO_MESSAGE :
				this.setTitle(R.string.con_title);
				this.setMessage(R.string.con_msg);
				this.setPositiveButton(R.string.con_btn);
				break;
			// ALERT_MESSAGE is the only type with a negative button, so closing it leaves the
			// Activity running; every other type's positive button finishes the Activity.
			case ALERT_MESSAGE :
				this.setTitle(R.string.con_title2); //제목
				this.setMessage(R.string.con_msg_main);
				this.setNegativeButton(R.string.con_btn2);
				break;
			case AR_MESSAGE :
				this.setTitle(R.string.con_title); //제목
				this.setMessage(R.string.con_msg5);
				this.setPositiveButton(R.string.con_btn2);
				break;
			default :
				this.setTitle(R.string.con_title);
				this.setMessage(R.string.con_msg);
				this.setPositiveButton(R.string.con_btn);
				break;			
		}
	}

	public void setTitle(String title) {
		this.builder.setTitle(title);
	}

	public void setTitle(int resid) {
		this.builder.setTitle(resid);
	}

	public void setMessage(String message) {
		this.builder.setMessage(message);
	}

	public void setMessage(int resid) {
		this.builder.setMessage(resid);
	}

	public void setCancelable(boolean enabled) {
		this.builder.setCancelable(enabled);
	}

	/**
	 * Single-argument button setters attach the default listeners below; the two-argument forms
	 * let the caller supply its own.
	 */
	public void setPositiveButton(String message) {
		this.setPositiveButton(message, new PositiveButtonClickListener());
	}

	public void setPositiveButton(int resid) {
		this.setPositiveButton(resid, new PositiveButtonClickListener());
	}

	public void setPositiveButton(String message, DialogInterface.OnClickListener onClickListner) {
		this.builder.setPositiveButton(message, onClickListner);
	}

	public void setPositiveButton(int resid, DialogInterface.OnClickListener onClickListner) {
		this.builder.setPositiveButton(resid, onClickListner);
	}

	public void setNegativeButton(String message) {
		this.builder.setNegativeButton(message, new NegativeButtonClickListener());
	}

	public void setNegativeButton(int resid) {
		this.builder.setNegativeButton(resid, new NegativeButtonClickListener());
	}

	public void setNegativeButton(String message, DialogInterface.OnClickListener onClickListner) {
		this.builder.setNegativeButton(message, onClickListner);
	}

	public void setNegativeButton(int resid, DialogInterface.OnClickListener onClickListner) {
		this.builder.setNegativeButton(resid, onClickListner);
	}

	/**
	 * Nothing is shown if the Activity is already finishing, so no window is opened for it; each
	 * call builds a new dialog, so calling twice shows two.
	 */
	public void show() {
		if(this.builder != null) {
			if(!this.thisActivity.isFinishing()){
			    this.builder.create().show();
			}
		}
	}

	protected class NegativeButtonClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	/**
	 * Finishes the host Activity after closing the dialog, so accepting a preset message leaves
	 * the screen.
	 */
	protected class PositiveButtonClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			dialog.dismiss();
			thisActivity.finish();
		}
	}

}
