/*
 * Base presenter type binding BasePresenter to the PurchaseView callbacks.
 */
package app.purchase;

import app.base2.BasePresenter;

public abstract class PurchasePresenterBase extends BasePresenter<PurchaseView> {

}
