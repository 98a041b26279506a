/*
 * Helpers for sharing a video and checking whether an app is installed. createVideoShareIntent
 * builds an ACTION_SEND video intent, attaches the file as a stream and wraps it in a system
 * chooser. isPackageInstalled asks the package manager for the package's info.
 */
package app.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.base.AppDelegate;

import java.io.File;

public class ShareUtils {
    public static Intent createVideoShareIntent(String outputPath, String targetPackage, String targetString) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        if (!TextUtils.isEmpty(outputPath)) {
            File shareFile = new File(outputPath);
            Uri uri = null;
            // From Android N on, the file is exposed through the FileProvider authority as a
            // content URI. Earlier versions use a file URI. If getUriForFile throws, the error is
            // logged and the extra is stored as null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    uri = FileProvider.getUriForFile(AppDelegate.getInstance().getAppContext(), "com.cydalin.videap.fileProvider", shareFile);
                } catch (Exception e) {
                    Log.e("ShareUtils", e.getMessage());
                }
            } else {
                uri = Uri.fromFile(shareFile);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // targetPackage must not be null. When it is non-empty, the intent is limited to that app.
        if (!targetPackage.isEmpty()) {
            intent.setPackage(targetPackage);
        }
        return Intent.createChooser(intent, targetString);
    }

    public static boolean isPackageInstalled(String packageName) {
        if (packageName != null) {
            packageName.isEmpty();
        }
        // 尝试获取包信息
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppDelegate.getInstance().getApplication().getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 如果包信息不为空，则认为该包已安装
        return packageInfo != null;
    }
}
