/*
 * Static helpers read the version name and code through PackageUtils, the app context from
 * AppDelegate, and the Android release from Build. Each outgoing action builds an Intent and
 * passes it through one private start method, which reports whether an app took it. openMarket
 * uses that answer to fall back to the web page.
 */
package app.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import app.base.AppDelegate;
import app.base.PackageUtils;

/**
 * What the app knows of its own build and of the device, and the intents that leave the app
 * (browser, store page, e-mail).
 */
public class AppVersions {

    public static final String CHANNEL = "google";

    public static final String FEEDBACK_EMAIL = "support@feedback.example";

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Any failure, such as the package not being installed, gives null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        return getVersionName(AppDelegate.getInstance().getAppContext());
    }

    public static String getVersionName(Context context) {
        return PackageUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return PackageUtils.getVersionCodeOf(context, context.getPackageName());
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        // Returns the same release string as getOsVersion.
        return Build.VERSION.RELEASE;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmailAddress(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean openBrowser(Context context, String url) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The store page of this app, in the store app when there is one, else on the web.
     */
    public static void openMarket(Context context) {
        String packageName = context.getPackageName();
        // The store-scheme intent fails when no app handles it, and only then does the browser
        // open the web page.
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openEmailClient(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Opens a mail app's main screen with no message prepared.
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        start(context, intent);
    }

    public static boolean sendEmail(Context context, String address, String subject, String content) {
        // The mailto data limits SENDTO to mail apps; a null subject or content adds no extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        return start(context, intent);
    }

    /**
     * A mail to the feedback address whose body ends with the device line, for example
     * "android:14ver:313-3.1.3:google".
     */
    public static boolean sendFeedbackEmail(Context context) {
        // Two dashed lines leave room for the user's text, followed by the OS release, version
        // code, version name and channel.
        String body = "\n---------------------------------------------\n\n"
                + "---------------------------------------------\n"
                + "android:" + getOsVersion() + "ver:" + getVersionCode(context) + "-"
                + getVersionName(context) + ":" + getChannel();
        return sendEmail(context, FEEDBACK_EMAIL, "Feedback", body);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
