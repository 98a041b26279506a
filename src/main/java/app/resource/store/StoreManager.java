/*
 * Resource manager that builds items and handles downloads, looking up store groups by id.
 */
package app.resource.store;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

public interface StoreManager extends ResourceManager, ItemSource, DownloadManager {
    @Override
    StoreGroup findResource(String id);
}
