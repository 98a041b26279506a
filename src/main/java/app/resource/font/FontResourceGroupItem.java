/*
 * Wraps a font record and builds its single FontResource right away, passing the record name as
 * the resource id. A missing font file therefore makes this constructor throw.
 */
package app.resource.font;

import androidx.annotation.NonNull;

import app.locale.ResourceConfigWrapper;
import app.resource.install2.DbResource;
import app.resource.plugin.PluginEntry;

/**
 * 字体资源包单元
 */
public final class FontResourceGroupItem extends ResourceConfigWrapper
        implements PluginEntry {

    public final FontResource fontResource;

    public FontResourceGroupItem(@NonNull DbResource config) throws Exception {
        super(config);
        fontResource = new FontResource(getRootPath(), getName(), getLevel(), getPath());
    }

    @Override
    public FontResource getEntry() {
        return fontResource;
    }
}
