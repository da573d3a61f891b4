/*
 * Lets a signed-in user change their password. It checks the old, new and confirmation entries
 * locally, then posts the old and new password to the server. The numeric or JSON reply is turned
 * into a toast. On success the cookie store, the saved session and the preferences are cleared,
 * and the user is sent to ThirdLoginActivity to log in again. Tapping outside the fields while one
 * of them has focus hides the keyboard.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.MediaType;
import okhttp3.Call;

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.LengthInputFilter;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.util.http.callback.StringCallback;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ModifyPassWorldActivity extends BaseUserSettingActivity implements View.OnClickListener {
    /**
     * 确认密码
     */
    @BindView(R.id.et_passworld)
    EditText et_passworld;
    /**
     * 新密码
     */
    @BindView(R.id.et_new_passworld)
    EditText et_new_passworld;
    /**
     * 原密码
     */
    @BindView(R.id.et_old_passworld)
    EditText et_old_passworld;
    /**
     * 密码修改按钮
     */
    @BindView(R.id.tv_modify)
    TextView tv_modify;
    /**
     * 密码找回按钮
     */
    @BindView(R.id.tv_forget_passworld)
    TextView tv_forget_passworld;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_passworld;
    }

    @Override
    protected void initEvents() {
        // `returnLayout` comes from the base class; all three views share this activity as
        // listener and are told apart by id in `onClick`.
        returnLayout.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
        tv_forget_passworld.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // A single filter instance, set to a maximum of 18, is shared by all three password fields
        // through one array.
        LengthInputFilter lengthInputFilter=new LengthInputFilter();
        lengthInputFilter.setMaxLength(18);
        InputFilter filters[] = new InputFilter[]{lengthInputFilter};
        et_passworld.setFilters(filters);
        et_old_passworld.setFilters(filters);
        et_new_passworld.setFilters(filters);
    }

    @Override
    protected void initData() {
        // The base class's title bar is adjusted: the title is shown in white, the skip text is
        // hidden and the back area is shown.
        titleText.setText(R.string.modify_password);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        returnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back opens SettingActivity explicitly and finishes this screen instead of relying on
            // the back stack.
            case R.id.ll_return:
                Intent intent = new Intent(ModifyPassWorldActivity.this, SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_forget_passworld:
                Intent intent1 = new Intent(ModifyPassWorldActivity.this, ForgetPassworldActivity.class);
                intent1.putExtra("fromLogin", false);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_modify:
                // The old password is used untrimmed while the new and confirmation values are
                // trimmed; for example, an old entry of " a1" and a confirmation of "a1" count as
                // different.
                String oldPass = et_old_passworld.getText().toString();
                String newPass = et_new_passworld.getText().toString().trim();
                String conforPass = et_passworld.getText().toString().trim();
                // Checks run in order: old password empty, new password empty, new password
                // rejected by `isValidPassword`, confirmation mismatch, and finally unchanged
                // password. The first check that fails shows its toast and nothing is sent.
                if (TextUtils.isEmpty(oldPass)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.old_passworld));
                    return;
                }
                if (TextUtils.isEmpty(newPass)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_passworld));
                    return;
                }
                if (!CommonUtils.isValidPassword(newPass)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_passworld));
                } else {
                    if (newPass.equals(conforPass)) {
                        // At this point the confirmation equals the new password, so comparing it
                        // with the old one rejects a "change" to the same value.
                        if(oldPass.equals(conforPass)){
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.is_same));
                        }else{
                            submitPasswordChange(oldPass, newPass);
                        }
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.different_passworld));
                    }
                }
                break;
        }
    }

    /**
     * A LinkedHashMap keeps insertion order, so the body always lists oldPassword before
     * newPassword.
     */
    private void submitPasswordChange(String oldPass, String newPass) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("oldPassword", oldPass);
        params.put("newPassword", newPass);
        String body = DeviceInfo.toQueryString(params);
        // The body goes out as plain UTF-8 text; the method and session mode are selected by query
        // parameters on the URL.
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://courses.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=UpdatePwdByOldPwd")
                .content(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply is dropped without any message to the user.
                        if (response.length() == 0) return;
                        // If the reply signals a forced logout, `handleForceLogout` takes care of
                        // it and this handler stops.
                        if (CommonUtils.handleForceLogout(response, ModifyPassWorldActivity.this))
                            return;
                        // the reply is wrapped in one leading and one trailing character
                        String results = response.substring(1, response.length() - 1);
                        // The bare codes "-1" and "0" are tested before any JSON parsing; any
                        // other reply is expected to be a JSON object.
                        if (results.equals("-1")) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.new_passworld_error));
                            return;
                        }
                        if(results.equals("0")){
                            ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.differ_old_passwold));
                            return;
                        }
                        JSONObject json;
                        try {
                            json = new JSONObject(results);
                            // An "Error" key short-circuits the result: -1 shows the
                            // old-password-mismatch message, and any other code shows the generic
                            // failure.
                            if (json.has("Error")) {
                                int errorCode = json.getInt("Error");
                                if (errorCode == -1) {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.differ_old_passwold));
                                } else {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_fail));
                                }
                            } else {
                                // The outcome is read from the first element of "Detail", and only
                                // a "Success" value above 0 counts as success.
                                JSONArray array = json.getJSONArray("Detail");
                                JSONObject detail = array.getJSONObject(0);
                                int code = detail.getInt("Success");
                                if (code > 0) {
                                    // The cookies, the saved session and the preferences are all
                                    // cleared, so the old login can't be reused; the user then
                                    // logs in again on ThirdLoginActivity.
                                    CookieStore.cookies.clear();
                                    (new SessionCleaner(App.getAppContext())).clear();
                                    App.getPrefs().clear();
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_success));
                                    Intent intent = new Intent(ModifyPassWorldActivity.this, ThirdLoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_fail));
                                }
                            }
                        } catch (JSONException e) {
                            // Reached when the reply isn't valid JSON or lacks "Detail", "Success"
                            // or a first array element; all of these show the same failure
                            // message.
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.modify_fail));
                        }
                    }

                    // A network error is reported and leaves the screen as it was.
                    @Override
                    public void onError(Call call, Exception e) {
                        // Unlike the other messages on this screen, this one uses the short toast.
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }
                });
    }


    /**
     * Activity `onTouchEvent` receives only touches that no view consumed, so this fires for taps
     * on empty areas of the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any of the three fields has focus, the touch is consumed to hide the keyboard and
        // is not passed to the default handling.
        if (et_old_passworld.hasFocus() || et_new_passworld.hasFocus() || et_passworld.hasFocus()) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // `getSystemService` may return null, so the keyboard is hidden only when the manager
            // exists.
            if (manager != null) {
                manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
