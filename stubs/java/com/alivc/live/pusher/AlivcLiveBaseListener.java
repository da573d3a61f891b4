// Stand-in for the Alivc live push SDK (not served by any registry): receives the result of the
// licence check started by AlivcLiveBase.registerSDK.
package com.alivc.live.pusher;

public interface AlivcLiveBaseListener {
    void onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode result, String reason);
}
