// Stand-in for the Alivc live push SDK (not served by any registry): the video resolution set in
// AlivcLivePushConfig. Only the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_540P
}
