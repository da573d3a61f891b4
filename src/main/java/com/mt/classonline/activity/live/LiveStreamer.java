/*
 * Runs camera capture and the RTMP push session for a live broadcast as one process-wide instance.
 * Each public action only posts a Message to the BackgroundWorker thread, where processMessage
 * handles it, so the camera and session fields are touched only on that thread and actions run in
 * call order. Settings given beforehand (config, preview surface, listeners) are read when the
 * camera or session is opened. Failures are logged and passed to listeners as negative codes;
 * release() drops the singleton and its queued message closes both and calls stopThread.
 */
package com.mt.classonline.activity.live;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic;
import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 直播采集与推流会话：相机预览（闪光灯、对焦、缩放、前后切换）和连接推流地址的RTMP会话。
 * 所有相机和会话操作按调用顺序在一个后台线程上执行；出错时以负数错误码通知会话监听器
 * （-2 连接推流服务器失败，-3 断开失败，-5 相机打开失败），相机错误也通知采集错误监听器。
 */
public class LiveStreamer extends BackgroundWorker {
    private static final String TAG = "LiveStreamer";

    public interface CaptureErrorListener {
        void onCaptureError(int error, String message);
    }

    private static final int ERROR_CONNECT = -2;
    private static final int ERROR_DISCONNECT = -3;
    private static final int ERROR_CAMERA = -5;

    /**
     * Message what codes for processMessage; arg1 and arg2 carry int arguments, obj carries the
     * session url and role.
     */
    private static final int MSG_START_CAPTURE = 1;
    private static final int MSG_STOP_CAPTURE = 2;
    private static final int MSG_PAUSE_PREVIEW = 3;
    private static final int MSG_SWITCH_CAMERA = 4;
    private static final int MSG_SET_FLASH = 5;
    private static final int MSG_SET_FOCUS = 6;
    private static final int MSG_SET_ZOOM = 7;
    private static final int MSG_START_SESSION = 8;
    private static final int MSG_STOP_SESSION = 9;
    private static final int MSG_RESTART_SESSION = 10;
    private static final int MSG_RELEASE = 11;

    /** Half the side of the focus area, in the camera's -1000..1000 coordinates. */
    private static final int FOCUS_AREA_HALF = 100;

    /**
     * Guarded by the class lock in getInstance and release.
     */
    private static LiveStreamer instance;

    private LiveStreamConfig config;
    /**
     * Volatile because these are set from the caller's thread and read on the worker thread.
     */
    private volatile OnSessionEventListener sessionEventListener;
    private volatile CaptureErrorListener captureErrorListener;
    private volatile SurfaceHolder previewHolder;
    private List<GPUImageFilter> filters = Collections.emptyList();

    private Camera camera;
    /**
     * A CameraInfo facing constant, not a camera index; findCamera turns it into an index on each
     * open.
     */
    private volatile int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * The last zoom applied on the worker thread, readable from any thread through getZoom.
     */
    private volatile int zoom = 0;

    private BDRtmpSessionBasic session;
    /**
     * Kept after closeSession so restartSession can reopen the same url with the same role.
     */
    private String sessionUrl;
    private BDRtmpSessionBasic.UserRole sessionRole;

    private LiveStreamer() {
        startThread();
    }

    /**
     * Creates the single streamer on first use; its constructor starts the worker thread.
     */
    public static synchronized LiveStreamer getInstance(Context context) {
        if (instance == null) {
            instance = new LiveStreamer();
        }
        return instance;
    }

    /**
     * config must be non-null: its camera id replaces the facing at once, while its size and
     * orientation are read only at the next camera open.
     */
    public void setConfig(LiveStreamConfig config) {
        this.config = config;
        cameraFacing = config.getCameraId();
    }

    public void setSessionEventListener(OnSessionEventListener listener) {
        sessionEventListener = listener;
    }

    public void setCaptureErrorListener(CaptureErrorListener listener) {
        captureErrorListener = listener;
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        previewHolder = holder;
    }

    /**
     * The filters for the pushed picture, in order. The preview is the camera's own surface, so
     * they do not change what the preview shows.
     */
    public void setFilters(List<GPUImageFilter> filters) {
        // Copied, so later changes to the caller's list do not reach this one.
        this.filters = new ArrayList<>(filters);
    }

    public void startCapture() {
        post(MSG_START_CAPTURE, 0, 0);
    }

    public void stopCapture() {
        post(MSG_STOP_CAPTURE, 0, 0);
    }

    public void pausePreview() {
        post(MSG_PAUSE_PREVIEW, 0, 0);
    }

    /**
     * Runs on the caller's thread, unlike the posted actions.
     */
    public boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * facing is a CameraInfo facing constant; the worker ignores it when it equals the current
     * facing.
     */
    public void switchCamera(int facing) {
        post(MSG_SWITCH_CAMERA, facing, 0);
    }

    public void setFlashOn(boolean on) {
        post(MSG_SET_FLASH, on ? 1 : 0, 0);
    }

    /** Focuses on a point of the preview surface, in its pixel coordinates. */
    public void setFocus(int x, int y) {
        // x and y travel as arg1 and arg2 and are mapped to camera coordinates in focusAt.
        post(MSG_SET_FOCUS, x, y);
    }

    /**
     * Returns the last value applied, so it lags behind a setZoom still waiting in the queue.
     */
    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        post(MSG_SET_ZOOM, zoom, 0);
    }

    /**
     * The url and role ride in obj as an Object array, unpacked in processMessage.
     */
    public void startSession(String url, BDRtmpSessionBasic.UserRole role) {
        Message message = Message.obtain();
        message.what = MSG_START_SESSION;
        message.obj = new Object[]{url, role};
        postMessage(message);
    }

    public void stopSession() {
        post(MSG_STOP_SESSION, 0, 0);
    }

    public void restartSession() {
        post(MSG_RESTART_SESSION, 0, 0);
    }

    /** Closes the camera and the session and ends the worker; getInstance then makes a new streamer. */
    public void release() {
        // Cleared before posting so a later getInstance gets a fresh streamer rather than this
        // one, whose thread is ending.
        synchronized (LiveStreamer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        // Queued behind earlier messages, so pending actions still run before the camera and
        // session close.
        post(MSG_RELEASE, 0, 0);
    }

    private void post(int what, int arg1, int arg2) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        postMessage(message);
    }

    @Override
    protected void processMessage(Message message) {
        switch (message.what) {
            case MSG_START_CAPTURE:
                openCamera();
                break;
            case MSG_STOP_CAPTURE:
                closeCamera();
                break;
            // Stops frames but keeps the camera open; the next startCapture resumes the preview in
            // openCamera.
            case MSG_PAUSE_PREVIEW:
                if (camera != null) {
                    camera.stopPreview();
                }
                break;
            case MSG_SWITCH_CAMERA:
                if (message.arg1 != cameraFacing) {
                    // Only a camera that was open is reopened on the new facing; when idle, the
                    // new facing waits for the next startCapture.
                    boolean capturing = camera != null;
                    closeCamera();
                    cameraFacing = message.arg1;
                    if (capturing) {
                        openCamera();
                    }
                }
                break;
            case MSG_SET_FLASH:
                setFlashMode(message.arg1 == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                break;
            case MSG_SET_FOCUS:
                focusAt(message.arg1, message.arg2);
                break;
            case MSG_SET_ZOOM:
                applyZoom(message.arg1);
                break;
            case MSG_START_SESSION:
                Object[] args = (Object[]) message.obj;
                openSession((String) args[0], (BDRtmpSessionBasic.UserRole) args[1]);
                break;
            case MSG_STOP_SESSION:
                closeSession();
                break;
            // Reconnects with the url and role last opened; before any open it only closes.
            case MSG_RESTART_SESSION:
                closeSession();
                if (sessionUrl != null) {
                    openSession(sessionUrl, sessionRole);
                }
                break;
            case MSG_RELEASE:
                // stopThread comes last so both closes still run on the worker.
                closeCamera();
                closeSession();
                stopThread();
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        if (camera != null) {
            // 暂停后重新开始预览
            camera.startPreview();
            return;
        }
        try {
            // -1 means no camera has that facing; it is thrown so the catch block reports it like
            // any other open failure.
            int cameraId = findCamera(cameraFacing);
            if (cameraId < 0) {
                throw new RuntimeException("No camera facing " + cameraFacing);
            }
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            if (config != null) {
                // With no config the camera's default preview size stays.
                Camera.Size size = closestPreviewSize(parameters, config.getVideoWidth(), config.getVideoHeight());
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                }
            }
            // Continuous video focus is set only when listed, so setParameters gets a supported
            // mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(config != null ? config.getOrientation() : 0);
            camera.setPreviewDisplay(previewHolder);
            camera.startPreview();
            // Reads back the camera's own zoom so getZoom starts from the real value, 0 when zoom
            // is unsupported.
            zoom = parameters.isZoomSupported() ? parameters.getZoom() : 0;
        } catch (Exception e) {
            Log.e(TAG, "Opening camera failed", e);
            // Releases a half-opened camera so the next startCapture opens afresh instead of only
            // restarting the preview.
            closeCamera();
            CaptureErrorListener captureListener = captureErrorListener;
            if (captureListener != null) {
                // String.valueOf turns a null exception message into the text "null".
                captureListener.onCaptureError(ERROR_CAMERA, String.valueOf(e.getMessage()));
            }
            OnSessionEventListener listener = sessionEventListener;
            if (listener != null) {
                listener.onError(ERROR_CAMERA);
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns the lowest index whose facing matches, or -1.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares pixel area only, not aspect ratio: for a 720x1280 request (921600 pixels) a
     * 1280x720 size ties exactly and the first listed of equal sizes wins through the strict
     * less-than; returns null for a null or empty list.
     */
    private static Camera.Size closestPreviewSize(Camera.Parameters parameters, int width, int height) {
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width * size.height - width * height)
                        < Math.abs(best.width * best.height - width * height)) {
                    best = size;
                }
            }
        }
        return best;
    }

    /**
     * Does nothing when no camera is open or the mode is not listed; the request is not kept for
     * the next open.
     */
    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private void focusAt(int x, int y) {
        SurfaceHolder holder = previewHolder;
        if (camera == null || holder == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Rect frame = holder.getSurfaceFrame();
        // Skips cameras without focus areas and a surface not yet sized, which would divide by
        // zero below.
        if (parameters.getMaxNumFocusAreas() <= 0 || frame.width() == 0 || frame.height() == 0) {
            return;
        }
        // 把预览上的点换算到相机坐标（-1000..1000）
        int centerX = clamp(x * 2000 / frame.width() - 1000, -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        // For example, on a surface 1080 pixels tall, y=540 gives 540*2000/1080-1000 = 0, the
        // centre; y=0 gives -1000, clamped to -900 so the 200-wide area stays inside -1000..1000.
        int centerY = clamp(y * 2000 / frame.height() - 1000, -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        Rect area = new Rect(centerX - FOCUS_AREA_HALF, centerY - FOCUS_AREA_HALF,
                centerX + FOCUS_AREA_HALF, centerY + FOCUS_AREA_HALF);
        List<Camera.Area> areas = new ArrayList<>();
        // One area with the highest weight, 1000.
        areas.add(new Camera.Area(area, 1000));
        parameters.setFocusAreas(areas);
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Cancels any focus run in progress before starting one on the new area; no callback is
        // passed, so the result is not reported.
        camera.cancelAutoFocus();
        camera.autoFocus(null);
    }

    private void applyZoom(int value) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        // Clamped to 0..getMaxZoom, so an out-of-range request lands on the nearest end.
        zoom = clamp(value, 0, parameters.getMaxZoom());
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * url and role are stored before connecting, so a failed connect can still be retried with
     * restartSession.
     */
    private void openSession(String url, BDRtmpSessionBasic.UserRole role) {
        sessionUrl = url;
        sessionRole = role;
        session = new BDRtmpSessionBasic(role);
        // Takes the listener current at open time; a listener set later does not reach this
        // session.
        session.setEventListener(sessionEventListener);
        try {
            session.setStreamingURL(url);
            session.createStream();
        } catch (RuntimeException e) {
            Log.e(TAG, "Connecting to " + url + " failed", e);
            // Dropped so stop and restart treat the stream as closed.
            session = null;
            OnSessionEventListener listener = sessionEventListener;
            if (listener != null) {
                listener.onError(ERROR_CONNECT);
            }
        }
    }

    /**
     * A no-op without a session. The reference is cleared even when destroyStream throws, so a
     * failed disconnect is reported once and not retried.
     */
    private void closeSession() {
        if (session == null) {
            return;
        }
        try {
            session.destroyStream();
        } catch (RuntimeException e) {
            Log.e(TAG, "Disconnecting failed", e);
            OnSessionEventListener listener = sessionEventListener;
            if (listener != null) {
                listener.onError(ERROR_DISCONNECT);
            }
        }
        session = null;
    }
}
