/*
 * Confirms a QR-code login for the locally stored user. onCreate reads the "url" extra and builds
 * the credential string from stored user info. onStart registers a receiver for the check, login
 * and network broadcasts, and onResume sends a check command to the service. The login and cancel
 * buttons post statcode, isshow and returndata to a fixed HTTP endpoint. The loginDone flag is
 * shared by the receiver, the HTTP callback and the button handlers, and it stops further checks
 * and submissions once a final outcome is known.
 */
package com.mt.classonline.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.b.chat.CredentialStore;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRCodeLoginActivity extends AppCompatActivity{
    private static final String logTag = "QRCodeLoginActivity";

    /**
     * Maps the byte carried in the "status" extra of the login broadcast. The receiver gives text
     * only to Failure and Success; Cancel and Nobinded end the flow without changing the status
     * text.
     */
    public enum LoginStatus {
        Failure((byte)0),
        Cancel((byte)1),
        Success((byte)2),
        Nobinded((byte)3);

        private byte value;

        LoginStatus(byte value) {
            this.value = value;
        }

        public byte value() {
            return this.value;
        }
    }

    private String pageUrl;
    private String redirectUrl;
    private String scope;
    /**
     * Holds the "statcode" query parameter. The check broadcast sends it as "rancode" and the
     * login post sends it as "statcode".
     */
    private String statCode;
    private String website;
    /**
     * Built as mobilePhone + "|" + passWord. When no user info is stored, both parts are null, so
     * the string becomes "null|null".
     */
    private String encodePassWorld;
    private String passWord;
    private String mobilePhone;


    private LoginReceiver receiver;

    /**
     * Set true by a timeout, by any login broadcast, or by a server reply that has a Success key.
     * After that, sendQrCheckBroadcast, onLoginBtnClick and submitLogin return early. Nothing in
     * this class resets it.
     */
    private boolean loginDone = false;

    private Button loginButton;
    private TextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_login);
        loginButton = (Button)findViewById(R.id.loginButton);
        statusView = (TextView) findViewById(R.id.qrbgitem);
        loadIntentData();
    }

    @Override
    protected void onStart() {
        // The receiver is created here and removed in onStop, so broadcasts update the status view
        // only while the screen is started. Each start makes a fresh receiver instance.
        registerLoginReceiver();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Sent on every resume until loginDone is set, so coming back to the screen queries the QR
        // code state again.
        sendQrCheckBroadcast();
        super.onResume();
    }

    @Override
    protected void onStop() {
        unregisterLoginReceiver();
        super.onStop();
    }

    private void registerLoginReceiver() {
        receiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("industry_qrcode.check");
        filter.addAction("industry_qrcode.login");
        filter.addAction("tcp.net.error");
        filter.addAction("tcp.send.fail");
        registerReceiver(receiver, filter);
    }

    /**
     * Broadcasts action "service" with command 1625, website and statCode. The reply is expected
     * as "industry_qrcode.check" and is handled in LoginReceiver.
     */
    private void sendQrCheckBroadcast() {
        if (loginDone) {
            return;
        }

        Intent intent = new Intent("service");
        intent.putExtra("command", 1625);
        intent.putExtra("website", website);
        intent.putExtra("rancode", statCode);
        sendBroadcast(intent);
    }

    /**
     * Query parameters come from the page URL passed in the "url" extra. Credentials come from the
     * App user store, not from the URL.
     */
    private void loadIntentData() {
        pageUrl = getIntent().getStringExtra("url");
        Map<String , String> queryParams = WebViewUtil.parseQueryParams(pageUrl);

        statCode = queryParams.get("statcode");
        scope = queryParams.get("scope");
        website = queryParams.get("website");

        UserSampleInfo sampleInfo = App.getInstance().getUserStore().getUserInfo();
        if (sampleInfo != null) {
            passWord = sampleInfo.getPassWord();
            mobilePhone = sampleInfo.getMobilePhone();
            Log.d(logTag, "从UserDataProvider中获取的密码: " + (passWord == null ? null : "******"));
            Log.d(logTag, "从UserDataProvider中获取的手机号: " + mobilePhone);
        } else {
            Log.d(logTag, "在数据库中未找到用户信息");
        }

        encodePassWorld = mobilePhone + "|" + passWord;
        Log.d(logTag, "最终拼接的 encodePassWorld: " + mobilePhone + "|******");

        try {
            redirectUrl = URLDecoder.decode(queryParams.get("redirect_url"), "utf-8");
        } catch (UnsupportedEncodingException | NullPointerException e) {
            redirectUrl = pageUrl.split("[?]").length > 0 ? pageUrl.split("[?]")[0] : "";
        }

        // An empty redirect is stored as the literal text "null", not a Java null.
        if (redirectUrl.isEmpty()) {
            redirectUrl = "null";
        }

        scope = queryParams.get("scope");
        website = queryParams.get("website");
    }

    public void onReturnBtnClick(View view) {
        finish();
    }

    /**
     * Passes isshow 2. Cancel passes -2 and finishes at once, without waiting for the server
     * reply.
     */
    public void onLoginBtnClick(View view) {
        if (loginDone) {
            return;
        }
        submitLogin(2);
    }

    public void onLoginCancelBtnClick(View view) {
        submitLogin(-2);
        finish();
    }

    /**
     * The LinkedHashMap keeps the order statcode, isshow, returndata when DeviceInfo.toQueryString
     * builds the body. The body is posted as text/plain, and the reply is handled on the
     * StringCallback.
     */
    private void submitLogin(int isshow) {
        if (loginDone) {
            return;
        }
        statusView.setText("正在登录，请稍等...");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        int userId = 0;
        // 获取存储的用户名和密码
        String storedUsername = CredentialStore.getStoredUsername(this);
        String storedPassword = CredentialStore.getStoredPassword(this);

        params.put("statcode", statCode);
        params.put("isshow", isshow); // 函数传入的 isshow 参数
        params.put("returndata", encodePassWorld); // 直接使用拼接好的 encodePassWorld

        String queryString = DeviceInfo.toQueryString(params);
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=UpdateXxQRCodeReturnData")
                .content(queryString)
                .build()
                .execute(new StringCallback(){

                    @Override
                    public void onError(Call request, Exception e) {
                        e.toString().toString();
                    }

                    @Override
                    public void onResponse(String response){
                        try {
                            if (response.length() == 0) {
                                return;
                            }
                            // One wrapping character is dropped at each end before JSON parsing.
                            // For example, X{"Detail":[{"Success":1}]}X parses to
                            // Detail[0].Success = 1.
                            String content = response.substring(1, response.length() - 1);
                            JSONArray details = new JSONObject(content).getJSONArray("Detail");
                            JSONObject detail = details.getJSONObject(0);
                            // Only a reply carrying Success sets loginDone. A value above 0 also
                            // finishes the activity; 0 or below shows failure but still blocks
                            // retries. A missing key or any parse error shows failure and leaves
                            // loginDone false, so the button can try again.
                            if (detail.has("Success")){
                                int succ =  detail.getInt("Success");
                                if( succ > 0){
                                    statusView.setText(R.string.login_success);
                                    ToastUtil.showLongToastResId(R.string.login_success);
                                    finish();
                                }else{
                                    statusView.setText(R.string.login_fail);
                                    ToastUtil.showLongToastResId(R.string.login_fail);
                                }
                                loginDone = true;
                            }else{
                                statusView.setText(R.string.login_fail);
                                ToastUtil.showLongToastResId(R.string.login_fail);
                            }
                        } catch (Exception e) {
                            statusView.setText(R.string.login_fail);
                            ToastUtil.showLongToastResId(R.string.login_fail);
                        }
                    }

                });
    }



    private void unregisterLoginReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If act_id is missing or 0 or below, the QR code has timed out and the flow ends. A
            // positive value only shows that the check succeeded.
            if (intent.getAction().equals("industry_qrcode.check")) {
                int code = intent.getIntExtra("act_id", 0);
                if (code <= 0) {
                    statusView.setText(R.string.qrcode_timeout);
                    loginDone = true;
                } else {
                    statusView.setText(R.string.qrcode_check_success);
                }
            }
            else if (intent.getAction().equals("industry_qrcode.login")) {
                // A missing extra defaults to 0, which matches Failure. loginDone is set for every
                // status value.
                byte status = intent.getByteExtra("status", (byte)0);
                if (status == LoginStatus.Failure.value()) {
                    statusView.setText(R.string.login_fail);
                } else if (status == LoginStatus.Success.value()) {
                    statusView.setText(R.string.login_success);
                    finish();
                }
                loginDone = true;
            }
            else if (intent.getAction().equals("tcp.net.error")){
                // Network errors only show a toast and leave loginDone unchanged, so a later
                // resume sends another check.
                cn.garrilix.lib.util.ToastUtil.show(R.string.net_error);
            }
            else if(intent.getAction().equals("tcp.send.fail")){
                cn.garrilix.lib.util.ToastUtil.show(R.string.net_error);
            }
        }
    }
}
