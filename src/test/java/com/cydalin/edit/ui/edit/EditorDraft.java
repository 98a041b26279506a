package com.cydalin.edit.ui.edit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.view.TextureView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.home.HomeActivity;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.project.ProjectListFragment;
import com.cydalin.videap.testing.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.player.PlayerManager;
import app.storage.AppConstants;
import app.storage.StoragePaths;

/**
 * A draft holding one video, made the way the app makes one (the picker hands the video to the
 * editor's route, the editor saves it), and opened again from home's drafts tab.
 */
public final class EditorDraft {
    public final String projectId;
    public final String video;

    private EditorDraft(String projectId, String video) {
        this.projectId = projectId;
        this.video = video;
    }

    /** A new project with a 4 s 1280x720 video on its main track, saved and closed. */
    public static EditorDraft withVideo() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        File file = new File(app.getExternalFilesDir(null), "trip.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        String video = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        Project project = ProjectUtil.createProject(StoragePaths.getEffectProjectDir(), "Trip", 1280, 720, 2);
        EditorDraft draft = new EditorDraft(project.getProjectId(), video);
        // what the picker does once the video is chosen
        ARouter.getInstance().build("/module_edit/main")
                .withInt("edit_resource_from", 1)
                .withString("add_project_id", project.getProjectId())
                .withSerializable("add_resource_info", draft.picked())
                .navigation();
        close(started(null));
        return draft;
    }

    /** The draft's video as the picker hands it to the editor. */
    public MediaResourceInfo picked() {
        MediaResourceInfo info = new MediaResourceInfo();
        info.type = MediaResourceInfo.TYPE_VIDEO;
        info.path = video;
        info.name = "trip";
        info.duration = 4000;
        info.endUs = 4000;
        return info;
    }

    /** Opens the draft from home's drafts tab, as a user does. */
    public ActivityController<EditActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HomeActivity.class).putExtra("SHOW_PAGE_TYPE", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ProjectListFragment drafts = (ProjectListFragment) home.projectListFragment;
        Screens.waitUntil(() -> indexOf(drafts) >= 0 && drafts.mRvProjectList.findViewHolderForAdapterPosition(indexOf(drafts)) != null);
        RecyclerView.ViewHolder row = drafts.mRvProjectList.findViewHolderForAdapterPosition(indexOf(drafts));
        row.itemView.performClick();
        return started(home);
    }

    private int indexOf(ProjectListFragment drafts) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < drafts.mProjectList.size(); i++) {
            if (projectId.equals(drafts.mProjectList.get(i).getProjectId())) {
                return i;
            }
        }
        return -1;
    }

    /** The project as stored on the device. */
    public Project stored() {
        return app.project.ProjectManager.getInstance().getProjectById(projectId);
    }

    /** Leaves the editor (its pause saves the project) and waits for the save to be written. */
    public static void close(ActivityController<EditActivity> controller) {
        EditActivity editor = controller.get();
        controller.pause();
        Screens.waitUntil(() -> !editor.saving);
        controller.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the engine's sync thread finish what the editor handed it, and the main looper its replies. */
    public static void settle() {
        for (int i = 0; i < 2; i++) {
            try {
                app.clip.edit.ClipEditManager.getInstance().undoManager.mAsyncExecutor.syncCall(() -> null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps the row at a position of a panel's list, scrolled into view first. */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", holder);
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Drags a panel's seek bar to a value, as a finger does. */
    public static void drag(android.widget.SeekBar bar, int progress) {
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        settle();
    }

    /** Taps the editor's bottom tool with the given menu code. */
    public static void tapTool(EditActivity editor, int code) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 0; i < editor.firstNavAdapter.getItemCount(); i++) {
            if (editor.firstNavAdapter.getItem(i).getType() == code) {
                editor.rvFirstBottomNavigation.findViewHolderForAdapterPosition(i).itemView.performClick();
                // the panel slides in (touches are held back meanwhile) and is laid out
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                return;
            }
        }
        throw new AssertionError("no tool " + code);
    }

    /** The editor the given screen (or the route, for null) started. */
    public static ActivityController<EditActivity> started(android.app.Activity from) {
        ShadowLooper.idleMainLooper();
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the editor was not started", next);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        // the device's display hands the player its surface; the editor then loads the project
        TextureView player = controller.get().playFragment.playerView;
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        Screens.waitUntil(() -> PlayerManager.getInstance().hasClip());
        settle();
        return controller;
    }
}
