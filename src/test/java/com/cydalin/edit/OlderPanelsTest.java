/*
 * Builds a two-picture project before each test, storing its data in EditManager and building the
 * video SDK's timeline from it. The tests then drive the older editor's pieces against that shared
 * state: the text dialog's colour and bold controls, rebuilds of a styled text and of a clip's
 * adjust and background values, a sound split with undo, and the music picker's extracted-audio
 * list. Each test reads both the project data and the SDK timeline back from EditManager, so the
 * setup must store the data and the timeline before build fills the timeline. writeWav makes real
 * audio files for the sound tests.
 */
package com.cydalin.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.appcompat.app.AppCompatActivity;

import com.cydalin.videap.R;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;

/**
 * The older editor's text panel and sound picker on a two-clip project: each one changes the
 * project (its data and the video SDK's timeline).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPanelsTest {
    /**
     * A plain host activity whose fragment manager shows the text dialog.
     */
    private AppCompatActivity activity;

    @Before
    public void project() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        ArrayList<MediaClipInfo> clips = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each picture is a small text file named .jpg; only its path and the image type go
            // into the clip.
            File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip" + i + ".jpg");
            try (FileWriter w = new FileWriter(media)) {
                w.write("picture " + i);
            }
            MediaClipInfo clip = new MediaClipInfo();
            clip.setPath(media.getPath());
            clip.setType(ClipType.TYPE_CLIP_IMAGE);
            clips.add(clip);
        }
        TimelineDataSource data = new TimelineDataSource();
        // Index 0 is the main track, the one the later tests read clips from.
        data.setClipInfoData(0, clips);
        EditManager.getInstance().setTimelineData(data);
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = 720;
        resolution.imageHeight = 1280;
        // A 720x1280 portrait timeline; it is stored in EditManager before build fills it from the
        // data, so every later getTimeline sees the built clips.
        NvsTimeline timeline = TimelineRefresher.createTimeline(resolution);
        EditManager.getInstance().setTimeline(timeline);
        TimelineRefresher.build(timeline, data);
    }

    @Test
    public void textColourAndBoldStyleTheSelectedCaption() {
        // Adds a caption to the project and returns its info, the object the assertions read
        // afterwards.
        com.veltatix.sdk.utils.dataInfo.CaptionInfo caption =
                com.cydalin.lib_common.module.common.helper.TextHelper.addText("Hello");
        assertNotNull(caption);
        // The dialog acts on the selected id, so the selection is made before the dialog is shown.
        EditManager.getInstance().setSelectedId(caption.getId());
        com.cydalin.edit.text.TextDialog dialog = new com.cydalin.edit.text.TextDialog();
        dialog.show(activity.getSupportFragmentManager(), com.cydalin.edit.text.TextDialog.FLAG_TEXT_COLOR);
        ShadowLooper.idleMainLooper();

        com.cydalin.edit.view.ColorPicker picker = dialog.getView().findViewById(R.id.color_picker);
        // Calls the picker's listener directly with opaque red, 0xffff0000 (alpha FF, red FF,
        // green and blue 00); the caption stores "#FFFF0000" and the SDK caption's colour gets r
        // 1.0 and g 0.0.
        picker.colorChangedListener.onColorChanged(0xffff0000, true);
        ShadowLooper.idleMainLooper();
        assertEquals("#FFFF0000", caption.getCaptionColor());
        com.meicam.sdk.NvsTimelineCaption sdkCaption = EditManager.getInstance().getTimeline().getFirstCaption();
        assertEquals(1.0f, sdkCaption.getTextColor().r, 0.001);
        assertEquals(0.0f, sdkCaption.getTextColor().g, 0.001);

        // the style tab: bold
        dialog.getView().findViewById(R.id.iv_text_style).performClick();
        ShadowLooper.idleMainLooper();
        ((android.widget.RadioButton) dialog.getView().findViewById(R.id.rb_text_bold_italic)).setChecked(true);
        dialog.getView().findViewById(R.id.iv_text_bold).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, caption.isBold());
        assertEquals(true, sdkCaption.getBold());
    }

    /** A rebuild keeps a text a text (not a plain caption) with the style given to it. */
    @Test
    public void aRebuildKeepsATextsKindAndStyle() {
        com.veltatix.sdk.utils.dataInfo.CaptionInfo caption =
                com.cydalin.lib_common.module.common.helper.TextHelper.addText("Hello");
        // The style id goes into the project data; the rebuild then recreates the SDK timeline
        // from the data, so the checks show that the kind and the style came through it.
        com.cydalin.lib_common.module.common.helper.TextHelper.setStyle(caption.getId(), "style-1");
        TimelineRefresher.rebuild();

        com.meicam.sdk.NvsTimelineCaption sdkCaption = EditManager.getInstance().getTimeline().getFirstCaption();
        assertEquals(true, sdkCaption.isModular());
        assertEquals("style-1", sdkCaption.getCaptionStylePackageId());
    }

    /**
     * A rebuild puts a clip's adjust values in the effects the adjust panel uses (brightness,
     * contrast and saturation in one) and its canvas colour behind it; a clip at the neutral
     * values gets none.
     */
    @Test
    public void aRebuildGivesTheSdkClipItsAdjustAndBackground() {
        // The first main-track clip gets adjust values and a red colour background, while the
        // second keeps its defaults for comparison.
        MediaClipInfo clip = EditManager.getInstance().getTimelineData().getClipInfoData(0).get(0);
        clip.setSaturationVal(0.5f);
        clip.setVignetteVal(0.3f);
        clip.setSharpenVal(4f);
        clip.setTemperatureVal(-0.5f);
        com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo background = clip.getAndCreateBackgroundInfo();
        background.setMode(com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo.MODE_COLOR);
        background.setColor(new com.meicam.sdk.NvsColor(1, 0, 0, 1));
        // Only the main track is rebuilt from the data.
        TimelineRefresher.refreshMainTrack();

        com.meicam.sdk.NvsVideoTrack track = EditManager.getInstance().getTimeline().getVideoTrackByIndex(0);
        com.meicam.sdk.NvsVideoClip adjusted = track.getClipByIndex(0);
        StringBuilder fx = new StringBuilder();
        for (int i = 0; i < adjusted.getFxCount(); i++) {
            fx.append(adjusted.getFxByIndex(i).getBuiltinVideoFxName()).append(", ");
        }
        // The index reads below rely on this order: 0 colour property, 1 vignette, 2 sharpen, 3
        // tint.
        assertEquals("Color Property, Vignette, Sharpen, Tint, ", fx.toString());
        // Brightness stays at its neutral 1.0 inside the shared effect while saturation carries
        // the 0.5 set above.
        assertEquals(1.0, adjusted.getFxByIndex(0).getFloatVal("Brightness"), 0.001);
        assertEquals(0.5, adjusted.getFxByIndex(0).getFloatVal("Saturation"), 0.001);
        assertEquals(0.3, adjusted.getFxByIndex(1).getFloatVal("Degree"), 0.001);
        assertEquals(4.0, adjusted.getFxByIndex(2).getFloatVal("Amount"), 0.001);
        assertEquals(-0.5, adjusted.getFxByIndex(3).getFloatVal("Temperature"), 0.001);
        // The background colour is applied as one raw effect, whose Color is the red set above (r
        // 1.0).
        assertEquals(1, adjusted.getRawFxCount());
        assertEquals(1.0f, adjusted.getRawFxByIndex(0).getColorVal("Color").r, 0.001);
        // The untouched second clip has no effect of either kind.
        assertEquals(0, track.getClipByIndex(1).getFxCount());
        assertEquals(0, track.getClipByIndex(1).getRawFxCount());
    }

    /** A 16-bit mono PCM WAV of the given length. */
    private static void writeWav(File file, int seconds) throws Exception {
        // At 8000 samples a second and 2 bytes a sample, one second is 16000 data bytes; 2 s gives
        // 32000, and the buffer is 44 header bytes plus that, 32044.
        int rate = 8000;
        int dataSize = rate * 2 * seconds;
        // WAV header fields are little-endian, hence the buffer's byte order.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data,
        // 32036 for 2 s.
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        // The fmt chunk: size 16, format 1 (PCM), 1 channel, the sample rate, a byte rate of rate
        // times 2, a block align of 2 and 16 bits a sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        java.nio.file.Files.write(file.toPath(), b.array());
    }

    /** A sound cut by the editor's Split stays on the sound track, in the data and the SDK; undo makes it one again. */
    @Test
    public void splitOfASoundCutsItOnTheSoundTrack() throws Exception {
        File bell = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bell.wav");
        writeWav(bell, 2);
        com.veltatix.sdk.utils.dataInfo.MusicInfo sound = new com.veltatix.sdk.utils.dataInfo.MusicInfo();
        sound.setPath(bell.getPath());
        EditManager.getInstance().setCurrentStamp(0);
        // The file is added as a sound effect: the checks below find it in the sound data, not the
        // music data, and on SDK audio track 1.
        org.junit.Assert.assertTrue(app.core.common.module.edit.helper.MusicHelper.addEffect(sound));
        // Splits at 500000 microseconds, a quarter of the 2 s sound; the second piece's trim
        // starts there.
        new com.cydalin.edit.view.presenter.EditPresenterImpl(new com.cydalin.timeline.edit.EditTimelineAdapter()).splitClip(sound, 500000);
        com.veltatix.sdk.utils.dataInfo.TimelineDataSource data = EditManager.getInstance().getTimelineData();
        assertEquals(0, data.getMusicData().size());
        assertEquals(2, data.getSoundData().size());
        assertEquals(500000, data.getSoundData().get(1).getTrimIn());
        assertEquals(2, EditManager.getInstance().getTimeline().getAudioTrackByIndex(1).getClipCount());
        // Undo reverts the split in both the project data and the SDK track.
        com.cydalin.lib_common.module.edit.undo.UndoManager.getInstance().undo();
        assertEquals(1, EditManager.getInstance().getTimelineData().getSoundData().size());
        assertEquals(1, EditManager.getInstance().getTimeline().getAudioTrackByIndex(1).getClipCount());
    }

    @Test
    public void extractedMusicIsAddedAsASound() throws Exception {
        // A 2 s file in the audio extract folder, which the picker, opened with menu_type 2104,
        // lists.
        writeWav(new File(app.storage.StoragePaths.getAudioExtractDir(), "voice.wav"), 2);
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.cydalin.edit.music.MusicResourceActivity.class).putExtra("menu_type", 2104);
        com.cydalin.edit.music.MusicResourceActivity picker =
                Robolectric.buildActivity(com.cydalin.edit.music.MusicResourceActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(R.id.rv_music_list);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Waits until the adapter holds exactly the one extracted file.
        com.cydalin.videap.testing.Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measures and lays out the list by hand at 1080x1000, because RecyclerView creates view
        // holders only during layout and position 0 needs one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Taps the row, then lays out again so the rebound row's use button can be clicked.
        row.itemView.performClick();
        ShadowLooper.idleMainLooper();
        list.layout(0, 0, 1080, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_music_use).performClick();
        ShadowLooper.idleMainLooper();
        // The sound's title is the file name without its extension, "voice" from voice.wav, and
        // the picker finishes once the sound is added.
        assertEquals(1, EditManager.getInstance().getTimelineData().getSoundData().size());
        assertEquals("voice", EditManager.getInstance().getTimelineData().getSoundData().get(0).getTitle());
        assertEquals(1, EditManager.getInstance().getTimeline().getAudioTrackByIndex(1).getClipCount());
        org.junit.Assert.assertTrue(picker.isFinishing());
    }
}
