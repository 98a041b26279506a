/*
 * Three switches for the current caption's bold, italic and underline styles: a tap flips the
 * field, sends the new state through TextHelper and redraws. The setters only load a caption's
 * state into the panel and redraw. getValue joins the switches that are on into one
 * comma-separated label.
 */
package app.core.editor.text;

import android.view.View;

import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.videap.R;

import app.core.edit.panel.TextPanel;

/** Bold, italic and underline switches of the caption. */
public class TextBoldItalicView extends TextPanel {
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private View boldButton;
    private View italicButton;
    private View underlineButton;

    public TextBoldItalicView(View view) {
        super(view);
    }

    @Override
    protected void onBind(View view) {
        boldButton = view.findViewById(R.id.iv_text_bold);
        italicButton = view.findViewById(R.id.iv_text_italic);
        underlineButton = view.findViewById(R.id.iv_text_underline);
        // Each button may be absent from the layout, so its listener and its selection updates in
        // refresh are skipped when it is null.
        if (boldButton != null) {
            boldButton.setOnClickListener(v -> {
                bold = !bold;
                TextHelper.setBold(captionId(), bold);
                refresh();
            });
        }
        if (italicButton != null) {
            italicButton.setOnClickListener(v -> {
                italic = !italic;
                TextHelper.setItalic(captionId(), italic);
                refresh();
            });
        }
        if (underlineButton != null) {
            underlineButton.setOnClickListener(v -> {
                underline = !underline;
                TextHelper.setUnderline(captionId(), underline);
                refresh();
            });
        }
    }

    @Override
    protected void refresh() {
        if (boldButton != null) {
            boldButton.setSelected(bold);
        }
        if (italicButton != null) {
            italicButton.setSelected(italic);
        }
        if (underlineButton != null) {
            underlineButton.setSelected(underline);
        }
    }

    @Override
    protected void applyColor(int color) {
    }

    /**
     * Unlike a tap, this leaves the caption untouched and only shows the given state.
     */
    public void setBold(boolean bold) {
        this.bold = bold;
        refresh();
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        refresh();
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        refresh();
    }

    /** Which switches are on, for analytics (e.g. "bold,italic"). */
    public String getValue() {
        // A comma goes in only when something precedes it: bold with underline gives
        // "bold,underline", underline alone gives "underline", and none gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (bold) {
            sb.append("bold");
        }
        if (italic) {
            sb.append(sb.length() > 0 ? "," : "").append("italic");
        }
        if (underline) {
            sb.append(sb.length() > 0 ? "," : "").append("underline");
        }
        return sb.toString();
    }
}
