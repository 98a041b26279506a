/*
 * Stores Java-serialized objects on disk in a DiskLruCache, keyed by the MD5 hex of a caller's
 * string such as a URL. The constructor picks a directory (external cache when available, else
 * internal) and opens a cache with one value per entry, tagged with the app version code. put
 * hashes the string, opens an Editor, serializes into value 0 and commits; getObject goes the
 * reverse path through getEntry and getStream. When opening failed, cache stays null and the
 * methods return null or do nothing.
 */
package app.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {

    /**
     * Null when opening failed; getEditor and getEntry check it, and put and getStream go through
     * them.
     */
    public DiskLruCache cache;

    public DiskCache(final Context context, final String uniqueName) {

        try {
            if (cache != null) {
                cache.close();
                cache = null;
            }

            final int version = getVersionCode(context);
            File dir = getCacheDir(context, uniqueName);
            // Using the version code as appVersion means an update with a new code makes
            // DiskLruCache discard the old entries. valueCount 1 is why reads and writes use index
            // 0, and the size limit is 10 * 1024 * 1024 = 10485760 bytes.
            cache = DiskLruCache.open(dir, version, 1, 10 * 1024 * 1024);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final int getVersionCode(Context context) {
        // Falls back to 1 when the package lookup fails, so the cache can still open.
        int result = 1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an Editor for writing. It is null when the cache is
     * unavailable or another edit of the same key is still open.
     */
    public DiskLruCache.Editor getEditor(String url) {

        try {
            if (cache != null) {

                String key = hashKey(url);

                return cache.edit(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final File getCacheDir(Context context, String uniqueName) {
        final String cachePath;
        // 判断sdcard是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            // getExternalCacheDir can return null even when storage counts as available, so the
            // internal cache dir is the fallback in this branch too.
            if (context.getExternalCacheDir() == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = context.getExternalCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // uniqueName becomes a subfolder of the chosen cache dir, so caches opened with different
        // names stay apart.
        return new File(cachePath + File.separator + uniqueName);
    }

    public void put(String url, Object object) {
        DiskLruCache.Editor editor = null;
        OutputStream out = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            // A null Editor, from an unopened cache or a key already being edited, makes put a
            // silent no-op.
            editor = getEditor(url);
            if (editor == null) {
                return;
            }
            out = editor.newOutputStream(0);
            objectOutputStream = new ObjectOutputStream(out);
            // The object must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, which leads to the abort below.
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // Aborting releases the key, so later edits of the same key are not blocked by
                // this failed one.
                if (editor != null)
                    editor.abort();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } finally {
            try {
                if (objectOutputStream != null)
                    objectOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The returned stream belongs to the caller, who must close it; null means no entry.
     */
    public final InputStream getStream(String url) {
        DiskLruCache.Snapshot entry = getEntry(url);
        if (entry == null) return null;
        return entry.getInputStream(0);
    }

    /**
     * MD5 十六进制串，用作缓存键
     */
    public String hashKey(String key) {
        MessageDigest mDigest;
        byte[] md;
        try {
            mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(key.getBytes(StandardCharsets.UTF_8));
            md = mDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < md.length; i++) {
            // Pads single-digit hex so each byte yields two characters: byte 0x0A gives "0a", not
            // "a". Every key is therefore 32 lowercase hex characters.
            if (Integer.toHexString(0xFF & md[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & md[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & md[i]));
            }
        }
        return sb.toString();

    }

    public <T> T getObject(String url) {
        InputStream in = getStream(url);
        if (in == null) return null;
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(in);
            Object object = objectInputStream.readObject();
            // The cast is unchecked, so a type mismatch surfaces as a ClassCastException at the
            // caller's assignment, not here.
            return (T) object;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectInputStream != null)
                    objectInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public DiskLruCache.Snapshot getEntry(String url) {
        String key = hashKey(url);
        if (key == null)
            return null;
        if (cache != null) {
            try {
                // DiskLruCache returns null when the key has no readable entry, which callers
                // treat as a miss.
                DiskLruCache.Snapshot snapshot = cache.get(key);
                return snapshot;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
