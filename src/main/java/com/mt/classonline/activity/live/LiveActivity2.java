/*
 * Runs the host's live-push screen: it previews the front camera, pushes audio and video to a push
 * URL, overlays viewer messages as danmaku, and tracks elapsed live time and network latency. It
 * holds two push engines: the AlivcLivePusher built in onCreate, and a LiveStreamer that only
 * setupStreamer assigns; flash, camera switch and pause use the streamer when it is non-null and
 * the pusher otherwise. Stream state changes go through numbered messages on streamHandler (1
 * started, 2 stopped, 3 connected, 5 restart, 6 reconnect, 8 toast), which keep isStreaming,
 * isStreamConnected, isRestarting and failCount in step with the button, timer and server reports.
 * In simple-live mode a form collects title, cover, class and exhibitions; createLive registers
 * the live on the server, and fetchLiveAfterCreate reads back its push URL and starts pushing. A
 * message poll and a latency ping reschedule themselves until the screen is destroyed.
 */
package com.mt.classonline.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import cn.garrilix.lib.util.ToastUtil;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStatsInfo;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcVideoEncodeGopEnum;
import com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic;
import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.gpuimage.ColorAdjustFilter;
import com.baidu.cloud.gpuimage.GPUImageNaturalBeautyFilter;
import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;
import com.baidu.mobstat.StatService;
import com.baidu.recorder.api.SessionStateListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mt.classonline.R;
import com.mt.classonline.activity.live.adapter.ClassAdapter;
import com.mt.classonline.activity.live.adapter.SubClassAdapter;
import com.mt.classonline.activity.live.chat.ChatHistory;
import com.mt.classonline.activity.live.chat.CoverImage;
import com.mt.classonline.activity.user.mode.ChatMesageList;
import com.mt.classonline.activity.user.mode.CourseInfo;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.FileUploader;
import com.mt.classonline.util.FileUtil;
import com.mt.classonline.util.danmuku.DanmakuEntity;
import com.mt.classonline.util.danmuku.DanmakuView;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.popup.OptionsPopup;
import com.mt.classonline.widget.view.ActionSheetDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播推流页面
 */
public class LiveActivity2 extends Activity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * Log tag for most calls here; a few log calls use literal tags instead.
     */
    private static final String TAG = "StreamingActivity";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for a
     * gallery pick, 2 for a camera shot written to takePhotoPath.
     */
    private static final int HOTO_PICK_FROM_GALLERY = 1;
    private static final int HOTO_PICK_FROM_TAKE = 2;

    /**
     * Second push engine, assigned only in setupStreamer. While it is null, flash, camera switch
     * and pause go to the Alivc pusher, and double-tap zoom and tap-to-focus do nothing.
     */
    private LiveStreamer streamer = null;
    private Button startButton = null;
    private ImageView focusIcon = null;
    private Button flashButton = null;
    private Button effectButton = null;
    private TextView streamingActionText = null;
    private TextView liveTimeText;
    private ImageView netStateIcon;
    private LinearLayout loadingLayout = null;

    /**
     * Static, so one value is shared by every instance of this screen: set true in onCreate and
     * false in onDestroy.
     */
    private static boolean isAlive;
    /**
     * isStreamConnected is set by the connect callbacks and message 3 and cleared by errors, pause
     * and Back; isStreaming follows messages 1 and 2. toggleStreaming reads both to choose between
     * reconnecting, starting and the stop dialog.
     */
    private boolean isStreamConnected = false;
    private boolean isStreaming = false;
    /**
     * isRestarting makes message 5 skip a restart when one is already flagged and, with
     * isStreaming, blocks onClickQuit; messages 1 and 2 clear it and isReconnecting.
     */
    private boolean isRestarting = false;
    private boolean isReconnecting = false;

    private SurfaceView previewSurface = null;

    private SessionStateListener sessionListener = null;

    private GestureDetectorCompat gestureDetector = null;

    /**
     * Starts at -1 and is set to the front camera at the end of onCreate, matching
     * CAMERA_TYPE_FRONT in pushConfig; the flash toggle refuses to act while it is front.
     */
    private int cameraFacing = -1;
    private boolean flashOn = false;
    private boolean beautyOn = false;

    /**
     * Preview size in pixels, overwritten in onCreate from the res_w and res_h extras (default
     * 1280x720). Message 9 resizes the surface to it and setupStreamer focuses at its centre.
     */
    private int previewWidth = 1280;
    private int previewHeight = 720;
    private int frameRate = 15;
    private int bitrate = 10240000;
    private int maxBitrate = 8000000;
    private String pushUrl = null;
    private boolean isLandscape = false;
    private DanmakuView danmakuView;
    /**
     * Sent as minid on each danmaku poll; starts at "0" and is replaced by message IDs from each
     * poll reply, so the next request names the newest ID seen.
     */
    private String lastMessageId = "0";
    /**
     * Main-thread handler for delayed work: the preview check, the poll and ping loops and the
     * create follow-up. onDestroy removes all of its callbacks.
     */
    private Handler mainHandler = new Handler();
    /**
     * Fixed file the camera app writes into through EXTRA_OUTPUT and that onActivityResult then
     * uploads; each new shot overwrites the previous one.
     */
    private final String takePhotoPath = AppConfig.IMAGE_DIR + File.separator + "takephoto.jpg";
    private boolean coverUploading = false;
    /**
     * Positions in the class and sub-class lists, -1 while nothing is chosen. The chooser click
     * handlers index classList with selectedFirstIndex only after selectedClassId is set, which
     * happens together with it.
     */
    private int selectedFirstIndex = -1;
    private int selectedSubIndex = -1;
    /**
     * Set while the AddLive request is in flight so further taps on the start button are ignored;
     * both request callbacks clear it.
     */
    private boolean isCreatingLive = false;
    /**
     * toggleStreaming compares the current time with this to allow at most one reconnect attempt
     * per 5 s.
     */
    private long lastReconnectTime = 0L;//上次重连时间
    /**
     * Filters handed to the streamer: setupStreamer appends the beauty, colour and base filters,
     * and onClickSwitchBeautyEffect resubmits the same list after changing the beauty levels.
     */
    private List<GPUImageFilter> filterList = new ArrayList<>();
    /**
     * True while the simple-live form is in use: bindViews binds the form only then, and the start
     * button creates a live instead of toggling the push. The first pushed frame or a session
     * connect sets it false.
     */
    private boolean isSimpleLive;
    private LinearLayout simpleLiveLayout, coverLayout;
    private EditText simpleTitleInput;
    private ImageView coverImageView;
    /**
     * Cover path and domain sent with AddLive; loadRandomCover fills them from a preset, and a
     * successful upload replaces them.
     */
    private String coverUrl, coverDomain;
    public String selectedClassId;
    /**
     * Host pinged by pingLoop: from the pushDomain extra, or from the created live's info in
     * fetchLiveAfterCreate. While empty, no ping runs.
     */
    private String pushDomain;
    private TextView firstClassText, subClassText;
    private ListView classListView, subClassListView;
    /**
     * Class tree from loadClassList; each item's children feed the second-level list.
     */
    private List<ClassListResponse.ClassItem> classList;
    private ClassAdapter classAdapter;
    private SubClassAdapter subClassAdapter;
    private LinearLayout subClassPanel, firstClassChooser, subClassChooser, exhibitionChooser;
    private String selectedSubClassId;
    private CourseInfo courseInfo;
    private OptionsPopup optionsPopup;
    private ChatHistory exhibitionList;
    private TextView exhibitionText;
    private GPUImageNaturalBeautyFilter beautyFilter;
    private ColorAdjustFilter colorFilter;
    private GPUImageFilter baseFilter;
    /**
     * Comma-separated IDs: loadExhibitionList seeds it with the first exhibition's ID, and the
     * popup's dismiss handler rebuilds it from the selected entries.
     */
    private String selectedExhibitionIds = "";//选中的报名展会
    /**
     * Makes sure the "都不参展" entry is appended to the exhibition list only once, on the first
     * popup.
     */
    private boolean exhibitionNoneAdded = true;//是否还未添加不参展
    private boolean networkChecking = false;
    /**
     * True when the next double tap should zoom in; false when it should reset zoom to 0.
     */
    private boolean isZoomedFlag = true;
    /**
     * Set before launching the camera or gallery so onPause leaves the push and preview alone
     * while the other app is in front; uploadCover's finally clears it.
     */
    private boolean pickingImage = false;
    /** Set only when onPause paused a running push, so onResume resumes just that. */
    private boolean pushPaused = false;
    private int pendingRetries = 0;

    /**
     * Set and cleared by the surface callbacks; checkPreviewReady reads it 5 s after initPreview
     * to decide whether to rebuild capture.
     */
    private boolean previewReady = false;

    /**
     * Created during construction on the main thread with no looper argument, so every message
     * below runs on the main thread and may touch views even when sent from SDK or worker threads.
     */
    private Handler streamHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 开始推流成功，准备就绪
                case 1:
                    // Push started: clears the failure counters and restart flags, turns the
                    // button into a stop button, starts danmaku polling and the elapsed-time
                    // timer, and reports state 1. When the intent carried a list position, a
                    // "1data_refersh" broadcast sends it to any receiver of that action.
                    Log.i(TAG, "Starting Streaming succeeded!");
                    streamFailed = false;
                    failCount = 0;
                    isStreaming = true;
                    isReconnecting = false;
                    isRestarting = false;
                    startButton.setBackgroundResource(R.drawable.btn_stop_streaming);
                    startButton.setPadding(0,0,0,0);
                    streamingActionText.setText("停止直播");
                    startDanmakuPolling();
                    startButton.setEnabled(true);
                    liveTimeText.setVisibility(View.VISIBLE);
                    liveTimeText.setText("");
                    if(listPosition != -1){
                        Intent intent = new Intent("1data_refersh");
                        intent.putExtra("position", listPosition);
                        sendBroadcast(intent);
                    }
                    startLiveTimer();
                    reportPlayState(1);
                    break;
                // 主动停止推流
                case 2:
                    // Push stopped by the user or at the end of a restart or reconnect: resets
                    // counters and flags, shows the resume label, stops and zeroes the timer, and
                    // reports state 2. Cases 5, 6 and 7 all end by sending this message.
                    Log.i(TAG, "Stopping Streaming succeeded!");
                    failCount = 0;
                    isStreaming = false;
                    isReconnecting = false;
                    isRestarting = false;
                    startButton.setBackgroundResource(R.drawable.btn_start_streaming);
                    startButton.setPadding(0,0,0,0);
                    streamingActionText.setText("继续直播");
                    startButton.setEnabled(true);
                    stopLiveTimer();
                    reportPlayState(2);
                    break;

                // 隐藏loading
                case 3:
                    // Connected: hides the loading overlay and enables the start button; both
                    // connect callbacks send it.
                    isStreamConnected = true;
                    loadingLayout.setVisibility(View.GONE);
                    startButton.setEnabled(true);
                    break;

                // 聚焦图标消失
                case 4:
                    // Sent 1 s after a tap-to-focus, so the focus icon shows only briefly.
                    focusIcon.setVisibility(View.GONE);
                    break;

                // 重新开始会话
                case 5:
                    // Restart requested by handleStreamError. The flags are set and the session
                    // stopped if connected; message 2, sent at the end, then clears isRestarting
                    // and isReconnecting and shows the stopped state.
                    if (!isRestarting) {
                        Log.i(TAG, "Restarting session...");
                        isRestarting = true;
                        isReconnecting = true;
                        if (isStreamConnected && streamer != null) {
                            streamer.stopSession();
                        }
                        if (streamHandler != null) {
                            streamHandler.sendEmptyMessage(2);
                        }
                    }
                    break;

                // 尝试重连服务器
                case 6:
                    // Reconnect after a -2 connect failure: the session is stopped now, and 2 s
                    // later it is restarted and message 2 sets the UI to the stopped state.
                    Log.i(TAG, "Reconnecting to server...");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("正在尝试重新连接，请稍后...");
                        }
                    });
                    if (streamer != null) {
                        streamer.stopSession();
                    }
                    if (streamHandler != null) {
                        streamHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                streamer.restartSession();
                                streamHandler.sendEmptyMessage(2);
                            }
                        }, 2000);
                    }
                    break;

                // 停止当前会话
                case 7:
                    // Stops the session when connected and sets the UI to stopped; skipped while
                    // isRestarting is set.
                    if (!isRestarting) {
                        Log.i(TAG, "Stopping current session...");
                        if (isStreamConnected) {
                            streamer.stopSession();
                        }
                        streamHandler.sendEmptyMessage(2);
                    }
                    break;

                // 错误提示
                case 8:
                    // Shows msg.obj as a toast; every sender here sets it to a String.
                    ToastUtil.show((String) msg.obj);
                    break;

                // 设置分辨率提示
                case 9:
                    // Warns that the camera used previewWidth x previewHeight instead of the
                    // chosen size, and resizes the surface to that size.
                    ToastUtil.show("注意：当前摄像头不支持您所选择的分辨率\n实际分辨率为" + previewWidth + "x" + previewHeight);
                    adjustPreviewSize(previewSurface.getHolder(), previewWidth, previewHeight);
                    break;
                case 10:
                    // This case just reposts itself every 2 s
                    // until the handler's messages are removed.
                    if (streamHandler != null) {
                        streamHandler.sendEmptyMessageDelayed(10, 2000);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * failCount counts -2 connect failures (more than 5 gives up); networkErrorCount counts -502
     * errors, and every fifth one triggers a restart.
     */
    int failCount = 0, networkErrorCount = 0;

    private boolean streamFailed = false;// 是否已推流失败
    /**
     * Set by resetConnectionFlags when the recorder fails to prepare (error -1).
     */
    private boolean prepareFailed;

    /**
     * Alivc push config and pusher, built in onCreate before the preview surface is hooked up;
     * surfaceCreated calls pusher.startPreview, so both must exist first.
     */
    AlivcLivePushConfig pushConfig;
    AlivcLivePusher pusher;

    /**
     * Reads the launch extras, binds views, builds the pusher and hooks up the preview surface.
     * isLandscape and isSimpleLive must be read before bindViews and initPushConfig, which branch
     * on them, and initPusher must run before initPreview because the surface callback starts the
     * pusher's preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features have to be requested before setContentView, which comes next; the
        // platform throws otherwise.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Orientation is fixed from the intent for the whole screen; each orientation has its own
        // layout file.
        isLandscape = getIntent().getBooleanExtra("oritation_landscape", false);

        if (isLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_streaming_landscape_new);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_streaming_portrait_new);
        }

        previewWidth = getIntent().getIntExtra("res_w", 1280);
        previewHeight = getIntent().getIntExtra("res_h", 720);

        // 帧率
        frameRate = getIntent().getIntExtra("frame_rate", 25);

        // 码率
        bitrate = getIntent().getIntExtra("bitrate", 1024);

        // 推流地址
        pushUrl = getIntent().getStringExtra("push_url");

        // Live ID for all server calls, and the list position to broadcast when pushing starts; -1
        // means no broadcast.
        liveId = getIntent().getStringExtra("id");
        listPosition = getIntent().getIntExtra("position", -1);
        pushDomain = getIntent().getStringExtra("pushDomain");
        isSimpleLive = getIntent().getBooleanExtra("isSimpleLive", false);
        isAlive = true;


        bindViews();

        initPushConfig();
        initPusher();

        initPreview();
        // Matches the front camera set in pushConfig, so flash stays refused until the camera is
        // switched.
        cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        flashOn = false;

        initStub();

        // This activity is both the gesture and the double-tap listener; onTouchEvent feeds every
        // touch to this detector.
        gestureDetector = new GestureDetectorCompat(this, this);
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * 初始化推流配置
     */
    private void initPushConfig(){
        // Fixed settings: basic mode, 540p, 25 fps, GOP_TWO, adaptive bitrate, AAC-LC audio,
        // hardware video and software audio encoding, front camera. Only the preview orientation
        // depends on isLandscape.
        pushConfig = new AlivcLivePushConfig();
        pushConfig.setLivePushMode(AlivcLiveMode.AlivcLiveBasicMode);//画面模式
        pushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);// 540p
        pushConfig.setFps(AlivcFpsEnum.FPS_25);//帧率
        pushConfig.setVideoEncodeGop(AlivcVideoEncodeGopEnum.GOP_TWO);//帧间隔
        pushConfig.setEnableBitrateControl(true);//打开码率调节模式
        if (isLandscape){
            pushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);//朝向
        }else {
            pushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);//朝向
        }
        pushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);//音频
        pushConfig.setVideoEncodeMode(AlivcEncodeModeEnum.Encode_MODE_HARD);//硬编
        pushConfig.setAudioEncodeMode(AlivcEncodeModeEnum.Encode_MODE_SOFT);//软编
        pushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);//前置摄像头
    }

    /**
     * 初始化推流器
     */
    private void initPusher() {
        // init binds the pusher to this activity and pushConfig; the listeners below are attached
        // after it.
        pusher = new AlivcLivePusher();

        pusher.init(this, pushConfig);

        //设置推流过程错误监听事件
        pusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {

            }

            @Override
            public void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {

            }
        });

        //设置推流过程信息监听事件
        pusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onPreviewStopped(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 预览结束通知");
            }

            @Override
            public void onPushStarted(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 推流开始通知");
            }

            // First frame sent, so the push is live: marks the stream connected, hides loading
            // through message 3, and on the simple-live path leaves that mode, so later button
            // taps go to toggleStreaming. Hiding the form is posted with runOnUiThread.
            @Override
            public void onFirstFramePushed(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 首帧发送回调（发送第一帧音视频流）");
                Log.d(TAG, "直播连接成功，推流地址:" + pushUrl);
                Log.d(TAG, "视频参数 - 宽:" + previewWidth + " 高:" + previewHeight + " 帧率:" + frameRate + " 码率:" + bitrate);
                isStreamConnected = true;
                streamHandler.sendEmptyMessage(3);
                if (isSimpleLive) {
                    isSimpleLive = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            simpleLiveLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onPushPaused(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 推流暂停通知");
            }

            @Override
            public void onPushResumed(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 推流恢复通知");
            }

            @Override
            public void onPushStopped(AlivcLivePusher alivcLivePusher) {
                Log.e("StreamingActivity", "直播错误: 推流停止");
            }

            @Override
            public void onPushRestarted(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onDropFrame(AlivcLivePusher alivcLivePusher, int i, int i1) {
                Log.e("Tag", "Test: 丢帧通知");
            }

            @Override
            public void onAdjustBitrate(AlivcLivePusher alivcLivePusher, int i, int i1) {
            }

            @Override
            public void onAdjustFps(AlivcLivePusher alivcLivePusher, int i, int i1) {
            }

            @Override
            public void onPushStatistics(AlivcLivePusher alivcLivePusher, AlivcLivePushStatsInfo alivcLivePushStatsInfo) {
                Log.e("Tag", "Test: 直播推流器统计数据回调（每2秒回调一次）");
            }

            @Override
            public void onSetLiveMixTranscodingConfig(AlivcLivePusher alivcLivePusher, boolean b, String s) {

            }
        });

        //设置推流过程网络状态监听事件
        pusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 网络差通知");
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 重连开始通知");

            }

            @Override
            public void onReconnectFail(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onConnectFail(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onConnectionLost(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 连接断开通知");

            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 鉴权过期通知");
                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onPacketsLost(AlivcLivePusher alivcLivePusher) {
                Log.e("Tag", "Test: 推流过程丢包回调");
            }
        });

        //背景音乐播放监听
        pusher.setLivePushBGMListener(new AlivcLivePushBGMListener() {
            @Override
            public void onStarted() {
                Log.e("Tag", "Test: 播放开始通知");
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onResumed() {

            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onProgress(long l, long l1) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onDownloadTimeout() {

            }

            @Override
            public void onOpenFailed() {

            }

        });
    }

    /**
     * 初始化预览控件
     */
    private void initPreview() {
        // Surface lifecycle drives the preview: creation starts the pusher's preview on it, size
        // changes refit it to the window, and destruction clears previewReady. Five seconds later
        // checkPreviewReady looks at whether the surface ever appeared.
        if (previewSurface != null) {
            if (previewSurface.getHolder() != null) {
                previewSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        previewReady = true;
                        pusher.startPreview(previewSurface);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        // 设置预览比例
                        adjustPreviewSize(holder, width, height);
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        previewReady = false;
                    }
                });
            }
        }

        // 延迟检查预览是否就绪
        mainHandler.postDelayed(() -> checkPreviewReady(), 5000);
    }

    /**
     * 预览未就绪时重新初始化采集
     */
    private void checkPreviewReady(){
        // Acts only when no surface was created; the rebuild it starts also needs a streamer.
        if(!previewReady && previewSurface != null){
            checkPreviewSize();
        }
    }

    private void checkPreviewSize(){
        // Stops the streamer's capture, then rebuilds it through setupStreamer 1 s later; with no
        // streamer nothing happens.
        if (streamer != null) {
            streamer.stopCapture();

            mainHandler.postDelayed(() -> {
                applyPreviewSize();
            }, 1000);
        }
    }

    private void applyPreviewSize(){
        // Rebuilds capture, session and filters on the current surface holder.
        setupStreamer(previewSurface.getHolder());
    }

    /**
     * 调整预览视图大小
     */
    private void adjustPreviewSize(SurfaceHolder holder, int videoWidth, int videoHeight) {
        // 防止Hold空的case
        if(holder == null){
            return;
        }
        try {
            // Fits the video's aspect into the window by shrinking one side; in portrait the video
            // size is swapped first. Example: 1280x720 in portrait becomes 720x1280, hRatio
            // 0.5625; a 1080x2160 window gives vRatio 0.5, hRatio is larger, so height becomes
            // 1080 / 0.5625 = 1920 and the surface is fixed at 1080x1920.
            int getHeight = getWindow().getDecorView().getRootView().getHeight();
            int getWidth = getWindow().getDecorView().getRootView().getWidth();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                int temp = videoWidth; videoWidth = videoHeight; videoHeight = temp;
            }
            float hRatio = videoWidth / (float) videoHeight;
            float vRatio = getWidth / (float) getHeight;
            if (hRatio > vRatio) {
                getHeight = (int) (getWidth / hRatio); // 按宽度比例缩放
            } else {
                getWidth = (int) (getHeight * hRatio); // 按高度比例缩放
            }
            holder.setFixedSize(getWidth, getHeight); // 通过SurfaceHolder来改变SurfaceView控件的大小
        }catch (Exception e) {
            Log.e("StreamingActivity", "Error setting preview size: " + e.getMessage());
        }
    }

    /**
     * Resumes a push that onPause paused, then starts the latency ping loop when it is not marked
     * as running.
     */
    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
        Log.d(TAG, "onResume");
        if (pushPaused) {
            pushPaused = false;
            pusher.resume();
        }
        // When pushDomain is empty, pingLoop leaves pingRunning true and returns, so later resumes
        // skip this call; fetchLiveAfterCreate calls pingLoop itself once it knows the domain.
        if (!pingRunning) {
            //网络延迟检查线程
            pingLoop();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration mConfiguration) {
        Log.d(TAG, "onConfigurationChanged orientation=" + mConfiguration.orientation);
        super.onConfigurationChanged(mConfiguration);
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        // Views shared by both layouts are bound first. The form views are bound only in
        // simple-live mode, so in normal mode they stay null and only simple-live code paths use
        // them.
        loadingLayout = (LinearLayout) findViewById(R.id.loading_anim);
        startButton = (Button) findViewById(R.id.btn_streaming_action);
        previewSurface = (SurfaceView) findViewById(R.id.sv_camera_preview);
        focusIcon = (ImageView) findViewById(R.id.iv_ico_focus);
        flashButton = (Button) findViewById(R.id.iv_flash_state);
        effectButton = (Button) findViewById(R.id.iv_effect_state);
        // The beauty toggle button is hidden from the start.
        effectButton.setVisibility(View.GONE);
        streamingActionText = (TextView) findViewById(R.id.tv_streaming_action);
        liveTimeText = (TextView) findViewById(R.id.tv_live_time);
        netStateIcon = (ImageView) findViewById(R.id.iv_net_state);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        if (isSimpleLive) {
            // In simple-live mode nothing is pushing yet, so the loading overlay is hidden and the
            // form shown in its place.
            loadingLayout.setVisibility(View.GONE);
            firstClassText = (TextView) findViewById(R.id.tv_select_class1);
            subClassText = (TextView) findViewById(R.id.tv_select_class2);
            simpleLiveLayout = (LinearLayout) findViewById(R.id.ll_simple_live);
            coverLayout = (LinearLayout) findViewById(R.id.ll_cover);
            coverImageView = (ImageView) findViewById(R.id.iv_cover);
            simpleTitleInput = (EditText) findViewById(R.id.et_simple_title);
            classListView = (ListView) findViewById(R.id.lv_class1);
            subClassListView = (ListView) findViewById(R.id.lv_class2);
            firstClassChooser = (LinearLayout) findViewById(R.id.ll_choose1);
            subClassChooser = (LinearLayout) findViewById(R.id.ll_choose2);
            exhibitionChooser = (LinearLayout) findViewById(R.id.ll_exhibition);
            exhibitionText = (TextView) findViewById(R.id.tv_exhibition);
            subClassPanel = (LinearLayout) findViewById(R.id.ll_classlist);
            simpleLiveLayout.setVisibility(View.VISIBLE);
            exhibitionChooser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the exhibition picker only when the list has entries. On the first
                    // open an entry "都不参展" with no ID is appended at the end.
                    if (exhibitionList != null && exhibitionList.getMessages().size() > 0) {
                        if (exhibitionNoneAdded){
                            final ChatHistory.ChatMessage noExhibition=new ChatHistory.ChatMessage();
                            noExhibition.setContent("都不参展");
                            exhibitionList.messages.add(exhibitionList.getMessages().size(),noExhibition);
                            exhibitionNoneAdded=false;
                        }
                        optionsPopup = new OptionsPopup(LiveActivity2.this, exhibitionChooser, 1, exhibitionList.messages);
                        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Rebuilds the selection from scratch each time the popup closes:
                                // IDs of selected entries joined with commas, and their text
                                // joined with "/" for the label; the ID-less entry adds only text.
                                // Example: selected IDs 3 and 7 plus that entry give "3,7,"
                                // trimmed to "3,7" and a label like "A/B/都不参展".
                                selectedExhibitionIds = "";
                                String content = "";
                                for (ChatHistory.ChatMessage chatMessage:exhibitionList.messages){
                                    if (chatMessage.getSelected()){
                                        if (chatMessage.getId()!=null){
                                            selectedExhibitionIds+=chatMessage.getId();
                                            selectedExhibitionIds+=",";
                                        }
                                        content+=chatMessage.getContent();
                                        content+="/";
                                    }
                                }
                                // Drops the trailing comma; a lone "," is left as it is.
                                if (selectedExhibitionIds.length()>0 && !",".equals(selectedExhibitionIds)){
                                    selectedExhibitionIds=selectedExhibitionIds.substring(0,selectedExhibitionIds.length()-1);
                                }
                                // Removes the trailing "/" and renders the joined text as HTML.
                                exhibitionText.setText(Html.fromHtml(content.substring(0, content.length() - 1)));
                            }
                        });

                    } else {
                        ToastUtil.show("暂无可报名参展");
                    }
                }
            });
            // Form data starts loading at once: a preset cover locally, and the class and
            // exhibition lists from the server.
            loadRandomCover();
            loadClassList();
            loadExhibitionList();
            firstClassChooser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both choosers share these rules: a tap opens the hidden panel; a tap on the
                    // open panel closes it only once a first-level class is chosen and, when that
                    // class has children, a second-level one too; otherwise a toast names what is
                    // missing.
                    if (subClassPanel.getVisibility() == View.INVISIBLE) {
                        subClassPanel.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(selectedClassId)) {
                        ToastUtil.show("您当前未选择直播一级分类！");
                    } else if (TextUtils.isEmpty(selectedSubClassId) && classList!=null && classList.get(selectedFirstIndex).getChildren()!=null
                            && classList.get(selectedFirstIndex).getChildren().size()>0) {
                        ToastUtil.show("您当前未选择直播二级分类！");
                    } else {
                        subClassPanel.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Same rules as the first-level chooser.
            subClassChooser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClassPanel.getVisibility() == View.INVISIBLE) {
                        subClassPanel.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(selectedClassId)) {
                        ToastUtil.show("您当前未选择直播一级分类！");
                    } else if (TextUtils.isEmpty(selectedSubClassId) && classList!=null && classList.get(selectedFirstIndex).getChildren()!=null
                            && classList.get(selectedFirstIndex).getChildren().size()>0) {
                        ToastUtil.show("您当前未选择直播二级分类！");
                    } else {
                        subClassPanel.setVisibility(View.INVISIBLE);
                    }
                }
            });
            coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActionSheetDialog(LiveActivity2.this).builder()
                            .setTitle("上传封面").setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grav, R.mipmap.icon_camera, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    //拍照获取图片
                                    LiveActivity2.this.pickingImage = true;
                                    // pickingImage, set just above, keeps onPause from stopping
                                    // the push or pausing the preview while the camera app is in
                                    // front.
                                    takePhoto();
                                }
                            }).addSheetItem("从本地上传照片", ActionSheetDialog.SheetItemColor.Grav, R.mipmap.icon_cloud, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            //从相册选取图片
                            LiveActivity2.this.pickingImage = true;
                            pickImageFromGallery();
                        }
                    }).show();

                }
            });
            classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a first-level class clears any sub-class choice and loads that
                    // class's children into the second list. When it has none, the panel and
                    // sub-class chooser are hidden, so the form needs no sub-class.
                    selectedFirstIndex = position;
                    classAdapter.setSelectedPosition(selectedFirstIndex);
                    selectedClassId = classAdapter.getItemAt(position).getId();
                    firstClassText.setText(classAdapter.getItemAt(position).getName());
                    classAdapter.notifyDataSetChanged();
                    subClassAdapter.setSelectedPosition(-1);
                    selectedSubIndex = -1;
                    selectedSubClassId = "";
                    subClassText.setText("请选择二级分类");
                    subClassAdapter.setData(classList.get(position).getChildren());
                    if(classList.get(position).getChildren().size() == 0){
                        subClassPanel.setVisibility(View.INVISIBLE);
                        subClassChooser.setVisibility(View.INVISIBLE);
                    }else {
                        subClassPanel.setVisibility(View.VISIBLE);
                        subClassChooser.setVisibility(View.VISIBLE);
                    }
                    subClassAdapter.notifyDataSetChanged();
                }
            });
            subClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the sub-class and its label and closes the panel.
                    selectedSubIndex = position;
                    subClassAdapter.setSelectedPosition(selectedSubIndex);
                    selectedSubClassId = subClassAdapter.getItemAt(position).getId();
                    subClassText.setText(subClassAdapter.getItemAt(position).getName());
                    subClassPanel.setVisibility(View.INVISIBLE);
                    subClassAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    //加载随机封面
    private void loadRandomCover() {
        // Picks one of eight preset covers at random, shows it, and keeps its path and domain as
        // the default cover for AddLive.
        CoverImage cover;
        List<CoverImage> coverBeans = new ArrayList<>();
        coverBeans.add(new CoverImage("images/zhibo1.jpg", "www", "https://www.media-host.example/images/zhibo1.jpg"));
        coverBeans.add(new CoverImage("images/zhibo2.jpg", "www", "https://www.media-host.example/images/zhibo2.jpg"));
        coverBeans.add(new CoverImage("images/zhibo3.jpg", "www", "https://www.media-host.example/images/zhibo3.jpg"));
        coverBeans.add(new CoverImage("images/zhibo4.jpg", "www", "https://www.media-host.example/images/zhibo4.jpg"));
        coverBeans.add(new CoverImage("images/zhibo5.jpg", "www", "https://www.media-host.example/images/zhibo5.jpg"));
        coverBeans.add(new CoverImage("images/zhibo6.jpg", "www", "https://www.media-host.example/images/zhibo6.jpg"));
        coverBeans.add(new CoverImage("images/zhibo7.jpg", "www", "https://www.media-host.example/images/zhibo7.jpg"));
        coverBeans.add(new CoverImage("images/zhibo8.jpg", "www", "https://www.media-host.example/images/zhibo8.jpg"));
        if (coverBeans.size() > 1) {
            // Index in 0..size-1: for size 8, Math.random() = 0.5 gives 4 + 1 = 5, cast to 5,
            // minus 1 = 4, the fifth cover.
            cover = coverBeans.get((int) (Math.random() * coverBeans.size() + 1) - 1);
        } else {
            cover = coverBeans.get(0);
        }
        Glide.with(LiveActivity2.this).load(cover.getUrl()).into(coverImageView);
        coverDomain = cover.getDomain();
        coverUrl = cover.getPath();
    }

    /**
     * 从相册获取
     */
    private void pickImageFromGallery() {
        // System picker for images in external storage; the result comes back in onActivityResult
        // under HOTO_PICK_FROM_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, HOTO_PICK_FROM_GALLERY);
    }

    private void takePhoto() {
        // The photo file lives under AppConfig.IMAGE_DIR, so external storage must be mounted;
        // otherwise the user is told to insert a card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent();
            getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File path = new File(AppConfig.IMAGE_DIR);
            if (!path.exists()) {
                path.mkdirs();
            }
            File pictureFile = new File(takePhotoPath);
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(LiveActivity2.this, "com.liulishuo.filedownloader.fileprovider", pictureFile);//通过FileProvider创建一个content类型的Uri
            } else {
                imageUri = Uri.fromFile(pictureFile);
            }
            // EXTRA_OUTPUT makes the camera app write the full image to takePhotoPath rather than
            // return a thumbnail.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            getImageByCamera.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, MediaStore.EXTRA_SCREEN_ORIENTATION);
            startActivityForResult(getImageByCamera, HOTO_PICK_FROM_TAKE);
        } else {
            ToastUtil.show("请确认已经插入SD卡");
        }
    }

    /**
     * Turns a finished gallery pick or camera shot into a local file path and uploads it as the
     * cover; cancelled results and other request codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case HOTO_PICK_FROM_GALLERY:
                if (resultCode == RESULT_OK) {
                    Uri uri = null;
                    String uuPath = null;
                    uri = data.getData();
                    // From KitKat the path is resolved through FileUtil.getPath; older versions
                    // read the DATA column of the first row. When no path comes out, nothing is
                    // uploaded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uuPath = FileUtil.getPath(LiveActivity2.this, uri);
                    } else {
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                uuPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            }
                            cursor.close();
                        }
                    }
                    if (!TextUtils.isEmpty(uuPath)) {
                        uploadCover(uuPath);
                    }
                }
                break;
            case HOTO_PICK_FROM_TAKE:
                if (resultCode == RESULT_OK) {
                    // The camera app has already written the image to takePhotoPath.
                    uploadCover(takePhotoPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the image on a worker thread while the wait dialog shows. On result 0 the reply
     * gives the new cover path and domain and the cover view shows the local file; on result 1 or
     * an exception the cover values stay and a failure toast shows. All view work is posted with
     * runOnUiThread.
     */
    private void uploadCover(final String uuPath) {
        // 上传封面
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUploader uploader = new FileUploader() {
                        @Override
                        protected void onUploadResult(int i, String o) {
                            if (i == 0) {
                                //封面上传成功
                                coverUploading = true;
                                // The reply is comma-separated: field 0 is the path, and field 2
                                // holds ';'-separated parts whose second is the domain. Example:
                                // "img/a.jpg,x,k;cdn" gives coverUrl "img/a.jpg" and coverDomain
                                // "cdn".
                                String[] strings = o.split(",");
                                coverUrl = strings[0];
                                String [] domain=strings[2].split(";");
                                coverDomain=domain[1];
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(getString(R.string.upload_coversuccess));
                                        Glide.with(LiveActivity2.this).load(uuPath).into(coverImageView);
                                    }
                                });
                            } else if (i == 1) {
                                coverUploading = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(getString(R.string.upload_covererror));
                                    }
                                });
                            }
                        }
                    };
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNetworkTip(LiveActivity2.this, "封面上传中,请稍等…");

                        }
                    });
                    uploader.uploadFile(new File(uuPath), AppConfig.uploadUrl);
                } catch (Exception e) {
                    coverUploading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getString(R.string.upload_covererror));
                        }
                    });
                } finally {
                    // Cleared once uploadFile returns or throws, ending the window in which
                    // onPause ignores leaving the screen.
                    pickingImage = false;
                }
            }
        }).start();
    }


    //上报播放情况
    private void reportPlayState(int state) {
        // Tells the server the live's play state: 1 from message 1 when pushing starts, 2 from
        // message 2 when it stops. The reply and any error are ignored.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("id", liveId);
        map.put("onplay", state);
        final String param = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=SetOnPlay")
                .content(param)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                    }

                });
    }

    /**
     * 根据错误码处理推流错误
     */
    private void handleStreamError(int err) {
        // Maps streamer error codes that onError has no case for to a toast (message 8) and a
        // restart (message 5). -504 and -503 restart at once and unknown codes after 1 s; for -502
        // the first four only warn, and the fifth also resets the count to 0 and restarts.
        if (streamHandler == null){
            return;
        }
        // The toast message is taken from streamHandler first, and each case fills in its text.
        Message msg = streamHandler.obtainMessage(8);
        switch (err) {
            case -504:
                Log.i(TAG, "Timeout when streaming...");
                msg.obj = "本地网络错误，请检查当前网络是否畅通！我们正在努力重连...";
                if (streamHandler != null) {
                    streamHandler.sendMessage(msg);
                    streamHandler.sendEmptyMessage(5);
                }

                break;
            case -503:
                msg.obj = "因服务器异常，当前直播已经中断！正在尝试重新推流...";
                if (streamHandler != null) {
                    streamHandler.sendMessage(msg);
                    streamHandler.sendEmptyMessage(5);
                }
                break;
            case -502:
                Log.i(TAG, "网络连接不稳定");
                msg.obj = "当前网络不稳定，请检查网络信号！";
                networkErrorCount++;
                if (streamHandler != null) {
                    streamHandler.sendMessage(msg);
                    if (networkErrorCount >= 5) {
                        networkErrorCount = 0;
                        streamHandler.sendEmptyMessage(5);
                    }
                }
                break;
            default:
                Log.i(TAG, "Unknown error when streaming...");
                msg.obj = "未知错误，当前直播已经中断！正在重试！";
                if (streamHandler != null) {
                    streamHandler.sendMessage(msg);
                    streamHandler.sendEmptyMessageDelayed(5, 1000);
                }

                break;
        }
    }

    /**
     * 摄像头或者mic打开错误
     */
    private void showCameraError() {
        // Used for MIC (-4) and camera (-5) open errors; it only shows a toast and leaves the
        // state onError already set.
        if (streamHandler != null) {
            Message msg = streamHandler.obtainMessage(8);
            msg.obj = "摄像头或MIC打开失败！请确认您已开启相关硬件使用权限！";
            streamHandler.sendMessage(msg);
        }
    }

    private void resetConnectionFlags(){
        // Called on a recorder prepare error (-1): marks the stream disconnected and records the
        // prepare failure.
        isStreamConnected=false;
        prepareFailed = true;
    }


    private void setupStreamer(SurfaceHolder holder){
        // 旋转角度
        int rotation = 90;
        // Portrait capture is rotated 90 degrees; landscape needs no rotation.
        if (isLandscape) {
            rotation = 0;
        }

        // Front camera, audio and video on, 44100 Hz audio at 64 kbps.
        LiveStreamConfig config = new LiveStreamConfig.Builder(this)
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setOrientation(rotation)        // 旋转角度
                .setAudioEnabled(true)
                .setVideoEnabled(true)
                .setAudioSampleRate(44100)            // 音频采样率，单位为Hz
                .setAudioBitrate(64 * 1000)       // 音频码率
                .build();
        // 创建实例，并做配置

        streamer = LiveStreamer.getInstance(LiveActivity2.this);

        // The streamer gets its config before any listener, surface or filter is attached.
        streamer.setConfig(config);

        // 设置回调监听器，监听连接服务器成功、失败等事件
        streamer.setSessionEventListener(new OnSessionEventListener() {
            // Same bookkeeping as the pusher's onFirstFramePushed: connected, message 3, and
            // leaving simple-live mode with the form hidden.
            @Override
            public void onSessionConnected() {
                Log.d(TAG, "直播连接成功，推流地址:" + pushUrl);
                Log.d(TAG, "视频参数 - 宽:" + previewWidth + " 高:" + previewHeight + " 帧率:" + frameRate + " 码率:" + bitrate);
                isStreamConnected = true;
                streamHandler.sendEmptyMessage(3);
                if (isSimpleLive) {
                    isSimpleLive = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            simpleLiveLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onConversationStarted(String s) {

            }

            @Override
            public void onConversationEnded(String s) {

            }

            @Override
            public void onConversationRequest(String s, String s1) {

            }

            @Override
            public void onConversationFailed(String s, FailureReason failureReason) {

            }

            // Every error first marks the push failed and disconnected, which sends the next start
            // tap to toggleStreaming's reconnect branch; the switch then picks the recovery by
            // code.
            @Override
            public void onError(int err) {
                Log.e(TAG, "直播错误: " + err);
                streamFailed = true;
                isStreamConnected = false;

                switch (err) {
                    case -1:
                        Log.e(TAG, "Error occurred while preparing recorder!");
                        resetConnectionFlags();
                        break;
                    case -2:
                        Log.e(TAG, "连接推流服务器失败");
                        if (streamHandler != null) {
                            // -2 connect failures retry through message 6 after 2 s, up to five
                            // times, with the attempt number in the toast; the sixth gives up and
                            // shows the stopped state. Messages 1 and 2 reset failCount to 0.
                            failCount++;
                            if (failCount > 5) {
                                Message msg = streamHandler.obtainMessage(8);
                                msg.obj = "自动重连服务器失败，请检查网络设置";
                                streamHandler.sendMessage(msg);
                                streamHandler.sendEmptyMessage(2);
                            } else {
                                Message msg = streamHandler.obtainMessage(8);
                                msg.obj = "连接推流服务器失败，自动重连5次，当前为第" + failCount + "次";
                                streamHandler.sendMessage(msg);
                                streamHandler.sendEmptyMessageDelayed(6, 2000);
                            }
                        }
                        break;
                    case -3:
                        Log.e(TAG, "Error occurred while disconnecting from server!");
                        // A failed disconnect still ends any restart: the flag is cleared and the
                        // UI set to stopped.
                        isRestarting=false;
                        if(streamHandler!=null){
                            streamHandler.sendEmptyMessage(2);
                        }
                        break;
                    case -4:
                        Log.e(TAG, "Error occurred while opening MIC!");
                        showCameraError();
                        break;
                    case -5:
                        Log.e(TAG, "Error occurred while opening Camera!");
                        showCameraError();
                        break;
                    default:
                        handleStreamError(err);
                        break;
                }
            }
        });

        streamer.setPreviewDisplay(holder);

        // The three filters are created and appended to filterList; onClickSwitchBeautyEffect
        // later changes beautyFilter's levels and resubmits the list.
        beautyFilter = new GPUImageNaturalBeautyFilter();
        colorFilter = new ColorAdjustFilter(this);
        baseFilter = new GPUImageFilter();
        filterList.add(beautyFilter);
        filterList.add(colorFilter);
        filterList.add(baseFilter);
        streamer.setFilters(filterList);

        // 开始相机采集
        streamer.startCapture();

        // 设置相机错误监听器
        streamer.setCaptureErrorListener(new LiveStreamer.CaptureErrorListener() {
            @Override
            public void onCaptureError(int i, String s) {
                s.toString();
                Log.e(TAG, "Camera capture error: " + i + ", " + s);
            }
        });

        // In normal mode the session starts at once with the intent's push URL, and an empty URL
        // closes the screen. In simple-live mode no session starts here; pushing begins after the
        // live is created.
        if (!isSimpleLive) {
            // 建立推流连接
            if (TextUtils.isEmpty(pushUrl)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("注意：推流地址不能为空！！");
                    }
                });
                finish();
            }else{
                Log.d(TAG, "推流地址: " + pushUrl);
                streamer.startSession(pushUrl, BDRtmpSessionBasic.UserRole.Host);
            }
        }
            // 设置相机聚焦位置
            streamer.setFocus(previewWidth / 2, previewHeight / 2);
    }

    /**
     * Leaving the screen stops or pauses the push unless an image is being picked. With a
     * streamer, the session stops, the UI goes to stopped, the connection is marked failed so the
     * next tap reconnects, and the preview pauses. Without one, a running Alivc push is paused and
     * pushPaused tells onResume to resume it.
     */
    @Override
    protected void onPause() {
        StatService.onPause(this);

        // 如果此时已经开始推流，则切换直播状态
        if(!pickingImage) {
            if (streamer != null) {
                if (isStreaming) {
                    streamer.stopSession();
                    streamHandler.sendEmptyMessage(2);
                    isStreaming = false;
                }
                if (isStreamConnected) {
                    isStreamConnected = false;
                    streamFailed = true;
                }
                streamer.pausePreview();
            } else if (isStreaming) {
                // The Alivc pusher pauses its push with the screen; onResume resumes it.
                pusher.pause();
                pushPaused = true;
            }
        }
        super.onPause();
    }

    /**
     * Quitting is allowed only when neither pushing nor restarting; the preview is hidden before
     * the screen finishes.
     */
    public void onClickQuit(View v) {

        if (!isStreaming && !isRestarting) {
            if (previewSurface != null) {
                previewSurface.setVisibility(View.INVISIBLE);
            }
            finish();
        } else {
            ToastUtil.show("直播过程中不能返回，请先停止直播！");
        }
    }

    // 切换闪光灯状态，仅在后置摄像头上可用
    public void onClickSwitchFlash(View v) {
        // The front camera has no flash, so the toggle is refused there; cameraFacing starts as
        // front.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            ToastUtil.show("使用前置摄像头时不能开启闪光灯");
            return;
        }
        if (streamer == null) {
            // The Alivc pusher owns the camera and its flash.
            flashOn = !flashOn;
            pusher.setFlash(flashOn);
            flashButton.setBackgroundResource(flashOn ? R.drawable.btn_flash_on : R.drawable.btn_flash_off);
            return;
        }

        // 切换闪光灯状态
        if (flashOn) {
            streamer.setFlashOn(false);
            flashOn = false;
        } else {
            streamer.setFlashOn(true);
            flashOn = true;
        }

        // 更新闪光灯按钮
        if (flashOn) {
            flashButton.setBackgroundResource(R.drawable.btn_flash_on);
        } else {
            flashButton.setBackgroundResource(R.drawable.btn_flash_off);
        }

        // Capture is started again after the flash change.
        streamer.startCapture();
    }

    // 切换前后相机
    public void onClickSwitchCamera(View v) {
        // Switches on a worker thread. With the streamer, only when canSwitchCamera allows it;
        // switching to the front turns the flash off, since that camera has none. Without a
        // streamer, pushConfig's camera type is updated and the pusher switches; for the front
        // camera flashOn is cleared without calling setFlash.
        if (streamer != null) {
            if (streamer.canSwitchCamera()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            Log.d("CaptureViewModel", "onClickSwitch: ");
                            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                            streamer.switchCamera(cameraFacing);

                            if (flashOn) {
                                streamer.setFlashOn(false);
                                flashOn = false;
                            }
                        } else {
                            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                            streamer.switchCamera(cameraFacing);
                        }
                    }
                }).start();
            } else {
                ToastUtil.show("抱歉！该分辨率下不支持切换摄像头！");
            }
        } else if (pushConfig != null) {
            new Thread(new Runnable() {
                public void run() {
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        Log.d("CaptureViewModel", "onClickSwitch: ");
                        cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        pushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);

                        if (flashOn) {
                            flashOn = false;
                        }
                        pusher.switchCamera();
                    } else {
                        cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                        pushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);

                        pusher.switchCamera();
                    }
                }
            }).start();
        }
    }

    // 切换美颜效果
    public void onClickSwitchBeautyEffect(View v) {
        // Moves the bright, smooth and pink levels between 0.3 and 0 on the beauty filter and
        // resubmits filterList. beautyFilter and streamer exist only after setupStreamer has run.
        beautyOn = !beautyOn;
        if (beautyOn) {
            beautyFilter.setBrightLevel(0.3f);
            beautyFilter.setSmoothLevel(0.3f);
            beautyFilter.setPinkLevel(0.3f);
        } else {
            beautyFilter.setBrightLevel(0f);
            beautyFilter.setSmoothLevel(0f);
            beautyFilter.setPinkLevel(0f);
        }

        // 更新滤镜
        streamer.setFilters(filterList);

        if (beautyOn) {
            effectButton.setBackgroundResource(R.drawable.btn_effect_on);
        } else {
            effectButton.setBackgroundResource(R.drawable.btn_effect_off);
        }
    }

    public void onClickStreamingButton(View v) {
        // Before a live exists (simple-live mode) the button validates and creates one, ignoring
        // taps while that request is pending; afterwards it starts or stops the push.
        if (isSimpleLive) {
            if (isCreatingLive) {
                return;
            }
            validateTitleAndStart();
        } else {
            toggleStreaming();
        }
    }

    /**
     * 开始/停止推流控制
     */
    private void toggleStreaming() {
        // Three outcomes. After a failure with no connection, it retries startPush at most once
        // per 5 s when a network is up: a tap at 10 000 ms after a retry at 7 000 ms is a gap of 3
        // 000, so it is ignored silently. When idle with a push URL, it restarts the push.
        // Otherwise (pushing, or no URL) it shows the stop dialog.
        if (!isStreamConnected && streamFailed) {
            if(isNetworkAvailable()){
                Calendar calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();
                if(currentTime - lastReconnectTime > 5 * 1000){
                    lastReconnectTime = currentTime;
                    ToastUtil.show("重连中，请稍后再试！");
                    pusher.startPush(pushUrl);
                }
            }else{
                ToastUtil.show("网络连接失败，请检测你的网络环境！");
            }

            return;
        }

        if (!isStreaming && !TextUtils.isEmpty(pushUrl)) {
            // stopPush and message 2 first put pusher and UI in the stopped state; 1 s later
            // startPush runs and message 1 switches the UI to live at once, without waiting for
            // the first-frame callback.
            pusher.stopPush();
            streamHandler.sendEmptyMessage(2);
            streamHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pusher.startPush(pushUrl);
                    streamHandler.sendEmptyMessage(1);
                }
            },1000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The negative choice ends the live on the server, which closes the screen on
                    // success; the positive choice only stops the push and leaves the resume
                    // button.
                    final LiveAlertDialog dialog = new LiveAlertDialog(LiveActivity2.this);
                    LiveAlertDialog builder = dialog.build();
                    dialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            endLive(liveId);

                        }
                    });
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            pusher.stopPush();
                            streamHandler.sendEmptyMessage(2);
                        }
                    });
                    builder.setCancelable(true).show();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按的是返回键
            // Back is blocked (consumed) while pushing. Otherwise the preview is paused and the
            // screen closes, and the key is still passed to the base class.
            if (isStreaming) {
                ToastUtil.show("直播过程中不能返回，请先停止直播！");
            } else {
                if (previewSurface != null) {
                    previewSurface.setVisibility(View.INVISIBLE);
                }
                // Same teardown as onPause's streamer branch, done before the screen finishes.
                if (streamer != null) {
                    if (isStreaming) {
                        streamer.stopSession();
                        streamHandler.sendEmptyMessage(2);
                        isStreaming = false;
                    }
                    if (isStreamConnected) {
                        isStreamConnected = false;
                        streamFailed = true;
                    }
                    streamer.pausePreview();
                }
                finish();
            }
        }
        return (keyCode == KeyEvent.KEYCODE_BACK && isStreaming) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "===========> onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "===========> onStop()");
        super.onStop();
    }

    /**
     * Stops what the screen started: queued stream messages first, so none runs against a closing
     * screen, then the timer, the session and capture, the pusher, the main-handler loops, and
     * finally the wait dialog.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "===========> onDestroy()");

        isAlive = false;
        if (streamHandler != null) {
            streamHandler.removeCallbacksAndMessages(null);
        }
        stopLiveTimer();
        if (isStreaming && streamer != null) {
            streamer.stopSession();
            isStreaming = false;
        }
        // When connected, the streamer, listener and streamHandler are dropped here; code that
        // null-checks streamHandler then skips its posts.
        if (isStreamConnected) {
            streamer = null;
            sessionListener = null;
            streamHandler = null;
            isStreamConnected = false;
        }

        if (previewSurface != null) {
            previewSurface.getHolder().getSurface().release();
        }
        if (streamer != null) {
            streamer.stopCapture();
            streamer.release();
        }
        // Destroying the Alivc pusher stops its push and preview and frees the camera and encoder.
        pusher.destroy();

        // Removing mainHandler's callbacks cancels pending poll, ping and create follow-ups; both
        // loops also check isDestroyed before each round.
        if(mainHandler != null){
            mainHandler.removeCallbacksAndMessages(null);
        }

        dismissLoading();
        super.onDestroy();
    }

    /**
     * Touches go to the gesture detector first; a gesture it consumes stops here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Alternates between two states: the first double tap sets zoom to the current level capped at
     * 5 (3 stays 3, 7 becomes 5), the next sets zoom 0. Needs the streamer.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (streamer != null) {
            Log.e(TAG, "Zooming camera failed!");
            if (isZoomedFlag){
                if (streamer.getZoom() < 5) {
                    streamer.setZoom(streamer.getZoom());
                } else {
                    streamer.setZoom(5);
                }

                isZoomedFlag = false;
            }else{
                streamer.setZoom(0);
                isZoomedFlag = true;
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    /**
     * Focuses the streamer at the tap point and centres the focus icon there, hiding it after 1 s
     * through message 4. The tap is always reported as handled.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (streamer != null) {
            streamer.setFocus((int) event.getX(), (int) event.getY());
            focusIcon.setX(event.getX() - focusIcon.getWidth() / 2);
            focusIcon.setY(event.getY() - focusIcon.getHeight() / 2);
            focusIcon.setVisibility(View.VISIBLE);
            streamHandler.sendEmptyMessageDelayed(4, 1000);
        }
        return true;
    }

    /**
     * liveId starts from the intent and is replaced by the created live's ID in simple-live mode;
     * listPosition (-1 for none) goes into message 1's broadcast.
     */
    private String liveId;
    private int listPosition;

    private void startDanmakuPolling() {
        // The loop ends with the screen; a round in flight at destroy posts one more.
        if (isDestroyed()) {
            return;
        }
        // Asks for messages newer than lastMessageId and schedules the next round 5 s after the
        // reply. In the same call, before the reply arrives, the course end time is checked: with
        // no course info it is fetched, otherwise a live still pushing within 120 s of its end is
        // extended.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("currid", liveId);
        map.put("minid", lastMessageId);
        final String param = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetTopTalksList")
                .content(param)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed poll is taken as no new messages, so polling goes on.
                        onResponse("");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startDanmakuPolling();
                                }
                            }, 5000);
                            return;
                        }
                        // Replies carry one extra character at each end, removed before JSON
                        // parsing, as in the other server calls here.
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONArray array = data.getJSONArray("Detail");
                            Gson gson = new Gson();
                            // One entity object is refilled for each message and handed to
                            // showDanmaku.
                            DanmakuEntity entity = new DanmakuEntity();
                            if (array.length() > 0) {
                                // Walks Detail from the last element to the first, so after a full
                                // walk lastMessageId holds element 0's ID: elements visited as 2,
                                // 1, 0 leave the ID of element 0.
                                for (int i = array.length() - 1; i >= 0; i--) {
                                    String result = array.get(i).toString();
                                    // An element with an "Error" field ends the walk.
                                    // Elements still to be visited are skipped, and lastMessageId
                                    // keeps the last ID that was set.
                                    if (array.getJSONObject(i).has("Error")) {
                                        break;
                                    }
                                    ChatMesageList chatMesage = gson.fromJson(result, ChatMesageList.class);
                                    entity.setType(1);
                                    entity.setNickname(chatMesage.getNickName());
                                    // Avatar URL is built from the message's head-image domain and
                                    // image path.
                                    entity.setAvatarUrl("https://" + chatMesage.getHeadImgDomain() + ".media-host.example/" + chatMesage.getHeadImg());
                                    entity.setContent(chatMesage.getRemark());
                                    showDanmaku(entity);
                                    lastMessageId = chatMesage.getID();
                                }
                            }
                            // The next poll is scheduled after a response that parses; an empty
                            // body, a network failure or a reply that can't be read schedules it
                            // too.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startDanmakuPolling();
                                }
                            }, 5000);
                        } catch (JSONException e) {
                            // A reply that fails to parse is handled like an empty one, which
                            // schedules the next round.
                            onResponse("");
                        }
                    }

                });
        // courseInfo is loaded on the first round and reloaded after a successful extension.
        if (courseInfo==null){
            fetchCourseInfo();
        }else{
            Date currentDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            try {
                // End time is parsed as yyyy/MM/dd HH:mm:ss; a value that won't parse skips the
                // check. Example: end 10:00:00 and now 09:58:30 give a gap of 90 000 ms, under 120
                // 000, so while pushing the live is extended.
                Date endDate = format.parse(courseInfo.getEndTime());
                long gap = endDate.getTime() - currentDate.getTime();
                if (gap < 120 * 1000 && isStreaming) {
                    //即将到达结束时间，延长直播时间
                    addLiveEndTime();
                }
            } catch (ParseException e) {
            }
        }
    }

    /**
     * Elapsed live time: the Timer thread ticks once a second and timeHandler counts and shows
     * minutes and seconds.
     */
    private Timer liveTimer;
    private int liveSeconds, liveMinutes;
    private TimerTask liveTimerTask;

    /**
     * Skips the message when no danmaku view was bound.
     */
    private void showDanmaku(final DanmakuEntity entity) {
        if (danmakuView != null) {
            danmakuView.addDanmaku(entity, true);
        }
    }

    /**
     * 计时器
     * 用Handler来接收从定时器发送过来的消息
     */
    private Handler timeHandler = new Handler() {
        // Created on the main thread, so the Timer thread's messages can update the text. Each
        // tick adds a second and carries to minutes at 60; both parts are zero-padded below 10.
        // Example: 09:59 ticks to 60 seconds, becoming minute 10 second 0, shown "10:00". Minutes
        // past 99 print with three or more digits.
        @Override
        public void handleMessage(android.os.Message msg) {
            liveSeconds++;
            if (liveSeconds == 60) {
                liveMinutes++;
                liveSeconds = 0;
            }
            if (liveMinutes < 10) {
                if (liveSeconds < 10) {
                    liveTimeText.setText("0" + liveMinutes + ":0" + liveSeconds);
                } else {
                    liveTimeText.setText("0" + liveMinutes + ":" + liveSeconds);
                }
            } else if (liveSeconds < 10) {
                liveTimeText.setText(liveMinutes + ":0" + liveSeconds);
            } else {
                liveTimeText.setText(liveMinutes + ":" + liveSeconds);
            }
        }
    };

    private void startLiveTimer() {
        // Replaces any running timer, then ticks at once and every 1000 ms, so the first text
        // shown is 00:01. The counters are zeroed by stopLiveTimer, not here.
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
        if (liveTimerTask != null) {
            liveTimerTask = null;
        }

        liveTimerTask = new TimerTask() {
            @Override
            public void run() {
                //定义一个消息传过去
                android.os.Message msg = new Message();
                msg.what = 0;
                timeHandler.sendMessage(msg);
            }
        };
        liveTimer = new Timer();
        liveTimer.schedule(liveTimerTask, 0, 1000);
    }

    private void stopLiveTimer() {
        // Counters are reset only when a timer was running.
        if (liveTimer != null) {
            liveTimer.cancel();
            liveSeconds = 0;
            liveMinutes = 0;
            liveTimer = null;
        }
        if (liveTimerTask != null) {
            liveTimerTask = null;
        }
    }

    /**
     * 获取直播信息
     */
    private void fetchCourseInfo() {
        // Loads the live's details by ID; with several Detail elements the last one wins. Errors
        // and unreadable replies leave courseInfo as it was.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("ID", liveId);
        final String param = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetVideoInfo")
                .content(param)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONArray array = data.getJSONArray("Detail");
                            Gson gson = new Gson();

                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    String result = array.get(i).toString();
                                    courseInfo = gson.fromJson(result, CourseInfo.class);

                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                });
    }

    private void addLiveEndTime() {
        // Asks the server to extend the live's end time; a positive Success reloads courseInfo so
        // the next poll checks the new end time.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("id", liveId);
        final String param = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=SetLiveEndAddTime")
                .content(param)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONArray array = data.getJSONArray("Detail");
                            if (array.getJSONObject(0).has("Success")) {
                                int success = array.getJSONObject(0).getInt("Success");
                                if (success > 0) {
                                    //延长直播时间成功，刷新课程信息
                                    fetchCourseInfo();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * pingRunning is true from the start of a ping round until its output has been read;
     * lastWarningTime marks the last accepted warning report and starts at the first latency
     * reading.
     */
    public boolean pingRunning = false;
    private Date lastWarningTime;

    /**
     * Measures latency to pushDomain with four system pings on a worker thread, updates the signal
     * icon from the average, and reschedules itself 15 s after each round. With no push domain it
     * returns without scheduling, so the loop begins when fetchLiveAfterCreate sets a domain and
     * calls it.
     */
    public void pingLoop() {
        // The loop ends with the screen; a round in flight at destroy posts one more.
        if (isDestroyed()) {
            return;
        }
        pingRunning = true;
        if (TextUtils.isEmpty(pushDomain)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process process;
                    process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "4", pushDomain});
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = new String();
                    while ((line = in.readLine()) != null) {
                        // Reads the average from ping's summary line. For "rtt min/avg/max/mdev =
                        // 10.123/20.456/30.789/4.000 ms" the first '/' at or after index 20 is the
                        // one after 10.123, the next '.' ends "20", so latency is 20. A line that
                        // doesn't fit throws and ends the round.
                        if (line.contains("avg")) {
                            int i = line.indexOf("/", 20);
                            int j = line.indexOf(".", i);
                            final int latency = Integer.parseInt(line.substring(i + 1, j).replace("ms", ""));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateNetworkIcon(latency);
                                }
                            });
                        }
                    }
                    pingRunning = false;
                } catch (Exception e) {
                    pingRunning = false;
                } finally {
                    // The next ping round is always queued 15 s later, whether this round
                    // succeeded or failed. The loop runs until the screen is destroyed.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pingLoop();
                        }
                    }, 15 * 1000);
                }
            }
        }).start();
    }

    /**
     * Three bands: up to 50 ms high, 51 to 150 mid, above 150 low with a toast. A low reading
     * while pushing is reported when at least 2 minutes have passed since lastWarningTime; as that
     * starts at the first reading, the first report needs 2 minutes of history. Negative values
     * are ignored.
     */
    private void updateNetworkIcon(int latency) {
        if (latency<0){
            return;
        }
        if (lastWarningTime==null){
            lastWarningTime=new Date();
        }
        //根据网络延迟显示信号强弱
        if (latency <= 50) {//很好
            netStateIcon.setBackgroundResource(R.drawable.net_high);
        } else if (latency > 150) {//很差
            netStateIcon.setBackgroundResource(R.drawable.net_low);
            ToastUtil.show("您当前所处网络环境不稳定");
            long duration = new Date().getTime() - lastWarningTime.getTime();
            if (duration >= 2 * 60 * 1000 && isStreaming) {
                reportWarning();
            }
        } else {
            netStateIcon.setBackgroundResource(R.drawable.net_mid);
        }
    }

    //直播预警次数累计
    private void reportWarning() {
        // Adds one to the live's warning count on the server; a Success of 0 or more restarts the
        // 2-minute gap.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("id", liveId);
        final String param = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=SetWarningTimes")
                .content(param)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONArray array = data.getJSONArray("Detail");
                            if (array.getJSONObject(0).has("Success")) {
                                int success = array.getJSONObject(0).getInt("Success");
                                if (success >= 0) {
                                    lastWarningTime = new Date();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                });
    }

    private void loadClassList() {
        // Fetches the class tree and sets up both list adapters; the sub-class adapter starts
        // empty and is filled when a first-level class is picked. A failed or unreadable reply
        // leaves the lists empty.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("tablename", "");
        String para = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=ReClassList")
                .content(para)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            ClassListResponse classResponse = gson.fromJson(response.substring(1, response.length() - 1), ClassListResponse.class);
                            classList = classResponse.getClassList();
                            classAdapter = new ClassAdapter(LiveActivity2.this);
                            classAdapter.setData(classList);
                            classListView.setAdapter(classAdapter);
                            subClassAdapter = new SubClassAdapter(LiveActivity2.this);
                            subClassListView.setAdapter(subClassAdapter);
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Rejects an empty title or one equal to the hint text, then shows the wait dialog and creates
     * the live.
     */
    private void validateTitleAndStart() {
        String title = simpleTitleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title) || title.equals("输入标题开启精彩直播")) {
            ToastUtil.show("请填写直播标题！");
            return;
        }
        showNetworkTip(this, "请耐心等待几秒钟，马上可以直播喽~~");
        createLive();
    }

    /**
     * Registers the live with title, cover, class, sub-class and exhibition IDs, starting now and
     * ending one calendar year later. A Success of 0 or more is the new live's ID, fetched 2 s
     * later by fetchLiveAfterCreate; -2005 means the title is taken; any other value, or a parse
     * failure, closes the dialog with a failure toast.
     */
    private void createLive() {
        isCreatingLive = true;
        Calendar calendar = Calendar.getInstance();
        Date startTime = calendar.getTime();
        calendar.add(Calendar.YEAR, 1);
        Date endTime = calendar.getTime();
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Title", simpleTitleInput.getText().toString().trim());
        map.put("Picture", coverUrl);
        map.put("PictureDomain", coverDomain);
        map.put("Remark", "");
        map.put("StartTime", formatDate(startTime));
        map.put("EndTime", formatDate(endTime));
        map.put("Tags", "");
        map.put("topictype", "");
        map.put("submittype", 0);
        // The class, sub-class and exhibitions chosen on the form go with the live.
        map.put("ClassID", TextUtils.isEmpty(selectedClassId) ? "" : selectedClassId);
        map.put("SClassID", TextUtils.isEmpty(selectedSubClassId) ? "" : selectedSubClassId);
        map.put("ExhibitionIDs", selectedExhibitionIds);
        final String param = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=AddLive")
                .content(param)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {
                        isCreatingLive = false;
                        dismissLoading();
                        ToastUtil.show(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        isCreatingLive = false;
                        if (response.length() == 0) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONArray array = data.getJSONArray("Detail");
                            if (array.getJSONObject(0).has("Success")) {
                                final int success = array.getJSONObject(0).getInt("Success");
                                if (success >= 0) {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchLiveAfterCreate(success);
                                        }
                                    }, 2 * 1000);

                                } else if (success == -2005) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoading();
                                        }
                                    });
                                    ToastUtil.show("已存在相同直播标题,请修改直播标题");
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoading();
                                        }
                                    });
                                    ToastUtil.show("开启直播失败");
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                                ToastUtil.show("开启直播失败");
                            }
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                }
                            });
                            ToastUtil.show("开启直播失败");
                        }
                    }

                });
    }

    /**
     * Formats in the device's default time zone as yyyy-MM-dd HH:mm:ss, the form AddLive receives.
     */
    private String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * 创建直播间后获取开播信息，解析失败时重试
     */
    private void fetchLiveAfterCreate(final int newLiveId) {
        // Reads the new live's details: for each Detail element it stores the course info, push
        // URL, live ID and push domain, starts the ping loop, and starts pushing, or closes the
        // screen when the push URL is empty. Message 1 switches the UI to live right after
        // startPush.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("id", newLiveId);
        final String param = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetVideoInfo")
                .content(param)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {
                        dismissLoading();
                        ToastUtil.show(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONArray array = data.getJSONArray("Detail");
                            Gson gson = new Gson();

                            if (array.length() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                                for (int i = 0; i < array.length(); i++) {
                                    String result = array.get(i).toString();
                                    courseInfo = gson.fromJson(result, CourseInfo.class);
                                    pushUrl = courseInfo.getPushURL();
                                    liveId = courseInfo.getID();
                                    pushDomain=courseInfo.getPushDomain();
                                    pingLoop();
                                    if (TextUtils.isEmpty(pushUrl)) {
                                        ToastUtil.show("注意：推流地址不能为空！！");
                                        finish();
                                    } else {
                                        pusher.startPush(pushUrl);
                                        streamHandler.sendEmptyMessage(1);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // A parse failure retries with the same ID 2 s later, as the first
                            // request waited, but only when the ID is positive. An ID of 0 stops
                            // after the first failure.
                            if (newLiveId > 0) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchLiveAfterCreate(newLiveId);
                                    }
                                }, 2 * 1000);
                            }
                        }
                    }

                });
    }


    /**
     * Marks the live ended on the server. A positive Success stops the push, shows the stopped
     * state and closes the screen; a reply without Success or one that fails to parse asks the
     * user to retry; zero or below does nothing.
     */
    private void endLive(String id) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("id", id);
        final String param = DeviceInfo.toQueryString(map);
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=SetLiveEnd")
                .content(param)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONArray array = data.getJSONArray("Detail");
                            if (array.getJSONObject(0).has("Success")) {
                                int success = array.getJSONObject(0).getInt("Success");
                                if (success > 0) {
                                    pusher.stopPush();
                                    streamHandler.sendEmptyMessage(2);
                                    ToastUtil.show("成功关闭直播");
                                    finish();
                                }
                            } else {
                                ToastUtil.show("关闭直播失败,请稍候重试");
                            }
                        } catch (JSONException e) {
                            ToastUtil.show("关闭直播失败,请稍候重试");
                        }
                    }

                });
    }

    /**
     * True only when there is an active network that reports itself available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(LiveActivity2.this.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isAvailable()) {
            return false;
        }
        return true;
    }

    private void loadExhibitionList() {
        // Loads the exhibitions open for sign-up. The reply is unwrapped and stripped of HTML
        // before Gson reads it; the first exhibition is preselected and its ID becomes the initial
        // selectedExhibitionIds.
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video-api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=OnlineExhibitionList")
                .content("")
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        response = stripHtml(response);
                        try {
                            Gson gson = new Gson();
                            exhibitionList = gson.fromJson(response, ChatHistory.class);
                            if (exhibitionList.getMessages().size()>0) {
                                exhibitionList.getMessages().get(0).setSelected(true);
                                selectedExhibitionIds+=exhibitionList.getMessages().get(0).getId();
                                exhibitionText.setText(Html.fromHtml(exhibitionList.getMessages().get(0).getContent()));
                            }else{
                                exhibitionText.setText("暂无可报名参展");
                            }
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Removes script and style blocks with their contents, then every remaining tag, trims, and
     * deletes every ASCII space, including those inside values. Example: {"n":"<b>Expo A</b>"}
     * becomes {"n":"ExpoA"}.
     */
    public String stripHtml(String content) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(content);
        content = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(content);
        content = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll(""); // 过滤html标签
        content = content.trim();
        content = content.replaceAll(" ", "");
        return content;
    }

    private LoadingDialog loadingDialog;

    /**
     * Keeps a single dialog: created on first use with the given activity, later dismissed and
     * given the new message. It is shown only while the activity is not finishing, and any
     * exception is swallowed.
     */
    public void showNetworkTip(Activity act, String msg) {
        try {
            if(loadingDialog==null){
                loadingDialog=new LoadingDialog(act,120000,"您的网络不稳定，请稍等",msg,"提示");
            }else{
                loadingDialog.dismiss();
                loadingDialog.setMessage(msg);
            }
            if(!act.isFinishing()){
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Does nothing when no dialog was ever created; exceptions from dismiss are swallowed.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    private void initStub() {
    }

}
