/*
 * Changes the phone number tied to an account. The user enters the old and new numbers, requests a
 * code that is sent to the new number, and submits all three. onClick validates the fields and
 * calls sendVerificationCode or bindNewPhone; each posts an ordered query string to a fixed
 * endpoint and handles the reply in a StringCallback. Replies are short codes with one wrapping
 * character on each side, or JSON for the bind request. A successful bind clears cookies, session
 * and stored preferences, then opens ThirdLoginActivity in place of this screen.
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

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.widget.view.CountDownTimerUtils;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseUserSettingActivity implements View.OnClickListener {


    @BindView(R.id.et_old_acount)
    EditText et_old_acount;

    @BindView(R.id.et_acount) EditText et_acount;

    @BindView(R.id.tv_change) TextView tv_change;

    @BindView(R.id.tv_verification_code) TextView tv_verification_code;

    @BindView(R.id.et_verification_code) EditText et_verification_code;


    /**
     * Touches that no view consumed arrive here. If the new number, code or old number field has
     * focus, the keyboard is hidden and the touch is consumed; otherwise the default handling
     * runs.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean inputFocused = et_acount.hasFocus() || et_verification_code.hasFocus() || et_old_acount.hasFocus();
        if (inputFocused) {
            // 隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initEvents() {

        // Here the listeners are registered in initEvents while initListeners stays empty; all
        // three views route to onClick.
        tv_verification_code.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        tv_change.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Sets up the base header for this screen: the modify_phone title in white, hidden skip
        // text and a visible return button.
        titleText.setText(R.string.modify_phone);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);

        returnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both numbers are read trimmed on every click: strPhone is the new number from et_acount,
        // and strOldPhone comes from et_old_acount.
        String strPhone = et_acount.getText().toString().trim();
        String strOldPhone = et_old_acount.getText().toString().trim();


        switch (id) {
            case R.id.ll_return:
                // Returning opens SettingActivity explicitly and then finishes, instead of only
                // finishing.
                Intent intent = new Intent(this,SettingActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.tv_verification_code:
                // Both numbers must be filled in before a code can be sent, even though only the
                // new number goes into the request.
                if (TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strOldPhone)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                    return;
                }
                // Both numbers must be valid phone numbers.
                if (!CommonUtils.isValidPhoneNumber(strPhone) || !CommonUtils.isValidPhoneNumber(strOldPhone)) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                    return;
                }

                /*
                设置验证码按钮延迟操作，防止重复发送
                * */
                CountDownTimerUtils countDownTimerUtils =
                  new CountDownTimerUtils(tv_verification_code, 60000, 1000);
                // Started before the request with 60000 and 1000, so the countdown on the button
                // runs regardless of the reply.
                countDownTimerUtils.start();

                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // 发送验证码
                sendVerificationCode(strPhone);
                break;
            case R.id.tv_change:
                String strVerificationCode = et_verification_code.getText().toString().trim();
                // Both numbers must be valid; an empty field fails this check too.
                if (!CommonUtils.isValidPhoneNumber(strPhone) || !CommonUtils.isValidPhoneNumber(strOldPhone)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                    return;
                }
                // The code is only checked for being non-empty here; whether it matches is decided
                // by the server reply.
                if (TextUtils.isEmpty(strVerificationCode)) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                    return;
                } else {
                    // 隐藏输入法
                    InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imms.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 绑定新手机号
                    bindNewPhone(strOldPhone, strPhone, strVerificationCode);
                }
                break;
        }

    }

    // 修改注册手机号码
    private void bindNewPhone(String oldPhone, String newPhone, String strVerificationCode) {
        // The keys oldmobile, newmobile and code are inserted in that order, and the LinkedHashMap
        // keeps that order when iterated.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("oldmobile", oldPhone);
        paramsMap.put("newmobile", newPhone);
        paramsMap.put("code",strVerificationCode);
        String strUrl = "https://api.service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=bindMobile";
        String strQuery = DeviceInfo.toQueryString(paramsMap);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(strUrl).content(strQuery).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed request shows the net_error toast.
                e.toString();
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {

                // Empty replies are dropped, and handleForceLogout sees the raw reply before it is
                // stripped; a true result ends handling.
                if (response.length() == 0) return;

                /*强制下线*/
                if(CommonUtils.handleForceLogout(response, ModifyPhoneActivity.this))return;

                response = response.substring(1, response.length() - 1);
                // Codes -1 to -3 share error_code and -5 shows exit_phone. -6 and -7 show inline
                // text saying the old number is wrong, or that the user is not logged in or the
                // login timed out. Any other reply is parsed as JSON.
                if (response.equals("-1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-2")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-3")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-5")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.exit_phone));
                } else if (response.equals("-6")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":原手机号码不正确");
                }else if (response.equals("-7")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":未登录或登录超时");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray successArray = jsonObject.getJSONArray("Detail");
                        JSONObject successJson = successArray.getJSONObject(0);
                        // Success above 0 in the first Detail element counts as a changed number.
                        // Zero or below, or JSON without the expected fields, shows
                        // change_mobile_fail.
                        int success = successJson.getInt("Success");
                        if (success > 0) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.change_mobile_success));

                            //清除cookie和session
                            CookieStore.cookies.clear();
                            // The static cookie list was emptied just above. The session data and
                            // App.getPrefs are cleared next, so all three are empty before
                            // ThirdLoginActivity is started and this screen finishes.
                            SessionCleaner sessionCleaner = new SessionCleaner(App.getAppContext());
                            sessionCleaner.clear();
                            //清除缓存数据
                            App.getPrefs().clear();
                            startActivity(new Intent(ModifyPhoneActivity.this, ThirdLoginActivity.class));
                            finish();
                        } else {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.change_mobile_fail));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.change_mobile_fail));
                    }
                }
            }
        });

    }

    // 发送验证码
    private void sendVerificationCode(String phone) {
        // Requests a code for the given number and sends the device's client ID with it; the two
        // keys stay in insertion order.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("mobile", phone);
        paramsMap.put("clientId", DeviceInfo.getDeviceId2(this));
        String strUrl = "https://api.service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=SendChargeMobileCode";
        String strQuery = DeviceInfo.toQueryString(paramsMap);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(strUrl).content(strQuery).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.toString();
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {
                // After the outer characters are stripped, the reply is matched against 1, -1, -4,
                // -10, -11, -12 and 0, each with its own message; for example, a quoted -11
                // becomes -11 and shows send_more. Any other value shows nothing.
                if (response.length() == 0) return;
                response = response.substring(1, response.length() - 1);
                if (response.equals("1")) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.send_verification));
                } else if (response.equals("-1")) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.max_send_verification));
                } else if (response.equals("-4")) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.outtime_verification));
                } else if (response.equals("-10")) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else if (response.equals("-11")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_more));
                } else if (response.equals("-12")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.exit_phone));
                } else if (response.equals("0")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_fail));
                }
            }
        });
    }
}
