/*
 * Reports whether a package is installed: a null or empty name gives false; otherwise
 * PackageManager is asked for its ApplicationInfo, and NameNotFoundException means false.
 */
package com.mt.classonline.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker{
    /**
     * 判断目标应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
