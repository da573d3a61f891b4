// Stand-in for the Alivc live push SDK (not served by any registry): the camera facing set in
// AlivcLivePushConfig. Only the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_FRONT,
    CAMERA_TYPE_BACK
}
