/*
 * Lets a user bind an account by entering an account (which must pass a phone-number check) and a
 * password, then posting both to the server. All clicks go through onClick. The bind button checks
 * the input, hides the keyboard, shows a loading dialog and calls bindAccount. bindAccount's
 * callback dismisses the dialog, shows the server's message and closes the screen on success.
 * Touches that reach the activity while either field has focus hide the soft keyboard.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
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
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * returnLayout and skipText come from BaseUserSettingActivity; the layout and the three init hooks
 * are supplied by the overrides below.
 */
public class BindUserActivity extends BaseUserSettingActivity implements View.OnClickListener {

    /**
     * Account input; its trimmed text must pass the phone-number check before any bind request is
     * sent.
     */
    @BindView(R.id.et_acount)
    EditText et_acount;
    @BindView(R.id.et_passworld)
    EditText et_passworld;
    @BindView(R.id.rl_bind)
    RelativeLayout rl_bind;
    @BindView(R.id.tv_tologin)
    TextView tv_tologin;
    @BindView(R.id.tv_forget_passworld)
    TextView tv_forget_passworld;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is consumed only while one of the two inputs has focus; otherwise it falls
        // through to the superclass.
        if (et_acount.hasFocus() || et_passworld.hasFocus()) {
            //获取InputMethodManager，隐藏当前输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The decor view's window token is used, so the keyboard hides whichever of the
                // two fields holds focus.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_payinfo;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // All four views share this activity as listener, and onClick dispatches on their ids.
        returnLayout.setOnClickListener(this);
        tv_tologin.setOnClickListener(this);
        rl_bind.setOnClickListener(this);
        tv_forget_passworld.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // The skip text from the base title bar is hidden on this screen.
        skipText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_tologin:
                startActivity(new Intent(BindUserActivity.this, RegisterBindActivity.class));
                break;
            case R.id.rl_bind:
                String acount = et_acount.getText().toString().trim();
                String passworld = et_passworld.getText().toString().trim();
                // Both fields must be non-empty after trimming; if either is empty, the
                // empty-input toast is shown and nothing is sent.
                if (!TextUtils.isEmpty(acount) && !TextUtils.isEmpty(passworld)) {
                    // The phone check runs before the keyboard is hidden and the dialog is shown,
                    // so a bad number returns with no dialog open.
                    if (!CommonUtils.isValidPhoneNumber(acount)) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                        return;
                    }
                    //获取InputMethodManager，隐藏当前输入法
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken()
                            , InputMethodManager.HIDE_NOT_ALWAYS);
                    // The dialog stays until onError or the response dismisses it.
                    LoadingDialog.show(BindUserActivity.this, "正在绑定，请稍等...");
                    bindAccount(acount, passworld);
                } else {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_num));
                }
                break;
            case R.id.tv_forget_passworld:
                startActivity(new Intent(BindUserActivity.this, ModifyPayPassWorldActivity.class));
                break;
        }
    }

    /**
     * 绑定账号
     */
    private void bindAccount(String acount, String passworld) {
        // LinkedHashMap keeps insertion order, so iteration yields username before userpassword
        // when the map becomes the request body.
        LinkedHashMap<String, String> paramsPost = new LinkedHashMap<>();
        paramsPost.put("username", acount);
        paramsPost.put("userpassword", passworld);
        String params = DeviceInfo.toQueryString(paramsPost);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=BindPaymentUserinfo")
                .content(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {
                // Dismissing first means every path below, including the early returns and a parse
                // failure, closes the dialog opened in onClick.
                LoadingDialog.dismiss();
                if (response.length() == 0) {
                    return;
                }
                // A true result from handleForceLogout ends handling here, with no toast.
                if (CommonUtils.handleForceLogout(response, BindUserActivity.this)) {
                    return;
                }
                try {
                    // The first and last characters are dropped before parsing, so a body that
                    // wraps a JSON object in one extra character on each side parses as that
                    // object.
                    JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                    JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                    // Only the first entry of Detail is read. Its errmsg is shown on every parsed
                    // reply, and the screen closes only when Success is 1.
                    int success = jsonArray.getJSONObject(0).getInt("Success");
                    String errmsg = jsonArray.getJSONObject(0).getString("errmsg");
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + errmsg);
                    if (success == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed body only logs the stack trace; the dialog is already gone and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
