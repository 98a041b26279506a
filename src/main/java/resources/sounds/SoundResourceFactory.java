/*
 * Creates the sound items of one installed group; each SoundResource gets the item key plus this
 * group's level and path.
 */
package resources.sounds;

import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.install2.DbResource;
import app.resource.overlay.api.OverlayGroup;

public final class SoundResourceFactory extends BaseResourceGroup<SoundResource> implements OverlayGroup {

    public SoundResourceFactory(DbResource resourceConfig) throws Exception {
        super(resourceConfig);
    }

    @Override
    public SoundResource createResource(String key, ResourceConfig.ResourceConfigItem item, LocalizedStrings strings) throws Exception {
        // Construction errors from SoundResource reach the caller unhandled.
        return new SoundResource(key, getLevel(), getPath(), item, strings);
    }
}
