/*
 * Collects withdrawal details and posts them either to bind them or, when the isModify extra is
 * true, to change them. The details are a bank card, the bank name found for it, a real name, an
 * AliAccount that must look like a phone number or email, and an SMS code. Leaving the card field
 * triggers validateBankCard, which fills tv_card_name from a lookup, and onClick treats an empty
 * tv_card_name as an invalid card. The code button starts a countdown and calls
 * sendVerificationCode for the phone from the intent. The bind button checks every field before
 * bindAccount posts them, and both server replies are mapped to toasts by result code.
 */
package com.mt.classonline.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserCourseActivity;
import com.mt.classonline.util.CardNumberFormatter;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.CountDownTimerUtils;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡账号
 */

public class BindWithDrawActivity extends BaseUserCourseActivity implements View.OnClickListener {
    /**
     * Card number input; all its whitespace is stripped before it is looked up or sent.
     */
    @BindView(R.id.et_bank)
    EditText et_bank;
    /**
     * Holds the bank name found for the card; onClick reads this text, and an empty value blocks
     * binding.
     */
    @BindView(R.id.tv_card_name)
    TextView tv_card_name;
    @BindView(R.id.et_aliacount)
    EditText et_aliacount;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.tv_bind)
    TextView tv_bind;
    /**
     * Filled in initData with the masked phone, for display only.
     */
    @BindView(R.id.et_acount)
    EditText et_acount;
    //验证码
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    /**
     * Code button; onClick passes it to the countdown once a phone is known.
     */
    @BindView(R.id.tv_verification)
    TextView tv_verification;

    //true-代表修改绑定提现信息，false-第一次绑定提现信息
    private boolean isModify;
    //老师接收短信的手机号
    private String phone;

    @Override
    protected int getLayoutId() {
        // isModify is read here because getLayoutId runs before initData and initEvents, which both
        // depend on it.
        isModify = getIntent().getBooleanExtra("isModify", false);
        return R.layout.bind_activity_withdraw;
    }

    @Override
    protected void initListeners() {
        tv_verification.setOnClickListener(this);
        // The return layout is wired in initEvents, so only these two are set here.
        tv_bind.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The lookup runs on focus loss rather than on each keystroke, so a request goes out each
        // time the field is left.
        CardNumberFormatter.bind(et_bank);
        et_bank.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateBankCard();
                }
            }
        });
        // phone comes from the Phone extra and is used for the masked display and for both
        // requests.
        phone = getIntent().getStringExtra("Phone");
        //中间4个用星号代替
        String str = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        et_acount.setText(str);
        // Only modify mode prefills the fields from the extras. tv_card_name receives the stored
        // bank name, so binding can go ahead without a new card lookup.
        if (isModify) {
            final String aliAccount = getIntent().getStringExtra("AliAccount");
            final String BankAccount = getIntent().getStringExtra("BankAccount");
            final String BankName = getIntent().getStringExtra("BankName");
            final String TrueName = getIntent().getStringExtra("TrueName");
            et_aliacount.setText(aliAccount);
            et_bank.setText(BankAccount);
            et_name.setText(TrueName);
            tv_card_name.setText(BankName);
        }
    }

    /**
     * 验证银行卡号并获取银行卡名称
     */
    private void validateBankCard() {
        String bankAccount = et_bank.getText().toString().trim();
        // \s* removes every whitespace run, e.g. 1234 5678 9012 becomes 123456789012.
        bankAccount = bankAccount.replaceAll("\\s*", "");
        if (!TextUtils.isEmpty(bankAccount)) {
            // The stripped number is appended to the query; a successful reply is read as JSON
            // with a bank field.
            HttpClient.get().url("https://ccdcapi.alipay.com/validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo=" + bankAccount +
                    "&cardBinCheck=true").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // The card could not be checked: its bank name is cleared, which blocks binding.
                    tv_card_name.setText("");
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                }

                @Override
                public void onResponse(String response) {
                    // An empty body returns and leaves tv_card_name as it was.
                    if (response.length() == 0) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String bankName = jsonObject.getString("bank");
                        // A card the mapping does not know clears the label, which blocks binding
                        // in onClick, so a previous card's bank name is never kept.
                        bankName = CommonUtils.getBankName(bankName);
                        tv_card_name.setText(bankName);
                    } catch (JSONException e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":请填写正确的银行卡号");
                        tv_card_name.setText("");
                    }
                }
            });
        } else {
            // An empty card field only shows the toast; the label keeps whatever it held.
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":请填写正确的银行卡号");
        }
    }

    @Override
    protected void initEvents() {
        rl_head_title.setBackgroundResource(R.color.home_top);
        skipText.setBackgroundResource(R.drawable.white_re_bg);
        // isModify picks the title and the button text; the return layout's listener is set here,
        // not in initListeners.
        if (!isModify) {
            titleText.setText(R.string.withdraw_bind);
            tv_bind.setText(R.string.bind);
        } else {
            titleText.setText(R.string.withdraw_modify);
            tv_bind.setText(R.string.change);
        }
        titleText.setTextColor(getResources().getColor(R.color.white));
        skipText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        returnLayout.setVisibility(View.VISIBLE);
        returnLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_verification://发送验证码
                // With no phone the code cannot be sent, so the click stops before the countdown
                // starts.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":该账号未绑定手机号，无法进行提现信息的修改");
                    return;
                }
                // The countdown is started with arguments 60000 and 1000 before the request goes
                // out, whatever its outcome.
                new CountDownTimerUtils(tv_verification, 60000, 1000).start();
                //获取InputMethodManager，隐藏当前输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken()
                        , InputMethodManager.HIDE_NOT_ALWAYS);
                sendVerificationCode(phone);
                break;
            case R.id.tv_bind:
                String bankCardNumber = et_bank.getText().toString().trim();
                bankCardNumber = bankCardNumber.replaceAll("\\s*", "");
                String bankCardName = tv_card_name.getText().toString();
                String name = et_name.getText().toString().trim();
                String AliAccount = et_aliacount.getText().toString().trim();
                String verification_code = et_verification_code.getText().toString().trim();
                // Checks run in this order and stop at the first failure: bank name label, real
                // name, AliAccount, then code. The card number itself is not checked here, only
                // the label its lookup filled.
                if (TextUtils.isEmpty(bankCardName)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":请填写正确的银行卡号");
                    return;
                } else if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":请填写正确的姓名");
                    return;
                } else if (TextUtils.isEmpty(AliAccount) || isInvalidAccount(AliAccount)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":请填写正确的支付宝账号");
                    return;
                }
                if (TextUtils.isEmpty(verification_code)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":请填写正确的验证码");
                    return;
                }
                // phone is the unmasked number from the intent, not the masked text shown in
                // et_acount.
                bindAccount(phone, verification_code, name, bankCardName, bankCardNumber, AliAccount);
                break;
        }
    }

    /**
     * 输入既不是手机号也不是邮箱格式时返回true
     */
    private boolean isInvalidAccount(String account) {
        // matches() requires the whole string to fit. The phone pattern needs exactly 11 digits
        // starting with a listed prefix, so 13912345678 passes and 12012345678 does not.
        Pattern phonePattern = Pattern.compile("(1[38][0-9]|14[579]|15[012356789]|166|17[0135678]|19[89])[0-9]{8}");
        Matcher phoneMatcher = phonePattern.matcher(account);
        Pattern emailPattern = Pattern.compile("^[a-z0-9A-Z]+[- | a-z0-9A-Z . _]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-z]{2,}$");
        Matcher emailMatcher = emailPattern.matcher(account);
        return !phoneMatcher.matches() && !emailMatcher.matches();
    }

    /**
     * 绑定账号
     */
    private void bindAccount(String mobile, String code, String banktruename, String bankname,
                             String bankaccount, String aliaccount) {
        // The LinkedHashMap's insertion order fixes the order of the six fields in the body.
        LinkedHashMap<String, String> paramsPost = new LinkedHashMap<>();
        paramsPost.put("mobile", mobile);
        paramsPost.put("code", code);
        paramsPost.put("banktruename", banktruename);
        paramsPost.put("bankname", bankname);
        paramsPost.put("bankaccount", bankaccount);
        paramsPost.put("aliaccount", aliaccount);
        String params = DeviceInfo.toQueryString(paramsPost);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=BindTeacherAccount")
                .content(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                // An empty reply or a forced logout ends handling with no toast.
                if (response.length() == 0) {
                    return;
                }
                if (CommonUtils.handleForceLogout(response, BindWithDrawActivity.this)) {
                    return;
                }
                // The first and last characters are dropped, so a three-character reply with 1
                // between two wrapper characters reads as 1.
                String result = response.substring(1, response.length() - 1);
                // 0 and 1 pick failure or success text by isModify, and only 1 closes the screen.
                // -1, -6 and -7 each have their own toast, and any other value shows nothing.
                if (result.equals("0")) {
                    if (isModify) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + "修改失败");
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + "绑定失败");
                    }
                } else if (result.equals("1")) {
                    if (isModify) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + "修改成功");
                    } else {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + "绑定成功");
                    }
                    finish();
                } else if (result.equals("-1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + "短信发送未发送或验证码不正确");
                } else if (result.equals("-6")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + "接收短信的手机号必须是注册手机号");
                } else if (result.equals("-7")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + "用户未登录");
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * 发送短信
     */
    private void sendVerificationCode(String phoneNumber) {
        LinkedHashMap<String, String> paramsPost = new LinkedHashMap<>();
        paramsPost.put("mobile", phoneNumber);
        // The device id from DeviceInfo.getDeviceId2 is sent as clientId alongside the phone.
        paramsPost.put("clientId", DeviceInfo.getDeviceId2(BindWithDrawActivity.this));
        String params = DeviceInfo.toQueryString(paramsPost);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=SendWithdrawCode")
                .content(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    return;
                }
                if (CommonUtils.handleForceLogout(response, BindWithDrawActivity.this)) {
                    return;
                }
                // The wrapper characters are stripped as in bindAccount. 1, -1, -10, -12 and 0
                // each map to a string resource, and any other code shows no toast.
                String result = response.substring(1, response.length() - 1);
                if (result.equals("1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.send_verification));
                } else if (result.equals("-1")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.max_send_verification));
                } else if (result.equals("-10")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_phone));
                } else if (result.equals("-12")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.no_exit));
                } else if (result.equals("0")) {
                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                }
            }
        });
    }

}
