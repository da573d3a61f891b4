// Stand-in for the Alivc live push SDK (not served by any registry): the encoder (hardware or
// software) set in AlivcLivePushConfig. Only the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcEncodeModeEnum {
    Encode_MODE_HARD,
    Encode_MODE_SOFT
}
