/*
 * Abstract presenter base typed to TemplateDownloadCallback views, adding no members.
 */
package template.effect.presenter;

import app.base2.BasePresenter;

public abstract class TemplateDownloadPresenterBase extends BasePresenter<TemplateDownloadCallback> {

}
