/*
 * Builds a ResourceInfo from eleven values; in AssetInstaller this interface only selects the
 * unzip branch, and createItem is not called there.
 */
package app.resource.model;

public interface ItemFactory {
    ResourceInfo createItem(String namespace, int type, String name, String version, String key, int category, String localPath, String path,
                            String assetId, String assetsParam, String extra);
}
