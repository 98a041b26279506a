package com.google.firebase.remoteconfig;

/** A test's hand on the Remote Config stand-in: the value the backend would publish for a key. */
public final class RemoteConfigTesting {
    private RemoteConfigTesting() {
    }

    public static void set(String key, long value) {
        FirebaseRemoteConfig.getInstance().set(key, value);
    }

    public static void clear() {
        FirebaseRemoteConfig.getInstance().clear();
    }
}
