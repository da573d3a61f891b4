/*
 * Drives the app through the My page with scripted phone steps and checks each outcome three ways:
 * the toast or screen shown, what the server recorded, and local storage such as prefs, the
 * user-info and history DAOs or the cache folders. Most tests begin with loggedIn, which seeds a
 * saved user, relaunches and taps the My tab, so their first steps assume that screen is on top.
 * Screens that nothing links to are started directly through open. A temporary picture file is
 * created before each test and deleted after it; upload tests compare the server's stored copy
 * with its bytes.
 */
package com.mt.classonline.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.HistoryDao;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.constant.StoragePaths;
import com.mt.classonline.db.AppDatabaseHelper;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.cookie.CookieStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens the My page opens: settings, profile, feedback, privacy, cache cleaning, browsing
 * history, interest tags, course evaluation, logout and account cancellation.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingsTest extends StandInTest {
    /**
     * Mobile numbers serve both as keys into the server's account map and as the saved userID
     * pref; TEACHER is used only by the logout test.
     */
    private static final String TEACHER = "13800000001";
    private static final String STUDENT = "13800000002";
    /**
     * Course JSON passed to the web page bridge. 301 has an empty appurl and 303 has one; the
     * history test expects tapping 303 to open its appurl.
     */
    private static final String COURSE_301 = "{\"courseid\":\"301\",\"title\":\"Java 入门\",\"pic\":\"\",\"price\":\"30\","
            + "\"remark\":\"零基础\",\"url\":\"https://portal.example/course/301\",\"appurl\":\"\"}";
    private static final String COURSE_303 = "{\"courseid\":\"303\",\"title\":\"算法精讲\",\"pic\":\"\",\"price\":\"0\","
            + "\"remark\":\"系列课\",\"url\":\"https://portal.example/course/303\",\"appurl\":\"https://portal.example/app/303\"}";
    private File picture;

    @Before
    public void setUp() throws Exception {
        consented();
        picture = File.createTempFile("picture", ".png");
        // A few fixed bytes; the tests never decode them as an image, only read them back to
        // compare the upload byte for byte.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
    }

    @After
    public void tearDown() {
        picture.delete();
    }

    /** (Re)launches the app with the account logged in before, on the My page. */
    private void loggedIn(String mobile) throws Exception {
        // Both the userID pref and the user-info row are written before relaunch so the app starts
        // logged in. The name and password are taken from the server's account record so they
        // match it.
        App.getPrefs().putString("userID", mobile);
        new UserInfoDao(App.getAppContext()).saveUserInfo(account(mobile).get("UserName").getAsString(),
                account(mobile).get("PassWord").getAsString(), 0, "", 0, 0, "", "", "", "", "", mobile);
        // The relaunch picks up the seeded login, and the tab tap leaves the My page on top.
        phone.step("relaunch");
        phone.step("tap:tv_tab_my");
    }

    private JsonObject account(String mobile) {
        return server.state.accounts.get(mobile);
    }

    private void steps(String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
        }
    }

    /** Opens a screen that nothing in the app opens, as if something did. */
    private void open(Intent intent) throws Exception {
        // Starts from whatever activity is on top, then takes a zero wait step before the caller
        // continues.
        phone.top().startActivity(intent);
        phone.step("wait:0");
    }

    @Test
    public void theSettingsShowTheMaskedPhoneAndTheUnboundAccountAndCheckForAnUpdate() throws Exception {
        loggedIn(STUDENT);
        steps("tap:rl_setting", "tap:rl_bidninfo");
        List<String> texts = phone.texts();
        // The masked number keeps the first three and last four digits of STUDENT. 未绑定 shows that
        // no payout account is bound, and 提现账户 must not appear. The full text list is the failure
        // message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("138****0002", "未绑定")));
        assertFalse(texts.contains("提现账户"));
        phone.step("tap:rl_update");
        // While the server's version equals the app's, the check reports the app is up to date.
        // Raising NewVersion to 1.1.0 makes the same tap offer an update dialog instead.
        assertEquals("网络课堂:当前版本是最新版本1.0.0", toast());
        server.state.version.addProperty("NewVersion", "1.1.0");
        phone.step("tap:rl_update");
        assertTrue(phone.texts().contains("以后再说"));
        // Dismissing with 以后再说 returns to the settings, where tv_paycount opens the binding
        // screen.
        steps("dialog:以后再说", "tap:tv_paycount");
        assertEquals("BindUserActivity", shown());
    }

    @Test
    public void theProfileChangesOnTheServerAQqNumberIsCheckedAndAnEndedSessionLogsOut() throws Exception {
        loggedIn(STUDENT);
        // 01234 fails the QQ format check, so the server keeps its seeded 10002. The edit dialog
        // stays open, because the next step types into the same field again without reopening it.
        steps("tap:rl_userinfo", "tap:rl_qq", "type:et_modify_content=01234", "dialog:确定");
        assertEquals("网络课堂:QQ号格式不正确", toast());
        assertEquals("10002", account(STUDENT).get("QQ").getAsString());
        steps("type:et_modify_content=123456", "dialog:确定", "tap:rl_name", "type:et_modify_content=小李", "dialog:确定",
                "tap:rl_sex", "tap:rb_man", "dialog:确定");
        assertEquals("网络课堂:资料修改成功", toast());
        assertEquals("123456", account(STUDENT).get("QQ").getAsString());
        assertEquals("小李", account(STUDENT).get("NickName").getAsString());
        assertEquals(0, account(STUDENT).get("Sex").getAsInt());
        // The first avatar tap asks for permission, which allow grants. The second tap opens the
        // picker, and answer hands back the temp file as the chosen picture.
        steps("tap:iv_avatar", "allow", "tap:iv_avatar", "pick:从本地上传照片", "answer:" + picture);
        String avatar = account(STUDENT).get("HeadImg").getAsString();
        // The upload is stored under the name put in HeadImg, and the local user-info row holds
        // that same name.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.state.uploads.get(avatar));
        assertEquals(avatar, new UserInfoDao(App.getAppContext()).getUserInfo().getHeadImg());
        phone.step("back");
        assertTrue(phone.texts().contains("小李"));

        // Clearing cookies ends the session. The next edit is then rejected as not logged in,
        // which opens the third-party login screen and clears the userID pref.
        CookieStore.cookies.clear();
        steps("tap:rl_userinfo", "tap:rl_qq", "type:et_modify_content=654321", "dialog:确定");
        assertEquals("网络课堂:" + App.getAppContext().getString(R.string.no_login), toast());
        assertEquals("ThirdLoginActivity", shown());
        assertNull(App.getPrefs().getString("userID"));
    }

    @Test
    public void aProfileChangeThatFailsForWantOfTheNetworkIsReportedAndUndone() throws Exception {
        loggedIn(STUDENT);
        // Going offline before the edit makes the request fail, and the shown QQ goes back to
        // 10002 instead of keeping 123456.
        steps("tap:rl_userinfo", "offline", "tap:rl_qq", "type:et_modify_content=123456", "dialog:确定");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        assertTrue(phone.texts().toString(), phone.texts().contains("10002"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarUploadedFromTheAlbumIsThePictureTheProfileShows() throws Exception {
        // A real PNG from the stub server's files, drawn with native graphics so the rendered
        // pixels can be compared.
        String upload = new File("stubs/server/files/avatar/1001.png").getAbsolutePath();
        loggedIn(STUDENT);
        steps("tap:rl_userinfo", "tap:iv_avatar", "allow", "tap:iv_avatar", "pick:从本地上传照片", "answer:" + upload, "wait:2000");
        View avatar = phone.top().findViewById(R.id.iv_avatar);
        Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(shown)); // the first frame starts the fade from the placeholder to the picture
        // After a further second the fade has finished, so the second draw shows the picture
        // alone.
        phone.step("wait:1000");
        avatar.draw(new Canvas(shown));
        // The source is decoded as RGB_565 to match the expected colour depth. The check compares
        // the source's top-left pixel with the view's centre pixel, so it relies on those two
        // points having the same colour.
        BitmapFactory.Options asGlideDecodes = new BitmapFactory.Options();
        asGlideDecodes.inPreferredConfig = Bitmap.Config.RGB_565;
        assertEquals(BitmapFactory.decodeFile(upload, asGlideDecodes).getPixel(0, 0), shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
    }

    @Test
    public void feedbackNeedsItsTextAndAScreenshotThatUploaded() throws Exception {
        loggedIn(STUDENT);
        // Text made only of spaces counts as empty.
        steps("tap:rl_suggest", "type:et_course_description=   ", "tap:tv_submit");
        assertEquals("网络课堂:请输入反馈内容", toast());
        // A path that does not exist makes the screenshot upload fail. Submitting is then refused,
        // and nothing reaches the server.
        steps("tap:iv_add_cover", "allow", "tap:iv_add_cover", "pick:从本地上传照片", "answer:/nowhere/shot.png",
                "type:et_course_description=拖动进度条后没有声音", "tap:tv_submit");
        assertEquals("网络课堂:截图上传失败，请重新上传", toast());
        assertTrue(server.state.feedback.isEmpty());
        // No allow step is needed this time, because permission was already granted. The photo
        // choice returns the temp file.
        steps("tap:iv_add_cover", "pick:拍照", "answer:" + picture);
        assertEquals("网络课堂:截图上传成功", toast());
        // An offline submit fails. Going back online, the same screen submits once, returns to the
        // main screen, and the server holds the text and screenshot.
        steps("offline", "tap:tv_submit");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        steps("online", "tap:tv_submit");
        assertEquals("网络课堂:提交成功，感谢您的反馈", toast());
        assertEquals("MainActivity", shown());
        JsonObject feedback = server.state.feedback.get(0);
        assertEquals("拖动进度条后没有声音", feedback.get("Remark").getAsString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.state.uploads.get(feedback.get("Pic").getAsString()));
    }

    @Test
    public void thePrivacyMenuOpensTheAgreementPages() throws Exception {
        loggedIn(STUDENT);
        steps("tap:rl_privacy", "tap:privacy_settings");
        // Each agreement page gets its address from the intent's url extra. ll_return goes back to
        // the privacy menu between the two pages.
        assertEquals(AppConfig.ServerConfig.PRIVACY_URL, phone.top().getIntent().getStringExtra("url"));
        assertTrue(phone.texts().contains("隐私协议"));
        steps("tap:ll_return", "tap:privacy_terms");
        assertEquals(AppConfig.ServerConfig.TERMS_URL, phone.top().getIntent().getStringExtra("url"));
        assertTrue(phone.texts().contains("服务条款"));
        phone.step("back");
        assertEquals("PrivacyActivity", shown());
    }

    @Test
    public void cleaningTheCacheEmptiesItsFoldersOnlyWhenConfirmed() throws Exception {
        // No login is needed here; the cleaner is reached through the web page's CacheCleaner
        // bridge call.
        phone.launch();
        // One file sits in a subfolder of the SD-card path and one directly in the app path, so
        // both locations are covered.
        File cached = new File(StoragePaths.SDCARD_PATH, "video/a.mp4");
        File appCached = new File(StoragePaths.APP_PATH, "img.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        Files.write(appCached.toPath(), new byte[]{1});
        steps("js:CacheCleaner", "tap:xx_clean_memory", "dialog:取消");
        assertTrue(cached.exists());
        steps("tap:xx_clean_memory", "dialog:确定");
        assertEquals("清理完成", toast());
        // Confirming removes the video subfolder itself and the app-path file, but leaves the
        // SD-card root folder in place.
        assertFalse(cached.getParentFile().exists());
        assertFalse(appCached.exists());
        assertTrue(new File(StoragePaths.SDCARD_PATH).exists());
    }

    @Test
    public void coursePagesSeenAreListedNewestFirstAndDeletedBySelection() throws Exception {
        loggedIn(STUDENT);
        // With no history yet, entering selection mode is refused with a toast.
        steps("tap:rl_records", "tap:tv_skip");
        assertEquals("网络课堂:没有可选择的浏览记录", toast());
        // Visiting 301 and then 303 through the web page records both. 303 must be listed above
        // 301, because the newest entry comes first.
        steps("back", "tap:rl_collection", "js:getWebInfo=" + COURSE_301, "js:getWebInfo=" + COURSE_303, "back",
                "tap:rl_records");
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.indexOf("算法精讲") < texts.indexOf("Java 入门"));
        phone.step("pick:算法精讲");
        assertEquals("https://portal.example/app/303", phone.top().getIntent().getStringExtra("url"));
        // cb_check ticks the top row, 303, so deleting leaves only 301 in the DAO. tv_skip
        // followed by delete then removes the rest.
        steps("back", "tap:cb_check", "tap:tv_delete");
        assertFalse(phone.texts().contains("算法精讲"));
        assertEquals("301", new HistoryDao(App.getAppContext()).getHistory().get(0).getCourseid());
        steps("tap:tv_skip", "tap:tv_delete");
        assertTrue(phone.texts().contains("暂无浏览记录"));
        assertTrue(new HistoryDao(App.getAppContext()).getHistory().isEmpty());
    }

    @Test
    public void atMostSixInterestTagsAreKeptAndTheMainScreenFollows() throws Exception {
        // Seven tags are inserted straight into the industry table before launch so the selection
        // screen lists them.
        SQLiteDatabase db = AppDatabaseHelper.openDefaultDatabase(App.getAppContext());
        for (int id = 1; id <= 7; id++) {
            db.execSQL("insert into industry(ID,Orderby,Title) values(?,?,?)", new Object[]{id, 0, "标签" + id});
        }
        AppDatabaseHelper.closeDefaultDatabase(db);
        phone.launch();
        open(new Intent(phone.top(), SortSelectionActivity.class));
        for (int id = 1; id <= 7; id++) {
            phone.step("pick:标签" + id);
        }
        // The seventh pick is refused. The saved CurriculumClass lists the six kept ids with the
        // newest pick first, 6 down to 1.
        assertEquals("网络课堂:最多只能选择6个分类", toast());
        phone.step("tap:tv_start_main");
        assertEquals("6,5,4,3,2,1", App.getPrefs().getString("CurriculumClass"));
        assertEquals("MainActivity", shown());
    }

    @Test
    public void aCourseIsEvaluatedOnceAndAddedToOnce() throws Exception {
        loggedIn(STUDENT);
        Intent evaluate = new Intent(phone.top(), EvaluationClassActivity.class).putExtra("curriculumID", "301");
        open(evaluate);
        // Detail made only of spaces is rejected before any rating is checked.
        steps("type:et_detail=  ", "tap:tv_submit");
        assertEquals("网络课堂:评价内容不能为空", toast());
        ((RatingBar) phone.top().findViewById(R.id.rb_start)).setRating(4);
        steps("type:et_detail=讲得很清楚", "tap:tv_submit");
        assertEquals("网络课堂:评价成功", toast());
        assertEquals("4.0", server.state.evaluations.get(0).get("Rating").getAsString());
        // Evaluating the same course a second time fails.
        open(evaluate);
        steps("type:et_detail=再评一次", "tap:tv_submit");
        assertEquals("网络课堂:评价失败", toast());

        // With appendDetail true, the same screen adds to the existing evaluation instead. It is
        // accepted once and refused the second time, and it is stored on the first evaluation
        // record.
        Intent append = new Intent(evaluate).putExtra("appendDetail", true);
        phone.step("back");
        open(append);
        steps("type:et_detail=第二遍更好懂了", "tap:tv_submit");
        assertEquals("网络课堂:追加评价成功", toast());
        assertEquals("第二遍更好懂了", server.state.evaluations.get(0).get("AppendDetail").getAsString());
        open(append);
        steps("type:et_detail=还想说", "tap:tv_submit");
        assertEquals("网络课堂:追加评价失败", toast());
    }

    @Test
    public void theMainPageAndTheSettingsLogOutOnTheServer() throws Exception {
        loggedIn(STUDENT);
        // Logging out through the main page's bridge keeps the main screen, removes the server's
        // session for STUDENT and clears the userID pref.
        steps("tap:tv_tab_home", "js:loginOut");
        assertEquals("MainActivity", shown());
        assertEquals("网络课堂:退出登录成功", toast());
        assertFalse(server.state.latestSession.containsKey(STUDENT));
        assertNull(App.getPrefs().getString("userID"));

        loggedIn(TEACHER);
        // Cancelling the logout dialog stays on the settings. Confirming it opens the third-party
        // login screen.
        steps("tap:rl_setting", "tap:tv_loginout", "dialog:取消");
        assertEquals("SettingActivity", shown());
        steps("tap:tv_loginout", "dialog:确定");
        assertEquals("ThirdLoginActivity", shown());
        assertFalse(server.state.latestSession.containsKey(TEACHER));
        assertNull(App.getPrefs().getString("userID"));
    }

    @Test
    public void anAccountIsCancelledOnlyByItsLiveSession() throws Exception {
        loggedIn(STUDENT);
        // elsewhere logs STUDENT in with its password from another device, so the app's session is
        // no longer the latest one. The cancellation is refused with the forced-offline toast, and
        // the account remains.
        steps("tap:rl_setting", "tap:rl_written_off", "elsewhere:" + STUDENT + "=study123", "tap:tv_submit");
        assertEquals("网络课堂:您的账号已在其他设备上登录，被迫下线", toast());
        assertTrue(server.state.accounts.containsKey(STUDENT));

        loggedIn(STUDENT);
        // After logging in again the session is live. Here the web page's Logout bridge call leads
        // to the submit, which deletes the account on the server and logs out.
        steps("tap:rl_collection", "js:Logout", "tap:tv_submit");
        assertEquals("网络课堂:账号已注销", toast());
        assertEquals("ThirdLoginActivity", shown());
        assertFalse(server.state.accounts.containsKey(STUDENT));
        assertNull(App.getPrefs().getString("userID"));
    }
}
