/*
 * Builds a ResourceInfo from eight values; AssetInstaller casts the result to LocalItem.
 */
package app.resource.model;

public interface ItemCreator {
    ResourceInfo createChild(String id, int level, int kind, String code, String extra, String key, String groupId, String name);
}
