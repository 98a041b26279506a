/*
 * Base item type for packs; declares no members of its own.
 */
package app.resource.pack;

import app.resource.model.BaseItem;

public interface PackItem extends BaseItem {
}
