/*
 * Supplies one HTML page per call, for RollingWebView to show in turn.
 */
package com.vallevel.android.notievent;

public interface HtmlGenerator {
	public String nextHtml();
}
