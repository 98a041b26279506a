package com.cydalin.edit.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.DemoActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.edit.ui.resource.PhotoAlbumFragment;
import com.cydalin.edit.ui.resource.ShowResourceFragment;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.videap.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.ClickGuard;
import app.player.PlayerManager;
import app.storage.AppConstants;

/**
 * The full editor (/module_edit/template_main) reached from home: the template test screen's
 * create button opens the editor's picker, whose pick opens the editor on a new draft.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    static ActivityController<MainActivity> current;
    @Before
    public void setUp() throws Exception {
        deviceVideos();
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

    /** Storage granted, and two videos on the device. */
    public static void deviceVideos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        DeviceMedia media = DeviceMedia.install();
        video(media, "trip.mp4", 4000);
        video(media, "beach.mp4", 2000);
    }

    /**
     * A device video: the picker shows its first frame (which the host's decoder finds in the
     * file) and takes it for its H.264 track.
     */
    private static void video(DeviceMedia media, String name, long ms) throws Exception {
        File file = media.addVideo("Camera", name, ms);
        DeviceMedia.writeJpeg(file, 64, 36);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360), new byte[16]);
    }

    public static void click(View view) {
        ClickGuard.lastClickTime = 0;
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the picker's first item of its "all" page, then Next. */
    static AddResourceActivity pick(AddResourceActivity picker, int position) {
        PhotoAlbumFragment album = (PhotoAlbumFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + picker.viewPager.getId() + ":0");
        Screens.waitUntil(() -> album.getChildFragmentManager().getFragments().size() > 0
                && ((ShowResourceFragment) album.getChildFragmentManager().getFragments().get(0)).mData != null
                && ((ShowResourceFragment) album.getChildFragmentManager().getFragments().get(0)).mData.size() > position);
        RecyclerView grid = ((ShowResourceFragment) album.getChildFragmentManager().getFragments().get(0)).rvShowResource;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        click(grid.findViewHolderForAdapterPosition(position).itemView);
        click(picker.btnNext);
        Screens.waitUntil(picker::isFinishing);
        return picker;
    }

    /**
     * The template test screen (its route; home shows its button only with the feature flag on),
     * its create button, the editor's picker, a pick: the editor on a new draft.
     */
    public static MainActivity openFromHome() {
        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        click(demo.findViewById(R.id.btn_create_template));
        AddResourceActivity picker = Screens.follow(demo, AddResourceActivity.class);
        pick(picker, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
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
        ThreadPoolExecutor executor = AppDelegate.getInstance().getExecutor();
        long scheduled = executor.getTaskCount();
        Screens.waitUntil(() -> executor.getCompletedTaskCount() >= scheduled);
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

    @Test
    public void timelinesPlusAddsThePickedMedia() {
        MainActivity editor = openFromHome();
        assertEquals(1, ClipEditManager.getInstance().getMainTrack().getClipCount());
        click(editor.timeLineFragment.ivAddResource);
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(add);
        AddResourceActivity picker = Robolectric.buildActivity(AddResourceActivity.class, add.intent).setup().get();
        pick(picker, 1);
        shadowOf(editor).receiveResult(add.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.waitUntil(() -> ClipEditManager.getInstance().getMainTrack().getClipCount() == 2);
    }
}
