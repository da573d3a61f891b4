/*
 * The stand-in server's state (see StandInServer): seeded from the data file, then changed by the
 * calls. Access holds the lock on this object.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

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

    // Money (see MoneyCalls), seeded from "money": the payment platform's accounts by user name, and
    // per account phone its withdrawal info and its recharges, course orders, incomes and withdrawals.
    public final Map<String, JsonObject> payAccounts = new HashMap<>();
    public final JsonObject money;
    /**
     * The last code the money calls sent by SMS, by phone. The codes come in a fixed sequence, so
     * the same steps get the same codes on the next start and a person can type the one printed.
     */
    public final Map<String, String> moneyCodes = new HashMap<>();
    final Random moneyCodeSequence = new Random(8);

    State(JsonObject seed) {
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            accounts.put(account.get("MobilePhone").getAsString(), account);
        }
        money = seed.getAsJsonObject("money").getAsJsonObject("users");
        for (JsonElement e : seed.getAsJsonObject("money").getAsJsonArray("payAccounts")) {
            payAccounts.put(e.getAsJsonObject().get("UserName").getAsString(), e.getAsJsonObject());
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
