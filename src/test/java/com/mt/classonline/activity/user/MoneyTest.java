/*
 * Tests the money screens reached from the My tab: binding a payment account, the balance,
 * recharges paid through Alipay or WeChat, withdrawal info and withdrawals, recharge and
 * withdrawal records, bills and orders. Each test seeds server.state (payment accounts, withdrawal
 * info, extra records) before loggedIn, which saves the user locally and launches on the My tab.
 * Later steps and direct changes to server.state then steer the replies. rows() counts the entries
 * of the one list on screen, using shownList. PayTask.payer is a static hook that one test sets
 * and tearDown clears, so a payer can't carry into later tests.
 */
package com.mt.classonline.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;
import com.mt.classonline.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.MoneyCalls;

/**
 * Money: the payment account, balance, recharge, withdrawal info and withdrawals, records, bills
 * and orders, reached from the My page's balance and order rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyTest extends StandInTest {
    private static final String TEACHER = "13800000001";
    private static final String STUDENT = "13800000002";
    private static final String NET_ERROR = "网络课堂:网络请求异常，请稍后重试";

    /**
     * Resets the static payer after every test. With no payer set, the recharge test below sees
     * the payment fail.
     */
    @After
    public void tearDown() {
        PayTask.payer = null;
    }

    /** Launches the app with the user logged in before, on the My page. */
    private void loggedIn(String mobile) throws Exception {
        // Builds the logged-in state from the server's own account, so the local name, password
        // and user type match what the server holds.
        JsonObject account = server.state.accounts.get(mobile);
        // commit() writes synchronously, so the "privacy" flag is stored before launch reads it.
        App.getAppContext().getSharedPreferences("Privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy", true).commit();
        App.getPrefs().putString("userID", mobile);
        new UserInfoDao(App.getAppContext()).saveUserInfo(account.get("UserName").getAsString(),
                account.get("PassWord").getAsString(), account.get("UserType").getAsInt(), "", 0, 0, "", "", "", "", "", mobile);
        phone.launch();
        phone.step("tap:tv_tab_my");
    }

    private JsonObject account(String mobile) {
        return server.state.accounts.get(mobile);
    }

    /**
     * Returns one named array ("recharges", "withdrawals", "incomes", "orders") of the user's
     * records on the server. Adding to it changes what the app loads next.
     */
    private JsonArray money(String mobile, String list) {
        return server.state.money.getAsJsonObject(mobile).getAsJsonArray(list);
    }

    /**
     * Registers a payment account on the server under its name, with its password and a fixed
     * UserId. The app binds it by matching that name and password.
     */
    private void payAccount(String name, String password) {
        JsonObject pay = new JsonObject();
        pay.addProperty("UserName", name);
        pay.addProperty("PassWord", password);
        pay.addProperty("UserId", "9100");
        server.state.payAccounts.put(name, pay);
    }

    /**
     * Gives the user withdrawal info on the server, with the user's own number as the Alipay
     * account. Without it the withdraw button offers binding instead.
     */
    private void withdrawInfo(String mobile) {
        JsonObject info = new JsonObject();
        info.addProperty("TrueName", "张老师");
        info.addProperty("BankName", "工商银行");
        info.addProperty("BankAccount", "6222021234567890123");
        info.addProperty("AliAccount", mobile);
        server.state.money.getAsJsonObject(mobile).add("withdrawInfo", info);
    }

    /** The rows of the list shown (hidden tabs hold lists too). */
    private int rows() {
        return shownList(phone.top().getWindow().getDecorView()).getRecyclerView().getAdapter().getItemCount();
    }

    /**
     * Depth-first search for the first PullLoadMoreRecyclerView that isShown(). The visibility
     * check keeps it from counting a hidden tab's list. Returns null if none is shown, and rows()
     * would then throw.
     */
    private static PullLoadMoreRecyclerView shownList(View v) {
        if (v instanceof PullLoadMoreRecyclerView && v.isShown()) {
            return (PullLoadMoreRecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PullLoadMoreRecyclerView found = shownList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withNoPaymentAccountTheBalanceRowOffersToRegisterOneWithAnSmsCode() throws Exception {
        loggedIn(STUDENT);
        phone.step("tap:rl_balance");
        // A student with no bound payment account gets the rebind dialog from the balance row.
        assertTrue(phone.texts().contains("绑定示例支付账号已失效，是否重新绑定？"));
        phone.step("dialog:是");
        assertEquals("BindUserActivity", shown());
        phone.step("tap:tv_tologin");
        phone.step("type:et_phone=" + STUDENT);
        phone.step("type:et_passworld=pay2024");
        phone.step("tap:tv_verification_code");
        // The code is read from the server right after it is sent, then kept back until the wrong
        // code "000000" has been refused.
        String code = server.state.smsCodes.get(STUDENT);
        phone.step("type:et_rpassworld=pay2024");
        phone.step("type:et_verification_code=" + "000000");
        phone.step("tap:rl_registerbind");
        assertEquals("网络课堂:请输入正确的验证码", toast());
        assertEquals("RegisterBindActivity", shown());
        phone.step("type:et_verification_code=" + code);
        phone.step("tap:rl_registerbind");
        assertEquals("网络课堂:注册成功", toast());
        // Registering binds the new payment account under the student's own number.
        assertEquals(STUDENT, account(STUDENT).get("BindPayUserName").getAsString());
        phone.step("tap:ll_return");
        phone.step("tap:rl_balance");
        assertEquals("BalanceActivity", shown());
        // The student's balance shows 36.00, and a student has no withdraw button.
        assertTrue(phone.texts().contains("36.00"));
        assertFalse(phone.texts().contains("提现"));
    }

    @Test
    public void aPaymentAccountIsBoundWithItsPasswordAndUnboundFromTheSettings() throws Exception {
        payAccount("13900000003", "pay12345");
        loggedIn(STUDENT);
        phone.step("tap:rl_order");
        phone.step("dialog:是");
        phone.step("type:et_acount=13900000003");
        // A wrong password keeps the user on BindUserActivity. The bind goes through only with the
        // password given to payAccount.
        phone.step("type:et_passworld=pay00000");
        phone.step("tap:rl_bind");
        assertEquals("网络课堂:支付账号密码错误", toast());
        assertEquals("BindUserActivity", shown());
        phone.step("type:et_passworld=pay12345");
        phone.step("tap:rl_bind");
        assertEquals("网络课堂:绑定成功", toast());
        phone.step("tap:rl_order");
        assertEquals("OrderActivity", shown());

        phone.step("back");
        phone.step("tap:rl_setting");
        phone.step("tap:rl_bidninfo");
        // Unbinding needs the payment password again and, when it succeeds, clears BindPayUserName
        // to an empty string.
        phone.step("tap:tv_release_bind");
        assertEquals("UnBindUserActivity", shown());
        phone.step("type:et_passworld=pay00000");
        phone.step("tap:rl_unbind");
        assertEquals("网络课堂:支付平台密码错误，请重新输入", toast());
        phone.step("type:et_passworld=pay12345");
        phone.step("tap:rl_unbind");
        assertEquals("网络课堂:解绑云付通成功", toast());
        assertEquals("", account(STUDENT).get("BindPayUserName").getAsString());
    }

    @Test
    public void aForgottenPayPasswordIsSetAgainBySms() throws Exception {
        payAccount("13900000003", "pay12345");
        loggedIn(STUDENT);
        phone.step("tap:rl_balance");
        phone.step("dialog:是");
        phone.step("tap:tv_forget_passworld");
        // 13900000004 has no payment account. It still gets a code, but the change is refused at
        // submit time.
        phone.step("type:et_phone=13900000004");
        phone.step("type:et_passworld=new12345");
        phone.step("type:et_rpassworld=new12345");
        phone.step("tap:tv_verification_code");
        phone.step("type:et_verification_code=" + server.state.smsCodes.get("13900000004"));
        phone.step("tap:rl_modify");
        assertEquals("网络课堂:该账号不存在", toast());
        phone.step("type:et_phone=13900000003");
        phone.step("tap:tv_verification_code");
        phone.step("type:et_verification_code=" + server.state.smsCodes.get("13900000003"));
        phone.step("tap:rl_modify");
        assertEquals("网络课堂:修改成功", toast());
        // After the reset, the flow returns to binding, and the new password works there.
        assertEquals("BindUserActivity", shown());
        phone.step("type:et_acount=13900000003");
        phone.step("type:et_passworld=new12345");
        phone.step("tap:rl_bind");
        assertEquals("网络课堂:绑定成功", toast());
    }

    @Test
    public void theRowsOpenTheirScreenOnAnOwnPaymentAccountAndOfferBindingWhenTheBoundOneIsGone() throws Exception {
        // A payment account named by the user's own number lets the order row open OrderActivity
        // with no dialog.
        payAccount(STUDENT, "pay12345");
        loggedIn(STUDENT);
        phone.step("tap:rl_order");
        assertEquals("OrderActivity", shown());

        phone.step("back");
        // Pointing the binding at a name with no payment account makes the balance row stay on
        // MainActivity and ask to rebind.
        account(STUDENT).addProperty("BindPayUserName", "13900000009");
        phone.step("tap:rl_balance");
        assertEquals("MainActivity", shown());
        assertTrue(phone.texts().contains("绑定示例支付账号已失效，是否重新绑定？"));
    }

    @Test
    public void aTeacherWithoutWithdrawalInfoIsOfferedToBindItAndOneWithNothingLeftIsTold() throws Exception {
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        assertTrue(phone.texts().contains("128.50"));
        phone.step("tap:tv_withdraw");
        assertTrue(phone.texts().contains("当前账号未绑定提现信息，是否去绑定？"));
        phone.step("dialog:立刻绑定");
        assertEquals("BindWithDrawActivity", shown());
        // The bind screen shows the number masked: the first three and last four digits are kept.
        assertTrue(phone.texts().contains("138****0001"));
        phone.step("back");

        withdrawInfo(TEACHER);
        // The balance is changed on the server without a relaunch, and the next withdraw tap reads
        // it and refuses a zero amount.
        account(TEACHER).addProperty("RemainBalance", "0.00");
        phone.step("tap:tv_withdraw");
        assertEquals("网络课堂:暂无可提现额度", toast());
        assertEquals("BalanceActivity", shown());
    }

    @Test
    public void aRechargeChecksTheAmountAndAnAlipayOrderLeftUnpaidChangesNothing() throws Exception {
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_recharge");
        // The first tap opens the recharge screen and the second submits with no amount.
        phone.step("tap:tv_recharge");
        assertEquals("网络课堂:请输入充值金额", toast());
        phone.step("type:et_recharge_price=0");
        phone.step("tap:tv_recharge");
        assertEquals("网络课堂:充值金额不能为0", toast());
        // 20000 is over the 10000 limit, so it is refused as it is typed and cleared from the
        // field.
        phone.step("type:et_recharge_price=20000");
        assertEquals("网络课堂:最大输入金额不要超过一万", toast());
        assertFalse(phone.texts().contains("20000"));
        phone.step("type:et_recharge_price=20");
        phone.step("tap:tv_recharge");
        // With no payer set, the Alipay payment fails, though the order is already made.
        assertEquals("网络课堂:支付失败", toast());
        // Index 12 is the order just made, since the teacher starts with 12 recharge records (see
        // the paging test). The amount is stored as a double, "20.0".
        JsonObject order = money(TEACHER, "recharges").get(12).getAsJsonObject();
        assertEquals("20.0", order.get("Total_Amount").getAsString());
        assertEquals(20, order.get("Trade_Status").getAsInt());
        phone.step("back");
        // The failed order leaves the balance at 128.50.
        assertTrue(phone.texts().contains("128.50"));
    }

    @Test
    public void anAlipayPaymentMadeRaisesTheBalanceAndShowsInTheRecords() throws Exception {
        PayTask.payer = order -> {
            // Takes the order number from the order string: the text after "out_trade_no=" up to
            // the first '&'. This needs out_trade_no to be the first parameter. It marks that
            // order paid on the server, then returns the result the app treats as paid.
            MoneyCalls.paid(server.state, order.substring("out_trade_no=".length(), order.indexOf('&')));
            return "9000";
        };
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_recharge");
        phone.step("type:et_recharge_price=20.5");
        phone.step("tap:tv_recharge");
        assertEquals("网络课堂:支付成功", toast());
        assertEquals("BalanceActivity", shown());
        // 128.50 + 20.5 = 149.00, read back from the server after the payment.
        assertTrue(phone.texts().contains("149.00"));
        phone.step("tap:tv_recharge");
        phone.step("tap:tv_skip");
        assertTrue(phone.texts().contains("+20.5"));
    }

    @Test
    public void aWechatPaymentReachesTheRechargeScreenThroughThePayEntry() throws Exception {
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_recharge");
        // rl_wechat picks WeChat, and the order is stored with PayType "1".
        phone.step("tap:rl_wechat");
        phone.step("type:et_recharge_price=15");
        phone.step("tap:tv_recharge");
        JsonObject order = money(TEACHER, "recharges").get(12).getAsJsonObject();
        assertEquals("1", order.get("PayType").getAsString());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // WXPayEntryActivity is built on its own and given a cancelled response. The wait:0 step
        // lets the posted work run, and the user stays on RechargeActivity.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(cancelled);
        phone.step("wait:0");
        assertEquals("RechargeActivity", shown());

        // The order is marked paid on the server before the OK response, so the balance the app
        // reloads is 128.50 + 15 = 143.50.
        MoneyCalls.paid(server.state, order.get("Out_trade_no").getAsString());
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        phone.step("wait:0");
        assertEquals("BalanceActivity", shown());
        assertTrue(phone.texts().contains("143.50"));
    }

    @Test
    public void rechargeRecordsLoadPageByPageAndNoWithdrawalsShowEmpty() throws Exception {
        withdrawInfo(TEACHER);
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_recharge");
        phone.step("tap:tv_skip");
        // The first page holds 10 records, and scrolling to the end loads the remaining 2 of the
        // 12.
        assertEquals(10, rows());
        phone.step("scroll:rc_view");
        assertEquals(12, rows());
        phone.step("back");
        phone.step("back");
        // withdrawInfo was given, so the withdraw tap opens the withdrawal screen, and tv_skip
        // opens the empty records list.
        phone.step("tap:tv_withdraw");
        phone.step("tap:tv_skip");
        assertEquals("WithDrawRecordActivity", shown());
        assertTrue(phone.texts().contains("暂无数据"));
    }

    @Test
    public void withdrawalInfoIsBoundWithACardTheLookupKnowsAndTheSmsCode() throws Exception {
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_withdraw");
        phone.step("dialog:立刻绑定");
        phone.step("allow");
        phone.step("tap:tv_verification");
        // The unknown card number is reported once the name is typed. The known card then shows
        // its bank name from the lookup.
        phone.step("type:et_bank=1234567890123456");
        phone.step("type:et_name=张老师");
        assertEquals("网络课堂:请填写正确的银行卡号", toast());
        phone.step("type:et_bank=6222021234567890123");
        phone.step("type:et_aliacount=" + TEACHER);
        assertTrue(phone.texts().contains("工商银行"));
        phone.step("tap:tv_bind");
        // The code was sent but not typed in, so binding is refused until the server's code is
        // entered.
        assertEquals("网络课堂:请填写正确的验证码", toast());
        phone.step("type:et_verification_code=" + server.state.smsCodes.get(TEACHER));
        phone.step("tap:tv_bind");
        assertEquals("网络课堂:绑定成功", toast());
        assertEquals("BalanceActivity", shown());
        JsonObject info = server.state.money.getAsJsonObject(TEACHER).getAsJsonObject("withdrawInfo");
        assertEquals("6222021234567890123", info.get("BankAccount").getAsString());
        assertEquals("工商银行", info.get("BankName").getAsString());
    }

    @Test
    public void withdrawalInfoIsChangedFromTheSettingsOnlyWithTheRightCode() throws Exception {
        withdrawInfo(TEACHER);
        loggedIn(TEACHER);
        phone.step("tap:rl_setting");
        phone.step("tap:rl_bidninfo");
        phone.step("tap:tv_modify");
        phone.step("allow");
        assertTrue(phone.texts().contains("修改提现信息"));
        assertTrue(phone.texts().contains("工商银行"));
        phone.step("type:et_aliacount=zhang@mail.example.com");
        phone.step("tap:tv_verification");
        // A one-digit code gets the combined not-sent-or-wrong toast, and the info is not changed.
        phone.step("type:et_verification_code=1");
        phone.step("tap:tv_bind");
        assertEquals("网络课堂:短信发送未发送或验证码不正确", toast());
        phone.step("type:et_verification_code=" + server.state.smsCodes.get(TEACHER));
        phone.step("tap:tv_bind");
        assertEquals("网络课堂:修改成功", toast());
        assertEquals("zhang@mail.example.com",
                server.state.money.getAsJsonObject(TEACHER).getAsJsonObject("withdrawInfo").get("AliAccount").getAsString());
    }

    @Test
    public void aTeacherWithdrawsWithinTheBalanceAndMoreIsRefused() throws Exception {
        withdrawInfo(TEACHER);
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_withdraw");
        phone.step("allow");
        phone.step("type:et_withdraw=200");
        // 200 is over the 128.50 balance and is refused as it is typed, with the maximum in the
        // toast.
        assertEquals("网络课堂:当前最多提现128.5", toast());
        phone.step("type:et_withdraw=50");
        phone.step("tap:rl_alipay");
        phone.step("tap:tv_apply_withdraw");
        assertEquals("网络课堂:提现申请成功，请等待审核", toast());
        // 128.50 - 50 = 78.50. The rl_alipay choice is stored as WithdrawType 2.
        assertTrue(phone.texts().contains("78.50"));
        assertEquals(2, money(TEACHER, "withdrawals").get(0).getAsJsonObject().get("WithdrawType").getAsInt());

        phone.step("tap:tv_withdraw");
        phone.step("type:et_withdraw=70");
        // 70 passes the screen's own check against 78.50. The server balance is then cut to 60, so
        // the server refuses it and the screen stays open.
        account(TEACHER).addProperty("RemainBalance", "60.00");
        phone.step("tap:tv_apply_withdraw");
        assertEquals("网络课堂:提现金额超出可提现额度", toast());
        assertEquals("WithDrawActivity", shown());
    }

    @Test
    public void aWithdrawalCutOffByTheNetworkIsToldAndKeepsNoOtherCardsBank() throws Exception {
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("offline");
        // The withdraw tap loads data first, so going offline shows the network toast.
        phone.step("tap:tv_withdraw");
        assertEquals(NET_ERROR, toast());
        phone.step("online");
        phone.step("tap:tv_withdraw");
        phone.step("dialog:立刻绑定");
        phone.step("allow");
        phone.step("type:et_bank=6222021234567890123");
        phone.step("type:et_name=张老师");
        assertTrue(phone.texts().contains("工商银行"));
        phone.step("offline");
        // The second card's lookup runs offline and fails. The first card's bank name is cleared,
        // not kept for the new number, and binding is refused.
        phone.step("type:et_bank=6228481234567890123");
        phone.step("type:et_aliacount=" + TEACHER);
        phone.step("online");
        assertFalse(phone.texts().contains("工商银行"));
        phone.step("tap:tv_bind");
        assertEquals("网络课堂:请填写正确的银行卡号", toast());

        withdrawInfo(TEACHER);
        phone.step("back");
        phone.step("tap:tv_withdraw");
        // The over-limit amount is corrected before the offline submit, so the network failure is
        // the only reason it fails.
        phone.step("type:et_withdraw=200");
        phone.step("type:et_withdraw=50");
        phone.step("offline");
        phone.step("tap:tv_apply_withdraw");
        assertEquals(NET_ERROR, toast());
        assertEquals("WithDrawActivity", shown());
    }

    /** The list's next page fails offline; online, the list is scrolled back up and down to its end again. */
    private void loadMoreOfflineThenOnline() throws Exception {
        phone.step("offline");
        phone.step("scroll:rc_view");
        phone.step("online");
        // Scrolls back 300 pixels so the next scroll reaches the end again and asks for the page
        // that failed.
        shownList(phone.top().getWindow().getDecorView()).getRecyclerView().scrollBy(0, -300);
        phone.step("scroll:rc_view");
    }

    @Test
    public void recordsCutOffByTheNetworkLoadTheSamePageOnline() throws Exception {
        withdrawInfo(TEACHER);
        // Twelve withdrawals, enough for a second page after the first 10.
        for (int i = 1; i <= 12; i++) {
            JsonObject w = new JsonObject();
            w.addProperty("WithdrawRecordID", "W2026110" + (3000 + i));
            w.addProperty("WithdrawMoney", "1.00");
            w.addProperty("WithdrawType", 1);
            w.addProperty("IsShow", "0");
            w.addProperty("CreateTime", "2026-11-" + (10 + i) + " 10:00:00");
            money(TEACHER, "withdrawals").add(w);
        }
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_recharge");
        phone.step("tap:tv_skip");
        loadMoreOfflineThenOnline();
        // 12 rows after the retry means the failed page was loaded once, neither skipped nor
        // doubled.
        assertEquals(12, rows());
        phone.step("back");
        phone.step("back");
        phone.step("tap:tv_withdraw");
        phone.step("offline");
        phone.step("tap:tv_skip");
        assertEquals(NET_ERROR, toast());
        phone.step("online");
        // The offline first load showed the network toast. A pull to refresh made online loads the
        // first 10 rows.
        phone.step("pull:rc_view");
        assertEquals(10, rows());
        loadMoreOfflineThenOnline();
        assertEquals(12, rows());
    }

    @Test
    public void billsShowByTabAndPeriodAndLoadPageByPage() throws Exception {
        JsonObject today = new JsonObject();
        today.addProperty("Out_trade_no", "S-TODAY");
        today.addProperty("Subject", "课程收入：今日");
        today.addProperty("Total_Amount", "9.00");
        // An income dated now, so it falls inside the recent-week filter, while the seeded records
        // don't.
        today.addProperty("Createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        money(TEACHER, "incomes").add(today);
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_skip");
        assertEquals("BillActivity", shown());
        assertEquals(10, rows());
        phone.step("scroll:rc_view");
        // 17 = the 16 seeded bills plus the one just added. Switching the tab to 支出 shows only the
        // 2 expense bills.
        assertEquals(17, rows());
        phone.step("pick:支出");
        assertEquals(2, rows());
        assertTrue(phone.texts().contains("-30.0"));
        phone.step("pick:收入");
        assertTrue(phone.texts().contains("+9.0"));
        phone.step("tap:drop_down_list_view");
        phone.step("pick:最近一周");
        assertTrue(phone.texts().contains("S-TODAY"));
        assertFalse(phone.texts().contains("R202611011001"));
        // The week filter keeps today's bill, drops the seeded record R202611011001 and leaves
        // fewer than one page.
        assertTrue(rows() < 10);
    }

    @Test
    public void aBillsLoadThatFailsForTheNetworkEndsAndIsMadeAgainOnline() throws Exception {
        loggedIn(TEACHER);
        phone.step("tap:rl_balance");
        phone.step("tap:tv_skip");
        phone.step("offline");
        phone.step("scroll:rc_view");
        assertEquals("网络课堂:网络请求异常，请稍后重试", toast());
        phone.step("online");
        shownList(phone.top().getWindow().getDecorView()).getRecyclerView().scrollBy(0, -300);
        phone.step("scroll:rc_view");
        // After the failed offline load, scrolling to the end again online brings all 16 seeded
        // bills.
        assertEquals(16, rows());

        phone.step("offline");
        // The offline refresh fails. Online, the next scroll and pull reload from the first page,
        // so 10 rows remain.
        phone.step("pull:rc_view");
        phone.step("online");
        phone.step("scroll:rc_view");
        phone.step("pull:rc_view");
        assertEquals(10, rows());
    }

    @Test
    public void aUserWithNoHistoryIsShownEmptyLists() throws Exception {
        payAccount(STUDENT, "pay12345");
        loggedIn(STUDENT);
        phone.step("tap:rl_order");
        // Each empty list shows its own empty text, not a blank list.
        assertTrue(phone.texts().contains("暂无订单"));
        phone.step("back");
        phone.step("tap:rl_balance");
        phone.step("tap:tv_skip");
        assertTrue(phone.texts().contains("暂无账单记录"));
        phone.step("back");
        phone.step("tap:tv_recharge");
        phone.step("tap:tv_skip");
        assertTrue(phone.texts().contains("暂无充值记录"));
    }

    @Test
    public void ordersShowByTabAndOpenTheirCoursePage() throws Exception {
        loggedIn(TEACHER);
        phone.step("tap:rl_order");
        // 4 orders in all, 1 unpaid and 3 paid. A delisted course only shows a toast, while a
        // listed one opens its course page.
        assertEquals(4, rows());
        phone.step("pick:未支付");
        assertEquals(1, rows());
        phone.step("pick:已支付");
        assertEquals(3, rows());
        phone.step("pick:已下架");
        assertEquals("网络课堂:课程已下架", toast());
        phone.step("pick:Java 入门");
        assertEquals("WebShowActivity", shown());
        assertTrue(phone.texts().contains("<page https://portal.example/course/301>"));
    }

    @Test
    public void aFreeEnrollmentIsCancelledAPaidOneAsksForARefundAndNeitherTwice() throws Exception {
        // 30 * 86400000 ms is 2,592,000,000, more than an int can hold, so the long 30L keeps it
        // from overflowing. It sets a start time 30 days ahead.
        String later = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86400000));
        for (int i = 0; i < 2; i++) {
            // Moves the first two orders' start times into the future, so a refund or cancel can
            // be requested for them.
            money(TEACHER, "orders").get(i).getAsJsonObject().addProperty("StartTime", later);
        }
        loggedIn(TEACHER);
        phone.step("tap:rl_order");
        phone.step("pick:已支付");
        phone.step("pick:申请退币");
        assertTrue(phone.texts().contains("是否申请退币？"));
        phone.step("dialog:是");
        assertEquals("网络课堂:申请退币成功，请等待客服处理", toast());
        assertTrue(phone.texts().contains("退币中"));
        // The refund request sets the first order's Trade_Status to 7 on the server and shows it
        // as refunding.
        assertEquals(7, money(TEACHER, "orders").get(0).getAsJsonObject().get("Trade_Status").getAsInt());
        phone.step("pick:取消报名");
        phone.step("dialog:是");
        assertEquals("网络课堂:取消报名成功", toast());
        assertTrue(phone.texts().contains("已取消"));

        phone.step("pick:全部");
        // On the All tab, the refund for the cancelled enrollment is refused, so neither request
        // goes through twice.
        phone.step("pick:申请退币");
        phone.step("dialog:是");
        assertEquals("网络课堂:该报名已取消", toast());
    }
}
