/*
 * Robolectric tests drive the editor activity over a saved draft and check each change both in the
 * project data held by the EditManager singleton and on the video SDK's timeline. The @Before
 * method saves a two-clip draft, and open or openController starts the activity on it, so anything
 * added to the project (a song, an overlay) must be saved before opening. Helpers reach menu
 * entries by their type, either through the adapter's listener (tapMenu) or by touch (touchMenu),
 * and they find panels, send raw touch events and read timeline blocks. Other helpers render the
 * data and SDK state as strings, some asserting the two match, so each test can compare one line.
 */
package com.cydalin.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydalin.edit.clip.BottomOpacityDialog;
import com.cydalin.edit.clip.volume.BottomVolumeDialog;
import com.cydalin.edit.filter.FilterDialog;
import com.cydalin.edit.view.menu.EditMenuItem;
import com.cydalin.videap.R;
import com.cydalin.resource.AddResourceActivity;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.resource.LocalAlbumFragment;
import com.cydalin.resource.ShowResourceFragment;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;

import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.lib_common.module.project.project.ProjectCoverStore;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import app.common.ClickGuard;
import app.editor.module.edit.data.manager.EditManager;

/** The older editor screen opens a saved draft and its panels change the project. */
@RunWith(RobolectricTestRunner.class)
public class OlderEditActivityTest {
    /**
     * The draft built in draft(), which open() reads back by its project id; helpers such as
     * addSong and openWithOverlay change it and save it again before the activity opens.
     */
    private Project project;

    /**
     * Runs before every test. It writes two small files and lays them back to back on main track 0
     * as 3 s image clips, at 0-3 s and 3-6 s in microseconds, then saves the project so the editor
     * can load it by id.
     */
    @Before
    public void draft() throws Exception {
        // Two clips, so the main track is 6000000 µs long; many assertions below, such as the
        // doodle's 0-6000000 span, rest on that length.
        ArrayList<MediaClipInfo> clips = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each file only holds a short line of text; it exists so the clip's path points at a
            // real file.
            File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot" + i + ".jpg");
            try (FileWriter w = new FileWriter(media)) {
                w.write("picture " + i);
            }
            MediaClipInfo clip = new MediaClipInfo();
            clip.setPath(media.getPath());
            clip.setType(ClipType.TYPE_CLIP_IMAGE);
            clip.setTrimIn(0);
            clip.setTrimOut(3000000);
            clip.setDuration(3000000);
            // The long literal keeps the product in long arithmetic: clip 1 gets inPoint 3000000
            // and outPoint 6000000.
            clip.setInPoint(i * 3000000L);
            clip.setOutPoint((i + 1) * 3000000L);
            clips.add(clip);
        }
        TimelineDataSource data = new TimelineDataSource();
        data.setClipInfoData(0, clips);
        // A 720x1280 resolution is set on the data source; the canvas ratio test later checks that
        // width and height come out equal after a ratio change.
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = 720;
        resolution.imageHeight = 1280;
        data.setVideoResolution(resolution);
        project = new Project();
        project.setName("Older draft");
        project.setDataSource(data);
        // Saving is what makes the draft reachable by id; open() passes only the project id in its
        // intent.
        ProjectCoverStore.save(project);
    }

    /**
     * Returns the activity from a fresh controller; tests that must later pause, stop and destroy
     * the same activity call openController instead.
     */
    private EditActivity open() {
        return openController().get();
    }

    /**
     * Builds the launch intent with the draft's id and the from_type "project_list", then runs the
     * activity's lifecycle up to resumed and idles the main looper so that work posted during
     * start-up has run before the test reads the screen.
     */
    private ActivityController<EditActivity> openController() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("project_id", project.getProjectId());
        intent.putExtra("from_type", "project_list");
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent);
        // Robolectric's setup() takes the activity through create, start, post-create, resume and
        // making it visible.
        controller.setup();
        // Posted start-up work, such as building the SDK timeline, runs only when the main looper
        // is idled.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void opensTheDraft() {
        EditActivity editor = open();
        assertNotNull(editor);
        // The editor builds the SDK timeline from the saved data, so the draft's two clips should
        // both be on its video track 0.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        assertNotNull(timeline);
        assertEquals(2, timeline.getVideoTrackByIndex(0).getClipCount());
    }

    /** Export opens the export settings, which show the size the export will take. */
    @Test
    public void exportSettingsShowTheEstimatedSize() {
        EditActivity editor = open();
        // Zeroed so the click below is not held back by ClickGuard's record of an earlier click;
        // other taps in this file zero it for the same reason.
        ClickGuard.lastClickTime = 0;
        editor.findViewById(R.id.btn_remove_pro_export).performClick();
        ShadowLooper.idleMainLooper();
        // The size text is looked up inside fl_file_layout, so the view the export settings show
        // is the one checked.
        android.widget.TextView size = editor.findViewById(R.id.fl_file_layout).findViewById(R.id.tv_export_size);
        // The expected text is a leading space followed by ExportEstimator's estimate, formatted
        // by the platform's file size formatter for this context.
        assertEquals(" " + android.text.format.Formatter.formatFileSize(editor,
                app.core.common.export.config.ExportEstimator.estimateSize()), size.getText().toString());
    }

    /**
     * On a phone, by touch: two videos open as a new project; Edit, then Split, cuts the clip under
     * the playhead; the clip menu's close button brings the main menu back; Filters puts a filter
     * on the clip and its OK closes the panel.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aPhoneUserEditsTwoVideosByTouch() throws Exception {
        // Puts two 3000 ms videos on the device media store and describes them as the picker
        // would, with paths, the video type, durations in ms and the mp4 mime type.
        DeviceMedia media = DeviceMedia.install();
        ArrayList<MediaResourceInfo> shots = new ArrayList<>();
        for (String name : new String[]{"beach", "hike"}) {
            MediaResourceInfo shot = new MediaResourceInfo();
            shot.path = media.addVideo("Camera", name + ".mp4", 3000).getPath();
            shot.type = MediaResourceInfo.TYPE_VIDEO;
            shot.duration = 3000;
            shot.mimeType = "video/mp4";
            shots.add(shot);
        }
        // Opens the editor on its route as a new project, handing over the two shots as path_list;
        // Screens.follow then returns the editor activity that this navigation started.
        ARouter.getInstance().build("/edit/main").withString("project_id", ProjectCoverStore.newProject().getProjectId())
                .withBoolean("is_new_project", true).withString("from_type", "project_new").withSerializable("path_list", shots).navigation();
        EditActivity editor = Screens.follow(null, EditActivity.class);
        assertEquals(2, mainTrackClips());
        RecyclerView menu = editor.findViewById(R.id.recycler_bottom_menu_list);
        Touch.assertShown(editor.findViewById(R.id.layout_video));
        Touch.assertShown(editor.findViewById(R.id.timelineView));

        // Places the playhead at 1.5 s, in the middle of the first 3 s video, where the split
        // below cuts.
        EditManager.getInstance().setCurrentStamp(1500000);
        // Row 0 of the main menu, then row 0 of the second row. The assertion after them shows the
        // first clip cut in two at 1.5 s, each piece keeping its own trim.
        Touch.tapRow(menu, 0);
        Touch.tapRow(editor.findViewById(R.id.rv_second_bottom_navigation), 0);
        // Worked example: the clip at 0-3000000 becomes 0-1500000 with trim 0-1500000 plus
        // 1500000-3000000 with trim 1500000-3000000; the second video keeps its place at
        // 3000000-6000000 and its trim 0-3000000.
        assertEquals("0-1500000 0-1500000, 1500000-3000000 1500000-3000000, 3000000-6000000 0-3000000", mainTrack());
        Touch.tap(editor.findViewById(R.id.btn_second_close));
        Touch.assertShown(menu);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_second).getVisibility());

        // Row 4 of the main menu; the panel it shows is found by the fragment tag "BottomSetting",
        // which the filter tests below also use.
        Touch.tapRow(menu, 4);
        FilterDialog panel = (FilterDialog) editor.getSupportFragmentManager().findFragmentByTag("BottomSetting");
        RecyclerView filters = panel.getView().findViewById(R.id.rv_filter_list);
        // The filter list fills in later, so the test waits for more than one row before tapping
        // row 1.
        Screens.waitUntil(() -> filters.getAdapter() != null && filters.getAdapter().getItemCount() > 1);
        Touch.tapRow(filters, 1);
        // The filter is looked up by the selected clip's id, which ties it to the clip the split
        // left selected.
        VideoClipFxInfo fx = EditManager.getInstance().getTimelineData().getVideoClipFxById(editor.getSelectedClipId());
        assertEquals(panel.mAdapter.getItem(1).getId(), fx.getFxPackageId());
        Touch.tap(panel.getView().findViewById(R.id.iv_back));
        // After the panel's back button the "BottomSetting" fragment is gone from the fragment
        // manager.
        assertEquals(null, editor.getSupportFragmentManager().findFragmentByTag("BottomSetting"));
    }

    /**
     * On a phone, by touch: the player's Undo takes back a split and a filter, one step at a time,
     * in the data and on the SDK's timeline, and shows each step's name; Redo puts the split back.
     * Each button is enabled only while there is a step to take.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void undoAndRedoOnThePlayerTakeStepsBackAndForth() {
        EditActivity editor = open();
        View undo = editor.findViewById(R.id.iv_undo);
        View redo = editor.findViewById(R.id.iv_redo);
        // A freshly opened draft has nothing to undo or redo, so both buttons start disabled.
        assertTrue(!undo.isEnabled() && !redo.isEnabled());
        EditManager.getInstance().setCurrentStamp(1500000);
        // 1001, then 2001 at 1.5 s, splits the first clip, so the undo history starts with that
        // split.
        touchMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        touchMenu(editor, R.id.rv_second_bottom_navigation, 2001);
        // 2002 opens the filter panel on the selected piece; the filter picked there becomes the
        // second undo step.
        touchMenu(editor, R.id.rv_second_bottom_navigation, 2002);
        FilterDialog panel = shownFragment(editor, FilterDialog.class);
        RecyclerView filters = panel.getView().findViewById(R.id.rv_filter_list);
        Screens.waitUntil(() -> filters.getAdapter() != null && filters.getAdapter().getItemCount() > 1);
        Touch.tapRow(filters, 1);
        // The filter's name is read now, since the first undo's toast must read "Filter " followed
        // by it.
        String filter = panel.mAdapter.getItem(1).getName();
        Touch.tap(panel.getView().findViewById(R.id.iv_back));
        // Two steps have been taken and none undone, so only undo is enabled.
        assertTrue(undo.isEnabled() && !redo.isEnabled());

        Touch.tap(undo);
        // The first undo takes the filter off, in the data (no fx for the clip's id) and on the
        // SDK clip (no effects).
        assertEquals(null, EditManager.getInstance().getTimelineData().getVideoClipFxById(firstClip().getId()));
        assertEquals(0, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(0).getFxCount());
        assertEquals("Filter " + filter, toast(editor));
        Touch.tap(undo);
        // The second undo takes the split back: two clips in the data and on the SDK track, and
        // nothing is left to undo.
        assertEquals(2, mainTrackClips());
        assertEquals(2, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipCount());
        assertEquals("Split", toast(editor));
        assertTrue(!undo.isEnabled() && redo.isEnabled());
        // Redo applies the split again, giving three clips; the undone filter can still be redone,
        // so redo stays enabled next to undo.
        Touch.tap(redo);
        assertEquals(3, mainTrackClips());
        assertEquals(3, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipCount());
        assertTrue(undo.isEnabled() && redo.isEnabled());
    }

    /** The text of the undo toast, which shows on the screen. */
    private static String toast(EditActivity editor) {
        // The toast is a view in the activity's layout, so it is read from tv_toast after checking
        // that it is shown.
        android.widget.TextView toast = editor.findViewById(R.id.tv_toast);
        Touch.assertShown(toast);
        return toast.getText().toString();
    }

    /** A device song of this length on the draft's music track, from 0. */
    private com.veltatix.sdk.utils.dataInfo.MusicInfo addSong(int ms) throws Exception {
        // Type 4 is set on the song as it stands. Lengths are given in ms and stored in
        // microseconds, so addSong(2720) gives duration, trimOut and outPoint of 2720000 from an
        // inPoint of 0.
        com.veltatix.sdk.utils.dataInfo.MusicInfo song = new com.veltatix.sdk.utils.dataInfo.MusicInfo();
        song.setPath(DeviceMedia.install().addAudio("song.mp3", ms).getPath());
        song.setType(4);
        song.setDuration(ms * 1000L);
        song.setTrimOut(ms * 1000L);
        song.setOutPoint(ms * 1000L);
        song.setVolume(1);
        // The song goes on the draft and is saved, so it must be added before open() for the
        // editor to load it.
        project.getDataSource().addMusic(song);
        ProjectCoverStore.save(project);
        return song;
    }

    /** Taps by touch the entry of this menu type in the menu list. */
    private static void touchMenu(EditActivity editor, int listId, int type) {
        RecyclerView list = editor.findViewById(listId);
        // Zeroed so this touch is not held back by ClickGuard after the previous tap.
        ClickGuard.lastClickTime = 0;
        // The row is found by its menu type, so a test does not depend on where the entry sits in
        // the list.
        Touch.tapRow(list, positionOf(list, type));
    }

    /** Taps the entry of this menu type in the menu list. */
    private static void tapMenu(EditActivity editor, int listId, int type) {
        RecyclerView list = editor.findViewById(listId);
        // Calls the adapter's item click listener directly, with no touch event and no ClickGuard
        // check, then idles the looper so the work the click posts is done before the caller
        // asserts.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, positionOf(list, type));
        ShadowLooper.idleMainLooper();
    }

    /** The place of the entry of this menu type in the menu list. */
    private static int positionOf(RecyclerView list, int type) {
        // Walks the adapter's data in order and returns the first EditMenuItem whose type matches;
        // a missing type fails the test with its number instead of tapping a wrong row.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertNotNull(adapter);
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((EditMenuItem) adapter.getData().get(i)).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("no menu entry " + type);
    }

    /**
     * Sets the progress and then plays the listener's calls for a user drag by hand: start
     * tracking, a change with fromUser true, and stop tracking. Robolectric's shadow gives the
     * registered listener, which must exist.
     */
    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        assertNotNull(l);
        // setProgress alone reports the change with fromUser false, so the user-made change is
        // sent to the listener separately below.
        bar.setProgress(progress);
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        // Idles the looper so the data and SDK changes that stopping the drag posts are done
        // before the caller reads them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The first clip of main track 0 in the editor's live data, read again each call so it
     * reflects the latest change.
     */
    private static MediaClipInfo firstClip() {
        return EditManager.getInstance().getTimelineData().getClipInfoData(0).get(0);
    }

    /** Edit, then a clip entry: the editor opens that clip's panel over itself. */
    private static <T extends View> T openClipPanel(EditActivity editor, int type, Class<T> panelType) {
        // Uses tapMenu for both menu rows, so these entries are reached without touch events.
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        tapMenu(editor, R.id.rv_second_bottom_navigation, type);
        // These panels are views added straight to the activity's content frame, not fragments, so
        // the frame's children are searched for the first one of the wanted class.
        android.view.ViewGroup content = editor.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (panelType.isInstance(content.getChildAt(i))) {
                return panelType.cast(content.getChildAt(i));
            }
        }
        throw new AssertionError("no " + panelType.getSimpleName() + " shown");
    }

    @Test
    public void volumePanelChangesTheClip() {
        EditActivity editor = open();
        BottomVolumeDialog panel = openClipPanel(editor, 2003, BottomVolumeDialog.class);
        // Progress 30 on the volume bar is expected to store a volume of 0.3 on the first clip.
        drag(panel.findViewById(R.id.sb_value), 30);
        assertEquals(0.3f, firstClip().getVolume(), 0.001);
    }

    @Test
    public void opacityPanelChangesTheClip() {
        EditActivity editor = open();
        BottomOpacityDialog panel = openClipPanel(editor, 2011, BottomOpacityDialog.class);
        // Progress 60 gives an opacity of 0.6, checked both in the data and on SDK track 0's first
        // clip.
        drag(panel.findViewById(R.id.sb_value), 60);
        assertEquals(0.6f, firstClip().getOpacity(), 0.001);
        assertEquals(0.6f, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(0).getOpacity(), 0.001);
    }

    /** Edit, Filter: a filter on the clip; then, the panel open, on the overlay tapped. */
    @Test
    public void filterPanelPutsAFilterOnTheClip() throws Exception {
        // Adds an overlay of the first shot, type 14, trimmed to 3 s, so that a second clip can be
        // picked while the filter panel stays open.
        EditActivity editor = openWithOverlay(new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot0.jpg"), 14, 3000000);
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2002);
        Fragment panel = editor.getSupportFragmentManager().findFragmentByTag("BottomSetting");
        assertTrue(panel instanceof FilterDialog);
        RecyclerView cells = panel.getView().findViewById(R.id.rv_filter_list);
        // Waits at most 50 rounds of 20 ms, about one second, for the filter list to hold at least
        // two rows, idling the looper each round so its loading can post results.
        for (int i = 0; i < 50 && (cells.getAdapter() == null || cells.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cells.getAdapter().getItemCount() > 1);
        // A RecyclerView creates view holders only when laid out, so the list is measured and
        // placed at 1080x300 before asking for row 1's holder.
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 300);
        cells.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        VideoClipFxInfo fx = EditManager.getInstance().getTimelineData().getVideoClipFxById(firstClip().getId());
        assertNotNull(fx);
        assertEquals(((FilterDialog) panel).mAdapter.getItem(1).getId(), fx.getFxPackageId());
        MediaClipInfo overlay = EditManager.getInstance().getTimelineData().getPipClipInfoList().get(0);
        // Tapping the overlay on the timeline selects it while the filter panel is still showing,
        // so the next cell goes on the overlay.
        tapTimeline(editor, overlay.getId(), false);
        cells.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The overlay gets cell 2's filter and the first clip keeps cell 1's, so picking the
        // overlay did not move or replace the first clip's filter.
        assertEquals(((FilterDialog) panel).mAdapter.getItem(2).getId(), EditManager.getInstance().getTimelineData().getVideoClipFxById(overlay.getId()).getFxPackageId());
        assertEquals(((FilterDialog) panel).mAdapter.getItem(1).getId(), EditManager.getInstance().getTimelineData().getVideoClipFxById(firstClip().getId()).getFxPackageId());
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each time, so about five
     * seconds at most, then asserts the condition so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void effectPanelAddsAnEffect() throws Exception {
        EditActivity editor = open();
        // 1007 is called straight from the main menu; the panel comes up as the "BottomSetting"
        // fragment.
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1007);
        Fragment panel = editor.getSupportFragmentManager().findFragmentByTag("BottomSetting");
        assertTrue(panel instanceof com.cydalin.edit.effect.EffectDialog);
        RecyclerView cells = panel.getView().findViewById(R.id.rv_view);
        // The effect list loads after the panel shows, so the test waits for at least one row
        // before laying the list out.
        waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() > 0);
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 300);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, EditManager.getInstance().getTimelineData().getFxEffectClipInfoList().size());
    }

    /**
     * On a phone, by touch: a sticker, then two effects, each from the main menu, each panel closed
     * with OK (and the sticker row with its close): the project holds the sticker and two effects,
     * the first unchanged.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void eachAddFromTheMainMenuAfterAPanelClosedAddsANewItem() {
        EditActivity editor = open();
        // A sticker is added first, so the effects below must each be added as new items next to
        // it rather than change it.
        addSticker(editor);
        // Runs twice: cell 0 on the first pass and cell 1 on the second, each time opening the
        // effect panel from the main menu again and leaving it by its back button.
        for (int cell = 0; cell < 2; cell++) {
            touchMenu(editor, R.id.recycler_bottom_menu_list, 1007);
            com.cydalin.edit.effect.EffectDialog panel = shownFragment(editor, com.cydalin.edit.effect.EffectDialog.class);
            RecyclerView cells = panel.getView().findViewById(R.id.rv_view);
            Screens.waitUntil(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() > 1);
            Touch.tapRow(cells, cell);
            Touch.tap(panel.getView().findViewById(R.id.iv_back));
        }
        assertEquals(1, EditManager.getInstance().getTimelineData().getStickerData().size());
        java.util.List<com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo> effects = EditManager.getInstance().getTimelineData().getFxEffectClipInfoList();
        assertEquals(2, effects.size());
        // The expected names are those of cells 0 and 1 in the effect list, in the order they were
        // added.
        assertEquals("Ink painting", effects.get(0).getName());
        assertEquals("The comic book", effects.get(1).getName());
    }

    /**
     * On a phone, by touch: a sticker, tapped on the timeline, is mirrored then rotated from its
     * menu's Rotate; each Undo takes a step back and Redo puts the mirror back, in the project and
     * on the SDK's sticker alike. Its Delete, undone and redone, takes it away and back in both.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void undoAndRedoOfAStickersMirrorAndRotateReachTheSdk() {
        EditActivity editor = open();
        addSticker(editor);
        // Selects the sticker by touching the middle of its block on the timeline, which brings up
        // the sticker's own menu row.
        tapOnWindow(editor, EditManager.getInstance().getTimelineData().getStickerData().get(0).getId());
        touchMenu(editor, R.id.rv_second_bottom_navigation, 8002);
        // 3501, then 3503; the assertion that follows shows a mirror and then a 90-degree turn, as
        // rotateTurnsTheClip also shows 3503 turning by 90.
        touchMenu(editor, R.id.rv_third_bottom_navigation, 3501);
        touchMenu(editor, R.id.rv_third_bottom_navigation, 3503);
        // stickerTurn prints the data's state, then the SDK sticker's, so one string checks that
        // both moved together.
        assertEquals("mirrored 90.0 / mirrored 90.0", stickerTurn());
        Touch.tap(editor.findViewById(R.id.iv_undo));
        assertEquals("mirrored 0.0 / mirrored 0.0", stickerTurn());
        // Each undo takes one step back, the rotation first and then the mirror, in the data and
        // on the SDK alike.
        Touch.tap(editor.findViewById(R.id.iv_undo));
        assertEquals("plain 0.0 / plain 0.0", stickerTurn());
        Touch.tap(editor.findViewById(R.id.iv_redo));
        assertEquals("mirrored 0.0 / mirrored 0.0", stickerTurn());
        // The third row's close returns to the sticker's menu, where 8005 removes the sticker from
        // the SDK timeline.
        Touch.tap(editor.findViewById(R.id.btn_third_close));
        touchMenu(editor, R.id.rv_second_bottom_navigation, 8005);
        assertNull(EditManager.getInstance().getTimeline().getFirstAnimatedSticker());
        Touch.tap(editor.findViewById(R.id.iv_undo));
        // Undoing the delete brings the sticker back with the mirror it had before.
        assertEquals("mirrored 0.0 / mirrored 0.0", stickerTurn());
        Touch.tap(editor.findViewById(R.id.iv_redo));
        // Redo takes it off again, so neither the data nor the SDK timeline holds a sticker.
        assertEquals(0, EditManager.getInstance().getTimelineData().getStickerData().size());
        assertNull(EditManager.getInstance().getTimeline().getFirstAnimatedSticker());
    }

    /** By touch: a sticker from the main menu's Sticker panel, applied, and the sticker row closed. */
    private static void addSticker(EditActivity editor) {
        // 1004 opens the row on which tv_menu_sticker opens the sticker panel.
        touchMenu(editor, R.id.recycler_bottom_menu_list, 1004);
        Touch.tap(editor.findViewById(R.id.tv_menu_sticker));
        // The sticker grid lives in a child fragment of the panel; the resumed StickerFragment is
        // the page on screen.
        RecyclerView stickers = shownFragment(editor, com.cydalin.edit.sticker.StickerDialog.class).getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof com.cydalin.edit.sticker.StickerFragment && f.isResumed()).findFirst().get()
                .getView().findViewById(R.id.rv_stickers);
        // Waits for more than one row, so that row 1 exists to tap.
        Screens.waitUntil(() -> stickers.getAdapter().getItemCount() > 1);
        Touch.tapRow(stickers, 1);
        // Done applies the sticker and closing the sticker row returns to the main menu, so
        // callers start from there.
        Touch.tap(editor.findViewById(R.id.iv_done));
        Touch.tap(editor.findViewById(R.id.btn_second_sticker_close));
    }

    /** The sticker's mirror and rotation in the project, then on the SDK's timeline. */
    private static String stickerTurn() {
        com.veltatix.sdk.utils.dataInfo.StickerInfo info = EditManager.getInstance().getTimelineData().getStickerData().get(0);
        com.meicam.sdk.NvsTimelineAnimatedSticker sticker = EditManager.getInstance().getTimeline().getFirstAnimatedSticker();
        // Reads the sticker at index 0 of the data and the SDK's first animated sticker, so it
        // assumes exactly one is there; a missing SDK sticker makes this throw.
        return (info.isHorizontalFlip() ? "mirrored " : "plain ") + info.getRotation() + " / "
                + (sticker.getHorizontalFlip() ? "mirrored " : "plain ") + sticker.getRotationZ();
    }

    @Test
    public void textPanelAddsAndEditsACaption() throws Exception {
        EditActivity editor = open();
        // 1003 from the main menu adds a caption at once, before anything is typed, which the wait
        // below checks.
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1003);
        waitFor(() -> EditManager.getInstance().getTimelineData().getCaptionData().size() == 1);
        com.cydalin.edit.text.TextDialog dialog = null;
        // Keeps the last TextDialog found among the activity's fragments.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.cydalin.edit.text.TextDialog) {
                dialog = (com.cydalin.edit.text.TextDialog) f;
            }
        }
        assertNotNull(dialog);
        android.widget.EditText input = dialog.getView().findViewById(R.id.et_text_input);
        // Setting the text and idling is enough for the caption to change in the data and on the
        // SDK timeline, with no confirm button pressed.
        input.setText("Hello older");
        ShadowLooper.idleMainLooper();
        assertEquals("Hello older", EditManager.getInstance().getTimelineData().getCaptionData().get(0).getText());
        assertEquals("Hello older", EditManager.getInstance().getTimeline().getFirstCaption().getText());
    }

    /**
     * On a phone, by touch: Text from the main menu, typed and closed (with OK, the last with Back),
     * three times without moving the playhead, adds three captions, one under another on the
     * timeline; the second, tapped there, changes by its menu's Edit, in the project and on the
     * SDK's timeline. Undo takes back the edit, then the third;
     * Redo brings the third back, and Edit on the second's menu, still shown, changes the second.
     * Its Delete, undone, brings the second back on the SDK's timeline too; Redo takes it off again.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void textFromTheMainMenuAddsANewCaptionEachTime() throws Exception {
        // A new project with one 9 s video, so three captions at the playhead all fit on it.
        EditActivity editor = openNewProject("yard", 9000);
        for (String text : new String[]{"Gate", "Hay loft", "Barn"}) {
            touchMenu(editor, R.id.recycler_bottom_menu_list, 1003);
            View panel = typeText(editor, text);
            // The third caption is closed with the system back instead of the panel's OK, to check
            // that back also keeps it.
            if (text.equals("Barn")) {
                editor.onBackPressed();
                ShadowLooper.idleMainLooper();
            } else {
                Touch.tap(panel.findViewById(R.id.iv_complete));
            }
        }
        // Selects the second caption ("Hay loft") by its block on the timeline.
        tapOnWindow(editor, EditManager.getInstance().getTimelineData().getCaptionData().get(1).getId());
        touchMenu(editor, R.id.rv_second_bottom_navigation, 6001);
        Touch.tap(typeText(editor, "Stable").findViewById(R.id.iv_complete));
        // captionTexts prints the data's texts and then the SDK's, so each half must read the same
        // list in the same order.
        assertEquals("Gate, Stable, Barn, / Gate, Stable, Barn, ", captionTexts());
        Touch.tap(editor.findViewById(R.id.iv_undo));
        // The first undo takes back the edit to "Stable" and the second takes back the third
        // caption, leaving "Gate, Hay loft" in both.
        Touch.tap(editor.findViewById(R.id.iv_undo));
        assertEquals("Gate, Hay loft, / Gate, Hay loft, ", captionTexts());
        // Redo brings "Barn" back. The second caption's menu is still showing, so 6001 edits it
        // again to "Silo".
        Touch.tap(editor.findViewById(R.id.iv_redo));
        touchMenu(editor, R.id.rv_second_bottom_navigation, 6001);
        Touch.tap(typeText(editor, "Silo").findViewById(R.id.iv_complete));
        assertEquals("Gate, Silo, Barn, / Gate, Silo, Barn, ", captionTexts());
        // 6008 on the second caption, then undo: all three texts show again, so the undo put the
        // second back on the SDK timeline as well as in the data.
        touchMenu(editor, R.id.rv_second_bottom_navigation, 6008);
        Touch.tap(editor.findViewById(R.id.iv_undo));
        assertEquals("Gate, Silo, Barn, / Gate, Silo, Barn, ", captionTexts());
        // Redo takes "Silo" off again, leaving the first and third.
        Touch.tap(editor.findViewById(R.id.iv_redo));
        assertEquals("Gate, Barn, / Gate, Barn, ", captionTexts());
    }

    /** On a phone: five captions at the playhead take five lanes; the timeline dragged up by touch, a tap on the fifth's block selects it. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aCaptionInTheTimelinesLowerLanesIsTappedAfterAVerticalDrag() throws Exception {
        EditActivity editor = openNewProject("yard", 9000);
        // Five captions added without moving the playhead, so they stack in five lanes and the
        // lower ones lie below the timeline's visible height.
        for (String text : new String[]{"One", "Two", "Three", "Four", "Five"}) {
            touchMenu(editor, R.id.recycler_bottom_menu_list, 1003);
            Touch.tap(typeText(editor, text).findViewById(R.id.iv_complete));
        }
        View root = editor.getWindow().getDecorView();
        int[] at = Touch.centre(editor.findViewById(R.id.timelineView));
        // Sixteen touch events: a down and then moves 20 px apart, taking the finger 300 px up
        // from 200 px below and right of the timeline's centre.
        for (int y = 0; y <= 300; y += 20) {
            touch(root, y == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, at[0] + 200, at[1] + 200 - y);
        }
        // The lift point equals the last move, at[1] + 200 - 300, so the drag ends where it was
        // held.
        liftHeldStill(root, at[0] + 200, at[1] - 100);
        // A drag upward scrolls the timeline's content, so its vertical scroll is now above zero.
        assertTrue(((com.cydalin.timeline.TimeLineView) editor.findViewById(R.id.timelineView)).getScrollY() > 0);
        String fifth = EditManager.getInstance().getTimelineData().getCaptionData().get(4).getId();
        tapOnWindow(editor, fifth);
        assertEquals(fifth, EditManager.getInstance().getSelectedId());
    }

    /** Types this text in the shown text panel, which it answers. */
    private static View typeText(EditActivity editor, String text) {
        // The text panel is a fragment tagged "text_dialog"; it may be added after a posted step,
        // so the test waits for it before typing.
        Screens.waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("text_dialog") != null);
        View panel = editor.getSupportFragmentManager().findFragmentByTag("text_dialog").getView();
        ((android.widget.EditText) panel.findViewById(R.id.et_text_input)).setText(text);
        return panel;
    }

    /** The project's caption texts, then the SDK timeline's. */
    private static String captionTexts() {
        // The data's caption texts, each followed by ", ", then "/ ", then the SDK captions in
        // timeline order, each followed by ", ". Example: "Gate, Barn, / Gate, Barn, ".
        StringBuilder b = new StringBuilder();
        for (com.veltatix.sdk.utils.dataInfo.CaptionInfo c : EditManager.getInstance().getTimelineData().getCaptionData()) {
            b.append(c.getText()).append(", ");
        }
        b.append("/ ");
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        // Walks the SDK's caption chain from its first caption with getNextCaption until null.
        for (com.meicam.sdk.NvsTimelineCaption c = timeline.getFirstCaption(); c != null; c = timeline.getNextCaption(c)) {
            b.append(c.getText()).append(", ");
        }
        return b.toString();
    }

    /**
     * Finds the first child of the activity's content frame of this view class; a panel that is
     * not there fails the test by name.
     */
    private static <T extends View> T shownPanel(EditActivity editor, Class<T> panelType) {
        android.view.ViewGroup content = editor.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (panelType.isInstance(content.getChildAt(i))) {
                return panelType.cast(content.getChildAt(i));
            }
        }
        throw new AssertionError("no " + panelType.getSimpleName() + " shown");
    }

    /**
     * Counts main-track clips in the data; the SDK's count is checked separately where a test
     * needs it.
     */
    private static int mainTrackClips() {
        return EditManager.getInstance().getTimelineData().getClipInfoData(0).size();
    }

    @Test
    public void speedPanelSpeedsTheClipUp() {
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        // 2004 and then 3401 show the BottomSpeedDialog, the constant speed panel, for the first
        // clip.
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2004);
        tapMenu(editor, R.id.rv_third_bottom_navigation, 3401);
        com.cydalin.edit.clip.speed.BottomSpeedDialog panel = shownPanel(editor, com.cydalin.edit.clip.speed.BottomSpeedDialog.class);
        SeekBar bar = panel.findViewById(R.id.sb_value);
        // Dragging to the bar's maximum should set a speed above 1 in the data and on the SDK
        // clip.
        drag(bar, bar.getMax());
        assertTrue(firstClip().getSpeed() > 1f);
        assertTrue(EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(0).getSpeed() > 1f);
        // the timeline's blocks and its ruler follow at once
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        float scale = timeline.adapter.getFrame2PxScale();
        // Block edges are measured from the first clip's left edge, so the timeline's own offset
        // drops out of the comparison.
        int start = timeline.clipViews.get(firstClip().getId()).getBounds().left;
        for (MediaClipInfo clip : EditManager.getInstance().getClipData()) {
            android.graphics.Rect block = timeline.clipViews.get(clip.getId()).getBounds();
            // A block's edges sit at the clip's points times the timeline's frame-to-pixel scale,
            // within a pixel; faster clips are shorter, so later blocks move left.
            assertEquals(clip.getInPoint() * scale, block.left - start, 1);
            assertEquals(clip.getOutPoint() * scale, block.right - start, 1);
        }
        // The timeline's frame count must equal the editor's new duration.
        assertEquals(EditManager.getInstance().getDuration(), timeline.sourceFrameCount);
        // and so does the play time's length
        String length = com.media.core.util.TimeFormatter.formatDuration(EditManager.getInstance().getTimeline().getDuration());
        // The time label ends with "/" and the SDK timeline's duration in TimeFormatter's format.
        assertTrue(((android.widget.TextView) editor.findViewById(R.id.tv_current_time)).getText().toString().endsWith("/" + length));
    }

    @Test
    public void fadePanelFadesTheClipIn() {
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        // 2013 then 3701 shows the BottomFadeDialog for the first clip.
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2013);
        tapMenu(editor, R.id.rv_third_bottom_navigation, 3701);
        com.cydalin.edit.clip.fade.BottomFadeDialog panel = shownPanel(editor, com.cydalin.edit.clip.fade.BottomFadeDialog.class);
        SeekBar bar = panel.findViewById(R.id.sb_value);
        // Half the bar's maximum gives a fade-in above zero in the data.
        drag(bar, bar.getMax() / 2);
        assertTrue(firstClip().getFadeIn() > 0);
        // the main track is built again with it: the SDK's clip fades in as long
        assertEquals(firstClip().getFadeIn(), EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(0).getFadeInDuration());
    }

    @Test
    public void splitCopyAndDeleteChangeTheMainTrack() {
        EditActivity editor = open();
        // Each assertion carries a short message, so a failure shows which step changed the count.
        assertEquals("open", 2, mainTrackClips());
        EditManager.getInstance().setCurrentStamp(1500000);
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        assertEquals("edit", 2, mainTrackClips());
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2001);
        StringBuilder b = new StringBuilder();
        // Prints each clip as the first four characters of its id, its inPoint and outPoint, used
        // as the message of the next assertion so that a failure shows the track.
        for (MediaClipInfo c : EditManager.getInstance().getTimelineData().getClipInfoData(0)) b.append(c.getId().substring(0, 4)).append(':').append(c.getInPoint()).append('-').append(c.getOutPoint()).append(' ');
        assertEquals(b.toString(), 3, mainTrackClips());
        // 2014 adds a copy (3 to 4 clips) and 2015 removes one (4 to 3), in the data and, per the
        // last check, on the SDK track.
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2014);
        assertEquals(4, mainTrackClips());
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2015);
        assertEquals(3, mainTrackClips());
        assertEquals(3, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipCount());
    }

    /** A new project opened on the editor's route, as the boomerang preview hands it over: one video of the given length. */
    private static EditActivity openNewProject(String name, long durationMs) throws Exception {
        // The file only has to exist; the shot describes it as a video of the given length in ms.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".mp4");
        try (FileWriter w = new FileWriter(video)) {
            w.write("video");
        }
        MediaResourceInfo shot = new MediaResourceInfo();
        shot.path = video.getPath();
        shot.type = MediaResourceInfo.TYPE_VIDEO;
        shot.duration = durationMs;
        shot.mimeType = "video/mp4";
        ArrayList<MediaResourceInfo> shots = new ArrayList<>();
        shots.add(shot);
        // Opens the editor on its route as a new project with from_type "idea" and the single shot
        // in path_list; Screens.follow returns the editor that navigation started.
        ARouter.getInstance().build("/edit/main").withString("project_id", ProjectCoverStore.newProject().getProjectId())
                .withBoolean("is_new_project", true).withString("from_type", "idea").withSerializable("path_list", shots).navigation();
        return Screens.follow(null, EditActivity.class);
    }

    /** A new project as the boomerang preview hands it over: its 4.6 s video split at 1.6 s, copied, deleted. */
    @Test
    public void aNewProjectsVideoSplitsAtThePlayhead() throws Exception {
        EditActivity editor = openNewProject("boomerang", 4600);

        // 1.6 s into the 4.6 s video, where the split below cuts.
        EditManager.getInstance().setCurrentStamp(1600000);
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2001);
        // Split: 0-1600000 with trim 0-1600000 and 1600000-4600000 with trim 1600000-4600000; the
        // SDK timeline keeps its 4600000 µs length.
        assertEquals("0-1600000 0-1600000, 1600000-4600000 1600000-4600000", mainTrack());
        assertEquals(4600000, EditManager.getInstance().getTimeline().getDuration());
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2014);
        // Copy: the copy goes after the first piece at 1600000-3200000 with the same trim
        // 0-1600000, and the later piece moves up by 1600000 to 3200000-6200000.
        assertEquals("0-1600000 0-1600000, 1600000-3200000 0-1600000, 3200000-6200000 1600000-4600000", mainTrack());
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2015);
        // After 2015 the track reads as it did after the split.
        assertEquals("0-1600000 0-1600000, 1600000-4600000 1600000-4600000", mainTrack());
    }

    /** A 5.2 s video split at 1.3 s and 3.4 s, its middle copied: delete and fade act on the clip selected. */
    @Test
    public void deleteAndFadeActOnTheSelectedPieceAfterSplitAndCopy() throws Exception {
        EditActivity editor = openNewProject("walk", 5200);
        // The list is the data's live list; the test reads it again after each step and expects
        // its size and order to change in place.
        java.util.List<MediaClipInfo> clips = EditManager.getInstance().getTimelineData().getClipInfoData(0);

        // Pieces 0-1.3 s, 1.3-3.4 s and 3.4-5.2 s; splitAt leaves the piece after the last cut
        // selected.
        splitAt(editor, 1300000, 3400000);
        // Selects the middle piece, so 2014 copies it into index 2.
        tapTimeline(editor, clips.get(1).getId(), false);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2014);
        assertEquals(4, clips.size());
        String copy = clips.get(2).getId();
        // Selects the last piece, index 3, so 2015 removes it and the copy stays at index 2.
        tapTimeline(editor, clips.get(3).getId(), false);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2015);
        assertEquals(3, clips.size());
        assertEquals(copy, clips.get(2).getId());

        // The copy is selected, so the fade goes on it and the middle piece (index 1) keeps a
        // fade-in of 0.
        tapTimeline(editor, copy, false);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2013);
        tapMenu(editor, R.id.rv_third_bottom_navigation, 3701);
        SeekBar bar = shownPanel(editor, com.cydalin.edit.clip.fade.BottomFadeDialog.class).findViewById(R.id.sb_value);
        drag(bar, bar.getMax() / 2);
        assertTrue(clips.get(2).getFadeIn() > 0);
        assertEquals(0, clips.get(1).getFadeIn());
    }

    /** A 9.3 s video split at 2.7 s and 6.1 s: reversing its last piece mirrors the piece's trim inside the file. */
    @Test
    public void reverseMirrorsTheTrimOfTheLastPiece() throws Exception {
        EditActivity editor = openNewProject("ride", 9300);
        // Pieces 0-2.7 s, 2.7-6.1 s and 6.1-9.3 s; the last piece stays selected, so 2010 acts on
        // it.
        splitAt(editor, 2700000, 6100000);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2010);
        // Reverse mirrors the trim inside the 9300000 µs file: trim 6100000-9300000 becomes
        // 9300000-9300000 to 9300000-6100000, that is 0-3200000, while its place on the timeline
        // stays 6100000-9300000.
        assertEquals("0-2700000 0-2700000, 2700000-6100000 2700000-6100000, 6100000-9300000 0-3200000", mainTrack());
        assertEquals(9300000, EditManager.getInstance().getTimeline().getDuration());
    }

    /** A 10.4 s video split at 3.2 s and 7.5 s: each piece's block spans its own time, and Edit and split go by it. */
    @Test
    public void piecesOfASplitVideoTakeTheirOwnSpanOnTheTimeline() throws Exception {
        EditActivity editor = openNewProject("tour", 10400);
        // Pieces 0-3.2 s, 3.2-7.5 s and 7.5-10.4 s.
        splitAt(editor, 3200000, 7500000);
        java.util.List<MediaClipInfo> clips = EditManager.getInstance().getTimelineData().getClipInfoData(0);
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        for (MediaClipInfo piece : clips) {
            // Each block's width is the piece's own span times the scale, within a pixel, not the
            // whole file's length.
            float span = (piece.getOutPoint() - piece.getInPoint()) * timeline.adapter.getFrame2PxScale();
            assertEquals(span, timeline.clipViews.get(piece.getId()).getBounds().width(), 1);
        }
        // 0.05 s before the middle piece's end is too near it, as on the unsplit clip
        tapTimeline(editor, clips.get(1).getId(), false);
        // 7.45 s is 50000 µs before the middle piece's end at 7.5 s; 2001 there leaves three
        // pieces, so no cut is made that close to a clip's end.
        EditManager.getInstance().setCurrentStamp(7450000);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2001);
        assertEquals(3, clips.size());
        // nothing selected, the playhead over the last piece: Edit selects that piece
        editor.onBackPressed();
        // With nothing selected and the playhead at 8 s, inside the last piece, 1001 must select
        // that piece.
        timeline.setCurrentFrame(8000000);
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        assertEquals(clips.get(2).getId(), editor.getSelectedClipId());
    }

    /** An overlay showing 0-3.0 s of its 4.4 s video: reverse shows the file's last 3.0 s. */
    @Test
    public void overlayReverseMirrorsItsTrim() throws Exception {
        // A 4.4 s video on the device, added as a type 9 overlay showing its first 3 s.
        File beach = DeviceMedia.install().addVideo("Camera", "beach.mp4", 4400);
        EditActivity editor = openWithOverlay(beach, 9, 4400000);
        MediaClipInfo pip = EditManager.getInstance().getTimelineData().getPipClipInfoList().get(0);
        // The overlay's outPoint is its 3 s trim length.
        assertEquals(3000000, pip.getOutPoint());
        tapTimeline(editor, pip.getId(), false);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 9012);
        // Reverse mirrors the trim within the 4400000 µs file: 0-3000000 becomes 4400000-3000000
        // to 4400000-0, that is 1400000-4400000.
        assertEquals("1400000-4400000", pip.getTrimIn() + "-" + pip.getTrimOut());
        com.meicam.sdk.NvsVideoClip shown = EditManager.getInstance().getTimeline().getVideoTrackByIndex(1).getClipByIndex(0);
        // The SDK overlay clip on video track 1 still spans 3 s.
        assertEquals(3000000, shown.getOutPoint() - shown.getInPoint());
    }

    /**
     * On a phone, by touch: a 6.0 s video, selected by a tap, its block's right edge dragged 20 px
     * left, in a 10 px move and then 1 px and 2 px moves, held and lifted: the block follows the
     * finger, the clip is trimmed by as much.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void draggingTheSelectedClipsEdgeTrimsIt() throws Exception {
        EditActivity editor = openNewProject("pier", 6000);
        MediaClipInfo clip = EditManager.getInstance().getTimelineData().getClipInfoData(0).get(0);
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        View root = editor.getWindow().getDecorView();
        float[] middle = onWindow(editor, clip.getId(), false);
        // A down and an up at the block's middle select the clip.
        touch(root, android.view.MotionEvent.ACTION_DOWN, middle[0], middle[1]);
        touch(root, android.view.MotionEvent.ACTION_UP, middle[0], middle[1]);
        assertEquals(clip.getId(), editor.getSelectedClipId());
        // Moves the playhead to 4.5 s before the drag.
        timeline.setCurrentFrame(4500000);
        ShadowLooper.idleMainLooper();
        // The block's right edge before the drag, against which the 20 px change is measured.
        int right = timeline.clipViews.get(clip.getId()).getBounds().right;
        float[] edge = onWindow(editor, clip.getId(), true);
        float x = edge[0];
        touch(root, android.view.MotionEvent.ACTION_DOWN, x, edge[1]);
        // Each move follows a 16 ms advance of the looper's clock, so the moves arrive spaced like
        // frames.
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The finger moves 10 px, then four 1 px and three 2 px steps: 10 + 4 + 6 = 20 px left in
        // all.
        touch(root, android.view.MotionEvent.ACTION_MOVE, x -= 10, edge[1]);
        for (int step = 0; step < 7; step++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            touch(root, android.view.MotionEvent.ACTION_MOVE, x -= step < 4 ? 1 : 2, edge[1]);
        }
        // The finger is held for 300 ms before the lift.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(root, android.view.MotionEvent.ACTION_UP, x, edge[1]);
        float scale = timeline.adapter.getFrame2PxScale();
        assertEquals(right - 20, timeline.clipViews.get(clip.getId()).getBounds().right);
        // 20 px equals 20 / scale microseconds, so the 6000000 µs clip's trimOut should drop by
        // that, within one pixel's worth.
        assertEquals(6000000 - 20 / scale, clip.getTrimOut(), 1 / scale);
        assertEquals(clip.getTrimOut(), clip.getOutPoint());
        // The trimmed clip is the only one, so its outPoint is the SDK timeline's whole duration.
        assertEquals(clip.getOutPoint(), EditManager.getInstance().getTimeline().getDuration());
        assertEquals(clip.getOutPoint() * scale, timeline.clipViews.get(clip.getId()).getBounds().width(), 1);
    }

    /**
     * On a phone, by touch: a caption's end dragged 60 px left snaps onto the end of the song
     * just before it; the next drags, of the song's end 30 px left and then of the caption's end
     * 30 px right, each move their edge: a new touch starts without the last one's snap (the
     * first 5 px of each drag only tell it from a tap).
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aSnapHoldsOnlyTheDragThatMadeIt() throws Exception {
        // A 2720 ms song is added before the editor opens, so its block ends somewhat before the
        // caption's end at the 3 s mark.
        com.veltatix.sdk.utils.dataInfo.MusicInfo song = addSong(2720);
        EditActivity editor = open();
        // 1003 adds the caption, and OK closes its panel leaving the caption in place.
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1003);
        Screens.waitUntil(() -> EditManager.getInstance().getTimelineData().getCaptionData().size() == 1);
        Touch.tap(shownFragment(editor, com.cydalin.edit.text.TextDialog.class).getView().findViewById(R.id.iv_complete));
        String caption = EditManager.getInstance().getTimelineData().getCaptionData().get(0).getId();
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        int songEnd = timeline.clipViews.get(song.getId()).getBounds().right;
        int gap = timeline.clipViews.get(caption).getBounds().right - songEnd;
        // The snap below is only meaningful if the song's end is close to, but not on, the
        // caption's end; the 10 to 50 px range checks that setup.
        assertTrue("the song ends " + gap + " px before the caption", gap > 10 && gap < 50);

        tapOnWindow(editor, caption);
        // 60 px left takes the caption's end past the song's end, and the assertion shows it
        // landing exactly on it.
        dragEnd(editor, caption, -60);
        assertEquals(songEnd, timeline.clipViews.get(caption).getBounds().right);
        tapOnWindow(editor, song.getId());
        dragEnd(editor, song.getId(), -30);
        // The song's drag is 30 px, but the first 5 px only tell a drag from a tap, so the edge
        // moves 25 px and does not snap back to the caption.
        assertEquals(songEnd - 25, timeline.clipViews.get(song.getId()).getBounds().right);
        tapOnWindow(editor, caption);
        dragEnd(editor, caption, 30);
        // The caption, now ending at songEnd, moves 25 of its 30 px right to songEnd + 25, so the
        // earlier snap no longer holds it.
        assertEquals(songEnd + 25, timeline.clipViews.get(caption).getBounds().right);
    }

    /** Taps the middle of this clip's block, by touch. */
    private static void tapOnWindow(EditActivity editor, String clipId) {
        // Sends a down and an up at the block's middle to the decor view, so the touch goes
        // through the normal view dispatch to the timeline.
        float[] middle = onWindow(editor, clipId, false);
        View root = editor.getWindow().getDecorView();
        touch(root, android.view.MotionEvent.ACTION_DOWN, middle[0], middle[1]);
        touch(root, android.view.MotionEvent.ACTION_UP, middle[0], middle[1]);
    }

    /** Drags the end of this (selected) clip's block by dx px, 5 px at a move, by touch. */
    private static void dragEnd(EditActivity editor, String clipId, int dx) {
        View root = editor.getWindow().getDecorView();
        float[] end = onWindow(editor, clipId, true);
        float x = end[0];
        touch(root, android.view.MotionEvent.ACTION_DOWN, x, end[1]);
        // One move per 5 px in the direction of dx, so dx must be a multiple of 5 or the loop
        // never ends; dx -60 gives 12 moves.
        for (int moved = 0; moved != dx; moved += Integer.signum(dx) * 5) {
            // 16 ms of looper time between moves, like one frame each.
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            touch(root, android.view.MotionEvent.ACTION_MOVE, x += Integer.signum(dx) * 5, end[1]);
        }
        // A 300 ms hold before the lift ends the drag without a fling.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(root, android.view.MotionEvent.ACTION_UP, x, end[1]);
    }

    /** Edit, then at each of these times a split of the selected clip, selecting the piece after the cut. */
    private static void splitAt(EditActivity editor, long... stamps) {
        // 1001 once, then for each stamp 2001 at that time; after each cut the piece starting at
        // the stamp is tapped so that the next cut splits it.
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        for (long stamp : stamps) {
            EditManager.getInstance().setCurrentStamp(stamp);
            tapMenu(editor, R.id.rv_second_bottom_navigation, 2001);
            for (MediaClipInfo piece : EditManager.getInstance().getTimelineData().getClipInfoData(0)) {
                // Only the new piece starts exactly at the cut time, so this picks the part after
                // the cut.
                if (piece.getInPoint() == stamp) {
                    tapTimeline(editor, piece.getId(), false);
                }
            }
        }
    }

    /** Each main-track clip's place on the timeline and its trim in the file (microseconds). */
    private static String mainTrack() {
        StringBuilder b = new StringBuilder();
        for (MediaClipInfo c : EditManager.getInstance().getTimelineData().getClipInfoData(0)) {
            // Each clip prints as "in-out trimIn-trimOut", joined by ", " from the second clip on.
            b.append(b.length() > 0 ? ", " : "").append(c.getInPoint()).append('-').append(c.getOutPoint())
                    .append(' ').append(c.getTrimIn()).append('-').append(c.getTrimOut());
        }
        return b.toString();
    }

    @Test
    public void canvasRatioChangesTheProjectsRatio() {
        EditActivity editor = open();
        // 1009 shows the row holding tv_menu_ratio; 5007 in the third row then sets the ratio
        // asserted below.
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1009);
        editor.findViewById(R.id.tv_menu_ratio).performClick();
        ShadowLooper.idleMainLooper();
        tapMenu(editor, R.id.rv_third_bottom_navigation, 5007);
        // The data's make ratio is asserted as 2, and the SDK timeline's resolution has equal
        // width and height.
        assertEquals(2, EditManager.getInstance().getTimelineData().getMakeRatio());
        assertEquals(EditManager.getInstance().getTimeline().getVideoRes().imageWidth,
                EditManager.getInstance().getTimeline().getVideoRes().imageHeight);
    }

    @Test
    public void musicEntryPutsADeviceSongOnTheMusicTrack() throws Exception {
        // A 4000 ms song on the device, which the local music tab should list.
        File song = DeviceMedia.install().addAudio("song.mp3", 4000);
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1002);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2101);
        // The editor starts the music picker instead of changing the project itself; its intent
        // carries the menu type 2101.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(2101, next.getIntExtra("menu_type", 0));
        // The picker is built from the editor's intent, so it sees exactly what the editor sent.
        com.cydalin.edit.music.MusicResourceActivity picker =
                Robolectric.buildActivity(com.cydalin.edit.music.MusicResourceActivity.class, next).setup().get();
        // the local tab lists the device's song; a tap on it plays it and shows its use button
        picker.viewPager.setCurrentItem(1);
        RecyclerView list = picker.pages.get(1).getBaseMvpFragment().getView().findViewById(R.id.rv_music_list);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Laid out again after the click, since the tapped row's content changes and its use
        // button must exist as a view before being clicked.
        layOut(list, 1080, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        layOut(list, 1080, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_music_use).performClick();
        ShadowLooper.idleMainLooper();
        // Using the song closes the picker, and the song is on the editor's music data with its
        // file title "song" and a 4000000 µs span.
        assertTrue(picker.isFinishing());
        java.util.List<com.veltatix.sdk.utils.dataInfo.MusicInfo> music = EditManager.getInstance().getTimelineData().getMusicData();
        assertEquals(1, music.size());
        assertEquals(song.getPath(), music.get(0).getPath());
        assertEquals("song", music.get(0).getTitle());
        assertEquals(4000000, music.get(0).getOutPoint() - music.get(0).getInPoint());
        // The SDK's first audio track holds the same file, so the data change reached the
        // timeline.
        assertEquals(song.getPath(), EditManager.getInstance().getTimeline().getAudioTrackByIndex(0).getClipByIndex(0).getFilePath());
        // the editor's music row shows its block, 4 s wide
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        // 100 ms of looper time lets the timeline add the new block.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(timeline.clipViews.containsKey(music.get(0).getId()));
        // 4000000 µs times the scale gives the block's width, within one pixel.
        assertEquals(4000000 * timeline.adapter.getFrame2PxScale(), timeline.clipViews.get(music.get(0).getId()).getBounds().width(), 1);
        // a tap on it opens its menu
        tapTimeline(editor, music.get(0).getId(), false);
        // A tap on the music block shows the second menu row, which must hold an entry of type
        // 2111.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_second).getVisibility());
        BaseQuickAdapter<?, ?> entries = (BaseQuickAdapter<?, ?>) ((RecyclerView) editor.findViewById(R.id.rv_second_bottom_navigation)).getAdapter();
        assertTrue(entries.getData().stream().anyMatch(entry -> ((EditMenuItem) entry).getType() == 2111));
    }

    /**
     * On a phone, by touch: a tap on the joint opens the panel, which lists each transition once;
     * the last one tapped goes between the clips and its cell shows picked; after OK, one tap on
     * the joint opens the panel again with that transition marked.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void transitionPanelPutsATransitionBetweenTheClips() throws Exception {
        EditActivity editor = open();
        View root = editor.getWindow().getDecorView();
        // The first clip's right edge is the joint between the two clips; touching it opens the
        // transition panel.
        float[] joint = onWindow(editor, firstClip().getId(), true);
        touch(root, android.view.MotionEvent.ACTION_DOWN, joint[0], joint[1]);
        touch(root, android.view.MotionEvent.ACTION_UP, joint[0], joint[1]);
        com.cydalin.edit.transition.dialog.TransitionDialogFragment panel =
                shownPanel(editor, com.cydalin.edit.transition.dialog.TransitionDialogFragment.class);
        RecyclerView cells = panel.findViewById(R.id.rv_view);
        Screens.waitUntil(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() > 1);
        java.util.Set<String> ids = new java.util.HashSet<>();
        // HashSet.add returns false for an id already seen, so any transition listed twice fails
        // with its name.
        panel.items.forEach(item -> assertTrue(item.getName() + " is listed twice", ids.add(item.getId())));
        // The last cell is tapped; its item is items.get(last - 1), so the list has one leading
        // row ahead of the panel's items.
        int last = cells.getAdapter().getItemCount() - 1;
        Touch.tapRow(cells, last);
        assertEquals(panel.items.get(last - 1).getId(), firstClip().getTransitionInfo().getTransitionId());
        // The SDK track has a transition after clip 0.
        assertNotNull(EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getTransitionBySourceClipIndex(0));
        // Only the tapped cell shows selected; every other row is checked to be unselected.
        for (int i = 0; i <= last; i++) {
            assertEquals("cell " + i + " shown picked", i == last, cells.findViewHolderForAdapterPosition(i).itemView.isSelected());
        }
        Touch.tap(panel.findViewById(R.id.iv_ok));
        // 500 ms lets the panel's close finish before the joint is touched again.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        float[] again = onWindow(editor, firstClip().getId(), true);
        touch(root, android.view.MotionEvent.ACTION_DOWN, again[0], again[1]);
        touch(root, android.view.MotionEvent.ACTION_UP, again[0], again[1]);
        RecyclerView reopened = shownPanel(editor, com.cydalin.edit.transition.dialog.TransitionDialogFragment.class).findViewById(R.id.rv_view);
        // Waits until the reopened list holds the cell at index last, then idles so its selection
        // is bound.
        Screens.waitUntil(() -> reopened.getAdapter() != null && reopened.getAdapter().getItemCount() > last);
        ShadowLooper.idleMainLooper();
        assertTrue("the joint's transition is not marked", reopened.findViewHolderForAdapterPosition(last).itemView.isSelected());
    }

    @Test
    public void stickerPanelPutsAStickerOnTheProject() throws Exception {
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1004);
        editor.findViewById(R.id.tv_menu_sticker).performClick();
        ShadowLooper.idleMainLooper();
        com.cydalin.edit.sticker.StickerDialog dialog = null;
        for (Fragment fr : editor.getSupportFragmentManager().getFragments()) {
            if (fr instanceof com.cydalin.edit.sticker.StickerDialog) {
                dialog = (com.cydalin.edit.sticker.StickerDialog) fr;
            }
        }
        assertNotNull(dialog);
        androidx.viewpager.widget.ViewPager pages = dialog.getView().findViewById(R.id.vp_stickers);
        pages.setCurrentItem(com.cydalin.edit.sticker.StickerDialog.POSITION_FEATURED, false);
        ShadowLooper.idleMainLooper();
        // Exact 1080x800 specs are used so the pager lays out its pages and the featured page's
        // fragment gets a view.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 800);
        RecyclerView grid = null;
        // Keeps the last resumed StickerFragment with a view whose grid has an adapter, which is
        // the page on screen.
        for (Fragment fr : dialog.getChildFragmentManager().getFragments()) {
            if (fr instanceof com.cydalin.edit.sticker.StickerFragment && fr.getView() != null && fr.isResumed()) {
                RecyclerView rv = fr.getView().findViewById(R.id.rv_stickers);
                if (rv.getAdapter() != null) {
                    grid = rv;
                }
            }
        }
        assertNotNull(grid);
        RecyclerView stickers = grid;
        // At least two rows, since row 1 is the one tapped.
        waitFor(() -> stickers.getAdapter().getItemCount() >= 2);
        stickers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 1080, 800);
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // One sticker in the data and one on the SDK timeline.
        assertEquals(1, EditManager.getInstance().getTimelineData().getStickerData().size());
        assertNotNull(EditManager.getInstance().getTimeline().getFirstAnimatedSticker());
    }

    @Test
    public void adjustPanelBrightensTheClip() {
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        // 2012 then 3801 shows the BottomAdjustDialog; its value is read before the drag so the
        // rise can be checked.
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2012);
        tapMenu(editor, R.id.rv_third_bottom_navigation, 3801);
        com.cydalin.edit.clip.adjust.BottomAdjustDialog panel = shownPanel(editor, com.cydalin.edit.clip.adjust.BottomAdjustDialog.class);
        float before = firstClip().getBrightnessVal();
        SeekBar bar = panel.findViewById(R.id.sb_value);
        drag(bar, bar.getMax());
        assertTrue(firstClip().getBrightnessVal() > before);
    }

    /** Adjust, Brightness at its top, applied to all: the overlay's clip in the video SDK is brightened too. */
    @Test
    public void adjustAppliedToAllBrightensTheOverlay() throws Exception {
        File beach = DeviceMedia.install().addVideo("Camera", "beach.mp4", 4400);
        // A 4.4 s type 9 overlay is on video track 1, so apply-all has a second clip to reach.
        EditActivity editor = openWithOverlay(beach, 9, 4400000);
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2012);
        tapMenu(editor, R.id.rv_third_bottom_navigation, 3801);
        com.cydalin.edit.clip.adjust.BottomAdjustDialog panel = shownPanel(editor, com.cydalin.edit.clip.adjust.BottomAdjustDialog.class);
        SeekBar bar = panel.findViewById(R.id.sb_value);
        drag(bar, bar.getMax());
        // ib_apply_all copies the first clip's adjust to the other clips, which the SDK check
        // below shows for the overlay.
        panel.findViewById(R.id.ib_apply_all).performClick();
        ShadowLooper.idleMainLooper();
        float brightness = firstClip().getBrightnessVal();
        // Looks for the "Color Property" effect among the overlay clip's applied effects; its
        // Brightness must equal the first clip's value.
        com.meicam.sdk.NvsVideoFx color = fx(EditManager.getInstance().getTimeline().getVideoTrackByIndex(1).getClipByIndex(0), "Color Property", false);
        assertNotNull(color);
        assertEquals(brightness, color.getFloatVal("Brightness"), 0.001);
    }

    /**
     * On a phone, by touch: Canvas, a 25% blur for all clips; Edit, Adjust, Brightness slid to
     * 8.0; Compare held shows the clip unadjusted, released adjusted again; the panel closed and
     * opened again; a split. Each rebuild of the main track gives the video SDK's clips the
     * adjust and background their data holds.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void adjustAndCanvasBackgroundStayOnTheClipsThroughRebuilds() {
        EditActivity editor = open();
        View root = editor.getWindow().getDecorView();
        // 1009 and tv_menu_canvas open the canvas panel; row 1 of its blur list with apply-all
        // puts that blur on every clip.
        touchMenu(editor, R.id.recycler_bottom_menu_list, 1009);
        Touch.tap(editor.findViewById(R.id.tv_menu_canvas));
        View canvas = shownFragment(editor, com.cydalin.edit.canvas.CanvasBackgroundDialog.class).getView();
        Touch.tapRow(canvas.findViewById(R.id.rv_blur_list), 1);
        Touch.tap(canvas.findViewById(R.id.iv_apply_all));
        Touch.tap(editor.findViewById(R.id.btn_second_canvas_close));
        touchMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        touchMenu(editor, R.id.rv_second_bottom_navigation, 2012);
        touchMenu(editor, R.id.rv_third_bottom_navigation, 3801);
        com.cydalin.edit.clip.adjust.BottomAdjustDialog panel = shownPanel(editor, com.cydalin.edit.clip.adjust.BottomAdjustDialog.class);
        // Slides to 80% of the bar's track, which the next line expects to be brightness 8.0.
        slide(panel.findViewById(R.id.sb_value), 0.8f);
        assertEquals(8.0f, firstClip().getBrightnessVal(), 0.001);
        int[] compare = Touch.centre(panel.findViewById(R.id.iv_compare));
        // While Compare is held down, the SDK clip has no "Color Property" effect, so the preview
        // shows the clip unadjusted.
        touch(root, android.view.MotionEvent.ACTION_DOWN, compare[0], compare[1]);
        assertEquals(null, fx(sdkClip(0), "Color Property", false));
        // Lifting Compare comes before closing the panel; the final loop shows the adjust back on
        // the clip afterwards.
        touch(root, android.view.MotionEvent.ACTION_UP, compare[0], compare[1]);
        Touch.tap(editor.findViewById(R.id.btn_third_close));
        // Adjust, Brightness again: the closed panel opens once more, at the clip's value
        touchMenu(editor, R.id.rv_second_bottom_navigation, 2012);
        touchMenu(editor, R.id.rv_third_bottom_navigation, 3801);
        SeekBar again = shownPanel(editor, com.cydalin.edit.clip.adjust.BottomAdjustDialog.class).findViewById(R.id.sb_value);
        // The reopened bar's fraction must be 0.8 again, within 0.01, so it reads the clip's
        // stored value.
        assertEquals(0.8f, again.getProgress() / (float) again.getMax(), 0.01);
        Touch.tap(editor.findViewById(R.id.btn_third_close));
        // 1.5 s lies inside the first clip, so the split below rebuilds the main track into three
        // clips.
        EditManager.getInstance().setCurrentStamp(1500000);
        touchMenu(editor, R.id.rv_second_bottom_navigation, 2001);
        assertEquals(3, mainTrackClips());
        for (int i = 0; i < 3; i++) {
            com.meicam.sdk.NvsVideoFx color = fx(sdkClip(i), "Color Property", false);
            // Worked example: both pieces of the split first clip (index 0 and 1) carry brightness
            // 8.0, while clip 2, the draft's second clip, was not adjusted, and a missing effect
            // counts as 1.0.
            assertEquals("clip " + i, i < 2 ? 8.0 : 1.0, color == null ? 1.0 : color.getFloatVal("Brightness"), 0.001);
            // Every clip's raw "Background" effect keeps Blur 16, the value the chosen blur row
            // gives, after each rebuild.
            assertEquals("clip " + i, 16, fx(sdkClip(i), "Background", true).getFloatVal("Blur"), 0.001);
        }
    }

    /** Slides a seek bar by touch to this part of its track. */
    private static void slide(View bar, float part) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The track runs between the bar's paddings: x = left + paddingLeft + (width - paddings) ×
        // part, and y is the bar's vertical middle.
        float x = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * part;
        float y = at[1] + bar.getHeight() / 2f;
        // Down, move and up at one point are sent to the root view, so the bar gets them through
        // normal dispatch and its touch handling sets the value.
        touch(bar.getRootView(), android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(bar.getRootView(), android.view.MotionEvent.ACTION_MOVE, x, y);
        touch(bar.getRootView(), android.view.MotionEvent.ACTION_UP, x, y);
    }

    private static com.meicam.sdk.NvsVideoClip sdkClip(int index) {
        return EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(index);
    }

    /** The SDK clip's effect (or raw effect) of this name, or null. */
    private static com.meicam.sdk.NvsVideoFx fx(com.meicam.sdk.NvsVideoClip clip, String name, boolean raw) {
        // Searches the clip's raw effects or its applied effects, depending on raw, and returns
        // the first with this built-in name; none gives null.
        for (int i = 0; i < (raw ? clip.getRawFxCount() : clip.getFxCount()); i++) {
            com.meicam.sdk.NvsVideoFx fx = raw ? clip.getRawFxByIndex(i) : clip.getFxByIndex(i);
            if (name.equals(fx.getBuiltinVideoFxName())) {
                return fx;
            }
        }
        return null;
    }

    @Test
    public void rotateTurnsTheClip() {
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2005);
        tapMenu(editor, R.id.rv_third_bottom_navigation, 3503);
        // 3503 from the third row turns the first clip to an angle of 90.
        assertEquals(90, firstClip().getRotateAngle());
    }
    @Test
    public void cutoutPanelKeysTheClip() {
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2008);
        tapMenu(editor, R.id.rv_third_bottom_navigation, 11002);
        com.cydalin.edit.clip.BottomCutoutDialog panel = shownPanel(editor, com.cydalin.edit.clip.BottomCutoutDialog.class);
        // Progress 40 sets an intensity of 0.4 in the data and on the SDK clip's last applied
        // effect.
        drag(panel.findViewById(R.id.sb_value), 40);
        assertEquals(0.4f, firstClip().getIntensity(), 0.001);
        com.meicam.sdk.NvsVideoClip clip = EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(0);
        assertEquals(0.4, clip.getFxByIndex(clip.getFxCount() - 1).getFloatVal("Intensity"), 0.001);
    }

    @Test
    public void curveSpeedPanelPutsACurveOnTheClip() {
        EditActivity editor = open();
        putACurve(editor);
        ShadowLooper.idleMainLooper();
        assertTrue(firstClip().getCurveSpeed().length() > 0);
        // The curve string in the data must equal the one the SDK clip carries.
        assertEquals(firstClip().getCurveSpeed(), EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(0).getClipVariableSpeedCurvesString());
    }

    /** Clip, Speed, Curve, and the first curve preset: the curve panel, still shown. */
    private static com.cydalin.edit.clip.speed.CurveSpeedMenuDialog putACurve(EditActivity editor) {
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2004);
        // 3402 shows the CurveSpeedMenuDialog; row 1 of its presets list is the one clicked.
        tapMenu(editor, R.id.rv_third_bottom_navigation, 3402);
        com.cydalin.edit.clip.speed.CurveSpeedMenuDialog panel = shownPanel(editor, com.cydalin.edit.clip.speed.CurveSpeedMenuDialog.class);
        RecyclerView presets = panel.findViewById(R.id.rv_curve_speed);
        // Measured unspecified and laid out at 1080x300, so row 1's view holder exists.
        presets.measure(0, 0);
        presets.layout(0, 0, 1080, 300);
        presets.findViewHolderForAdapterPosition(1).itemView.performClick();
        return panel;
    }

    @Test
    public void backFromTheSpeedPanelKeepsTheClipsCurve() {
        EditActivity editor = open();
        // Closing the curve panel, then a second of looper time for the close to finish, keeps the
        // chosen curve and its name.
        putACurve(editor).findViewById(R.id.iv_close_menu).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        String curve = firstClip().getCurveSpeed();
        String name = firstClip().getCurveSpeedName();
        assertTrue(curve.length() > 0);
        // the constant speed panel opened and left by its back arrow, nothing changed
        tapMenu(editor, R.id.rv_third_bottom_navigation, 3401);
        // Leaving the constant speed panel by its back arrow without dragging must leave the
        // curve, its name and the SDK curve as they were.
        shownPanel(editor, com.cydalin.edit.clip.speed.BottomSpeedDialog.class).findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(curve, firstClip().getCurveSpeed());
        assertEquals(name, firstClip().getCurveSpeedName());
        assertEquals(curve, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(0).getClipVariableSpeedCurvesString());
    }

    /**
     * Searches only the activity's own fragment manager, not child fragments, and returns the
     * first fragment of this type.
     */
    private static <T extends Fragment> T shownFragment(EditActivity editor, Class<T> type) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void layOut(View view, int width, int height) {
        // Exact specs give the view exactly this size, then it is placed at the origin, so a
        // RecyclerView creates the rows that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * The finger held still where the drag left it, then lifted, so the drag ends without a fling:
     * a fling's frames end only as the clock moves, and Robolectric's stays still while a frame
     * scrolls nothing.
     */
    private static void liftHeldStill(View view, float x, float y) {
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(view, android.view.MotionEvent.ACTION_MOVE, x, y);
        touch(view, android.view.MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event takes the current uptime as both down time and event time; the event is
        // dispatched, recycled, and the looper idled so its effects are done before the next step.
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void canvasColourPaintsTheClipsBackground() {
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1009);
        editor.findViewById(R.id.tv_menu_canvas).performClick();
        ShadowLooper.idleMainLooper();
        com.cydalin.edit.canvas.CanvasBackgroundDialog panel = shownFragment(editor, com.cydalin.edit.canvas.CanvasBackgroundDialog.class);
        com.cydalin.edit.view.ColorPicker colours = panel.getView().findViewById(R.id.color_picker);
        // The colour picker is laid out 1080 px wide, so a touch at x 1079 lands on its right end.
        layOut(colours, 1080, 100);
        touch(colours, android.view.MotionEvent.ACTION_DOWN, 1079, 50);
        touch(colours, android.view.MotionEvent.ACTION_UP, 1079, 50);
        com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo background = firstClip().getBackgroundInfo();
        assertNotNull(background);
        assertEquals(com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo.MODE_COLOR, background.getMode());
        // The panel's last colour is an ARGB int; (last >> 16) & 0xff is its red byte, and divided
        // by 255 it must match the background's red within 0.01.
        int last = panel.mColors[panel.mColors.length - 1];
        assertEquals(((last >> 16) & 0xff) / 255f, background.getColor().r, 0.01);
    }

    @Test
    public void doodleIsDrawnOnThePreview() throws Exception {
        EditActivity editor = open();
        // 1012 shows the GraffitiDialog; brush 0 is picked before the stroke.
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1012);
        com.cydalin.lib_common.module.edit.clip.GraffitiDialog panel = shownPanel(editor, com.cydalin.lib_common.module.edit.clip.GraffitiDialog.class);
        RecyclerView brushes = panel.findViewById(R.id.rv_graffiti_list);
        waitFor(() -> brushes.getAdapter() != null && brushes.getAdapter().getItemCount() > 0);
        layOut(brushes, 1080, 200);
        brushes.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        View canvas = editor.findViewById(R.id.graffiti_view);
        assertEquals(View.VISIBLE, canvas.getVisibility());
        // A down, move and up straight to the canvas view draw one stroke, which becomes one
        // doodle named "Neon".
        touch(canvas, android.view.MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, android.view.MotionEvent.ACTION_MOVE, 40, 60);
        touch(canvas, android.view.MotionEvent.ACTION_UP, 80, 90);
        assertEquals(1, EditManager.getInstance().getTimelineData().getGraffitiData().size());
        assertEquals("Neon", EditManager.getInstance().getTimelineData().getGraffitiData().get(0).getName());
    }

    /**
     * On a phone, by touch: a doodle's effect and its data keep one span, to the timeline's end,
     * through a split's rebuild, undo and redo, and a reopening.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aDoodleKeepsItsSpanThroughRebuildsAndAReopening() throws Exception {
        // The controller is kept so this activity can later be paused, stopped and destroyed
        // before the draft is opened again.
        ActivityController<EditActivity> controller = openController();
        EditActivity editor = controller.get();
        drawDoodle(editor);
        String doodle = EditManager.getInstance().getTimelineData().getGraffitiData().get(0).getId();
        // A doodle drawn at the start spans the whole 6000000 µs timeline, and doodle() checks
        // that the SDK effect matches.
        assertEquals("0-6000000", doodle());
        splitAt(editor, 1500000);
        assertEquals(3, mainTrackClips());
        // The split rebuilds the main track but leaves the doodle's span and SDK effect as they
        // were.
        assertEquals("0-6000000", doodle());
        Touch.tap(editor.findViewById(R.id.iv_undo));
        assertEquals(2, mainTrackClips());
        assertEquals("0-6000000", doodle());
        Touch.tap(editor.findViewById(R.id.iv_undo));
        // The second undo takes the doodle itself back, so neither the data nor the SDK timeline
        // holds one.
        assertTrue(EditManager.getInstance().getTimelineData().getGraffitiData().isEmpty());
        assertEquals(null, EditManager.getInstance().getTimeline().getFirstTimelineVideoFx());
        Touch.tap(editor.findViewById(R.id.iv_redo));
        assertEquals("0-6000000", doodle());
        // The activity is torn down and the draft opened again; the same doodle id and span show
        // that it was saved.
        controller.pause().stop().destroy();
        open();
        assertEquals(doodle, EditManager.getInstance().getTimelineData().getGraffitiData().get(0).getId());
        assertEquals("0-6000000", doodle());
    }

    /** By touch: Graffiti from the main menu, the first brush, a stroke on the preview, done. */
    private static void drawDoodle(EditActivity editor) {
        touchMenu(editor, R.id.recycler_bottom_menu_list, 1012);
        View panel = shownPanel(editor, com.cydalin.lib_common.module.edit.clip.GraffitiDialog.class);
        RecyclerView brushes = panel.findViewById(R.id.rv_graffiti_list);
        Screens.waitUntil(() -> brushes.getAdapter() != null && brushes.getAdapter().getItemCount() > 0);
        // Brush 0 is tapped before the stroke.
        Touch.tapRow(brushes, 0);
        // The stroke starts at the centre of the drawing view and is sent through the decor view,
        // like a finger on the preview.
        int[] at = Touch.centre(editor.findViewById(R.id.graffiti_view));
        View root = editor.getWindow().getDecorView();
        touch(root, android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(root, android.view.MotionEvent.ACTION_MOVE, at[0] + 60, at[1] + 40);
        touch(root, android.view.MotionEvent.ACTION_UP, at[0] + 90, at[1] + 80);
        // iv_complete ends the doodle, so a caller can open other menus afterwards.
        Touch.tap(panel.findViewById(R.id.iv_complete));
    }

    /** The doodles' spans in the data, in order, which their SDK effects must match one by one, as "in-out, in-out". */
    private static String doodle() {
        StringBuilder data = new StringBuilder();
        for (com.veltatix.sdk.utils.dataInfo.GraffitiInfo info : EditManager.getInstance().getTimelineData().getGraffitiData()) {
            // Each doodle prints as "id in-out" in data order; the SDK's timeline effects print
            // the same way, using their "id" attachment.
            data.append(data.length() > 0 ? ", " : "").append(info.getId()).append(' ').append(info.getInPoint()).append('-').append(info.getOutPoint());
        }
        StringBuilder sdk = new StringBuilder();
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        // Walks the SDK's timeline video effects in order with getNextTimelineVideoFx until null.
        for (com.meicam.sdk.NvsTimelineVideoFx fx = timeline.getFirstTimelineVideoFx(); fx != null; fx = timeline.getNextTimelineVideoFx(fx)) {
            sdk.append(sdk.length() > 0 ? ", " : "").append(fx.getAttachment("id")).append(' ').append(fx.getInPoint()).append('-').append(fx.getOutPoint());
        }
        // Fails unless each SDK effect has the same id and span as the doodle at the same place.
        assertEquals(data.toString(), sdk.toString());
        // The regex drops each run of characters other than space or comma together with its
        // following space, that is each id: "a1 0-6000000, b2 2000000-6000000" becomes "0-6000000,
        // 2000000-6000000".
        return data.toString().replaceAll("[^ ,]+ ", "");
    }

    /**
     * On a phone, by touch: two doodles, at 0 and (the timeline dragged) later; the second's block,
     * long-pressed and dragged, stays (a doodle runs to the timeline's end); the first's block
     * tapped opens the doodle panel on it, and its Delete takes it off in the project and on the
     * SDK's timeline; Undo puts it back in its place in both, Redo takes it off again, and the
     * draft left and reopened holds the second.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aDoodlesBlockOpensItsPanelWhoseDeleteUndoAndRedoReachTheSdk() throws Exception {
        ActivityController<EditActivity> controller = openController();
        EditActivity editor = controller.get();
        drawDoodle(editor);
        View root = editor.getWindow().getDecorView();
        int[] at = Touch.centre(editor.findViewById(R.id.timelineView));
        // A horizontal drag from 200 px right of the timeline's centre to 100 px left of it
        // scrolls the playhead forward, so the second doodle starts later than 0.
        for (int x = 0; x <= 300; x += 20) {
            touch(root, x == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, at[0] + 200 - x, at[1]);
        }
        liftHeldStill(root, at[0] - 100, at[1]);
        drawDoodle(editor);
        String both = doodle();
        String second = both.substring(both.indexOf(", ") + 2);
        // The part after the first ", " is the second doodle's span, which must not start at 0.
        assertTrue(both, !second.startsWith("0-"));
        float[] block = onWindow(editor, EditManager.getInstance().getTimelineData().getGraffitiData().get(1).getId(), false);
        touch(root, android.view.MotionEvent.ACTION_DOWN, block[0], block[1]);
        // 600 ms held makes a long press; then ten 10 px steps left, 200 ms apart, with the last
        // at 100 px sent as the lift.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int x = 10; x <= 100; x += 10) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            touch(root, x < 100 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP, block[0] - x, block[1]);
        }
        // The doodles' spans are unchanged by that drag, since a doodle runs to the timeline's
        // end.
        assertEquals(both, doodle());
        String first = EditManager.getInstance().getTimelineData().getGraffitiData().get(0).getId();
        tapOnWindow(editor, first);
        com.cydalin.lib_common.module.edit.clip.GraffitiDialog panel = shownPanel(editor, com.cydalin.lib_common.module.edit.clip.GraffitiDialog.class);
        // Tapping the first doodle's block opens the doodle panel with that doodle as its selected
        // clip.
        assertEquals(first, panel.getSelectedClip().getId());
        Touch.tap(panel.findViewById(R.id.iv_delete));
        assertEquals(second, doodle());
        Touch.tap(editor.findViewById(R.id.iv_undo));
        // Undo puts the first doodle back at index 0, before the second, in the data and on the
        // SDK timeline alike.
        assertEquals(both, doodle());
        Touch.tap(editor.findViewById(R.id.iv_redo));
        assertEquals(second, doodle());
        Touch.tap(editor.findViewById(R.id.btn_back));
        // The editor's back button finishes the activity.
        assertTrue(editor.isFinishing());
        controller.pause().stop().destroy();
        // Waits for work on the app's executor, so the saved draft is complete before it is read
        // again.
        Screens.waitForAppExecutor();
        open();
        assertEquals(second, doodle());
    }

    /**
     * On a phone, by touch: a song's block tapped, Split at 1.2 s cuts the song, and Delete takes
     * the selected first piece off, in the data and on the SDK's music track; the video clips stay.
     * Undo brings the piece back, its toast naming the step.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void splitAndDeleteOnASongActOnTheSong() throws Exception {
        com.veltatix.sdk.utils.dataInfo.MusicInfo song = addSong(4000);
        EditActivity editor = open();
        java.util.List<com.veltatix.sdk.utils.dataInfo.MusicInfo> music = EditManager.getInstance().getTimelineData().getMusicData();
        float[] block = onWindow(editor, song.getId(), false);
        // A tap at the song block's middle through Touch.tapAt on the timeline selects the song
        // and shows its menu row.
        Touch.tapAt(editor.findViewById(R.id.timelineView), block[0], block[1]);
        EditManager.getInstance().setCurrentStamp(1200000);
        // 2112 at 1.2 s cuts the 4 s song into 0-1200000 and 1200000-4000000, each keeping the
        // matching trim.
        touchMenu(editor, R.id.rv_second_bottom_navigation, 2112);
        assertEquals(2, music.size());
        assertEquals("0-1200000 0-1200000, 1200000-4000000 1200000-4000000", audio(0));
        // 2114 takes off the selected first piece, and the remaining piece keeps its place and
        // trim.
        touchMenu(editor, R.id.rv_second_bottom_navigation, 2114);
        assertEquals("1200000-4000000 1200000-4000000", audio(0));
        // The two video clips are untouched, in the data and on the SDK track.
        assertEquals(2, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipCount());
        assertEquals(2, mainTrackClips());
        Touch.tap(editor.findViewById(R.id.iv_undo));
        assertEquals("0-1200000 0-1200000, 1200000-4000000 1200000-4000000", audio(0));
        // The undo toast names the step it took back.
        assertEquals("Delete", toast(editor));
    }

    /** The clips of this SDK audio track (their place and trim), which the project's list of it must match. */
    private static String audio(int track) {
        // Reads the SDK audio track's clips as "in-out trimIn-trimOut", then the data's list:
        // music for track 0 and sounds for any other track.
        com.meicam.sdk.NvsAudioTrack sdk = EditManager.getInstance().getTimeline().getAudioTrackByIndex(track);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < sdk.getClipCount(); i++) {
            com.meicam.sdk.NvsAudioClip c = sdk.getClipByIndex(i);
            b.append(i > 0 ? ", " : "").append(c.getInPoint()).append('-').append(c.getOutPoint()).append(' ').append(c.getTrimIn()).append('-').append(c.getTrimOut());
        }
        StringBuilder d = new StringBuilder();
        for (com.veltatix.sdk.utils.dataInfo.MusicInfo m : track == 0 ? EditManager.getInstance().getTimelineData().getMusicData() : EditManager.getInstance().getTimelineData().getSoundData()) {
            d.append(d.length() > 0 ? ", " : "").append(m.getInPoint()).append('-').append(m.getOutPoint()).append(' ').append(m.getTrimIn()).append('-').append(m.getTrimOut());
        }
        // Fails unless the data's list matches the SDK track clip for clip; the SDK's text is
        // returned.
        assertEquals(d.toString(), b.toString());
        return b.toString();
    }

    /** On a phone, by touch: Canvas > background lists the shipped pictures after the album cell the first time; a tap puts one behind the clip. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void canvasPictureListShowsTheShippedPictures() throws Exception {
        EditActivity editor = open();
        touchMenu(editor, R.id.recycler_bottom_menu_list, 1009);
        Touch.tap(editor.findViewById(R.id.tv_menu_canvas));
        com.cydalin.edit.canvas.CanvasBackgroundDialog panel = shownFragment(editor, com.cydalin.edit.canvas.CanvasBackgroundDialog.class);
        RecyclerView photos = panel.getView().findViewById(R.id.rv_photo_list);
        // The photo list must reach exactly five rows; row 0 is the album entry and rows after it
        // are the shipped pictures.
        Screens.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 5);
        assertEquals(app.editor.canvas.background.BackgroundItem.TYPE_ALBUM, panel.mPhotoAdapter.getItem(0).getType());
        Touch.assertShown(photos.findViewHolderForAdapterPosition(0).itemView);
        Touch.tapRow(photos, 1);
        com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo background = firstClip().getBackgroundInfo();
        assertEquals(com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo.MODE_IMAGE, background.getMode());
        assertEquals(panel.mPhotoAdapter.getItem(1).getPath(), background.getImagePath());
        // The picture is a real, non-empty file, and the SDK clip gets a raw "Background" effect.
        assertTrue(new File(background.getImagePath()).length() > 0);
        assertNotNull(fx(sdkClip(0), "Background", true));
    }

    /** On a phone, by touch: the text panel's animation tab opens on its in list, and each tab's list shows whole in the panel. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void textAnimationTabShowsOneWholeListAtATime() throws Exception {
        EditActivity editor = open();
        touchMenu(editor, R.id.recycler_bottom_menu_list, 1003);
        Screens.waitUntil(() -> EditManager.getInstance().getTimelineData().getCaptionData().size() == 1);
        com.cydalin.edit.text.TextDialog dialog = shownFragment(editor, com.cydalin.edit.text.TextDialog.class);
        Touch.tap(dialog.getView().findViewById(R.id.iv_text_animation));
        View page = dialog.mTextAnimationFragment.getView();
        // Each pair holds a tab's radio button and the list that tab should show.
        int[][] tabs = {{R.id.rb_in_animation, R.id.rv_text_in_animation}, {R.id.rb_out_animation, R.id.rv_text_out_animation},
                {R.id.rb_loop_animation, R.id.rv_text_animation}};
        for (int[] tab : tabs) {
            // The in tab is shown when the animation page opens, so it is checked without a tap.
            if (tab[0] != R.id.rb_in_animation) {
                Touch.tap(page.findViewById(tab[0]));
            }
            int shown = 0;
            for (int[] other : tabs) {
                shown += page.findViewById(other[1]).isShown() ? 1 : 0;
            }
            // Only the current tab's list of the three is shown.
            assertEquals(1, shown);
            View list = page.findViewById(tab[1]);
            android.graphics.Rect visible = new android.graphics.Rect();
            assertTrue(list.getGlobalVisibleRect(visible));
            // The list's visible rect is as tall as the list, so the panel does not cut it off.
            assertEquals(list.getHeight(), visible.height());
        }
    }

    /** Serves one GIF, opens Sticker, GIF in the editor, and waits for its one result. */
    private com.cydalin.edit.sticker.GiphyDialog openGifDialogOnOneGif() throws Exception {
        // Files under the cache's "content" folder are served by ContentServer, with the GIF
        // placed in a subfolder the GIF panel's search reads from.
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "content");
        File gifs = new File(root, "giphy/gifs");
        gifs.mkdirs();
        // A short byte array written as the only GIF file served.
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 4, 0, 2, 0, 0, 0, 0, ';'};
        java.nio.file.Files.write(new File(gifs, "happy_cat.gif").toPath(), gif);
        stubs.content.ContentServer.shared().serve(root);

        EditActivity editor = open();
        // 1004 shows the row holding tv_menu_giphy, which opens the GIF panel.
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1004);
        editor.findViewById(R.id.tv_menu_giphy).performClick();
        ShadowLooper.idleMainLooper();
        com.cydalin.edit.sticker.GiphyDialog dialog = shownFragment(editor, com.cydalin.edit.sticker.GiphyDialog.class);
        RecyclerView list = dialog.getView().findViewById(R.id.rv_giphy_list);
        // Waits until the panel's list holds the one served result.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return dialog;
    }

    @Test
    public void gifSearchPutsAGifOnTheProject() throws Exception {
        com.cydalin.edit.sticker.GiphyDialog dialog = openGifDialogOnOneGif();
        RecyclerView list = dialog.getView().findViewById(R.id.rv_giphy_list);
        // Laid out at 1080x800 so row 0's view holder exists to click.
        layOut(list, 1080, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The sticker is added after the GIF is fetched, so the test waits for it before checking
        // the SDK.
        waitFor(() -> EditManager.getInstance().getTimelineData().getStickerData().size() == 1);
        assertNotNull(EditManager.getInstance().getTimeline().getFirstAnimatedSticker());
    }

    /** A GIF search, the (empty) history, then the same word searched again: the results show again. */
    @Test
    public void aGifSearchRepeatedAfterTheHistoryShowsItsResultsAgain() throws Exception {
        com.cydalin.edit.sticker.GiphyDialog dialog = openGifDialogOnOneGif();
        RecyclerView list = dialog.getView().findViewById(R.id.rv_giphy_list);
        dialog.etSearchKey.setText("cat");
        // Sends the search action the soft keyboard would send.
        dialog.etSearchKey.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        dialog.ivHistory.performClick();
        // The history view hides the result list.
        waitFor(() -> list.getVisibility() == View.GONE);

        dialog.etSearchKey.setText("cat");
        dialog.etSearchKey.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The same word searched again must show the one result again.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
    }

    /**
     * Text, Animation: an in-animation the older store lists is downloaded on a tap and put on the
     * caption; Text, Fancy, on a phone by touch: the tab opens on the styles, their list alone; a
     * style and a bubble, whole on screen, are tapped and put on the caption.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void textAnimationStyleAndBubbleFromTheStoreArePutOnTheCaption() throws Exception {
        // Fixed package ids the stub store serves; the caption must end up carrying them, in the
        // data and on the SDK.
        String slug = "5D2F8A10-2121-4C3B-9E01-0000000000A1";
        String style = "5D2F8A10-1818-4C3B-9E01-0000000000B1";
        String bubble = "5D2F8A10-1919-4C3B-9E01-0000000000C1";
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "content");
        // One package of each kind, each in its own type and category folder, with the extension
        // the package file carries.
        storePackage(root, "21/TextAnimation_In", slug, ".captioninanimation");
        storePackage(root, "18/Colourful", style, ".captionrenderer");
        storePackage(root, "19/Bubble", bubble, ".captioncontext");
        stubs.content.ContentServer.shared().serve(root);

        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1003);
        Screens.waitUntil(() -> EditManager.getInstance().getTimelineData().getCaptionData().size() == 1);
        com.cydalin.edit.text.TextDialog dialog = shownFragment(editor, com.cydalin.edit.text.TextDialog.class);
        dialog.getView().findViewById(R.id.iv_text_animation).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.mTextAnimationFragment.getView().findViewById(R.id.rv_text_in_animation);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The in-animation list must show exactly one item from the store.
        Screens.waitUntil(() -> adapter.getData().size() == 1);
        layOut(list, 1080, 300);
        // Row positions count header rows first, so the first item sits at getHeaderLayoutCount().
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        // Tapping the item downloads the package; the test waits for the caption's in-animation id
        // to become the slug.
        Screens.waitUntil(() -> slug.equals(EditManager.getInstance().getTimelineData().getCaptionData().get(0).getInAnimationPackageId()));
        assertEquals(slug, EditManager.getInstance().getTimeline().getFirstCaption().getModularCaptionInAnimationPackageId());

        Touch.tap(dialog.getView().findViewById(R.id.iv_text_fancy));
        View fancy = dialog.mTextFancyFragment.getView();
        // The fancy tab opens on the rich word styles, with the bubble list gone.
        assertTrue(((android.widget.RadioButton) fancy.findViewById(R.id.rb_rich_word)).isChecked());
        assertEquals(View.GONE, fancy.findViewById(R.id.rv_text_bubble).getVisibility());
        for (int[] tab : new int[][] {{R.id.rb_rich_word, R.id.rv_rich_word}, {R.id.rb_text_bubble, R.id.rv_text_bubble}}) {
            Touch.tap(fancy.findViewById(tab[0]));
            RecyclerView cells = fancy.findViewById(tab[1]);
            BaseQuickAdapter<?, ?> items = (BaseQuickAdapter<?, ?>) cells.getAdapter();
            // Each list must hold its single store item before it is tapped.
            Screens.waitUntil(() -> items.getData().size() == 1);
            ShadowLooper.idleMainLooper();
            // the "none" cell, a header, is a row of its own above the items
            View cell = cells.findViewHolderForAdapterPosition(items.getHeaderLayoutCount()).itemView;
            android.graphics.Rect shown = new android.graphics.Rect();
            // The cell's visible rect is as tall as the cell, so it is whole on screen before
            // being touched.
            assertTrue("the cell is cut off", cell.getGlobalVisibleRect(shown) && shown.height() == cell.getHeight());
            Touch.tap(cell);
        }
        com.veltatix.sdk.utils.dataInfo.CaptionInfo caption = EditManager.getInstance().getTimelineData().getCaptionData().get(0);
        // The style and bubble are applied after download, so the test waits for both ids on the
        // caption.
        Screens.waitUntil(() -> style.equals(caption.getRichPackageId()) && bubble.equals(caption.getBubblePackageId()));
        assertEquals(style, EditManager.getInstance().getTimeline().getFirstCaption().getModularCaptionRendererPackageId());
        assertEquals(bubble, EditManager.getInstance().getTimeline().getFirstCaption().getModularCaptionContextPackageId());
    }

    /** Puts a package of the older store (a zip holding SLUG.1.EXT) in the content server's folder. */
    private static void storePackage(File root, String typeAndCategory, String slug, String extension) throws Exception {
        // The zip goes to root/typeAndCategory/SLUG.zip, creating any folders it needs.
        File zip = new File(root, typeAndCategory + "/" + slug + ".zip");
        zip.getParentFile().mkdirs();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            // One entry named SLUG.1 plus the extension, holding the slug's bytes as its content.
            out.putNextEntry(new java.util.zip.ZipEntry(slug + ".1" + extension));
            out.write(slug.getBytes());
        }
    }

    @Test
    public void voiceOverIsRecordedAsASound() {
        // Record audio is granted first, so the recorder can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1002);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2103);
        View record = editor.findViewById(R.id.btn_audio_record);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_audio_record).getVisibility());
        record.performClick();
        // 1.5 s of looper time between start and stop gives a recording of at least 1000000 µs.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        record.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, EditManager.getInstance().getTimelineData().getSoundData().size());
        assertTrue(EditManager.getInstance().getTimelineData().getSoundData().get(0).getDuration() >= 1_000_000);
        // The recording is a sound in the data and sits on the SDK's audio track 1, since track 0
        // holds music.
        assertEquals(1, EditManager.getInstance().getTimeline().getAudioTrackByIndex(1).getClipCount());
    }

    @Test
    public void maskPanelMasksTheClip() {
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1001);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2007);
        // 10003 gives a mask of type 3 in the data.
        tapMenu(editor, R.id.rv_third_bottom_navigation, 10003);
        assertNotNull(firstClip().getMaskInfo());
        assertEquals(3, firstClip().getMaskInfo().getMaskType());
        com.meicam.sdk.NvsVideoClip clip = EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipByIndex(0);
        com.meicam.sdk.NvsVideoFx mask = null;
        // Keeps the last raw effect named "Mask Generator"; its region data must be a 2D ellipse.
        for (int i = 0; i < clip.getRawFxCount(); i++) {
            if ("Mask Generator".equals(clip.getRawFxByIndex(i).getBuiltinVideoFxName())) {
                mask = clip.getRawFxByIndex(i);
            }
        }
        assertNotNull(mask);
        com.meicam.sdk.NvsMaskRegionInfo region = (com.meicam.sdk.NvsMaskRegionInfo) mask.getArbDataVal("Mask Region Info");
        assertEquals(com.meicam.sdk.NvsMaskRegionInfo.MASK_REGION_TYPE_ELLIPSE2D, region.getRegionInfoArray()[0].getType());
    }

    /** Opens the draft with an overlay of this file (type, file length) showing its first 3.0 s. */
    private EditActivity openWithOverlay(File media, int type, long duration) {
        // The overlay is placed on track 1, trimmed to its first 3000000 µs, with the whole file's
        // length as its duration; it is added at index 0 and saved before opening, so the editor
        // loads it.
        MediaClipInfo overlay = new MediaClipInfo();
        overlay.setPath(media.getPath());
        overlay.setType(type);
        overlay.setTrackIndex(1);
        overlay.setTrimIn(0);
        overlay.setTrimOut(3000000);
        overlay.setDuration(duration);
        project.getDataSource().addPip(overlay, 0);
        ProjectCoverStore.save(project);
        return open();
    }
    /** Taps the timeline on this clip: its middle, or the mark at its end. */
    private static void tapTimeline(EditActivity editor, String clipId, boolean atEnd) {
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        android.graphics.Rect clip = timeline.clipViews.get(clipId).getBounds();
        // The block's bounds are in the timeline's content coordinates; subtracting the scroll
        // offsets gives the point in the view's own coordinates.
        float x = (atEnd ? clip.right : clip.centerX()) - timeline.getScrollX();
        float y = clip.centerY() - timeline.getScrollY();
        long t = android.os.SystemClock.uptimeMillis();
        // Calls the timeline's onTap directly with an up event, without going through touch
        // dispatch.
        timeline.onTap(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Where this clip's block (its middle, or its end) is in the editor's window. */
    private static float[] onWindow(EditActivity editor, String clipId, boolean atEnd) {
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        android.graphics.Rect clip = timeline.clipViews.get(clipId).getBounds();
        int[] at = new int[2];
        timeline.getLocationInWindow(at);
        // Adds the timeline's place in the window to the scroll-corrected point, giving window
        // coordinates for touches sent to the decor view.
        return new float[] {at[0] + (atEnd ? clip.right : clip.centerX()) - timeline.getScrollX(), at[1] + clip.centerY() - timeline.getScrollY()};
    }

    @Test
    public void blendingPanelSetsTheOverlaysMode() {
        File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot0.jpg");
        EditActivity editor = openWithOverlay(media, 14, 3000000);
        MediaClipInfo pip = EditManager.getInstance().getTimelineData().getPipClipInfoList().get(0);
        tapTimeline(editor, pip.getId(), false);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 9002);
        com.cydalin.edit.pip.BottomPipBlendingView panel = shownPanel(editor, com.cydalin.edit.pip.BottomPipBlendingView.class);
        RecyclerView modes = panel.findViewById(R.id.recycler_blending);
        layOut(modes, 1080, 400);
        // Cell 3 of the blending list gives mode 3 in the data and on the SDK overlay clip on
        // track 1.
        modes.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, EditManager.getInstance().getTimelineData().getPipClipInfoList().get(0).getBlendingMode());
        assertEquals(3, EditManager.getInstance().getTimeline().getVideoTrackByIndex(1).getClipByIndex(0).getBlendingMode());
    }

    /** Arrange, on one of two overlays: the playhead moved off it, both layer buttons are off. */
    @Test
    public void arrangePanelTurnsItsButtonsOffWhenThePlayheadLeavesTheOverlay() {
        File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot0.jpg");
        // Two overlays, on tracks 1 and 2, each showing 0-3 s; both are saved before the editor
        // opens.
        for (int track = 1; track <= 2; track++) {
            MediaClipInfo overlay = new MediaClipInfo();
            overlay.setPath(media.getPath());
            overlay.setType(14);
            overlay.setTrackIndex(track);
            overlay.setTrimIn(0);
            overlay.setTrimOut(3000000);
            overlay.setDuration(3000000);
            project.getDataSource().addPip(overlay, 0);
        }
        ProjectCoverStore.save(project);
        EditActivity editor = open();
        MediaClipInfo pip = EditManager.getInstance().getTimelineData().getPipClipInfoList().get(0);
        tapTimeline(editor, pip.getId(), false);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 9006);
        com.cydalin.edit.pip.BottomPipArrangeView panel = shownPanel(editor, com.cydalin.edit.pip.BottomPipArrangeView.class);
        View prev = panel.findViewById(R.id.ib_prev);
        View next = panel.findViewById(R.id.ib_next);
        // With the playhead on the overlay, at least one layer button is enabled.
        assertTrue(prev.isEnabled() || next.isEnabled());
        // the timeline scrolled by the user to 4.5 s, past both overlays
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        // The user scroll listener is called directly with 4.5 s, past both overlays' 3 s ends.
        timeline.userScrollListener.onScrollFrameChanged(4500000);
        ShadowLooper.idleMainLooper();
        assertFalse(prev.isEnabled());
        assertFalse(next.isEnabled());
    }

    /**
     * Answers the media picker the editor opened for a result: taps these cells of its album page
     * (0 videos, 1 photos; cell 0 is the camera), imports them when the picker has a bottom bar, and
     * hands the picker's answer back to the editor.
     */
    private static void pick(EditActivity editor, int page, int... cells) {
        // The next activity the editor started for a result is the media picker; it is built from
        // that intent and set up.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        AddResourceActivity picker = Robolectric.buildActivity(AddResourceActivity.class, request.intent).setup().get();
        LocalAlbumFragment album = (LocalAlbumFragment) picker.pages.get(0).getBaseMvpFragment();
        RecyclerView grid = ((ShowResourceFragment) album.pageBeans.get(page).getBaseMvpFragment()).rvShowResource;
        // Waits for more rows than the picks plus the camera cell, so each asked-for cell exists.
        Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > cells.length + 1);
        layOut(grid, 1080, 1920);
        for (int cell : cells) {
            ClickGuard.lastClickTime = 0;
            grid.findViewHolderForAdapterPosition(cell).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
        // Import is pressed only when the picker shows its bottom bar; otherwise tapping the cells
        // is expected to finish it.
        if (picker.bottomLayout.getVisibility() == View.VISIBLE) {
            picker.importButton.performClick();
        }
        // Each check first advances the looper by 100 ms, so the picker's posted work runs until
        // it finishes.
        Screens.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return picker.isFinishing();
        });
        // The picker's result code and intent go back to the editor as the result of its request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addPutsThePickedClipsBesideTheClipUnderThePlayhead() throws Exception {
        DeviceMedia media = DeviceMedia.install();
        File beach = media.addVideo("Camera", "beach.mp4", 4000);
        File hike = media.addVideo("Camera", "hike.mp4", 2000);
        EditActivity editor = open();
        // the add button at the end of the main track
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        // The add button is tapped 48 px right of the second clip's block, at its vertical middle.
        android.graphics.Rect last = timeline.clipViews.get(EditManager.getInstance().getClipData().get(1).getId()).getBounds();
        long t = android.os.SystemClock.uptimeMillis();
        timeline.onTap(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP,
                last.right + 48 - timeline.getScrollX(), last.centerY() - timeline.getScrollY(), 0));
        // 4.0 s lies in the first half of the second clip (3-6 s), so the picks are inserted
        // before it.
        EditManager.getInstance().setCurrentStamp(4000000);
        // Page 0 holds videos; cells 1 and 2 are the first two videos, cell 0 being the camera.
        pick(editor, 0, 1, 2);
        java.util.List<String> paths = new ArrayList<>();
        for (MediaClipInfo clip : EditManager.getInstance().getClipData()) {
            paths.add(clip.getPath());
        }
        // the playhead lies in the first half of the second clip: the picks go in front of it
        assertEquals(4, paths.size());
        // The order comes out as shot0, the two picks, then shot1.
        assertTrue(paths.get(0).endsWith("shot0.jpg") && paths.get(3).endsWith("shot1.jpg"));
        assertTrue(paths.containsAll(java.util.Arrays.asList(beach.getPath(), hike.getPath())));
        assertEquals(4, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipCount());
        // the editor's timeline shows them
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(timeline.clipViews.containsKey(EditManager.getInstance().getClipData().get(1).getId()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlayPutsThePickedPhotoOverTheMainTrack() throws Exception {
        File dog = DeviceMedia.install().addImage("Camera", "dog.jpg", 64, 48);
        EditActivity editor = open();
        tapMenu(editor, R.id.recycler_bottom_menu_list, 1006);
        // Page 1 holds photos; cell 1 is the first photo.
        pick(editor, 1, 1);
        assertEquals(1, EditManager.getInstance().getTimelineData().getPipClipInfoList().size());
        MediaClipInfo overlay = EditManager.getInstance().getTimelineData().getPipClipInfoList().get(0);
        assertEquals(dog.getPath(), overlay.getPath());
        // A picked photo becomes an overlay of type 14, on a second SDK video track.
        assertEquals(14, overlay.getType());
        assertEquals(2, EditManager.getInstance().getTimeline().videoTrackCount());
        // the overlay's replace puts a video in its place, on its track
        File beach = DeviceMedia.install().addVideo("Camera", "beach.mp4", 8000);
        com.cydalin.timeline.TimeLineView timeline = editor.findViewById(R.id.timelineView);
        assertTrue(timeline.clipViews.containsKey(overlay.getId()));
        tapTimeline(editor, overlay.getId(), false);
        ClickGuard.lastClickTime = 0;
        // Zeroed just before 9013 so the replace is not held back by the earlier tap.
        tapMenu(editor, R.id.rv_second_bottom_navigation, 9013);
        pick(editor, 0, 1);
        MediaClipInfo replaced = EditManager.getInstance().getTimelineData().getPipClipInfoList().get(0);
        assertEquals(beach.getPath(), replaced.getPath());
        // The replacement video takes type 9 and the overlay's place, still the only overlay.
        assertEquals(9, replaced.getType());
        assertEquals(1, EditManager.getInstance().getTimelineData().getPipClipInfoList().size());
        assertTrue(timeline.clipViews.containsKey(replaced.getId()));
    }

    @Test
    public void replaceKeepsTheSelectedClipsLength() throws Exception {
        File beach = DeviceMedia.install().addVideo("Camera", "beach.mp4", 8000);
        EditActivity editor = open();
        String second = EditManager.getInstance().getClipData().get(1).getId();
        tapTimeline(editor, second, false);
        tapMenu(editor, R.id.rv_second_bottom_navigation, 2006);
        // Page 0, cell 1 picks the 8 s video to replace the selected second clip.
        pick(editor, 0, 1);
        MediaClipInfo replaced = EditManager.getInstance().getClipData().get(1);
        assertEquals(beach.getPath(), replaced.getPath());
        // The replacement keeps the replaced clip's 3000000 µs length, so the first clip stays and
        // the timeline remains 6000000 µs.
        assertEquals(3000000, replaced.getTrimOut() - replaced.getTrimIn());
        assertTrue(firstClip().getPath().endsWith("shot0.jpg"));
        assertEquals(6000000, EditManager.getInstance().getTimeline().getDuration());
    }
}
