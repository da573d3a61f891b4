/*
 * Screen for setting a new password with a verification code. It reads the account and code from
 * the launching Intent, checks the two typed passwords locally, and posts them to a remote
 * endpoint. The click handler calls resetPassword only once every local check passes. That
 * method's asynchronous callback interprets the reply and, on success, returns to
 * ThirdLoginActivity. The extras stored in initListeners are the same values a later submit sends.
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

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWorldActivity extends BaseUserSettingActivity implements View.OnClickListener {
    /**
     * First password field. Its trimmed text is the value sent as the new password.
     */
    @BindView(R.id.et_new_passworld)
    EditText et_new_passworld;
    /**
     * Confirmation field. Submit requires its trimmed text to equal the first field's text.
     */
    @BindView(R.id.et_passworld)
    EditText et_passworld;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    private String verificationCode;
    private String account;

    @Override
    protected void initEvents() {
        // Both listeners route to onClick, which tells them apart by view id.
        returnLayout.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }


    @Override
    protected void initListeners() {
        // Read from the extras "verification_code" and "acount". Either is null when its extra is
        // absent, and it is passed on unchanged.
        verificationCode = getIntent().getStringExtra("verification_code");
        account = getIntent().getStringExtra("acount");
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.reset_passworld);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        returnText.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_passworld;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_return:
                // Back goes to ThirdLoginActivity and finishes this screen, so the screen does not
                // stay on the back stack.
                startActivity(new Intent(ResetPassWorldActivity.this, ThirdLoginActivity.class));
                finish();
                break;
            case R.id.tv_submit:
                // Both entries are trimmed, so leading and trailing spaces never become part of
                // the password, and a field holding only spaces counts as empty.
                String new_password = et_new_passworld.getText().toString().trim();
                String new_password1 = et_passworld.getText().toString().trim();
                // The checks run in order and stop at the first failure: empty first field, then
                // CommonUtils.isValidPassword, then equality with the confirmation. Only when all
                // three pass is a request sent.
                if (TextUtils.isEmpty(new_password))
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.no_passworld));
                else if(!CommonUtils.isValidPassword(new_password))
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.error_passworld));
                else if(!new_password.equals(new_password1)){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.different_passworld));
                }else {
                    resetPassword(account,new_password,verificationCode);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed. Tapping blank space
        // while a password field has focus therefore hides the keyboard and consumes the touch.
        if (et_new_passworld.hasFocus() || et_passworld.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }


    private void resetPassword(String account,String new_password,String verificationCode){
        // LinkedHashMap keeps insertion order, so the encoder iterates the parameters as
        // mobilePhone, xinpwd, mobCode.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobilePhone",account);
        params.put("xinpwd",new_password);
        params.put("mobCode",verificationCode);
        String json = DeviceInfo.toQueryString(params);
        // The encoded parameters go as a plain-text body, and the reply arrives through the
        // callback, so nothing blocks here.
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url
                ("https://service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=SetPwdByCode")
                .content(json)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                // An empty reply is ignored and no message is shown.
                if (0 == response.length()) {
                    return;
                }
                // When the forced-logout check returns true, the callback stops and shows nothing
                // else.
                if (CommonUtils.handleForceLogout(response,ResetPassWorldActivity.this)){
                    return;
                }
                // strip the surrounding quotes from the response
                response=response.substring(1,response.length()-1);
                // Known codes map to messages: "-1" shows outtime_verification, "-2" and "-3" both
                // show code_error, and "-5" shows no_exit. For example, the reply "-2" wrapped in
                // quotes becomes -2 after stripping and shows code_error.
                if (response.equals("-1")){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.outtime_verification));
                }else if (response.equals("-2")){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.code_error));
                }else if (response.equals("-3")){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.code_error));
                }else if (response.equals("-5")){
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.no_exit));
                }else {
                    try {
                        // Any other reply is parsed as a JSON object. Text that is not valid JSON
                        // throws JSONException and shows modify_fail.
                        JSONObject result = new JSONObject(response);
                        if (result.has("Error")){
                            result.getInt("Error");
                            ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.modify_fail));
                        }else {
                            // Only the first Detail entry is read, and a missing or empty Detail
                            // also ends in JSONException and modify_fail. A Success value above
                            // zero shows modify_success and returns to the login screen.
                            JSONArray Detail = result.getJSONArray("Detail");
                            JSONObject jsonObject = Detail.getJSONObject(0);
                            int Success = jsonObject.getInt("Success");
                            if (Success > 0){
                                ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.modify_success));
                                Intent intent = new Intent(ResetPassWorldActivity.this, ThirdLoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.modify_fail));
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network failures use the short toast, unlike the long toasts above.
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }
        });


    }

}
