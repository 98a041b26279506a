package com.app.common.editor.project.manager;

import android.content.Context;

import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.meicam.sdk.NvsVideoResolution;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.editor.module.edit.data.manager.EditManager;
import app.storage.StoragePaths;

/**
 * Makes the draft the camera's shots open in: a project of the editor (in the drafts folder, named
 * by the date) at the frame size the camera preview uses, saved so the editor can load it by id.
 */
public class ProjectCreator {

    public static Project createProject(Context context) {
        NvsVideoResolution res = EditManager.getInstance().getTimelineData().getVideoResolution();
        int width = res == null || res.imageWidth <= 0 ? 720 : res.imageWidth;
        int height = res == null || res.imageHeight <= 0 ? 1280 : res.imageHeight;
        String dir = StoragePaths.getEffectProjectDir();
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Project project = ProjectUtil.createProject(dir, name, width, height, 2);
        ProjectUtil.saveProjectAndDataSource(dir + File.separator + project.getProjectId(), project, false);
        return project;
    }
}
