/*
 * Base item carrying one extra value, the path of its bundle.
 */
package app.resource.bundle;

import app.resource.model.BaseItem;

public interface BundleItem extends BaseItem {
    String getBundlePath();
}
