package com.google.android.gms.auth.api.signin;

/** Part of the Google Sign-In stand-in (see GoogleSignIn): the signed-in Google account. */
public class GoogleSignInAccount {
    private final String email;
    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String email, String id, String displayName, String idToken) {
        this.email = email;
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    /**
     * Gives the e-mail even when requestEmail was never asked for, unlike the library, which then
     * returns null.
     */
    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
