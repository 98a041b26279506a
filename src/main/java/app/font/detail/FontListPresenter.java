/*
 * Keeps the font list shown by a FontView and reacts to the FontLoadJob callbacks that fill it and
 * that start downloads. refresh() asks for the local fonts. When a local list arrives and
 * FontManager has no online fonts yet, onFontListLoaded also fetches the online list, and every
 * load ends by pushing the list to the view. applyFont either requests a download URL for a font
 * position, marks the font unsupported, or starts its download. The URL request answers in
 * onFontDownloaded by the same position.
 */
package app.font.detail;

import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;

public class FontListPresenter extends BaseFontPresenter implements FontLoadJob.FontJobCallback {

    /**
     * Replaced as a whole by each successful list load. Positions passed to
     * FontLoadJob.downloadFont index into this list.
     */
    public ArrayList<FontEntry> fonts;

    @Override
    public void onFontDownloaded(boolean ok, String path, int next) {
        FontView view = getView();
        if (view == null) {
            return;
        }

        // The position comes back from an earlier downloadFont call, and a later load may have
        // replaced the list with a shorter one.
        if (next < 0 || next >= fonts.size()) {
            return;
        }

        FontEntry from = fonts.get(next);
        if (ok) {
            // On success the returned path becomes the item's download URL, and the download
            // starts from it.
            from.getFontItem().setDownloadUrl(path);
            from.getFontItem().startDownload();
            onFontItemApplied(from, next);
        }
        // The view is notified on failure too, so the row redraws either way.
        view.notifyStatusChange(from.getOnlyKey());
    }

    @Override
    public void onFontListLoaded(boolean ok, boolean isLocal, ArrayList<FontEntry> fonts) {
        if (ok) {
            this.fonts = fonts;
            if (isLocal && CollectionUtils.isEmpty(FontManager.getInstance().getOnlineFonts())) {
                // Passes a copy so the job works on its own list and not on the field that the
                // next load replaces.
                FontLoadJob.fetchFontList(this, new ArrayList<>(this.fonts));
            }
        }
        // Runs even when loading failed, so the view shows whichever list was kept.
        refreshFonts();
    }

    public final void onFontItemApplied(FontEntry from, int pos) {
    }

    @Override
    public boolean applyFont(int pos, String text) {
        if (pos >= 0 && pos < fonts.size()) {
            FontEntry font = fonts.get(pos);

            if (font.getFontItem() == null) {
                return false;
            }
            // A font without a URL first asks FontLoadJob for one, but only when FontManager
            // supports the text. This is the only path that returns true.
            if (font.getFontItem().isDownloadUrlEmpty()) {
                if (isMatch(font, text)) {
                    FontLoadJob.downloadFont(this, font.getFontItem().getMarketBean().getId(), pos);
                    return true;
                }
                FontView view = getView();
                if (view != null) {
                    view.updateUnSupport(font.getOnlyKey());
                }
            } else {
                if (!font.getFontItem().isReady() && !font.getFontItem().invalid) {
                    // 非应用下载且未隐藏的字体才回调
                    onFontItemApplied(font, pos);
                }
                font.getFontItem().startDownload();
                FontView view = getView();
                if (view != null) {
                    view.notifyStatusChange(font.getOnlyKey());
                }
            }
        }

        return false;
    }

    @Override
    public boolean isMatch(FontEntry entry, String text) {
        // Support is decided by FontManager from the text and the entry's key.
        return FontManager.getInstance().isSupported(text, entry.getOnlyKey());
    }

    @Override
    public void refresh() {
        FontLoadJob.fetchLocalFonts(this);
    }

    public final void refreshFonts() {
        FontView view = getView();
        if (view != null) {
            view.updateFont(fonts);
        }
    }

}
