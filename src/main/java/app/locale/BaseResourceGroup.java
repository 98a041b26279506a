/*
 * Loads one resource group from its directory. It reads cfg.json into a ResourceConfig, opens
 * LocalizedStrings for the same directory, and turns each listed item into a T through the
 * subclass's createResource. Items that are null, absent on disk, or whose construction throws are
 * skipped. The constructor throws unless at least one item survives, so a built group is never
 * empty. After construction, the list serves lookups by index or label and builds paths to the
 * group's entry icons.
 */
package app.locale;

import android.text.TextUtils;
import android.util.Log;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.log.LogManager;
import app.resource.install2.DbResource;
import app.resource.model.Resource;
import app.resource.model.ResourceKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseResourceGroup<T extends ResourceKey> extends ResourceConfigWrapper implements Resource {
    public final ArrayList<T> resourceList = new ArrayList<>();
    public final List<T> resourcesView = Collections.unmodifiableList(resourceList);
    public final ResourceConfig resourceConfig;
    public final LocalizedStrings localizedStrings;

    public BaseResourceGroup(DbResource dbResource) throws Exception {
        super(dbResource);
        // getPath is the DbResource directory that the superclass constructor has already checked
        // exists. A null parse result makes this constructor throw just below.
        this.resourceConfig = JsonUtils.fromJson(FileUtils.readFileToString(new File(getPath(), "cfg.json")), ResourceConfig.class);
        if (resourceConfig == null) {
            throw new Exception("Resource config file cannot be null!");
        }
        List<ResourceConfig.ResourceConfigItem> dataItems = resourceConfig.getItems();
        if (dataItems == null || dataItems.isEmpty()) {
            throw new Exception("Resource cannot be empty!");
        }

        this.localizedStrings = new LocalizedStrings(getPath());

        for (ResourceConfig.ResourceConfigItem configItem : dataItems) {
            if (configItem == null) {
                continue;
            }

            // When sub is null, the second check looks for a path ending in /null, so such items
            // need their item path to exist.
            if (!FileUtils.fileExists(getPath() + File.separator + configItem.getItemKey()) && !FileUtils.fileExists(getPath() + File.separator + configItem.getSub())) {
                // Skip items found neither under the item path nor under the sub path
                continue;
            }
            try {
                // createResource runs inside this constructor, before any subclass constructor
                // body. Implementations can therefore rely only on state set up by
                // ResourceConfigWrapper and this class. A failure is logged and drops just this
                // item.
                T t = createResource(dbResource.getName(), configItem, localizedStrings);
                this.resourceList.add(t);
            } catch (Exception e) {
                LogManager.error("BaseMultipleResourceGroup", "BaseMultipleResourceGroup: err == " + Log.getStackTraceString(e));
            }
        }

        if (resourceList.isEmpty()) {
            throw new Exception("Resource cannot be empty!");
        }
    }

    public abstract T createResource(String groupKey, ResourceConfig.ResourceConfigItem itemConfig, LocalizedStrings localizedStrings) throws Exception;

    @Override
    public String getGroupId() {
        String entryIcon = resourceConfig.getEntryIcon();
        if (TextUtils.isEmpty(entryIcon)) {
            return null;
        }
        return getPath() + "/" + entryIcon;
    }

    @Override
    public String getGroupName() {
        String groupName = resourceConfig.getGroupName();
        if (groupName == null) {
            return "";
        }
        // Lookup order: an empty string when the config has no group name, and the raw group name
        // when no strings are loaded or the key has no translation.
        if (localizedStrings.isEmpty()) {
            return groupName;
        }
        String nameStr = localizedStrings.getString(groupName);
        if (nameStr == null) {
            return groupName;
        }
        return nameStr;
    }

    @Override
    public int getKind() {
        return resourceList.size();
    }

    @Override
    public String getParentPath() {
        String entryIconSelected = resourceConfig.getEntryIconSelected();
        if (TextUtils.isEmpty(entryIconSelected)) {
            return null;
        }
        return getPath() + "/" + entryIconSelected;
    }

    public T getItem(int index) {
        if (index >= 0 && index < resourceList.size()) {
            return resourceList.get(index);
        }
        return null;
    }

    @Override
    public T findChild(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (T t : resourceList) {
            // Compares against each item's label and returns the first hit, so with duplicate
            // labels the later items cannot be found here.
            if (name.equals(t.getLabel())) {
                return t;
            }
        }
        return null;
    }

    public List<? extends T> getArchiveItems() {
        return resourcesView;
    }

    public List<ResourceConfig.ResourceConfigItem> getConfigItems() {
        if (resourceConfig != null) {
            return resourceConfig.getItems();
        }
        return null;
    }
}
