/*
 * Base item that adds an archive path, an archive URL and an archived flag.
 */
package app.resource.archive;

import app.resource.model.BaseItem;

public interface ArchiveItem extends BaseItem {
    String getArchivePath();

    String getArchiveUrl();

    boolean isArchived();
}
