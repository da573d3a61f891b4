/*
 * Static helpers for the screens, with no state of their own beyond constants. The forced-logout
 * path parses a server reply and, when the session was taken over, wipes cookies, session and
 * preferences before opening the login screen. The rest check phone numbers, passwords and chat
 * IDs, look up bank codes and names in both directions, read screen metrics, detect the chat app's
 * process, share text through the system chooser and offer a date-then-time picker clamped to a
 * range.
 */
package com.mt.classonline.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.ThirdLoginActivity;
import com.mt.classonline.activity.user.mode.CourseUseInfo;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.widget.listener.TimeSelectListener;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Helpers shared by the screens.
 */
public class CommonUtils {
    /** Error code of a reply whose session was taken over by a login on another device. */
    public static final int ERROR_SESSION_TAKEN_OVER = -100;
    private static final String CHAT_PACKAGE = "com.xingxin.abm";
    /**
     * Pairs of bank code and display name, searched linearly in both directions by getBankName and
     * getBankCode.
     */
    private static final String[][] BANKS = {
            {"ICBC", "工商银行"}, {"ABC", "农业银行"}, {"BOC", "中国银行"}, {"CCB", "建设银行"},
            {"COMM", "交通银行"}, {"CMB", "招商银行"}, {"PSBC", "邮储银行"}, {"CEB", "光大银行"},
            {"CIB", "兴业银行"}, {"SPDB", "浦发银行"}, {"CITIC", "中信银行"}, {"CMBC", "民生银行"},
            {"GDB", "广发银行"}, {"SPABANK", "平安银行"}, {"HXBANK", "华夏银行"}};

    /** The prefix of the app's toasts: its name. */
    public static String getAppTitle() {
        return App.getAppContext().getString(R.string.app_name);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives 0.
            return 0;
        }
    }

    /** A version name such as "1.2.0" as the number of its digits, 120; 0 when it has none. */
    public static int toVersionNumber(String version) {
        String digits = version == null ? "" : version.replaceAll("[^0-9]", "");
        // Digits are kept in order and everything else dropped, so "v2.10.3" gives 2103.
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point real = new Point();
        Point shown = new Point();
        display.getRealSize(real);
        display.getSize(shown);
        // The real size includes the system bars while the usable size does not, so 1080x1920 real
        // against 1080x1794 usable reports a bar; either axis counts, for a bar at the side.
        return real.y > shown.y || real.x > shown.x;
    }

    /**
     * When the reply says that the session was taken over by a login on another device, the
     * session is wiped, the login screen opened and the activity closed; then true is returned.
     */
    public static boolean handleForceLogout(String response, Activity activity) {
        try {
            // The reply's first and last characters are stripped before parsing, so
            // [{"Error":-100}] becomes {"Error":-100}; a missing Error reads as 0, and a reply
            // that is too short or not JSON throws and counts as not taken over.
            JSONObject object = new JSONObject(response.substring(1, response.length() - 1));
            if (object.optInt("Error") != ERROR_SESSION_TAKEN_OVER) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        ToastUtil.showToast(getAppTitle() + ":您的账号已在其他设备上登录，被迫下线");
        // Cookies, stored session and preferences are all wiped before the login screen starts, so
        // it opens with no session left.
        CookieStore.cookies.clear();
        new SessionCleaner(App.getAppContext()).clear();
        App.getPrefs().clear();
        activity.startActivity(new Intent(activity, ThirdLoginActivity.class));
        activity.finish();
        return true;
    }

    public static boolean isValidPhoneNumber(String phone) {
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 6 to 16 letters or digits. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    public static String getBankName(String bankCode) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(bankCode)) {
                return bank[1];
            }
        }
        // An unknown code, null included, gives an empty string; getBankCode does the same for an
        // unknown name.
        return "";
    }

    public static String getBankCode(String bankName) {
        for (String[] bank : BANKS) {
            if (bank[1].equals(bankName)) {
                return bank[0];
            }
        }
        return "";
    }

    public static String getDisplayName(UserSampleInfo user) {
        if (!TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        // Nickname first, then user name, then the mobile phone; the user must not be null.
        return TextUtils.isEmpty(user.getUserName()) ? user.getMobilePhone() : user.getUserName();
    }

    /** The text, or "" for null, safe to show. */
    public static String toSafeText(String text) {
        // Surrounding whitespace is trimmed as well.
        return text == null ? "" : text.trim();
    }

    /** Shares the course's title and address through the apps that take text. */
    public static void shareCourse(CourseUseInfo info, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        // The body carries both title and address, joined by one space.
        intent.putExtra(Intent.EXTRA_TEXT, info.getTitle() + " " + info.getUrl());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static String getChatPackageName() {
        return CHAT_PACKAGE;
    }

    public static String getChatAppName() {
        return "聊天客户端";
    }

    public static boolean isValidChatId(String id) {
        // Digits only, at least one.
        return !TextUtils.isEmpty(id) && id.matches("\\d+");
    }

    public static boolean isChatAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A prefix match also counts the chat app's other processes, whose names extend
                // the package name.
                if (process.processName.startsWith(CHAT_PACKAGE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A date, then a time, between min and max; the chosen moment goes to the listener.
     */
    public static void showTimePicker(final Activity activity, final Calendar min, final Calendar max,
                                      final TimeSelectListener listener) {
        // Starts from min so the pickers open at the earliest allowed moment; both dialogs fill
        // this one Calendar.
        final Calendar chosen = (Calendar) min.clone();
        DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                chosen.set(year, month, day);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        chosen.set(Calendar.HOUR_OF_DAY, hour);
                        chosen.set(Calendar.MINUTE, minute);
                        chosen.set(Calendar.SECOND, 0);
                        // The date pickers limit only the day, so the time is clamped here: with
                        // min at 10:30 on the chosen day, picking 09:00 returns 10:30.
                        if (chosen.before(min)) {
                            chosen.setTimeInMillis(min.getTimeInMillis());
                        } else if (chosen.after(max)) {
                            chosen.setTimeInMillis(max.getTimeInMillis());
                        }
                        listener.onTimeSelect(chosen.getTime());
                    }
                }, chosen.get(Calendar.HOUR_OF_DAY), chosen.get(Calendar.MINUTE), true).show();
            }
        }, min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH));
        // The limits are set before show so the day list opens already bounded.
        dateDialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dateDialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dateDialog.show();
    }
}
