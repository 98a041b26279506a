/*
 * Six buttons each send one fixed TextPosition to TextHelper for the current caption; the last one
 * tapped is kept only for analytics, and there is no panel state to redraw.
 */
package app.core.editor.text;

import android.view.View;

import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.videap.R;

import app.core.edit.panel.TextPanel;
import base.editor.module.edit.model.text.TextPosition;

/** Moves the caption to an edge or the centre of the frame. */
public class TextPositionView extends TextPanel {
    private static final int[] IDS = {R.id.iv_position_left, R.id.iv_position_center_horizontal, R.id.iv_position_right,
            R.id.iv_position_top, R.id.iv_position_center_vertical, R.id.iv_position_bottom};
    private TextPosition last;

    public TextPositionView(View view) {
        super(view);
    }

    @Override
    protected void onBind(View view) {
        // Button i is paired with the i-th enum constant, so TextPosition must declare at least
        // six constants in the same order as IDS.
        TextPosition[] positions = TextPosition.values();
        for (int i = 0; i < IDS.length; i++) {
            View button = view.findViewById(IDS[i]);
            final TextPosition p = positions[i];
            if (button != null) {
                button.setOnClickListener(v -> {
                    last = p;
                    TextHelper.setPosition(captionId(), p);
                });
            }
        }
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void applyColor(int color) {
    }

    /** The last position chosen, for analytics. */
    public String getValue() {
        // Empty until a button is tapped; Locale.US keeps the lowercased name the same under every
        // device locale.
        return last == null ? "" : last.name().toLowerCase(java.util.Locale.US);
    }
}
