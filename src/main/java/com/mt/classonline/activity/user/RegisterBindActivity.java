/*
 * Registers a pay account from a phone number, a password typed twice and an SMS code. A click on
 * the code label checks phone and password, starts a 60-second countdown on that label and posts
 * the phone with a device id. A click on the register layout runs the full chain of checks and
 * posts phone, password and code. Both posts send their fields as one query string in a plain-text
 * body. Each reply has its first and last character stripped, and the rest is matched against
 * status codes that pick a toast; a successful registration closes the screen.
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

///绑定支付账号
public class RegisterBindActivity extends BaseUserSettingActivity implements View.OnClickListener {

    @BindView(R.id.et_passworld)
    EditText et_passworld;
    @BindView(R.id.et_rpassworld)
    EditText et_rpassworld;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    @BindView(R.id.tv_verification_code)
    TextView tv_verification_code;

    @BindView(R.id.rl_registerbind)
    RelativeLayout rl_registerbind;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_payinfo;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initListeners() {

        // All three views route to onClick below, which tells them apart by view id; returnLayout
        // and skipText come from the base class.
        returnLayout.setOnClickListener(this);
        rl_registerbind.setOnClickListener(this);
        tv_verification_code.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only hides the base class's skip text; nothing else is loaded here.
        skipText.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(et_phone.hasFocus() || et_verification_code.hasFocus() || et_passworld.hasFocus()){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Phone and password are read and trimmed before the switch, so both the send-code and
        // register branches validate the same values, and a field holding only spaces counts as
        // empty.
        String phone = et_phone.getText().toString().trim();
        String passworld = et_passworld.getText().toString().trim();
        switch (id){
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_verification_code:
                // The code request needs a non-empty password as well as a phone; either one
                // missing gives the same empty_num toast.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(passworld)){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                }else {
                    if (!CommonUtils.isValidPhoneNumber(phone)) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                    } else {
                        // 60000 ms total with 1000 ms ticks gives 60 ticks; the timer starts
                        // before the request is sent and runs whatever the reply is.
                        final CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tv_verification_code, 60000, 1000);
                        mCountDownTimerUtils.start();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        sendVerificationCode(phone);
                    }
                }
                break;
            case R.id.rl_registerbind:

                // Checks run in a fixed order, and the first failure shows its toast and stops:
                // both fields filled, phone valid, code filled, password valid, confirmation
                // equal. With a valid phone, code 1234, a valid password and a different
                // confirmation, only different_passworld appears and nothing is sent.
                String code = et_verification_code.getText().toString().trim();
                String rpassworld = et_rpassworld.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(passworld)){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                }else {
                    if (!CommonUtils.isValidPhoneNumber(phone)) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                    } else {
                        if (TextUtils.isEmpty(code)) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                        } else {
                            if (TextUtils.isEmpty(passworld)) {
                                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_passworld));
                            } else {
                                if (!CommonUtils.isValidPassword(passworld)) {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_passworld));
                                } else {
                                    // Both values are trimmed before comparing, so "abc1 " and
                                    // "abc1" count as equal.
                                    if (passworld.equals(rpassworld)) {
                                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        registerAccount(phone,passworld,code);
                                    }else{
                                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.different_passworld));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    //发送验证码
    private void sendVerificationCode(String phone){
        // LinkedHashMap keeps insertion order, so mobile is iterated before clientId when the
        // query string is built.
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("mobile",phone);
        params.put("clientId", DeviceInfo.getDeviceId2(this));
        final String paramsString = DeviceInfo.toQueryString(params);

        // The query string is sent as a UTF-8 plain-text body, not as a form encoding.
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=SendMobileRegisterCodeForPay")
                .content(paramsString)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {

                        // An empty reply is ignored and no toast appears.
                        if (response.length()==0){
                            return;
                        }
                        // The reply is taken to carry one wrapping character at each end; a
                        // four-character body such as a quoted -1 gives result "-1".
                        String result = response.substring(1,response.length()-1);
                        // Only 1, -1, -10 and -12 show a message; any other result is dropped
                        // silently.
                        if(result.equals("1")) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_verification));
                        }else if (result.equals("-1")) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.max_send_verification));
                        }else if (result.equals("-10")) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                        }else if (result.equals("-12")) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.exit_acount));
                        }
                    }
                });
    }

    //绑定支付账号
    private void registerAccount(String phone,String passworld, final String code) {
        // Posts phone, password and SMS code as mobilePhone, password and mobCode. The reply then
        // leads to an error toast, a failure toast, or a success toast followed by finish().
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobilePhone", phone);
        params.put("password", passworld);
        params.put("mobCode", code);

        final String paramsString = DeviceInfo.toQueryString(params);

        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=RegisterPayUserForApp")
                .content(paramsString)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length()==0){
                            return;
                        }
                        // handleForceLogout runs first; when it returns true the reply counts as
                        // handled and nothing else is shown.
                        if(CommonUtils.handleForceLogout(response,RegisterBindActivity.this)) return;
                        String result=response.substring(1,response.length()-1);
                        // -1, -2 and -3 all show the same error_code toast, so the user cannot
                        // tell them apart; -5 shows exit_acount.
                        if (result.equals("-1")) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                        } else if (result.equals("-2")){
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                        } else if (result.equals("-3")){
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                        } else if (result.equals("-5")){
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.exit_acount));
                        } else {
                            // Any other result must be a JSON object whose Detail array holds an
                            // integer Success in its first entry. For example,
                            // {"Detail":[{"Success":1}]} shows register_success and closes the
                            // screen. Success 0, a missing key, an empty array or a non-JSON reply
                            // all end in register_fail.
                            try {
                                JSONObject object=new JSONObject(result);
                                JSONArray array = object.getJSONArray("Detail");
                                JSONObject jsonObject = array.getJSONObject(0);
                                int Success = jsonObject.getInt("Success");
                                if(Success>0){
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.register_success));
                                    finish();
                                }else {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.register_fail));
                                }

                            } catch (JSONException e) {
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.register_fail));
                            }
                        }
                    }
                });
    }
}
