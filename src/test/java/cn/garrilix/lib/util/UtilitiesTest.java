/*
 * Checks the shared toast, PowerOfTwo's rounding and DebugLog through Robolectric's shadows.
 */
package cn.garrilix.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;
import android.widget.Toast;

import com.mt.classonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** ToastUtil as App sets it up, PowerOfTwo's rounding, DebugLog. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void aToastReplacesTheTextOfTheOneShownBeforeByStringOrResource() {
        ToastUtil.show("封面上传成功");
        Toast first = ShadowToast.getLatestToast();
        ToastUtil.show(R.string.app_name);
        // The second show reuses the same Toast object and only swaps its text, here the app_name
        // resource.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("网络课堂", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizesRoundUpToAPowerOfTwoAndNothingBelowOneStays() {
        // Anything below one, negative or zero, comes out as 1.
        assertEquals(1, PowerOfTwo.nextPowerOfTwo(-5));
        assertEquals(1, PowerOfTwo.nextPowerOfTwo(0));
        assertEquals(512, PowerOfTwo.nextPowerOfTwo(512));
        // A power of two stays; 600 lies between 512 and 1024 and rounds up to 1024; 2^29+1 rounds
        // up to 2^30.
        assertEquals(1024, PowerOfTwo.nextPowerOfTwo(600));
        assertEquals(1 << 30, PowerOfTwo.nextPowerOfTwo((1 << 29) + 1));
    }

    @Test
    public void debugMessagesGoToTheLogUnderTheirTag() {
        DebugLog.debug("LiveFilter", "frame drawn");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("LiveFilter").get(0);
        // The message is logged at DEBUG level under the tag given as the first argument.
        assertEquals(Log.DEBUG, item.type);
        assertEquals("frame drawn", item.msg);
    }
}
