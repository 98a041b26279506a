package com.cydalin.mid.export;

/**
 * Base of the audio and video encode preferences: whether that stream is exported at all.
 */
public class EncodePreference {
    public boolean mEnabled;

    public boolean ismEnabled() {
        return mEnabled;
    }

    public void setmEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
}
