/*
 * Keeps the per-user course browsing history in the history table of the user database. addHistory
 * upserts a course stamped with the current time, and trimHistory cuts the table down to the
 * newest 20 entries. removeHistory deletes one course, and getHistory lists the entries newest
 * first. Each method opens the user database through AppDatabaseHelper and releases it in finally,
 * which keeps the reference count balanced.
 */
package com.mt.classonline.b.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.utils.LogUtils;
import com.mt.classonline.App;
import com.mt.classonline.activity.user.mode.CourseUseInfo;
import com.mt.classonline.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户浏览历史dao
 */
public final class HistoryDao extends CursorReader{
    private Context context;

    public HistoryDao(Context context) {
        this.context = context;
    }

    public List<CourseUseInfo> getHistory() {
        App.getPrefs().getString("userID");
        SQLiteDatabase database = AppDatabaseHelper.openUserDatabase(context);
        List<CourseUseInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows need a positive courseId and are returned by creart_time, newest first; on
            // error the message is logged and the rows read so far are returned.
            cursor = database.rawQuery("select courseId,pic,price,remark,title,url,appurl,creart_time from "
                    + "history"+ " where courseId>0" + " order by creart_time desc",new String[]{});
            while (cursor.moveToNext()) {
                CourseUseInfo course = toCourseUseInfo(cursor);
                result.add(course);
            }
        } catch (Exception e) {
            LogUtils.e("getOwnInfo " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            AppDatabaseHelper.closeUserDatabase(database);
        }
        return result;
    }

    private CourseUseInfo toCourseUseInfo(Cursor cursor) {
        CourseUseInfo course = new CourseUseInfo();
        // readInt yields -1 when the column is missing or unreadable, so in that case the id
        // string becomes "-1".
        course.setCourseid(String.valueOf(readInt(cursor, "courseid")));
        course.setPic(readString(cursor, "pic"));
        course.setUrl(readString(cursor, "url"));
        course.setPrice(readString(cursor, "price"));
        course.setRemark(readString(cursor, "remark"));
        course.setTitle(readString(cursor, "title"));
        course.setAppurl(readString(cursor, "appurl"));

        return course;
    }

    /**
     *  增加历史
     */
    public void addHistory(int courseId, String pic,String price,String remark,String title,String url,String appurl) {
        // creart_time is wall-clock milliseconds. courseid is the table's primary key, so adding a
        // course already in history replaces its row and moves it to the top of getHistory's
        // order.
        long time = System.currentTimeMillis();
        SQLiteDatabase database = AppDatabaseHelper.openUserDatabase(context);
        Object[] args = new Object[] { courseId, pic,price,remark,title,url,appurl, time };
        try {
               database.execSQL("insert or replace into "
                       + "history" + "(courseId,pic,price,remark,title,url,appurl,creart_time) values(?,?,?,?,?,?,?,?);", args);
        }catch (Exception ex){
            LogUtils.e(  " history insert " + ex.getMessage());
        }finally {
            AppDatabaseHelper.closeUserDatabase(database);
        }
    }

    /**
     * 限制历史count
     */
    public void trimHistory() {
        SQLiteDatabase database = AppDatabaseHelper.openUserDatabase(context);
        try {
                // The subquery keeps the 20 courses with the latest creart_time and every other
                // row is deleted: with 25 rows the 5 oldest go, and with 20 or fewer nothing
                // changes. addHistory does not trim, so callers must invoke this themselves.
                database.execSQL(" delete from "
                        + "history" + " where courseId not  in (select courseId from history order by creart_time desc LIMIT 20)");
        }catch (SQLException ex){
            LogUtils.e(  " history delete " + ex.getMessage());
        }finally {
            AppDatabaseHelper.closeUserDatabase(database);
        }
    }

    /**
     * 移除历史
     * @param courseId
     */
    public void removeHistory(int courseId) {
        SQLiteDatabase database = AppDatabaseHelper.openUserDatabase(context);
        // Deletes at most one row because courseid is the primary key; an id that is not in
        // history changes nothing.
        Object[] args = new Object[] { courseId};
        try {
            database.execSQL(" delete from "
                    + "history" + " where courseId=?", args);
        }catch (SQLException ex){
            LogUtils.e(  " history delete " + ex.getMessage());
        }finally {
            AppDatabaseHelper.closeUserDatabase(database);
        }
    }
}
