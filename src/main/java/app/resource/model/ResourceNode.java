/*
 * Node describing one installed resource, with a settable name, location, owner, count, timestamp,
 * id, level, path, type and root path.
 */
package app.resource.model;

public interface ResourceNode {
    String getName();

    void setName(String name);

    String getLocation();

    String getOwner();

    int getCount();

    long getTimestamp();

    String getId();

    int getLevel();

    String getPath();

    int getType();

    String getRootPath();
}
