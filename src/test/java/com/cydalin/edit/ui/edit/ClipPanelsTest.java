package com.cydalin.edit.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.common.bean.MediaResourceInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.clip.fade.ClipFadeBottomDialog;
import com.cydalin.edit.ui.edit.clip.speed.ClipSpeedBottomDialog;
import com.cydalin.edit.ui.edit.clip.volume.ClipVolumeBottomDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.bridge.MediaClipBridge;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.videap.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.clip.edit.ClipEditManager;
import app.common.ClickGuard;
import app.player.PlayerManager;
import app.project.ProjectManager;
import app.storage.AppConstants;
import app.storage.StoragePaths;
import app.video.edit.editor.ui.tools.fade.FadeUtils;
import app.video.edit.editor.ui.tools.speed.SpeedUtils;
import editor.audio.volume.VolumeUtils;

/**
 * The clip tools of the full editor (/module_edit/template_main), reached from home's template
 * screen through the editor's picker: each applies its change to the selected clip, the saved
 * draft keeps it, undo takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipPanelsTest {

    static DeviceMedia media;

    /** The editor leaves (its player and engine are released) so the next test starts on a fresh one. */
    @After
    public void leave() {
        if (shown != null) {
            shown.pause().stop().destroy();
            shown = null;
        }
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        media = DeviceMedia.install();
    }

    static void click(View view) {
        ClickGuard.lastClickTime = 0;
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The editor on a new draft with one picked video, opened the way the editor's picker opens it
     * for a new project (source 22).
     */
    static MainActivity openEditor() throws Exception {
        File video = media.addVideo("Camera", "trip.mp4", 4000);
        MediaResourceInfo info = new MediaResourceInfo();
        info.type = MediaResourceInfo.TYPE_VIDEO;
        info.path = video.getPath();
        info.name = video.getName();
        info.duration = 4000;
        info.endUs = 4000;
        Project project = ProjectManager.getInstance().createProject("Trip", 1280, 720);
        ProjectUtil.saveProjectAndDataSource(project.getPath(), project, false);
        android.app.Activity picker = org.robolectric.Robolectric.setupActivity(android.app.Activity.class);
        MainActivity.startEditFromResources(picker, new ArrayList<>(List.of(info)),
                project.getProjectId(), 22, null);
        MainActivity editor = show(picker);
        editor.playFragment.playerView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        Screens.waitUntil(() -> PlayerManager.getInstance().hasClip());
        return editor;
    }

    /** Taps the entry of the given code in a menu row. */
    static void tapMenu(RecyclerView row, int code) {
        row.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 4000, 200);
        RecyclerView.Adapter<?> adapter = row.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getItem(i) instanceof BottomMenu
                    && ((BottomMenu) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getItem(i)).getType() == code) {
                row.scrollToPosition(i);
                row.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                row.layout(0, 0, 4000, 200);
                click(row.findViewHolderForAdapterPosition(i).itemView);
                return;
            }
        }
        throw new AssertionError("no menu entry " + code);
    }

    static Clip selectMainClip(MainActivity editor) {
        Clip clip = ClipEditManager.getInstance().getMainTrack().getClip().get(0);
        editor.setSelectClip(clip.getMid());
        ShadowLooper.idleMainLooper();
        return clip;
    }

    static ActivityController<MainActivity> shown;

    /** The editor the given screen started, shown with its player's surface. */
    static MainActivity show(android.app.Activity from) {
        ShadowLooper.idleMainLooper();
        shown = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    /** Leaves the editor (it saves the draft) and opens the draft again, as the drafts list does. */
    static MainActivity reopen(MainActivity editor) {
        String id = editor.project.getProjectId();
        boolean[] saved = {false};
        LiveEventBus.get("save_project_success").observeForever(project -> saved[0] = true);
        MainActivity.startEdit(editor, id);
        shown.pause().stop().destroy();
        shown = null;
        Screens.waitUntil(() -> saved[0]);
        MainActivity reopened = show(editor);
        reopened.playFragment.playerView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        Screens.waitUntil(() -> PlayerManager.getInstance().hasClip());
        return reopened;
    }

    static Clip clip(int mid) {
        return ClipEditManager.getInstance().getClipById(mid);
    }

    /** Undo takes the change back, redo puts it again. */
    static void undoAndRedo(MainActivity editor, Runnable whenUndone, Runnable whenRedone) {
        Screens.waitUntil(ClipEditManager.getInstance()::canUndo);
        click(editor.findViewById(R.id.btn_undo));
        whenUndone.run();
        Screens.waitUntil(ClipEditManager.getInstance()::canRedo);
        click(editor.findViewById(R.id.btn_redo));
        whenRedone.run();
    }

    /** Drags a panel's bar to the given progress and lets go. */
    static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void volumeSetsTheClipsLevel() throws Exception {
        MainActivity editor = openEditor();
        int mid = selectMainClip(editor).getMid();
        int before = VolumeUtils.getVolumePercent(clip(mid));
        tapMenu(editor.rvFirstBottomNavigation, 1001);
        tapMenu(editor.rvSecondBottomNavigation, 2004);
        ClipVolumeBottomDialog volume = (ClipVolumeBottomDialog) editor.getSupportFragmentManager().findFragmentByTag("volume");
        drag(volume.seekBarVolume, 50);

        assertEquals(50, VolumeUtils.getVolumePercent(clip(mid)));
        undoAndRedo(editor, () -> assertEquals(before, VolumeUtils.getVolumePercent(clip(mid))),
                () -> assertEquals(50, VolumeUtils.getVolumePercent(clip(mid))));
        reopen(editor);
        assertEquals(50, VolumeUtils.getVolumePercent(clip(mid)));
    }

    @Test
    public void speedSetsTheClipsRate() throws Exception {
        MainActivity editor = openEditor();
        int mid = selectMainClip(editor).getMid();
        tapMenu(editor.rvFirstBottomNavigation, 1001);
        tapMenu(editor.rvSecondBottomNavigation, 2007);
        ClipSpeedBottomDialog speed = (ClipSpeedBottomDialog) editor.getSupportFragmentManager().findFragmentByTag("speed");
        drag(speed.seekBarSpeed, speed.seekBarSpeed.getMax());
        float max = speed.maxSpeed;

        assertEquals(max, SpeedUtils.getSpeed2(clip(mid)), 0.01f);
        undoAndRedo(editor, () -> assertEquals(1f, SpeedUtils.getSpeed2(clip(mid)), 0.01f),
                () -> assertEquals(max, SpeedUtils.getSpeed2(clip(mid)), 0.01f));
        reopen(editor);
        assertEquals(max, SpeedUtils.getSpeed2(clip(mid)), 0.01f);
    }

    @Test
    public void fadeSetsTheClipsFadeIn() throws Exception {
        MainActivity editor = openEditor();
        int mid = selectMainClip(editor).getMid();
        tapMenu(editor.rvFirstBottomNavigation, 1001);
        tapMenu(editor.rvSecondBottomNavigation, 2006);
        ClipFadeBottomDialog fade = (ClipFadeBottomDialog) editor.getSupportFragmentManager().findFragmentByTag("fade");
        drag(fade.seekBarFadeIn, fade.seekBarFadeIn.getMax() / 2);
        int fadeIn = FadeUtils.getFadeInRange2(clip(mid));

        assertTrue(fadeIn > 0);
        undoAndRedo(editor, () -> assertEquals(0, FadeUtils.getFadeInRange2(clip(mid))),
                () -> assertEquals(fadeIn, FadeUtils.getFadeInRange2(clip(mid))));
        reopen(editor);
        assertEquals(fadeIn, FadeUtils.getFadeInRange2(clip(mid)));
    }

    @Test
    public void maskShapesTheClip() throws Exception {
        MainActivity editor = openEditor();
        int mid = selectMainClip(editor).getMid();
        tapMenu(editor.rvFirstBottomNavigation, 1001);
        tapMenu(editor.rvSecondBottomNavigation, 2012);
        tapMenu(editor.rvThirdBottomNavigation, 20123);

        assertEquals(MediaClipBridge.MASK_PNG_PATH_CIRCLE, ((MediaClip) clip(mid)).getMaskImage());
        undoAndRedo(editor, () -> assertNull(((MediaClip) clip(mid)).getMaskImage()),
                () -> assertEquals(MediaClipBridge.MASK_PNG_PATH_CIRCLE, ((MediaClip) clip(mid)).getMaskImage()));
        reopen(editor);
        assertEquals(MediaClipBridge.MASK_PNG_PATH_CIRCLE, ((MediaClip) clip(mid)).getMaskImage());
    }
}
