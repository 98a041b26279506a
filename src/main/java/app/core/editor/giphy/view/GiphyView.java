/*
 * Callbacks through which the GIF search answers the sticker panel: trending words or their
 * failure, a page of results for a kind, keyword and offset or its failure, the history list, and
 * each item added to history.
 */
package app.core.editor.giphy.view;

import com.cydalin.edit.sticker.bean.GiphyInfo;

import java.util.List;

/** The GIF sticker panel's answers from the GIF search. */
public interface GiphyView {
    void onTrendingWordsLoadSuccess(List<String> trendingWords);

    void onTrendingWordsLoadFailure(Throwable error);

    void onGifLoadSuccess(boolean isGif, String keyword, List<GiphyInfo> data, int offset);

    void onGifLoadFailure(boolean isGif, String keyword, Throwable error, int offset);

    void onHistoryLoadSuccess(List<GiphyInfo> data);

    void onAddHistorySuccess(GiphyInfo giphy);
}
