/*
 * The stand-in server's state (see StandInServer): seeded from the data file, then changed by the
 * calls. Access holds the lock on this object.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {
    public final JsonObject version;
    public final Map<String, JsonObject> accounts = new HashMap<>();
    /** Session id to account phone. */
    final Map<String, String> sessions = new HashMap<>();
    /** Account phone to its one live session. */
    public final Map<String, String> latestSession = new HashMap<>();
    /** The domain uploaded files are served from, and the files by path. */
    static final String FILE_DOMAIN = "u0";
    public final Map<String, byte[]> uploads = new HashMap<>();

    // The course player (PlayerCalls), seeded from "playCourses" (and the teachers' "courses"), "videos"
    // and "talks".
    /** Course id to its row: ID, Title, VideoType, PlayURL, IsOpen, RoomManagerName and its counts. */
    public final Map<String, JsonObject> playCourses = new LinkedHashMap<>();
    /** Video address to its length in ms, as the video host serves it. */
    public final Map<String, Integer> videos = new LinkedHashMap<>();
    /** The talks of every course, oldest first; a talk's UserID is its speaker's phone. */
    public final List<JsonObject> talks = new ArrayList<>();
    /** Course id to visitor id to the time the visitor was last seen playing it. */
    public final Map<String, Map<String, Long>> watching = new HashMap<>();
    /** Course id to the visitors who played it to the end. */
    public final Map<String, Set<String>> completedPlays = new HashMap<>();
    /** Account phone to the courses it finished learning. */
    public final Map<String, Set<String>> learned = new HashMap<>();
    /** Sign-ins: CurriculumID, VisitorID, TrueName, MobilePhone, CompanyName, CreateTime. */
    public final List<JsonObject> attendance = new ArrayList<>();
    // Accounts: the last SMS code sent to each phone and when it was sent, the times of a phone's sends,
    // and how long a code lasts, how soon a phone may get another and how many it may get in a day;
    // the accounts bound to WeChat and QQ identities ("logintype:uid"), and the identity a session
    // waits to bind to a phone.
    public final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, List<Long>> smsSent = new HashMap<>();
    public long smsValidMillis;
    public long smsIntervalMillis;
    public int smsPerDay;
    public final Map<String, JsonObject> openUsers = new HashMap<>();
    final Map<String, String> pendingOpen = new HashMap<>();
    // Money (see MoneyCalls), seeded from "money": the payment platform's accounts by user name, and
    // per account phone its withdrawal info and its recharges, course orders, incomes and withdrawals.
    public final Map<String, JsonObject> payAccounts = new HashMap<>();
    public final JsonObject money;
    // Teachers' courses: the courses of every teacher with their states (IsShow: 1 published, 0 in
    // review, -5 refused, -1 taken down, -2 draft), the classes, content attributes, brands (video
    // collections) and topics they are filed under, the video resources registered, the upload
    // tokens handed out (session token to the token, with its account's phone) and the media the
    // VOD and BOS calls apply for and fill (media id to media). A teacher's videos share one space.
    public final List<JsonObject> courses = new ArrayList<>();
    public final List<JsonObject> courseClasses = new ArrayList<>();
    public final List<JsonObject> courseAttributes = new ArrayList<>();
    public final List<JsonObject> brands = new ArrayList<>();
    public final List<JsonObject> topics = new ArrayList<>();
    public final List<JsonObject> resources = new ArrayList<>();
    final Map<String, JsonObject> uploadTokens = new HashMap<>();
    public final Map<String, JsonObject> media = new HashMap<>();
    static final String VOD_BUCKET = "vod-source";
    public long videoSpace = 200L * 1024 * 1024;

    // Live streaming: the lives of each teacher with a live room (by the account's phone), with
    // their review state (IsShow), times, play state (OnPlay), push domain and recording; the live
    // classes with their sub-classes (Children), and the exhibitions a live may join until their end.
    public final Map<String, List<JsonObject>> lives = new HashMap<>();
    public final List<JsonObject> liveClasses = new ArrayList<>();
    public final List<JsonObject> exhibitions = new ArrayList<>();
    // The My page's screens (see UserCalls): the feedback sent, and the course evaluations (CurriculumID,
    // UserID, Rating, Detail, and AppendDetail once added).
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> evaluations = new ArrayList<>();
    // Web pages (WebCalls), seeded from "qrCodes": the login QR codes websites show, by statcode, each
    // with its Status (0 waiting, 2 logged in as its MobilePhone, -2 refused).
    public final Map<String, JsonObject> qrCodes = new LinkedHashMap<>();

    State(JsonObject seed) {
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            accounts.put(account.get("MobilePhone").getAsString(), account);
        }
        for (JsonElement e : seed.getAsJsonArray("playCourses")) {
            playCourses.put(e.getAsJsonObject().get("ID").getAsString(), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("videos").entrySet()) {
            videos.put(e.getKey(), e.getValue().getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("talks")) {
            talks.add(e.getAsJsonObject());
        }
        JsonObject sms = seed.getAsJsonObject("sms");
        smsValidMillis = sms.get("validSeconds").getAsLong() * 1000;
        smsIntervalMillis = sms.get("intervalSeconds").getAsLong() * 1000;
        smsPerDay = sms.get("perDay").getAsInt();
        money = seed.getAsJsonObject("money").getAsJsonObject("users");
        for (JsonElement e : seed.getAsJsonObject("money").getAsJsonArray("payAccounts")) {
            payAccounts.put(e.getAsJsonObject().get("UserName").getAsString(), e.getAsJsonObject());
        }
        load(seed, "courses", courses);
        for (JsonObject c : courses) {
            playCourses.put(c.get("ID").getAsString(), c);
        }
        load(seed, "courseClasses", courseClasses);
        load(seed, "courseAttributes", courseAttributes);
        load(seed, "brands", brands);
        load(seed, "topics", topics);
        JsonObject live = seed.getAsJsonObject("lives");
        for (Map.Entry<String, JsonElement> teacher : live.getAsJsonObject("teachers").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            teacher.getValue().getAsJsonArray().forEach(e -> list.add(e.getAsJsonObject()));
            lives.put(teacher.getKey(), list);
        }
        live.getAsJsonArray("classes").forEach(e -> liveClasses.add(e.getAsJsonObject()));
        live.getAsJsonArray("exhibitions").forEach(e -> exhibitions.add(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("qrCodes")) {
            qrCodes.put(e.getAsJsonObject().get("statcode").getAsString(), e.getAsJsonObject());
        }
    }

    private static void load(JsonObject seed, String key, List<JsonObject> list) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
    }

    JsonObject account(String phone) {
        return accounts.get(phone);
    }

    /** The account whose phone or user name is given. */
    JsonObject find(String name) {
        JsonObject account = accounts.get(name);
        if (account != null) {
            return account;
        }
        for (JsonObject a : accounts.values()) {
            if (a.get("UserName").getAsString().equals(name)) {
                return a;
            }
        }
        return null;
    }
}
