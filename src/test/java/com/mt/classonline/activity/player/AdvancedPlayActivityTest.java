/*
 * Exercises the course player from start to finish. A student's login is stored, the main screen
 * is launched, and watch() hands the app the JSON that a course page passes to goWatchLive, built
 * from the server's playCourses. The tests then check the player's views, the media player's data
 * source, the talks, attendance and the counts the server keeps. later() lets the app's timers run
 * before the replies are read, which the polling tests need, while the offline, online and
 * elsewhere steps make requests fail.
 */
package com.mt.classonline.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.Phone;
import com.mt.classonline.R;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The course player, opened from a course page: playback, chat, attendance and the counts it reports. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedPlayActivityTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // The videos are set for the whole phone, so any URL missing from server.state.videos
        // cannot play, which the 9.mp4 case relies on. A test that adds a video must call this
        // again.
        Phone.videos(server.state.videos);
        consented();
    }

    /** The student logged in before, so the splash logs in again. */
    private static void loggedInBefore() {
        // The same number keys the server's learned lists and is checked as the sender's UserID.
        App.getPrefs().putString("userID", "13800000002");
        new UserInfoDao(App.getAppContext()).saveUserInfo("lixuesheng", "study123", 2, "10002", 2, 0, "", "", "",
                "李同学", "", "13800000002");
    }

    private void launchLoggedIn() throws Exception {
        loggedInBefore();
        phone.launch();
    }

    /** The course page's goWatchLive call for a course of the server, as the page writes it. */
    private void watch(String id, String isOpen) throws Exception {
        // PlayNum is read before the player counts this play, so the page passes 12 for course 301
        // while the server then holds 13. IsOpen "1" makes the player ask for attendance. The
        // object's toString gives the JSON text after the '='.
        JsonObject course = server.state.playCourses.get(id);
        JsonObject page = new JsonObject();
        page.addProperty("title", course.get("Title").getAsString());
        page.addProperty("playUrl", course.get("PlayURL").getAsString());
        page.addProperty("token", "");
        page.addProperty("VideoType", course.get("VideoType").getAsString());
        page.addProperty("CourseID", id);
        page.addProperty("PlayNum", course.get("PlayNum").getAsInt());
        page.addProperty("OnlineNum", "0");
        page.addProperty("IsOpen", isOpen);
        page.addProperty("ak", "");
        page.addProperty("RoomManagerName", course.get("RoomManagerName").getAsString());
        phone.step("js:goWatchLive=" + page);
    }

    /** Lets the app's clock run on, then the replies come. */
    private void later(long millis) throws Exception {
        // idleFor moves the main looper's clock on by millis and runs whatever falls due, such as
        // the polls. The wait step then lets their answers be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        phone.step("wait:1");
    }

    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    private DataSource playing() {
        // Both videoView and its player are private fields read by reflection, so renaming either
        // one breaks these checks.
        Object view = ReflectionHelpers.getField(phone.top(), "videoView");
        return shadowOf(ReflectionHelpers.<MediaPlayer>getField(view, "player")).getDataSource();
    }

    private int talks() {
        return server.state.talks.size();
    }

    @Test
    public void aCoursePageOnTheMainScreenPlaysTheCourseWithItsPageAndTheSession() throws Exception {
        launchLoggedIn();
        // Cookies are cleared first, so the SessionId found afterwards must be the one the player
        // set for its page.
        CookieManager.getInstance().removeAllCookies(null);
        watch("301", "0");
        assertEquals("AdvancedPlayActivity", phone.top().getClass().getSimpleName());
        assertTrue(shows("Java 入门"));
        assertEquals("12", text(R.id.tv_wnum));
        assertTrue(shows("<page https://portal.example/play/301.html>"));
        assertTrue(CookieManager.getInstance().getCookie(AppConfig.cookieUrl).contains("SessionId="));
        assertEquals("暂停", text(R.id.btn_play));
        assertEquals("00:05", text(R.id.tv_duration));
        assertEquals(2500, ((SeekBar) phone.top().findViewById(R.id.sb_progress)).getSecondaryProgress());

        // While paused, the position stays the same for 2 s. After resuming, the 5 s first entry
        // ends and the second entry, 3 s long, plays.
        phone.step("tap:btn_play");
        String at = text(R.id.tv_position);
        phone.step("wait:2000");
        assertEquals("播放", text(R.id.btn_play));
        assertEquals(at, text(R.id.tv_position));
        phone.step("tap:btn_play");
        phone.step("wait:4000");
        assertEquals(DataSource.toDataSource("https://vod.example/301/2.mp4"), playing());
        assertEquals("00:03", text(R.id.tv_duration));
    }

    /**
     * Back from full screen returns to portrait and shows the chat again instead of closing. Only
     * rl_back then returns to MainActivity.
     */
    @Test
    public void fullScreenGoesBackToThePortraitPlayerBeforeBackCloses() throws Exception {
        launchLoggedIn();
        watch("301", "0");
        phone.step("tap:btn_fullscreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, phone.top().getRequestedOrientation());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.view_holder_full).getVisibility());
        phone.step("back");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, phone.top().getRequestedOrientation());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.ll_chat).getVisibility());
        phone.step("tap:rl_back");
        assertEquals("MainActivity", phone.top().getClass().getSimpleName());
    }

    /**
     * Three failures are checked. The 9.mp4 URL is not among the phone's videos, so it cannot
     * play. Course 302's live URL is given 2000 ms, and the not-started text appears only after
     * that stream ends. A call missing playUrl and the other fields opens nothing, which is
     * checked by clearing opened first.
     */
    @Test
    public void aVideoThatDoesNotPlayOrAnEndedLiveIsShownAndABrokenCallOpensNothing() throws Exception {
        launchLoggedIn();
        server.state.playCourses.get("301").addProperty("PlayURL", "https://vod.example/301/9.mp4$$第九节");
        watch("301", "0");
        assertTrue(shows("该课程视频暂时无法播放"));
        phone.step("back");

        server.state.videos.put("rtmp://live.example/class/302", 2000);
        Phone.videos(server.state.videos);
        watch("302", "0");
        assertFalse(shows("主播暂未开始推流，请稍后再来观看"));
        phone.step("wait:2000");
        assertTrue(shows("主播暂未开始推流，请稍后再来观看"));
        phone.step("back");

        phone.opened.clear();
        phone.step("js:goWatchLive={\"title\":\"Java 入门\",\"CourseID\":\"301\"}");
        assertTrue(phone.opened.isEmpty());
    }

    /**
     * The player opens here from a web show page instead of the main screen. A failed pull shows
     * the network toast. Later pulls bring older talks until the first one shows, along with the
     * no-more toast.
     */
    @Test
    public void aPlaylistFromAWebShowPagePlaysItsEntriesInTurnAndPagesBackThroughItsTalks() throws Exception {
        launchLoggedIn();
        phone.step("js:goSearch");
        assertEquals("WebShowActivity", phone.top().getClass().getSimpleName());
        watch("303", "0");
        assertEquals(DataSource.toDataSource("https://vod.example/303/1.mp4"), playing());
        assertTrue(shows("第11条讨论"));
        // the student's own talks are not shown
        assertFalse(shows("第12条讨论"));

        RecyclerView talks = ((PullLoadMoreRecyclerView) phone.top().findViewById(R.id.rc_view)).getRecyclerView();
        assertEquals(5, talks.getAdapter().getItemCount());
        phone.step("offline");
        phone.step("pull:rc_view");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        phone.step("online");
        phone.step("pull:rc_view");
        assertEquals(6, talks.getAdapter().getItemCount());
        phone.step("pull:rc_view");
        assertTrue(shows("第1条讨论"));
        assertEquals("网络课堂:没有更多历史消息了", toast());
        // one poll for new talks goes on, however many pages came
        int polls = server.asked.get("GetTopTalksList");
        // Over 4 s at most two polls may come, however many pages were pulled.
        later(4000);
        assertTrue(server.asked.get("GetTopTalksList") - polls <= 2);
        phone.step("wait:2000");
        assertEquals(DataSource.toDataSource("https://vod.example/303/2.mp4"), playing());
        // the polls end with the player
        phone.step("back");
        // After back, no poll may come within 8 s.
        polls = server.asked.get("GetTopTalksList");
        later(8000);
        assertEquals(polls, (int) server.asked.get("GetTopTalksList"));
    }

    /**
     * Two talks added to the server appear within 4 s. An empty message sends nothing. A sent
     * message is stored at index before with the student's number, clears the field and disables
     * the button, whose label is back to normal after 10 s.
     */
    @Test
    public void aLiveShowsNewTalksOfOthersAndSendsTheStudentsOwnButNoEmptyOne() throws Exception {
        launchLoggedIn();
        watch("302", "0");
        assertTrue(shows("今天讲二叉树"));
        assertTrue(shows("主持人:"));

        JsonObject talk = server.state.talks.get(0).deepCopy();
        talk.addProperty("ID", "99");
        talk.addProperty("Remark", "请看第三页");
        server.state.talks.add(talk);
        talk = talk.deepCopy();
        talk.addProperty("ID", "100");
        talk.addProperty("Remark", "Error 是什么意思");
        server.state.talks.add(talk);
        later(4000);
        assertTrue(phone.texts().toString(), shows("请看第三页"));
        assertTrue(shows("Error 是什么意思"));

        int before = talks();
        phone.step("tap:tv_send");
        assertEquals("请输入消息内容", toast());
        assertEquals(before, talks());

        phone.step("type:et_message=老师好");
        phone.step("tap:tv_send");
        assertEquals("网络课堂:发送成功", toast());
        assertEquals("", text(R.id.et_message));
        assertFalse(phone.top().findViewById(R.id.tv_send).isEnabled());
        JsonObject sent = server.state.talks.get(before);
        assertEquals("老师好", sent.get("Remark").getAsString());
        assertEquals("13800000002", sent.get("UserID").getAsString());
        phone.step("wait:10000");
        assertEquals("发送", text(R.id.tv_send));
    }

    /**
     * A 100 s outage must not stop the polls. Once online, another 100 s brings the new talk, the
     * second watcher from watching and a further play log.
     */
    @Test
    public void aLiveGoesOnShowingNewTalksItsAudienceAndLoggingPlaysAfterTheNetworkWasLost() throws Exception {
        launchLoggedIn();
        watch("302", "0");
        JsonObject course = server.state.playCourses.get("302");
        int logs = course.get("PlayLogNum").getAsInt();
        phone.step("offline");
        later(100000);
        phone.step("online");
        JsonObject talk = server.state.talks.get(0).deepCopy();
        talk.addProperty("ID", "99");
        talk.addProperty("Remark", "请看第三页");
        server.state.talks.add(talk);
        server.state.watching.get("302").put("another", System.currentTimeMillis());
        later(100000);
        assertTrue(shows("请看第三页"));
        assertEquals("2", text(R.id.tv_wnum));
        assertTrue(course.get("PlayLogNum").getAsInt() > logs);
    }

    /**
     * When not logged in, a send asks to log in and leads to ThirdLoginActivity. Once logged in,
     * course 302 is moved to the key 309 for the watch and removed after it, so the send reaches a
     * server that no longer knows the course.
     */
    @Test
    public void sendingLoggedOutAsksToLogInAndTalkOnAnUnknownCourseIsRefused() throws Exception {
        phone.launch();
        watch("302", "0");
        phone.step("type:et_message=老师好");
        phone.step("tap:tv_send");
        assertTrue(shows("当前未登录，是否去登录？"));
        phone.step("dialog:立刻登录");
        assertEquals("ThirdLoginActivity", phone.top().getClass().getSimpleName());

        loggedInBefore();
        phone.step("relaunch");
        server.state.playCourses.put("309", server.state.playCourses.remove("302"));
        watch("309", "0");
        server.state.playCourses.remove("309");
        phone.step("type:et_message=老师好");
        phone.step("tap:tv_send");
        assertEquals("网络课堂:课程不存在", toast());
    }

    /**
     * A second login of the student's account elsewhere is found by a poll within 4 s. The player
     * then logs out, clearing the stored userID and the cookies.
     */
    @Test
    public void aLoginOfTheSameAccountElsewhereLogsThePlayerOut() throws Exception {
        launchLoggedIn();
        watch("302", "0");
        phone.step("elsewhere:13800000002=study123");
        later(4000);
        assertEquals("ThirdLoginActivity", phone.top().getClass().getSimpleName());
        assertEquals("网络课堂:您的账号已在其他设备上登录，被迫下线", toast());
        assertNull(App.getPrefs().getString("userID"));
        assertTrue(CookieStore.cookies.isEmpty());
    }

    /**
     * The fields are checked in this order: name, phone filled in, company, then the phone
     * number's form, so 12345 passes the second check and fails the last. Nothing reaches the
     * server until all checks pass, and a second watch with IsOpen "1" does not ask again.
     */
    @Test
    public void aCourseAskingForAttendanceSignsInOnceWithItsFieldsChecked() throws Exception {
        launchLoggedIn();
        watch("302", "1");
        assertTrue(shows("签到提醒"));
        phone.step("dialog:立即签到");
        assertEquals("网络课堂:请填您姓名", toast());
        phone.step("type:et_modify_name=李雷");
        phone.step("dialog:立即签到");
        assertEquals("网络课堂:请填您的手机号", toast());
        phone.step("type:et_modify_phone=12345");
        phone.step("dialog:立即签到");
        assertEquals("网络课堂:请填您的公司", toast());
        phone.step("type:et_modify_company=某公司");
        phone.step("dialog:立即签到");
        assertEquals("网络课堂:请填正确的手机号", toast());
        assertTrue(server.state.attendance.isEmpty());

        phone.step("type:et_modify_phone=13800000002");
        phone.step("dialog:立即签到");
        assertEquals("网络课堂:签到成功", toast());
        assertNull(Phone.showingDialog());
        assertEquals("李雷", server.state.attendance.get(0).get("TrueName").getAsString());

        phone.step("back");
        watch("302", "1");
        assertNull(Phone.showingDialog());
    }

    /**
     * Watching raises PlayNum from 12 to 13 and logs one play at once. After 30 s, a second log
     * and the completion are recorded, and the course joins the student's learned list.
     */
    @Test
    public void playingACourseCountsThePlayItsLogAndItsCompletion() throws Exception {
        launchLoggedIn();
        watch("301", "0");
        JsonObject course = server.state.playCourses.get("301");
        assertEquals(13, course.get("PlayNum").getAsInt());
        assertEquals(1, course.get("PlayLogNum").getAsInt());
        assertTrue(course.has("LastPlayTime"));
        assertTrue(server.state.completedPlays.isEmpty());

        later(30000);
        assertEquals(2, course.get("PlayLogNum").getAsInt());
        assertEquals(1, server.state.completedPlays.get("301").size());
        assertTrue(server.state.learned.get("13800000002").contains("301"));
    }

    /**
     * The student alone makes an audience of 1, which is also stored as MaxOnlineNum. A second
     * entry in watching, stamped with the current time, shows as 2 once the next counts arrive
     * within 100 s.
     */
    @Test
    public void aLiveShowsItsAudienceAsItGrows() throws Exception {
        launchLoggedIn();
        watch("302", "0");
        assertEquals("1", text(R.id.tv_wnum));
        assertEquals(1, server.state.playCourses.get("302").get("MaxOnlineNum").getAsInt());
        server.state.watching.get("302").put("another", System.currentTimeMillis());
        later(100000);
        assertEquals("2", text(R.id.tv_wnum));
    }
}
