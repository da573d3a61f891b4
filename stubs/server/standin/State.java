/*
 * The stand-in server's state (see StandInServer): seeded from the data file, then changed by the
 * calls. Access holds the lock on this object.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
    public final JsonObject version;
    public final Map<String, JsonObject> accounts = new HashMap<>();
    /** Session id to account phone. */
    final Map<String, String> sessions = new HashMap<>();
    /** Account phone to its one live session. */
    final Map<String, String> latestSession = new HashMap<>();
    /** The domain uploaded files are served from, and the files by path. */
    static final String FILE_DOMAIN = "u0";
    public final Map<String, byte[]> uploads = new HashMap<>();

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

    State(JsonObject seed) {
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            accounts.put(account.get("MobilePhone").getAsString(), account);
        }
        load(seed, "courses", courses);
        load(seed, "courseClasses", courseClasses);
        load(seed, "courseAttributes", courseAttributes);
        load(seed, "brands", brands);
        load(seed, "topics", topics);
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
