/*
 * A group of caption items. BaseResourceGroup does the loading and calls createResource for each
 * listed item, building a CaptionResource rooted at this group's directory with the group's level.
 */
package app.resource.caption;

import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.install2.DbResource;
import app.resource.pack.PackGroup;

public final class CaptionResourceGroup extends BaseResourceGroup<CaptionResource> implements PackGroup {
    public CaptionResourceGroup(DbResource resourceConfig) throws Exception {
        super(resourceConfig);
    }

    @Override
    public CaptionResource createResource(String resourceGroup, ResourceConfig.ResourceConfigItem itemConfig, LocalizedStrings helper) throws Exception {
        return new CaptionResource(resourceGroup, getLevel(), getPath(), itemConfig, helper);
    }
}
