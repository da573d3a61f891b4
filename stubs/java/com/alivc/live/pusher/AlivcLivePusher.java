// Stand-in for the Alivc live push SDK (not served by any registry): the camera/encoder pusher.
// It captures, encodes and sends nothing; it keeps its preview/camera/flash state and calls the info
// listener as a pusher would: onPreviewStarted and onFirstFramePreviewed after startPreview. No licence
// is held here (AlivcLiveBase.registerSDK is refused), so it pushes nothing: startPush reports the
// refusal to the error listener's onSDKError and calls no push callback. Callbacks run on the calling
// thread.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {

    private Context context;
    private AlivcLivePushConfig config;
    private AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    private SurfaceView previewView;
    private boolean previewing;
    private String pushUrl;
    private boolean flash;
    private boolean paused;

    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushBGMListener bgmListener;

    public AlivcLivePusher() {
    }

    public void init(Context context, AlivcLivePushConfig config) {
        this.context = context;
        this.config = config;
        if (config != null && config.getCameraType() != null) {
            cameraType = config.getCameraType();
        }
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    public void setLivePushBGMListener(AlivcLivePushBGMListener listener) {
        bgmListener = listener;
    }

    public void startPreview(SurfaceView surfaceView) {
        previewView = surfaceView;
        previewing = true;
        AlivcLivePushInfoListener listener = infoListener;
        if (listener != null) {
            listener.onPreviewStarted(this);
            listener.onFirstFramePreviewed(this);
        }
    }

    public void startPush(String url) {
        pushUrl = url;
        AlivcLivePushErrorListener listener = errorListener;
        if (listener != null) {
            listener.onSDKError(this, new AlivcLivePushError("licence refused: the SDK's licence check failed"));
        }
    }

    public void stopPush() {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Stops the preview and any push and releases the pusher; it has to be set up again to be used. */
    public void destroy() {
        previewing = false;
        paused = false;
        pushUrl = null;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public void switchCamera() {
        cameraType = cameraType == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK
                : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    }
}
