/*
 * Small helpers for app info and input checks. getAppName and checkApkExist use the context held
 * by ImageRecoverApplication, so they need that context to exist.
 */
package com.selvator.zhaopianhuifu.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.selvator.zhaopianhuifu.BuildConfig;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;

public class PublicUtil {

    /**
     * A contact number: digits only, at least one.
     */
    public static boolean isNumber(String str) {
        // matches tests the whole string, so "12a" and "" are false; only ASCII digits count.
        return str != null && str.matches("[0-9]+");
    }

    public static String getAppVersionName() {
        // Fixed at build time from BuildConfig, not read from the package manager.
        return BuildConfig.VERSION_NAME;
    }

    public static String getAppName() {
        Context context = ImageRecoverApplication.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean checkApkExist(String packageName) {
        try {
            // Flag 0 asks for no extra info; only NameNotFoundException means the package is
            // absent.
            ImageRecoverApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
