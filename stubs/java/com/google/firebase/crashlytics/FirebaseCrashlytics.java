package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics: the served SDK can't start here (it needs a FirebaseApp made
 * from the maker's google-services file, its components registered by a merged manifest and the
 * build id its Gradle plugin writes). Holds the collection switch the app sets; reports nothing.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
