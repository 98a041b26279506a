package com.cydalin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydalin.camera.preview.CameraPreviewActivity;
import com.cydalin.edit.view.EditActivity;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.videap.R;
import com.cydalin.videap.testing.Screens;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.PrefsStore;
import app.core.common.export.config.ExportConfig;
import app.editor.module.edit.data.manager.EditManager;

/** The older camera: preview on the stand-in device, looks, two takes, their preview, the older editor. */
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

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
    }

    private static void clickItem(RecyclerView list, int position) {
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void open(CameraActivity camera, int button) {
        camera.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void close(CameraActivity camera) {
        camera.findViewById(R.id.iv_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, camera.getSupportFragmentManager().findFragmentByTag("CameraBottomDialog"));
    }

    @Test
    public void previewsAppliesLooksRecordsPreviewsAndOpensTheEditor() throws Exception {
        CameraActivity camera = Screens.route("/module_camera/camera", CameraActivity.class);
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, context.getStreamingEngineState());
        // no take yet: no Next, no takes row
        assertEquals(View.GONE, camera.findViewById(R.id.btn_import_next).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.rv_bottom_select).getVisibility());

        // a filter from the presets (Warm, Cool, Mono): the second one
        open(camera, R.id.ab_filter);
        clickItem(camera.findViewById(R.id.rv_view), 1);
        assertNotNull(captureFxNames().toString(), captureFx("3C1E2A10-1111-4A6B-9C01-0000000000F2"));
        close(camera);

        // beauty: smooth the skin to 35 %
        open(camera, R.id.ab_beauty);
        ViewPager pages = camera.findViewById(R.id.vp_home);
        layOut(pages);
        RecyclerView skin = pages.getChildAt(0).findViewById(R.id.rl_beauty);
        clickItem(skin, 0);
        SeekBar strength = camera.findViewById(R.id.sb_progress);
        strength.setProgress(35);
        ShadowLooper.idleMainLooper();
        NvsCaptureVideoFx ar = captureFx("AR Scene");
        assertNotNull(captureFxNames().toString(), ar);
        assertEquals(0.35, ar.getFloatVal("Beauty Strength"), 0.001);
        close(camera);

        // an effect
        open(camera, R.id.ab_effect);
        RecyclerView effects = camera.findViewById(R.id.rv_view);
        assertEquals(null, captureFx("Cartoon"));
        clickItem(effects, 1);
        assertNotNull(captureFxNames().toString(), captureFx("Cartoon"));
        close(camera);

        // a prop: the AR scene shows the chosen package
        open(camera, R.id.ab_props);
        clickItem(camera.findViewById(R.id.rv_view), 1);
        assertEquals("3C1E2A10-3333-4A6B-9C01-0000000000A2", ar.getStringVal("Scene Id"));
        close(camera);

        // a take of 2.1 s through the stand-in device
        take(camera, 2100);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW, context.getStreamingEngineState());
        RecyclerView shots = camera.findViewById(R.id.rv_bottom_select);
        assertEquals(1, shots.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shots.getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_import_next).getVisibility());
        // the stand-in device wrote the clip with the looks it was recorded through
        File[] clips = new File(camera.getExternalFilesDir(null), "DCIM/Camera").listFiles();
        assertEquals(1, clips.length);
        String clip = new String(Files.readAllBytes(clips[0].toPath()));
        assertTrue(clip, clip.contains("fx AR Scene") && clip.contains("fx Cartoon"));
        // and a second take of 3.2 s
        take(camera, 3200);
        assertEquals(2, shots.getAdapter().getItemCount());

        // preview what was shot, then open it in the editor
        camera.findViewById(R.id.btn_import_next).performClick();
        CameraPreviewActivity preview = Screens.follow(camera, CameraPreviewActivity.class);
        ArrayList<MediaResourceInfo> shot = (ArrayList<MediaResourceInfo>) preview.getIntent().getExtras().getSerializable("project_data");
        assertEquals(2, shot.size());
        assertEquals(2100, shot.get(0).duration, 100);
        assertEquals(3200, shot.get(1).duration, 100);
        // the whole list is exported or edited, not saved as a single take
        assertEquals(View.GONE, preview.findViewById(R.id.bt_camera_preview_save).getVisibility());
        // the takes play in the preview's timeline
        assertNotNull(preview.findViewById(R.id.liveWindow));
        preview.findViewById(R.id.bt_camera_preview_edit).performClick();
        ShadowLooper.idleMainLooper();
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
    public void aPackagedEffectIsClearedAndReplacedByTheNextOne() {
        CameraActivity camera = Screens.route("/module_camera/camera", CameraActivity.class);
        open(camera, R.id.ab_effect);
        RecyclerView effects = camera.findViewById(R.id.rv_view);
        // after the three built-in cartoons, the packaged presets Sparkle and Snow
        String sparkle = "3C1E2A10-2222-4A6B-9C01-0000000000E1";
        String snow = "3C1E2A10-2222-4A6B-9C01-0000000000E2";
        clickItem(effects, 3);
        assertNotNull(captureFxNames().toString(), captureFx(sparkle));
        camera.findViewById(R.id.iv_clear).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(captureFxNames().toString(), null, captureFx(sparkle));
        // picked again, then replaced by Snow
        clickItem(effects, 3);
        clickItem(effects, 4);
        assertNotNull(captureFxNames().toString(), captureFx(snow));
        assertEquals(captureFxNames().toString(), null, captureFx(sparkle));
    }

    /** Records a take of that many ms through the stand-in device, then waits a second. */
    private static void take(CameraActivity camera, long ms) {
        camera.findViewById(R.id.fl_take_photos).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING, NvsStreamingContext.getInstance().getStreamingEngineState());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        camera.findViewById(R.id.fl_take_photos).performClick();
        ShadowLooper.idleMainLooper();
        // a pause before the next tap, which the shutter's click guard would drop within 800 ms
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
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
