/*
 * Base item type for the store; declares no members of its own.
 */
package app.resource.store;

import app.resource.model.BaseItem;

public interface StoreItem extends BaseItem {
}
