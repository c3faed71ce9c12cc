/*
 * Shows a swipeable gallery of highway CCTV feeds and plays the selected one. onCreate reads road,
 * link and direction extras and builds the gallery only when the network is connected. Each
 * onStart arms a 20-second watchdog, then ensureUi either loads the camera list on a background
 * thread or reuses one passed in. Both paths choose the start position, put the list in the result
 * intent and post returnRes, which cancels the watchdog and fills the adapter. Closing, Back or a
 * configuration change stops and releases the adapter's media player before finishing.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class HiwayViewCCTVActivity extends Activity
{
    private HiwayViewCCTVGalleryAdapter cctvGalleryAdapter;
    private HiwayViewCCTVGallery cctvGallery;

    private ArrayList<CCTVJsonData> cctvInfoBeans;
    private ImageView cctvCloseView;

    private ImageView cctvLeftView;
    private ImageView cctvRightView;
    private CCTVJsonDataListHandler dataHandler;

    private static final String TAG = HiwayViewCCTVActivity.class.getSimpleName();
    private HashMap<String, Object> result;
    private Handler handler;
    private Intent intent;

    private LinearLayout LL_progressLayout;

    String roadId = "";
    String vLinkId = "";
    String roadNo = "";
    String isUpline = "";
    /**
     * Gallery index to select once data arrives, set by getCCTVPosition; it keeps its prior value,
     * initially 0, when no camera matches vLinkId.
     */
    int position = 0;
    /**
     * True when the caller already holds the loaded list, so ensureUi skips the network load.
     */
    boolean cctvData = false;
    /**
     * Counts watchdog messages handled since the last onStart.
     */
    int valueCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		intent = getIntent();
        roadId = intent.getStringExtra("roadId");
        vLinkId = intent.getStringExtra("vlinkId");
        roadNo = intent.getStringExtra("roadNo");
        isUpline = intent.getStringExtra("isUpline");
        cctvData = intent.getBooleanExtra("cctvData", false);
        cctvInfoBeans = intent.getParcelableArrayListExtra("cctvInfoBeans");

        Log.i(TAG, "onCreate()");

        setContentView(R.layout.hwviewcctv);

        if(cctvInfoBeans == null) {
            cctvInfoBeans = new ArrayList<CCTVJsonData>();
        }

        ConnectManager connectManager = new ConnectManager(this);
        // Offline, the adapter, the gallery listener and handler stay null, which the null checks
        // elsewhere guard against.
        if (!connectManager.isConnected()) {
            ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
            con.show();
        } else {
            // Records a page view with the analytics library under the cctvlandLog page name.
            AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
            amzLog.setPageName(getString(R.string.cctvlandLog));
            amzLog.onViewPages(HiwayViewCCTVActivity.this);

            cctvGalleryAdapter = new HiwayViewCCTVGalleryAdapter(this, R.layout.hwviewcctvitem, cctvInfoBeans);
            cctvGallery = (HiwayViewCCTVGallery)findViewById(R.id.cctvGallery);
            cctvGallery.setAdapter(cctvGalleryAdapter); // Set the adapter
            cctvGallery.setSpacing(0); // Spacing between
            cctvGallery.setOnItemSelectedListener(onItemSelectedListener);

            handler = new Handler();
        }
	}

    @Override
    protected void onStart() {
        super.onStart();

        // Resetting the count lets the watchdog restart from its first step on every start,
        // including returns from the background.
        valueCnt = 0;

        // This first message only schedules the timeout; see mNetHandler.
        mNetHandler.sendEmptyMessage(0);

        initView();
        ensureUi();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout so it cannot fire after destruction.
        mNetHandler.removeMessages(0);
        if(handler != null) {
            // A null token clears every pending playback runnable posted by onItemSelected.
            handler.removeCallbacksAndMessages(null);
        }
        if(cctvGalleryAdapter != null) {
            cctvGalleryAdapter.releaseMediaPlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(cctvGalleryAdapter != null) {
            cctvGalleryAdapter.stop();
            cctvGalleryAdapter.releaseMediaPlayer();
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(HiwayViewCCTVActivity.class.getSimpleName(), "onConfigurationChanged");
        if(cctvGalleryAdapter != null) {
            cctvGalleryAdapter.stop();
            cctvGalleryAdapter.releaseMediaPlayer();
        }
        // The screen is closed rather than rebuilt when a configuration change is delivered here.
        finish();
    }

    private void ensureUi() {
        if(!cctvData) {
            mthread = new Thread(null, cctvList, "Background");
            mthread.start();
        } else {
            if(mNetHandler != null) {
                mNetHandler.removeMessages(0);
            }
            getCCTVPosition();
            // Writes the list back with cctvData true so a caller relaunching this screen can pass
            // it in and skip the load.
            intent.putParcelableArrayListExtra("cctvInfoBeans", cctvInfoBeans);
            intent.putExtra("cctvData", true);
            setResult(RESULT_OK, intent);
            // Already on the UI thread here, so runOnUiThread runs returnRes immediately.
            runOnUiThread(returnRes);
        }
    }

    private void initView() {
        cctvCloseView = (ImageView)findViewById(R.id.cctvclose);

        cctvCloseView.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if(cctvGalleryAdapter != null) {
                    cctvGalleryAdapter.stop();
                    cctvGalleryAdapter.releaseMediaPlayer();
                }
                finish();
            }
        });

        cctvLeftView = (ImageView)findViewById(R.id.cctvleft);
        cctvLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cctvGallery.setSelection(cctvGallery.getSelectedItemPosition() - 1, true);
            }
        });
        // Long press jumps to the first camera, and the right arrow's long press jumps to the
        // last.
        cctvLeftView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                cctvGallery.setSelection(0, true);
                return true;
            }
        });
        cctvLeftView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

        cctvRightView = (ImageView)findViewById(R.id.cctvright);
        cctvRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cctvGallery.setSelection(cctvGallery.getSelectedItemPosition() + 1, true);
            }
        });
        cctvRightView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                cctvGallery.setSelection(cctvGallery.getCount() - 1, true);
                return true;
            }
        });

        // Both arrows start hidden until the first selection sets them from the position.
        cctvLeftView.setVisibility(View.INVISIBLE);
        cctvRightView.setVisibility(View.INVISIBLE);
    }

    Handler mNetHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            // Message 0 is handled twice per onStart: the first arms a 20-second delay, and the
            // second, if not removed before then, is the timeout.
            valueCnt++;

            if (valueCnt == 1)
            {
                mNetHandler.sendEmptyMessageDelayed(0, 20 * 1000);
            } else if (valueCnt == 2)
            {
                // On timeout, stop waiting on the loader by interrupting it if still running, hide
                // any progress layout and report a network error.
                if (mthread != null && mthread.isAlive())
                {
                    mthread.interrupt();
                }

                if (LL_progressLayout != null) {
                    LL_progressLayout.setVisibility(View.INVISIBLE);
                }
                new AlertDialog.Builder(
                        HiwayViewCCTVActivity.this)
                        .setMessage(R.string.networkError)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    };

    private OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {

            Log.e(TAG, "arg0 : " + arg0.getChildCount());

            final View viewArg = arg1;
            final int position = arg2;

            // Posted runnables carry what 0, so this also drops playback scheduled by an earlier
            // selection; only a selection that stays for 500 ms starts playing.
            handler.removeMessages(0);

            // Arrows show only where the gallery can move: with 5 cameras, position 0 hides the
            // left arrow and position 4 hides the right.
            if (leftMove(arg2)) {
                cctvLeftView.setVisibility(View.VISIBLE);
            } else {
                cctvLeftView.setVisibility(View.INVISIBLE);
            }

            if (rightMove(arg2)) {
                cctvRightView.setVisibility(View.VISIBLE);
            } else {
                cctvRightView.setVisibility(View.INVISIBLE);
            }

            // The delay lets fast flings settle before playCCTV is called for the selected view
            // and index.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    cctvGalleryAdapter.playCCTV(viewArg, position);
                }
            }, 500);

            if (leftMove(arg2)) {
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

    private boolean leftMove(int position) {
        if (position > 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean rightMove(int position) {
        Log.e(TAG, position + " " + (cctvGallery.getCount() - 1));
        if (position < (cctvGallery.getCount() - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Background loader started by ensureUi; the watchdog interrupts it on timeout.
     */
    Thread mthread = null;

    private Runnable cctvList = new Runnable(){
        public void run(){

            // Runs off the UI thread, so it only fetches and records results and hands UI work to
            // returnRes.
            dataHandler = new CCTVJsonDataListHandler();
            cctvInfoBeans = dataHandler.makeCCTVDatas (roadId, HiwayViewCCTVActivity.this);
            intent.putParcelableArrayListExtra("cctvInfoBeans", cctvInfoBeans);
            intent.putExtra("cctvData", true);
            // Calling setResult here means the caller gets the list even if the user leaves before
            // it is shown.
            setResult(RESULT_OK, intent);

            getCCTVPosition();

            if(mNetHandler != null)
            {
                mNetHandler.removeMessages(0);
            }
            runOnUiThread(returnRes);
        }
    };

    private Runnable returnRes = new Runnable(){
        public void run() {
            if(mNetHandler != null) {
                mNetHandler.removeMessages(0);
            }
            // Nothing is shown for an empty list or when offline, since the adapter is then
            // missing.
            if(cctvInfoBeans != null && cctvInfoBeans.size() > 0 && cctvGalleryAdapter != null) {
                Log.e("HiwayViewCCTVActivity", "returnRes : " + cctvInfoBeans.size() + " " + position);
                cctvGalleryAdapter.setCCTVInfoBeans(cctvInfoBeans);
                cctvGalleryAdapter.notifyDataSetChanged();
                // When the selection changes, onItemSelected then sets the arrows and schedules
                // playback.
                cctvGallery.setSelection(position, true);
            }
        }
    };

    private void getCCTVPosition() {
        // Linear scan comparing each linkId with vLinkId: with matches at 2 and 7, road "1" going
        // "S" stops at 2, while road "50" ends at 7.
        for(int i=0; i<cctvInfoBeans.size(); i++) {
            if (cctvInfoBeans.get(i).linkId.equals(vLinkId)){
                position = i;
                // For roads 100, 50, 60 or an "E" direction the scan goes on, so the last match wins
                if(roadNo.equals("100") || roadNo.equals("50") || roadNo.equals("60")) {
                    if(isUpline.equals("S")) {
                    }
                } else {
                    if(!isUpline.equals("E")) {
                        return;
                    }
                }
            }
        }
    }
}
