/*
 * The stand-in server's calls of the My page's screens (see StandInServer): the profile's changes
 * (a field sent empty stays as it is; an avatar must be a file uploaded here), feedback with an
 * optional uploaded screenshot, course evaluations and their one addition per user and course, and
 * cancelling the account (it and its sessions and bound identities go).
 */
package standin;

import static standin.Calls.now;
import static standin.Calls.success;

import com.google.gson.JsonObject;


class UserCalls {
    /** The profile fields UpdatePersonInfo takes, and the account's fields they set. */
    private static final String[][] PROFILE = {{"NickName", "NickName"}, {"trueName", "TrueName"}, {"sex", "Sex"},
            {"qq", "QQ"}, {"CompanyName", "CompanyName"}, {"posts", "Posts"}, {"headImgDomain", "HeadImgDomain"},
            {"headImg", "HeadImg"}, {"intro", "Intro"}, {"idCard", "IdCard"}, {"teachExperience", "TeachExperience"},
            {"teachResult", "TeachResult"}};

    static void register(StandInServer server) {
        final State state = server.state;

        // "0" tells the profile screen that it is no longer logged in.
        server.call("UpdatePersonInfo", r -> {
            if (r.user == null) {
                return r.takenOver ? StandInServer.TAKEN_OVER : "0";
            }
            if (!r.param("headImg").isEmpty() && !state.uploads.containsKey(r.param("headImg"))) {
                return success(0);
            }
            for (String[] field : PROFILE) {
                String value = r.param(field[0]);
                if (value.isEmpty()) {
                    continue;
                }
                if (field[1].equals("Sex")) {
                    r.user.addProperty("Sex", Integer.parseInt(value));
                } else {
                    r.user.addProperty(field[1], value);
                }
            }
            return success(1);
        });

        // Feedback needs its text; a screenshot named must have been uploaded. No Success is a failure.
        server.memberCall("AddFeedBack", r -> {
            String pic = r.param("pic");
            if (r.param("remark").trim().isEmpty() || !pic.isEmpty() && !state.uploads.containsKey(pic)) {
                JsonObject refused = new JsonObject();
                refused.addProperty("Msg", "反馈失败");
                return Calls.detail(refused);
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("UserID", r.user.get("MobilePhone").getAsString());
            feedback.addProperty("Remark", r.param("remark"));
            feedback.addProperty("Pic", pic);
            feedback.addProperty("PicDomain", r.param("picdomain"));
            feedback.addProperty("CreateTime", now());
            state.feedback.add(feedback);
            return success(1);
        });

        // "0" done, "1" refused: a second evaluation of the same course, or no text.
        server.memberCall("EvaluateCourse", r -> {
            if (r.param("Detail").trim().isEmpty() || evaluation(state, r) != null) {
                return "1";
            }
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("CurriculumID", r.param("id"));
            evaluation.addProperty("UserID", r.user.get("MobilePhone").getAsString());
            evaluation.addProperty("Rating", r.param("rating"));
            evaluation.addProperty("Detail", r.param("Detail"));
            evaluation.addProperty("CreateTime", now());
            state.evaluations.add(evaluation);
            return "0";
        });

        // An addition needs the user's evaluation of the course, and is made once.
        server.memberCall("AppendEvaluateCourse", r -> {
            JsonObject evaluation = evaluation(state, r);
            if (r.param("appendDetail").trim().isEmpty() || evaluation == null || evaluation.has("AppendDetail")) {
                return "1";
            }
            evaluation.addProperty("AppendDetail", r.param("appendDetail"));
            evaluation.addProperty("AppendRating", r.param("rating"));
            return "0";
        });

        server.memberCall("CancelAccount", r -> {
            String phone = r.user.get("MobilePhone").getAsString();
            state.accounts.remove(phone);
            state.latestSession.remove(phone);
            state.sessions.values().removeIf(phone::equals);
            state.openUsers.values().removeIf(account -> account == r.user);
            return success(1);
        });
    }

    /** The user's evaluation of the course named by the request's id, if any. */
    private static JsonObject evaluation(State state, StandInServer.Request r) {
        for (JsonObject evaluation : state.evaluations) {
            if (evaluation.get("CurriculumID").getAsString().equals(r.param("id"))
                    && evaluation.get("UserID").getAsString().equals(r.user.get("MobilePhone").getAsString())) {
                return evaluation;
            }
        }
        return null;
    }
}
