/*
 * Gives its subclasses two helpers. addFragment places a fragment in a container, and playVideo
 * turns a JSON text into a VideoInfo plus a course id, then starts AdvancedPlayActivity with both.
 */
package com.mt.classonline.widget.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.mt.classonline.activity.player.AdvancedPlayActivity;
import com.mt.classonline.activity.player.modle.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the main and web-page screens: a screen's content fragment is added into its container,
 * and a course page's goWatchLive opens the player.
 */
public class BaseMainActivity extends AppCompatActivity {

    /**
     * commitAllowingStateLoss does not throw after onSaveInstanceState the way commit() does, but
     * the addition can be lost if the activity is then recreated.
     */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void playVideo(String json) {
        // Every key below is required and case-sensitive ("VideoType", "CourseID", "PlayNum"…). A
        // missing key, or a PlayNum that is not numeric, throws JSONException into the empty
        // catch, and no screen opens.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.getString("title");
            String playUrl = jsonObject.getString("playUrl");
            final String token = jsonObject.getString("token");
            String videoType = jsonObject.getString("VideoType");
            // CourseID is not put into VideoInfo; it travels to the player as its own "CourseID"
            // extra.
            String courseID = jsonObject.getString("CourseID");
            int playNum = jsonObject.getInt("PlayNum");
            String onlineNum = jsonObject.getString("OnlineNum");
            String isOpen = jsonObject.getString("IsOpen");
            String ak = jsonObject.getString("ak");
            String roomManagerName = jsonObject.getString("RoomManagerName");
            VideoInfo videoInfo = new VideoInfo(title, playUrl);
            videoInfo.setToken(token);
            videoInfo.setVideoType(videoType);
            videoInfo.setPlayNum(playNum);
            videoInfo.setOnlineNum(onlineNum);
            videoInfo.setIsOpen(isOpen);
            videoInfo.setAk(ak);
            videoInfo.setRoomManagerName(roomManagerName);
            Intent intent = new Intent(this, AdvancedPlayActivity.class);
            intent.putExtra("videoInfo", videoInfo);
            intent.putExtra("CourseID", courseID);
            startActivity(intent);
        } catch (JSONException e) {
        }
    }
}
