package app.font.detail;

import app.base2.BasePresenter;

public abstract class BaseFontPresenter extends BasePresenter<FontView> {

    public abstract void refresh();

    /**
     * Two forms of the same check, keyed by entry or by list position.
     */
    public abstract boolean isMatch(FontEntry fontEntry, String fontName);

    public abstract boolean isMatch(int position, String fontName);
}
