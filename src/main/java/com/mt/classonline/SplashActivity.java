/*
 * Shows a splash logo, asks a server for the newest app version and either starts an updater or
 * moves on to a silent re-login before opening the main screen and closing itself. onStart builds
 * the three stores and sends the version request. Each version outcome that doesn't start the
 * updater calls checkLogin, which posts the cached phone number and password. handleLoginResponse
 * drops one character from each end of the reply. It then stores teacher or student details and a
 * session on success, or wipes cookies, session and preferences on error codes -1 and -2 or on
 * malformed JSON.
 */
package com.mt.classonline;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.activity.user.mode.CheckUpdateInfo;
import com.mt.classonline.activity.user.mode.TeacherInfo;
import com.mt.classonline.activity.user.mode.UserInfo;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.b.chat.ContextDao;
import com.mt.classonline.b.chat.IndustryDao;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.util.upload.AppUpdater;
import com.mt.classonline.widget.activity.BaseMainNoStatuActivity;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseMainNoStatuActivity {
	private String apkUrl;
	private String remark;
	private String newVersion;
	private String updateMessage;
	private UserInfoDao userStore;//登录信息缓存
	private ContextDao dataCache;
	/**
	 * Set to true when the installed version is below the server's minimum; it picks the update
	 * note and is passed to AppUpdater as the force flag.
	 */
	private boolean mustUpdate;//是否强制更新
	private IndustryDao industryDao;
	private ImageView logoView;

	/**
	 * The stores are built here rather than in onCreate, so they are rebuilt and the version check
	 * repeats each time the activity becomes visible again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		userStore = new UserInfoDao(this);
		dataCache = new ContextDao(this);
		industryDao = new IndustryDao(this);
		this.requestVersion();
	}

	/**
	 * 检测版本更新
	 */
	private void requestVersion(){
		HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url("https://service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=GetVersion").content("").build().execute(new StringCallback() {
			@Override
			public void onResponse(String json) {
				try {
					// An empty reply ends here with no login and no navigation, which leaves the
					// splash on screen.
					if (json.length() == 0)
						return;
					// The first and last characters wrap the JSON object and are dropped before
					// parsing; only the first element of Detail is read.
					String result = json.substring(1, json.length() - 1);
					JSONObject jsonObj = new JSONObject(result);
					JSONArray jsonArray = jsonObj.getJSONArray("Detail");
					String s = jsonArray.getJSONObject(0).toString();
					CheckUpdateInfo info = new Gson().fromJson(s, CheckUpdateInfo.class);

					handleUpdateInfo(info);

				} catch (JSONException e) {
					// A malformed reply is treated as "no update" and goes on to the login check.
					LoadingDialog.show(SplashActivity.this, "");
					checkLogin();
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				// A network failure also skips the update, but goes to login without showing the
				// loading dialog.
				checkLogin();
			}
		});


	}

	/**
	 * 处理版本更新信息
	 */
	private void handleUpdateInfo(CheckUpdateInfo info) {

		// Versions are compared as integers, e.g. installed 10, minimum 11, newest 12 gives a
		// forced update; installed 12, newest 12 goes straight to login.
		int preVersion = CommonUtils.getVersionCode(this);
		// 最小版本号
		int minVersion = CommonUtils.toVersionNumber(info.getMinVersion());

		// 获取当前最新版本号
		if (preVersion >= CommonUtils.toVersionNumber(info.getNewVersion())) {
			LoadingDialog.show(SplashActivity.this, "");
			checkLogin();
			return;
		}

		// 需要进行更新
		if (preVersion >= minVersion) {
			mustUpdate = false;//非强制更新
		} else {
			mustUpdate = true;//强制更新
		}

		newVersion = info.getNewVersion();
		remark = info.getRemark();
		apkUrl = info.getURL();

		if (newVersion == null || remark == null || apkUrl == null) { //获取的版本号尚有null数值，直接忽略更新
			LoadingDialog.show(SplashActivity.this, "");
			checkLogin();
			return;
		}

		showUpdateDialog();//显示更新窗口
	}

	/**
	 * 显示更新提示
	 */
	private void showUpdateDialog() {
		// 更新提示消息
		if (mustUpdate) {
			updateMessage = getString(R.string.must_update_note);
		} else {
			updateMessage = getString(R.string.update_note);
		}
		// The version, remark and download URL are appended to the note with nothing between them.
		updateMessage += ("" + newVersion + "" + remark + ""
				+ apkUrl + "");

		// Permission requests are asynchronous; the updater below starts at once, whether or not
		// the user has answered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Both permission requests use request code 1.
			if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				//申请权限
				ActivityCompat.requestPermissions(SplashActivity.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
			if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				//申请权限
				ActivityCompat.requestPermissions(SplashActivity.this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

			}

		}
		// The version code is derived from the name string by the same conversion used in the
		// comparison.
		AppUpdater.with(SplashActivity.this).setVersionCode(CommonUtils.toVersionNumber(newVersion)).setVersionName(newVersion).setDownloadUrl(apkUrl).setUpdateNote(updateMessage).setForceUpdate(mustUpdate).start();
	}


	/**
	 * Repeats the login check with the loading dialog shown; nothing in this class calls it.
	 */
	public void retryLogin() {
		LoadingDialog.show(this, "");
		checkLogin();
	}

	// ==================================== 登入 ====================================

	/** 跳转到主页，即MainActivity，并且把自己移除 */
	private void navigateToMain() {
		startActivity(new Intent(this,MainActivity.class));
		// Finishing here keeps Back on the main screen from returning to the splash.
		finish();
	}

	/** 检测用户登入 */
	private void checkLogin() {

		// With no stored user id there was no previous login, so the app goes straight to the main
		// screen without a network call.
		String userID = App.getPrefs().getString("userID");
		if(TextUtils.isEmpty(userID)){
			this.navigateToMain();
			return;
		}
		// The LinkedHashMap keeps userName ahead of passWord in the query string.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		UserSampleInfo userInfo = userStore.getUserInfo();
		if(userInfo==null){
			this.navigateToMain();
			return;
		}
		params.put("userName",userInfo.getMobilePhone());
		params.put("passWord",userInfo.getPassWord());
		String queryString = DeviceInfo.toQueryString(params);
		HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url("https://service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=CheckAppLoginNoEncrypt").content(queryString).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// On a network error the user is told, but stored login data is kept and the app
				// still moves on.
				LoadingDialog.dismiss();
				ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getResources().getString(R.string.net_error));//网络请求异常
				navigateToMain();
			}

			@Override
			public void onResponse(String response) {
				handleLoginResponse(response);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		logoView = (ImageView) this.findViewById(R.id.iv_site_logo);

		Date time = new Date(); //App启动时的当前时间

		// The logo is swapped only inside the promotional window, and AppConfig.appType picks
		// which of the two drawables is used.
		Boolean specialTime = this.isInPromoPeriod(time);
		if (specialTime == true) {//如果当前是特殊日期
			String type = AppConfig.appType;
			if (type.equals("chem17") || type.equals("") || type.equals("")) {
				logoView.setImageResource(R.drawable.year_2020_1);
			} else {
				logoView.setImageResource(R.drawable.year_2020_2);
			}

		}

	}

	/**
	 * 测试当前时间是否是特殊时间
	 * @param time 需要测试的时间，比如当前时间，
	 * @return 是否是特殊时间
	 */
	public boolean isInPromoPeriod(Date time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

		/* 特殊时期必须填写 Start 和 End 的两个日期 */
		String start = "";
		String end = "";

		Date startDate = null;
		Date endDate = null;

		// If either bound fails to parse, the method reports false and the default logo stays.
		try {
			startDate = sdf.parse(start);
			endDate = sdf.parse(end);
		} catch (ParseException ex) {
			return false;
		}

		/* 测试当前时间是否与指定的时间段相同 */
		if (time.getTime() == startDate.getTime() || time.getTime() ==	endDate.getTime()) {
			return true;
		}
		/* 转为 Calendar 计算判断 */
		Calendar calCurrentTime = Calendar.getInstance();
		calCurrentTime.setTime(time);

		Calendar calStartTime = Calendar.getInstance();
		calStartTime.setTime(startDate);

		Calendar calEndTime = Calendar.getInstance();
		calEndTime.setTime(endDate);

		/* 判断当前时间是否在特殊时间内 */
		if (calCurrentTime.after(calStartTime) && calCurrentTime.before(calEndTime)) {
			return true;
		}
		return false;
	}



	// ==================================== 登入拦截处理 ====================================

	/** 登入请求返回 */
	private void handleLoginResponse(String json) {
		// An empty reply returns without dismissing the dialog or navigating.
		if (json.length() == 0)
			return;
		String result = json.substring(1, json.length() - 1);
		// A bare -2 or -1 result keeps the stored credentials, unlike the Error codes handled
		// below.
		if (result.equals("-2")) {
			LoadingDialog.dismiss();
			navigateToMain();
			return;
		} else if (result.equals("-1")) {
			LoadingDialog.dismiss();
			navigateToMain();
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(result);
			// 判断返回信息是否有错
			if (jsonObj.has("Error")) {
				int errCode = jsonObj.getInt("Error");
				// Error codes -2 and -1 clear the cookie store, the saved session and all
				// preferences, including userID, so the next start skips the login call; other
				// codes keep them.
				if (errCode == -2) {
					LoadingDialog.dismiss();
					CookieStore.cookies.clear();
					new SessionCleaner(App.getAppContext()).clear();
					App.getPrefs().clear();
					navigateToMain();
				} else if (errCode == -1) {
					LoadingDialog.dismiss();
					CookieStore.cookies.clear();
					new SessionCleaner(App.getAppContext()).clear();
					App.getPrefs().clear();
					navigateToMain();
				} else {
					LoadingDialog.dismiss();
					navigateToMain();
				}

			} else {
				JSONArray jsonArray = jsonObj.getJSONArray("Detail");
				int userType = jsonArray.getJSONObject(0).getInt("UserType");
				String infoJson = jsonArray.get(0).toString();
				// The user counts as a teacher when UserType is 1 or IsShow is 1; the first Detail
				// entry is then parsed as TeacherInfo.
				if (userType == 1 || jsonArray.getJSONObject(0).getInt("IsShow") == 1) { //当前登录为老师
					TeacherInfo info = new Gson().fromJson(infoJson, TeacherInfo.class);

						// When TeacherIsShow is 1, IsShow is saved and isTeacher is set to true;
						// otherwise TeacherIsShow is saved in that slot and isTeacher is set to
						// false.
						if (info.getTeacherIsShow() == 1) {
							App.getPrefs().putString("userID", info.getMobilePhone());
							userStore.saveUserInfo(info.getUserName(), info.getPassWord(), info.getUserType(), info.getQQ(), info.getSex(),  info.getIsShow(), info.getLastLandTime(), info.getHeadImg(), info.getHeadImgDomain(), info.getNickName(), info.getPerLandTime(), info.getMobilePhone());
							App.getPrefs().putBoolean("isTeacher", true);
						} else {
							App.getPrefs().putString("userID", info.getMobilePhone());
							userStore.saveUserInfo(info.getUserName(), info.getPassWord(), info.getUserType(), info.getQQ(), info.getSex(),  info.getTeacherIsShow(), info.getLastLandTime(), info.getHeadImg(), info.getHeadImgDomain(), info.getNickName(), info.getPerLandTime(), info.getMobilePhone());
							App.getPrefs().putBoolean("isTeacher", false);
						}
				} else {//当前登录用户为学生
					UserInfo info = new Gson().fromJson(infoJson, UserInfo.class);
					// userID holds the mobile phone, the same key checkLogin tests on the next
					// start.
					App.getPrefs().putString("userID", info.getMobilePhone());
					userStore.saveUserInfo(info.getUserName(), info.getPassWord(), info.getUserType(), info.getQQ(), info.getSex(),  info.getIsShow(), info.getLastLandTime(), info.getHeadImg(), info.getHeadImgDomain(), info.getNickName(), info.getPerLandTime(), info.getMobilePhone());
					App.getPrefs().putBoolean("isTeacher", false);
				}
				// The session is saved only after the profile has been stored.
				new SessionCleaner(App.getAppContext()).save();

				LoadingDialog.dismiss();
				navigateToMain();
			}

		} catch (JSONException e) {
			// Missing or malformed fields land here; navigation comes first, and the clearing
			// below still runs because finish() does not stop this method.
			LoadingDialog.dismiss();
			navigateToMain();
			CookieStore.cookies.clear();
			new SessionCleaner(App.getAppContext()).clear();
			App.getPrefs().clear();
		}
	}


}
