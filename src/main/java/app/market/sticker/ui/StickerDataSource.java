package app.market.sticker.ui;

/**
 * Items passed to the methods below are objects returned by getItem.
 */
public interface StickerDataSource {
    /*以下接口需要子类实现*/
    int getCount();
    //item：是 {@link StickerDownloader>
    Object getItem(int position);

    //以下方法入参item：是 {@link StickerDownloader>
    boolean isFree2(Object item);

    String getPicture2(Object item);

    int getRemainingFreeTime(Object item);

    String getName2(Object item);

}
