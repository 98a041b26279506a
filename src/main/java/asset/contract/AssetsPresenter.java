/*
 * Abstract presenter contract for the asset screen, typed to drive an AssetsView.
 */
package asset.contract;

import app.base2.BasePresenter;

public abstract class AssetsPresenter extends BasePresenter<AssetsView> {
}
