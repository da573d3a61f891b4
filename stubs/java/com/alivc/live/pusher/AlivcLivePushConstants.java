// Stand-in for the Alivc live push SDK (not served by any registry): constants of the push SDK.
// The licence check of this stand-in only ever refuses, so FAILED is its only result code.
package com.alivc.live.pusher;

public class AlivcLivePushConstants {

    public enum AlivcLiveLicenseCheckResultCode {
        FAILED
    }
}
