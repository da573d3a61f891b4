/*
 * The calls the stand-in server answers (see StandInServer), by _method name.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Calls {

    static void register(StandInServer server) {
        final State state = server.state;

        server.call("GetVersion", r -> detail(state.version));

        server.call("IsLogin", r -> r.user == null ? "0" : "1");

        StandInServer.Call login = r -> {
            JsonObject account = state.find(r.param("userName"));
            if (account == null) {
                return "{\"Error\":-2,\"Msg\":\"该账号不存在\"}";
            }
            if (!account.get("PassWord").getAsString().equals(r.param("passWord"))) {
                return "{\"Error\":-1,\"Msg\":\"密码错误\"}";
            }
            StandInServer.login(state, r, account);
            return detail(account);
        };
        server.call("CheckAppLoginNoEncrypt", login);
        server.call("CheckAppLogin", login);

        server.call("LoginOut", r -> {
            if (r.user != null) {
                state.latestSession.remove(r.user.get("MobilePhone").getAsString());
            }
            return "OK";
        });

        server.memberCall("Member_InfoManage", r -> detail(r.user));

        server.memberCall("GetPaymentRemainBalanceForApp", r -> r.user.get("RemainBalance").getAsString());
    }

    static String detail(JsonObject... rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("Detail", array);
        return reply.toString();
    }
}
