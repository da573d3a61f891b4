/*
 * Stand-in for the app's own server, which can't be had: a small HTTP server on this machine that
 * answers the calls the app makes, computed from its state in memory (accounts, sessions, SMS
 * codes, version, money), seeded from stubs/server/seed.json. A call is named by the query's
 * _method (hosts and paths are ignored); the body is key=value lines; a reply is wrapped in one '"'
 * at each end as the app unwraps it. A login sets the SessionId cookie; a later login of the same account on
 * another device takes the session over. SMS codes are printed, not sent. The multipart file upload,
 * which has no _method, is answered unwrapped, and so are a call to another service named by its
 * path (the card-BIN lookup) and the Baidu VOD and BOS calls (paths /v1/...). A GET of a file it keeps
 * (the uploads, and the pictures seeded from files/ beside seed.json) answers that file by its path.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    /** Error code of a call whose session was taken over by a login elsewhere. */
    static final String TAKEN_OVER = "{\"Error\":-100,\"Msg\":\"您的账号已在其他设备上登录\"}";
    static final String NOT_LOGGED_IN = "{\"Error\":-1,\"Msg\":\"未登录\"}";

    /** One request: its call name, body fields, and the account of its session, if any. */
    public static class Request {
        public String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject user;
        /** The session cookie the request came with, if any. */
        String session;
        boolean takenOver;
        /** The reply goes out as it is, unwrapped (the upload; a bare number, as the server sends one). */
        boolean bare;
        String newSession;
        String contentType;
        byte[] raw;
        HttpExchange exchange;

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    public interface Call {
        /** The reply before wrapping; null answers 404. */
        String handle(Request request) throws Exception;
    }

    public final State state;
    private final HttpServer http;
    private final Map<String, Call> calls = new HashMap<>();
    /** Calls answered only with a live session. */
    private final Map<String, Call> memberCalls = new HashMap<>();
    /** How many requests of each call came, by its name (how often the app asks). */
    public final Map<String, Integer> asked = new ConcurrentHashMap<>();

    public StandInServer(String seedFile) throws IOException {
        state = new State(JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject());
        // The pictures seed.json names are kept as files, by their paths under files/ beside it.
        Path files = Paths.get(seedFile).resolveSibling("files");
        for (Path file : Files.walk(files).filter(Files::isRegularFile).toArray(Path[]::new)) {
            state.uploads.put(files.relativize(file).toString(), Files.readAllBytes(file));
        }
        Calls.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        // One thread a request, as a server has: a request whose body never ends holds up no other.
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void call(String method, Call call) {
        calls.put(method, call);
    }

    void memberCall(String method, Call call) {
        memberCalls.put(method, call);
    }

    private void serve(HttpExchange ex) throws IOException {
        Request r = new Request();
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery(), "&");
        r.method = query.get("_method");
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.raw = readAll(ex.getRequestBody());
        r.exchange = ex;
        if (r.contentType == null || !r.contentType.startsWith("multipart/")) {
            String body = new String(r.raw, StandardCharsets.UTF_8);
            for (String line : body.split("\r\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    r.params.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        }
        r.params.putAll(query);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? null : parse(cookie, ";").get("SessionId");
        r.session = session;
        synchronized (state) {
            // A GET of a file kept (an upload or a seeded picture) answers the file, by its path.
            byte[] file = "GET".equals(ex.getRequestMethod()) ? state.uploads.get(ex.getRequestURI().getPath().substring(1)) : null;
            if (file != null) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length == 0 ? -1 : file.length);
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(file);
                }
                return;
            }
            String phone = session == null ? null : state.sessions.get(session);
            if (phone != null) {
                if (session.equals(state.latestSession.get(phone))) {
                    r.user = state.account(phone);
                } else {
                    r.takenOver = true;
                }
            }
            String reply;
            int code = HttpURLConnection.HTTP_OK;
            try {
                if (r.method == null && r.contentType != null && r.contentType.startsWith("multipart/")) {
                    // The file upload has no _method, and its reply is read as it is, unwrapped.
                    r.method = "upload";
                    r.bare = true;
                } else if (r.method == null && ex.getRequestURI().getPath().startsWith("/v1/")) {
                    // The Baidu VOD and BOS calls of the BCE SDK go by their path; their replies are bare.
                    r.method = "bce";
                    r.bare = true;
                } else if (r.method == null) {
                    // A call to another service (the card-BIN lookup) is named by its path, and read unwrapped.
                    r.method = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
                    r.bare = true;
                }
                asked.merge(r.method, 1, Integer::sum);
                Call member = memberCalls.get(r.method);
                Call call = member != null ? member : calls.get(r.method);
                if (call == null) {
                    reply = null;
                } else if (member != null && r.user == null) {
                    reply = r.takenOver ? TAKEN_OVER : NOT_LOGGED_IN;
                } else {
                    reply = call.handle(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = "{\"Error\":-99,\"Msg\":\"" + e + "\"}";
            }
            if (reply == null) {
                code = HttpURLConnection.HTTP_NOT_FOUND;
                reply = "no call " + r.method;
                System.out.println("stand-in server: no call " + r.method);
            } else if (!r.bare) {
                reply = "\"" + reply + "\"";
            }
            if (r.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", "SessionId=" + r.newSession + "; Path=/");
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length); // -1: no body (0 would be chunked)
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        }
    }

    /** Opens a session for the account; an older session of it is taken over. */
    static void login(State state, Request r, JsonObject account) {
        String phone = account.get("MobilePhone").getAsString();
        String session = UUID.randomUUID().toString();
        state.sessions.put(session, phone);
        state.latestSession.put(phone, session);
        account.addProperty("PerLandTime", account.get("LastLandTime").getAsString());
        account.addProperty("LastLandTime", Calls.now());
        r.newSession = session;
        r.user = account;
    }

    private static Map<String, String> parse(String s, String sep) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null) {
            return map;
        }
        for (String part : s.split(sep)) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(part.substring(0, eq).trim(), URLDecoder.decode(part.substring(eq + 1).trim(), "UTF-8"));
                } catch (Exception e) {
                    map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
