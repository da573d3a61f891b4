/*
 * Mutable holder for one entry of a video collection: an id, a title, a logo and its domain, a
 * resource id, a count and a brand number. Every value is a String, stored and returned exactly as
 * set, with no parsing or checks.
 */
package com.mt.classonline.activity.user.mode;

public class VideoCollectionBase {

    /**
     * Field names start with a capital letter, so all setters except setID assign without this.
     */
    private String BrandNum;
    private String ID;
    private String Title;
    private String Logo;
    private String LogoDomain;
    private String ResourceID;
    /**
     * Counts is kept as text; a caller that needs a number must parse it and handle a null or
     * non-numeric value itself.
     */
    private String Counts;

    public String getBrandNum() {
        return BrandNum;
    }

    public void setBrandNum(String brandNum) {
        BrandNum = brandNum;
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

    public void setTitle(String title) {
        Title = title;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getLogoDomain() {
        return LogoDomain;
    }

    public void setLogoDomain(String logoDomain) {
        LogoDomain = logoDomain;
    }

    public String getResourceID() {
        return ResourceID;
    }

    public void setResourceID(String resourceID) {
        ResourceID = resourceID;
    }

    public String getCounts() {
        return Counts;
    }

    public void setCounts(String counts) {
        Counts = counts;
    }
}
