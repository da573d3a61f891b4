/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone), a sign-in and sharing
 * library no Maven registry serves. Here it is the platform named "QZone"; it goes through the QQ
 * app, which is not installed, so signing in reports QQClientNotExistException.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQClientNotExistException;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotExistException() {
        return new QQClientNotExistException();
    }
}
