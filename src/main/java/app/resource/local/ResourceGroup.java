/*
 * Holds one display group built by GroupLoader: its key, display name, state-list icon and entry
 * list. All fields are final, and the list is stored as given rather than copied.
 */
package app.resource.local;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ResourceGroup {
    public final String name;
    public final String groupName;
    public final Drawable icon;
    public final List<ResourceEntry> entries;

    public ResourceGroup(String groupKey, String groupName, Drawable icon, List<ResourceEntry> entries) {
        // The constructor's groupKey argument is stored as name and returned by getName.
        this.name = groupKey;
        this.groupName = groupName;
        this.icon = icon;
        this.entries = entries;
    }

    public String getName() {
        return this.name;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public List<ResourceEntry> getEntries() {
        return this.entries;
    }

    public String getGroupName() {
        return groupName;
    }
}
