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
        effectPackage(new File(catalogue, "9/glitch/flash.zip"), "flash");
        write(new File(catalogue, "9/glitch/flash.json"), "{\"lock_mode\": 1}");
        write(new File(catalogue, "9/categories.json"), "{\"glitch\": \"trending\"}");
        ContentServer.shared().serve(catalogue);
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();

        EditorDraft.tapTool(editor, 1007);
        SollaRenListFragment effects = list(editor);
        // the collection's header opens its effects
        Screens.waitUntil(() -> effects.mAdapter != null && effects.mAdapter.getItemCount() == 2);
        EditorDraft.tapRow(effects.mRvSollaRen, 1);
        Screens.waitUntil(() -> effects.mAdapter.getItemCount() == 3);
        // picked: downloaded, then painted from the playhead while the video plays, until Stop
        EditorDraft.tapRow(effects.mRvSollaRen, 2);
        Screens.waitUntil(() -> PlayerManager.getInstance().isPlaying());
        Screens.waitUntil(() -> PlayerManager.getInstance().getPosition() > 20);
        effects.mPauseEffectTv.performClick();
        Screens.waitUntil(() -> !effectClips("flash").isEmpty() && !PlayerManager.getInstance().isPlaying());
        EditorDraft.settle();
        int painted = effectClips("flash").size();

        editor.findViewById(R.id.btn_undo).performClick();
        EditorDraft.settle();
        assertTrue(effectClips("flash").isEmpty());
        editor.findViewById(R.id.btn_redo).performClick();
        EditorDraft.settle();
        assertEquals(painted, effectClips("flash").size());

        EditorDraft.close(controller);
        ActivityController<EditActivity> reopened = draft.open();
        assertEquals(painted, effectClips("flash").size());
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
        Screens.waitUntil(() -> !effectClips("glow").isEmpty());
        assertTrue(controller.get().effectDialog.isAdded());
        EditorDraft.close(controller);
    }

    private static SollaRenListFragment list(EditActivity editor) {
        return (SollaRenListFragment) editor.effectDialog.getChildFragmentManager()
                .findFragmentByTag(editor.getString(R.string.module_edit_tag_template_list_fragment));
    }

    private static java.util.List<Clip> effectClips(String slug) {
        java.util.List<Clip> found = new java.util.ArrayList<>();
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (clip.getType() == 3 && slug.equals(clip.getSollaRenId())) {
                found.add(clip);
            }
        }
        return found;
    }

    /** An effect template as the catalogue serves it: the portrait layer and one effect over it. */
    static void effectPackage(File zip, String slug) throws Exception {
        zip.getParentFile().mkdirs();
        String template = "{\"clips\":["
                + "{\"class\":\"com.cydalin.mid.media.MediaClip\",\"data\":{\"type\":9,\"mId\":1,\"mSourcePath\":\"portrait\","
                + "\"mTrimRange\":{\"mStart\":0,\"mEnd\":74},\"mLevel\":51,\"mUiLevel\":51,\"mEnabled\":true,\"mAlpha\":255}},"
                + "{\"class\":\"com.cydalin.mid.effect.EffectClip\",\"data\":{\"type\":3,\"mId\":2,\"mSourcePath\":\"" + slug + "\","
                + "\"mEffectName\":\"" + slug + "\",\"mProperties\":[],\"mTrimRange\":{\"mStart\":0,\"mEnd\":74},"
                + "\"mLevel\":52,\"mUiLevel\":52,\"mEnabled\":true,\"mAlpha\":255}}],"
                + "\"transitions\":[],\"tracks\":[],\"canvas\":{\"mSize\":{\"mWidth\":1080,\"mHeight\":1920}},\"combine\":{}}";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(slug + ".nledata"));
            out.write(template.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
