/*
 * Callbacks that ProjectListPresenter invokes on the main thread after each project action
 * finishes, carrying the result and the position or ids the action was given.
 */
package app.project.view;

import com.cydalin.mid.project.Project;

import app.base2.BaseView;

import java.util.HashSet;
import java.util.List;

public interface ProjectListView extends BaseView {

    void callLoadProjectListSuccess(List<Project> projectList);

    void callDeleteProject(int position);

    void callDuplicateProject(int position, Project copyProject);

    void callDeleteSetProject(HashSet<String> projectIds, List<Project> projectList);

    void callRenameProject(Project copyProject, int position);
}
