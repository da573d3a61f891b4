/*
 * Collects share fields into ShareSDK parameters, hands them to one named platform and reports the
 * outcome in a toast. The order of calls matters: prepare discards every field set before it, so
 * it comes before the setters, and setPlatform must name the platform before share.
 */
package com.mt.classonline.share;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

/**
 * One share to one platform: setPlatform, prepare, fill in the texts, links and image, then
 * share(). The result is shown as a toast.
 */
public class ShareContent {
    private String platformName;
    /**
     * Holds the fields for the next share; the setters write into whichever object prepare last
     * created.
     */
    private Platform.ShareParams params = new Platform.ShareParams();

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    /** Starts the content afresh. */
    public void prepare() {
        params = new Platform.ShareParams();
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void share(Context context) {
        // The toasts come from platform callbacks that can arrive after the calling screen closes,
        // so they use the application context.
        final Context appContext = context.getApplicationContext();
        // The name must match a platform known to ShareSDK; an unknown or unset name ends here
        // with the failure toast.
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            Toast.makeText(appContext, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is set before sharing so that every outcome reaches a toast.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Toast.makeText(appContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                String message = "分享失败";
                // A missing client app gets its own message; any other error keeps the generic
                // failure text.
                if (t instanceof WechatClientNotExistException) {
                    message = "请安装微信客户端";
                } else if (t instanceof QQClientNotExistException) {
                    message = "请安装手机QQ客户端";
                }
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(appContext, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform.share(params);
    }
}
