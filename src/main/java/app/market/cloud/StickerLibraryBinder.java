/*
 * Lets an implementer receive the sticker library fragment to bind to.
 */
package app.market.cloud;

import com.cydalin.edit.ui.edit.sticker.library.StickerLibraryFragment;

public interface StickerLibraryBinder {

    void bindLibrary(StickerLibraryFragment fragment);
}
