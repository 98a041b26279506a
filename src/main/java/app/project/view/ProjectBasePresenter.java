/*
 * Base presenter type binding BasePresenter to the ProjectBaseView view type.
 */
package app.project.view;

import app.base2.BasePresenter;

public abstract class ProjectBasePresenter extends BasePresenter<ProjectBaseView> {
}
