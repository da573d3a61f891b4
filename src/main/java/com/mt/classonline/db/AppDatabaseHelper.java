/*
 * Creates, upgrades and shares the app's two SQLite databases. The default one, "classOnline",
 * holds the industry, app and usermanage tables, and the per-user one, whose name appends the
 * "userID" preference, holds userinfo and history. Each kind is kept in one static handle with a
 * reference count: the DAOs call an open method, use the handle, then call the matching close, and
 * only the close that brings the count to zero actually closes the database. The open and close
 * methods are synchronized on the class, so the handles and counts change under one lock.
 */
package com.mt.classonline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.utils.LogUtils;
import com.mt.classonline.App;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared user database handle; it is null while closed and is cleared by closeUserDatabase.
     */
    private static SQLiteDatabase userDatabase;

    private static int userRefCount;

    private static SQLiteDatabase defaultDatabase;
    private static int defaultRefCount;

    private static final int DATABASE_VERSION = 0x3;

    public static String getUserDatabaseName() {
        // For userID "42" the name is "classOnline42", so each user id gets its own database.
        return "classOnline"+App.getPrefs().getString("userID");
    }

    public static String getDefaultDatabaseName() {
        return "classOnline";
    }


    public AppDatabaseHelper(Context context,String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables created depend only on the name this helper was built with: the default name
        // gets the default tables, and any other name gets the user tables.
        String databaseName = getDatabaseName();
        if (databaseName.equals(getDefaultDatabaseName()))
            createDefaultTables(db);
        else
            createUserTables(db);
    }

    public void createUserTables(SQLiteDatabase db){
        //create user info table
        db.execSQL("create table userinfo(" + "_id integer primary key autoincrement,"
                + "UserName text,"//UserName 用户名
                + "PassWord text,"//PassWord 密码
                + "UserType integer,"//UserType 用户类型
                + "QQ text,"// QQ qq号
                + "Sex integer,"//Sex 性别
                + "IsShow integer,"
                + "LastLandTime text,"//LastLandTime 登录时间
                + "PerLandTime text,"//PerLandTime 倒数第二次登录时间
                + "HeadImg text,"//HeadImg 头像
                + "HeadImgDomain text,"//HeadImgDomain 头像域名
                + "NickName text,"//NickName 昵称
                + "MobilePhone text)");//MobilePhone 手机号码

        //create user history course table
        String sql = "create table history(" + "courseid integer primary key,"
                + "title text,"
                + "url text,"
                + "pic text,"
                + "price text,"
                + "remark text,"
                + "creart_time long,"
                + "appurl text"
                + ")";
        db.execSQL(sql);
    }

    public void createDefaultTables(SQLiteDatabase db){
        /*create industry table*/
        db.execSQL("create table industry(ID integer primary key ,Orderby integer,Title text)");

        /*create app info table*/
        db.execSQL("create table app(ID integer primary key ,FirstStart byte)");

        /*create usermanage table*/
        db.execSQL("create table usermanage(UserName text primary key,PassWord text,Time long)");

    }

    /*数据库版本*/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion >= newVersion) return;
        try {
            // The steps run in sequence, so a version 1 database gets both the Orderby column and
            // the app table, while a version 2 database gets only the app table. Both steps share
            // one try, so an exception in the first skips the second and is only logged.
            if(oldVersion < 2) {
                db.execSQL("ALTER TABLE industry ADD COLUMN Orderby integer default 0;");
            }
            if (oldVersion < 3) {
                db.execSQL("create table app(ID integer primary key ,FirstStart byte)");
            }

        }catch (Exception ex){
            LogUtils.e("upgrad db:"+ex.getMessage());

        }
    }

    synchronized public static SQLiteDatabase openUserDatabase(Context context) {
        // The count is raised before the null check and reset to 1 whenever a fresh handle is
        // opened, which discards any count left from an earlier handle. For example, two opens
        // give a count of 2; one close leaves 1 and the handle stays open, and the second close
        // reaches 0 and closes it.
        userRefCount++;
        if (userDatabase == null) {
            userRefCount = 1;
            userDatabase = createHelper(context,getUserDatabaseName()).getWritableDatabase();
        }
        return userDatabase;
    }

    synchronized public static SQLiteDatabase openDefaultDatabase(Context context) {
        defaultRefCount++;
        if (defaultDatabase == null) {
            defaultRefCount = 1;
            defaultDatabase = createHelper(context,getDefaultDatabaseName()).getWritableDatabase();
        }
        return defaultDatabase;
    }

    private static AppDatabaseHelper createHelper(Context context,String name) {
        return new AppDatabaseHelper(context,name);
    }

    synchronized public static void closeUserDatabase(
            SQLiteDatabase db) {
        userRefCount--;
        // The count is clamped at 0 so that extra closes cannot push it negative. The database
        // closed is the one passed in, and the static handle is cleared so that the next open
        // builds a new helper.
        if (userRefCount <= 0) {
            userRefCount = 0;
            if (db != null) {
                db.close();
                userDatabase = null;

            }
        }
    }

    synchronized public static void closeDefaultDatabase(
            SQLiteDatabase db) {
        defaultRefCount--;
        if (defaultRefCount <= 0) {
            defaultRefCount = 0;
            if (db != null) {
                db.close();
                defaultDatabase = null;

            }
        }
    }

}
