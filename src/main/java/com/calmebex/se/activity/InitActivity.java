/*
 * Checks the phone's service state when created and, unless only emergency calls are possible,
 * places a call or opens IvrActivity. Before that it saves the call-centre number from a string
 * resource into preferences and keeps the line number as mdn. The static methods setEngine,
 * runEngine and stopEngine drive the shared engine held in EngineManagement. setEngine reads the
 * config through the context saved in onCreate, gives mdn to SeContext, and creates a fresh
 * call-state stack and a new engine, so it must run before runEngine passes that stack to
 * startService. Ending the service, from stopEngine or from onDestroy, pushes true onto the stack.
 */
package com.calmebex.se.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calmebex.se.context.SeContext;
import com.calmebex.se.engine.EngineManagement;
import com.calmebex.se.engine.SeEngine;
import com.calmebex.se.util.SettingPreferences;
import com.calmebex.se.util.ViewManagement;

import java.util.Stack;

public class InitActivity extends Activity
{

	/**
	 * Application context saved in onCreate; setEngine reads the config file through it, so
	 * onCreate has to run first.
	 */
	static Context conText = null;
	static String configXml = "";

	SettingPreferences prefs = null;

	/**
	 * Line number with "+82" replaced by "0", so a number beginning "+8210" is stored beginning
	 * "010"; SeContext receives it in setEngine.
	 */
	static String mdn = "";

	/**
	 * The most recently created instance, set in onCreate and reachable statically.
	 */
	public static Activity mainActivity;
 

	/**
	 * Replaced by every setEngine call, handed to startService by runEngine, and given a true
	 * entry each time the service is ended.
	 */
	private static Stack<Boolean> callStateStack;
	TelephonyManager telManager = null;

	/**
	 * handleMessage does nothing; the handler is used only to post the delayed Runnable below on
	 * the main thread.
	 */
	private Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(0);
		overridePendingTransition(0, 0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		ServiceState serviceState = null;
		// getServiceState exists only from API 26; on older devices serviceState stays null and
		// the check below treats the phone as in service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			serviceState = telManager.getServiceState();
		int serviceStatus = serviceState != null ? serviceState.getState() : ServiceState.STATE_IN_SERVICE;

		// With emergency calls only, the activity shows a toast and closes before touching
		// preferences or placing a call.
		if (serviceStatus == ServiceState.STATE_EMERGENCY_ONLY)
		{

			Toast.makeText(getApplicationContext(), "긴급전화만 가능 한 상태 입니다.", Toast.LENGTH_SHORT).show();
			finish();

		}
		else
		{

			try
			{
				prefs = new SettingPreferences(this);

				mainActivity = this;

				prefs.setActionState_callNumber(getResources().getString(ViewManagement.getResourseIdByName(getPackageName(), "string", "callcentrenumber")));

				conText = getApplicationContext();

				// A missing resource or a null line number throws here, so the catch shows a
				// toast, finishes and skips the call.
				mdn = telManager.getLine1Number().replace("+82", "0");
			}
			catch (Exception e1)
			{
				Toast.makeText(conText, "음성전화 발신이 불가 합니다.", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			try
			{
				// Callers that set Action_FLAG to "GoToCallingAct" get the IVR screen instead of a
				// direct call.
				if ("GoToCallingAct".equals(getIntent().getStringExtra("Action_FLAG")))
				{
					// IvrActivity is started 800 ms later on the main thread.
					viewHandler.postDelayed(new Runnable() {

						@Override
						public void run()
						{

							Intent sendIntent = new Intent();
							sendIntent.setClass(getApplicationContext(), IvrActivity.class);
							sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(sendIntent);

						}
					}, 800);

				}
				else
				{
					// ACTION_CALL dials directly; NEW_TASK lets the dialer start in its own task.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + prefs.getActionState_callNumber()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			}
			catch (Exception e)
			{
				// Any exception from either branch above retries the direct call once; a second
				// failure shows a toast and finishes the activity.
				try
				{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + prefs.getActionState_callNumber()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				catch (Exception e2)
				{
					Toast.makeText(conText, "음성전화 발신이 불가 합니다.", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			}

			// Reached only when the activity was not finished above.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
	}

	@Override
	protected void onResume()
	{
		// Turns off window and transition animations again on every resume so returning to the
		// screen also has no animation.
		getWindow().setWindowAnimations(0);
		overridePendingTransition(0, 0);
		
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Ends the service only while the engine reports running; errors are swallowed so
			// super.onDestroy still runs.
			if (EngineManagement.getseEngineState())
			{
				EngineManagement.seEngine.endService();
				callStateStack.push(true);
			}
		}
		catch (Exception e)
		{}

		super.onDestroy();
		overridePendingTransition(0, 0);
	}

	/**
	 * Needs setEngine first, which creates both the engine and the stack passed here.
	 */
	public static void runEngine()
	{
		EngineManagement.seEngine.startService(callStateStack);
	}

	public static void setEngine()
	{
		// Uses conText, so onCreate must have run; each call discards the previous stack and
		// engine.
		configXml = EngineManagement.readConfigFile(conText);

		SeContext.getInstance().setMdn(mdn);
		callStateStack = new Stack<Boolean>();
		EngineManagement.seEngine = new SeEngine(configXml);
	}

	/**
	 * Unlike onDestroy it does not check the engine state; any exception, such as no engine yet,
	 * is ignored and nothing is pushed.
	 */
	public static void stopEngine()
	{
		try
		{
			EngineManagement.seEngine.endService();
			callStateStack.push(true);
		}
		catch (Exception e)
		{
			
		}
	}
}
