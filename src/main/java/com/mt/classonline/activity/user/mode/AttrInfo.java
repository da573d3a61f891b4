/*
 * Holds one page of results: the header strings Classs, Method, PageCount and Counts, plus a list
 * of DetailBean rows. Each row is a flat record with an int ID and string fields. Instances come
 * from the implicit no-argument constructor and are filled through setters. Nothing is computed or
 * checked, so each getter returns exactly what was last set, or null (0 for ID) if it was never
 * set.
 */
package com.mt.classonline.activity.user.mode;

import java.util.List;

public class AttrInfo {

    private String Classs;
    private String Method;
    /**
     * PageCount and Counts are plain text, so any paging arithmetic must parse them and handle
     * null or non-numeric values itself.
     */
    private String PageCount;
    private String Counts;
    /**
     * The list reference is stored as given and returned as is, so a caller who changes the
     * returned list changes this object.
     */
    private List<DetailBean> Detail;

    public String getClasss() {
        return Classs;
    }

    public void setClasss(String Classs) {
        this.Classs = Classs;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String Method) {
        this.Method = Method;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String PageCount) {
        this.PageCount = PageCount;
    }

    public String getCounts() {
        return Counts;
    }

    public void setCounts(String Counts) {
        this.Counts = Counts;
    }

    public List<DetailBean> getDetail() {
        return Detail;
    }

    public void setDetail(List<DetailBean> Detail) {
        this.Detail = Detail;
    }

    public static class DetailBean {

        /**
         * ID is an int while ParentId is a String, so matching a row to its parent needs a
         * conversion on one side. An ID that was never set reads as 0.
         */
        private int ID;
        private String Title;
        private String Deep;
        private String ParentId;
        private String IsShow;
        private String Orderby;
        private String CreateTime;
        private String ShowFlag;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDeep() {
            return Deep;
        }

        public void setDeep(String Deep) {
            this.Deep = Deep;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String ParentId) {
            this.ParentId = ParentId;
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

        public String getShowFlag() {
            return ShowFlag;
        }

        public void setShowFlag(String ShowFlag) {
            this.ShowFlag = ShowFlag;
        }
    }
}
