/*
 * Records or picks one video, uploads it to Baidu VOD, registers it on the site and then opens the
 * video form, all on top of the tab shell it inherits. The camera and the recorder are opened and
 * freed across onResume, onPause and the click handlers. The fields camera, recorder, video,
 * recorded and uploading are the shared state that decides which action each click may take. The
 * upload runs in three steps: a token request, then media creation and the BOS upload on a worker
 * thread, then a resource registration whose id goes to VideoUploadThActivity. Each server call
 * goes through post, and each failure path clears the uploading flag.
 */
package com.mt.classonline.activity.user;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.baidubce.BceClientConfiguration;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.vod.VodClient;
import com.baidubce.services.vod.model.GenerateMediaIdResponse;
import com.baidubce.services.vod.model.InternalCreateMediaRequest;
import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.UploadToken;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.FileUtil;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.upload.FileUploadSession;
import com.mt.classonline.widget.view.CustomHorizontalProgresWithNum;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * The third tab (总控台) of the web shells' tab bar: the site's master control page in a WebView,
 * with the same five tabs as its siblings, and over it the video recorder: the camera's preview,
 * recording with its time (the tabs and the album bar hidden meanwhile), the other camera, a video
 * from the album, deleting the video, and next: the video uploaded to Baidu VOD with its progress,
 * then the video form (VideoUploadThActivity) with its media and resource. Like ReleaseActivity it
 * needs a stored user id, else it sends the user to sign in.
 */
public class MasterControlActivity extends WeboneActivity {
    /**
     * Request code for the album picker; onActivityResult acts only on results tagged with it.
     */
    private static final int REQUEST_VIDEO = 7;
    /**
     * All three must be held before the camera opens on resume or a recording starts; a partial
     * grant counts as none.
     */
    private static final String[] RECORD_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BindView(R.id.ll_Relativelayout)
    RelativeLayout ll_Relativelayout;
    @BindView(R.id.textureview)
    TextureView mTextureView;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.video_start)
    View video_start;
    @BindView(R.id.video_end)
    View video_end;
    @BindView(R.id.container_file_album)
    RelativeLayout container_file_album;
    @BindView(R.id.ll_masterBottom2)
    LinearLayout ll_masterBottom2;
    @BindView(R.id.container_del)
    RelativeLayout container_del;
    @BindView(R.id.container_next)
    RelativeLayout container_next;
    @BindView(R.id.vv_video)
    VideoView vv_video;
    @BindView(R.id.chp_upload)
    CustomHorizontalProgresWithNum chp_upload;
    @BindView(R.id.video_living_btn)
    TextView video_living_btn;
    @BindView(R.id.tag_uploading)
    TextView tag_uploading;

    /**
     * Null whenever no preview is running; openCamera returns early when it is set and
     * releaseCamera checks it, so calling either twice does nothing extra.
     */
    private Camera camera;
    /**
     * Index passed to Camera.open; it starts at 0 and the reverse button cycles it modulo the
     * device's camera count.
     */
    private int cameraId;
    /**
     * Non-null only while recording; while it is set, a second start and a camera switch are
     * refused.
     */
    private MediaRecorder recorder;
    /** The video recorded or picked, and whether the recorder made it (only such a file is deleted). */
    private File video;
    private boolean recorded;
    /**
     * Elapsed recording time shown by tick; reset to 0 at each start.
     */
    private int seconds;
    /**
     * True from the token request until the resource is registered or a step fails; while it is
     * set, picking, deleting, recording and a second upload are refused.
     */
    private boolean uploading;
    /**
     * Created on the main thread, so tick runs there; stopRecording removes tick from it.
     */
    private final Handler clock = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The time is shown before the increment, so the first run shows 00:00; for example,
            // seconds 75 shows 01:15. The runnable then reposts itself every second until it is
            // removed.
            tv_time.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            seconds++;
            clock.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_control;
    }

    /** With no stored user id the user is sent to sign in and this screen closes unloaded. */
    @Override
    public void loadPage() {
        if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            startActivity(new Intent(this, ThirdLoginActivity.class));
            finish();
            return;
        }
        currentUrl = "https://app.example/VideoManage/?MasterControl";
        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera reopens only when no video is held, so returning from the album or the video
        // form leaves the chosen video showing. Without the permissions nothing opens until the
        // start button asks for them.
        if (camera == null && video == null && PermissionHelper.hasPermissions(this, RECORD_PERMISSIONS)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The recorder holds the unlocked camera, so it is stopped first. stopRecording also frees
        // the camera and may reopen it for the preview, and releaseCamera then closes it again.
        stopRecording();
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_start:
                // The result map is not read; the callback asks hasPermissions again, so recording
                // starts only when all three permissions are held.
                PermissionHelper.with(this).permissions(RECORD_PERMISSIONS).request((Map<String, PermissionState> result) -> {
                    if (PermissionHelper.hasPermissions(this, RECORD_PERMISSIONS)) {
                        startRecording();
                    } else {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":录制视频需要相机、麦克风和存储权限");
                    }
                });
                break;
            case R.id.video_end:
                stopRecording();
                break;
            case R.id.reverse:
                // Switching is refused while recording because the recorder owns the current
                // camera. With two cameras, id 0 becomes 1 and 1 becomes 0.
                if (recorder == null && Camera.getNumberOfCameras() > 1) {
                    cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                    // The camera is swapped only if one is open; otherwise the new id takes effect
                    // at the next openCamera.
                    if (camera != null) {
                        releaseCamera();
                        openCamera();
                    }
                }
                break;
            case R.id.container_file_album:
                if (!uploading) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*")
                            .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_VIDEO);
                }
                break;
            case R.id.container_del:
                if (video != null && !uploading) {
                    // A picked file belongs to the album and is only forgotten, never deleted.
                    if (recorded) {
                        video.delete();
                    }
                    video = null;
                    vv_video.stopPlayback();
                    vv_video.setVisibility(View.GONE);
                    chp_upload.setVisibility(View.GONE);
                    tv_time.setText("");
                    // Returns to the live preview once no video is held.
                    if (PermissionHelper.hasPermissions(this, RECORD_PERMISSIONS)) {
                        openCamera();
                    }
                }
                break;
            case R.id.container_next:
                if (video == null) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":请先录制或选择视频");
                } else if (uploading) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_ing));
                } else {
                    upload();
                }
                break;
            case R.id.video_living_btn:
                // Forwards to the shell's handler as if the view ll_4 had been tapped.
                super.onClick(findViewById(R.id.ll_4));
                break;
            default:
                super.onClick(view);
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // On any exception the camera field goes back to null and a toast is shown; callers
            // such as startRecording test it for null to learn whether opening worked.
            camera = Camera.open(cameraId);
            // If the TextureView's surface is not ready yet, the preview starts without a target
            // texture.
            if (mTextureView.isAvailable()) {
                camera.setPreviewTexture(mTextureView.getSurfaceTexture());
            }
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":无法打开相机");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecording() {
        // Refused while a recording or an upload is already running.
        if (recorder != null || uploading) {
            return;
        }
        vv_video.stopPlayback();
        vv_video.setVisibility(View.GONE);
        // openCamera returns at once if a preview is already running; a null camera afterwards
        // means it could not open.
        openCamera();
        if (camera == null) {
            return;
        }
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4");
        try {
            // MediaRecorder can take the camera only once it is unlocked. The source, format,
            // encoder and output calls follow the order MediaRecorder requires, with prepare
            // before start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the recorder and the camera are both freed and any previous video stays
            // in place.
            recorder.release();
            recorder = null;
            releaseCamera();
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":无法打开相机");
            return;
        }
        // The previous recording is deleted only after the new one has started, so a failed start
        // keeps it.
        if (video != null && recorded) {
            video.delete();
        }
        video = file;
        recorded = true;
        chp_upload.setVisibility(View.GONE);
        seconds = 0;
        // Runs the first tick at once to show 00:00 and schedule the next.
        tick.run();
        showRecording(true);
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        // The timer stops first, so the shown time freezes at the last counted second.
        clock.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before anything was recorded: there is no video.
            video.delete();
        }
        // The recorder and then the camera are released in both outcomes, before the result is
        // shown.
        recorder.release();
        recorder = null;
        releaseCamera();
        showRecording(false);
        // A file that still exists is played back. A deleted file means nothing was recorded, so
        // the state returns to the live preview.
        if (video.exists()) {
            showVideo(video);
        } else {
            video = null;
            openCamera();
        }
    }

    private void showRecording(boolean recording) {
        video_start.setVisibility(recording ? View.GONE : View.VISIBLE);
        video_end.setVisibility(recording ? View.VISIBLE : View.GONE);
        // Hides ll_masterBottom2 and ll_Relativelayout during recording and swaps the start button
        // for the stop button.
        ll_masterBottom2.setVisibility(recording ? View.GONE : View.VISIBLE);
        ll_Relativelayout.setVisibility(recording ? View.GONE : View.VISIBLE);
    }

    /** Shows the video recorded or picked, playing, in place of the camera's preview. */
    private void showVideo(File file) {
        // Frees the camera so the preview no longer holds it while the video plays.
        releaseCamera();
        vv_video.setVisibility(View.VISIBLE);
        vv_video.setVideoPath(file.getPath());
        vv_video.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless it is the album request, the user confirmed and data came back.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null) {
            // The content Uri is turned into a file path; an empty path or one that is not a
            // regular file stops here and the old video is kept.
            String path = FileUtil.getPath(this, data.getData());
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_bbs_error));
                return;
            }
            // Only a recorded previous video is deleted before the picked one replaces it.
            if (video != null && recorded) {
                video.delete();
            }
            video = new File(path);
            // A false flag marks the file as the album's, so deleting it or starting a new
            // recording leaves it on disk.
            recorded = false;
            tv_time.setText("");
            chp_upload.setVisibility(View.GONE);
            showVideo(video);
        }
    }

    /** The upload token, then the video to Baidu VOD on a thread, then its resource. */
    private void upload() {
        // The flag is set before the token request, so further clicks are refused at once.
        setUploading(true);
        chp_upload.setProgress(0);
        post("GetToken", "", json -> {
            try {
                // A reply carrying Detail is a refusal, not a token: Success -1 maps to
                // R.string.no_login and any other value to R.string.over_om.
                if (new JSONObject(json).has("Detail")) {
                    int refused = new JSONObject(json).getJSONArray("Detail").getJSONObject(0).getInt("Success");
                    uploadFailed(getString(refused == -1 ? R.string.no_login : R.string.over_om));
                    return;
                }
            } catch (Exception e) {
                uploadFailed(getString(R.string.upload_fail));
                return;
            }
            // Any other reply is read as the token; video is copied to a local so the worker keeps
            // the same file even if the field changes.
            final UploadToken token = new Gson().fromJson(json, UploadToken.class);
            final File file = video;
            // The Baidu SDK calls block, so they run on a new thread and hand results back through
            // runOnUiThread.
            new Thread(() -> uploadToVod(token, file)).start();
        });
    }

    private void uploadToVod(UploadToken token, File file) {
        try {
            DefaultBceSessionCredentials credentials = new DefaultBceSessionCredentials(
                    token.getAccessKeyId(), token.getSecretAccessKey(), token.getSessionToken());
            BceClientConfiguration vodConfig = new BceClientConfiguration();
            // Both endpoints go through HttpClient.serverUrl, and the VOD and BOS clients share
            // the token's session credentials.
            vodConfig.withCredentials(credentials).withEndpoint(HttpClient.serverUrl("http://vod.bj.baidubce.com"));
            BosClientConfiguration bosConfig = new BosClientConfiguration();
            bosConfig.withCredentials(credentials).withEndpoint(HttpClient.serverUrl("http://bj.bcebos.com"));
            bosConfig.setPathStyleAccessEnable(true);
            VodClient vodClient = new VodClient(vodConfig);
            // applyMedia reserves a media id together with the bucket and key the file must be
            // stored under.
            GenerateMediaIdResponse media = vodClient.applyMedia();
            boolean stored = new FileUploadSession(new BosClient(bosConfig)) {
                @Override
                protected void onProgressUpload(long sent, long total) {
                    // Percent of bytes sent, where max(1, total) avoids a division by zero for an
                    // empty file; for example, 512 of 2048 bytes gives 25.
                    chp_upload.setProgress((int) (sent * 100 / Math.max(1, total)));
                }
            }.upload(file, media.getSourceBucket(), media.getSourceKey());
            // A failed store ends here without processMedia being called.
            if (!stored) {
                runOnUiThread(() -> uploadFailed(getString(R.string.upload_fail)));
                return;
            }
            String name = file.getName();
            // The file name becomes the title and the text after its last dot becomes the
            // extension, so clip.mp4 gives mp4; a name with no dot gives the whole name, since
            // lastIndexOf returns -1. The description joins the site code and the user id with a
            // bar.
            final String mediaId = vodClient.processMedia(new InternalCreateMediaRequest().withMediaId(media.getMediaId())
                    .withTitle(name).withDescription(AppConfig.siteCode + "|" + App.getPrefs().getString("userID"))
                    .withSourceExtension(name.substring(name.lastIndexOf('.') + 1))).getMediaId();
            // Only the media id and the file size cross back to the UI thread.
            runOnUiThread(() -> addResource(mediaId, file.length()));
        } catch (Exception e) {
            runOnUiThread(() -> uploadFailed(getString(R.string.upload_fail)));
        }
    }

    /** Registers the uploaded media as a resource, then goes on to the video form with both. */
    private void addResource(final String mediaId, long size) {
        // LinkedHashMap iterates in insertion order, so toQueryString sees MediaURL, TypeID and
        // Size in that order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("MediaURL", mediaId);
        map.put("TypeID", "0");
        map.put("Size", size);
        post("AddResource", DeviceInfo.toQueryString(map), json -> {
            // resourceId stays 0 when the reply cannot be read, so an unreadable reply or a
            // non-positive Success both count as failure.
            int resourceId = 0;
            try {
                resourceId = new JSONObject(json).getJSONArray("Detail").getJSONObject(0).getInt("Success");
            } catch (Exception e) {
                // Read as no resource.
            }
            if (resourceId <= 0) {
                uploadFailed(getString(R.string.upload_fail));
                return;
            }
            // The flag is cleared before the form opens. The video field is kept, so on return the
            // camera does not reopen over it.
            setUploading(false);
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_uploads_success));
            startActivity(new Intent(MasterControlActivity.this, VideoUploadThActivity.class)
                    .putExtra("uploadedMediaId", mediaId).putExtra("resourceID", resourceId));
        });
    }

    /** A resource call; its reply, unwrapped, goes on unless empty or a forced logout. */
    private void post(String method, String body, final Consumer<String> reply) {
        // Every call shares this endpoint: method selects the server method through _method, and
        // the body is sent as plain text.
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/VideoManage/ajax/VideoManage.ResourceManage,VideoManage.ashx?_session=rw&_method=" + method)
                .content(body).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network error at any step fails the whole upload.
                uploadFailed(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {
                // An empty reply, or one for which handleForceLogout returns true, ends the upload
                // with no message.
                if (response.length() == 0 || CommonUtils.handleForceLogout(response, MasterControlActivity.this)) {
                    setUploading(false);
                } else {
                    // The first and last characters are stripped before the reply is passed on;
                    // for example, a reply of length 10 yields the 8 characters between them.
                    reply.accept(response.substring(1, response.length() - 1));
                }
            }
        });
    }

    private void setUploading(boolean uploading) {
        this.uploading = uploading;
        // The progress bar is shown whether the flag is set or cleared, so a finished or failed
        // upload leaves its last percentage visible.
        tag_uploading.setVisibility(uploading ? View.VISIBLE : View.GONE);
        chp_upload.setVisibility(View.VISIBLE);
    }

    /**
     * Every failure toast carries the app title as a prefix, like the other messages here.
     */
    private void uploadFailed(String message) {
        setUploading(false);
        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + message);
    }
}
