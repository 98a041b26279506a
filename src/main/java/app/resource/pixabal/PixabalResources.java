/*
 * Installer for pixabal assets. It names the subfolder and type code and wraps each record as a
 * PixabalResource. After extraction it writes an info JSON holding the asset name and the source
 * and cover file names. getManifestPath returns null for this type.
 */
package app.resource.pixabal;

import com.cydalin.edit.business.resource.impl.pixabal.PixabalResourceInfoBean;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.text.api.TextProvider;

import java.io.File;

public final class PixabalResources extends AssetInstaller<PixabalResource>
        implements TextProvider {

    @Override
    public PixabalResource createGroup(DbResource downloadInfo) {
        try {
            return new PixabalResource(downloadInfo);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void afterExtract(File infoFile, File sourceFile, File coverFile, String assetName, String extras) throws Exception {
        super.afterExtract(infoFile, sourceFile, coverFile, assetName, extras);

        // PixabalInfo reads this bean back to build its source and thumbnail paths.
        PixabalResourceInfoBean infoObj = new PixabalResourceInfoBean(assetName, sourceFile.getName(), coverFile.getName());
        // A failed write throws, so afterExtract does not return normally without an info file.
        if (!FileUtils.writeStringToFile(infoFile, JsonUtils.toJson(infoObj)))
            throw new Exception("Can not save info file!");
    }

    @Override
    public String getSubDirName() {
        return "pixabal";
    }

    @Override
    public int getResourceType() {
        return 18;
    }

    @Override
    public String getManifestPath() {
        return null;
    }
}
