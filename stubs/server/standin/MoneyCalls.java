/*
 * The stand-in server's money calls (see StandInServer): payment-platform accounts and their binding,
 * balances (an account's RemainBalance), recharge orders, course orders, bills, withdrawal info and
 * withdrawals per user, each list and total computed from the state; and the card-BIN lookup of the
 * bank-card service, from a small table of its own. A payment is made only by the payment service's
 * notice, paid(), which no call makes: here only a test does.
 */
package standin;

import static standin.Calls.now;
import static standin.Calls.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MoneyCalls {
    static final int PAID = 10;
    static final int UNPAID = 20;
    static final int REFUNDING = 7;
    /** Card-number prefixes (BINs) and the code of the bank that issues them. */
    private static final String[][] BINS = {{"622202", "ICBC"}, {"622848", "ABC"}, {"621700", "CCB"},
            {"456351", "BOC"}, {"622588", "CMB"}, {"622260", "COMM"}, {"621799", "PSBC"}};

    static void register(StandInServer server) {
        final State state = server.state;

        // The bound payment account: its id; "0" when none is bound, "-10" when it no longer exists.
        server.memberCall("GetBindUserid", r -> {
            String name = bound(r);
            if (name.isEmpty()) {
                return "0";
            }
            JsonObject pay = state.payAccounts.get(name);
            return pay == null ? "-10" : pay.get("UserId").getAsString();
        });

        // Whether the user has a payment account under the own phone.
        server.memberCall("CheckMTPayAccount", r -> success(state.payAccounts.containsKey(phone(r)) ? 1 : 0));

        server.memberCall("BindPaymentUserinfo", r -> {
            JsonObject pay = state.payAccounts.get(r.param("username"));
            if (pay == null) {
                return success(0, "errmsg", "支付账号不存在");
            }
            if (!pay.get("PassWord").getAsString().equals(r.param("userpassword"))) {
                return success(0, "errmsg", "支付账号密码错误");
            }
            r.user.addProperty("BindPayUserName", r.param("username"));
            return success(1, "errmsg", "绑定成功");
        });

        server.call("SendMobileRegisterCodeForPay", r -> send(state, r.param("mobile")));

        // A new payment account, bound to the user.
        server.memberCall("RegisterPayUserForApp", r -> {
            String phone = r.param("mobilePhone");
            String check = checkCode(state, phone, r.param("mobCode"));
            if (check != null) {
                return check;
            }
            if (state.payAccounts.containsKey(phone)) {
                return "-5";
            }
            JsonObject pay = new JsonObject();
            pay.addProperty("UserName", phone);
            pay.addProperty("PassWord", r.param("password"));
            pay.addProperty("UserId", String.valueOf(9001 + state.payAccounts.size()));
            state.payAccounts.put(phone, pay);
            r.user.addProperty("BindPayUserName", phone);
            return success(1);
        });

        server.memberCall("SetPayPwdByCode", r -> {
            String phone = r.param("mobilePhone");
            String check = checkCode(state, phone, r.param("mobCode"));
            if (check != null) {
                return check;
            }
            JsonObject pay = state.payAccounts.get(phone);
            if (pay == null) {
                return "-5";
            }
            pay.addProperty("PassWord", r.param("xinpwd"));
            return success(1);
        });

        // -3: that account is not the bound one; -2: it no longer exists; -1: wrong password.
        server.memberCall("RemoveBound", r -> {
            String name = r.param("username");
            if (name.isEmpty() || !name.equals(bound(r))) {
                return "-3";
            }
            JsonObject pay = state.payAccounts.get(name);
            if (pay == null) {
                return "-2";
            }
            if (!pay.get("PassWord").getAsString().equals(r.param("userpassword"))) {
                return "-1";
            }
            r.user.addProperty("BindPayUserName", "");
            return "1";
        });

        server.memberCall("GetTeacherInfo", r -> {
            JsonObject info = r.user.deepCopy();
            JsonObject withdraw = user(state, phone(r)).getAsJsonObject("withdrawInfo");
            if (withdraw != null) {
                for (String key : withdraw.keySet()) {
                    info.add(key, withdraw.get(key));
                }
            }
            return Calls.detail(info);
        });

        // The amount that may be withdrawn: the balance, withdrawals being taken from it when asked for.
        server.memberCall("GetLastMoney", r -> r.user.get("RemainBalance").getAsString());

        server.memberCall("AddRechargeOrderForApp", r -> {
            BigDecimal amount = amount(r.param("total_amount"));
            if (amount == null || amount.signum() <= 0 || amount.compareTo(new BigDecimal(10000)) >= 0) {
                return success(0);
            }
            JsonArray recharges = user(state, phone(r)).getAsJsonArray("recharges");
            String number = "R" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (2001 + recharges.size());
            JsonObject order = new JsonObject();
            order.addProperty("Out_trade_no", number);
            order.addProperty("Total_Amount", amount.toPlainString());
            order.addProperty("PayType", r.param("paytype"));
            order.addProperty("Subject", r.param("subject"));
            order.addProperty("Body", r.param("body"));
            order.addProperty("Trade_Status", UNPAID);
            order.addProperty("Createtime", now());
            recharges.add(order);
            String orderStr;
            if ("1".equals(r.param("paytype"))) {
                JsonObject wechat = new JsonObject();
                wechat.addProperty("appid", "wx0000000000000000");
                wechat.addProperty("partnerid", "1000000001");
                wechat.addProperty("prepayid", number);
                wechat.addProperty("noncestr", Integer.toHexString(new Random().nextInt()));
                wechat.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign here is the hex hash code of this object's JSON, made with no key.
                // WeChat Pay signs the sorted parameters with the merchant key (MD5 or
                // HMAC-SHA256), so this sign is not one that WeChat Pay would make.
                wechat.addProperty("sign", Integer.toHexString(wechat.toString().hashCode()).toUpperCase());
                orderStr = wechat.toString();
            } else {
                orderStr = "out_trade_no=" + number + "&total_amount=" + amount.toPlainString() + "&subject=" + r.param("subject");
            }
            return success(1, "OrderStr", orderStr);
        });

        server.memberCall("GetAccount_PayListForApp", r -> {
            List<JsonObject> paid = new ArrayList<>();
            for (JsonElement e : user(state, phone(r)).getAsJsonArray("recharges")) {
                if (e.getAsJsonObject().get("Trade_Status").getAsInt() == PAID) {
                    paid.add(bill(r, e.getAsJsonObject(), "充值", e.getAsJsonObject().get("Total_Amount").getAsString()));
                }
            }
            return page(r, paid);
        });

        // Bills: paid recharges and incomes in, paid course orders and withdrawals out; isIncome 0 in,
        // 1 out, 2 both; begintime and endtime (yyyy-MM-dd) bound the day.
        server.memberCall("GetAccount_MoneyListForApp", r -> {
            JsonObject money = user(state, phone(r));
            List<JsonObject> bills = new ArrayList<>();
            for (JsonElement e : money.getAsJsonArray("recharges")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("Trade_Status").getAsInt() == PAID) {
                    bills.add(bill(r, o, "充值", o.get("Total_Amount").getAsString()));
                }
            }
            for (JsonElement e : money.getAsJsonArray("incomes")) {
                bills.add(bill(r, e.getAsJsonObject(), e.getAsJsonObject().get("Subject").getAsString(),
                        e.getAsJsonObject().get("Total_Amount").getAsString()));
            }
            for (JsonElement e : money.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                int status = o.get("Trade_Status").getAsInt();
                if ((status == PAID || status == REFUNDING) && amount(o.get("Price").getAsString()).signum() > 0) {
                    bills.add(bill(r, o, "购买课程：" + o.get("Title").getAsString(), "-" + o.get("Price").getAsString()));
                }
            }
            for (JsonElement e : money.getAsJsonArray("withdrawals")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.add("Out_trade_no", o.get("WithdrawRecordID"));
                o.add("Createtime", o.get("CreateTime"));
                bills.add(bill(r, o, "提现", "-" + o.get("WithdrawMoney").getAsString()));
            }
            String income = r.param("isIncome");
            String begin = r.param("begintime");
            String end = r.param("endtime");
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject b : bills) {
                int sign = amount(b.get("Total_Amount").getAsString()).signum();
                String day = b.get("Createtime").getAsString().substring(0, 10);
                if ((income.equals("0") && sign < 0) || (income.equals("1") && sign > 0)
                        || (!begin.isEmpty() && day.compareTo(begin) < 0) || (!end.isEmpty() && day.compareTo(end) > 0)
                        || !b.get("Subject").getAsString().contains(r.param("searchkeys"))) {
                    continue;
                }
                shown.add(b);
            }
            return page(r, shown);
        });

        // Course orders; trade_status 0 all, 10 paid, 20 unpaid.
        server.memberCall("GetAccount_InfoManagerListForApp", r -> {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : user(state, phone(r)).getAsJsonArray("orders")) {
                String status = r.param("trade_status");
                if (status.equals("0") || status.equals(e.getAsJsonObject().get("Trade_Status").getAsString())) {
                    orders.add(e.getAsJsonObject());
                }
            }
            return page(r, orders);
        });

        // Cancels an enrollment before its course starts: a free one at once, a paid one as a refund
        // asked for (the refund waits on the staff).
        server.memberCall("CourseCancel", r -> {
            for (JsonElement e : user(state, phone(r)).getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.get("CourseID").getAsString().equals(r.param("enrollid"))) {
                    continue;
                }
                if (!"1".equals(o.get("EnrollIsshow").getAsString())) {
                    return success(0, "Msg", "该报名已取消");
                }
                if (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(o.get("StartTime").getAsString()).before(new Date())) {
                    return success(0, "Msg", "课程已开始，无法取消报名");
                }
                if (o.get("IsToll").getAsInt() == 1) {
                    o.addProperty("EnrollIsshow", "-1");
                } else {
                    o.addProperty("EnrollIsshow", "0");
                    o.addProperty("Trade_Status", REFUNDING);
                    o.addProperty("Refund_Total_free", r.param("applyprice"));
                }
                return success(1);
            }
            return success(0, "Msg", "报名记录不存在");
        });

        server.memberCall("SendWithdrawCode", r -> phone(r).equals(r.param("mobile")) ? send(state, r.param("mobile")) : "-12");

        server.call("BindTeacherAccount", r -> {
            if (r.user == null) {
                return r.takenOver ? StandInServer.TAKEN_OVER : "-7";
            }
            String phone = r.param("mobile");
            if (!phone.equals(phone(r))) {
                return "-6";
            }
            if (checkCode(state, phone, r.param("code")) != null) {
                return "-1";
            }
            if (r.param("bankaccount").isEmpty() || r.param("aliaccount").isEmpty() || r.param("banktruename").isEmpty()) {
                return "0";
            }
            JsonObject info = new JsonObject();
            info.addProperty("TrueName", r.param("banktruename"));
            info.addProperty("BankName", r.param("bankname"));
            info.addProperty("BankAccount", r.param("bankaccount"));
            info.addProperty("AliAccount", r.param("aliaccount"));
            user(state, phone).add("withdrawInfo", info);
            return "1";
        });

        // A withdrawal within the balance, to the bank card (1) or Alipay (2); it is taken from the
        // balance at once and waits on the staff.
        server.memberCall("AddWithdrawRecord", r -> {
            JsonObject money = user(state, phone(r));
            JsonObject info = money.getAsJsonObject("withdrawInfo");
            BigDecimal amount = amount(r.param("withdrawmoney"));
            BigDecimal balance = amount(r.user.get("RemainBalance").getAsString());
            if (info == null) {
                return success(-1, "errmsg", "未绑定提现信息");
            }
            if (amount == null || amount.signum() <= 0) {
                return success(-1, "errmsg", "提现金额不正确");
            }
            if (amount.compareTo(balance) > 0) {
                return success(-1, "errmsg", "提现金额超出可提现额度");
            }
            JsonArray withdrawals = money.getAsJsonArray("withdrawals");
            JsonObject w = info.deepCopy();
            w.addProperty("WithdrawRecordID", "W" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (3001 + withdrawals.size()));
            w.addProperty("WithdrawMoney", amount.toPlainString());
            w.addProperty("WithdrawType", "2".equals(r.param("withdrawtype")) ? 2 : 1);
            w.addProperty("Note", r.param("note"));
            w.addProperty("IsShow", "0");
            w.addProperty("UserID", r.user.get("UserId").getAsString());
            w.addProperty("UserName", r.user.get("UserName").getAsString());
            w.addProperty("CreateTime", now());
            withdrawals.add(w);
            r.user.addProperty("RemainBalance", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
            return success(1);
        });

        server.memberCall("GetWithdrawRecordList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : user(state, phone(r)).getAsJsonArray("withdrawals")) {
                rows.add(e.getAsJsonObject());
            }
            return page(r, rows);
        });

        // The bank-card service's card-BIN lookup (no _method: named by its path, answered unwrapped).
        server.call("validateAndCacheCardInfo.json", r -> {
            String card = r.param("cardNo");
            JsonObject reply = new JsonObject();
            reply.addProperty("key", card);
            reply.addProperty("stat", "ok");
            for (String[] bin : BINS) {
                if (card.matches("\\d{16,19}") && card.startsWith(bin[0])) {
                    reply.addProperty("bank", bin[1]);
                    // Every card whose prefix is in the table is answered as a debit card (DC).
                    // The public card-BIN lookup also answers CC for credit cards.
                    reply.addProperty("cardType", "DC");
                    reply.addProperty("validated", true);
                    return reply.toString();
                }
            }
            // A card that fails gets only validated false. The public lookup also adds a messages
            // list naming the error code.
            reply.addProperty("validated", false);
            return reply.toString();
        });
    }

    /**
     * The payment service's notice that the recharge order numbered outTradeNo is paid: the order
     * is marked paid and its amount added to the balance. Nothing in the stand-in calls it.
     */
    public static void paid(State state, String outTradeNo) {
        synchronized (state) {
            for (String phone : state.money.keySet()) {
                for (JsonElement e : state.money.getAsJsonObject(phone).getAsJsonArray("recharges")) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("Out_trade_no").getAsString().equals(outTradeNo)
                            && order.get("Trade_Status").getAsInt() == UNPAID) {
                        order.addProperty("Trade_Status", PAID);
                        JsonObject account = state.account(phone);
                        account.addProperty("RemainBalance", amount(account.get("RemainBalance").getAsString())
                                .add(amount(order.get("Total_Amount").getAsString())).setScale(2, RoundingMode.HALF_UP).toPlainString());
                    }
                }
            }
        }
    }

    /** The name of the payment account bound to the user, "" for none. */
    private static String bound(StandInServer.Request r) {
        return r.user.has("BindPayUserName") ? r.user.get("BindPayUserName").getAsString() : "";
    }

    private static String phone(StandInServer.Request r) {
        return r.user.get("MobilePhone").getAsString();
    }

    /** The money of the account with this phone, made empty for one that has none yet. */
    static JsonObject user(State state, String phone) {
        JsonObject money = state.money.getAsJsonObject(phone);
        if (money == null) {
            money = new JsonObject();
            for (String list : new String[]{"recharges", "incomes", "orders", "withdrawals"}) {
                money.add(list, new JsonArray());
            }
            state.money.add(phone, money);
        }
        return money;
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A bill row of the user for the entry given. */
    private static JsonObject bill(StandInServer.Request r, JsonObject entry, String subject, String amount) {
        JsonObject row = new JsonObject();
        row.addProperty("UserID", r.user.get("UserId").getAsString());
        row.addProperty("UserName", r.user.get("UserName").getAsString());
        row.addProperty("Out_trade_no", entry.get("Out_trade_no").getAsString());
        row.addProperty("Subject", subject);
        row.addProperty("Total_Amount", amount);
        row.addProperty("Trade_Status", PAID);
        row.addProperty("Createtime", entry.get("Createtime").getAsString());
        return row;
    }

    /** The page pageIndex (from 1) of pageSize rows, newest first. */
    private static String page(StandInServer.Request r, List<JsonObject> rows) {
        rows.sort((a, b) -> time(b).compareTo(time(a)));
        int size = Integer.parseInt(r.param("pageSize"));
        int from = Math.min(rows.size(), (Integer.parseInt(r.param("pageIndex")) - 1) * size);
        return Calls.detail(rows.subList(from, Math.min(rows.size(), from + size)).toArray(new JsonObject[0]));
    }

    private static String time(JsonObject row) {
        return (row.has("Createtime") ? row.get("Createtime") : row.get("CreateTime")).getAsString();
    }

    /** Sends a new code to the phone, as every SMS goes (see AccountCalls.send). */
    private static String send(State state, String phone) {
        return AccountCalls.send(state, phone, null);
    }

    /** null when the code is the one sent to the phone and still good (it is used up); else -1 none sent, -2 wrong or expired. */
    private static String checkCode(State state, String phone, String code) {
        String error = AccountCalls.codeError(state, phone, code, "-1", "-2", "-2");
        if (error == null) {
            state.smsCodes.remove(phone);
        }
        return error;
    }
}
