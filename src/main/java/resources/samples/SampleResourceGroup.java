/*
 * Audio group that always holds exactly one sample, created in its constructor and returned by
 * getItem.
 */
package resources.samples;

import app.locale.ResourceConfigWrapper;
import app.resource.audio.api.AudioGroup;
import app.resource.install2.DbResource;

public final class SampleResourceGroup extends ResourceConfigWrapper implements AudioGroup {

    public final SampleResource resource;

    public SampleResourceGroup(DbResource resourceConfig) throws Exception {
        super(resourceConfig);
        // An exception from SampleResource propagates, so no group is built without a valid sample
        // file.
        resource = new SampleResource(getRootPath(), getName(), getLevel(), getPath());
    }

    @Override
    public SampleResource getItem() {
        return resource;
    }
}
