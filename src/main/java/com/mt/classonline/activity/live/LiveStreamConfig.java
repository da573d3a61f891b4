/*
 * Holds an immutable set of camera and audio/video encoding settings for live streaming, created
 * through Builder. Builder starts from defaults and checks device memory and CPU cores when
 * constructed to pick a video profile. Its setters validate each value; an invalid value is logged
 * as an error and the previous value is kept. build copies the builder fields and unpacks the
 * chosen VideoProfile into width, height, frame rate and bitrate.
 */
package com.mt.classonline.activity.live;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * 直播流配置
 * 负责管理摄像头和音视频编码参数
 */
public class LiveStreamConfig {

    private final int cameraId;
    private final int orientation;
    private final boolean videoEnabled;
    private final boolean audioEnabled;
    
    private final int videoWidth;
    private final int videoHeight;
    private final int videoFrameRate;
    private final int videoBitrate;
    
    private final int audioSampleRate;
    private final int audioBitrate;
    private final int audioChannels;
    
    private final float inputGain;
    private final float outputGain;

    /**
     * The profile values are copied as primitives, so later changes to the builder do not affect a
     * config that has already been built.
     */
    private LiveStreamConfig(Builder builder) {
        this.cameraId = builder.cameraId;
        this.orientation = builder.orientation;
        this.videoEnabled = builder.videoEnabled;
        this.audioEnabled = builder.audioEnabled;
        this.videoWidth = builder.profile.width;
        this.videoHeight = builder.profile.height;
        this.videoFrameRate = builder.profile.frameRate;
        this.videoBitrate = builder.profile.bitrate;
        this.audioSampleRate = builder.audioSampleRate;
        this.audioBitrate = builder.audioBitrate;
        this.audioChannels = builder.audioChannels;
        this.inputGain = builder.inputGain;
        this.outputGain = builder.outputGain;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public float getInputGain() {
        return inputGain;
    }

    public float getOutputGain() {
        return outputGain;
    }

    /**
     * 构建器
     */
    public static class Builder {
        private int cameraId = 1; // 前置相机
        private int orientation = 0;
        private int reserved = 0; // 未使用
        private boolean videoEnabled = true;
        private boolean audioEnabled = true;
        /**
         * Replaced in the constructor whenever a non-null context is given.
         */
        private VideoProfile profile = PROFILE_540P; // 默认使用540P
        private int audioSampleRate = 44100;
        private int audioBitrate = 64000;
        private int audioChannels = 2;
        private float inputGain = 1.0f;
        private float outputGain = 1.0f;
        
        private Context context;

        /**
         * applyDeviceProfile runs before any setter, and no setter changes the profile, so the
         * device check alone decides the video settings.
         */
        public Builder(Context context) {
            this.context = context;
            applyDeviceProfile();
        }

        /**
         * 根据设备状态应用配置
         */
        private void applyDeviceProfile() {
            // Without a context the device cannot be checked, so the builder keeps its 540P
            // default.
            if (context == null) {
                return;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);

            // totalMem is in bytes, so dividing by 1024 twice gives megabytes; for example,
            // 4294967296 bytes becomes 4096.
            long totalMemory = memInfo.totalMem / 1024 / 1024; // MB
            // Counts the processors available to the Java runtime, not necessarily every physical
            // core.
            int cpuCores = Runtime.getRuntime().availableProcessors();

            // 根据设备性能选择视频配置，目前各档均使用480P
            if (isHighEndDevice(totalMemory, cpuCores)) {
                profile = PROFILE_480P;
            } else if (isLowEndDevice(totalMemory, cpuCores)) {
                profile = PROFILE_480P;
            } else {
                profile = PROFILE_480P;
            }

            Log.d("Baidu-LiveConfig", "Device Memory: " + totalMemory + "MB, CPU Cores: " + cpuCores);
            Log.d("Baidu-LiveConfig", "Selected Profile: " + profile.width + "x" + profile.height);
        }

        public Builder setCameraId(int cameraId) {
            // Accepts only 0 and 1; any other value logs an error and leaves the current id
            // (default 1) unchanged.
            if (cameraId != 0 && cameraId != 1) {
                Log.e("Baidu-LiveConfig", "Invalid camera id");
                return this;
            }
            this.cameraId = cameraId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            // Accepts only 0, 90, 180 and 270: 45 fails the modulo test, 360 fails the upper
            // bound, and -90 passes the modulo test (remainder 0) but fails the lower bound.
            if (orientation % 90 != 0 || orientation < 0 || orientation > 270) {
                Log.e("Baidu-LiveConfig", "Invalid camera orientation");
                return this;
            }
            this.orientation = orientation;
            return this;
        }

        public Builder setVideoEnabled(boolean enabled) {
            this.videoEnabled = enabled;
            return this;
        }

        public Builder setAudioEnabled(boolean enabled) {
            this.audioEnabled = enabled;
            return this;
        }

        public Builder setAudioSampleRate(int sampleRate) {
            // Accepts only the two listed rates; for example, 48000 is rejected and the current
            // value stays.
            if (sampleRate != 44100 && sampleRate != 22050) {
                Log.e("Baidu-LiveConfig", "Invalid audio sample rate");
                return this;
            }
            this.audioSampleRate = sampleRate;
            return this;
        }

        public Builder setAudioBitrate(int bitrate) {
            // The range is inclusive, so 32000 and 128000 are accepted while 31999 and 128001 are
            // rejected.
            if (bitrate < 32000 || bitrate > 128000) {
                Log.e("Baidu-LiveConfig", "Invalid audio bitrate");
                return this;
            }
            this.audioBitrate = bitrate;
            return this;
        }

        public LiveStreamConfig build() {
            return new LiveStreamConfig(this);
        }

        /**
         * Both conditions are required; for example, 6144 MB with 6 cores is neither high end nor
         * low end, so it falls to the final else branch.
         */
        private boolean isHighEndDevice(long totalMemory, int cpuCores) {
            return totalMemory >= 4096 && cpuCores >= 8;
        }

        /**
         * Either condition is enough; for example, 8192 MB with 4 cores counts as low end.
         */
        private boolean isLowEndDevice(long totalMemory, int cpuCores) {
            return totalMemory < 2048 || cpuCores <= 4;
        }
    }

    /**
     * 视频配置文件
     */
    private static final class VideoProfile {
        final int width;
        final int height;
        final int bitrate;
        final int frameRate;

        /**
         * Arguments come in the order width, height, bitrate, frame rate, which differs from the
         * order the config constructor reads them.
         */
        VideoProfile(int width, int height, int bitrate, int frameRate) {
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
            this.frameRate = frameRate;
        }
    }

    /**
     * 预定义的分辨率配置
     */
    private static final VideoProfile PROFILE_720P = new VideoProfile(1280, 720, 2000 * 1024, 25);
    /**
     * 1000 * 1024 evaluates to 1024000, while the 480P entry gives its bitrate directly as 800000.
     */
    private static final VideoProfile PROFILE_540P = new VideoProfile(960, 540, 1000 * 1024, 20);
    private static final VideoProfile PROFILE_480P = new VideoProfile(640, 480, 800000, 15);
}
