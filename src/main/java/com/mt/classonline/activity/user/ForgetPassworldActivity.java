/*
 * Lets a user confirm a phone number with a code sent by the server before opening the password
 * reset screen. Every click goes through onClick. The verification button checks the number,
 * starts a 60-second countdown on itself and posts to SendFindPwdCode. The next button checks the
 * number and the code and posts to CheckMoblieCode, and a "0" reply opens ResetPassWorldActivity.
 * Both requests send a query-string body and turn the reply code into a toast, while the fromLogin
 * flag read at startup decides where the back button goes.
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
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.CountDownTimerUtils;

import java.util.LinkedHashMap;

public class ForgetPassworldActivity extends BaseUserSettingActivity implements View.OnClickListener{

    @BindView(R.id.tv_verification)
    TextView tv_verification;
    @BindView(R.id.et_acount)
    EditText et_acount;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    /**
     * Holds the launching intent's "fromLogin" extra, false when absent; only the return branch of
     * onClick reads it.
     */
    private boolean fromLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_passworld;
    }

    /**
     * The activity is the one listener for all four views, and onClick tells them apart by view
     * id.
     */
    @Override
    protected void initEvents() {
        returnLayout.setOnClickListener(this);
        tv_verification.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        loginTopText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Read here, before any click can happen, so the return branch always sees the final
        // value.
        fromLogin = getIntent().getBooleanExtra("fromLogin", false);
    }

    @Override
    protected void initData() {
        // Sets up the title bar inherited from the base activity: shows the title, login and
        // return views and hides the skip view.
        titleText.setText(R.string.forget_passworld);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        loginTopText.setVisibility(View.VISIBLE);
        returnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Read and trimmed on every click, so surrounding spaces never fail the phone check;
        // branches that don't need it just ignore it.
        String acount = et_acount.getText().toString().trim();
        switch (id){
            case R.id.ll_return:
                // Back goes to ThirdLoginActivity when opened from login, otherwise to
                // ModifyPassWorldActivity; finish() keeps this screen off the back stack either
                // way.
                if (fromLogin) {
                    startActivity(new Intent(ForgetPassworldActivity.this, ThirdLoginActivity.class));
                } else {
                    startActivity(new Intent(ForgetPassworldActivity.this, ModifyPassWorldActivity.class));
                }
                finish();
                break;
            case R.id.tv_next:
                String verification_code = et_verification_code.getText().toString().trim();
                // Checks run in order (empty number, bad phone format, empty code), and the first
                // failure shows its toast and sends nothing.
                if (TextUtils.isEmpty(acount)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":"+getString(R.string.no_empty));
                }
                else if (!CommonUtils.isValidPhoneNumber(acount)){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":"+getString(R.string.error_phone));
                }
                else if (TextUtils.isEmpty(verification_code)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":"+getString(R.string.error_code));
                }
                else {
                    InputMethodManager inputMethodManager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the request so the reply toast isn't covered.
                    inputMethodManager.hideSoftInputFromWindow(ForgetPassworldActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    verifyCode(acount,verification_code);//验证验证码
                }
                break;
            case R.id.tv_login_top:
                startActivity(new Intent(ForgetPassworldActivity.this, ThirdLoginActivity.class));
                finish();
                break;
            case R.id.tv_verification:
                if (TextUtils.isEmpty(acount)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":"+getString(R.string.no_empty));
                }
                else if (!CommonUtils.isValidPhoneNumber(acount)){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":"+getString(R.string.error_phone));
                }
                else {
                    // 60000 ms in 1000 ms ticks gives a 60-second countdown on the button; it
                    // starts before the request, whatever the server replies.
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tv_verification, 60000, 1000);
                    countDownTimerUtils.start();
                    InputMethodManager inputMethodManager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(ForgetPassworldActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    sendVerificationCode(acount);//发送验证码
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While either input field has focus, a touch only hides the keyboard and is consumed by
        // returning true; otherwise default handling applies.
        if (et_acount.hasFocus() || et_verification_code.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void verifyCode(final String tel,final String code){
        // LinkedHashMap keeps insertion order, so the body lists mobile before inputcode.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", tel);
        params.put("inputcode", code);
        String data = DeviceInfo.toQueryString(params);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://app.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=CheckMoblieCode")
                .content(data).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {
                // An empty reply is dropped with no message.
                if (response.length() == 0) {
                    return;
                }
                // 去掉返回值首尾的包裹字符
                String resultStr = response.substring(1, response.length() - 1);
                // Maps reply codes to toasts; any code not listed here, besides the "0" success
                // case, shows nothing.
                if (resultStr.equals("-1") || resultStr.equals("-1") || resultStr.equals("-13")) {//手机或验证码错误
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (resultStr.equals("-12") || resultStr.equals("-10")) {//手机验证码不存在
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_exit));
                } else if (resultStr.equals("1")) {//手机号未注册
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_exit));
                } else if (resultStr.equals("-4")) {//已过期
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.outtime_verification));
                } else if (resultStr.equals("0")){
                    // 下面跳转到设置密码页面
                    Intent intent = new Intent(ForgetPassworldActivity.this, ResetPassWorldActivity.class);
                    // The reset screen gets the code under "verification_code" and the number
                    // under "acount", and finishing stops a return to this form.
                    intent.putExtra("verification_code",code);
                    intent.putExtra("acount",tel);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void sendVerificationCode(final String tel){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", tel);
        // Sends a device identifier along with the number, in that order.
        params.put("clientId", DeviceInfo.getDeviceId2(this));
        String data = DeviceInfo.toQueryString(params);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://app.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=SendFindPwdCode")
                .content(data).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    return;
                }
                // Drops the first and last characters, so a three-character reply such as "x1x"
                // leaves "1" for the checks below.
                String resultStr = response.substring(1, response.length() - 1);
                // Only these four codes produce a toast; other replies are ignored, and the
                // countdown keeps running in every case.
                if (resultStr.equals("1")) {//验证码发送成功
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_verification));
                } else if (resultStr.equals("-1")) {//已达最多发送次数
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.max_send_verification));
                } else if (resultStr.equals("-10")) {//手机号格式不正确
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else if (resultStr.equals("-12")) {//该用户不存在
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_exit));
                }
            }
        });
    }
}
