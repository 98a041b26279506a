/*
 * Presenter for the project screen, inheriting all behaviour from ProjectBasePresenter.
 */
package app.project.presenter;

import app.project.view.ProjectBasePresenter;

public class ProjectPresenter extends ProjectBasePresenter {

}
