/*
 * Walks the app from launch through the privacy notice, the splash screen's version check and the
 * stored login to the main screen's tabs. It uses the phone, the server and the helpers inherited
 * from StandInTest. Each test first sets the state it needs: consent, a stored user, the server's
 * version record or a stopped server. It then calls phone.launch() and checks the shown activity,
 * the visible texts, toasts, prefs and cookies.
 */
package com.mt.classonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.mt.classonline.activity.user.PrivacyNoticeActivity;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.cookie.CookieStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launch: the privacy gate, the splash screen's version check and login, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends StandInTest {

    /** A user who logged in before: the phone in the prefs and the profile in the database. */
    private static void storedUser(String password) {
        // A stored userID and profile make the launch log in; the password given decides whether
        // the server accepts it, as the two login tests show.
        App.getPrefs().putString("userID", "13800000002");
        new UserInfoDao(App.getAppContext()).saveUserInfo("lixuesheng", password, 2, "10002", 2, 0, "", "", "",
                "李同学", "", "13800000002");
    }

    @Test
    public void theFirstLaunchAsksForConsentAndALaterOneGoesStraightToTheSplash() throws Exception {
        phone.launch();
        assertEquals("PrivacyNoticeActivity", shown());
        phone.step("tap:tv_privacy_settings");
        Intent notice = phone.top().getIntent();
        assertEquals("WebNoticeActivity", shown());
        assertEquals(AppConfig.ServerConfig.PRIVACY_URL, notice.getStringExtra("url"));
        assertTrue(phone.texts().contains("隐私协议"));
        phone.step("back");
        phone.step("tap:submit");
        assertEquals("MainActivity", shown());

        // Clearing opened keeps only what the relaunch opens, and that must skip the notice, since
        // the earlier submit stored the consent.
        phone.opened.clear();
        phone.step("relaunch");
        assertEquals(Arrays.asList("InitActivity", "SplashActivity", "MainActivity"), phone.opened);
    }

    @Test
    public void acceptingTheNoticeAtOnceOpensTheSplashOnce() throws Exception {
        ActivityController<PrivacyNoticeActivity> controller = Robolectric.buildActivity(PrivacyNoticeActivity.class).setup();
        controller.pause().stop().restart().resume(); // back from the privacy page, the notice checks again in a second
        Activity notice = controller.get();
        notice.findViewById(R.id.submit).performClick();
        Thread.sleep(1500); // the notice's one-second check has had its time
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity hands out started intents one at a time, so the null that follows
        // proves the submit and the delayed check together opened the splash only once.
        assertEquals(SplashActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(notice).getNextStartedActivity());
    }

    @Test
    public void decliningTheNoticeClosesTheApp() throws Exception {
        phone.launch();
        phone.step("tap:canle");
        // Declining must close every screen and store privacy as false; the read defaults to true,
        // so only a written false passes.
        assertTrue(phone.closed());
        assertFalse(App.getAppContext().getSharedPreferences("Privacy", Context.MODE_PRIVATE).getBoolean("privacy", true));
    }

    @Test
    public void aNewerVersionIsOfferedAndPuttingItOffGoesOn() throws Exception {
        consented();
        // A NewVersion of 1.1.0 on its own makes the splash offer an update that can be put off;
        // putting it off continues to MainActivity.
        server.state.version.addProperty("NewVersion", "1.1.0");
        phone.launch();
        assertEquals("SplashActivity", shown());
        assertTrue(phone.texts().toString(), phone.texts().contains("以后再说"));
        phone.step("dialog:以后再说");
        assertEquals("MainActivity", shown());
    }

    @Test
    public void aVersionBelowTheMinimumCanOnlyBeUpdated() throws Exception {
        consented();
        server.state.version.addProperty("NewVersion", "2.0.0");
        // With MinVersion also at 2.0.0 the put-off button is gone, and updating starts an
        // ACTION_VIEW intent that opens outside the app, so the splash stays shown.
        server.state.version.addProperty("MinVersion", "2.0.0");
        phone.launch();
        assertTrue(phone.texts().contains("立即更新"));
        assertFalse(phone.texts().contains("以后再说"));
        phone.step("dialog:立即更新");
        assertEquals(Intent.ACTION_VIEW, shadowOf(phone.top()).getNextStartedActivity().getAction());
        assertEquals("SplashActivity", shown());
    }

    @Test
    public void aStoredUserIsLoggedInOnLaunch() throws Exception {
        consented();
        storedUser("study123");
        phone.launch();
        // A successful launch login leaves a SessionId cookie for the portal's address in the
        // WebView cookie store.
        assertTrue(CookieManager.getInstance().getCookie("https://portal.example/").contains("SessionId="));
        phone.step("tap:tv_tab_my");
        assertEquals("MainActivity", shown());
        assertTrue(phone.texts().toString(), phone.texts().contains("李同学"));
    }

    @Test
    public void aWrongStoredPasswordLogsTheUserOut() throws Exception {
        consented();
        storedUser("wrong");
        phone.launch();
        assertEquals("MainActivity", shown());
        // A rejected stored password clears userID, so the my tab shows the login prompt instead
        // of the user's name.
        assertNull(App.getPrefs().getString("userID"));
        phone.step("tap:tv_tab_my");
        assertTrue(phone.texts().contains("登录 / 注册"));
    }

    @Test
    public void anUnreachableServerIsReportedAndTheAppGoesOn() throws Exception {
        consented();
        storedUser("study123");
        // With the server stopped every request fails, yet the launch still ends on MainActivity,
        // with an error toast.
        server.stop();
        phone.launch();
        assertEquals("MainActivity", shown());
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
    }

    @Test
    public void theMainScreenSwitchesTabsAndBackGoesBackInThePage() throws Exception {
        consented();
        phone.launch();
        assertTrue(phone.texts().contains("<page https://portal.example/>"));
        phone.step("tap:tv_tab_live");
        assertTrue(phone.texts().contains("<page https://portal.example/live/>"));
        phone.step("tap:tv_tab_my");
        assertTrue(phone.texts().contains("我的订单"));
        phone.step("tap:tv_tab_home");
        // link: lets the WebView's client take the address, or else loads it, so back must step
        // back in the page history rather than leave MainActivity.
        phone.step("link:https://portal.example/course/12");
        assertTrue(phone.texts().contains("<page https://portal.example/course/12>"));
        phone.step("back");
        assertTrue(phone.texts().contains("<page https://portal.example/>"));
    }

    @Test
    public void aLostSessionIsRenewedWhenTheAppComesBack() throws Exception {
        consented();
        storedUser("study123");
        phone.launch();
        // home pauses and stops the activity, trims memory as for a hidden UI, then restarts and
        // resumes it; the emptied cookie store must be filled again by then.
        CookieStore.cookies.clear();
        phone.step("home");
        assertFalse(CookieStore.cookies.isEmpty());
    }
}
