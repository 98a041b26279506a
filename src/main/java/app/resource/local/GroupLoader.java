/*
 * A background job that turns the template manager's filter groups into ResourceGroup lists. A
 * caller starts it with startLoad or startLoadFiltered. run builds the list and stores it with
 * setResult, and deliverResult later hands it to Callback.onLoaded. When the manager reports no
 * groups, the job first lists resources and dispatches an install. It then wraps each non-empty
 * group's items as ResourceEntry objects with a state-dependent icon.
 */
package app.resource.local;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import app.base.AppDelegate;
import app.concurrent.BaseJob;
import app.resource.filter.api.FilterGroup;
import app.resource.filter.api.FilterItem2;
import app.resource.filter.api.FilterProvider;
import app.resource.install.asset.InstallDispatcher;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupLoader extends BaseJob<GroupLoader.Callback> {
    public interface Callback {
        void onLoaded(List<ResourceGroup> groups);
    }

    public GroupLoader(GroupLoader.Callback callback, int groupKey, Object... params) {
        super(callback, false, groupKey, params);
    }

    /**
     * The trailing false becomes argument 0, so entries without a thumbnail are kept.
     */
    public static void startLoad(GroupLoader.Callback callback) {
        new GroupLoader(callback, 0, false).start();
    }

    /**
     * Passing true as argument 0 makes loadGroups skip entries whose thumbnail is empty.
     */
    public static void startLoadFiltered(GroupLoader.Callback callback) {
        new GroupLoader(callback, 0, true).start();
    }

    @Override
    public void deliverResult(Callback callback) {
        super.deliverResult(callback);
        // A null callback receives nothing, because notifyCallback would call onLoaded on it.
        if (callback == null)
            return;
        notifyCallback(callback);
    }

    public final void notifyCallback(Callback callback) {
        // Reads result slot 0, which holds the list stored by setResult at the end of loadGroups.
        callback.onLoaded(getResult(0));
    }

    @Override
    public void run() {
        loadGroups();
    }

    public final void loadGroups() {
        List<ResourceGroup> groups = new ArrayList<>();
        FilterProvider motionResources = ResourceHelper.getInstance().getTemplateManager();
        // A priority of 0 is treated as nothing listed yet, so resources are listed and an install
        // is dispatched before the count is read below.
        if (motionResources.getPriority() == 0) {
            motionResources.listResources(true);

            InstallDispatcher.dispatchInstall(AppDelegate.getInstance().getContext(), motionResources);
        }
        // The first parameter tells whether entries without a thumbnail are skipped.
        final boolean excludeNoThumbnail = getArg(0);
        // The count is read after the possible listing step, so it includes any groups listed
        // there.
        final int groupCount = motionResources.getPriority();
        for (int index = 0; index < groupCount; index++) {
            final FilterGroup templateGroup = motionResources.getResource(index);
            // Null groups and groups with no items produce no ResourceGroup, so the result can be
            // shorter than groupCount.
            if (null == templateGroup) {
                continue;
            }

            final List<? extends FilterItem2> items = templateGroup.getArchiveItems();
            if (items == null || items.isEmpty()) {
                continue;
            }

            List<ResourceEntry> entries = new ArrayList<>();
            for (final FilterItem2 resource: items) {
                if (excludeNoThumbnail && TextUtils.isEmpty(resource.getThumbnail())) {
                    continue;
                }
                entries.add(new ResourceEntry(resource));
            }

            final String groupName = templateGroup.getGroupName();
            // The parent path image serves the selected and pressed states, and the image at the
            // getGroupId path is the fallback state.
            StateListDrawable selector = new StateListDrawable();
            Drawable selectedIcon = Drawable.createFromPath(templateGroup.getParentPath());
            selector.addState(new int[]{android.R.attr.state_selected}, selectedIcon);
            selector.addState(new int[]{android.R.attr.state_pressed}, selectedIcon);
            selector.addState(
                    new int[]{0}, Drawable.createFromPath(templateGroup.getGroupId()));

            // A group whose entries were all filtered out is still added, with an empty list.
            groups.add(new ResourceGroup(templateGroup.getName(), groupName, selector, entries));
        }

        setResult(true, groups);
    }
}
