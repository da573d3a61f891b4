/*
 * Flat record for one item with title, image, author, category, schedule, live-state and push
 * fields, filled only through setters and returned unchanged. Most fields are strings; IsShow and
 * LiveStates are int and read 0 when never set. It shares several names with CourseInfo but not
 * their types: ClassID is a String here and an int there, and IsShow is an int here and a String
 * there. Moving data between the two therefore needs explicit conversion.
 */
package com.mt.classonline.activity.user.mode;

public class CourseInfo2 {

    private String ID;
    private String Title;
    private String TitleColor;
    /**
     * ImageFile and ImageDomain are kept apart, and nothing here combines them.
     */
    private String ImageFile;
    private String ImageDomain;
    private String UserID;
    private String UserName;
    private String Author;
    private String PgID;
    /**
     * HitNumber is text, so arithmetic on it needs parsing and null handling by the caller.
     */
    private String HitNumber;
    private String Detail;
    private String ClassID;
    private String ClassName;
    private String Tag;
    private String IsArea;
    private String IsCity;
    /**
     * IsShow is an int and cannot hold null, so an absent value and an explicit 0 look the same.
     */
    private int IsShow;
    private String CreateTime;
    private String UpdateTime;
    private String PlayTypeID;
    /**
     * StartTime and EndTime are separate strings, with no check that the start comes first.
     */
    private String StartTime;
    private String EndTime;
    private String TeacherName;
    private String OnPlay;
    private String CompanyID;
    private String FeedBackMsg;
    /**
     * LiveStates is a raw int with no range check; any value set is stored and returned unchanged.
     */
    private int LiveStates;
    /**
     * PushURL and PushDomain are independent fields; setting one leaves the other unchanged.
     */
    private String PushURL;
    private String ForeignLink;
    private String Address;

    /**
     * Status is a String next to the int LiveStates, and nothing keeps the two consistent.
     */
    private String Status;
    private String PushDomain;

    public String getPushDomain() {
        return PushDomain;
    }

    public void setPushDomain(String pushDomain) {
        // Works unqualified only because the parameter starts lower-case. Naming it PushDomain
        // would assign the parameter to itself and leave the field null.
        PushDomain = pushDomain;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        // Here the parameter shares the field's exact name, so the this. qualifier is what makes
        // the assignment reach the field.
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitleColor() {
        return TitleColor;
    }

    public void setTitleColor(String TitleColor) {
        this.TitleColor = TitleColor;
    }

    public String getImageFile() {
        return ImageFile;
    }

    public void setImageFile(String ImageFile) {
        this.ImageFile = ImageFile;
    }

    public String getImageDomain() {
        return ImageDomain;
    }

    public void setImageDomain(String ImageDomain) {
        this.ImageDomain = ImageDomain;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getPgID() {
        return PgID;
    }

    public void setPgID(String PgID) {
        this.PgID = PgID;
    }

    public String getHitNumber() {
        return HitNumber;
    }

    public void setHitNumber(String HitNumber) {
        this.HitNumber = HitNumber;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public String getIsArea() {
        return IsArea;
    }

    public void setIsArea(String IsArea) {
        this.IsArea = IsArea;
    }

    public String getIsCity() {
        return IsCity;
    }

    public void setIsCity(String IsCity) {
        this.IsCity = IsCity;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int IsShow) {
        // Takes a primitive int, so a caller unboxing a null Integer gets a NullPointerException
        // before this runs.
        this.IsShow = IsShow;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getPlayTypeID() {
        return PlayTypeID;
    }

    public void setPlayTypeID(String PlayTypeID) {
        this.PlayTypeID = PlayTypeID;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this.TeacherName = TeacherName;
    }

    public String getOnPlay() {
        return OnPlay;
    }

    public void setOnPlay(String OnPlay) {
        this.OnPlay = OnPlay;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getFeedBackMsg() {
        return FeedBackMsg;
    }

    public void setFeedBackMsg(String FeedBackMsg) {
        this.FeedBackMsg = FeedBackMsg;
    }

    public int getLiveStates() {
        return LiveStates;
    }

    public void setLiveStates(int LiveStates) {
        this.LiveStates = LiveStates;
    }

    public String getPushURL() {
        return PushURL;
    }

    public void setPushURL(String pushURL) {
        PushURL = pushURL;
    }

    public String getForeignLink() {
        return ForeignLink;
    }

    public void setForeignLink(String foreignLink) {
        ForeignLink = foreignLink;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
