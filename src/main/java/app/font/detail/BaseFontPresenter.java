package app.font.detail;

import app.base2.BasePresenter;

public abstract class BaseFontPresenter extends BasePresenter<FontView> {

    public abstract void refresh();

    /**
     * Whether the entry's font can write the text.
     */
    public abstract boolean isMatch(FontEntry fontEntry, String fontName);

    /**
     * Applies the font at the list position to the text; true when its download was started.
     */
    public abstract boolean applyFont(int position, String text);
}
