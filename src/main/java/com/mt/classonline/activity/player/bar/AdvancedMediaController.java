/*
 * Drives a BDCloudVideoView from a bar of controls. setMediaPlayerControl attaches the player.
 * syncState then copies the player's state, duration and position into the button label, the seek
 * bar and the time texts. While the player is playing, syncState posts itself again every
 * REFRESH_MS on the main thread. The play button, seek release and showControls each call
 * syncState. The dragging flag keeps syncState from moving the bar while the user holds it, and
 * release cancels the loop and detaches the player.
 */
package com.mt.classonline.activity.player.bar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mt.classonline.R;
import com.mt.classonline.activity.player.modle.VideoInfo;
import com.mt.classonline.activity.player.widget.BDCloudVideoView;

import java.util.Locale;

/**
 * The player's control bar: play/pause, played time, progress (with the buffered part), length and
 * the full-screen button. While the video plays it refreshes itself every second. A live stream has
 * no timeline, so its bar shows only play/pause and full screen.
 */
public class AdvancedMediaController extends RelativeLayout {
    /**
     * Gap between refreshes while playing; one second matches the seconds shown by formatTime.
     */
    private static final int REFRESH_MS = 1000;

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final Button playButton;
    private final TextView positionText;
    private final SeekBar progressBar;
    private final TextView durationText;
    private final View fullScreenButton;
    private BDCloudVideoView player;
    /**
     * True between the start and the end of a touch on the seek bar.
     */
    private boolean dragging;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            syncState();
        }
    };

    public AdvancedMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the findViewById calls below find the children
        // inside this layout.
        LayoutInflater.from(context).inflate(R.layout.bar_advanced_media_controller, this, true);
        playButton = (Button) findViewById(R.id.btn_play);
        positionText = (TextView) findViewById(R.id.tv_position);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        durationText = (TextView) findViewById(R.id.tv_duration);
        fullScreenButton = findViewById(R.id.btn_fullscreen);

        // Toggles play and pause, then calls syncState to update the label and to start or stop
        // the refresh loop.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                syncState();
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag only the time text follows the thumb; the player seeks only when
                // the touch ends.
                if (fromUser) {
                    positionText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                if (player != null) {
                    // Progress is in ms, because syncState sets the bar's max to the duration in
                    // ms. seekTo is ignored for a live stream.
                    player.seekTo(seekBar.getProgress());
                }
                syncState();
            }
        });
    }

    /** A live stream ("2") has no timeline to show. */
    public void setInfo(VideoInfo info) {
        // videoType "2" hides the played time, the seek bar and the length, leaving play/pause and
        // full screen.
        int timeline = "2".equals(info.getVideoType()) ? View.GONE : View.VISIBLE;
        positionText.setVisibility(timeline);
        progressBar.setVisibility(timeline);
        durationText.setVisibility(timeline);
    }

    public void setMediaPlayerControl(BDCloudVideoView player) {
        this.player = player;
        // Shows the new player's state at once and starts the refresh loop if it is already
        // playing.
        syncState();
    }

    /** The full-screen button's click listener. */
    public void setFullScreenListener(View.OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
    }

    public View getFullScreen() {
        return fullScreenButton;
    }

    public void hideControls() {
        setVisibility(View.GONE);
    }

    public void showControls() {
        setVisibility(View.VISIBLE);
        // The bar is stale after being hidden, so it is synced again when shown.
        syncState();
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /** The buffered position, in ms. */
    public void setSecondaryProgress(int ms) {
        // Uses the same ms scale as the bar's max; a percentage would have to be converted to ms
        // first.
        progressBar.setSecondaryProgress(ms);
    }

    /** Shows the player's state, and keeps refreshing while it plays. */
    public void syncState() {
        // syncState is called from several places; removing the queued task first keeps only one
        // refresh loop running.
        mainThreadHandler.removeCallbacks(refreshTask);
        if (player == null) {
            return;
        }
        boolean playing = player.isPlaying();
        playButton.setText(playing ? R.string.player_pause : R.string.player_play);
        if (!dragging) {
            int duration = player.getDuration();
            int position = player.getCurrentPosition();
            // For a live stream, or before the player is prepared, the duration and position are
            // 0, so the bar is empty and both texts read "00:00".
            progressBar.setMax(duration);
            progressBar.setProgress(position);
            positionText.setText(formatTime(position));
            durationText.setText(formatTime(duration));
        }
        // When the player is not playing nothing is posted, so the loop stops until the next
        // syncState call.
        if (playing) {
            mainThreadHandler.postDelayed(refreshTask, REFRESH_MS);
        }
    }

    public void release() {
        // Drops every queued refresh, and the player too, so later clicks and seeks do nothing.
        mainThreadHandler.removeCallbacksAndMessages(null);
        player = null;
    }

    /**
     * Whole seconds are shown, and hours only from 3600 s on. For example, 3725000 ms is 3725 s,
     * shown as "1:02:05"; 65000 ms is shown as "01:05".
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
