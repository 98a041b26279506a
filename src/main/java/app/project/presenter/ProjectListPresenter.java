/*
 * Runs each project-list action as a one-shot Observable: the disk work happens on the io
 * scheduler and the result reaches the attached ProjectListView on the main thread. Every callback
 * first checks getView() and drops the result when no view is attached. Single-project actions go
 * through ProjectManager, while deleting a set removes files directly through ProjectUtil and
 * prunes the caller's list.
 */
package app.project.presenter;

import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import ui.base.BaseObserver;
import app.project.model.ProjectManager;
import app.project.view.ProjectListPresenterBase;
import app.storage.StoragePaths;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ProjectListPresenter extends ProjectListPresenterBase {

    public void duplicateProject(final Project project, final int position) {
        String message = "duplicateProject: projectId=" + project.getProjectId();
        Observable.create((ObservableOnSubscribe<Project>) emitter -> {
            // The copy's name is the source name plus the localized copy suffix added in
            // ProjectManager.
            Project copyProject = ProjectManager.getInstance().copyProject(project, project.getName());
            emitter.onNext(copyProject);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Project>() {
                    @Override
                    public void onNext(Project project) {
                        if (getView() == null) return;
                        // position is handed back as given; it is not checked here.
                        getView().callDuplicateProject(position, project);
                    }
                });
    }

    public void renameProject(final String name, final Project project, final int position) {
        String message = "renameProject: projectId=" + project.getProjectId();
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            ProjectManager.getInstance().renameProject(name, project);
            emitter.onNext(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean o) {
                        if (getView() == null) return;
                        getView().callRenameProject(project, position);
                    }
                });
    }

    public void deleteProject(final List<Project> projectList, final int position) {
        // Only the upper bound is checked, so position must be non-negative; an out-of-range
        // position returns with no callback.
        if(position >= projectList.size()) return;
        Project project = projectList.get(position);
        String message = "deleteProject: projectId=" + project.getProjectId();
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // ProjectManager hands the removal to the app executor, so true may be emitted and the
            // view told before the files are gone.
            ProjectManager.getInstance().deleteProject(project);
            emitter.onNext(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean o) {
                        if (getView() == null) return;
                        getView().callDeleteProject(position);
                    }
                });
    }

    public void deleteSetProject(final List<Project> projectList, final HashSet<String> projectIds) {
        String message = "deleteSetProject: projectId=" + projectIds.toString();
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            final String projectDir = StoragePaths.getEffectProjectDir();
            // Removing through the iterator prunes the caller's list in place without a
            // ConcurrentModificationException, and ids with no matching project are ignored.
            // Example: list A, B, C with ids {B, X} deletes B on disk and leaves A, C.
            Iterator<Project> iterator = projectList.iterator();
            while (iterator.hasNext()) {
                Project project = iterator.next();
                if (projectIds.contains(project.getProjectId())) {
                    // Unlike deleteProject, removal here runs synchronously on this io thread.
                    ProjectUtil.removeProject(projectDir, project);
                    iterator.remove();
                }
            }
            emitter.onNext(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean o) {
                        if (getView() == null) return;
                        // The view receives the same list object, already pruned on the io thread.
                        getView().callDeleteSetProject(projectIds, projectList);
                    }
                });
    }

    public void loadProjectList() {
        Observable.create(new ObservableOnSubscribe<List<Project>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Project>> emitter) {
                // The list arrives sorted newest first by modify time.
                emitter.onNext(ProjectManager.getInstance().loadProjects());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Project>>() {
                    @Override
                    public void onNext(List<Project> projectList) {
                        if (getView() == null) {
                            return;
                        }
                        getView().callLoadProjectListSuccess(projectList);
                    }
                });
    }
}
