package com.mt.classonline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mt.classonline.util.config.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay's answer: WeChat opens this activity with the result of a payment the recharge screen
 * asked for. A payment made is handed on as the "wechat_paysuccess" broadcast RechargeActivity
 * waits for; then this screen, which shows nothing, closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
        // If the intent holds no WeChat result, the screen closes at once; otherwise onResp closes
        // it.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch while open brings a new result; setIntent keeps getIntent in step with it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful payment is broadcast; a failure or cancel just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sendBroadcast(new Intent("wechat_paysuccess"));
        }
        // Closes after every answer, whatever the result.
        finish();
    }
}
