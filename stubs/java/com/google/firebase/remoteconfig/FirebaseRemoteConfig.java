package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config (not served): there is no config backend, so no value is
 * ever fetched and every key reads as the SDK's static default (0 for a long).
 */
public class FirebaseRemoteConfig {

    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public long getLong(String key) {
        return DEFAULT_VALUE_FOR_LONG;
    }
}
