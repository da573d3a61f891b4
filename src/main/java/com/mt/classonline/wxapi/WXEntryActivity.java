package com.mt.classonline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mt.classonline.util.config.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers the app's requests here (it opens this activity by its fixed name): the code of a
 * granted sign-in goes on to the login screens as the "wechat_code" broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResp runs inside handleIntent; the activity then closes at once without showing
        // anything.
        WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a granted sign-in is broadcast. A denial, a cancel or another response type sends
        // nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sendBroadcast(new Intent("wechat_code").putExtra("code", ((SendAuth.Resp) resp).code));
        }
    }
}
