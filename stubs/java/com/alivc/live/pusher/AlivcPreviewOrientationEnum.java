// Stand-in for the Alivc live push SDK (not served by any registry): the preview orientation set in
// AlivcLivePushConfig. Only the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT,
    ORIENTATION_LANDSCAPE_HOME_RIGHT
}
