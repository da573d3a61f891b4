/*
 * Flat record describing one course-like item in seventy-five fields: titles, pictures, prices,
 * schedule times, counts, category IDs and names, owner details and stream settings. Most fields
 * are String. ClassID, CurriculumType, EnrollNum and AttributeID are int, so those read 0 rather
 * than null when never set. There is no declared constructor, no validation and no derived value;
 * each getter returns its field as last set. Accessors for the last-declared fields appear first
 * in the file, so declaration order and accessor order differ.
 */
package com.mt.classonline.activity.user.mode;

public class CourseInfo {

    private String ID;
    private String Title;
    private String Picture;
    private String Remark;
    private String Detail;
    private String IsToll;
    /**
     * OriginalPrice, Price and AllPrice are three independent strings. Nothing ties AllPrice to
     * the other two or checks that any of them parse as numbers.
     */
    private String OriginalPrice;
    private String Price;
    /**
     * StartTime, EndTime and StopTime are free text with no ordering check. They are separate from
     * StartTimeTag, EndTimeTag and StopTimeTag, which this class never fills from them.
     */
    private String StartTime;
    private String EndTime;
    private String StopTime;
    /**
     * LearningNum is a String while EnrollNum is an int, so comparing or adding the two first
     * needs a parse of LearningNum.
     */
    private String LearningNum;
    /**
     * ClassID is an int but SClassID and SSClassID are strings, so the three levels need different
     * handling when absent: an unset ClassID reads 0, while an unset SClassID reads null.
     */
    private int ClassID;
    private String SClassID;
    private String SSClassID;
    private String UserID;
    private String IsShow;
    private String Orderby;
    /**
     * CreateTime and UpdateTime are text, so no date parsing happens here. Sorting them as strings
     * is chronological only if every value uses the same fixed-width, most-significant-first
     * format.
     */
    private String CreateTime;
    private String Rating;
    private String Theoutline;
    /**
     * CurriculumType is an int with default 0, so an unset value cannot be told apart from a real
     * 0.
     */
    private int CurriculumType;
    private String TopicType;
    private String Introduce;
    /**
     * Picture and PictureDomain are stored separately, and no method here joins them.
     */
    private String PictureDomain;
    private String Tags;
    private int EnrollNum;
    private String ResourceID;
    /**
     * CommentNum, HitNum, CollectNum and RevertsNum are held as text. Any arithmetic on them means
     * parsing, computing and formatting back, with null handled by the caller.
     */
    private String CommentNum;
    private String FeedBackMsg;
    private String UpdateTime;
    private String AllPrice;
    private String HitNum;
    private String CollectNum;
    private String DiffCols;
    private String RevertsNum;
    private String IsBest;
    private String SysBrandID;
    /**
     * reportNum is the only field starting lower-case, yet its accessors are getReportNum and
     * setReportNum. Code matching on field names therefore sees a different spelling from code
     * matching on accessors.
     */
    private String reportNum;
    /**
     * AttributeID is an int, unlike most ID fields here, and defaults to 0 when unset.
     */
    private int AttributeID;
    private String Presenter;
    private String BrandName;
    private String FristLetter;
    private String URL;
    private String TypeID;
    private String Time;
    /**
     * The field is tTime but the accessors are getTTime and setTTime. This case mismatch matters
     * when renaming either one.
     */
    private String tTime;
    private String UserName;
    private String TrueName;
    private String QQ;
    private String UserIsShow;
    private String ClassName;
    private String SClassName;
    private String SSClassName;
    /**
     * PlayDomain, PushDomain, App, Stream and PushURL are five independent strings. This class
     * does not build PushURL from the others, so updating one leaves the rest as they were.
     */
    private String PlayDomain;
    private String PushDomain;
    private String App;
    private String Stream;
    /**
     * LLSIsShow, UserIsShow and TeacherIsShow are separate strings from IsShow; setting one does
     * not change the others.
     */
    private String LLSIsShow;
    private String IsSend;
    private String CountSendNum;
    private String StartTimeTag;
    private String EndTimeTag;
    private String StopTimeTag;
    private String TeacherIsShow;
    /**
     * IsDetailedCourse, IsOriginal and the other Is-prefixed fields are strings, so a flag test
     * compares text and must handle null.
     */
    private String IsDetailedCourse;
    private String PushURL;
    private String ActivityID;
    private String Reward;
    private String IsOriginal;
    private String CommunicationGroup;
    private String ProductsUrl;
    private String RoomManagerName;
    private String RoomAssistant;
    private String RoomAssistantName;


    public String getCommunicationGroup() {
        return CommunicationGroup;
    }

    public void setCommunicationGroup(String communicationGroup) {
        // The parameter's spelling differs from the field only in the first letter, which is why
        // this unqualified assignment reaches the field. Giving the parameter the field's exact
        // name would turn this into a self-assignment, and the field would stay null.
        CommunicationGroup = communicationGroup;
    }

    public String getIsOriginal() {
        return IsOriginal;
    }

    public void setIsOriginal(String isOriginal) {
        IsOriginal = isOriginal;
    }

    public String getActivityID() {
        return ActivityID;
    }

    public void setActivityID(String activityID) {
        ActivityID = activityID;
    }

    public String getReward() {
        return Reward;
    }

    public void setReward(String reward) {
        Reward = reward;
    }

    public String getIsDetailedCourse() {
        return IsDetailedCourse;
    }

    public void setIsDetailedCourse(String isDetailedCourse) {
        IsDetailedCourse = isDetailedCourse;
    }

    public String getProductsUrl() {
        return ProductsUrl;
    }

    public void setProductsUrl(String productsUrl) {
        ProductsUrl = productsUrl;
    }

    public String getRoomManagerName() {
        return RoomManagerName;
    }

    public void setRoomManagerName(String roomManagerName) {
        RoomManagerName = roomManagerName;
    }

    public String getRoomAssistant() {
        return RoomAssistant;
    }

    public void setRoomAssistant(String roomAssistant) {
        RoomAssistant = roomAssistant;
    }

    public String getRoomAssistantName() {
        return RoomAssistantName;
    }

    public void setRoomAssistantName(String roomAssistantName) {
        RoomAssistantName = roomAssistantName;
    }

    public String getPushURL() {
        return PushURL;
    }

    public void setPushURL(String pushURL) {
        PushURL = pushURL;
    }

    public String getTeacherIsShow() {
        return TeacherIsShow;
    }

    public void setTeacherIsShow(String teacherIsShow) {
        TeacherIsShow = teacherIsShow;
    }

    public String getStopTimeTag() {
        return StopTimeTag;
    }

    public void setStopTimeTag(String stopTimeTag) {
        StopTimeTag = stopTimeTag;
    }

    public String getStartTimeTag() {
        return StartTimeTag;
    }

    public void setStartTimeTag(String startTimeTag) {
        StartTimeTag = startTimeTag;
    }

    public String getEndTimeTag() {
        return EndTimeTag;
    }

    public void setEndTimeTag(String endTimeTag) {
        EndTimeTag = endTimeTag;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public String getIsToll() {
        return IsToll;
    }

    public void setIsToll(String IsToll) {
        this.IsToll = IsToll;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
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

    public String getStopTime() {
        return StopTime;
    }

    public void setStopTime(String StopTime) {
        this.StopTime = StopTime;
    }

    public String getLearningNum() {
        return LearningNum;
    }

    public void setLearningNum(String LearningNum) {
        this.LearningNum = LearningNum;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int ClassID) {
        // Takes a primitive int, so null cannot be stored. A caller passing a null Integer gets a
        // NullPointerException from unboxing before this runs.
        this.ClassID = ClassID;
    }

    public String getSClassID() {
        return SClassID;
    }

    public void setSClassID(String SClassID) {
        this.SClassID = SClassID;
    }

    public String getSSClassID() {
        return SSClassID;
    }

    public void setSSClassID(String SSClassID) {
        this.SSClassID = SSClassID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String IsShow) {
        this.IsShow = IsShow;
    }

    public String getOrderby() {
        return Orderby;
    }

    public void setOrderby(String Orderby) {
        this.Orderby = Orderby;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String Rating) {
        this.Rating = Rating;
    }

    public String getTheoutline() {
        return Theoutline;
    }

    public void setTheoutline(String Theoutline) {
        this.Theoutline = Theoutline;
    }

    public int getCurriculumType() {
        return CurriculumType;
    }

    public void setCurriculumType(int CurriculumType) {
        this.CurriculumType = CurriculumType;
    }

    public String getTopicType() {
        return TopicType;
    }

    public void setTopicType(String TopicType) {
        this.TopicType = TopicType;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String Introduce) {
        this.Introduce = Introduce;
    }

    public String getPictureDomain() {
        return PictureDomain;
    }

    public void setPictureDomain(String PictureDomain) {
        this.PictureDomain = PictureDomain;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String Tags) {
        this.Tags = Tags;
    }

    public int getEnrollNum() {
        return EnrollNum;
    }

    public void setEnrollNum(int EnrollNum) {
        // EnrollNum also takes a primitive int, so any value is accepted as is, with no range
        // check, and null cannot be passed.
        this.EnrollNum = EnrollNum;
    }

    public String getResourceID() {
        return ResourceID;
    }

    public void setResourceID(String ResourceID) {
        this.ResourceID = ResourceID;
    }

    public String getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(String CommentNum) {
        this.CommentNum = CommentNum;
    }

    public String getFeedBackMsg() {
        return FeedBackMsg;
    }

    public void setFeedBackMsg(String FeedBackMsg) {
        this.FeedBackMsg = FeedBackMsg;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getAllPrice() {
        return AllPrice;
    }

    public void setAllPrice(String AllPrice) {
        this.AllPrice = AllPrice;
    }

    public String getHitNum() {
        return HitNum;
    }

    public void setHitNum(String HitNum) {
        this.HitNum = HitNum;
    }

    public String getCollectNum() {
        return CollectNum;
    }

    public void setCollectNum(String CollectNum) {
        this.CollectNum = CollectNum;
    }

    public String getDiffCols() {
        return DiffCols;
    }

    public void setDiffCols(String DiffCols) {
        this.DiffCols = DiffCols;
    }

    public String getRevertsNum() {
        return RevertsNum;
    }

    public void setRevertsNum(String RevertsNum) {
        this.RevertsNum = RevertsNum;
    }

    public String getIsBest() {
        return IsBest;
    }

    public void setIsBest(String IsBest) {
        this.IsBest = IsBest;
    }

    public String getSysBrandID() {
        return SysBrandID;
    }

    public void setSysBrandID(String SysBrandID) {
        this.SysBrandID = SysBrandID;
    }

    public String getReportNum() {
        return reportNum;
    }

    public void setReportNum(String reportNum) {
        // Here the parameter has the field's exact name, so the this. qualifier is what makes the
        // assignment reach the field.
        this.reportNum = reportNum;
    }

    public int getAttributeID() {
        return AttributeID;
    }

    public void setAttributeID(int AttributeID) {
        this.AttributeID = AttributeID;
    }

    public String getPresenter() {
        return Presenter;
    }

    public void setPresenter(String Presenter) {
        this.Presenter = Presenter;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public String getFristLetter() {
        return FristLetter;
    }

    public void setFristLetter(String FristLetter) {
        this.FristLetter = FristLetter;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String TypeID) {
        this.TypeID = TypeID;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTTime() {
        return tTime;
    }

    public void setTTime(String tTime) {
        // As with reportNum, this. is required because the parameter shares the field's exact
        // spelling, tTime.
        this.tTime = tTime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getUserIsShow() {
        return UserIsShow;
    }

    public void setUserIsShow(String UserIsShow) {
        this.UserIsShow = UserIsShow;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getSClassName() {
        return SClassName;
    }

    public void setSClassName(String SClassName) {
        this.SClassName = SClassName;
    }

    public String getSSClassName() {
        return SSClassName;
    }

    public void setSSClassName(String SSClassName) {
        this.SSClassName = SSClassName;
    }

    public String getPlayDomain() {
        return PlayDomain;
    }

    public void setPlayDomain(String PlayDomain) {
        this.PlayDomain = PlayDomain;
    }

    public String getPushDomain() {
        return PushDomain;
    }

    public void setPushDomain(String PushDomain) {
        this.PushDomain = PushDomain;
    }

    public String getApp() {
        return App;
    }

    public void setApp(String App) {
        this.App = App;
    }

    public String getStream() {
        return Stream;
    }

    public void setStream(String Stream) {
        this.Stream = Stream;
    }

    public String getLLSIsShow() {
        return LLSIsShow;
    }

    public void setLLSIsShow(String LLSIsShow) {
        this.LLSIsShow = LLSIsShow;
    }

    public String getIsSend() {
        return IsSend;
    }

    public void setIsSend(String isSend) {
        // Assigns without this., which is correct only while the parameter stays spelled isSend
        // rather than IsSend.
        IsSend = isSend;
    }

    public String getCountSendNum() {
        return CountSendNum;
    }

    public void setCountSendNum(String countSendNum) {
        CountSendNum = countSendNum;
    }
}
