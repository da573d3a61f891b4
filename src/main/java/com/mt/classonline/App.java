/*
 * Sets up the process-wide application object. On start it configures analytics, builds the shared
 * OkHttp client and gives it to Glide, opens the preferences store and local databases, and
 * registers the live-push SDK. A static instance lets the static getters reach these shared
 * objects once onCreate has run. A lifecycle callback and onTrimMemory share the firstResume flag,
 * so the first resumed activity after start, or after the UI was hidden, runs checkLogin. When the
 * server's reply is 0 and a user ID is stored, autoLogin resends the saved phone and password, and
 * handleLoginResponse writes the returned profile to preferences and the user database.
 */
package com.mt.classonline;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import cn.garrilix.lib.util.ToastUtil;

import com.alivc.live.pusher.AlivcLiveBase;
import com.alivc.live.pusher.AlivcLiveBaseListener;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.mt.classonline.activity.user.mode.TeacherInfo;
import com.mt.classonline.activity.user.mode.UserInfo;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.b.chat.ContextDao;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;

import java.io.InputStream;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends MultiDexApplication {
	/**
	 * Assigned in onCreate; until then getInstance returns null and the other static getters throw
	 * NullPointerException.
	 */
	protected static App instance;

	/**
	 * 用于进行网络集网的Client
	 */
	private OkHttpClient httpClient;

	/**
	 * 数据存放/更新
	 */
	private SPUtils prefs;
	/**
	 * Created on demand by autoLogin or getUserStore; handleLoginResponse uses it and relies on
	 * autoLogin having set it first.
	 */
	private UserInfoDao userStore;
	private ContextDao userDataHelper;

	/**
	 * The same client serves API requests and Glide image loads, so both share one configuration.
	 */
	public static OkHttpClient getHttpClient() {
		return App.getInstance().httpClient;
	}

	public static SPUtils getPrefs() {
		return App.getInstance().prefs;
	}

	public static App getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return App.getInstance().getApplicationContext();
	}

	@Override
	public void onCreate() {
		StatService.setDebugOn(false);
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		StatService.setStartType(true);
		StatService.autoTrace(this);
		StatService.setDebugOn(false);
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		StatService.setStartType(true);
		StatService.autoTrace(this);
		super.onCreate();

		// Assigned before the lifecycle callbacks are registered, because checkLogin and
		// handleLoginResponse reach preferences through the static getter.
		instance = this;
		httpClient = HttpClient.getInstance().getOkHttpClient();
		// Routes Glide's URL loads through the shared OkHttp client instead of Glide's default
		// network stack.
		Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(httpClient));
		Utils.init(getApplicationContext());

		LogUtils.setLogSwitch(true);

		MobSDK.init(this);

		// SPUtils opens the SharedPreferences file with this name, so changing the app_name string
		// switches to a different file and earlier values are no longer found.
		prefs = new SPUtils(getString(R.string.app_name));
		userDataHelper = new ContextDao(this);
		ToastUtil.init(this);


		// registerActivityLifecycleCallbacks exists only from API 14, so older devices never run
		// the login check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			registerActivityLifecycleCallbacks(

					new ActivityLifecycleCallbacks() {

						@Override
						public void onActivityStopped(Activity activity) {
						}

						@Override
						public void onActivityStarted(Activity activity) {
						}

						@Override
						public void onActivitySaveInstanceState(
								Activity activity, Bundle outState) {
						}

						@Override
						public void onActivityResumed(Activity activity) {
							// Only the first resume after start, or after onTrimMemory resets the
							// flag, checks login. Later resumes do nothing.
							if (firstResume) {
								firstResume = false;
								checkLogin();
							}
						}

						@Override
						public void onActivityPaused(Activity activity) {
						}

						@Override
						public void onActivityDestroyed(Activity activity) {
						}

						@Override
						public void onActivityCreated(Activity activity,
								Bundle savedInstanceState) {
						}
					}

			);
		}


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}


		AlivcLiveBase.setListener(new AlivcLiveBaseListener() {
			@Override
			public void onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode result, String reason) {
				Log.e("Tag","onLicenceCheck: " + result + ", " + reason);
				Log.e("Tag","onLicenceCheck: " + result + ", " + reason);
				Log.e("Tag","onLicenceCheck: " + result + ", " + reason);
				Log.e("Tag","onLicenceCheck: " + result + ", " + reason);

			}
		});

		// 注册推流SDK
		AlivcLiveBase.registerSDK();
	}

	/**
	 * 这里会根据系统内存情况来进行回调
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// TRIM_MEMORY_UI_HIDDEN and higher levels arrive after the app's UI has left the screen.
		// For example, pressing Home gives level 20, which sets the flag so the next resumed
		// activity runs checkLogin again.
		if (level >= TRIM_MEMORY_UI_HIDDEN) {
			firstResume = true;
		}
	}

	/**
	 * 程序切换到后台再次被激活会检查登陆
	 */
	private boolean firstResume = true;

	/**
	 * Posts an empty body and reads the reply with its first and last characters removed. A reply
	 * of "0" with quotes gives 0, which leads to autoLogin when a user ID is stored. Any other
	 * reply and any network error are ignored.
	 */
	private void checkLogin() {
		HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url("https://server.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=IsLogin")
				.content("")
				.build().execute(
				new StringCallback() {
					@Override
					public void onResponse(String result) {
						if (result.length() == 0) {
							return;
						}

						if (!"0".equals(
								result.substring(1, result.length() - 1))) {
							return;
						}

						// handleLoginResponse stores the mobile phone under userID, so an empty
						// value means no earlier successful login.
						String userId = App.getPrefs().getString("userID");

						if (!TextUtils.isEmpty(userId)) {
							autoLogin();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
					}
				});
	}

	/**
	 * Resends the credentials saved in the local user database. With no saved user it stops
	 * without a request, and the server's reply goes to handleLoginResponse.
	 */
	private void autoLogin() {
		// LinkedHashMap keeps userName ahead of passWord in the order they are put, and
		// DeviceInfo.toQueryString turns the map into the body.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();

		//判断数据库里有无数据
		userStore = new UserInfoDao(this);
		UserSampleInfo user = userStore
				.getUserInfo();

		if (user == null) {
			return;
		}

		String mobile = user.getMobilePhone();
		String password = user.getPassWord();

		params.put("userName", mobile);
		params.put("passWord", password);

		String postData = DeviceInfo.toQueryString(params);
		HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url("https://server.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=CheckAppLoginNoEncrypt")
				.content(postData)
				.build().execute(
				new StringCallback() {
					@Override
					public void onResponse(String result) {
						handleLoginResponse(result);
					}

					@Override
					public void onError(Call call, Exception e) {
					}
				});
	}

	/**
	 * Strips the reply's outer characters and parses the rest as a JSON object. Every JSON lookup
	 * happens before any write, so a malformed reply ends in the empty catch with nothing stored.
	 */
	private void handleLoginResponse(String result) {
		try {
			if (result.length() == 0) {
				return;
			}

			result = result
					.substring(1, result.length() - 1);

			JSONObject detailObject = new JSONObject(result);
			// Any Error value, -1, -2 or another, ends the method without changes.
			if (detailObject.has("Error")) {
				int errorType = detailObject
						.getInt("Error");

				if (errorType == -2) {
					return;
				} else if (errorType == -1) {
					return;
				}
			} else {
				JSONArray detailArray = detailObject
						.getJSONArray("Detail");
				// Only the first Detail element is used. Its text form is what Gson maps onto
				// TeacherInfo or UserInfo below.
				int userType = detailArray.getJSONObject(0).getInt("UserType");
				String detail = detailArray.get(0).toString();

				userStore
						.getUserInfo();

//		IsShow为1的时候是老师
				if (userType == 1 || detailArray.getJSONObject(0).getInt("IsShow") == 1) {
					TeacherInfo info = new Gson()
							.fromJson(detail, TeacherInfo.class);
					// TeacherIsShow decides isTeacher. In this case the sixth saved value is
					// getIsShow, and in the else case it is getTeacherIsShow.
					if (info.getTeacherIsShow() == 1) {

						// userID holds the mobile phone, the value checkLogin tests, while ID
						// holds the server's user id.
						App.getPrefs().putString(
								"userID",
								info.getMobilePhone());

						App.getPrefs().putString("ID", info.getUserId());
						userStore
								.saveUserInfo(
										info.getUserName(),
										info.getPassWord(),
										info.getUserType(),
										info.getQQ(),
										info.getSex(),
										info.getIsShow(),
										info.getLastLandTime(),
										info.getHeadImg(),
										info.getHeadImgDomain(),
										info.getNickName(),
										info.getPerLandTime(),
										info.getMobilePhone());
						App.getPrefs().putBoolean(
								"isTeacher", true);

					} else {

						App.getPrefs().putString(
								"userID",
								info.getMobilePhone());

						App.getPrefs().putString("ID", info.getUserId());

						userStore
								.saveUserInfo(
										info.getUserName(),
										info.getPassWord(),
										info.getUserType(),
										info.getQQ(),
										info.getSex(),
										info.getTeacherIsShow(),
										info.getLastLandTime(),
										info.getHeadImg(),
										info.getHeadImgDomain(),
										info.getNickName(),
										info.getPerLandTime(),
										info.getMobilePhone());
						App.getPrefs().putBoolean("isTeacher", false);


					}
				} else {
					// Unlike the teacher branch, no ID entry is written here.
					UserInfo info = new Gson()
							.fromJson(detail, UserInfo.class);

					App.getPrefs().putString(
							"userID",
							info.getMobilePhone());

					userStore
							.saveUserInfo(
									info.getUserName(),
									info.getPassWord(),
									info.getUserType(),
									info.getQQ(),
									info.getSex(),
									info.getIsShow(),
									info.getLastLandTime(),
									info.getHeadImg(),
									info.getHeadImgDomain(),
									info.getNickName(),
									info.getPerLandTime(),
									info.getMobilePhone());

									App.getPrefs()
											.putBoolean("isTeacher",
												false);

				}
			}
		} catch (JSONException e) {
		}
	}


	/**
	 * 获取缓存用户
	 */
	public UserInfoDao getUserStore() {
		// Creates the database helper lazily, reusing the one autoLogin may already have made.
		if (userStore == null) {
			userStore = new UserInfoDao(this);
		}

		return userStore;
	}


}
