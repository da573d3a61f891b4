/*
 * The calls the stand-in server answers (see StandInServer), by _method name.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

        // The multipart file upload (field uploadfile): the file is kept, and the reply is its path, its
        // size, and its name and the file domain after a ';', as the uploading screens split it.
        server.call("upload", r -> {
            String body = new String(r.raw, StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("name=\"uploadfile\"; filename=\"([^\"]*)\"\r\n[^\r]*\r\n\r\n").matcher(body);
            if (!m.find()) {
                return null;
            }
            int end = body.lastIndexOf("\r\n--");
            byte[] file = Arrays.copyOfRange(r.raw, m.end(), end);
            String name = m.group(1);
            String path = "upload/" + (state.uploads.size() + 1) + name.substring(Math.max(0, name.lastIndexOf('.')));
            state.uploads.put(path, file);
            return path + "," + file.length + "," + name + ";" + State.FILE_DOMAIN;
        });

        server.memberCall("GetPaymentRemainBalanceForApp", r -> r.user.get("RemainBalance").getAsString());

        PlayerCalls.register(server);
        AccountCalls.register(server);
        MoneyCalls.register(server);
        CourseCalls.register(server);
        WebCalls.register(server);
        LiveCalls.register(server);
        UserCalls.register(server);
    }

    /** The reply of one row: Success, and the more fields given as name and value pairs. */
    static String success(long value, String... more) {
        JsonObject row = new JsonObject();
        row.addProperty("Success", value);
        for (int i = 0; i + 1 < more.length; i += 2) {
            row.addProperty(more[i], more[i + 1]);
        }
        return detail(row);
    }

    /** The time now, as the server writes its times. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A field of a row as text; "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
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
