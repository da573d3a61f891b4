package cn.garrilix.lib.util;

import com.mt.classonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Example (README): the texture sizes PowerOfTwo gives for camera and screen sizes (a negative size
 * among them), two toasts through ToastUtil as App set it up, and a DebugLog line.
 * mvn -q test -Dtest=UtilExample
 */
@RunWith(RobolectricTestRunner.class)
public class UtilExample {
    @Test
    public void run() {
        // -1 shows what a size below one gives.
        for (int size : new int[] {480, 640, 720, 1280, -1}) {
            System.out.println("PowerOfTwo " + size + " -> " + PowerOfTwo.nextPowerOfTwo(size));
        }
        ToastUtil.show("请填写直播标题！");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ToastUtil.show(R.string.app_name);
        // ToastUtil shows one Toast again with new text, so the count grows while the toast stays
        // the same.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " (one toast, shown " + ShadowToast.shownToastCount() + " times)");
        // Robolectric's log goes to System.out only from here on, so the DebugLog line is printed.
        ShadowLog.stream = System.out;
        DebugLog.debug("UtilExample", "debug line");
    }
}
