// Stand-in for the Alivc live push SDK (not served by any registry): the AAC audio profile set in
// AlivcLivePushConfig. Only the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
