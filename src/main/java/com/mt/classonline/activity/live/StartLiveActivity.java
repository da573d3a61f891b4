/*
 * Screen before a live push. The start button checks the push URL, disables itself and shows a
 * loading animation, then makes sure all four permissions are held, asking for them if needed.
 * With all held, the streaming screen opens with fixed video settings and this screen finishes; if
 * any is refused, the button and animation are restored and the user is told to grant them in
 * settings.
 */
package com.mt.classonline.activity.live;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garrilix.lib.util.ToastUtil;

import com.mt.classonline.R;
import com.mt.classonline.util.easypermission.PermissionCallback;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;

import java.util.Map;

/**
 * 开始直播：持有课程的推流地址（extra "pushURL"）和直播ID（extra "id"），点“开始直播”后取得相机、录音、
 * 存储权限，再打开推流页面。
 */
public class StartLiveActivity extends LiveBaseActivity {
    /**
     * All four must be granted; hasPermissions is checked again after the request rather than
     * reading the result map.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    @BindView(R.id.loading_anim)
    LinearLayout mLoadingAnimation;
    @BindView(R.id.btn_start)
    Button mStartButton;

    private String pushUrl;
    private String liveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live);
        ButterKnife.bind(this);
        // Read under "pushURL" but passed on under "push_url".
        pushUrl = getIntent().getStringExtra("pushURL");
        liveId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.live_start_title);
        findViewById(R.id.ll_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLive();
            }
        });
    }

    private void startLive() {
        // Also covers a missing extra, since isEmpty is true for null.
        if (TextUtils.isEmpty(pushUrl)) {
            ToastUtil.show("注意：推流地址不能为空！！");
            return;
        }
        // Disabled until the outcome is known, so repeated taps do not start a second request.
        mStartButton.setEnabled(false);
        mLoadingAnimation.setVisibility(View.VISIBLE);
        if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
            openLiveScreen();
        } else {
            PermissionHelper.with(this)
                    .permissions(PERMISSIONS)
                    .request(new PermissionCallback() {
                        @Override
                        public void onResult(Map<String, PermissionState> result) {
                            // Re-checks rather than reading result, so a partial grant counts as a
                            // refusal.
                            if (PermissionHelper.hasPermissions(StartLiveActivity.this, PERMISSIONS)) {
                                openLiveScreen();
                            } else {
                                mLoadingAnimation.setVisibility(View.GONE);
                                mStartButton.setEnabled(true);
                                ToastUtil.show("使用直播功能需开启存储，录音，相机相关权限，需要到设置页面手动授权");
                            }
                        }
                    });
        }
    }

    private void openLiveScreen() {
        Intent intent = new Intent(this, LiveActivity2.class);
        intent.putExtra("push_url", pushUrl);
        intent.putExtra("id", liveId);
        // Fixed settings for every live: 720 by 1280, 20 frames per second, a bitrate of 4 * 1000
        // * 1000 = 4,000,000, and the landscape flag on.
        intent.putExtra("res_w", 720);
        intent.putExtra("res_h", 1280);
        intent.putExtra("frame_rate", 20);
        intent.putExtra("bitrate", 4 * 1000 * 1000);
        intent.putExtra("oritation_landscape", true);
        startActivity(intent);
        // Finishing removes this screen, so going back from the live screen does not return here.
        finish();
    }
}
