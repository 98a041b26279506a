/*
 * Opens JSON config stores in the files directory and ensures the local one carries a device id;
 * init must run before getDeviceId. The id is kept both in SharedPreferences under dev_id and in
 * the local store. When the store lacks it, the preferences copy is reused. Only when both are
 * empty is a new id generated and written to each.
 */
package app.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import app.config2.AppConfig;
import app.common.CodecUtils;

import java.io.File;
import java.util.UUID;

public class ConfigManager {

    /**
     * Resolves the path against getFilesDir and asks AppConfig for a store at that absolute path
     * for the given type.
     */
    public static <T> AppConfig<T> createStore(Application ctx, String path, Class<T> clazz) {
        File store = new File(ctx.getFilesDir(), path);
        return AppConfig.getInstance(store.getAbsolutePath(), clazz);
    }

    public SharedPreferences prefs;
    public AppConfig<LocalConfig> localStore;

    public void init(Application ctx) {
        // SharedPreferences keeps its file under shared_prefs, so this name does not collide with
        // the same-named JSON file in filesDir.
        prefs = ctx.getSharedPreferences("cfg_local.json", Context.MODE_PRIVATE);
        localStore = createStore(ctx, "cfg_local.json", LocalConfig.class);
        createStore(ctx, "cfg_cloud.json", CloudConfig.class);
        ensureDeviceId(ctx);
    }

    public final void ensureDeviceId(Application ctx) {
        LocalConfig config = localStore.getConfig();
        if (config.devId == null || config.devId.isEmpty()) {
            config.devId = loadOrCreateDeviceId(ctx);
            localStore.save();
        }
    }

    public final String loadOrCreateDeviceId(Application ctx) {
        String deviceId = prefs.getString("dev_id", null);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = generateDeviceId(ctx);
            prefs.edit().putString("dev_id", deviceId).apply();
        }
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    public final String generateDeviceId(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        String deviceId = null;
        // On O and later the id is ANDROID_ID, which needs no permission. If it is empty, the id
        // falls through to a random UUID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            deviceId = android.os.Build.SERIAL;
        }
        // Build.SERIAL reports "unknown" when the serial is unavailable, so ANDROID_ID is tried
        // before falling back to a random UUID.
        if ("unknown".equals(deviceId)) {
            deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
        }
        return CodecUtils.encode(deviceId);
    }

    public String getDeviceId() {
        return localStore.getConfig().devId;
    }
}
