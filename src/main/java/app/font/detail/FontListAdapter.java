/*
 * Backs the font list with an ArrayList of FontEntry and gives each row the adapter's shared
 * LiveData. Publishing one entry updates every visible holder's selection, and the holders then
 * notify FontSelectListener. release drops the observers, the published value and the list.
 */
package app.font.detail;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.cydalin.mid.utils.CollectionUtils;

import app.ui.livedata.adapter.LiveDataAdapter;

import java.util.ArrayList;

public class FontListAdapter extends LiveDataAdapter<FontViewHolder> {

    public final FontSelectListener listener;
    public ArrayList<FontEntry> fonts;

    public FontListAdapter(FontSelectListener onItemSelectListener) {
        listener = onItemSelectListener;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(parent, getLiveData());
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        holder.bindItem(fonts.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return fonts == null ? 0 : fonts.size();
    }

    /**
     * Publishes the entry whose resolved name equals the given name; with no match or an empty
     * name, it falls back to the first entry.
     */
    public void selectFont(String resolvedName) {
        if (CollectionUtils.isEmpty(fonts)) {
            return;
        }
        if (!TextUtils.isEmpty(resolvedName)) {
            for (FontEntry font : fonts) {
                if (resolvedName.equals(font.getResolvedName())) {
                    publish(font);
                    return;
                }
            }
        }
        publish(fonts.get(0));
    }

    /**
     * Matches on the key instead of the resolved name and publishes nothing when no entry matches;
     * the list must already be set, because the loop reads it without a null check.
     */
    public void selectFontByName(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return;
        }
        for (int i = 0; i < fonts.size(); ++i) {
            if (fontName.equals(fonts.get(i).getOnlyKey())) {
                publish(fonts.get(i));
                return;
            }
        }
    }

    /**
     * A null or empty list is ignored, so the previous list stays shown.
     */
    public void setFonts(ArrayList<FontEntry> fontItems) {
        if (CollectionUtils.isEmpty(fontItems)) {
            return;
        }
        fonts = fontItems;
        notifyDataSetChanged();
    }

    public void release() {
        clearObserversIfAny();
        clearValue();
        if (fonts != null) {
            fonts.clear();
            fonts = null;
        }
    }

    public interface FontSelectListener {

        void onItemClick(int position, FontViewHolder holder);

        void onFontSelected(FontEntry font);
    }
}
