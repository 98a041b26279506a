/*
 * Classifies URLs by the app's deep-link host and uses PackageManager queries to check whether a
 * link can be opened, then opens it with a view intent.
 */
package app.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydalin.common.R;

import app.common.DurationFormatter;
import com.cydalin.mid.utils.CollectionUtils;
import java.util.List;

public class LinkUtils {

    /**
     * 判断URL地址类型
     * 类型：0：未知 1：应用深链  2：Pro购买链接 3：普通链接
     */
    public static int getLinkType(String url) {
        // Only host and path decide, never the scheme. A URL on the deep-link host with path
        // /purchase_pro gives 2, any other path on that host gives 1, and /purchase_pro on another
        // host gives 3.
        if (DurationFormatter.isEmpty(url)) {
            return 0;
        }

        Uri uri = Uri.parse(url);
        if ("deeplink.example".equals(uri.getHost())) {
            if ("/purchase_pro".equals(uri.getPath())) {
                return 2;
            }
            return 1;
        }
        return 3;
    }

    /**
     * Asks for activities that can view a bare http URL from a browsable context; true when the
     * query returns at least one.
     */
    public static boolean hasBrowser(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent,
                32
        );
        return (CollectionUtils.isEmpty(list) ? 0 : list.size()) > 0;
    }

    /**
     * 判断是否有第三方app可用于打开这个链接
     *
     * @return true:不可用， false：可用
     */
    public static boolean isLinkUnhandled(Context ctx, String url) {
        // A null context or empty URL returns false, which in this method's meaning reports the
        // link as openable without any query.
        if (ctx == null || DurationFormatter.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        PackageManager pm = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        boolean unhandled = list.isEmpty();
        return unhandled;
    }

    public static boolean openLink(Context ctx, String url) {
        Uri uri = Uri.parse(url);
        // Checks only that some browser exists, not that this URI resolves; if startActivity
        // throws, such as when no activity takes the URI, the method returns false.
        if (hasBrowser(ctx)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ctx.startActivity(intent);
            } catch (Exception ex) {
                return false;
            }
            return true;
        }
        Toast.makeText(ctx, R.string.lib_common_no_browser, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Whether this app opens in-app links (action com.cydalin.videap.INTERLINK) of this scheme.
     */
    public static boolean isSchemeAllowed(Context ctx, String scheme) {
        if (ctx == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        Intent intent = new Intent("com.cydalin.videap.INTERLINK", Uri.parse(scheme + "://deeplink.example"));
        intent.setPackage(ctx.getPackageName());
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * 判断是否是Pro购买链接
     */
    public static boolean isProLink(String url) {
        // Null or empty returns false before any parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int type = LinkUtils.getLinkType(url);
        return 2 == type;
    }
}
