/*
 * Shows a list of broadcast streams and plays the selected one on a SurfaceView through a shared
 * MediaPlayer. onCreate builds the layout and the empty list, and creating the surface runs init,
 * which makes the player and the XML path. A background thread then downloads and parses the XML
 * into rows that are posted to the list, and calls playVideoView. playVideoView resets the player,
 * sets its source, prepares it synchronously and hands back to the UI thread. Playback starts only
 * after both onPrepared and a non-zero onVideoSizeChanged have set their static flags, and onPause
 * releases the player.
 */
package com.vallevel.android.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.util.LogManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The activity serves as its own MediaPlayerControl for the MediaController and as the
 * SurfaceHolder callback that starts loading. init registers the activity's completion, prepared
 * and size listeners, but registers bufferListener for buffering instead of the activity.
 */
public class HiwayBroadcastActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    private static final String TAG = HiwayBroadcastActivity.class.getSimpleName();

    private MediaController mMediaController;
    /**
     * Holds the last percent reported through bufferListener, which getBufferPercentage returns.
     */
    private int mBufferPercent = 0;
    /**
     * Static, so one player is shared across instances and can be released from outside through
     * releaseMediaPlayer. Every use checks it for null, because releaseMediaPlayer clears it.
     */
    public static MediaPlayer mMediaPlayer;

    /**
     * The size fields and the two readiness flags are static and are reset by doCleanUp before
     * each new source. startVideoPlayback runs only once both flags are true.
     */
    private static int mVideoWidth;
    private static int mVideoHeight;
    private static boolean mIsVideoSizeKnown = false;
    private static boolean mIsVideoReadyToBePlayed = false;

    /**
     * The player draws on this holder, and startVideoPlayback resizes it to the video size.
     */
    private SurfaceHolder holder;
    private SurfaceView mPreview;

    // 방송 프로그램 기본정보
    private ArrayList<String> reNewList;
    private ArrayList<String> countList;

    // 방송 프로그램 상세정보
    private ArrayList<String> brdSeqList;
    private ArrayList<String> brdDateList;
    private ArrayList<String> brdTimeStartList;
    private ArrayList<String> brdTimeEndList;
    private ArrayList<String> brdTitleList;
    private ArrayList<String> brdFileList;
    private ArrayList<String> brdStreamList;
    private ArrayList<String> brdImgUrlList;

    // 돌발정보 상세정보
    private ArrayList<String> accident_TitleList;
    private ArrayList<String> accident_TimeList;
    private ArrayList<String> accident_StreamList;

    // 교통방송 종합뉴스 상세정보
    private ArrayList<String> brReview_TitleList;
    private ArrayList<String> brReview_TimeList;
    private ArrayList<String> brReview_StreamList;

    // Promotion 상세정보
    private ArrayList<String> promotion_TitleList;
    private ArrayList<String> promotion_StreamList;

    // 교통정보 리스트
    ArrayList<HiwayBroadcastValue> lists;
    /**
     * A scratch row that getXMLData reuses while building rows; each row gets a fresh instance
     * after the previous one is added.
     */
    HiwayBroadcastValue value;

    // Data 선언
    private String content;

    private HashMap<String, ArrayList<String>> hashMap;
    private String reNew;
    /**
     * Holds the number of program entries. It changes only when brdSeqList is non-empty, so
     * otherwise it keeps its previous value.
     */
    private int count = 0;
    int widePosition = 0;

    private static String programID = "P970";

    /**
     * Used both for the action path in getData and for the download path in setPathName.
     */
    private static String fileID = "BROADCASTLIVE.xml";
    private static String MAC_ADDRESS = "";
    private static String xmlActionPath = "";
    private static String imgUrl = "";
    /**
     * Used as the fallback source when rcvStreamUrl is null or empty. List clicks, onCompletion
     * and the loop in getXMLData all set it.
     */
    private static String streamUrl = "";

    HttpClient httpClient;
    /**
     * Built by setPathName inside init. getData downloads from it, so init must run before the
     * playVideo thread starts, which surfaceCreated ensures.
     */
    private String path;

    private Context m_context;
    ListView listView;

    /**
     * Background threads post every view change through this handler.
     */
    private static Handler handler = new Handler();

    // 인텐트로 전달받은 방송 Url
    public String rcvStreamUrl = "";
    HiwayBroadcastAdapter mAdapter;

    private MainRelativeLayout mainLayout;
    private WebView webView;
    InputStream inputStream;
    private LinearLayout brprogressLayout;
    String mainBroadUrl;

    @Override
    public void onCreate(Bundle icicle) {
        // The flag is added to the window before super.onCreate and keeps the screen on for the
        // whole activity.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(icicle);
        Log.i(TAG, "oncreate()");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        mainLayout = new MainRelativeLayout(this);
        LinearLayout infoLayout = (LinearLayout)inflater.inflate(R.layout.hwbr, null);

        mainLayout.setEnabledMenubar(false);
        mainLayout.setCustomContentView(infoLayout, 5, -1, 2);
        mainLayout.setTitle(getString(R.string.titleHiwayAir));

        // The WebView sits on top of the main layout. getData points it at the action path, and
        // returnRes hides it once loading is done.
        webView = new WebView(this);
        mainLayout.addView(webView);

        setContentView(mainLayout);

        brprogressLayout = (LinearLayout)findViewById(R.id.brviewProgressLayout);

        // May be null if the intent has no extra; playVideoView treats null and empty alike and
        // falls back to streamUrl.
        rcvStreamUrl = getIntent().getStringExtra("streamUrl");
        mainBroadUrl = rcvStreamUrl;

        ConnectManager connectManager = new ConnectManager(this);
        // With no connection only the dialog is shown. No surface callback is registered, so init
        // and the loading thread never run, and the lists stay null.
        if (!connectManager.isConnected()) {

            ConnectAlertDialog con = new ConnectAlertDialog(this, 0);
            con.show();

        } else {

            m_context = getBaseContext();

            mPreview = (SurfaceView) findViewById(R.id.surface);
            mPreview.setOnClickListener(previewOnClickListener);

            holder = mPreview.getHolder();
            holder.addCallback(this);
            // A legacy surface type that older platform versions need before a MediaPlayer can
            // draw on the surface; newer versions ignore it.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // 방송 프로그램 기본정보
            reNewList = new ArrayList<String>();
            countList = new ArrayList<String>();

            // 방송 프로그램 상세정보
            brdSeqList = new ArrayList<String>();
            brdDateList = new ArrayList<String>();
            brdTimeStartList = new ArrayList<String>();
            brdTimeEndList = new ArrayList<String>();
            brdTitleList = new ArrayList<String>();
            brdFileList = new ArrayList<String>();
            brdStreamList = new ArrayList<String>();
            brdImgUrlList = new ArrayList<String>();

            // 돌발정보 상세정보
            accident_TimeList = new ArrayList<String>();
            accident_TitleList = new ArrayList<String>();
            accident_StreamList = new ArrayList<String>();

            // 교통방송 종합뉴스 상세정보
            brReview_TimeList = new ArrayList<String>();
            brReview_TitleList = new ArrayList<String>();
            brReview_StreamList = new ArrayList<String>();

            // Promotion 상세정보
            promotion_TitleList = new ArrayList<String>();
            promotion_StreamList = new ArrayList<String>();

            // lists was just created, so the size check below always passes here.
            lists = new ArrayList<HiwayBroadcastValue>();

            if (lists.size() <= 0) {
                // The adapter keeps a reference to lists. getXMLData refills that same list on the
                // UI thread and then notifies the adapter.
                mAdapter = new HiwayBroadcastAdapter(HiwayBroadcastActivity.this, R.layout.hwbrlist, lists);
                listView = (ListView) findViewById(R.id.brList);
                listView.setAdapter(mAdapter);
                listView.setKeepScreenOn(true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View v, int position, long id) {
                        HiwayBroadcastValue value = lists.get(position);
                        // Clears every row's selection first, so only the clicked row ends up
                        // selected.
                        for (int i = 0; i < lists.size(); i++)
                            lists.get(i).offisSelected();

                        value.onisSelected();
                        streamUrl = value.getStreamUrl();
                        rcvStreamUrl = "";
                        if (streamUrl != null && !streamUrl.equals("")) {
                            // Playback setup runs off the UI thread because setDataSource may
                            // download a whole file and prepare blocks.
                            Thread thread = new Thread(null, clickList, "Background");
                            thread.start();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called from surfaceCreated, so every new surface gets a fresh player bound to the current
     * holder. The controller is anchored to the preview, and setPathName must run before getData
     * reads path.
     */
    public void init() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(holder);
        mMediaPlayer.setOnBufferingUpdateListener(bufferListener);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setVolume(1.0f, 1.0f);
        mMediaController = new MediaController(this);
        mMediaController.setMediaPlayer(this);
        // onPause sets mPreview to null, so the view is looked up again when the surface is
        // recreated.
        if (mPreview == null) mPreview = (SurfaceView) findViewById(R.id.surface);
        mMediaController.setAnchorView(mPreview);
        mMediaController.setEnabled(true);
        setPathName();
    }

    /**
     * The controller appears only once the video is both prepared and sized. show(0) keeps it
     * visible until it is hidden.
     */
    private View.OnClickListener previewOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mMediaController != null && mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
                mMediaController.show(0);
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener()
    {
        public void onBufferingUpdate(MediaPlayer mp, int percent)
        {
            mBufferPercent = percent;
        }
    };

    // 최초 접근시 방송리스트 Thread 선언 부분
    private Runnable playVideo = new Runnable() {

        // This first-load path shows progress, downloads the list data, then plays. playVideoView
        // runs whether getData returns 0 or 1.
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    if (brprogressLayout != null) {
                        webView.setVisibility(View.INVISIBLE);
                        // JavaScript is enabled before getData posts the load of the action path
                        // into this WebView.
                        webView.getSettings().setJavaScriptEnabled(true);
                        brprogressLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            getData(m_context);
            playVideoView();
        }
    };

    // 방송리스트 클릭시 Thread
    public Runnable clickList = new Runnable() {
        // Replays with the current URLs without reloading the XML. The controller is hidden on the
        // UI thread first.
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    mMediaController.hide();
                    if (brprogressLayout != null) {
                        brprogressLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            playVideoView();
        }
    };

    /**
     * doCleanUp clears the readiness flags, so playback waits for fresh prepared and size
     * callbacks. reset returns the player to idle so that a new data source is accepted. Each
     * failure is only logged, and returnRes always runs at the end.
     */
    public void playVideoView() {
        doCleanUp();

        // The static field is read once, so the null check and the reset and prepare calls all use
        // the same object.
        MediaPlayer player = mMediaPlayer;
        if(player != null) {
            try {
                player.reset();
            } catch (IllegalStateException ie) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(ie));
            }
        }

        try {
            // Example: when opened from an intent with a URL, that URL plays. After a row click it
            // is empty, so the row's streamUrl plays.
            if (rcvStreamUrl != null && !rcvStreamUrl.equals("")) {
                setDataSource(rcvStreamUrl);
            } else {
                setDataSource(streamUrl);
            }
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        }
        catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        }

        try {
            if(player != null) {
                // Synchronous prepare; on success the player calls onPrepared, which may start
                // playback.
                player.prepare();
            }
        } catch (IllegalStateException ie) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(ie));
        }
        catch (IOException e) {
            LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
        }

        // Runs on the UI thread after success or failure, so the progress view is always hidden.
        runOnUiThread(returnRes);
    }

    /**
     * URLUtil.isNetworkUrl is true only for http and https URLs. An rtsp or file path is handed
     * straight to the player, while an http URL is first copied in full to a temp file, which then
     * becomes the source.
     */
    private void setDataSource(String path) throws IOException {
        if (!URLUtil.isNetworkUrl(path)) {
            if(mMediaPlayer != null) {
                mMediaPlayer.setDataSource(path);
            }
        } else {
            // 네트워크 Url은 임시 파일로 내려받은 뒤 재생
            InputStream stream = null;
            String tempPath;
            FileOutputStream out = null;
            try {
                URL url = new URL(path);
                URLConnection cn = url.openConnection();
                cn.connect();
                stream = cn.getInputStream();

                // mkdir creates only the last directory level and its result is not checked. If
                // the directory is missing, the temp file creation throws and the error is logged.
                File dir = new File("/sdcard/tempValleVel/");
                if(!dir.exists())    {
                    dir.mkdir();
                }
                // Deletes earlier temp files with the same prefix, so only the newest download is
                // kept. listFiles returns null when the directory does not exist.
                File[] oldFiles = dir.listFiles();
                if (oldFiles != null) {
                    for (File old : oldFiles) {
                        if (old.getName().startsWith("mediaplayertmp")) {
                            old.delete();
                        }
                    }
                }

                // The suffix is appended exactly as given, with no dot added before it.
                File temp = File.createTempFile("mediaplayertmp", "dat", dir);
                tempPath = temp.getAbsolutePath();
                out = new FileOutputStream(temp);

                // Copies 128 bytes per read until read returns -1, or 0. The whole stream must end
                // before the source is set.
                byte[] buf = new byte[128];
                do {
                    int numread = stream.read(buf);
                    if (numread <= 0)
                        break;

                    out.write(buf, 0, numread);
                } while (true);
                if(mMediaPlayer != null) {
                    mMediaPlayer.setDataSource(tempPath);
                }
                stream.close();
                out.close();
            } catch (RuntimeException e) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                return;
            } catch (FileNotFoundException e) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } catch (IOException e) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } catch (Exception e){
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch(IOException ex) {
                        LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch(IOException ex) {
                        LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
                    }
                }
            }
        }
    }

    /**
     * Returns 0 on success and 1 on any failure. It looks up the MAC address and action path,
     * shows the action path in the WebView, logs a page view, then downloads and parses the XML
     * from path.
     */
    protected int getData(Context context) {
        try {
            // XML Data Download
            httpClient = new HttpClient();
            MAC_ADDRESS = httpClient.getMacAddress(context);
            xmlActionPath = httpClient.getXmlActionPath(context, programID, fileID, MAC_ADDRESS);
            // A final copy lets the posted runnable capture the value even if the static field
            // changes later.
            final String actionPath = xmlActionPath;
            // A WebView is loaded on the UI thread.
            handler.post(new Runnable() {
                public void run() {
                    webView.loadUrl(actionPath);
                }
            });

            // Records a page view under the broadcast page name with the logging API.
            AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
            amzLog.setPageName(getString(R.string.broadLog));
            amzLog.onViewPages(this);

            // getBytes uses the platform default charset, so the parser sees the text re-encoded
            // that way.
            content = httpClient.getXMLDownload(path);
            inputStream = new ByteArrayInputStream(content.getBytes());
            // A non-zero parse result returns 1 here, and finally still closes the stream.
            if (getXMLData(inputStream) != 0) {
                return 1;
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            }
        }
        return 0;
    }

    /**
     * Each key found replaces its list outright. Keys that are absent keep the lists set up in
     * onCreate. A missing first entry in the accident, review or promotion lists throws, and the
     * exception is caught, returning 1. Rows built before the throw do not reach lists.
     */
    private int getXMLData(InputStream input) {
        try {
            // The empty map is replaced right away by the result of processDocument.
            hashMap = new HashMap<String, ArrayList<String>>();
            XMLUtil xmlUtil = new XMLUtil();
            xmlUtil.setParserInput(input);
            hashMap = xmlUtil.processDocument();

            Set<String> keys = hashMap.keySet();
            Iterator<String> iter = keys.iterator();

            // Keys must match exactly; unknown keys are skipped. Each key sets one field, so the
            // iteration order does not matter.
            while (iter.hasNext()) {
                String key = iter.next();
                if (key.equals("reNew")) {
                    reNewList = hashMap.get("reNew");
                } else if (key.equals("count")) {
                    countList = hashMap.get("count");
                } else if (key.equals("brdSeq")) {
                    brdSeqList = hashMap.get("brdSeq");
                } else if (key.equals("brdDate")) {
                    brdDateList = hashMap.get("brdDate");
                } else if (key.equals("brdTimeStart")) {
                    brdTimeStartList = hashMap.get("brdTimeStart");
                } else if (key.equals("brdTimeEnd")) {
                    brdTimeEndList = hashMap.get("brdTimeEnd");
                } else if (key.equals("brdTitle")) {
                    brdTitleList = hashMap.get("brdTitle");
                } else if (key.equals("brdFile")) {
                    brdFileList = hashMap.get("brdFile");
                } else if (key.equals("brdStream_A")) {
                    brdStreamList = hashMap.get("brdStream_A");
                } else if (key.equals("brdImgUrl")) {
                    brdImgUrlList = hashMap.get("brdImgUrl");
                } else if (key.equals("accidentNews_StartTime")) {
                    accident_TimeList = hashMap.get("accidentNews_StartTime");
                } else if (key.equals("accidentNews_Title")) {
                    accident_TitleList = hashMap.get("accidentNews_Title");
                } else if (key.equals("accidentNews_StreamA")) {
                    accident_StreamList = hashMap.get("accidentNews_StreamA");
                } else if (key.equals("brdReview_StartTime")) {
                    brReview_TimeList = hashMap.get("brdReview_StartTime");
                } else if (key.equals("brdReview_Title")) {
                    brReview_TitleList = hashMap.get("brdReview_Title");
                } else if (key.equals("brdReview_StreamA")) {
                    brReview_StreamList = hashMap.get("brdReview_StreamA");
                } else if (key.equals("promotion_Title")) {
                    promotion_TitleList = hashMap.get("promotion_Title");
                } else if (key.equals("promotion_StreamA")) {
                    promotion_StreamList = hashMap.get("promotion_StreamA");
                }
            }

            // Only the first reNew entry is kept.
            if (reNewList.size() > 0) {
                reNew = reNewList.get(0);
            }

            if (brdSeqList.size() > 0) {
                count = brdSeqList.size();
            }
            // When the loop ends, imgUrl and streamUrl hold the last entry; with count 3 they come
            // from index 2. If either list is shorter than count, get throws, the exception is
            // caught and 1 is returned.
            for (int i = 0; i < count; i++) {
                imgUrl = brdImgUrlList.get(i);
                streamUrl = brdStreamList.get(i);
            }

            // Rows are built in a local list off the UI thread and swapped into lists all at once,
            // so the adapter never sees a half-built list.
            final ArrayList<HiwayBroadcastValue> rows = new ArrayList<HiwayBroadcastValue>();
            // 교통정보제보 화면 Data Setting
            value = new HiwayBroadcastValue();
            value.setTitleText(accident_TitleList.get(0));
            String sAccident_TimeList = accident_TimeList.get(0);
            if (sAccident_TimeList == "") {
                value.setDateText(sAccident_TimeList);
            } else {
                value.setDateText(sAccident_TimeList);
            }
            value.setStreamUrl(accident_StreamList.get(0));
            value.offisSelected();
            // timeImg is set only on the accident and review rows. The promotion and live rows
            // keep the default.
            value.timeImg = true;
            rows.add(value);
            value = new HiwayBroadcastValue();

            // 종합뉴스제보 화면 Data Setting
            value.setTitleText(brReview_TitleList.get(0));
            String sBrReview_TimeList = brReview_TimeList.get(0);
            if (sBrReview_TimeList == "") {
                value.setDateText(sBrReview_TimeList);
            } else {
                value.setDateText(sBrReview_TimeList);
            }
            value.setStreamUrl(brReview_StreamList.get(0));
            value.timeImg = true;
            value.offisSelected();
            rows.add(value);
            value = new HiwayBroadcastValue();

            // Promotion 화면 Data Setting
            value.setTitleText(promotion_TitleList.get(0));
            // The promotion row always has an empty date.
            value.setDateText("");
            value.setStreamUrl(promotion_StreamList.get(0));
            value.offisSelected();
            rows.add(value);
            value = new HiwayBroadcastValue();

            // 교통방송 live
            value.setTitleText("교통방송-live");
            value.setStreamUrl("rtsp://excast.hscdn.com/mlive/mlive.sdp");
            value.offisSelected();
            rows.add(value);
            // lists is changed only on the UI thread, just before the adapter is notified.
            handler.post(new Runnable() {
                public void run() {
                    lists.clear();
                    lists.addAll(rows);
                    mAdapter.notifyDataSetChanged();
                }
            });
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        }
        return 0;
    }

    /**
     * Not called by the player, because init registers bufferListener instead.
     */
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
    }

    /**
     * Does nothing while brdStreamList is empty. rcvStreamUrl is not cleared here, so if it is still
     * set, playVideoView replays it instead.
     */
    public void onCompletion(MediaPlayer arg0) {
        // Without program streams there is nothing to play next.
        if (brdStreamList.isEmpty()) {
            return;
        }
        // After any completion the first program stream plays. rcvStreamUrl still wins in
        // playVideoView if it is set.
        streamUrl = brdStreamList.get(0);
        if (streamUrl != null && !streamUrl.equals("")){
            Thread thread = new Thread(null, clickList, "Background");
            thread.start();
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A report of 0 by 0 leaves mIsVideoSizeKnown false, so playback waits for a later
        // non-zero report.
        if(width == 0 || height == 0) {
            return;
        }

        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // Whichever of onPrepared and this callback arrives second starts playback.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    /**
     * Every surface creation builds a new player and reloads the list data on a background thread.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        init();
        Thread thread = new Thread(null, playVideo, "Background");
        thread.start();
    }

    /**
     * Releasing the player and clearing the flags stop playback. Dropping mPreview makes init find
     * the view again.
     */
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
        doCleanUp();
        if (mPreview != null) {
            mPreview = null;
        }
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static so other classes can stop playback. Nulling the field keeps every null check from
     * using a released player.
     */
    public static void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private static void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    private void startVideoPlayback() {
        // Sizes the surface buffer to the reported video size before playback starts.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        if (mMediaPlayer != null) {
            this.start();
        }
    }

    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        return false;
    }

    /**
     * Hides the WebView and the progress view and refreshes the list once loading ends.
     */
    private Runnable returnRes = new Runnable() {
        public void run() {
            webView.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            if (brprogressLayout != null) {
                brprogressLayout.setVisibility(View.GONE);
            }
        }
    };

    public int getAudioSessionId() {
    	// Returns 0 while no player exists.
    	return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean canPause() {
        // The controller offers pause but no seeking, since both seek checks return false.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        if(mMediaPlayer != null) {
            // The buffered amount is the last value reported through bufferListener.
            return mBufferPercent;
        }else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        // MediaController polls these getters for its display. Each returns a neutral value when
        // the player has been released.
        if(mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if(mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        if(mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }else {
            return false;
        }
    }

    @Override
    public void pause() {
        if(mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int pos) {
        if(mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void start() {
        if(mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Example: with server name S and parameter string p, path becomes
     * S/xml/broad/BROADCASTLIVE.xml?p.
     */
    private void setPathName() {
        StringBuilder builder = new StringBuilder();
        builder.append(HttpClient.getServerName(m_context));
        builder.append("/xml/broad/");
        builder.append(fileID);
        builder.append("?");
        builder.append(HttpClient.getParameter());
        path = builder.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the custom layout so it can adjust itself.
        mainLayout.getOnConfigurationChanged(newConfig);
    }
}
