/*
 * Plain record for one row of resource_group_config, written and read field by field by
 * ResourceGroupDaoImpl. Its DbResource overrides expose fields under other names: name is slug,
 * location is extra, owner is sourceData, count is source, timestamp is createTime and root path
 * is fsVersion.
 */
package app.resource.dao;

import app.resource.install2.DbResource;

public class ResourceGroupConfig implements DbResource {
    /**
     * Row key. 0 means the object has not been stored; delete matches rows on this value alone.
     */
    public long pid;

    public int type;
    public String id;
    public int level;
    public String path;

    public int source;

    public String sourceData;
    public String downloadUser; // 下载用户
    public long createTime; // 创建时间
    public String extra;

    public int version;

    public String fsVersion;

    public String slug;

    @Override
    public String getName() {
        return slug;
    }

    @Override
    public void setName(String name) {
        this.slug = name;
    }

    @Override
    public String getLocation() {
        return extra;
    }

    @Override
    public String getOwner() {
        return sourceData;
    }

    @Override
    public int getCount() {
        return source;
    }

    @Override
    public long getTimestamp() {
        return createTime;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getRootPath() {
        return fsVersion;
    }
}
