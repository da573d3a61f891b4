/*
 * The stand-in server's calls of the course pages and the QR-code web login (see StandInServer):
 * enrolling in a published course (AddCourse), whose enrollment is the user's course order as
 * MoneyCalls keeps it and a paid one's price goes from the user's balance to the teacher's; and the
 * phone's answer to a login QR code that a website shows (UpdateXxQRCodeReturnData).
 */
package standin;

import static standin.Calls.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

class WebCalls {
    /** Days a course without an end may be watched after enrolling. */
    private static final int ACCESS_DAYS = 365;

    static void register(StandInServer server) {
        final State state = server.state;

        // -1: no such published course; -2: enrolled already; -5: the balance lacks LackMoney.
        server.memberCall("AddCourse", r -> {
            JsonObject course = null;
            for (JsonObject c : state.courses) {
                if (c.get("ID").getAsString().equals(r.param("cid")) && "1".equals(c.get("IsShow").getAsString())) {
                    course = c;
                }
            }
            if (course == null) {
                return error(-1, "课程不存在或已下架");
            }
            String phone = r.user.get("MobilePhone").getAsString();
            JsonArray orders = MoneyCalls.user(state, phone).getAsJsonArray("orders");
            for (JsonElement e : orders) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("CurriculumID").getAsString().equals(r.param("cid")) && "1".equals(o.get("EnrollIsshow").getAsString())) {
                    return error(-2, "您已报名该课程");
                }
            }
            boolean free = "1".equals(course.get("IsToll").getAsString());
            BigDecimal price = free ? BigDecimal.ZERO : new BigDecimal(course.get("Price").getAsString());
            BigDecimal balance = new BigDecimal(r.user.get("RemainBalance").getAsString());
            if (balance.compareTo(price) < 0) {
                JsonObject lack = new JsonObject();
                lack.addProperty("Error", -5);
                lack.addProperty("Msg", "余额不足，请先充值");
                lack.addProperty("LackMoney", price.subtract(balance));
                return lack.toString();
            }
            SimpleDateFormat courseTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat orderTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String start = course.get("StartTime").getAsString();
            String end = course.get("EndTime").getAsString();
            Date now = new Date();
            String number = "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + (orders.size() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("ID", String.valueOf(orders.size() + 1));
            order.addProperty("CourseID", String.valueOf(5001 + orders.size()));
            order.addProperty("CurriculumID", course.get("ID").getAsString());
            for (String key : new String[]{"Title", "Picture", "PictureDomain"}) {
                order.add(key, course.get(key));
            }
            order.addProperty("IsToll", free ? 1 : 2);
            order.addProperty("Price", price.toPlainString());
            order.addProperty("CurrPrice", price.toPlainString());
            order.add("CurriculumType", course.get("CurriculumType"));
            order.addProperty("StartTime", orderTime.format(start.isEmpty() ? now : courseTime.parse(start)));
            order.addProperty("EndTime", end.isEmpty() ? "" : orderTime.format(courseTime.parse(end)));
            order.addProperty("LastDate", end.isEmpty() ? ACCESS_DAYS
                    : Math.max(-1, (courseTime.parse(end).getTime() - now.getTime()) / 86400000L));
            order.addProperty("EnrollIsshow", "1");
            order.addProperty("Trade_Status", MoneyCalls.PAID);
            order.addProperty("CurriculumIsshow", 1);
            order.addProperty("Out_trade_no", number);
            order.addProperty("Createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            orders.add(order);
            if (price.signum() > 0) {
                r.user.addProperty("RemainBalance", balance.subtract(price).setScale(2, RoundingMode.HALF_UP).toPlainString());
                for (JsonObject teacher : state.accounts.values()) {
                    if (teacher.get("UserId").getAsString().equals(course.get("UserID").getAsString())) {
                        JsonObject income = new JsonObject();
                        income.addProperty("Out_trade_no", number);
                        income.addProperty("Subject", "课程收入：" + course.get("Title").getAsString());
                        income.addProperty("Total_Amount", price.toPlainString());
                        income.add("Createtime", order.get("Createtime"));
                        MoneyCalls.user(state, teacher.get("MobilePhone").getAsString()).getAsJsonArray("incomes").add(income);
                        teacher.addProperty("RemainBalance", new BigDecimal(teacher.get("RemainBalance").getAsString())
                                .add(price).setScale(2, RoundingMode.HALF_UP).toPlainString());
                    }
                }
            }
            JsonObject done = new JsonObject();
            done.addProperty("Success", orders.size());
            return done.toString();
        });

        // The phone's answer to a website's login QR code (statcode), once: isshow 2 logs the website in
        // as the account of returndata ("phone|password"), -2 refuses; a code unknown or answered, or a
        // wrong account, fails (Success 0).
        server.call("UpdateXxQRCodeReturnData", r -> {
            JsonObject code = state.qrCodes.get(r.param("statcode"));
            String[] login = r.param("returndata").split("\\|", 2);
            JsonObject account = state.account(login[0]);
            boolean confirmed = "2".equals(r.param("isshow")) && account != null && login.length == 2
                    && account.get("PassWord").getAsString().equals(login[1]);
            if (code == null || !"0".equals(code.get("Status").getAsString())
                    || !confirmed && !"-2".equals(r.param("isshow"))) {
                return success(0);
            }
            code.addProperty("Status", r.param("isshow"));
            if (confirmed) {
                code.addProperty("MobilePhone", login[0]);
            }
            return success(1);
        });
    }

    private static String error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Error", code);
        reply.addProperty("Msg", message);
        return reply.toString();
    }
}
