/*
 * Shows a horizontal gallery of highway CCTV items above a SurfaceView and plays the selected
 * item. The list comes from the launching intent, or, when the cctvData extra is false, from
 * CCTVJsonDataListHandler on a background thread. Both paths pick a start index from the vlink id,
 * put the list into the result intent, then bind it on the UI thread through returnRes. onStart
 * arms a 20-second network timeout in mNetHandler that each path cancels. Every exit route stops
 * and releases the adapter's player.
 */
package com.vallevel.android.info.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.json.CCTVJsonData;
import com.vallevel.android.json.CCTVJsonDataListHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 화면에 CCTV SurfaceView를 보여주고, CCTV Gallerys를 보여준다.
 * 번들 데이터로 전달받은 도로ID를 이용해서, CCTVJsonDataListHandler에서 CCTV List를 가져온다.
 * 시작되면, 데이터를 출력한다.
 * 전달받은 Vlink ID를 이용해서, Index를 가져오고, 가져온 CCTV List에서 해당 위치로 이동해준다.
 * 현재 선택된 View에서 Media가 플레이된다.
 * */
public class HiwayViewCCTVSActivity extends Activity {
	private static final String TAG = HiwayViewCCTVSActivity.class.getSimpleName();

	// Menu
	private ImageView cctvCloseView;
	// CCTV Gallery
	private HiwayViewCCTVGalleryS cctvGalleryS;
	// Galler Adapter
	private HiwayViewCCTVGallerySAdapter cctvGallerySAdapter;
	// CCTV Layout - Left
	private ImageView cctvLeftView;
	// CCTV Layout - Right
	private ImageView cctvRightView;
	// CCTV SurfaceView
	private SurfaceView cctvSurfaceView;

	private Intent intent;
	private CCTVJsonDataListHandler dataHandler;
	private ArrayList<CCTVJsonData> cctvInfoBeans;
	private Handler handler;
	private HashMap<String, Object> result;
	// 노선ID
	String roadId = "";
	// Vlink ID
	String vLinkId = "";
	String roadNo = "";
	String isUpline = "";

	int position = 0;
	boolean cctvData = false;

	/**
	 * Counts messages handled by mNetHandler: the first, sent by onStart, schedules a delayed
	 * message 20000 ms later, and the second means loading never cancelled it, so the error dialog
	 * is shown.
	 */
	int valueCnt = 0;
	Handler mNetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			valueCnt++;
			if (valueCnt == 1) {
				mNetHandler.sendEmptyMessageDelayed(0, 20000);
			} else if (valueCnt == 2) {
				// Interrupts the background load started by ensureUi if it is still running when
				// the timeout fires.
				if (mthread != null && mthread.isAlive()) {
					mthread.interrupt();
				}

				if (LL_progressLayout != null)
					LL_progressLayout.setVisibility(View.INVISIBLE);

				new AlertDialog.Builder(HiwayViewCCTVSActivity.this)
						.setMessage(R.string.networkError)
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
			}

		}
	};

	private LinearLayout LL_progressLayout;

	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> arg0, final View viewArg,
				final int position, long arg3) {
			Log.e(TAG, "arg0 : " + arg0.getChildCount());

			// Gallery의 아이템이 스크롤시 화살표 표시
			handler.removeMessages(0);
			if (leftMove(position)) {
				cctvLeftView.setVisibility(View.VISIBLE);
			} else {
				cctvLeftView.setVisibility(View.INVISIBLE);
			}

			if (rightMove(position)) {
				cctvRightView.setVisibility(View.VISIBLE);
			} else {
				cctvRightView.setVisibility(View.INVISIBLE);
			}

			// Playback starts only if the selection stays put for 500 ms, because a newer
			// selection cancels it through removeMessages above.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					cctvGallerySAdapter.playCCTV(viewArg, position);
				}
			}, 500);

			if (leftMove(position)) {
				Log.e(TAG, "leftViewVisible : " + position);
				cctvLeftView.setVisibility(View.VISIBLE);
			} else {
				Log.e(TAG, "leftViewInvisible : " + position);
				cctvLeftView.setVisibility(View.INVISIBLE);
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	Thread mthread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the display awake while video is shown; it is set before super.onCreate and before
		// the layout is inflated.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);

		intent = getIntent();

		roadId = intent.getStringExtra("roadId"); // Hiway ID
		vLinkId = intent.getStringExtra("vlinkId"); // Vlink ID
		roadNo = intent.getStringExtra("roadNo"); // roadNo
		isUpline = intent.getStringExtra("isUpline"); // isUpline
		
		cctvData = intent.getBooleanExtra("cctvData", false);
		// When cctvData is true, this list is used as it is and ensureUi skips the network load.
		cctvInfoBeans = intent.getParcelableArrayListExtra("cctvInfoBeans");

		Log.i("HiwayViewCCTVActivity", "onCreate()");
		setContentView(R.layout.hwviewcctvs);

		if (cctvInfoBeans == null) {
			cctvInfoBeans = new ArrayList<CCTVJsonData>();
		}

		ConnectManager connectManager = new ConnectManager(
				HiwayViewCCTVSActivity.this);

		// Without a connection, the adapter, gallery and handler stay null, so later steps that
		// test for a null adapter do nothing.
		if (!connectManager.isConnected()) {
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		} else {
			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			amzLog.setPageName("교통상황(노선_cctv)_일반형 1.0 A");
			// onViewPage를 사용하여 페이지 로그를 전송
			amzLog.onViewPages(this);
			
			cctvGallerySAdapter = new HiwayViewCCTVGallerySAdapter(this,
					R.layout.hwviewcctvitems, cctvInfoBeans);
			cctvGalleryS = (HiwayViewCCTVGalleryS) findViewById(R.id.cctvGallery);
			cctvGalleryS.setAdapter(cctvGallerySAdapter);
			cctvGalleryS.setSpacing(0);
			cctvGalleryS.setOnItemSelectedListener(onItemSelectedListener);
			
			handler = new Handler();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Resetting the count lets the timeout run again on every start; the immediate message
		// sets valueCnt to 1, which arms the 20-second check.
		valueCnt = 0;
		mNetHandler.sendEmptyMessage(0);
		initView();
		ensureUi();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending timeout so the error dialog cannot show after destruction, and
		// clears any delayed playCCTV still queued.
		mNetHandler.removeMessages(0);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (cctvGallerySAdapter != null) {
			cctvGallerySAdapter.releaseMediaPlayer();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		 // Does not call super.onBackPressed; it stops and releases the player, then calls
		 // finish().
		 if (cctvGallerySAdapter != null) {
			 cctvGallerySAdapter.stop();
			 cctvGallerySAdapter.releaseMediaPlayer();
		 }
		 finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("HiwayViewCCTVActivity", "onConfigurationChanged");
		// The screen closes on a configuration change instead of keeping the player running in the
		// new layout.
		if (cctvGallerySAdapter != null) {
			cctvGallerySAdapter.stop();
			cctvGallerySAdapter.releaseMediaPlayer();
		}
		finish();
	}

	private void ensureUi() {
		// cctvData false means no list came with the intent, so it is fetched off the UI thread;
		// otherwise the given list is positioned and bound at once.
		if (!cctvData) {
			mthread = new Thread(null, cctvList, "Background");
			mthread.start();
		} else {
			if (mNetHandler != null) {
				mNetHandler.removeMessages(0);
			}
			getCCTVPosition();
			// The result intent carries the list, with cctvData set to true, back to the starting
			// activity.
			intent.putParcelableArrayListExtra("cctvInfoBeans", cctvInfoBeans);
			intent.putExtra("cctvData", true);
			setResult(RESULT_OK, intent);
			runOnUiThread(returnRes);
		}
	}

	private Runnable cctvList = new Runnable() {
		public void run() {
			// Runs on the thread named Background; position is written here and read later in
			// returnRes on the UI thread.
			dataHandler = new CCTVJsonDataListHandler();
			cctvInfoBeans = dataHandler.makeCCTVDatas(roadId,
					HiwayViewCCTVSActivity.this);

			intent.putParcelableArrayListExtra("cctvInfoBeans", cctvInfoBeans);
			intent.putExtra("cctvData", true);
			setResult(RESULT_OK, intent);

			// Vlink_id로 index 가져오기
			getCCTVPosition();

			if (mNetHandler != null) {
				// Cancels the timeout as soon as the load returns, even when the list is empty.
				mNetHandler.removeMessages(0);
			}
			runOnUiThread(returnRes);
		}
	};

	private Runnable returnRes = new Runnable() {
		public void run() {
			if (mNetHandler != null) {
				mNetHandler.removeMessages(0);
			}

			// An empty load leaves the gallery unchanged; a null adapter means onCreate found no
			// connection.
			if (cctvInfoBeans != null && cctvInfoBeans.size() > 0 && cctvGallerySAdapter != null) {
				// Gallery에 데이터 바인딩
				Log.e("HiwayViewCCTVActivity", "returnRes : "
						+ cctvInfoBeans.size() + " " + position);
				cctvGallerySAdapter.setCCTVInfoBeans(cctvInfoBeans);
				cctvGallerySAdapter.notifyDataSetChanged();
				
				// Vlink ID를 이용하여, 전달받은 CCTV의 AdpaterView 위치로 이동함.
				// 배달받은 위치가 기본
				cctvGalleryS.setSelection(position, true);
			}
		}
	};

	// Menu View를 초기화함
	private void initView() {
		cctvCloseView = (ImageView) findViewById(R.id.cctvclose);
		cctvCloseView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (cctvGallerySAdapter != null) {
					cctvGallerySAdapter.stop();
					cctvGallerySAdapter.releaseMediaPlayer();
				}
				finish();
			}
		});

		cctvLeftView = (ImageView) findViewById(R.id.cctvleft);
		cctvLeftView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps one item left; onItemSelected then updates the arrows and schedules
				// playback.
				cctvGalleryS.setSelection(
						cctvGalleryS.getSelectedItemPosition() - 1, true);
			}
		});
		cctvLeftView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// A long press jumps to the first item.
				cctvGalleryS.setSelection(0, true);
				return true;
			}
		});
		cctvLeftView.startAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));

		cctvRightView = (ImageView) findViewById(R.id.cctvright);
		cctvRightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cctvGalleryS.setSelection(
						cctvGalleryS.getSelectedItemPosition() + 1, true);
			}
		});
		cctvRightView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// A long press jumps to the last item, index getCount() - 1.
				cctvGalleryS.setSelection(cctvGalleryS.getCount() - 1, true);
				return true;
			}
		});

		// Both arrows start hidden until onItemSelected sets them from the selected position.
		cctvLeftView.setVisibility(View.INVISIBLE);
		cctvRightView.setVisibility(View.INVISIBLE);

		cctvSurfaceView = (SurfaceView) findViewById(R.id.surface);

		if (cctvGallerySAdapter != null) {
			// Gives the adapter the shared SurfaceView that playCCTV works with.
			cctvGallerySAdapter.setCCTVSurfaceView(cctvSurfaceView);
		}
	}

	/**
	 * Gallery에서 스크롤이 가능한지 확인
	 * */
	private boolean leftMove(int position) {
		// 현재 View의 위치가 0보다 큰경우
		return position > 0;
	}

	/**
	 * Gallery에서 스크롤이 가능한지 확인
	 * */
	private boolean rightMove(int position) {
		// 현재 View의 위치가 Gallery의 Item Size보다 작은 경우
		Log.e(TAG, position + " " + (cctvGalleryS.getCount() - 1));
		// Example: with 5 items, position 3 gives true and position 4 gives false, which hides the
		// right arrow.
		return position < cctvGalleryS.getCount() - 1;
	}

	// 방향 + VinkId로 현재 포지션을 구한다.
	private void getCCTVPosition() {
		// Sets position to the index of a matching linkId, and it stays unchanged when nothing
		// matches. Example: matches at 2 and 5; roadNo "100" gives 5, since roads 100, 50 and 60
		// always scan to the last match; roadNo "1" with isUpline "S" gives 2; isUpline "E" gives
		// 5. roadNo and isUpline must be non-null once a match is found.
		for (int i = 0; i < cctvInfoBeans.size(); i++) {
			if (cctvInfoBeans.get(i).linkId.equals(vLinkId)) {
				position = i;
				if((roadNo.equals("100"))||(roadNo.equals("50"))||(roadNo.equals("60"))) {
					if(isUpline.equals("S")) {
						position = i;
					}
				} else {
					// "E" 방향이 아니면 첫 번째 일치 위치에서 멈춘다
					if(!isUpline.equals("E")) {
						return;
					}
				}
			}
		}
	}

}
