/*
 * Base presenter type binding BasePresenter to the ProjectListView callbacks.
 */
package app.project.view;

import app.base2.BasePresenter;

public abstract class ProjectListPresenterBase extends BasePresenter<ProjectListView> {
}
