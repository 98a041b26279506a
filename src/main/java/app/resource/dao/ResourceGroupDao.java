/*
 * Declares the resource_group_config operations and adds create. create fills a
 * ResourceGroupConfig from its arguments, stamps createTime with the current time and inserts it.
 * It returns the new object, or null if insert throws, so callers test for null instead of
 * catching.
 */
package app.resource.dao;

import java.util.List;

public abstract class ResourceGroupDao {
    public abstract void insert(ResourceGroupConfig... config);

    public abstract void delete(ResourceGroupConfig... config);

    public ResourceGroupConfig create(int type, String id, int level, String path, int source,
                                      String sourceDta, String downloadUser, String extra, String fsVer, String slug) {
        ResourceGroupConfig config = new ResourceGroupConfig();
        config.type = type;
        config.id = id;
        config.level = level;
        config.path = path;
        config.source = source;
        config.sourceData = sourceDta;
        config.downloadUser = downloadUser;
        config.createTime = System.currentTimeMillis();
        config.extra = extra;
        config.fsVersion = fsVer;
        config.slug = slug;
        // The returned config keeps pid 0, because insert does not hand back the generated key.
        // Passing it to delete therefore matches on 0, not on the stored row's key; version is
        // also left at 0.
        try {
            insert(config);
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public abstract List<ResourceGroupConfig> getByType(int type);

    public abstract int deleteByKey(int type, String id, String slug);

    public abstract int updateSlug(String newSlug, String id, int type);

    public abstract int updateExtra(String extra, String slug, int type);
}
