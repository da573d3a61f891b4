package com.mt.classonline;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The phone's video recorder: Robolectric's MediaRecorder, whose stop leaves in the output file what
 * the camera recorded, a kilobyte each tenth of a second (Robolectric's writes no file).
 */
@Implements(MediaRecorder.class)
public class ShadowCameraRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        // Taken only after super.start succeeds, so stop measures the time from a started
        // recorder.
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            // 10 bytes per millisecond, which is about a kilobyte each tenth of a second, plus
            // 1024 so an immediate stop still leaves a non-empty file. For example, 500 ms gives
            // 6024 bytes.
            out.write(new byte[(int) (SystemClock.uptimeMillis() - started) * 10 + 1024]);
        } catch (IOException e) {
            // stop declares no checked exception, so a failed write surfaces as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
