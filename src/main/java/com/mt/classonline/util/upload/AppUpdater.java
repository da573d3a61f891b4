/*
 * Collects update details through chained setters and shows them in an alert dialog when start is
 * called. The positive button opens the download address with a view intent; a second button
 * appears only when the update is not forced, and on the splash screen it asks that screen to
 * retry its login.
 */
package com.mt.classonline.util.upload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.mt.classonline.SplashActivity;

/**
 * Offers an app download: with(activity).set...(..).start() shows the note; "立即更新" opens the
 * download address. A forced update cannot be put off; putting off the update on the splash
 * screen goes on with its login.
 */
public class AppUpdater {
    private final Activity activity;
    private String title;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateNote;
    private boolean forceUpdate;

    private AppUpdater(Activity activity) {
        this.activity = activity;
    }

    public static AppUpdater with(Activity activity) {
        return new AppUpdater(activity);
    }

    public AppUpdater setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppUpdater setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public AppUpdater setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public AppUpdater setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public AppUpdater setUpdateNote(String updateNote) {
        this.updateNote = updateNote;
        return this;
    }

    public AppUpdater setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public void start() {
        if (TextUtils.isEmpty(title)) {
            // Without a title the heading is "发现新版本" followed by a space and the version name,
            // e.g. "发现新版本 2.1"; with no version name it is the bare text.
            title = "发现新版本" + (versionName == null ? "" : " " + versionName);
        }
        // Not cancelable, so the back key and outside touches cannot close the dialog and one of
        // its buttons must be pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(updateNote)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address is handed to whatever app handles it; this class does not
                        // download it itself.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                });
        if (!forceUpdate) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the splash screen is told to retry its login; elsewhere the button just
                    // closes the dialog.
                    if (activity instanceof SplashActivity) {
                        ((SplashActivity) activity).retryLogin();
                    }
                }
            });
        }
        builder.show();
    }
}
