/*
 * Holds one resource read from an info.json file in its own directory, parsed into whatever type
 * the subclass names through getInfoClass. The constructor throws when parsing gives null. The id
 * is the path's hashCode, and the name and group passed in back the label, display-name and
 * root-path getters.
 */
package app.locale;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.resource.model.ResourceKey;

import java.io.File;

public abstract class BaseResourceInfo<T> implements ResourceKey {
    public final String path;
    public final T info;
    public final String name;
    public final String group;
    public final String id;

    public BaseResourceInfo(String resourceId, String resourceName, int resourceLevel, String resourcePath) throws Exception {
        this.path = resourcePath;
        // getInfoClass is called from this constructor, before subclass fields are assigned, so
        // overrides must not depend on them.
        this.info = JsonUtils.fromJson(FileUtils.readFileToString(new File(path, "info.json")), getInfoClass());
        if (info == null) {
            throw new Exception("Info cannot be null!");
        }

        this.id = String.valueOf(getPath().hashCode());
        this.name = resourceName;
        this.group = resourceId;
    }

    public abstract Class<T> getInfoClass();
    @Override
    public String getPath() {
        return path;
    }
    @Override
    public String getLabel() {
        return name;
    }
    @Override
    public String getRootPath() {
        return group;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getItem() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * The item's cover or icon file; null unless a kind of resource has one.
     */
    @Override
    public String getOwner() {
        return null;
    }
}
