// Stand-in for the Alivc live push SDK (not served by any registry): the frame rate set in
// AlivcLivePushConfig. Only the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_25
}
