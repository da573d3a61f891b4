/*
 * Exposes native actions to page JavaScript: each @JavascriptInterface method becomes callable
 * from the page and forwards the call to the hosting screen held in context. Several methods test
 * whether that screen is MainActivity, WebShowActivity or BaseActivity and call the matching
 * method, and some of these throw ClassCastException when none match. Others cast straight to one
 * screen type and so work only with that host. UI work is posted with runOnUiThread, because
 * WebView calls bridge methods on a background thread rather than the main thread.
 */
package com.mt.classonline.web_ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mt.classonline.App;
import com.mt.classonline.MainActivity;
import com.mt.classonline.activity.web.WebShowActivity;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.widget.activity.BaseActivity;
import com.mt.classonline.widget.activity.BaseMainActivity;

/**
 * WebView对应的JavaScript Bridge
 */
public class JavascriptBridge {
    /**
     * Host screen given by the creator. Every forwarded call depends on its runtime type, and
     * withMore also uses it to start an activity.
     */
    private Context context;

    public JavascriptBridge(Context context) {
        this.context = context;
    }

    /**
     * Closes the host screen. Any host that is neither a BaseActivity nor a WebShowActivity makes
     * the page's call end in ClassCastException.
     */
    @JavascriptInterface
    public void lastUrl() {
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).finish();
        } else if (context instanceof WebShowActivity) {
            ((WebShowActivity)context).finish();
        } else {
            throw new ClassCastException("Unknown context type.");
        }
    }

    /**
     * Forwards logout to a MainActivity or WebShowActivity host. Any other host is logged with its
     * class name and rejected with ClassCastException.
     */
    @JavascriptInterface
    public void loginOut() {
        if (context instanceof MainActivity) {
            ((MainActivity)context).logout();
        } else if (context instanceof WebShowActivity) {
            ((WebShowActivity)context).logout();
        } else {
            Log.e("ContextError", "Unknown context type: " + context.getClass().getName());
            throw new ClassCastException("Unknown context type.");
        }
    }

    /**
     * Only a MainActivity host starts the QR scan. From any other host the call does nothing.
     */
    @JavascriptInterface
    public void toQRScan() {
        if (context instanceof MainActivity) {
            ((MainActivity)context).scanQrCode();
        }
    }

    /**
     * Needs a WebShowActivity host because the cast has no check. Any other host makes the call
     * fail with ClassCastException.
     */
    @JavascriptInterface
    public void Logout() {
        ((WebShowActivity)context).openWrittenOff();
    }

    /**
     * The page receives the version code as text, so a code of 12 arrives as "12".
     */
    @JavascriptInterface
    public String getVersionCode() {
        return String.valueOf(CommonUtils.getVersionCode(context));
    }

    @JavascriptInterface
    public void CacheCleaner() {
        if (context instanceof MainActivity) {
            ((MainActivity)context).openCleanSettings();
        } else if (context instanceof WebShowActivity) {
            ((WebShowActivity)context).openSettingClean();
        } else {
            Log.e("ContextError", "Unknown context type: " + context.getClass().getName());
            throw new ClassCastException("Unknown context type.");
        }
    }

    @JavascriptInterface
    public void OpenRelease() {
        if (context instanceof MainActivity) {
            ((MainActivity)context).openRelease();
        } else if (context instanceof WebShowActivity) {
            ((WebShowActivity)context).openRelease();
        } else {
            Log.e("ContextError", "Unknown context type: " + context.getClass().getName());
            throw new ClassCastException("Unknown context type.");
        }
    }

    @JavascriptInterface
    public void OpenLogin() {
        if (context instanceof MainActivity) {
            ((MainActivity)context).openThirdLogin();
        } else if (context instanceof WebShowActivity) {
            ((WebShowActivity)context).openThirdLogin();
        } else {
            Log.e("ContextError", "Unknown context type: " + context.getClass().getName());
            throw new ClassCastException("Unknown context type.");
        }
    }

//传入课程分类value值
    @JavascriptInterface
    public void getCurriculunClass(String curriculumClass) {
        // Each call replaces the value stored under the key "CurriculunClass" in the app
        // preferences with the page's string.
        App.getPrefs().putString("CurriculunClass", curriculumClass);
    }


    /**
     * Passes the link to playVideo. The host must be a BaseMainActivity or the cast fails.
     */
    @JavascriptInterface
    public void goWatchLive(String link) {
        ((BaseMainActivity)context).playVideo(link);
    }

    /**
     * Resets login state before showing the prompt: the in-memory cookie list, the data handled by
     * SessionCleaner and the App preference store are all cleared first. The host must be a
     * WebShowActivity.
     */
    @JavascriptInterface
    public void goLogin(final String param) {
        CookieStore.cookies.clear();
        SessionCleaner sessionCleanManager = new SessionCleaner(App.getAppContext());
        sessionCleanManager.clear();
        App.getPrefs().clear();
        final WebShowActivity activity = (WebShowActivity) context;
        // The prompt is UI work, so it is posted to the main thread. The param is final so the
        // Runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showLoginPrompt(param);
            }
        });
    }

    /**
     * Posts openChat with the page's parameter to the main thread. The host must be a
     * WebShowActivity.
     */
    @JavascriptInterface
    public void launchChatApp(final String param) {
        final WebShowActivity activity = (WebShowActivity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.openChat(param);
            }
        });
    }

    /**
     * Uses the same pattern for enrolment: the page's parameter reaches onEnrollClick on the main
     * thread.
     */
    @JavascriptInterface
    public void goPayView(final String param) {
        final WebShowActivity activity = (WebShowActivity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onEnrollClick(param);
            }
        });
    }

    /**
     * Calls closePage directly on the bridge thread. The host must be a WebShowActivity.
     */
    @JavascriptInterface
    public void goBack(){
        ((WebShowActivity)context).closePage();
    }

    /**
     * The result depends on the host. A MainActivity gets openWebShow, a WebShowActivity navigates
     * back on the main thread, and any other host is ignored.
     */
    @JavascriptInterface
    public void goSearch(){
        if (context instanceof MainActivity){
            ((MainActivity)context).openWebShow();
        }else if (context instanceof WebShowActivity){
            final WebShowActivity activity = (WebShowActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.goBack();
                }
            });
        }

    }

    /**
     * Passes the share JSON unparsed to the host's shareCourse. Hosts other than these two ignore
     * the call.
     */
    @JavascriptInterface
    public void shareTo(String json) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).shareCourse(json);
        } else if (context instanceof WebShowActivity) {
            ((WebShowActivity) context).shareCourse(json);
        }
    }

    /**
     * Passes the page's JSON to addToHistory. The host must be a WebShowActivity.
     */
    @JavascriptInterface
    public void getWebInfo(String json) {
        ((WebShowActivity)context).addToHistory(json);
    }

    /**
     * Opens a new WebShowActivity for a path relative to AppConfig.baseUrl.
     */
    @JavascriptInterface
    public void withMore(String param) {
        Intent intent = new Intent(context, WebShowActivity.class);
        // Drops the first character of param, so "/course/7" becomes "course/7" and the extra is
        // baseUrl + "course/7". param must be non-null and at least one character long, since an
        // empty string makes substring throw.
        String newParam = param.substring(1,param.length());
        intent.putExtra("url", AppConfig.baseUrl + newParam);
        context.startActivity(intent);
    }
}
