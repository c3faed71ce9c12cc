/*
 * Collects a name and phone number for an event entry and prefills the number from the device's
 * line number. OK validates the fields and posts SEND to mHandler, which URL-encodes both values
 * and calls setEventJoin. That method's worker thread sends the GET request, parses the JSON reply
 * and posts SUCCESS or FAIL back. SUCCESS finishes the activity passed to setActivity, dismisses
 * the dialog and records the entry, while FAIL only shows a toast so the user can retry. Call
 * setActivity before showing the dialog, since close, back and success all finish that activity.
 */
package com.vallevel.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallevel.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPop extends Dialog implements View.OnClickListener {

	private static final int SEND = 0;
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private EditText mName, mNumber;
	private Button mOk, mClose;
	private Activity mActivity;
	private Context mContext;
	

	public EventPop(Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_pop);

		mContext = context;

		TelephonyManager systemService = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null when the number is unknown, in which case the field
		// starts empty.
		String PhoneNumber = systemService.getLine1Number();
		
		Log.d("Koo","PhoneNumber = " +PhoneNumber);

		if (PhoneNumber == null) {
			PhoneNumber = "";
		}

		mName = (EditText) findViewById(R.id.event_name);
		mNumber = (EditText) findViewById(R.id.event_phonenumber);
		mNumber.setText(PhoneNumber);
		mOk = (Button) findViewById(R.id.event_ok);
		mClose = (Button) findViewById(R.id.event_close);
		mOk.setOnClickListener(this);
		mClose.setOnClickListener(this);

	}

	public void setActivity(Activity activity) {

		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.event_ok){
			
			// The name needs at least two characters and the number must be non-empty: "A" is
			// refused, while "AB" with any number passes.
			if (!mName.getText().toString().equals("") && mName.length() >= 2
					&& !mNumber.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(SEND);
			} else {

				Toast.makeText(mContext, "이름 및 전화번호를 입력해주세요.",
						Toast.LENGTH_SHORT).show();
			}
			
		}else{
			
			// Only the OK and close buttons use this listener, so this branch is the close button,
			// and it ends the host activity as well as the dialog.
			mActivity.finish();
			Toast.makeText(mContext, "응모하지 않으셨습니다.",Toast.LENGTH_SHORT).show();			
			EventPop.this.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		mActivity.finish();

		Toast.makeText(mContext, "응모하지 않으셨습니다.", Toast.LENGTH_SHORT).show();
		EventPop.this.dismiss();
	}

	/**
	 * Created with no looper argument, so it runs on the thread that built the dialog, and the
	 * worker thread's posts are handled there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SEND:

				try {

					// Encoding turns spaces into '+' and non-ASCII characters into UTF-8 percent
					// escapes, e.g. "a b" becomes "a+b", so the values can go straight into the
					// query string.
					String utfName = URLEncoder.encode(mName.getText()
							.toString(), "utf-8");
					String utfNumber = URLEncoder.encode(mNumber.getText()
							.toString(), "utf-8");
					setEventJoin(utfName,utfNumber);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				break;

			case SUCCESS:

				Toast.makeText(mContext, "응모해 주셔서 감사합니다.",Toast.LENGTH_SHORT).show();				
				mActivity.finish();
				EventPop.this.dismiss();
				
				// Stores event_check = "Y" in the private event_success preferences, and commit
				// writes it before returning.
				SharedPreferences pref = mContext.getSharedPreferences("event_success", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("event_check","Y");
				editor.commit();

				break;

			case FAIL:
	
				Toast.makeText(mContext, "응모에 실패 하였습니다. 다시 시도해 주세요.",	Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	/**
	 * Values must already be URL-encoded. A new thread per call keeps the network off the main
	 * thread, and repeated OK presses send repeated requests.
	 */
	public void setEventJoin(final String name, final String phoneNumber) {

		new Thread() {

			public void run() {

				String urlStr = "https://events.example/joinExtvEvent.do?name="
						+ name + "&hp=" + phoneNumber;
				HttpURLConnection con = null;
				
				
				try {
					
					URL url = new URL(urlStr); // URL Setting
					con = (HttpURLConnection) url
							.openConnection();

					Log.d("Koo", "con.getResponseCode() = "+con.getResponseCode());
					
					// Only a 200 reply or a network, read or parse error produces a message. Other
					// codes and a malformed URL send nothing and leave the dialog open.
					if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {

						BufferedReader br = new BufferedReader(
								new InputStreamReader(con.getInputStream(),
										"utf-8"));

						char[] buff = new char[2048];

						int readcount = 0;
						StringBuffer sb = new StringBuffer();

						while (true) {

							readcount = br.read(buff);

							if (readcount == -1) {

								break;
							}

							sb.append(new String(buff, 0, readcount));
						}

						br.close();
						JSONObject object = new JSONObject(sb.toString());
						// getString throws JSONException when Result is absent, which the catch
						// turns into FAIL, and any value other than SUCCESS is also FAIL.
						String result = object.getString("Result");

						// 수신된 결과 파싱해서 성공/실패 판별
						if (result.equals("SUCCESS")) {

							mHandler.sendEmptyMessage(SUCCESS);

						} else {

							mHandler.sendEmptyMessage(FAIL);
						}

					}

				} catch (MalformedURLException e) {

					e.printStackTrace();

				} catch (IOException e) {
					mHandler.sendEmptyMessage(FAIL);

					e.printStackTrace();

				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAIL);

					e.printStackTrace();
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}

		}.start();

	}
}
