package com.mt.classonline.constant;

import android.os.Environment;

import com.mt.classonline.App;

import java.io.File;

/** Folders of the app's cached files: its folder on the shared storage, and its cache folder. */
public class StoragePaths {
    /**
     * Both paths are computed once, when the class is first used.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "classOnline";
    /**
     * The app context must already exist before StoragePaths is first touched.
     */
    public static String APP_PATH = App.getAppContext().getCacheDir().getAbsolutePath();
}
