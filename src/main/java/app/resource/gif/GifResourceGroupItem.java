/*
 * Wraps a GIF record and builds its single GifResource right away, using the record name as the
 * resource id. A missing GIF file therefore makes construction throw.
 */
package app.resource.gif;

import androidx.annotation.NonNull;

import app.locale.ResourceConfigWrapper;
import app.resource.install2.DbResource;
import app.resource.script.ScriptEntry;

/**
 * 创建资源包对象信息
 */
public final class GifResourceGroupItem
        extends ResourceConfigWrapper
        implements ScriptEntry {

    public final GifResource gifResource;

    public GifResourceGroupItem(@NonNull DbResource config) throws Exception {
        super(config);
        gifResource = new GifResource(getRootPath(), getName(), getLevel(), getPath());
    }

    @Override
    public GifResource getEntry() {
        return gifResource;
    }
}
