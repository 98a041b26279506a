/*
 * Resource manager that builds items and handles downloads, with lookup by label and its resource
 * view narrowed to bundle groups.
 */
package app.resource.bundle;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

import java.util.List;

public interface BundleManager extends ResourceManager, ItemSource, DownloadManager {
    @Override
    BundleGroup findResource(String label);

    List<? extends BundleGroup> getResourcesView();
}
