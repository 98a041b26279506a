package com.app.common.editor.project.manager;

import android.content.Context;

import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.lib_common.module.project.project.ProjectCoverStore;

/**
 * Makes the draft the camera's shots open in: a new draft of the older editor (/edit/main), saved
 * so the editor can load it by id; the editor sets its frame size from make_ratio.
 */
public class ProjectCreator {

    public static Project createProject(Context context) {
        return ProjectCoverStore.newProject();
    }
}
