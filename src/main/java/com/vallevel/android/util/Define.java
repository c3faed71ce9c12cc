package com.vallevel.android.util;

public class Define {
	public static final int PROGRESS = 100;
	public static final int EXTV_PROGRESS = 99;
	
	/**
	 * Category codes run consecutively from zero, so they can index arrays.
	 */
	public static final int CATEGORY_INFOTV = 0;
	public static final int CATEGORY_SAFETV = 1;
	public static final int CATEGORY_INFOSAFETV = 2;
	
	public static final int START_DATE = 20151207;
	public static final int END_DATE = 20151220;
	
	public static String PROJECT_ID="YOUR_PROJECT_ID";

	/**
	 * The route and forecast server (getTraffic.do, getPath.do, getRecomment.do, getName.do), a fixed address:
	 * the system property vallevel.server overrides it.
	 */
	public static final String VALLEVEL_SERVER_IP = System.getProperty("vallevel.server", "203.0.113.10");
}
