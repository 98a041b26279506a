/*
 * Callbacks a sticker detail screen gets when its whole group or one item changes.
 */
package app.market.cloud;

import app.base2.BaseView;

public interface StickerDetailCallbacks extends BaseView {

    void onDataChanged(DownloadGroup group);

    void onItemDataChange(int packPos);
}
