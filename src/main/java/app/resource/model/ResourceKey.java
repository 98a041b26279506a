/*
 * Identifying values of one item: label, display name, owner, id, item and paths.
 */
package app.resource.model;

public interface ResourceKey {
    String getLabel();

    String getDisplayName();

    String getOwner();

    String getId();

    String getItem();

    String getPath();

    String getRootPath();
}
