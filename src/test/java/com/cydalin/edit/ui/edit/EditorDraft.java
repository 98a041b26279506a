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
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sollaren.view.SollaRenListFragment;
import com.cydalin.mid.base.Clip;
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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clip.edit.ClipEditManager;
import app.player.PlayerManager;
import app.storage.AppConstants;
import app.storage.StoragePaths;
import app.timeline.sollaren.SollaRenManager;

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
        EditorDraft draft = fresh();
        close(draft.openPicked());
        return draft;
    }

    /** A new project and a 4 s 1280x720 video on the device, the video not yet handed to it. */
    public static EditorDraft fresh() throws IOException {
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
        return new EditorDraft(project.getProjectId(), video);
    }

    /** Opens the editor on the project with the video, as the picker does once it is chosen. */
    public ActivityController<EditActivity> openPicked() {
        ARouter.getInstance().build("/module_edit/main")
                .withInt("edit_resource_from", 1)
                .withString("add_project_id", projectId)
                .withSerializable("add_resource_info", picked())
                .navigation();
        return started(null);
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
        return started(tapInDrafts());
    }

    /** Taps the draft in home's drafts tab; the home that starts the editor on it. */
    public HomeActivity tapInDrafts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HomeActivity.class).putExtra("SHOW_PAGE_TYPE", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ProjectListFragment drafts = (ProjectListFragment) home.projectListFragment;
        Screens.waitUntil(() -> indexOf(drafts) >= 0 && drafts.mRvProjectList.findViewHolderForAdapterPosition(indexOf(drafts)) != null);
        RecyclerView.ViewHolder row = drafts.mRvProjectList.findViewHolderForAdapterPosition(indexOf(drafts));
        row.itemView.performClick();
        return home;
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

    /** Runs the main looper, its clock moving with the real one, until the condition holds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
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

    /**
     * Puts an effect template in the catalogue folder as the catalogue serves it (the portrait
     * layer and one effect over it), in collection "glitch" of group "trending"; lock mode 1 is
     * free, 0 (not given) Pro.
     */
    public static void effectPackage(File catalogue, String slug, int lockMode) throws IOException {
        effectPackage(catalogue, slug, lockMode, "[]");
    }

    /** The same, its effect with these settings (a JSON list of the engine's properties). */
    public static void effectPackage(File catalogue, String slug, int lockMode, String properties) throws IOException {
        effectPackage(catalogue, slug, lockMode, properties, 1);
    }

    /** The same, its effect drawn in this many layers, one effect clip each. */
    public static void effectPackage(File catalogue, String slug, int lockMode, String properties, int layers) throws IOException {
        File zip = new File(catalogue, "9/glitch/" + slug + ".zip");
        zip.getParentFile().mkdirs();
        String template = "{\"clips\":["
                + "{\"class\":\"com.cydalin.mid.media.MediaClip\",\"data\":{\"type\":9,\"mId\":1,\"mSourcePath\":\"portrait\","
                + "\"mTrimRange\":{\"mStart\":0,\"mEnd\":74},\"mLevel\":51,\"mUiLevel\":51,\"mEnabled\":true,\"mAlpha\":255}}";
        for (int layer = 0; layer < layers; layer++) {
            template += ",{\"class\":\"com.cydalin.mid.effect.EffectClip\",\"data\":{\"type\":3,\"mId\":" + (2 + layer) + ",\"mSourcePath\":\"" + slug + "\","
                    + "\"mEffectName\":\"" + slug + "\",\"mProperties\":" + properties + ",\"mTrimRange\":{\"mStart\":0,\"mEnd\":74},"
                    + "\"mLevel\":" + (52 + layer) + ",\"mUiLevel\":" + (52 + layer) + ",\"mEnabled\":true,\"mAlpha\":255}}";
        }
        template += "],\"transitions\":[],\"tracks\":[],\"canvas\":{\"mSize\":{\"mWidth\":1080,\"mHeight\":1920}},\"combine\":{}}";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(slug + ".nledata"));
            out.write(template.getBytes(StandardCharsets.UTF_8));
        }
        if (lockMode != 0) {
            Files.write(new File(zip.getParentFile(), slug + ".json").toPath(),
                    ("{\"lock_mode\": " + lockMode + "}").getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(catalogue, "9/categories.json").toPath(), "{\"glitch\": \"trending\"}".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens the effects panel, picks the catalogue's only effect (downloaded, then painted from
     * the playhead while the video plays) and stops it a little later. Gives the effects list.
     */
    public static SollaRenListFragment paintEffect(EditActivity editor) {
        tapTool(editor, 1007);
        SollaRenListFragment effects = (SollaRenListFragment) editor.effectDialog.getChildFragmentManager()
                .findFragmentByTag(editor.getString(R.string.module_edit_tag_template_list_fragment));
        // the collection's header opens its effects
        Screens.waitUntil(() -> effects.mAdapter != null && effects.mAdapter.getItemCount() == 2);
        tapRow(effects.mRvSollaRen, 1);
        Screens.waitUntil(() -> effects.mAdapter.getItemCount() == 3);
        // the list takes no second pick within a second of the last (it may have picked one itself)
        Screens.waitUntil(() -> System.currentTimeMillis() - effects.getLastClickSollaRenOperationTime() > 1000);
        tapRow(effects.mRvSollaRen, 2);
        String slug = effects.mAdapter.getSelectedItem().getPackageSlug();
        // painted while the video plays, until the pause (or the video's end, if it comes first)
        Screens.waitUntil(() -> (PlayerManager.getInstance().isPlaying() && PlayerManager.getInstance().getPosition() > 20)
                || (SollaRenManager.getInstance().getOperationStatus() == 0 && !effectClips(slug).isEmpty()));
        if (SollaRenManager.getInstance().getOperationStatus() == 1) {
            effects.mPauseEffectTv.performClick();
        }
        Screens.waitUntil(() -> !PlayerManager.getInstance().isPlaying() && SollaRenManager.getInstance().getOperationStatus() == 0);
        settle();
        return effects;
    }

    /** The effect clips of an effect on the open project. */
    public static List<Clip> effectClips(String slug) {
        List<Clip> found = new ArrayList<>();
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (clip.getType() == 3 && slug.equals(clip.getSollaRenId())) {
                found.add(clip);
            }
        }
        return found;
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
