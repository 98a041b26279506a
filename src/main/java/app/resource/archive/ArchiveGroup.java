/*
 * Resource group whose members are archive items, returned as a list of ArchiveItem subtypes.
 */
package app.resource.archive;

import app.resource.model.Resource;

import java.util.List;

public interface ArchiveGroup extends Resource {
    List<? extends ArchiveItem> getArchiveItems();
}
