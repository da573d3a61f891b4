/*
 * Base for user course screens built directly on FragmentActivity. On Android 6.0 and up, onCreate
 * first requests camera, internet and storage permissions and shows a toast for each one refused
 * for good. It then adds a coloured strip behind the translucent status bar and runs initView,
 * initData, initListeners and initEvents in that order. initView inflates the subclass layout,
 * binds rl_head_title and looks up the shared header widgets inside it. onResume and onPause
 * report to Baidu mobile statistics.
 */
package com.mt.classonline.activity.user.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.mt.classonline.R;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.widget.FontUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public abstract class BaseUserCourseActivity extends FragmentActivity {

    @BindView(R.id.rl_head_title)
    protected RelativeLayout rl_head_title;

    protected TextView skipText;
    protected TextView returnIcon;
    protected TextView titleText;
    protected LinearLayout returnLayout;
    protected TextView returnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permissions exist only from API 23. requestEach emits one Permission result per
        // requested name, so this observer sees four results. The request does not block onCreate,
        // which goes on to build the views whether or not anything is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions(this)
                    .requestEach(Manifest.permission.CAMERA,
                            Manifest.permission.INTERNET,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .subscribe(new io.reactivex.observers.DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object o) {
                            // The observer is typed Object, so each emitted item is cast back to
                            // the Permission that requestEach yields.
                            Permission permission = (Permission) o;
                            handlePermission(permission);
                        }

                        // warns only when the permission was denied and will not be asked again
                        public void handlePermission(Permission permission) {
                            // A denial that still allows a rationale passes silently and shows
                            // nothing. Otherwise the toast text is the app title, a colon, then
                            // the error_grant string.
                            if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.error_grant));
                            }
                        }

                        // Errors and completion of the permission stream are ignored and have no
                        // effect on the setup below.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        try {
            // Same strip behind the status bar as the other base screens, but coloured home_top.
            // There is no API 21 setStatusBarColor step here, so on newer devices the added strip
            // alone supplies the colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                //获取window的decorView
                Window window = getWindow();
                //设置透明
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                //{StatusBar Background}
                View statusBarBackground = new View(window.getContext());
                // The strip's height comes from CommonUtils, so it covers the status bar area at
                // the top of the decor view.
                int statusBarHeight = CommonUtils.getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                lp.gravity = Gravity.TOP;
                statusBarBackground.setLayoutParams(lp);
                statusBarBackground.setBackgroundColor(getResources().getColor(R.color.home_top));
                decorView.addView(statusBarBackground);
            }
        } catch (Exception e) {

        }

        // initView must run first because the later hooks use the content view and header fields
        // it sets.
        initView();
        initData();
        initListeners();
        initEvents();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    protected void initView() {
        // setContentView precedes ButterKnife.bind so that rl_head_title can be found in the
        // inflated layout.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Header children are looked up only inside rl_head_title; any id missing from a subclass
        // header leaves its field null.
        skipText = rl_head_title.findViewById(R.id.tv_skip);
        returnIcon = rl_head_title.findViewById(R.id.iv_return);
        titleText = rl_head_title.findViewById(R.id.tv_title);
        returnLayout = rl_head_title.findViewById(R.id.ll_return);
        returnText = rl_head_title.findViewById(R.id.tv_return);
        FontUtils.applyTypeface(returnIcon);
    }

    //初始化布局
    protected abstract int getLayoutId();

    /**
     * Subclass hooks, each called once from onCreate after initView, in the order initData,
     * initListeners, initEvents.
     */
    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void initEvents();

}
