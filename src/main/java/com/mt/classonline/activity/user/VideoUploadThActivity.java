/*
 * Runs the screen for publishing a video: it gathers a title, description, cover image and topic
 * collection, then sends them as a new video, as a draft, or as an edit of an existing course.
 * Intent extras seed mediaId, resourceId, worksId and oldId. A non-empty oldId starts lookups for
 * the course record and its works ID, and once courseInfo is parsed, release and draft saving
 * switch to the modify request. Covers from the camera or gallery and picked videos arrive through
 * onActivityResult and upload on background threads. Those threads update the cover fields,
 * mediaId and resourceId that the later submit reads.
 */
package com.mt.classonline.activity.user;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import okhttp3.Call;
import okhttp3.MediaType;

import com.baidubce.BceClientConfiguration;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.vod.VodClient;
import com.baidubce.services.vod.model.GenerateMediaIdResponse;
import com.baidubce.services.vod.model.InternalCreateMediaRequest;
import com.baidubce.services.vod.model.InternalCreateMediaResponse;
import com.blankj.utilcode.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.adapter.VideoCollectionAdapter;
import com.mt.classonline.activity.user.mode.CourseInfo;
import com.mt.classonline.activity.user.mode.UploadToken;
import com.mt.classonline.activity.user.mode.VideoCollectionBase;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.FileUploader;
import com.mt.classonline.util.FileUtil;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.upload.FileUploadSession;
import com.mt.classonline.widget.a.VideoDraftDialog;
import com.mt.classonline.widget.view.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadThActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Requested together, under request code 1, when the cover button finds WRITE_EXTERNAL_STORAGE
     * missing. The cover flow returns right after asking, so the user taps the button again once
     * permission is granted.
     */
    private static String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Resolved once when the class loads. captureCover writes camera output straight into this
     * directory under a millisecond timestamp name.
     */
    public static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * Built only when a video is picked (request 123), from the session credentials in
     * uploadToken. uploadVideo uses it to apply for a media ID and then to start processing.
     */
    private VodClient vodClient;

    /**
     * Built next to vodClient from the same credentials and handed to FileUploadSession for the
     * raw file upload.
     */
    private BosClient bosClient;
    private TextView folderView;
    private RelativeLayout folderLayout;
    /**
     * Filled by the loadBrandList reply and null until then. Each time the dialog opens, it is
     * handed as it stands to a new adapter.
     */
    private List<VideoCollectionBase> collections;
    private RecyclerView recyclerView;
    /**
     * A new adapter is built each time the collection dialog opens. Its selectedIds are what the
     * Add button joins into topicType.
     */
    private VideoCollectionAdapter collectionAdapter;

    /**
     * Non-null only after parseCourseInfo maps a course for oldId. Its presence sends both release
     * and draft saving through modifyCourse instead of the add-video request.
     */
    private CourseInfo courseInfo;
    /**
     * Parsed from the course's start and end times. Each stays null when the server sends the
     * 1900-01-01 00:00 value or an empty string.
     */
    private Date startDate;
    private Date endDate;
    @BindView(R.id.cancel)
    ImageView cancel;
    @BindView(R.id.ed_video_detail)
    EditText ed_video_detail;
    @BindView(R.id.ed_video_tite)
    EditText ed_video_tite;
    /**
     * Supplies the access key ID, secret key and session token for the storage and VOD clients
     * when a video is picked.
     */
    UploadToken uploadToken;
    /**
     * Target path for the camera output, kept across the camera round trip so the request 2 result
     * knows which file to upload.
     */
    private String photoPath;
    /**
     * Either the first comma field of a successful cover upload message or the course's stored
     * picture. A new release is refused while it is null or empty.
     */
    private String coverPicture;
    /**
     * Either the part after ';' in the third comma field of the upload message, or the course's
     * stored domain. It is sent as PictureDomain.
     */
    private String coverPictureDomain;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.tv_topic_more)
    TextView tv_topic_more;
    @BindView(R.id.tv_video_fm)
    ImageView tv_video_fm;

    /**
     * Starts as the intent extra and is overwritten when loadWorksId gets a reply. Only
     * modifyCourse sends it.
     */
    private String worksId;

    /**
     * True after a cover upload reports code 0, or after an edited course already has a picture.
     */
    private boolean coverUploaded = false;
    /**
     * Sent as videourl. It starts as the intent extra and is then replaced by the course URL, by
     * the processed media ID, and finally by the ID that registerResource confirms.
     */
    private String mediaId = "";
    /**
     * Sent as ResourceID. It stays 0 until an intent extra, a course record or a registerResource
     * reply supplies a value.
     */
    private int resourceId = 0;
    /**
     * Set to "1" only when a draft is confirmed. modifyCourse sends it as submittype, so releasing
     * an existing course sends the empty string.
     */
    private String submitType = "";
    /**
     * Comma-joined IDs picked in the collection dialog, for example selections 3 and 7 give "3,7".
     * It stays empty until Add is pressed.
     */
    private String topicType = "";
    /**
     * ID of the course being edited. Null or empty means a brand-new video.
     */
    private String oldId = "";
    /**
     * Tells the response handlers whether to show draft or release messages. It is reset to false
     * after a failed or unparseable reply, so the next attempt reports its own kind of result.
     */
    private boolean savingDraft = false;
    /**
     * Set true only when registerResource parses its reply. It is cleared each time a new video
     * upload starts.
     */
    private boolean videoUploaded = false;
    /**
     * Stops a second video upload from starting while one is running. onActivityResult sets it and
     * the upload thread clears it.
     */
    private boolean uploadingVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_upload_th);
        // getStringExtra returns null for an absent extra, so mediaId can be null until a course
        // or an upload sets it.
        mediaId = getIntent().getStringExtra("uploadedMediaId");
        resourceId = getIntent().getIntExtra("resourceID", 0);
        worksId = getIntent().getStringExtra("worksId");
        oldId = getIntent().getStringExtra("oldId");

        // Both lookups are asynchronous. If release is pressed before the course reply is parsed,
        // courseInfo is still null and the new-video path is taken.
        if (oldId != null && !oldId.equals("")) {
            loadCourseInfo(oldId);
            loadWorksId(oldId, "69");
        }


        // ButterKnife fills the @BindView fields and wires the @OnClick ids to onClick.
        bindViews();

        folderView = findViewById(R.id.tv_folder);
        folderLayout = findViewById(R.id.rl_folder);
        // The folder label and its whole row both open the same collection dialog.
        setupFolderClicks();

        // Asks for page 1 with a page size of 12. The remaining arguments go through unchanged as
        // request fields.
        loadBrandList("12", "1", "", "", "1", "777", "0", "0");
    }

    /**
     * 加载品牌
     */
    public void loadBrandList(String pageSize, String pageIndex, String keys, String fldSort, String fldSortType, String isShow, String isCourse, String islist) {


        // LinkedHashMap keeps insertion order, so the body lists the fields in the order they are
        // put.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageIndex", pageIndex);
        map.put("Keys", keys);
        map.put("FldSort", fldSort);
        map.put("FldSortType", fldSortType);
        map.put("IsShow", isShow);
        map.put("IsCourse", isCourse);
        map.put("islist", islist);

        String body = DeviceInfo.toQueryString(map);


        // The fields travel in a text/plain body built from the map. The _method query parameter
        // names the server action.
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/ajax/VideoManage.BrandManage,VideoManage.ashx?_session=rw&_method=ReBrandList")
                .content(body).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {

                // An empty reply is ignored and leaves collections as it was.
                if (response.length() == 0) {
                    return;
                }
                // When handleForceLogout returns true, the reply has been handled as a logout and
                // nothing else is parsed.
                if (CommonUtils.handleForceLogout(response, VideoUploadThActivity.this)) {
                    return;
                }
                try {

                    // One character is cut from each end of the reply before JSON parsing. For
                    // example, a 20-character reply keeps the characters at indexes 1 to 18.
                    JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                    JSONArray jsonArray = jsonObject.getJSONArray("Detail");

                    Gson gson = new Gson();
                    // An empty Detail array keeps the earlier list instead of clearing it.
                    if (jsonArray.length() > 0) {
                        List<VideoCollectionBase> videoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VideoCollectionBase fav = gson.fromJson(jsonArray.get(i).toString(), VideoCollectionBase.class);
                            videoList.add(fav);
                        }

                        // The list is swapped in whole. A dialog that is already open keeps the
                        // adapter it was built with.
                        collections = videoList;

                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":获取视频信息失败");
                }
            }

            // Network errors are ignored, so the dialog later shows whatever collections holds,
            // which may be null.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Shows the collection list in a dialog. Add stores the ticked IDs in topicType and closes it;
     * Cancel closes it and leaves topicType unchanged.
     */
    public void showCollectionDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);


        // A failure while building the list is only logged, and the dialog still opens.
        try {
            initRecyclerView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The dialog is created before the button listeners are attached so that both listeners
        // can capture it and dismiss it.
        AlertDialog dialog = builder.create();
        dialog.show();

        TextView addButton = dialogView.findViewById(R.id.coll_add);
        TextView cancelButton = dialogView.findViewById(R.id.coll_cancel);

        // 设置按钮点击事件
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts a comma after every ID except the last. For example, IDs 4, 9 and 12 give
                // "4,9,12", and no selection gives "", which replaces any earlier choice.
                StringBuilder  idString=new StringBuilder();
                // 拼接选中的ID，以逗号分隔
                for (int i = 0; i < collectionAdapter.selectedIds.size(); i++) {
                    idString.append(collectionAdapter.selectedIds.get(i));
                    if (i < collectionAdapter.selectedIds.size() - 1) {
                        idString.append(",");
                    }
                }
                // modifyCourse sends the course's own topic type, so this selection only reaches
                // new videos and drafts.
                topicType = idString.toString();


                dialog.dismiss(); // 关闭对话框
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当用户点击取消按钮时，关闭对话框
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses collections as it is at the moment of the call, before or after the brand reply has
     * arrived.
     */
    public void initRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectionAdapter = new VideoCollectionAdapter(collections);
        // 初始化并设置 RecyclerView Adapter
        recyclerView.setAdapter(collectionAdapter);
    }


    protected void bindViews() {
        ButterKnife.bind(this);

    }

    public void setupFolderClicks() {
        folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollectionDialog();
            }
        });

        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollectionDialog();
            }
        });
    }

    @Override
    protected void onRestart() {
        // Runs the ButterKnife binding again before the normal restart handling.
        bindViews();
        super.onRestart();
    }

    /**
     * One handler serves all six bound ids. The storage permission is checked on every click, but
     * only the cover button uses the result.
     */
    @OnClick({R.id.cancel, R.id.release, R.id.replace_cover, R.id.saveDraft, R.id.tv_topic, R.id.tv_topic_more})
    @Override
    public void onClick(View view) {
        int checkResult = PackageManager.PERMISSION_GRANTED;
        int vid = view.getId();
        checkResult = ActivityCompat.checkSelfPermission(VideoUploadThActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        switch (vid) {
            case R.id.cancel:
                finish();
                break;
            case R.id.release: {
                // 必填项验证
                if (courseInfo != null) {

                    modifyCourse();
                } else {
                    // The title is trimmed only for this check, so a title of spaces alone is
                    // refused while the untrimmed text is what gets sent.
                    if (ed_video_tite.getText().toString().trim().isEmpty()) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_video_title));
                        return;
                    }
                    // A new video needs a cover, which is set by a successful cover upload.
                    if (coverPicture == null || coverPicture.isEmpty()) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_video_fale));
                        return;
                    }

                    releaseNewVideo();
                }
                break;

            }
            case R.id.replace_cover:
                // Without storage permission, all three permissions are requested and this click
                // ends there.
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(VideoUploadThActivity.this, requiredPermissions, 1);
                    return;
                }
                new ActionSheetDialog(VideoUploadThActivity.this).builder()
                        .setTitle("上传封面")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grav,
                                R.mipmap.icon_camera, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        captureCover();
                                    }
                                })
                        .addSheetItem("从本地上传照片", ActionSheetDialog.SheetItemColor.Grav,
                                R.mipmap.icon_cloud, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        pickCoverFromGallery();
                                    }
                                })
                        .show();

                break;

            case R.id.saveDraft:
                // The confirm handler sets submitType and savingDraft before sending, so both the
                // request and its reply messages follow the draft branch.
                new VideoDraftDialog(VideoUploadThActivity.this) {

                    @Override
                    public void onSureClick() {
                        super.onSureClick();
                        submitType = "1";
                        savingDraft = true;
                        if (courseInfo != null) {
                            modifyCourse();
                        } else {
                            saveDraftVideo();
                        }

                        // The draft box opens and this screen finishes as soon as the request is
                        // sent, without waiting for the server reply.
                        Intent intent = new Intent(VideoUploadThActivity.this, DraftBoxActivity.class);
                        startActivity(intent);
                        finish();
                    }


                }.show();
                break;
            case R.id.tv_topic:
                // Only the first character of the topic label is appended, and only when it is
                // '#'. For example, "#Cooking" appends "#". The cursor is then moved to the end.
                String topicText = ((TextView) findViewById(R.id.tv_topic)).getText().toString();
                String appended = "";
                if (topicText.startsWith("#")) {
                    appended = topicText.substring(0, 1);
                }
                ed_video_detail.setText(ed_video_detail.getText().toString() + appended);
                ed_video_detail.setSelection(ed_video_detail.getText().length());

                break;
            case R.id.tv_topic_more:
                Intent intent = new Intent(this, VideoTopicMoreActivity.class);
                // The chosen topic comes back as request code 100 in onActivityResult.
                startActivityForResult(intent, 100); // 使用startActivityForResult以便处理返回结果
                break;
            default:
                break;
        }
    }


    /**
     * Starts the camera with an output file in the external storage root, provided storage is
     * mounted. The path is kept in photoPath so the request 2 result can upload that file.
     */
    private void captureCover() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
            // For example, a timestamp of 1234 gives <root>/1234.png, so each capture gets a new
            // file.
            photoPath = externalStorageDir + File.separator + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File path = new File(externalStorageDir);
            // Creates the storage root if it is missing, before the camera is asked to write into
            // it.
            if (!path.exists()) {
                path.mkdirs();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            intent.putExtra("android.intent.extra.screenOrientation", "android.intent.extra.screenOrientation");
            startActivityForResult(intent, 2); // 采用ForResult打开
        } else {
            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":请确认已经插入SD卡");
        }

    }

    /**
     * Opens the system image picker. Its result returns as request code 1.
     */
    private void pickCoverFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1); // 打开系统相册
    }

    /**
     * Dispatches on the request code: 100 appends a chosen topic, 1 and 2 upload a cover, and 123
     * starts a video upload. Cancelled results and other codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The topic result is handled before the switch. Code 100 matches no case, so nothing
        // further runs for it.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // 从Intent中获取值
                String selectedTitle = data.getStringExtra("title");

                // The description is trimmed before the topic title is appended. For example,
                // "hello " plus "#fun" gives "hello#fun".
                ed_video_detail.setText(ed_video_detail.getText().toString().trim() + selectedTitle);
                ed_video_detail.setSelection(ed_video_detail.getText().length());
            }
        }
        switch (requestCode) {
            case 1: //相册选照片
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String picturePath = null;
                    // API19 之后无法直接用uri获得文件地址
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // KitKat and later resolve the content URI through FileUtil. Older
                        // versions read the file path from the MediaStore DATA column.
                        picturePath = FileUtil.getPath(this, uri);
                    } else {
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                                picturePath = cursor.getString(columnIndex);
                            }
                        }
                    }

                    // The upload runs only when a path was found. Otherwise the pick is dropped
                    // without a message.
                    if (!TextUtils.isEmpty(picturePath)) {
                        uploadCover(picturePath);
                    }
                }
                break;
            case 2: //拍摄照片
                if (resultCode == RESULT_OK) {
                    // Uploads the file at the path that was set before the camera was launched.
                    uploadCover(photoPath);
                }
                break;
            // A picked video is resolved to a file path the same way as a gallery photo, then
            // uploaded.
            case 123:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String mediaPath = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 4.4及以上系统使用这个方法获取路径
                        mediaPath = FileUtil.getPath(this, uri);
                    } else {
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                            mediaPath = cursor.getString(columnIndex);
                        }
                        // The cursor is closed whether or not it had a row.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // The flags are set here on the UI thread before the worker starts. A second
                    // pick that arrives while the first upload runs is refused with the error
                    // toast.
                    if (!TextUtils.isEmpty(mediaPath) && !uploadingVideo) {
                        uploadingVideo = true;
                        videoUploaded = false;
                        // The same temporary session credentials go into both configurations, so
                        // the VOD and storage clients act under one session.
                        DefaultBceSessionCredentials sessionCredentials = new DefaultBceSessionCredentials(
                                uploadToken.getAccessKeyId(),
                                uploadToken.getSecretAccessKey(), uploadToken.getSessionToken());

                        BceClientConfiguration clientConfiguration = new BceClientConfiguration();
                        clientConfiguration.withCredentials(sessionCredentials);

                        BosClientConfiguration configuration = new BosClientConfiguration();
                        configuration.withCredentials(sessionCredentials);

                        // Both clients are rebuilt for every upload and replace any from an
                        // earlier one.
                        vodClient = new VodClient(clientConfiguration);
                        bosClient = new BosClient(configuration);
                        uploadVideo(mediaPath);
                    } else {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_bbs_error));
                    }

                }
                break;
        }
    }

    /**
     * Uploads the cover on a new thread. Results come through onUploadResult, which acts on code 0
     * (success) and code 1 (failure) and on no other code. Every UI change is posted back with
     * runOnUiThread.
     */
    private void uploadCover(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUploader uploader = new FileUploader() {
                        @Override
                        protected void onUploadResult(int code, String message) {
                            // The success message is split on commas: field 0 becomes the picture,
                            // and the part of field 2 after ';' becomes the domain. For example,
                            // "a.png,x,d;img" gives coverPicture "a.png" and coverPictureDomain
                            // "img".
                            if (code == 0) {
                                coverUploaded = true;
                                String[] msgs = message.split(",");
                                coverPicture = msgs[0];
                                String domainStr = msgs[2];
                                coverPictureDomain = domainStr.split(";")[1];
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        LoadingDialog.dismiss();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_coversuccess));
                                        // The preview loads the local file rather than the
                                        // uploaded copy.
                                        Glide.with(VideoUploadThActivity.this).load(path).into(tv_video_fm);
                                    }
                                });
                            } else if (code == 1) {
                                coverUploaded = false;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        LoadingDialog.dismiss();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_covererror));
                                    }
                                });
                            }
                        }
                    };
                    // The loading dialog is posted before the upload call, so it is queued ahead
                    // of the dismiss posts made by the result handler.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(VideoUploadThActivity.this, "封面上传中,请稍等…");
                        }
                    });
                    // Runs on this worker thread, which keeps the network call off the UI thread.
                    uploader.uploadFile(new File(path), AppConfig.uploadUrl);
                } catch (Exception e) {
                    // Any exception thrown by the upload call is reported the same way as a failed
                    // upload: the dialog is dismissed and an error toast is shown.
                    coverUploaded = false;
                    LogUtils.e(e);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            LoadingDialog.dismiss();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_covererror));
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * 发布视频
     */
    private void releaseNewVideo() {
        // Sends the form as a new published video. It matches saveDraftVideo field for field
        // except that submittype is empty here.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("Title", ed_video_tite.getText().toString());
        map.put("Picture", coverPicture);
        map.put("PictureDomain", coverPictureDomain);
        map.put("Remark", ed_video_detail.getText().toString());
        // resourceId and mediaId hold the intent extras unless an edited course or a finished
        // video upload has replaced them.
        map.put("ResourceID", resourceId);
        map.put("topictype", topicType);
        map.put("videourl", mediaId);
        map.put("videotype", "0");

        map.put("Tags", "");
        map.put("submittype", "");

        String body = DeviceInfo.toQueryString(map);


        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=AddVideo")
                .content(body).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.toString();
            }

            @Override
            public void onResponse(String response) {

                if (response.length() == 0) {
                    return;
                }
                if (CommonUtils.handleForceLogout(response, VideoUploadThActivity.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                    JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                    // Success is read from the first Detail entry. Any value above 0 counts as
                    // success, and 0 or below counts as failure.
                    int SuccessID = jsonArray.getJSONObject(0).getInt("Success");

                    if (SuccessID > 0) {


                        // On success, a release opens ReleaseActivity and closes this screen,
                        // while a draft only closes it.
                        if (savingDraft) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.save_course_success));
                        } else {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_course_success));
                            Intent intent = new Intent(VideoUploadThActivity.this, ReleaseActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        finish();
                    } else {
                        if (savingDraft) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.save_course_fail));
                        } else {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_course_fail));
                        }
                        // Clearing the flag means a later attempt reports its own result, not a
                        // draft result.
                        savingDraft = false;
                    }
                } catch (JSONException e) {
                    if (savingDraft) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.save_course_fail));
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_course_fail));
                    }
                    savingDraft = false;
                }

            }
        });
    }

    /**
     * 草稿视频
     */
    private void saveDraftVideo() {
        // Called only from the draft dialog, after savingDraft has been set, so its reply takes
        // the draft messages.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("Title", ed_video_tite.getText().toString());
        map.put("Picture", coverPicture);
        map.put("PictureDomain", coverPictureDomain);
        map.put("Remark", ed_video_detail.getText().toString());
        map.put("ResourceID", resourceId);
        map.put("topictype", topicType);
        map.put("videourl", mediaId);
        map.put("videotype", "0");

        map.put("Tags", "");
        // "1" here, against "" for a release, is what marks the record as a draft.
        map.put("submittype", "1");

        String body = DeviceInfo.toQueryString(map);


        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=AddVideo")
                .content(body).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.toString();
            }

            @Override
            public void onResponse(String response) {

                if (response.length() == 0) {
                    return;
                }
                if (CommonUtils.handleForceLogout(response, VideoUploadThActivity.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                    JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                    int SuccessID = jsonArray.getJSONObject(0).getInt("Success");

                    if (SuccessID > 0) {


                        if (savingDraft) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.save_course_success));
                        } else {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_course_success));
                            Intent intent = new Intent(VideoUploadThActivity.this, ReleaseActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        finish();
                    } else {
                        if (savingDraft) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.save_course_fail));
                        } else {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_course_fail));
                        }
                        savingDraft = false;
                    }
                } catch (JSONException e) {
                    if (savingDraft) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.save_course_fail));
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_course_fail));
                    }
                    savingDraft = false;
                }

            }
        });
    }


    /**
     * 修改已有课程
     */
    private void modifyCourse() {

        // Rebuilds the whole course record for the edit request. Title, remark and cover come from
        // the form, the video references from this screen's state, and every other field is copied
        // back from courseInfo. Both callers check that courseInfo is set first.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", oldId);
        map.put("Title", ed_video_tite.getText().toString());
        map.put("Picture", coverPicture);
        map.put("PictureDomain", coverPictureDomain);
        map.put("Remark", ed_video_detail.getText().toString());
        map.put("Deital", courseInfo.getDetail());
        map.put("IsToll", courseInfo.getIsToll());
        map.put("Price", courseInfo.getPrice());
        map.put("StartTime", courseInfo.getStartTime());
        map.put("EndTime", courseInfo.getEndTime());
        map.put("StopTime", courseInfo.getStopTime());
        map.put("ClassID", courseInfo.getClassID());
        map.put("SClassID", courseInfo.getSClassID());
        map.put("SSClassID", courseInfo.getSSClassID());
        map.put("CurriculumType", courseInfo.getCurriculumType());
        map.put("ResourceID", resourceId);
        map.put("topictype", courseInfo.getTopicType());
        map.put("videourl", mediaId);
        map.put("videotype", "0");

        // Empty for a release and "1" for a draft save.
        map.put("submittype", submitType);
        map.put("sysbrand", courseInfo.getSysBrandID());
        map.put("attributeclassid", courseInfo.getAttributeID());
        map.put("presenter", courseInfo.getPresenter());
        map.put("brandname", courseInfo.getBrandName());
        map.put("roommanagername", courseInfo.getRoomManagerName());
        map.put("roomAssistant", courseInfo.getRoomAssistant());
        map.put("roomAssistantname", courseInfo.getRoomAssistantName());
        map.put("communicationgroup", courseInfo.getCommunicationGroup());
        map.put("IsOriginal", courseInfo.getIsOriginal());
        map.put("ActivityID", courseInfo.getActivityID());
        map.put("Reward", courseInfo.getReward());
        map.put("ProductsUrl", courseInfo.getProductsUrl());
        map.put("IsDetailedCourse", courseInfo.getIsDetailedCourse());
        map.put("CreateTime", courseInfo.getCreateTime());
        // This may still be the intent value if the loadWorksId reply has not arrived.
        map.put("worksid", worksId);
        map.put("oldisshow", 0);

        String body = DeviceInfo.toQueryString(map);


        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/ajax/VideoManage.CurriculumManage,VideoManage.ashx?_session=r&_method=ModNewCurriculum")
                .content(body).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Unlike the add requests, a network error here is shown to the user.
                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_course_fail));
            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    return;
                }
                if (CommonUtils.handleForceLogout(response, VideoUploadThActivity.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                    JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                    int SuccessID = jsonArray.getJSONObject(0).getInt("Success");

                    // On success only this screen closes. In the draft flow, the draft box was
                    // already opened before the request went out.
                    if (SuccessID > 0) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_course_success));
                        finish();
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_course_fail));
                    }
                } catch (JSONException e) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_course_fail));
                }

            }
        });
    }

    /**
     * 获取作品ID
     */
    private void loadWorksId(String objectId, String objectType) {

        // Looks up the works record for the given object ID and type, and stores it in worksId for
        // modifyCourse.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ObjectID", objectId);
        map.put("ObjectType", objectType);

        String body = DeviceInfo.toQueryString(map);


        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=ReMTSP_WorksInfoByModuleID")
                .content(body).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    return;
                }
                if (CommonUtils.handleForceLogout(response, VideoUploadThActivity.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                    JSONArray jsonArray = jsonObject.getJSONArray("Detail");

                    // The first Detail entry is taken as the works ID, as a string. For example,
                    // [512] gives "512". An empty array throws JSONException and shows the error
                    // toast.
                    worksId = jsonArray.get(0).toString();
                } catch (JSONException e) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":获取视频信息失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Fetches the course record for oldId. The trimmed reply is handed to parseCourseInfo; network
     * errors are ignored.
     */
    private void loadCourseInfo(String oldId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", oldId);
        String body = DeviceInfo.toQueryString(map);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetCurriculumInfo")
                .content(body).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {

                if (response.length() == 0) {
                    return;
                }
                if (CommonUtils.handleForceLogout(response, VideoUploadThActivity.this)) {
                    return;
                }
                // The outer characters are removed here. parseCourseInfo then unescapes quotes
                // before parsing the rest.
                String data = response.substring(1, response.length() - 1);
                parseCourseInfo(data);
            }

            @Override
            public void onError(Call call, Exception e) {
            }

        });

    }

    /**
     * 解析课程
     */
    private void parseCourseInfo(String json) {
        try {
            // The regex matches one backslash followed by one quote and replaces the pair with a
            // plain quote, so that escaped JSON inside the reply can be parsed.
            json = json.replaceAll("\\\\\\\"", "\"");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Detail");
            Gson gson = new Gson();
            // Only the first Detail entry is mapped onto CourseInfo.
            courseInfo = gson.fromJson(jsonArray.get(0).toString(), CourseInfo.class);
            // Times are parsed with the year-month-day hour:minute pattern. Text that does not fit
            // throws and takes the failure path below.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            // The 1900-01-01 00:00 value and the empty string are both treated as "no time set".
            if ("1900-01-01 00:00".equals(courseInfo.getStartTime()) || TextUtils.isEmpty(courseInfo.getStartTime())) {
                startDate = null;
            } else {
                startDate = df.parse(courseInfo.getStartTime());

            }
            if ("1900-01-01 00:00".equals(courseInfo.getEndTime()) || TextUtils.isEmpty(courseInfo.getEndTime())) {
                endDate = null;
            } else {
                endDate = df.parse(courseInfo.getEndTime());

            }
            // The form is filled only after both dates have parsed.
            fillCourseForm();
        } catch (Exception e) {
            // Any failure from JSON, Gson or date parsing closes the screen. courseInfo may
            // already be set at that point.
            finish();
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":获取课程信息失败");
        }
    }

    /**
     * 填写字段
     */
    private void fillCourseForm() {
        // A literal "null" string is treated like a missing value. The placeholder image is shown
        // and the cover fields are left unset.
        if (TextUtils.isEmpty(courseInfo.getPictureDomain()) || TextUtils.isEmpty(courseInfo.getPicture()) || "null".equals(courseInfo.getPictureDomain()) || "null".equals(courseInfo.getPicture())) {


            Glide.with(this).load(R.drawable.no_img).into(tv_video_fm);
            coverUploaded = false;
        } else {
            // The URL is http, then the stored domain as a subdomain of AppConfig.imageDomain,
            // then the picture as the path.
            String picURL = "http://" + courseInfo.getPictureDomain() + "." + AppConfig.imageDomain + "/" + courseInfo.getPicture();
            Glide.with(this).load(picURL).into(tv_video_fm);
            // Copying these into the cover fields lets an edit resend the existing cover
            // unchanged.
            coverPictureDomain = courseInfo.getPictureDomain();
            coverPicture = courseInfo.getPicture();
            coverUploaded = true;
        }

        ed_video_tite.setText(courseInfo.getTitle());
        ed_video_detail.setText(courseInfo.getRemark());


        // A non-numeric ResourceID throws before the URL is read. In that case both resourceId and
        // mediaId keep their earlier values.
        try {
            resourceId = Integer.parseInt(courseInfo.getResourceID());
            mediaId = courseInfo.getURL();

        } catch (Exception e) {
        }
    }


    /**
     * 上传视频
     */
    public void uploadVideo(final String path) {
        // Uploads the video on a new thread in three steps: apply for a media ID, upload the file
        // to the returned bucket and key, then ask VOD to process it and register the result.
        // vodClient and bosClient must be built first, as onActivityResult does.
        new Thread() {
            @Override
            public void run() {

                try {

                    File mediaFile = new File(path);
                    if (!mediaFile.exists()) {
                        throw new FileNotFoundException("The media file " + mediaFile.getAbsolutePath() +
                                " doesn't exist!");
                    }

                    //从媒体文件名中解析媒体格式, 以.为分隔符的最后部分, 如.mp4
                    String mediaTitle = mediaFile.getName();
                    // The extension comes from the file name, for example from "clip.mp4", and
                    // tells VOD the source format.
                    String sourceExtension = com.blankj.utilcode.utils.FileUtils.getFileExtension(mediaTitle);

                    // applyMedia reserves a media ID together with the bucket and key that the
                    // source file must be uploaded to.
                    GenerateMediaIdResponse generateMediaIdResponse = vodClient.applyMedia();
                    String sourceKey = generateMediaIdResponse.getSourceKey();
                    // This local variable shadows the field. The field is written only after
                    // processing, through the explicit VideoUploadThActivity.this.
                    String mediaId = generateMediaIdResponse.getMediaId();
                    String sourceBucket = generateMediaIdResponse.getSourceBucket();

                    //1.upload media source file
                    FileUploadSession uploadSession = new FileUploadSession(bosClient) {
                        @Override
                        protected void onProgressUpload(long partNumber, long dataSize) {
                        }
                    };
                    // Joins the site code and the saved user ID with '|'. For example, site S1 and
                    // user 42 give "S1|42". The result is sent to VOD as the description and
                    // passed to registerResource.
                    String description = AppConfig.siteCode + "|" + App.getPrefs().getString("userID");
                    // upload returns false on failure. In that case no processing or registration
                    // happens.
                    if (uploadSession.upload(mediaFile, sourceBucket, sourceKey)) {
                        //2.1 begin to process media due to upload successful
                        InternalCreateMediaRequest processMediaRequest = new InternalCreateMediaRequest()
                                .withMediaId(mediaId)
                                .withTitle(mediaTitle)
                                .withDescription(description)
                                .withSourceExtension(sourceExtension);
                        InternalCreateMediaResponse processMediaResponse = vodClient.processMedia(processMediaRequest);
                        VideoUploadThActivity.this.mediaId = processMediaResponse.getMediaId();
                        // The guard is cleared here, before the resource is registered, and again
                        // when the thread ends, whether the upload worked or not.
                        uploadingVideo = false;
                        // The request is started from this worker thread. Its callback later sets
                        // videoUploaded, sets mediaId again and stores resourceId.
                        registerResource(VideoUploadThActivity.this.mediaId, description, mediaFile.length());

                    } else {
                        //2.2 upload failed due to some reason (e.g. network issue)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } catch (Throwable e) {

                    // Failures, including a missing file, are only printed and the user sees no
                    // message. The finally block still clears uploadingVideo so that another pick
                    // can start.
                    e.printStackTrace();
                } finally {
                    uploadingVideo = false;
                }
            }
        }.start();
    }


    /**
     * Registers the processed media as a resource, sending its size in bytes. The Success value in
     * the reply becomes resourceId, which release and edit then send as ResourceID.
     */
    private void registerResource(String medieId, String description, long size) {
        Map<String, Object> map = new LinkedHashMap<>();

        map.put("MediaURL", medieId);
        map.put("TypeID", "0");
        map.put("Size", size);

        String body = DeviceInfo.toQueryString(map);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/VideoManage/ajax/VideoManage.ResourceManage,VideoManage.ashx?_session=rw&_method=AddResource")
                .content(body).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {

                if (response.length() == 0) {
                    return;
                }
                if (CommonUtils.handleForceLogout(response, VideoUploadThActivity.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                    JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                    int SuccessID = jsonArray.getJSONObject(0).getInt("Success");
                    // The success toast and the state updates run for any reply that parses,
                    // including one whose Success is 0 or below.
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_uploads_success));
                    videoUploaded = true;
                    // Sets mediaId to the same ID again, for the case where the field changed
                    // while the request was running.
                    mediaId = medieId;
                    resourceId = SuccessID;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }
}
