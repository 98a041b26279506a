/*
 * Shows a loading layout with nothing to bind, letting the caller choose whether the screen behind
 * it is dimmed.
 */
package app.dialog;

import android.content.Context;

import com.cydalin.edit.R;

public class LoadingDialog extends BaseDialog {

    public boolean dimBackground = false;

    public LoadingDialog(Context context, boolean enabledDimBackground) {
        super(context);
        // Setting this after super() still takes effect, because isDimEnabled is only read in
        // onCreate, which runs later.
        dimBackground = enabledDimBackground;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.dialog_ws_loading);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isDimEnabled() {
        return dimBackground;
    }
}
