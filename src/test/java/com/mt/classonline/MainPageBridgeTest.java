/*
 * Drives the main page's JavaScript bridge methods, called by name through Phone's js: steps on a
 * separate JavaBridge thread, and checks what each does in the app: opening login, sharing,
 * opening search and further pages, and logging out. Every test starts with stored consent, and
 * MainActivity hosts the pages.
 */
package com.mt.classonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JavaScript bridge of the main page's tabs, with MainActivity as its host. */
@RunWith(RobolectricTestRunner.class)
public class MainPageBridgeTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        consented();
    }

    @Test
    public void theLoginOpenedByThePageReloadsItOnlyWhenItLoggedIn() throws Exception {
        phone.launch();
        phone.step("link:https://portal.example/course/12");
        phone.step("js:OpenLogin");
        // Leaving the login with back, without logging in, must leave the course page as it was.
        phone.step("back");
        assertTrue(phone.texts().contains("<page https://portal.example/course/12>"));

        phone.step("js:OpenLogin");
        phone.step("type:et_acount=13800000002");
        // The code sent to that number is kept in phone.sms, and the sms step types it into the
        // code field.
        phone.step("tap:tv_verification");
        phone.step("sms:et_verification_code=13800000002");
        phone.step("tap:cb_agree");
        phone.step("tap:tv_login_in");
        assertEquals("MainActivity", shown());
        // After a successful login the page is loaded again at the portal root, not at the course
        // page that opened the login.
        assertTrue(phone.texts().contains("<page https://portal.example/>"));
    }

    @Test
    public void thePageSearchesSharesAndOpensMore() throws Exception {
        phone.launch();
        phone.step("js:shareTo={\"courseid\":\"101\",\"title\":\"Python 入门十讲\",\"url\":\"https://portal.example/course/101\"}");
        Intent share = shadowOf(phone.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps a send intent whose text is the title and the url joined by one space.
        assertEquals("Python 入门十讲 https://portal.example/course/101",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        phone.step("js:goSearch");
        assertEquals(AppConfig.ServerConfig.WEB_SHOW_URL, phone.top().getIntent().getStringExtra("url"));
        phone.step("back");
        phone.step("js:withMore=/VideoManage/?AllMessage");
        // withMore takes a path and opens it under the portal's origin, as an extra to the opened
        // activity.
        assertEquals("https://portal.example/VideoManage/?AllMessage", phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void loggingOutFromThePageShowsTheMainScreenLoggedOut() throws Exception {
        App.getPrefs().putString("userID", "13800000002");
        // A stored user with no display name; logging out from the page must toast, clear userID
        // and leave the my tab showing the login prompt.
        new UserInfoDao(App.getAppContext()).saveUserInfo("lixuesheng", "study123", 2, "", 0, 0, "", "", "", "", "", "13800000002");
        phone.launch();
        phone.step("tap:tv_tab_my");
        phone.step("js:loginOut");
        assertEquals("网络课堂:退出登录成功", toast());
        assertEquals("MainActivity", shown());
        assertNull(App.getPrefs().getString("userID"));
        phone.step("tap:tv_tab_my");
        assertTrue(phone.texts().contains("登录 / 注册"));
    }
}
