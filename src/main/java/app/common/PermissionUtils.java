package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.storage.AppConstants;

/**
 * Runtime permission checks, and the tips shown when a permission was refused.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (AppConstants.grantedPermissions.contains(permission)) {
            return true;
        }
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            AppConstants.grantedPermissions.add(permission);
        }
        return granted;
    }

    /**
     * The permissions of the list that are not granted; empty when all are.
     */
    public static String[] getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                AppConstants.grantedPermissions.remove(permission);
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        return getMissingPermissions(context, permissions);
    }

    /**
     * A short message saying what the refused permission was needed for.
     */
    public static void showPermissionTip(Activity activity, int messageRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtils.showShortToastRes(activity, messageRes);
    }

    /**
     * The same message in a dialog that offers the app's system settings page.
     */
    public static void showPermissionSettingTip(Activity activity, int messageRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .show();
    }

    /** Asks for the camera and the microphone, the two the camera screen records with. */
    public static void requestPermission(Activity activity) {
        String[] missing = getMissingPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO});
        if (missing.length > 0) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, missing, 1001);
        }
    }
}
