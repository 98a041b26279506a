/*
 * Resource node that adds a kind, group id and name, parent path, and child lookup by key.
 */
package app.resource.model;

public interface Resource extends ResourceNode {
    ResourceKey findChild(String key);

    int getKind();

    String getGroupId();

    String getGroupName();

    String getParentPath();
}
