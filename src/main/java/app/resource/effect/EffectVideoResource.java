/*
 * Represents one effect whose content lives in a Data directory under its path. The constructor
 * checks that directory and stores its path in preferences when it belongs to the SquareBlur
 * effect. It then picks the first MP4 file as the video that getArchiveUrl exposes. isArchived
 * inspects the same directory for a data.xml file.
 */
package app.resource.effect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.PrefsStore;
import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.archive.ArchiveItem;

import java.io.File;

public final class EffectVideoResource
        extends BaseResource
        implements ArchiveItem {

    public File videoFile;

    public EffectVideoResource(@NonNull String rootPath,
                               int level,
                               @NonNull String path,
                               @NonNull ResourceConfig.ResourceConfigItem item,
                               @Nullable LocalizedStrings strings) throws Exception {
        super(rootPath, level, path, item, strings);
        File dataFile = new File(getArchivePath());
        // A missing path and a plain file both fail here, so every constructed resource had a Data
        // directory when it was built.
        if (!dataFile.exists() || !dataFile.isDirectory()) {
            throw new Exception("Data is not a directory!");
        }
        File[] files = dataFile.listFiles();
        // listFiles returns null on an I/O error, which is treated the same as an empty directory.
        if (files == null || files.length <= 0) {
            throw new Exception("Data directory is empty!");
        }

        // The substring test is case-sensitive and matches anywhere in the path; the Data path is
        // saved under the preference key "blur_effect_path".
        if (getArchivePath().contains("SquareBlur")) {
            PrefsStore.putString("blur_effect_path", getArchivePath());
        }

        videoFile = null;
        // The extension test ignores case, so "clip.MP4" counts. listFiles gives no order
        // guarantee, so with several MP4 files the one chosen is not fixed. If there is none,
        // videoFile stays null and getArchiveUrl returns null.
        for (File file : files) {
            if (!file.getName().toLowerCase().endsWith(".mp4")) {
                continue;
            }
            videoFile = file;
            break;
        }
    }

    @NonNull
    @Override
    public String getArchivePath() {
        return getPath() + "/Data";
    }

    @Nullable
    @Override
    public String getArchiveUrl() {
        return videoFile == null ? null : videoFile.getAbsolutePath();
    }

    /**
     * 数据目录中仍有 data.xml 时视为未归档
     */
    @Override
    public boolean isArchived() {
        File archiveDir = new File(getArchivePath());
        File files[] = archiveDir.listFiles();
        // A missing or unreadable directory yields null here and counts as archived. Names are
        // matched by substring, so "data.xml.bak" also marks the resource as not archived.
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains("data.xml")) {
                    return false;
                }
            }
        }
        return true;
    }
}
