/*
 * Keeps the panel's copy of a caption's alignment and spacing, and pushes each user change
 * straight to TextHelper for the current caption. Button taps set the alignment index, bar moves
 * set a spacing value, and refresh redraws the buttons and bars from the fields. The setters only
 * load existing values into the panel and redraw it; they push nothing to TextHelper.
 */
package app.core.editor.text;

import android.view.View;
import android.widget.SeekBar;

import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.videap.R;

import app.core.edit.panel.TextPanel;

/**
 * The caption's alignment (left, centre, right; top/centre/bottom when laid out vertically),
 * letter spacing and line spacing (0-100 on the bars).
 */
public class TextAlignView extends TextPanel {
    private int align;
    private boolean vertical;
    private float letterSpacing;
    private float lineSpacing;
    private SeekBar letterBar;
    private SeekBar lineBar;
    private View[] alignButtons;

    public TextAlignView(View view) {
        super(view);
    }

    @Override
    protected void onBind(View view) {
        // The index into this array is the alignment value sent on tap: 0 left, 1 centre, 2 right;
        // a button missing from the layout is skipped here and in refresh.
        alignButtons = new View[]{view.findViewById(R.id.iv_align_left), view.findViewById(R.id.iv_align_center), view.findViewById(R.id.iv_align_right)};
        for (int i = 0; i < alignButtons.length; i++) {
            final int a = i;
            if (alignButtons[i] != null) {
                alignButtons[i].setOnClickListener(v -> {
                    align = a;
                    TextHelper.setAlign(captionId(), a, vertical);
                    refresh();
                });
            }
        }
        letterBar = view.findViewById(R.id.sb_letter_spacing);
        if (letterBar != null) {
            letterBar.setMax(100);
            // The bar reports a value f that is stored times 100, and refresh divides by 100
            // before setting the bar back, so a stored spacing of 40 is shown as 0.4.
            letterBar.setOnSeekBarChangeListener(onUser(f -> {
                letterSpacing = f * 100;
                TextHelper.setLetterSpacing(captionId(), letterSpacing);
            }));
        }
        lineBar = view.findViewById(R.id.sb_line_spacing);
        if (lineBar != null) {
            lineBar.setMax(100);
            lineBar.setOnSeekBarChangeListener(onUser(f -> {
                lineSpacing = f * 100;
                TextHelper.setLineSpacing(captionId(), lineSpacing);
            }));
        }
    }

    @Override
    protected void refresh() {
        if (alignButtons != null) {
            for (int i = 0; i < alignButtons.length; i++) {
                if (alignButtons[i] != null) {
                    alignButtons[i].setSelected(i == align);
                }
            }
        }
        set(letterBar, letterSpacing / 100f);
        set(lineBar, lineSpacing / 100f);
    }

    @Override
    protected void applyColor(int color) {
    }

    /**
     * vertical is kept so that later button taps send the alignment with the same orientation.
     */
    public void setAlign(int align, boolean vertical) {
        this.align = align;
        this.vertical = vertical;
        refresh();
    }

    public void setLetterSpacing(float spacing) {
        letterSpacing = spacing;
        refresh();
    }

    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
        refresh();
    }

    /** The alignment, for analytics. */
    public String getValue() {
        return String.valueOf(align);
    }
}
