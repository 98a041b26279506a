package app.core.edit.panel;

import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.cydalin.edit.view.ColorPicker;
import com.cydalin.videap.R;

import app.editor.module.edit.data.manager.EditManager;

/**
 * One sub-panel of the text panel's colour tab: a colour row and value bars that style the
 * selected caption. The panel's view may be a ViewStub, inflated the first time its radio button
 * is checked; it is shown while the button is checked.
 */
public abstract class TextPanel implements CompoundButton.OnCheckedChangeListener {
    protected View root;
    protected ColorPicker colorPicker;
    protected int color;
    protected boolean hasColor;

    protected TextPanel(View view) {
        root = view;
        if (!(view instanceof ViewStub) && view != null) {
            bind(view);
            // Subclass defaults are set only after this constructor returns, so the bars are
            // refreshed again once they exist.
            view.post(this::refresh);
        }
    }

    protected void bind(View view) {
        colorPicker = view.findViewById(R.id.color_picker);
        if (colorPicker != null) {
            colorPicker.setOnColorChangedListener((c, finished) -> {
                color = c;
                hasColor = true;
                applyColor(c);
            });
        }
        onBind(view);
        refresh();
    }

    protected abstract void onBind(View view);

    /** Puts the stored values into the panel's controls. */
    protected abstract void refresh();

    protected abstract void applyColor(int color);

    protected String captionId() {
        return EditManager.getInstance().getSelectedCaptionId();
    }

    protected boolean bound() {
        return !(root instanceof ViewStub) && root != null;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked && root instanceof ViewStub) {
            root = ((ViewStub) root).inflate();
            bind(root);
        }
        if (root != null) {
            root.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    public void setColor(int color) {
        this.color = color;
        hasColor = true;
        if (colorPicker != null) {
            colorPicker.setSelectedColor(color);
        }
    }

    public void reset() {
        hasColor = false;
        if (colorPicker != null) {
            colorPicker.setSelectedIndex(-1);
        }
        refresh();
    }

    /** A bar's listener that passes only the user's moves, as 0..1. */
    protected static SeekBar.OnSeekBarChangeListener onUser(java.util.function.Consumer<Float> apply) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    apply.accept(progress / (float) seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    protected static void set(SeekBar bar, float fraction) {
        if (bar != null) {
            bar.setProgress(Math.round(fraction * bar.getMax()));
        }
    }
}
