/*
 * Manages projects kept as subfolders of one effect-project directory. Scanning returns them
 * newest first, while copy, rename and delete pass that same directory to ProjectUtil. Deletion
 * runs on the app executor and then posts a delete_project_success event.
 */
package app.project.model;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.project.R;

import app.base.AppDelegate;
import app.common.ResourceUtils;
import app.log.LogManager;
import app.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

public class ProjectManager {

    public static final String TAG = "d";
    public static ProjectManager instance;
    public static final String projectDir = StoragePaths.getEffectProjectDir();

    public static ProjectManager getInstance() {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    public static ArrayList<Project> scanProjectsFromDisk() {
        ArrayList<Project> projectArrayList = new ArrayList<>();

        File dir = new File(projectDir);
        // Matches files whose name contains .project after the first character: notes.project and
        // a.project.bak match, but a bare .project does not.
        FileFilter fileFilter = file -> file.isFile() &&
                (file.getName().lastIndexOf(".project") > 0);

        File[] dirFiles = dir.listFiles();
        // A missing or unreadable directory makes listFiles return null, so the result is then an
        // empty list.
        if (dirFiles != null && dirFiles.length != 0) {
            for (File file : dirFiles) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles(fileFilter);
                    if (files != null && files.length > 0) {
                        // Only the first match is read, and listFiles gives no order, so with
                        // several project files it is not fixed which one is read.
                        String projectPath = files[0].toString();
                        Project project = ProjectUtil.readProjectProper(projectPath);
                        if (project != null) {
                            projectArrayList.add(project);
                        }
                    } else {
                        LogManager.warn(TAG, " project path invalidate ");
                    }
                }
            }
        }
        // Newest first: modify times 300, 100, 200 come out as 300, 200, 100.
        Collections.sort(projectArrayList,
                (o1, o2) -> Long.compare(o2.getModifyTime(), o1.getModifyTime()));
        return projectArrayList;
    }

    public Project copyProject(Project copyProject, String name) {
        String projectName = name +
                ResourceUtils.getString(R.string.module_project_copy_project_name);
        // The suffixed name and the placeholder image path go to ProjectUtil, and the name is then
        // set again on the returned copy.
        Project project = ProjectUtil.copyProject(projectDir, copyProject, projectName,
                StoragePaths.PLACEHOLDER_IMAGE_PATH);
        project.setName(projectName);
        return project;
    }

    /**
     * 获取项目列表
     */
    public ArrayList<Project> loadProjects() {
        return scanProjectsFromDisk();
    }

    public void deleteProject(Project project) {
        // Returns after handing the work to the app executor; the event carrying the project is
        // posted only after removeProject returns.
        AppDelegate.getInstance().getExecutor().execute(() -> {
            ProjectUtil.removeProject(projectDir, project);
            LiveEventBus.get("delete_project_success").post(project);
        });
    }

    public void renameProject(String name, Project project) {
        // Runs on the caller's thread; the presenter calls it on the io scheduler.
        ProjectUtil.renameProject(projectDir, name, project);
    }
}
