/*
 * Checks runtime permissions against the application context. anyPermissionDenied stops at the
 * first permission reported as denied.
 */
package app.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限判断
 */

public class PermissionChecker {

    public final Context mContext;

    public PermissionChecker(Context context) {
        // Only the application context is kept, so the checker does not hold on to an activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns false for an empty list.
     */
    public boolean anyPermissionDenied(String... permissions) {
        for (String name : permissions) {
            if (isPermissionDenied(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否拒绝了某个权限
     *
     * @param permission 用户权限
     * @return true: 拒绝 false: 允许
     */
    public final boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

}
