/*
 * Shows a drop-down of frame ratios below an anchor view and reports the chosen ratio as a string
 * to a single listener; each choice closes the menu first.
 */
package shared.module.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cydalin.camera.R;

/** The camera's frame-ratio menu: free, 16:9, 1:1, 3:4, 4:3, 9:16. */
public class RatioPopup {

    public interface OnRatioSelectListener {
        void onRatioSelected(String ratio);
    }

    private final PopupWindow window;
    private OnRatioSelectListener listener;

    public RatioPopup(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.module_camera_pop_ratio, null);
        // The window wraps its content and is focusable, so it takes focus while showing.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bind(content, R.id.tv_ratio_free, "free");
        bind(content, R.id.tv_ratio_16_9, "16:9");
        bind(content, R.id.tv_ratio_1_1, "1:1");
        bind(content, R.id.tv_ratio_3_4, "3:4");
        bind(content, R.id.tv_ratio_4_3, "4:3");
        bind(content, R.id.tv_ratio_9_16, "9:16");
    }

    private void bind(View content, int id, String ratio) {
        // Dismissing before the callback means the listener already sees isShowing as false and
        // can open the menu again.
        content.findViewById(id).setOnClickListener(v -> {
            window.dismiss();
            if (listener != null) {
                // The ratio is passed on as the literal text bound here, such as "16:9" or "free".
                listener.onRatioSelected(ratio);
            }
        });
    }

    public void setOnRatioSelectListener(OnRatioSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }

    public View getContentView() {
        return window.getContentView();
    }
}
