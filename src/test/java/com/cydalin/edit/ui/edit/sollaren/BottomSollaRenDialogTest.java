/*
 * Covers the editor's effect painting panel, fed by catalogue packages served from a temporary
 * folder. Most tests build a "flash" package with EditorDraft.effectPackage, open a video draft
 * and paint it with EditorDraft.paintEffect. applyToTheWholeVideo builds on painting to reach the
 * apply-all action, settingsOf builds on that to open the settings list, and clearFromThePlayhead
 * also starts from applyToTheWholeVideo. The checks cover undo, redo and reopen, a resumed partial
 * download, setting sliders and a switch, row rebinding while scrolling, clearing from the
 * playhead, stacked collections in the list, and an offline template project that uses an unpacked
 * shipped effect.
 */
package com.cydalin.edit.ui.edit.sollaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.edit.DemoActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.edit.ui.edit.MainActivity;
import com.cydalin.edit.ui.edit.MainActivityTest;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.edit.sollaren.view.SollaRenAdjustFragment;
import com.cydalin.edit.ui.edit.sollaren.view.SollaRenListFragment;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clip.edit.ClipEditManager;
import app.download.storage.ResourcePaths;
import app.template.effect.adjust.EffectAdjustAdapter;
import app.player.PlayerManager;
import app.storage.StoragePaths;
import app.timeline.sollaren.SollaRenManager;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;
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
        // The painted clip count is kept because redo and both reopens must bring back exactly as
        // many clips, not merely some.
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
        // The reopened editor must not finish on its own when loading a draft with painted
        // effects.
        assertFalse(reopened.get().isFinishing());
        assertEquals(painted, EditorDraft.effectClips("flash").size());
        EditorDraft.close(reopened);
        // and in the full editor
        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        MainActivity.startEdit(demo, draft.projectId);
        ActivityController<MainActivity> full = Robolectric.buildActivity(MainActivity.class, shadowOf(demo).getNextStartedActivity()).setup();
        assertFalse(full.get().isFinishing());
        assertEquals(painted, EditorDraft.effectClips("flash").size());
        full.pause().stop().destroy();
    }

    @Test
    public void anEffectWhoseDownloadStoppedPartWayIsDownloadedWhole() throws Exception {
        File catalogue = folder.newFolder("content");
        EditorDraft.effectPackage(catalogue, "flash", 1);
        ContentServer.shared().serve(catalogue);
        // the first half of the package (id 1) from an earlier download; the catalogue answers
        // the resumed request with the whole package, as a server that ignores Range does
        byte[] served = Files.readAllBytes(new File(catalogue, "9/glitch/flash.zip").toPath());
        Files.write(new File(ResourcePaths.getDownloadDir(), "1.zip").toPath(), Arrays.copyOf(served, served.length / 2));
        ActivityController<EditActivity> controller = EditorDraft.withVideo().open();

        // Painting must still yield flash clips, so the half file left in the download folder must
        // not spoil the package when the whole one arrives.
        EditorDraft.paintEffect(controller.get());
        assertFalse(EditorDraft.effectClips("flash").isEmpty());
        EditorDraft.close(controller);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void theSettingsOfAnAppliedEffectChangeItsClips() throws Exception {
        File catalogue = folder.newFolder("content");
        EditorDraft.effectPackage(catalogue, "flash", 1, "["
                + "{\"mEffectType\":1,\"mEffectLabel\":\"intensity\",\"mShow\":true,\"mEffectMinValue\":0,\"mEffectMaxValue\":100,\"mEffectValue\":50},"
                + "{\"mEffectType\":1,\"mEffectLabel\":\"mirror\",\"mShow\":true,\"mEffectMinValue\":0,\"mEffectMaxValue\":1,\"mEffectValue\":0},"
                + "{\"mEffectType\":2,\"mEffectLabel\":\"speed\",\"mShow\":true,\"mEffectMinValue\":0,\"mEffectMaxValue\":2,\"mEffectValue\":1}]");
        ContentServer.shared().serve(catalogue);
        ActivityController<EditActivity> controller = EditorDraft.withVideo().open();
        EditActivity editor = controller.get();
        // Waits for three rows, one for each setting in the package's effect.json.
        SollaRenAdjustFragment adjust = settingsOf(editor, 3);
        // the switch turned on, the sliders dragged from 50 to 80 and from 1 to 1.6
        for (int i = 0; i < 3; i++) {
            android.view.View row = adjust.mMaxLimitRecyclerView.findViewHolderForAdapterPosition(i).itemView;
            // A row showing its switch is tapped once. Every other row's slider goes to 80 percent
            // of its max in integer arithmetic, so a max of 100 gives 100*8/10 = 80.
            if (row.findViewById(R.id.switch_bar_adjust).isShown()) {
                Touch.tap(row.findViewById(R.id.switch_bar_adjust));
            } else {
                android.widget.SeekBar bar = row.findViewById(R.id.seek_bar_adjust);
                MainActivityTest.slide(bar, bar.getMax() * 8 / 10);
            }
        }
        EditorDraft.settle();
        EffectClip clip = (EffectClip) EditorDraft.effectClips("flash").get(0);
        // Speed is fractional and is compared within 0.01 of 1.6. Intensity must be 80, and the
        // mirror switch must be 1 after its tap.
        for (EffectProp property : clip.getProperties()) {
            if ("speed".equals(property.mEffectLabel)) {
                assertEquals(1.6, (double) property.mEffectValue, 0.01);
            } else {
                assertEquals(property.mEffectLabel, "intensity".equals(property.mEffectLabel) ? 80 : 1, property.mEffectValue);
            }
        }
        EditorDraft.close(controller);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aSettingsRowScrolledIntoViewShowsTheValueOfItsOwnSetting() throws Exception {
        File catalogue = folder.newFolder("content");
        // One fractional setting of type 3 at 0.5, then eleven whole-number settings of type 1 at
        // 50, twelve in all. This gives enough rows for scrolling to rebind them.
        String properties = "[{\"mEffectType\":3,\"mEffectLabel\":\"fade\",\"mShow\":true,\"mEffectMinValue\":0,\"mEffectMaxValue\":1,\"mEffectValue\":0.5}";
        for (int i = 0; i < 11; i++) {
            properties += ",{\"mEffectType\":1,\"mEffectLabel\":\"level" + i + "\",\"mShow\":true,\"mEffectMinValue\":0,\"mEffectMaxValue\":100,\"mEffectValue\":50}";
        }
        EditorDraft.effectPackage(catalogue, "flash", 1, properties + "]");
        ContentServer.shared().serve(catalogue);
        ActivityController<EditActivity> controller = EditorDraft.withVideo().open();
        EditActivity editor = controller.get();
        SollaRenAdjustFragment adjust = settingsOf(editor, 12);
        // the list scrolled to its end and back: each whole-number setting's slider reads 50, the
        // 0 to 1 setting's 0.5
        for (int step : new int[]{50, -50}) {
            // Forty scrolls of 50 pixels, 2000 in all, down and then back up, settling after each
            // step so rows are rebound as they move.
            for (int i = 0; i < 40; i++) {
                adjust.mMaxLimitRecyclerView.scrollBy(0, step);
                EditorDraft.settle();
            }
            for (int i = 0; i < adjust.mMaxLimitRecyclerView.getChildCount(); i++) {
                EffectAdjustAdapter.EffectAdjustViewHolder row = (EffectAdjustAdapter.EffectAdjustViewHolder)
                        adjust.mMaxLimitRecyclerView.getChildViewHolder(adjust.mMaxLimitRecyclerView.getChildAt(i));
                // The setting is looked up by the row's current binding position, so a row still
                // showing another setting's value fails the check.
                boolean whole = adjust.mSollaRenAdjustAdapter.getItems().get(row.getBindingAdapterPosition()).getEffectProp().mEffectType == 1;
                // Refreshes the value text explicitly before it is read, so the check sees the
                // slider's current value.
                row.valueSeekBar.updateCurrentValueText();
                assertEquals(whole ? "50" : "0.5", row.valueSeekBar.currentValueText);
            }
        }
        EditorDraft.close(controller);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void clearingTheEndOfAnEffectKeepsItsStart() throws Exception {
        clearFromThePlayhead(1);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void clearingTheEndOfAnEffectKeepsTheStartOfEachOfItsLayers() throws Exception {
        clearFromThePlayhead(2);
    }

    /**
     * Applies an effect of this many layers to the whole video, clears it from the playhead as
     * the video plays to its end, and checks that each layer keeps the part before the playhead.
     */
    private void clearFromThePlayhead(int layers) throws Exception {
        File catalogue = folder.newFolder("content");
        // The "[]" gives the package no settings; the layers count sets how many flash clips one
        // painting makes, as the assertion below checks.
        EditorDraft.effectPackage(catalogue, "flash", 1, "[]", layers);
        ContentServer.shared().serve(catalogue);
        ActivityController<EditActivity> controller = EditorDraft.withVideo().open();
        EditActivity editor = controller.get();
        SollaRenListFragment effects = applyToTheWholeVideo(editor);
        EditorDraft.settle();
        assertEquals(layers, EditorDraft.effectClips("flash").size());
        // Tapping the applied effect's row again starts the clear. The manager's clear start
        // position is read right after the tap and becomes the expected length of each kept clip.
        Touch.tapRow(effects.mRvSollaRen, 0);
        long from = SollaRenManager.getInstance().clearStartPosition;
        // Clearing is done once the manager's operation status is back to 0 and the player has
        // stopped playing.
        Screens.waitUntil(() -> SollaRenManager.getInstance().getOperationStatus() == 0 && !PlayerManager.getInstance().isPlaying());
        EditorDraft.settle();
        List<Clip> kept = EditorDraft.effectClips("flash");
        assertEquals(layers, kept.size());
        for (Clip clip : kept) {
            // Each kept clip starts at 0 and is trimmed to the clear start; a clear start of 1500
            // leaves every layer 1500 long.
            assertEquals(0, clip.getPosition());
            assertEquals(from, clip.getTrimLength());
        }
        EditorDraft.close(controller);
    }

    /** Applies the catalogue's effect to the whole video, then taps it again: its settings, once they show this many rows. */
    private static SollaRenAdjustFragment settingsOf(EditActivity editor, int rows) {
        // Row 2 of the effects list is tapped after apply-all, and the settings fragment that
        // opens is taken from the effect dialog.
        Touch.tapRow(applyToTheWholeVideo(editor).mRvSollaRen, 2);
        SollaRenAdjustFragment adjust = editor.effectDialog.mSollaRenAdjustFragment;
        // Returns only once the adapter holds exactly the given number of rows; a package with a
        // different number of settings would keep this wait going.
        Screens.waitUntil(() -> adjust.mSollaRenAdjustAdapter.getItemCount() == rows);
        return adjust;
    }

    /** Paints the catalogue's effect, then applies it to the whole video; gives the effects list. */
    private static SollaRenListFragment applyToTheWholeVideo(EditActivity editor) {
        SollaRenListFragment effects = EditorDraft.paintEffect(editor);
        // Apply-all is tapped only after more than 1000 ms have passed since the list's last
        // effect operation time.
        Screens.waitUntil(() -> System.currentTimeMillis() - effects.getLastClickSollaRenOperationTime() > 1000);
        Touch.tap(effects.mApplyAllTv);
        return effects;
    }

    @Test
    public void opensACollectionBelowAnOpenOne() throws Exception {
        File catalogue = folder.newFolder("content");
        EditorDraft.effectPackage(catalogue, "flash", 1);
        EditorDraft.effectPackage(catalogue, "neon", 1);
        // "neon" in a second collection of the group, below "glitch"
        File neon = new File(catalogue, "9/neon");
        neon.mkdirs();
        Files.move(new File(catalogue, "9/glitch/neon.zip").toPath(), new File(neon, "neon.zip").toPath());
        // The categories file maps both folder names to the same "trending" value.
        Files.write(new File(catalogue, "9/categories.json").toPath(),
                "{\"glitch\": \"trending\", \"neon\": \"trending\"}".getBytes(StandardCharsets.UTF_8));
        ContentServer.shared().serve(catalogue);
        ActivityController<EditActivity> controller = EditorDraft.withVideo().open();
        EditActivity editor = controller.get();
        EditorDraft.tapTool(editor, 1007);
        SollaRenListFragment effects = (SollaRenListFragment) editor.effectDialog.getChildFragmentManager()
                .findFragmentByTag(editor.getString(R.string.module_edit_tag_template_list_fragment));
        // The list starts with three rows; opening the collection at row 1 adds its one effect,
        // which makes four.
        Screens.waitUntil(() -> effects.mAdapter != null && effects.mAdapter.getItemCount() == 3);

        EditorDraft.tapRow(effects.mRvSollaRen, 1);
        Screens.waitUntil(() -> effects.mAdapter.getItemCount() == 4);
        // the second header, under the open collection's effect: that collection folds, this one opens
        EditorDraft.tapRow(effects.mRvSollaRen, 3);
        Screens.waitUntil(() -> effects.mAdapter.getSollaRenItem(3) != null);
        assertEquals("neon", effects.mAdapter.getSollaRenItem(3).getPackageSlug());
        // Still four rows: folding one collection of one effect and opening another of one effect
        // leave the count unchanged.
        assertEquals(4, effects.mAdapter.getItemCount());
        EditorDraft.close(controller);
    }

    @Test
    public void appliesTheShippedEffectOfATemplateProjectOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network leaves only the effect unpacked from the app's assets; the
        // catalogue is never served in this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // the shipped effects are unpacked when the app starts
        Screens.waitUntil(() -> AssetsLoadManager.getInstance().findAsset(9, "glow") != null);
        EditorDraft video = EditorDraft.withVideo();
        // A 1280x720 project is created in the effect project folder, tagged with template id
        // "glow" and saved, so the editor can load it by its id.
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
        // Picks up the editor that the navigation just started; the test passes once glow clips
        // are on the draft and the effect panel is added.
        ActivityController<EditActivity> controller = EditorDraft.started(null);
        Screens.waitUntil(() -> !EditorDraft.effectClips("glow").isEmpty());
        assertTrue(controller.get().effectDialog.isAdded());
        EditorDraft.close(controller);
    }

}
