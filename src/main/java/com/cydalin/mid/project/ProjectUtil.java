package com.cydalin.mid.project;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.Track;

import app.file.FileUtils;
import app.json.JsonUtils;
import app.log.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Projects on storage. Each lives in its own folder, dir/<id>, holding <id>.project (the project's
 * fields as JSON), <id>.nledata (its data source, see ProjectSerializationUtil) and, once a cover
 * has been made, <id>.png (the first frame of the main track).
 */
public class ProjectUtil {
    public static final String TAG = "ProjectUtil";

    public static String projectFile(String projectDir, String id) {
        return projectDir + File.separator + id + ".project";
    }

    public static String dataFile(String projectDir, String id) {
        return projectDir + File.separator + id + ".nledata";
    }

    /**
     * A new project with an empty data source, its canvas of the size given, written to
     * dir/<new id>: its callers hand on only the id, under which the editor reads it back.
     */
    public static Project createProject(String dir, String name, int width, int height, int videoQualityOption) {
        Project project = new Project();
        project.setName(name);
        project.setOriginalWidth(width);
        project.setOriginalHeight(height);
        project.setVideoQualityOption(videoQualityOption);
        project.setCreateTime(project.getModifyTime());
        project.setDataSource(new NonLinearEditingDataSource());
        project.getDataSource().getCanvas().setSize(new Size(width, height));
        saveProjectAndDataSource(dir + File.separator + project.getProjectId(), project, false);
        return project;
    }

    /**
     * Writes the project and, when it has one, its data source into projectDir; with withCover,
     * also the cover made from the first clip of the main track.
     */
    public static void saveProjectAndDataSource(String projectDir, Project project, boolean withCover) {
        new File(projectDir).mkdirs();
        project.setPath(projectDir);
        NonLinearEditingDataSource dataSource = project.getDataSource();
        try {
            if (dataSource != null) {
                ProjectSerializationUtil.writeDataSource(dataFile(projectDir, project.getProjectId()), dataSource);
                if (withCover) {
                    saveCover(projectDir, project, dataSource);
                }
            }
        } catch (Exception e) {
            LogManager.error(TAG, "saveProjectAndDataSource: " + e);
        }
        FileUtils.writeFile(new File(projectFile(projectDir, project.getProjectId())), JsonUtils.toJson(project));
    }

    /**
     * The project stored in the .project file at path, without its data source; null when
     * unreadable.
     */
    public static Project readProjectProper(String path) {
        String text = FileUtils.readFileUtf8(new File(path));
        if (text == null) {
            return null;
        }
        try {
            Project project = JsonUtils.fromJson(text, Project.class);
            if (project != null) {
                project.setPath(new File(path).getParent());
            }
            return project;
        } catch (Exception e) {
            LogManager.error(TAG, "readProjectProper: " + e);
            return null;
        }
    }

    public static Project getProjectById(String dir, String projectId, String placeholderImagePath) {
        String projectDir = dir + File.separator + projectId;
        Project project = readProjectProper(projectFile(projectDir, projectId));
        if (project != null) {
            loadProject(project, placeholderImagePath);
        }
        return project;
    }

    /**
     * Reads the project's data source from its folder and sets it on the project; a project saved
     * without one gets an empty data source.
     */
    public static NonLinearEditingDataSource loadProject(Project project, String placeholderImagePath) {
        NonLinearEditingDataSource dataSource = ProjectSerializationUtil.readTemplateDataSource(
                dataFile(project.getPath(), project.getProjectId()), placeholderImagePath);
        if (dataSource == null) {
            dataSource = new NonLinearEditingDataSource();
        }
        project.setDataSource(dataSource);
        return dataSource;
    }

    /**
     * Copies the project's folder under a new id (files named after the old id are renamed) and
     * returns the copy, named newName, with its data source loaded.
     */
    public static Project copyProject(String dir, Project project, String newName, String placeholderImagePath) {
        Project copy = project.copy();
        copy.setProjectId(java.util.UUID.randomUUID().toString());
        copy.setName(newName);
        copy.setCreateTime(System.currentTimeMillis());
        copy.setModifyTime(copy.getCreateTime());
        String from = dir + File.separator + project.getProjectId();
        String to = dir + File.separator + copy.getProjectId();
        FileUtils.copyFolder(from, to);
        File[] files = new File(to).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(project.getProjectId() + ".")) {
                    file.renameTo(new File(to, copy.getProjectId() + file.getName().substring(project.getProjectId().length())));
                }
            }
        }
        File cover = new File(to, copy.getProjectId() + ".png");
        copy.setCover(cover.exists() ? new ArrayList<>(Collections.singletonList(cover.getPath())) : null);
        copy.setPath(to);
        loadProject(copy, placeholderImagePath);
        saveProjectAndDataSource(to, copy, false);
        return copy;
    }

    public static void removeProject(String dir, Project project) {
        FileUtils.deleteAnyPath(dir + File.separator + project.getProjectId());
    }

    /**
     * Renames the project and rewrites its .project file; the data source is left as stored.
     */
    public static void renameProject(String dir, String newName, Project project) {
        project.setName(newName);
        String projectDir = dir + File.separator + project.getProjectId();
        FileUtils.writeFile(new File(projectFile(projectDir, project.getProjectId())), JsonUtils.toJson(project));
    }

    /**
     * Shows the project's cover, or else the first clip of its main track.
     */
    public static void loadFirstFrameOfProjectToImageView(Project project, ImageView imageView) {
        if (project == null || imageView == null) {
            return;
        }
        Object source = null;
        if (project.getCover() != null && !project.getCover().isEmpty()) {
            source = project.getCover().get(0);
        } else if (project.getDataSource() != null) {
            Clip first = firstClip(project.getDataSource());
            source = first == null ? null : first.getPath();
        }
        if (source != null) {
            Glide.with(imageView).load(source).into(imageView);
        }
    }

    private static Clip firstClip(NonLinearEditingDataSource dataSource) {
        Track main = dataSource.getMainTrack();
        return main == null ? null : main.get(0);
    }

    private static void saveCover(String projectDir, Project project, NonLinearEditingDataSource dataSource) {
        Clip first = firstClip(dataSource);
        if (first == null || first.getPath() == null) {
            return;
        }
        Bitmap frame = BitmapFactory.decodeFile(first.getPath());
        if (frame == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(first.getPath());
                frame = retriever.getFrameAtTime(0);
            } catch (Exception e) {
                LogManager.error(TAG, "saveCover: " + e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (frame == null) {
            return;
        }
        File cover = new File(projectDir, project.getProjectId() + ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            project.setCover(new ArrayList<>(Collections.singletonList(cover.getPath())));
        } catch (Exception e) {
            LogManager.error(TAG, "saveCover: " + e);
        }
    }
}
