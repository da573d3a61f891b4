/*
 * Same outer shape as AttrInfo: the header strings Classs, Method, PageCount and Counts plus a
 * list of DetailBean rows, filled through setters with no checks. Its nested DetailBean is a
 * separate type from AttrInfo.DetailBean and ends in ShowIndex rather than ShowFlag. Lists of one
 * therefore cannot be assigned to the other without copying each row.
 */
package com.mt.classonline.activity.user.mode;

import java.util.List;

public class ClassInfo {

    private String Classs;
    private String Method;
    private String PageCount;
    /**
     * Counts and PageCount are strings, so totals or page numbers must be parsed by callers, which
     * must also handle null.
     */
    private String Counts;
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

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getDetail.
     */
    public void setDetail(List<DetailBean> Detail) {
        this.Detail = Detail;
    }

    public static class DetailBean {

        /**
         * The int ID defaults to 0 when never set, while ParentId is a String, so parent lookups
         * need converting one side.
         */
        private int ID;
        private String Title;
        private String Deep;
        private String ParentId;
        private String IsShow;
        private String Orderby;
        private String CreateTime;
        /**
         * ShowIndex is text, so sorting rows by it as a String orders "10" before "2".
         */
        private String ShowIndex;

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

        public String getShowIndex() {
            return ShowIndex;
        }

        public void setShowIndex(String ShowIndex) {
            this.ShowIndex = ShowIndex;
        }
    }
}
