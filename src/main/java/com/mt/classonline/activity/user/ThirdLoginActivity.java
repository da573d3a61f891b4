/*
 * Logs a user in either by phone number plus SMS code or through WeChat or QQ authorization, then
 * stores the returned account in a local session and preferences and finishes with RESULT_OK.
 * onClick validates the input and calls sendVerificationCode or verifyLogin; both post
 * form-encoded text to the server, and verifyLogin passes a successful JSON body to
 * handleLoginResult. WeChat login sends an auth request through the WeChat SDK, and
 * WechatCodeReceiver calls bindOpenAccount with type "5" when a "wechat_code" broadcast carries
 * the code back. A completed QQ authorization reaches bindOpenAccount with type "4" through the
 * ShareSDK callback onComplete. The isBinding flag stops a second bind request from starting while
 * one is running, and the receiver lives from the first onStart until onDestroy.
 */
package com.mt.classonline.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity;
import com.mt.classonline.activity.user.mode.TeacherInfo;
import com.mt.classonline.activity.user.mode.UserInfo;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.AlertDialog;
import com.mt.classonline.widget.view.CountDownTimerUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：第三方登录
 */

public class ThirdLoginActivity extends BaseUserSettingActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Button that requests an SMS code; it is also given to CountDownTimerUtils when a code is
     * sent.
     */
    @BindView(R.id.tv_verification)
    TextView tv_verification;

    /**
     * Phone number input; initData caps it at 11 characters.
     */
    @BindView(R.id.et_acount)
    EditText et_acount;

    @BindView(R.id.tv_login_in)
    TextView tv_login_in;//登录

    @BindView(R.id.et_verification_code)
    EditText et_verification_code;//验证码

    /**
     * Agreement box; isAgreementChecked reads it before SMS login and before WeChat login.
     */
    @BindView(R.id.cb_agree)
    CheckBox cb_agree;

    /**
     * Created in initListeners. handleLoginResult and bindOpenAccount write the logged-in account
     * through it, so it must exist before any server response arrives.
     */
    private UserInfoDao userSession;
    @BindView(R.id.tv_third_login)
    TextView tv_third_login;

    @BindView(R.id.ll_wechatlogin)
    LinearLayout ll_wechatlogin;

    /**
     * Set to Wechat.NAME each time startWechatLogin runs.
     */
    private String platformName = "";

    /**
     * Stays null until registerWechatReceiver runs; that method treats non-null as already
     * registered.
     */
    private WechatCodeReceiver wechatReceiver;

    /**
     * A new instance is created on every startWechatLogin call.
     */
    private IWXAPI wxApi;

    /**
     * True from the start of bindOpenAccount until its request ends in onResponse or onError. Both
     * bind entry points check it, so a repeated code or authorization while a request is running
     * is dropped.
     */
    private boolean isBinding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_login;
    }

    @Override
    protected void initEvents() {

        TextView privacy_settings = (TextView) findViewById(R.id.tv_privacy_settings);
        // The string is 11 characters long, so the underline span from 0 to 11 covers all of it.
        SpannableString ss = new SpannableString("《用户协议/隐私协议》");
        //添加下划线
        ss.setSpan(new UnderlineSpan(), 0, 11, 0);
        privacy_settings.setText(ss);

        returnLayout.setOnClickListener(this);
        tv_verification.setOnClickListener(this);
        tv_login_in.setOnClickListener(this);
        regText.setOnClickListener(this);
        ll_wechatlogin.setOnClickListener(this);
        tv_third_login.setOnClickListener(this);
        // Both the privacy and the terms links open the same WebLoginActivity.
        findViewById(R.id.tv_privacy_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThirdLoginActivity.this, WebLoginActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_privacy_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThirdLoginActivity.this, WebLoginActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initListeners() {
        userSession = new UserInfoDao(ThirdLoginActivity.this);
    }

    @Override
    protected void initData() {
        // Hides the base layout's skip, register and back controls, which leaves the title as the
        // only header element shown.
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
        regText.setVisibility(View.GONE);
        returnLayout.setVisibility(View.GONE);
        // LengthFilter(11) stops typing after 11 characters, so longer input never reaches
        // isValidPhoneNumber.
        et_acount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone number from et_acount is read once here and shared by the login and send-code
        // branches.
        String phone = et_acount.getText().toString().trim();
        switch (id) {
            case R.id.ll_return://返回
                Intent intentReturn = new Intent(ThirdLoginActivity.this, LoginActivity.class);
                startActivity(intentReturn);
                finish();
                break;
            case R.id.tv_login_in://登录
                String verification_code = et_verification_code.getText().toString().trim();
                // Checks run in this order: phone empty, phone invalid, code empty, agreement
                // unchecked. The first check that fails shows its message and returns before any
                // request.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_empty));
                    return;
                } else if (!CommonUtils.isValidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                    return;
                }
                if (TextUtils.isEmpty(verification_code)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                    return;
                }
                if (!isAgreementChecked()) {
                    return;
                }
                // Hides the keyboard before the request starts.
                InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                verifyLogin(phone, verification_code);
                break;
            case R.id.tv_reg://点击注册
                Intent intent = new Intent(ThirdLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_third_login:
                //方式登录
                Intent intent_least = new Intent(ThirdLoginActivity.this, LoginActivity.class);
                startActivity(intent_least);
                finish();
                break;
            case R.id.tv_verification:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_empty));
                    return;
                } else if (!CommonUtils.isValidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                    return;
                }
                //发送验证码
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tv_verification, 60000L, 1000L);
                countDownTimerUtils.start();
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                sendVerificationCode(phone);
                break;
            // WeChat login needs only the agreement box. The phone and code fields are not read on
            // this path.
            case R.id.ll_wechatlogin://微信登录

                if (!isAgreementChecked()) {
                    return;
                }
                startWechatLogin();

                break;
        }
    }

    //登录
    private void verifyLogin(String mobilePhone, String code) {
        // LinkedHashMap keeps insertion order, so the body lists mobilePhone before mobCode.
        // DeviceInfo.toQueryString builds the body, which is posted as text/plain.
        LinkedHashMap map = new LinkedHashMap();
        map.put("mobilePhone", mobilePhone);
        map.put("mobCode", code);
        String paramUrl = DeviceInfo.toQueryString(map);
        MediaType mediaType = MediaType.parse("text/plain;charset=UTF-8");
        HttpClient.postString().mediaType(mediaType).url("https://app-server.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=CheckAppValidLogin").content(paramUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // An empty body ends the call with no message.
                if (response.length() == 0) {
                    return;
                }
                // Drops the first and last character of the body; for example, a quoted "-4"
                // becomes -4 and is then matched against the status codes.
                response = response.substring(1, response.length() - 1);
                // -1, -2 and -3 all show the same code error and -4 shows the timeout message. Any
                // other body is treated as login JSON.
                if (response.equals("-1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-2")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-3")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                } else if (response.equals("-4")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.outtime_verification));
                } else {
                    handleLoginResult(response);
                }
            }
        });
    }

    /**
     * 解析登录结果
     *
     * @param response 响应json字符串
     */
    private void handleLoginResult(String response) {
        // A body with an "Error" key is a failure. Only -2 (account message) and -1 (code message)
        // close the dialog and show text; other Error values produce nothing.
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("Error")) {
                int error = obj.getInt("Error");
                if (error == -2) {
                    LoadingDialog.dismiss();
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_exit));
                } else if (error == -1) {
                    LoadingDialog.dismiss();
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_code));
                }

            } else {
                // Only the first element of Detail is read; an empty array throws JSONException
                // and goes to the catch below.
                JSONArray array = obj.getJSONArray("Detail");

                int usertype = array.getJSONObject(0).getInt("UserType");
                String str = array.get(0).toString();

                // The teacher model is used when UserType is 1 or IsShow is 1. For example,
                // UserType 2 with IsShow 1 still goes to TeacherInfo.
                if (usertype == 1 || array.getJSONObject(0).getInt("IsShow") == 1) {
                    TeacherInfo teacherInfo = new Gson().fromJson(str, TeacherInfo.class);
                    // TeacherIsShow decides the isTeacher flag. The two branches also store
                    // different values in the same sixth saveUserInfo slot: getIsShow when
                    // TeacherIsShow is 1, getTeacherIsShow otherwise.
                    if (teacherInfo.getTeacherIsShow() == 1) {
                        // The stored userID is the account's mobile phone, not the number typed on
                        // this screen.
                        App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                        userSession.saveUserInfo(teacherInfo.getUserName(), teacherInfo.getPassWord(), teacherInfo.getUserType(),
                                teacherInfo.getQQ(), teacherInfo.getSex(), teacherInfo.getIsShow(),
                                teacherInfo.getLastLandTime(), teacherInfo.getHeadImg(), teacherInfo.getHeadImgDomain(),
                                teacherInfo.getNickName(), teacherInfo.getPerLandTime(), teacherInfo.getMobilePhone());
                        App.getPrefs().putBoolean("isTeacher", true);

                    } else {
                        App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                        userSession.saveUserInfo(teacherInfo.getUserName(), teacherInfo.getPassWord(), teacherInfo.getUserType(),
                                teacherInfo.getQQ(), teacherInfo.getSex(), teacherInfo.getTeacherIsShow(),
                                teacherInfo.getLastLandTime(), teacherInfo.getHeadImg(), teacherInfo.getHeadImgDomain(),
                                teacherInfo.getNickName(), teacherInfo.getPerLandTime(), teacherInfo.getMobilePhone());
                        App.getPrefs().putBoolean("isTeacher", false);
                    }
                } else {

                    UserInfo userInfo = new Gson().fromJson(str, UserInfo.class);
                    App.getPrefs().putString("userID", userInfo.getMobilePhone());
                    userSession.saveUserInfo(userInfo.getUserName(), userInfo.getPassWord(), userInfo.getUserType(),
                            userInfo.getQQ(), userInfo.getSex(), userInfo.getIsShow(),
                            userInfo.getLastLandTime(), userInfo.getHeadImg(), userInfo.getHeadImgDomain(),
                            userInfo.getNickName(), userInfo.getPerLandTime(), userInfo.getMobilePhone());

                    App.getPrefs().putBoolean("isTeacher", false);
                }

                // Success in every branch ends the same way: close the dialog, show a toast, set
                // RESULT_OK for the caller and finish.
                LoadingDialog.dismiss();
                ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.login_success));
                setResult(RESULT_OK);
                finish();

            }
        } catch (JSONException e) {
            // A malformed body only closes the dialog; no message is shown.
            LoadingDialog.dismiss();
        }
    }

    //获取焦点，键盘隐藏
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While either input has focus, a touch on the screen hides the keyboard and consumes the
        // event, so the base handler does not see it.
        if (et_acount.hasFocus() || et_verification_code.hasFocus()) {
            InputMethodManager manager1 = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
            if (manager1 != null) {
                manager1.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode(String phone) {
        // The code request carries the phone number and a device id from DeviceInfo.getDeviceId2,
        // in that order.
        LinkedHashMap map = new LinkedHashMap();
        map.put("mobile", phone);
        map.put("clientId", DeviceInfo.getDeviceId2(this));
        String paramUrl = DeviceInfo.toQueryString(map);
        MediaType mediaType = MediaType.parse("text/plain;charset=UTF-8");
        HttpClient.postString().mediaType(mediaType).url("https://app-server.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=SendMobileValidLoginCode").content(paramUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    return;
                }
                // Strips the same one-character wrapper as verifyLogin. "1" means sent, -1 means
                // the send limit was reached, -10 means a bad number, -12 means no account and 0
                // means a network error. Other values are silent.
                response = response.substring(1, response.length() - 1);
                if (response.equals("1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_verification));
                } else if (response.equals("-1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.max_send_verification));
                } else if (response.equals("-10")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else if (response.equals("-12")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_exit));
                } else if (response.equals("0")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                }
            }
        });
    }


    /**
     * 微信登录
     */
    public void startWechatLogin() {
        // A ShareSDK listener is set on the WeChat platform, but the request itself goes out
        // through the WeChat SDK. The resulting code is handled by WechatCodeReceiver, not by
        // onComplete.
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(this);
        platformName = Wechat.NAME;
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
        SendAuth.Req request = new SendAuth.Req();
        // The scope asks for user info. The state is the current time in milliseconds, which gives
        // each request its own value.
        request.scope = "snsapi_userinfo";
        request.state = String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(request);
    }


    @Override
    public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
        // Only the authorizing action is handled, and only for QQ. Other platforms reaching this
        // callback do nothing.
        if (i == Platform.ACTION_AUTHORIZING) {
            PlatformDb db = plat.getDb();
            if (plat.getName().equals(QQ.NAME)) {
                String uid = db.getUserId();
                String openkey = db.getToken();
                if (!isBinding)
                    bindOpenAccount("4", uid, openkey);
                // Clears the stored QQ authorization after use, whether or not the bind was
                // started.
                plat.removeAccount(true);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Shows a message only when the WeChat or QQ client is not installed. The stored account
        // is cleared for every error.
        if (throwable instanceof WechatClientNotExistException) {
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":请先下载安装微信客户端");
        } else if (throwable instanceof QQClientNotExistException) {
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":请先下载安装QQ客户端");
        }
        platform.removeAccount(true);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Any platform cancel shows the same cancel message.
        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.cancel_login));
    }

    /**
     * 解除接收微信登录状态的广播
     */
    private void unregisterWechatReceiver() {
        // Pairs with registerWechatReceiver and is called from onDestroy.
        unregisterReceiver(wechatReceiver);
    }

    /**
     * logintype "4" comes from QQ with uid and token. Type "5" comes from WeChat, with the auth
     * code as uid and an empty openkey. isBinding is set before the request so repeated triggers
     * are dropped until it ends.
     */
    public void bindOpenAccount(String logintype, String uid, String openkey) {
        isBinding = true;
        LinkedHashMap map = new LinkedHashMap();
        map.put("logintype", logintype);
        map.put("uid", uid);
        map.put("openkey", openkey);
        String paramUrl = DeviceInfo.toQueryString(map);
        MediaType mediaType = MediaType.parse("text/plain;charset=UTF-8");
        HttpClient.postString().mediaType(mediaType).url("https://app-server.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=BindOpenUserForApp").content(paramUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Clearing the flag on a failed request lets a later authorization try again.
                isBinding = false;
            }


            @Override
            public void onResponse(String string) {
                // Cleared before parsing, so every response, even a failed one, allows the next
                // bind.
                isBinding = false;
                if (string.length() == 0) {
                    return;
                }
                // Strips the same one-character wrapper as the other responses before parsing it
                // as JSON.
                string = string.substring(1, string.length() - 1);
                try {
                    JSONObject object = new JSONObject(string);
                    if (object.has("Error")) {
                        int error = object.getInt("Error");
                        // -1 shows a state error. -999999 means the open account has no linked
                        // phone, and it opens the bind prompt. Other Error values are silent.
                        if (error == -1)
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_state));
                        else if (error == -999999)
                            showBindDialog();
                    } else {
                        JSONArray array = new JSONObject(string).getJSONArray("Detail");
                        // The rules for Detail[0] match handleLoginResult: teacher or user, with
                        // isTeacher set from TeacherIsShow; RESULT_OK tells the caller, as after
                        // the SMS login.
                        int usertype = array.getJSONObject(0).getInt("UserType");
                        String str = array.get(0).toString();
                        if (usertype == 1 || array.getJSONObject(0).getInt("IsShow") == 1) {
                            TeacherInfo teacherInfo = new Gson().fromJson(str, TeacherInfo.class);
                            if (teacherInfo.getTeacherIsShow() == 1) {
                                App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                                userSession.saveUserInfo(teacherInfo.getUserName(), teacherInfo.getPassWord(), teacherInfo.getUserType(),
                                        teacherInfo.getQQ(), teacherInfo.getSex(), teacherInfo.getIsShow(),
                                        teacherInfo.getLastLandTime(), teacherInfo.getHeadImg(), teacherInfo.getHeadImgDomain(),
                                        teacherInfo.getNickName(), teacherInfo.getPerLandTime(), teacherInfo.getMobilePhone());
                                App.getPrefs().putBoolean("isTeacher", true);

                            } else {
                                App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                                userSession.saveUserInfo(teacherInfo.getUserName(), teacherInfo.getPassWord(), teacherInfo.getUserType(),
                                        teacherInfo.getQQ(), teacherInfo.getSex(), teacherInfo.getTeacherIsShow(),
                                        teacherInfo.getLastLandTime(), teacherInfo.getHeadImg(), teacherInfo.getHeadImgDomain(),
                                        teacherInfo.getNickName(), teacherInfo.getPerLandTime(), teacherInfo.getMobilePhone());
                                App.getPrefs().putBoolean("isTeacher", false);
                            }
                        } else {
                            UserInfo userInfo = new Gson().fromJson(str, UserInfo.class);
                            App.getPrefs().putString("userID", userInfo.getMobilePhone());
                            userSession.saveUserInfo(userInfo.getUserName(), userInfo.getPassWord(), userInfo.getUserType(),
                                    userInfo.getQQ(), userInfo.getSex(), userInfo.getIsShow(),
                                    userInfo.getLastLandTime(), userInfo.getHeadImg(), userInfo.getHeadImgDomain(),
                                    userInfo.getNickName(), userInfo.getPerLandTime(), userInfo.getMobilePhone());

                            App.getPrefs().putBoolean("isTeacher", false);
                        }
                        // Unlike handleLoginResult, this path shows no success toast and closes no
                        // loading dialog before finishing.
                        setResult(RESULT_OK);
                        ThirdLoginActivity.this.finish();
                    }
                } catch (JSONException e) {
                    // Both malformed JSON and an empty Detail array end here with a generic
                    // login-failed message.
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "登录失败");
                }
            }
        });
    }

    /**
     * "Bind now" opens BindPhoneActivity and closes this screen. "Not now" only closes the dialog
     * and leaves the user on this screen, not logged in.
     */
    private void showBindDialog() {
        new AlertDialog(this).builder().setTitle("提示").setMsg("当前账号未绑定，是否立即绑定？（不绑定账号不可用）").setCancelable(true)
                .setPositiveButton("立刻绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ThirdLoginActivity.this, BindPhoneActivity.class));
                        finish();
                    }
                }).setNegativeButton("暂不绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    protected void onStart() {
        // onStart runs again each time the user returns from WeChat; the null check in
        // registerWechatReceiver keeps this to a single registration.
        registerWechatReceiver();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed only here, so it keeps listening while the activity is stopped,
        // including while WeChat is in front.
        unregisterWechatReceiver();
        super.onDestroy();
    }

    /**
     * 注册接收微信登录状态的广播
     */
    private void registerWechatReceiver() {
        // onStart runs again after returning from WeChat; register only once
        if (wechatReceiver != null) {
            return;
        }
        wechatReceiver = new WechatCodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_code");
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // "wechat_code" to it. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatReceiver, filter);
        }
    }

    /**
     * Turns a "wechat_code" broadcast into a WeChat bind request for this activity.
     */
    class WechatCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("wechat_code")) {
                String code = intent.getStringExtra("code");
                // Dropped while an earlier bind is still running, so a duplicate broadcast cannot
                // start a second request.
                if (!isBinding)
                    bindOpenAccount("5", code, "");
            }
        }
    }

    // 检测协议是否同意
    private boolean isAgreementChecked() {
        // Returns true silently when checked. Otherwise it shows the agreement message and returns
        // false, and callers then stop.
        if (cb_agree.isChecked()) {
            return true;
        }
        ToastUtil.showLongToast("请先阅读《用户协议/隐私协议》！");
        return false;
    }



}
