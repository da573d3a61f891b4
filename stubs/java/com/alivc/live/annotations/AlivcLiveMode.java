// Stand-in for the Alivc live push SDK (not served by any registry): the push mode given to
// AlivcLivePushConfig. Only the mode the app uses.
package com.alivc.live.annotations;

public enum AlivcLiveMode {
    AlivcLiveBasicMode
}
