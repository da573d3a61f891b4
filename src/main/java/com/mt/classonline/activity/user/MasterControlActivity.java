package com.mt.classonline.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.widget.view.CustomHorizontalProgresWithNum;

/**
 * The third tab (总控台) of the web shells' tab bar: the site's master control page in a WebView,
 * with the same five tabs as its siblings. Like ReleaseActivity it needs a stored user id, else
 * it sends the user to sign in.
 */
public class MasterControlActivity extends WeboneActivity {

    @BindView(R.id.ll_Relativelayout)
    RelativeLayout ll_Relativelayout;
    /**
     * The recording panel of the layout (preview, timer, start/end, album, delete, next, camera
     * switch, live and upload state). Its views are bound, but the screen only shows the page and
     * the tab bar, so the panel stays hidden.
     */
    @BindView(R.id.textureview)
    TextureView mTextureView;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.video_start)
    View video_start;
    @BindView(R.id.video_end)
    View video_end;
    @BindView(R.id.container_file_album)
    RelativeLayout container_file_album;
    @BindView(R.id.ll_masterBottom2)
    LinearLayout ll_masterBottom2;
    @BindView(R.id.container_del)
    RelativeLayout container_del;
    @BindView(R.id.container_next)
    RelativeLayout container_next;
    @BindView(R.id.vv_video)
    VideoView vv_video;
    @BindView(R.id.chp_upload)
    CustomHorizontalProgresWithNum chp_upload;
    @BindView(R.id.video_living_btn)
    TextView video_living_btn;
    @BindView(R.id.tag_uploading)
    TextView tag_uploading;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_control;
    }

    /** With no stored user id the user is sent to sign in and this screen closes unloaded. */
    @Override
    public void loadPage() {
        if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            startActivity(new Intent(this, ThirdLoginActivity.class));
            finish();
            return;
        }
        currentUrl = "https://app.example/VideoManage/?MasterControl";
        setupWebView();
    }
}
