package com.mt.classonline.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.mt.classonline.R;
import com.mt.classonline.activity.live.MyLiveCenterActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;

/**
 * Next step of the live-streaming authentication, opened once the user confirms it on
 * AuthenticActivity. The live permission is granted by the platform's review; this screen asks the
 * server (IsHavLive, as the teacher tabs do) whether it is granted, each time it comes to the front
 * and on "重新查询". Once granted it opens the live center and closes; until then it says so.
 */
public class authentication_nextActicity extends AppCompatActivity implements View.OnClickListener {

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_next);
        statusView = (TextView) findViewById(R.id.tv_auth_status);
        findViewById(R.id.tv_auth_refresh).setOnClickListener(this);
        findViewById(R.id.tv_auth_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first opening, right after onCreate.
        checkLiveStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_auth_refresh:
                checkLiveStatus();
                break;
            case R.id.tv_auth_back:
                finish();
                break;
        }
    }

    private void checkLiveStatus() {
        // The checking text stays until a reply arrives.
        statusView.setText(R.string.user_authentic_next_checking);
        // The request body is empty and sent as plain text.
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(AppConfig.API_BASE_URL + "IsHavLive")
                .content("")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error the user can retry with the refresh button.
                statusView.setText(R.string.net_error);
            }

            @Override
            public void onResponse(String response) {
                // An empty reply leaves the checking text shown.
                if (response.length() == 0) {
                    return;
                }
                // This is tested before anything else, because a forced logout has already closed
                // this screen.
                if (CommonUtils.handleForceLogout(response, authentication_nextActicity.this)) {
                    return;
                }
                // Read the way the teacher tabs read it: a reply containing "true" means granted.
                if (response.contains("true")) {
                    startActivity(new Intent(authentication_nextActicity.this, MyLiveCenterActivity.class));
                    // This screen closes so that going back from the live center does not return
                    // to it.
                    finish();
                } else {
                    statusView.setText(R.string.user_authentic_next_waiting);
                }
            }
        });
    }
}
