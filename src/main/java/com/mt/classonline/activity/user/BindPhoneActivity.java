/*
 * Binds a phone number to the account using an SMS code. The user first requests a code with
 * sendVerificationCode, which also starts a 60-second countdown on the button, then submits phone
 * and code to bindPhone. On success, bindPhone saves the returned user through userSaver, records
 * userID and the isTeacher flag in App.getPrefs(), and closes the screen. userSaver is created in
 * initListeners, so that hook must have run before a bind response is handled.
 */
package com.mt.classonline.activity.user;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity;
import com.mt.classonline.activity.user.mode.TeacherInfo;
import com.mt.classonline.activity.user.mode.UserInfo;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.CountDownTimerUtils;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * titleText, skipText and returnLayout are inherited from BaseUserSettingActivity, which calls the
 * overridden hooks below.
 */
public class BindPhoneActivity extends BaseUserSettingActivity implements View.OnClickListener {
    @BindView(R.id.tv_verification)
    TextView tv_verification;
    @BindView(R.id.et_acount)
    EditText et_acount;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;

    /**
     * Stores the user's details after a successful bind.
     */
    private UserInfoDao userSaver;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While either input has focus, a touch hides the keyboard and is consumed, so
        // super.onTouchEvent is not called for it.
        if (et_acount.hasFocus() || et_verification_code.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void initEvents() {
        returnLayout.setOnClickListener(this);
        tv_verification.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Created once per activity instance; every saving branch of bindPhone writes through it.
        userSaver = new UserInfoDao(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.bind_phone);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        returnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The phone is read and trimmed on every click, including the back button, where it goes
        // unused.
        String phone = et_acount.getText().toString().trim();
        switch (id) {
            case R.id.tv_next:
                String verification = et_verification_code.getText().toString().trim();
                // Checks run in order (empty phone, then phone format, then empty code), and only
                // the first failure is shown.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLongToast(
                            CommonUtils.getAppTitle() + ":" + getString(R.string.no_empty));
                } else if (!CommonUtils.isValidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(
                            CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else if (TextUtils.isEmpty(verification)) {
                    ToastUtil.showLongToast(
                            CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    bindPhone(phone, verification);
                }
                break;
            case R.id.tv_verification:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_empty));
                } else if (!CommonUtils.isValidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(
                            CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else {
                    //验证码倒计时
                    CountDownTimerUtils cdt =
                            new CountDownTimerUtils(tv_verification, 60000, 1000);
                    // 60000 ms in total with a tick every 1000 ms gives 60 one-second steps on the
                    // button. The countdown starts before the request is sent, so it runs whatever
                    // the server answers.
                    cdt.start();
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //获取验证码
                    sendVerificationCode(phone);
                }
                break;
            case R.id.ll_return:
                finish();
                break;
        }
    }

    //绑定手机号
    private void bindPhone(final String acount, String code) {

        // LinkedHashMap keeps insertion order, so the query string lists mobilePhone before
        // mobCode.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobilePhone", acount);
        params.put("mobCode", code);
        String paramStr = DeviceInfo.toQueryString(params);
        // The query string is sent as the plain-text body.
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=RegOpenUserForApp")
                .content(paramStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0)
                            return;
                        // The body is unwrapped by dropping its first and last characters, and the
                        // rest is read as a JSON object holding either Error or Succ.
                        String s = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.has("Error")) {
                                int error = jsonObject.getInt("Error");
                                // Error -1 to -4 shows code_error, -5 shows login_state_outtime,
                                // -6 and -8 show service_error, and -7 shows bind_error_agin. Any
                                // other value shows nothing and the screen stays open.
                                if (error == -1 || error == -2 || error == -3 || error == -4) {
                                    ToastUtil.showToast(
                                            CommonUtils.getAppTitle() + ":" + getString(R.string.code_error));
                                } else if (error == -5) {
                                    ToastUtil.showToast(
                                            CommonUtils.getAppTitle() + ":" + getString(R.string.login_state_outtime));
                                } else if (error == -6 || error == -8) {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.service_error));
                                } else if (error == -7) {
                                    ToastUtil.showToast(
                                            CommonUtils.getAppTitle() + ":" + getString(R.string.bind_error_agin));
                                }
                            } else if (jsonObject.has("Succ")) {
                                int succ = jsonObject.getInt("Succ");
                                // A positive Succ carries the user record as Detail[0]. Zero or
                                // less takes the final branch, which builds a record from the
                                // phone number alone.
                                if (succ > 0) {
                                    //绑定成功
                                    ToastUtil.showToast(
                                            CommonUtils.getAppTitle() + ":" + getString(R.string.bind_succcess));
                                    // Parses s again, giving the same content as jsonObject.
                                    JSONObject jsonObject1 = new JSONObject(s);
                                    JSONArray jsonArray = jsonObject1.getJSONArray("Detail");
                                    // If Detail[0] has no UserType, nothing is saved and finish is
                                    // not reached, so the screen stays open after the success
                                    // toast.
                                    if (jsonArray.getJSONObject(0).has("UserType")) {
                                        int userType = jsonArray.getJSONObject(0).getInt(
                                                "UserType");
                                        String string = jsonArray.get(0).toString();
                                        // UserType 1 or IsShow 1 reads the record as TeacherInfo;
                                        // otherwise it is read as UserInfo. Because of
                                        // short-circuiting, IsShow is read only when UserType is
                                        // not 1. If IsShow is then absent, getInt throws
                                        // JSONException and the bind_error toast is shown.
                                        if (userType == 1 || jsonArray.getJSONObject(0)
                                                .getInt("IsShow") == 1) {
                                            TeacherInfo teacherInfo = new Gson().fromJson(
                                                    string, TeacherInfo.class);
                                            // TeacherIsShow alone decides the stored flag. A value
                                            // of 1 stores isTeacher true and passes getIsShow to
                                            // saveUserInfo; any other value stores false and
                                            // passes getTeacherIsShow.
                                            if (teacherInfo.getTeacherIsShow() == 1) {
                                                // userID is keyed by the mobile phone, not the user
                                                // name.
                                                App.getPrefs().putString("userID",
                                                        teacherInfo.getMobilePhone());
                                                userSaver.saveUserInfo(teacherInfo.getUserName(),
                                                        teacherInfo.getPassWord(),
                                                        teacherInfo.getUserType(),
                                                        teacherInfo.getQQ(), teacherInfo.getSex(),
                                                        teacherInfo.getIsShow(),
                                                        teacherInfo.getLastLandTime(),
                                                        teacherInfo.getHeadImg(),
                                                        teacherInfo.getHeadImgDomain(),
                                                        teacherInfo.getNickName(),
                                                        teacherInfo.getPerLandTime(),
                                                        teacherInfo.getMobilePhone());
                                                App.getPrefs().putBoolean("isTeacher", true);
                                            } else {
                                                App.getPrefs().putString("userID",
                                                        teacherInfo.getMobilePhone());
                                                userSaver.saveUserInfo(teacherInfo.getUserName(),
                                                        teacherInfo.getPassWord(),
                                                        teacherInfo.getUserType(),
                                                        teacherInfo.getQQ(), teacherInfo.getSex(),
                                                        teacherInfo.getTeacherIsShow(),
                                                        teacherInfo.getLastLandTime(),
                                                        teacherInfo.getHeadImg(),
                                                        teacherInfo.getHeadImgDomain(),
                                                        teacherInfo.getNickName(),
                                                        teacherInfo.getPerLandTime(),
                                                        teacherInfo.getMobilePhone());
                                                App.getPrefs().putBoolean("isTeacher", false);
                                            }
                                        } else {
                                            // Non-teacher records are stored with isTeacher false,
                                            // which hides the withdraw button in BalanceActivity.
                                            UserInfo userInfo = new Gson().fromJson(
                                                    string, UserInfo.class);
                                            App.getPrefs().putString("userID",
                                                    userInfo.getMobilePhone());
                                            userSaver.saveUserInfo(userInfo.getUserName(),
                                                    userInfo.getPassWord(),
                                                    userInfo.getUserType(), userInfo.getQQ(),
                                                    userInfo.getSex(), userInfo.getIsShow(),
                                                    userInfo.getLastLandTime(),
                                                    userInfo.getHeadImg(),
                                                    userInfo.getHeadImgDomain(),
                                                    userInfo.getNickName(),
                                                    userInfo.getPerLandTime(),
                                                    userInfo.getMobilePhone());
                                            App.getPrefs().putBoolean("isTeacher", false);
                                        }
                                        // Reached for every record that has UserType, whichever
                                        // model it was read into.
                                        finish();
                                    }
                                } else {
                                    // Here the password comes from the top-level object, not from
                                    // Detail; a missing PassWord throws and shows bind_error.
                                    String pwd = jsonObject.getString("PassWord");
                                    App.getPrefs().putString("userID",acount);
                                    // Stores a minimal record: the phone as both user name and
                                    // mobile, user type 1, a fixed nickname, and empty or zero
                                    // values for everything else.
                                    userSaver.saveUserInfo(acount, pwd, 1, "", 0, 0, "", "", "", "App用户", "", acount);
                                    App.getPrefs().putBoolean("isTeacher", false);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            // Any JSON failure while reading the bind response ends here,
                            // including the ones raised after the success toast.
                            ToastUtil.showToast(
                                    CommonUtils.getAppTitle() + ":" + getString(R.string.bind_error));
                        }
                    }
                });
    }

    //发送绑定手机验证码
    private void sendVerificationCode(String phoneNumber) {
        // Insertion order is kept here too, so mobile comes before clientId.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", phoneNumber);
        params.put("clientId", DeviceInfo.getDeviceId2(this));
        String paramStr = DeviceInfo.toQueryString(params);
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=SendThirdLoginCode")
                .content(paramStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0)
                            return;
                        // The unwrapped body is a status code. 1 shows send_verification, -1 shows
                        // max_send_verification, -10 shows error_phone and -12 shows no_exit. Any
                        // other value shows nothing, while the countdown keeps running.
                        String string = response.substring(1, response.length() - 1);
                        if (string.equals("1")) {
                            ToastUtil.showToast(
                                    CommonUtils.getAppTitle() + ":" + getString(R.string.send_verification));
                        } else if (string.equals("-1")) {
                            ToastUtil.showToast(
                                    CommonUtils.getAppTitle() + ":" + getString(R.string.max_send_verification));
                        } else if (string.equals("-10")) {
                            ToastUtil.showToast(
                                    CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                        } else if (string.equals("-12")) {
                            ToastUtil.showToast(
                                    CommonUtils.getAppTitle() + ":" + getString(R.string.no_exit));
                        }
                    }
                });
    }

}
