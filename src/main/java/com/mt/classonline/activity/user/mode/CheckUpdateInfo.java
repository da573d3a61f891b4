/*
 * Holds four strings (Remark, NewVersion, MinVersion and URL) with no logic; each getter returns
 * the last value set, or null.
 */
package com.mt.classonline.activity.user.mode;

public class CheckUpdateInfo {

    private String Remark;
    /**
     * Versions are text, and String.compareTo puts "10" before "9", so ordering them needs numeric
     * parsing.
     */
    private String NewVersion;
    private String MinVersion;
    private String URL;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getNewVersion() {
        return NewVersion;
    }

    public void setNewVersion(String NewVersion) {
        this.NewVersion = NewVersion;
    }

    public String getMinVersion() {
        return MinVersion;
    }

    public void setMinVersion(String MinVersion) {
        this.MinVersion = MinVersion;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
