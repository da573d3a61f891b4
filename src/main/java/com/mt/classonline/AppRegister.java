/*
 * Registers the app's WeChat app ID with the WeChat open SDK each time this receiver gets a
 * broadcast, using a fresh API handle each time.
 */
package com.mt.classonline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mt.classonline.util.config.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到授权api中
        api.registerApp(AppConfig.WX_APP_ID);
    }
}
