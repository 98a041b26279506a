package app.media.album;

import app.base2.BasePresenter;

/**
 *描述: pixabay api presenter
*/
public abstract class PixabayBasePresenter extends BasePresenter<PixabayImageView> {

    /**
     * Searches the stock photos for query; the view receives a page of results.
     */
    public abstract void requestPixabayResource(String query, int pageIndex, int pageSize);
}
