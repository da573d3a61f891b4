// Stand-in for the Alivc live push SDK (not served by any registry): the key frame interval set in
// AlivcLivePushConfig. Only the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcVideoEncodeGopEnum {
    GOP_TWO
}
