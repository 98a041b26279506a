/*
 * Sound effect item backed by a data directory. The constructor validates the directory, picks an
 * audio file and resolves its duration, in that order. The duration is taken from info.json when
 * that file holds one; otherwise the audio is measured with MediaMetadataRetriever, formatted as
 * mm:ss and written back to info.json for later loads.
 */
package resources.sounds;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.cydalin.edit.business.resource.impl.sound.SoundResourceInfoBean;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.overlay.api.OverlayItem;

import java.io.File;
import java.io.IOException;

public final class SoundResource extends BaseResource implements OverlayItem {

    /**
     * Formatted mm:ss string, or null when neither info.json nor the audio file yields one.
     */
    public String duration;

    /**
     * Absolute path of the first matching audio file, or null when no file has one of the listed
     * extensions.
     */
    public String audioPath;

    public SoundResource(String type, int level, String dir, ResourceConfig.ResourceConfigItem configItem, LocalizedStrings langStr) throws Exception {
        super(type, level, dir, configItem, langStr);
        // check data files

        File dataFile = new File(getPath());

        if (!dataFile.exists() || !dataFile.isDirectory()) {
            throw new Exception("Data is not a directory!");
        }

        File[] dataFiles = dataFile.listFiles();

        if (dataFiles == null || dataFiles.length <= 0) {
            throw new Exception("Data directory is empty!");
        }

        // Matching is case-sensitive, and listFiles guarantees no order, so with several audio
        // files the chosen one is not fixed.
        for (File file : dataFiles) {
            if (file.getName().endsWith(".mp3")
                    || file.getName().endsWith(".ape")
                    || file.getName().endsWith(".flac")
                    || file.getName().endsWith(".aac")) {
                audioPath = file.getAbsolutePath();
                break;
            }
        }

        // Must run after the scan, because measuring the audio relies on audioPath.
        this.duration = loadDuration();
    }

    // formats as mm:ss; a sound shorter than one second is shown as 00:01
    public final String formatDuration(int durationMs) {
        // Example: 75,400 ms gives min 1 and sec 15, so the result is 01:15.
        long min = durationMs % (60 * 60 * 1000) / (60 * 1000);
        long sec = durationMs % (60 * 1000) / 1000;
        String minStr = min + "";
        if (min < 10) {
            minStr = "0" + min;
        }
        String secStr = sec + "";
        if (sec < 10) {
            // Only a sound shorter than one second shows :01; 60,000 ms becomes 01:00.
            secStr = "0" + (sec > 0 || durationMs >= 1000 ? sec : 1);
        }
        return minStr + ":" + secStr;
    }

    // reads the duration from info.json, otherwise measures the audio file and caches the result
    public final String loadDuration() throws IOException {
        File infoFile = new File(getPath(), "info.json");
        String infoJson = FileUtils.readFileToString(infoFile);
        SoundResourceInfoBean info = JsonUtils.fromJson(infoJson, SoundResourceInfoBean.class);
        // A non-empty stored duration is returned without opening the audio file.
        if (info != null && !TextUtils.isEmpty(info.getDuration())) {
            return info.getDuration();
        } else if (!TextUtils.isEmpty(audioPath)) {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            try {
                metadataRetriever.setDataSource(audioPath);
                String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing or non-numeric duration makes parsing throw; the exception is printed
                // and the method falls through to return null.
                int durationInt = Integer.parseInt(duration);
                String formattedDuration = formatDuration(durationInt);
                // The rewritten info.json holds only the new bean, replacing whatever the file
                // held before.
                FileUtils.writeStringToFile(infoFile, JsonUtils.toJson(new SoundResourceInfoBean(formattedDuration)));
                return formattedDuration;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The retriever is released on every path, including after a failure.
                metadataRetriever.release();
            }
        }
        return null;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getAudioPath() {
        return audioPath;
    }
}
