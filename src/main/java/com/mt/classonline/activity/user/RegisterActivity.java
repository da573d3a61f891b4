/*
 * Runs the sign-up screen: it checks the phone number and password, requests an SMS code, then
 * posts phone, password and code to create the account. The base class provides the header views
 * (returnLayout, titleText, skipText, loginTopText) and calls getLayoutId, initEvents and
 * initData. Both server replies are stripped of one character at each end. The code-request reply
 * is then matched against fixed status strings. The register reply is matched against error
 * strings, or else read as JSON. Success closes the screen, and each failure shows a toast with
 * the app title in front.
 */
package com.mt.classonline.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity;
import com.mt.classonline.activity.web.WebNoticeActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.CountDownTimerUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the code button, register button, login links and back link in one onClick,
 * switching on the view id.
 */
public class RegisterActivity extends BaseUserSettingActivity implements View.OnClickListener {

    @BindView(R.id.et_acount)
    EditText et_acount;
    @BindView(R.id.et_passworld)
    EditText et_passworld;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    @BindView(R.id.tv_verification_code)
    TextView tv_verification_code;
    @BindView(R.id.tv_regsiter)
    TextView tv_regsiter;
    @BindView(R.id.tv_to_login)
    TextView tv_to_login;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * When any of the three input fields has focus, a touch elsewhere hides the keyboard and uses
     * up the event; otherwise the default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (et_acount.hasFocus() || et_verification_code.hasFocus() || et_passworld.hasFocus()) {
            InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Left empty because initEvents sets up every listener.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initEvents() {
        tv_verification_code.setOnClickListener(this);
        // returnLayout and loginTopText come from the base class; onClick finishes the activity
        // for the ids ll_return, tv_to_login and tv_login_top.
        returnLayout.setOnClickListener(this);
        tv_regsiter.setOnClickListener(this);
        tv_to_login.setOnClickListener(this);
        loginTopText.setOnClickListener(this);

        // The privacy and terms links each open WebNoticeActivity, passing a configured URL as
        // "url" and a page title as "ftitle".
        findViewById(R.id.tv_privacy_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私设置
                Intent intent = new Intent(RegisterActivity.this, WebNoticeActivity.class);
                intent.putExtra("url", AppConfig.ServerConfig.PRIVACY_URL);
                intent.putExtra("ftitle", "隐私协议");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_privacy_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //服务条款
                Intent intent = new Intent(RegisterActivity.this, WebNoticeActivity.class);
                intent.putExtra("url", AppConfig.ServerConfig.TERMS_URL);
                intent.putExtra("ftitle", "服务条款");
                startActivity(intent);
            }
        });
    }

    /**
     * Sets up the header for sign-up: white title, skip hidden, top login link and back link
     * shown.
     */
    @Override
    protected void initData() {
        titleText.setText(R.string.regsiter);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        loginTopText.setVisibility(View.VISIBLE);
        returnLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are read on every click, even for back or login, and are trimmed, so a value
        // made only of spaces counts as empty.
        String name = et_acount.getText().toString().trim();
        String passWord = et_passworld.getText().toString().trim();
        switch (id) {
            case R.id.tv_verification_code:
                // Requesting a code needs the password as well as the phone number, though only
                // the phone is sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(passWord)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                } else if (!CommonUtils.isValidPhoneNumber(name)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else {
                    //点击获取验证码，启动倒计时
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tv_verification_code, 60000, 1000);
                    mCountDownTimerUtils.start();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    sendVerifyCode(name);
                }
                break;
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_regsiter:
                String code = et_verification_code.getText().toString().trim();
                // Checks run in order and the first failure wins: empty fields, then phone format,
                // then empty code, then password format. A valid phone with no code shows
                // error_code.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(passWord)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                } else if (!CommonUtils.isValidPhoneNumber(name)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (TextUtils.isEmpty(passWord)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_passworld));
                } else if (!CommonUtils.isValidPassword(passWord)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_passworld));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    register(name, passWord, code);
                }
                break;
            // Both login links fall through to the same finish.
            case R.id.tv_to_login:
            case R.id.tv_login_top:
                finish();
                break;
            default:
                break;
        }
    }

    //用户注册
    private void register(String name, String passWord, String code) {
        // Field order is kept in the query string: mobilePhone, password, mobCode.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobilePhone", name);
        params.put("password", passWord);
        params.put("mobCode", code);
        final String p = DeviceInfo.toQueryString(params);


        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=RegisterForApp")
                .content(p)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.toString();
                // A network failure shows net_error and leaves the form filled in for another try.
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String result) {
                if (result.length() == 0) {
                    return;
                }
                // Strip the wrapping character on each side of the status or JSON body
                String s = result.substring(1, result.length() - 1);
                // -1, -2 and -3 all show error_code, and -5 shows exit_phone; every other value
                // goes to JSON parsing.
                if (s.equals("-1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (s.equals("-2")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (s.equals("-3")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (s.equals("-5")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.exit_phone));
                } else {
                    // After stripping, a body like {"Detail":[{"Success":1}]} gives Success 1,
                    // which shows register_success and closes the screen; 0 or less shows
                    // register_fail.
                    try {
                        JSONObject json = new JSONObject(s);
                        JSONArray array = json.getJSONArray("Detail");
                        // An empty Detail array or a missing key throws JSONException, and the
                        // catch shows register_fail.
                        JSONObject jo = array.getJSONObject(0);
                        int Success = jo.getInt("Success");
                        if (Success > 0) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.register_success));
                            finish();
                        } else {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.register_fail));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.register_fail));
                    }
                }
            }
        });
    }

    // Requests the SMS code for registration
    private void sendVerifyCode(String phone) {
        // The code request sends the phone with a device id from DeviceInfo.getDeviceId2 and posts
        // to a different handler path from registration.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", phone);
        params.put("clientId", DeviceInfo.getDeviceId2(this));
        String p = DeviceInfo.toQueryString(params);


        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=SendMobileRegisterCode")
                .content(p)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.toString();
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String result) {
                if (result.length() == 0) {
                    return;
                }
                String s = result.substring(1, result.length() - 1);
                // Each known status gets its own toast; any other value, including an empty string
                // after stripping, shows nothing while the countdown keeps running.
                if (s.equals("1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_verification));
                } else if (s.equals("-1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.max_send_verification));
                } else if (s.equals("-4")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.outtime_verification));
                } else if (s.equals("-10")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else if (s.equals("-12")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.exit_acount));
                } else if (s.equals("-11")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_more));
                }
            }
        });
    }
}
