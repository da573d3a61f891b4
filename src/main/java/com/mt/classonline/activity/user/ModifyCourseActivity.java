/*
 * Loads one course for editing and posts the edited form back to the server. The course id from
 * the launching intent drives requestCourseInfo, and parseCourseInfo keeps the record in
 * courseInfo, fills the form through fillViews, then fetches the attribute and class lists for the
 * two drop-downs. A new cover goes from the camera or gallery into uploadCover on a worker thread.
 * A new video needs requestUploadToken, the picker result and uploadVideo, which ends in
 * addResource. onClick validates the fields these steps set and submitCourse posts them, so both
 * assume the course record has been parsed.
 */
package com.mt.classonline.activity.user;

import android.Manifest;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.activity.user.mode.AttrInfo;
import com.mt.classonline.activity.user.mode.ClassInfo;
import com.mt.classonline.activity.user.mode.CourseInfo;
import com.mt.classonline.activity.user.mode.UploadToken;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.FileUtil;
import com.mt.classonline.util.FileUploader;
import com.mt.classonline.util.IntegerInputFilter;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.upload.FileUploadSession;
import com.mt.classonline.widget.listener.TimeSelectListener;
import com.mt.classonline.widget.view.ActionSheetDialog;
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
 * Also its own click listener: initEvents registers this activity on every clickable header and
 * form row, and onClick dispatches on the view id.
 */
public class ModifyCourseActivity extends BaseUserActivity implements View.OnClickListener {
    @BindView(R.id.iv_upload_video)
    ImageView iv_upload_video;
    @BindView(R.id.chp_upload)
    CustomHorizontalProgresWithNum chp_upload;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_add_cover)
    ImageView iv_add_cover;
    @BindView(R.id.tv_add_cover)
    TextView tv_add_cover;
    @BindView(R.id.drop_down_list_class)
    XCDropDownListView drop_down_list_class;
    @BindView(R.id.drop_down_list_content)
    XCDropDownListView drop_down_list_content;
    @BindView(R.id.tv_change_video)
    TextView tv_change_video;
    @BindView(R.id.tv_video_stuta)
    TextView tv_video_stuta;
    @BindView(R.id.ll_video_info)
    LinearLayout ll_video_info;
    @BindView(R.id.rl_upload_video)
    RelativeLayout rl_upload_video;
    @BindView(R.id.et_course_name)
    EditText et_course_name;
    @BindView(R.id.et_price)
    EditText et_price;
    @BindView(R.id.et_own_class)
    EditText et_own_class;
    @BindView(R.id.et_teacher)
    EditText et_teacher;
    @BindView(R.id.ll_price)
    LinearLayout ll_price;
    @BindView(R.id.tv_choose_price)
    TextView tv_choose_price;
    @BindView(R.id.rl_choose_price)
    RelativeLayout rl_choose_price;
    @BindView(R.id.tv_choose_type)
    TextView tv_choose_type;
    @BindView(R.id.rl_choose_type)
    RelativeLayout rl_choose_type;
    @BindView(R.id.tv_video_path)
    TextView tv_video_path;
    @BindView(R.id.et_course_description)
    EditText et_course_description;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.tv_start_course_time)
    TextView tv_start_course_time;
    @BindView(R.id.tv_end_course_time)
    TextView tv_end_course_time;
    @BindView(R.id.rl_start_course_time)
    RelativeLayout rl_start_course_time;
    @BindView(R.id.rl_end_course_time)
    RelativeLayout rl_end_course_time;
    @BindView(R.id.ll_pickTime)
    LinearLayout ll_pickTime;
    /**
     * Replaced with a fresh builder each time the price or type dialog opens, so it only ever
     * holds the most recent dialog's settings.
     */
    CustomDialog.Builder dialogBuilder;
    /**
     * Filled from the GetToken reply in requestUploadToken just before the video picker opens, and
     * read in onActivityResult to build the session credentials for both clients.
     */
    private UploadToken uploadToken;
    /**
     * Rebuilt from the current uploadToken whenever a picked video is accepted, and then used by
     * the upload thread for applyMedia and processMedia.
     */
    private VodClient vodClient;
    /**
     * Built alongside vodClient from the same credentials, and handed to FileUploadSession to send
     * the file bytes.
     */
    private BosClient bosClient;
    /**
     * Overwritten with the id returned by processMedia; submitCourse sends it as videourl only
     * when videoUploaded is true.
     */
    private String mediaId = "";//点播视频id
    private String photoPath;//封面图本地地址
    /**
     * True once the form holds a usable cover, either the course's existing one shown by fillViews
     * or a successful uploadCover result. submitCourse then sends coverPicture and
     * coverPictureDomain instead of the course's stored values.
     */
    private boolean coverUploaded = false;
    /**
     * Set true only in addResource's success path and reset to false when a new video upload
     * starts. With the on-demand type it makes submitCourse send uploadedResourceId and mediaId
     * rather than the course's stored resource and URL.
     */
    private boolean videoUploaded = false;
    private boolean videoUploading = false;//是否处于上传中状态
    private String coverPictureDomain;//封面的图片的域名
    private String coverPicture;//上传的图片返回的路径
    /**
     * Holds the Success value from the AddResource reply. It stays 0 until a registration reply
     * parses, and onClick uses 0 versus non-zero to choose between the two video error toasts.
     */
    private int uploadedResourceId;//上传的视频返回的id
    RadioGroup priceRadioGroup;//课程收费方式 1:免费 2:收费
    private CourseInfo courseInfo;//课程具体信息

    private ClassInfo classInfo;//课程分类信息
    /**
     * Both ids start at 0, which the submit checks treat as nothing chosen. A drop-down setup sets
     * them from courseInfo when a list entry matches the stored id, and a later item click
     * overwrites them.
     */
    private int attributeId = 0;//课程的内容属性id
    private int classId = 0;//课程分类id

    private String courseId;//课程id
    private AttrInfo attrInfo;
    private View courseOfferView;
    RadioGroup typeRadioGroup;
    /**
     * Created in parseCourseInfo with the pattern yyyy-MM-dd HH:mm. It parses the stored times and
     * formats picker results and submitted times, so those paths depend on the course having been
     * parsed.
     */
    private DateFormat dateFormat;
    /**
     * Null when the course has no start time; otherwise parsed from courseInfo or taken from the
     * start picker. The two pickers use startDate and endDate as each other's bounds.
     */
    private Date startDate;
    private Date endDate;

    private View courseStyleView;

    /**
     * Reads the course id passed under the extra key _id. When it is missing or empty, nothing is
     * requested and the form stays empty.
     */
    private void loadCourseFromIntent() {
        courseId = getIntent().getStringExtra("_id");
        if (!TextUtils.isEmpty(courseId)) {
            requestCourseInfo(courseId);
        }
    }

    /**
     * Fetches the class list with an empty body. Network errors are ignored, which leaves the
     * class drop-down unfilled and classId at 0 unless it was set before.
     */
    private void loadClassInfo() {
        HttpClient.postString()
            .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
            .url("https://media.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=iniCurriculumClassInfo")
            .content("")
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    // An empty reply is dropped before substring, which would otherwise be called
                    // on a zero-length string.
                    if (s.length() == 0) {
                        return;
                    }
                    // When CommonUtils.handleForceLogout reports that it handled the reply,
                    // parsing stops here.
                    if (CommonUtils.handleForceLogout(s, ModifyCourseActivity.this)) {
                        return;
                    }
                    try {
                        // Drops one character from each end of the reply before handing it to
                        // Gson. A two-character reply becomes an empty string.
                        String json = s.substring(1, s.length() - 1);
                        Gson gson = new Gson();
                        classInfo = gson.fromJson(json, ClassInfo.class);
                        setupClassDropDown(classInfo);
                    } catch (Exception e1) {
                    }
                }
            });
    }

    /**
     * Rebuilds the class drop-down from info, with the placeholder title replaced by the stored
     * class's title when its id is in the list. Reads courseInfo, so it must run after
     * parseCourseInfo.
     */
    private void setupClassDropDown(ClassInfo info) {
        final ArrayList<String> classes = new ArrayList<>();
        drop_down_list_class.setEditText("课程分类");
        for (int i = 0; i < info.getDetail().size(); i++) {
            classes.add(info.getDetail().get(i).getTitle());
            // Preselects the stored class. If no entry matches the stored id, classId stays as it
            // was and submit will ask for a class.
            if (courseInfo.getClassID() == info.getDetail().get(i).getID()) {
                classId = courseInfo.getClassID();
                drop_down_list_class.setEditText(info.getDetail().get(i).getTitle());
            }
        }
        drop_down_list_class.setItemsData(classes);
        // The list position indexes info.getDetail() directly, so the titles and the detail
        // entries must keep the same order, as built above.
        drop_down_list_class.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                classId = info.getDetail().get(position).getID();
            }
        });
    }

    /**
     * Same request shape as loadClassInfo, but for the content attribute list. Its reply fills the
     * second drop-down through setupAttrDropDown.
     */
    private void loadAttrInfo() {
        HttpClient.postString()
            .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
            .url("https://media.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=iniCurriculumAttrInfo")
            .content("")
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    if (s.length() == 0) {
                        return;
                    }
                    if (CommonUtils.handleForceLogout(s, ModifyCourseActivity.this)) {
                        return;
                    }
                    String json = s.substring(1, s.length() - 1);
                    Gson gson = new Gson();
                    attrInfo = gson.fromJson(json, AttrInfo.class);
                    setupAttrDropDown(attrInfo);
                }
            });
    }

    /**
     * Mirrors setupClassDropDown for attributes, preselecting by courseInfo.getAttributeID(), and
     * additionally calls initView on the drop-down after the items and listener are set.
     */
    private void setupAttrDropDown(AttrInfo info) {
        final ArrayList<String> attrs = new ArrayList<>();
        drop_down_list_content.setEditText("内容属性");
        for (int i = 0; i < info.getDetail().size(); i++) {
            attrs.add(info.getDetail().get(i).getTitle());
            if (courseInfo.getAttributeID() == info.getDetail().get(i).getID()) {
                attributeId = courseInfo.getAttributeID();
                drop_down_list_content.setEditText(info.getDetail().get(i).getTitle());
            }
        }
        drop_down_list_content.setItemsData(attrs);
        drop_down_list_content.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                attributeId = info.getDetail().get(position).getID();
            }
        });
        drop_down_list_content.initView();
    }

    /**
     * Posts the id as a query-string body built by DeviceInfo.toQueryString, for example id=42,
     * and hands the trimmed reply to parseCourseInfo.
     */
    private void requestCourseInfo(String _id) {
        LinkedHashMap<Object, Object> params = new LinkedHashMap<>();
        params.put("id", _id);
        String content = DeviceInfo.toQueryString(params);
        HttpClient.postString()
            .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
            .url("https://media.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetCurriculumInfo")
            .content(content)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // As an unreadable course: the form has nothing to edit.
                    finish();
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                }

                @Override
                public void onResponse(String s) {
                    if (s.length() == 0) {
                        return;
                    }
                    if (CommonUtils.handleForceLogout(s, ModifyCourseActivity.this)) {
                        return;
                    }
                    String json = s.substring(1, s.length() - 1);
                    parseCourseInfo(json);
                }
            });
    }

    /**
     * Any failure, whether a malformed reply, an empty Detail array, a missing field or an
     * unparsable time, lands in the catch. The catch closes the screen with a failure toast, so a
     * half-filled form is never left open.
     */
    private void parseCourseInfo(String json) {
        try {
            // The pattern is the regex for a backslash followed by a double quote, and each such
            // pair becomes a plain quote. Example: {\"Title\":\"A\"} turns into {"Title":"A"}
            // before JSONObject parses it.
            json = json.replaceAll("\\\\\\\"", "\"");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("Detail");
            Gson gson = new Gson();
            // Only the first entry of Detail is used as the course record.
            courseInfo = gson.fromJson(array.get(0).toString(), CourseInfo.class);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Both the literal 1900-01-01 00:00 and an empty string count as no time set. They
            // leave the date null, so fillViews shows no time and the pickers fall back to their
            // default range.
            if (!"1900-01-01 00:00".equals(courseInfo.getStartTime()) && !TextUtils.isEmpty(courseInfo.getStartTime())) {
                startDate = dateFormat.parse(courseInfo.getStartTime());
            } else {
                startDate = null;
            }
            if (!"1900-01-01 00:00".equals(courseInfo.getEndTime()) && !TextUtils.isEmpty(courseInfo.getEndTime())) {
                endDate = dateFormat.parse(courseInfo.getEndTime());
            } else {
                endDate = null;
            }
            // fillViews must come before the two list requests, because their drop-down setups
            // read courseInfo and fillViews creates the radio groups that onClick reads.
            fillViews();
            loadAttrInfo();
            loadClassInfo();
        } catch (Exception e) {
            finish();
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":获取课程信息失败");
        }
    }

    /**
     * The radio groups and dialog views do not exist yet at this point; the dialog cases in
     * onClick check for the null option views and do nothing until fillViews has run.
     */
    @Override
    protected void initEvents() {
        iv_upload_video.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        tv_add_cover.setOnClickListener(this);
        tv_change_video.setOnClickListener(this);
        rl_choose_price.setOnClickListener(this);
        rl_choose_type.setOnClickListener(this);
        rl_start_course_time.setOnClickListener(this);
        rl_end_course_time.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Checks the price only when the charge option is selected and the field loses focus. An
        // empty price, a value that parses to 0, such as 0 or 00, and unparsable text each produce
        // a toast, but focus is not kept.
        et_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                    if (!hasFocus) {
                        String price = et_price.getText().toString().trim();
                        if (TextUtils.isEmpty(price)) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_empty));
                        } else {
                            try {
                                double priceInt = Double.parseDouble(price);
                                if (priceInt == 0) {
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
        // setFilters replaces the whole filter array, so the price field carries only
        // IntegerInputFilter, and the name and description fields carry only their length limits.
        InputFilter[] filters = {new IntegerInputFilter()};
        et_price.setFilters(filters);

        //限制课程名长度(25个)
        InputFilter[] courseNameFilters = {new InputFilter.LengthFilter(25)};
        et_course_name.setFilters(courseNameFilters);

        //限制课程描述长度为40字
        InputFilter[] courseDescFilters = {new InputFilter.LengthFilter(40)};
        et_course_description.setFilters(courseDescFilters);
        chp_upload.setProgress(0);
        chp_upload.setMax(100);

        // The course request is started last, after every listener and filter is in place, so the
        // views it fills already have them.
        loadCourseFromIntent();
    }

    /**
     * Maps courseInfo onto the form. It also inflates the two option views whose radio groups
     * onClick and submitCourse read, so nothing that checks those groups works before this runs.
     */
    private void fillViews() {
        // Inflated once per parsed course, with no parent, and then reused by every price or type
        // dialog.
        courseOfferView = View.inflate(this, R.layout.view_choose_course_offer, null);
        priceRadioGroup = (RadioGroup) courseOfferView.findViewById(R.id.rg_price);

        courseStyleView = View.inflate(this, R.layout.view_choose_course_style, null);
        typeRadioGroup = (RadioGroup) courseStyleView.findViewById(R.id.rg_type);

        et_course_name.setText(courseInfo.getTitle());
        et_course_description.setText(courseInfo.getRemark());
        //显示课程封面
        if (TextUtils.isEmpty(courseInfo.getPictureDomain())
            || TextUtils.isEmpty(courseInfo.getPicture())
            || "null".equals(courseInfo.getPictureDomain())
            || "null".equals(courseInfo.getPicture())
            ) {
            // With no cover, or with the literal text null in either part, the placeholder is
            // loaded, the image is hidden and the add icon is shown. coverUploaded is set false,
            // so submit will require a new cover.
            Glide.with(this)
                .load(R.drawable.no_img)
                .into(iv_cover);
            iv_cover.setVisibility(View.INVISIBLE);
            iv_add_cover.setVisibility(View.VISIBLE);
            coverUploaded = false;
        } else {
            // The URL joins the domain, a dot and AppConfig.imageDomain as the host, then the
            // picture path. The domain img1 and the path a/b.png give img1.<imageDomain>/a/b.png
            // over plain http. Both parts are also copied into the cover fields so that an
            // unchanged cover is sent back as is.
            String coverUrl = "http://" + courseInfo.getPictureDomain() + "." + AppConfig.imageDomain + "/" + courseInfo.getPicture();
            Glide.with(this)
                .load(coverUrl)
                .into(iv_cover);
            coverPictureDomain = courseInfo.getPictureDomain();
            coverPicture = courseInfo.getPicture();
            iv_cover.setVisibility(View.VISIBLE);
            iv_add_cover.setVisibility(View.GONE);
            coverUploaded = true;
        }
        //显示课程发布类型
        if (courseInfo.getCurriculumType() == 1) {
            // Type 1 is on-demand (no time pickers, upload row shown), and type 2 is live (time
            // pickers shown, with each time filled only if it parsed). Any other type leaves both
            // radio buttons unchecked, which submit reports as no type chosen.
            ll_pickTime.setVisibility(View.GONE);
            //点播课程
            typeRadioGroup.check(R.id.rb_bunch_planting);
            rl_upload_video.setVisibility(View.VISIBLE);
            tv_choose_type.setText(R.string.bunch_planting);
        } else if(courseInfo.getCurriculumType() == 2){
            //直播课程
            typeRadioGroup.check(R.id.rb_live_broadcast);
            ll_pickTime.setVisibility(View.VISIBLE);
            if(startDate != null){
                tv_start_course_time.setText(courseInfo.getStartTime());
            }
            if(endDate != null){
                tv_end_course_time.setText(courseInfo.getEndTime());
            }
            tv_choose_type.setText(R.string.live_broadcast);
        }else{
            rl_upload_video.setVisibility(View.GONE);
            ll_pickTime.setVisibility(View.GONE);
        }
        //显示课程价格类型
        if (courseInfo.getIsToll().equals("1")) {
            // IsToll 1 means free and 2 means charged; any other value leaves the price group
            // unchecked, and submit rejects that.
            ll_price.setVisibility(View.GONE);
            priceRadioGroup.check(R.id.rb_for_free);
            tv_choose_price.setText(R.string.for_free);
        } else if (courseInfo.getIsToll().equals("2")) {
            priceRadioGroup.check(R.id.rb_charge);
            ll_price.setVisibility(View.VISIBLE);
            // Double.valueOf(...).intValue() truncates the stored price, so 12.5 shows as 12 and
            // 12.99 as 12. Editing and saving without touching the field sends the truncated
            // value.
            et_price.setText(""+Double.valueOf(courseInfo.getPrice()).intValue());
            tv_choose_price.setText(R.string.charge);
        } else {
            ll_price.setVisibility(View.GONE);
        }
        //课程品牌,老师
        if (!TextUtils.isEmpty(courseInfo.getBrandName())) {
            et_own_class.setText(courseInfo.getBrandName());
        }
        if (!TextUtils.isEmpty(courseInfo.getPresenter())) {
            et_teacher.setText(courseInfo.getPresenter());
        }
    }

    /**
     * Styles the shared header supplied by the base class: a white background, the modify-course
     * title, the skip text hidden and the return row shown in grey.
     */
    @Override
    protected void initData() {
        rl_head_title.setBackgroundResource(R.color.white);
        titleText.setText(R.string.modify_course);
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        returnText.setTextColor(getResources().getColor(R.color.tv_grav));
        returnIcon.setTextColor(getResources().getColor(R.color.tv_grav));
        returnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 0 is the video picker from requestUploadToken, 1 is the gallery pick from
     * pickCoverFromGallery, and 2 is the camera capture from takeCoverPhoto. The picker cases read
     * data.getData(), while the camera case uses photoPath, which takeCoverPhoto set before
     * launching.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 0://上传视频
                if (resultCode == Activity.RESULT_OK) {
                    String videoPath = null;
                    Uri uri = data.getData();
                    // From KitKat on, FileUtil.getPath resolves the content Uri to a file path;
                    // older releases read the DATA column of the first row. A null path from
                    // either way means nothing is uploaded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        videoPath = FileUtil.getPath(this, uri);
                    } else {
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // videoUploading stops a second pick from starting a parallel upload. It is
                    // cleared when the upload thread ends, whether the upload worked or not.
                    if (!TextUtils.isEmpty(videoPath) && !videoUploading) {
                        videoUploading = true;
                        videoUploaded = false;
                        chp_upload.setProgress(0);
                        chp_upload.setMax(100);
                        //开始上传视频
                        tv_change_video.setVisibility(View.GONE);
                        // The temporary key id, secret and session token from uploadToken sign the
                        // requests of both clients. This depends on requestUploadToken having
                        // stored a token before it opened the picker.
                        DefaultBceSessionCredentials sessionCredentials = new DefaultBceSessionCredentials(
                            uploadToken.getAccessKeyId(),
                            uploadToken.getSecretAccessKey(),
                            uploadToken.getSessionToken());
                        BceClientConfiguration config = new BceClientConfiguration();
                        config.withCredentials(sessionCredentials).withEndpoint(HttpClient.serverUrl("http://vod.bj.baidubce.com"));
                        BosClientConfiguration bosClientConfiguration = new BosClientConfiguration();
                        bosClientConfiguration.withCredentials(sessionCredentials).withEndpoint(HttpClient.serverUrl("http://bj.bcebos.com"));
                        // Path-style access puts the bucket in the request path rather than the
                        // host name of the endpoint passed through HttpClient.serverUrl.
                        bosClientConfiguration.setPathStyleAccessEnable(true);
                        vodClient = new VodClient(config);
                        bosClient = new BosClient(bosClientConfiguration);

                        ll_video_info.setVisibility(View.VISIBLE);
                        tv_video_path.setText("上传文件路径：" + videoPath);
                        tv_video_stuta.setText(R.string.upload_ing);
                        // The views are switched to the uploading state first; uploadVideo returns
                        // at once and finishes on its own thread.
                        uploadVideo(videoPath);
                    }
                }
                break;
            case 1://上传封面
                if (resultCode == Activity.RESULT_OK) {
                    String coverPath = null;
                    Uri uri = data.getData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        coverPath = FileUtil.getPath(this, uri);
                    } else {
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            coverPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                    }
                    if (!TextUtils.isEmpty(coverPath)) {
                        //添加封面
                        uploadCover(coverPath);
                    }
                }
                break;
            case 2:
                // The camera writes into the file named by photoPath, so a successful result
                // uploads that path directly and does not read the returned Intent.
                if (resultCode == RESULT_OK) {
                    uploadCover(photoPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for temporary upload credentials; the picker opens only once a token has
     * arrived. A network error does nothing, so the user has to tap again.
     */
    private void requestUploadToken() {
        HttpClient.postString()
            .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
            .url("https://media.example/VideoManage/ajax/VideoManage.ResourceManage,VideoManage.ashx?_session=rw&_method=GetToken")
            .content("")
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    if (s.length() == 0) {
                        return;
                    }
                    if (CommonUtils.handleForceLogout(s, ModifyCourseActivity.this)) {
                        return;
                    }
                    try {
                        // The reply is first read as an error object, whose first Detail entry
                        // carries Success. Success -1 shows the not-logged-in toast, and every
                        // other value shows the same over_om toast.
                        JSONObject object = new JSONObject(s.substring(1, s.length() - 1));
                        JSONArray detailArray = object.getJSONArray("Detail");
                        JSONObject tokenObj = detailArray.getJSONObject(0);
                        int Success = tokenObj.getInt("Success");
                        if (Success == -1) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_login));
                        } else if (Success == -2) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.over_om));
                        } else {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.over_om));
                        }
                    } catch (JSONException e) {
                        //响应不是错误信息时即为上传凭证
                        e.printStackTrace();
                        // A reply without that error shape throws JSONException, and that is the
                        // sign that it is the token itself. Gson maps it into UploadToken and the
                        // video picker opens with request code 0.
                        String json = s.substring(1, s.length() - 1);
                        Gson gson = new Gson();
                        uploadToken = gson.fromJson(json, UploadToken.class);
                        Intent intent = new Intent();
                        intent.setType("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 0);
                    }
                }
            });
    }

    /**
     * Registers the processed media id as a resource with TypeID 1 and an empty Size. The Success
     * value from the reply becomes uploadedResourceId, and the upload is then marked done.
     */
    private void addResource(String mediaId) {
        LinkedHashMap<Object, Object> params = new LinkedHashMap<>();
        params.put("MediaURL", mediaId);
        params.put("TypeID", "1");
        params.put("Size", "");
        String content = DeviceInfo.toQueryString(params);
        HttpClient.postString()
            .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
            .url("https://media.example/VideoManage/ajax/VideoManage.ResourceManage,VideoManage.ashx?_session=rw&_method=AddResource")
            .content(content)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    tv_video_stuta.setText(R.string.upload_fail);
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                }

                @Override
                public void onResponse(String s) {
                    if (s.length() == 0) {
                        return;
                    }
                    if (CommonUtils.handleForceLogout(s, ModifyCourseActivity.this)) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(s.substring(1, s.length() - 1));
                        JSONArray array = object.getJSONArray("Detail");
                        JSONObject detail = array.getJSONObject(0);
                        int Success = detail.getInt("Success");
                        // Stored without a sign check, so any value that parses, including 0 or a
                        // negative one, is kept and videoUploaded is still set true.
                        uploadedResourceId = Success;
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_uploads_success));
                        tv_video_stuta.setText(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_ed));
                        tv_change_video.setVisibility(View.VISIBLE);
                        iv_upload_video.setVisibility(View.GONE);
                        videoUploaded = true;
                        videoUploading = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tv_video_stuta.setText(R.string.upload_fail);
                    }
                }
            });
    }

    /**
     * Runs the whole video upload off the UI thread. A missing file, an SDK exception or an upload
     * that returns false each end with the failed status text, set through runOnUiThread. The
     * catch takes Throwable, so errors are reported the same way.
     */
    public void uploadVideo(final String videoPath) {
        new Thread() {
            @Override
            public void run() {
                try {
                    File mediaFile = new File(videoPath);
                    if (!mediaFile.exists()) {
                        throw new FileNotFoundException("The media file " + mediaFile.getAbsolutePath() + " doesn't exist!");
                    }
                    String sourceTitle = mediaFile.getName();
                    String sourceExtension = com.blankj.utilcode.utils.FileUtils.getFileExtension(sourceTitle);
                    // applyMedia returns a new media id together with the source bucket and object
                    // key that the file bytes must be written to.
                    GenerateMediaIdResponse generateMediaIdResponse = vodClient.applyMedia();
                    String sourceKey = generateMediaIdResponse.getSourceKey();
                    String appliedMediaId = generateMediaIdResponse.getMediaId();
                    String bucket = generateMediaIdResponse.getSourceBucket();
                    FileUploadSession session = new FileUploadSession(bosClient) {
                        @Override
                        protected void onProgressUpload(long sendByte, long fileSize) {
                            if (fileSize != 0) {
                                // Turns the byte counts into a whole percentage against the bar's
                                // maximum of 100: 512 of 2048 bytes gives 0.25 × 100 = 25. The
                                // zero-size check avoids a division by zero.
                                chp_upload.setProgress((int) (sendByte * 1.0 / fileSize * 100));
                            }
                        }
                    };
                    boolean success = session.upload(mediaFile, bucket, sourceKey);
                    if (success) {
                        // After the bytes are stored, processMedia is called with the same media
                        // id. The description joins AppConfig.siteCode, the stored userID
                        // preference and a fixed label with vertical bars.
                        InternalCreateMediaRequest processMediaRequest = new InternalCreateMediaRequest()
                            .withMediaId(appliedMediaId)
                            .withTitle(sourceTitle)
                            .withDescription(AppConfig.siteCode + "|" + App.getPrefs().getString("userID") + "|网络课程App上传文件")
                            .withSourceExtension(sourceExtension);
                        InternalCreateMediaResponse processMediaResponse = vodClient.processMedia(processMediaRequest);
                        mediaId = processMediaResponse.getMediaId();
                        addResource(mediaId);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_video_stuta.setText(R.string.upload_fail);
                            }
                        });
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_video_stuta.setText(R.string.upload_fail);
                        }
                    });
                } finally {
                    // The flag clears whether the upload worked or not, and before the addResource
                    // reply arrives, so a new pick is accepted as soon as the thread ends.
                    videoUploading = false;
                }
            }
        }.start();
    }

    /**
     * Only the write permission is checked, but the cover and video cases request the whole
     * permissions array with request code 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cover and video actions request all three permissions and stop without retrying.
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        switch (id) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_add_cover:
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, 1);
                    return;
                }
                new ActionSheetDialog(this).builder()
                    .setTitle("上传封面")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grav,
                        R.mipmap.icon_camera, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                takeCoverPhoto();
                            }
                        })
                    .addSheetItem("从本地上传照片", ActionSheetDialog.SheetItemColor.Grav,
                        R.mipmap.icon_cloud, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                pickCoverFromGallery();
                            }
                        }).show();
                break;
            // The end picker's lower bound is startDate when set, otherwise the date two days
            // ahead. Its upper bound is the fixed year-end cap, and it refuses to open when the
            // lower bound already lies past the cap.
            case R.id.rl_end_course_time: {
                Calendar minCalendar = Calendar.getInstance();
                Calendar maxCalendar = Calendar.getInstance();
                // Despite its name, this is now plus 1000 × 60 × 60 × 24 × 2 = 172,800,000 ms,
                // that is two days ahead. The product still fits in an int, far below
                // 2,147,483,647.
                Date tomorrow = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2);
                if (startDate != null) {
                    // Date.getYear counts from 1900, so adding 1900 restores the calendar year;
                    // getMonth already counts from 0, as Calendar does. Seconds and milliseconds
                    // keep their current values from getInstance.
                    minCalendar.set(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate(), startDate.getHours(), startDate.getMinutes());
                } else {
                    minCalendar.set(tomorrow.getYear() + 1900, tomorrow.getMonth(), tomorrow.getDate(), tomorrow.getHours(), tomorrow.getMinutes());
                }
                // The cap is December 31 of the year after the fallback date (months count from 0).
                maxCalendar.set(tomorrow.getYear() + 1901, 11, 31, 0, 0);
                if (minCalendar.after(maxCalendar)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_over_over_time));
                    return;
                }
                CommonUtils.showTimePicker(ModifyCourseActivity.this, minCalendar, maxCalendar, new TimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The picker's bounds already keep the choice at or after the lower bound;
                        // this also rejects a time before startDate, with the end-time error
                        // toast, and leaves endDate unchanged.
                        if (startDate != null && date.getTime() < startDate.getTime()) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_over_end_time));
                            return;
                        }
                        endDate = date;
                        tv_end_course_time.setText(dateFormat.format(date));
                    }
                });
            }
            break;
            // The start picker's lower bound is the current startDate when there is one, so an
            // already set start can only move later. Otherwise the lower bound is two days ahead.
            case R.id.rl_start_course_time: {
                Calendar minCalendar = Calendar.getInstance();
                Calendar maxCalendar = Calendar.getInstance();
                Date tomorrow = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2);
                if (startDate != null) {
                    minCalendar.set(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate(), startDate.getHours(), startDate.getMinutes());
                } else {
                    minCalendar.set(tomorrow.getYear() + 1900, tomorrow.getMonth(), tomorrow.getDate(), tomorrow.getHours(), tomorrow.getMinutes());
                }
                // An existing end time caps the start; without one, the cap is the same year-end
                // limit as the end picker, with 1901 giving the year after the fallback date.
                if(endDate!=null){
                    maxCalendar.set(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate(), endDate.getHours(), endDate.getMinutes());
                }else{
                    maxCalendar.set(tomorrow.getYear() + 1901, 11, 31, 0, 0);
                }
                if (minCalendar.after(maxCalendar)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_over_over_time));
                    return;
                }
                CommonUtils.showTimePicker(ModifyCourseActivity.this, minCalendar, maxCalendar, new TimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Rejects a start later than endDate and keeps the old startDate. Both
                        // pickers format with dateFormat, so they depend on parseCourseInfo having
                        // run.
                        if (endDate != null && date.getTime() > endDate.getTime()) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_over_end_time));
                            return;
                        }
                        startDate = date;
                        tv_start_course_time.setText(dateFormat.format(date));
                    }
                });
            }
            break;

            case R.id.tv_change_video:
            case R.id.iv_upload_video:
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, 1);
                    return;
                }
                // A new token is fetched for each tap, so every video pick uses freshly issued
                // credentials.
                requestUploadToken();
                break;
            case R.id.rl_choose_price: {
                // The option views are inflated once the course info has come, and reused by each
                // new dialog. They must be detached from the previous dialog's parent first, or
                // setContentView would fail because the view already has a parent.
                if (courseOfferView == null) {
                    break;
                }
                ViewGroup priceView = (ViewGroup) courseOfferView.getParent();
                if (priceView != null) {
                    priceView.removeView(courseOfferView);
                }
                dialogBuilder = new CustomDialog.Builder(this, 0);
                dialogBuilder.setContentView(courseOfferView);
                dialogBuilder.setTitle("提示");
                dialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_for_free) {
                            ll_price.setVisibility(View.GONE);
                            tv_choose_price.setText(R.string.for_free);
                        } else {
                            tv_choose_price.setText(R.string.charge);
                            //清空输入框,重置提示信息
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
                break;
            }
            case R.id.rl_choose_type: {
                if (courseStyleView == null) {
                    break;
                }
                ViewGroup typeView = (ViewGroup) courseStyleView.getParent();
                if (typeView != null) {
                    typeView.removeView(courseStyleView);
                }
                dialogBuilder = new CustomDialog.Builder(this, 0);
                dialogBuilder.setContentView(courseStyleView);
                dialogBuilder.setTitle("提示");
                dialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                break;
            }
            // The checks run in the order name, class, attribute, price option, price text, type,
            // description, cover, then the live times and the video. The first failing check shows
            // its toast and stops, so only one problem is reported per tap.
            case R.id.tv_submit: {
                if (TextUtils.isEmpty(et_course_name.getText().toString())) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.course_name_empty));
                    return;
                }
                if (classId == 0) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.class_empty));
                    return;
                }
                if (attributeId == 0) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.content_empty));
                    return;
                }
                if (priceRadioGroup.getCheckedRadioButtonId() == -1) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.to_price));
                    return;
                }
                if (priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                    if (TextUtils.isEmpty(et_price.getText().toString().trim())) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_empty));
                        return;
                    }
                }
                if (typeRadioGroup.getCheckedRadioButtonId() == -1) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.live_type_empty));
                    return;
                }
                if (TextUtils.isEmpty(et_course_description.getText().toString())) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.description_empty));
                    return;
                }
                // A cover that is not uploaded splits into two messages: no cover path at all
                // means none was ever chosen. A kept coverPicture with the flag false means the
                // last upload failed, because uploadCover clears the flag but keeps the old path.
                if (!coverUploaded) {
                    if (TextUtils.isEmpty(coverPicture)) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_coverempty));
                        return;
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_covererror));
                        return;
                    }
                }
                // A live course needs both times set. It then goes through the same resource and
                // price checks as below and returns, so the checks after this block apply to
                // on-demand courses.
                if(typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_live_broadcast){
                    if(startDate == null){
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_empty_start_time));
                        return;
                    }
                    if(endDate == null){
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_empty_end_time));
                        return;
                    }
                    // A ResourceID that is empty or the text 0 means the course has no stored
                    // video yet, so a new one must have been registered when the type is
                    // on-demand.
                    if(TextUtils.isEmpty(courseInfo.getResourceID()) || courseInfo.getResourceID().equals("0")){
                        if (!videoUploaded && typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_bunch_planting) {
                            if (uploadedResourceId == 0) {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_empty_fail));
                            } else {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_uploads_fail));
                            }
                        } else {
                            if (priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                                try {
                                    double priceInt = Double.parseDouble(et_price.getText().toString().trim());
                                    if (priceInt == 0) {
                                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                                        return;
                                    }
                                    submitCourse();
                                } catch (Exception e) {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                                }
                            } else {
                                submitCourse();
                            }
                        }
                    }else{
                        if (priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                            try {
                                double priceInt = Double.parseDouble(et_price.getText().toString().trim());
                                if (priceInt == 0) {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                                    return;
                                }
                                submitCourse();
                            } catch (Exception e) {
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                            }
                        } else {
                            submitCourse();
                        }
                    }
                    return;
                }
                // On-demand course without a stored resource: if no new video was registered,
                // uploadedResourceId 0 means nothing was uploaded and any other value means the
                // last attempt did not finish. Otherwise a charged course must have a price that
                // parses to a nonzero number before submitCourse.
                if (TextUtils.isEmpty(courseInfo.getResourceID()) || courseInfo.getResourceID().equals("0")) {
                    if (!videoUploaded && typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_bunch_planting) {
                        if (uploadedResourceId == 0) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_empty_fail));
                        } else {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.video_uploads_fail));
                        }
                    } else {
                        if (priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                            try {
                                double priceInt = Double.parseDouble(et_price.getText().toString().trim());
                                if (priceInt == 0) {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                                    return;
                                }
                                submitCourse();
                            } catch (Exception e) {
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                            }
                        } else {
                            submitCourse();
                        }
                    }
                } else {
                    // The course already has a video, so only the price is checked. A price that
                    // fails to parse or equals 0 stops with the price-error toast.
                    if (priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge) {
                        try {
                            double priceInt = Double.parseDouble(et_price.getText().toString().trim());
                            if (priceInt == 0) {
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                                return;
                            }
                            submitCourse();
                        } catch (Exception e) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.price_error));
                        }
                    } else {
                        submitCourse();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the ModCurriculum request from the form and courseInfo and posts it. Fields with no
     * form control, such as SClassID, SSClassID, topictype and sysbrand, are sent back unchanged
     * from the loaded record.
     */
    private void submitCourse() {
        // LinkedHashMap keeps insertion order, so toQueryString emits the parameters exactly in
        // the order they are put below.
        LinkedHashMap<Object, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("id", courseId);
        paramsMap.put("Title", et_course_name.getText().toString());
        // A cover uploaded or kept during this edit sends the cover fields; otherwise the course's
        // stored picture and domain go back unchanged.
        if (coverUploaded) {
            paramsMap.put("Picture", coverPicture);
            paramsMap.put("PictureDomain", coverPictureDomain);
        } else {
            paramsMap.put("Picture", courseInfo.getPicture());
            paramsMap.put("PictureDomain", courseInfo.getPictureDomain());
        }
        paramsMap.put("Remark", et_course_description.getText().toString());
        paramsMap.put("Deital", courseInfo.getDetail());
        // IsToll is 2 for charged and 1 otherwise, mirroring the codes fillViews reads. The price
        // is the trimmed text when charged and the number 0 when free.
        paramsMap.put("IsToll", priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge ? 2 : 1);
        paramsMap.put("Price", priceRadioGroup.getCheckedRadioButtonId() == R.id.rb_charge ? et_price.getText().toString().trim() : 0);
        // Times are sent only for live courses, formatted as yyyy-MM-dd HH:mm; onClick has already
        // ensured that both dates are set on that path.
        if(typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_live_broadcast){
            paramsMap.put("StartTime",dateFormat.format(startDate));
            paramsMap.put("EndTime", dateFormat.format(endDate));
        }else{
            paramsMap.put("StartTime", "");
            paramsMap.put("EndTime", "");
        }

        paramsMap.put("StopTime", "");
        paramsMap.put("ClassID", classId);
        paramsMap.put("SClassID", courseInfo.getSClassID());
        paramsMap.put("SSClassID", courseInfo.getSSClassID());
        paramsMap.put("CurriculumType", typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_live_broadcast ? 2 : 1);
        // An on-demand course sends the newly registered resource id when a video upload finished,
        // otherwise its stored ResourceID. A live course sends an empty resource.
        if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_bunch_planting) {
            if (videoUploaded) {
                paramsMap.put("ResourceID", uploadedResourceId);
            } else {
                paramsMap.put("ResourceID", courseInfo.getResourceID());
            }
        } else {
            paramsMap.put("ResourceID", "");
        }
        paramsMap.put("topictype", courseInfo.getTopicType());
        // videourl follows the same rule: the new mediaId after a finished upload, otherwise the
        // stored URL, and empty for live courses.
        if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_bunch_planting) {
            if (videoUploaded) {
                paramsMap.put("videourl", mediaId);
            } else {
                paramsMap.put("videourl", courseInfo.getURL());
            }
        } else {
            paramsMap.put("videourl", "");
        }
        paramsMap.put("sysbrand", courseInfo.getSysBrandID());
        paramsMap.put("attributeclassid", attributeId);
        paramsMap.put("presenter", et_teacher.getText().toString().trim());
        paramsMap.put("brandname", et_own_class.getText().toString().trim());
        String content = DeviceInfo.toQueryString(paramsMap);
        HttpClient.postString()
            .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
            .url("https://media.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=ModCurriculum")
            .content(content)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_course_fail));
                }

                @Override
                public void onResponse(String s) {
                    if (s.length() == 0) {
                        return;
                    }
                    if (CommonUtils.handleForceLogout(s, ModifyCourseActivity.this)) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(s.substring(1, s.length() - 1));
                        JSONArray array = json.getJSONArray("Detail");
                        JSONObject detail = array.getJSONObject(0);
                        int Success = detail.getInt("Success");
                        // Only a positive Success counts as saved and closes the screen. Zero, a
                        // negative value, an unparsable reply or a network error each keep the
                        // form open with the failure toast.
                        if (Success > 0) {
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
     * Opens the gallery's image list; the chosen image comes back as request code 1.
     */
    private void pickCoverFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Captures a cover with the camera into a new file under external storage. Without mounted
     * external storage, only a toast is shown and photoPath is left as it was.
     */
    private void takeCoverPhoto() {
        final String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Names the file after the current millisecond count with a .png suffix, so each
            // capture gets a new file in the storage root.
            photoPath = externalStorageDir
                + File.separator + System.currentTimeMillis() + ".png";
            final Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            final File dir = new File(externalStorageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // EXTRA_OUTPUT tells the camera app where to write the photo, which is why the result
            // handler for request code 2 reads photoPath instead of the returned data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            intent.putExtra("android.intent.extra.screenOrientation",
                "android.intent.extra.screenOrientation");
            startActivityForResult(intent, 2);
        } else {
            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":请确认已经插入SD卡");
        }
    }

    /**
     * Uploads the cover on a worker thread and reports through onUploadResult. Result 0 stores the
     * returned path and domain, and result 1 marks failure. Each UI change, including dismissing
     * the loading dialog, is posted through runOnUiThread.
     */
    private void uploadCover(final String coverPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUploader uploader = new FileUploader() {
                        @Override
                        protected void onUploadResult(int result, String desc) {
                            if (result == 0) {
                                coverUploaded = true;
                                // The result description is comma-separated: entry 0 is the stored
                                // path, and entry 2 holds a semicolon pair whose second part is
                                // the domain. Example: a/b.png,x,k;img1 gives coverPicture a/b.png
                                // and coverPictureDomain img1. Fewer entries throw inside the
                                // callback.
                                String[] result_arry = desc.split(",");
                                coverPicture = result_arry[0];
                                coverPictureDomain = result_arry[2].split(";")[1];
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":"
                                            + getString(R.string.upload_coversuccess));
                                        iv_cover.setVisibility(View.VISIBLE);
                                        Glide.with(ModifyCourseActivity.this)
                                            .load(coverPath)
                                            .into(iv_cover);
                                    }
                                });
                            } else if (result == 1) {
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
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":"
                                            + getString(R.string.upload_covererror));
                                    }
                                });
                            }
                        }
                    };
                    // The loading dialog is posted before uploadFile starts; each result path and
                    // the catch post a dismiss afterwards.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(ModifyCourseActivity.this, "封面上传中,请稍等…");
                        }
                    });
                    // The chosen local file is sent to AppConfig.uploadUrl, and the preview shows
                    // that local file once the upload succeeds.
                    uploader.uploadFile(new File(coverPath), AppConfig.uploadUrl);
                } catch (Exception e) {
                    // Any exception during setup or upload counts as a failed cover: the flag is
                    // cleared and the same error toast as result 1 is shown.
                    coverUploaded = false;
                    com.blankj.utilcode.utils.LogUtils.e(e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":"
                                + getString(R.string.upload_covererror));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Gives the base class the layout_head resource id; the form views bound above are looked up
     * by their ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_head;
    }

    /**
     * Read once, when the class is loaded. takeCoverPhoto uses it both as the photo folder and as
     * the prefix of photoPath.
     */
    public static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();

    //请求的权限
    private static String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
        , Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
