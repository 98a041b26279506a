/*
 * Text template item whose files live under path/Data. Construction fails unless that directory
 * exists and has at least one entry. The thumbnail path is the first .mp4 found there, or null,
 * and the icon path is path/Font.
 */
package textTemplate.resource;

import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.particle.api.ParticleItem;

import java.io.File;

/**
 * 文字模板数据资源
 *
 */
public final class TextTemplateResource extends BaseResource implements ParticleItem {

    public TextTemplateResource(String key, int level, String path, ResourceConfig.ResourceConfigItem item, LocalizedStrings bundle) throws Exception {
        super(key, level, path, item, bundle);
        //已保证不为null
        File dataDir = new File(getFilePath());
        // Throwing here stops the resource from being created, so a template without its data
        // folder never reaches its group.
        if (!dataDir.exists() || !dataDir.isDirectory()) {
            throw new Exception("Data is not a directory!");
        }

        File[] files = dataDir.listFiles();
        if (files == null || files.length <= 0) {
            throw new Exception("Data directory is empty!");
        }
    }

    /*******************************************************************************************************************
     * 属性访问
     *******************************************************************************************************************/

    /**
     * @return data 目录的路径
     */
    @Override
    public String getFilePath() {
        return getPath() + "/Data";
    }

    @Override
    public String getThumbnailPath() {
        File dataDir = new File(getFilePath());
        File[] files = dataDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                // This match is case-sensitive, unlike the sticker check, so a file ending in
                // ".MP4" is not returned.
                if (file.getName().endsWith(".mp4")) {
                    return file.getAbsolutePath();
                }
            }
        }

        return null;
    }

    @Override
    public String getIconPath() {
        return getPath() + "/Font";
    }
}
