/*
 * Inflates the awa_hwnoticelayout layout into itself and exposes setters that write a notice's
 * title and date into its two text views. It also keeps a notice id, which is only stored for
 * callers to read back.
 */
package com.ex.customerReport;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.customerReport.common.Common;

public class NoticeRelativeLayout extends RelativeLayout {
    Common common = new Common();
	TextView noticeTitle;
    TextView noticeDate;
    RelativeLayout.LayoutParams layoutParms;
    Context context;
    String noticeId;
    //content view object
    public NoticeRelativeLayout(Context context) {
        super(context);
        this.context = context;
        
            LayoutInflater li;
            li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaches the inflated views to this layout (attachToRoot true), so the findViewById
            // calls below search this view's own children.
            li.inflate(common.getResourceIdByName(this.context.getPackageName(), "layout", "awa_hwnoticelayout"), this, true);
            noticeTitle = (TextView)findViewById(common.getResourceIdByName(this.context.getPackageName(), "id", "awa_txtNoticeTitle"));
            noticeDate = (TextView)findViewById(common.getResourceIdByName(this.context.getPackageName(), "id", "awa_txtNoticeDate"));			
    }
		
    public void setNoticeDate(String date){
            // The setters skip the update when the constructor's lookup found no matching view.
            if(noticeDate!=null){
                    noticeDate.setText(date);
            }
    }
		
    public void setNoticeTitle(String title) {
            if(noticeTitle != null) {
                    noticeTitle.setText(title);
            }
    }
    
    public void setNoticeId(String noticeId ) {
            this.noticeId = noticeId;
    }
	
	public String getNoticeId() {
		return noticeId;
	}
}
