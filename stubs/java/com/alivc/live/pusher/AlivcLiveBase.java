// Stand-in for the Alivc live push SDK (not served by any registry): SDK registration with its
// licence check. This stand-in holds no licence, so registerSDK always reports a refusal to the
// listener.
package com.alivc.live.pusher;

public class AlivcLiveBase {

    private static AlivcLiveBaseListener listener;

    public static void setListener(AlivcLiveBaseListener baseListener) {
        listener = baseListener;
    }

    public static void registerSDK() {
        AlivcLiveBaseListener current = listener;
        if (current != null) {
            current.onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode.FAILED,
                    "licence check refused: no licence is available to this stand-in");
        }
    }
}
