package cn.garrilix.lib.livefilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Example (README): the live filter renderer on a 720x1280 surface, fed 640x480 NV21 frames, through a
 * two-filter chain and the original picture; an unknown filter is refused. Robolectric has no GL: its
 * GLES20 answers ids and draws nothing, and the shader sources (from the native Opengl20JniLib) are
 * absent, so the filters print what they are asked to draw. mvn -q test -Dtest=LiveFilterExample
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFilterExample {
    @Test
    public void run() throws Exception {
        List<String> log = new ArrayList<>();
        Map<String, FilterChain> chains = new HashMap<>();
        chains.put("original", new FilterChain("original"));
        chains.put("warm", new FilterChain("warm", new LoggingFilter("warm1", log), new LoggingFilter("warm2", log)));
        LiveFilterRenderer renderer = new LiveFilterRenderer(RuntimeEnvironment.getApplication(), chains, "warm", 640, 480);
        renderer.setFpsListener(fps -> System.out.println("fps " + fps));
        // Under Robolectric the native shader source is absent, so this shows what comes back
        // without it.
        System.out.println("vertex_shader source: " + Opengl20JniLib.shaderSource("vertex_shader"));
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        try {
            // "sepia" is not in chains, so this call is refused with a RuntimeException.
            renderer.setFilter("sepia");
        } catch (RuntimeException e) {
            System.out.println(e.getMessage());
        }
        for (int frame = 1; frame <= 10; frame++) {
            // From frame 3 on, the original picture is used instead of the warm chain.
            if (frame == 3) {
                renderer.setFilter("original");
            }
            // An NV21 frame has width × height × 3/2 bytes: 640 × 480 gives 460800.
            renderer.updateFrame(new byte[640 * 480 * 3 / 2]);
            renderer.onDrawFrame(null);
            System.out.println("frame " + frame + " (" + renderer.getCurrentFilter().getName() + "): " + log);
            // Cleared so each printed line shows only that frame's draws.
            log.clear();
            // 40 ms per frame, about 25 frames per second for the fps listener.
            Thread.sleep(40);
        }
    }
}
