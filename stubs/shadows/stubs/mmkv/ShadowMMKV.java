/*
 * Keeps each MMKV ID's values in a map, with one handle per absolute file path that every later
 * open shares, and writes the whole map to that file with Java serialization after each change.
 * The file is therefore not in MMKV's own format. cryptKey, process mode and expected capacity are
 * ignored, so values are stored unencrypted, where MMKV would encrypt them with the key.
 */
package stubs.mmkv;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for MMKV's native library (libmmkv), which can't load on the JVM. The served MMKV
 * classes run unchanged; their natives land here. Each MMKV instance is a map kept in a file
 * under the root folder that MMKV.initialize hands over (the app's files dir), written through
 * on every change, so values outlive the instance like the real mmap'd files do.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    private static final Map<Long, Store> STORES = new HashMap<>();
    private static final Map<String, Long> HANDLES = new HashMap<>();
    private static String rootDir;
    private static long nextHandle = 1;

    static final class Store {
        final File file;
        final LinkedHashMap<String, Object> values;

        @SuppressWarnings("unchecked")
        Store(File file) {
            this.file = file;
            LinkedHashMap<String, Object> loaded = new LinkedHashMap<>();
            if (file.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    loaded = (LinkedHashMap<String, Object>) in.readObject();
                } catch (Exception ignored) {
                    // an unreadable file counts as empty, as MMKV discards a corrupt one
                }
            }
            values = loaded;
        }

        void save() {
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(values);
            } catch (Exception e) {
                throw new IllegalStateException("can't write " + file, e);
            }
        }
    }

    private static synchronized long open(String mmapID, String dir) {
        File file = new File(dir == null ? rootDir : dir, mmapID);
        String key = file.getAbsolutePath();
        Long handle = HANDLES.get(key);
        if (handle == null) {
            handle = nextHandle++;
            HANDLES.put(key, handle);
            STORES.put(handle, new Store(file));
        }
        return handle;
    }

    private static synchronized Store store(long handle) {
        return STORES.get(handle);
    }

    private static boolean put(long handle, String key, Object value) {
        Store store = store(handle);
        synchronized (store) {
            store.values.put(key, value);
            store.save();
        }
        return true;
    }

    /**
     * A key written as one type and read as another throws ClassCastException here, where MMKV
     * decodes the stored bytes without a type check.
     */
    @SuppressWarnings("unchecked")
    private static <T> T get(long handle, String key, T defaultValue) {
        Store store = store(handle);
        synchronized (store) {
            Object value = store.values.get(key);
            return value == null ? defaultValue : (T) value;
        }
    }

    @Implementation
    protected static void jniInitialize(String root, String cacheDir, int logLevel, boolean wantLogReDirecting) {
        synchronized (ShadowMMKV.class) {
            rootDir = root;
        }
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return open("mmkv.default", null);
    }

    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath, long expectedCapacity) {
        return open(mmapID, rootPath);
    }

    /**
     * Always true, so a process-mode mismatch that MMKV reports is never seen.
     */
    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return put(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return put(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return put(handle, key, value);
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return put(handle, key, value);
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        if (value == null) {
            removeValueForKey(handle, key);
            return true;
        }
        return put(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        if (value == null) {
            removeValueForKey(handle, key);
            return true;
        }
        return put(handle, key, value.clone());
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        String[] value = get(handle, key, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        if (value == null) {
            removeValueForKey(handle, key);
            return true;
        }
        return put(handle, key, value.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        byte[] value = get(handle, key, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        Store store = store(handle);
        synchronized (store) {
            return store.values.containsKey(key);
        }
    }

    /**
     * filterExpire is ignored and no key ever expires here, whereas MMKV leaves out expired keys
     * when filterExpire is set.
     */
    @Implementation
    protected String[] allKeys(long handle, boolean filterExpire) {
        Store store = store(handle);
        synchronized (store) {
            return store.values.keySet().toArray(new String[0]);
        }
    }

    @Implementation
    protected long count(long handle, boolean filterExpire) {
        Store store = store(handle);
        synchronized (store) {
            return store.values.size();
        }
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        Store store = store(handle);
        synchronized (store) {
            if (store.values.remove(key) != null) {
                store.save();
            }
        }
    }

    @Implementation
    public void removeValuesForKeys(String[] keys) {
        Store store = store(handleOf());
        synchronized (store) {
            Set<String> gone = new HashSet<>(java.util.Arrays.asList(keys));
            store.values.keySet().removeAll(gone);
            store.save();
        }
    }

    @Implementation
    public void clearAll() {
        Store store = store(handleOf());
        synchronized (store) {
            store.values.clear();
            store.save();
        }
    }

    @org.robolectric.annotation.RealObject
    private MMKV realMMKV;

    private long handleOf() {
        return org.robolectric.util.ReflectionHelpers.getField(realMMKV, "nativeHandle");
    }
}
