/*
 * Stores and reads the logged-in user's profile in the userinfo table of the user database.
 * getUserInfo looks up the profile by matching the "userID" preference against MobilePhone, and
 * saveUserInfo writes a full profile. updateUserInfo changes the editable fields of the rows found
 * by UserName. Every method opens the user database through AppDatabaseHelper and closes it in
 * finally to keep the reference count balanced, and any failure is logged and swallowed.
 */
package com.mt.classonline.b.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.utils.LogUtils;
import com.mt.classonline.App;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.db.AppDatabaseHelper;

/**
 * 获取自己的userInfo
 */
public final class UserInfoDao extends CursorReader {
    private Context context;

    public UserInfoDao(Context context) {
        this.context = context;
    }

    public UserSampleInfo getUserInfo() {
        // The userID preference is compared with the MobilePhone column, so a profile is found
        // only when its stored phone number equals the id saved in preferences.
        String userId = App.getPrefs().getString("userID");
        SQLiteDatabase database = AppDatabaseHelper.openUserDatabase(context);
        Cursor cursor = null;
        UserSampleInfo userSampleInfo = null;
        try {
            cursor = database.rawQuery("select UserName,PassWord,UserType,"
                    //userType 用户类型
                    + "QQ,"//qq qq号
                    +"Sex,"//sex 性别
                    +"IsShow,"
                    +"LastLandTime,"//LastLandTime 登录时间
                    +"PerLandTime,"//PerLandTime 倒数第二次登陆时间
                    +"HeadImg,"//HeadImg 头像
                    +"HeadImgDomain,"//HeadImgDomain 头像域名
                    +"NickName,"// nickname 昵称
                    +"MobilePhone"// mobilePhone 手机
                    + " from "
                    + "userinfo"+" where MobilePhone=?",new String[]{String.valueOf(userId)});
            // If several rows match, each one overwrites the previous result and the last row the
            // cursor returns wins; with no match or on error the method returns null.
            while (cursor.moveToNext()) {
                userSampleInfo = toUserInfo(cursor);
            }
        } catch (Exception e) {
            LogUtils.e("getOwnInfo " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            AppDatabaseHelper.closeUserDatabase(database);
        }
        return userSampleInfo;
    }

    private UserSampleInfo toUserInfo(Cursor cursor) {

        UserSampleInfo userInfo = new UserSampleInfo();
        userInfo.setUserName(readString(cursor, "UserName"));
        userInfo.setNickName(readString(cursor, "NickName"));
        userInfo.setPassWord(readString(cursor,"PassWord"));
        userInfo.setHeadImg(readString(cursor, "HeadImg"));
        userInfo.setHeadImgDomain(readString(cursor,"HeadImgDomain"));
        // Integer columns fall back to -1 through readInt when they are missing or unreadable, and
        // string columns fall back to "".
        userInfo.setIsShow(readInt(cursor, "IsShow"));
        userInfo.setUserType(readInt(cursor,"UserType"));
        userInfo.setSex(readInt(cursor,"Sex"));
        userInfo.setQq(readString(cursor,"QQ"));
        userInfo.setLastLandTime(readString(cursor,"LastLandTime"));
        userInfo.setPerLandTime(readString(cursor, "PerLandTime"));
        userInfo.setMobilePhone(readString(cursor, "MobilePhone"));
        return userInfo;
    }

    public void saveUserInfo(String userName, String passWord, int userType,String qq,int sex,
                             int isShow, String lastLandTime, String headImg,String headImgDomain
                            ,String nickname,String perLandTime,String mobilePhone) {
        SQLiteDatabase database = AppDatabaseHelper.openUserDatabase(context);
        // userinfo's only unique key is the autoincrement _id, which this insert leaves out, so OR
        // REPLACE never meets a conflict and each call adds a new row.
        String sql = "insert or replace into "
                + "userinfo" + "(UserName,PassWord,UserType,QQ,Sex,"
                + "IsShow,LastLandTime,HeadImg,HeadImgDomain,"
                + "NickName,PerLandTime,MobilePhone) values(?,?,?,?,?,?,?,?,?,?,?,?);";
        // The arguments line up one to one with the column list in sql, so reordering either one
        // without the other stores values in the wrong columns.
        Object[] args = new Object[] { userName, passWord,userType,qq,sex,isShow,lastLandTime,headImg,headImgDomain,nickname,perLandTime,mobilePhone};
        try {
            database.execSQL(sql, args);
        }catch (Exception ex){
            LogUtils.e(  " user insert " + ex.getMessage());
        }finally {
            AppDatabaseHelper.closeUserDatabase(database);
        }
    }

    public void updateUserInfo(String userName,String qq,int sex,String headImg, String headImgDomain,String nickname){
        SQLiteDatabase database = AppDatabaseHelper.openUserDatabase(context);
        // Rows are matched by UserName, not by MobilePhone as in getUserInfo. Every row with that
        // name is updated, and a name with no row changes nothing and raises no error.
        String sql = "update "
                + "userinfo" + " set QQ=?,Sex=?,HeadImg=?,HeadImgDomain=?,NickName=? where UserName=?;";
        Object[] args = new Object[] { qq,sex,headImg,headImgDomain,nickname,userName };

        try {
            database.execSQL(sql, args);
        }catch (Exception ex){
            LogUtils.e("setColumnInfo " + ex.getMessage());
        }finally {
            AppDatabaseHelper.closeUserDatabase(database);
        }
    }
}
