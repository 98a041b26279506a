package app.media;

import app.base2.BasePresenter;

/**
 * 基础资源Presenter
 */
public abstract class BaseResourcePresenter extends BasePresenter<ResourceView> {
}
