package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served): there is no config backend, so no value is
 * ever fetched and every key reads as the SDK's static default (0 for a long), unless a test,
 * playing the backend, has set it (the setters are package-private).
 */
public class FirebaseRemoteConfig {

    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Long> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized long getLong(String key) {
        Long value = values.get(key);
        return value == null ? DEFAULT_VALUE_FOR_LONG : value;
    }

    synchronized void set(String key, long value) {
        values.put(key, value);
    }

    synchronized void clear() {
        values.clear();
    }
}
