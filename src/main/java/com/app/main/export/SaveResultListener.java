package com.app.main.export;

/** Told whether a shot was saved to the gallery. */
public interface SaveResultListener {
    void onSaveResult(boolean success);
}
