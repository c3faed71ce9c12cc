/*
 * Holds one list entry's type, title, video URL, image and date text, all set by the constructor;
 * isExpand starts false.
 */
package com.vallevel.android.extv;

import android.graphics.Bitmap;

public class UsefulItem {
	public String type;
	public String title;
	public String broadURL;
	public Bitmap image;
	public String date;
	public boolean isExpand;
	
	public UsefulItem(String type, String title, String broadURL, Bitmap image, String date) {
		this.type = type;
		this.title = title;
		this.broadURL = broadURL;
		this.image = image;
		this.date = date;
	}

}
