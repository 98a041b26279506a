/*
 * Background job that takes each given resource manager, lists its resources and then asks it to
 * install its bundled assets. The managers travel as job argument 0, and start submits the job to
 * the shared download executor, so run executes there.
 */
package app.resource.install;

import android.content.Context;

import app.base.AppDelegate;
import app.concurrent.BaseJob;
import app.resource.install.asset.InstallDispatcher;
import app.resource.download2.DownloadExecutors;
import app.resource.model.ResourceManager;

import java.util.Arrays;
import java.util.List;

public final class InstallTask extends BaseJob<Void> {

    public InstallTask(ResourceManager... resolvers) {
        super(null, 0, Arrays.asList(resolvers));
    }

    public static void runInstall(ResourceManager... resolvers) {
        new InstallTask(resolvers).start();
    }

    @Override
    public void run() {
        // A null argument list means there is nothing to install.
        List arr = (List) getArg(0);
        if (arr == null) return;
        Context context = AppDelegate.getInstance().getContext();
        for (ResourceManager resourceManager : (List<ResourceManager>) arr) {
            if (resourceManager != null) {
                // Listing with includePrivate true comes before installing, so the installer's
                // findResource version checks run after the manager has enumerated its resources.
                resourceManager.listResources(true);
                InstallDispatcher.dispatchInstall(context, resourceManager);
            }
        }
    }

    @Override
    public void start() {
        DownloadExecutors.getExecutor().execute(toRunnable(this));
    }
}
