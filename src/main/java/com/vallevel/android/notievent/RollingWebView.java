/*
 * Wraps a WebView in a vertical layout and, once started, asks an HtmlGenerator for a new page at
 * a fixed rate and loads it. setHtmlGenerator must be called before startRolling, since the timer
 * task calls the generator without a null check. Links tapped in a page open through an
 * ACTION_VIEW intent instead of inside the view.
 */
package com.vallevel.android.notievent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class RollingWebView extends LinearLayout {
	private Context context;
	private WebView webView;
	private Timer rollingTimer;
	private HtmlGenerator htmlGenerator = null;
	private boolean rollingStarted = false;

	public RollingWebView(Context context) {
		super(context);
		initialize(context);
	}

	public RollingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RollingWebViewClient());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming only ACTION_MOVE stops the content from being dragged or scrolled,
					// while taps still reach the WebView so links work.
					return event.getAction() == MotionEvent.ACTION_MOVE;
				}
			});

		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void startRolling(int rollingIntervalInMilliSecs) {
		if (!rollingStarted) {
			rollingStarted = true;
			// A non-daemon timer thread that keeps running until stopRolling cancels it.
			rollingTimer = new Timer("timerForRolling", false);

			rollingTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// A null page is skipped, so the current page stays shown. The WebView is
						// loaded on the UI thread, not on this timer's.
						final String html = htmlGenerator.nextHtml();
						if (html != null) {
							webView.post(new Runnable() {
								@Override
								public void run() {
									webView.loadDataWithBaseURL("", html, "text/html",
											"utf-8", null);
								}
							});
						}
					}
				}, 0, rollingIntervalInMilliSecs);
		}
	}

	public void stopRolling() {
		if (rollingTimer != null) {
			// A cancelled Timer cannot be scheduled again, which is why startRolling builds a new
			// one after the flag is reset.
			rollingTimer.cancel();
		}
		rollingStarted = false;
	}

	public void setHtmlGenerator(HtmlGenerator htmlGenerator) {
		this.htmlGenerator = htmlGenerator;
	}

	private class RollingWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// Each URL the page navigates to is handed to another app, and returning true keeps
			// the WebView on the current page.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
			return true;
		}
	}
}
