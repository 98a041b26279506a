/*
 * Abstract presenter base typed to TemplatePropertyCallback views, adding no members.
 */
package template.effect.presenter;

import app.base2.BasePresenter;

public abstract class TemplatePropertyPresenterBase extends BasePresenter<TemplatePropertyCallback> {

}
