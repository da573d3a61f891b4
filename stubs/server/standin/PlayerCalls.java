/*
 * The course player's calls on the stand-in server (see StandInServer): the talks of a course, the
 * play and online counts, completion and attendance, computed from State. A visitor is the device
 * id the player sends; a talk's speaker is the session's account. A session taken over by a login
 * elsewhere gets Success 0, which the player reads as being logged out.
 */
package standin;

import static standin.Calls.now;
import static standin.Calls.success;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

class PlayerCalls {
    /** A visitor counts as online while it was seen playing in this time. */
    static final long ONLINE_MS = 60_000;
    static final int TOP_TALKS = 20;
    static final int TALKS_PAGE = 10;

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

        server.call("ReAttendance", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : state.attendance) {
                if (a.get("CurriculumID").getAsString().equals(r.param("curriculumid"))
                        && a.get("VisitorID").getAsString().equals(r.param("visitorid"))) {
                    rows.add(a);
                }
            }
            return Calls.detail(rows.toArray(new JsonObject[0]));
        });

        server.call("UpdateUserinfo", r -> {
            if (!state.playCourses.containsKey(r.param("curriculumid")) || r.param("trueName").isEmpty()
                    || !r.param("mobilephone").matches("1\\d{10}") || r.param("companyName").isEmpty()) {
                return success(0);
            }
            JsonObject a = new JsonObject();
            a.addProperty("CurriculumID", r.param("curriculumid"));
            a.addProperty("VisitorID", r.param("visitorid"));
            a.addProperty("TrueName", r.param("trueName"));
            a.addProperty("MobilePhone", r.param("mobilephone"));
            a.addProperty("CompanyName", r.param("companyName"));
            a.addProperty("CreateTime", now());
            state.attendance.add(a);
            return success(state.attendance.size());
        });

        // The newest talks after minid, newest first.
        server.call("GetTopTalksList", r -> {
            if (r.takenOver) {
                return success(0);
            }
            long min = Long.parseLong(r.param("minid").isEmpty() ? "0" : r.param("minid"));
            List<JsonObject> rows = new ArrayList<>();
            for (int i = state.talks.size() - 1; i >= 0 && rows.size() < TOP_TALKS; i--) {
                JsonObject t = state.talks.get(i);
                if (t.get("CurriculumID").getAsString().equals(r.param("currid")) && t.get("ID").getAsLong() > min) {
                    rows.add(talk(state, t));
                }
            }
            return Calls.detail(rows.toArray(new JsonObject[0]));
        });

        // A page of the course's talks, newest first.
        server.call("GetTalksList", r -> {
            if (r.takenOver) {
                return success(0);
            }
            int page = Integer.parseInt(r.param("pageindex"));
            List<JsonObject> rows = new ArrayList<>();
            int skip = (page - 1) * TALKS_PAGE;
            for (int i = state.talks.size() - 1; i >= 0 && rows.size() < TALKS_PAGE; i--) {
                JsonObject t = state.talks.get(i);
                if (t.get("CurriculumID").getAsString().equals(r.param("currid")) && skip-- <= 0) {
                    rows.add(talk(state, t));
                }
            }
            return Calls.detail(rows.toArray(new JsonObject[0]));
        });

        server.call("AddTalks", r -> {
            if (r.takenOver) {
                return success(0);
            }
            if (r.user == null) {
                return error(-999999, "未登录");
            }
            if (!state.playCourses.containsKey(r.param("currid"))) {
                return error(-1, "课程不存在");
            }
            if (r.param("remark").trim().isEmpty()) {
                return error(-1, "发言内容不能为空");
            }
            long id = 1;
            for (JsonObject t : state.talks) {
                id = Math.max(id, t.get("ID").getAsLong() + 1);
            }
            JsonObject t = new JsonObject();
            t.addProperty("ID", String.valueOf(id));
            t.addProperty("CurriculumID", r.param("currid"));
            t.addProperty("UserID", r.user.get("MobilePhone").getAsString());
            t.addProperty("Remark", r.param("remark"));
            t.addProperty("CreateTime", now());
            state.talks.add(t);
            return success(id);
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

    /** A talk as the player reads it, with its speaker's names and avatar. */
    private static JsonObject talk(State state, JsonObject t) {
        JsonObject row = t.deepCopy();
        row.addProperty("IsShow", "1");
        JsonObject who = state.account(t.get("UserID").getAsString());
        for (String key : new String[]{"UserName", "NickName", "HeadImg", "HeadImgDomain"}) {
            row.add(key, who.get(key));
        }
        return row;
    }

    private static String error(int code, String msg) {
        JsonObject row = new JsonObject();
        row.addProperty("Error", code);
        row.addProperty("Msg", msg);
        return Calls.detail(row);
    }
}
