/*
 * Installs audio samples. Each stored resource record becomes a single-sample group, and groups
 * that fail to build are dropped silently as null. After an item's files are extracted,
 * afterExtract measures the source audio and writes a SampleInfo JSON file with its name, cover,
 * source and duration.
 */
package resources.samples;

import app.common.DurationFormatter;
import app.common.FileUtils;
import app.json.JsonUtils;
import app.resource.audio.api.AudioProvider;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;

import java.io.File;

public final class SampleResourceManager extends AssetInstaller<SampleResourceGroup> implements AudioProvider {

    @Override
    public SampleResourceGroup createGroup(DbResource resourceConfig) {
        try {
            return new SampleResourceGroup(resourceConfig);
        } catch (Exception err) {
            return null;
        }
    }

    @Override
    public void afterExtract(File infoFile, File sourceFile, File coverFile, String name, String duration) throws Exception {
        super.afterExtract(infoFile, sourceFile, coverFile, name, duration);

        // With no cover file, the cover name in the written info stays null.
        String coverName = coverFile == null ? null : coverFile.getName();

        String sourceName = sourceFile.getName();

        // The duration argument is discarded and replaced below by one measured from the extracted
        // source file.
        long durationMs = FileUtils.getMediaDurationMs(sourceFile.getPath());

        // durations shorter than one second are stored as one second
        duration = DurationFormatter.formatDuration(durationMs < 1000L ? 1000L : durationMs);

        String infoStr = JsonUtils.toJson(new SampleInfo(name, coverName, sourceName, duration));

        // A failed write becomes an exception for whoever called afterExtract.
        if (!FileUtils.writeStringToFile(infoFile, infoStr)) {
            throw new Exception("Can not save info file!");
        }
    }

    @Override
    public String getSubDirName() {
        return "samples";
    }

    @Override
    public int getResourceType() {
        return 10;
    }

    @Override
    public String getManifestPath() {
        return "resources/samples/resources.json";
    }
}
