/*
 * Hosts the main screen. It places a MainFragment in the layout container, paints a coloured strip
 * behind a translucent status bar, and offers public actions such as web page, course sharing,
 * logout, settings, release, third-party login and QR scanning. Third-party login and QR scanning
 * start activities for results with request codes 1001 and 1002. onActivityResult then routes
 * them: 1001 reloads the embedded web page and 1002 forwards the scanned text to QR code login.
 * Back presses go to the fragment first. A confirmed logout clears cookies, session and
 * preferences, then restarts this activity.
 */
package com.mt.classonline;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import okhttp3.Call;
import okhttp3.MediaType;

import com.baidu.android.common.logging.Log;
import com.dtr.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.mt.classonline.activity.user.MySettingCleanActivity;
import com.mt.classonline.activity.user.QRCodeLoginActivity;
import com.mt.classonline.activity.user.ThirdLoginActivity;
import com.mt.classonline.activity.user.ReleaseActivity;
import com.mt.classonline.activity.user.mode.CourseUseInfo;
import com.mt.classonline.activity.web.WebShowActivity;
import com.mt.classonline.main_ui.MainFragment;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig.ServerConfig;
import com.mt.classonline.util.easypermission.PermissionCallback;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.web_ui.WebFragment;
import com.mt.classonline.widget.activity.BaseMainActivity;

import java.util.Map;

public class MainActivity extends BaseMainActivity {
	/**
	 * Kept so onBackPressed can ask the fragment first. A new instance is added on every onCreate.
	 */
	private MainFragment mainFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mainFragment = MainFragment.newInstance();
		addFragment(R.id.layout_container, mainFragment);

//    设置状态栏的颜色

		try {
			// FLAG_TRANSLUCENT_STATUS needs API 19 and lets content draw under the status bar. A
			// view of status-bar height in topColor is added at the top of the decor view to
			// colour that area. Any exception leaves the default bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				Window window = MainActivity.this.getWindow();

				window.addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


				ViewGroup decorView = (ViewGroup) window.getDecorView();
				View statusBarView = new View(window.getContext());
				int statusBarHeight = CommonUtils.getStatusBarHeight(window.getContext());

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
				layoutParams.gravity = Gravity.TOP;
				statusBarView.setLayoutParams(layoutParams);
				statusBarView.setBackgroundColor(getResources().getColor(R.color.topColor));
				decorView.addView(statusBarView);


			}

		} catch (Exception e) {

		}

	}

	public void openWebShow() {
		Intent intent = new Intent(MainActivity.this, WebShowActivity.class);
		intent.putExtra("url", ServerConfig.WEB_SHOW_URL);
		startActivity(intent);
	}

	/**
	 * Parses the JSON into CourseUseInfo, hands it to CommonUtils.shareCourse, and logs its title,
	 * URL, picture and remark.
	 */
	public void shareCourse(String json) {
		Gson gson = new Gson();
		CourseUseInfo course = gson.fromJson(json, CourseUseInfo.class);
		CommonUtils.shareCourse(gson
				.fromJson(json, CourseUseInfo.class), MainActivity.this);
		Log.d("CourseUseInfo", "Title: " + course.getTitle());

		Log.d("CourseUseInfo", "URL: " + course.getUrl());

		Log.d("CourseUseInfo", "Pic: " + course.getPic());

		Log.d("CourseUseInfo", "Remark: " + course.getRemark());
	}

	/**
	 * Posts an empty body to the logout endpoint. An empty reply shows nothing. A network error
	 * shows the failure toast.
	 */
	public void logout() {
		HttpClient
				.postString()
				.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url(
						"https://server.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=LoginOut")
				.content("").build().execute(
				new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						ToastUtil.showToast(CommonUtils
								.getAppTitle() + ":" + getString(R.string.login_out_fail));
					}

					@Override
					public void onResponse(String result) {
						if (result.length() == 0) {
							return;
						}


						// CommonUtils.handleForceLogout looks at the reply first. When it returns
						// true, nothing else happens here.
						if (CommonUtils.handleForceLogout(result, MainActivity.this)) {
							return;
						}

						// The reply with its outer characters removed must be exactly OK. For
						// example, "OK" with quotes passes, and anything else shows the failure
						// toast.
						if ("OK".equals(result
								.substring(1, result.length() - 1))) {
							ToastUtil.showToast(
									CommonUtils
											.getAppTitle() + ":" + getString(R.string.login_out_success) );
							// Clears cookies in memory, then the stored session, then preferences.
							// Removing userID also stops App.checkLogin from logging in again, and
							// the fresh MainActivity starts signed out.
							CookieStore.cookies.clear();
							new SessionCleaner(App
									.getAppContext())
									.clear();
							App.getPrefs().clear();
							startActivity(new Intent(MainActivity.this, MainActivity.class));
							finish();
						} else {

							ToastUtil.showToast(
									(CommonUtils
											.getAppTitle() + ":" + getString(R.string.login_out_fail)));
						}
					}
				});

	}

	public void openCleanSettings() {
		Intent cleanIntent = new Intent(MainActivity.this, MySettingCleanActivity.class);
		startActivity(cleanIntent);
	}

	public void openRelease() {
		Intent releaseIntent = new Intent(MainActivity.this, ReleaseActivity.class);
		startActivity(releaseIntent);
	}

	public void openThirdLogin() {
		Intent thirdIntent = new Intent(MainActivity.this, ThirdLoginActivity.class);
		// Request code 1001 is matched in onActivityResult to reload the web page after a
		// successful third-party login.
		startActivityForResult(thirdIntent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				// The fragment is looked up by container id. Only RESULT_OK reloads, so a
				// cancelled login leaves the page as it is.
				MainFragment fragment =
						(MainFragment) getSupportFragmentManager().findFragmentById(R.id.layout_container);
				if (fragment != null) {
					WebFragment wf = fragment.getWebFragment();
					if (wf != null) {
						wf.reloadUrl();
					}
				}
			}
		} else if (requestCode == 1002 && resultCode == RESULT_OK) {
			// The text CaptureActivity returns under EXTRA_RESULT is passed to QRCodeLoginActivity
			// as its url extra.
			startActivity(new Intent(this, QRCodeLoginActivity.class).putExtra("url", data.getStringExtra(CaptureActivity.EXTRA_RESULT)));
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment returns true when it handles back itself. Otherwise the default behaviour
		// runs.
		if (!mainFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Work is posted to the UI thread. Storage and camera permissions are all required before
	 * CaptureActivity opens with request code 1002. Missing ones are requested, and the callback
	 * checks all three again.
	 */
	public void scanQrCode() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String[] permissions = {
						"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.CAMERA"
				};
				if (PermissionHelper.hasPermissions(MainActivity.this, permissions)) {
					Intent cp = new Intent(MainActivity.this, CaptureActivity.class);
					startActivityForResult(cp, 1002);
				} else {
					PermissionHelper.with(MainActivity.this).permissions(permissions).request(new PermissionCallback() {
						@Override
						public void onResult(Map<String, PermissionState> result) {
							if (PermissionHelper.hasPermissions(MainActivity.this, permissions)) {
								Intent cp = new Intent(MainActivity.this, CaptureActivity.class);
								startActivityForResult(cp, 1002);
							} else {
								// A toast appears only when a denied permission no longer shows a
								// rationale, meaning the user chose never to ask again. It returns
								// after the first such entry, so at most one toast is shown, and a
								// plain denial shows nothing.
								for (Map.Entry<String, PermissionState> entry : result.entrySet()) {
									if (entry.getValue() == PermissionState.DENIED) {
										//用户勾选了"不再询问"
										if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, entry.getKey())) {
											//在这里提示用户到设置页面去手动开启权限
											ToastUtil.showToast("扫描二维码功能需要存储以及相机权限，需要到设置页面手动授权");
											return;
										}
									}
								}
							}
						}
					});
				}
			}
		});
	}
}
