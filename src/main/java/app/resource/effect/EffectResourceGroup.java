/*
 * Wraps an effect group record and builds one EffectVideoResource per manifest item, handing each
 * one the group's level and path.
 */
package app.resource.effect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.archive.ArchiveGroup;
import app.resource.install2.DbResource;

/**
 * 特效视频资源包
 */
public final class EffectResourceGroup
        extends BaseResourceGroup<EffectVideoResource>
        implements ArchiveGroup {

    public EffectResourceGroup(@NonNull DbResource group) throws Exception {
        super(group);
    }

    @Override
    public EffectVideoResource createResource(@NonNull String rootPath,
                                              @NonNull ResourceConfig.ResourceConfigItem source,
                                              @Nullable LocalizedStrings strings) throws Exception {
        // Exceptions from EffectVideoResource, such as an absent or empty Data directory,
        // propagate to the caller unchanged.
        return new EffectVideoResource(rootPath, getLevel(), getPath(), source, strings);
    }


}
