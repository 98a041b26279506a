package com.cydalin.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.lib_common.module.project.project.ProjectCoverStore;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import app.editor.module.edit.data.manager.EditManager;

/** The older editor screen opens a saved draft and its panels change the project. */
@RunWith(RobolectricTestRunner.class)
public class OlderEditActivityTest {
    private Project project;

    @Before
    public void draft() throws Exception {
        ArrayList<MediaClipInfo> clips = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot" + i + ".jpg");
            try (FileWriter w = new FileWriter(media)) {
                w.write("picture " + i);
            }
            MediaClipInfo clip = new MediaClipInfo();
            clip.setPath(media.getPath());
            clip.setType(ClipType.TYPE_CLIP_IMAGE);
            clip.setTrimIn(0);
            clip.setTrimOut(3000000);
            clips.add(clip);
        }
        TimelineDataSource data = new TimelineDataSource();
        data.setClipInfoData(0, clips);
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = 720;
        resolution.imageHeight = 1280;
        data.setVideoResolution(resolution);
        project = new Project();
        project.setName("Older draft");
        project.setDataSource(data);
        ProjectCoverStore.save(project);
    }

    private EditActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("project_id", project.getProjectId());
        intent.putExtra("from_type", "project_list");
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent);
        controller.setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void opensTheDraft() {
        EditActivity editor = open();
        assertNotNull(editor);
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        assertNotNull(timeline);
        assertEquals(2, timeline.getVideoTrackByIndex(0).getClipCount());
    }
}
