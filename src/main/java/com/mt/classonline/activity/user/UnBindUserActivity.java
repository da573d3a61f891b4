/*
 * Lets the user remove the link between their account and a payment-platform account by entering
 * that account's password. initListeners reads the account name from the launching Intent into
 * account. A tap on rl_unbind checks the password field, hides the keyboard, shows a loading
 * dialog and calls unbindAccount. unbindAccount posts the name and password and reacts to the
 * numeric code in the reply. Only a reply of 1 closes the screen; -1 also clears the password
 * field so it can be typed again.
 */
package com.mt.classonline.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解绑支付平台账号的界面
 */
public class UnBindUserActivity extends BaseUserSettingActivity implements View.OnClickListener {

    /**
     * Account name read from the Intent extra keyed "acount"; it is null if the extra is absent
     * and is passed unchanged to the request.
     */
    private String account;

    @BindView(R.id.rl_unbind)
    RelativeLayout rl_unbind;
    @BindView(R.id.et_passworld)
    EditText et_passworld;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the password field has focus, a touch that reaches the activity hides the soft
        // keyboard and is consumed; otherwise the default handling runs.
        if (et_passworld.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unbind_payinfo;
    }

    @Override
    protected void initEvents() {
        returnLayout.setOnClickListener(this);
        rl_unbind.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        account = getIntent().getStringExtra("acount");
    }

    @Override
    protected void initData() {
        skipText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.rl_unbind:
                final String password = et_passworld.getText().toString().trim();
                // Whitespace is trimmed first, so a password made only of spaces counts as empty
                // and no request is sent.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Both the error callback and the response callback of unbindAccount dismiss
                    // this dialog.
                    LoadingDialog.show(UnBindUserActivity.this, "正在解绑，请稍等...");
                    unbindAccount(account, password);
                }
                break;
        }

    }

    private void unbindAccount(String name, String pwd) {
        // LinkedHashMap keeps username before userpassword in the query string built by
        // DeviceInfo.toQueryString.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", name);
        params.put("userpassword", pwd);
        String content = DeviceInfo.toQueryString(params);
        String url = "https://service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=RemoveBound";
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        // An empty body is ignored once the dialog is closed. A forced-logout
                        // reply is handled by CommonUtils and stops further processing.
                        if (response.length() == 0) {
                            return;
                        }
                        if (CommonUtils.handleForceLogout(response, UnBindUserActivity.this))
                            return;
                        // The first and last characters of the body are dropped before the code is
                        // compared, so a 4-character body of -1 wrapped in quotes becomes -1.
                        String result = response.substring(1, response.length() - 1);

                        // Codes: -1 means a wrong password and clears the field; -2 means the
                        // bound account may have been deleted; -3 means unbinding failed; 1 means
                        // success and closes the screen. Any other value shows nothing.
                        if ("-1".equals(result)) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "支付平台密码错误，请重新输入");
                            et_passworld.setText("");
                        } else if ("-2".equals(result)) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "已绑定的支付平台账号可能被删除，请联系管理员");
                        } else if ("-3".equals(result)) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "抱歉，解除绑定失败");
                        } else if ("1".equals(result)) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "解绑云付通成功");
                            finish();
                        }

                    }
                });
    }
}
