/*
 * Abstract presenter base bound to ClipView, adding no members.
 */
package app.edit.main;

import app.base2.BasePresenter;

public abstract class ClipPresenterBase extends BasePresenter<ClipView> {
}
