/*
 * Checks that the older editor's export screen writes the current project to a movie file and then
 * shows its share panel. The test first builds a one-image project and hands both the clip data
 * and a built 720x1280 timeline to EditManager's singleton, which the export screen reads when it
 * opens. It then starts the screen with a project name and reads the single exported file back as
 * text. The assertions check the frame size, the clip's trim and fades, and that the watermark
 * appears in the export but is gone from the editor's timeline afterwards.
 */
package com.cydalin.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.cydalin.videap.R;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;

/** The older editor's export screen writes the project through the video SDK and offers sharing. */
@RunWith(RobolectricTestRunner.class)
public class OlderExportActivityTest {

    @Test
    public void exportsTheProjectWithTheWatermarkAndOffersSharing() throws Exception {
        ArrayList<MediaClipInfo> clips = new ArrayList<>();
        // The clip needs a real file on disk, so a small file is written under the app's files
        // directory and its path is used for the clip.
        File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.jpg");
        try (FileWriter w = new FileWriter(media)) {
            w.write("picture");
        }
        MediaClipInfo clip = new MediaClipInfo();
        clip.setPath(media.getPath());
        clip.setType(ClipType.TYPE_CLIP_IMAGE);
        // The trim-out and the two fades come back unchanged in the exported clip line checked
        // below, as "0 3000000 fade 1000000 600000".
        clip.setTrimOut(3000000);
        clip.setFadeIn(1000000);
        clip.setFadeOut(600000);
        clips.add(clip);
        TimelineDataSource data = new TimelineDataSource();
        // Track 0 holds the one-clip list, which is why the exported line starts with "video 0".
        data.setClipInfoData(0, clips);
        EditManager.getInstance().setTimelineData(data);
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = 720;
        resolution.imageHeight = 1280;
        NvsTimeline timeline = TimelineRefresher.createTimeline(resolution);
        // The timeline is stored before it is built so that the export and this test hold the same
        // object, and the sticker check at the end looks at the editor's own timeline.
        EditManager.getInstance().setTimeline(timeline);
        TimelineRefresher.build(timeline, data);

        // The project name becomes the prefix of the output file name, and "edit" is passed as the
        // from_type extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class)
                .putExtra("ProjectName", "Older export")
                .putExtra("from_type", "edit");
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        // Idling the main looper lets any work the screen has posted to the main thread finish
        // before the assertions run.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, export.findViewById(R.id.container_share).getVisibility());
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Videap");
        // Only files named after this project with the .mp4 suffix are counted, and exactly one of
        // them must exist.
        File[] written = dir.listFiles((d, name) -> name.startsWith("Older export_") && name.endsWith(".mp4"));
        assertNotNull(written);
        assertEquals(1, written.length);
        String file = new String(Files.readAllBytes(written[0].toPath()));
        // the portrait frame's short side is the export's 720p
        assertTrue(file, file.contains("size 720x1280\n"));
        assertTrue(file, file.contains("video 0 " + media.getPath() + " 0 3000000 fade 1000000 600000\n"));
        // a free user's export carries the watermark, which leaves the editor's timeline afterwards
        assertTrue(file, file.contains("sticker videap_watermark"));
        // After the export, no animated sticker may be left on the timeline the editor keeps.
        assertEquals(null, timeline.getFirstAnimatedSticker());
    }
}
