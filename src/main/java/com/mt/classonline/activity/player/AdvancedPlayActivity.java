/*
 * Plays one course video in a portrait layout with a chat list or web page below it, and can move
 * the player into full screen and back. onCreate reads videoInfo and the course id from the
 * intent. initPlayer then builds the player view, picks chat, playlist or single-video mode from
 * the video type, starts playback and sends the first server requests. It calls initListeners,
 * initChat and initRecycler last, in that order. The online-count, play-log and top-talks requests
 * re-post themselves through delayHandler, so each forms a loop that stops when isDestroyed is
 * found true. Full-screen switching moves the same videoView, mediaController and header bar
 * between the half and full holders, and isFullScreen records which holders own them.
 */
package com.mt.classonline.activity.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.player.bar.AdvancedMediaController;
import com.mt.classonline.activity.player.helper.ScreenOrientation;
import com.mt.classonline.activity.player.modle.VideoInfo;
import com.mt.classonline.activity.player.widget.BDCloudVideoView;
import com.mt.classonline.activity.user.ThirdLoginActivity;
import com.mt.classonline.activity.user.mode.BaseModeList;
import com.mt.classonline.activity.user.mode.ChatMesageList;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.list_ui.AdapterFactory;
import com.mt.classonline.list_ui.ChatListAdapter;
import com.mt.classonline.list_ui.base.BaseListAdapter;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.WeakHandlerPoster;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.web_ui.JavascriptBridge;
import com.mt.classonline.widget.view.AlertDialog;
import com.mt.classonline.widget.view.CountSendTimerUtils;
import com.mt.classonline.widget.view.CustomDialog;
import com.mt.classonline.widget.view.GoodView;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video player screen for a course. videoInfo.getVideoType() picks one of three modes: "2" is chat
 * (live), "3" is playlist, and anything else is a single on-demand video.
 */
public class AdvancedPlayActivity extends Activity
		implements View.OnClickListener, IMediaPlayer.OnBufferingUpdateListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
		BDCloudVideoView.OnPlayerStateListener {

	/**
	 * @desc 是否全屏（默认为false）
	 */
	public boolean isFullScreen = false;
	/***
	 * videoView
	 */
	private BDCloudVideoView videoView = null;
	/**
	 * Lives in normalControllerHolder in portrait and in fullscreenControllerHolder in full
	 * screen, and drives videoView through setMediaPlayerControl.
	 */
	private AdvancedMediaController mediaController = null;
	/***
	 * 全屏时的播放控制层和半屏时的播放控制层的容器
	 */
	private RelativeLayout fullscreenControllerHolder = null, normalControllerHolder = null;
	/**
	 * Portrait parent of videoView. It is emptied when full screen starts and refilled when it
	 * ends.
	 */
	private RelativeLayout playerHolder = null;
	/**
	 * 视频流的一些信息
	 */

	private VideoInfo videoInfo = null;

	/**
	 * Built by splitting getPlaylistUrls on "$$" in playlist mode. onCompletion walks it by
	 * playlistIndex.
	 */
	private String[] playlistUrls;
	private boolean isPlaylistMode;
	/**
	 * Index in playlistUrls of the item now playing. It starts at 0, only grows, and stops at the
	 * last index.
	 */
	private int playlistIndex = 0;
	private int retryCount = 0;
	/**
	 * Set in initPlayer. It picks the online-count reporting, the live error text and top-talks
	 * polling over the on-demand paths.
	 */
	private boolean isChatMode;
	/**
	 * Overlay that shows playStateText when an error occurs or a live stream completes. Any other
	 * player state hides it.
	 */
	private RelativeLayout flowLayout;
	private TextView playStateText;
	@BindView(R.id.et_message)
	EditText et_message;
	@BindView(R.id.tv_send)
	TextView tv_send;
	@BindView(R.id.view_holder_half)
	LinearLayout view_holder_half;
	@BindView(R.id.view_holder_full)
	RelativeLayout view_holder_full;
	@BindView(R.id.ll_chat)
	LinearLayout ll_chat;
	@BindView(R.id.btn_thumbs_up)
	Button btn_thumbs_up;
	private View contentChild;
	@BindView(R.id.ll_fill)
	LinearLayout ll_fill;
	@BindView(R.id.ll_video)
	LinearLayout ll_video;
	/**
	 * Pull-down list that loads older chat pages through loadTalks.
	 */
	@BindView(R.id.rc_view)
	PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	@BindView(R.id.ll_chat_message)
	LinearLayout ll_chat_message;
	/**
	 * Created in initChat and cast to ChatListAdapter wherever items are added.
	 */
	private BaseListAdapter chatAdapter;
	GoodView goodView;
	private UserInfoDao userInfoDao;
	/**
	 * Assigned from ll_video in initPlayer, then again from ll_fill in initChat, so after setup it
	 * holds ll_fill's params.
	 */
	private LinearLayout.LayoutParams chatLayoutParams;
	/**
	 * Full-size, centred params reused every time videoView is added to a holder, so it fills and
	 * centres in either layout.
	 */
	private RelativeLayout.LayoutParams videoLayoutParams;
	private String courseId;
	/**
	 * Built from the configured base URL, courseId and ".html", then loaded into wv_web.
	 */
	private String pageUrl;
	@BindView(R.id.tv_top_title)
	TextView tv_top_title;
	@BindView(R.id.wv_web)
	WebView wv_web;
	@BindView(R.id.rg_choose)
	RadioGroup rg_choose;
	@BindView(R.id.rl_back)
	RelativeLayout rl_back;
	@BindView(R.id.rl_choose)
	RelativeLayout rl_choose;
	private Toast toast;
	/**
	 * True only when onPause itself paused a playing video, so onResume restarts that case and
	 * leaves a video paused by the user alone.
	 */
	boolean paused = false;
	@BindView(R.id.rl_fullscreen_header)
	RelativeLayout rl_fullscreen_header;
	@BindView(R.id.rl_normalscreen_header)
	RelativeLayout rl_normalscreen_header;
	@BindView(R.id.rl_header_bar)
	RelativeLayout rl_header_bar;
	/**
	 * Holds at most one pending auto-hide. It is cancelled and nulled before any new one is made.
	 */
	private Timer hideTimer;
	private AlertDialog alertDialog;
	/**
	 * Sent as minid in top-talks polls. It starts at "0" and is replaced by the id of each new
	 * batch's last kept item, or by the first item of history page 1.
	 */
	private String lastMessageId = "0";
	private RecyclerView recyclerView;
	private ArrayList<BaseModeList> messageList;
	/**
	 * History page to ask for next. It starts at 1, grows before each pull and is stepped back
	 * when the request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Set when a history page returns no messages. Further pulls then do nothing.
	 */
	private boolean loadOver = false;
	/** Set once loadTalks has started the top-talks polling chain. */
	private boolean topTalksPolling = false;
	private boolean liked = false;
	/**
	 * 1 means liked and 0 means not. The button is activated while the state is 0.
	 */
	private int thumbsUpState;
	/**
	 * Stays true until the server reports an attendance record or a sign-in is accepted. While it
	 * is true, each play log also checks attendance.
	 */
	private boolean attendanceNeeded = true;
	/**
	 * Device id, sent to the server with an "app" prefix.
	 */
	private String visitorId;
	private TextView onlineCountView;
	private CustomDialog.Builder dialogBuilder;
	/**
	 * Built once in showAttendanceDialog. Later calls only show it again.
	 */
	private CustomDialog attendanceDialog;
	private View attendanceView;
	/**
	 * The dialog handed to the sign-in button. It is dismissed only after the server accepts the
	 * sign-in.
	 */
	private DialogInterface pendingDialog;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText companyEdit;
	/**
	 * Created in initChat. Every delayed poll is posted through it.
	 */
	private WeakHandlerPoster delayHandler;

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this window shows.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Starts in portrait. Full screen switches to landscape later.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.home_top));
		}
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Resizing the window for the keyboard keeps the chat input in view. The keyboard starts
		// hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_advanced_video_playing);
		// The bound views must exist before initPlayer uses them.
		ButterKnife.bind(this);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// initPlayer reads videoInfo and courseId, so both must be set before it runs.
		videoInfo = getIntent().getParcelableExtra("videoInfo");
		courseId = getIntent().getStringExtra("CourseID");
		visitorId = DeviceInfo.getDeviceId2(this);
		initPlayer();
	}

	@Override
	public void onBackPressed() {
		// Same restore steps as the full-screen toggle and rl_back, so the three copies must stay
		// in step. Each view is removed from its full-screen holder before it is added back,
		// because a view with a parent cannot be added again.
		if (isFullScreen) {
			ll_chat.setVisibility(View.VISIBLE);
			// 强制为竖屏state
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ScreenOrientation.apply(this);
			fullscreenControllerHolder.removeAllViews();
			normalControllerHolder.addView(mediaController);
			rl_fullscreen_header.removeAllViews();
			rl_normalscreen_header.addView(rl_header_bar);
			view_holder_full.removeAllViews();
			playerHolder.addView(videoView, videoLayoutParams);
			view_holder_half.setVisibility(View.VISIBLE);
			view_holder_full.setVisibility(View.GONE);
			isFullScreen = false;
			mediaController.getFullScreen().setBackgroundResource(R.drawable.btn_to_fullscreen_new);
		} else {
			finish();
		}
	}

	@SuppressLint("WrongViewCast")
	private void initPlayer() {
		// Replaced by ll_fill's params in initChat.
		chatLayoutParams = (LinearLayout.LayoutParams) ll_video.getLayoutParams();
		playerHolder = (RelativeLayout) findViewById(R.id.view_holder);
		flowLayout = (RelativeLayout) findViewById(R.id.rl_flow);
		playStateText = (TextView) findViewById(R.id.tv_play_state);
		mediaController = (AdvancedMediaController) findViewById(R.id.media_controller_bar);
		mediaController.setInfo(videoInfo);
		fullscreenControllerHolder = (RelativeLayout) findViewById(R.id.rl_fullscreen_controller);
		normalControllerHolder = (RelativeLayout) findViewById(R.id.rl_normalscreen_controller);
		onlineCountView = (TextView) findViewById(R.id.tv_wnum);
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		// For example, courseId "42" gives the base URL followed by "42.html".
		pageUrl = AppConfig.ServerConfig.playPageBaseUrl + courseId + ".html";
		//js交互
		wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "android");
		if (!TextUtils.isEmpty(pageUrl)) {
			// Copies the HTTP client's cookies into the WebView store before loadUrl, so the
			// page's requests carry the app's session.
			syncCookies(AdvancedPlayActivity.this, pageUrl);
			wv_web.loadUrl(pageUrl);
			WebViewUtil.initWebViewWithContext(wv_web, this);
		}
		tv_send.setOnClickListener(this);
		initThumbsUp();
		// 设置Access Key
		BDCloudVideoView.setAK(videoInfo.getAk());
		// Made in code rather than inflated, so that the same instance can be moved between
		// playerHolder and view_holder_full.
		videoView = new BDCloudVideoView(this);

		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		// 设置视频的解码方式
		videoView.setDecodeMode(0);
		// 监听视频播放缓冲更新
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnPlayerStateListener(this);

		// 设置视频的显示拉伸模式
		videoView.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		// MATCH_PARENT plus CENTER_IN_PARENT lets the video fill whichever holder it is in and
		// stay centred.
		videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		playerHolder.addView(videoView, videoLayoutParams);
		// 把BDCloudVideoView传递给MediaController使MediaController控制器控制视频播放
		mediaController.setMediaPlayerControl(videoView);
		// 打开日志
		videoView.setLogEnabled(true);
		// 设置视频探测时间
		videoView.setMaxProbeTime(100);


		tv_top_title.setText(videoInfo.getTitle());
		isChatMode = "2".equals(videoInfo.getVideoType());
		isPlaylistMode = "3".equals(videoInfo.getVideoType());

		String videoUrls = videoInfo.getVideoUrls();

		if (isChatMode) {
			videoView.setChatMode(true);
			// Chat mode plays only the first comma-separated entry, cut at its first "$$". For
			// example, "a$$T1,b$$T2" gives the path "a".
			String[] videoTitlePair = videoUrls.split(",")[0].split("\\$\\$");
			videoView.setVideoPath(videoTitlePair[0]);
			rg_choose.check(R.id.rb_chat);
			rl_choose.setVisibility(View.VISIBLE);
		} else if (isPlaylistMode) {
			// For example, "u1$$u2$$u3" gives three items, and playback starts at index 0.
			playlistUrls = videoInfo.getPlaylistUrls().split("\\$\\$");
			playlistIndex = 0;
			// With videoUrls present, both strings go to setPlayUrls. Otherwise the first playlist
			// item is played directly.
			if (!TextUtils.isEmpty(videoUrls)) {
				videoView.setPlayUrls(videoUrls, videoInfo.getPlaylistUrls());
			} else {
				videoView.setVideoPath(playlistUrls[playlistIndex]);
			}
			rg_choose.check(R.id.rb_chat);
			rl_choose.setVisibility(View.VISIBLE);
		} else {
			// Single-video mode hides the tab bar and the chat list and shows only the web page.
			videoView.setPlayUrls(videoUrls, videoInfo.getPlaylistUrls());
			rg_choose.check(R.id.rb_course_detail);
			rl_choose.setVisibility(View.GONE);
			ll_chat_message.setVisibility(View.GONE);
			wv_web.setVisibility(View.VISIBLE);
		}


		videoView.start();
		//记录播放日志
		reportPlayLog();
		if (isChatMode) {
			// The starting count comes from videoInfo. refreshOnlineCount then starts the
			// 100-second poll that may replace it.
			onlineCountView.setText(videoInfo.getOnlineNum() + "");
			refreshOnlineCount();
			//记录在线人数
			reportOnlineCount();
		} else {
			onlineCountView.setText(videoInfo.getPlayNum() + "");
			//记录播放时间
			reportPlayTime();
			//记录播放量
			reportPlayCount();
		}

		// initChat must run before initRecycler, because initRecycler sets the chatAdapter that
		// initChat creates.
		initListeners();
		initChat();
		initRecycler();
	}

	private void initThumbsUp() {
		// The button is activated while not liked, which is the reverse of thumbsUpState.
		if (liked) {
			thumbsUpState = 1;
			btn_thumbs_up.setActivated(false);
		} else {
			thumbsUpState = 0;
			btn_thumbs_up.setActivated(true);
		}
		btn_thumbs_up.setOnClickListener(this);
	}

	private void initListeners() {
		// This handler toggles between full screen and the portrait
		// layout. Entering full screen hides the chat, moves the player, controller and header
		// into the full-screen holders, and starts the auto-hide timer.
		mediaController.setFullScreenListener(new View.OnClickListener() {
			// 横竖屏的切换
			@Override
			public void onClick(View v) {
				// Leaving full screen runs the same steps as onBackPressed.
				if (isFullScreen) {
					ll_chat.setVisibility(View.VISIBLE);
					// 强制为竖屏state
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					ScreenOrientation.apply(AdvancedPlayActivity.this);
					fullscreenControllerHolder.removeAllViews();
					normalControllerHolder.addView(mediaController);
					rl_fullscreen_header.removeAllViews();
					rl_normalscreen_header.addView(rl_header_bar);
					view_holder_full.removeAllViews();
					playerHolder.addView(videoView, videoLayoutParams);
					view_holder_half.setVisibility(View.VISIBLE);
					view_holder_full.setVisibility(View.GONE);
					isFullScreen = false;
					mediaController.getFullScreen().setBackgroundResource(R.drawable.btn_to_fullscreen_new);
				} else {
					ll_chat.setVisibility(View.GONE);
					// 强制为横屏state
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					// 切换为横屏
					ScreenOrientation.apply(AdvancedPlayActivity.this);
					// Each view is detached from its portrait parent before it is added to the
					// full-screen one, because a view can have only one parent.
					normalControllerHolder.removeAllViews();
					fullscreenControllerHolder.addView(mediaController);
					rl_normalscreen_header.removeAllViews();
					rl_fullscreen_header.addView(rl_header_bar);
					playerHolder.removeAllViews();
					view_holder_full.addView(videoView, videoLayoutParams);
					view_holder_full.setVisibility(View.VISIBLE);
					view_holder_half.setVisibility(View.GONE);
					isFullScreen = true;
					mediaController.getFullScreen().setBackgroundResource(R.drawable.btn_to_mini_new);
					// Runs after isFullScreen is set to true, because scheduleAutoHide returns at
					// once otherwise.
					scheduleAutoHide();
				}
			}
		});
		rl_back.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("AdvancedPlayActivity", "onPause");
		// Only a video that is playing is paused and flagged, so onResume does not start a video
		// the user had stopped.
		if (videoView.isPlaying()) {
			paused = true;
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("AdvancedPlayActivity", "onResume");
		if (paused) {
			paused = false;
			videoView.start();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("AdvancedPlayActivity", "onRestart");
		if (videoView != null) {
			// Pairs with pauseRender in onStop.
			videoView.resumeRender();
		}
	}

	@Override
	protected void onStop() {
		Log.v("AdvancedPlayActivity", "onStop");
		if (videoView != null) {
			videoView.pauseRender();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dialogs still showing are dismissed before the window goes away, so none outlives the
		// activity.
		if (attendanceDialog != null)
			attendanceDialog.dismiss();
		if (alertDialog != null)
			alertDialog.dismiss();

		if (videoView != null) {
			// Playback stops and the view is released before the controller that drives it is
			// released.
			videoView.stopPlayback();
			videoView.release();
		}

		if (mediaController != null) {
			mediaController.release();
		}
		if (toast != null) {
			toast.cancel();
		}
		Log.v("AdvancedPlayActivity", "onDestroy");
		super.onDestroy();
	}


	/**
	 * 触屏事件监听
	 */
	public void onClickEmptyArea(View view) {
		// Taps outside full screen do nothing.
		if (!isFullScreen) {
			return;
		}
		// Cancels a pending hide so it cannot hide controls that this tap is about to show.
		if (hideTimer != null) {
			//cancel the timer
			hideTimer.cancel();
			hideTimer = null;
		}

		if (mediaController != null) {
			// The controller's visibility decides the toggle, and the header bar follows it. Only
			// showing the controls starts a new five-second hide.
			if (mediaController.getVisibility() == View.VISIBLE) {
				rl_header_bar.setVisibility(View.GONE);
				mediaController.hideControls();
			} else {
				rl_header_bar.setVisibility(View.VISIBLE);
				mediaController.showControls();
				scheduleAutoHide();
			}
		}
	}

	private void scheduleAutoHide() {
		if (!isFullScreen) {
			return;
		}
		if (hideTimer != null) {
			//cancel the timer
			hideTimer.cancel();
			hideTimer = null;
		}

		// java.util.Timer runs its task on its own background thread, so the hide is posted to the
		// controller's main-thread handler, because views must be changed on the UI thread.
		hideTimer = new Timer();
		// hide the controls after five seconds
		hideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Checks again, because the user may have left full screen during the five
				// seconds.
				if (!isFullScreen) {
					return;
				}
				if (mediaController != null) {
					mediaController.getMainThreadHandler().post(new TimerTask() {
						@Override
						public void run() {
							mediaController.hideControls();
						}
					});
				}
			}
		}, 5 * 1000);

	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
		// Shows an overlay message for the mode. Live mode and on-demand modes use different text.
		if (isChatMode) {
			playStateText.setText(R.string.nodata_to_push);
			flowLayout.setVisibility(View.VISIBLE);
		} else {
			playStateText.setText(R.string.course_under);
			flowLayout.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		//播放结束回调
		if (!isChatMode) {
			reportCompletion();
			reportCompleteLearning(courseId);
			if (isPlaylistMode) {
				// For example, with three items, completing items 0 and 1 moves on to the next
				// item, and completing item 2 stops.
				if (playlistIndex < playlistUrls.length - 1) {
					playlistIndex++;
					videoView.setVideoPath(playlistUrls[playlistIndex]);
					videoView.start();
				}
			}
		}
	}

	private void reportCompletion() {
		postAction("IsCompletePlay");
	}

	/**
	 * Reports a counter or event to the server for this course and device. The visitor id is
	 * prefixed with "app". Failures are not shown. Whatever the reply, GetOnlineNum polls again
	 * every 100 seconds and AddPlayLog every 30 seconds, so each call of those two keeps its own
	 * loop running.
	 */
	private void postAction(final String action) {
		// LinkedHashMap keeps insertion order, so the body lists courceid before visitorid.
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("courceid", courseId);
		params.put("visitorid", "app" + visitorId);
		String body = DeviceInfo.toQueryString(params);
		HttpClient.postString()
				.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url("https://courses.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=" + action)
				.content(body)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// A failed count or log keeps its loop going, as an empty reply does.
				onResponse("");
			}

			@Override
			public void onResponse(String content) {
				if (action.equals("GetOnlineNum")) {
					// The shown count is not changed when the reply is empty or "0", equals the
					// count given at start, or holds the server's empty-object text.
					if (!TextUtils.isEmpty(content) && !content.equals("0") && !content.equals(videoInfo.getOnlineNum()) && !content.contains("new Object()")) {
						onlineCountView.setText(content);
					}
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//获取在线人数
							refreshOnlineCount();
						}
					}, 100000);
				} else if (action.equals("AddPlayLog")) {
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							reportPlayLog();
						}
					}, 30000);
				}
			}
		});
	}

	private void reportPlayCount() {
		postAction("SetPlayNum");
	}

	private void reportOnlineCount() {
		postAction("SetOnlineNum");
	}

	private void reportPlayTime() {
		postAction("UpdatePlayTime");
	}

	private void reportPlayLog() {
		// The player's polls end with the player.
		if (isDestroyed()) {
			return;
		}
		postAction("AddPlayLog");

		// While the open flag is "1" and attendance is still needed, every 30-second play log
		// checks attendance again. The dialog therefore returns if it is not showing.
		if("1".equals(videoInfo.getIsOpen()) && attendanceNeeded){
			checkAttendance();
		}
	}

	private void checkAttendance(){
		if(attendanceNeeded) {
			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			params.put("curriculumid", courseId);
			params.put("visitorid", "app" + visitorId);
			String body = DeviceInfo.toQueryString(params);
			HttpClient.postString()
					.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
					.url("https://courses.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=ReAttendance")
					.content(body)
					.build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e) {

				}

				@Override
				public void onResponse(String content) {
					// An empty reply is ignored. The next play log tries again.
					if (content.length() == 0) {
						return;
					}
					// Drops the first and last characters of the reply and parses the rest as one
					// JSON object.
					String jsonContent = content.substring(1, content.length()
							- 1);
					try {
						JSONObject jsonObject = new JSONObject(jsonContent);
						JSONArray attendanceArray = jsonObject.getJSONArray("Detail");
						// Any entry in Detail counts as an existing attendance record. For
						// example, an empty Detail keeps attendanceNeeded true and shows the
						// dialog, while one entry sets it false and ends the checks.
						attendanceNeeded = !(attendanceArray.length() > 0);
						if (attendanceNeeded) {
							showAttendanceDialog();
						}
					} catch (JSONException e) {

					}
				}
			});
		}
	}

	private void showAttendanceDialog() {
		// The builder, the view and the dialog are built once. Later calls only show the dialog
		// again if it is hidden.
		if (dialogBuilder == null){
			dialogBuilder = new CustomDialog.Builder(this, 0);
		}

		if(attendanceDialog == null) {
			attendanceView = View.inflate(this, R.layout.view_modify_attendance, null);
			companyEdit = (EditText) attendanceView.findViewById(R.id.et_modify_company);
			nameEdit = (EditText) attendanceView.findViewById(R.id.et_modify_name);
			phoneEdit = (EditText) attendanceView.findViewById(R.id.et_modify_phone);

			// Detaches the view from any parent before the builder takes it as content.
			ViewGroup parent = (ViewGroup) attendanceView.getParent();
			if (parent != null) {
				parent.removeView(attendanceView);
			}
			dialogBuilder.setContentView(attendanceView);

			dialogBuilder.setTitle("签到提醒");
			dialogBuilder.setNegativeButton("立即签到", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					pendingDialog = dialog;
					submitAttendance();
				}
			});
			attendanceDialog = dialogBuilder.create();
			// The dialog cannot be cancelled, so it stays up until pendingDialog is dismissed
			// after a successful sign-in.
			attendanceDialog.setCancelable(false);
			attendanceDialog.show();
		}else if(!attendanceDialog.isShowing()){
			attendanceDialog.show();
		}
	}

	private void submitAttendance(){
		String modifiedName = nameEdit.getText().toString().trim();
		String modifiedPhone = phoneEdit.getText().toString().trim();
		String modifiedCompany = companyEdit.getText().toString().trim();
		// Checks name, phone, company, then phone format, in that order. The first failure shows a
		// toast and nothing is sent.
		if (modifiedName.isEmpty()) {
			ToastUtil.showToast(CommonUtils.getAppTitle()+":请填您姓名");
		} else if (modifiedPhone.isEmpty()) {
			ToastUtil.showToast(CommonUtils.getAppTitle()+":请填您的手机号");

		} else if (modifiedCompany.isEmpty()) {
			ToastUtil.showToast(CommonUtils.getAppTitle()+":请填您的公司");

		} else if (CommonUtils.isValidPhoneNumber(modifiedPhone)) {
			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			params.put("curriculumid", courseId);
			params.put("visitorid", "app" + visitorId);
			params.put("trueName", modifiedName);
			params.put("mobilephone", modifiedPhone);
			params.put("companyName", modifiedCompany);
			String body = DeviceInfo.toQueryString(params);
			HttpClient.postString()
					.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
					.url("https://courses.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=UpdateUserinfo")
					.content(body)
					.build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e) {

				}

				@Override
				public void onResponse(String content) {
					if (content.length() == 0) {
						return;
					}
					String jsonContent = content.substring(1, content.length()
							- 1);
					try {
						JSONObject jsonObject = new JSONObject(jsonContent);
						JSONArray attendanceArray = jsonObject.getJSONArray("Detail");
						// Success above 0 in the first Detail entry means the sign-in was
						// accepted. An empty reply, or Success of 0 or less, leaves the dialog
						// open without a message.
						int success = attendanceArray.getJSONObject(0).getInt("Success");
						if(success > 0) {
							ToastUtil.showToast(CommonUtils.getAppTitle()+":签到成功");
							attendanceNeeded = false;
							// pendingDialog was set by the button click just before
							// submitAttendance ran.
							pendingDialog.dismiss();
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed as expected shows a failure toast.
						ToastUtil.showToast(CommonUtils.getAppTitle()+":签到失败");
					}
				}
			});
		}else{
			ToastUtil.showToast(CommonUtils.getAppTitle()+":请填正确的手机号");
		}
	}

	public void refreshOnlineCount() {
		// The player's polls end with the player.
		if (isDestroyed()) {
			return;
		}
		postAction("GetOnlineNum");
	}

	@Override
	public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
		return false;
	}

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
		if (mediaController != null) {
			if (videoView != null) {
				// The buffered percent is turned into a position. For example, 40 percent of a
				// 300000 ms video gives 120000.
				mediaController.setSecondaryProgress(i * videoView.getDuration() / 100);
			}
		}

	}

	@Override
	public void onPlayerStateChanged(BDCloudVideoView.PlayerState state) {
		if (mediaController != null) {
			// In chat mode a completed stream shows the no-stream overlay. Any other state hides
			// the overlay, which also clears an earlier error message.
			if (isChatMode && state == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED) {
				playStateText.setText(R.string.nodata_to_push);
				flowLayout.setVisibility(View.VISIBLE);
			} else {
				flowLayout.setVisibility(View.GONE);
			}
			// Keeps the controller's buttons in step with every player state change.
			mediaController.syncState();
		}
	}

	private void initChat() {
		// Created here, after the first play-log and count requests have been sent. Their
		// callbacks post to it, so they depend on this having run by then.
		delayHandler = new WeakHandlerPoster();
		chatAdapter = AdapterFactory.getInstance().createAdapter(R.string.chat, this);
		(((ChatListAdapter) chatAdapter)).setHostUserName(videoInfo.getRoomManagerName());
		userInfoDao = new UserInfoDao(this);
		chatLayoutParams = (LinearLayout.LayoutParams) ll_fill.getLayoutParams();
		contentChild = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
		// The tabs switch between the chat list and the web page. Only one of them is visible at a
		// time.
		rg_choose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (i == R.id.rb_chat) {
					ll_chat_message.setVisibility(View.VISIBLE);
					wv_web.setVisibility(View.GONE);
				} else {
					ll_chat_message.setVisibility(View.GONE);
					wv_web.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	private void initRecycler() {
		recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
		recyclerView.setVerticalScrollBarEnabled(true);
		// The loading indicator starts only in playlist mode, because that is the only mode that
		// loads history here.
		if (isPlaylistMode) {
			mPullLoadMoreRecyclerView.setRefreshing(true);
		} else {
			mPullLoadMoreRecyclerView.setRefreshing(false);
		}
		// Only pulling down loads older pages. Loading more at the bottom is turned off.
		mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setAdapter(chatAdapter);
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				if (loadOver) {
					return;
				}
				// The page number grows before the request. loadTalks steps it back if the request
				// fails.
				pageIndex++;
				loadTalks();
			}

			@Override
			public void onLoadMore() {
			}
		});
		tv_send.setOnClickListener(this);
		btn_thumbs_up.setOnClickListener(this);

		// Chat mode starts polling at once. Playlist mode loads history first, and its first reply
		// starts polling. Single-video mode loads neither.
		if (isChatMode) {
			//加载顶部消息
			loadTopTalks();
		} else if (isPlaylistMode) {
			loadTalks();
		}
	}

	private void reportCompleteLearning(String uid) {

		// Sends only the course id, as cid. The reply is not used.
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("cid", uid);
		String body = DeviceInfo.toQueryString(params);
		HttpClient.postString()
				.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url("https://courses.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=CompleteLearing")
				.content(body)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String content) {
			}
		});
	}

	private void loadTopTalks() {
		// The player's polls end with the player.
		if (isDestroyed()) {
			return;
		}

		// minid tells the server where the last kept message was, so each poll asks only for
		// messages after it.
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("currid", courseId);
		params.put("minid", lastMessageId);
		String body = DeviceInfo.toQueryString(params);
		HttpClient.postString()
				.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url("https://courses.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=GetTopTalksList")
				.content(body)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// A failed poll is taken as no new messages, so polling goes on.
				onResponse("");
			}

			@Override
			public void onResponse(String content) {
				// An empty reply or the server's empty-object text means no new messages. Polling
				// goes on without parsing.
				if (content.length() == 0 || content.contains("new Object()")){
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadTopTalks();
						}
					}, 4000);
					return;
				}
				String jsonContent = content.substring(1, content.length()
						- 1);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonContent);
					JSONArray jsonArray = jsonObject.getJSONArray("Detail");
					try {
						//判断是否有错
						int errorCode = jsonArray.getJSONObject(0).getInt("Success");
						if (errorCode == 0) {
							ToastUtil.showToast(CommonUtils.getAppTitle()+":您的账号已在其他设备上登录，被迫下线");
							CookieStore.cookies.clear();
							new SessionCleaner(App.getAppContext()).clear();
							//清除用户缓存
							App.getPrefs().clear();
							Intent intent = new Intent(AdvancedPlayActivity.this, ThirdLoginActivity.class);
							startActivity(intent);
							finish();
							return;
						}
					} catch (Exception e) {

					}
					// Entries without Success throw in the block above, and that is ignored, so
					// they go on to be read as messages.
					messageList = new ArrayList<>();
					Gson gson = new Gson();
					if (jsonArray.length() > 0) {
						// Items are walked from last to first, so the list ends with the first
						// item in the server's order. Its id becomes lastMessageId. Walking stops
						// at the first entry with an "Error" field.
						for (int i = jsonArray.length() - 1; i >= 0; i--) {
							String s = jsonArray.get(i).toString();
							if (jsonArray.getJSONObject(i).has("Error")) {
								break;
							}
							//解析各个数组，或是一一解析
							ChatMesageList chatMesageListItem = gson.fromJson(s, ChatMesageList.class);
							// Messages from the signed-in user are left out.
							if (!chatMesageListItem.getUserID().equals(App.getPrefs().getString("userID"))) {
								messageList.add(chatMesageListItem);
							}
						}
					}

					if (messageList.size() > 0) {
						lastMessageId = ((ChatMesageList) messageList.get(messageList.size() - 1))
								.getID();
						((ChatListAdapter) chatAdapter).addItems(messageList);
						mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
						// Scrolls to the newest item after each batch.
						recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
					}

					// Schedules the next poll in 4 seconds after any parsed reply, whether or not
					// it held messages.
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadTopTalks();
						}
					}, 4000);

					mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that can't be read is taken as no new messages too.
					onResponse("");
				}
			}
		});
	}

	/**
	 * Loads one history page, pageIndex, and puts it above the current messages. The first page
	 * also sets lastMessageId from its first item. An empty page ends paging. The first reply,
	 * even a failed parse, then starts the top-talks poll.
	 */
	private void loadTalks() {

		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("currid", courseId);
		params.put("pageindex", pageIndex);
		String body = DeviceInfo.toQueryString(params);
		HttpClient.postString()
				.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url("https://courses.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=GetTalksList")
				.content(body)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// The page is asked for again at the next pull.
				pageIndex--;
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
				ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
			}

			@Override
			public void onResponse(String content) {
				// An empty reply returns before the polling check, so it does not start top-talks
				// polling.
				if (content.length() == 0) {
					return;
				}
				String jsonContent = content.substring(1, content.length()
						- 1);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonContent);
					JSONArray jsonArray = jsonObject.getJSONArray("Detail");
					try {
						//判断是否有错
						int errorCode = jsonArray.getJSONObject(0).getInt("Success");
						if (errorCode == 0) {
							ToastUtil.showToast(CommonUtils.getAppTitle()+":您的账号已在其他设备上登录，被迫下线");
							CookieStore.cookies.clear();
							new SessionCleaner(App.getAppContext()).clear();
							//清除用户缓存
							App.getPrefs().clear();
							Intent intent = new Intent(AdvancedPlayActivity.this, ThirdLoginActivity.class);
							startActivity(intent);
							finish();
							return;
						}
					} catch (Exception e) {

					}
					messageList = new ArrayList<>();
					Gson gson = new Gson();
					if (jsonArray.length() > 0) {
						// History items keep the server's order. prependItems puts the whole page
						// above the existing messages.
						for (int i = 0; i < jsonArray.length(); i++) {
							String s = jsonArray.get(i).toString();
							if (jsonArray.getJSONObject(i).has("Error")) {
								break;
							}
							//解析各个数组，或是一一解析
							ChatMesageList chatMesageListItem = gson.fromJson(s, ChatMesageList.class);
							if (!chatMesageListItem.getUserID().equals(App.getPrefs().getString("userID"))) {
								messageList.add(chatMesageListItem);
							}
						}
					}

					if (messageList.size() > 0) {
						((ChatListAdapter) chatAdapter).prependItems(messageList);
						mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
						recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
						// Only page 1 sets lastMessageId, from its first kept item, so polling
						// starts from there.
						if (pageIndex == 1) {
							lastMessageId = ((ChatMesageList) messageList.get(0))
									.getID();
						}
					} else {
						mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
						// An empty page marks history as done and turns off pull-to-refresh.
						loadOver = true;
						ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.message_load_over));
						mPullLoadMoreRecyclerView.setRefreshing(false);
						mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The first reply starts the top-talks polling chain, which then runs on by itself.
				if (!topTalksPolling) {
					topTalksPolling = true;
					loadTopTalks();
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_send:
				// A blank or whitespace-only message only shows a toast.
				String sendMessage = et_message.getText().toString().trim();
				if (TextUtils.isEmpty(sendMessage)) {
					ToastUtil.showToast(getString(R.string.empty_message));
				} else {
					CountSendTimerUtils timer = new CountSendTimerUtils(tv_send, 10000, 1000);
					timer.start();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The input is cleared only after the server reports success.
					sendTalk(sendMessage);
				}
				break;
			case R.id.btn_thumbs_up:
				// Liking is toggled on the device only, with no request. GoodView is made once and
				// reused.
				if (thumbsUpState == 1) {
					btn_thumbs_up.setActivated(true);
					thumbsUpState = 0;
				} else {
					if (goodView == null) {
						goodView = new GoodView(this);

					}
					goodView.setImage(R.drawable.collection_checked);
					goodView.show(v);
					btn_thumbs_up.setActivated(false);
					thumbsUpState = 1;
				}
				break;
			case R.id.rl_back:
				// Same restore steps as onBackPressed.
				if (isFullScreen) {
					ll_chat.setVisibility(View.VISIBLE);
					// 强制为竖屏state
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					ScreenOrientation.apply(this);
					fullscreenControllerHolder.removeAllViews();
					normalControllerHolder.addView(mediaController);
					rl_fullscreen_header.removeAllViews();
					rl_normalscreen_header.addView(rl_header_bar);
					view_holder_full.removeAllViews();
					playerHolder.addView(videoView, videoLayoutParams);
					view_holder_half.setVisibility(View.VISIBLE);
					view_holder_full.setVisibility(View.GONE);
					isFullScreen = false;
					mediaController.getFullScreen().setBackgroundResource(R.drawable.btn_to_fullscreen_new);
				} else {
					finish();
				}
				break;
		}
	}

	private void showLoginDialog() {
		// A new dialog is built for each call and kept in alertDialog, so onDestroy can dismiss
		// it.
		alertDialog = new AlertDialog(this);
		alertDialog.builder()
				.setTitle("提示")
				.setMsg("当前未登录，是否去登录？").setCancelable(true)
				.setPositiveButton("立刻登录",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(AdvancedPlayActivity.this, ThirdLoginActivity.class));
							}
						}

				)
				.setNegativeButton("暂不登录", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}


	private void sendTalk(String content) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("currid", this.courseId);
		params.put("remark", content);
		String body = DeviceInfo.toQueryString(params);
		HttpClient.postString()
				.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url("https://courses.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=AddTalks")
				.content(body)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String content) {
				if (content.length() == 0) {
					return;
				}
				String jsonContent = content.substring(1, content.length()
						- 1);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonContent);
					JSONArray jsonArray = jsonObject.getJSONArray("Detail");
					// An Error entry with -1 shows the server's Msg, and -999999 asks the user to
					// log in. Other error codes show nothing.
					if (jsonArray.getJSONObject(0).has("Error")) {
						//判断是否有错
						int errorCode = jsonArray.getJSONObject(0).getInt("Error");
						String errorMessage = jsonArray.getJSONObject(0).getString("Msg");
						if (errorCode == -1) {
							ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + errorMessage);
						} else if (errorCode == -999999) {
							showLoginDialog();
						}

					} else if (jsonArray.getJSONObject(0).has("Success")) {
						int success = jsonArray.getJSONObject(0).getInt("Success");

						// Success above 0 clears the input, 0 forces a logout as the polls do, and
						// a negative value shows a send failure. The user's own message is not
						// added to the list, and polling skips entries with the stored userID.
						if (success > 0) {
							et_message.setText("");
							ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_success));
						} else if (success == 0) {
							//强制下线并退出登录
							ToastUtil.showToast(CommonUtils.getAppTitle() + ":您的账号已在其他设备上登录，被迫下线");
							CookieStore.cookies.clear();
							new SessionCleaner(App.getAppContext()).clear();
							//清除用户缓存
							App.getPrefs().clear();
							Intent intent = new Intent(AdvancedPlayActivity.this, ThirdLoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtil.showToast(getString(R.string.send_fail));
						}
					}


				} catch (JSONException e) {
					e.toString();
					ToastUtil.showToast(getString(R.string.send_fail));
				}
			}
		});
	}

	public void syncCookies(Context context, String url) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		// Takes the cookies the HTTP client would send for this URL.
		List<Cookie> cookies = App.getHttpClient().cookieJar().loadForRequest(httpUrl);

		// 将已经记录的Cookie以下面的格式记录,也就是Http请求的Cookie请求头格式相同
		StringBuilder sbCookie = new StringBuilder();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// 清除旧的(已经过期的)
		cookieManager.removeSessionCookie();
		cookieManager.removeExpiredCookie();
		CookieSyncManager.getInstance().startSync();
		for (Cookie cookie : cookies) {
			String cookieName = cookie.name();
			String cookieValue = cookie.value();
			// Cookies with an empty name or value are skipped.
			if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
				sbCookie.append(cookieName + "=");
				sbCookie.append(cookieValue + ";");
			}
		}
		String allCookiesStr = sbCookie.toString();
		// For example, "a=1;b=2;" splits into "a=1" and "b=2", and the trailing empty part is
		// dropped. Each pair is set on AppConfig.cookieUrl, not on the page URL.
		String[] arrayAllCookies = allCookiesStr.split(";");
		for (String str : arrayAllCookies) {
			cookieManager.setCookie(AppConfig.cookieUrl, str);
		}
		// Flushes the copied cookies so the WebView sees them.
		CookieSyncManager.getInstance().sync();

	}
}
