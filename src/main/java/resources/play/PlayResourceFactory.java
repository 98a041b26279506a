/*
 * Creates the play items of one installed group; each PlayResource gets the item key plus this
 * group's level and path.
 */
package resources.play;

import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.install2.DbResource;
import app.resource.mask.api.MaskGroup;

public final class PlayResourceFactory extends BaseResourceGroup<PlayResource> implements MaskGroup {

    public PlayResourceFactory(DbResource resourceConfig) throws Exception {
        super(resourceConfig);
    }

    @Override
    public PlayResource createResource(String key, ResourceConfig.ResourceConfigItem item, LocalizedStrings strings) throws Exception {
        // Any exception from the PlayResource directory checks propagates to the caller instead of
        // being caught here.
        return new PlayResource(key, getLevel(), getPath(), item, strings);
    }
}
