package app.resource.model;

/**
 * A manager whose packages come from the market one item at a time: it builds the item that the
 * resource download installs into a group (kind 4, see ExtendedItem).
 */
public interface DownloadManager {
    /**
     * Arguments: item id, level, count, market data, group id, package data, version, name, the
     * item's file name inside the group and the item's own version.
     */
    ResourceInfo createResourceInfo(String id, int level, int count, String owner, String groupId, String location,
                                    String version, String name, String fileName, String fileVersion);
}
