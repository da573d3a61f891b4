/*
 * Submits a new password to the server together with a phone number and a verification code the
 * user requests first. Clicks land in onClick, which reads and validates the form fields and then
 * calls sendVerificationCode or modifyPayPassword. Each of those puts its parameters in a
 * LinkedHashMap, turns them into a query string, posts it to a fixed endpoint and handles the
 * reply later in a StringCallback. Replies are short codes with one character on each side, or
 * JSON for the password change, and every outcome is reported as a toast prefixed with the app
 * title. initListeners uses the bound view fields, so the matching ViewBinding has to fill them
 * first, and a successful change finishes the activity.
 */
package com.mt.classonline.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPayPassWorldActivity extends BaseUserSettingActivity implements View.OnClickListener {

    @BindView(R.id.et_phone)
    EditText et_phone;   // 手机

    @BindView(R.id.et_verification_code)
    EditText et_verification_code;  //验证码

    @BindView(R.id.et_passworld)
    EditText et_passworld; //密码

    @BindView(R.id.et_rpassworld)
    EditText et_rpassworld;   // 确认密码

    @BindView(R.id.tv_verification_code)
    TextView tv_verification_code;   // 获取验证

    @BindView(R.id.rl_modify)
    RelativeLayout rl_modify;       //确定


    /**
     * Activity.onTouchEvent only receives touches that no view consumed. If the phone, code or
     * first password field has focus, the soft keyboard is hidden and the touch is consumed;
     * otherwise the default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inputFocused = et_phone.hasFocus() || et_verification_code.hasFocus() || et_passworld.hasFocus();
        if (inputFocused) {
            // 隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The decor view's window token identifies this activity's window, so the keyboard
                // is hidden whichever field holds focus; flags 0 hides it even if it was shown
                // explicitly.
                imm.hideSoftInputFromWindow(
                  getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_modify_payacount;
    }

    @Override protected void initEvents() {

    }

    @Override
    protected void initListeners() {
        // returnLayout and skipText come from the base class; the return button, the confirm
        // button and the send-code button all share this activity's onClick, which dispatches on
        // the view ID.
        returnLayout.setOnClickListener(this);
        rl_modify.setOnClickListener(this);
        tv_verification_code.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Hides the base header's skip text; no click listener is registered for it here.
        skipText.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Phone and password are read and trimmed on every click, including the return button,
        // because both the send-code and the submit branches validate them; trimming means a field
        // holding only spaces counts as empty.
        int id = v.getId();
        String strPhone = et_phone.getText().toString().trim();
        String strPassworld = et_passworld.getText().toString().trim();

        switch (id) {
            case R.id.ll_return:
                finish();
                break;

            case R.id.tv_verification_code:
                // Requesting a code already needs a non-empty password as well as a phone number;
                // either one empty shows the empty_num message and sends nothing.
                if (TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strPassworld)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                    return;
                }

                if (!CommonUtils.isValidPhoneNumber(strPhone)) {
                    // 手机号格式错误
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                    return;
                }

                 /*
                设置验证码按钮延迟操作，防止重复发送
                * */
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tv_verification_code, 60000, 1000);
                // The countdown is built with 60000 and 1000 for the send-code button and started
                // before the request is made, so it runs whatever the server replies.
                countDownTimerUtils.start();

                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the focused view's window token with HIDE_NOT_ALWAYS, so a keyboard that
                // was forced open stays shown.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // 发送验证码
                sendVerificationCode(strPhone);
                break;

            case R.id.rl_modify:  // 密码设置
                String strVerificationCode = et_verification_code.getText().toString().trim();
                String strRpassworld = et_rpassworld.getText().toString().trim();

                // Checks run in order and stop at the first failure, each with its own toast:
                // empty phone or password, phone format, empty code, password format, then
                // confirmation mismatch.
                if (TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strPassworld)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                    return;
                }
                if (!CommonUtils.isValidPhoneNumber(strPhone)) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                    return;
                }
                if (TextUtils.isEmpty(strVerificationCode)) {
                    //验证码错误
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                    return;
                }
                if (TextUtils.isEmpty(strPassworld)) {
                    //密码为空
                    ToastUtil.showLongToast((CommonUtils.getAppTitle() + ":" + getString(R.string.no_passworld)));
                    return;
                }
                if (!CommonUtils.isValidPassword(strPassworld)) {
                    // 密码格式错误
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.error_passworld));
                    return;
                }
                // Both values were trimmed, so a trailing space typed in only one of the two
                // fields does not cause a mismatch.
                if (!strPassworld.equals(strRpassworld)) {
                    //二次密码不相同
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.different_passworld));
                    return;
                }
                // 隐藏输入法
                InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imms.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // 修改密码
                modifyPayPassword(strPhone, strPassworld, strVerificationCode);
                break;
            default:
                break;
        }


    }

    private void sendVerificationCode(String strPhone) {
        // LinkedHashMap keeps insertion order, so iteration yields mobile and then clientId; the
        // client ID comes from DeviceInfo.getDeviceId2.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("mobile", strPhone);
        paramsMap.put("clientId", DeviceInfo.getDeviceId2(this));
        String strUrl = "https://api.service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=SendMobileRegisterCodeForPay";
        String strQuery = DeviceInfo.toQueryString(paramsMap);
        // The query string is posted as a plain-text body rather than as form fields, and the
        // callback runs when the reply arrives.
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(strUrl).content(strQuery).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.toString();
            }

            @Override
            public void onResponse(String response) {
                // An empty reply is ignored. Otherwise the first and last characters are dropped
                // before matching, so a three-character reply such as a quoted 1 becomes
                // substring(1, 2), which is 1. Codes 1, -1, -10 and -12 each show their own
                // message, and any other code shows nothing.
                if (response.length() == 0) return;
                response = response.substring(1, response.length() - 1);
                if (response.equals("1")) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.send_verification));
                } else if (response.equals("-1")) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.max_send_verification));
                } else if (response.equals("-10")) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else if (response.equals("-12")) {
                    ToastUtil.showLongToast(
                      CommonUtils.getAppTitle() + ":" + getString(R.string.exit_phone));
                }
            }
        });
    }

    private void modifyPayPassword(String strPhone, String strPassworld, String strVerificationCode) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        // The new password travels under the key xinpwd together with the phone and the typed
        // code; the confirmation field is not sent.
        paramsMap.put("mobilePhone", strPhone);
        paramsMap.put("xinpwd", strPassworld);
        paramsMap.put("mobCode", strVerificationCode);
        String strUrl = "https://api.service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=SetPayPwdByCode";
        String strQuery = DeviceInfo.toQueryString(paramsMap);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(strUrl).content(strQuery).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.toString();
            }

            @Override
            public void onResponse(String response) {
                // Empty replies are ignored, and handleForceLogout sees the raw reply first; when
                // it returns true the reply is not examined further.
                if (response.length() == 0) return;
                /*强制下线*/
                if (CommonUtils.handleForceLogout(response, ModifyPayPassWorldActivity.this)) return;

                // After the outer characters are stripped, -1, -2 and -3 all show error_code and
                // -5 shows no_exit; anything else is parsed as JSON.
                response = response.substring(1, response.length() - 1);
                if (response.equals("-1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-2")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-3")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-5")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_exit));
                } else {
                    try {
                        // The result is the Success integer of the first element of the Detail
                        // array. A stripped reply of {"Detail":[{"Success":1}]} shows
                        // modify_success and closes the activity, while Success 0 or below shows
                        // modify_fail.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray successArray = jsonObject.getJSONArray("Detail");
                        JSONObject successJson = successArray.getJSONObject(0);
                        int success = successJson.getInt("Success");
                        if (success > 0) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_success));
                            finish();
                        } else {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_fail));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, lacks Detail or Success, or has an empty
                        // Detail array throws JSONException and is reported as a failed change.
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_fail));
                    }
                }
            }
        });
    }
}
