package app.home.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cydalin.videap.R;

/**
 * The consent asked for on first launch. The listener hears 0 when the user declines and 1 when
 * they agree; dismissing the dialog goes to the cancel listener instead.
 */
public class PrivacyDialog extends Dialog {

    public static final int DECLINED = 0;
    public static final int AGREED = 1;

    public interface OnResultListener {
        void onResult(int which);
    }

    private OnResultListener listener;

    public PrivacyDialog(Activity activity) {
        super(activity);
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> answer(AGREED));
        findViewById(R.id.tv_privacy_decline).setOnClickListener(v -> answer(DECLINED));
    }

    private void answer(int which) {
        dismiss();
        if (listener != null) {
            listener.onResult(which);
        }
    }
}
