/*
 * Shows and edits the signed-in user's profile: nickname, sex, a qq number and an avatar.
 * initListeners builds the reusable dialog views and calls showUserInfo, which reads the record
 * from the local UserInfoDao into the labels and into headImg and headImgDomain. Each edit dialog
 * writes the new value into its label and then calls updateUserInfo, which posts the change. On
 * success the labels are saved to the database and reread; on a network error they are reread,
 * which undoes the edit. Avatar changes go from the camera or album through onActivityResult and
 * uploadAvatar on a worker thread, then reach updateUserInfo with the new image fields.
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.bumptech.glide.Glide;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.FileUploader;
import com.mt.classonline.util.FileUtil;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.util.image.AvatarTransformation;
import com.mt.classonline.widget.view.ActionSheetDialog;
import com.mt.classonline.widget.view.CustomDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *界面：个人资料设置界面
*/
public class UserInfoSettingActivity extends BaseUserSettingActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 0 for the
     * album pick and 1 for the camera.
     */
    private int albumRequestCode = 0;
    private int cameraRequestCode = 1;
    /**
     * Image name and domain label of the current avatar. showUserInfo sets them from the database
     * and uploadAvatar from the upload reply; they are written back to the database after a
     * successful update.
     */
    private String headImg;
    private String headImgDomain;
    /**
     * A new builder is made for every edit dialog in onClick, so the one created in initListeners
     * is replaced on first use.
     */
    CustomDialog.Builder dialogBuilder;
    /**
     * Shared content view of the nickname and qq dialogs. noticeText and contentEditText live
     * inside it and are reconfigured each time it is shown.
     */
    private View modifyContentView;
    private EditText contentEditText;
    private View modifySexView;
    private RadioGroup sexRadioGroup;
    private TextView noticeText;
    /**
     * Local store of the signed-in user's profile; showUserInfo reads it and a successful update
     * writes it.
     */
    private UserInfoDao userInfoManager;

    /**
     * Last record read by showUserInfo. It is null when the database has none; then the labels
     * stay unset and nothing is written to the database after a save.
     */
    private UserSampleInfo userSampleInfo;

    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.rl_qq)
    RelativeLayout rl_qq;
    @BindView(R.id.tv_username)
    TextView tv_name;
    @BindView(R.id.tv_usersex)
    TextView tv_sex;
    @BindView(R.id.tv_userqq)
    TextView tv_qq;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.iv_upload_avatar)
    ImageView iv_upload_avatar;


    /**
     * Permissions requested together when storage write access is missing at the moment of an
     * avatar change.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo_setting;
    }

    @Override
    protected void initEvents() {
        returnLayout.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        iv_upload_avatar.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        userInfoManager = new UserInfoDao(this);
        //昵称、QQ修改弹出框
        dialogBuilder = new CustomDialog.Builder(this,0);
        modifyContentView = View.inflate(this, R.layout.view_modify_content, null);
        noticeText = (TextView) modifyContentView.findViewById(R.id.tv_notice);
        contentEditText = (EditText) modifyContentView.findViewById(R.id.et_modify_content);
        //性别修改弹出框
        modifySexView = View.inflate(this, R.layout.view_modify_sex, null);
        sexRadioGroup = (RadioGroup) modifySexView.findViewById(R.id.rg_sex);
        //显示用户信息
        showUserInfo();
    }

    //显示用户信息
    private void showUserInfo() {
        // Returns early with the labels untouched when no record is stored.
        userSampleInfo = userInfoManager.getUserInfo();
        if (userSampleInfo == null)
            return;
        tv_name.setText(CommonUtils.getDisplayName(userSampleInfo));
        // Sex code 0 shows as 男 (male) and any other value as 女 (female). The same labels are
        // mapped back to 0 and 1 when saving.
        if (userSampleInfo.getSex()==0)
            tv_sex.setText("男");
        else
            tv_sex.setText("女");
        tv_qq.setText(userSampleInfo.getQq());
        headImg=userSampleInfo.getHeadImg();
        headImgDomain=userSampleInfo.getHeadImgDomain();
        String avatarUrl="http://"+ userSampleInfo.getHeadImgDomain()+"."+ AppConfig.imageDomain+"/"+ userSampleInfo.getHeadImg();
        // Glide shows the no_login image while loading and when loading fails, and
        // AvatarTransformation shapes the bitmap before it is set.
        Glide.with(this)
                .load(avatarUrl)
                .placeholder(R.mipmap.no_login)
                .error(R.mipmap.no_login)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(this)}).into(iv_avatar);
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.info_setting);
        titleText.setTextColor(getResources().getColor(R.color.white));
        skipText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        returnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.iv_avatar:
            case R.id.iv_upload_avatar:
                //判断是否获取了存储权限
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                }else{
                    // The sheet closes on a touch outside it but not on the back key. Each item
                    // starts one of the two image sources.
                    new ActionSheetDialog(this)
                            .builder()
                            .setTitle("上传头像")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grav, R.mipmap.icon_camera, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    takePhoto();
                                }
                            })
                            .addSheetItem("从本地上传照片", ActionSheetDialog.SheetItemColor.Grav, R.mipmap.icon_cloud, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    pickFromAlbum();
                                }
                            }).show();
                }
                break;
            case R.id.rl_name:
                //修改昵称弹出框
                noticeText.setText(R.string.modify_name);
                // After one dialog has been shown, modifyContentView still has that dialog as its
                // parent. A view cannot be added to a second parent, so it is detached first.
                ViewGroup parent = (ViewGroup) modifyContentView.getParent();
                if (parent != null) {
                    parent.removeView(modifyContentView);
                }
                dialogBuilder = new CustomDialog.Builder(this,0);
                // The field starts with the current label and the cursor at its end. The input
                // type is set again because the qq dialog switches it to numbers.
                contentEditText.setText(tv_name.getText().toString());
                contentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                contentEditText.setSelection(contentEditText.getText().length());
                dialogBuilder.setContentView(modifyContentView);
                dialogBuilder.setTitle("提示");
                // The negative button carries the confirm label and performs the update; the
                // positive button carries the cancel label and only dismisses.
                dialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label changes before the server replies; if the request fails,
                        // updateUserInfo rereads the database and restores it. Only the nickname
                        // is passed; the other arguments are empty strings.
                        tv_name.setText(contentEditText.getText().toString());
                        updateUserInfo(tv_name.getText().toString(), "","","", "");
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
            case R.id.rl_qq:
                //修改QQ弹出框
                noticeText.setText(R.string.modify_qq);
                parent = (ViewGroup) modifyContentView.getParent();
                if (parent != null) {
                    parent.removeView(modifyContentView);
                }
                dialogBuilder = new CustomDialog.Builder(this,0);
                contentEditText.setText(tv_qq.getText().toString());
                contentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentEditText.setSelection(contentEditText.getText().length());
                dialogBuilder.setContentView(modifyContentView);
                dialogBuilder.setTitle("提示");
                dialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        String qq = contentEditText.getText().toString();
                        // Accepts 5 to 14 digits with no leading zero: 12345 passes, while 01234
                        // and 1234 fail. On a failed check only a toast shows and dismiss is not
                        // called.
                        if (qq.matches("[1-9][0-9]{4,13}")) {
                            tv_qq.setText(qq);
                            updateUserInfo("","",  tv_qq.getText().toString(),"", "");
                            arg0.dismiss();
                        } else {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.qq_error));
                        }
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
            case R.id.rl_sex:
                //修改性别弹出框
                parent = (ViewGroup) modifySexView.getParent();
                if (parent != null) {
                    parent.removeView(modifySexView);
                }
                dialogBuilder = new CustomDialog.Builder(this,0);

                // The radio selection follows the current label, so it mirrors what showUserInfo
                // or the last edit displayed.
                if ("男".equals(tv_sex.getText().toString())) {
                    sexRadioGroup.check(R.id.rb_man);
                } else {
                    sexRadioGroup.check(R.id.rb_female);
                }
                dialogBuilder.setContentView(modifySexView);
                dialogBuilder.setTitle("提示");
                dialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rb_man sends sex 0 and any other choice sends 1.
                        if (sexRadioGroup.getCheckedRadioButtonId() == R.id.rb_man) {
                            tv_sex.setText("男");
                            updateUserInfo("", "0", "","", "");
                        } else {
                            tv_sex.setText("女");
                            updateUserInfo("", "1", "","", "");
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
    }

    //更新云端用户信息
    private void updateUserInfo(String nickName, String sex,String qq,
                                String headImgDomain, String headImg) {
        // Every key is sent, in this order, on every call. Fields not being changed are sent as
        // empty strings, so each caller fills only its own value, or the two avatar values.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("NickName", nickName);//昵称
        params.put("trueName", "");//真实姓名
        params.put("sex", sex);//性别
        params.put("qq",qq);//QQ
        params.put("CompanyName", "");//公司名
        params.put("posts", "");//职务
        params.put("headImgDomain", headImgDomain);//头像域名
        params.put("headImg", headImg);//头像
        params.put("intro", "");//简介
        params.put("idCard", "");//身份证号
        params.put("teachExperience", "");//教学经验
        params.put("teachResult", "");//教学成果
        String content = DeviceInfo.toQueryString(params);
        String url = "https://service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=UpdatePersonInfo";
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored. A forced-logout reply is handled by
                        // CommonUtils and processing stops.
                        if (response.length() == 0) {
                            return;
                        }
                        if (CommonUtils.handleForceLogout(response, UserInfoSettingActivity.this))
                            return;
                        // After the first and last characters are dropped, a body of 0 means the
                        // session is gone. Cookies, the saved session and app preferences are then
                        // cleared, and ThirdLoginActivity replaces this screen.
                        if ("0".equals(response.substring(1, response.length() - 1))) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_login));
                            CookieStore.cookies.clear();
                            new SessionCleaner(App.getAppContext()).clear();
                            App.getPrefs().clear();
                            startActivity(new Intent(UserInfoSettingActivity.this, ThirdLoginActivity.class));
                            finish();
                        } else {
                            boolean success = false;
                            try {
                                // Otherwise the inner text is parsed as JSON, and the update
                                // counts as done only when Detail[0].Success is above 0. Any parse
                                // error leaves success false and shows the failure toast.
                                JSONObject obj=new JSONObject(response.substring(1, response.length() - 1));
                                JSONArray jsonArray=obj.getJSONArray("Detail");
                                if(jsonArray.getJSONObject(0).getInt("Success")>0) {
                                    success=true;
                                }else{
                                    success=false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (success){
                                // On success, if a record was read, the database row is rewritten
                                // from the current labels (the sex label mapped to 0 or 1) and the
                                // avatar fields. showUserInfo then reloads everything from the
                                // database.
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.update_userinfo_success));
                                //更新数据库信息
                                if (userSampleInfo != null)
                                    userInfoManager.updateUserInfo(userSampleInfo.getUserName(),tv_qq.getText().toString(),"男".equals(tv_sex.getText().toString())? 0:1,
                                        headImg, headImgDomain, tv_name.getText().toString());
                                showUserInfo();
                            }else{
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.update_userinfo_fail));
                            }
                        }
                    }

                    // A network error is reported and the labels changed in the dialogs are
                    // reloaded from the database.
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                        showUserInfo();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相册选取图片
        if (requestCode == albumRequestCode && resultCode == Activity.RESULT_OK) {
            // Album result: the picked content Uri is turned into a file path. On KitKat and later
            // this goes through FileUtil.getPath; before that it comes from the MediaStore DATA
            // column of the first row.
            Uri uri = data.getData();
            String imgPath = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imgPath = FileUtil.getPath(this, uri);
            } else {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
                if (cursor != null)
                    cursor.close();
            }
            //更换头像
            if (!TextUtils.isEmpty(imgPath)) {
                // No upload starts when no path could be resolved.
                uploadAvatar(imgPath);
            }
        }
        //照相获取图片
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            // The camera writes to the cameraImagePath set in takePhoto; the result Intent is not
            // read.
            uploadAvatar(cameraImagePath);
        }
    }

    /**
     * Uploads the image file to AppConfig.uploadUrl on a new thread. A loading dialog is shown
     * through runOnUiThread while the upload runs.
     */
    private void uploadAvatar(final String imgPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUploader uploader = new FileUploader() {
                        @Override
                        protected void onUploadResult(int resultCode, String msg) {
                            if (resultCode == successCode) {
                                // The reply is split on commas. The first piece is the image name,
                                // and the domain label is the text after the first semicolon in
                                // the third piece; a reply of a.png,x,k;d1 gives a.png and d1.
                                String[] result = msg.split(",");
                                headImg=result[0];
                                headImgDomain=result[2].split(";")[1];
                                //更新云端头像
                                updateUserInfo("","","",headImgDomain,headImg);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                    }
                                });
                            } else if (resultCode == failureCode) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_imgerror));
                                    }
                                });
                            }
                        }
                    };
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(UserInfoSettingActivity.this, "头像上传中,请稍等…");
                        }
                    });
                    // Any exception thrown while the uploader is created or run is logged and ends
                    // the same way as a failed upload.
                    uploader.uploadFile(new File(imgPath), AppConfig.uploadUrl);
                } catch (final Exception e) {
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
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.upload_imgerror));
                        }
                    });
                }
            }
        }).start();
    }


    //选择本地图片上传
    private void pickFromAlbum() {
        // The system picker returns a content Uri to onActivityResult under albumRequestCode.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), albumRequestCode);
    }

    /**
     * Root of external storage, read once when the class loads; camera images are saved directly
     * in it.
     */
    public static String sdCardPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Target file of the current camera capture; it is set just before the camera starts and read
     * when the result arrives.
     */
    private String cameraImagePath;
    //相机拍照上传
    private void takePhoto() {
        //检测是否有SD卡
        String state = Environment.getExternalStorageState();
        // Without mounted external storage, no camera Intent is started and a toast asks for an SD
        // card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // The file name is the current time in milliseconds plus .png, so successive photos do
            // not reuse a name.
            cameraImagePath = sdCardPath + File.separator + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            // 指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(sdCardPath);
            // The storage root is created if it does not exist before the camera is told to write
            // there.
            if (!out.exists()) {
                out.mkdirs();
            }
            out = new File(cameraImagePath);
            // The camera receives a file Uri for the target path through EXTRA_OUTPUT.
            Uri uri = Uri.fromFile(out);
            // 根据文件地址创建文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, MediaStore.EXTRA_SCREEN_ORIENTATION);
            startActivityForResult(intent, cameraRequestCode);
        } else {
            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + "请确认已经插入SD卡");
        }
    }
}
