/*
 * Builds the top title bar: it inflates the titlebar layout, finds the title, back, home and
 * refresh views, and attaches listeners that either finish the hosting Activity or return to the
 * main screen. The setTextViewTitle overloads change the title text. The two string versions also
 * reset the home button, and the context version turns it into a close button on the guide screen.
 */
package com.vallevel.android.common.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;

public class TitlebarLayout extends RelativeLayout {
	private static final String TAG = "TitlebarLayout";
	protected Activity thisActivity;
	protected TextView titleText;
	protected ImageView backIcon;
	protected ImageView homeIcon;
	protected ImageView refreshIcon;

	public TitlebarLayout(Context context) {
		super(context);
		Log.i(TAG, "oncreate() 아닌 생성자"+TAG+"()");

		// The cast needs an Activity context, because the listeners finish and start Activities
		// through it.
		thisActivity = (Activity)context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.titlebar, this, true);
		setCustomView();

		setId(R.id.titlebar);
	}

	private void setCustomView() {
		titleText		= (TextView)	findViewById(R.id.textviewTitle);	 
		backIcon		= (ImageView) 	findViewById(R.id.imageviewBack);
		backIcon.setImageResource(R.drawable.item_top_back);
		backIcon.setOnClickListener(new BackIconOnClickListener());
		homeIcon		= (ImageView) 	findViewById(R.id.imageviewHome);
		homeIcon.setImageResource(R.drawable.item_top_home);
		homeIcon.setOnClickListener(new HomeIconOnClickListener());	
		// refreshIcon is only looked up; it gets no image or listener here.
		refreshIcon	= (ImageView) 	findViewById(R.id.imageviewRefresh);
	}

	protected class BackIconOnClickListener  implements OnClickListener {

		public void onClick(View v) {
			thisActivity.finish();
		}
	}
	
	/**
	 * Does the same as back; it is used when the home slot shows the close image.
	 */
	protected class CloseIconOnClickListener  implements OnClickListener {

		public void onClick(View v) {
			thisActivity.finish();	
		}
	}
	protected class HomeIconOnClickListener implements OnClickListener {

		public void onClick(View v) {
			Intent intent = new Intent(thisActivity, VallevelNewMainActivity.class);

			// With CLEAR_TOP, if the main Activity is already in the task, the Activities above it
			// are cleared instead of a new copy being stacked over them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent);	
		}
	}


	/**
	 * Does nothing if the title view was not found. It also restores the home image and listener,
	 * which undoes a close button set for the guide title.
	 */
	public void setTextViewTitle(String title) {
		if (titleText		!= null) {
			titleText.setText(title);	
			homeIcon.setImageResource(R.drawable.item_top_home);
			homeIcon.setOnClickListener(new HomeIconOnClickListener());	
		}
	}
	public void setTextViewTitle(Context context, String title) {
		if (titleText		!= null) {
			titleText.setText(title);	
			// title must not be null here. Only the guide title turns home into a close button and
			// hides back; the else branch restores home but does not make back visible again.
			if(title.equals(context.getString(R.string.titleguide))) {
				homeIcon.setImageResource(R.drawable.and_top_btn_close);
				homeIcon.setOnClickListener(new CloseIconOnClickListener());	
				backIcon.setVisibility(View.GONE);
			} else {
				homeIcon.setImageResource(R.drawable.item_top_home);
				homeIcon.setOnClickListener(new HomeIconOnClickListener());	
			}
		}
	}

	/**
	 * Unlike the string overloads, this leaves the home button as it is.
	 */
	public void setTextViewTitle(int resid) {
		if (titleText		!= null) {
			titleText.setText(resid);	
		}
	}

}
