/*
 * Empty ViewModel for the project screen; it holds no state.
 */
package app.project.presenter;

import androidx.lifecycle.ViewModel;

public class ProjectViewModel extends ViewModel {

}
