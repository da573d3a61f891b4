/*
 * Runs the login screen: password login for a phone-number account, plus QQ and WeChat login, both
 * of which end in a bind request to the server. Saved accounts from AccountDao fill the account
 * field and its drop-down, and picking one posts a message to handler, which fills in the
 * password. Password login runs loginWithAccount then handleLoginResponse. Third-party login runs
 * authorizePlatform then onComplete for QQ, or the WeChat broadcast receiver, then bindOpenUser.
 * Both paths read the first Detail record, store the user in UserInfoDao and app prefs, then close
 * the screen. isBinding is shared by the QQ and WeChat paths so neither starts a bind while one is
 * in flight, and the receiver registered in onStart is unregistered in onDestroy.
 */
package com.mt.classonline.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mt.classonline.activity.user.mode.AcountManage;
import com.mt.classonline.activity.user.mode.TeacherInfo;
import com.mt.classonline.activity.user.mode.UserInfo;
import com.mt.classonline.activity.web.WebShowActivity;
import com.mt.classonline.b.chat.AccountDao;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.LengthInputFilter;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.FontUtils;
import com.mt.classonline.widget.view.AlertDialog;
import com.mt.classonline.widget.view.SpinnerEditText;
import com.mt.classonline.widget.view.TextWatchAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseUserSettingActivity implements View.OnClickListener, PlatformActionListener {

    @BindView(R.id.tv_third_login)
    TextView tv_third_login;
    @BindView(R.id.tv_forget_passworld)
    TextView tv_forget_passworld;
    @BindView(R.id.tv_regsiter)
    TextView tv_regsiter;
    @BindView(R.id.tv_icon_login)
    TextView tv_icon_login;
    @BindView(R.id.tv_icon_passwold)
    TextView tv_icon_passwold;
    @BindView(R.id.tv_login)
    TextView tv_login;
    /**
     * Account input whose drop-down is fed the saved AcountManage list in initAccountSpinner; it
     * is capped at 11 characters.
     */
    @BindView(R.id.et_acount)
    SpinnerEditText<AcountManage> et_acount;
    @BindView(R.id.et_passworld)
    EditText et_passworld;
    @BindView(R.id.ll_qqlogin)
    LinearLayout ll_qqlogin;
    @BindView(R.id.ll_wechatlogin)
    LinearLayout ll_wechatlogin;
    @BindView(R.id.rl_delete)
    RelativeLayout rl_delete;
    @BindView(R.id.cb_agree)
    CheckBox cb_agree;
    /**
     * Stores the logged-in user's profile on every successful login, whether by password or by
     * bind.
     */
    private UserInfoDao userDao;
    private IWXAPI wxApi;
    private String platformName = "";
    /**
     * Stays null until onStart first registers it; the null check in registerWechatReceiver relies
     * on that.
     */
    private WechatCodeReceiver wechatReceiver;
    private Platform platform;
    /**
     * True from the start of bindOpenUser until either of its callbacks runs; onComplete and
     * WechatCodeReceiver skip binding while it is set.
     */
    private boolean isBinding;
    /**
     * 是否是登录跳转到原地址
     */
    private boolean loginFromWeb = false;
    /**
     * Read only when loginFromWeb is true; appended to courseDetailUrl to reopen that page after
     * login or on return.
     */
    private String sourceId;
    private AccountDao accountDao;
    /**
     * Loaded once in initAccountSpinner; the handler indexes it by the drop-down position carried
     * in arg1.
     */
    private List<AcountManage> accounts;

    /**
     * Built on the activity's construction thread, the main thread, so messages run there. A
     * message with what 0 sets the password to the saved password at accounts[arg1]; for example,
     * choosing the second drop-down row gives arg1 1. Returning false marks the message as not
     * consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                // Posting through the handler defers this fill to a later main-loop turn, so it
                // lands after any account text change made during the click. The account text
                // watcher would otherwise follow such a change by clearing the password.
                et_passworld.setText(accounts.get(message.arg1).getPassWord());
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        // The intent extras are read as a side effect of the layout query, so loginFromWeb and
        // sourceId are set whenever the layout id is requested.
        readIntentExtras();
        return R.layout.activity_login;
    }
    private void readIntentExtras() {
        Intent intent = getIntent();
        loginFromWeb = intent.getBooleanExtra("to_login", false);
        if(loginFromWeb){
            sourceId = intent.getStringExtra("_id");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While either input has focus, a touch elsewhere on the screen only hides the soft
        // keyboard and is consumed by returning true; otherwise default handling applies.
        if (et_acount.hasFocus() || et_passworld.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), 0);
            }
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void initEvents() {
        // All clickable views, including regText and returnLayout from the base class, route to
        // the single onClick switch.
        tv_third_login.setOnClickListener(this);
        tv_forget_passworld.setOnClickListener(this);
        tv_regsiter.setOnClickListener(this);
        regText.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        ll_qqlogin.setOnClickListener(this);
        ll_wechatlogin.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        userDao = new UserInfoDao(this);
        accountDao = new AccountDao(this);
        FontUtils.applyTypeface(tv_icon_login, tv_icon_passwold);
        initAccountSpinner();
        // setFilters replaces any filters already on a view. The account field takes an
        // 11-character limit, and the password field gets a LengthInputFilter set to 18.
        et_acount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        LengthInputFilter lengthInputFilter = new LengthInputFilter();
        lengthInputFilter.setMaxLength(18);
        InputFilter[] passwordFilters = {lengthInputFilter};
        et_passworld.setFilters(passwordFilters);
    }

    /**
     * Prefills the account and password fields from the first saved account and shows the clear
     * button only when at least one account exists. The text watcher is attached after this
     * prefill, so it neither clears the prefilled password nor toggles the button.
     */
    private void initAccountSpinner() {
        accounts = accountDao.getAccounts();
        if (accounts.size() > 0) {
            et_acount.setText(accounts.get(0).getUserName());
            et_passworld.setText(accounts.get(0).getPassWord());
            rl_delete.setVisibility(View.VISIBLE);
        }
        et_acount.setRightCompoundDrawable(R.drawable.up_arrow);
        et_acount.setNeedShowSpinner(true);
        et_acount.setList(accounts);
        et_acount.setSelection(0);
        // The listener receives the item as Object and casts it to AcountManage; only the position
        // is used, through the handler.
        et_acount.setOnItemClickListener(new SpinnerEditText.OnItemClickListener(){
                @Override
                public void onItemClick(Object object, SpinnerEditText manageSpinnerEditText, View view, int position, long id, String name) {
                    onAccountSelected((AcountManage)object, manageSpinnerEditText, view, position, id, name);
                }

                public void onAccountSelected(AcountManage item, SpinnerEditText<AcountManage> spinnerEditText, View view, int position, long id, String tempName) {
                    Message msg = new Message();
                    msg.arg1 = position;
                    msg.what = 0;
                    handler.sendMessage(msg);
            }
        });
        et_acount.addTextChangedListener(new TextWatchAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account text empties the password, so a password is never left
                // paired with a different account. The clear button is shown only while the
                // trimmed account text is non-empty.
                et_passworld.setText("");
                String account = et_acount.getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    rl_delete.setVisibility(View.VISIBLE);
                } else {
                    rl_delete.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void initData() {
        // Hides the base layout's title, skip and register texts and shows the return control,
        // which onClick handles.
        titleText.setVisibility(View.GONE);
        skipText.setVisibility(View.GONE);
        returnLayout.setVisibility(View.VISIBLE);
        regText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String acount;
        String passworld;
        switch (v.getId()) {
            case R.id.tv_third_login://第三方登录
                startActivity(new Intent(LoginActivity.this, ThirdLoginActivity.class));
                // The third-party login and forget-password routes finish this screen, while both
                // register routes keep it on the back stack.
                finish();
                break;
            case R.id.tv_forget_passworld:// 忘记密码
                Intent intent = new Intent(this, ForgetPassworldActivity.class);
                intent.putExtra("fromLogin", true);
                startActivity(intent);
                finish();
                break;

            case R.id.ll_return://返回
                // When login was opened from a web page, returning reopens that course page, built
                // from courseDetailUrl plus sourceId, before finishing.
                if(loginFromWeb){
                    Intent webIntent = new Intent(this, WebShowActivity.class);
                    webIntent.putExtra("url", AppConfig.ServerConfig.courseDetailUrl + this.sourceId);
                    startActivity(webIntent);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.rl_delete://清空输入框
                // Clearing the account text also fires the text watcher, which hides the clear
                // button again.
                et_acount.setText("");
                et_passworld.setText("");
                break;
            case R.id.tv_reg://注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_regsiter://注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_login:// 登录
                // The checks run in order and stop at the first failure, each with its own
                // message. Empty account or password shows empty_num, an account that fails
                // isValidPhoneNumber shows error_phone, and an unchecked agreement box shows the
                // agreement toast. For example, account "123" with any password stops at
                // error_phone.
                acount = et_acount.getText().toString().trim();
                passworld = et_passworld.getText().toString().trim();
                //判断账号和密码是否为空
                if (!TextUtils.isEmpty(acount) && !TextUtils.isEmpty(passworld)) {
                    if (CommonUtils.isValidPhoneNumber(acount)) {
                      if(isAgreementChecked()) {
                          //隐藏键盘
                          ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                          LoadingDialog.show(this, "正在登录，请稍等...");
                              loginWithAccount(acount, passworld);
                          }

                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle()+":" + getString(R.string.error_phone));
                    }
                } else {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":" + getString(R.string.empty_num));
                }
                break;

            case R.id.ll_qqlogin://qq登录

                loginWithQQ();
                break;
            case R.id.ll_wechatlogin://微信登录
                loginWithWechat();
                break;
        }
    }

    /**
     * Sends userName then passWord, in insertion order, as a text/plain UTF-8 body built by
     * DeviceInfo.toQueryString. A response goes to handleLoginResponse, while a network error
     * closes the loading dialog and shows net_error.
     */
    private void loginWithAccount(final String userName, final String password) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userName", userName);
        params.put("passWord", password);
        String requestData = DeviceInfo.toQueryString(params);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url("https://api.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=CheckAppLogin").content(requestData).build().execute(new StringCallback() {
            @Override
            public void onResponse(String result) {
                handleLoginResponse(result, userName, password);
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }
        });

    }

    private void handleLoginResponse(String result, final String userName, final String password) {
        try {
            if (result.length() == 0) {
                return;
            }
            JSONObject jsonObject;
            // The first and last characters of the body are dropped before parsing. For a
            // 10-character body, only characters 1 to 8 are parsed as the JSON object.
            jsonObject = new JSONObject(result.substring(1, result.length() - 1));
            if (jsonObject.has("Error")) {
                // Error -2 means no such user and shows no_exit. Error -1 means a wrong password
                // and shows error_login. Any other code only closes the loading dialog.
                int result_code = jsonObject.getInt("Error");
                if (result_code == -2) {//用户不存在
                    LoadingDialog.dismiss();
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.no_exit));
                } else if (result_code == -1) {// 密码错误
                    LoadingDialog.dismiss();
                    ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.error_login));
                } else {
                    LoadingDialog.dismiss();
                }
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                int userType = jsonArray.getJSONObject(0).getInt("UserType");
                String jsonData = jsonArray.get(0).toString();
                // Only the first Detail record is used. It is treated as a student unless UserType
                // is 1 or IsShow is 1. For example, UserType 2 with IsShow 0 takes the student
                // branch, while UserType 1, or UserType 2 with IsShow 1, takes the teacher branch.
                if (userType != 1 && jsonArray.getJSONObject(0).getInt("IsShow") != 1) {//学生类型
                    UserInfo userInfo = new Gson().fromJson(jsonData, UserInfo.class);
                    App.getPrefs().putString("userID", userInfo.getMobilePhone());
                    userDao.saveUserInfo(userInfo.getUserName(), userInfo.getPassWord(), userInfo.getUserType(), userInfo.getQQ(),
                            userInfo.getSex(), userInfo.getIsShow(), userInfo.getLastLandTime(), userInfo.getHeadImg(),
                            userInfo.getHeadImgDomain(), userInfo.getNickName(), userInfo.getPerLandTime(), userInfo.getMobilePhone());

                    App.getPrefs().putBoolean("isTeacher", false);
                } else {
                    TeacherInfo teacherInfo = new Gson().fromJson(jsonData, TeacherInfo.class);
                    // A teacher with TeacherIsShow 1 is saved with IsShow and isTeacher true.
                    // Otherwise TeacherIsShow is saved in the IsShow slot and isTeacher is false.
                    // Every branch stores the mobile phone as userID.
                    if (teacherInfo.getTeacherIsShow() == 1) {// 资料已完善
                        App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                        userDao.saveUserInfo(teacherInfo.getUserName(), teacherInfo.getPassWord(), teacherInfo.getUserType(), teacherInfo.getQQ(),
                                teacherInfo.getSex(), teacherInfo.getIsShow(), teacherInfo.getLastLandTime(), teacherInfo.getHeadImg(),
                                teacherInfo.getHeadImgDomain(), teacherInfo.getNickName(), teacherInfo.getPerLandTime(), teacherInfo.getMobilePhone());

                        App.getPrefs().putBoolean("isTeacher", true);

                    } else {// 资料未完善
                        App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                        userDao.saveUserInfo(teacherInfo.getUserName(), teacherInfo.getPassWord(), teacherInfo.getUserType(), teacherInfo.getQQ(),
                                teacherInfo.getSex(), teacherInfo.getTeacherIsShow(), teacherInfo.getLastLandTime(), teacherInfo.getHeadImg(),
                                teacherInfo.getHeadImgDomain(), teacherInfo.getNickName(), teacherInfo.getPerLandTime(), teacherInfo.getMobilePhone());
                        App.getPrefs().putBoolean("isTeacher", false);
                    }
                }
                LoadingDialog.dismiss();
                ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.login_success));
                new SessionCleaner(App.getAppContext()).clear();
                // Saves the entered credentials with the current time, which puts them in the list
                // getAccounts returns on a later visit.
                accountDao.saveAccount(userName, password, System.currentTimeMillis());
                if(loginFromWeb){
                    Intent webIntent = new Intent(this, WebShowActivity.class);
                    String targetUrl = AppConfig.ServerConfig.courseDetailUrl + this.sourceId;
                    webIntent.putExtra("url", targetUrl);
                    startActivity(webIntent);
                    finish();
                }else {
                    finish();
                }
            }
        } catch (JSONException e) {
            // Any JSON parse failure only closes the loading dialog, with no message shown.
            LoadingDialog.dismiss();
        }
    }

    /**
     * Returns true when the agreement box is checked; otherwise it shows the agreement toast and
     * returns false.
     */
    private boolean isAgreementChecked() {

        if (cb_agree.isChecked()) {
            return true;
        } else {
            ToastUtil.showLongToast("请先阅读《服务协议》和《隐私协议》！");
        }
        return false;
    }

    public void loginWithWechat() {
        ShareSDK.getPlatform(Wechat.NAME);
        platformName = Wechat.NAME;
        // Sends a WeChat auth request with scope snsapi_userinfo and the current time in
        // milliseconds as state. The reply is not handled here: WechatCodeReceiver picks up a
        // wechat_code broadcast and passes its code to bindOpenUser.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(req);
    }

    public void loginWithQQ() {
        platform = ShareSDK.getPlatform(QQ.NAME);
        authorizePlatform(platform);
    }


    /**
     * Does nothing for a null platform. Otherwise this activity becomes the listener, so the
     * result of authorize() arrives in onComplete, onError or onCancel.
     */
    @SuppressWarnings("static-access")
    private void authorizePlatform(Platform plat) {

        if (plat == null) {
            return;
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.authorize();

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        // Only a finished QQ authorization is handled. Its user id and token go to bindOpenUser as
        // login type "4", unless a bind is already running, and removeAccount(true) is called in
        // either case.
        if (i == Platform.ACTION_AUTHORIZING) {
            PlatformDb db = platform.getDb();
            if (platform.getName().equals(QQ.NAME)) {
                String openId = db.getUserId();
                String credential = db.getToken();
                if (!isBinding) {
                    bindOpenUser("4", openId, credential);
                }
                platform.removeAccount(true);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Missing WeChat or QQ clients get their own toasts, while other errors show nothing. In
        // every case the platform account is removed.
        if (throwable instanceof WechatClientNotExistException) {//未安装微信
            ToastUtil.showToast(CommonUtils.getAppTitle()+":请先下载安装微信客户端");

        } else if (throwable instanceof QQClientNotExistException) {
            ToastUtil.showToast(CommonUtils.getAppTitle()+":请先下载安装QQ客户端");

        }
        platform.removeAccount(true);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showToast(CommonUtils.getAppTitle()+":"+getString(R.string.cancel_login));
    }

    /**
     * 取消注册微信授权广播
     */
    private void unregisterWechatReceiver() {
        unregisterReceiver(wechatReceiver);
    }

    /**
     * Used by both third-party paths: QQ passes its user id and token, and WeChat passes its code
     * as uid with an empty openkey. isBinding is cleared at the start of both callbacks, so a
     * later attempt is accepted even after a failure.
     */
    public void bindOpenUser(final String loginType, final String uid, final String openkey) {
        isBinding = true;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("logintype", loginType);
        params.put("uid", uid);
        params.put("openkey", openkey);
        String requestData = DeviceInfo.toQueryString(params);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url("https://api.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=BindOpenUserForApp").content(requestData).build().execute(new StringCallback() {
            @Override
            public void onResponse(String result) {
                isBinding = false;
                if (result.length() == 0) {
                    return;
                }
                // The body is stripped of its first and last characters, as in
                // handleLoginResponse. Error -999999 means the account is not bound and opens the
                // bind dialog, -1 shows error_state, and any other code shows nothing.
                result = result.substring(1, result.length() - 1);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.has("Error")) {
                        int result_code = jsonObject.getInt("Error");
                        if (result_code == -999999) { // 账号未绑定
                            showBindDialog();
                        } else if (result_code == -1) {
                            ToastUtil.showToast(CommonUtils.getAppTitle()+ ":" + getString(R.string.error_state));
                        }
                    } else {
                        jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                        int userType = jsonArray.getJSONObject(0).getInt("UserType");
                        String jsonData = jsonArray.get(0).toString();
                        // The student and teacher choice follows the same rules as
                        // handleLoginResponse. After saving, this path just finishes: it saves no
                        // account to accountDao and shows no success toast.
                        if (userType != 1 && jsonArray.getJSONObject(0).getInt("IsShow") != 1) {//学生类型
                            UserInfo userInfo = new Gson().fromJson(jsonData, UserInfo.class);
                            App.getPrefs().putString("userID", userInfo.getMobilePhone());
                            userDao.saveUserInfo(userInfo.getUserName(), userInfo.getPassWord(), userInfo.getUserType(), userInfo.getQQ(), userInfo
                                    .getSex(), userInfo.getIsShow(), userInfo.getLastLandTime(), userInfo.getHeadImg(), userInfo.getHeadImgDomain(),
                                    userInfo.getNickName(), userInfo.getPerLandTime(), userInfo.getMobilePhone());
                            App.getPrefs().putBoolean("isTeacher", false);
                        } else {
                            TeacherInfo teacherInfo = new Gson().fromJson(jsonData, TeacherInfo.class);
                            if (teacherInfo.getTeacherIsShow() == 1) {// 资料已完善
                                App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                                userDao.saveUserInfo(teacherInfo.getUserName(), teacherInfo.getPassWord(), teacherInfo.getUserType(), teacherInfo.getQQ(),
                                        teacherInfo.getSex(), teacherInfo.getIsShow(), teacherInfo.getLastLandTime(), teacherInfo.getHeadImg(),
                                        teacherInfo.getHeadImgDomain(), teacherInfo.getNickName(), teacherInfo.getPerLandTime(), teacherInfo.getMobilePhone());
                                App.getPrefs().putBoolean("isTeacher", true);
                            } else {// 资料未完善
                                App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                                userDao.saveUserInfo(teacherInfo.getUserName(), teacherInfo.getPassWord(), teacherInfo.getUserType(), teacherInfo.getQQ(),
                                        teacherInfo.getSex(), teacherInfo.getTeacherIsShow(), teacherInfo.getLastLandTime(), teacherInfo.getHeadImg(),
                                        teacherInfo.getHeadImgDomain(), teacherInfo.getNickName(), teacherInfo.getPerLandTime(), teacherInfo.getMobilePhone());
                                App.getPrefs().putBoolean("isTeacher", false);
                            }
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    // A JSON failure here shows a login-failed toast, whereas password login shows
                    // nothing.
                    ToastUtil.showToast(CommonUtils.getAppTitle()+":登录失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                isBinding = false;
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }
        });

    }

    /**
     * The positive button opens BindPhoneActivity and finishes this screen. The negative button's
     * listener is empty, so it adds nothing to whatever the dialog itself does.
     */
    private void showBindDialog() {
        new AlertDialog(LoginActivity.this).builder().setTitle("提示").setMsg("当前账号未绑定，是否立即绑定？（不绑定账号不可用）").setCancelable(true)
                .setPositiveButton("立刻绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(LoginActivity.this, BindPhoneActivity.class));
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
        // Registration happens on every start, but the null check in registerWechatReceiver keeps
        // it to one receiver; the matching unregister is in onDestroy.
        registerWechatReceiver();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        unregisterWechatReceiver();
        super.onDestroy();
    }

    /**
     * 监听微信授权广播
     */
    private void registerWechatReceiver() {
        // 已注册过则不再重复注册，避免泄漏
        if (wechatReceiver != null) {
            return;
        }
        wechatReceiver = new WechatCodeReceiver();
        IntentFilter wechatFilter = new IntentFilter();
        wechatFilter.addAction("wechat_code");

        // From API 33 an export flag is passed, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatReceiver, wechatFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatReceiver, wechatFilter);
        }
    }

    /**
     * Inner class holding the activity, so its broadcasts reach bindOpenUser and isBinding
     * directly.
     */
    class WechatCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only admits wechat_code, so this check always passes for registered
            // deliveries. The code extra is sent as uid with login type "5", unless a bind is
            // already running.
            if (action.equals("wechat_code")) {
                String code = intent.getStringExtra("code");
                if (!isBinding) {
                    bindOpenUser("5", code, "");
                }
            }
        }
    }
}
