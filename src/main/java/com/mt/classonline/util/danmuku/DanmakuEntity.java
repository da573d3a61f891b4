/*
 * Plain holder for one danmaku comment; DanmakuView reads the nickname, avatar URL and content
 * through the getters when the comment is added.
 */
package com.mt.classonline.util.danmuku;

/**
 * One comment shown by DanmakuView: who wrote it (nickname, avatar URL) and what.
 */
public class DanmakuEntity {
    private int type;
    private String nickname;
    /**
     * Empty or null hides the avatar even when DanmakuView is asked to show it.
     */
    private String avatarUrl;
    private String content;

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
