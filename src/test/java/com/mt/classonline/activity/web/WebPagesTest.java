/*
 * Exercises WebShowActivity's JavaScript bridge on a simulated phone. Each "js:name=arg" step
 * calls a bridge method as the page would, and the tests check the resulting dialog, toast,
 * started screen, local history or the fake server's accounts and orders. coursePage() optionally
 * stores a logged-in student, launches, and opens a course through withMore. Other tests cover the
 * file input after refused permissions and which WebNoticeActivity pages get the bridge. Paid
 * enrollment is checked against the student's balance, and the rest cover the chat hand-off and
 * logging out.
 */
package com.mt.classonline.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.StandInTest;
import com.mt.classonline.activity.user.mode.CourseUseInfo;
import com.mt.classonline.b.chat.HistoryDao;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.config.AppConfig;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course page (WebShowActivity) and its JavaScript bridge, opened from the main page's withMore. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends StandInTest {
    /**
     * The student's mobile, used both for the login and as the key into the server's accounts and
     * money maps.
     */
    private static final String STUDENT = "13800000002";

    @Before
    public void setUp() throws Exception {
        consented();
    }

    /** The student logged in before, on the page of the course. */
    private void coursePage(String course, boolean loggedIn) throws Exception {
        // When loggedIn is false nothing is stored, so the page opens logged out.
        if (loggedIn) {
            App.getPrefs().putString("userID", STUDENT);
            new UserInfoDao(App.getAppContext()).saveUserInfo("lixuesheng", "study123", 2, "", 0, 0, "", "", "", "", "", STUDENT);
        }
        phone.launch();
        phone.step("js:withMore=/course/" + course);
        // withMore's path is appended to AppConfig.baseUrl without its leading slash.
        assertEquals(AppConfig.baseUrl + "course/" + course, phone.top().getIntent().getStringExtra("url"));
    }

    /** The last activity started since the last look, if any. */
    private Intent started() {
        Intent last = null;
        // getNextStartedActivity removes each intent it returns, so draining the queue yields the
        // last start and leaves nothing behind. The result is null when nothing started.
        for (Intent next; (next = shadowOf(phone.top()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private JsonArray orders(String mobile) {
        // Throws NullPointerException if the account has no money entry.
        return server.state.money.getAsJsonObject(mobile).getAsJsonArray("orders");
    }

    @Test
    public void aPageWhoseFileInputIsRefusedThePermissionsGetsNoFileAndCanAskAgain() throws Exception {
        phone.launch();
        phone.step("file");
        phone.step("deny");
        assertFalse(phone.fileWaits);
        phone.step("js:withMore=/course/101");
        phone.step("file");
        phone.step("deny");
        assertFalse(phone.fileWaits);
        assertNull(phone.fileGot);
        phone.step("file");
        phone.step("allow");
        phone.step("answer:/sdcard/notes.txt");
        assertEquals("file:///sdcard/notes.txt", phone.fileGot[0].toString());
    }

    @Test
    public void theNoticePageGivesTheBridgeToTheAppsPagesOnly() throws Exception {
        phone.launch();
        for (String url : new String[]{AppConfig.ServerConfig.PRIVACY_URL, "https://other.example/notice"}) {
            phone.top().startActivity(new Intent(phone.top(), WebNoticeActivity.class).putExtra("url", url));
            phone.step("wait:0");
            WebView page = phone.top().findViewById(R.id.wv_web);
            // Only the PRIVACY_URL page gets the "android" interface. The URL is the assert's
            // message, so a failure names the page.
            assertEquals(url, url.equals(AppConfig.ServerConfig.PRIVACY_URL),
                    shadowOf(page).getJavascriptInterface("android") != null);
            phone.step("back");
        }
    }

    @Test
    public void aFreeCourseIsEnrolledOnceAndShowsInTheOrders() throws Exception {
        coursePage("101", true);
        // A logged-in page has a SessionId cookie for AppConfig.cookieUrl.
        assertTrue(CookieManager.getInstance().getCookie(AppConfig.cookieUrl).contains("SessionId="));
        phone.step("js:goPayView={\"courseid\":\"101\",\"price\":\"0\"}");
        assertTrue(phone.texts().contains("是否报名该课程？"));
        phone.step("dialog:是");
        assertEquals("网络课堂:报名成功", toast());
        JsonObject order = orders(STUDENT).get(0).getAsJsonObject();
        assertEquals("101", order.get("CurriculumID").getAsString());
        // A free enrollment is stored with Trade_Status 10, and the balance stays 36.00.
        assertEquals(10, order.get("Trade_Status").getAsInt());
        assertEquals("36.00", server.state.accounts.get(STUDENT).get("RemainBalance").getAsString());

        phone.step("js:goPayView={\"courseid\":\"101\",\"price\":\"0\"}");
        phone.step("dialog:是");
        // A second enrollment in the same course is refused, and the order count stays 1.
        assertEquals("网络课堂:报名失败，请稍后重试", toast());
        assertEquals(1, orders(STUDENT).size());
        phone.step("offline");
        phone.step("js:goPayView={\"courseid\":\"102\",\"price\":\"0\"}");
        phone.step("dialog:是");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
    }

    @Test
    public void aPaidCourseTakesItsPriceOrAsksForTheMoneyLacking() throws Exception {
        coursePage("103", true);
        phone.step("js:goPayView={\"courseid\":\"103\",\"price\":\"99.00\"}");
        assertTrue(phone.texts().contains("是否花费99.00虚拟币报名该课程？"));
        phone.step("dialog:是");
        assertEquals("RechargeActivity", shown());
        // LackMoney is the price minus the balance: 99.00 - 36.00 = 63.0. No order is created.
        assertEquals(63.0, phone.top().getIntent().getDoubleExtra("LackMoney", 0), 0.001);
        assertEquals(0, orders(STUDENT).size());

        phone.step("back");
        server.state.accounts.get(STUDENT).addProperty("RemainBalance", "100.00");
        phone.step("js:goPayView={\"courseid\":\"103\",\"price\":\"99.00\"}");
        phone.step("dialog:是");
        assertEquals("网络课堂:支付成功，报名完成", toast());
        // 100.00 - 99.00 leaves 1.00, and the teacher's balance is credited to 227.50.
        assertEquals("1.00", server.state.accounts.get(STUDENT).get("RemainBalance").getAsString());
        assertEquals("227.50", server.state.accounts.get("13800000001").get("RemainBalance").getAsString());
        assertEquals("99.00", orders(STUDENT).get(0).getAsJsonObject().get("Price").getAsString());
    }

    @Test
    public void loggedOutTheEnrollmentAsksToLogInAndComesBackToThePage() throws Exception {
        coursePage("103", false);
        phone.step("js:goPayView={\"courseid\":\"103\",\"price\":\"99.00\"}");
        // 暂不登录 keeps the page. 立刻登录 opens the login, and logging in returns to courseDetailUrl
        // plus the course ID.
        phone.step("dialog:暂不登录");
        assertEquals("WebShowActivity", shown());
        phone.step("js:goPayView={\"courseid\":\"103\",\"price\":\"99.00\"}");
        phone.step("dialog:立刻登录");
        assertEquals("LoginActivity", shown());
        phone.step("type:et_acount=" + STUDENT);
        phone.step("type:et_passworld=study123");
        phone.step("tap:cb_agree");
        phone.step("tap:tv_login");
        assertEquals("WebShowActivity", shown());
        assertEquals(AppConfig.ServerConfig.courseDetailUrl + "103", phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void thePageRecordsTheHistoryOfALoggedInUserOnly() throws Exception {
        String course = "{\"courseid\":\"101\",\"title\":\"Python 入门十讲\",\"price\":\"0\",\"url\":\"https://portal.example/course/101\"}";
        coursePage("101", false);
        // Called while logged out, nothing is recorded, even though a user ID is stored
        // afterwards. The next call records the course.
        phone.step("js:getWebInfo=" + course);
        App.getPrefs().putString("userID", STUDENT);
        assertTrue(new HistoryDao(App.getAppContext()).getHistory().isEmpty());
        phone.step("js:getWebInfo=" + course);
        List<CourseUseInfo> history = new HistoryDao(App.getAppContext()).getHistory();
        assertEquals("101", history.get(0).getCourseid());
        assertEquals("Python 入门十讲", history.get(0).getTitle());
    }

    @Test
    public void theTeacherIsContactedInTheChatAppOrItIsOfferedForDownload() throws Exception {
        coursePage("101", true);
        phone.step("js:launchChatApp=10001");
        assertTrue(phone.texts().contains("网络课堂:当前手机未安装聊天客户端，是否立即下载"));
        phone.step("dialog:以后再说");
        // Drains the starts made while the download was offered, so later checks see only new
        // ones.
        started();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.xingxin.abm";
        // Registering the package on the shadow package manager makes the chat app count as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        phone.step("js:launchChatApp=not-an-id");
        // A non-numeric ID starts nothing.
        assertNull(started());
        phone.step("js:launchChatApp=10001");
        Intent chatWith = started();
        assertEquals("com.xingxin.abm.activity.MessageActivity", chatWith.getComponent().getClassName());
        assertEquals("10001", chatWith.getStringExtra("toChatID"));
        assertEquals(STUDENT, chatWith.getStringExtra("account"));
    }

    @Test
    public void theBridgeClosesTheLogsOutAndOpensTheAppsScreens() throws Exception {
        coursePage("101", true);
        phone.step("js:CacheCleaner");
        assertEquals("MySettingCleanActivity", shown());
        phone.step("back");
        phone.step("js:Logout");
        assertEquals("WrittenOffActivity", shown());
        phone.step("back");
        phone.step("js:withMore=/course/102");
        // lastUrl returns to the course opened before, 101, after 102 was opened.
        phone.step("js:lastUrl");
        assertEquals(AppConfig.baseUrl + "course/101", phone.top().getIntent().getStringExtra("url"));
        phone.step("js:loginOut");
        assertEquals("MainActivity", shown());
        assertEquals("网络课堂:退出登录成功", toast());
        // loginOut returns to MainActivity and clears the stored user ID.
        assertNull(App.getPrefs().getString("userID"));
    }
}
