/*
 * Stores response bodies as UTF-8 strings in a DiskLruCache, one value per entry, under an MD5 hex
 * of a normalized URL. Request/Response and String overloads all reach key(HttpUrl), so they read
 * and write the same entries. Writes open an editor, set the body and commit, aborting on an empty
 * body or an error; the update variants remove the old entry first. Most failures are printed and
 * turned into null or a no-op, while close and flush let IOException through.
 */
package com.veltatix.sdk.utils.asset;

import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class AssetsCache implements Closeable, Flushable {

    /**
     * Index of the only value in each entry; ENTRY_COUNT of 1 makes index 0 the sole valid slot.
     */
    public final static int ENTRY_BODY = 0;
    public final static int ENTRY_COUNT = 1;
    public DiskLruCache cache;
    /**
     * Passed to DiskLruCache as the app version; DiskLruCache discards stored data whose journal
     * has a different version.
     */
    public static final int VERSION = 202101;


    public AssetsCache(File directory, long maxSize) {
        try {
            // If open throws, the error is printed and cache stays null; later calls then fail
            // inside their own catch blocks, while close and flush throw.
            cache = DiskLruCache.open(directory, VERSION, ENTRY_COUNT, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() throws IOException {
        cache.close();
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public String get(Request request) {
        try {
            String key = key(request.url());
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            DiskLruCache.Value snapShot = cache.get(key);

            return snapShot != null ? snapShot.getString(ENTRY_BODY) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public String key(HttpUrl url) {
        if(url == null) {
            return null;
        }

        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(url.scheme());
        builder.host(url.host());
        builder.port(url.port());
        List<String> allPathSegments = url.pathSegments();
        if (allPathSegments != null) {
            for (String pathSegment: allPathSegments) {
                builder.addPathSegment(pathSegment);
            }
        }
        // 构造查询参数，去掉 app_ver、ts、app_sign
        Set<String> queryParaNames = url.queryParameterNames();
        // Copied into a list so names can be removed without touching the URL's own set.
        List<String> names = new ArrayList<>(queryParaNames);
        if (names.contains("app_ver")) {
            names.remove("app_ver");
        }
        if (names.contains("ts")) {
            names.remove("ts");
        }
        if (names.contains("app_sign")) {
            names.remove("app_sign");
        }
        for (String name : names) {
            // queryParameter returns only the first value, so ?a=1&a=2 gives the same key as ?a=1.
            String value = url.queryParameter(name);
            builder.addQueryParameter(name, value);
        }
        HttpUrl urlTmp = builder.build();
        String sortedUrlStr = urlTmp.toString();
        // The hex MD5 is a fixed-length lowercase string, usable as a cache file name whatever the
        // URL length.
        return ByteString.encodeUtf8(sortedUrlStr).md5().hex();
    }

    public void put(Response response) {
        // Only GET responses are stored; any other method returns before a key is built.
        if (!response.request().method().equals("GET")) {
            return;
        }

        String key = null;
        try {
            key = key(response.request().url());
            if (TextUtils.isEmpty(key)) {
                return;
            }

            // edit returns null while another editor holds this key; the later set then throws,
            // and abortQuietly skips the null editor.
            DiskLruCache.Editor editor = cache.edit(key);

            Buffer clonedSource = null;
            try {
                BufferedSource source = response.body().source();
                // Buffers the whole body and reads a clone of the buffer, so the response body
                // remains readable by its caller.
                source.request(Long.MAX_VALUE);
                clonedSource = source.buffer().clone();

                String itemBodyString = clonedSource.readUtf8();
                if (!TextUtils.isEmpty(itemBodyString)) {
                    editor.set(ENTRY_BODY, itemBodyString);
                    editor.commit();
                } else {
                    // An empty body is not written, so stored values are never empty.
                    abortQuietly(editor);
                }
            } catch (Exception e) {
                abortQuietly(editor);
                e.printStackTrace();
            } finally {
                if (clonedSource != null) {
                    clonedSource.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(Request request) {
        try {
            String key = key(request.url());
            if (TextUtils.isEmpty(key)) {
                return;
            }

            cache.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any existing entry is removed first, and if that removal throws, nothing is written.
     */
    public void update(Response response) {
        // Unlike put, key is computed outside any try block, so an exception from it reaches the
        // caller.
        if (!response.request().method().equals("GET")) {
            return;
        }
        String key = key(response.request().url());
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            cache.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            DiskLruCache.Editor editor = cache.edit(key);

            Buffer clonedSource = null;
            try {
                BufferedSource source = response.body().source();
                source.request(Long.MAX_VALUE);
                clonedSource = source.buffer().clone();

                String itemBodyString = clonedSource.readUtf8();
                if (!TextUtils.isEmpty(itemBodyString)) {
                    editor.set(ENTRY_BODY, itemBodyString);
                    editor.commit();
                } else {
                    abortQuietly(editor);
                }
            } catch (Exception e) {
                abortQuietly(editor);
                e.printStackTrace();
            } finally {
                if (clonedSource != null) {
                    clonedSource.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * key(String) parses with HttpUrl.get, which throws on a malformed URL; that is caught and
     * printed here.
     */
    public void remove(String url) {
        try {
            String key = key(url);
            if (TextUtils.isEmpty(key)) {
                return;
            }

            cache.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String get(String url) {
        try {
            String key = key(url);
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            DiskLruCache.Value snapShot = cache.get(key);

            return snapShot != null ? snapShot.getString(ENTRY_BODY) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * An empty url gives null. Otherwise it goes through HttpUrl.get and the same key rules, so the
     * String and Request methods share entries.
     */
    public String key(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Throws IllegalArgumentException for text that is not a valid http or https URL; this
        // method leaves handling to its callers.
        HttpUrl urlObj = HttpUrl.get(url);

        return key(urlObj);
    }

    public void put(String url, String response) {
        // Empty strings are skipped, matching the Response path where empty bodies are never
        // stored.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        String key = null;
        try {
            key = key(url);
            if (TextUtils.isEmpty(key)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            DiskLruCache.Editor editor = cache.edit(key);

            try {
                editor.set(ENTRY_BODY, response);
                editor.commit();
            } catch (Exception e) {
                abortQuietly(editor);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As with update(Response), removal comes first.
     */
    public void update(String url, String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        // Outside any try block, so a malformed url throws to the caller, unlike put(String),
        // which catches it.
        String key = key(url);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            cache.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            DiskLruCache.Editor editor = cache.edit(key);

            try {
                editor.set(ENTRY_BODY, response);
                editor.commit();
            } catch (Exception e) {
                abortQuietly(editor);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts null because edit may return null; failures from abort are only printed.
     */
    private void abortQuietly(DiskLruCache.Editor editor) {
        // Give up because the cache cannot be written.
        try {
            if (editor != null) {
                editor.abort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
