/*
 * Drives a form for publishing a course or saving it as a draft, with background uploads of a
 * cover picture and a video. On setup it fetches category and content-attribute lists from the
 * server and binds them to two drop-downs, whose selections set classId and attributeClassId. A
 * video is added in a fixed order: a token request, then the system picker, then onActivityResult
 * builds VOD and BOS clients from that token, and uploadVideo applies for a media id, uploads the
 * file, has it processed and registers it through addResource. A cover comes from the camera or
 * the gallery and is sent by uploadCover, which records the stored picture name and domain. Submit
 * validates the form and calls submitCourse, while the back and save paths go through confirmExit,
 * which can send the same request as a draft. The upload threads and the form share state through
 * fields such as mediaId, resourceId, coverUploaded and videoUploaded, which submitCourse reads
 * when it builds the request.
 */
package com.mt.classonline.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidubce.services.vod.model.InternalCreateMediaResponse;
import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.activity.user.mode.AttrInfo;
import com.mt.classonline.activity.user.mode.ClassInfo;
import com.mt.classonline.activity.user.mode.UploadToken;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.FileUploader;
import com.mt.classonline.util.FileUtil;
import com.mt.classonline.util.IntegerInputFilter;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.upload.FileUploadSession;
import com.mt.classonline.widget.listener.TimeSelectListener;
import com.mt.classonline.widget.view.ActionSheetDialog;
import com.mt.classonline.widget.view.AlertDialog;
import com.mt.classonline.widget.view.CustomDialog;
import com.mt.classonline.widget.view.CustomHorizontalProgresWithNum;
import com.mt.classonline.widget.view.XCDropDownListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布课程
 */

public class ReleaseCourseActivity extends BaseUserActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to tell a
     * picked video, a gallery picture and a camera shot apart.
     */
    private static final int REQUEST_SELECT_VIDEO = 0;
    private static final int REQUEST_SELECT_PICTURE = 1;
    private static final int REQUEST_CAMERA = 2;
    @BindView(R.id.et_course_name)
    EditText et_course_name;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_change_cover)
    TextView tv_change_cover;
    @BindView(R.id.et_course_description)
    EditText et_course_description;
    @BindView(R.id.iv_add_cover)
    ImageView iv_add_cover;
    @BindView(R.id.tv_start_course_time)
    TextView tv_start_course_time;
    @BindView(R.id.tv_end_course_time)
    TextView tv_end_course_time;
    @BindView(R.id.tv_choose_type)
    TextView tv_choose_type;
    @BindView(R.id.tv_choose_price)
    TextView tv_choose_price;
    @BindView(R.id.iv_upload_video)
    ImageView iv_upload_video;
    @BindView(R.id.rl_upload_video)
    RelativeLayout rl_upload_video;
    @BindView(R.id.ll_pickTime)
    LinearLayout ll_pickTime;
    @BindView(R.id.rl_choose_type)
    RelativeLayout rl_choose_type;
    @BindView(R.id.ll_price)
    LinearLayout ll_price;
    @BindView(R.id.rl_choose_price)
    RelativeLayout rl_choose_price;
    @BindView(R.id.rl_start_course_time)
    RelativeLayout rl_start_course_time;
    @BindView(R.id.rl_end_course_time)
    RelativeLayout rl_end_course_time;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_video_stuta)
    TextView tv_video_stuta;
    @BindView(R.id.tv_video_path)
    TextView tv_video_path;
    @BindView(R.id.ll_video_info)
    LinearLayout ll_video_info;
    @BindView(R.id.chp_upload)
    CustomHorizontalProgresWithNum chp_upload;
    @BindView(R.id.ll_video_upload)
    LinearLayout ll_video_upload;
    @BindView(R.id.tv_add_cover)
    TextView tv_add_cover;
    @BindView(R.id.tv_change_video)
    TextView tv_change_video;
    @BindView(R.id.drop_down_list_content)
    XCDropDownListView drop_down_list_content;
    @BindView(R.id.drop_down_list_class)
    XCDropDownListView drop_down_list_class;
    @BindView(R.id.et_price)
    EditText et_price;
    @BindView(R.id.et_teacher)
    EditText et_teacher;
    @BindView(R.id.et_own_class)
    EditText et_own_class;

    /**
     * Target file for the camera shot. takePhoto sets it before the camera opens, and the
     * REQUEST_CAMERA branch reads it back because that result is taken from this path rather than
     * from the returned intent.
     */
    private String photoPath;

    /**
     * Inflated once in initListeners and reused by each price dialog. offerRadioGroup inside it
     * keeps its checked button between dialogs, and it is the value that validation and
     * submitCourse read.
     */
    private View courseOfferView;//定价方式
    /**
     * Inflated once and reused by each type dialog. typeRadioGroup inside it decides the live or
     * on-demand branch in submit and the CurriculumType value in the request.
     */
    private View courseStyleView;// 课程形式
    RadioGroup offerRadioGroup;
    RadioGroup typeRadioGroup;
    /**
     * Pattern yyyy-MM-dd HH:mm, used both for the time labels and for StartTime and EndTime in the
     * request, so what the user sees and what is sent have the same form.
     */
    private DateFormat dateFormat;
    CustomDialog.Builder dialogBuilder;
    /**
     * Bounds chosen in the two pickers. Each picker uses the other value as its limit, and submit
     * requires both for a live course.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Parsed server lists kept after loading. Their Detail entries back the drop-down positions,
     * so position i in a drop-down is Detail entry i.
     */
    private ClassInfo classInfo;
    private AttrInfo attrInfo;
    /**
     * Root of external storage, read once when the class loads. takePhoto writes camera files
     * directly under it.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Name and domain of the uploaded cover, parsed from the upload result in uploadCover and sent
     * as Picture and PictureDomain.
     */
    private String coverPicture;
    private String coverPictureDomain;
    /**
     * Id returned by AddResource for the uploaded video. It stays 0 until registration succeeds,
     * and submit uses 0 to tell a missing video from a failed one.
     */
    private int resourceId;
    /**
     * Media id from VOD processing, sent as videourl. It stays empty until an upload has been
     * processed.
     */
    private String mediaId = "";
    /**
     * Set by a successful upload result and cleared by a failed one, and submit reads both.
     * videoUploaded is also cleared at the start of each new video pick.
     */
    private boolean coverUploaded = false;
    private boolean videoUploaded = false;
    /**
     * submittype value in the request: empty for publishing, 1 when confirmExit saves a draft.
     */
    private String submitType = "";
    /**
     * Chooses draft handling in submitCourse: an unset payment method or course type is sent as an
     * empty value instead of a number, and the result toasts speak of saving. Submit clears it,
     * and so does a failed request.
     */
    private boolean saveAsDraft = false;
    /**
     * Set when a video pick starts an upload and cleared when the upload thread ends.
     * onActivityResult refuses a new pick while it is set.
     */
    private boolean videoUploading = false;

    /**
     * Temporary credentials from GetToken. onActivityResult builds both storage clients from it,
     * so a video pick only works after fetchTokenAndPickVideo has filled it.
     */
    private UploadToken uploadToken;

    /**
     * Built anew from the token for each video pick and used only by uploadVideo's thread.
     */
    private VodClient vodClient;
    private BosClient bosClient;
    /**
     * Requested together whenever write access to storage is missing, so one prompt also covers
     * the camera used for covers.
     */
    private static String[] cameraAndStoragePermissions =
            new String[]{android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Ids chosen in the two drop-downs. 0 means nothing was chosen, and submit refuses a 0 in
     * either.
     */
    private int attributeClassId = 0;
    private int classId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_course1;
    }

    @Override
    protected void initListeners() {
        // The two dialog bodies are inflated here, before any click, so the radio groups exist
        // when validation reads them even if the dialogs were never opened. An unopened group
        // reports -1.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        courseOfferView = View.inflate(this, R.layout.view_choose_course_offer, null);
        offerRadioGroup = (RadioGroup) courseOfferView.findViewById(R.id.rg_price);
        courseStyleView = View.inflate(this, R.layout.view_choose_course_style, null);
        typeRadioGroup = (RadioGroup) courseStyleView.findViewById(R.id.rg_type);
        // Only warns when the price field loses focus in charge mode: an empty, zero or unparsable
        // price shows a toast, but nothing is cleared or blocked. Submit repeats the zero and
        // parse checks.
        et_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (offerRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                    if (!hasFocus) {
                        String price = et_price.getText().toString().trim();
                        if (TextUtils.isEmpty(price)) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_empty));
                        } else {
                            try {
                                // Example: 0 and 0.0 both parse to zero and reach the error toast,
                                // while 15 passes without a message.
                                double f = Double.parseDouble(price);
                                if (f == 0) {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                            }
                        }

                    }
                }
            }
        });
        // Caps the name at 25 and the description at 40 characters. setFilters replaces the
        // field's whole filter array, so each field carries only the filters set here, and the
        // price field gets IntegerInputFilter alone.
        et_course_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        et_course_description.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        InputFilter[] filters = {new IntegerInputFilter()};
        et_price.setFilters(filters);

        // The progress bar counts in whole percent, which matches the values onProgressUpload
        // computes.
        chp_upload.setMax(100);
        chp_upload.setProgress(0);
        // Both lists load asynchronously and independently. Their drop-downs stay empty until a
        // response arrives, and a failed request leaves them empty because onError does nothing.
        loadAttrInfo();
        loadClassInfo();
    }


    /**
     * Posts an empty body to the class-info method and binds the parsed result to the category
     * drop-down. An empty response or a forced logout ends the handler early.
     */
    private void loadClassInfo() {


        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://courses.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=iniCurriculumClassInfo")
                .content("")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length()==0) {
                            return;
                        }
                        if(CommonUtils.handleForceLogout(response, ReleaseCourseActivity.this)){
                            return;
                        }
                        try {
                            // Drops the first and last character of the response before parsing,
                            // so a body like [{...}] leaves the inner {...} for Gson. Any parse or
                            // binding failure is swallowed and the drop-down stays as it was.
                            String json = response.substring(1, response.length() - 1);

                            Gson gson = new Gson();
                            classInfo = gson.fromJson(json, ClassInfo.class);
                            bindClassDropdown(classInfo);
                        }catch (Exception e){

                        }

                    }
                });
    }
    /**
     * Fills the category drop-down with each Detail title in order, so a list position maps to the
     * same index in info.getDetail(), and a click stores that entry's ID into classId. Example:
     * with titles A and B, a click on position 1 sets classId to B's ID.
     */
    private void bindClassDropdown(ClassInfo info){
        ArrayList<String> list=new ArrayList<>();
        for (int i=0;i<info.getDetail().size();i++){
            list.add(info.getDetail().get(i).getTitle());
        }
        drop_down_list_class.setEditText("课程分类");
        drop_down_list_class.setItemsData(list);
        drop_down_list_class.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                classId=info.getDetail().get(pos).getID();
            }
        });
    }


    /**
     * Same request shape and trimming as loadClassInfo, against the attribute method. The result
     * fills attrInfo and the content-attribute drop-down.
     */
    private void loadAttrInfo() {

        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://courses.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=iniCurriculumAttrInfo")
                .content("")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length()==0) {
                            return;
                        }

                        if(CommonUtils.handleForceLogout(response, ReleaseCourseActivity.this)){
                            return;
                        }
                        String json = response.substring(1, response.length() - 1);
                        Gson gson = new Gson();
                        attrInfo = gson.fromJson(json, AttrInfo.class);
                        bindAttrDropdown(attrInfo);
                    }
                });


    }

    /**
     * Mirrors bindClassDropdown: position i in the drop-down is Detail entry i, and a click stores
     * its ID into attributeClassId.
     */
    private void bindAttrDropdown(AttrInfo info) {
        ArrayList<String> list=new ArrayList<>();
        for (int i=0;i<info.getDetail().size();i++){
            list.add(info.getDetail().get(i).getTitle());
        }
        drop_down_list_content.setEditText("内容属性");
        drop_down_list_content.setItemsData(list);
        drop_down_list_content.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                attributeClassId=info.getDetail().get(pos).getID();
            }
        });
    }

    @Override
    protected void initEvents() {
        // Every clickable part routes to this activity's onClick, which branches on the view id.
        iv_upload_video.setOnClickListener(this);
        iv_add_cover.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        tv_change_cover.setOnClickListener(this);
        tv_change_video.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_choose_price.setOnClickListener(this);
        rl_choose_type.setOnClickListener(this);
        rl_start_course_time.setOnClickListener(this);
        rl_end_course_time.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Styles the header views provided by the base class: white title and back text on the
        // home colour, with the skip text hidden.
        rl_head_title.setBackgroundResource(R.color.home_top);
        titleText.setText(R.string.release_course);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        returnIcon.setTextColor(getResources().getColor(R.color.white));
        returnText.setTextColor(getResources().getColor(R.color.white));
        returnLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Handles the three picker results. For video and gallery picks it turns the returned content
     * Uri into a file path: on KitKat and later through FileUtil.getPath, and before that by
     * reading the DATA column of the first row from the content resolver. A result other than
     * RESULT_OK does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String picturePath = null;

        switch (requestCode) {
            case REQUEST_SELECT_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    Uri videoUri = data.getData();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        picturePath = FileUtil.getPath(this, videoUri);
                    } else {
                        Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                            picturePath = cursor.getString(idx);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Rejects the pick while an upload is still running, so two uploads never
                    // write mediaId and resourceId at the same time. videoUploading is cleared
                    // when the upload thread ends.
                    if (TextUtils.isEmpty(picturePath) || videoUploading) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_bbs_error));
                        return;
                    }
                    // Marks the upload as running and clears the previous success before the new
                    // attempt, so submit treats the video as missing until addResource succeeds
                    // again.
                    videoUploading = true;
                    videoUploaded = false;
                    chp_upload.setProgress(0);
                    chp_upload.setMax(100);
                    // The change-video button stays hidden until addResource reports success.
                    tv_change_video.setVisibility(View.GONE);
                    // Both clients share one set of session credentials from the token. The BOS
                    // client uses path-style access, which puts the bucket name in the URL path
                    // instead of the host name.
                    DefaultBceSessionCredentials creds = new DefaultBceSessionCredentials(
                            uploadToken.getAccessKeyId(),
                            uploadToken.getSecretAccessKey(),
                            uploadToken.getSessionToken());
                    BceClientConfiguration bceConfig = new BceClientConfiguration();
                    bceConfig.withCredentials(creds).withEndpoint(HttpClient.serverUrl("http://vod.bj.baidubce.com"));

                    BosClientConfiguration bosConfig = new BosClientConfiguration();
                    bosConfig.withCredentials(creds).withEndpoint(HttpClient.serverUrl("http://bj.bcebos.com"));
                    bosConfig.setPathStyleAccessEnable(true);
                    vodClient = new VodClient(bceConfig);
                    bosClient = new BosClient(bosConfig);
                    // The path label and status are set before the thread starts, so the user sees
                    // the upload in progress at once.
                    ll_video_info.setVisibility(View.VISIBLE);
                    tv_video_path.setText("上传文件路径：" + picturePath);
                    tv_video_stuta.setText(R.string.upload_ing);
                    uploadVideo(picturePath);
                }

                break;

            // A gallery pick with no resolvable path is dropped without a message. Otherwise
            // uploadCover sends the file.
            case REQUEST_SELECT_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        picturePath = FileUtil.getPath(this, selectedImage);
                    } else {
                        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                            picturePath = cursor.getString(column);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (!TextUtils.isEmpty(picturePath)) {
                        uploadCover(picturePath);
                    }
                }
                break;
            // The camera returns no path, so the one stored by takePhoto is used.
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    picturePath = photoPath;
                    uploadCover(picturePath);
                }
                break;
        }
    }


    /**
     * Requests an upload token and opens the video picker only when the response is not an error
     * object. The trimmed body is first read as an object with a Detail array: if that works, the
     * Success code picks a toast (-1 shows no_login, other values share one message) and the
     * picker stays closed. If the body lacks that shape, JSONException sends control to the catch
     * block, which parses it as an UploadToken and launches the picker with REQUEST_SELECT_VIDEO.
     */
    private void fetchTokenAndPickVideo() {
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://courses.example/VideoManage/ajax/VideoManage.ResourceManage,VideoManage.ashx?_session=rw&_method=GetToken")
                .content("")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length()==0) {
                            return;
                        }

                        if(CommonUtils.handleForceLogout(response, ReleaseCourseActivity.this)){
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                            JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                            int Success = jsonArray.getJSONObject(0).getInt("Success");
                            if (Success == -1) {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_login));
                            } else if (Success == -2) {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.over_om));
                            } else {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.over_om));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            String json = response.substring(1, response.length() - 1);
                            Gson gson = new Gson();
                            uploadToken = gson.fromJson(json, UploadToken.class);
                            // ACTION_GET_CONTENT with a video type and CATEGORY_OPENABLE asks the
                            // chooser for video content that can be opened as a stream.
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, REQUEST_SELECT_VIDEO);
                        }
                    }
                });

    }

    /**
     * Registers the processed VOD media id with the course server so the video gets a resource id.
     * The LinkedHashMap keeps the keys in the order they are put before they are joined into the
     * body. Size is sent empty and TypeID as 1.
     */
    private void addResource(String MediaUrl) {

        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("MediaURL", MediaUrl);
        map.put("TypeID", "1");
        map.put("Size", "");
        String params = DeviceInfo.toQueryString(map);
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://courses.example/VideoManage/ajax/VideoManage.ResourceManage,VideoManage.ashx?_session=rw&_method=AddResource")
                .content(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        tv_video_stuta.setText(R.string.upload_fail);
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length()==0) {
                            return;
                        }
                        if(CommonUtils.handleForceLogout(response, ReleaseCourseActivity.this)){
                            return;
                        }
                        // Whatever number Success holds in the first Detail entry becomes
                        // resourceId, and the upload is reported done. A body without that shape
                        // marks the upload failed and leaves videoUploaded false.
                        try {
                            JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                            JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                            resourceId = jsonArray.getJSONObject(0).getInt("Success");
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_uploads_success));
                            tv_video_stuta.setText(R.string.upload_ed);
                            tv_change_video.setVisibility(View.VISIBLE);
                            ll_video_upload.setVisibility(View.GONE);
                            videoUploaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_video_stuta.setText(R.string.upload_fail);
                        }
                    }
                });

    }

    /**
     * Runs the whole video upload on a background thread, because the VOD and BOS client calls
     * block. The order is: apply for a media id, upload the file to the bucket and key returned
     * with it, ask VOD to process the media, then register the result with addResource. Any
     * Throwable is printed and shown as a failed upload; videoUploading is cleared when the thread
     * ends either way.
     */
    public void uploadVideo(final String mediaFilePath) {
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    File mediaFile = new File(mediaFilePath);
                    // A missing file is turned into an exception so it takes the same failure path
                    // as any client error below.
                    if (!mediaFile.exists()) {
                        throw new FileNotFoundException("The media file " + mediaFile.getAbsolutePath() + " doesn't exist!");
                    }
                    String videoTitle = mediaFile.getName();
                    // The file name serves as the media title, and its extension is passed to
                    // processing as the source extension.
                    String sourceExtension = FileUtils.getFileExtension(videoTitle);
                    // 获取媒资id
                    GenerateMediaIdResponse applyMediaResponse = vodClient.applyMedia();
                    // 构造媒资上传参数
                    String sourceKey = applyMediaResponse.getSourceKey();
                    // This local mediaId hides the field of the same name. The field is written
                    // only after processing returns.
                    String mediaId = applyMediaResponse.getMediaId();
                    String sourceBucket = applyMediaResponse.getSourceBucket();
                    // Reports progress as a whole percentage of bytes sent: for example, 512 of
                    // 2048 bytes gives 0.25 * 100 = 25. A zero total skips the update and so
                    // avoids dividing by zero.
                    FileUploadSession uploadSession = new FileUploadSession(bosClient) {
                        @Override
                        protected void onProgressUpload(long currentSize, long totalSize) {
                            if (totalSize != 0) {
                                int percent = (int) ((currentSize * 1.0) / (totalSize) * 100);
                                chp_upload.setProgress(percent);
                            }
                        }
                    };
                    // upload returns false for a failed transfer, which only changes the status
                    // text. Exceptions go to the catch below.
                    boolean result = uploadSession.upload(mediaFile, sourceBucket, sourceKey);
                    if (result) {
                        // 处理媒资
                        InternalCreateMediaRequest processMediaRequest =
                                new InternalCreateMediaRequest().withMediaId(mediaId).withTitle(videoTitle).
                                        withDescription(AppConfig.siteCode + "|" + App.getPrefs().getString("userID") + "|网络课程App上传文件").
                                        withSourceExtension(sourceExtension);
                        // The request carries the media id, the file name as title, and a
                        // description that joins the site code, the stored user ID and a fixed
                        // text with | separators. The id returned by processing replaces the
                        // applied one and is copied to the field for submitCourse.
                        InternalCreateMediaResponse processMediaResponse = vodClient.processMedia(processMediaRequest);
                        mediaId = processMediaResponse.getMediaId();
                        ReleaseCourseActivity.this.mediaId = mediaId;
                        // The flag is cleared here, before registration starts, and again in
                        // finally for the failure paths.
                        videoUploading = false;
                        addResource(ReleaseCourseActivity.this.mediaId);

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_video_stuta.setText(R.string.upload_fail);
                            }
                        });
                    }

                } catch (Throwable e) {
                    // Throwable is caught so errors as well as exceptions end as an upload_fail
                    // status instead of escaping the thread.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_video_stuta.setText(R.string.upload_fail);
                        }
                    });
                } finally {
                    videoUploading = false;
                }
            }
        };
        thread.start();
    }

    /**
     * Dispatches on the clicked view id. The write-storage check runs on every click, but only the
     * video and cover branches use it: without the grant they request all three permissions with
     * code 1 and stop, so the action needs another tap once access is granted.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        int writePermission= ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (i == R.id.iv_upload_video || i == R.id.tv_change_video) {
            {
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, cameraAndStoragePermissions, 1);
                    return;
                }

                // The picker opens only after the token request answers.
                fetchTokenAndPickVideo();
            }

        } else if (i == R.id.iv_add_cover || i == R.id.tv_change_cover) {
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, cameraAndStoragePermissions, 1);
                return;
            }
            {
                // The action sheet offers the camera or the gallery. Both end in onActivityResult
                // and then uploadCover.
                new ActionSheetDialog(this).builder()
                        .setTitle("上传封面")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grav,
                                R.mipmap.icon_camera, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        takePhoto();
                                    }
                                })
                        .addSheetItem("从本地上传照片", ActionSheetDialog.SheetItemColor.Grav,
                                R.mipmap.icon_cloud, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        pickImageFromGallery();
                                    }
                                })
                        .show();
            }


        } else if (i == R.id.rl_start_course_time) {
            // The start picker runs from now up to the chosen end time. When no end time is set,
            // it runs up to the end of next year. Date getters are zero-based for months and offset
            // from 1900 for years, hence the + 1900.
            Calendar min = Calendar.getInstance();
            Calendar max = Calendar.getInstance();
            Date date = new Date(System.currentTimeMillis());
            int year = date.getYear() + 1900;
            min.set(year, date.getMonth(), date.getDate(), date.getHours(), date.getMinutes());
            if (endTime != null) {
                max.set(endTime.getYear() + 1900, endTime.getMonth(), endTime.getDate(), endTime.getHours(), endTime.getMinutes());
            } else {
                // Month 11 is December, so the upper limit is midnight at the start of December 31
                // of the next year.
                max.set(year + 1, 11, 31, 0, 0);
            }
            // The listener checks the pick against endTime again and refuses a start later than
            // it. With no end time set, any pick inside the range is kept.
            CommonUtils.showTimePicker(this, min, max, new TimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    if (endTime != null) {
                        long time = date.getTime();
                        if (time > endTime.getTime()) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + ReleaseCourseActivity.this.getString(R.string.error_over_end_time));
                        } else {
                            startTime = date;
                            tv_start_course_time.setText(dateFormat.format(date));
                        }
                    } else {
                        startTime = date;
                        tv_start_course_time.setText(dateFormat.format(date));
                    }

                }
            });
        } else if (i == R.id.rl_end_course_time) {
            // The end picker starts at the chosen start time, or at now if none is set, and ends
            // at midnight starting December 31 of next year. A pick before startTime is refused
            // with the same error string the start picker uses.
            Calendar min = Calendar.getInstance();
            Calendar max = Calendar.getInstance();
            Date nowDate = new Date(System.currentTimeMillis());
            int year = nowDate.getYear() + 1900;
            if (startTime != null) {

                min.set(startTime.getYear() + 1900, startTime.getMonth(), startTime.getDate(), startTime.getHours(), startTime.getMinutes());
            } else {

                min.set(year, nowDate.getMonth(), nowDate.getDate(), nowDate.getHours(), nowDate.getMinutes());
            }
            max.set(year + 1, 11, 31, 0, 0);
            CommonUtils.showTimePicker(this, min, max, new TimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {

                    if (startTime != null) {
                        long time = date.getTime();
                        if (time < startTime.getTime()) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + ReleaseCourseActivity.this.getString(R.string.error_over_end_time));
                        } else {
                            endTime = date;
                            tv_end_course_time.setText(dateFormat.format(date));
                        }
                    } else {
                        endTime = date;
                        tv_end_course_time.setText(dateFormat.format(date));
                    }
                }
            });
        } else if (i == R.id.rl_choose_type) {

            // The dialog body is reused, so it is detached from the last dialog's container first,
            // because Android refuses to add a view that still has a parent.
            ViewGroup parent = (ViewGroup) courseStyleView.getParent();
            if (parent != null) {
                parent.removeView(courseStyleView);
            }
            dialogBuilder = new CustomDialog.Builder(this, 0);

            dialogBuilder.setContentView(courseStyleView);
            dialogBuilder.setTitle("提示");
            // The negative-button slot carries the confirm action, and the positive slot only
            // dismisses.
            dialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Applies the checked type: rb_bunch_planting shows the video upload row and
                    // hides the time pickers, and any other state, including no choice, is shown
                    // as a live broadcast with the pickers visible.
                    if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_bunch_planting) {
                        rl_upload_video.setVisibility(View.VISIBLE);
                        tv_choose_type.setText(R.string.bunch_planting);
                        ll_pickTime.setVisibility(View.GONE);
                    } else {
                        tv_choose_type.setText(R.string.live_broadcast);
                        rl_upload_video.setVisibility(View.GONE);
                        ll_pickTime.setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.create().show();

        } else if (i == R.id.ll_return) {
            // Back taps go through the same draft prompt as handleBack.
            confirmExit();
        } else if (i == R.id.tv_submit) {
            // Resets to publish mode so an earlier draft attempt does not mark this request as a
            // draft. The checks then run in order and stop at the first failure with a toast:
            // name, category, content attribute, price method, a non-empty price when charging,
            // and course type.
            submitType = "";
            saveAsDraft = false;
            if (TextUtils.isEmpty(et_course_name.getText().toString())) {
                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.course_name_empty));
                return;
            }

            if (classId == 0) {
                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.class_empty));
                return;
            }

            if (attributeClassId == 0) {
                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.content_empty));
                return;
            }
            if (offerRadioGroup.getCheckedRadioButtonId() == -1) {
                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.to_price));
                return;
            }
            if (offerRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                String price = et_price.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_empty));
                    return;
                }
            }
            if (typeRadioGroup.getCheckedRadioButtonId() == -1) {
                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.live_type_empty));
                return;
            }
            // Live courses also need both times. Both branches then require a description and an
            // uploaded cover, run the video check, which applies only when rb_bunch_planting is
            // checked, and check for a non-zero price on charged courses.
            if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_live_broadcast) {
                if (startTime == null) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_empty_start_time));
                    return;
                }
                if (endTime == null) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.error_empty_end_time));
                    return;
                }
                if (TextUtils.isEmpty(et_course_description.getText().toString())) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.description_empty));
                    return;
                }
                // An empty coverPicture means no cover was ever uploaded, while a set one with
                // coverUploaded false means the latest upload failed. Each case gets its own
                // message.
                if (!coverUploaded) {
                    if (TextUtils.isEmpty(coverPicture)) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.upload_coverempty));
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.upload_covererror));
                    }
                    return;
                }
                if (!videoUploaded && typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_bunch_planting) {
                    // resourceId 0 means no video was ever registered. Otherwise a video was
                    // registered before, but the latest upload did not finish.
                    if (resourceId == 0) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.video_empty_fail));
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.video_uploads_fail));
                    }
                    return;
                }
                if (offerRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                    try {
                        // Example: 0 or 0.00 is refused as zero, and text that does not parse is
                        // refused too. Any other number passes.
                        double f = Double.parseDouble(et_price.getText().toString().trim());
                        if (f == 0) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                        return;
                    }

                }
                submitCourse();
            } else {
                // Courses that are not live skip the time checks but otherwise repeat the same
                // checks before submitCourse.
                if (TextUtils.isEmpty(et_course_description.getText().toString())) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.description_empty));
                    return;
                }
                if (!coverUploaded) {
                    if (TextUtils.isEmpty(coverPicture)) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_coverempty));
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_covererror));
                    }
                    return;
                }
                if (!videoUploaded && typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_bunch_planting) {
                    if (resourceId == 0) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_empty_fail));
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_uploads_fail));
                    }
                    return;
                }
                if (offerRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                    try {
                        double f = Double.parseDouble(et_price.getText().toString().trim());
                        if (f == 0) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" +getString(R.string.price_error));
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                        return;
                    }

                }
                submitCourse();
            }

        } else if (i == R.id.tv_save) {
            // Saving requires a name because confirmExit finishes without asking when the name is
            // empty.
            if (TextUtils.isEmpty(et_course_name.getText().toString())) {
                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.course_name_empty));
                return;
            }
            confirmExit();
        } else if (i == R.id.rl_choose_price) {

            // Reuses the dialog body in the same way as the type dialog. Confirming with
            // rb_for_free hides the price row, and any other state, including no choice, switches
            // to charge, clears the old price and shows the row.
            ViewGroup parent = (ViewGroup) courseOfferView.getParent();
            if (parent != null) {
                parent.removeView(courseOfferView);
            }
            dialogBuilder = new CustomDialog.Builder(this, 0);

            dialogBuilder.setContentView(courseOfferView);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (offerRadioGroup.getCheckedRadioButtonId() == R.id.rb_for_free) {
                        ll_price.setVisibility(View.GONE);
                        tv_choose_price.setText(R.string.for_free);
                    } else {
                        tv_choose_price.setText(R.string.charge);
                        et_price.setText("");
                        et_price.setHint(R.string.class_price_hint);
                        ll_price.setVisibility(View.VISIBLE);

                    }
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.create().show();
        }
    }

    @Override
    public void handleBack() {
        confirmExit();
    }

    /**
     * With a course name entered, asks whether to keep a draft: saving sets draft mode and
     * submittype 1 and calls submitCourse, which finishes the activity only on success, while
     * discarding finishes at once. Without a name it finishes directly.
     */
    private void confirmExit() {
        if (!TextUtils.isEmpty(et_course_name.getText().toString())) {
            new AlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("当前课程信息是否保存到草稿？")
                    .setCancelable(true).setPositiveButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAsDraft = true;
                    submitType = "1";
                    submitCourse();
                }
            })
                    .setNegativeButton("放弃", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Builds the AddCurriculum request from the form and the upload fields, in insertion order,
     * and sends it as a query string. Publishing and drafts share the payload, except that a draft
     * sends empty IsToll and CurriculumType when nothing was chosen, while publishing always maps
     * them to numbers.
     */
    private void submitCourse() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Title", et_course_name.getText().toString());
        map.put("Picture", coverPicture);
        map.put("PictureDomain", coverPictureDomain);
        map.put("Remark", et_course_description.getText().toString());
        map.put("Deital", "");
        if (saveAsDraft) {
            if (offerRadioGroup.getCheckedRadioButtonId() == -1) {
                map.put("IsToll", "");
            } else {
                // IsToll is 2 for rb_charge and 1 for any other state.
                map.put("IsToll", offerRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge ? 2 : 1);
            }
        } else {
            map.put("IsToll", offerRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge ? 2 : 1);
        }

        // Price is the trimmed text when charging and 0 otherwise.
        map.put("Price", offerRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge ? et_price.getText().toString().trim() : 0);
        // Start and end times are formatted only for live broadcasts. A draft save can reach this
        // line before they are picked, and then sends an empty value.
        if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_live_broadcast) {
            map.put("StartTime", startTime == null ? "" : dateFormat.format(startTime));
            map.put("EndTime", endTime == null ? "" : dateFormat.format(endTime));
        } else {
            map.put("StartTime", "");
            map.put("EndTime", "");
        }
        map.put("StopTime", "");
        // Only the top category is sent. The two sub-category ids are always 0.
        map.put("ClassID", classId);
        map.put("SClassID", 0);
        map.put("SSClassID", 0);
        if (saveAsDraft) {
            if (typeRadioGroup.getCheckedRadioButtonId() == -1) {
                map.put("CurriculumType", "");
            } else {
                // CurriculumType is 2 for rb_live_broadcast and 1 otherwise.
                map.put("CurriculumType", typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_live_broadcast ? 2 : 1);
            }
        } else {
            map.put("CurriculumType", typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_live_broadcast ? 2 : 1);
        }
        // The video fields come from the upload flow: resourceId from addResource and mediaId from
        // VOD processing. Both keep their defaults, 0 and empty, when no video was uploaded.
        map.put("ResourceID", resourceId);
        map.put("topictype", "");
        map.put("videourl", mediaId);
        map.put("videotype", "1");
        map.put("submittype", submitType);
        map.put("sysbrand", 0);
        map.put("attributeclassid", attributeClassId);
        map.put("presenter", et_teacher.getText().toString().trim());
        map.put("brandname", et_own_class.getText().toString().trim());

        String param = DeviceInfo.toQueryString(map);
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://courses.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=AddCurriculum")
                .content(param)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length()==0) {
                            return;
                        }
                        if(CommonUtils.handleForceLogout(response, ReleaseCourseActivity.this)){
                            return;
                        }
                        try {
                            // A Success value above 0 counts as accepted and closes the screen. A
                            // value of 0 or below, or a body without the Detail shape, shows the
                            // failure message for the current mode and clears draft mode.
                            JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                            JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                            JSONObject detail = jsonArray.getJSONObject(0);
                            int success = detail.getInt("Success");
                            if (success > 0) {
                                if (saveAsDraft) {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.save_course_success));
                                } else {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_course_success));
                                }
                                finish();
                            } else {
                                if (saveAsDraft) {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.save_course_fail));
                                } else {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.release_course_fail));
                                }
                                saveAsDraft = false;
                            }
                        } catch (JSONException e) {
                            if (saveAsDraft) {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" +getString(R.string.save_course_fail));
                            } else {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.release_course_fail));
                            }
                            saveAsDraft = false;
                        }
                    }
                });

    }


    /**
     * ACTION_PICK on the external images table. The result returns as REQUEST_SELECT_PICTURE with
     * a content Uri.
     */
    private void pickImageFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_SELECT_PICTURE);
    }

    /**
     * Works only with mounted external storage: it names the file after the current time in
     * milliseconds with a .png suffix, makes sure the storage root exists, and asks the camera to
     * write there through EXTRA_OUTPUT. onActivityResult then reads photoPath, since the camera
     * result carries no path.
     */
    private void takePhoto() {
        String status=Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            photoPath = externalStoragePath + File.separator + System.currentTimeMillis() + ".png";
            Intent intent=new Intent();
            //指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            //根据文件地址创建文件
            File file= new File(externalStoragePath);
            if(!file.exists()){
                file.mkdirs();
            }
            //把文件地址转换成Uri格式
            Uri uri= Uri.fromFile(new File(photoPath));
            //设置系统相机拍摄照片完成后图片文件的存放地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,MediaStore.EXTRA_SCREEN_ORIENTATION);
            startActivityForResult(intent, REQUEST_CAMERA);
        }else{
            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":请确认已经插入SD卡");
        }

    }

    /**
     * Uploads the cover on a background thread and reports back on the UI thread. The loading
     * dialog is posted before the upload starts. Result code 0 stores the parsed names, marks the
     * cover uploaded and shows the local file in iv_cover, code 1 marks it failed, and an
     * exception is logged and then handled as code 1 is.
     */
    private void uploadCover(final String coverPath) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUploader uploader = new FileUploader() {
                        @Override
                        protected void onUploadResult(int resCode, final String result) {
                            if (resCode == 0) {
                                coverUploaded = true;
                                // The result is comma separated: field 0 is the stored picture
                                // name, and field 2 is split on ; with its second part taken as
                                // the domain. Example: a,b,c;d gives picture a and domain d.
                                String[] values = result.split(",");
                                coverPicture = values[0];
                                String[] value2 = values[2].split(";");
                                coverPictureDomain = value2[1];
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_coversuccess));
                                        iv_add_cover.setVisibility(View.GONE);
                                        iv_cover.setVisibility(View.VISIBLE);
                                        tv_change_cover.setVisibility(View.VISIBLE);
                                        // Glide loads the local file rather than the uploaded
                                        // copy, so the preview appears without another download.
                                        Glide.with(ReleaseCourseActivity.this).load(coverPath).into(iv_cover);
                                    }
                                });

                            } else if (resCode == 1) {
                                coverUploaded = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_covererror));
                                    }
                                });
                            }
                        }
                    };
                    ReleaseCourseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(ReleaseCourseActivity.this, "封面上传中,请稍等…");
                        }
                    });

                    uploader.uploadFile(new File(coverPath), AppConfig.uploadUrl);
                } catch (Exception e) {
                    coverUploaded = false;
                    LogUtils.e(e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_covererror));
                        }
                    });
                }
            }
        }).start();

    }


}
