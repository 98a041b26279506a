/*
 * Binds the base2 presenter type to this package's PresenterView.
 */
package app.media;

public abstract class BasePresenter extends app.base2.BasePresenter<PresenterView> {
}
