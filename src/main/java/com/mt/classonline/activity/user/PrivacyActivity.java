/*
 * A privacy screen with a back link and three entries. The first opens the system app-details
 * settings page for this package. The other two open WebNoticeActivity with a server URL and a
 * page title. The overridden hooks supply the layout, the click wiring and the header styling. The
 * header fields they use come from BaseUserActivity.
 */
package com.mt.classonline.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.activity.web.WebNoticeActivity;
import com.mt.classonline.util.config.AppConfig;

public class PrivacyActivity extends BaseUserActivity implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initEvents() {
        // returnLayout is handled by the ll_return case in onClick, so back only works if that
        // view carries the ll_return id.
        findViewById(R.id.privacy_manager).setOnClickListener(this);
        findViewById(R.id.privacy_settings).setOnClickListener(this);
        findViewById(R.id.privacy_terms).setOnClickListener(this);
        returnLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The header is restyled for this screen: white background, grey back icon and text, title
        // shown, skip hidden.
        rl_head_title.setBackgroundResource(R.color.white);
        this.titleText.setText(R.string.privacy);
        this.titleText.setVisibility(View.VISIBLE);
        this.skipText.setVisibility(View.GONE);
        this.returnLayout.setVisibility(View.VISIBLE);
        returnIcon.setTextColor(getResources().getColor(R.color.tv_grav));
        returnText.setTextColor(getResources().getColor(R.color.tv_grav));

    }

    /**
     * 跳转
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The intent is built up front but only the two web cases fill in extras and start it.
        Intent intent=new Intent(PrivacyActivity.this,WebNoticeActivity.class);
        switch (id) {
            case R.id.privacy_manager://权限管理
                openAppSettings(this);
                break;
            case R.id.privacy_settings://隐私设置
                // url and ftitle are the same extra keys PrivacyNoticeActivity passes to
                // WebNoticeActivity for the privacy page.
                intent.putExtra("url", AppConfig.ServerConfig.PRIVACY_URL);
                intent.putExtra("ftitle", "隐私协议");
                startActivity(intent);
                break;
            case R.id.privacy_terms://服务条款
                intent.putExtra("url", AppConfig.ServerConfig.TERMS_URL);
                intent.putExtra("ftitle", "服务条款");
                startActivity(intent);
                break;
            case R.id.ll_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 隐私设置 跳转到权限设置All的页面
     *
     * @param context
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();

        // FLAG_ACTIVITY_NEW_TASK opens the settings page as its own task rather than on this
        // activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API levels GINGERBREAD and above use the app-details action with a package: URI. FROYO
        // and below target the settings app's InstalledAppDetails component with the package name
        // as an extra. The two conditions cover every level, so one branch always sets up the
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(intent);
    }
}
