/*
 * Sticker resource backed by a video file. The constructor requires path/Data to be a directory
 * with at least one entry, and keeps the first file whose name ends in .mp4 in any letter case. It
 * throws otherwise, so no resource exists without a video, and getFontName returns that video's
 * path.
 */
package sticker.resource;

import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.font.api.FontItem;

import java.io.File;

/**
 * 贴纸数据资源
 *
 */
public final class StickerVideoResource extends BaseResource implements FontItem {

    public final File videoFile;

    public StickerVideoResource(String key, int level, String path, ResourceConfig.ResourceConfigItem item, LocalizedStrings bundle) throws Exception {
        super(key, level, path, item, bundle);

        //已保证不为null
        File dataDir = new File(getDataDir());
        if (!dataDir.exists() || !dataDir.isDirectory()) {
            throw new Exception("Data is not a directory!");
        }
        File[] files = dataDir.listFiles();
        if (files == null || files.length <= 0) {
            throw new Exception("Data directory is empty!");
        }

        File videoFile = null;
        for (File file : files) {
            // The name is lowercased, so ".MP4" matches too. The first match in listFiles order
            // wins, and File does not promise any particular order.
            if (file.getName().toLowerCase().endsWith(".mp4")) {
                videoFile = file;
                break;
            }
        }

        if (videoFile == null) {
            throw new Exception("There is no mp4 file here in data directory!");
        }

        this.videoFile = videoFile;
    }

    /*******************************************************************************************************************
     * 属性访问
     *******************************************************************************************************************/

    /**
     * @return data 目录的路径
     */
    public String getDataDir() {
        // A path of /res/a gives /res/a/Data.
        return getPath() + "/Data";
    }

    @Override
    public String getFontName() {
        return videoFile.getPath();
    }
}
