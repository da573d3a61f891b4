/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ), a sign-in and sharing library no
 * Maven registry serves. Here it is the platform named "QQ"; the QQ app is not installed, so signing
 * in reports QQClientNotExistException.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotExistException() {
        return new QQClientNotExistException();
    }
}
