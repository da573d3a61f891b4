/*
 * The stand-in server's calls for teachers' courses (see StandInServer): a teacher's courses by state,
 * taking one down and deleting it, the class, content attribute, brand and topic lists, releasing,
 * reading and changing a course or a video, the upload token and the video resources, and the few
 * Baidu VOD and BOS calls the BCE SDK makes to upload a video (apply for a media id, put the file,
 * process it), each checked against the upload token handed out.
 */
package standin;

import static standin.Calls.str;
import static standin.Calls.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class CourseCalls {
    static final String TIME = "yyyy-MM-dd HH:mm";
    /** The state a published course lists under (IsShow=777), with the live state in OpareteType. */
    private static final int PUBLISHED_TABS = 777;
    /** ObjectType of a course in the works lookup. */
    private static final String COURSE_MODULE = "69";
    /** Form field to course field, as the release and modify forms send them. */
    private static final String[][] TEXTS = {{"Title", "Title"}, {"Picture", "Picture"},
            {"PictureDomain", "PictureDomain"}, {"Remark", "Remark"}, {"Deital", "Detail"}, {"IsToll", "IsToll"},
            {"Price", "Price"}, {"StartTime", "StartTime"}, {"EndTime", "EndTime"}, {"StopTime", "StopTime"},
            {"SClassID", "SClassID"}, {"SSClassID", "SSClassID"}, {"ResourceID", "ResourceID"},
            {"topictype", "TopicType"}, {"videourl", "URL"}, {"sysbrand", "SysBrandID"},
            {"presenter", "Presenter"}, {"brandname", "BrandName"}, {"Tags", "Tags"}};
    private static final String[][] NUMBERS = {{"ClassID", "ClassID"}, {"CurriculumType", "CurriculumType"},
            {"attributeclassid", "AttributeID"}};

    static void register(StandInServer server) {
        final State state = server.state;

        server.memberCall("ReCurriculumList", r -> {
            int isShow = toInt(r.param("IsShow"));
            int liveState = toInt(r.param("OpareteType"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : state.courses) {
                if (owned(c, r) && str(c, "Title").contains(r.param("Keys")) && listed(c, isShow, liveState)) {
                    found.add(c);
                }
            }
            if ("1".equals(r.param("Sort"))) {
                found.sort(Comparator.comparing((JsonObject c) -> str(c, "CreateTime")).reversed());
            }
            return page(found, r);
        });

        // Taking down: only a published course; deleting: only one that is not published.
        server.memberCall("DelCurriculum", r -> {
            JsonObject c = own(state, r, r.param("id"));
            boolean done = c != null && "1".equals(str(c, "IsShow"));
            if (done) {
                c.addProperty("IsShow", "-1");
            }
            return success(done ? 1 : 0);
        });
        server.memberCall("DelDelCurriculum", r -> {
            JsonObject c = own(state, r, r.param("id"));
            boolean done = c != null && !"1".equals(str(c, "IsShow"));
            if (done) {
                state.courses.remove(c);
            }
            return success(done ? 1 : 0);
        });

        server.call("iniCurriculumClassInfo", r -> shown(state.courseClasses));
        server.call("iniCurriculumAttrInfo", r -> shown(state.courseAttributes));
        server.call("ReTopicList", r -> shown(state.topics));

        // The teacher's brands (video collections), each with the number of courses filed under it.
        server.call("ReBrandList", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject b : state.brands) {
                if (r.user != null && str(b, "UserID").equals(str(r.user, "UserId")) && "1".equals(str(b, "IsShow"))) {
                    int n = 0;
                    for (JsonObject c : state.courses) {
                        n += Arrays.asList(str(c, "TopicType").split(",")).contains(str(b, "ID")) ? 1 : 0;
                    }
                    JsonObject row = b.deepCopy();
                    row.addProperty("Counts", String.valueOf(n));
                    mine.add(row);
                }
            }
            return page(mine, r);
        });

        server.call("GetCurriculumInfo", r -> {
            JsonObject c = course(state, r.param("id"));
            return c != null && ("1".equals(str(c, "IsShow")) || owned(c, r)) ? Calls.detail(c) : Calls.detail();
        });

        server.call("ReMTSP_WorksInfoByModuleID", r -> {
            JsonObject c = course(state, r.param("ObjectID"));
            JsonArray works = new JsonArray();
            if (c != null && COURSE_MODULE.equals(r.param("ObjectType")) && c.has("WorksID")) {
                works.add(c.get("WorksID"));
            }
            JsonObject reply = new JsonObject();
            reply.add("Detail", works);
            return reply.toString();
        });

        // A release goes to review; a draft (submittype 1) needs only a title.
        server.memberCall("AddCurriculum", r -> {
            boolean draft = "1".equals(r.param("submittype"));
            if (r.param("Title").isEmpty() || !draft && row(state.courseClasses, r.param("ClassID")) == null) {
                return success(0);
            }
            JsonObject c = newCourse(state, r);
            fill(c, r, draft);
            return success(c.get("ID").getAsInt());
        });

        // A video: a free on-demand course, with its works id.
        server.memberCall("AddVideo", r -> {
            if (r.param("Title").isEmpty()) {
                return success(0);
            }
            JsonObject c = newCourse(state, r);
            c.addProperty("IsToll", "1");
            c.addProperty("Price", "0");
            c.addProperty("CurriculumType", 1);
            c.addProperty("WorksID", String.valueOf(9000 + c.get("ID").getAsInt()));
            fill(c, r, "1".equals(r.param("submittype")));
            return success(c.get("ID").getAsInt());
        });

        // A changed course goes to review again, or to the drafts when saved as one.
        StandInServer.Call modify = r -> {
            JsonObject c = own(state, r, r.param("id"));
            if (c == null || r.param("Title").isEmpty()) {
                return success(0);
            }
            fill(c, r, "1".equals(r.param("submittype")));
            return success(c.get("ID").getAsInt());
        };
        server.memberCall("ModCurriculum", modify);
        server.memberCall("ModNewCurriculum", modify);

        // The upload token: -1 without a login, -2 once the teacher's videos fill the space.
        server.call("GetToken", r -> {
            if (r.user == null) {
                return success(-1);
            }
            long used = 0;
            for (JsonObject m : state.media.values()) {
                used += phone(r).equals(str(m, "owner")) ? m.get("size").getAsLong() : 0;
            }
            if (used >= state.videoSpace) {
                return success(-2);
            }
            JsonObject token = new JsonObject();
            token.addProperty("accessKeyId", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("secretAccessKey", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("sessionToken", UUID.randomUUID().toString());
            JsonObject kept = token.deepCopy();
            kept.addProperty("phone", phone(r));
            state.uploadTokens.put(token.get("sessionToken").getAsString(), kept);
            return token.toString();
        });

        // A video resource: a media of this teacher that was uploaded and processed.
        server.memberCall("AddResource", r -> {
            JsonObject m = state.media.get(r.param("MediaURL"));
            if (m == null || !phone(r).equals(str(m, "owner")) || !"PROCESSING".equals(str(m, "status"))) {
                return success(0);
            }
            int id = 1;
            for (JsonObject c : state.courses) {
                id = Math.max(id, toInt(str(c, "ResourceID")) + 1);
            }
            for (JsonObject res : state.resources) {
                id = Math.max(id, res.get("ID").getAsInt() + 1);
            }
            JsonObject res = new JsonObject();
            res.addProperty("ID", id);
            res.addProperty("MediaURL", r.param("MediaURL"));
            res.addProperty("TypeID", r.param("TypeID"));
            res.addProperty("Size", m.get("size").getAsLong());
            res.addProperty("UserID", str(r.user, "UserId"));
            state.resources.add(res);
            return success(id);
        });

        server.call("bce", r -> bce(state, r));
    }

    /**
     * Baidu VOD and BOS, as far as the BCE SDK calls them for an upload: POST /v1/media?apply gives a
     * media id with the bucket and key for its file, PUT /v1/BUCKET/KEY stores the file (its SHA-256
     * checked), PUT /v1/media/ID?process takes the title and description. Each needs a handed-out
     * session token and its access key; anything else is refused (null).
     */
    private static String bce(State state, StandInServer.Request r) throws Exception {
        String verb = r.exchange.getRequestMethod();
        String path = r.exchange.getRequestURI().getPath();
        String query = r.exchange.getRequestURI().getQuery();
        JsonObject token = state.uploadTokens.get(r.exchange.getRequestHeaders().getFirst("x-bce-security-token"));
        String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
        // Only the access key id at the start of the Authorization header is matched here, and the
        // rest of that header is ignored, whereas Baidu BCE also checks the signature that
        // bce-auth-v1 carries after it against the request.
        if (token == null || auth == null || !auth.startsWith("bce-auth-v1/" + str(token, "accessKeyId") + "/")) {
            return null;
        }
        String owner = str(token, "phone");
        if (verb.equals("POST") && path.equals("/v1/media") && "apply".equals(query)) {
            String id = "mda-" + (state.media.size() + 1);
            JsonObject m = new JsonObject();
            m.addProperty("mediaId", id);
            m.addProperty("sourceBucket", State.VOD_BUCKET);
            m.addProperty("sourceKey", owner + "/" + id);
            JsonObject reply = m.deepCopy();
            m.addProperty("owner", owner);
            m.addProperty("status", "APPLIED");
            m.addProperty("size", 0);
            state.media.put(id, m);
            return reply.toString();
        }
        String bucket = "/v1/" + State.VOD_BUCKET + "/";
        if (verb.equals("PUT") && path.startsWith(bucket)) {
            String sum = r.exchange.getRequestHeaders().getFirst("x-bce-content-sha256");
            for (JsonObject m : state.media.values()) {
                if (path.substring(bucket.length()).equals(str(m, "sourceKey")) && owner.equals(str(m, "owner"))
                        && "APPLIED".equals(str(m, "status")) && (sum == null || sum.equalsIgnoreCase(sha256(r.raw)))) {
                    state.uploads.put(path.substring("/v1/".length()), r.raw);
                    m.addProperty("size", r.raw.length);
                    m.addProperty("status", "UPLOADED");
                    return "";
                }
            }
            return null;
        }
        JsonObject m = path.startsWith("/v1/media/") ? state.media.get(path.substring("/v1/media/".length())) : null;
        if (verb.equals("PUT") && "process".equals(query) && m != null && owner.equals(str(m, "owner"))
                && "UPLOADED".equals(str(m, "status"))) {
            JsonObject body = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String key : new String[]{"title", "description", "sourceExtension"}) {
                m.addProperty(key, str(body, key));
            }
            m.addProperty("status", "PROCESSING");
            JsonObject reply = new JsonObject();
            reply.addProperty("mediaId", str(m, "mediaId"));
            return reply.toString();
        }
        return null;
    }

    /** A published course is in a tab by its live state: 1 to be held, 2 held, 3 being held (0: any). */
    private static boolean listed(JsonObject c, int isShow, int liveState) throws Exception {
        if (isShow != PUBLISHED_TABS) {
            return str(c, "IsShow").equals(String.valueOf(isShow));
        }
        if (!"1".equals(str(c, "IsShow"))) {
            return false;
        }
        if (liveState == 0) {
            return true;
        }
        if (c.get("CurriculumType").getAsInt() != 2) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME);
        Date now = new Date();
        int state = now.before(format.parse(str(c, "StartTime"))) ? 1 : now.after(format.parse(str(c, "EndTime"))) ? 2 : 3;
        return state == liveState;
    }

    private static JsonObject newCourse(State state, StandInServer.Request r) {
        int id = 1;
        for (JsonObject c : state.courses) {
            id = Math.max(id, c.get("ID").getAsInt() + 1);
        }
        JsonObject c = new JsonObject();
        c.addProperty("ID", String.valueOf(id));
        c.addProperty("UserID", str(r.user, "UserId"));
        c.addProperty("UserName", str(r.user, "UserName"));
        c.addProperty("TrueName", str(r.user, "NickName"));
        c.addProperty("CreateTime", new SimpleDateFormat(TIME).format(new Date()));
        c.addProperty("FeedBackMsg", "");
        state.courses.add(c);
        state.playCourses.put(str(c, "ID"), c);
        return c;
    }

    /** Takes the form's fields into the course, which goes to review, or to the drafts. */
    private static void fill(JsonObject c, StandInServer.Request r, boolean draft) {
        for (String[] f : TEXTS) {
            if (r.params.containsKey(f[0])) {
                c.addProperty(f[1], r.param(f[0]));
            }
        }
        for (String[] f : NUMBERS) {
            if (r.params.containsKey(f[0])) {
                c.addProperty(f[1], toInt(r.param(f[0])));
            }
        }
        c.addProperty("OriginalPrice", str(c, "Price"));
        c.addProperty("IsShow", draft ? "-2" : "0");
        c.addProperty("UpdateTime", new SimpleDateFormat(TIME).format(new Date()));
        boolean live = c.has("CurriculumType") && c.get("CurriculumType").getAsInt() == 2;
        c.addProperty("PushURL", live ? "rtmp://push.portal.example/live/" + str(c, "ID") : "");
    }

    private static String page(List<JsonObject> rows, StandInServer.Request r) {
        int size = Math.max(1, toInt(r.param("pageSize")));
        int from = Math.max(0, toInt(r.param("pageIndex")) - 1) * size;
        List<JsonObject> page = rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
        return Calls.detail(page.toArray(new JsonObject[0]));
    }

    private static String shown(List<JsonObject> rows) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : rows) {
            if ("1".equals(str(row, "IsShow"))) {
                shown.add(row);
            }
        }
        return Calls.detail(shown.toArray(new JsonObject[0]));
    }

    private static JsonObject row(List<JsonObject> rows, String id) {
        for (JsonObject row : rows) {
            if (str(row, "ID").equals(id) && "1".equals(str(row, "IsShow"))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject course(State state, String id) {
        for (JsonObject c : state.courses) {
            if (str(c, "ID").equals(id)) {
                return c;
            }
        }
        return null;
    }

    static JsonObject own(State state, StandInServer.Request r, String id) {
        JsonObject c = course(state, id);
        return c != null && owned(c, r) ? c : null;
    }

    private static boolean owned(JsonObject c, StandInServer.Request r) {
        return r.user != null && str(c, "UserID").equals(str(r.user, "UserId"));
    }

    private static String phone(StandInServer.Request r) {
        return str(r.user, "MobilePhone");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
