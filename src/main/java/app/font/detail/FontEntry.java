/*
 * Holds one row of the font list: a FontItem carrying its download state, a key, a picture, an id
 * used for sorting and the native font name resolved after install. The icon comes from a fixed
 * drawable for the "default" key and from FontManager by key otherwise.
 */
package app.font.detail;

import com.cydalin.edit.R;

public class FontEntry {


    public final String onlyKey;
    public final String fontId;
    public final String picture;
    public final FontItem fontItem;

    /**
     * Stays null until a name is resolved from the font library; FontListAdapter.selectFont
     * matches on it.
     */
    public String resolvedName;

    public FontEntry(FontItem fontItem, String onlyKey, String picture, String fontId) {
        this.fontItem = fontItem;
        this.onlyKey = onlyKey;
        this.picture = picture;
        this.fontId = fontId;
    }

    public FontItem getFontItem() {
        return fontItem;
    }

    public void setResolvedName(String resolvedName) {
        this.resolvedName = resolvedName;
    }

    public String getResolvedName() {
        return resolvedName;
    }

    public String getPicture() {
        return picture;
    }

    public int getIconRes() {
        if ("default".equals(onlyKey)) {
            return R.drawable.font_default;
        } else {
            return FontManager.getInstance().getFontCode(onlyKey);
        }
    }

    public String getFontId() {
        return fontId;
    }

    public String getOnlyKey() {
        return onlyKey;
    }
}
