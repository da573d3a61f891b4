/*
 * Lists industries from the industry table of the shared default database for selection. Each row
 * becomes a SimpSelectionClass, with ID and Title read as strings. The database is opened through
 * AppDatabaseHelper and closed in finally, so its reference count stays balanced.
 */
package com.mt.classonline.b.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.utils.LogUtils;
import com.mt.classonline.activity.user.mode.SimpSelectionClass;
import com.mt.classonline.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询行业列表Dao
 */
public final class IndustryDao extends CursorReader{
    private Context context;

    public IndustryDao(Context context) {
        this.context = context;
    }

    public List<SimpSelectionClass> getIndustries() {
        SQLiteDatabase database = AppDatabaseHelper.openDefaultDatabase(context);
        List<SimpSelectionClass> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select ID,Title from "
                    + "industry"+ " where ID>0" + " order by Orderby desc,ID desc",new String[]{});
            while (cursor.moveToNext()) {
                SimpSelectionClass industry = toIndustry(cursor);
                result.add(industry);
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

    private SimpSelectionClass toIndustry(Cursor cursor) {
        SimpSelectionClass industry = new SimpSelectionClass();
        industry.setID(readString(cursor, "ID"));
        industry.setTitle(readString(cursor,"Title"));
        return industry;
    }
}
