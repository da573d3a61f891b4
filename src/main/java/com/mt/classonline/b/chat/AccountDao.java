/*
 * Reads and writes saved login accounts in the usermanage table of the shared default database.
 * Each public method opens that database through AppDatabaseHelper and closes it in a finally
 * block, so every open is matched by one close and the reference count stays balanced. getAccounts
 * maps each row to an AcountManage with the CursorReader helpers, and saveAccount upserts one row
 * keyed by user name.
 */
package com.mt.classonline.b.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.utils.LogUtils;
import com.mt.classonline.activity.user.mode.AcountManage;
import com.mt.classonline.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询账号列表Dao
 */
public final class AccountDao extends CursorReader {
    private Context context;

    public AccountDao(Context context) {
        this.context = context;
    }

    public List<AcountManage> getAccounts() {
        SQLiteDatabase database = AppDatabaseHelper.openDefaultDatabase(context);
        List<AcountManage> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows with a positive Time are listed, newest first; on any error the message is
            // logged and the rows read so far are returned.
            cursor = database.rawQuery("select UserName,PassWord from "
                    + "usermanage"+ " where Time>0" + " order by Time desc",new String[]{});
            while (cursor.moveToNext()) {
                AcountManage acountManage = toAccount(cursor);
                result.add(acountManage);
            }
        } catch (Exception e) {
            LogUtils.e("list " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            AppDatabaseHelper.closeDefaultDatabase(database);
        }
        return result;
    }

    private AcountManage toAccount(Cursor cursor) {
        AcountManage acountManage = new AcountManage();
        acountManage.setUserName(readString(cursor, "UserName"));
        acountManage.setPassWord(readString(cursor,"PassWord"));
        return acountManage;
    }

    /**
     * 保存帐号信息
     */
    public void saveAccount(String userName, String passWord,long time) {
        SQLiteDatabase database = AppDatabaseHelper.openDefaultDatabase(context);
        String sql = "insert or replace into "
                + "usermanage" + "(UserName,PassWord,Time) values(?,?,?);";
        // All values are bound as strings, but the declared type of Time gives it numeric affinity
        // in SQLite, so a digit string such as "1500" is stored as a number and the Time>0 filter
        // compares numerically. UserName is the primary key, so saving an existing name replaces
        // its password and time.
        Object[] args = new String[] { userName, passWord,String.valueOf(time)};
        try {

            database.execSQL(sql, args);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            AppDatabaseHelper.closeDefaultDatabase(database);
        }
    }
}
