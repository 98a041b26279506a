/*
 * Asset installer for text-template groups, using subdirectory textTemplate, resource type 14 and
 * a manifest under resources/texttemplates. createGroup wraps TextTemplateGroup construction and,
 * on any exception, logs the stack trace and returns null instead of propagating the error.
 */
package textTemplate.resource;

import android.util.Log;

import app.log.LogManager;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.particle.api.ParticleProvider;

/**
 * 文字模板提供者
 *
 */
public final class TextTemplateGroupProvider extends AssetInstaller<TextTemplateGroup> implements ParticleProvider {
    @Override
    public TextTemplateGroup createGroup(DbResource resource) {
        try {
            return new TextTemplateGroup(resource);
        } catch (Exception e) {
            LogManager.error("1718test", "createResourceGroup: err == " + Log.getStackTraceString(e));
            return null;
        }
    }

    /*******************************************************************************************************************
     * 基础重写
     *******************************************************************************************************************/
    @Override
    public String getSubDirName() {
        return "textTemplate";
    }

    @Override
    public int getResourceType() {
        return 14;
    }

    @Override
    public String getManifestPath() {
        return "resources/texttemplates/resources.json";
    }
}
