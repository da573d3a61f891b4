/*
 * Wraps one android.media.MediaPlayer at a time behind the IMediaPlayer interface. setVideoPath or
 * setPlayUrls fills the source list, and openSource builds a fresh player for the part at
 * sourceIndex and prepares it asynchronously. Each callback first checks that it comes from the
 * current player, so events from a released one are dropped. When a part completes, the next part
 * is opened and started, and the completion listener runs only after the last part. The state is
 * kept in a PlayerState field and changed through setState; start, pause, seekTo and the time
 * getters act only in the states where the player allows them, and errors found while opening are
 * posted to the main thread.
 */
package com.mt.classonline.activity.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.IMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The course player's video view. It plays its sources one after another through the platform's
 * MediaPlayer, shows the picture on its surface, and reports to its listeners as the player they
 * are given: prepared, completed (after the last source), error, info and buffering, and every
 * state change to the state listener.
 */
public class BDCloudVideoView extends FrameLayout implements IMediaPlayer, SurfaceHolder.Callback {
    private static final String TAG = "BDCloudVideoView";

    /**
     * The view's own view of the player; isPlaying and the time getters read this instead of
     * asking MediaPlayer.
     */
    public enum PlayerState {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED,
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState state);
    }

    /** Access key of the cloud player service; the platform player needs none. */
    private static String accessKey;

    /**
     * Runs the deferred error reports from reportError.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed, so it is checked before every
     * setDisplay.
     */
    private SurfaceHolder surfaceHolder;
    private boolean renderPaused;

    /**
     * A new instance for each opened part, and null after releasePlayer or a failed open.
     */
    private MediaPlayer player;
    private PlayerState state = PlayerState.STATE_IDLE;
    /**
     * Asks onPrepared to start playback, for start calls made while preparing and for moving on to
     * the next part.
     */
    private boolean startWhenPrepared;
    private final List<String> sources = new ArrayList<>();
    private int sourceIndex;
    /** An opening error not yet reported to the listeners. */
    private Runnable pendingError;

    private int decodeMode;
    /**
     * Applied to each player when it is prepared, and at once when setVideoScalingMode is called
     * on a prepared player.
     */
    private int videoScalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private boolean logEnabled;
    private int maxProbeTime;
    private boolean chatMode;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private OnPlayerStateListener onPlayerStateListener;

    public BDCloudVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // The surface fills the frame, and its holder callbacks come back to this view.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public static void setAK(String ak) {
        // Static, so it is shared by every instance. In openSource it is read only as set or not
        // set, for the log line.
        accessKey = ak;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        onPlayerStateListener = listener;
    }

    /** 0 lets the player pick its decoders; the platform player always does. */
    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    /** 1 fits the picture into the view, 2 fills the view and crops. */
    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
        // Before preparation the mode is only stored, and onPrepared applies it.
        if (player != null && (state == PlayerState.STATE_PREPARED || state == PlayerState.STATE_PLAYING
                || state == PlayerState.STATE_PAUSED || state == PlayerState.STATE_PLAYBACK_COMPLETED)) {
            player.setVideoScalingMode(mode);
        }
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setMaxProbeTime(int ms) {
        maxProbeTime = ms;
    }

    /** A live stream: no timeline, so no duration and no seeking. */
    public void setChatMode(boolean chatMode) {
        this.chatMode = chatMode;
    }

    public void setVideoPath(String path) {
        // An empty or null path leaves no sources, so openSource(0) posts an error.
        sources.clear();
        if (!TextUtils.isEmpty(path)) {
            sources.add(path);
        }
        openSource(0);
    }

    /**
     * Plays the parts of videoUrls ("url$$title" entries, comma separated) in order; with none, the
     * entries of playlistUrls ("$$" separated).
     */
    public void setPlayUrls(String videoUrls, String playlistUrls) {
        // For example, "a.mp4$$Intro,b.mp4$$Part 2" gives [a.mp4, b.mp4]. The playlist string
        // "x.m3u8$$y.m3u8" gives [x.m3u8, y.m3u8], but it is used only when the first string gives
        // no address. If both give none, an error is posted.
        sources.clear();
        if (!TextUtils.isEmpty(videoUrls)) {
            for (String entry : videoUrls.split(",")) {
                String url = entry.split("\\$\\$")[0].trim();
                if (!url.isEmpty()) {
                    sources.add(url);
                }
            }
        }
        if (sources.isEmpty() && !TextUtils.isEmpty(playlistUrls)) {
            for (String entry : playlistUrls.split("\\$\\$")) {
                if (!entry.trim().isEmpty()) {
                    sources.add(entry.trim());
                }
            }
        }
        openSource(0);
    }

    public PlayerState getCurrentPlayerState() {
        return state;
    }

    public void start() {
        // PREPARED, PAUSED and COMPLETED play at once, PREPARING defers the start to onPrepared,
        // and PLAYING is left as it is.
        switch (state) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETED:
                player.start();
                setState(PlayerState.STATE_PLAYING);
                break;
            case STATE_PREPARING:
                startWhenPrepared = true;
                break;
            case STATE_IDLE:
            case STATE_ERROR:
                // 重新打开当前片段
                if (!sources.isEmpty() && pendingError == null) {
                    openSource(sourceIndex);
                    // Set after openSource, so the reopened part starts as soon as it is prepared.
                    startWhenPrepared = true;
                }
                break;
            default:
                break;
        }
    }

    public void pause() {
        // Also cancels a start that was waiting for preparation, so pausing while preparing keeps
        // the part paused.
        startWhenPrepared = false;
        if (state == PlayerState.STATE_PLAYING) {
            player.pause();
            setState(PlayerState.STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.STATE_PLAYING;
    }

    private boolean hasTimeline() {
        // A live stream (chat mode) never has a timeline, and MediaPlayer times are read only
        // after preparation.
        return !chatMode && player != null && (state == PlayerState.STATE_PREPARED || state == PlayerState.STATE_PLAYING
                || state == PlayerState.STATE_PAUSED || state == PlayerState.STATE_PLAYBACK_COMPLETED);
    }

    /** Length of the current part in ms; 0 while unknown and for a live stream. */
    public int getDuration() {
        // A negative value from the player is clamped to 0, so callers can use it directly as a
        // seek bar max.
        return hasTimeline() ? Math.max(0, player.getDuration()) : 0;
    }

    public int getCurrentPosition() {
        return hasTimeline() ? Math.max(0, player.getCurrentPosition()) : 0;
    }

    public void seekTo(int ms) {
        if (hasTimeline()) {
            player.seekTo(ms);
        }
    }

    /** Shows the picture on the surface again after pauseRender. */
    public void resumeRender() {
        renderPaused = false;
        // The picture is attached again only if a surface exists; otherwise surfaceCreated
        // attaches it later.
        if (player != null && surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
    }

    /** Stops drawing the picture (while the screen is not visible); sound goes on. */
    public void pauseRender() {
        renderPaused = true;
        if (player != null) {
            // renderPaused also stops openSource and surfaceCreated from attaching the surface
            // until resumeRender.
            player.setDisplay(null);
        }
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        if (player != null) {
            // stop is called only in the states where MediaPlayer accepts it; in IDLE, ERROR or
            // PREPARING the player is just released.
            if (state != PlayerState.STATE_IDLE && state != PlayerState.STATE_ERROR && state != PlayerState.STATE_PREPARING) {
                player.stop();
            }
            releasePlayer();
            // Reported through setState, so the state listener sees IDLE. With no player, nothing
            // happens and the state stays as it was.
            setState(PlayerState.STATE_IDLE);
        }
    }

    public void release() {
        // Unlike stopPlayback, this also drops queued error reports and changes the state without
        // telling the state listener.
        startWhenPrepared = false;
        releasePlayer();
        mainHandler.removeCallbacksAndMessages(null);
        pendingError = null;
        state = PlayerState.STATE_IDLE;
    }

    private void releasePlayer() {
        if (player != null) {
            // After release the field is null, so callbacks still arriving from the old player
            // fail the mp == player checks.
            player.reset();
            player.release();
            player = null;
        }
    }

    private void openSource(int index) {
        releasePlayer();
        // Cancels the error queued for a previous part, so it cannot be reported against this one.
        if (pendingError != null) {
            mainHandler.removeCallbacks(pendingError);
            pendingError = null;
        }
        sourceIndex = index;
        // An empty list, or an index past the end, opens nothing and posts an error instead.
        if (index >= sources.size()) {
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        String url = sources.get(index);
        if (logEnabled) {
            Log.d(TAG, "open " + url + " (decode mode " + decodeMode + ", probe " + maxProbeTime + " ms, key "
                    + (accessKey != null) + ")");
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Stale callbacks from a player already replaced by openSource are ignored.
                if (mp != player) {
                    return;
                }
                setState(PlayerState.STATE_PREPARED);
                player.setVideoScalingMode(videoScalingMode);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(BDCloudVideoView.this);
                }
                // The flag is cleared before start so that it does not fire again. If the prepared
                // listener has already started playback, start sees PLAYING and does nothing.
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                // With three parts, completing index 0 or 1 opens the next part and plays it; only
                // index 2 sets COMPLETED and calls the listener.
                if (sourceIndex < sources.size() - 1) {
                    // 下一片段
                    openSource(sourceIndex + 1);
                    startWhenPrepared = true;
                    return;
                }
                setState(PlayerState.STATE_PLAYBACK_COMPLETED);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(BDCloudVideoView.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    onPlayerError(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion callback after it.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returns false, so MediaPlayer handles the info itself, unless the current
                // player's event is handled by the outer listener.
                return mp == player && onInfoListener != null && onInfoListener.onInfo(BDCloudVideoView.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mp == player && onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(BDCloudVideoView.this, percent);
                }
            }
        });
        try {
            player.setDataSource(url);
            // Without a surface, or while rendering is paused, the part plays with no picture
            // until a surface is attached.
            if (surfaceHolder != null && !renderPaused) {
                player.setDisplay(surfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            // Set after prepareAsync returns, so the PREPARING state is reported only for a player
            // whose preparation has begun.
            setState(PlayerState.STATE_PREPARING);
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + url, e);
            // Opening failed partway, so the half-built player is released before the error is
            // posted.
            releasePlayer();
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        }
    }

    /** Reports an error found while opening, after the caller's current step, as the player would. */
    private void reportError(final int what, final int extra) {
        // The state becomes ERROR at once but without telling the listener; the report is posted
        // so the caller's current step finishes first.
        state = PlayerState.STATE_ERROR;
        pendingError = new Runnable() {
            @Override
            public void run() {
                // Cleared before reporting, so a start call from inside the error listener can
                // reopen the part.
                pendingError = null;
                onPlayerError(what, extra);
            }
        };
        mainHandler.post(pendingError);
    }

    private void onPlayerError(int what, int extra) {
        if (logEnabled) {
            Log.d(TAG, "error " + what + "/" + extra);
        }
        // After an error no deferred start may fire, so the flag is cleared before the listener is
        // told.
        startWhenPrepared = false;
        setState(PlayerState.STATE_ERROR);
        if (onErrorListener != null) {
            onErrorListener.onError(this, what, extra);
        }
    }

    private void setState(PlayerState newState) {
        state = newState;
        if (onPlayerStateListener != null) {
            onPlayerStateListener.onPlayerStateChanged(newState);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // When a surface appears after openSource, the current player gets it here, unless
        // rendering is paused.
        if (player != null && !renderPaused) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaches the player from the surface that is going away; the sound continues.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
