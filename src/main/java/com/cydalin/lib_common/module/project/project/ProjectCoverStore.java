package com.cydalin.lib_common.module.project.project;

import com.google.gson.Gson;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import app.storage.StoragePaths;

/**
 * The older editor's drafts on disk: each in its own folder (by project id) under the drafts
 * folder, the project (name, times, cover) in project.json and its edit data in data.json.
 */
public final class ProjectCoverStore {
    public static final String PROJECT_FILE = "project.json";
    public static final String DATA_FILE = "data.json";

    private ProjectCoverStore() {
    }

    /**
     * The drafts' JSON: the edit data's own fields. Fields a class gains from outside its source
     * (names starting "__", as instrumented framework classes carry) are left out.
     */
    private static Gson gson() {
        return new com.google.gson.GsonBuilder()
                .setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                        return f.getName().startsWith("__");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    public static File dirOf(String projectId) {
        return new File(StoragePaths.getEffectProjectDir(), "older_" + projectId);
    }

    /** The draft with that id with its edit data, or null when there is none. */
    public static Project load(String projectId) {
        if (projectId == null) {
            return null;
        }
        File dir = dirOf(projectId);
        Gson gson = gson();
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, PROJECT_FILE)), StandardCharsets.UTF_8)) {
            Project project = gson.fromJson(r, Project.class);
            File data = new File(dir, DATA_FILE);
            if (data.isFile()) {
                try (Reader d = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
                    project.setDataSource(gson.fromJson(d, TimelineDataSource.class));
                }
            }
            return project;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A new empty draft, saved, for a screen that hands its clips to the editor. */
    public static Project newProject() {
        Project project = new Project();
        save(project);
        return project;
    }

    public static boolean save(Project project) {
        if (project == null) {
            return false;
        }
        File dir = dirOf(project.getProjectId());
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        project.setPath(dir.getPath());
        project.setModifyTime(System.currentTimeMillis());
        Gson gson = gson();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, PROJECT_FILE)), StandardCharsets.UTF_8)) {
            gson.toJson(project, w);
        } catch (IOException e) {
            return false;
        }
        if (project.getDataSource() != null) {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, DATA_FILE)), StandardCharsets.UTF_8)) {
                gson.toJson(project.getDataSource(), w);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public static boolean saveWithName(String name, Project project) {
        if (project == null) {
            return false;
        }
        project.setName(name);
        return save(project);
    }
}
