/*
 * Thin entry point that starts a category job for a sticker type.
 */
package app.market.sticker;

public class StickerCategoryLoader {
    public void loadCategories(StickerCategoryJob.CategoryCallback callback, int stickerType) {
        StickerCategoryJob.enqueue(callback, stickerType);
    }
}
