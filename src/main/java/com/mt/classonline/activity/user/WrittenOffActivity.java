/*
 * Shows the account-cancellation screen in the shared user-screen header and, when the submit
 * button is tapped, posts CancelAccount to the server. Only a reply with no Error key and a
 * positive Success in the first Detail row counts as done. Then the cookies, the stored session
 * and the app preferences are cleared, and the login screen replaces this one. Any other reply
 * shows a failure toast and leaves the login untouched.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账号: explains what cancelling the account means; on confirm the server cancels the
 * logged-in account, the local login is cleared and the login screen opens.
 */
public class WrittenOffActivity extends BaseUserActivity implements View.OnClickListener {

    /**
     * Found in initListeners; initEvents attaches the click handler to it, so it must be set
     * first.
     */
    private TextView tv_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_written_off;
    }

    @Override
    protected void initData() {
        // Restyles the shared header for a white background: grey title and back button, with the
        // skip text hidden.
        rl_head_title.setBackgroundResource(R.color.white);
        titleText.setText(R.string.written_off);
        titleText.setTextColor(getResources().getColor(R.color.tv_grav));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        returnLayout.setVisibility(View.VISIBLE);
        returnIcon.setTextColor(getResources().getColor(R.color.tv_grav));
        returnText.setTextColor(getResources().getColor(R.color.tv_grav));
    }

    @Override
    protected void initListeners() {
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initEvents() {
        // Both views share this activity's onClick, which switches on the view id.
        returnLayout.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_submit:
                cancelAccount();
                break;
        }
    }

    private void cancelAccount() {
        // Each tap sends a new request; nothing here stops repeated taps.
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=CancelAccount")
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply ends here with no message.
                        if (response.length() == 0) {
                            return;
                        }
                        // When handleForceLogout returns true, nothing here is cleared or shown.
                        if (CommonUtils.handleForceLogout(response, WrittenOffActivity.this)) {
                            return;
                        }
                        boolean success = false;
                        try {
                            // One character is dropped at each end before parsing, as in the other
                            // VideoManage calls.
                            JSONObject json = new JSONObject(response.substring(1, response.length() - 1));
                            // For example, Detail [{"Success":1}] with no Error key is success;
                            // Success 0 or -1, an Error key, or a missing Detail (which throws) is
                            // failure.
                            success = !json.has("Error")
                                    && json.getJSONArray("Detail").getJSONObject(0).getInt("Success") > 0;
                        } catch (JSONException e) {
                            success = false;
                        }
                        if (!success) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.written_off_fail));
                            return;
                        }
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.written_off_success));
                        // The cookies, the stored session and the preferences are all cleared
                        // before the login screen opens, so the new screen starts without the
                        // cancelled login.
                        CookieStore.cookies.clear();
                        new SessionCleaner(App.getAppContext()).clear();
                        App.getPrefs().clear();
                        startActivity(new Intent(WrittenOffActivity.this, ThirdLoginActivity.class));
                        // Finishing removes this screen, so the back button does not return to it.
                        finish();
                    }
                });
    }
}
