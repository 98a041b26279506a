/*
 * Static PackageManager and ActivityManager lookups for the running app. When a package is not
 * found, version lookups print the stack trace and return null for a name or -1 for a code.
 */
package app.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 包工具类
 */

public class PackageUtils {

    /**
     * 获得版本名
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        // Flag 0 requests only the basic package info, which already includes versionName.
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return packageInfo == null ? null : packageInfo.versionName;
    }

    /**
     * 获得版本名
     */
    public static String getVersionNameOf(Context context, String packageName) {
        // The caller's own package, compared ignoring case, goes to getVersionName; any other
        // package is looked up directly.
        if (context.getPackageName().equalsIgnoreCase(packageName)) {
            return getVersionName(context);
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return packageInfo == null ? null : packageInfo.versionName;
    }

    /**
     * 获得版本号
     */
    public static int getVersionCodeOf(Context context, String packageName) {
        // Unlike the name lookup, this answers only for the caller's own package; any other name
        // gives -1 without a query.
        if (!context.getPackageName().equalsIgnoreCase(packageName)) {
            return -1;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }

    /**
     * Finds this process by matching its pid against the running app processes; returns null when
     * no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
