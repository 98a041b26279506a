/*
 * Common contract for resource managers: a priority, creating a node from two files and owner
 * info, lookup, listing with or without private resources, and change listeners. The nested
 * callbacks report a manager changing or becoming ready.
 */
package app.resource.model;

import java.io.File;
import java.util.List;

public interface ResourceManager {
    int getPriority();

    ResourceNode createResource(File file, File otherFile, ResourceInfo owner);

    ResourceNode findResource(String category);

    List<? extends ResourceNode> listResources(boolean includePrivate);

    void addOnResourceManagerListener(ChangeListener listener);

    void removeOnResourceManagerListener(ChangeListener listener);

    public interface ChangeListener {
        void onChanged(ResourceManager resourceManager);
    }

    public interface ManagerCallback {
        void onManagerReady(ResourceManager resourceManager);
    }
}
