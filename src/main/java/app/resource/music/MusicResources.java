/*
 * Installer for music assets. Besides naming the subfolder, type code and manifest, it writes an
 * info JSON after each asset is extracted. afterExtract measures the track, formats its duration,
 * reads category and source values from the extras JSON, and serializes a MusicResourceInfoBean
 * into infoFile for MusicInfo to read back. createGroup turns each record into a MusicResource, or
 * null on failure.
 */
package app.resource.music;

import com.google.gson.reflect.TypeToken;
import com.cydalin.edit.business.resource.impl.music.MusicResourceInfoBean;

import app.common.DurationFormatter;
import app.common.FileUtils;
import app.json.JsonUtils;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.sticker.api.StickerProvider;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

public final class MusicResources extends AssetInstaller<MusicResource>
        implements StickerProvider {

    @Override
    public MusicResource createGroup(DbResource downloadInfo) {
        try {
            return new MusicResource(downloadInfo);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void afterExtract(File infoFile, File sourceFile, File coverFile, String assetName, String extras) throws Exception {
        // The base extraction step runs first, and the info file is written after it.
        super.afterExtract(infoFile, sourceFile, coverFile, assetName, extras);

        String coverName = (coverFile == null) ? null : coverFile.getName();
        String sourceName = sourceFile.getName();
        long duration = FileUtils.getMediaDurationMs(sourceFile.getPath());
        // Durations under one second are raised to 1000 ms before formatting; for example, 450 ms
        // is shown as the formatted value of 1000 ms.
        String durationStr = DurationFormatter.formatDuration(duration < 1000L ? 1000L : duration);
        final Type type = new TypeToken<HashMap<String, Integer>>(){}.getType();
        // The TypeToken keeps the generic map type, so the JSON parser yields Integer values for
        // the three keys read next.
        HashMap<String, Integer> extraMap = JsonUtils.fromJson(extras, type);
        int fromSource = extraMap.get("extra_key_from_source");
        int categoryId = extraMap.get("extra_key_category_id");
        int musicSource = extraMap.get("extra_key_music_source");
        MusicResourceInfoBean infoObj = new MusicResourceInfoBean(assetName, coverName, sourceName, durationStr,
                categoryId, fromSource, musicSource);

        // A failed write throws, so afterExtract does not return normally without an info file.
        if (!FileUtils.writeStringToFile(infoFile, JsonUtils.toJson(infoObj)))
            throw new Exception("Can not save info file!");
    }

    @Override
    public String getSubDirName() {
        return "musics";
    }

    @Override
    public int getResourceType() {
        return 8;
    }

    @Override
    public String getManifestPath() {
        return "resources/musics/resources.json";
    }
}
