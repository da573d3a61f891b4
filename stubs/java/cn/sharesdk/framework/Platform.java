/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a sign-in and sharing library no Maven
 * registry serves. Here a platform (QQ, QZone, Wechat, WechatMoments) has a name, an account store and
 * a listener. No QQ or WeChat app is installed here, so authorize() reports the platform's
 * client-not-installed exception to the listener's onError (on the main thread), which runs the
 * sign-in screens' own error branch.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    /** The action number of an authorization, as passed to the listener. */
    public static final int ACTION_AUTHORIZING = 1;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    /** The exception that tells this platform's app is not installed. */
    protected abstract Throwable clientNotExistException();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * disable: true for a web sign-in instead of the client app's. It changes nothing here: the
     * stand-in has no web sign-in either, so both ways end in the client-not-installed error.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Asks for sign-in; with no client app installed the listener gets onError. */
    public void authorize() {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        final Throwable error = clientNotExistException();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, ACTION_AUTHORIZING, error);
            }
        });
    }

    /** Forgets the signed-in account. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }
}
