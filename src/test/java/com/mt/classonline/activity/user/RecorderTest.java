/*
 * Drives the master control tab's video recorder on a simulated phone against a fake server, and
 * checks the screen, the app's private movies folder and the server's media and resources after
 * each step. setUp stores a logged-in teacher, opens the release hub through the page bridge and
 * taps the third tab, so each test starts on MasterControlActivity. The first test records and
 * uploads a video, then checks the media record and resource that the video form receives. The
 * second covers refused permissions, camera switching, picking from the album, a used-up upload
 * space and deleting.
 */
package com.mt.classonline.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.ShadowCameraRecorder;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.UserInfoDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The video recorder of the master control tab: record or pick a video, upload it, go on to the video form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraRecorder.class)
public class RecorderTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        consented();
        // The user ID and the saved user record have to be stored before launch so the app starts
        // logged in as this teacher.
        App.getPrefs().putString("userID", "13800000001");
        new UserInfoDao(App.getAppContext()).saveUserInfo("zhanglaoshi", "teach123", 1, "", 0, 1, "", "", "", "", "", "13800000001");
        phone.launch();
        phone.step("js:OpenRelease");
        phone.step("tap:ll_3");
        // If the third tab lands elsewhere, every test fails here and not at a later, less clear
        // step.
        assertEquals("MasterControlActivity", phone.top().getClass().getSimpleName());
    }

    private boolean shown(int id) {
        // findViewById returns null when the top screen's layout lacks the id, so this throws
        // NullPointerException and does not return false.
        return phone.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The videos the recorder has left on the phone. */
    private File[] recordings() {
        // listFiles returns null if the directory does not exist, so callers indexing or measuring
        // the result would throw there.
        return phone.top().getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
    }

    @Test
    public void aRecordedVideoIsUploadedAndTheVideoFormGetsIt() throws Exception {
        phone.step("tap:container_next");
        // Tapping next before any video exists only shows a toast and stays on this screen.
        assertEquals("网络课堂:请先录制或选择视频", toast());
        phone.step("tap:video_start");
        phone.step("allow");
        phone.step("wait:2000");
        assertTrue(phone.texts().contains("00:04"));
        // The bottom bar ll_masterBottom2 is hidden while recording runs.
        assertFalse(shown(R.id.ll_masterBottom2));
        phone.step("tap:video_end");
        assertTrue(shown(R.id.vv_video));
        // Stopping leaves exactly one file in the movies folder and shows it in the player.
        assertEquals(1, recordings().length);
        phone.step("tap:container_next");
        phone.step("wait:2000");
        assertEquals("VideoUploadThActivity", phone.top().getClass().getSimpleName());
        Intent form = phone.top().getIntent();
        // The form's intent carries the media ID. The server's record for it must be PROCESSING,
        // and its size must equal the byte length of the single recording, so the whole file was
        // sent.
        JsonObject media = server.state.media.get(form.getStringExtra("uploadedMediaId"));
        assertEquals("PROCESSING", media.get("status").getAsString());
        assertEquals(recordings()[0].length(), media.get("size").getAsLong());
        JsonObject resource = server.state.resources.get(server.state.resources.size() - 1);
        // The resource last added on the server must be the one passed as resourceID. The default
        // of 0 makes a missing extra fail unless that ID happens to be 0.
        assertEquals(resource.get("ID").getAsInt(), form.getIntExtra("resourceID", 0));
    }

    @Test
    public void theCameraTurnsTheAlbumGivesAVideoAndDeletingKeepsTheAlbums() throws Exception {
        phone.step("tap:video_start");
        phone.step("deny");
        assertEquals("网络课堂:录制视频需要相机、麦克风和存储权限", toast());
        phone.step("tap:video_start");
        phone.step("allow");
        phone.step("tap:reverse");
        // Reversing before deleting opens camera 0, and reversing afterwards opens camera 1, so
        // each tap alternates between the two.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        phone.step("tap:video_end");
        phone.step("tap:container_del");
        // Deleting a recording removes its file from the movies folder and hides the player.
        assertEquals(0, recordings().length);
        assertFalse(shown(R.id.vv_video));
        phone.step("tap:reverse");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        File album = File.createTempFile("lesson", ".mp4");
        // A zero-filled 4096-byte temp file is what the answer step hands back as the album's
        // pick.
        Files.write(album.toPath(), new byte[4096]);
        phone.step("tap:container_file_album");
        phone.step("answer:" + album.getPath());
        assertTrue(shown(R.id.vv_video));
        // With no video space and one media entry of size 1 owned by the teacher, next is refused
        // with the upload-space-used-up toast.
        server.state.videoSpace = 0;
        server.state.media.put("mda-old", new JsonObject());
        server.state.media.get("mda-old").addProperty("owner", "13800000001");
        server.state.media.get("mda-old").addProperty("size", 1);
        phone.step("tap:container_next");
        assertEquals("网络课堂:上传空间已用完，无法上传", toast());
        phone.step("tap:container_del");
        // Deleting an album video keeps the picked file, unlike a recording, which the delete
        // removes.
        assertTrue(album.exists());
    }
}
