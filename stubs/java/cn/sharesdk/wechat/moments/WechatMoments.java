/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments.WechatMoments), a
 * sign-in and sharing library no Maven registry serves. Here it is the platform named
 * "WechatMoments"; the WeChat app is not installed, so signing in reports
 * WechatClientNotExistException.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotExistException() {
        return new WechatClientNotExistException();
    }
}
