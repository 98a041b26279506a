/*
 * A BaseResourceItem tagged as LocalItem, with no state of its own.
 */
package app.locale;

import app.resource.model.LocalItem;
import app.resource.model.ResourceManager;

public class PlainResourceItem extends BaseResourceItem implements LocalItem {

    /**
     * Arguments pass to the base in order, so the second is the id, the third the level and the
     * fourth the count, whatever their names say.
     */
    public PlainResourceItem(ResourceManager manager, String sub_group_resourceGroupIconName, int sub_group_size, int coverType, String resource_group_id, String resource_group_icon_url, String resource_group_md5, String zipUrl, String preview_path) {
        super(manager, sub_group_resourceGroupIconName, sub_group_size, coverType, resource_group_id, resource_group_icon_url, resource_group_md5, zipUrl, preview_path);
    }
}
