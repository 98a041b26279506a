package com.cydalin.edit.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.home.help.HelpItemAdapter;
import com.app.home.preview.PreviewManager;
import com.cydalin.edit.DemoActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.splicing.SplicingEditActivityTest;
import com.cydalin.edit.ui.edit.transition.BottomTransitionDialog;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.edit.ui.resource.PhotoAlbumFragment;
import com.cydalin.edit.ui.resource.ShowResourceFragment;
import com.cydalin.home.help.HelpActivity;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clip.edit.ClipEditManager;
import app.common.ClickGuard;
import app.player.PlayerManager;
import app.resource.transition.impl.MarketDownloadItem;
import app.storage.AppConstants;
import stubs.content.ContentServer;

/**
 * The full editor (/module_edit/template_main) reached from home: the template test screen's
 * create button opens the editor's picker, whose pick opens the editor on a new draft.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    static ActivityController<MainActivity> current;
    DeviceMedia media;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        media = deviceVideos();
    }

    @After
    public void tearDown() {
        leave();
    }

    /** Closes the editor the test opened. */
    public static void leave() {
        if (current != null) {
            current.pause().stop().destroy();
            current = null;
        }
    }

    /** Storage granted, and two videos on the device, in its "Camera" album. */
    public static DeviceMedia deviceVideos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        DeviceMedia media = DeviceMedia.install();
        video(media, "Camera", "trip.mp4", 4000);
        video(media, "Camera", "beach.mp4", 2000);
        return media;
    }

    /**
     * A device video: the picker shows its first frame (which the host's decoder finds in the
     * file) and takes it for its H.264 track.
     */
    public static void video(DeviceMedia media, String album, String name, long ms) throws Exception {
        File file = media.addVideo(album, name, ms);
        DeviceMedia.writeJpeg(file, 64, 36);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360), new byte[16]);
    }

    public static void click(View view) {
        ClickGuard.lastClickTime = 0;
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the items at the positions of the picker's "all" page, then Next. */
    public static AddResourceActivity pick(AddResourceActivity picker, int... positions) {
        select(picker, positions);
        click(picker.btnNext);
        Screens.waitUntil(picker::isFinishing);
        return picker;
    }

    /** Taps the items at the positions of the picker's "all" page. */
    public static void select(AddResourceActivity picker, int... positions) {
        int position = positions[positions.length - 1];
        PhotoAlbumFragment album = (PhotoAlbumFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + picker.viewPager.getId() + ":0");
        Screens.waitUntil(() -> album.getChildFragmentManager().getFragments().size() > 0
                && ((ShowResourceFragment) album.getChildFragmentManager().getFragments().get(0)).mData != null
                && ((ShowResourceFragment) album.getChildFragmentManager().getFragments().get(0)).mData.size() > position);
        RecyclerView grid = ((ShowResourceFragment) album.getChildFragmentManager().getFragments().get(0)).rvShowResource;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int each : positions) {
            click(grid.findViewHolderForAdapterPosition(each).itemView);
        }
    }

    /**
     * The template test screen (its route; home shows its button only with the feature flag on),
     * its create button, the editor's picker, a pick (the first item, or those given): the editor
     * on a new draft.
     */
    public static MainActivity openFromHome(int... positions) {
        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        click(demo.findViewById(R.id.btn_create_template));
        AddResourceActivity picker = Screens.follow(demo, AddResourceActivity.class);
        pick(picker, positions.length == 0 ? new int[] {0} : positions);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity editor = open(next);
        Screens.waitUntil(() -> ClipEditManager.getInstance().getMainTrack().getClipCount() == Math.max(1, positions.length));
        settle();
        return editor;
    }

    /** Lets the engine's pending syncs of the edits finish, and the screen take their results. */
    public static void settle() {
        try {
            ClipEditManager.getInstance().undoManager.mAsyncExecutor.enqueueAndGet(new FutureTask<>(() -> null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Undoes (or redoes) the last edit with the player's button. */
    public static void undo(MainActivity editor, boolean redo) {
        settle();
        click(redo ? editor.playFragment.ivRedo : editor.playFragment.ivUndo);
        settle();
    }

    /** Leaves the editor (the draft is saved) and opens the draft again in it. */
    public static MainActivity reopen(MainActivity editor) {
        settle();
        String id = editor.project.getProjectId();
        leave();
        Screens.waitForAppExecutor();
        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        MainActivity.startEdit(demo, id);
        return open(shadowOf(demo).getNextStartedActivity());
    }

    /** The editor the intent starts, once the player's surface is there and the draft is loaded. */
    static MainActivity open(Intent intent) {
        current = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity editor = current.get();
        ShadowLooper.idleMainLooper();
        editor.playFragment.playerView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        Screens.waitUntil(() -> PlayerManager.getInstance().hasClip());
        return editor;
    }

    /** Lets the time given pass in real time, the main looper running. */
    public static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        Screens.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void playsFromTheCursorAndPauseHoldsTheFrame() {
        MainActivity editor = openFromHome(0, 1);
        // the timeline scrolled to frame 15: the player shows it and stays paused
        shownAt(editor, 15).userScrollListener.onUserScrollTimeLineFrameChanged(15);
        settle();
        Screens.waitForAppExecutor();
        pass(300);
        assertFalse(editor.playFragment.isPlaying);
        assertEquals(15, PlayerManager.getInstance().getPosition());

        click(editor.findViewById(R.id.btn_video_play));
        Screens.waitUntil(() -> {
            long frame = PlayerManager.getInstance().getPosition();
            assertTrue(frame + " before the cursor", frame >= 15);
            return frame > 25 && editor.getCurrentPosition() > 25;
        });
        click(editor.findViewById(R.id.btn_video_play));
        Screens.waitUntil(() -> !editor.playFragment.isPlaying);
        pass(200);
        long frame = PlayerManager.getInstance().getPosition();
        float cursor = editor.getCurrentPosition();
        pass(500);
        assertEquals(frame, PlayerManager.getInstance().getPosition());
        assertEquals(cursor, editor.getCurrentPosition(), 0f);
    }

    /** The transition between the first two main clips: its package folder, or none. */
    private static String jointPath() {
        ClipTransition transition = ClipEditManager.getInstance().getTransition(
                ClipEditManager.getInstance().getMainTrack().getClip().get(0).getMid(), true);
        return transition == null ? "none" : transition.getSourcePath();
    }

    @Test
    public void aTapOnTheJointOfTwoClipsPutsACatalogueTransitionThere() throws Exception {
        File root = folder.newFolder("content");
        for (String item : new String[] {"left", "right"}) {
            File zip = new File(root, "market/5/basic/slide/" + item + ".zip");
            zip.getParentFile().mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("Data/transition.xml"));
                out.write(("<" + item + "/>").getBytes(StandardCharsets.UTF_8));
            }
        }
        ContentServer.shared().serve(root);
        MainActivity editor = openFromHome(0, 1);
        long first = ClipEditManager.getInstance().getMainTrack().getClip().get(0).getTrimLength();
        com.cydalin.ui.TimeLineView timeline = shownAt(editor, first);
        android.graphics.Rect handle = timeline.transitionViews.get(0).getBounds();
        drag(timeline, handle.centerY() - timeline.getScrollY(), handle.centerX() - timeline.getScrollX(), handle.centerX() - timeline.getScrollX());
        BottomTransitionDialog panel = editor.transitionDialog;
        Screens.waitUntil(() -> panel.mTransitionAdapter.getItemCount() == 3);

        // each catalogue transition is downloaded when picked and put on the joint
        String[] picked = new String[3];
        for (int position = 1; position <= 2; position++) {
            click(SplicingEditActivityTest.row(panel.rvTransition, position));
            MarketDownloadItem item = panel.mTransitionAdapter.getItems().get(position - 1);
            Screens.waitUntil(() -> item.isDownloaded() && item.getResourcePath().equals(jointPath()));
            picked[position] = item.getResourcePath();
        }
        undo(editor, false);
        assertEquals(picked[1], jointPath());
        undo(editor, true);
        assertEquals(picked[2], jointPath());
        // "none" takes it off
        click(SplicingEditActivityTest.row(panel.rvTransition, 0));
        settle();
        assertEquals("none", jointPath());
        undo(editor, false);
        assertEquals(picked[2], jointPath());
        click(panel.imComplete);
        assertEquals(View.GONE, editor.bottomDialogLayout.getVisibility());
        reopen(editor);
        assertEquals(picked[2], jointPath());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void timelinesPlusAddsThePickedMedia() {
        MainActivity editor = openFromHome();
        assertEquals(1, ClipEditManager.getInstance().getMainTrack().getClipCount());
        Touch.tap(editor.timeLineFragment.ivAddResource);
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(add);
        ActivityController<AddResourceActivity> screen = Robolectric.buildActivity(AddResourceActivity.class, add.intent).setup();
        AddResourceActivity picker = pick(screen.get(), 1);
        // the finished picker closes, its pages' views with it
        screen.pause().stop().destroy();
        shadowOf(editor).receiveResult(add.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.waitUntil(() -> ClipEditManager.getInstance().getMainTrack().getClipCount() == 2);
    }

    private static java.util.List<Long> mainTrackLengths() {
        java.util.List<Long> lengths = new java.util.ArrayList<>();
        for (com.cydalin.mid.base.Clip clip : ClipEditManager.getInstance().getMainTrack().getClip()) {
            lengths.add(clip.getTrimLength());
        }
        return lengths;
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void splitsTheClipTappedOnTheTimelineAtTheCursor() {
        MainActivity editor = openFromHome();
        com.cydalin.mid.base.Clip clip = ClipEditManager.getInstance().getMainTrack().getClip().get(0);
        long length = clip.getTrimLength();
        // the timeline swiped left, its cursor into the clip, and the clip tapped there
        com.cydalin.ui.TimeLineView timeline = editor.timeLineFragment.timeLineView;
        swipe(timeline, 20, timeline.getWidth() / 2f + 100, timeline.getWidth() / 2f - 60);
        float cursor = editor.getCurrentPosition();
        assertTrue(cursor + " of " + length, cursor > 0 && cursor < length);
        tapTimeline(editor, 10);
        assertEquals(clip.getMid(), editor.getSelectedClipId());
        tapMenu(editor.rvFirstBottomNavigation, 1001);
        tapMenu(editor.rvSecondBottomNavigation, 2001);
        settle();
        java.util.List<Long> split = mainTrackLengths();
        assertEquals(2, split.size());
        assertEquals(length, split.get(0) + split.get(1));
        assertEquals(cursor, split.get(0), 1f);

        undo(editor, false);
        assertEquals(java.util.List.of(length), mainTrackLengths());
        undo(editor, true);
        assertEquals(split, mainTrackLengths());
        reopen(editor);
        assertEquals(split, mainTrackLengths());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void theAdjustSliderBrightensTheClipTappedOnTheTimeline() {
        MainActivity editor = openFromHome(0, 1);
        tapTimeline(editor, 40);
        tapMenu(editor.rvFirstBottomNavigation, 1008);
        tapMenu(editor.rvSecondBottomNavigation, 2801);
        // brightness, its slider dragged from 0 to +30
        Touch.tapRow(editor.adjustDialog.rvAdjustList, 1);
        slide(editor.adjustDialog.sbAdjust, 130);
        settle();
        java.util.List<com.cydalin.mid.base.Clip> clips = ClipEditManager.getInstance().getMainTrack().getClip();
        assertEquals(30, (int) ((com.cydalin.mid.media.MediaClip) clips.get(0)).getColorBrightness());
        assertEquals(0, (int) ((com.cydalin.mid.media.MediaClip) clips.get(1)).getColorBrightness());
        // the player's undo and redo, over the panel
        Touch.tap(editor.playFragment.ivUndo);
        settle();
        assertEquals(0, (int) ((com.cydalin.mid.media.MediaClip) clips.get(0)).getColorBrightness());
        ClickGuard.lastClickTime = 0;
        Touch.tap(editor.playFragment.ivRedo);
        settle();
        assertEquals(30, (int) ((com.cydalin.mid.media.MediaClip) clips.get(0)).getColorBrightness());
    }

    private static com.cydalin.mid.base.EditorCanvas canvas() {
        return ClipEditManager.getInstance().getDataSource().getCanvas();
    }

    private static com.cydalin.mid.base.Track backgroundTrack() {
        return ClipEditManager.getInstance().getDataSource().getTrackByLevel(-9998);
    }

    /**
     * The resources the app ships installed, as on a device before its first edit: the editor
     * puts their blur effect under the clips of a draft it opens.
     */
    private static void shippedResources() {
        resource.ResourceHelper.getInstance();
        Screens.waitUntil(() -> !app.common.PrefsStore.getString("blur_effect_path", "").isEmpty());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void canvasBackgroundBlurThenAColourEachAnUndoStep() {
        shippedResources();
        MainActivity editor = openFromHome(0, 1);
        tapMenu(editor.rvFirstBottomNavigation, 1009);
        tapMenu(editor.rvSecondBottomNavigation, 5200);
        tapMenu(editor.rvThirdBottomNavigation, 5201);
        com.cydalin.edit.ui.edit.view.CanvasEditDialog blur = (com.cydalin.edit.ui.edit.view.CanvasEditDialog)
                editor.getSupportFragmentManager().findFragmentByTag("canvas_blur");
        slide(blur.mSeekBar, 30);
        settle();
        assertEquals(0.3f, canvas().getBlur(), 0.001f);
        assertEquals(1, canvas().getBackgroundMode());
        assertTrue(backgroundTrack().getShow());
        // the blur effect under the clips follows the slider
        assertEquals(30, ((com.cydalin.mid.effect.EffectClip) backgroundTrack().get(0)).getBlurProp().mEffectValue);

        // Colour in the row below the slider: the slider closes, the colours open
        int[] at = Touch.centre(editor.rvThirdBottomNavigation.findViewHolderForAdapterPosition(
                com.cydalin.edit.ui.edit.text.TextPanelTest.positionOf(editor.rvThirdBottomNavigation, 5202)).itemView);
        ClickGuard.lastClickTime = 0;
        Touch.tapAt(blur.getDialog().getWindow().getDecorView(), at[0], at[1]);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(blur.isAdded());
        com.cydalin.edit.ui.edit.view.CanvasBackgroundDialog colours = (com.cydalin.edit.ui.edit.view.CanvasBackgroundDialog)
                editor.getSupportFragmentManager().findFragmentByTag("canvas_background");
        // the eighth colour is red
        Touch.tapRow(colours.mBackGrounds, 7);
        settle();
        assertEquals(0xFFFF0000, canvas().getBackgroundColor());
        assertEquals(0, canvas().getBackgroundMode());
        assertEquals(0f, canvas().getBlur(), 0f);
        assertFalse(backgroundTrack().getShow());

        // one undo is the colour: the blur of 30 is back
        undo(editor, false);
        assertEquals(0.3f, canvas().getBlur(), 0.001f);
        assertEquals(1, canvas().getBackgroundMode());
        assertTrue(backgroundTrack().getShow());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aPictureFromTheCanvasBackgroundsPickerIsExportedUnderTheClips() throws Exception {
        shippedResources();
        MainActivity editor = openFromHome();
        File picture = media.addImage("Camera", "wall.jpg", 320, 180);
        tapMenu(editor.rvFirstBottomNavigation, 1009);
        tapMenu(editor.rvSecondBottomNavigation, 5200);
        tapMenu(editor.rvThirdBottomNavigation, 5203);
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(editor).getNextStartedActivityForResult();
        ActivityController<AddResourceActivity> screen = Robolectric.buildActivity(AddResourceActivity.class, add.intent).setup();
        // the picker shows pictures only: the first is ours
        AddResourceActivity picker = pick(screen.get(), 0);
        screen.pause().stop().destroy();
        shadowOf(editor).receiveResult(add.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertEquals(2, canvas().getBackgroundMode());
        assertEquals(picture.getPath(), backgroundTrack().get(1).getPath());

        undo(editor, false);
        assertEquals(1, backgroundTrack().getClipCount());
        undo(editor, true);
        assertEquals(picture.getPath(), backgroundTrack().get(1).getPath());
        click(editor.findViewById(R.id.tv_export));
        String out = exported(editor, editor.exportConfirmDialog);
        assertTrue(out, out.contains("clip " + picture.getPath() + " at 0 "));
    }

    /** A tap on the main track of the shown timeline, the given px right of its cursor. */
    static void tapTimeline(MainActivity editor, float dx) {
        com.cydalin.ui.TimeLineView timeline = editor.timeLineFragment.timeLineView;
        int[] at = Touch.centre(timeline);
        at[1] += timeline.mainTrackY + timeline.getMainTrackHeight() / 2 - timeline.getHeight() / 2;
        Touch.tapAt(timeline, at[0] + dx, at[1]);
        settle();
        View root = timeline.getRootView();
        // a frame drawn, as the screen does after a touch: the timeline checks there whether
        // the cursor is in the selected clip (the split entry)
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /**
     * A finger on the player's edit box: down at its centre, moved by (dx, dy) px in steps, up. A
     * frame is drawn after each step, as a phone draws one per step of a finger.
     */
    public static void dragBox(MainActivity editor, float dx, float dy) {
        // the box takes the selected clip's place a moment after a change (the player posts it)
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        View box = editor.playFragment.mClipEditBox;
        float[] at = boxCentre(editor);
        View root = box.getRootView();
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 16, android.view.MotionEvent.ACTION_MOVE, at[0] + dx * i / 10, at[1] + dy * i / 10, 0));
            frame(root);
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 200, android.view.MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 0));
        settle();
    }

    /**
     * Two fingers on the player's edit box, 60 px either side of its centre (the first on the
     * right, away from the delete handle at the box's top left), spread to 60 px times the factor.
     */
    public static void pinchBox(MainActivity editor, float factor) {
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        float[] at = boxCentre(editor);
        View root = editor.playFragment.mClipEditBox.getRootView();
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, at[0] + 60, at[1], 0));
        int pointer = 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        root.dispatchTouchEvent(fingers(time, 10, android.view.MotionEvent.ACTION_POINTER_DOWN | pointer, at, 60));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(fingers(time, 10 + i * 16, android.view.MotionEvent.ACTION_MOVE, at, 60 * (1 + (factor - 1) * i / 10)));
            frame(root);
        }
        root.dispatchTouchEvent(fingers(time, 200, android.view.MotionEvent.ACTION_POINTER_UP | pointer, at, 60 * factor));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 220, android.view.MotionEvent.ACTION_UP, at[0] + 60 * factor, at[1], 0));
        settle();
    }

    /** Two fingers d px right and left of the point. */
    private static android.view.MotionEvent fingers(long down, long after, int action, float[] at, float d) {
        android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[2];
        android.view.MotionEvent.PointerCoords[] points = new android.view.MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new android.view.MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new android.view.MotionEvent.PointerCoords();
            points[i].x = at[0] + (i == 0 ? d : -d);
            points[i].y = at[1];
        }
        return android.view.MotionEvent.obtain(down, down + after, action, 2, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The centre of the player's edit box, in its window. */
    public static float[] boxCentre(MainActivity editor) {
        int[] at = new int[2];
        editor.playFragment.mClipEditBox.getLocationInWindow(at);
        return new float[] {at[0] + editor.playFragment.mClipEditBox.center.x, at[1] + editor.playFragment.mClipEditBox.center.y};
    }

    /** A frame of the window drawn. */
    static void frame(View root) {
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /**
     * With nothing selected (the open tool closed, a tap beside the clips), opens this tool and taps
     * its first clip of that type on the timeline.
     */
    static void tapClipWithToolOpen(MainActivity editor, int tool, int type) {
        tapClipWithToolOpen(editor, tool, clip -> clip.getType() == type);
    }

    /** The same, its first clip that passes the test. */
    public static void tapClipWithToolOpen(MainActivity editor, int tool, java.util.function.Predicate<com.cydalin.mid.base.Clip> which) {
        // the close button takes a tap again only 800 ms after its last one (ClickGuard.isClickAccepted)
        ClickGuard.lastClickedId = -1;
        click(editor.btn_second_close);
        tapTimeline(editor, -300);
        assertEquals(-1, editor.getSelectedClipId());
        tapMenu(editor.rvFirstBottomNavigation, tool);
        tapClipOnTimeline(editor, which);
    }

    /** A tap on the timeline's block of the first clip that passes the test, where the screen shows it. */
    public static void tapClipOnTimeline(MainActivity editor, java.util.function.Predicate<com.cydalin.mid.base.Clip> which) {
        com.cydalin.ui.TimeLineView timeline = editor.timeLineFragment.timeLineView;
        frame(timeline.getRootView());
        int[] at = new int[2];
        timeline.getLocationInWindow(at);
        for (int i = 0; i < timeline.trackLayouts.size(); i++) {
            if (timeline.trackLayouts.valueAt(i).getClipViews() == null) {
                continue;
            }
            for (app.timeline.clip.ClipItemView block : timeline.trackLayouts.valueAt(i).getClipViews()) {
                if (block.getClip() != null && which.test(block.getClip())) {
                    // the middle of its part on screen
                    android.graphics.Rect shown = new android.graphics.Rect(block.getClipBounds());
                    assertTrue(shown.intersect(timeline.getScrollX(), timeline.getScrollY(),
                            timeline.getScrollX() + timeline.getWidth(), timeline.getScrollY() + timeline.getHeight()));
                    Touch.tapAt(timeline, at[0] + shown.centerX() - timeline.getScrollX(), at[1] + shown.centerY() - timeline.getScrollY());
                    settle();
                    // a frame drawn, as after a touch (the split entry: see tapTimeline)
                    frame(timeline.getRootView());
                    return;
                }
            }
        }
        throw new AssertionError("no block of such a clip");
    }

    /** Taps the menu entry of that code in the row that shows it, which slides in. */
    public static void tapMenu(RecyclerView row, int type) {
        int position = com.cydalin.edit.ui.edit.text.TextPanelTest.positionOf(row, type);
        ClickGuard.lastClickTime = 0;
        Touch.tapRow(row, position);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger slowly across the view, y px below its top, through its window's root. */
    public static void swipe(View view, float y, float fromX, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long time = android.os.SystemClock.uptimeMillis();
        int steps = 20;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i > steps ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float x = fromX + (toX - fromX) * Math.min(i, steps) / steps;
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 100, action, at[0] + x, at[1] + y, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Drags a slider by its thumb, as a finger does, to the progress given. */
    public static void slide(android.widget.SeekBar bar, int progress) {
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        swipe(bar, bar.getHeight() / 2f, bar.getPaddingLeft() + track * bar.getProgress() / bar.getMax(),
                bar.getPaddingLeft() + track * progress / bar.getMax());
    }

    /** The timeline laid out and drawn with its cursor at the frame given. */
    private static com.cydalin.ui.TimeLineView shownAt(MainActivity editor, float frame) {
        com.cydalin.ui.TimeLineView timeline = editor.timeLineFragment.timeLineView;
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 1080, 800);
        timeline.setCurrentFrame(frame);
        ShadowLooper.idleMainLooper();
        timeline.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        return timeline;
    }

    /** A finger on the timeline: down at the first point, through the others, up at the last. */
    private static void drag(View view, float y, float... xs) {
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 16, action, xs[i], y, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trimsTheSelectedClipsEnd() {
        MainActivity editor = openFromHome();
        com.cydalin.mid.base.Clip clip = ClipEditManager.getInstance().getMainTrack().getClip().get(0);
        long length = clip.getTrimLength();
        editor.setSelectClip(clip.getMid());
        com.cydalin.ui.TimeLineView timeline = shownAt(editor, length - 20);
        // the clip's right handle pulled back towards its start
        android.graphics.Rect bounds = timeline.selectedClipView.getClipBounds();
        float x = bounds.right + 2 - timeline.getScrollX();
        drag(timeline, bounds.centerY() - timeline.getScrollY(), x, x - 20, x - 40, x - 60, x - 60);
        settle();
        long trimmed = ClipEditManager.getInstance().getMainTrack().getClip().get(0).getTrimLength();
        assertTrue(trimmed + " of " + length, trimmed < length);

        undo(editor, false);
        assertEquals(java.util.List.of(length), mainTrackLengths());
        undo(editor, true);
        assertEquals(java.util.List.of(trimmed), mainTrackLengths());
        reopen(editor);
        assertEquals(java.util.List.of(trimmed), mainTrackLengths());
    }

    @Test
    public void aFreeUserExportsAtAFreeResolutionNotAtTheProOne() throws Exception {
        MainActivity editor = openFromHome();
        click(editor.findViewById(R.id.tv_export));
        com.cydalin.edit.ui.export.ExportConfirmDialog confirm = editor.exportConfirmDialog;
        // 1080 is marked Pro: for a free user the tap opens the Pro page and 720 stays chosen
        assertEquals(View.VISIBLE, confirm.tv1080.getVisibility());
        click(confirm.rbQual1080);
        assertEquals(editor.getString(R.string.export_settings_720P), confirm.textQuality.getText().toString());
        Intent pro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.cydalin.subscribe.SubscribeActivity.class.getName(), pro.getComponent().getClassName());
        click(confirm.rbQual480);
        assertEquals(editor.getString(R.string.export_settings_480P), confirm.textQuality.getText().toString());
        // the portrait player's 480 tier: 480 wide, the height in proportion, aligned to 16
        assertTrue(exported(editor, confirm).startsWith("video 480x864 "));
    }

    @Test
    public void aProUserExportsAt1080() throws Exception {
        com.android.billingclient.api.PlayStoreTesting.addPurchase("subs", "pro_annual", "token-1", true);
        MainActivity editor = openFromHome();
        click(editor.findViewById(R.id.tv_export));
        com.cydalin.edit.ui.export.ExportConfirmDialog confirm = editor.exportConfirmDialog;
        assertEquals(View.GONE, confirm.tv1080.getVisibility());
        click(confirm.rbQual1080);
        assertEquals(editor.getString(R.string.export_settings_1080P), confirm.textQuality.getText().toString());
        String out = exported(editor, confirm);
        assertTrue(out, out.startsWith("video 1088x1920 "));
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void theClipStickerOverlayEffectAndMosaicMenusNameNoTextEntry() {
        MainActivity editor = openFromHome();
        for (int tool : new int[] {1001, 1004, 1006, 1007, 1013}) {
            tapMenu(editor.rvFirstBottomNavigation, tool);
            RecyclerView row = editor.rvSecondBottomNavigation;
            for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
                row.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                CharSequence label = ((android.widget.TextView) row.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_first_menu_text)).getText();
                assertFalse(tool + ": " + label, label.toString().toLowerCase().contains("text"));
            }
            Touch.tap(editor.findViewById(R.id.btn_second_close));
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The top bar's Help: the help screen it opens. */
    static HelpActivity openHelp(MainActivity editor) {
        Touch.tap(editor.findViewById(R.id.btn_tutorial));
        return Screens.follow(editor, HelpActivity.class);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void helpOpensTheTutorialsAndItsBackReturnsToTheEditor() {
        MainActivity editor = openFromHome();
        HelpActivity help = openHelp(editor);
        Touch.assertShown(help.recyclerView.getChildAt(0));
        assertEquals(help.getString(R.string.tutorial_title_edit_and_trim), ((android.widget.TextView) help.findViewById(R.id.tv_title)).getText().toString());
        Touch.tap(help.ivBack);
        assertTrue(help.isFinishing());
        assertFalse(editor.isFinishing());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aTutorialRowOfHelpPlaysItsClipWhenTheListRestsOnIt() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        HelpActivity help = openHelp(openFromHome());
        // the list swiped up until a later row is the first one wholly shown, then on to its end,
        // where the last row (never the first wholly shown) plays
        int height = help.recyclerView.getChildAt(0).getHeight();
        int[] at = Touch.centre(help.recyclerView);
        for (int swipe = 0; swipe < 2; swipe++) {
            long time = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i <= 21; i++) {
                int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 21 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                help.recyclerView.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 100, action, at[0], at[1] - 2 * height * Math.min(i, 20) / 20f + height / 2f, 0));
            }
            ShadowLooper.idleMainLooper();
            int row = swipe == 0 ? ((androidx.recyclerview.widget.LinearLayoutManager) help.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() : help.adapter.getItemCount() - 1;
            assertTrue(row + "", row >= 1 && (swipe == 0) == help.recyclerView.canScrollVertically(1));
            android.view.TextureView video = ((HelpItemAdapter.Holder) help.recyclerView.findViewHolderForAdapterPosition(row)).video;
            if (!video.isAvailable()) {
                // the row's view gets its surface (drawn in hardware on a device; Robolectric draws none)
                SurfaceTexture surface = new SurfaceTexture(0);
                org.robolectric.util.ReflectionHelpers.setField(video, "mSurface", surface);
                video.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, video.getWidth(), video.getHeight());
            }
            ShadowLooper.idleMainLooper();
            assertEquals(video, PreviewManager.view);
            assertTrue(PreviewManager.player.isPlaying());
        }
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void helpsContactWritesAMailToSupportWhenAMailAppIsThere() {
        HelpActivity help = openHelp(openFromHome());
        Touch.tap(help.ivContactUs);
        assertEquals(help.getString(R.string.no_email), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());
        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse(help.getString(R.string.fa_email_to)));
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "mail.app";
        app.activityInfo.name = "mail.app.Compose";
        shadowOf(help.getPackageManager()).addResolveInfoForIntent(mail, app);
        ClickGuard.lastClickTime = 0;
        Touch.tap(help.ivContactUs);
        Intent sent = shadowOf(help).getNextStartedActivity();
        assertTrue(sent.filterEquals(mail));
        assertEquals(help.getString(R.string.fa_email_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(help.isFinishing());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void helpsContactMailIsAddressedToSupport() {
        HelpActivity help = openHelp(openFromHome());
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "mail.app";
        app.activityInfo.name = "mail.app.Compose";
        shadowOf(help.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse(help.getString(R.string.fa_email_to))), app);
        Touch.tap(help.ivContactUs);
        Intent sent = shadowOf(help).getNextStartedActivity();
        org.junit.Assert.assertArrayEquals(new String[]{help.getString(R.string.fa_inside_email_address)}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void helpsMakeAVideoOpensThePickerWhoseCloseReturnsToTheEditor() {
        MainActivity editor = openFromHome();
        HelpActivity help = openHelp(editor);
        Touch.tap(help.btnMakeProject);
        assertTrue(help.isFinishing());
        com.cydalin.resource.AddResourceActivity picker = Screens.follow(help, com.cydalin.resource.AddResourceActivity.class);
        assertEquals("project_new", picker.getIntent().getStringExtra("im_scene"));
        Touch.tap(picker.closeButton);
        assertTrue(picker.isFinishing());
        assertFalse(editor.isFinishing());
    }

    /** Continues the export settings and returns what the export wrote. */
    static String exported(MainActivity editor, com.cydalin.edit.ui.export.ExportConfirmDialog confirm) throws Exception {
        click(confirm.tvContinue);
        com.cydalin.edit.ui.export.ExportNewShareActivity export = Screens.follow(editor, com.cydalin.edit.ui.export.ExportNewShareActivity.class);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Screens.waitUntil(() -> export.findViewById(R.id.btn_into_home).getVisibility() == View.VISIBLE);
        return new String(java.nio.file.Files.readAllBytes(new File(export.getIntent().getStringExtra("extra_file_path")).toPath()));
    }
}
