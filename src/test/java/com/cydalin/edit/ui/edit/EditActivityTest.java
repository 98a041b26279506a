/*
 * Robolectric tests of EditActivity, reached three ways: built from intent extras naming a freshly
 * saved project and a picked video, opened from the template screen's picker, or tapped in the
 * home drafts list. The videos are 16-byte files; their duration and size come only from metadata
 * registered with ShadowMediaMetadataRetriever in media(), which runs before each test. After
 * opening, showPlayer hands the player view a surface and waits until PlayerManager holds a clip,
 * before any edit or playback check. Timeline tests lay TimeLineView out at a fixed size and call
 * its listeners directly. Other tests read the exported file and the share intent, and check
 * toasts and text contrast.
 */
package com.cydalin.edit.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.DemoActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.export.ExportNewShareActivity;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.home.HomeActivity;
import com.cydalin.jni.NativeMediaPlayer;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.project.ProjectListFragment;
import com.cydalin.subscribe.SubscribeActivity;
import com.cydalin.ui.TimeLineView;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.clip.edit.ClipEditManager;
import app.storage.AppConstants;
import app.player.PlayerManager;
import app.storage.StoragePaths;

/**
 * The editor at /module_edit/main on the engine stand-in: a picked clip handed over by the picker,
 * playing, timeline edits with undo, leaving and reopening from the drafts, export.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Paths of the two device videos written by media() before each test.
     */
    private String trip;
    private String beach;

    /** A video on the device: its length (4 s and 2 s) is what the media framework reports. */
    private static String video(String name, String ms) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // Sixteen zero bytes are enough for the file to exist; nothing reads its content, since
        // the metadata below supplies length and size.
        Files.write(file.toPath(), new byte[16]);
        DataSource source = DataSource.toDataSource(file.getPath());
        // Metadata is keyed by the DataSource built from the path, so any retriever opened on that
        // path gets these values.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return file.getPath();
    }

    private static MediaResourceInfo picked(String path, long ms) {
        MediaResourceInfo info = new MediaResourceInfo();
        info.type = MediaResourceInfo.TYPE_VIDEO;
        info.path = path;
        info.name = new File(path).getName();
        // duration and endUs get the same number, so the whole video counts as picked.
        info.duration = ms;
        info.endUs = ms;
        return info;
    }

    @Before
    public void media() throws Exception {
        // Storage permission is granted first so the editor and picker can read the videos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        trip = video("trip.mp4", "4000");
        beach = video("beach.mp4", "2000");
    }

    /** A new draft opened the way the picker opens it: the draft id and the picked clip. */
    private ActivityController<EditActivity> openNewDraft() {
        Application app = RuntimeEnvironment.getApplication();
        Project project = ProjectUtil.createProject(StoragePaths.getEffectProjectDir(), "Trip", 1280, 720, 2);
        // The project is saved before the activity is built, so the editor can find it by the id
        // passed in the extras.
        ProjectUtil.saveProjectAndDataSource(project.getPath(), project, false);
        Intent intent = new Intent(app, EditActivity.class)
                .putExtra("edit_resource_from", 1)
                .putExtra("add_project_id", project.getProjectId())
                .putExtra("add_resource_info", picked(trip, 4000));
        // setup() takes the activity through create, start and resume.
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        showPlayer(controller.get());
        return controller;
    }

    /** The device hands the player view its surface; the editor then loads the draft into the engine. */
    private static void showPlayer(EditActivity editor) {
        // The surface callback is called by hand with a new SurfaceTexture, standing for the
        // moment the device makes the view ready.
        editor.playFragment.playerView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Returns only once the engine holds a clip, so callers may edit or play at once.
        Screens.waitUntil(() -> PlayerManager.getInstance().hasClip());
    }

    private static List<Clip> mainTrack() {
        return ClipEditManager.getInstance().getMainTrack().getClip();
    }

    /** The main-track clip shown at the given place, counted from the timeline's start. */
    private static Clip clipAt(int index) {
        // Sorts by position, so index counts along the timeline and not the list order; get()
        // throws when fewer clips exist.
        return mainTrack().stream().sorted((a, b) -> Long.compare(a.getPosition(), b.getPosition())).skip(index).findFirst().get();
    }

    private static TimeLineView laidOutTimeline(EditActivity editor) {
        TimeLineView timeline = editor.timeLineFragment.timeLineView;
        // Exact measure specs give the timeline a real size, so its track layouts and clip views
        // exist for the listeners used below.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 1080, 400);
        // Idles the looper so work posted by the layout runs before the timeline is used.
        ShadowLooper.idleMainLooper();
        return timeline;
    }

    @Test
    public void reopensTheDraftFromTheDraftsWithItsEdits() {
        ActivityController<EditActivity> controller = openNewDraft();
        EditActivity editor = controller.get();
        String id = editor.project.getProjectId();
        assertEquals(1, mainTrack().size());
        long length = mainTrack().get(0).getTrimLength();
        // the clip selected, its right handle pulled back by ten frames
        TimeLineView timeline = laidOutTimeline(editor);
        editor.setSelectClip(mainTrack().get(0).getMid());
        timeline.trimListener.onClipTrimmed(0, 1, -10);
        assertEquals(length - 10, mainTrack().get(0).getTrimLength());
        // Destroying the editor is what leads to the draft being written.
        controller.pause().stop().destroy();
        // the draft is written on the app's executor: it may not be there (or whole) yet
        Screens.waitUntil(() -> {
            Project stored = ProjectUtil.getProjectById(StoragePaths.getEffectProjectDir(), id, null);
            // Requiring exactly one main-track clip guards against reading a draft file that is
            // only partly written.
            return stored != null && stored.getDataSource().getMainTrack().getClip().size() == 1;
        });

        // Home is built with SHOW_PAGE_TYPE 2 and its projectListFragment is used as the drafts
        // list.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SHOW_PAGE_TYPE", 2);
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ProjectListFragment drafts = (ProjectListFragment) homeActivity.projectListFragment;
        Screens.waitUntil(() -> drafts.mProjectList.stream().anyMatch(p -> p.getProjectId().equals(id)));
        int position = 0;
        // This loop ends because the wait above has already seen the id in the list.
        while (!drafts.mProjectList.get(position).getProjectId().equals(id)) {
            position++;
        }
        // The adapter's item listener is called directly with the draft's row.
        drafts.mProjectListAdapter.listener.onItemClick(position);
        EditActivity reopened = Screens.follow(homeActivity, EditActivity.class);
        // The reopened editor also needs a surface before its engine loads the draft.
        showPlayer(reopened);

        assertEquals(id, reopened.project.getProjectId());
        assertEquals(1, mainTrack().size());
        assertEquals(length - 10, mainTrack().get(0).getTrimLength());
        timeline = laidOutTimeline(reopened);
        boolean shown = false;
        // trackLayouts is walked by valueAt; tracks whose getClipViews is null are skipped, and
        // shown is set if any track draws the trip clip.
        for (int i = 0; i < timeline.trackLayouts.size(); i++) {
            if (timeline.trackLayouts.valueAt(i).getClipViews() != null) {
                shown |= timeline.trackLayouts.valueAt(i).getClipViews().stream().anyMatch(v -> trip.equals(v.getClip().getPath()));
            }
        }
        assertTrue("the clip is drawn on the timeline", shown);
    }

    @Test
    public void playsPausesAndSeeks() {
        EditActivity editor = openNewDraft().get();
        editor.findViewById(R.id.btn_video_play).performClick();
        Screens.waitUntil(() -> editor.playFragment.isPlaying);
        // The same button toggles: the second click pauses.
        editor.findViewById(R.id.btn_video_play).performClick();
        Screens.waitUntil(() -> !editor.playFragment.isPlaying);
        // scrolling the timeline moves the player there
        editor.timeLineFragment.timeLineView.userScrollListener.onUserScrollTimeLineFrameChanged(30);
        // currentFrameIndex is static on NativeMediaPlayer, so the wait reads the engine's frame
        // directly.
        Screens.waitUntil(() -> NativeMediaPlayer.currentFrameIndex == 30);
    }

    @Test
    public void reordersAndDeletesClipsWithUndoAndRedo() {
        EditActivity editor = openNewDraft().get();
        editor.presenter.addMediaResource(picked(beach, 2000));
        // Runs the posted work of the add before the clip count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, mainTrack().size());
        String first = clipAt(0).getPath();
        // The second Clip is held so its mid can find its view after the reorder.
        Clip second = clipAt(1);
        TimeLineView timeline = laidOutTimeline(editor);
        // the second clip dropped at the start of the main track
        timeline.dragListener.onClipDragged(viewOf(timeline, second), 1, second.getLevel(), 0, 0, 0);
        assertEquals(second.getPath(), clipAt(0).getPath());
        assertEquals(first, clipAt(1).getPath());
        // the clip now at the start dropped on the bin under the timeline
        Rect bin = ((app.kit.edit.ui.editor.clip.listener.ClipDragListener) timeline.dragListener).deleteArea;
        Clip start = clipAt(0);
        // The timeline is laid out again so viewOf finds the clip's current view after the
        // reorder.
        timeline.dragListener.onClipDragged(viewOf(laidOutTimeline(editor), start), 0, start.getLevel(), 0, bin.centerX(), bin.centerY());
        assertEquals(1, mainTrack().size());
        assertEquals(first, clipAt(0).getPath());

        editor.findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper();
        // Undo brings back only the deleted clip; the reorder stays, so the second clip is still
        // first.
        assertEquals(2, mainTrack().size());
        assertEquals(second.getPath(), clipAt(0).getPath());
        editor.findViewById(R.id.btn_redo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, mainTrack().size());
        assertEquals(first, clipAt(0).getPath());
    }

    /**
     * Finds the clip's view by mid over all tracks, failing the test with an AssertionError if
     * none draws it.
     */
    private static app.timeline.clip.ClipItemView viewOf(TimeLineView timeline, Clip clip) {
        for (int i = 0; i < timeline.trackLayouts.size(); i++) {
            List<app.timeline.clip.ClipItemView> views = timeline.trackLayouts.valueAt(i).getClipViews();
            if (views != null) {
                for (app.timeline.clip.ClipItemView view : views) {
                    if (view.getClip().getMid() == clip.getMid()) {
                        return view;
                    }
                }
            }
        }
        throw new AssertionError("clip not on the timeline");
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void exportsWithTheWatermarkSharesAndGoesHome() throws Exception {
        EditorDraft draft = EditorDraft.withVideo();
        EditActivity editor = draft.open().get();
        Touch.tap(editor.findViewById(R.id.tv_export));
        // Without Pro the watermark counts as a Pro resource: the export goes on without Pro.
        Touch.tap(editor.removeProDialog.getView().findViewById(R.id.ll_continue_export));
        ExportNewShareActivity export = Screens.follow(editor, ExportNewShareActivity.class);
        // close, while it exports, asks to abandon or wait; wait
        Touch.tap(export.findViewById(R.id.iv_close));
        // Each button's background must be a ColorDrawable; any other drawable fails the cast.
        for (int id : new int[] {R.id.btn_cancel, R.id.btn_confirm}) {
            TextView button = export.cancelDialog.findViewById(id);
            assertReadable(button, ((android.graphics.drawable.ColorDrawable) button.getBackground()).getColor());
        }
        Touch.tap(export.cancelDialog.findViewById(R.id.btn_cancel));
        // the exporter starts once the player has been let go, two seconds later
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Screens.waitUntil(() -> export.findViewById(R.id.btn_into_home).getVisibility() == View.VISIBLE);
        String path = export.getIntent().getStringExtra("extra_file_path");
        String out = new String(Files.readAllBytes(new File(path).toPath()));
        // The exported file is text that names the clip's path and a watermark line.
        assertTrue(out, out.contains("clip " + draft.video));
        assertTrue(out, out.contains("watermark "));

        RecyclerView share = export.findViewById(R.id.rv_share_item);
        // The last row of the share list is the one expected to open the system chooser.
        Touch.tapRow(share, share.getAdapter().getItemCount() - 1);
        Intent chooser = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // the share hands the exported file
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = export.getContentResolver().openInputStream(stream)) {
            // The shared stream must read back byte for byte as the exported file.
            assertEquals(out, new String(in.readAllBytes()));
        }

        ImageView home = export.findViewById(R.id.btn_into_home);
        assertNotNull(home.getDrawable());
        assertNotNull(((ImageView) export.findViewById(R.id.iv_close)).getDrawable());
        Touch.tap(home);
        // Tapping home must start HomeActivity.
        Screens.follow(export, HomeActivity.class);
    }

    @Test
    public void proExportOpensTheProPage() {
        EditActivity editor = openNewDraft().get();
        editor.findViewById(R.id.tv_export).performClick();
        ShadowLooper.idleMainLooper();
        editor.removeProDialog.getView().findViewById(R.id.tv_three_day_buy).performClick();
        Screens.follow(editor, SubscribeActivity.class);
        // The pro page opens on top of the editor; the editor is not finishing.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void opensWithTheMediaPickedInItsPicker() throws Exception {
        // the template screen's Create opens the editor's own picker; two videos picked
        MainActivityTest.deviceVideos();
        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        MainActivityTest.click(demo.findViewById(R.id.btn_create));
        // Picks the first two device videos, so the main track holds two clips.
        AddResourceActivity picker = MainActivityTest.pick(Screens.follow(demo, AddResourceActivity.class), 0, 1);
        ActivityController<EditActivity> editor = EditorDraft.started(picker);
        assertEquals(2, mainTrack().size());
        EditorDraft.close(editor);
    }

    @Test
    public void pickerRefusesAPickedVideoThatIsGone() throws Exception {
        MainActivityTest.deviceVideos();
        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        MainActivityTest.click(demo.findViewById(R.id.btn_create));
        AddResourceActivity picker = Screens.follow(demo, AddResourceActivity.class);
        MainActivityTest.select(picker, 0);
        // The file is deleted after it is selected, so only the check at Next finds it missing.
        assertTrue(new File(picker.selectedResources.get(0).path).delete());
        MainActivityTest.click(picker.btnNext);
        Screens.waitUntil(() -> Screens.latestToast() != null);
        String toast = Screens.latestToast();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.show_video_failure), toast);
        // A "%" would mean a format placeholder left unfilled in the toast.
        assertFalse(toast, toast.contains("%"));
        assertFalse(picker.isFinishing());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backExportAndTheToolLabelsReadOnTheScreen() {
        EditActivity editor = openNewDraft().get();
        RecyclerView toolbar = editor.rvFirstBottomNavigation;
        assertTrue(toolbar.getChildCount() > 0);
        // All of the adapter's items must be laid out as children, so the loop below checks every
        // label.
        assertEquals(editor.firstNavAdapter.getItemCount(), toolbar.getChildCount());
        assertReadable(editor.findViewById(R.id.btn_main_back), editor.getColor(R.color.background));
        assertReadable(editor.mExportButton, editor.getColor(R.color.tools_accent));
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            TextView label = toolbar.getChildAt(i).findViewById(R.id.iv_first_menu_text);
            assertFalse(label.getText().toString(), label.getText().toString().isEmpty() || label.getText().toString().contains("%"));
            assertReadable(label, editor.getColor(R.color.background));
            // A text layout taller than the view means the label is clipped.
            assertTrue(label.getText() + " is cut", label.getLayout().getHeight() <= label.getHeight());
        }
    }

    /** The text is on the screen, in a colour that stands out from what it is drawn on (4.5:1). */
    private static void assertReadable(TextView text, int background) {
        Touch.assertShown(text);
        // This is the WCAG contrast ratio: white on black gives (1 + 0.05)/(0 + 0.05) = 21. Taking
        // the larger of the ratio and its inverse makes the order of the two colours irrelevant.
        double contrast = (luminance(text.getCurrentTextColor()) + 0.05) / (luminance(background) + 0.05);
        assertTrue(text.getText() + ": contrast " + contrast, Math.max(contrast, 1 / contrast) >= 4.5);
    }

    private static double luminance(int color) {
        double alpha = Color.alpha(color) / 255.0;
        double sum = 0;
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // a translucent text is drawn over a dark screen
            double c = channels[i] * alpha / 255.0;
            // sRGB linearisation: c = 0.502 gives ((0.502 + 0.055)/1.055)^2.4 ≈ 0.216. The weights
            // sum to 1, so that colour's luminance is about 0.216.
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    @Test
    public void closesADraftWhoseVideoIsGone() throws Exception {
        EditorDraft draft = EditorDraft.withVideo();
        assertTrue(new File(draft.video).delete());
        // Tapping the draft still starts the editor, which then finishes at once because its video
        // is gone.
        EditActivity editor = Screens.follow(draft.tapInDrafts(), EditActivity.class);
        assertTrue(editor.isFinishing());
        String toast = Screens.latestToast();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.project_no_available), toast);
        assertFalse(toast, toast.contains("%"));
    }

    @Test
    public void refusesADraftThatIsNotStored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("add_project_id", "missing");
        // Only create() is run, so the refusal must happen during onCreate.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).create().get();
        assertTrue(editor.isFinishing());
        // The toast must be the one for a draft path that is not valid.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.project_path_invalidate_tip), Screens.latestToast());
    }
}
