/*
 * Wraps a DbResource row whose path must be an existing directory, forwarding the ResourceNode
 * getters and setName straight to that row. Construction fails on a null row or a missing
 * directory. It then runs initConfig before any subclass state exists.
 */
package app.locale;

import android.text.TextUtils;

import app.base.AppDelegate;
import app.resource.install2.DbResource;
import app.resource.model.ItemMarker;
import app.resource.model.ResourceNode;

import com.cydalin.edit.business.database.AppDatabase;

import java.io.File;

public abstract class ResourceConfigWrapper implements ResourceNode, ItemMarker {
    public final DbResource config;
    public ResourceConfigWrapper(DbResource config) throws Exception {
        if (config == null) {
            throw new Exception("Config cannot be null!");
        }
        File configFile = new File(config.getPath());
        if (!configFile.exists() || !configFile.isDirectory()) {
            throw new Exception("File path not exist!");
        }
        this.config = config;
        initConfig(this.config);
    }

    @Override
    public String getName() {
        return config.getName();
    }

    @Override
    public void setName(String name) {
        config.setName(name);
    }

    @Override
    public int getCount() {
        return config.getCount();
    }

    @Override
    public int getType() {
        return config.getType();
    }

    @Override
    public String getLocation() {
        return config.getLocation();
    }

    @Override
    public String getOwner() {
        return config.getOwner();
    }

    @Override
    public long getTimestamp() {
        return config.getTimestamp();
    }

    @Override
    public String getId() {
        return config.getId();
    }

    @Override
    public int getLevel() {
        return config.getLevel();
    }

    @Override
    public String getPath() {
        return config.getPath();
    }

    @Override
    public String getRootPath() {
        return config.getRootPath();
    }

    /**
     * Gives a nameless row a name. When the name is empty, it becomes the row's id, both in memory
     * and in the database through updateSlug with the id passed twice, so lookups by name later
     * see the id. The database write happens on whichever thread builds the group.
     */
    public void initConfig(DbResource dbResource) {
        if (dbResource == null) {
            return;
        }
        if (TextUtils.isEmpty(dbResource.getName())) {
            dbResource.setName(dbResource.getId());
            AppDatabase.getInstance(AppDelegate.getInstance().getApplication())
                    .getResourceGroupDao()
                    .updateSlug(dbResource.getId(), dbResource.getId(), dbResource.getType());
        }
    }
}
