/*
 * Custom row view that inflates hwnoticelayout into itself and fills its title and date TextViews;
 * the sequence string is only stored, so callers can tag a row and read the tag back later.
 */
package com.vallevel.android.notice;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;

public class NoticeRelativeLayout extends RelativeLayout{
	Context context;
	RelativeLayout.LayoutParams layoutParms;
	TextView noticeTitle;
	TextView noticeDate;
	private String noticeSeq = null;
	
	private static final String TAG = "NoticeRelativeLayout";

	public NoticeRelativeLayout(Context context) {
		super(context);
		this.context = context;
		Log.i(TAG, "oncreate()");
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children join this layout and the findViewById
		// calls below can find them.
		layoutInflater.inflate(R.layout.hwnoticelayout, this, true);
		noticeTitle = (TextView)findViewById(R.id.txtNoticeTitle);
		noticeDate = (TextView)findViewById(R.id.txtNoticeDate);
	}


	public void setNoticeTitle(String s){
		// Null when the layout has no txtNoticeTitle view, in which case the text is silently
		// dropped.
		if(noticeTitle != null)
		{
			noticeTitle.setText(s);
		}
	}
	
	public void setNoticeDate(String s){
		if(noticeDate != null)
		{
			noticeDate.setText(s);
		}
	}
	public void setNoticeSeq(String seq)
	{
		noticeSeq = seq;
	}
	public String getNoticeSeq()
	{
		return noticeSeq;
	}
}
