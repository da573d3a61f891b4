/*
 * Recharge screen: the user types an amount and picks Alipay or WeChat through two checkboxes.
 * Tapping recharge validates the amount, detaches the button's listener and asks the server for an
 * order in createOrder. The returned OrderStr goes to startAlipay, which pays on a background
 * thread and reports back through payHandler, or to startWechatPay, which sends a PayReq through
 * wxApi. Completion of the WeChat payment arrives as a "wechat_paysuccess" broadcast handled by
 * WechatPayReceiver. The recharge listener is re-attached when the order is refused, after a
 * WeChat request is built or fails, and when an Alipay result comes back.
 */
package com.mt.classonline.activity.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.alipay.sdk.app.PayTask;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.activity.user.mode.PayResult;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DecimalInputFilter;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.FontUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseUserActivity implements View.OnClickListener {

    @BindView(R.id.tv_icon_alipay)
    TextView tv_icon_alipay;
    @BindView(R.id.tv_icon_wechat)
    TextView tv_icon_wechat;
    @BindView(R.id.rl_alipay)
    RelativeLayout rl_alipay;
    @BindView(R.id.rl_wechat)
    RelativeLayout rl_wechat;
    @BindView(R.id.tv_recharge)
    TextView tv_recharge;

    @BindView(R.id.cb_alipay)
    CheckBox cb_alipay;
    @BindView(R.id.cb_wechat)
    CheckBox cb_wechat;
    @BindView(R.id.et_recharge_price)
    EditText et_recharge_price;

    /**
     * Read from the "LackMoney" extra in loadLackMoney, defaulting to 0 when absent.
     */
    private double lackMoney;

    /**
     * Created in initListeners and read by createOrder for the username. initListeners must
     * therefore run before any order is placed.
     */
    private UserInfoDao userProvider;

    private WechatPayReceiver wechatReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    /**
     * Created while the activity is constructed, using the application context and
     * AppConfig.WX_APP_ID. registerApp is called again before each payment request.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(App.getAppContext(), AppConfig.WX_APP_ID, false);

    /**
     * A single listener, this activity, handles every clickable view; onClick tells them apart by
     * view id.
     */
    @Override
    protected void initEvents() {
        skipText.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        userProvider = new UserInfoDao(this);

        FontUtils.applyTypeface(tv_icon_wechat, tv_icon_alipay);

        loadLackMoney();

        InputFilter[] filters = {new DecimalInputFilter()};
        et_recharge_price.setFilters(filters);
    }

    private void loadLackMoney() {
        Intent intent = getIntent();
        lackMoney = intent.getDoubleExtra("LackMoney", 0);
    }

    @Override
    protected void initData() {
        //背景颜色
        rl_head_title.setBackgroundResource(R.color.home_top);
        titleText.setText(R.string.recharge);
        titleText.setTextColor(getResources().getColor(R.color.white));
        skipText.setVisibility(View.GONE);
        skipText.setText(R.string.recharge_history);
        skipText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.VISIBLE);
        returnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_skip: //跳转
                Intent intent = new Intent(this, RechargeRecordActivity.class);
                startActivity(intent);
                break;

            // The two rows act as a radio group: choosing one unchecks the other. Tapping an
            // option that is already checked changes nothing.
            case R.id.rl_alipay:
                if(!cb_alipay.isChecked()) {
                    cb_wechat.setChecked(false);
                    cb_alipay.setChecked(true);
                }
                break;

            case R.id.rl_wechat:
                if(!cb_wechat.isChecked()) {
                    cb_alipay.setChecked(false);
                    cb_wechat.setChecked(true);
                }
                break;

            case R.id.tv_recharge:
                String priceStr = et_recharge_price.getText().toString().toString();
                if(TextUtils.isEmpty(priceStr)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" +  getString(R.string.recharge_hint));
                }
                else {
                    // An amount of exactly 0 gets a notice only. Any other amount detaches the
                    // recharge listener so repeated taps cannot place duplicate orders, and sends
                    // paytype 2 for Alipay or 1 for WeChat.
                    double price = Double.parseDouble(priceStr);
                    if(price == 0)
                    {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" +  getString(R.string.recharge_notice));
                    }
                    else
                    {
                        tv_recharge.setOnClickListener(null);
                        LoadingDialog.show(this, "订单生成中...");
                        if(cb_alipay.isChecked()) {
                            createOrder(price, 2);
                        }
                        else if(cb_wechat.isChecked()) {
                            createOrder(price, 1);
                        }
                    }
                }
                break;


        }
    }


    /**
     * Sends the ordered fields productid 0, username, total_amount, subject, body and paytype as a
     * text/plain query string. The same paytype later chooses which payment path handles OrderStr.
     */
    private void createOrder (double price, int paytype) {
        UserSampleInfo userInfo = userProvider.getUserInfo();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("productid", 0);
        map.put("username", userInfo.getUserName());
        map.put("total_amount", price);
        map.put("subject", "充值");
        map.put("body", "虚拟币充值");
        map.put("paytype", paytype);

        String req = DeviceInfo.toQueryString(map);
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(AppConfig.Api.RECHARGE_ORDER)
                .content(req)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception exception) {
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        if (response.length() == 0) {
                            return;
                        }

                        // The raw reply goes to CommonUtils.handleForceLogout first. It is then
                        // stripped of one character at each end before it is parsed as JSON, the
                        // same way the login screen handles replies.
                        CommonUtils.handleForceLogout(response, RechargeActivity.this);

                        String account = response.substring(1, response.length() - 1);
                        try {
                            JSONArray array = new JSONObject(account).getJSONArray("Detail");
                            // Success above 0 passes Detail[0].OrderStr on to a payment path. Any
                            // other value shows an error toast and re-attaches the recharge
                            // listener.
                            if(array.getJSONObject(0).getInt("Success") > 0) {
                                if(paytype == 2) //支付宝
                                {
                                    startAlipay(array.getJSONObject(0).getString("OrderStr"));
                                }
                                else if(paytype == 1) //微信
                                {
                                    startWechatPay(array.getJSONObject(0).getString("OrderStr"));
                                }
                            }
                            else {
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" +  getString(R.string.pay_get_error));
                                tv_recharge.setOnClickListener(RechargeActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * OrderStr is parsed as a JSON object. If it has a "retcode" key, it is treated as an error
     * and its retmsg is shown. Otherwise its fields fill a PayReq, with packageValue fixed to
     * "Sign=WXPay". The finally block re-attaches the recharge listener on both outcomes.
     */
    private void startWechatPay(String respData) {
        try {
            JSONObject respObj = new JSONObject(respData);
            if(!respObj.has("retcode"))
            {
                PayReq req = new PayReq();
                req.appId = respObj.getString("appid");
                req.partnerId = respObj.getString("partnerid");
                req.prepayId = respObj.getString("prepayid");
                req.packageValue = "Sign=WXPay";
                req.nonceStr = respObj.getString("noncestr");
                req.timeStamp = respObj.getString("timestamp");
                req.sign = respObj.getString("sign");


                wxApi.registerApp(AppConfig.WX_APP_ID);
                wxApi.sendReq(req);
            }
            else
            {
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "返回错误" + respObj.getString("retmsg"));
            }
        } catch (JSONException e) {
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" +  getString(R.string.pay_get_error));
        }finally {
            tv_recharge.setOnClickListener(this);
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there even though the
     * Alipay call runs elsewhere. Message what 1 carries the Alipay result map.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 1. 将 msg.obj 强制转换为 Map
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;

                    // 2. 用 PayResult wrapper 一下，方便取数据
                    PayResult payResult = new PayResult(result);


                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Only the status string "9000" counts as success and finishes the screen.
                    // Every other status shows a failure toast. Both branches re-attach the
                    // recharge listener.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        tv_recharge.setOnClickListener(RechargeActivity.this);
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "支付成功");
                        finish();
                    } else {
                        tv_recharge.setOnClickListener(RechargeActivity.this);
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "支付失败");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread. The result map is
     * posted to payHandler with what = 1 so the UI is updated on the main thread.
     */
    public void startAlipay(final String formatParameterInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(formatParameterInfo, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    /**
     * Receives the WeChat completion broadcast and closes the recharge screen when it arrives.
     */
    class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("wechat_paysuccess")){
                finish();
            }
        }
    }

    /**
     * 注册 广播接收
     */
    @Override
    protected void onStart() {
        // Registers a new WechatPayReceiver each time the activity starts.
        registerWechatReceiver();
        super.onStart();
    }

    /**
     * 解除注册
     */
    @Override
    protected void onDestroy() {
        unregisterWechatReceiver();
        super.onDestroy();
    }

    private void registerWechatReceiver() {
        wechatReceiver = new WechatPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_paysuccess");

        registerReceiver(wechatReceiver, filter);
    }

    private void unregisterWechatReceiver() {
        unregisterReceiver(wechatReceiver);
    }

}
