/*
 * Installs font packs into the "fonts" sub-directory and gives no manifest path. After the base
 * extraction it writes a JSON info file holding the font's id, its source file name and an
 * optional owner file name. That file uses FontResourceInfoBean, the same bean type that
 * FontResource declares as its info class.
 */
package app.resource.font;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydalin.edit.business.resource.impl.font.FontResourceInfoBean;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.plugin.PluginManager;

import java.io.File;

/**
 * 字体资源包解释器
 */
public final class FontGroupProvider
        extends AssetInstaller<FontResourceGroupItem>
        implements PluginManager {

    @Override
    public FontResourceGroupItem createGroup(DbResource group) {
        // FontResourceGroupItem throws when its font file is missing. That case, and any other
        // construction error, becomes a null group.
        try {
            return new FontResourceGroupItem(group);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void afterExtract(@NonNull File target,
                             @NonNull File sourceFile,
                             @Nullable File owner,
                             @NonNull String id,
                             @NonNull String path) throws Exception {
        // The base step runs first; the info file is written to target only after it succeeds.
        super.afterExtract(target, sourceFile, owner, id, path);
        String fontBeanStr = JsonUtils.toJson(new FontResourceInfoBean(
                id,
                sourceFile.getName(),
                owner == null ? null : owner.getName()));

        // A failed write aborts with an exception, so extraction never completes without an info
        // file.
        if (!FileUtils.writeStringToFile(target, fontBeanStr)) {
            throw new Exception("Can not save info file!");
        }
    }

    @Override
    public String getSubDirName() {
        return "fonts";
    }

    @Override
    public int getResourceType() {
        return 13;
    }

    @Override
    public String getManifestPath() {
        return null;
    }
}
