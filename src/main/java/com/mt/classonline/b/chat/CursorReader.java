/*
 * Gives the DAOs column reads that never throw and never return null: a missing column, a null
 * value or a read error becomes "" for strings and -1 for ints.
 */
package com.mt.classonline.b.chat;

import android.database.Cursor;

/**
 * 一个抽象的数据库游标读取类
 */
public abstract class CursorReader {

    protected String readString(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex == -1) {
            return "";
        }
        try {
            String str = cursor.getString(columnIndex);
            return str != null ? str : "";
        } catch (Exception e) {
            return "";
        }
    }

    protected int readInt(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        // getColumnIndex returns -1 for an unknown column, and -1 is also the error fallback, so
        // callers cannot tell a stored -1 from a missing or unreadable column.
        if (columnIndex == -1) {
            return -1;
        }
        try {
            return cursor.getInt(columnIndex);
        } catch (Exception e) {
            return -1;
        }
    }
}
