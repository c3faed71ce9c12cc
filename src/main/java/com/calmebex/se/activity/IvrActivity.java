package com.calmebex.se.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.se.call.CallManager;
import com.calmebex.se.content.ContentDTO;
import com.calmebex.se.content.ContentReqMsg;
import com.calmebex.se.context.SeContext;
import com.calmebex.se.dto.SatReq2002;
import com.calmebex.se.engine.EngineManagement;
import com.calmebex.se.engine.SeEngine;
import com.calmebex.se.listener.SeDataListener;
import com.calmebex.se.service.dto.RequestObj;
import com.calmebex.se.service.dto.WebappServiceDTO;
import com.calmebex.se.service.process.SendBuffer;
import com.calmebex.se.util.SettingPreferences;
import com.calmebex.se.util.ViewManagement;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overlays are RelativeLayouts shown and hidden through mHandler_loading posts, and most engine
 * callbacks below come through SeDataListener.
 */
public class IvrActivity extends Activity implements SeDataListener {
	// ***** Call States *****
	public final static int CALL_STATE_NONE = 0;
	/**
	 * These values equal TelephonyManager's idle, ringing and off-hook codes (0, 1, 2), so the
	 * code compares telephony.getCallState() against them directly and also stores them in
	 * is_call_state.
	 */
	public final static int CALL_STATE_INCALL = 1;
	public final static int CALL_STATE_OUTCALL = 2;
	/**
	 * Static so the static viewUpdate can load pages into the view; it is set in initializeUi.
	 */
	public static WebView ivrView;
	/**
	 * Filled by ivrActivityTime when the activity is created.
	 */
	public static int ivrCreateTime = 0;
	/**
	 * The latest engine message; onSeMessageReceive writes it and viewUpdate parses it.
	 */
	static ContentDTO recvData;
	public static int is_call_state = 0;
	/**
	 * Handed to the engine's startService when onSeErrorReceive rebuilds the engine.
	 */
	private Stack<Boolean> callStateStack;
	/**
	 * Finished in onDestroy together with this activity.
	 */
	public InitActivity mainActivity = (InitActivity) InitActivity.mainActivity;
	/**
	 * Set by onServerDisconnected and cleared when the engine is rebuilt; the connectivity
	 * receiver only raises the call-ended alert while it is true.
	 */
	boolean bnetworkflag = false;
	/**
	 * When true, ivrAlertPop shows the fixed call-ended text, stops the engine and finishes on OK,
	 * and mHandler_preview leaves the alert on screen.
	 */
	boolean bMessageflag = false;
	/**
	 * Set once the engine reports a match; if it is still false when mHandler_connection fires,
	 * the network-failure popup is shown.
	 */
	boolean bconnectionflag = false;
	private SettingPreferences prefs = null;
	private RelativeLayout ivrCallView;
	private Button btnIncallOK;
	private Button btnIncallCancel;
	private RelativeLayout ivrClosePopup;
	private Button btnCloseOK;
	private Button btnCloseCancel;
	private RelativeLayout ivrChangePopup;
	private Button btnChangeOK;
	private Button btnChangeCancel;
	private RelativeLayout ivrAlert;
	private Button ivrAlert_ok;
	private TextView ivrAlertMessage1;
	private TextView ivrAlertMessage2;
	private RelativeLayout netWorkFailed;
	private Button netWorkFailed_ok;
	private RelativeLayout ivrLoading;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(0);
		overridePendingTransition(0, 0);
		setContentView(ViewManagement.getResourseIdByName(getPackageName(),
				"layout", ""));
		// Order matters: telephony is assigned before the listener and receivers are registered,
		// because their callbacks read it.
		try {
			prefs = new SettingPreferences(this);
			InitActivity.setEngine();
			ivrActivityTime();
			// "phone" is the telephony service name, so this yields the TelephonyManager.
			telephony = (TelephonyManager) (getSystemService("phone"));
			// Registering for call state starts the first listener; it delivers the current state
			// right away, which starts the retry or off-hook path.
			telephony.listen(phone_state, PhoneStateListener.LISTEN_CALL_STATE);
			SeContext.getInstance().setMdn(telephony.getLine1Number());

			callStateStack = new Stack<Boolean>();
			initializeUi();
			// 네트웍 부분
			IntentFilter netWorkModeCheck = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// Connectivity changes go to NetWorkInfo, which can raise the call-ended alert or the
			// failure popup.
			registerReceiver(NetWorkInfo, netWorkModeCheck);
			registerListenerEngine();
			// Any broadcast with this action finishes the activity through AllActivityFinish.
			IntentFilter appTaskBackReceiver = new IntentFilter(
					"SatOutCallReceiver-AllActivityFinish");
			registerReceiver(AllActivityFinish, appTaskBackReceiver);

		} catch (Exception e) {
		}
		// Portrait is forced even when the setup above threw.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Finishes this screen when the all-activities-finish broadcast arrives.
	 */
	BroadcastReceiver AllActivityFinish = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Looks up the WebView and every overlay, hides the popups, leaves the loading overlay visible
	 * and binds the shared click listener.
	 */
	private void initializeUi() {

		ivrView = (WebView) findViewById(ViewManagement.getResourseIdByName(
				getPackageName(), "", ""));

		ivrView.setWebChromeClient(new IvrWebChromeClient());
		ivrView.clearView();
		ivrView.clearHistory();
		ivrView.requestFocus();
		// JavaScript is required because jsCallback drives the page with javascript: URLs.
		ivrView.getSettings().setJavaScriptEnabled(true);
		ivrView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		try {
			ivrView.loadDataWithBaseURL("file:///android_asset/", readText(""),
					null, "utf-8", null);
		} catch (Exception e) {

		}

		ivrView.setWebViewClient(new IvrWebClient());
		// On every API level except 10, touching the view requests focus so form fields on the
		// page can take input; returning false leaves the WebView to handle the touch itself.
		if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			ivrView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent evt) {
					switch (evt.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						v.requestFocus();
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					}
					return false;
				}
			});
		}
		ivrCallView = (RelativeLayout) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrCallView"));
		ivrCallView.setVisibility(View.GONE);
		btnIncallOK = (Button) findViewById(ViewManagement.getResourseIdByName(
				getPackageName(), "", "ivrcall_ok"));
		btnIncallCancel = (Button) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrcall_cancel"));
		ivrClosePopup = (RelativeLayout) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrClosePopup"));
		ivrClosePopup.setVisibility(View.GONE);
		btnCloseOK = (Button) findViewById(ViewManagement.getResourseIdByName(
				getPackageName(), "", "ivrclose_ok"));
		btnCloseCancel = (Button) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrclose_cancel"));
		ivrChangePopup = (RelativeLayout) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrChangePopup"));
		ivrChangePopup.setVisibility(View.GONE);
		btnChangeOK = (Button) findViewById(ViewManagement.getResourseIdByName(
				getPackageName(), "", "ivrChange_ok"));
		btnChangeCancel = (Button) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrChange_cancel"));
		ivrAlert = (RelativeLayout) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrAlert"));
		ivrAlert.setVisibility(View.GONE);
		ivrAlert_ok = (Button) findViewById(ViewManagement.getResourseIdByName(
				getPackageName(), "", "ivrAlert_ok"));
		ivrAlertMessage1 = (TextView) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrAlertMessage1"));
		ivrAlertMessage2 = (TextView) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "ivrAlertMessage2"));
		netWorkFailed = (RelativeLayout) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "netWorkFailed"));
		netWorkFailed.setVisibility(View.GONE);
		netWorkFailed_ok = (Button) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "netWorkFailed_ok"));
		ivrLoading = (RelativeLayout) findViewById(ViewManagement
				.getResourseIdByName(getPackageName(), "", "webViewLoading"));
		// The loading overlay stays up until onSeMatched or the page's jsLoadingEnd hides it.
		ivrLoading.setVisibility(View.VISIBLE);
		// All six popup buttons share one listener that branches on the view id.
		btnIncallOK.setOnClickListener(btnClickListener);
		btnIncallCancel.setOnClickListener(btnClickListener);
		btnCloseOK.setOnClickListener(btnClickListener);
		btnCloseCancel.setOnClickListener(btnClickListener);
		btnChangeOK.setOnClickListener(btnClickListener);
		btnChangeCancel.setOnClickListener(btnClickListener);

	}

	protected void onResume() {
		// Zero window animation and transition keep resume visually instant.
		this.getWindow().setWindowAnimations(0);
		overridePendingTransition(0, 0);
		super.onResume();

	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Teardown is split into two try blocks so a failure here does not skip unregistering
		// receivers and recycling views below.
		try {
			mainActivity.finish();
			InitActivity.stopEngine();
			mHandler_Retry.removeMessages(1);
			// Stops the first call-state listener, which may still be active if the line never
			// went off-hook.
			telephony.listen(phone_state, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
		}
		try {

			SendBuffer.getInstance().closeQueue();
			unregisterListenerEngine();
			unregisterReceiver(NetWorkInfo);
			unregisterReceiver(AllActivityFinish);
			telephony.listen(phone_state_next, PhoneStateListener.LISTEN_NONE);
			// Raising the counter past 3 ends ServerConnectCheckTask's loop after its current
			// pass; cancel(true) also interrupts its sleep.
			retyCount = 4;
			if (connectionTask != null) {
				connectionTask.cancel(true);
			}
			ViewManagement.recusiveRecycle(btnIncallOK);
			ViewManagement.recusiveRecycle(btnIncallCancel);
			ViewManagement.recusiveRecycle(ivrAlert_ok);
			ViewManagement.recusiveRecycle(netWorkFailed_ok);
			ViewManagement.recusiveRecycle(netWorkFailed);
			ViewManagement.recusiveRecycle(ivrCallView);
			ViewManagement.recusiveRecycle(ivrAlert);
			ViewManagement.recusiveRecycle(ivrLoading);
			ViewManagement.recusiveRecycle(ivrView);
		} catch (Exception ignored) {
		}
		super.onDestroy();
		overridePendingTransition(0, 0);
	}

	/**
	 * Engine callbacks reach this from the engine, and WebView calls must run on the UI thread, so
	 * viewUpdate is posted there.
	 */
	public void updateView() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					viewUpdate();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * With type true it reports the current speaker state to the page's jsSpeakerStatusCallback,
	 * ignoring callback; otherwise it calls the named page function with no arguments.
	 */
	public void jsCallback(final String callback, final boolean type) {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					if (type) {
						boolean isSpeaker = CallManager
								.isSpeaker(getApplicationContext());
						ivrView.loadUrl("javascript:jsSpeakerStatusCallback("
								+ isSpeaker + ")");
					} else if (isCallbackName(callback)) {
						ivrView.loadUrl("javascript:" + callback + "()");
					}
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Accepts a dot-separated chain of Java-style identifiers. Example: "app.onDone" passes,
	 * "a..b" fails on its empty middle part, and "foo()" fails at '('.
	 */
	private static boolean isCallbackName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "a." is rejected instead of being trimmed to
		// "a".
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0
					|| !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds a seconds-style stamp using 31-day months. Example: March 5, 10:20:30 gives 3*2678400
	 * + 5*86400 + 10*3600 + 20*60 + 30 = 8504430.
	 */
	public void ivrActivityTime() {
		Calendar cal = Calendar.getInstance();
		final int MONTH, DATE, HOUR_OF_DAY, MINUTE, SECOND;

		MONTH = (cal.get(Calendar.MONTH) + 1) * 31 * 24 * 60 * 60;
		DATE = cal.get(Calendar.DATE) * 24 * 60 * 60;
		HOUR_OF_DAY = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60;
		MINUTE = cal.get(Calendar.MINUTE) * 60;
		SECOND = cal.get(Calendar.SECOND);

		ivrCreateTime = MONTH + DATE + HOUR_OF_DAY + MINUTE + SECOND;

	}

	/**
	 * Sizes the buffer from available(), reads once and decodes with the platform default charset.
	 */
	private String readText(String file) throws IOException {
		InputStream is = getAssets().open(file);
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		return new String(buffer);
	}

	/**
	 * Hangs up the call, then closes this screen.
	 */
	private void endCall() {
		CallManager.endCall(getApplicationContext());
		finish();
	}

	/**
	 * Wraps params in the JSON envelope and queues it; it returns true only when sendMessage
	 * throws nothing, while a JSONException from put goes to the caller.
	 */
	private boolean sendMobileTexts(JSONArray params) throws JSONException {

		boolean result = false;

		JSONObject idenJson = new JSONObject();
		idenJson.put("type", "");
		idenJson.put("params", params);

		try {
			sendMessage(idenJson.toString());
			result = true;
		} catch (Exception ignored) {
		}

		return result;
	}

	/**
	 * Frames text as a content message of type 0x04, detail 0x01, wraps it in a SatReq2002 with
	 * receive type 0x03 and queues it on the SendBuffer singleton. sendDtmf builds the same frame.
	 */
	private void sendMessage(String msg) throws Exception {
		byte[] msgbytes;
		// getBytes uses the platform charset, so the length set below is a byte count, not a
		// character count.
		msgbytes = msg.getBytes();
		SatReq2002 req = null;
		req = new SatReq2002();
		ContentReqMsg reqMsg = new ContentReqMsg();

		reqMsg.setMsgType((byte) 0x04);
		reqMsg.setMsgDetail((byte) 0x01);

		reqMsg.setMsgLen(msgbytes.length);
		reqMsg.setMsg(msgbytes);

		req.setSvcType("");
		req.setRecvType((byte) 0x03);
		req.setContents(reqMsg.getData());
		req.setContentLen(reqMsg.getDataSize());

		RequestObj reqObj = new RequestObj();
		reqObj.setReqBody(req);
		reqObj.setTrCode(new byte[] {});
		SendBuffer.getInstance().setBuf(reqObj);
	}

	/**
	 * Confirming every alert at once and returning true means page alert() calls never show a
	 * dialog and the script continues; console messages are dropped.
	 */
	final class IvrWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
		}
	}

	class IvrWebClient extends WebViewClient {

		/**
		 * Each listed loading error stops the engine and shows the network-failure popup; other
		 * codes get the default handling.
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			switch (errorCode) {
			case WebViewClient.ERROR_UNKNOWN:
			case WebViewClient.ERROR_HOST_LOOKUP:
			case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
			case WebViewClient.ERROR_AUTHENTICATION:
			case WebViewClient.ERROR_PROXY_AUTHENTICATION:
			case WebViewClient.ERROR_CONNECT:
			case WebViewClient.ERROR_IO:
			case WebViewClient.ERROR_TIMEOUT:
			case WebViewClient.ERROR_REDIRECT_LOOP:
			case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
			case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
			case WebViewClient.ERROR_BAD_URL:
			case WebViewClient.ERROR_FILE:
			case WebViewClient.ERROR_FILE_NOT_FOUND:
			case WebViewClient.ERROR_TOO_MANY_REQUESTS:
				netWorkFailedPop();
				break;
			default:
				super.onReceivedError(view, errorCode, description, failingUrl);
				break;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bRet = true;

			if (url.startsWith("webapp://")) {
				WebappServiceDTO data = new WebappServiceDTO(url);

				try {
					// Hides every other overlay and asks the user to confirm ending the call; the
					// confirm button then runs endCall.
					if (data.getMethodType().equals("jsEndCall")) {
						try {
							mHandler_loading.postDelayed(new Runnable() {
								public void run() {
									ivrAlert.setVisibility(View.GONE);
									netWorkFailed.setVisibility(View.GONE);
									ivrCallView.setVisibility(View.GONE);
									ivrLoading.setVisibility(View.GONE);
									ivrClosePopup.setVisibility(View.VISIBLE);
								}
							}, 50);
						} catch (Exception e) {
						}
					} else if (data.getMethodType().equals("jsFinishApp")) {
						// The delay comes from the "msec" parameter; a non-numeric value throws
						// NumberFormatException into the outer catch, so nothing is scheduled and
						// the page callback is skipped too.
						new Handler()
								.postDelayed(
										new Runnable() {
											public void run() {
												sendBroadcastIvrService("IvrService-TaskBackReceiver");
												finish();
											}
										},
										Integer.parseInt(data
												.getParameter("msec")));

					} else if (data.getMethodType().equals(
							"jsFinishAppWithPopup")) {
						mHandler_loading.postDelayed(new Runnable() {
							public void run() {
								ivrChangePopup.setVisibility(View.VISIBLE);
							}
						}, 50);
					} else if (data.getMethodType().equals("")) {
						try {
							final String str = data.getParameter("str");
							new Handler().post(new Runnable() {
								public void run() {
									sendDtmf(str);
								}
							});
						} catch (Exception e) {
						}
					} else if (data.getMethodType().equals("jsSendTEXT")) {
						try {
							final String str = data.getParameter("str");
							new Handler().post(new Runnable() {
								public void run() {
									sendDtmf(str);
								}
							});
						} catch (Exception e) {
						}
					} else if (data.getMethodType().equals(
							"jsChangeSpeakerStatus")) {
						// Toggles the speaker, then reports the new state back to the page.
						CallManager.setSpeaker(getApplicationContext());
						jsCallback("", true);
					} else if (data.getMethodType()
							.equals("jsGetSpeakerStatus")) {
						jsCallback("", true);
					} else if (data.getMethodType().equals("jsLoadingStart")) {
						try {
							mHandler_loading.postDelayed(new Runnable() {
								public void run() {
									// The loading overlay is shown only when it is hidden and
									// neither confirm popup is visible, so it never covers a
									// pending question.
									if (ivrLoading.getVisibility() == View.GONE
											&& ivrClosePopup.getVisibility() == View.GONE
											&& ivrChangePopup.getVisibility() == View.GONE) {
										ivrLoading
												.setVisibility(View.VISIBLE);
									}
								}
							}, 50);
						} catch (Exception e) {
						}
					} else if (data.getMethodType().equals("jsLoadingEnd")) {
						try {
							mHandler_loading.postDelayed(new Runnable() {
								public void run() {
									if (ivrLoading.getVisibility() == View.VISIBLE) {
										ivrLoading.setVisibility(View.GONE);
									}
								}
							}, 50);
						} catch (Exception e) {
						}
					} else if (data.getMethodType().equals("jsErrorPopup")) {
						try {
							netWorkFailedPop();
						} catch (Exception e) {
						}
					} else {
						// Any unrecognised method shows a toast telling the user to update the
						// app.
						Toast.makeText(getApplicationContext(),
								"최신버전으로 업데이트 하세요.", Toast.LENGTH_SHORT).show();
					}
					// The page callback runs after every branch that did not throw, because any
					// exception jumps to the catch below.
					if (data.getCallbackType() != null) {
						jsCallback(data.getCallbackType(), false);
					}
				} catch (Exception e) {
				}
			} else {
				bRet = super.shouldOverrideUrlLoading(view, url);
			}
			return bRet;
		}
	}

	/**
	 * Has no messages of its own; it exists to post the delayed visibility changes onto the main
	 * thread where the activity was built.
	 */
	Handler mHandler_loading = new Handler() {
		public void handleMessage(android.os.Message msg) {

		}
	};
	/**
	 * Fires after the display time that ivrAlertPop parses; it hides the alert unless the
	 * call-ended mode has taken it over.
	 */
	Handler mHandler_preview = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!bMessageflag) {
				ivrAlert.setVisibility(View.GONE);
			}
			mHandler_preview.removeMessages(1);
		}
	};

	/**
	 * In call-ended mode (bMessageflag) it shows fixed text and stops the engine; otherwise it
	 * parses message for display text and a timeout.
	 */
	private void ivrAlertPop(String message) {
		mHandler_loading.postDelayed(new Runnable() {
			public void run() {
				netWorkFailed.setVisibility(View.GONE);
				ivrLoading.setVisibility(View.GONE);
			}
		}, 50);

		if (bMessageflag) {
			ivrAlertMessage1.setText("음성전화가 종료되어");
			ivrAlertMessage2.setText("스마트ARS 또한 종료됩니다.");
			InitActivity.stopEngine();
			unregisterListenerEngine();
		} else {

			// Example: {"k,T:Hello. World,D:5"} trims to k,T:Hello. World,D:5 and is split on
			// commas. Parts 1 and 2 are joined as T:Hello. World:D:5 and split on colons, so part
			// 3 (5) sets a 5000 ms timer. Part 1 is then split after its first '.', giving
			// "Hello." and " World".
			final int start = message.indexOf('"');
			final int end = message.length() - 1;
			message = message.substring(start, end);
			message = message.replaceAll("\"", "");
			String[] splitStr1 = message.split(",");
			String timeEnd = splitStr1[1].toString() + ":"
					+ splitStr1[2].toString();
			splitStr1 = timeEnd.split(":");
			mHandler_preview.sendEmptyMessageDelayed(1,
					Integer.parseInt(splitStr1[3].toString()) * 1000);
			timeEnd = splitStr1[1].toString();
			// With no '.', indexOf gives -1, so the first line is empty and the whole text goes to
			// the second line.
			final String firstSentence = timeEnd.substring(0, timeEnd.indexOf(".") + 1);
			final String restOfMessage = timeEnd.substring(timeEnd.indexOf(".") + 1,
					timeEnd.length());

			ivrAlertMessage1.setText(firstSentence);
			ivrAlertMessage2.setText(restOfMessage);
		}

		mHandler_loading.postDelayed(new Runnable() {
			public void run() {
				ivrAlert.setVisibility(View.VISIBLE);
			}
		}, 50);

		// In call-ended mode OK also finishes the activity; otherwise it only hides the alert.
		ivrAlert_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (bMessageflag) {
					mHandler_loading.postDelayed(new Runnable() {
						public void run() {
							ivrAlert.setVisibility(View.GONE);
						}
					}, 50);
					finish();
				} else {
					mHandler_loading.postDelayed(new Runnable() {
						public void run() {
							ivrAlert.setVisibility(View.GONE);
						}
					}, 50);
				}
			}
		});
	}

	/**
	 * Hides loading and alert, stops the engine and detaches from it before showing the failure
	 * popup.
	 */
	private void netWorkFailedPop() {
		mHandler_loading.postDelayed(new Runnable() {
			public void run() {
				ivrLoading.setVisibility(View.GONE);
				ivrAlert.setVisibility(View.GONE);
			}
		}, 50);

		InitActivity.stopEngine();
		unregisterListenerEngine();

		// The popup and its OK handler are set up only when the popup is hidden, so repeated
		// failures do not stack.
		if (netWorkFailed.getVisibility() == View.GONE) {
			mHandler_loading.postDelayed(new Runnable() {
				public void run() {
					netWorkFailed.setVisibility(View.VISIBLE);
				}
			}, 50);
			// OK sends the task-back broadcast and finishes the activity.
			netWorkFailed_ok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mHandler_loading.postDelayed(new Runnable() {
						public void run() {
							netWorkFailed.setVisibility(View.GONE);
						}
					}, 50);
					sendBroadcastIvrService("IvrService-TaskBackReceiver");
					finish();
				}
			});
		}
	}

	/**
	 * Any exception from registering is swallowed, so the caller never sees a failure here.
	 */
	public void registerListenerEngine() {
		try {
			EngineManagement.seEngine.registerListener(IvrActivity.this);
		} catch (Exception e1) {
		}
	}

	public void unregisterListenerEngine() {
		try {
			EngineManagement.seEngine.unregisterListener(IvrActivity.this);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends an implicit broadcast that carries only the action string.
	 */
	public void sendBroadcastIvrService(String intentString) {
		try {
			Intent appintent = new Intent();
			appintent.setAction(intentString);
			sendBroadcast(appintent);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false only if building or queuing the frame throws. Example: dtmf "12#" is sent as
	 * {"type":"DTMF","MSG":"12#"}.
	 */
	private boolean sendDtmf(String dtmf) {
		boolean bRet = false;
		bRet = true;

		try {
			SatReq2002 req = null;
			req = new SatReq2002();
			ContentReqMsg reqMsg = new ContentReqMsg();
			String strHeaderDTMF = "{\"type\":\"DTMF\",\"MSG\":\"";
			String strFinalDTMF = strHeaderDTMF + dtmf + "\"}";

			byte[] msg = strFinalDTMF.getBytes();

			reqMsg.setMsgType((byte) 0x04);
			reqMsg.setMsgDetail((byte) 0x01);

			reqMsg.setMsgLen(msg.length);
			reqMsg.setMsg(msg);

			req.setSvcType("");
			req.setRecvType((byte) 0x03);
			req.setContents(reqMsg.getData());
			req.setContentLen(reqMsg.getDataSize());

			RequestObj reqObj = new RequestObj();
			reqObj.setReqBody(req);
			reqObj.setTrCode(new byte[] {});
			SendBuffer.getInstance().setBuf(reqObj);
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Loads recvData's "url" into the WebView, as a POST with form body or as a GET with a query
	 * string, depending on "method".
	 */
	public static void viewUpdate() {
		try {
			String postData = "";
			String query = "";
			final JSONObject jsonObj;
			jsonObj = new JSONObject(recvData.getData().toString());
			final String loadUrl = jsonObj.getString("url");
			String loadMethod = jsonObj.getString("method");
			final JSONObject loadParams = new JSONObject();
			JSONObject loadParams_temp;

			try {
				loadParams_temp = jsonObj.getJSONObject("params");

				// The TreeMap sorts parameters by name, so the output order does not depend on
				// JSONObject's key order.
				TreeMap<String, String> mapString = new TreeMap<String, String>();
				for (int i = 0; i < loadParams_temp.length(); i++) {
					mapString.put(loadParams_temp.names().getString(i),
							loadParams_temp.getString(loadParams_temp.names()
									.getString(i)));
				}

				Iterator<String> iterator = mapString.keySet().iterator();
				String key = null;
				// tempCount counts only the pairs kept, so the first kept pair gets no leading
				// '&'.
				int tempCount = 0;
				while (iterator.hasNext()) {
					key = iterator.next();
					if (!key.equals("")) {
						if (tempCount == 0) {
							// The POST body is built raw. Example: {"b":"x y","a":"1"} gives a
							// body of a=1&b=x y and a query of a=1&b=x+y.
							postData = key + "=" + mapString.get(key);
						} else {
							postData += "&" + key + "=" + mapString.get(key);
						}
						// A GET takes each name and value encoded on its own, so its separators stay.
						query += (tempCount == 0 ? "" : "&") + URLEncoder.encode(key, "UTF-8") + "="
								+ URLEncoder.encode(mapString.get(key), "UTF-8");
						tempCount++;
					}
				}
			} catch (Exception e) {
				// If "params" is missing, getJSONObject throws before any pair is added, so a POST
				// sends an empty body and a GET loads url followed by a bare '?'.
				postData = "";
			}

			if (loadMethod.equals("POST")) {
				ivrView.postUrl(loadUrl, postData.getBytes());

			} else {
				ivrView.loadUrl(loadUrl + "?" + query);

			}
		} catch (Exception e) {
		}
	}

	public void onServerConnectSuccess() {
		// Dials only when the line is idle; an existing call is left alone.
		if (telephony.getCallState() == CALL_STATE_NONE) {
			mHandler_calling.sendEmptyMessageDelayed(1, 0);
		}
	}

	public void onServerDisconnected() {
		// Marks the loss so the next connectivity change can show the call-ended alert.
		bnetworkflag = true;
		bconnectionflag = false;
	}

	public void onSeMessageReceive(ContentDTO recvData) {
		try {
			// A message arrived, so the pending connection timeout is cancelled before the page
			// updates.
			mHandler_connection.removeMessages(1);
			IvrActivity.recvData = recvData;
			updateView();
		} catch (Exception e) {

		}
	}

	public void onSeFileReceive(ContentDTO contentDto) {

	}

	public void onSeUiCommandReceive(final ContentDTO recvData,
			Intent matchInten) {
	}

	public void onSeErrorReceive(String status) {
		if (status.equals("")) {
			// For the specially handled status, and only while off-hook, the engine is rebuilt
			// from the config file, re-registered and restarted with a fresh state stack.
			if (telephony.getCallState() == CALL_STATE_OUTCALL) {
				String content = EngineManagement.readConfigFile(this);
				TelephonyManager telephony = (TelephonyManager) (this
						.getSystemService("phone"));

				EngineManagement.seEngine = new SeEngine(content);
				registerListenerEngine();
				SeContext.getInstance().setMdn(telephony.getLine1Number());

				// 엔진 시작 부분
				callStateStack = new Stack<Boolean>();
				EngineManagement.seEngine.startService(callStateStack);
				bnetworkflag = false;
			}
		} else {
			bconnectionflag = false;
			// Any other status is treated as a connection failure.
			netWorkFailedPop();

		}
	}

	public void onSeMatched(final String templateId) {
		try {
			// finish() does not return early, so the isVisual message and hiding the loading
			// overlay below still happen.
			if (prefs.getShowDisplay().equals("NON_DISPLAY")) {
				prefs.setShowDisplay("DISPLAY");
				finish();
			}
			sendIsVisual();
			bconnectionflag = true;
			mHandler_loading.postDelayed(new Runnable() {
				public void run() {
					ivrLoading.setVisibility(View.GONE);
				}
			}, 50);
		} catch (Exception e1) {
		}
	}

	public void onSeCustomerService(Intent matchInten) {
		try {

			// Notifies the service, hands off to the matched intent and closes this screen.
			sendBroadcastIvrService("IvrService-customerServiceReceiver");
			startActivity(matchInten);
			finish();
		} catch (Exception e) {
		}
	}

	public void onSeStartActivity(Intent matchInten) {
	}

	public void onSeReConnectionReceive() {
		InitActivity.stopEngine();

		try {
			// Stops and restarts the engine with a 100 ms pause on the calling thread in between.
			Thread.sleep(100);
		} catch (InterruptedException ignored) {
		}
		InitActivity.runEngine();
	}

	/**
	 * The first call-state listener: idle or ringing schedules a retry in one second, and off-hook
	 * starts the connection phase after one second.
	 */
	private PhoneStateListener phone_state = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				mHandler_Retry.sendEmptyMessageDelayed(1, 1000);

			} else if (state == TelephonyManager.CALL_STATE_RINGING) {
				mHandler_Retry.sendEmptyMessageDelayed(1, 1000);
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// From here on phone_state_next watches the call, and retries are
						// cancelled since the line is up.
						telephony.listen(phone_state,
								PhoneStateListener.LISTEN_NONE);
						telephony
								.listen(phone_state_next,
										PhoneStateListener.LISTEN_CALL_STATE);
						mHandler_Retry.removeMessages(1);
						connectionTask = new ServerConnectCheckTask().execute("");

						// If no engine message arrives within the configured maximum wait, in
						// seconds, mHandler_connection shows the failure popup unless a match came
						// in.
						mHandler_connection.sendEmptyMessageDelayed(
								1,
								SeContext.getInstance().getSeConfig()
										.getSeHost().getMaxWaitTime() * 1000);
					}
				}, 1000);

			}
		}
	};

	int retry_Count = 0;
	/**
	 * Each firing re-registers the first listener; firings with counts 0 to 3 retry, and the fifth
	 * firing, seeing 4, shows the failure popup.
	 */
	Handler mHandler_Retry = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				if (retry_Count == 4) {
					mHandler_Retry.removeMessages(1);
					netWorkFailedPop();
					return;
				}
				// Re-registering the listener below posts a retry of its own while the call is
				// idle, so the pending ones are dropped to keep a single chain.
				mHandler_Retry.removeMessages(1);
				mHandler_Retry.sendEmptyMessageDelayed(1, 3000);
				retry_Count++;
				telephony.listen(phone_state,
						PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Watches the call after it connects, but does nothing when the test preference is set.
	 */
	private PhoneStateListener phone_state_next = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (!(prefs.getTestNotCalling().equals("TEST"))) {
				if (state == TelephonyManager.CALL_STATE_IDLE) {
					// Once the call ends, a hidden-display session just resets the preference and
					// finishes; otherwise the call-ended alert is shown.
					if (prefs.getShowDisplay().equals("NON_DISPLAY")) {
						prefs.setShowDisplay("DISPLAY");
						finish();
					} else {
						is_call_state = CALL_STATE_NONE;
						bMessageflag = true;
						ivrAlertPop("");
					}

				} else if (state == TelephonyManager.CALL_STATE_RINGING) {
					// An incoming call shows the answer or reject overlay with the caller's
					// number.
					is_call_state = CALL_STATE_INCALL;
					mHandler_loading.postDelayed(new Runnable() {
						public void run() {
							ivrCallView.setVisibility(View.VISIBLE);
						}
					}, 50);

					TextView callNumberView = (TextView) findViewById(ViewManagement
							.getResourseIdByName(getPackageName(), "",
									"ivrcallTextView_number"));
					callNumberView.setText(incomingNumber);

				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					is_call_state = CALL_STATE_OUTCALL;
				}
			}
		}
	};

	/**
	 * Dials the stored number. Unless display is off, it starts this activity again 1.2 s after
	 * the call intent.
	 */
	Handler mHandler_calling = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Intent intent = new Intent(
					"android.intent.action.CALL",
					Uri.parse(""
							+ prefs.getActionState_callNumber()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			if (!(prefs.getShowDisplay().equals("NON_DISPLAY"))) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(
								getApplicationContext(),
								IvrActivity.class);
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(intent);
					}
				}, 1200);
			}
			mHandler_calling.removeMessages(1);

		}
	};
	/**
	 * The connection timeout fires only once; without a match by then, the failure popup is shown.
	 */
	Handler mHandler_connection = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (!bconnectionflag) {
					netWorkFailedPop();
				}
			} catch (Exception ignored) {
			}
			mHandler_connection.removeMessages(1);

		}
	};
	BroadcastReceiver NetWorkInfo = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// When no network is active, getActiveNetworkInfo returns null, the
			// NullPointerException lands in the catch and the failure popup is shown.
			try {
				if (activeNetInfo.getTypeName() != null
						&& bnetworkflag == true
						&& telephony.getCallState() != CALL_STATE_OUTCALL) {
					is_call_state = CALL_STATE_NONE;
					bMessageflag = true;
					ivrAlertPop("");
				}
			} catch (NullPointerException e) {
				netWorkFailedPop();
			}
		}
	};
	private Intent monitorIntent;
	private TelephonyManager telephony;

	/**
	 * Once a second it tries a TCP connect with a 3 s timeout. On success it closes the probe
	 * socket, starts the engine and ends.
	 */
	private class ServerConnectCheckTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignored) {
				}

				String serverHost = SeContext.getInstance().getSeConfig()
						.getSeHost().getIpaddr();
				int serverPort = SeContext.getInstance().getSeConfig()
						.getSeHost().getPort();
				socket = new Socket();
				InetSocketAddress inetSocketAddress = new InetSocketAddress(
						serverHost, serverPort);
				try {
					socket.connect(inetSocketAddress, 3000);
				} catch (SocketTimeoutException e) {
					// Each failed attempt counts; the loop runs while the count is at most 3, so a
					// fourth failure (count 4) ends it.
					retyCount++;
				} catch (IOException e) {
					retyCount++;
				} finally {
					if (socket.isConnected()) {
						try {
							socket.close();
						} catch (IOException ignored) {
						}
						socket = null;

						InitActivity.runEngine();

						return null;
					}
					try {
						socket.close();
					} catch (IOException ignored) {

					}
					socket = null;

				}
			} while (retyCount <= 3);
			return null;
		}
	};
	/**
	 * Kept so onDestroy can cancel the probe.
	 */
	public AsyncTask<String, Void, Void> connectionTask;
	private Socket socket = null;
	/**
	 * Shared by the probe loop and onDestroy, which sets it to 4 to stop the loop.
	 */
	private int retyCount = 0;
	View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (view.getId() == ViewManagement.getResourseIdByName(
					getPackageName(), "", "ivrcall_ok")) {
				try {
					mHandler_loading.postDelayed(new Runnable() {
						public void run() {
							ivrCallView.setVisibility(View.GONE);
						}
					}, 50);
					// Answer only closes the incoming-call overlay and tells the service to move
					// back; the call itself is not touched here.
					sendBroadcastIvrService("IvrService-TaskBackReceiver");
					Toast.makeText(getApplicationContext(),
							"스마트ARS 화면만 종료됩니다.", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception ignored) {

				}
			} else if (view.getId() == ViewManagement.getResourseIdByName(
					getPackageName(), "", "ivrcall_cancel")) {
				try {
					mHandler_loading.postDelayed(new Runnable() {
						public void run() {
							ivrCallView.setVisibility(View.GONE);
						}
					}, 50);
					// Reject hangs up the ringing call and marks the state as none.
					CallManager.endCall(getApplicationContext());
					is_call_state = CALL_STATE_NONE;
					Toast.makeText(getApplicationContext(),
							"수신 전화를 거절 하였습니다.", Toast.LENGTH_SHORT).show();
				} catch (Exception ignored) {

				}
			} else if (view.getId() == ViewManagement.getResourseIdByName(
					getPackageName(), "", "ivrclose_ok")) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						endCall();
					}
				}, 0);

			} else if (view.getId() == ViewManagement.getResourseIdByName(
					getPackageName(), "", "ivrclose_cancel")) {
				mHandler_loading.postDelayed(new Runnable() {
					public void run() {
						ivrClosePopup.setVisibility(View.GONE);
					}
				}, 50);
			} else if (view.getId() == ViewManagement.getResourseIdByName(
					getPackageName(), "", "ivrChange_ok")) {
				// The change popup hides at 10 ms and the activity finishes on the next loop pass.
				mHandler_loading.postDelayed(new Runnable() {
					public void run() {
						ivrChangePopup.setVisibility(View.GONE);
					}
				}, 10);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						sendBroadcastIvrService("IvrService-TaskBackReceiver");
						finish();
					}
				}, 0);

			} else if (view.getId() == ViewManagement.getResourseIdByName(
					getPackageName(), "", "ivrChange_cancel")) {
				mHandler_loading.postDelayed(new Runnable() {
					public void run() {
						ivrChangePopup.setVisibility(View.GONE);
					}
				}, 50);
			}
		}
	};

	/**
	 * Tells the server the visual screen is active, using the same envelope as sendMobileTexts
	 * with one isVisual parameter; onSeMatched calls it.
	 */
	private void sendIsVisual() {
		try {
			JSONObject idenJson = new JSONObject();
			JSONObject json = new JSONObject();
			JSONArray params = new JSONArray();

			json.put("paramId", "isVisual");
			json.put("param", "true");

			params.put(json);

			idenJson.put("type", "");
			idenJson.put("params", params);

			sendMessage(idenJson.toString());
		} catch (Exception ignored) {
		}
	}
}
