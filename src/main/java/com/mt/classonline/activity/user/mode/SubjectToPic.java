/*
 * Holds one node of a topic tree (owner, level, parent, visibility, sort key, flag, hit counters)
 * as String properties with plain accessors, and renders all of them for logging through toString.
 * Setters store exactly what they are given, so numeric-looking values such as Deep, Sort and the
 * counters stay text and must be parsed by the caller.
 */
package com.mt.classonline.activity.user.mode;

public class SubjectToPic {
    private String ID;
    private String Title;
    private String  UserID ;   //主题所属ID
    /**
     * Because the level is a String, a level check compares text, e.g. "0".equals(getDeep()).
     */
    private String  Deep ;    //树节点层级,从0开始计算
    private String  ParentId ; //父节点ID
    private String  IsShow ;    //Isshow  1显示 0不显示
    private String  Sort ;      //排序
    private String  Flag ;      //主题表示(NOTE 表示网校首页)
    private String  CreateTime ; //创建时间
    /**
     * HitNumber and TrueHitNumber are independent, and nothing here keeps one in step with the
     * other.
     */
    private String  HitNumber ;  //计数
    private String  TrueHitNumber ;  //真实计数

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getDeep() {
        return Deep;
    }

    public void setDeep(String deep) {
        Deep = deep;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String isShow) {
        IsShow = isShow;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getHitNumber() {
        return HitNumber;
    }

    public void setHitNumber(String hitNumber) {
        HitNumber = hitNumber;
    }

    public String getTrueHitNumber() {
        return TrueHitNumber;
    }

    public void setTrueHitNumber(String trueHitNumber) {
        TrueHitNumber = trueHitNumber;
    }

    /**
     * Concatenates all eleven fields in declaration order, each wrapped in single quotes; a null
     * field prints as the text null, so ID "5" with no title gives SubjectToPic{ID='5',
     * Title='null', ...}.
     */
    @Override
    public String toString() {
        return "SubjectToPic{" +
                "ID='" + ID + '\'' +
                ", Title='" + Title + '\'' +
                ", UserID='" + UserID + '\'' +
                ", Deep='" + Deep + '\'' +
                ", ParentId='" + ParentId + '\'' +
                ", IsShow='" + IsShow + '\'' +
                ", Sort='" + Sort + '\'' +
                ", Flag='" + Flag + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", HitNumber='" + HitNumber + '\'' +
                ", TrueHitNumber='" + TrueHitNumber + '\'' +
                '}';
    }
}
