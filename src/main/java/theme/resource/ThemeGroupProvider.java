/*
 * Installer for theme packages, using subdirectory theme, resource type 17 and no manifest path.
 * Each DbResource becomes a ThemeResource, or null if that construction throws. After extraction,
 * it writes a ThemeResourceInfoBean built from the group key and the extracted directory name into
 * the identify file as JSON, and fails the extraction if that write fails.
 */
package theme.resource;

import com.cydalin.edit.business.resource.impl.theme.ThemeResourceInfoBean;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.resource.frame.api.FrameProvider;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;

import java.io.File;

/**
 * 主题提供者
 *
 */
public final class ThemeGroupProvider extends AssetInstaller<ThemeResource> implements FrameProvider {
    @Override
    public ThemeResource createGroup(DbResource resource) {
        try {
            return new ThemeResource(resource);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void afterExtract(File identifyFile, File resourceDir, File thumbnailFile, String groupKey, String groupName) throws Exception {
        // The base extraction runs first, so the info file is written only after it has succeeded.
        super.afterExtract(identifyFile, resourceDir, thumbnailFile, groupKey, groupName);
        ThemeResourceInfoBean info = new ThemeResourceInfoBean(groupKey, resourceDir.getName());
        // A failed write throws, so the extraction is reported as failed instead of leaving a
        // theme without its info file.
        if (!FileUtils.writeStringToFile(identifyFile, JsonUtils.toJson(info))) {
            throw new Exception("Can not save info file!");
        }
    }

    /*******************************************************************************************************************
     * 基础重写
     *******************************************************************************************************************/
    @Override
    public String getSubDirName() {
        return "theme";
    }

    @Override
    public int getResourceType() {
        return 17;
    }

    @Override
    public String getManifestPath() {
        return null;
    }
}
