package com.mt.classonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mt.classonline.util.http.HttpClient;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone the app runs on under Robolectric, used as a person uses it: it launches the
 * manifest's launcher activity, follows each activity the app starts, and runs steps: tap:ID (a
 * view by its id name), type:ID=TEXT, dialog:BUTTON TEXT, back, js:METHOD or js:METHOD=ARG (the
 * shown page's JavaScript bridge), link:URL (a link in the shown page), answer:PATH (the album, camera
 * or file chooser the app waits on gives the file; answer: cancels), allow or deny (the system's
 * permission dialog), pull:ID (drags the list down, to refresh it), elsewhere:ACCOUNT=PASSWORD (the
 * account logs in on another phone), sms:ID=PHONE (types the SMS code last sent to PHONE),
 * pick:TEXT (the item showing it) or pick:ID=TEXT (from the field's drop-down list), or pick:yyyy-MM-dd
 * or pick:HH:mm (the shown date or time picker), scroll:ID (the
 * shown list, to its end), scan:TEXT (the open QR-code scanner sees a code showing TEXT; scan: a
 * picture without one), wechat:CODE (the WeChat app grants the
 * sign-in with CODE; wechat: refuses), wait:MILLIS, file (taps the shown page's file input), offline and
 * online (the phone loses its network and gets it back), home (the app goes to the background and comes
 * back), relaunch (closes the app and opens it again).
 * Each step is followed by a second of the app's time.
 */
public class Phone {
    /**
     * The head is the shown screen; open pushes, and a finished screen is popped.
     */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /** The activities opened, in order, by simple name. */
    public final List<String> opened = new ArrayList<>();
    /** The page each WebView shows, and the last address it was asked to load. */
    private final Map<WebView, String> pages = new WeakHashMap<>();
    /**
     * The last load seen per WebView, so each loadUrl is finished once; weak keys let closed
     * screens go.
     */
    private final Map<WebView, String> asked = new WeakHashMap<>();
    /**
     * Counts reports; it numbers the screen files.
     */
    private int shot;
    /**
     * How many entries of opened a report has printed already.
     */
    private int reported;
    /**
     * How many toasts a report has printed already, so each toast is printed once.
     */
    private int toasts;
    /** The last activity the app asked for outside itself (album, camera, file chooser), not yet answered. */
    private Intent outside;
    /**
     * The activity that gets the outside activity's result.
     */
    private Activity outsideAsker;
    /** The system's permission request last answered. */
    private Object answeredPermissions;
    /** The QR-code scanner the app opened, waiting for the camera to see a code, and its request. */
    private Intent scanner;
    /**
     * The request code the scanner was started for, handed on once it sees a code.
     */
    private int scannerRequest;
    /** The SMS codes the phones got, by phone number (set to the stand-in server's). */
    public Map<String, String> sms = new HashMap<>();
    /** The system's permission dialog a fragment opened, not yet answered, and its activity. */
    private Intent fragmentAsked;
    /**
     * The activity that gets the fragment's permission result.
     */
    private Activity fragmentAsker;
    /** Whether the page's file input waits for its answer (the web engine opens no other chooser meanwhile). */
    public boolean fileWaits;
    /** The files the page's file input got last (null: none). */
    public Uri[] fileGot;
    /** The server setting while the phone is offline, to be restored when it is back online. */
    private String onlineServer;

    /**
     * The phone's media store, as far as the platform calls it when the app hands the camera a file
     * address: the file scanned gets an address of the store (content://media/PATH), which the
     * platform hands the camera instead, and under which the camera writes the file.
     */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if ("scan_file".equals(method)) {
                out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY)
                        .path(arg).build());
            }
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The store's address carries the file's own path, so the file opens directly, in the
            // mode asked for.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The store lists nothing; it only hands out and opens addresses.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A started activity and the request it was started for, if any. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * -1 when the activity wasn't started for a result.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity get() {
            return controller.get();
        }
    }

    /**
     * The device player can play these videos (address to length in ms), as the video host serves
     * them: buffered half at the start and all at half time. Other addresses fail to open.
     */
    public static void videos(Map<String, Integer> lengths) {
        for (Map.Entry<String, Integer> video : lengths.entrySet()) {
            // Prepared at once, playing for the given length.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(video.getValue(), 0);
            // A 60000 ms video is half buffered at 1 ms and fully buffered at 30000 ms.
            info.scheduleEventAtOffset(1, buffered(50));
            info.scheduleEventAtOffset(video.getValue() / 2, buffered(100));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getKey()), info);
        }
    }

    private static ShadowMediaPlayer.MediaEvent buffered(int percent) {
        // Calls the buffering listener the app set on the player, as the player would.
        return (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(player,
                "mOnBufferingUpdateListener").onBufferingUpdate(player, percent);
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    public void launch() throws Exception {
        // The phone has its storage card in, and a camera at its back and one at its front.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each camera's facing value is also its id: back 0, front 1.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        // The media scan that the camera file goes through reaches Media through this authority.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Its status bar is at its top: a window drawn under it gets the bar's height as insets.
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(systemUi, "systemUiForDefaultDisplay"),
                "setStatusBarBehavior", ClassParameter.from(Class.forName(systemUi.getName() + "$StatusBarBehavior"),
                        ReflectionHelpers.getStaticField(systemUi, "STANDARD_STATUS_BAR")));
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // The launcher is the first activity whose intent filter starts with the MAIN action; no
        // attribute before it may hold a '>'.
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*"
                + "<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("no launcher in the manifest");
        }
        // -1: the launcher isn't started for a result.
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), className(m.group(1)))), -1);
        settle();
    }

    /** Runs one step (see Start) and lets the app settle. */
    public void step(String step) throws Exception {
        perform(step);
        settle();
    }

    public boolean closed() {
        return screens.isEmpty();
    }

    private static String className(String name) {
        // A name starting with '.' is relative to the app's package.
        return name.startsWith(".") ? "com.mt.classonline" + name : name;
    }

    private void perform(String step) throws Exception {
        if (step.equals("relaunch")) {
            // Every screen closes, top first; stored preferences and data stay for the new launch.
            while (!screens.isEmpty()) {
                screens.pop().controller.pause().stop().destroy();
            }
            launch();
            return;
        }
        if (step.equals("home")) {
            screens.peek().controller.pause().stop();
            // The system tells an app its UI went to the background this way; the app may react to
            // it.
            RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            // The same activity comes back; nothing is recreated.
            screens.peek().controller.restart().resume();
            return;
        }
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        // While a dialog shows, the steps act on its window, not on the screen under it.
        Dialog dialog = showingDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        switch (verb) {
            case "tap":
                view(root, arg).performClick();
                break;
            case "type": {
                int eq = arg.indexOf('=');
                EditText field = (EditText) view(root, arg.substring(0, eq));
                // Focus as a finger's tap gives it, so a screen reading the focused field sees
                // this one.
                field.requestFocus();
                shadowOf(top()).setCurrentFocus(field);
                field.setText(arg.substring(eq + 1));
                break;
            }
            case "dialog": {
                // Only a shown dialog's buttons count.
                View button = dialog == null ? null : byText(dialog.getWindow().getDecorView(), arg);
                if (button == null) {
                    throw new IllegalArgumentException("no dialog button " + arg);
                }
                button.performClick();
                break;
            }
            case "back":
                // Back closes a drop-down list first, then a dialog, and only then reaches the
                // activity.
                if (shownPopup() != null) {
                    shownPopup().dismiss();
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    // The key, as the system hands it to the activity: down, then up.
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "js":
                bridge(arg);
                break;
            case "pull":
                pull(view(root, arg));
                break;
            case "elsewhere": {
                int eq = arg.indexOf('=');
                // "elsewhere:13800000002=pw" posts "userName=13800000002\r\npassWord=pw\r\n" to
                // the server directly, past the app.
                String body = "userName=" + arg.substring(0, eq) + "\r\npassWord=" + arg.substring(eq + 1) + "\r\n";
                new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                        .url(System.getProperty(HttpClient.SERVER_PROPERTY) + "/?_method=CheckAppLoginNoEncrypt")
                        .post(okhttp3.RequestBody.create(null, body)).build()).execute().close();
                break;
            }
            case "link": {
                WebView web = shownWebView(top().getWindow().getDecorView());
                // The page's client decides first, as the engine asks it; only a link it doesn't
                // take loads in the view.
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg)) {
                    web.loadUrl(arg);
                }
                break;
            }
            case "allow":
            case "deny":
                permissions(verb.equals("allow"));
                break;
            case "answer":
                answer(arg);
                break;
            case "wait":
                pass(Long.parseLong(arg));
                break;
            case "sms": {
                int eq = arg.indexOf('=');
                // The number is after '=', the field's id name before it.
                String code = sms.get(arg.substring(eq + 1));
                if (code == null) {
                    throw new IllegalStateException("no SMS code to " + arg.substring(eq + 1));
                }
                perform("type:" + arg.substring(0, eq) + "=" + code);
                break;
            }
            case "scan":
                scan(arg);
                break;
            case "wechat":
                wechat(arg);
                break;
            case "pick": {
                int eq = arg.indexOf('=');
                // Only a part before '=' that names an id picks from that field; otherwise the
                // whole argument is the text, as for a date or time.
                int field = eq < 0 ? 0 : root.getResources().getIdentifier(arg.substring(0, eq), "id", "com.mt.classonline");
                if (field != 0) {
                    dropDown(view(root, arg.substring(0, eq)));
                }
                pick(dialog, root, field != 0 ? arg.substring(eq + 1) : arg);
                break;
            }
            case "file": {
                WebView web = shownWebView(top().getWindow().getDecorView());
                if (fileWaits) {
                    System.out.println("  the page's file input still waits for its last answer: no chooser opens");
                    break;
                }
                // Set before the callback is handed over; only the page's answer clears it.
                fileWaits = true;
                shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> {
                    fileWaits = false;
                    fileGot = files;
                    System.out.println("  the page's file input got: " + (files == null ? "no file" : Arrays.toString(files)));
                }, null);
                break;
            }
            case "offline":
                if (onlineServer == null) {
                    onlineServer = System.getProperty(HttpClient.SERVER_PROPERTY);
                    // The free port the socket got is closed again at once, so calls to it are
                    // refused; a repeated offline keeps the real server.
                    try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
                        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
                    }
                }
                break;
            case "online":
                if (onlineServer != null) {
                    System.setProperty(HttpClient.SERVER_PROPERTY, onlineServer);
                    onlineServer = null;
                }
                break;
            case "scroll":
                // Starts outside the view of that id; the flag turns on at it.
                if (!scroll(root, root.getResources().getIdentifier(arg, "id", "com.mt.classonline"), false)) {
                    throw new IllegalArgumentException("no list shown in " + arg);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * Taps the item that shows the text, as a finger does: in the open drop-down list, else in the
     * dialog or on the screen (a tab, a row); the tap lands on the item's clickable part. A shown
     * date or time picker is turned to the text's date or time instead.
     */
    private static void pick(Dialog dialog, View root, String text) {
        // A date or time picker is turned, not tapped.
        if (dialog instanceof DatePickerDialog || dialog instanceof TimePickerDialog) {
            turn(dialog, text);
            return;
        }
        PopupWindow popup = shownPopup();
        // An open drop-down list is searched first, then the dialog or screen.
        if (!(popup != null && choose(popup.getContentView(), text)) && !choose(root, text)) {
            throw new IllegalArgumentException("nothing to pick shows " + text);
        }
    }

    /**
     * Scrolls the list in the shown view of that id down to its end, as a finger does (a paged list
     * loads more there); hidden tabs hold views of the same id.
     */
    private static boolean scroll(View v, int id, boolean inside) {
        // Hidden views are skipped, so a hidden tab's list of the same id is not scrolled.
        if (!v.isShown()) {
            return false;
        }
        // Stays set below the view of that id, so a list inside it counts.
        inside |= v.getId() == id;
        if (inside && v instanceof RecyclerView) {
            // 100000 pixels take any list to its end.
            v.scrollBy(0, 100000);
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (scroll(((ViewGroup) v).getChildAt(i), id, inside)) {
                return true;
            }
        }
        return false;
    }

    /** Calls the bridge of the shown page, as its script would: js:method or js:method=argument. */
    private void bridge(String call) throws Exception {
        int eq = call.indexOf('=');
        String name = eq < 0 ? call : call.substring(0, eq);
        WebView web = shownWebView(top().getWindow().getDecorView());
        if (web == null) {
            throw new IllegalStateException("no page is shown");
        }
        // The bridge is looked for under "util" first, then under "android".
        Object bridge = shadowOf(web).getJavascriptInterface("util");
        if (bridge == null) {
            bridge = shadowOf(web).getJavascriptInterface("android");
        }
        // The first public method of that name is called; overloads are not told apart.
        for (final Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                // A page's script reaches the bridge on the engine's JavaBridge thread, not the main one.
                final Object target = bridge;
                final Object[] args = eq < 0 ? new Object[0] : new Object[]{call.substring(eq + 1)};
                final Object[] result = new Object[2];
                // The main thread waits for the call, so the step ends when the bridge returns; a
                // throw is carried back in the second slot.
                Thread thread = new Thread(() -> {
                    try {
                        result[0] = method.invoke(target, args);
                    } catch (Throwable e) {
                        result[1] = e;
                    }
                }, "JavaBridge");
                thread.start();
                thread.join();
                if (result[1] != null) {
                    // The bridge's own exception is inside as the cause, wrapped in an
                    // InvocationTargetException.
                    throw new IllegalStateException("the bridge call failed", (Throwable) result[1]);
                }
                if (result[0] != null) {
                    System.out.println("  js returned: " + result[0]);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no bridge method " + name);
    }

    /**
     * Drags a finger down the view, far: a list scrolls to its top and then pulls to refresh. The
     * refresh starts as the spinner's animation lands, which takes frames this host doesn't draw.
     */
    private static void pull(View v) {
        // The view must hold a SwipeRefreshLayout at or below it.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) find(v, SwipeRefreshLayout.class);
        // Whether a refresh was already on, so only one this drag starts is completed below.
        boolean refreshing = swipe.isRefreshing();
        long t = SystemClock.uptimeMillis();
        // 42 events 10 ms apart: down at y 10, 40 moves, up at y 10 + 41 * 50 = 2060.
        for (int i = 0; i <= 41; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 41 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, v.getWidth() / 2f, 10 + i * 50, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
        if (!refreshing && swipe.isRefreshing()) {
            // The listener is called directly, as the spinner's animation would at its end.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        }
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the field's drop-down list by the arrow at its right-hand end; the field has the focus,
     * as the screen's first field has.
     */
    private void dropDown(View field) {
        field.requestFocus();
        shadowOf(top()).setCurrentFocus(field);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // One pixel from the right-hand edge, halfway down: where the arrow is; down and up at
            // the same moment make a tap.
            field.dispatchTouchEvent(MotionEvent.obtain(now, now, action, field.getWidth() - 1, field.getHeight() / 2f, 0));
        }
    }

    /**
     * The WeChat app answers the app's sign-in request as it does, through the open SDK's channel to
     * the app's wxapi.WXEntryActivity: granted with the code, or refused when there is none.
     */
    private void wechat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // An empty code means the person refused.
        resp.errCode = code.isEmpty() ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = top().getPackageName();
        // This address marks the message as WeChat's response to the app's request.
        args.content = "weixin://sendresp";
        args.bundle = answer;
        MMessageActV2.send(top(), args);
    }

    /** Answers the system's dialog for the permissions the shown activity asked for last. */
    private void permissions(boolean allow) {
        // A fragment's request, once recorded, is answered before the activity's own.
        if (fragmentAsked != null) {
            answerFragment(allow);
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // A request answered once isn't answered again.
        if (request == null || request == answeredPermissions) {
            throw new IllegalStateException("no permission is asked for");
        }
        answeredPermissions = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
            // The state is read back, so a permission granted earlier stays granted even on deny.
            results[i] = top().checkSelfPermission(request.requestedPermissions[i]);
        }
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Answers the system's dialog a fragment opened for the permissions named in its intent. */
    private void answerFragment(boolean allow) {
        Intent asked = fragmentAsked;
        // Cleared before the answer, so a request made while handling it is waited on again.
        fragmentAsked = null;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (allow) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            }
            results[i] = fragmentAsker.checkSelfPermission(names[i]);
        }
        shadowOf(fragmentAsker).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Answers the outside activity the app waits on (album, camera, file chooser) with the file at
     * the path given, as that app would: a camera writes it to the address it was given, a picker
     * returns its address. With no path, the person cancelled.
     */
    private void answer(String path) throws Exception {
        if (outside == null) {
            throw new IllegalStateException("the app waits on no outside activity");
        }
        Intent asked = outside;
        // Cleared before the result, so an outside activity the app opens in its result handler is
        // waited on.
        outside = null;
        if (path.isEmpty()) {
            shadowOf(outsideAsker).receiveResult(asked, Activity.RESULT_CANCELED, null);
            return;
        }
        // A camera is handed an address to write to and returns no data; a picker returns the
        // file's address.
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        if (output != null) {
            // A file: address is written directly; a content: one goes through the resolver, to
            // Media for the media store.
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : outsideAsker.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(Paths.get(path)));
            }
        } else {
            // The address is absolute, as a picker gives it.
            data = new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile()));
        }
        shadowOf(outsideAsker).receiveResult(asked, Activity.RESULT_OK, data);
    }

    /** Sets the shown date picker to yyyy-MM-dd or the shown time picker to HH:mm, as its wheels are turned. */
    private static void turn(Dialog dialog, String value) {
        // Date months count from 0: "MM" 03 becomes 2.
        String[] parts = value.split("[-:]");
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                    Integer.parseInt(parts[2]));
        } else if (dialog instanceof TimePickerDialog) {
            ((TimePickerDialog) dialog).updateTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }
    }

    /** Taps the list row (by its item's text), or else the view, that shows the text. */
    private static boolean choose(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                // Rows are matched by their item's text; the tapped child is the row's place among
                // those shown.
                if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        // Children are searched before the view itself.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (choose(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            // The nearest view around the text that takes clicks gets the tap, or else its list row.
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable() || v.hasOnClickListeners()) {
                    v.performClick();
                    return true;
                }
                // A row of a list is tapped as a list item, through its position.
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int i = list.getPositionForView(v);
                    return list.performItemClick(v, i, list.getItemIdAtPosition(i));
                }
            }
        }
        return false;
    }

    private static PopupWindow shownPopup() {
        // Only the latest popup counts, and only while it is showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /**
     * The open scanner's camera sees a QR code showing the text (drawn here with zxing core), or with
     * no text a picture without one.
     */
    private void scan(String text) throws Exception {
        if (scanner == null) {
            throw new IllegalStateException("no QR-code scanner is open");
        }
        File image = File.createTempFile("scan", ".png");
        BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // Without text, a blank 240x240 matrix: the picture shows no code.
        BitMatrix code = text.isEmpty() ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Black where the code has a module, white elsewhere.
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(picture, "png", image);
        // The image's path rides on the scanner's own intent; with it, open starts the scanner
        // instead of holding it.
        Intent seen = scanner.putExtra(CaptureActivity.EXTRA_IMAGE, image.getPath());
        scanner = null;
        open(seen, scannerRequest);
    }

    public Activity top() {
        // The shown screen; there must be one.
        return screens.peek().get();
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        // The scanner is held, not started, until a scan step gives it an image.
        if (component != null && component.getClassName().equals(CaptureActivity.class.getName())
                && !intent.hasExtra(CaptureActivity.EXTRA_IMAGE)) {
            System.out.println("  the QR-code scanner is open (scan:TEXT)");
            scanner = intent;
            scannerRequest = requestCode;
            return;
        }
        // With no component or another package, the intent leaves the app.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("  opens outside the app: " + intent);
            // The system's permission dialog is answered by allow or deny.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // Asked by a fragment, when the activity itself has asked nothing new.
                ShadowActivity.PermissionsRequest last = shadowOf(top()).getLastRequestedPermission();
                if (last == null || last == answeredPermissions) {
                    fragmentAsked = intent;
                    fragmentAsker = top();
                }
            } else if (requestCode >= 0) {
                outside = intent;
                outsideAsker = top();
            }
            return;
        }
        if (!screens.isEmpty()) {
            // The shown screen is paused and stopped before the new one starts, as the system
            // orders it.
            screens.peek().controller.pause().stop();
        }
        // Recorded by the name after its last dot.
        opened.add(component.getShortClassName().substring(component.getShortClassName().lastIndexOf('.') + 1));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup runs the new activity through create, start and resume.
        screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
    }

    /** Lets the time pass, for the app's clock and its timers both: a timer runs once its time has come. */
    private static void pass(long millis) throws InterruptedException {
        // Real time for threads and java.util.Timer, then the same time on the looper's clock.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until no request is in flight, following the activities started and
     * closed; then lets a second of the app's time pass, as a person looks at the screen, and does it
     * again. The app's threads get a fifth of it in real time, or all of it while a java.util.Timer
     * has a task due, as such a timer counts real time only.
     */
    private void settle() throws Exception {
        runUntilQuiet();
        Thread.sleep(timerDue() ? 1000 : 200);
        // The looper's clock moves a whole second whatever real time passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        runUntilQuiet();
    }

    private static boolean timerDue() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // A Timer's thread waits with a timeout only while a task is scheduled; with none it
            // waits without one.
            if (t.getName().startsWith("Timer-") && t.getState() == Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        return false;
    }

    private void runUntilQuiet() throws Exception {
        int quiet = 0;
        // At most 1000 rounds, ending after 3 quiet rounds in a row; a change or a call in flight
        // starts the count again.
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = !screens.isEmpty() && finishPages(top().getWindow().getDecorView());
            if (!screens.isEmpty()) {
                ShadowActivity shadow = shadowOf(top());
                // One started activity is followed per round; the rest come in later rounds.
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                if (next != null) {
                    open(next.intent, next.requestCode);
                    changed = true;
                } else if (top().isFinishing()) {
                    Screen done = screens.pop();
                    done.controller.pause().stop().destroy();
                    if (!screens.isEmpty()) {
                        Screen back = screens.peek();
                        // The screen below gets the result only if it started this one for a
                        // result.
                        if (done.requestCode >= 0) {
                            shadowOf(back.get()).receiveResult(done.get().getIntent(),
                                    shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                        }
                        back.controller.restart().resume();
                    }
                    changed = true;
                }
                // A screen below that finished is closed too.
                changed |= closeFinishedBelow();
            }
            okhttp3.Dispatcher calls = HttpClient.getInstance().getOkHttpClient().dispatcher();
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                // Real time for the calls on OkHttp's threads; the looper alone doesn't run them.
                Thread.sleep(20);
                quiet = 0;
            } else {
                quiet = changed ? 0 : quiet + 1;
            }
        }
    }

    /** Closes the screens under the shown one that finished (one that started another, then closed). */
    private boolean closeFinishedBelow() {
        List<Screen> stack = new ArrayList<>(screens);
        boolean closed = false;
        // The copy lists the shown screen first, so it starts at 1 and the screen at i + 1 is the
        // one below.
        for (int i = 1; i < stack.size(); i++) {
            Screen done = stack.get(i);
            if (done.get().isFinishing()) {
                screens.remove(done);
                done.controller.destroy();
                // The result goes to the screen below, which started the closed one.
                if (done.requestCode >= 0 && i + 1 < stack.size()) {
                    shadowOf(stack.get(i + 1).get()).receiveResult(done.get().getIntent(),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                closed = true;
            }
        }
        return closed;
    }

    public void report(String step) throws Exception {
        shot++;
        System.out.println("== " + shot + ". " + step);
        if (screens.isEmpty()) {
            // With the app closed, every activity opened so far counts as reported.
            reported = opened.size();
            System.out.println("(the app is closed)");
            return;
        }
        Activity activity = top();
        if (reported < opened.size()) {
            System.out.println("opened: " + opened.subList(reported, opened.size()));
            reported = opened.size();
        }
        System.out.println("activity: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at the display's size, since the host lays out no frames itself.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // The dialog takes at most nine tenths of the width and is centred over the screen.
            window.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            List<String> dialogTexts = new ArrayList<>();
            collect(window, dialogTexts);
            System.out.println("dialog: " + dialogTexts);
            // Black at alpha 0x99, about 60%, dims the screen under the dialog.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((w - window.getMeasuredWidth()) / 2f, (h - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        if (shownPopup() != null) {
            View list = shownPopup().getContentView();
            list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
            List<String> items = new ArrayList<>();
            collect(list, items);
            System.out.println("popup: " + items);
        }
        // Only a toast newer than the last one printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Shot 3 goes to target/screens/03.png; the folder must exist.
        String file = String.format("target/screens/%02d.png", shot);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    public static Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The newest dialog still showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The visible texts of the screen and of its dialog, if one is shown. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            // An empty field is listed by its hint, in brackets.
            if (s.isEmpty() && t instanceof EditText && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            // Runs of whitespace become one space; texts over 60 characters are cut with an
            // ellipsis.
            s = s.trim().replaceAll("\\s+", " ");
            if (!s.isEmpty()) {
                texts.add(s.length() > 60 ? s.substring(0, 60) + "…" : s);
            }
        }
        // A WebView is listed by the page it shows.
        if (v instanceof WebView && pages.get(v) != null) {
            texts.add("<page " + pages.get(v) + ">");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /**
     * The host has no web engine: a page asked for is taken as loaded, its client told so and the
     * page kept in the history, as the engine would; a javascript: address is a script, not a page.
     */
    private boolean finishPages(View v) {
        boolean changed = false;
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String loaded = shadowOf(web).getLastLoadedUrl();
            String shown = web.getUrl();
            // A new load is added to the history and finished once, like a page the engine loaded.
            if (loaded != null && !loaded.equals(asked.get(web))) {
                asked.put(web, loaded);
                if (!loaded.startsWith("javascript:")) {
                    shadowOf(web).pushEntryToHistory(loaded);
                    changed = pageLoaded(web, loaded);
                }
            } else if (shown != null && !shown.startsWith("javascript:") && !shown.equals(pages.get(web))) {
                changed = pageLoaded(web, shown);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                changed |= finishPages(((ViewGroup) v).getChildAt(i));
            }
        }
        return changed;
    }

    private boolean pageLoaded(WebView web, String url) {
        pages.put(web, url);
        // A WebView may have no client; it is still marked as showing the page.
        if (shadowOf(web).getWebViewClient() != null) {
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
        return true;
    }

    /** The first shown view with that id name (a hidden one can't be tapped). */
    private static View view(View root, String idName) {
        // 0 when no id has that name; the search is in the app's package.
        int id = root.getResources().getIdentifier(idName, "id", "com.mt.classonline");
        View v = id == 0 ? null : shown(root, id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return v;
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View byText(View v, String text) {
        // Trimmed texts are compared, and only shown views count.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView shownWebView(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = shownWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
