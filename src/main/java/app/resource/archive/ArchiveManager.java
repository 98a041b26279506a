/*
 * Resource manager that also builds items and handles downloads, with lookup by path and its
 * resource view narrowed to archive groups.
 */
package app.resource.archive;

import app.resource.model.DownloadManager;
import app.resource.model.ItemSource;
import app.resource.model.ResourceManager;

import java.util.List;

public interface ArchiveManager extends ResourceManager, ItemSource, DownloadManager {
    @Override
    ArchiveGroup findResource(String path);

    List<? extends ArchiveGroup> getResourcesView();
}
