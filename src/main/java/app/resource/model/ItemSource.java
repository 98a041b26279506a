/*
 * Builds a ResourceInfo from eight values; AssetInstaller casts the result to RemoteItem.
 */
package app.resource.model;

public interface ItemSource {
    ResourceInfo buildItem(String category, int status, int kind, String tag, String hash, String name, String path, String label);
}
