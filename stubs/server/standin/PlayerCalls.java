/*
 * The course player's calls on the stand-in server (see StandInServer): the play and online counts
 * and completion, computed from State. A visitor is the device id the player sends.
 */
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

class PlayerCalls {
    /** A visitor counts as online while it was seen playing in this time. */
    static final long ONLINE_MS = 60_000;

    static void register(StandInServer server) {
        final State state = server.state;

        server.call("AddPlayLog", r -> {
            JsonObject course = seen(state, r);
            return success(count(course, "PlayLogNum"));
        });

        server.call("SetPlayNum", r -> success(count(seen(state, r), "PlayNum")));

        server.call("UpdatePlayTime", r -> {
            JsonObject course = seen(state, r);
            course.addProperty("LastPlayTime", now());
            return success(1);
        });

        server.call("SetOnlineNum", r -> {
            JsonObject course = seen(state, r);
            int online = online(state, r.param("courceid"));
            if (!course.has("MaxOnlineNum") || course.get("MaxOnlineNum").getAsInt() < online) {
                course.addProperty("MaxOnlineNum", online);
            }
            return success(online);
        });

        // A bare number, as the server sends a count.
        server.call("GetOnlineNum", r -> {
            seen(state, r);
            r.bare = true;
            return String.valueOf(online(state, r.param("courceid")));
        });

        server.call("IsCompletePlay", r -> {
            seen(state, r);
            state.completedPlays.computeIfAbsent(r.param("courceid"), k -> new HashSet<>()).add(r.param("visitorid"));
            return success(state.completedPlays.get(r.param("courceid")).size());
        });

        server.call("CompleteLearing", r -> {
            if (r.user == null) {
                return StandInServer.NOT_LOGGED_IN;
            }
            state.learned.computeIfAbsent(r.user.get("MobilePhone").getAsString(), k -> new HashSet<>()).add(r.param("cid"));
            return success(1);
        });

    }

    /** The course of a stats call, its visitor marked as playing it now. */
    private static JsonObject seen(State state, StandInServer.Request r) throws Exception {
        JsonObject course = state.playCourses.get(r.param("courceid"));
        if (course == null) {
            throw new IllegalArgumentException("no course " + r.param("courceid"));
        }
        state.watching.computeIfAbsent(r.param("courceid"), k -> new HashMap<>())
                .put(r.param("visitorid"), System.currentTimeMillis());
        return course;
    }

    private static int online(State state, String courseId) {
        int n = 0;
        for (long at : state.watching.getOrDefault(courseId, new HashMap<>()).values()) {
            if (System.currentTimeMillis() - at < ONLINE_MS) {
                n++;
            }
        }
        return n;
    }

    private static int count(JsonObject course, String key) {
        int n = (course.has(key) ? course.get(key).getAsInt() : 0) + 1;
        course.addProperty(key, n);
        return n;
    }

    private static String success(long n) {
        JsonObject row = new JsonObject();
        row.addProperty("Success", n);
        return Calls.detail(row);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
