package com.mt.classonline.activity.user.mode;

/**
 * One course as a page hands it to the app (share, enrol, browsing history) and as the history
 * table keeps it; check marks the row chosen for deletion in the history list.
 */
public class CourseUseInfo {
    /**
     * All values are kept as text, the price too, as the page hands them over.
     */
    private String courseid;
    private String pic;
    private String url;
    private String price;
    private String remark;
    private String title;
    /**
     * When this is not empty, the history list opens it instead of url.
     */
    private String appurl;
    /**
     * Starts false; no page sets it.
     */
    private boolean check;

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
