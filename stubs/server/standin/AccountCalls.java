/*
 * The stand-in server's account calls (see StandInServer): SMS codes, registering, logging in by SMS
 * code, WeChat and QQ identities bound to phones, forgotten and changed passwords, and changing an
 * account's phone. A phone has one code at a time, printed instead of sent; it lasts
 * State.smsValidMillis, is used up by the call it is for, and a phone gets a new one at most once a
 * State.smsIntervalMillis and State.smsPerDay times a day. Each call answers with the codes its
 * screen reads.
 */
package standin;

import static standin.Calls.success;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountCalls {
    private static final Random random = new Random();

    static void register(StandInServer server) {
        final State state = server.state;

        server.call("SendMobileRegisterCode", r -> send(state, r.param("mobile"), false));

        server.call("RegisterForApp", r -> {
            String phone = r.param("mobilePhone");
            if (state.account(phone) != null) {
                return "-5";
            }
            String bad = codeError(state, phone, r.param("mobCode"), "-2", "-1", "-3");
            if (bad != null) {
                return bad;
            }
            if (!r.param("password").matches("[A-Za-z0-9]{6,16}")) {
                return success(0);
            }
            state.smsCodes.remove(phone);
            newAccount(state, phone, r.param("password"));
            return success(1);
        });

        server.call("SendMobileValidLoginCode", r -> send(state, r.param("mobile"), true));

        server.call("CheckAppValidLogin", r -> {
            String phone = r.param("mobilePhone");
            String bad = codeError(state, phone, r.param("mobCode"), "-2", "-1", "-4");
            if (bad != null) {
                return bad;
            }
            JsonObject account = state.account(phone);
            if (account == null) {
                return "{\"Error\":-2,\"Msg\":\"该账号不存在\"}";
            }
            state.smsCodes.remove(phone);
            StandInServer.login(state, r, account);
            return Calls.detail(account);
        });

        server.call("SendFindPwdCode", r -> send(state, r.param("mobile"), true));

        server.call("CheckMoblieCode", r -> {
            if (state.account(r.param("mobile")) == null) {
                return "1";
            }
            String bad = codeError(state, r.param("mobile"), r.param("inputcode"), "-12", "-1", "-4");
            return bad != null ? bad : "0";
        });

        server.call("SetPwdByCode", r -> {
            String phone = r.param("mobilePhone");
            JsonObject account = state.account(phone);
            if (account == null) {
                return "-5";
            }
            String bad = codeError(state, phone, r.param("mobCode"), "-3", "-2", "-1");
            if (bad != null) {
                return bad;
            }
            if (!r.param("xinpwd").matches("[A-Za-z0-9]{6,16}")) {
                return "{\"Error\":-1,\"Msg\":\"密码格式不正确\"}";
            }
            state.smsCodes.remove(phone);
            account.addProperty("PassWord", r.param("xinpwd"));
            return success(1);
        });

        server.call("UpdatePwdByOldPwd", r -> {
            if (r.user == null) {
                return r.takenOver ? StandInServer.TAKEN_OVER : "{\"Error\":-2,\"Msg\":\"未登录\"}";
            }
            if (!r.user.get("PassWord").getAsString().equals(r.param("oldPassword"))) {
                return "0";
            }
            if (!r.param("newPassword").matches("[A-Za-z0-9]{6,16}")) {
                return "-1";
            }
            r.user.addProperty("PassWord", r.param("newPassword"));
            return success(1);
        });

        // WeChat (logintype 5) sends the code its app gave; the stand-in has no WeChat to trade it for
        // the user's id, so the code stands for the user. QQ (logintype 4) sends the user's id and token.
        server.call("BindOpenUserForApp", r -> {
            if (r.param("uid").isEmpty()) {
                return "{\"Error\":-1,\"Msg\":\"登录失败\"}";
            }
            String identity = r.param("logintype") + ":" + r.param("uid");
            JsonObject account = state.openUsers.get(identity);
            if (account == null) {
                // The session remembers the identity until a phone is bound to it.
                r.newSession = UUID.randomUUID().toString();
                state.pendingOpen.put(r.newSession, identity);
                return "{\"Error\":-999999,\"Msg\":\"未绑定\"}";
            }
            StandInServer.login(state, r, account);
            return Calls.detail(account);
        });

        server.call("SendThirdLoginCode", r -> send(state, r.param("mobile"), null));

        // Binds the session's identity to the phone's account, or to a new account with a password made
        // here, which the reply gives.
        server.call("RegOpenUserForApp", r -> {
            String identity = r.session == null ? null : state.pendingOpen.get(r.session);
            if (identity == null) {
                return "{\"Error\":-5,\"Msg\":\"登录状态已超时\"}";
            }
            String phone = r.param("mobilePhone");
            String bad = codeError(state, phone, r.param("mobCode"), "{\"Error\":-2}", "{\"Error\":-1}", "{\"Error\":-4}");
            if (bad != null) {
                return bad;
            }
            JsonObject account = state.account(phone);
            String type = identity.substring(0, identity.indexOf(':') + 1);
            for (Map.Entry<String, JsonObject> bound : state.openUsers.entrySet()) {
                if (bound.getValue() == account && bound.getKey().startsWith(type)) {
                    return "{\"Error\":-7,\"Msg\":\"该手机号已绑定过其他账号\"}";
                }
            }
            state.smsCodes.remove(phone);
            state.pendingOpen.remove(r.session);
            JsonObject reply = new JsonObject();
            if (account == null) {
                String password = String.format("%06d", random.nextInt(1000000));
                account = newAccount(state, phone, password);
                reply.addProperty("Succ", 0);
                reply.addProperty("PassWord", password);
            } else {
                reply = JsonParser.parseString(Calls.detail(account)).getAsJsonObject();
                reply.addProperty("Succ", 1);
            }
            state.openUsers.put(identity, account);
            StandInServer.login(state, r, account);
            return reply.toString();
        });

        // The code goes to the new phone.
        server.call("SendChargeMobileCode", r -> send(state, r.param("mobile"), false));

        server.call("bindMobile", r -> {
            if (r.user == null) {
                return r.takenOver ? StandInServer.TAKEN_OVER : "-7";
            }
            String old = r.param("oldmobile");
            String phone = r.param("newmobile");
            if (!r.user.get("MobilePhone").getAsString().equals(old)) {
                return "-6";
            }
            if (state.account(phone) != null) {
                return "-5";
            }
            String bad = codeError(state, phone, r.param("code"), "-2", "-1", "-3");
            if (bad != null) {
                return bad;
            }
            state.smsCodes.remove(phone);
            state.accounts.remove(old);
            state.latestSession.remove(old);
            r.user.addProperty("MobilePhone", phone);
            state.accounts.put(phone, r.user);
            return success(1);
        });
    }

    /**
     * Sends a new code to the phone: "1"; "-10" for a number that is no phone's, "-12" when
     * registered is given and the phone's account is not so, "-11" within the interval after the
     * last code, "-1" past the day's number.
     */
    static String send(State state, String phone, Boolean registered) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            return "-10";
        }
        if (registered != null && registered != (state.account(phone) != null)) {
            return "-12";
        }
        long now = System.currentTimeMillis();
        List<Long> sent = state.smsSent.computeIfAbsent(phone, p -> new ArrayList<>());
        sent.removeIf(time -> time < now - 24 * 3600 * 1000L);
        if (!sent.isEmpty() && sent.get(sent.size() - 1) > now - state.smsIntervalMillis) {
            return "-11";
        }
        if (sent.size() >= state.smsPerDay) {
            return "-1";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(phone, code);
        sent.add(now);
        System.out.println("SMS " + phone + ": " + code);
        return "1";
    }

    /** Null if the code is the phone's and still good; else the reply for none sent, a wrong one, an expired one. */
    static String codeError(State state, String phone, String code, String none, String wrong, String expired) {
        String sent = state.smsCodes.get(phone);
        if (sent == null) {
            return none;
        }
        if (!sent.equals(code)) {
            return wrong;
        }
        List<Long> times = state.smsSent.get(phone);
        return times.get(times.size() - 1) < System.currentTimeMillis() - state.smsValidMillis ? expired : null;
    }

    private static JsonObject newAccount(State state, String phone, String password) {
        JsonObject account = JsonParser.parseString("{\"UserType\":2,\"IsShow\":0,\"TeacherIsShow\":0,\"Sex\":0,"
                + "\"QQ\":\"\",\"HeadImg\":\"\",\"HeadImgDomain\":\"\",\"NickName\":\"\",\"LastLandTime\":\"\","
                + "\"PerLandTime\":\"\",\"RemainBalance\":\"0.00\"}").getAsJsonObject();
        String id = String.valueOf(1001 + state.accounts.size());
        account.addProperty("UserId", id);
        account.addProperty("ID", id);
        account.addProperty("UserName", phone);
        account.addProperty("PassWord", password);
        account.addProperty("MobilePhone", phone);
        state.accounts.put(phone, account);
        return account;
    }
}
