package app.project.presenter;

import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import ui.base.BaseObserver;
import app.project.model.ProjectManager;
import app.project.view.ProjectListPresenterBase;
import app.storage.StoragePaths;

import f.a.h_2;
import f.a.i_2;
import f.a.j_2;
import f.a.p.b.a_2;
import f.a.x.b_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ProjectListPresenter extends ProjectListPresenterBase {

    public void duplicateProject(final Project project, final int position) {
        String message = "duplicateProject: projectId=" + project.getProjectId();
        h_2.a((j_2<Project>) emitter -> {
            Project copyProject = ProjectManager.getInstance().copyProject(project, project.getName());
            emitter.a(copyProject);
        })
                .b(b_2.b())
                .a(a_2.a())
                .a(new BaseObserver<Project>() {
                    @Override
                    public void a(Project project) {
                        if (getView() == null) return;
                        getView().callDuplicateProject(position, project);
                    }
                });
    }

    public void renameProject(final String name, final Project project, final int position) {
        String message = "renameProject: projectId=" + project.getProjectId();
        h_2.a((j_2<Boolean>) emitter -> {
            ProjectManager.getInstance().renameProject(name, project);
            emitter.a(true);
        })
                .b(b_2.b())
                .a(a_2.a())
                .a(new BaseObserver<Boolean>() {
                    @Override
                    public void a(Boolean o) {
                        if (getView() == null) return;
                        getView().callRenameProject(project, position);
                    }
                });
    }

    public void deleteProject(final List<Project> projectList, final int position) {
        if(position >= projectList.size()) return;
        Project project = projectList.get(position);
        String message = "deleteProject: projectId=" + project.getProjectId();
        h_2.a((j_2<Boolean>) emitter -> {
            ProjectManager.getInstance().deleteProject(project);
            emitter.a(true);
        })
                .b(b_2.b())
                .a(a_2.a())
                .a(new BaseObserver<Boolean>() {
                    @Override
                    public void a(Boolean o) {
                        if (getView() == null) return;
                        getView().callDeleteProject(position);
                    }
                });
    }

    public void deleteSetProject(final List<Project> projectList, final HashSet<String> projectIds) {
        String message = "deleteSetProject: projectId=" + projectIds.toString();
        h_2.a((j_2<Boolean>) emitter -> {
            final String projectDir = StoragePaths.getEffectProjectDir();
            Iterator<Project> iterator = projectList.iterator();
            while (iterator.hasNext()) {
                Project project = iterator.next();
                if (projectIds.contains(project.getProjectId())) {
                    ProjectUtil.removeProject(projectDir, project);
                    iterator.remove();
                }
            }
            emitter.a(true);
        })
                .b(b_2.b())
                .a(a_2.a())
                .a(new BaseObserver<Boolean>() {
                    @Override
                    public void a(Boolean o) {
                        if (getView() == null) return;
                        getView().callDeleteSetProject(projectIds, projectList);
                    }
                });
    }

    public void loadProjectList() {
        h_2.a(new j_2<List<Project>>() {
            @Override
            public void a(i_2<List<Project>> emitter) {
                emitter.a(ProjectManager.getInstance().loadProjects());
            }
        })
                .b(b_2.b())
                .a(a_2.a())
                .a(new BaseObserver<List<Project>>() {
                    @Override
                    public void a(List<Project> projectList) {
                        if (getView() == null) {
                            return;
                        }
                        getView().callLoadProjectListSuccess(projectList);
                    }
                });
    }
}
