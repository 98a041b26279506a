/*
 * Read-only description of one resource item: title, location, owner, count, kind, ids, level,
 * root path and its manager.
 */
package app.resource.model;

public interface ResourceInfo {
    String getTitle();

    String getLocation();

    String getOwner();

    int getCount();

    ResourceManager getManager();

    int getKind();

    String getGroupId();

    String getId();

    int getLevel();

    String getRootPath();
}
