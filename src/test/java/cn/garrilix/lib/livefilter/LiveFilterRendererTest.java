/*
 * Checks that the renderer draws each camera frame once through the chosen filter chain, passing
 * textures from filter to filter and ending on the screen, and that switching chains releases the
 * old filters and initialises the new ones only on a later frame. The setup builds two chains,
 * "original" with no filters and "warm" with three LoggingFilters writing to one shared log, then
 * creates the surface and sizes it. frame() feeds one buffer, draws it, and returns and clears the
 * log, so each call sees only its own frame.
 */
package cn.garrilix.lib.livefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The renderer's frames and filter chains. Robolectric's GLES20 answers ids and "complete", and
 * draws nothing: the filters here write down what they are asked to draw.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFilterRendererTest {
    private final List<String> log = new ArrayList<>();
    private LiveFilterRenderer renderer;

    @Before
    public void surface() {
        Map<String, FilterChain> chains = new HashMap<>();
        chains.put("original", new FilterChain("original"));
        chains.put("warm", new FilterChain("warm", new LoggingFilter("a", log), new LoggingFilter("b", log),
                new LoggingFilter("c", log)));
        renderer = new LiveFilterRenderer(RuntimeEnvironment.getApplication(), chains, "warm", 640, 480);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
    }

    private String frame() {
        // 640*480*3/2 = 460800 bytes, the size of one 4:2:0 frame at the 640x480 camera size given
        // to the constructor.
        renderer.updateFrame(new byte[640 * 480 * 3 / 2]);
        renderer.onDrawFrame(null);
        String drawn = String.join(", ", log);
        log.clear();
        return drawn;
    }

    @Test
    public void eachFrameIsDrawnOnceThroughTheChainEachFilterReadingWhatTheOneBeforeWrote() {
        // Drawing before any updateFrame must log nothing, not even the filters' init calls.
        renderer.onDrawFrame(null);
        assertEquals("no frame yet", 0, log.size());
        renderer.updateFrame(new byte[640 * 480 * 3 / 2]);
        renderer.onDrawFrame(null);
        // The second draw has no new frame and adds nothing: nine entries in all, three inits,
        // three sizes (720x1280 view, 640x480 camera) and one render per filter.
        renderer.onDrawFrame(null);
        assertEquals("[a init, b init, c init, a sizes 720x1280 640x480, b sizes 720x1280 640x480, "
                + "c sizes 720x1280 640x480]", log.subList(0, 6).toString());
        assertEquals(9, log.size());
        // An entry such as "a 3>4" loses its "a " and splits into the texture read and the one
        // written, so a's output must be b's input, b must not write the texture it reads, and c
        // must write to the screen.
        String[] a = log.get(6).substring(2).split(">");
        String[] b = log.get(7).substring(2).split(">");
        String[] c = log.get(8).substring(2).split(">");
        assertEquals(a[1], b[0]);
        assertEquals(b[1], c[0]);
        assertNotEquals(b[0], b[1]);
        assertEquals("screen", c[1]);
    }

    @Test
    public void aSwitchReleasesTheOldChainAndInitsTheNewOneAgainAfterItsRelease() {
        frame();
        renderer.setFilter("warm");
        // Choosing the chain already in use must not init it again.
        assertEquals(-1, frame().indexOf("init"));
        renderer.setFilter("original");
        // The empty "original" chain draws with no filter, so this frame logs only the warm
        // filters' releases.
        assertEquals("the original draws without a chain", "a release, b release, c release", frame());
        renderer.setFilter("warm");
        // The first 22 characters are exactly the three inits, which come before that frame's
        // sizes and renders.
        assertEquals("a init, b init, c init", frame().substring(0, 22));
        try {
            // A name missing from the chains map must throw rather than be taken.
            renderer.setFilter("sepia");
            fail("an unknown filter was taken");
        } catch (RuntimeException expected) {
        }
    }
}
