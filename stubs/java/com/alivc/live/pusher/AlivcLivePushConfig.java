// Stand-in for the Alivc live push SDK (not served by any registry): the settings an
// AlivcLivePusher is initialised with. It only keeps the values it is given.
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveMode;

public class AlivcLivePushConfig {

    private AlivcLiveMode livePushMode;
    private AlivcResolutionEnum resolution;
    private AlivcFpsEnum fps;
    private AlivcVideoEncodeGopEnum videoEncodeGop;
    private boolean enableBitrateControl;
    private AlivcPreviewOrientationEnum previewOrientation;
    private AlivcAudioAACProfileEnum audioProfile;
    private AlivcEncodeModeEnum videoEncodeMode;
    private AlivcEncodeModeEnum audioEncodeMode;
    private AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;

    public AlivcLivePushConfig() {
    }

    public void setLivePushMode(AlivcLiveMode mode) {
        livePushMode = mode;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public void setVideoEncodeGop(AlivcVideoEncodeGopEnum gop) {
        videoEncodeGop = gop;
    }

    public void setEnableBitrateControl(boolean enable) {
        enableBitrateControl = enable;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        previewOrientation = orientation;
    }

    public void setAudioProfile(AlivcAudioAACProfileEnum profile) {
        audioProfile = profile;
    }

    public void setVideoEncodeMode(AlivcEncodeModeEnum mode) {
        videoEncodeMode = mode;
    }

    public void setAudioEncodeMode(AlivcEncodeModeEnum mode) {
        audioEncodeMode = mode;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum type) {
        cameraType = type;
    }

    /** The camera the pusher opens when it is initialised with this config. */
    AlivcLivePushCameraTypeEnum getCameraType() {
        return cameraType;
    }
}
