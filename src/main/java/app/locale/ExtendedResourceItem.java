/*
 * Adds two strings to a BaseResourceItem: extraA is returned as the parent path and extraB as the
 * badge. The other nine arguments go to the base constructor in order.
 */
package app.locale;

import app.resource.model.ExtendedItem;
import app.resource.model.ResourceManager;

public class ExtendedResourceItem extends BaseResourceItem implements ExtendedItem {
    public final String extraA;
    public final String extraB;

    public ExtendedResourceItem(ResourceManager manager, String id, int level, int count, String groupId,
                                String thumbPath, String title, String iconPath, String name,
                                String extraA, String extraB) {
        super(manager, id, level, count, groupId, thumbPath, title, iconPath, name);
        this.extraA = extraA;
        this.extraB = extraB;
    }

    @Override
    public String getParentPath() {
        return extraA;
    }
    @Override
    public String getBadge() {
        return extraB;
    }
}
