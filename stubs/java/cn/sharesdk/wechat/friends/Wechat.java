/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends.Wechat), a sign-in and sharing
 * library no Maven registry serves. Here it is the platform named "Wechat"; the WeChat app is not
 * installed, so signing in reports WechatClientNotExistException.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotExistException() {
        return new WechatClientNotExistException();
    }
}
