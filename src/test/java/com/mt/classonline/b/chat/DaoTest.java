/*
 * Exercises three local stores on a Robolectric app: UserInfoDao for the signed-in user's profile,
 * HistoryDao for recently opened courses, and AccountDao for remembered logins. The "userID"
 * preference set before each test decides whose profile row getUserInfo returns.
 */
package com.mt.classonline.b.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mt.classonline.App;
import com.mt.classonline.activity.user.mode.AcountManage;
import com.mt.classonline.activity.user.mode.CourseUseInfo;
import com.mt.classonline.activity.user.mode.UserSampleInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void signIn() {
        // The last argument of saveUserInfo is the mobile number. The tests expect getUserInfo to
        // find a row only when that number matches this preference.
        App.getPrefs().putString("userID", "13800000002");
    }

    @Test
    public void theSignedInUsersProfileIsSavedFoundAndUpdated() {
        UserInfoDao dao = new UserInfoDao(App.getAppContext());
        dao.saveUserInfo("lixuesheng", "study123", 2, "10002", 2, 0, "2026-12-02", "a.png", "u2", "李同学",
                "2026-12-01", "13800000002");
        // The update takes no password, so the saved "study123" is expected to survive while the
        // nickname and qq take the new values.
        dao.updateUserInfo("lixuesheng", "20002", 1, "b.png", "u3", "小李");
        UserSampleInfo user = dao.getUserInfo();
        assertEquals("study123", user.getPassWord());
        assertEquals("小李", user.getNickName());
        assertEquals("20002", user.getQq());
    }

    @Test
    public void noProfileIsFoundForAnotherUserOrWithoutASignedInUser() {
        new UserInfoDao(App.getAppContext()).saveUserInfo("lixuesheng", "study123", 2, "10002", 2, 0, "", "", "",
                "", "", "13800000002");
        // Switching to another number, and then clearing the preference, must each give null,
        // although the row for the first number is still stored.
        App.getPrefs().putString("userID", "13800000001");
        assertNull(new UserInfoDao(App.getAppContext()).getUserInfo());
        App.getPrefs().clear();
        assertNull(new UserInfoDao(App.getAppContext()).getUserInfo());
    }

    @Test
    public void historyKeepsTheNewestTwentyCoursesAndRemovesOneById() {
        HistoryDao dao = new HistoryDao(App.getAppContext());
        for (int id = 1; id <= 22; id++) {
            dao.addHistory(id, "p" + id, "0", "", "课程" + id, "https://portal.example/course/" + id, "");
            // A one-second clock step per entry gives each course a distinct time, which fixes the
            // newest-first order with 22 first.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        // Of 22 entries, trimming to twenty drops the two oldest, ids 1 and 2, which leaves ids 22
        // down to 3.
        dao.trimHistory();
        List<CourseUseInfo> history = dao.getHistory();
        assertEquals(20, history.size());
        assertEquals("22", history.get(0).getCourseid());
        assertEquals("3", history.get(19).getCourseid());

        dao.removeHistory(22);
        assertEquals("21", dao.getHistory().get(0).getCourseid());
    }

    @Test
    public void savedAccountsComeBackNewestFirst() {
        AccountDao dao = new AccountDao(App.getAppContext());
        // The list is newest first by the third argument: 2000 beats 1000, so the second account
        // is at index 0.
        dao.saveAccount("13800000001", "teach123", 1000L);
        dao.saveAccount("13800000002", "study123", 2000L);
        List<AcountManage> accounts = dao.getAccounts();
        assertEquals("13800000002", accounts.get(0).getUserName());
        assertEquals("teach123", accounts.get(1).getPassWord());
    }
}
