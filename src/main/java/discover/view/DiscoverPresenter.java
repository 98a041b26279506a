/*
 * Binds BasePresenter to DiscoverView, so subclasses report their results through that interface.
 */
package discover.view;

import app.base2.BasePresenter;

public abstract class DiscoverPresenter extends BasePresenter<DiscoverView> {
}
