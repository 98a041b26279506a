/*
 * View callbacks that report the outcome of a page load and of a refresh.
 */
package app.market.sticker.ui;

import app.base2.BaseView;

public interface StickerLoadListener extends BaseView {
    void onLoadMoreFinished(boolean result, int count);

    void onRefreshFinished(boolean result, String message);
}
