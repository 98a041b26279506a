package com.google.android.gms.auth.api.signin;

/** Part of the Google Sign-In stand-in (see GoogleSignIn): what the app asks for. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    boolean requestEmail;
    String serverClientId;

    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions from) {
            options.requestEmail = from.requestEmail;
            options.serverClientId = from.serverClientId;
        }

        public Builder requestEmail() {
            options.requestEmail = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        /**
         * Returns the builder's own object, so later builder calls still change it; the library
         * builds a new one.
         */
        public GoogleSignInOptions build() {
            return options;
        }
    }
}
