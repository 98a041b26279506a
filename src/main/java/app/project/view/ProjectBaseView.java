/*
 * View contract for the project screen; adds nothing to BaseView.
 */
package app.project.view;

import app.base2.BaseView;

public interface ProjectBaseView extends BaseView {
}
