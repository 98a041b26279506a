package app.resource.local;

import app.resource.filter.api.FilterItem2;

import java.io.File;
import java.util.Objects;

public class ResourceEntry {
    public final FilterItem2 resource;

    public ResourceEntry(FilterItem2 resource) {
        this.resource = resource;
    }

    public String getConfigPath() {
        // For example, file path /x/Data with item walk gives /x/Data/walk.xml.
        return resource.getFilePath() + File.separator + resource.getItem() + ".xml";
    }

    public String getGroupKey() {
        return resource.getGroupOnlyKey();
    }

    public String getFileUrl() {
        return "file:///" + resource.getAssetPath();
    }

    public String getKey() {
        return resource.getItem();
    }

    public String getBaseUrl() {
        return "file:///" + resource.getThumbnail();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (obj instanceof ResourceEntry) {
            return getConfigPath().equals(((ResourceEntry) obj).getConfigPath());
        }
        // Any other object whose toString() equals this config path counts as equal.
        return getConfigPath().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the same config path that equals compares, so equal ResourceEntry objects share a
        // hash.
        return Objects.hash(getConfigPath());
    }
}
