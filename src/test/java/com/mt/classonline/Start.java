package com.mt.classonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mt.classonline.util.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The start: runs the app under Robolectric as a person uses the phone. It starts the stand-in
 * server, points the app at it, launches the manifest's launcher activity and follows each
 * activity the app starts. The steps come from the system property "steps", separated by '|':
 * tap:ID (a view by its id name), type:ID=TEXT, dialog:BUTTON TEXT, back, js:METHOD or
 * js:METHOD=ARG (the page's JavaScript bridge), wait:MILLIS. Each step is followed by a second of
 * the app's time. After each step it prints the activity,
 * its visible texts and any toast, and writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private final Deque<Screen> screens = new ArrayDeque<>();
    private int shot;
    private int toasts;

    /** A started activity and the request it was started for, if any. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity get() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer("stubs/server/seed.json");
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        new File("target/screens").mkdirs();
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
            Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*"
                    + "<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
            if (!m.find()) {
                throw new IllegalStateException("no launcher in the manifest");
            }
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), className(m.group(1))));
            open(launch, -1);
            settle();
            report("launch");
            String steps = System.getProperty("steps", "");
            for (String step : steps.split("\\|")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                if (screens.isEmpty()) {
                    System.out.println("(the app is closed; step not run: " + step + ")");
                    break;
                }
                perform(step);
                settle();
                report(step);
            }
        } finally {
            server.stop();
        }
    }

    private static String className(String name) {
        return name.startsWith(".") ? "com.mt.classonline" + name : name;
    }

    private void perform(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        Dialog dialog = showingDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        switch (verb) {
            case "tap":
                view(root, arg).performClick();
                break;
            case "type": {
                int eq = arg.indexOf('=');
                ((EditText) view(root, arg.substring(0, eq))).setText(arg.substring(eq + 1));
                break;
            }
            case "dialog": {
                View button = dialog == null ? null : byText(dialog.getWindow().getDecorView(), arg);
                if (button == null) {
                    throw new IllegalArgumentException("no dialog button " + arg);
                }
                button.performClick();
                break;
            }
            case "back":
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "js":
                bridge(arg);
                break;
            case "wait":
                pass(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Calls the bridge of the shown page, as its script would: js:method or js:method=argument. */
    private void bridge(String call) throws Exception {
        int eq = call.indexOf('=');
        String name = eq < 0 ? call : call.substring(0, eq);
        WebView web = shownWebView(top().getWindow().getDecorView());
        if (web == null) {
            throw new IllegalStateException("no page is shown");
        }
        Object bridge = shadowOf(web).getJavascriptInterface("util");
        if (bridge == null) {
            bridge = shadowOf(web).getJavascriptInterface("android");
        }
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                Object result = eq < 0 ? method.invoke(bridge) : method.invoke(bridge, call.substring(eq + 1));
                if (result != null) {
                    System.out.println("  js returned: " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no bridge method " + name);
    }

    private Activity top() {
        return screens.peek().get();
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("  opens outside the app: " + intent);
            return;
        }
        if (!screens.isEmpty()) {
            screens.peek().controller.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
    }

    /** Lets the time pass, for the app's clock and its timers both. */
    private static void pass(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    /**
     * Runs the main looper until no request is in flight, following the activities started and
     * closed; then lets a second pass, as a person looks at the screen, and does it again.
     */
    private void settle() throws Exception {
        runUntilQuiet();
        pass(1000);
        runUntilQuiet();
    }

    private void runUntilQuiet() throws Exception {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            if (!screens.isEmpty()) {
                ShadowActivity shadow = shadowOf(top());
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                if (next != null) {
                    open(next.intent, next.requestCode);
                    changed = true;
                } else if (top().isFinishing()) {
                    Screen done = screens.pop();
                    done.controller.pause().stop().destroy();
                    if (!screens.isEmpty()) {
                        Screen back = screens.peek();
                        if (done.requestCode >= 0) {
                            shadowOf(back.get()).receiveResult(done.get().getIntent(),
                                    shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                        }
                        back.controller.restart().resume();
                    }
                    changed = true;
                }
            }
            okhttp3.Dispatcher calls = HttpClient.getInstance().getOkHttpClient().dispatcher();
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                Thread.sleep(20);
                quiet = 0;
            } else {
                quiet = changed ? 0 : quiet + 1;
            }
        }
    }

    private void report(String step) throws Exception {
        shot++;
        System.out.println("== " + shot + ". " + step);
        if (screens.isEmpty()) {
            System.out.println("(the app is closed)");
            return;
        }
        Activity activity = top();
        System.out.println("activity: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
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
            window.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            List<String> dialogTexts = new ArrayList<>();
            collect(window, dialogTexts);
            System.out.println("dialog: " + dialogTexts);
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((w - window.getMeasuredWidth()) / 2f, (h - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        String file = String.format("target/screens/%02d.png", shot);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            if (s.isEmpty() && t instanceof EditText && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            s = s.trim().replaceAll("\\s+", " ");
            if (!s.isEmpty()) {
                texts.add(s.length() > 60 ? s.substring(0, 60) + "…" : s);
            }
        }
        if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            texts.add("<page " + ((WebView) v).getUrl() + ">");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private static View view(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", "com.mt.classonline");
        View v = id == 0 ? null : root.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return v;
    }

    private static View byText(View v, String text) {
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
