/*
 * Tests the teacher's course screens end to end on a simulated phone against a fake server whose
 * state.courses list each test edits before or during the run. myCourses() has to run first: it
 * stores the privacy flag and a logged-in teacher, launches, and walks to MyCourseActivity. From
 * there the tests switch status tabs, release video and live courses, modify stored ones, and open
 * the video form through the URL routing the app's pages use. course() then reads the server's
 * copy back to check what was saved. Uploads run on their own thread, so waitForToast and
 * waitForText poll simulated time instead of asserting at once.
 */
package com.mt.classonline.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Teachers' courses: my courses, releasing, modifying, and publishing or editing a video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherCoursesTest extends StandInTest {
    /**
     * Milliseconds in an hour, so at(24 * HOUR, ...) gives the same clock time tomorrow.
     */
    private static final long HOUR = 3600 * 1000L;
    /**
     * TemporaryFolder creates a fresh directory for each test and deletes it afterwards, so file()
     * names only clash within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The teacher, logged in before, opens My courses from the "My" page and allows its permissions. */
    private void myCourses() throws Exception {
        // commit() writes synchronously, so the privacy flag is stored before launch.
        App.getAppContext().getSharedPreferences("Privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy", true).commit();
        App.getPrefs().putString("userID", "13800000001");
        new UserInfoDao(App.getAppContext()).saveUserInfo("zhanglaoshi", "teach123", 1, "10001", 1, 1, "", "", "",
                "张老师", "", "13800000001");
        phone.launch();
        // "allow" answers the permission request that opening My courses raises.
        steps("tap:tv_tab_my", "tap:rl_myclass", "allow");
        assertEquals("MyCourseActivity", shown());
    }

    /** Follows a link of a page to the video form, as the app's web pages route it. */
    private void openVideo(String id) throws Exception {
        // The ID goes into the query after Video_Operate. An empty ID opens the form for a new
        // video, as aNewVideoNeedsACover... relies on.
        WebViewUtil.handleUrlNavigation(new WebView(phone.top()), "https://portal.example/VideoManage/?Video_Operate&ID=" + id);
        // wait:0 lets pending work run so the started form is on top before the caller checks it.
        phone.step("wait:0");
    }

    private void steps(String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
        }
    }

    private boolean showing(String text) {
        return phone.texts().contains(text);
    }

    private int rows() {
        // The count comes from the adapter, so it includes rows scrolled off screen.
        RecyclerView list = ((PullLoadMoreRecyclerView) phone.top().findViewById(R.id.pm_recycler)).getRecyclerView();
        return list.getAdapter().getItemCount();
    }

    /** Lets time pass until the toast shows, as the video upload runs on a thread of its own. */
    private void waitForToast(String text) throws Exception {
        // At most 30 polls of 500 ms, that is 15 s of simulated time. The loop stops as soon as
        // the toast matches, and the assert then reports the last toast if it never did.
        for (int i = 0; i < 30 && !text.equals(toast()); i++) {
            phone.step("wait:500");
        }
        assertEquals(text, toast());
    }

    /** Lets time pass until the screen shows the text, as the video upload runs on a thread of its own. */
    private void waitForText(String text) throws Exception {
        for (int i = 0; i < 30 && !showing(text); i++) {
            phone.step("wait:500");
        }
        // The failure message is every text on screen, so a timeout shows what was displayed
        // instead.
        assertTrue(phone.texts().toString(), showing(text));
    }

    /**
     * Linear search by exact title over the server's courses. It returns null when nothing
     * matches, which the tests use to confirm a deletion.
     */
    private JsonObject course(String title) {
        for (JsonObject c : server.state.courses) {
            if (c.get("Title").getAsString().equals(title)) {
                return c;
            }
        }
        return null;
    }

    private static String at(long millisFromNow, String pattern) {
        // Formats in the default time zone. For example, at(-HOUR, "yyyy-MM-dd HH:mm") run at
        // 10:15 gives today's date with 09:15.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + millisFromNow));
    }

    private String file(String name, int size) throws Exception {
        // newFile throws if the name already exists in this test's folder, so a second upload in
        // one test needs a new name (lesson2.mp4).
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    @Test
    public void eachTabListsTheTeachersCoursesInItsState() throws Exception {
        // The Java course started an hour ago and ends in an hour, so it belongs under 讲课中. The
        // English course runs tomorrow, so it belongs under 待讲课程.
        course("Java 直播答疑").addProperty("StartTime", at(-HOUR, "yyyy-MM-dd HH:mm"));
        course("Java 直播答疑").addProperty("EndTime", at(HOUR, "yyyy-MM-dd HH:mm"));
        course("英语口语直播课").addProperty("StartTime", at(24 * HOUR, "yyyy-MM-dd HH:mm"));
        course("英语口语直播课").addProperty("EndTime", at(26 * HOUR, "yyyy-MM-dd HH:mm"));
        myCourses();
        // The first tab shows 5 seeded courses, and Web 前端实战 is not among them.
        assertEquals(5, rows());
        assertTrue(showing("Excel 高效办公"));
        assertFalse(showing("Web 前端实战"));
        phone.step("pick:讲课中");
        assertEquals(1, rows());
        assertTrue(showing("Java 直播答疑"));
        phone.step("pick:待讲课程");
        assertTrue(showing("英语口语直播课"));
        phone.step("pick:已讲课程");
        assertTrue(showing("数据结构精讲"));
        phone.step("pick:未通过");
        assertTrue(showing("未通过原因：封面不清晰 请更换封面后再提交"));
        phone.step("pick:草稿");
        assertTrue(showing("摄影基础"));
        // Deleting the draft row removes it from the server, so course() afterwards returns null.
        phone.step("tap:tv_delete");
        assertEquals("网络课堂:课程已删除", toast());
        assertNull(course("摄影基础"));
        // Switching away and back reloads the drafts, and the empty list shows the 暂无数据
        // placeholder.
        steps("pick:已下架", "pick:草稿");
        assertTrue(showing("暂无数据"));
    }

    @Test
    public void aRowCopiesThePushUrlOpensItsLiveItsPageAndItsFormAndTakesItsCourseDown() throws Exception {
        myCourses();
        phone.step("tap:tv_copy_url");
        ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied push URL ends with course 103's ID, and StartLiveActivity gets the same URL
        // with that ID.
        assertEquals("rtmp://push.portal.example/live/103", clipboard.getText().toString());
        phone.step("tap:tv_start_live");
        assertEquals("StartLiveActivity", shown());
        assertEquals("rtmp://push.portal.example/live/103", phone.top().getIntent().getStringExtra("pushURL"));
        assertEquals("103", phone.top().getIntent().getStringExtra("id"));
        steps("back", "tap:ll_item");
        assertEquals("https://portal.example/course/109", phone.top().getIntent().getStringExtra("url"));
        steps("back", "tap:tv_edit");
        assertEquals("ModifyCourseActivity", shown());
        assertTrue(showing("Excel 高效办公"));

        steps("back", "tap:tv_take_down");
        assertEquals("网络课堂:课程已下架", toast());
        // Taking a course down sets IsShow to "-1" on the server and removes its row.
        assertEquals("-1", course("Excel 高效办公").get("IsShow").getAsString());
        assertFalse(showing("Excel 高效办公"));
        // A course taken down elsewhere meanwhile stays in the list.
        course("英语口语直播课").addProperty("IsShow", "-1");
        // The server refuses a course that is already down, so a failure toast shows and the row
        // stays.
        phone.step("tap:tv_take_down");
        assertEquals("网络课堂:下架失败", toast());
        assertTrue(showing("英语口语直播课"));
    }

    @Test
    public void theListPullsToRefreshAndLoadsTheNextPageAtItsEnd() throws Exception {
        // Adds 16 copies of the Python course with IDs 201 to 216 and CreateTime 10:11 to 10:26.
        for (int i = 1; i <= 16; i++) {
            JsonObject c = course("Python 入门十讲").deepCopy();
            c.addProperty("ID", String.valueOf(200 + i));
            c.addProperty("Title", "第 " + i + " 讲");
            c.addProperty("CreateTime", "2026-12-20 10:" + (10 + i));
            server.state.courses.add(c);
        }
        myCourses();
        // One page holds 15 rows, and the copy made last is among them.
        assertEquals(15, rows());
        assertTrue(showing("第 16 讲"));
        server.state.courses.remove(course("第 16 讲"));
        // A pull refresh reloads the first page, so the count stays 15 and the course removed on
        // the server is gone.
        phone.step("pull:pm_recycler");
        assertEquals(15, rows());
        assertFalse(showing("第 16 讲"));
        phone.step("scroll:pm_recycler");
        // Scrolling to the end appends the next page: 5 seeded courses plus the 15 copies left
        // give 20 rows.
        assertEquals(20, rows());
    }

    @Test
    public void aListCutOffByTheNetworkIsToldAndAnswersOvertakenAreDropped() throws Exception {
        myCourses();
        // Offline, the refresh fails with the network error toast.
        steps("offline", "pull:pm_recycler");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        steps("online", "pull:pm_recycler");
        assertEquals(5, rows());
        // The first tab's list, asked for again, answers after the drafts are shown.
        ((MyCourseActivity) phone.top()).onRefresh();
        phone.step("pick:草稿");
        assertEquals(1, rows());
        assertFalse(showing("Excel 高效办公"));

        // The first row is taken down, and its answer comes after a refresh put a new course first.
        phone.step("pick:已发布");
        JsonObject newer = course("Python 入门十讲").deepCopy();
        newer.addProperty("ID", "300");
        newer.addProperty("Title", "新课速递");
        newer.addProperty("CreateTime", "2027-01-01 10:00");
        server.state.courses.add(newer);
        phone.step("pull:pm_recycler");
        ((MyCourseActivity) phone.top()).takeDownCourse(course("Excel 高效办公").get("ID").getAsString(), 0);
        phone.step("wait:0");
        assertEquals("网络课堂:课程已下架", toast());
        assertTrue(showing("新课速递"));
        assertFalse(showing("Excel 高效办公"));
    }

    @Test
    public void theModifyFormTakesNoChoiceBeforeItsCourseAndClosesWithoutIt() throws Exception {
        myCourses();
        // Built with create() only, so the course has not loaded. Clicks on the price and type
        // choosers must open nothing.
        ModifyCourseActivity early = Robolectric.buildActivity(ModifyCourseActivity.class,
                new Intent().putExtra("_id", "109")).create().get();
        early.findViewById(R.id.rl_choose_price).performClick();
        early.findViewById(R.id.rl_choose_type).performClick();
        // Offline, the edit form cannot load its course, shows the network error and closes back
        // to the list.
        steps("wait:0", "offline", "tap:tv_edit");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        assertEquals("MyCourseActivity", shown());
    }

    @Test
    public void aVideoUploadThatFailsIsShownAsFailed() throws Exception {
        myCourses();
        // Choosing rb_bunch_planting as the form type comes before iv_upload_video. Going offline
        // before the file is answered makes that upload fail.
        steps("tap:tv_skip", "tap:rl_choose_type", "tap:rb_bunch_planting", "dialog:确定", "tap:iv_upload_video", "offline",
                "answer:" + file("lesson.mp4", 5000));
        waitForText("视频上传失败");
        steps("online", "back", "tap:tv_edit", "tap:iv_upload_video");
        // The session ends before the uploaded video is registered.
        CookieStore.cookies.clear();
        phone.step("answer:" + file("lesson2.mp4", 5000));
        waitForText("视频上传失败");
    }

    @Test
    public void aVideoCourseIsReleasedWithItsCoverAndVideoUploaded() throws Exception {
        myCourses();
        // Fields are filled in form order. rb_charge chooses a paid course priced 19.
        steps("tap:tv_skip", "type:et_course_name=Android 开发入门", "tap:drop_down_list_class", "pick:编程开发",
                "tap:drop_down_list_content", "pick:实战", "tap:rl_choose_price", "tap:rb_charge", "dialog:确定",
                "type:et_price=19", "tap:rl_choose_type", "tap:rb_bunch_planting", "dialog:确定",
                "type:et_course_description=从零开始写一个安卓应用", "tap:iv_add_cover", "pick:从本地上传照片",
                "answer:" + file("cover.png", 300));
        // The cover is uploaded right after it is picked, before any submit.
        assertEquals("网络课堂:封面上传成功", toast());
        phone.step("tap:tv_submit");
        // Submitting is refused until a video has been uploaded.
        assertEquals("网络课堂:请上传课程视频", toast());
        steps("tap:iv_upload_video", "answer:" + file("lesson.mp4", 5000));
        waitForToast("网络课堂:视频上传成功");
        phone.step("tap:tv_submit");
        assertEquals("网络课堂:发布成功", toast());
        assertEquals("MyCourseActivity", shown());
        JsonObject c = course("Android 开发入门");
        // A released course has IsShow "0". IsToll is "2" for this paid course and "1" for the
        // free ones at the later asserts.
        assertEquals("0", c.get("IsShow").getAsString());
        assertEquals("2", c.get("IsToll").getAsString());
        assertEquals("19", c.get("Price").getAsString());
        assertEquals(3, c.get("AttributeID").getAsInt());
        // The 5000-byte upload is stored under vod-source, the teacher's mobile and the course's
        // URL, which is also the media ID. The media title is the picked file's name.
        assertEquals(5000, server.state.uploads.get("vod-source/13800000001/" + c.get("URL").getAsString()).length);
        assertEquals("lesson.mp4", server.state.media.get(c.get("URL").getAsString()).get("title").getAsString());
        assertEquals(server.state.resources.get(0).get("ID").getAsString(), c.get("ResourceID").getAsString());
    }

    @Test
    public void aLiveCourseIsCheckedInOrderThenReleasedAndAnotherIsKeptAsADraft() throws Exception {
        String day = at(48 * HOUR, "yyyy-MM-dd");
        myCourses();
        // Each group fills one more field, and submit must then name the next missing one. The
        // form checks fields in this order and stops at the first gap. toasts[i] is the complaint
        // after checks[i]: 9 groups and 9 toasts, the last asking for the cover.
        String[][] checks = {{"tap:tv_skip"}, {"type:et_course_name=周末直播：调试技巧"},
                {"tap:drop_down_list_class", "pick:编程开发"}, {"tap:drop_down_list_content", "pick:进阶"},
                {"tap:rl_choose_price", "tap:rb_for_free", "dialog:确定"},
                {"tap:rl_choose_type", "tap:rb_live_broadcast", "dialog:确定"},
                {"tap:rl_start_course_time", "pick:" + day, "dialog:OK", "pick:19:30", "dialog:OK"},
                {"tap:rl_end_course_time", "pick:" + day, "dialog:OK", "pick:21:00", "dialog:OK"},
                {"type:et_course_description=一小时讲清断点与日志"}};
        String[] toasts = {"请输入课程名称", "请选择课程分类", "请选择内容属性", "请选择定价方式", "请选择课程形式",
                "请选择开始时间", "请选择结束时间", "请输入课程描述", "请上传课程封面"};
        for (int i = 0; i < checks.length; i++) {
            steps(checks[i]);
            phone.step("tap:tv_submit");
            assertEquals("网络课堂:" + toasts[i], toast());
        }
        steps("tap:iv_add_cover", "pick:拍照", "answer:" + file("cover.png", 300), "tap:tv_submit");
        assertEquals("网络课堂:发布成功", toast());
        JsonObject c = course("周末直播：调试技巧");
        assertEquals(day + " 19:30", c.get("StartTime").getAsString());
        assertEquals(day + " 21:00", c.get("EndTime").getAsString());
        assertEquals("1", c.get("IsToll").getAsString());
        // The push URL is built from the new course's ID.
        assertEquals("rtmp://push.portal.example/live/" + c.get("ID").getAsString(), c.get("PushURL").getAsString());

        // Going back with a name typed offers to save. Saving stores the course as a draft with
        // IsShow "-2".
        steps("tap:tv_skip", "type:et_course_name=摄影进阶", "back", "dialog:保存");
        assertEquals("网络课堂:已保存到草稿", toast());
        assertEquals("-2", course("摄影进阶").get("IsShow").getAsString());
        steps("pick:草稿");
        assertTrue(showing("摄影进阶"));
    }

    @Test
    public void noVideoIsPickedWithoutUploadSpaceOrALogin() throws Exception {
        myCourses();
        server.state.videoSpace = 0;
        steps("tap:tv_skip", "tap:rl_choose_type", "tap:rb_bunch_planting", "dialog:确定", "tap:iv_upload_video");
        assertEquals("网络课堂:上传空间已用完，无法上传", toast());
        CookieStore.cookies.clear();
        phone.step("tap:iv_upload_video");
        assertEquals("网络课堂:当前未登录，请先登录", toast());
    }

    @Test
    public void aCourseIsModifiedFromItsStoredForm() throws Exception {
        myCourses();
        steps("pick:未通过", "tap:tv_edit");
        // The form opens filled from the stored course: name, price 59, category and attribute.
        assertTrue(phone.texts().toString(), showing("考研数学冲刺") && showing("59") && showing("职业考试") && showing("进阶"));
        // An emptied name is rejected like a missing one.
        steps("type:et_course_name=", "tap:tv_submit");
        assertEquals("网络课堂:请输入课程名称", toast());
        steps("type:et_course_name=考研数学冲刺（修订版）", "tap:rl_choose_price", "tap:rb_for_free", "dialog:确定",
                "tap:tv_submit");
        assertEquals("网络课堂:课程修改成功", toast());
        JsonObject c = course("考研数学冲刺（修订版）");
        assertEquals("1", c.get("IsToll").getAsString());
        assertEquals("0", c.get("IsShow").getAsString());
        // ResourceID stays "3", as stored, although the price changed.
        assertEquals("3", c.get("ResourceID").getAsString());
        assertEquals("MyCourseActivity", shown());
    }

    @Test
    public void aLiveCourseCanEndEarlierThanBefore() throws Exception {
        // Ten days ahead keeps the picked date in the future. Only the end time moves, from 21:00
        // to 20:30.
        String day = at(240 * HOUR, "yyyy-MM-dd");
        course("英语口语直播课").addProperty("StartTime", day + " 19:00");
        course("英语口语直播课").addProperty("EndTime", day + " 21:00");
        myCourses();
        steps("pick:待讲课程", "tap:tv_edit", "tap:rl_end_course_time", "pick:" + day, "dialog:OK", "pick:20:30",
                "dialog:OK", "tap:tv_submit");
        assertEquals("网络课堂:课程修改成功", toast());
        assertEquals(day + " 20:30", course("英语口语直播课").get("EndTime").getAsString());
    }

    @Test
    public void aCourseGoneFromTheServerIsNotModified() throws Exception {
        myCourses();
        phone.step("pick:未通过");
        JsonObject gone = course("考研数学冲刺");
        // Removed after the list loaded, so opening the form fails and the list stays on top.
        server.state.courses.remove(gone);
        phone.step("tap:tv_edit");
        assertEquals("网络课堂:获取课程信息失败", toast());
        assertEquals("MyCourseActivity", shown());
        server.state.courses.add(gone);
        // Switching tabs reloads the row. Removing the course after the form opens makes submit
        // fail, and the form stays open.
        steps("pick:草稿", "pick:未通过", "tap:tv_edit");
        server.state.courses.remove(gone);
        phone.step("tap:tv_submit");
        assertEquals("网络课堂:课程修改失败", toast());
        assertEquals("ModifyCourseActivity", shown());
    }

    @Test
    public void aVideoIsEditedWithATopic() throws Exception {
        myCourses();
        openVideo("109");
        assertEquals("VideoUploadThActivity", shown());
        assertTrue(showing("Excel 高效办公") && showing("函数、透视表与图表"));
        // Picking a topic appends it between # marks to the description.
        steps("tap:tv_topic_more", "pick:办公效率");
        assertTrue(showing("函数、透视表与图表#办公效率#"));
        steps("type:ed_video_tite=Excel 高效办公（新版）", "tap:release");
        assertEquals("网络课堂:课程修改成功", toast());
        JsonObject c = course("Excel 高效办公（新版）");
        assertEquals("函数、透视表与图表#办公效率#", c.get("Remark").getAsString());
        assertEquals("0", c.get("IsShow").getAsString());
        // The media ID set up for course 109 is kept when the video is edited.
        assertEquals("mda-seed-109", c.get("URL").getAsString());
    }

    @Test
    public void aNewVideoNeedsACoverIsReleasedAndAnotherGoesToTheDrafts() throws Exception {
        myCourses();
        openVideo("");
        steps("type:ed_video_tite=三分钟学会透视表", "tap:tv_folder", "pick:办公技巧合集", "tap:coll_add", "tap:release");
        // Release is refused without a cover, even with a title and a collection chosen.
        assertEquals("网络课堂:请上传视频封面", toast());
        steps("tap:replace_cover", "pick:拍照", "answer:" + file("cover.png", 300), "tap:release");
        assertEquals("网络课堂:发布成功", toast());
        assertEquals("ReleaseActivity", shown());
        JsonObject c = course("三分钟学会透视表");
        assertEquals("2", c.get("TopicType").getAsString());
        // TopicType is "2", and WorksID is 9000 plus the new course's ID, e.g. 9110 for ID 110.
        assertEquals(String.valueOf(9000 + c.get("ID").getAsInt()), c.get("WorksID").getAsString());
        assertEquals("0", c.get("IsShow").getAsString());

        openVideo("");
        // Saving a draft goes to DraftBoxActivity and stores IsShow "-2".
        steps("type:ed_video_tite=条件格式入门", "tap:saveDraft", "dialog:保存");
        assertEquals("DraftBoxActivity", shown());
        assertEquals("-2", course("条件格式入门").get("IsShow").getAsString());
    }

    @Test
    public void aVideoWithoutWorksOrGoneIsReported() throws Exception {
        myCourses();
        openVideo("102");
        // Video 102's info fails to load, and the form stays open.
        assertEquals("网络课堂:获取视频信息失败", toast());
        assertEquals("VideoUploadThActivity", shown());
        phone.step("tap:cancel");
        // Its works are looked up too, so either lookup may report last.
        openVideo("999");
        assertEquals("MyCourseActivity", shown());
        assertTrue(toast(), toast().matches("网络课堂:获取(课程|视频)信息失败"));
    }
}
