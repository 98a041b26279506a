/*
 * Keeps the loaded resource groups of one kind and tells listeners when they change. listResources
 * loads lazily: it fetches DbResource rows through getItems, builds one group per row with
 * createGroup, and indexes the groups by name in resourceMap. It then hands the list to
 * finishLoading, which fills resources, marks the manager loaded, notifies listeners, and fires
 * and then drops the pending ManagerCallbacks. addResource inserts or replaces single groups
 * later. This object's monitor guards loading and addResource, while listeners and callbacks are
 * each locked on their own list.
 */
package app.locale;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;

import app.resource.install2.DbResource;
import app.resource.model.ResourceInfo;
import app.resource.model.ResourceManager;
import app.resource.model.ResourceNode;
import app.resource.model.ResourceManager.ChangeListener;
import app.resource.model.ResourceManager.ManagerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseResourceManager<T extends ResourceNode> implements ResourceManager {
    public final ArrayList<ChangeListener> listeners = new ArrayList<>();
    public final ArrayList<ManagerCallback> callbacks = new ArrayList<>();
    public final ArrayList<T> resources = new ArrayList();
    /**
     * A read-only live view of resources, so callers see later loads but cannot change the list.
     */
    public final List<T> resourcesView = Collections.unmodifiableList(resources);
    public final ArrayMap<String, T> resourceMap = new ArrayMap();
    /**
     * Delivers notifications on the main thread; any message sent to it, whatever its what value,
     * triggers notifyListeners.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseResourceManager.this.notifyListeners();
        }
    };
    public boolean loading = false;
    public boolean loaded = false;

    @Override
    public int getPriority() {
        return resources.size();
    }

    public T getResource(int index) {
        if (index >= 0 && index < resources.size()) {
            return resources.get(index);
        }
        return null;
    }

    @Override
    public T findResource(String name) {
        // Only groups that went through listResources or addResource are found; unknown names give
        // null.
        return (T) resourceMap.get(name);
    }

    @Override
    public synchronized List<? extends T> listResources(boolean forceReload) {
        // Loads when forced or never loaded. If a load is already flagged, this polls every 50 ms
        // with wait, which releases this monitor, until loading clears. It then returns resources
        // without loading again. An interrupt re-sets the thread's interrupt flag, and polling
        // continues.
        if (forceReload || !loaded) {
            if (loading) {
                while (loading) {
                    try {
                        this.wait(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            } else {
                loading = true;
                List<T> loadResult = loadResources();
                // The map is rebuilt from scratch and null groups are skipped. When two groups
                // share a name, the later one wins in the map while both stay in the list.
                resourceMap.clear();
                if (loadResult != null) {
                    for (T t : loadResult) {
                        if (t == null) {
                            continue;
                        }
                        resourceMap.put(t.getName(), t);
                    }
                }
                finishLoading(loadResult);
            }
        }
        return this.resources;
    }

    public void addResource(T t, boolean forceNotify) {
        if (t == null) {
            return;
        }
        String key = t.getName();
        synchronized (this) {
            // Keeps one entry per name. A group already mapped under the same name is removed from
            // the list and the new one is appended, so with groups a, b, adding a new a gives b,
            // a.
            ResourceNode removed = resourceMap.put(key, t);
            if (removed != null) {
                this.resources.remove(removed);
            }
            this.resources.add(t);
        }
        if (forceNotify) {
            // Listeners run directly when on the main thread; from any other thread, a message to
            // the main-looper handler runs them there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyListeners();
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * listResources calls this while holding this object's monitor. A null list leaves resources
     * empty but still counts as loaded. Each callback fires once and the list is then cleared, so
     * a ManagerCallback hears about a single load only.
     */
    public final void finishLoading(List<T> list) {
        this.resources.clear();
        if (list != null) {
            this.resources.addAll(list);
        }
        this.loaded = true;
        this.loading = false;
        notifyListeners();
        synchronized (callbacks) {
            for (ManagerCallback callback : callbacks) {
                callback.onManagerReady(this);
            }
            callbacks.clear();
        }
    }

    @Override
    public void addOnResourceManagerListener(ChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // Duplicates are ignored, so each listener is called once per change.
            if (listeners.contains(listener)) {
            } else {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeOnResourceManagerListener(ChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * These four factories only wrap their arguments in a BaseResourceItem subclass, with this
     * manager as owner. Arguments are passed on in order, so each one's meaning comes from the
     * constructor position it lands in, not from its name.
     */
    public ResourceInfo createItem(String resourceid, int resourcelevel,
                                   String subGroupId,
                                   String sub_group_titleName,
                                   String icon_url,
                                   int icon_items,
                                   String thumbPath,
                                   String previewPath,
                                   String itemTitle,
                                   String iconPath,
                                   String title) {
        return new ResourceItem(this, resourceid, resourcelevel, subGroupId, sub_group_titleName, icon_url, icon_items, thumbPath, previewPath, itemTitle, iconPath, title);
    }

    public ResourceInfo createChild(String resourceId, int level,
                                    int subcount,
                                    String groupId,
                                    String subGroupName,
                                    String thumbPath,
                                    String iconPath,
                                    String name) {
        return new PlainResourceItem(this, resourceId, level, subcount, groupId, subGroupName, thumbPath, iconPath, name);
    }

    public ResourceInfo createResourceInfo(String resourceId, int level,
                                           int subcount,
                                           String groupId,
                                           String subGroupName,
                                           String title,
                                           String iconPath,
                                           String parentPath,
                                           String subName,
                                           String icon) {
        return new ExtendedResourceItem(this, resourceId, level, subcount, groupId, subGroupName, title, iconPath, parentPath, subName, icon);
    }

    public ResourceInfo buildItem(String resource_id, int resource_level,
                                  int resource_items,
                                  String resource_group_id,
                                  String resource_sub_group_id,
                                  String resource_group_titleName,
                                  String resource_group_icon_path,
                                  String resource_group_iconName) {
        return new SimpleResourceItem(this, resource_id, resource_level, resource_items, resource_group_id, resource_sub_group_id, resource_group_titleName, resource_group_icon_path, resource_group_iconName);
    }

    /**
     * Returns null rather than an empty list, both when getItems has no rows and when every
     * createGroup call returned null.
     */
    public List<T> loadResources() {
        List<? extends DbResource> resourceList = getItems();
        if (resourceList == null || resourceList.isEmpty()) {
            return null;
        }

        ArrayList<T> resourceGroupList = new ArrayList<>();
        for (DbResource info : resourceList) {
            T itemGroup = createGroup(info);
            if (itemGroup == null) {
                continue;
            }
            resourceGroupList.add(itemGroup);
        }

        return resourceGroupList.isEmpty() ? null : resourceGroupList;
    }

    public void notifyListeners() {
        synchronized (listeners) {
            for (ChangeListener listener : listeners) {
                try {
                    // An exception from one listener is swallowed so the remaining listeners still
                    // run.
                    listener.onChanged(BaseResourceManager.this);
                } catch (Exception e) {
                }
            }
        }
    }

    public List<T> getResourcesView() {
        return resourcesView;
    }

    public abstract T createGroup(DbResource resourceConfig);

    public abstract List<? extends DbResource> getItems();
}
