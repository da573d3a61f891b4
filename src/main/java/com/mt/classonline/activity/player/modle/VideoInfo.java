/*
 * Carries one course video's playback details between screens as a Parcelable. The public
 * constructor sets only the title and the address string; the other fields come from setters and
 * stay null or 0 otherwise. writeToParcel and the Parcel constructor move all nine fields in one
 * fixed order.
 */
package com.mt.classonline.activity.player.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程视频的播放信息，由课程页面（goWatchLive）给出，传给播放页面。
 * videoUrls：逗号分隔的“地址$$标题”；播放列表（videoType "3"）时同一串是“$$”分隔的地址，getPlaylistUrls 读它；
 * videoType："2" 直播，"3" 播放列表，其他为点播；isOpen："1" 表示本课开启签到。
 */
public class VideoInfo implements Parcelable {
    private String title;
    private String videoUrls;
    private String videoType;
    private String token;
    private String ak;
    private int playNum;
    private String onlineNum;
    private String isOpen;
    private String roomManagerName;

    /**
     * The type is left null here, and null counts as on demand wherever "2" or "3" is compared.
     */
    public VideoInfo(String title, String videoUrls) {
        this.title = title;
        this.videoUrls = videoUrls;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one of the two without the other shifts every later value.
     */
    protected VideoInfo(Parcel in) {
        title = in.readString();
        videoUrls = in.readString();
        videoType = in.readString();
        token = in.readString();
        ak = in.readString();
        // playNum is the only int field, so it uses readInt, matching writeInt on the writing
        // side.
        playNum = in.readInt();
        onlineNum = in.readString();
        isOpen = in.readString();
        roomManagerName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(videoUrls);
        dest.writeString(videoType);
        dest.writeString(token);
        dest.writeString(ak);
        dest.writeInt(playNum);
        dest.writeString(onlineNum);
        dest.writeString(isOpen);
        dest.writeString(roomManagerName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a VideoInfo from an intent's Parcel through the Parcel constructor.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getVideoUrls() {
        return videoUrls;
    }

    public String getPlaylistUrls() {
        // Returns the same string as getVideoUrls; the two getters differ only in how the caller
        // splits the result.
        return videoUrls;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public String getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getRoomManagerName() {
        return roomManagerName;
    }

    public void setRoomManagerName(String roomManagerName) {
        this.roomManagerName = roomManagerName;
    }
}
