/*
 * The stand-in server's state (see StandInServer): seeded from the data file, then changed by the
 * calls. Access holds the lock on this object.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    State(JsonObject seed) {
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            accounts.put(account.get("MobilePhone").getAsString(), account);
        }
        JsonObject sms = seed.getAsJsonObject("sms");
        smsValidMillis = sms.get("validSeconds").getAsLong() * 1000;
        smsIntervalMillis = sms.get("intervalSeconds").getAsLong() * 1000;
        smsPerDay = sms.get("perDay").getAsInt();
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
