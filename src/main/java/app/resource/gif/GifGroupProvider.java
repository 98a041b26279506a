/*
 * Installs GIF packs into the "gif" sub-directory and gives no manifest path. After the base
 * extraction it writes a JSON info file holding the id and the source file name. That file uses
 * GifResourceInfoBean, the bean type that GifResource declares as its info class.
 */
package app.resource.gif;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydalin.edit.business.resource.impl.gif.GifResourceInfoBean;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.script.ScriptManager;

import java.io.File;

/**
 * gif 资源包解释器
 */
public final class GifGroupProvider
        extends AssetInstaller<GifResourceGroupItem>
        implements ScriptManager {

    @Override
    public GifResourceGroupItem createGroup(DbResource group) {
        try {
            // A missing GIF file, or any other construction error, yields null instead of an
            // exception.
            return new GifResourceGroupItem(group);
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
        // The base extraction runs before the info file is written. The owner file is passed on to
        // the base step but is not recorded in the GIF info.
        super.afterExtract(target, sourceFile, owner, id, path);
        String gifBeanStr = JsonUtils.toJson(new GifResourceInfoBean(id, sourceFile.getName()));
        // A failed write throws, so extraction never finishes without the info file.
        if (!FileUtils.writeStringToFile(target, gifBeanStr)) {
            throw new Exception("Can not save info file!");
        }
    }

    @Override
    public String getSubDirName() {
        return "gif";
    }

    @Override
    public int getResourceType() {
        return 12;
    }

    @Override
    public String getManifestPath() {
        return null;
    }
}
