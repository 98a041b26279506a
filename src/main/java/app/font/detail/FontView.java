/*
 * Screen callbacks for the font list, a font's status change and unsupported fonts.
 */
package app.font.detail;

import app.base2.BaseView;

import java.util.ArrayList;

public interface FontView extends BaseView {

    void updateFont(ArrayList<FontEntry> fonts);

    void notifyStatusChange(String fontName);

    void updateUnSupport(String unSupportFontName);
}
