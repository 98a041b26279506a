/*
 * Installer for play resources: it supplies the subdirectory name, the numeric resource type and
 * the asset manifest path, and turns each stored resource record into a PlayResourceFactory.
 */
package resources.play;

import app.log.LogManager;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.mask.api.MaskProvider;

public final
class PlayResourceManager extends AssetInstaller<PlayResourceFactory> implements MaskProvider {

    @Override
    public PlayResourceFactory createGroup(DbResource resourceConfig) {
        // A group whose construction throws is logged with its stack trace and returned as null
        // instead of failing the caller.
        try  {
            return new PlayResourceFactory(resourceConfig);
        } catch (Exception err) {
            LogManager.error("1718test", "createResourceGroup: err == " + android.util.Log.getStackTraceString(err));
            return null;
        }
    }

    @Override
    public String getSubDirName() {
        return "play";
    }

    @Override
    public int getResourceType() {
        return 15;
    }

    @Override
    public String getManifestPath() {
        return "resources/play/resources.json";
    }
}
