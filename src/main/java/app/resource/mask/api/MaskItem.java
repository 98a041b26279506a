/*
 * Mask item marker: a BaseItem that adds no members of its own.
 */
package app.resource.mask.api;

import app.resource.model.BaseItem;

public interface MaskItem extends BaseItem {

}
