/*
 * Wraps one downloaded pixabal record and exposes its single PixabalInfo item.
 */
package app.resource.pixabal;

import app.locale.ResourceConfigWrapper;
import app.resource.install2.DbResource;
import app.resource.text.api.TextGroup;

public final class PixabalResource extends ResourceConfigWrapper implements TextGroup {

    public final PixabalInfo info;

    public PixabalResource(DbResource dbResource) throws Exception {
        super(dbResource);

        // A missing source file throws here, which makes PixabalResources.createGroup return null.
        info = new PixabalInfo(getRootPath(), getName(), this.getLevel(), this.getPath());
    }

    @Override
    public PixabalInfo getItem() {
        return info;
    }
}
