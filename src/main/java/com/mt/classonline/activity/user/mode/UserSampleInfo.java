/*
 * Mutable holder for one user's account and profile values, either filled in one go by the
 * ten-argument constructor or field by field through setters. Every getter returns the stored
 * value as is. No setter or constructor validates, trims or converts its input.
 */
package com.mt.classonline.activity.user.mode;

public class UserSampleInfo {
    private String userName;
    private String passWord;
    /**
     * userType, sex and isShow are plain ints with no range check, so any value passed in is
     * stored and returned unchanged.
     */
    private int userType;
    private String qq;
    private int sex;
    private int isShow;
    private String lastLandTime;
    private String headImg;
    private String headImgDomain;
    private String nickName;

    /**
     * PerLandTime and MobilePhone are not among the ten constructor arguments, so they stay null
     * unless their own setters are called.
     */
    private String PerLandTime;

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    private String MobilePhone;

    public String getPerLandTime() {
        return PerLandTime;
    }

    public void setPerLandTime(String perLandTime) {
        PerLandTime = perLandTime;
    }

    /**
     * Leaves every String field null and every int field 0 until setters are called.
     */
    public UserSampleInfo() {

    }

    /**
     * Copies each argument into the field of the same name; PerLandTime and MobilePhone are left
     * untouched, so they stay null here.
     */
    public UserSampleInfo(String userName, String passWord, int userType, String qq, int sex, int isShow, String lastLandTime, String headImg, String headImgDomain, String nickName) {
        this.userName = userName;
        this.passWord = passWord;
        this.userType = userType;
        this.qq = qq;
        this.sex = sex;
        this.isShow = isShow;
        this.lastLandTime = lastLandTime;
        this.headImg = headImg;
        this.headImgDomain = headImgDomain;
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getLastLandTime() {
        return lastLandTime;
    }

    public void setLastLandTime(String lastLandTime) {
        this.lastLandTime = lastLandTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgDomain() {
        return headImgDomain;
    }

    public void setHeadImgDomain(String headImgDomain) {
        this.headImgDomain = headImgDomain;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
