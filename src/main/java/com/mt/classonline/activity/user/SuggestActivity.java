/*
 * Lets the user send a text suggestion with an optional screenshot. Tapping the add or change
 * control first checks storage permission, then offers a camera capture (request code 2) or a
 * gallery pick (request code 1). onActivityResult turns either result into a file path and hands
 * it to uploadImage, which uploads on a background thread and stores the returned picId and
 * picDomain. Submitting posts the trimmed text with those two fields, which stay empty strings if
 * nothing was uploaded. The uploadOk flag is shared between the upload callback and the submit
 * handler and blocks submission after a failed upload.
 */
package com.mt.classonline.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.blankj.utilcode.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.FileUploader;
import com.mt.classonline.util.FileUtil;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.ActionSheetDialog;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseUserActivity implements View.OnClickListener{
    @BindView(R.id.iv_add_cover)
    ImageView iv_add_cover;
    @BindView(R.id.et_course_description)
    EditText et_course_description;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_change)
    TextView tv_change;
    /**
     * Target file for the camera, set by takePhoto before launching the capture and read back in
     * onActivityResult once the camera returns RESULT_OK.
     */
    private String photoPath;
    /**
     * Starts true so feedback can be sent without any picture; any failed upload sets it false,
     * and only a later successful upload sets it back to true.
     */
    private boolean uploadOk = true;
    /**
     * Picture id and domain parsed from the upload result and sent as pic and picdomain; both stay
     * empty until an upload succeeds.
     */
    private String picId= "";
    private String picDomain = "";
    /**
     * All three are requested together in one call whenever write access to external storage is
     * missing.
     */
    private static String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission
            .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Computed once when the class loads; camera photos are written directly into this directory.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().getPath();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initEvents() {
        iv_add_cover.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        tv_change.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Caps the suggestion text at 100 characters while typing.
        et_course_description.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    }

    @Override
    protected void initData() {
        // Styles the shared title bar for this screen: white background, a visible title and back
        // control, and no skip button.
        rl_head_title.setBackgroundResource(R.color.white);
        titleText.setText(R.string.suggest);
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        returnIcon.setTextColor(getResources().getColor(R.color.tv_grav));
        returnText.setTextColor(getResources().getColor(R.color.tv_grav));
        returnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is a gallery pick and 2 a camera capture; both paths end in uploadImage.
        switch (requestCode) {
            case 1:
                // A cancelled pick usually delivers no intent, so this returns without touching
                // any picture state.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                String filePath = null;
                // From KitKat on, a picked URI may come from a document provider, so path
                // resolution goes through FileUtil.getPath; older releases read the DATA column of
                // the media store row directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    filePath = FileUtil.getPath(this, uri);
                } else {
                    Cursor actualImageCursor = getContentResolver().query(uri, null, null, null,
                            null);
                    if (actualImageCursor != null) {
                        if (actualImageCursor.moveToFirst()) {
                            int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow
                                    (MediaStore.Images.Media.DATA);
                            filePath = actualImageCursor.getString(actual_image_column_index);
                        }
                        // The cursor is closed whether or not a row was found.
                        actualImageCursor.close();
                    }
                }
                // If no path could be resolved, the pick is dropped without any message.
                if (!TextUtils.isEmpty(filePath)) {
                    uploadImage(filePath);
                }
                break;
            case 2:
                // The camera wrote into photoPath itself, so the result intent is not read; only
                // RESULT_OK triggers the upload.
                if (resultCode == RESULT_OK) {
                    uploadImage(photoPath);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // The empty placeholder and the change link open the same picker.
            case R.id.iv_add_cover:
            case R.id.tv_change:
                // Only write access is checked here. When it is missing, all three permissions are
                // requested and no sheet is shown, so the user has to tap again after granting.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(SuggestActivity.this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions(SuggestActivity.this, PERMISSIONS, 1);
                } else new ActionSheetDialog(this)
                        .builder()
                        .setTitle("上传截图")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor
                                .Grav, R.mipmap.icon_camera,new ActionSheetDialog
                                .OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                takePhoto();
                            }
                        })
                        .addSheetItem("从本地上传照片",
                                ActionSheetDialog.SheetItemColor
                                        .Grav,R.mipmap.icon_cloud,new ActionSheetDialog
                                        .OnSheetItemClickListener
                                        () {
                                    @Override
                                    public void onClick(int which) {
                                        pickFromGallery();
                                    }
                                })
                        .show();
                break;
            case R.id.tv_submit:
                // A failed upload blocks submission first; an empty text is rejected next.
                if(!uploadOk)
                {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string
                            .upload_phoneerror));
                    return;
                }
                // Trimmed so that text made only of whitespace counts as empty.
                String remark = et_course_description.getText().toString().trim();
                if(TextUtils.isEmpty(remark))
                {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string
                            .suggest_empty));
                    return;
                }
                submitFeedback(remark);
                break;
            case R.id.ll_return:
                finish();
                break;
        }
    }

    private void submitFeedback(String remark)
    {


        // Insertion order is kept, so the query string lists remark, picdomain, pic in that order;
        // the encoded form is sent as a text/plain body.
        LinkedHashMap<String,String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("remark",remark);
        linkedHashMap.put("picdomain",picDomain);
        linkedHashMap.put("pic",picId);
        String params = DeviceInfo.toQueryString(linkedHashMap);
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=AddFeedBack")
                .content(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String string) {
                        // An empty body is ignored without a message; a forced-logout response is
                        // handled by CommonUtils and also ends here.
                        if(string.length()==0)
                            return;
                        if(CommonUtils.handleForceLogout(string,SuggestActivity.this))
                            return;
                        try
                        {
                            // One wrapper character on each side of the body is cut off before
                            // parsing, so a body of (X) parses X. The first entry of Detail
                            // decides the outcome.
                            JSONObject json = new JSONObject(string.substring(1, string.length() -
                                    1));
                            JSONArray jsonArray = json.getJSONArray("Detail");
                            // A missing Success key, a missing or empty Detail array, or malformed
                            // JSON all show the failure toast. Success of 0 or less shows nothing
                            // and keeps the screen open, while a value above 0 reports success and
                            // closes.
                            if(!jsonArray.getJSONObject(0).has("Success"))
                            {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString
                                        (R.string.suggest_fail));
                            }
                            else{
                                int Success = jsonArray.getJSONObject(0).getInt("Success");
                                if(Success > 0)
                                {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString
                                            (R.string.suggest_success));
                                    finish();
                                }
                            }
                        }catch (JSONException je)
                        {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R
                                    .string.suggest_fail));
                        }
                    }
                });
    }

    /**
     * 从图库中选择图片
     */
    private void pickFromGallery() {
        // Request code 1 routes the chosen image URI back to onActivityResult.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, 1);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera needs a mounted external storage directory; otherwise a toast asks the user
        // to check the storage card and nothing is launched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Named from the current time in milliseconds, e.g. storagePath/<millis>.png, so each
            // capture gets a new file.
            photoPath = storagePath + File.separator + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            File f = new File(storagePath);
            // The directory must exist before the camera can write the file into it.
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(photoPath);
            // EXTRA_OUTPUT makes the camera save the full image to this file instead of returning
            // a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("android.intent.extra.screenOrientation",
                    "android.intent.extra.screenOrientation");
            startActivityForResult(intent, 2);
        } else {
            ToastUtil.showLongToast(CommonUtils.getAppTitle()+":请确认已经插入SD卡");
        }
    }

    /**
     * Runs the upload off the UI thread, and posts every UI change (loading dialog, toasts,
     * preview) back with runOnUiThread.
     */
    private void uploadImage(final String imagePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    FileUploader fileUploader = new FileUploader() {
                        @Override
                        protected void onUploadResult(int result, String picurl) {
                            // On success the result string is split on commas, e.g. "id,x,a;dom"
                            // gives picId "id" and picDomain "dom". The preview then replaces the
                            // add button, shows the change link, and loads the local file rather
                            // than the uploaded copy.
                            if(result==successCode)
                            {
                                uploadOk = true;
                                String[] rs = picurl.split(",");
                                // first field is the picture id; the domain follows the ';' in the third field
                                picId = rs[0];
                                picDomain = rs[2].split(";")[1];
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle()+":" +
                                                ""+getString(R.string.upload_phonesuccess));
                                        iv_add_cover.setVisibility(View.GONE);
                                        iv_cover.setVisibility(View.VISIBLE);
                                        tv_change.setVisibility(View.VISIBLE);
                                        Glide.with(SuggestActivity.this).load(imagePath).into(iv_cover);
                                    }
                                });

                            }
                            else if(result==failureCode)
                            {
                                // picId and picDomain keep any values from an earlier success, but
                                // uploadOk set to false still blocks submission.
                                uploadOk = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString
                                                (R.string.upload_phoneerror));
                                    }
                                });
                            }

                        }
                    };
                    // The dialog is posted before uploadFile starts, and each outcome branch
                    // dismisses it again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(SuggestActivity.this,"图片上传中,"+"请稍等…");
                        }
                    });
                    fileUploader.uploadFile(new File(imagePath), AppConfig.uploadUrl);
                }catch (Exception e)
                {
                    // Any exception while building or running the upload is treated like the
                    // failure code: submission is blocked, the dialog is dismissed and the error
                    // toast is shown.
                    uploadOk = false;
                    LogUtils.e(e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                            ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R
                                    .string.upload_phoneerror));
                        }
                    });
                }

            }
        }).start();
    }
}
