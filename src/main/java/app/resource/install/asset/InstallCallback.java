/*
 * Hook for a resource manager to install its bundled assets, given a Context.
 */
package app.resource.install.asset;

import android.content.Context;

public interface InstallCallback {
    void install(Context context);
}
