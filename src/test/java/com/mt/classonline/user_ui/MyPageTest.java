/*
 * Drives the app through its My tab and checks what the page shows when logged out and when logged
 * in, how the settings row reacts, and which screen a row opens. Each test starts from the consent
 * given in setUp. A test becomes logged in through storedUser plus a launch or relaunch, which
 * repeats that login.
 */
package com.mt.classonline.user_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.UserInfoDao;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

/** The My page: login offered, or the user's name, role, last login and balance; its rows. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        consented();
    }

    /** The account logged in before: logged in again at the launch. */
    private void storedUser(String mobile, String password) {
        // The mobile number goes both into the "userID" preference and into the saved row, so the
        // profile is found for it. The password is the only other field filled.
        App.getPrefs().putString("userID", mobile);
        new UserInfoDao(App.getAppContext()).saveUserInfo("", password, 0, "", 0, 0, "", "", "", "", "", mobile);
    }

    @Test
    public void loggedOutTheRowsAskForALoginAndLoggedInTheStudentSeesHerselfAndOpensTheSettings() throws Exception {
        phone.launch();
        phone.step("tap:tv_tab_my");
        List<String> texts = phone.texts();
        assertTrue(texts.contains("登录 / 注册"));
        assertTrue(texts.contains("设置"));
        phone.step("tap:rl_setting");
        // When logged out, the settings row asks whether to log in instead of opening the
        // settings. Declining keeps the main screen.
        assertTrue(phone.texts().contains("当前未登录，是否去登录？"));
        phone.step("dialog:暂不登录");
        assertEquals("MainActivity", shown());

        storedUser("13800000002", "study123");
        phone.step("relaunch");
        phone.step("tap:tv_tab_my");
        texts = phone.texts();
        // storedUser leaves the profile fields blank, so the name, role, last login and balance
        // expected here come from the login at the relaunch. The text list is the failure message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李同学", "学生", "2026-12-02 10:30:00", "36.00", "设置")));
        // A student gets no course row; the teacher in the next test does.
        assertFalse(texts.contains("我的课程"));
        assertFalse(texts.contains("登录 / 注册"));
        phone.step("tap:rl_setting");
        assertEquals("SettingActivity", shown());
    }

    @Test
    public void aPhoneWithANavigationBarHasTheSettingsInTheHeaderAndATeacherHasHisCourses() throws Exception {
        Display display = ShadowDisplay.getDefaultDisplay();
        // Making the real height 96 pixels more than the usable height gives the phone a
        // navigation bar. The page then shows the header's settings text instead of the settings
        // row.
        shadowOf(display).setRealHeight(display.getHeight() + 96);
        phone.launch();
        phone.step("tap:tv_tab_my");
        assertTrue(phone.top().findViewById(R.id.tv_setting).isShown());
        assertFalse(phone.top().findViewById(R.id.rl_setting).isShown());

        storedUser("13800000001", "teach123");
        phone.step("relaunch");
        phone.step("tap:tv_tab_my");
        assertTrue(phone.texts().containsAll(Arrays.asList("张老师", "老师", "我的课程", "128.50")));
        phone.step("tap:rl_myclass");
        assertEquals("MyCourseActivity", shown());
    }

    @Test
    public void aFileChooserOfThePageIsAnsweredWhenTheFilePermissionIsRefused() throws Exception {
        storedUser("13800000002", "study123");
        phone.launch();
        phone.step("tap:tv_tab_my");
        phone.step("file");
        phone.step("deny");
        // After the file permission is refused, the chooser must not be left waiting, and no file
        // is handed back.
        assertFalse(phone.fileWaits);
        assertNull(phone.fileGot);
    }
}
