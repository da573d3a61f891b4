/*
 * Drives the account screens on a simulated phone under Robolectric and checks the toasts, the
 * shown activity, the saved preferences and server.state after each step. Every test starts from
 * consented() in setUp, then reaches the SMS login or the settings screen through launch and a run
 * of step strings such as "tap:id", "type:id=value", "sms:id=number", "dialog:label", "js:name"
 * and "offline"/"online". Tests change server.state fields (smsIntervalMillis, smsPerDay,
 * smsValidMillis) partway through to get the rate-limit and expiry replies. password() then reads
 * what the server stored, so an assertion can confirm a change reached the server.
 */
package com.mt.classonline.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mt.classonline.App;
import com.mt.classonline.Phone;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.AccountDao;
import com.mt.classonline.b.chat.UserInfoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Accounts: registering, logging in by SMS code, password, WeChat and QQ, the forgotten and the
 * changed password, and the account's phone, on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every scenario begins after the base class's consented() step.
        consented();
    }

    /**
     * Passes each step to phone.step in the given order. An exception from any step ends the test
     * at that step.
     */
    private void steps(String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
        }
    }

    /**
     * Reads the "PassWord" field of the server-side account whose key is the phone number. Because
     * accounts are keyed by number, a phone change moves the password to a new key.
     */
    private String password(String phoneNumber) {
        return server.state.accounts.get(phoneNumber).get("PassWord").getAsString();
    }

    /** The launch, then the SMS-code login screen from the "My" tab. */
    private void openLogin() throws Exception {
        // The login is reached through the My tab, so the app must be launched before the steps
        // run.
        phone.launch();
        steps("tap:tv_tab_my", "tap:tv_click_login");
    }

    /** The student, who logged in before, is logged in at the launch; then the settings. */
    private void openSettings() throws Exception {
        // The stored userID and the saved user info must be in place before launch for the app to
        // start logged in as the student.
        App.getPrefs().putString("userID", "13800000002");
        // The last argument is the phone number, and "study123" is the password that the
        // change-password test later types as the old one.
        new UserInfoDao(App.getAppContext()).saveUserInfo("lixuesheng", "study123", 2, "10002", 2, 0, "", "", "",
                "李同学", "", "13800000002");
        phone.launch();
        // Ends on the rl_bidninfo screen, where the tests below tap the password and phone-change
        // rows.
        steps("tap:tv_tab_my", "tap:rl_setting", "tap:rl_bidninfo");
    }

    @Test
    public void aNewPhoneRegistersWithTheCodeSentToIt() throws Exception {
        openLogin();
        // The first code request has an empty password, so the empty-field check fires before any
        // code is sent.
        steps("tap:tv_third_login", "tap:tv_regsiter", "type:et_acount=13900000009", "tap:tv_verification_code");
        assertEquals("网络课堂:账号或密码不能为空", toast());
        steps("type:et_passworld=abc123", "tap:tv_verification_code");
        assertEquals("网络课堂:验证码已发送", toast());
        // The countdown label on the code button shows that the send succeeded.
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("重新获取("));
        // A typed code that doesn't match is refused. The sms: step below takes the phone number
        // instead of a literal code.
        steps("type:et_verification_code=12345", "tap:tv_regsiter");
        assertEquals("网络课堂:请输入正确的验证码", toast());
        steps("sms:et_verification_code=13900000009", "tap:tv_regsiter");
        assertEquals("网络课堂:注册成功", toast());
        // A successful registration goes back to LoginActivity, not into the app.
        assertEquals("LoginActivity", shown());
        assertEquals("abc123", password("13900000009"));
    }

    @Test
    public void noCodeIsSentToARegisteredPhoneTooSoonOrPastTheDaysNumber() throws Exception {
        openLogin();
        // 13800000002 already has an account, so no code is sent for it.
        steps("tap:tv_third_login", "tap:tv_regsiter", "type:et_acount=13800000002", "type:et_passworld=abc123",
                "tap:tv_verification_code");
        assertEquals("网络课堂:该账号已存在", toast());
        // Goes back and re-enters the form so that each run of this array asks again for a code
        // for 13900000009.
        String[] sendAgain = {"back", "tap:tv_regsiter", "type:et_acount=13900000009", "type:et_passworld=abc123",
                "tap:tv_verification_code"};
        steps(sendAgain);
        // The first run sends a code and the second comes straight after it, so the interval check
        // refuses it.
        steps(sendAgain);
        assertEquals("网络课堂:验证码发送过于频繁，请稍后再试", toast());
        // With no interval and a daily cap of 1, the next request is over the cap, because the
        // first sendAgain already used the one send.
        server.state.smsIntervalMillis = 0;
        server.state.smsPerDay = 1;
        steps(sendAgain);
        assertEquals("网络课堂:今日验证码发送次数已达上限", toast());
    }

    @Test
    public void aTeacherLogsInByCodeAndTheCallingPageIsToldToReload() throws Exception {
        phone.launch();
        // js:OpenLogin opens the login from the web page. The agreement box is not ticked yet, so
        // the first login tap is refused.
        steps("js:OpenLogin", "type:et_acount=13800000001", "tap:tv_verification",
                "sms:et_verification_code=13800000001", "tap:tv_login_in");
        assertEquals("请先阅读《用户协议/隐私协议》！", toast());
        steps("tap:cb_agree");
        // Captured before the login tap because a successful login finishes this activity and
        // changes the top activity. The captured instance is where the result code is read.
        Activity login = phone.top();
        steps("tap:tv_login_in");
        assertEquals("网络课堂:登录成功", toast());
        // RESULT_OK on the login activity is what the calling page reads to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("MainActivity", shown());
        assertEquals("13800000001", App.getPrefs().getString("userID"));
        assertTrue(App.getPrefs().getBoolean("isTeacher", false));
        assertEquals("张老师", new UserInfoDao(App.getAppContext()).getUserInfo().getNickName());
    }

    @Test
    public void aWrongOrExpiredCodeDoesNotLogInAndAnUnknownPhoneGetsNone() throws Exception {
        phone.launch();
        steps("js:OpenLogin", "type:et_acount=13800000002", "tap:tv_verification", "type:et_verification_code=12345",
                "tap:cb_agree", "tap:tv_login_in");
        assertEquals("网络课堂:请输入正确的验证码", toast());
        // A validity window of zero makes the code just sent count as expired when it is checked.
        server.state.smsValidMillis = 0;
        steps("sms:et_verification_code=13800000002", "tap:tv_login_in");
        assertEquals("网络课堂:验证码已过期，请重新获取", toast());
        // The expired-code reply leaves no user stored.
        assertNull(App.getPrefs().getString("userID"));
        // Widening the window again makes the same code in the field valid, so expiry is judged
        // when the login is checked, not when the code was sent.
        server.state.smsValidMillis = 300000;
        steps("tap:tv_login_in");
        assertEquals("13800000002", App.getPrefs().getString("userID"));
        assertFalse(App.getPrefs().getBoolean("isTeacher", true));
        // A number with no account gets the not-found toast when it asks for a code.
        steps("js:OpenLogin", "type:et_acount=13900000000", "tap:tv_verification");
        assertEquals("网络课堂:该账号不存在", toast());
    }

    @Test
    public void aRememberedAccountPickedFromTheListLogsInWithItsPassword() throws Exception {
        AccountDao accounts = new AccountDao(App.getAppContext());
        // Two remembered accounts. Before any pick, the fields show the 13800000002 entry, the one
        // saved with the larger third argument.
        accounts.saveAccount("13800000001", "teach123", 1000);
        accounts.saveAccount("13800000002", "study123", 2000);
        openLogin();
        steps("tap:tv_third_login");
        assertTrue(phone.texts().toString(), phone.texts().contains("13800000002") && phone.texts().contains("study123"));
        // Picking the other number from the list fills in its remembered password.
        steps("pick:et_acount=13800000001");
        assertTrue(phone.texts().toString(), phone.texts().contains("teach123"));
        steps("tap:cb_agree", "tap:tv_login");
        assertEquals("网络课堂:登录成功", toast());
        assertEquals("13800000001", App.getPrefs().getString("userID"));
        assertTrue(App.getPrefs().getBoolean("isTeacher", false));
        // After the login, the account just used heads the remembered list.
        assertEquals("13800000001", accounts.getAccounts().get(0).getUserName());
    }

    @Test
    public void anUnknownAccountOrAWrongPasswordDoesNotLogIn() throws Exception {
        openLogin();
        // An unknown account is reported before any password check. The wrong password on the next
        // try gets its own toast.
        steps("tap:tv_third_login", "type:et_acount=13900000000", "type:et_passworld=abc123", "tap:cb_agree",
                "tap:tv_login");
        assertEquals("网络课堂:该账号不存在", toast());
        steps("type:et_acount=13800000002", "type:et_passworld=wrong1", "tap:tv_login");
        assertEquals("网络课堂:密码错误", toast());
        assertNull(App.getPrefs().getString("userID"));
    }

    @Test
    public void loginsThatFailForWantOfTheNetworkAreReportedAndCanBeTriedAgain() throws Exception {
        openLogin();
        // The offline login fails with the network toast and leaves no dialog open, so the user
        // can try again.
        steps("tap:tv_third_login", "type:et_acount=13800000002", "type:et_passworld=study123", "tap:cb_agree",
                "offline", "tap:tv_login");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        assertNull(Phone.showingDialog());
        // The WeChat login made offline shows nothing. The repeat made online reaches the bind
        // dialog, so the failed attempt leaves nothing behind.
        steps("tap:ll_wechatlogin", "wechat:wx-li", "online", "tap:ll_wechatlogin", "wechat:wx-li");
        assertTrue(phone.texts().contains("当前账号未绑定，是否立即绑定？（不绑定账号不可用）"));
    }

    @Test
    public void aLoginStartedFromACoursePageReturnsToIt() throws Exception {
        phone.launch();
        // The course page's goLogin call with id 12 asks first, and the dialog button opens
        // LoginActivity.
        steps("js:goSearch", "js:goLogin=12", "dialog:立刻登录");
        assertEquals("LoginActivity", shown());
        steps("type:et_acount=13800000002", "type:et_passworld=study123", "tap:cb_agree", "tap:tv_login");
        assertEquals("WebShowActivity", shown());
        // After the login, the app returns to the page for course 12 and not to MainActivity.
        assertTrue(phone.texts().toString(), phone.texts().contains("<page https://portal.example/course/12>"));
    }

    @Test
    public void aWeChatUserBindsAPhoneOnceAndThenLogsInStraightAway() throws Exception {
        openLogin();
        steps("tap:cb_agree", "tap:ll_wechatlogin", "wechat:wx-li");
        assertTrue(phone.texts().contains("当前账号未绑定，是否立即绑定？（不绑定账号不可用）"));
        // Binding needs a code sent to the typed phone. On success the user is logged in and goes
        // to MainActivity.
        steps("dialog:立刻绑定", "type:et_acount=13800000002", "tap:tv_verification",
                "sms:et_verification_code=13800000002", "tap:tv_next");
        assertEquals("网络课堂:绑定成功", toast());
        assertEquals("MainActivity", shown());
        assertEquals("13800000002", App.getPrefs().getString("userID"));

        // A login opened by the page reloads it.
        App.getPrefs().clear();
        // With the prefs cleared the user is logged out. wx-li is now bound, so the WeChat login
        // opened by the web page goes through with no bind dialog, and the home page reloads.
        steps("tap:tv_tab_home", "link:https://portal.example/course/12", "js:OpenLogin", "tap:cb_agree",
                "tap:ll_wechatlogin", "wechat:wx-li");
        assertEquals("MainActivity", shown());
        assertEquals("13800000002", App.getPrefs().getString("userID"));
        assertTrue(phone.texts().toString(), phone.texts().contains("<page https://portal.example/>"));

        // Another WeChat user can't take a phone already bound.
        server.state.smsIntervalMillis = 0;
        // smsIntervalMillis was set to 0 just above so a second code for 13800000002 can be sent
        // at once. A second WeChat user can't bind that number and stays on BindPhoneActivity.
        steps("js:OpenLogin", "tap:cb_agree", "tap:ll_wechatlogin", "wechat:wx-other", "dialog:立刻绑定",
                "type:et_acount=13800000002", "tap:tv_verification", "sms:et_verification_code=13800000002", "tap:tv_next");
        assertEquals("网络课堂:该手机号已绑定过其他账号", toast());
        assertEquals("BindPhoneActivity", shown());
    }

    @Test
    public void aWeChatUserWithANewPhoneGetsAnAccountAndQqIsNotInstalled() throws Exception {
        openLogin();
        steps("tap:cb_agree", "tap:ll_wechatlogin", "wechat:");
        assertNull(Phone.showingDialog());
        assertEquals("ThirdLoginActivity", shown());
        // The bind with a number that has no account creates one, so the user is logged in as
        // 13900000007.
        steps("wechat:wx-new", "dialog:立刻绑定", "type:et_acount=13900000007", "tap:tv_verification",
                "sms:et_verification_code=13900000007", "tap:tv_next");
        assertEquals("13900000007", App.getPrefs().getString("userID"));
        // The saved local password equals the one the server stored for the new account.
        assertEquals(password("13900000007"), new UserInfoDao(App.getAppContext()).getUserInfo().getPassWord());

        // No QQ client is installed in the test environment, so the QQ login stops at the install
        // toast.
        steps("js:OpenLogin", "tap:tv_third_login", "tap:ll_qqlogin");
        assertEquals("网络课堂:请先下载安装QQ客户端", toast());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        openLogin();
        // The unknown number is refused before any code is needed.
        steps("tap:tv_third_login", "tap:tv_forget_passworld", "type:et_acount=13900000000",
                "type:et_verification_code=123456", "tap:tv_next");
        assertEquals("网络课堂:该账号不存在", toast());
        steps("type:et_acount=13800000002", "tap:tv_verification", "type:et_verification_code=12345", "tap:tv_next");
        assertEquals("网络课堂:请输入正确的验证码", toast());
        // Same expiry check as the login: a window of zero rejects the code, and restoring it lets
        // the same code through on the next tap.
        server.state.smsValidMillis = 0;
        steps("sms:et_verification_code=13800000002", "tap:tv_next");
        assertEquals("网络课堂:验证码已过期，请重新获取", toast());
        server.state.smsValidMillis = 300000;
        // The two new-password fields differ here, so submitting is refused until the confirmation
        // is typed again to match.
        steps("tap:tv_next", "type:et_new_passworld=newpass1", "type:et_passworld=newpass2", "tap:tv_submit");
        assertEquals("网络课堂:两次输入的密码不一致", toast());
        steps("type:et_passworld=newpass1", "tap:tv_submit");
        assertEquals("网络课堂:修改成功", toast());
        // The reset ends on ThirdLoginActivity with the new password stored on the server.
        assertEquals("ThirdLoginActivity", shown());
        assertEquals("newpass1", password("13800000002"));
    }

    @Test
    public void aChangedPasswordNeedsTheOldOneAndLogsOut() throws Exception {
        openSettings();
        // Checks run in this order: the network failure first, then the wrong old password.
        steps("tap:rl_modify_password", "type:et_old_passworld=wrong12", "type:et_new_passworld=study456",
                "type:et_passworld=study456", "offline", "tap:tv_modify");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        steps("online", "tap:tv_modify");
        assertEquals("网络课堂:原密码不正确", toast());
        // The old password typed now equals the new one, which is refused on its own before the
        // real old password is given.
        steps("type:et_old_passworld=study456", "tap:tv_modify");
        assertEquals("网络课堂:新密码不能与原密码相同", toast());
        steps("type:et_old_passworld=study123", "tap:tv_modify");
        assertEquals("网络课堂:修改成功", toast());
        // A successful change logs out, so userID is cleared and the login screen is shown.
        assertEquals("ThirdLoginActivity", shown());
        assertNull(App.getPrefs().getString("userID"));
        assertEquals("study456", password("13800000002"));
    }

    @Test
    public void thePhoneChangesToANewOneByItsCodeGivenTheOldOne() throws Exception {
        openSettings();
        // The old number has only 10 digits, so the format check refuses it before any code is
        // sent.
        steps("tap:tv_change_bind", "type:et_old_acount=1380000000", "type:et_acount=13900000005",
                "tap:tv_verification_code");
        assertEquals("网络课堂:手机号格式不正确", toast());
        // The old number must be the account's own number; another user's valid number is
        // rejected.
        steps("type:et_old_acount=13800000001", "tap:tv_verification_code", "sms:et_verification_code=13900000005",
                "tap:tv_change");
        assertEquals("网络课堂:原手机号码不正确", toast());
        // A new number that already has an account is refused.
        steps("type:et_old_acount=13800000002", "type:et_acount=13800000001", "tap:tv_change");
        assertEquals("网络课堂:该手机号已注册", toast());
        steps("type:et_acount=13900000005", "tap:tv_change");
        assertEquals("网络课堂:手机号修改成功，请重新登录", toast());
        assertEquals("ThirdLoginActivity", shown());
        // The account moves to the new number with its password kept, and the old key is removed.
        assertEquals("study123", password("13900000005"));
        assertFalse(server.state.accounts.containsKey("13800000002"));
    }
}
