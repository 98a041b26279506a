package app.edit.callback;

/**
 * Callback for edit state changes
 */
public interface EditStateListener {

    /**
     * Reports a state change separately from onConfirm and onCancel.
     */
    void onStateChanged(boolean isCancel, boolean needClose);

    void onConfirm();

    void onCancel();
}
