/*
 * Keeps app preferences in the MMKV default store behind one shared instance and static getters
 * and setters. getInstance must run first: it creates the instance, and until then every get
 * returns its default and every put is dropped. On construction, entries in the SharedPreferences
 * file "SharePrefs" are copied into MMKV and that file is then emptied. The put/get and
 * putValue/getValue overloads at the end forward to the typed methods.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class PrefsStore {
    /**
     * Every static getter reads from this store directly, while every put goes through editor,
     * which comes from the same store.
     */
    public final MMKV mmkv;
    /**
     * Set only by getInstance; while null, the static accessors fall back to their defaults or do
     * nothing.
     */
    public static PrefsStore instance;
    public final SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        // MMKV must be initialised before defaultMMKV can be opened, so this call has to come
        // first.
        MMKV.initialize(context);
        mmkv = MMKV.defaultMMKV();
        editor = mmkv.edit();
        final String PRE_NAME = "SharePrefs";
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        mmkv.importFromSharedPreferences(sharedPreferences);
        // commit writes synchronously, so the old file is empty before the constructor returns.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * The first call creates the store; later calls return the same object and ignore their
     * context. There is no locking, so the first call should come from one thread.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public static float getFloat(String key, float defValue) {
        if (instance != null) {
            return instance.mmkv.getFloat(key, defValue);
        }
        return defValue;
    }

    public static int getInt(String key, int defValue) {
        if (instance != null) {
            return instance.mmkv.getInt(key, defValue);
        }
        return defValue;
    }

    public static long getLong(String key, long defValue) {
        if (instance != null) {
            return instance.mmkv.getLong(key, defValue);
        }
        return defValue;
    }

    public static String getString(String key, String defValue) {
        if (instance != null) {
            return instance.mmkv.getString(key, defValue);
        }
        return defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (instance != null) {
            return instance.mmkv.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * Each put commits right after writing, so a value is stored as soon as the call returns.
     */
    public static void putFloat(String key, float value) {
        if (instance != null) {
            instance.editor.putFloat(key, value);
            instance.editor.commit();
        }
    }

    public static void putInt(String key, int value) {
        if (instance != null) {
            instance.editor.putInt(key, value);
            instance.editor.commit();
        }
    }

    public static void putLong(String key, long value) {
        if (instance != null) {
            instance.editor.putLong(key, value);
            instance.editor.commit();
        }
    }

    public static void putString(String key, String value) {
        if (instance != null) {
            instance.editor.putString(key, value);
            instance.editor.commit();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (instance != null) {
            instance.editor.putBoolean(key, value);
            instance.editor.commit();
        }
    }

    /** The older screens' short forms: put/putValue and get/getValue by the value's type. */
    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void putValue(String key, int value) {
        putInt(key, value);
    }

    public static void putValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putValue(String key, String value) {
        putString(key, value);
    }

    public static int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static int getValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static boolean getValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static String getValue(String key, String defValue) {
        return getString(key, defValue);
    }
}
