/*
 * Runs the account settings screen. initListeners, run again on every onRestart, posts empty text
 * requests to the server for member info and, for teachers, withdrawal info. The answers fill the
 * phone, pay-account and withdrawal rows. onClick handles taps: it expands or collapses the bind
 * section, opens sub-screens, checks for an update or logs out. Each server answer is a JSON
 * object wrapped in one extra character at each end, and its data sits in the first element of the
 * "Detail" array. Network callbacks store bindPayUserName, teacherInfo and the update fields, and
 * later taps and showUpdateDialog read them.
 */
package com.mt.classonline.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.activity.user.mode.CheckUpdateInfo;
import com.mt.classonline.activity.user.mode.TeacherAllInfo;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.util.upload.AppUpdater;
import com.mt.classonline.widget.view.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Some click targets are fixed and are wired in initEvents. Others are wired or unwired by the
 * load callbacks, so a tap only works on a row that can act in the current loaded state.
 */
public class SettingActivity extends BaseUserActivity implements View.OnClickListener {
    @BindView(R.id.rl_written_off)
    RelativeLayout rl_written_off;
    @BindView(R.id.rl_bidninfo)
    RelativeLayout rl_bidninfo;
    @BindView(R.id.ll_bindinfo)
    LinearLayout ll_bindinfo;
    @BindView(R.id.rl_update)
    RelativeLayout rl_update;
    @BindView(R.id.rl_modify_password)
    RelativeLayout rl_modify_password;
    @BindView(R.id.tv_loginout)
    TextView tv_loginout;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;
    @BindView(R.id.tv_paycount)
    TextView tv_paycount;
    @BindView(R.id.tv_release_bind)
    TextView tv_release_bind;
    /**
     * Holds BindPayUserName from the last member-info load, and is null before the first one. An
     * empty value means no pay account is bound. It is passed to UnBindUserActivity under the
     * "acount" key.
     */
    private String bindPayUserName;
    /**
     * Tracks whether ll_bindinfo is shown and which arrow is drawn; only rl_bidninfo taps flip it.
     */
    private boolean bindInfoExpanded = false;
    @BindView(R.id.rl_recharge)
    RelativeLayout rl_recharge;
    @BindView(R.id.tv_modify)
    TextView tv_modify;
    /**
     * Stays null until loadTeacherInfo parses a reply; the tv_rechargeinfo and tv_modify taps read
     * its fields.
     */
    private TeacherAllInfo teacherInfo;
    @BindView(R.id.tv_rechargeinfo)
    TextView tv_rechargeinfo;
    @BindView(R.id.rl_paycount)
    RelativeLayout rl_paycount;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_change_bind)
    TextView tv_change_bind;
    @BindView(R.id.rl_user_phone)
    RelativeLayout rl_user_phone;

    /**
     * Registers only the targets that are always tappable. tv_paycount, tv_release_bind, tv_modify
     * and tv_rechargeinfo get or lose this listener inside the load callbacks.
     */
    @Override
    protected void initEvents() {
        tv_loginout.setOnClickListener(this);
        rl_modify_password.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_written_off.setOnClickListener(this);
        rl_bidninfo.setOnClickListener(this);
        tv_change_bind.setOnClickListener(this);
    }

    /**
     * Starts both loads without waiting for either one. Member info always loads, while the
     * withdrawal row is shown and filled only when the "isTeacher" pref is true (false if the pref
     * was never set).
     */
    @Override
    protected void initListeners() {
        loadMemberInfo();
        if (App.getPrefs().getBoolean("isTeacher", false)) {
            rl_recharge.setVisibility(View.VISIBLE);
            loadTeacherInfo();
        } else {
            rl_recharge.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads when the user comes back from a screen opened without finish(), such as
     * BindUserActivity or BindWithDrawActivity, so the rows show any binding just made.
     */
    @Override
    protected void onRestart() {
        initListeners();
        super.onRestart();
    }

    /**
     * Sets up the title bar inherited from the base class: white background, settings title, no
     * skip text, and a visible grey back control.
     */
    @Override
    protected void initData() {
        rl_head_title.setBackgroundResource(R.color.white);
        titleText.setText(R.string.setting);
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        returnLayout.setVisibility(View.VISIBLE);
        returnIcon.setTextColor(getResources().getColor(R.color.tv_grav));
        returnText.setTextColor(getResources().getColor(R.color.tv_grav));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the section shows ll_bindinfo with the up arrow, and closing it hides the
            // section and restores the right arrow.
            case R.id.rl_bidninfo:
                if (bindInfoExpanded) {
                    ll_bindinfo.setVisibility(View.GONE);
                    iv_arrow.setBackgroundResource(R.drawable.right_arrow);
                    bindInfoExpanded = false;
                } else {
                    ll_bindinfo.setVisibility(View.VISIBLE);
                    iv_arrow.setBackgroundResource(R.drawable.up_arrow);
                    bindInfoExpanded = true;
                }
                break;
            case R.id.rl_modify_password:
                // Password, write-off and phone screens finish this activity, so returning from
                // them does not come back here. The pay-account and withdrawal screens keep it on
                // the back stack.
                startActivity(new Intent(SettingActivity.this, ModifyPassWorldActivity.class));
                finish();
                break;
            case R.id.rl_update:
                checkUpdate();
                break;
            case R.id.rl_written_off:
                startActivity(new Intent(SettingActivity.this, WrittenOffActivity.class));
                finish();
                break;
            case R.id.tv_loginout:
                // Only the positive button leads to logout(); the negative listener does nothing.
                new AlertDialog(this).builder().setTitle("").setMsg("是否退出当前账号？").setCancelable(true)
                        .setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout();
                            }
                        }).setNegativeButton("", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            // The back row closes the screen.
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_change_bind:
                startActivity(new Intent(SettingActivity.this, ModifyPhoneActivity.class));
                finish();
                break;
            case R.id.tv_release_bind:
                // The current pay account name travels under the key "acount", spelled as the
                // receiving screen expects.
                Intent intent = new Intent(SettingActivity.this, UnBindUserActivity.class);
                intent.putExtra("acount", bindPayUserName);
                startActivity(intent);
                break;
            case R.id.tv_paycount:
                startActivity(new Intent(SettingActivity.this, BindUserActivity.class));
                break;
            case R.id.tv_rechargeinfo:
                Intent bind = new Intent(SettingActivity.this, BindWithDrawActivity.class);
                // isModify false opens first-time withdrawal binding, passing only the phone.
                bind.putExtra("isModify", false);
                bind.putExtra("Phone", teacherInfo.getMobilePhone());
                startActivity(bind);
                break;
            case R.id.tv_modify:
                // isModify true pre-fills the form with the stored Alipay account, bank account,
                // bank name, real name and phone.
                Intent modify = new Intent(SettingActivity.this, BindWithDrawActivity.class);
                modify.putExtra("isModify", true);
                modify.putExtra("AliAccount", teacherInfo.getAliAccount());
                modify.putExtra("BankAccount", teacherInfo.getBankAccount());
                modify.putExtra("BankName", teacherInfo.getBankName());
                modify.putExtra("TrueName", teacherInfo.getTrueName());
                modify.putExtra("Phone", teacherInfo.getMobilePhone());
                startActivity(modify);
                break;
        }
    }

    /** Ends the session on the server (LoginOut), then here, whether or not the server answered. */
    private void logout() {
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=LoginOut")
                .content("").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        onResponse("");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Clears the in-memory cookies, the persisted session and every pref,
                        // including "isTeacher" and "CurriculumClass", before opening the login
                        // screen. This way the next login starts from an empty state, and this
                        // screen is finished so Back cannot return to it.
                        CookieStore.cookies.clear();
                        new SessionCleaner(App.getAppContext()).clear();
                        App.getPrefs().clear();
                        startActivity(new Intent(SettingActivity.this, ThirdLoginActivity.class));
                        finish();
                    }
                });
    }

    /**
     * These update fields are written by handleUpdateInfo and read by showUpdateDialog, and they
     * keep the values of the last check.
     */
    private boolean mustUpdate;
    private String newVersion;
    private String updateRemark;
    private String downloadUrl;
    private String updateNoteText;

    /**
     * Posts GetVersion. A network error shows a toast, and an empty body returns silently. A
     * missing "Detail" key, an empty array or malformed JSON raises JSONException and shows the
     * version-failure toast.
     */
    private void checkUpdate() {
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=GetVersion")
                .content("").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response.length() == 0) {
                                return;
                            }
                            // drop the first and last character that wrap the JSON object
                            String resultString = response
                                    .substring(1, response.length() - 1);
                            JSONObject json = new JSONObject(resultString);
                            JSONArray detailArray = json.getJSONArray("Detail");
                            // The first Detail element is turned back into a string so that Gson
                            // can map it onto CheckUpdateInfo.
                            resultString = detailArray.getJSONObject(0).toString();
                            Gson gson = new Gson();
                            CheckUpdateInfo checkUpdateInfo = gson.fromJson(
                                    resultString, CheckUpdateInfo.class);
                            handleUpdateInfo(checkUpdateInfo);
                            CommonUtils.getVersionCode(getApplicationContext());
                        } catch (JSONException e) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + "" + ":获取版本失败");
                        }
                    }

                });

    }

    /**
     * Compares the installed version code with the converted new and minimum versions. Example: if
     * toVersionNumber gives 15 for the new version and 10 for the minimum, an installed 12 gets an
     * optional update, 8 gets a forced one, and 15 or above gets only the up-to-date toast.
     */
    private void handleUpdateInfo(CheckUpdateInfo checkUpdateInfo) {
        int currentVer = CommonUtils.getVersionCode(this);
        int minVer = CommonUtils.toVersionNumber(checkUpdateInfo.getMinVersion());
        String newVer = checkUpdateInfo.getNewVersion();
        int newVerNumber = CommonUtils.toVersionNumber(newVer);

        if (currentVer >= newVerNumber) {
            ToastUtil.showToast(CommonUtils.getAppTitle() + "" + ":当前版本是最新版本" + newVer + "");
            return;
        } else if (currentVer >= minVer) {
            mustUpdate = false;
        } else {
            mustUpdate = true;
        }
        newVersion = newVer;
        updateRemark = checkUpdateInfo.getRemark();
        downloadUrl = checkUpdateInfo.getURL();

        // This null check runs after mustUpdate and the fields are assigned. So when the version,
        // remark or URL is missing, only the failure toast appears, and no dialog opens.
        if (newVersion == null || updateRemark == null || downloadUrl == null) {
            ToastUtil.showToast(CommonUtils.getAppTitle() + "" + ":获取版本失败");
        } else {
            showUpdateDialog();
        }

    }

    /**
     * Picks the forced or optional note text from mustUpdate. It then asks for storage permission
     * if needed and hands the new version, download URL, note and force flag to AppUpdater.
     */
    private void showUpdateDialog() {
        if (mustUpdate) {
            updateNoteText = getString(R.string.must_update_note);
        } else {
            updateNoteText = getString(R.string.update_note);
        }

        // The note is the chosen prefix followed directly by the version, the remark and the
        // download URL, with nothing between them.
        updateNoteText += "" + newVersion + "" + updateRemark + ""
                + downloadUrl + "";


        // 检查储存权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat
                    .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions is asynchronous and uses request code 1, so the AppUpdater
                // call below runs in this same pass, whatever the user answers.
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }

        // The version code handed to the updater comes from the same version string through
        // toVersionNumber, the conversion handleUpdateInfo compared against.
        AppUpdater.with(this)
                .setVersionCode(CommonUtils.toVersionNumber(newVersion))
                .setVersionName(newVersion)
                .setDownloadUrl(downloadUrl)
                .setUpdateNote(updateNoteText).setForceUpdate(mustUpdate)
                .start();

    }

    /**
     * Posts GetTeacherInfo. Network errors and empty bodies leave the withdrawal row as it was.
     * When handleForceLogout returns true, processing stops there.
     */
    private void loadTeacherInfo() {
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/VideoManage/"
                        + "ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetTeacherInfo")
                .content("").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        if (CommonUtils.handleForceLogout(response, SettingActivity.this)) {
                            return;
                        }
                        String resultString = response
                                .substring(1, response.length() - 1);
                        try {
                            JSONObject json = new JSONObject(resultString);
                            JSONArray detailArray = json.getJSONArray("Detail");
                            resultString = detailArray.get(0).toString();
                            Gson gson = new Gson();
                            teacherInfo = gson.fromJson(
                                    resultString, TeacherAllInfo.class);
                            // The row counts as bound only when all four of the Alipay account,
                            // bank account, bank name and real name are non-empty; the phone is
                            // not checked. Bound shows the real name in grey plus a modify link,
                            // and anything else shows the unbind label in the accent colour.
                            if (!TextUtils.isEmpty(teacherInfo.getAliAccount())
                                    && !TextUtils.isEmpty(teacherInfo.getBankAccount())
                                    && !TextUtils.isEmpty(teacherInfo.getBankName())
                                    && !TextUtils.isEmpty(teacherInfo.getTrueName())) {
                                rl_recharge.setVisibility(View.VISIBLE);
                                tv_modify.setVisibility(View.VISIBLE);
                                tv_rechargeinfo.setText(teacherInfo.getTrueName());
                                tv_rechargeinfo.setTextColor(getResources().getColor(R.color.tv_grav));
                                tv_modify.setOnClickListener(SettingActivity.this);
                                // In the bound state, tapping the name does nothing, and editing
                                // goes only through tv_modify.
                                tv_rechargeinfo.setOnClickListener(null);
                            } else {
                                rl_recharge.setVisibility(View.VISIBLE);
                                tv_modify.setVisibility(View.GONE);
                                tv_rechargeinfo.setText(R.string.unbind);
                                tv_rechargeinfo.setTextColor(getResources().getColor(R.color.home_top));
                                tv_rechargeinfo.setOnClickListener(SettingActivity.this);
                            }
                        } catch (JSONException e) {
                            // A parse failure hides the whole withdrawal row.
                            rl_recharge.setVisibility(View.GONE);
                        }
                    }

                });

    }

    /**
     * Posts Member_InfoManage and reads BindPayUserName and MobilePhone from the first Detail
     * element. A missing key throws JSONException, which hides the pay-account row.
     */
    private void loadMemberInfo() {
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/VideoManage/"
                        + "ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=Member_InfoManage")
                .content("").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        if (CommonUtils.handleForceLogout(response, SettingActivity.this)) {
                            return;
                        }
                        String resultString = response
                                .substring(1, response.length() - 1);
                        try {
                            JSONObject json = new JSONObject(resultString);
                            JSONArray detailArray = json.getJSONArray("Detail");
                            bindPayUserName = detailArray.getJSONObject(0).getString("BindPayUserName");
                            String bindPhone = detailArray.getJSONObject(0).getString("MobilePhone");
                            if (TextUtils.isEmpty(bindPhone)) {
                                rl_user_phone.setVisibility(View.GONE);
                            } else {
                                // mask the middle digits of the phone number
                                String resultPhone = bindPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                                // The masking pattern needs eleven digits in a row: 12345678901
                                // becomes 123****8901, and a string with no such run is shown
                                // unchanged.
                                tv_phone.setTextColor(getResources().getColor(R.color.tv_grav));
                                tv_phone.setText(resultPhone);
                                rl_user_phone.setVisibility(View.VISIBLE);
                            }
                            // With no pay account, the label reads unbound and tapping it opens
                            // BindUserActivity. With one, the name is shown, its tap is removed
                            // and the release link appears.
                            if (TextUtils.isEmpty(bindPayUserName)) {
                                tv_paycount.setText(R.string.unbind);
                                tv_paycount.setTextColor(getResources().getColor(R.color.home_top));
                                tv_paycount.setOnClickListener(SettingActivity.this);
                                tv_release_bind.setVisibility(View.GONE);
                            } else {
                                tv_paycount.setText(bindPayUserName);
                                tv_paycount.setTextColor(getResources().getColor(R.color.tv_grav));
                                tv_paycount.setOnClickListener(null);
                                tv_release_bind.setVisibility(View.VISIBLE);
                                tv_release_bind.setOnClickListener(SettingActivity.this);
                            }
                        } catch (JSONException e) {
                            rl_paycount.setVisibility(View.GONE);
                        }
                    }

                });
    }

    /**
     * Gives the base class the layout to inflate for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_setting;
    }

}
