/*
 * Checks the teacher hub opened through the page bridge's OpenRelease. It covers which page or
 * screen each tab ll_1 to ll_5 brings up, how every web screen's file input answers a permission
 * refusal, what a logged-out user gets, and how the live tab routes a teacher without a live room.
 * loggedIn() copies an account from the fake server into the prefs and the user DAO before launch.
 * page() recognizes a loaded URL by the "<page url>" entry among the screen texts.
 */
package com.mt.classonline.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.ShadowDisplaySurfaceView;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.UserInfoDao;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The teacher's web screens and their tab bar (ReleaseActivity, WeboneActivity, WebFifActivity,
 * DraftBoxActivity, the master control), the live tab's way to the live center or the live
 * authentication, and the agreement page of the login screen (WebLoginActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDisplaySurfaceView.class, ShadowDisplaySurfaceView.OfVideoView.class})
public class TeacherHubTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, including the ones that launch logged out.
        consented();
    }

    private void loggedIn(String mobile) throws Exception {
        // The account must exist in server.state.accounts, or get returns null and the next line
        // throws. UserType comes from the account, so teacher and student differ here.
        JsonObject account = server.state.accounts.get(mobile);
        App.getPrefs().putString("userID", mobile);
        new UserInfoDao(App.getAppContext()).saveUserInfo(account.get("UserName").getAsString(),
                account.get("PassWord").getAsString(), account.get("UserType").getAsInt(), "", 0, 0, "", "", "", "", "", mobile);
        phone.launch();
    }

    /** The page the shown screen loaded. */
    private boolean page(String url) {
        return phone.texts().contains("<page " + url + ">");
    }

    @Test
    public void theTabsOpenTheTeachersPagesAndTheLiveCenter() throws Exception {
        loggedIn("13800000001");
        phone.step("js:OpenRelease");
        // The hub opens on the video management page, and the tabs load pages from different
        // hosts.
        assertTrue(page("https://api.example/VideoManage/?VideoManage"));
        phone.step("tap:ll_1");
        assertTrue(page("https://app-server.example/VideoManage/?Article_Operate"));
        phone.step("tap:ll_5");
        assertEquals("WebFifActivity", shown());
        phone.step("tap:ll_3");
        assertEquals("MasterControlActivity", shown());
        phone.step("tap:ll_2");
        assertEquals("ReleaseActivity", shown());
        phone.step("tap:ll_4");
        assertEquals("MyLiveCenterActivity", shown());

        // DraftBoxActivity is started directly. Its ll_1 opens WeboneActivity, so it carries the
        // same tab bar.
        phone.top().startActivity(new Intent(phone.top(), DraftBoxActivity.class));
        phone.step("wait:0");
        assertTrue(page("https://app.example/VideoManage/?DraftsManage"));
        phone.step("tap:ll_1");
        assertEquals("WeboneActivity", shown());
    }

    @Test
    public void aPagesFileInputRefusedItsPermissionsIsAnsweredSoThePageCanAskAgain() throws Exception {
        loggedIn("13800000001");
        phone.step("js:OpenRelease");
        // Each screen is reached from the one before. WebLoginActivity needs three backs, then
        // OpenLogin and the privacy link.
        for (String screen : new String[]{"ReleaseActivity", "WeboneActivity", "DraftBoxActivity", "WebLoginActivity"}) {
            if (screen.equals("WeboneActivity")) {
                phone.step("tap:ll_1");
            } else if (screen.equals("DraftBoxActivity")) {
                phone.top().startActivity(new Intent(phone.top(), DraftBoxActivity.class));
                phone.step("wait:0");
            } else if (screen.equals("WebLoginActivity")) {
                phone.step("back");
                phone.step("back");
                phone.step("back");
                phone.step("js:OpenLogin");
                phone.step("tap:tv_privacy_settings");
            }
            assertEquals(screen, shown());
            // "file" opens the page's file chooser and "deny" refuses its permissions. The chooser
            // must then be answered with no file, so fileWaits is false and the page can ask
            // again.
            phone.step("file");
            phone.step("deny");
            assertFalse(screen, phone.fileWaits);
            assertNull(phone.fileGot);
        }
    }

    @Test
    public void loggedOutTheHubAsksForALogin() throws Exception {
        phone.launch();
        phone.step("js:OpenRelease");
        // Logged out, the hub leads to ThirdLoginActivity, while the drafts screen leads to
        // LoginActivity.
        assertEquals("ThirdLoginActivity", shown());
        phone.top().startActivity(new Intent(phone.top(), DraftBoxActivity.class));
        phone.step("wait:0");
        assertEquals("LoginActivity", shown());
    }

    @Test
    public void withoutALiveRoomTheLiveTabLeadsToTheAuthentication() throws Exception {
        // The second account has no live room in server.state.lives, so the live tab opens
        // AuthenticActivity.
        loggedIn("13800000002");
        phone.step("js:OpenRelease");
        phone.step("tap:ll_4");
        assertEquals("AuthenticActivity", shown());
        phone.step("tap:start_living_authic");
        // Cancel keeps the authentication screen, and confirm moves to its next step.
        phone.step("tap:dialog_video_living_cancle");
        assertEquals("AuthenticActivity", shown());
        phone.step("tap:start_living_authic");
        phone.step("tap:dialog_video_living_sure");
        assertEquals("authentication_nextActicity", shown());
        assertTrue(phone.texts().contains("尚未开通直播权限，认证审核通过后即可使用直播功能"));

        // An empty list under the account's key is enough for the refresh to open the live center.
        server.state.lives.put("13800000002", new ArrayList<>());
        phone.step("tap:tv_auth_refresh");
        assertEquals("MyLiveCenterActivity", shown());
    }

    @Test
    public void theAgreementPageGoesBackInItselfThenCloses() throws Exception {
        phone.launch();
        phone.step("tap:tv_tab_my");
        phone.step("tap:tv_click_login");
        phone.step("tap:tv_privacy_settings");
        assertTrue(page("https://portal.example/app/login/"));
        // A link on the login site loads in place. One to another host is sent out as an
        // ACTION_VIEW intent, and the page stays.
        phone.step("link:https://portal.example/app/login/agreement");
        phone.step("link:https://other.example/terms");
        assertEquals(Intent.ACTION_VIEW, shadowOf(phone.top()).getNextStartedActivity().getAction());
        assertTrue(page("https://portal.example/app/login/agreement"));
        // Back first goes back through the WebView's history, then closes the screen.
        phone.step("tap:btn_back");
        assertTrue(page("https://portal.example/app/login/"));
        phone.step("tap:btn_back");
        assertEquals("ThirdLoginActivity", shown());
    }
}
