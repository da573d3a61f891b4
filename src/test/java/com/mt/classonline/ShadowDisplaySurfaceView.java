package com.mt.classonline;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's SurfaceView: its holder hands out the view's surface, as the display's does
 * (Robolectric's holder has none).
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
    /**
     * One holder per shadowed view, so every getHolder call returns the same holder and the same
     * surface.
     */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /**
     * Returns the same holder getHolder hands out, so a test driving the holder's callbacks acts
     * on the surface the view gave the app.
     */
    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** The phone's VideoView, a SurfaceView as above (Robolectric's own VideoView shadow would not be one). */
    @Implements(VideoView.class)
    public static class OfVideoView extends ShadowDisplaySurfaceView {
    }
}
