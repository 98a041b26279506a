package com.cydalin.edit.ui.edit.sollaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.edit.sollaren.view.SollaRenListFragment;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clip.edit.ClipEditManager;
import app.player.PlayerManager;
import app.storage.StoragePaths;
import com.cydalin.videap.testing.Screens;
import stubs.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BottomSollaRenDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void paintsACatalogueEffectKeptOnReopenAndUndone() throws Exception {
        File catalogue = folder.newFolder("content");
        EditorDraft.effectPackage(catalogue, "flash", 1);
        ContentServer.shared().serve(catalogue);
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();

        EditorDraft.paintEffect(editor);
        int painted = EditorDraft.effectClips("flash").size();
        assertTrue(painted > 0);

        editor.findViewById(R.id.btn_undo).performClick();
        EditorDraft.settle();
        assertTrue(EditorDraft.effectClips("flash").isEmpty());
        editor.findViewById(R.id.btn_redo).performClick();
        EditorDraft.settle();
        assertEquals(painted, EditorDraft.effectClips("flash").size());

        EditorDraft.close(controller);
        ActivityController<EditActivity> reopened = draft.open();
        assertEquals(painted, EditorDraft.effectClips("flash").size());
        EditorDraft.close(reopened);
    }

    @Test
    public void appliesTheShippedEffectOfATemplateProjectOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // the shipped effects are unpacked when the app starts
        Screens.waitUntil(() -> AssetsLoadManager.getInstance().findAsset(9, "glow") != null);
        EditorDraft video = EditorDraft.withVideo();
        Project project = ProjectUtil.createProject(StoragePaths.getEffectProjectDir(), "Glow", 1280, 720, 2);
        project.setTemplateId("glow");
        ProjectUtil.saveProjectAndDataSource(project.getPath(), project, false);
        // what the picker does with a project made from a template
        ARouter.getInstance().build("/module_edit/main")
                .withInt("edit_resource_from", 10)
                .withString("add_project_id", project.getProjectId())
                .withString("add_resource_template_id", "glow")
                .withSerializable("add_resource_info", video.picked())
                .navigation();
        ActivityController<EditActivity> controller = EditorDraft.started(null);
        Screens.waitUntil(() -> !EditorDraft.effectClips("glow").isEmpty());
        assertTrue(controller.get().effectDialog.isAdded());
        EditorDraft.close(controller);
    }

}
