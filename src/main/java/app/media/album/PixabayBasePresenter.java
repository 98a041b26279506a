package app.media.album;

import app.base2.BasePresenter;

/**
 *描述: pixabay api presenter
*/
public abstract class PixabayBasePresenter extends BasePresenter<PixabayImageView> {
}
