/*
 * Drives a teacher's live features through the phone's steps against the server, and checks both
 * what the screens show and what the server stored. setUp stores the teacher's login so that the
 * launch logs in. Most tests then reach the live center through openLiveCenter, and the push tests
 * go on from there through openPushScreen. lives() and live(id) read and edit the server's lives
 * kept under the number 13800000001, so a test can change what the next request returns and check
 * what the app wrote back. Each assertion reads the toast, the shown activity, the visible texts
 * or the server's state after the step before it.
 */
package com.mt.classonline.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.Phone;
import com.mt.classonline.R;
import com.mt.classonline.ShadowDisplaySurfaceView;
import com.mt.classonline.StandInTest;
import com.mt.classonline.activity.live.adapter.LiveCourseAdapter;
import com.mt.classonline.activity.user.mode.CourseInfo2;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A teacher's lives: the live center, pushing a course live, the quick live and the start screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowDisplaySurfaceView.class)
public class LiveStreamingTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        consented();
        // The teacher logged in before, so the splash logs in again.
        App.getPrefs().putString("userID", "13800000001");
        // The stored phone number is the same 13800000001 that keys lives(), so the lives these
        // tests read and edit are the ones kept for this teacher.
        new UserInfoDao(App.getAppContext()).saveUserInfo("zhanglaoshi", "teach123", 1, "10001", 1, 1, "", "", "",
                "张老师", "", "13800000001");
    }

    /** The teacher hub's live tab. */
    private void openLiveCenter() throws Exception {
        // Every center test enters the same way: the launch, the page's OpenRelease call into the
        // app, then the hub's tab ll_4. The assertion stops a test at once if this path ever leads
        // to another screen.
        phone.launch();
        phone.step("js:OpenRelease");
        phone.step("tap:ll_4");
        assertEquals("MyLiveCenterActivity", shown());
    }

    /**
     * Tests add to, clear or read this list between steps. A change shows in the next answer the
     * server gives, as the row counts in the paging tests check.
     */
    private List<JsonObject> lives() {
        return server.state.lives.get("13800000001");
    }

    /**
     * Linear search on the ID string. It returns null when no live has that ID, which is how a
     * delete is checked.
     */
    private JsonObject live(String id) {
        for (JsonObject live : lives()) {
            if (live.get("ID").getAsString().equals(id)) {
                return live;
            }
        }
        return null;
    }

    /**
     * Writes times in the same pattern as the StartTime, EndTime and EndedAt fields, in the JVM's
     * zone. Because the same call formats both sides, the EndTime check in the push test is exact
     * to the second.
     */
    private static String time(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * Reads the adapter's course list rather than the views, so rows the RecyclerView has not laid
     * out still count.
     */
    private static List<CourseInfo2> rows(Activity center) {
        PullLoadMoreRecyclerView list = center.findViewById(R.id.pm_recycler);
        return ((LiveCourseAdapter) list.getRecyclerView().getAdapter()).getCourses();
    }

    /**
     * The end and the delete both act on live 3008, the first row, as the checks on live("3008")
     * show. Once it is gone, its title must vanish from the screen, and the share and the later
     * picks fall to the remaining rows.
     */
    @Test
    public void theLiveCenterShowsEachLiveByItsStateAndActsOnIt() throws Exception {
        openLiveCenter();
        assertTrue(shows("开始直播"));
        assertTrue(shows("继续直播"));
        assertTrue(shows("观看视频"));
        assertTrue(shows("直播尚未开始"));

        phone.step("pick:结束直播");
        phone.step("dialog:确定");
        assertEquals("成功关闭直播", toast());
        // The toast alone would not show that the server stored anything. EndedAt proves the end
        // was saved, and the row then offers no video.
        assertTrue(live("3008").has("EndedAt"));
        assertTrue(shows("无视频"));

        phone.step("pick:删除");
        phone.step("dialog:确定");
        assertEquals("成功删除直播", toast());
        assertEquals(null, live("3008"));
        assertFalse(shows("化学实验直播课"));

        phone.step("pick:分享直播>>");
        phone.step("tap:ll_wechat");
        // No WeChat client is installed on this device, so the share stops at this toast. The
        // cancel button closes the panel before the list is scrolled.
        assertEquals("请安装微信客户端", toast());
        phone.step("tap:bt_cancle");

        // The pending row and the replay lie below the first page of rows, so the list is scrolled
        // to its end first.
        phone.step("scroll:pm_recycler");
        assertTrue(shows("待审核"));
        phone.step("pick:查看原因>>");
        assertTrue(shows("封面与直播内容不符 请更换封面后重新提交"));
        phone.step("back");
        phone.step("pick:观看回放");
        assertEquals("WebLiveActivity", shown());
        assertTrue(shows("<page http://www.img.portal.example/video/c3004.html>"));
    }

    /**
     * The seed holds eight lives for this teacher; the cover test still counts eight after a
     * failed start. Twelve copies of 3003 with IDs 3101 to 3112 therefore make twenty. The first
     * load shows 15 of them, and scrolling brings the last 5. The copies go in at index 0 so that
     * they come first.
     */
    @Test
    public void theListLoadsMorePagesRefreshesAndShowsHowToBeginWhenEmpty() throws Exception {
        for (int i = 1; i <= 12; i++) {
            JsonObject more = live("3003").deepCopy();
            more.addProperty("ID", String.valueOf(3100 + i));
            more.addProperty("Title", "第" + i + "讲");
            lives().add(0, more);
        }
        openLiveCenter();
        Activity center = phone.top();
        assertEquals(15, rows(center).size());
        phone.step("scroll:pm_recycler");
        phone.step("scroll:pm_recycler");
        assertEquals(20, rows(center).size());

        // With the server's list emptied, a refresh must drop the old rows and show the empty
        // panel with its how-to text.
        lives().clear();
        phone.step("pull:pm_recycler");
        phone.step("pull:pm_recycler");
        assertEquals(0, rows(center).size());
        assertEquals(View.VISIBLE, center.findViewById(R.id.rl_no_data).getVisibility());
        assertTrue(phone.texts().toString().contains("1、点“新建我的直播”马上开播"));
    }

    /**
     * The twelve copies again make 20 lives, so there is a second page that can first fail and
     * then load.
     */
    @Test
    public void aPageOrARefreshThatFailsIsToldAndLoadsOnceTheNetworkIsBack() throws Exception {
        for (int i = 1; i <= 12; i++) {
            JsonObject more = live("3003").deepCopy();
            more.addProperty("ID", String.valueOf(3100 + i));
            lives().add(0, more);
        }
        openLiveCenter();
        Activity center = phone.top();
        phone.step("offline");
        phone.step("pull:pm_recycler");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        // A failed refresh still leaves the list empty, so the check here is 0 rows, not 15.
        assertEquals(0, rows(center).size());
        phone.step("online");
        phone.step("pull:pm_recycler");
        assertEquals(15, rows(center).size());

        phone.step("offline");
        phone.step("scroll:pm_recycler");
        // The failed next page adds nothing and keeps the 15 rows already shown.
        assertEquals(15, rows(center).size());
        phone.step("online");
        // the finger goes up the list a little and down to its end again
        ((PullLoadMoreRecyclerView) center.findViewById(R.id.pm_recycler)).getRecyclerView().scrollBy(0, -300);
        phone.step("scroll:pm_recycler");
        assertEquals(20, rows(center).size());
    }

    @Test
    public void rowsFollowTheServerAsALiveStartsAndItsRecordingIsTranscoded() throws Exception {
        openLiveCenter();
        // These changes are made after the first load, so only the pull can show them. Live 3008
        // now starts 5 s from now, and 3007 ended 10 s ago, with its recording shown as being
        // transcoded.
        long now = System.currentTimeMillis();
        live("3008").addProperty("StartTime", time(now + 5000));
        live("3008").addProperty("EndTime", time(now + 3600_000));
        live("3007").addProperty("EndedAt", time(now - 10_000));
        phone.step("pull:pm_recycler");
        assertTrue(shows("直播尚未开始"));
        assertTrue(shows("转码中"));
        // No pull follows the 16 s wait, so the rows must update on their own. By then 3008's
        // start time has passed and 3007's recording has become a replay.
        phone.step("wait:16000");
        assertTrue(shows("开始直播"));
        assertTrue(shows("观看回放"));
    }

    /**
     * Denying the permissions keeps the center on top and shows the explaining toast. A login of
     * the same account elsewhere then makes the server refuse this session, so both the end and
     * the delete fail and 3008 keeps no EndedAt.
     */
    @Test
    public void aLoginElsewhereFailsTheEndAndTheDeleteAndRefusedPermissionsAreExplained() throws Exception {
        openLiveCenter();
        phone.step("pick:开始直播");
        phone.step("deny");
        assertEquals("MyLiveCenterActivity", shown());
        assertEquals("使用直播功能需开启存储，录音，相机相关权限，需要到设置页面手动授权", toast());

        phone.step("elsewhere:13800000001=teach123");
        phone.step("pick:结束直播");
        phone.step("dialog:确定");
        assertEquals("关闭直播失败,请稍候重试", toast());
        phone.step("pick:删除");
        phone.step("dialog:确定");
        assertEquals("删除直播失败,请稍候重试", toast());
        assertFalse(live("3008").has("EndedAt"));
    }

    /** The first row's live (化学实验直播课, id 3008) on the push screen. */
    private void openPushScreen() throws Exception {
        openLiveCenter();
        phone.step("pick:开始直播");
        phone.step("allow");
        assertEquals("LiveActivity2", shown());
    }

    /**
     * Here the live starts through my courses and the start screen, not through the center, and
     * two permission prompts are allowed. The push URL and the OnPlay flag belong to the course at
     * index 1 of the server's courses. After the end, that course shows under the taught courses.
     */
    @Test
    public void aLiveCourseFromMyCoursesIsPushedAndEndedThere() throws Exception {
        phone.launch();
        phone.step("tap:tv_tab_my");
        phone.step("tap:rl_myclass");
        phone.step("allow");
        phone.step("pick:讲课中");
        phone.step("pick:开始直播");
        phone.step("tap:btn_start");
        phone.step("allow");
        assertEquals("rtmp://push.portal.example/live/102", phone.top().getIntent().getStringExtra("push_url"));
        phone.step("tap:btn_streaming_action");
        JsonObject course = server.state.courses.get(1);
        assertEquals("1", course.get("OnPlay").getAsString());
        phone.step("tap:btn_streaming_action");
        phone.step("dialog:结束直播");
        assertEquals("成功关闭直播", toast());
        assertEquals("MyCourseActivity", shown());
        phone.step("pick:已讲课程");
        assertTrue(shows("Java 直播答疑"));
    }

    @Test
    public void aCourseLiveIsPushedPausedContinuedAndEnded() throws Exception {
        openLiveCenter();
        // The center is kept so that its first row can be checked while the push screen is on top.
        // OnPlay 1 must reach both the server and the center's row.
        Activity center = phone.top();
        phone.step("pick:开始直播");
        phone.step("allow");
        assertEquals("rtmp://push.live.example/live/c3008", phone.top().getIntent().getStringExtra("push_url"));
        phone.step("tap:btn_streaming_action");
        assertTrue(shows("停止直播"));
        assertEquals("1", live("3008").get("OnPlay").getAsString());
        assertEquals("1", rows(center).get(0).getOnPlay());
        phone.step("wait:2000");
        // The clock is the second visible text. The pattern accepts 3 to 9 seconds, and on failure
        // the message prints all the texts.
        assertTrue(phone.texts().toString(), phone.texts().get(1).matches("00:0[3-9]"));

        phone.step("back");
        assertEquals("直播过程中不能返回，请先停止直播！", toast());
        phone.step("pick:闪光灯");
        assertEquals("使用前置摄像头时不能开启闪光灯", toast());
        // The toast count is taken before the switch. Turning on the flash with the back camera
        // must then add no toast, and the activity's flashOn field must be true.
        int toasts = ShadowToast.shownToastCount();
        phone.step("pick:切换镜头");
        phone.step("pick:闪光灯");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(ReflectionHelpers.<Boolean>getField(phone.top(), "flashOn"));

        // Pausing asks in a dialog and sets OnPlay to 2. Resuming is a single tap with no dialog
        // and sets OnPlay back to 1.
        phone.step("tap:btn_streaming_action");
        phone.step("dialog:暂停直播");
        assertTrue(shows("继续直播"));
        assertEquals("2", live("3008").get("OnPlay").getAsString());
        phone.step("tap:btn_streaming_action");
        assertTrue(shows("停止直播"));
        assertEquals("1", live("3008").get("OnPlay").getAsString());

        // Ending returns to the center, whose row for 3008 now shows the transcoding state.
        phone.step("tap:btn_streaming_action");
        phone.step("dialog:结束直播");
        assertEquals("成功关闭直播", toast());
        assertTrue(live("3008").has("EndedAt"));
        assertEquals("MyLiveCenterActivity", shown());
        assertTrue(shows("转码中"));
    }

    @Test
    public void thePushStopsAtTheRefusedLicence() throws Exception {
        openPushScreen();
        phone.step("tap:btn_streaming_action");
        phone.step("wait:2000");
        // App's registerSDK was refused, so the pusher pushes no first frame and the loading stays.
        assertTrue(shows("正在连接直播服务器…"));
    }

    /**
     * The activity is held before the relaunch so that its liveTimer can still be read after the
     * screen has closed. A null field shows the clock was let go with the screen.
     */
    @Test
    public void thePushScreenClosedWhilePushingStopsItsClock() throws Exception {
        openPushScreen();
        phone.step("tap:btn_streaming_action");
        Activity push = phone.top();
        phone.step("relaunch");
        assertEquals(null, ReflectionHelpers.getField(push, "liveTimer"));
    }

    /**
     * An end 90 s away is pushed back by 30 minutes while pushing: a live set to end at 10:01:30
     * is moved to 10:31:30. The 6 s wait gives the app time to check the end time and the server
     * time to store the new one.
     */
    @Test
    public void anEndTimeThatIsNearIsPutOffWhilePushing() throws Exception {
        long now = System.currentTimeMillis();
        live("3008").addProperty("EndTime", time(now + 90_000));
        openPushScreen();
        phone.step("tap:btn_streaming_action");
        phone.step("wait:6000");
        assertEquals(time(now + 90_000 + 30 * 60_000), live("3008").get("EndTime").getAsString());
    }

    @Test
    public void aSlowNetworkIsShownAndReportedAtMostEveryTwoMinutesAndAnEndCanFail() throws Exception {
        openPushScreen();
        phone.step("tap:btn_streaming_action");
        // The ping program that measures the push domain is the phone's: its average is given here.
        ReflectionHelpers.callInstanceMethod(phone.top(), "updateNetworkIcon", ClassParameter.from(int.class, 200));
        phone.step("wait:1");
        assertEquals("您当前所处网络环境不稳定", toast());
        assertFalse(live("3008").has("WarningTimes"));
        ReflectionHelpers.setField(phone.top(), "lastWarningTime", new Date(System.currentTimeMillis() - 121_000));
        ReflectionHelpers.callInstanceMethod(phone.top(), "updateNetworkIcon", ClassParameter.from(int.class, 200));
        phone.step("wait:1");
        assertEquals(1, live("3008").get("WarningTimes").getAsInt());

        // A failed end keeps the push screen open rather than returning to the center.
        phone.step("elsewhere:13800000001=teach123");
        phone.step("tap:btn_streaming_action");
        phone.step("dialog:结束直播");
        assertEquals("关闭直播失败,请稍候重试", toast());
        assertEquals("LiveActivity2", shown());
    }

    /**
     * The title is checked before anything is sent: first an empty title, then one already used by
     * live 3008. The live is filed under class 1 and subclass 12, with exhibitions 51 and 52: the
     * one shown at first and the one picked.
     */
    @Test
    public void aQuickLiveIsCheckedFiledUnderItsClassAndExhibitionsAndPushed() throws Exception {
        openLiveCenter();
        phone.step("tap:rl_start_simple_live");
        phone.step("allow");
        assertTrue(shows("春季化工展"));
        phone.step("tap:btn_streaming_action");
        assertEquals("请填写直播标题！", toast());
        phone.step("tap:ll_choose1");
        phone.step("pick:化学");
        phone.step("pick:无机化学");
        phone.step("tap:ll_exhibition");
        phone.step("pick:实验仪器博览会");
        phone.step("back");
        assertTrue(shows("春季化工展/实验仪器博览会"));
        phone.step("type:et_simple_title=化学实验直播课");
        phone.step("tap:btn_streaming_action");
        assertEquals("已存在相同直播标题,请修改直播标题", toast());

        phone.step("type:et_simple_title=周末化学实验");
        phone.step("offline");
        phone.step("tap:btn_streaming_action");
        assertEquals("网络请求异常，请稍后重试", toast());
        // Offline, the create fails with a toast and leaves no dialog open, so the next tap can
        // try again.
        assertNull(Phone.showingDialog());
        phone.step("online");
        phone.step("tap:btn_streaming_action");
        phone.step("wait:2000");
        JsonObject created = live("3009");
        assertEquals("周末化学实验", created.get("Title").getAsString());
        // With no cover chosen, the image is one of eight stock zhibo images on the www domain.
        // The new live gets ID 3009.
        assertTrue(created.get("ImageFile").getAsString().matches("images/zhibo[1-8]\\.jpg"));
        assertEquals("www", created.get("ImageDomain").getAsString());
        assertEquals("1", created.get("ClassID").getAsString());
        assertEquals("12", created.get("SClassID").getAsString());
        assertEquals("51,52", created.get("ExhibitionIDs").getAsString());
        assertEquals("1", created.get("OnPlay").getAsString());
        assertTrue(shows("停止直播"));
    }

    @Test
    public void aQuickLiveWhoseInfoCannotBeReadAsksForItAgainOnlyEveryTwoSeconds() throws Exception {
        openLiveCenter();
        phone.step("tap:rl_start_simple_live");
        phone.step("allow");
        phone.step("type:et_simple_title=周末化学实验");
        phone.step("tap:btn_streaming_action");
        // the live is made, and its info is refused from then on
        phone.step("elsewhere:13800000001=teach123");
        // GetVideoInfo is counted from the moment the session is refused. At one request every 2
        // s, a 4 s wait allows two, and the limit of 3 leaves room for one more at the edge of the
        // window.
        int asked = server.asked.get("GetVideoInfo");
        phone.step("wait:4000");
        assertTrue(server.asked.get("GetVideoInfo") - asked <= 3);
    }

    @Test
    public void aQuickLiveCoverIsUploadedFromTheCameraOrAlbumAndAFailedStartIsShown() throws Exception {
        // The photo folder, fixed once per process, is this test's storage card.
        AppConfig.IMAGE_DIR = new File(Environment.getExternalStorageDirectory(), "classOnline/image").getPath();
        // The photo only needs to start like a PNG file. The camera answer and the album answer
        // both return its path, and each upload lands under upload/ on the server, so two are
        // counted.
        File photo = File.createTempFile("cover", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        openLiveCenter();
        phone.step("tap:rl_start_simple_live");
        phone.step("allow");
        phone.step("tap:ll_cover");
        phone.step("dialog:拍照");
        phone.step("answer:" + photo);
        assertEquals("封面上传成功", toast());
        phone.step("tap:ll_cover");
        phone.step("dialog:从本地上传照片");
        phone.step("answer:" + photo);
        assertEquals(2, server.state.uploads.keySet().stream().filter(path -> path.startsWith("upload/")).count());

        // A refused session makes the create fail, so the count of lives stays at the seed's 8.
        phone.step("elsewhere:13800000001=teach123");
        phone.step("type:et_simple_title=周末化学实验");
        phone.step("tap:btn_streaming_action");
        assertEquals("开启直播失败", toast());
        assertEquals(8, lives().size());
    }

    /** My courses' row opens the start screen so (MyCourseActivity.startLive). */
    private void openStartScreen(String pushUrl) throws Exception {
        // The start screen is opened from whatever activity is on top, with the extras pushURL and
        // id. The 1 ms wait lets the new activity come up before it is checked.
        phone.top().startActivity(new Intent(phone.top(), StartLiveActivity.class).putExtra("pushURL", pushUrl).putExtra("id", "3008"));
        phone.step("wait:1");
        assertEquals("StartLiveActivity", shown());
    }

    /**
     * An empty push URL is refused before any permission is asked. With a URL, the loading
     * animation shows while permissions are asked, and a denial leaves btn_start enabled for
     * another try. Once allowed, the URL reaches LiveActivity2 under the extra push_url.
     */
    @Test
    public void theStartScreenGoesOnToThePushScreenOnceTheLiveHasAPushUrlAndThePermissions() throws Exception {
        phone.launch();
        openStartScreen("");
        phone.step("tap:btn_start");
        assertEquals("注意：推流地址不能为空！！", toast());
        phone.step("back");

        openStartScreen("rtmp://push.live.example/live/c3008");
        phone.step("tap:btn_start");
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.loading_anim).getVisibility());
        phone.step("deny");
        assertEquals("使用直播功能需开启存储，录音，相机相关权限，需要到设置页面手动授权", toast());
        assertTrue(phone.top().findViewById(R.id.btn_start).isEnabled());
        phone.step("tap:btn_start");
        phone.step("allow");
        assertEquals("LiveActivity2", shown());
        assertEquals("rtmp://push.live.example/live/c3008", phone.top().getIntent().getStringExtra("push_url"));
        phone.step("tap:btn_streaming_action");
        assertTrue(shows("停止直播"));
        assertEquals("1", live("3008").get("OnPlay").getAsString());
    }

    /**
     * Starting the push flies the two seeded talks. A talk added with ID 17 flies within 5 s, and
     * a list size of 3 shows that no talk flew twice.
     */
    @Test
    public void theViewersTalksFlyAcrossThePushScreenEachOnce() throws Exception {
        openPushScreen();
        // This host plays an animation to its end at once: what flies is taken as it is added.
        final List<String> flown = new ArrayList<>();
        ((ViewGroup) phone.top().findViewById(R.id.danmaku_view)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Child 1 of each flown view holds the name and remark line; child 0 is not read.
                flown.add(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        phone.step("tap:btn_streaming_action");
        assertEquals(Arrays.asList("李同学：老师好，实验台看得很清楚", "李同学：试剂的浓度是多少？"), flown);

        // The copy of the last talk keeps its author, so only its ID and Remark change.
        JsonObject talk = server.state.talks.get(server.state.talks.size() - 1).deepCopy();
        talk.addProperty("ID", "17");
        talk.addProperty("Remark", "能再演示一次吗");
        server.state.talks.add(talk);
        phone.step("wait:5000");
        assertEquals("李同学：能再演示一次吗", flown.get(2));
        assertEquals(3, flown.size());
    }
}
