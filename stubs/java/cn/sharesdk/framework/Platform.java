/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a sign-in and sharing library no Maven
 * registry serves. Here a platform (QQ, QZone, Wechat, WechatMoments) has a name, an account store and
 * a listener. No QQ or WeChat app is installed here, so authorize() and share() report the
 * platform's client-not-installed exception to the listener's onError (on the main thread), which
 * runs the sign-in and share screens' own error branch.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    /** The action number of an authorization, as passed to the listener. */
    public static final int ACTION_AUTHORIZING = 1;
    /** The action number of a share, as passed to the listener. */
    public static final int ACTION_SHARE = 2;

    /** What a share sends: texts, links and the image (by URL or by local path). */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String comment;
        private String site;
        private String imageUrl;
        private String imagePath;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }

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
        // Never starts a sign-in here: every call ends in onError, where ShareSDK opens the client
        // app or a web sign-in.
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

    /** Shares through the platform's app; with no client app installed the listener gets onError. */
    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        final Throwable error = clientNotExistException();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, ACTION_SHARE, error);
            }
        });
    }
}
