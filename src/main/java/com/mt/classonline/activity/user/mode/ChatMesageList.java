/*
 * Flat record for one entry, with IDs, Remark text, an IsShow flag, creation time, IP and user
 * display fields, all strings. Like BlanceListInfo it extends the stateless BaseModeList, so both
 * can be held through one reference type. Values are stored as set, with null for any field never
 * set.
 */
package com.mt.classonline.activity.user.mode;

public class ChatMesageList extends BaseModeList {

    private String ID;
    private String UserID;
    private String CurriculumID;
    private String Remark;
    /**
     * IsShow is a String here, so a flag test must compare text rather than a boolean or int, and
     * must handle null.
     */
    private String IsShow;
    private String CreateTime;
    private String IP;
    private String UserName;
    private String NickName;
    /**
     * HeadImg and HeadImgDomain are kept as two independent strings. Nothing here joins them, so
     * code that needs both must read and combine them itself.
     */
    private String HeadImg;
    private String HeadImgDomain;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getCurriculumID() {
        return CurriculumID;
    }

    public void setCurriculumID(String CurriculumID) {
        this.CurriculumID = CurriculumID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String IsShow) {
        this.IsShow = IsShow;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImgDomain() {
        return HeadImgDomain;
    }

    public void setHeadImgDomain(String HeadImgDomain) {
        this.HeadImgDomain = HeadImgDomain;
    }
}
