/*
 * Calls install only on managers implementing InstallCallback; any other manager, or null, is
 * ignored.
 */
package app.resource.install.asset;

import android.content.Context;

import app.resource.model.ResourceManager;

public final class InstallDispatcher {

    public static void dispatchInstall(Context context, ResourceManager resourceManager) {
        if (resourceManager instanceof InstallCallback) {
            ((InstallCallback) resourceManager).install(context);
        }
    }
}
