package com.cydalin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydalin.camera.preview.CameraPreviewActivity;
import com.cydalin.edit.view.EditActivity;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.videap.R;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;
import com.baselib.common.utils.SavePathUtils;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.ClickGuard;
import app.common.PrefsStore;
import app.core.common.export.config.ExportConfig;
import app.editor.module.edit.data.manager.EditManager;

/** The older camera, by touch on a phone: preview on the stand-in device, looks, two takes, their preview, the older editor. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static NvsCaptureVideoFx captureFx(String name) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        for (int i = 0; i < context.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = context.getCaptureVideoFxByIndex(i);
            if (name.equals(fx.getBuiltinCaptureVideoFxName()) || name.equals(fx.getCaptureVideoFxPackageId())) {
                return fx;
            }
        }
        return null;
    }

    private static List<String> captureFxNames() {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < context.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = context.getCaptureVideoFxByIndex(i);
            names.add(fx.getCaptureVideoFxPackageId() != null ? fx.getCaptureVideoFxPackageId() : fx.getBuiltinCaptureVideoFxName());
        }
        return names;
    }

    /** Taps the row at that position of a panel's list once the list holds it; the row shows it is chosen. */
    private static void tapItem(RecyclerView list, int position) {
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        Touch.tapRow(list, position);
        assertTrue("row " + position + " is not shown chosen", list.findViewHolderForAdapterPosition(position).itemView.isSelected());
    }

    private static void close(CameraActivity camera) {
        Touch.tap(camera.findViewById(R.id.iv_yes));
        assertEquals(null, camera.getSupportFragmentManager().findFragmentByTag("CameraBottomDialog"));
    }

    /** Touches a bar at that fraction of its track, as a finger does. */
    private static void touchAt(SeekBar bar, float fraction) {
        int[] at = Touch.centre(bar);
        float x = at[0] - bar.getWidth() / 2f + bar.getPaddingLeft()
                + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        Touch.tapAt(bar, x, at[1]);
    }

    /** Waits until the app would take a tap that opens a screen (its guard drops one within 200 ms of the last). */
    private static void waitForTapGuard() {
        Screens.waitUntil(() -> System.currentTimeMillis() - ClickGuard.lastClickTime >= 200);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void previewsAppliesLooksRecordsPreviewsAndOpensTheEditor() throws Exception {
        ActivityController<CameraActivity> screen = Screens.routeController("/module_camera/camera", CameraActivity.class);
        CameraActivity camera = screen.get();
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, context.getStreamingEngineState());
        // no take yet: no Next, no takes row; the panel entries are labelled
        assertEquals(View.GONE, camera.findViewById(R.id.btn_import_next).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.rv_bottom_select).getVisibility());
        for (int label : new int[] {R.id.tv_filter, R.id.tv_effect, R.id.tv_beauty, R.id.tv_props}) {
            Touch.assertShown(camera.findViewById(label));
        }

        // a filter from the presets (Warm, Cool, Mono): the second one
        Touch.tap(camera.findViewById(R.id.ab_filter));
        tapItem(camera.findViewById(R.id.rv_view), 1);
        assertNotNull(captureFxNames().toString(), captureFx("3C1E2A10-1111-4A6B-9C01-0000000000F2"));
        close(camera);

        // beauty: smooth the skin to 35 %
        Touch.tap(camera.findViewById(R.id.ab_beauty));
        ViewPager pages = camera.findViewById(R.id.vp_home);
        tapItem(pages.getChildAt(0).findViewById(R.id.rl_beauty), 0);
        SeekBar strength = camera.findViewById(R.id.sb_progress);
        touchAt(strength, 0.35f);
        assertEquals(35, strength.getProgress());
        NvsCaptureVideoFx ar = captureFx("AR Scene");
        assertNotNull(captureFxNames().toString(), ar);
        assertEquals(0.35, ar.getFloatVal("Beauty Strength"), 0.001);
        close(camera);

        // an effect
        Touch.tap(camera.findViewById(R.id.ab_effect));
        assertEquals(null, captureFx("Cartoon"));
        tapItem(camera.findViewById(R.id.rv_view), 1);
        assertNotNull(captureFxNames().toString(), captureFx("Cartoon"));
        close(camera);

        // a prop: the AR scene shows the chosen package
        Touch.tap(camera.findViewById(R.id.ab_props));
        tapItem(camera.findViewById(R.id.rv_view), 1);
        assertEquals("3C1E2A10-3333-4A6B-9C01-0000000000A2", ar.getStringVal("Scene Id"));
        close(camera);

        // photo, then back to video
        Touch.tap(camera.findViewById(R.id.rl_photos_bg));
        assertEquals(3001, camera.recordMode);
        Touch.tap(camera.findViewById(R.id.rl_video_bg));
        assertEquals(3002, camera.recordMode);

        // a take of 2.1 s through the stand-in device
        take(camera, 2100);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, context.getStreamingEngineState());
        RecyclerView shots = camera.findViewById(R.id.rv_bottom_select);
        assertEquals(1, shots.getAdapter().getItemCount());
        // the stand-in device wrote the clip with the looks it was recorded through
        File[] clips = new File(camera.getExternalFilesDir(null), "DCIM/Camera").listFiles();
        assertEquals(1, clips.length);
        String clip = new String(Files.readAllBytes(clips[0].toPath()));
        assertTrue(clip, clip.contains("fx AR Scene") && clip.contains("fx Cartoon"));
        // and a second take of 3.2 s
        take(camera, 3200);
        assertEquals(2, shots.getAdapter().getItemCount());

        // a take's own preview saves it to the album, and its Close goes back
        Touch.tapRow(shots, 0);
        ActivityController<CameraPreviewActivity> single = Screens.followController(camera, CameraPreviewActivity.class);
        screen.pause().stop();
        Touch.tap(single.get().findViewById(R.id.bt_camera_preview_save));
        String saved = RuntimeEnvironment.getApplication().getString(R.string.camera_save_finish);
        Screens.waitUntil(() -> saved.equals(Screens.latestToast()));
        assertTrue(inAlbum(clip));
        Touch.tap(single.get().findViewById(R.id.iv_exit));
        assertTrue(single.get().isFinishing());
        // the camera comes back before the preview stops, and previews again for the next take
        single.pause();
        screen.restart().resume();
        single.stop().destroy();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, context.getStreamingEngineState());

        // preview what was shot, then open it in the editor
        waitForTapGuard();
        Touch.tap(camera.findViewById(R.id.btn_import_next));
        CameraPreviewActivity preview = Screens.follow(camera, CameraPreviewActivity.class);
        ArrayList<MediaResourceInfo> shot = (ArrayList<MediaResourceInfo>) preview.getIntent().getExtras().getSerializable("project_data");
        assertEquals(2, shot.size());
        assertEquals(2100, shot.get(0).duration, 100);
        assertEquals(3200, shot.get(1).duration, 100);
        // the whole list is exported or edited, not saved as a single take
        assertEquals(View.GONE, preview.findViewById(R.id.bt_camera_preview_save).getVisibility());
        // it plays on its own; Play stops it and plays it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, context.getStreamingEngineState());
        Touch.tap(preview.findViewById(R.id.iv_play));
        assertTrue(context.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Touch.tap(preview.findViewById(R.id.iv_play));
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, context.getStreamingEngineState());
        // a touch on the progress bar moves the playhead there
        SeekBar progress = preview.findViewById(R.id.sb_progress);
        touchAt(progress, 0.5f);
        assertEquals(progress.getProgress() * 100000L, context.getTimelineCurrentPosition(preview.timeline));
        assertEquals(progress.getMax() / 2, progress.getProgress(), 1);
        // Export writes a video of both takes to the album
        Touch.tap(preview.findViewById(R.id.bt_camera_preview_export));
        Screens.waitUntil(() -> preview.isSaved && preview.findViewById(R.id.compilePage).getVisibility() == View.GONE);
        assertTrue(inAlbum("stand-in compile", "video 0 " + shot.get(0).path, "video 0 " + shot.get(1).path));
        // the takes play in the preview's timeline
        assertNotNull(preview.findViewById(R.id.liveWindow));
        Touch.tap(preview.findViewById(R.id.bt_camera_preview_edit));
        assertTrue(preview.isFinishing());
        // the older editor opens on a new draft with both takes on its main track, in order
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PrefsStore.getString("project_id", null), intent.getStringExtra("project_id"));
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        String takes = shot.get(0).path + " " + shot.get(0).duration * 1000 + ", " + shot.get(1).path + " " + shot.get(1).duration * 1000;
        assertEquals(takes, mainTrack());
        assertEquals(2, EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getClipCount());
        // the camera's frame was free (make ratio 0): the editor keeps the portrait takes' frame
        NvsVideoResolution frame = EditManager.getInstance().getTimeline().getVideoRes();
        assertEquals("720x1280", frame.imageWidth + "x" + frame.imageHeight);
        // leaving it saves the draft, which opens again with both takes
        editor.pause().stop().destroy();
        Screens.waitForAppExecutor();
        EditManager.getInstance().clear();
        Intent draft = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("project_id", intent.getStringExtra("project_id")).putExtra("from_type", "project_list");
        Robolectric.buildActivity(EditActivity.class, draft).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(takes, mainTrack());
        // and so does its export, which asks for the draft's make ratio at the export's resolution
        frame = ExportConfig.getInstance().getResolution(EditManager.getInstance().getTimelineData().getMakeRatio(), false);
        assertEquals(9 / 16.0, frame.imageWidth / (double) frame.imageHeight, 0.01);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aPackagedEffectIsClearedAndReplacedByTheNextOne() {
        CameraActivity camera = Screens.route("/module_camera/camera", CameraActivity.class);
        Touch.tap(camera.findViewById(R.id.ab_effect));
        RecyclerView effects = camera.findViewById(R.id.rv_view);
        // after the three built-in cartoons, the packaged presets Sparkle and Snow
        String sparkle = "3C1E2A10-2222-4A6B-9C01-0000000000E1";
        String snow = "3C1E2A10-2222-4A6B-9C01-0000000000E2";
        tapItem(effects, 3);
        assertNotNull(captureFxNames().toString(), captureFx(sparkle));
        Touch.tap(camera.findViewById(R.id.iv_clear));
        assertEquals(captureFxNames().toString(), null, captureFx(sparkle));
        // picked again, then replaced by Snow
        tapItem(effects, 3);
        tapItem(effects, 4);
        assertNotNull(captureFxNames().toString(), captureFx(snow));
        assertEquals(captureFxNames().toString(), null, captureFx(sparkle));
    }

    /** The beauty panel open when the system recreates the screen: its pages come back with it. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void theBeautyPanelComesBackWhenTheScreenIsRecreated() {
        ActivityController<CameraActivity> screen = Screens.routeController("/module_camera/camera", CameraActivity.class);
        Touch.tap(screen.get().findViewById(R.id.ab_beauty));
        screen.recreate();
        ShadowLooper.idleMainLooper();
        ViewPager pages = screen.get().findViewById(R.id.vp_home);
        assertEquals(3, pages.getAdapter().getCount());
        Touch.assertShown(pages.getChildAt(0).findViewById(R.id.rl_beauty));
    }

    /** A take cut short by leaving the screen, before its first second: the shutter still records the next one. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aTakeCutShortByLeavingKeepsTheShutterWorking() {
        ActivityController<CameraActivity> screen = Screens.routeController("/module_camera/camera", CameraActivity.class);
        CameraActivity camera = screen.get();
        Touch.tap(camera.findViewById(R.id.fl_take_photos));
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING, NvsStreamingContext.getInstance().getStreamingEngineState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.pause().stop();
        ShadowLooper.idleMainLooper();
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        take(camera, 1500);
        assertEquals(2, ((RecyclerView) camera.findViewById(R.id.rv_bottom_select)).getAdapter().getItemCount());
    }

    /** A delayed take whose countdown still runs when the camera is left: nothing records in the background. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aCountdownLeftBehindRecordsNothing() {
        ActivityController<CameraActivity> screen = Screens.routeController("/module_camera/camera", CameraActivity.class);
        CameraActivity camera = screen.get();
        // a 3 s countdown, then the shutter
        Touch.tap(camera.findViewById(R.id.ib_delay));
        Touch.tap(camera.findViewById(R.id.fl_take_photos));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(NvsStreamingContext.getInstance().getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING);
        assertEquals(View.GONE, camera.findViewById(R.id.rv_bottom_select).getVisibility());
    }

    /** Records a take of that many ms through the stand-in device: the shutter starts it and stops it. */
    private static void take(CameraActivity camera, long ms) {
        Touch.tap(camera.findViewById(R.id.fl_take_photos));
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING, NvsStreamingContext.getInstance().getStreamingEngineState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Touch.tap(camera.findViewById(R.id.fl_take_photos));
        // a pause before the next tap, which the shutter's click guard would drop within 800 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // the take shows in the takes row, with Next beside it
        Touch.assertShown(camera.findViewById(R.id.rv_bottom_select));
        Touch.assertShown(camera.findViewById(R.id.btn_import_next));
    }

    /** The ratio menu under its button; 1:1 makes the preview square and the capture's frame 1:1. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void theRatioMenuSquaresThePreview() {
        CameraActivity camera = Screens.route("/module_camera/camera", CameraActivity.class);
        Touch.tap(camera.findViewById(R.id.iv_ratio));
        Touch.tap(camera.ratioPopup.getContentView().findViewById(R.id.tv_ratio_1_1));
        assertFalse(camera.ratioPopup.isShowing());
        assertEquals("1:1", camera.canvasRatio.num + ":" + camera.canvasRatio.den);
        View window = camera.findViewById(R.id.lw_window);
        Touch.assertShown(window);
        assertEquals(window.getWidth(), window.getHeight());
        Touch.assertShown(camera.findViewById(R.id.fl_take_photos));
    }

    /** Whether a file in the album folder holds all these texts. */
    private static boolean inAlbum(String... texts) throws Exception {
        for (File file : new File(SavePathUtils.getSaveDir()).listFiles()) {
            String text = new String(Files.readAllBytes(file.toPath()));
            if (Arrays.stream(texts).allMatch(text::contains)) {
                return true;
            }
        }
        return false;
    }

    /** Each main-track clip of the older editor: its file and its length (microseconds). */
    private static String mainTrack() {
        StringBuilder b = new StringBuilder();
        for (MediaClipInfo c : EditManager.getInstance().getTimelineData().getClipInfoData(0)) {
            b.append(b.length() > 0 ? ", " : "").append(c.getPath()).append(' ').append(c.getTrimOut() - c.getTrimIn());
        }
        return b.toString();
    }
}
