/*
 * The stand-in server's calls for live streaming (see StandInServer): whether a teacher has a live
 * room, a teacher's lives (paged, by id), ending, deleting and creating one, its play state, end
 * time and network warnings, and the live classes and exhibitions a quick live is filed under. A
 * live's state is computed from its times: not started before StartTime, live until it is ended or
 * its EndTime passes, then ended; the recording of a live that was pushed is transcoded for
 * TRANSCODE_MS after the end, and one that never was has no video. The push url is made from the
 * live's push domain and id. A teacher's live course, pushed from My courses, is found by its id
 * too: its times are kept in the courses' form, and its end ends the course.
 */
package standin;

import static standin.Calls.str;
import static standin.Calls.success;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class LiveCalls {
    static final String TIME = "yyyy/MM/dd HH:mm:ss";
    /** How long the recording of an ended live takes to transcode. */
    static final long TRANSCODE_MS = 20_000;
    /** What SetLiveEndAddTime adds to the end time of a live. */
    static final long EXTEND_MS = 30 * 60_000;
    static final String PUSH_DOMAIN = "push.live.example";
    /** AddLive's answer to a title the teacher already has. */
    static final int SAME_TITLE = -2005;

    static void register(StandInServer server) {
        final State state = server.state;

        server.memberCall("IsHavLive", r -> String.valueOf(state.lives.containsKey(phone(r))));

        // The teacher's lives, newest first, by IsShow (999: all), title keys and class, a page at a time.
        server.memberCall("ReCompanyVideoListForApp", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject live : own(state, r)) {
                if (("999".equals(r.param("IsShow")) || r.param("IsShow").equals(str(live, "IsShow")))
                        && str(live, "Title").contains(r.param("Keys"))
                        && (r.param("ClassID").isEmpty() || r.param("ClassID").equals(str(live, "ClassID")))) {
                    found.add(view(live));
                }
            }
            Collections.reverse(found);
            int size = Integer.parseInt(r.param("pageSize"));
            int from = Math.min(found.size(), (Integer.parseInt(r.param("pageIndex")) - 1) * size);
            return Calls.detail(found.subList(from, Math.min(found.size(), from + size)).toArray(new JsonObject[0]));
        });

        server.memberCall("ReCompanyVideoByID", r -> {
            JsonObject live = find(state, r, r.param("ID"));
            return live == null ? Calls.detail() : Calls.detail(view(live));
        });

        // The live as the push screen reads it (a course's fields).
        server.memberCall("GetVideoInfo", r -> {
            JsonObject live = find(state, r, r.params.containsKey("ID") ? r.param("ID") : r.param("id"));
            if (live == null) {
                return Calls.detail();
            }
            JsonObject info = view(live);
            if (live.has("ImageFile")) {
                info.addProperty("Picture", str(live, "ImageFile"));
                info.addProperty("PictureDomain", str(live, "ImageDomain"));
            }
            info.addProperty("StartTime", format(new Date(time(live, "StartTime"))));
            info.addProperty("EndTime", format(new Date(time(live, "EndTime"))));
            return Calls.detail(info);
        });

        server.memberCall("SetLiveEnd", r -> {
            JsonObject live = find(state, r, r.param("id"));
            if (live == null || liveState(live) == 2) {
                return success(0);
            }
            live.addProperty("EndedAt", format(new Date()));
            if (live.has("CurriculumType")) {
                live.addProperty("EndTime", format(live, new Date()));
            }
            return success(1);
        });

        server.memberCall("DelCompanyliveForApp", r -> {
            int deleted = 0;
            for (String id : r.param("NewsIDs").split(",")) {
                JsonObject live = find(state, r, id);
                if (live != null && own(state, r).remove(live)) {
                    deleted++;
                }
            }
            return success(deleted);
        });

        // 1: pushing, 2: paused; an ended live keeps its last state.
        server.memberCall("SetOnPlay", r -> {
            JsonObject live = find(state, r, r.param("id"));
            if (live == null || liveState(live) == 2) {
                return success(0);
            }
            live.addProperty("OnPlay", r.param("onplay"));
            return success(1);
        });

        server.memberCall("SetLiveEndAddTime", r -> {
            JsonObject live = find(state, r, r.param("id"));
            if (live == null || liveState(live) != 1) {
                return success(0);
            }
            live.addProperty("EndTime", format(live, new Date(time(live, "EndTime") + EXTEND_MS)));
            return success(1);
        });

        server.memberCall("SetWarningTimes", r -> {
            JsonObject live = find(state, r, r.param("id"));
            if (live == null) {
                return success(-1);
            }
            int times = live.has("WarningTimes") ? live.get("WarningTimes").getAsInt() + 1 : 1;
            live.addProperty("WarningTimes", times);
            return success(times);
        });

        server.call("ReClassList", r -> Calls.detail(state.liveClasses.toArray(new JsonObject[0])));

        // The exhibitions still open to join.
        server.call("OnlineExhibitionList", r -> {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject e : state.exhibitions) {
                if (time(e, "EndTime") > System.currentTimeMillis()) {
                    open.add(e);
                }
            }
            return Calls.detail(open.toArray(new JsonObject[0]));
        });

        // A quick live: approved at once, its id is the answer; times come as yyyy-MM-dd HH:mm:ss.
        server.memberCall("AddLive", r -> {
            String title = r.param("Title").trim();
            if (title.isEmpty() || !state.lives.containsKey(phone(r))) {
                return success(-1);
            }
            List<JsonObject> mine = own(state, r);
            int id = 0;
            for (List<JsonObject> lives : state.lives.values()) {
                for (JsonObject live : lives) {
                    if (lives == mine && str(live, "Title").equals(title)) {
                        return success(SAME_TITLE);
                    }
                    id = Math.max(id, Integer.parseInt(str(live, "ID")));
                }
            }
            SimpleDateFormat sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JsonObject live = new JsonObject();
            live.addProperty("ID", String.valueOf(id + 1));
            live.addProperty("UserID", r.user.get("UserId").getAsString());
            live.addProperty("Title", title);
            live.addProperty("ImageFile", r.param("Picture"));
            live.addProperty("ImageDomain", r.param("PictureDomain"));
            live.addProperty("Remark", r.param("Remark"));
            live.addProperty("Tags", r.param("Tags"));
            live.addProperty("IsShow", 1);
            live.addProperty("StartTime", format(sent.parse(r.param("StartTime"))));
            live.addProperty("EndTime", format(sent.parse(r.param("EndTime"))));
            live.addProperty("CreateTime", format(new Date()));
            live.addProperty("OnPlay", "0");
            live.addProperty("PushDomain", PUSH_DOMAIN);
            live.addProperty("FeedBackMsg", "");
            for (String key : Arrays.asList("ClassID", "SClassID", "ExhibitionIDs")) {
                if (!r.param(key).isEmpty()) {
                    live.addProperty(key, r.param(key));
                }
            }
            mine.add(live);
            return success(id + 1);
        });
    }

    /** The live as the app reads it: its state, push url and recording computed. */
    static JsonObject view(JsonObject live) {
        JsonObject v = live.deepCopy();
        int liveState = liveState(live);
        v.addProperty("LiveStates", liveState);
        if (live.has("PushDomain")) {
            v.addProperty("PushURL", "rtmp://" + str(live, "PushDomain") + "/live/c" + str(live, "ID"));
        }
        for (String key : Arrays.asList("Address", "ForeignLink", "Status")) {
            v.addProperty(key, str(live, key));
        }
        if (liveState == 2 && !"0".equals(str(live, "OnPlay")) && str(live, "ForeignLink").isEmpty()) {
            long ended = live.has("EndedAt") ? Math.min(time(live, "EndedAt"), time(live, "EndTime")) : time(live, "EndTime");
            v.addProperty("ForeignLink", "mda-c" + str(live, "ID"));
            v.addProperty("Status", System.currentTimeMillis() - ended < TRANSCODE_MS ? "" : "PUBLISHED");
        }
        return v;
    }

    /** 0 not started, 1 live, 2 ended. */
    static int liveState(JsonObject live) {
        long now = System.currentTimeMillis();
        if (live.has("EndedAt") || now >= time(live, "EndTime")) {
            return 2;
        }
        return now >= time(live, "StartTime") ? 1 : 0;
    }

    private static String phone(StandInServer.Request r) {
        return r.user.get("MobilePhone").getAsString();
    }

    private static List<JsonObject> own(State state, StandInServer.Request r) {
        List<JsonObject> lives = state.lives.get(phone(r));
        return lives == null ? new ArrayList<>() : lives;
    }

    private static JsonObject find(State state, StandInServer.Request r, String id) {
        for (JsonObject live : own(state, r)) {
            if (str(live, "ID").equals(id.trim())) {
                return live;
            }
        }
        JsonObject course = CourseCalls.own(state, r, id.trim());
        return course != null && course.get("CurriculumType").getAsInt() == 2 ? course : null;
    }

    /** A live's time, or a live course's (in the courses' form). */
    private static long time(JsonObject o, String key) {
        for (String form : new String[]{TIME, CourseCalls.TIME}) {
            try {
                return new SimpleDateFormat(form).parse(str(o, key)).getTime();
            } catch (ParseException e) {
                // the other form
            }
        }
        throw new IllegalArgumentException(key + " is no time: " + str(o, key));
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    /** A time to keep in the live, or in the live course in the courses' form. */
    private static String format(JsonObject live, Date date) {
        return new SimpleDateFormat(live.has("CurriculumType") ? CourseCalls.TIME : TIME).format(date);
    }
}
