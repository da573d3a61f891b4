/*
 * Holds three strings fixed at construction; every field is final and there are no setters, so a
 * changed cover needs a new instance.
 */
package com.mt.classonline.activity.live.chat;

/**
 * 直播封面：上传时提交的图片路径和域名，以及用于显示的完整地址。
 */
public class CoverImage {
    private final String path;
    private final String domain;
    private final String url;

    public CoverImage(String path, String domain, String url) {
        this.path = path;
        this.domain = domain;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getDomain() {
        return domain;
    }

    public String getUrl() {
        return url;
    }
}
