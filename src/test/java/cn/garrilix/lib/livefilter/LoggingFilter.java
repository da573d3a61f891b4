package cn.garrilix.lib.livefilter;

import android.content.Context;
import android.graphics.Point;

import java.util.List;

/** A filter that draws nothing and writes down each call: "a init", "a sizes 720x1280 640x480", "a 3>4" (texture read, texture written or "screen"), "a release". */
class LoggingFilter extends LiveFilter {
    private final String name;
    private final List<String> log;

    LoggingFilter(String name, List<String> log) {
        this.name = name;
        this.log = log;
    }

    @Override
    public void setSizes(Context context, Point viewSize, Point filterSize) {
        // The base class keeps its own setup; the log line only follows it.
        super.setSizes(context, viewSize, filterSize);
        log.add(name + " sizes " + viewSize.x + "x" + viewSize.y + " " + filterSize.x + "x" + filterSize.y);
    }

    @Override
    public void onInit(Context context) {
        log.add(name + " init");
    }

    @Override
    public void render(float[] texCoords, int vboId, FrameBufferHelper.RenderTarget target, int vertexCount, int cameraTexture) {
        // A null target means the screen.
        log.add(name + " " + cameraTexture + ">" + (target == null ? "screen" : target.texture));
    }

    @Override
    public void release() {
        log.add(name + " release");
    }
}
