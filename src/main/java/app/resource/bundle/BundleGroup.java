/*
 * Resource group whose getArchiveItems accessor returns bundle items, not archive items.
 */
package app.resource.bundle;

import app.resource.model.Resource;

import java.util.List;

public interface BundleGroup extends Resource {
    List<? extends BundleItem> getArchiveItems();
}
