/*
 * Manages editing projects stored as one folder per project, each holding a .project file, under a
 * fixed project directory. Listing reads the folders either all at once or one page at a time,
 * keeps the projects that parse, and sorts them. Work on a single project is handed to ProjectUtil
 * along with the directory. The singleton also holds the current project for saveCurrentProject.
 * Removal and saveProject run on the app executor and then post a delete_project_success or
 * save_project_success event, so listeners learn of completion asynchronously.
 */
package app.project;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.project.IProjectManager;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.ResourceUtils;
import app.log.LogManager;
import app.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectManager implements IProjectManager {

    public static final String TAG = "m";

    public static ProjectManager instance;

    public Project currentProject;

    /**
     * Read once when the class loads; every project path built in this class is under it.
     */
    public static final String projectDir = StoragePaths.getEffectProjectDir();

    public static List<Project> getProjectPage(int offset, int limit) {
        List<Project> datas = new ArrayList<>();

        File dir = new File(projectDir);
        FileFilter filterProject = pathname ->
                pathname.isFile() && (pathname.getName().lastIndexOf(".project") > 0);
        File[] files = dir.listFiles();
        if (files == null) {
            return datas;
        }

        int length = files.length;
        // The page is counted over raw directory entries, not projects, so stray files or
        // unreadable folders make a page shorter than limit. An offset equal to length passes this
        // check and yields an empty page.
        if (offset > length) {
            return datas;
        }
        int count = length - offset; //总共能有的个数

        // With 10 entries and limit 5, offset 2 reads entries 2 to 6, while offset 8 satisfies 8
        // >= 5 and reads only the remaining entries 8 and 9.
        int realLimit = offset >= (length - limit) ? count : limit;
        int target = offset + realLimit;
        for (int i = offset; i < target; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                File[] subFiles = f.listFiles(filterProject);
                if (subFiles == null || subFiles.length <= 0) {
                    LogManager.warn(TAG, " project path invalidate ");
                } else {
                    // Only the first matching file in a folder is read, and a null result from
                    // parsing drops that folder.
                    Project project = ProjectUtil.readProjectProper(subFiles[0].toString());
                    if (project != null) {
                        datas.add(project);
                    }
                }
            }
        }
        // Sorting uses Project's natural order and applies within this page only.
        Collections.sort(datas);
        return datas;
    }

    /**
     * 获取所有的工程目录
     *
     * @return 所有工程文件列表
     */
    public static ArrayList<Project> loadAllProjects() {
        ArrayList<Project> datas = new ArrayList<>();

        File dir = new File(projectDir);
        FileFilter filterProject = pathname ->
                pathname.isFile() && (pathname.getName().lastIndexOf(".project") > 0);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    File[] subFiles = f.listFiles(filterProject);
                    if (subFiles == null || subFiles.length <= 0) {
                        LogManager.warn(TAG, " project path invalidate ");
                    } else {
                        Project project = ProjectUtil.readProjectProper(subFiles[0].toString());
                        if (project != null) {
                            datas.add(project);
                        }
                    }
                }
            }
        }
        Collections.sort(datas);
        return datas;
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static ProjectManager getInstance() {
        if (null == instance) {
            instance = new ProjectManager();
        }
        return instance;
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    public Project createProject(String name, int width, int height) {
        return ProjectUtil.createProject(projectDir, name, width, height, 2);
    }

    public void setCurrentProject(Project project) {
        this.currentProject = project;
    }

    public void saveCurrentProject() {
        if (null == currentProject) {
            return;
        }
        // Unlike saveProject, this always stamps the modify time and writes on the calling thread.
        this.currentProject.setModifyTime(System.currentTimeMillis());
        ProjectUtil.saveProjectAndDataSource(projectDir + File.separator +
                currentProject.getProjectId(), this.currentProject, true);
    }

    @Override
    public Project copyProject(Project project, String newName) {
        // The copy's name is the given name followed by the copy suffix string.
        String name = newName + ResourceUtils.get(R.string.copy_project_name);
        Project projectCopy = ProjectUtil.copyProject(projectDir, project, name, StoragePaths.PLACEHOLDER_IMAGE_PATH);
        projectCopy.setName(name);
        return projectCopy;
    }

    @Override
    public ArrayList<Project> getProject() {
        return loadAllProjects();
    }

    @Override
    public List<Project> getProject(int offset, int limit) {
        return getProjectPage(offset, limit);
    }

    @Override
    public Project getProjectById(String projectId) {
        return ProjectUtil.getProjectById(projectDir, projectId, StoragePaths.PLACEHOLDER_IMAGE_PATH);
    }

    @Override
    public NonLinearEditingDataSource loadProject(Project project) {
        return ProjectUtil.loadProject(project, StoragePaths.PLACEHOLDER_IMAGE_PATH);
    }

    @Override
    public void removeProject(Project project) {
        AppDelegate.getInstance().getExecutor().execute(() -> {
            ProjectUtil.removeProject(projectDir, project);
            // Posted only after the removal has finished on the executor thread.
            LiveEventBus.get("delete_project_success").post(project);
        });
    }

    @Override
    public void renameProject(String newName, Project project) {
        ProjectUtil.renameProject(projectDir, newName, project);
    }

    @Override
    public void saveProject(Project project) {
        if (null == project) {
            return;
        }
        AppDelegate.getInstance().getExecutor().execute(() -> {
            // An undo history means the assets were edited, so only then is the modify time
            // refreshed; the project is written either way.
            if (ClipEditManager.getInstance().canUndo()) {
                //代表操作过素材，只处理此情况下的修改时间
                project.setModifyTime(System.currentTimeMillis());
            }
            ProjectUtil.saveProjectAndDataSource(projectDir + File.separator +
                    project.getProjectId(), project, true);
            LiveEventBus.get("save_project_success").post(project);
        });
    }
}
