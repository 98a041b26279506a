/*
 * A BaseResourceItem tagged as RemoteItem. Its arguments go to the base in order, so preview_path
 * becomes the id, coverType the level and itemCount the count.
 */
package app.locale;

import app.resource.model.RemoteItem;
import app.resource.model.ResourceManager;

public class SimpleResourceItem extends BaseResourceItem implements RemoteItem {

    public SimpleResourceItem(ResourceManager manager, String preview_path, int coverType, int itemCount, String resource_group_id, String resource_group_icon_url, String resource_group_md5, String packZipUrl, String zipUrl) {
        super(manager, preview_path, coverType, itemCount, resource_group_id, resource_group_icon_url, resource_group_md5, packZipUrl, zipUrl);
    }
}
