/*
 * Resource group whose child lookup by path returns store items.
 */
package app.resource.store;

import app.resource.model.Resource;

public interface StoreGroup extends Resource {
    @Override
    StoreItem findChild(String path);
}
